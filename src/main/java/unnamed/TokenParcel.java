/*
 * Parcelable that holds a version and a byte payload; the version defaults to 1. writeToParcel
 * writes the version as field 1 and the payload as field 2. It brackets them between
 * beginObjectHeader and finishObjectHeader, which must be called as a pair in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenParcel extends AbstractParcelable {
    public static final Parcelable.Creator<TokenParcel> CREATOR = new TokenParcelCreator();
    public final int version;
    public final byte[] payload;

    public TokenParcel(int version, byte[] data) {
        this.version = version;
        this.payload = data;
    }

    public TokenParcel(byte[] data) {
        this(1, data);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int version = this.version;
        int beginObjectHeader = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, version);
        ParcelWriter.writeByteArray(dest, 2, this.payload, false);
        ParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }
}
