/*
 * Unpacks binder transactions by code, reads their string and bundle arguments, checks that the
 * parcel was fully consumed, and hands the values to the abstract callbacks.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public abstract class SignalCallbackStub extends BaseBinder implements SessionCallback {
  public SignalCallbackStub() {
    super("com.google.android.gms.ads.internal.signals.ISignalCallback");
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
    if (code == 1) {
      // Code 1 reads and discards both strings, so no callback runs, yet it still writes a success
      // reply.
      parcel.readString();
      parcel.readString();
      ParcelUtil.enforceFullyRead(parcel);

    } else if (code == 2) {
      String error = parcel.readString();
      ParcelUtil.enforceFullyRead(parcel);
      onError(error);

    } else if (code == 3) {
      String sessionId = parcel.readString();
      String signal = parcel.readString();
      Bundle extras = (Bundle) ParcelUtil.readTypedParcelable(parcel, Bundle.CREATOR);
      ParcelUtil.enforceFullyRead(parcel);
      onBundleReceived(sessionId, signal, extras);

    } else {
      // Unknown codes return false without writing any reply.
      return false;
    }
    reply.writeNoException();
    return true;
  }
}
