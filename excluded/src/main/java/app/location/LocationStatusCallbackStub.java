/*
 * Receives LocationStatusCallback calls over binder and hands them to the subclass's
 * onLocationStatus.
 */
package app.location;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class LocationStatusCallbackStub extends RemoteBinderStub implements LocationStatusCallback {
    public LocationStatusCallbackStub() {
        super("com.google.android.gms.location.internal.ILocationStatusCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Transaction 1 carries a Status and then a Location, read in that order. The parcel is
        // validated before the callback runs, and any other code returns false as unhandled.
        if (code == 1) {
            Status status = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
            Location location = (Location) ParcelHelper.readParcelable(data, Location.CREATOR);
            ParcelHelper.validateParcel(data);
            onLocationStatus(status, location);
            return true;
        }
        return false;
    }
}
