/*
 * Declares the binder interface of the remote location service that the executors in this package
 * reach through getService. Most operations are asynchronous and report back through an
 * IStatusCallback, LocationStatusCallback or SettingsCallbacks argument. getLastLocation and
 * getLocationAvailability return their answer directly. Several names are overloaded, so the
 * argument types pick the call.
 */
package app.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

import remote.IStatusCallback;

public interface ILocationService extends IInterface {
   void setMockMode(boolean enabled, IStatusCallback callback);

   void setFusedLocationCallback(FusedLocationCallback callback);

   LocationAvailability getLocationAvailability(String packageName);

   void removeLocationUpdates(PendingIntent pendingIntent, IStatusCallback callback);

   void setMockLocation(Location location, IStatusCallback callback);

   void requestLocationUpdates(com.google.android.gms.location.j_2 request, LocationStatusCallback callback);

   void setMockModeEnabled(boolean enabled);

   void requestActivityUpdates(PendingIntent pendingIntent, IStatusCallback callback);

   Location getLastLocation();

   void requestLocationUpdates(com.google.android.gms.location.e0_2 request, PendingIntent pendingIntent, IStatusCallback callback);

   /**
    * The returned token can be cancelled later, as CancelListener does with the token it holds.
    */
   ICancelToken getCurrentLocation(com.google.android.gms.location.f_2 request, LocationStatusCallback callback);

   void injectLocation(Location location);

   void setLocationUpdates(LocationUpdateRequest request, IStatusCallback callback);

   void removeGeofences(PendingIntent pendingIntent, com.google.android.gms.location.t_2 request, IStatusCallback callback);

   /**
    * Takes the whole request, binders and PendingIntent included, as one LocationRequestUpdateData
    * parcel.
    */
   void updateLocationRequests(LocationRequestUpdateData data);

   /**
    * SettingsRequestExecutor calls this with a null packageName and a callback object for the
    * result.
    */
   void checkLocationSettings(LocationSettingsRequest request, SettingsCallbacks callbacks, String packageName);

   void addGeofences(com.google.android.gms.location.d_2 request, PendingIntent pendingIntent, IStatusCallback callback);

   void removeLocationUpdates(PendingIntent pendingIntent);

   void requestLocationUpdates(LocationUpdateRequest request, LocationRequest locationRequest, IStatusCallback callback);
}
