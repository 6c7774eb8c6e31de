/*
 * Rebuilds a BooleanBinder from a parcel that holds a sequence of tagged fields. Field 1 is read
 * as the boolean and field 2 as the binder, and any other field is skipped. A field that never
 * appears keeps its default of false or null.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class BooleanBinderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        IBinder iBinder = null;
        boolean z = false;
        // The loop stops at the end offset taken from the object header, so fields that belong to
        // whatever follows this object in the parcel are not consumed.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelReader.skipUnknownField(parcel, header);
                } else {
                    iBinder = ParcelReader.readIBinder(parcel, header);
                }
            } else {
                z = ParcelReader.readBoolean(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new BooleanBinder(z, iBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BooleanBinder[i];
    }
}
