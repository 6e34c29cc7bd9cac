/*
 * Dispatches incoming binder calls for the fused location provider callback to handlers that
 * subclasses supply. Code 1 reads a LocationResult from the parcel, checks that the parcel was
 * fully read, then calls onLocationResult. Code 2 calls notifyComplete with no arguments. Any
 * other code returns false without touching the parcel.
 */
package app.location;

import android.os.Parcel;

public abstract class FusedLocationCallbackStub extends RemoteBinderStub implements FusedLocationCallback {
    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        LocationResult result;

        switch (code) {
            case 1:
                result = (LocationResult) ParcelHelper.readParcelable(parcel, LocationResult.CREATOR);
                ParcelHelper.enforceFullyRead(parcel);
                onLocationResult(result);
                return true;
            case 2:
                notifyComplete();
                return true;
        }
        return false;
    }
}
