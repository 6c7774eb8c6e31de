/*
 * Supplies country data and a persisted list. getCountryList builds CountryModel entries from
 * localized string resources and mipmap flag drawables. loadSavedCountries and saveCountries
 * round-trip a list as Gson JSON under one key in the default SharedPreferences. The two
 * persistence methods share that key and the ArrayList<String> shape, so changing one side means
 * changing the other. No state is kept between calls: every method is static and works only from
 * the Context it is given.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.model.CountryModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract and made of static methods only, so it cannot be instantiated directly and is used
 * through the class name.
 */
public abstract class CountryRepository {

    /**
     * Builds a new list on every call, with 67 entries in fixed insertion order: index 0 is the
     * United States and index 66 is Turkey. Code that looks entries up by position depends on this
     * order. A country added at the end keeps existing indexes, but one inserted in the middle
     * shifts every later index by one. Each call also runs ContextCompat.getDrawable 67 times
     * again.
     */
    public static List getCountryList(Context context) {
        // Raw ArrayList, so callers get untyped elements and must cast each one to CountryModel,
        // the only type added below.
        ArrayList countries = new ArrayList();
        // Index 0. Each block follows one pattern: a new CountryModel, a name from the string
        // resources, a flag from the mipmap resources, then an append whose position becomes the
        // entry's index.
        CountryModel unitedStates = new CountryModel();
        // getString resolves against the context's current configuration, so under another locale
        // the same index holds a translated name. Match entries by position or resource, not by
        // display text.
        unitedStates.setCountryName(context.getResources().getString(R.string.United_States));
        // Drawables loaded from the same resource share constant state. Call mutate() on one
        // before tinting it or changing its alpha if other copies of that flag must stay
        // unchanged.
        unitedStates.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_united_states_flag));
        countries.add(unitedStates);
        CountryModel unitedKingdom = new CountryModel();
        unitedKingdom.setCountryName(context.getResources().getString(R.string.United_Kingdom));
        unitedKingdom.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_united_kingdom_flag));
        countries.add(unitedKingdom);
        CountryModel albania = new CountryModel();
        albania.setCountryName(context.getResources().getString(R.string.Albania));
        albania.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_albania_flag));
        countries.add(albania);
        // Index 3. The order is not alphabetical: India sits between Albania and Argentina. A
        // sorted view needs an explicit sort, which does not disturb later calls because each call
        // builds a fresh list.
        CountryModel india = new CountryModel();
        india.setCountryName(context.getResources().getString(R.string.India));
        india.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_india_flag));
        countries.add(india);
        CountryModel argentina = new CountryModel();
        argentina.setCountryName(context.getResources().getString(R.string.Argentina));
        argentina.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_argentina_flag));
        countries.add(argentina);
        CountryModel austria = new CountryModel();
        austria.setCountryName(context.getResources().getString(R.string.Austria));
        austria.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_austria_flag));
        countries.add(austria);
        CountryModel australia = new CountryModel();
        australia.setCountryName(context.getResources().getString(R.string.Australia));
        australia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_australia_flag));
        countries.add(australia);
        // Index 7. Positions 4 to 11 are Argentina, Austria, Australia, Bosnia, Belgium, Bulgaria,
        // Brazil and Belarus.
        CountryModel bosnia = new CountryModel();
        bosnia.setCountryName(context.getResources().getString(R.string.Bosnia));
        bosnia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_bosnia_flag));
        countries.add(bosnia);
        CountryModel belgium = new CountryModel();
        belgium.setCountryName(context.getResources().getString(R.string.Belgium));
        belgium.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_belgium_flag));
        countries.add(belgium);
        CountryModel bulgaria = new CountryModel();
        bulgaria.setCountryName(context.getResources().getString(R.string.Bulgaria));
        bulgaria.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_bulgaria_flag));
        countries.add(bulgaria);
        CountryModel brazil = new CountryModel();
        brazil.setCountryName(context.getResources().getString(R.string.Brazil));
        brazil.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_brazil_flag));
        countries.add(brazil);
        CountryModel belarus = new CountryModel();
        belarus.setCountryName(context.getResources().getString(R.string.Belarus));
        belarus.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_belarus_flag));
        countries.add(belarus);
        // Index 12. This block sets the image before the name, the reverse of its neighbours, and
        // still calls each setter exactly once, with the Canada name and flag resources.
        CountryModel canada = new CountryModel();
        canada.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_canada_flag));
        canada.setCountryName(context.getResources().getString(R.string.Canada));
        countries.add(canada);
        // Index 13. Each id passed to getDrawable is an R field generated from the resource files,
        // so it must name a mipmap resource that exists at build time, and the compiler rejects an
        // unknown one.
        CountryModel switzerland = new CountryModel();
        switzerland.setCountryName(context.getResources().getString(R.string.Switzerland));
        switzerland.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_switzerlan_flagd));
        countries.add(switzerland);
        // Index 14. Positions 12 to 17 are Canada, Switzerland, Chile, Colombia, Costa Rica and
        // Czech Republic.
        CountryModel chile = new CountryModel();
        chile.setCountryName(context.getResources().getString(R.string.Chile));
        chile.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_chile_flag));
        countries.add(chile);
        CountryModel colombia = new CountryModel();
        colombia.setCountryName(context.getResources().getString(R.string.Colombia));
        colombia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_colombia_flag));
        countries.add(colombia);
        CountryModel costaRica = new CountryModel();
        costaRica.setCountryName(context.getResources().getString(R.string.Costa_Rica));
        costaRica.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_costa_rica_flag));
        countries.add(costaRica);
        // Index 17. A name and a flag are paired only by sitting in the same block, and their ids
        // need not share a stem, as Czech_Republic with ic_czech_flag shows.
        CountryModel czechRepublic = new CountryModel();
        czechRepublic.setCountryName(context.getResources().getString(R.string.Czech_Republic));
        czechRepublic.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_czech_flag));
        countries.add(czechRepublic);
        CountryModel germany = new CountryModel();
        germany.setCountryName(context.getResources().getString(R.string.Germany));
        germany.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_germany_flag));
        countries.add(germany);
        CountryModel denmark = new CountryModel();
        denmark.setCountryName(context.getResources().getString(R.string.Denmark));
        denmark.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_denmark_flag));
        countries.add(denmark);
        CountryModel ecuador = new CountryModel();
        ecuador.setCountryName(context.getResources().getString(R.string.Ecuador));
        ecuador.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_ecuador_flag));
        countries.add(ecuador);
        // Index 21. Positions 18 to 25 hold Germany, Denmark, Ecuador, Estonia, Spain, France,
        // Greece and Croatia.
        CountryModel estonia = new CountryModel();
        estonia.setCountryName(context.getResources().getString(R.string.Estonia));
        estonia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_estonia_flag));
        countries.add(estonia);
        CountryModel spain = new CountryModel();
        spain.setCountryName(context.getResources().getString(R.string.Spain));
        spain.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_spain_flag));
        countries.add(spain);
        CountryModel france = new CountryModel();
        france.setCountryName(context.getResources().getString(R.string.France));
        france.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_france_flag));
        countries.add(france);
        CountryModel greece = new CountryModel();
        greece.setCountryName(context.getResources().getString(R.string.Greece));
        greece.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_greece_flag));
        countries.add(greece);
        CountryModel croatia = new CountryModel();
        croatia.setCountryName(context.getResources().getString(R.string.Croatia));
        croatia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_croatia_flag));
        countries.add(croatia);
        // Index 26. Counting blocks from the top, each block's index is its position minus one, so
        // Hungary is the 27th block.
        CountryModel hungary = new CountryModel();
        hungary.setCountryName(context.getResources().getString(R.string.Hungary));
        hungary.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_hungary_flag));
        countries.add(hungary);
        CountryModel ireland = new CountryModel();
        ireland.setCountryName(context.getResources().getString(R.string.Ireland));
        ireland.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_ireland_flag));
        countries.add(ireland);
        CountryModel italy = new CountryModel();
        italy.setCountryName(context.getResources().getString(R.string.Italy));
        italy.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_italy_flag));
        countries.add(italy);
        CountryModel japan = new CountryModel();
        japan.setCountryName(context.getResources().getString(R.string.Japan));
        japan.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_japan_flag));
        countries.add(japan);
        // Index 30. Positions 27 to 34 hold Ireland, Italy, Japan, Kazakhstan, Liechtenstein,
        // Lithuania, Luxembourg and Latvia.
        CountryModel kazakhstan = new CountryModel();
        kazakhstan.setCountryName(context.getResources().getString(R.string.Kazakhstan));
        kazakhstan.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_kazakhstan_flag));
        countries.add(kazakhstan);
        CountryModel liechtenstein = new CountryModel();
        liechtenstein.setCountryName(context.getResources().getString(R.string.Liechtenstein));
        liechtenstein.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_liechtenstein_flag));
        countries.add(liechtenstein);
        CountryModel lithuania = new CountryModel();
        lithuania.setCountryName(context.getResources().getString(R.string.Lithuania));
        lithuania.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_lithuania_flag));
        countries.add(lithuania);
        CountryModel luxembourg = new CountryModel();
        luxembourg.setCountryName(context.getResources().getString(R.string.Luxembourg));
        luxembourg.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_luxembourg_flag));
        countries.add(luxembourg);
        CountryModel latvia = new CountryModel();
        latvia.setCountryName(context.getResources().getString(R.string.Latvia));
        latvia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_latvia_flag));
        countries.add(latvia);
        // Index 35. Removing any block above Montenegro would move it from 36 to 35 and shift
        // every later entry down by one as well.
        CountryModel moldova = new CountryModel();
        moldova.setCountryName(context.getResources().getString(R.string.Moldova));
        moldova.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_moldova_flag));
        countries.add(moldova);
        CountryModel montenegro = new CountryModel();
        montenegro.setCountryName(context.getResources().getString(R.string.Montenegro));
        montenegro.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_montenegro__flag));
        countries.add(montenegro);
        CountryModel macedonia = new CountryModel();
        macedonia.setCountryName(context.getResources().getString(R.string.Macedonia));
        macedonia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_macedonia_flag));
        countries.add(macedonia);
        CountryModel malta = new CountryModel();
        malta.setCountryName(context.getResources().getString(R.string.Malta));
        malta.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_malta_flag));
        countries.add(malta);
        CountryModel mexico = new CountryModel();
        mexico.setCountryName(context.getResources().getString(R.string.Mexico));
        mexico.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_mexico_flag));
        countries.add(mexico);
        // Index 40. Entries 40 to 48 run Nigeria, Nicaragua, Netherlands, Norway, Panama, Peru,
        // Poland, Portugal and Paraguay.
        CountryModel nigeria = new CountryModel();
        nigeria.setCountryName(context.getResources().getString(R.string.Nigeria));
        nigeria.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_nigeria_flag));
        countries.add(nigeria);
        CountryModel nicaragua = new CountryModel();
        nicaragua.setCountryName(context.getResources().getString(R.string.Nicaragua));
        nicaragua.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_nicaragua_flag));
        countries.add(nicaragua);
        CountryModel netherlands = new CountryModel();
        netherlands.setCountryName(context.getResources().getString(R.string.Netherlands));
        netherlands.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_netherlands_flag));
        countries.add(netherlands);
        CountryModel norway = new CountryModel();
        norway.setCountryName(context.getResources().getString(R.string.Norway));
        norway.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_norway_flag));
        countries.add(norway);
        CountryModel panama = new CountryModel();
        panama.setCountryName(context.getResources().getString(R.string.Panama));
        panama.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_panama_flag));
        countries.add(panama);
        CountryModel peru = new CountryModel();
        peru.setCountryName(context.getResources().getString(R.string.Peru));
        peru.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_peru_flag));
        countries.add(peru);
        CountryModel poland = new CountryModel();
        poland.setCountryName(context.getResources().getString(R.string.Poland));
        poland.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_poland_flag));
        countries.add(poland);
        CountryModel portugal = new CountryModel();
        portugal.setCountryName(context.getResources().getString(R.string.Portugal));
        portugal.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_portugal_flag));
        countries.add(portugal);
        CountryModel paraguay = new CountryModel();
        paraguay.setCountryName(context.getResources().getString(R.string.Paraguay));
        paraguay.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_paraguay_flag));
        countries.add(paraguay);
        // Index 49. Serbia at 50 comes before Russia at 51, so the order is not alphabetical here
        // either.
        CountryModel romania = new CountryModel();
        romania.setCountryName(context.getResources().getString(R.string.Romania));
        romania.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_romania_flag));
        countries.add(romania);
        CountryModel serbia = new CountryModel();
        serbia.setCountryName(context.getResources().getString(R.string.Serbia));
        serbia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_serbia_flag));
        countries.add(serbia);
        CountryModel russia = new CountryModel();
        russia.setCountryName(context.getResources().getString(R.string.Russia));
        russia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_russia_flag));
        countries.add(russia);
        CountryModel slovenia = new CountryModel();
        slovenia.setCountryName(context.getResources().getString(R.string.Slovenia));
        slovenia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_slovenia_flag));
        countries.add(slovenia);
        CountryModel slovakia = new CountryModel();
        slovakia.setCountryName(context.getResources().getString(R.string.Slovakia));
        slovakia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_slovakia_flag));
        countries.add(slovakia);
        CountryModel uruguay = new CountryModel();
        uruguay.setCountryName(context.getResources().getString(R.string.Uruguay));
        uruguay.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_uruguay_flag));
        countries.add(uruguay);
        CountryModel venezuela = new CountryModel();
        venezuela.setCountryName(context.getResources().getString(R.string.Venezuela));
        venezuela.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_venezuela_flag));
        countries.add(venezuela);
        // Index 56. From here to the end the entries are South Africa, Finland, Philippines,
        // Indonesia, Malaysia, Nepal, Sri Lanka, Sweden, Thailand, Vietnam and Turkey, at indexes
        // 56 to 66.
        CountryModel southAfrica = new CountryModel();
        southAfrica.setCountryName(context.getResources().getString(R.string.South_Africa));
        southAfrica.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_south_africa_flag));
        countries.add(southAfrica);
        CountryModel finland = new CountryModel();
        finland.setCountryName(context.getResources().getString(R.string.Finland));
        finland.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_finland_flag));
        countries.add(finland);
        CountryModel philippines = new CountryModel();
        philippines.setCountryName(context.getResources().getString(R.string.Philippines));
        philippines.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_philippines_flag));
        countries.add(philippines);
        CountryModel indonesia = new CountryModel();
        indonesia.setCountryName(context.getResources().getString(R.string.Indonesia));
        indonesia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_indonesia_flag));
        countries.add(indonesia);
        // Index 60. Besides the drawable loads, each call also makes 67 getString lookups, one per
        // block.
        CountryModel malaysia = new CountryModel();
        malaysia.setCountryName(context.getResources().getString(R.string.Malaysia));
        malaysia.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_malaysia_flag));
        countries.add(malaysia);
        CountryModel nepal = new CountryModel();
        nepal.setCountryName(context.getResources().getString(R.string.Nepal));
        nepal.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_nepal_flag));
        countries.add(nepal);
        CountryModel sriLanka = new CountryModel();
        sriLanka.setCountryName(context.getResources().getString(R.string.Sri_Lanka));
        sriLanka.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_sir_lanka_flag));
        countries.add(sriLanka);
        CountryModel sweden = new CountryModel();
        sweden.setCountryName(context.getResources().getString(R.string.Sweden));
        sweden.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_sweden_flag));
        countries.add(sweden);
        CountryModel thailand = new CountryModel();
        thailand.setCountryName(context.getResources().getString(R.string.Thailand));
        thailand.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_thailand_flag));
        countries.add(thailand);
        CountryModel vietnam = new CountryModel();
        vietnam.setCountryName(context.getResources().getString(R.string.Vietnam));
        vietnam.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_vietnam_flag));
        countries.add(vietnam);
        // Index 66. After this add, size() returns 67, so valid positions run from 0 to 66 and
        // get(67) throws IndexOutOfBoundsException.
        CountryModel turkey = new CountryModel();
        turkey.setCountryName(context.getResources().getString(R.string.Turkey));
        turkey.setImage(ContextCompat.getDrawable(context, R.mipmap.ic_turkey_flag));
        countries.add(turkey);
        // The caller owns this list. Because every call builds a new one, sorting, filtering or
        // clearing it does not affect later calls.
        return countries;
    }

    public static List loadSavedCountries(Context context) {
        // Fallback result, kept only when reading or parsing throws. Otherwise the fromJson result
        // replaces it, whatever that result is.
        List countries = new ArrayList();
        // Default SharedPreferences for the app's package; saveCountries writes to the same file.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            // The empty-string default is what fromJson receives when nothing was saved under this
            // key. getString throws ClassCastException if the key holds a non-string value, and
            // the catch handles that like a parse error.
            String json = preferences.getString("pref_birthday_song_with_name", "");
            Gson gson = new Gson();
            // The anonymous subclass keeps ArrayList<String> as a runtime type despite erasure, so
            // Gson builds an ArrayList whose elements are read as String.
            TypeToken typeToken = new TypeToken<ArrayList<String>>() {
            };
            // Unchecked cast of Gson's result. A top-level value that is not an array, or an array
            // holding JSON objects, makes fromJson throw JsonSyntaxException, and the empty
            // fallback is returned.
            countries = (List) gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            // Failures are only printed. The caller gets the empty list and cannot tell a corrupt
            // value from one that held no items.
            e.printStackTrace();
        }

        return countries;
    }

    public static void saveCountries(Context context, List countries) {
        // Same default preferences and key as loadSavedCountries. Writing under another key would
        // leave this value unseen by the loader.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        // Strings are written as JSON string values, the shape loadSavedCountries reads back.
        // Elements that Gson writes as objects, such as CountryModel instances, would make that
        // read throw and return an empty list.
        String json = gson.toJson(countries);
        // Overwrites any previous value under this key: the whole list is replaced, not merged.
        editor.putString("pref_birthday_song_with_name", json);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // An immediate load sees the new value, but a failed disk write is not reported here.
        editor.apply();
    }
}
