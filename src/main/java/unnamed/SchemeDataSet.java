/*
 * An immutable, parcelable set of SchemeEntry items tagged with an optional scheme type. The array
 * constructors sort the entries with this object's own compare, which puts entries whose uuid
 * equals SchemeUuids.DEFAULT last. Equality compares the type and the entries in order. hashCode
 * is computed once and cached, and writeToParcel writes the type and then the array, which is the
 * order the Parcel constructor reads them back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public final class SchemeDataSet implements Comparator, Parcelable {
    public static final Parcelable.Creator<SchemeDataSet> CREATOR = new SchemeDataSetCreator ();

    public final String schemeType;

    /**
     * Always equal to schemeDatas.length, stored when the object is built.
     */
    public final int schemeCount;
    /**
     * Zero means not computed yet; a hash that really comes out as 0 is recomputed on every call.
     */
    public int hashCache;
    public final SchemeEntry[] schemeDatas;

    /**
     * Reads the fields in the order writeToParcel wrote them and keeps the entries in the order
     * read, without sorting again.
     */
    public SchemeDataSet(Parcel parcel) {
        this.schemeType = parcel.readString ();
        SchemeEntry[] entries = parcel.createTypedArray (SchemeEntry.CREATOR);
        int sdkLevel = PlatformInfo.sdkLevel;
        this.schemeDatas = entries;
        this.schemeCount = this.schemeDatas.length;
    }

    public final SchemeDataSet withSchemeType(String schemeType) {
        // Returns this when the type is unchanged; otherwise the new set shares this array (copy
        // false), which is already sorted.
        return Objects.equals (this.schemeType, schemeType) ? this : new SchemeDataSet (schemeType, false, this.schemeDatas);
    }

    // Entries with the default UUID sort after all others.
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        SchemeEntry left = (SchemeEntry) first;
        SchemeEntry right = (SchemeEntry) second;
        return SchemeUuids.DEFAULT.equals (left.uuid) ? SchemeUuids.DEFAULT.equals (right.uuid) ? 0 : 1 : left.uuid.compareTo (right.uuid);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && SchemeDataSet.class == other.getClass()) {
            SchemeDataSet dataSet = (SchemeDataSet) other;
            // Order matters for Arrays.equals, so both sides being sorted at construction is what
            // makes sets built from the same entries in different orders compare equal.
            return Objects.equals (this.schemeType, dataSet.schemeType)
                    && Arrays.equals (this.schemeDatas, dataSet.schemeDatas);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int cached = this.hashCache;
        if (cached != 0) {
            return cached;
        }
        String type = this.schemeType;
        // Type hash times 31 plus the array hash; for example a null type with no entries gives
        // 0*31 + 1 = 1, because Arrays.hashCode of an empty array is 1.
        int typeHash = (type == null ? 0 : type.hashCode ()) * 31;
        int result = Arrays.hashCode (this.schemeDatas) + typeHash;
        this.hashCache = result;
        return result;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString (this.schemeType);
        parcel.writeTypedArray (this.schemeDatas, 0);
    }

    public final SchemeEntry get(int index) {
        return this.schemeDatas[index];
    }

    /**
     * With copy false the caller's array is sorted in place and kept as the backing array; with
     * copy true a clone is sorted and stored.
     */
    public SchemeDataSet(String schemeType, boolean copy, SchemeEntry... entries) {
        this.schemeType = schemeType;
        if (copy) {
            entries = (SchemeEntry[]) entries.clone ();
        }
        this.schemeDatas = entries;
        this.schemeCount = entries.length;
        Arrays.sort (entries, this);
    }

    public SchemeDataSet(String schemeType, SchemeEntry... entries) {
        // Clones the varargs array so sorting does not reorder an array the caller passed in.
        this(schemeType, true, entries);
    }

    public SchemeDataSet(List list) {

        // toArray already returns a new array, so no clone is needed; the type is left null.
        this (null, false, (SchemeEntry[]) list.toArray(new SchemeEntry[0]));
    }
}
