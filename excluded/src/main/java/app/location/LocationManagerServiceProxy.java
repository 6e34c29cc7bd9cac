/*
 * Client-side binder proxy for the location manager service. Each method fills a parcel from
 * obtainParcel with its arguments in a fixed order and sends it under a numeric transaction code.
 * Calls with nothing to return use transactNoResult. getLocationAvailability, getLastLocation and
 * getCurrentLocation instead use transactAndReadReply, read one value from the reply and recycle
 * it. Callbacks are written as strong binder interfaces so the service can call back into this
 * process. The remote side reads arguments by position and dispatches by code, so both must stay
 * exactly as they are.
 */
package app.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.l_2;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.j_2;

public final class LocationManagerServiceProxy extends ApiManager implements ILocationService {
    LocationManagerServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void setMockMode(boolean z, n6.e_2 callback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeBoolean(data, z);
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(84, data);
    }

    @Override
    public final void removeCallback(FusedLocationCallback locationCallback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, locationCallback);
        transactNoResult(67, data);
    }

    @Override
    public final LocationAvailability getLocationAvailability(String str) {
        Parcel data = obtainParcel();
        data.writeString(str);
        data = transactAndReadReply(34, data);
        LocationAvailability locationAvailability = (LocationAvailability) ParcelHelper.readParcelable(data, LocationAvailability.CREATOR);
        data.recycle();
        return locationAvailability;
    }

    @Override
    public final void removeLocationUpdates(PendingIntent pendingIntent, n6.e_2 callback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, pendingIntent);
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(73, data);
    }

    @Override
    public final void injectLocation(Location location, n6.e_2 callback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, location);
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(85, data);
    }

    @Override
    public final void checkLocationSettings(j_2 request, LocationStatusCallback locationStatusCallback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeStrongInterface(data, locationStatusCallback);
        transactNoResult(82, data);
    }

    @Override
    public final void setBackgroundEnabled(boolean enabled) {
        Parcel data = obtainParcel();
        ParcelHelper.writeBoolean(data, enabled);
        transactNoResult(12, data);
    }

    @Override
    public final void removeLocationUpdatesWithIntent(PendingIntent pendingIntent, n6.e_2 callback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, pendingIntent);
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(69, data);
    }

    @Override
    public final Location getLastLocation() {
        Parcel data = transactAndReadReply(7, obtainParcel());
        Location location = (Location) ParcelHelper.readParcelable(data, Location.CREATOR);
        data.recycle();
        return location;
    }

    @Override
    public final void requestLocationUpdates(com.google.android.gms.location.e0_2 request, PendingIntent pendingIntent, n6.e_2 callback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeParcelable(data, pendingIntent);
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(70, data);
    }

    @Override
    public final l_2 getCurrentLocation(com.google.android.gms.location.f_2 request, LocationStatusCallback locationStatusCallback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeStrongInterface(data, locationStatusCallback);
        data = transactAndReadReply(87, data);
        l_2 token = l_2.a_2.e(data.readStrongBinder());
        data.recycle();
        return token;
    }

    @Override
    public final void reportLocation(Location location) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, location);
        transactNoResult(13, data);
    }

    @Override
    public final void requestFusedLocationUpdates(LocationUpdateRequest updateRequest, n6.e_2 callback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, updateRequest);
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(89, data);
    }

    @Override
    public final void setLocationUpdatesWithIntent(PendingIntent pendingIntent, com.google.android.gms.location.t_2 request, n6.e_2 callback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, pendingIntent);
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(79, data);
    }

    @Override
    public final void updateLocationSettings(LocationRequestUpdateData updateData) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, updateData);
        transactNoResult(59, data);
    }

    @Override
    public final void requestGeofences(com.google.android.gms.location.n_2 request, SettingsCallbacks settingsCallbacks, String tag) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeStrongInterface(data, settingsCallbacks);
        // The tag argument is not sent; a null string is written in its place.
        data.writeString(null);
        transactNoResult(63, data);
    }

    @Override
    public final void addGeofences(com.google.android.gms.location.d_2 request, PendingIntent pendingIntent, n6.e_2 callback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeParcelable(data, pendingIntent);
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(72, data);
    }

    @Override
    public final void flushLocationUpdates(PendingIntent pendingIntent) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, pendingIntent);
        transactNoResult(6, data);
    }

    @Override
    public final void updateLocationRequest(LocationUpdateRequest updateRequest, LocationRequest request, n6.e_2 callback) {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, updateRequest);
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(88, data);
    }
}
