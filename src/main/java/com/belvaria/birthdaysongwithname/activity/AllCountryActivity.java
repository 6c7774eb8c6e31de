/*
 * Lets the user choose countries from a vertical list of available ones, with the chosen ones
 * shown in a horizontal strip on top. loadCountries splits CountryRepository's country list into
 * chosen models, matched by saved names, and the rest, then sorts both. setupLists binds one
 * adapter per list; their click listeners call selectCountry or unselectCountry, which move a
 * model between the two shared lists, rewrite the saved names, refresh both adapters and adjust
 * visibility. Done shows an interstitial through NativeAdManager and then opens LanguageActivity;
 * the native ad is requested in onCreate or in each onResume depending on
 * MyApplication.adUnitStatus.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.model.CountryListener;
import com.belvaria.birthdaysongwithname.model.CountryModel;
import com.belvaria.birthdaysongwithname.model.CountrySelectListener;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CountryRepository;
import unnamed.NativeAdManager;

public class AllCountryActivity extends BaseMainActivity {

    public ImageView backButton;
    public ImageView doneButton;
    public RecyclerView topCountryList;
    public RecyclerView countryList;
    /**
     * Available countries, kept sorted by name; countryAdapter holds this same list object, so
     * changes here appear after notifyDataSetChanged.
     */
    public ArrayList<CountryModel> countries = new ArrayList<>();
    /**
     * Chosen countries shown in the top strip; selectedAdapter holds this same list object.
     */
    public ArrayList<CountryModel> selectedCountries = new ArrayList();
    public CountryAdapter countryAdapter;
    public SelectedCountryAdapter selectedAdapter;


    /**
     * Binds each available country's name and, when present, its flag; tapping a card reports the
     * row to the listener with true.
     */
    public class CountryAdapter extends RecyclerView.Adapter  {

        public Context context;
        public List countries;

        public CountryListener listener;

        public void setListener(CountryListener countryListener)
        {
            listener = countryListener;
        }

        /**
         * Keeps the given list reference rather than a copy, which is how the activity's edits to
         * countries reach this adapter.
         */
        public CountryAdapter(Context mContexts, List taskModels)
        {
            context = mContexts;
            countries = taskModels;
        }

        @Override
        public int getItemCount()
        {
            return countries.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            CountryViewHolder setItem = (CountryViewHolder) holder;
            CountryModel data = (CountryModel) countries.get(position);
            setItem.nameText.setText(data.getCountryName());
            if (data.getImage() != null) {
                setItem.flagImage.setImageDrawable(data.getImage());
            }
            // The position is captured at bind time; because every change calls
            // notifyDataSetChanged on both adapters, all rows are rebound and their captured
            // positions stay current.
            setItem.mainLayout.setOnClickListener(view -> onCheckClick(position, data, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_country, parent, false);
            return new CountryViewHolder(view);
        }

        public final void onCheckClick(int position, CountryModel data, View view)
        {
            // Taps are ignored until setListener has been called.
            if (listener != null)
            {
                listener.onTaskCheckChangeClick(position, data, true);
            }
        }

        public class CountryViewHolder extends RecyclerView.ViewHolder
        {
            public TextView nameText;
            public ShapeableImageView flagImage;
            public CardView mainLayout;

            public CountryViewHolder(View itemView)
            {
                super(itemView);

                nameText = itemView.findViewById(R.id.txt_name);
                flagImage = itemView.findViewById(R.id.iv_flag);
                mainLayout = itemView.findViewById(R.id.lout_main);


            }
        }

    }

    /**
     * Binds each chosen country in the top strip; tapping its close card reports the row to the
     * listener with false.
     */
    public class SelectedCountryAdapter extends RecyclerView.Adapter {

        public Context context;
        public List countries;

        public CountrySelectListener listener;

        public void setListener(CountrySelectListener countryListener)
        {
            listener = countryListener;
        }

        public SelectedCountryAdapter(Context mContexts, List taskModels)
        {
            context = mContexts;
            countries = taskModels;
        }

        @Override
        public int getItemCount()
        {
            return countries.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            SelectedCountryAdapter.SelectedCountryViewHolder setItem = (SelectedCountryAdapter.SelectedCountryViewHolder) holder;
            CountryModel data = (CountryModel) countries.get(position);
            setItem.nameText.setText(data.getCountryName());
            if (data.getImage() != null) {
                setItem.flagImage.setImageDrawable(data.getImage());
            }
            setItem.closeLayout.setOnClickListener(view -> onUncheckClick(position, data, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_country_select, parent, false);
            return new SelectedCountryAdapter.SelectedCountryViewHolder(view);
        }

        private void onUncheckClick(int position, CountryModel data, View view)
        {
                // No null check here, so setListener must run before any tap; setupLists sets it
                // right after creating the adapter.
                listener.onUnCheckHoliday(position, data, false);
        }

        public class SelectedCountryViewHolder extends RecyclerView.ViewHolder
        {
            public TextView nameText;
            public ShapeableImageView flagImage;
            public CardView closeLayout;

            public SelectedCountryViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.txt_name);
                flagImage = itemView.findViewById(R.id.iv_flag);
                closeLayout = itemView.findViewById(R.id.iv_close);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before loadCountries, because loadCountries ends in
        // setupLists, which uses them.
        setContentView(R.layout.activity_country);

        backButton = findViewById(R.id.imgBack);
        doneButton = findViewById(R.id.imgDone);
        topCountryList = findViewById(R.id.rvTopCountryList);
        countryList = findViewById(R.id.rvCountryList);

        backButton.setOnClickListener(view -> onBackClicked(view));
        doneButton.setOnClickListener(view -> onDoneClicked(view));

        loadCountries();

        // With status "No" the native ad is requested once here; with "Yes" it is requested on
        // every onResume instead, and with any other value it is never requested.
        if(MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            showNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            showNativeAd();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onDoneClicked(View view) {
        // LanguageActivity is opened only from the callback given to showInterstitialAd.
        NativeAdManager.getInstance().showInterstitialAd(this, () -> openLanguageSelection());
    }

    private void openLanguageSelection() {
        Intent intent = new Intent(AllCountryActivity.this, LanguageActivity.class);
        startActivity(intent);
        // Finishing here keeps this screen off the back stack behind LanguageActivity.
        finish();
    }

    public final void loadCountries() {
        // Splits the repository list into chosen and available models and fills the shared fields
        // before the adapters are built.
        List<CountryModel> preloadedCountries = CountryRepository.getCountryList(this);

        // Names of previously selected countries
        List<String> storedSelectedNames = CountryRepository.loadSavedCountries(this);
        // A null result is treated as no saved names.
        if (storedSelectedNames == null) storedSelectedNames = new ArrayList<>();

        // Match selected names to model objects
        if (storedSelectedNames.size() != 0 && preloadedCountries.size() != 0) {
            for (int i = 0; i < storedSelectedNames.size(); i++) {
                for (int j = 0; j < preloadedCountries.size(); j++) {
                    if (preloadedCountries.get(j).getCountryName().equalsIgnoreCase(storedSelectedNames.get(i))) {
                        selectedCountries.add(preloadedCountries.get(j));
                        preloadedCountries.remove(j);
                        break;
                    }
                }
            }
        }

        // Both lists are sorted case-insensitively by name, the same order the select and unselect
        // paths keep.
        if (preloadedCountries.size() != 0) {
            Collections.sort(preloadedCountries, (o1, o2) -> o1.getCountryName().compareToIgnoreCase(o2.getCountryName()));
        }

        if (selectedCountries.size() != 0) {
            Collections.sort(selectedCountries, (o1, o2) -> o1.getCountryName().compareToIgnoreCase(o2.getCountryName()));
        }

        // Appends rather than replaces, so countries holds the leftover models only if it was
        // empty beforehand.
        countries.addAll(preloadedCountries);

        // Final UI setup
        runOnUiThread(() -> onCountriesLoaded());
    }


    public final void onCountriesLoaded() {
        setupLists();
    }

    public void showNativeAd() {

        // The premium flag is cleared before the ad request.
        MyApplication.premiumMode = false;

        FrameLayout frameLayout = findViewById(R.id.native_ad_google);

        NativeAdManager.getInstance().showNativeAdIfEnabled(this, frameLayout, "No");

    }


    /**
     * The guard tests for exactly one chosen country: with none a tap adds it, with exactly one a
     * toast is shown and the Done button revealed, and with two or more, possible from saved
     * names, the tap adds another.
     */
    public final void selectCountry(int position, CountryModel data, boolean flag) {
        if (selectedCountries.size() != 1) {

            // Load stored list of selected country names
            List<String> loadDataList = CountryRepository.loadSavedCountries(this);
            if (loadDataList == null) loadDataList = new ArrayList<>();

            // Prevent duplicate entries
            if (loadDataList.contains(data.getCountryName())) return;

            // Add to stored country names
            loadDataList.add(data.getCountryName());
            // Saved names are written before the in-memory lists change.
            CountryRepository.saveCountries(this, loadDataList);

            // Update selected list in memory
            if (position < countries.size()) countries.remove(position);
            selectedCountries.add(data);

            // Sort if needed
            if (selectedCountries.size() != 0) {
                Collections.sort(selectedCountries, (o1, o2) ->
                        o1.getCountryName().compareToIgnoreCase(o2.getCountryName()));
            }

            // Notify adapters
            if (selectedAdapter != null) selectedAdapter.notifyDataSetChanged();
            if (countryAdapter != null) countryAdapter.notifyDataSetChanged();

            // UI visibility update: Selected country list
            if (selectedCountries == null || selectedCountries.size() == 0) {
                topCountryList.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
            } else {
                if (topCountryList.getVisibility() == View.GONE) {
                    topCountryList.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);
                }
            }

            // UI visibility update: Available country list
            if (countries == null || countries.size() == 0) {
                countryList.setVisibility(View.GONE);
            } else {
                if (countryList.getVisibility() == View.GONE) {
                    countryList.setVisibility(View.VISIBLE);
                }
            }

        } else {
            doneButton.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.already_selected), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Removes the first saved name equal to the country's name, ignoring case, saves the rest,
     * moves the model back into the available list and re-sorts it.
     */
    public final void unselectCountry(int position, CountryModel data, boolean flag) {

        List<String> loadDataList = CountryRepository.loadSavedCountries(this);
        if (loadDataList == null) loadDataList = new ArrayList<>();

        for (int i = 0; i < loadDataList.size(); i++) {
            if (data.getCountryName().equalsIgnoreCase(loadDataList.get(i))) {
                loadDataList.remove(i);
                break;
            }
        }

        CountryRepository.saveCountries(this, loadDataList);
        // Removal is by the captured strip position, skipped when the position is past the end.
        if (position < selectedCountries.size()) selectedCountries.remove(position);
        countries.add(data);

        if (countries.size() != 0) {
            Collections.sort(countries, (o1, o2) -> o1.getCountryName().compareToIgnoreCase(o2.getCountryName()));
        }

        if (selectedAdapter != null) selectedAdapter.notifyDataSetChanged();
        if (countryAdapter != null) countryAdapter.notifyDataSetChanged();

        // When the strip empties and no names remain saved, only the prompt toast is shown and the
        // strip is not hidden; it is hidden only when saved names remain that matched no model.
        if (selectedCountries == null || selectedCountries.size() == 0) {
            if (loadDataList.size() == 0) {
                // Prompt the user to keep at least one country selected
                Toast.makeText(this, getString(R.string.select_1_country), Toast.LENGTH_SHORT).show();
            } else {
                topCountryList.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
            }
        } else {
            if (topCountryList.getVisibility() == View.GONE) {
                topCountryList.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
            }
        }

        // UI logic for country list visibility
        if (countries == null || countries.size() == 0) {
            countryList.setVisibility(View.GONE);
        } else {
            if (countryList.getVisibility() == View.GONE) {
                countryList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run after loadCountries fills both lists, since the adapters take those list objects;
     * the listeners route row taps to selectCountry and unselectCountry.
     */
    public void setupLists() {
        // Available countries
        countryAdapter = new CountryAdapter(this, countries);
        countryAdapter.setListener((pos, item, isSelect) -> selectCountry(pos, item, isSelect));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        countryList.setLayoutManager(layoutManager);
        countryList.setAdapter(countryAdapter);

        // Selected countries (top)
        selectedAdapter = new SelectedCountryAdapter(this, selectedCountries);
        selectedAdapter.setListener((pos, item, isSelect) -> unselectCountry(pos, item, isSelect));
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        topCountryList.setLayoutManager(topLayoutManager);
        topCountryList.setAdapter(selectedAdapter);

        // Only the strip's visibility is set here; the Done button keeps whatever visibility the
        // layout gives it.
        if (selectedCountries == null || selectedCountries.size() == 0) {
            topCountryList.setVisibility(View.GONE);
        } else {
            topCountryList.setVisibility(View.VISIBLE);
        }
    }




}
