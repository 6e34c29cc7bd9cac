/*
 * Turns incoming binder calls into onSettingsResult calls on a subclass.
 */
package app.location;

import android.os.Parcel;

public abstract class SettingsCallbacksStub extends RemoteBinderStub implements SettingsCallbacks {
    public SettingsCallbacksStub() {
        super("com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Transaction 1 carries one parcelable result: it is read, the parcel is validated and the
        // callback runs. Other codes return false, so the caller treats them as unhandled.
        if (code == 1) {
            com.google.android.gms.location.p_2 locationSettingsResult = (com.google.android.gms.location.p_2) ParcelHelper.readParcelable(data,
                    com.google.android.gms.location.p_2.CREATOR);
            ParcelHelper.validateParcel(data);
            onSettingsResult(locationSettingsResult);

            return true;
        }
        return false;
    }
    
}
