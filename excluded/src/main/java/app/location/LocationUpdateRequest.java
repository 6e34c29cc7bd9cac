/*
 * Immutable parcelable that describes a location update registration: an int priority, two
 * binders, a PendingIntent, a tag and a package name. Three factories fill it in. The intent form
 * sets priority 3 and only the PendingIntent. The callback form sets priority 2 and the listener
 * form priority 1. Both of those store the caller's interface as the callback binder and the
 * location callback or listener as the listener binder. writeToParcel emits the six fields under
 * ids 1 to 6, which LocationUpdateRequestCreator reads back by the same ids.
 */
package app.location;

import android.app.PendingIntent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class LocationUpdateRequest extends o6.a_2 {
    public static final Parcelable.Creator<LocationUpdateRequest> CREATOR = new LocationUpdateRequestCreator();

    private final int priority;
    private final IBinder callback;
    private final IBinder listener;
    private final PendingIntent pendingIntent;
    private final String tag;
    private final String packageName;

    LocationUpdateRequest(int priority, IBinder callbackBinder, IBinder listenerBinder, PendingIntent pendingIntent, String tag, String packageName) {
        this.priority = priority;
        this.callback = callbackBinder;
        this.listener = listenerBinder;
        this.pendingIntent = pendingIntent;
        // The tag is not kept on API level 30 and above.
        this.tag = Build.VERSION.SDK_INT >= 30 ? null : tag;
        this.packageName = packageName;
    }

    public static LocationUpdateRequest createForIntent(PendingIntent locationPendingIntent,
                                                        String tag, String packageName) {
        return new LocationUpdateRequest(3, null, null, locationPendingIntent,
                null, null);
    }

    public static LocationUpdateRequest createForLocationCallback(IInterface callback, com.google.android.gms.location.t0_2 locationCallback, String tag, String packageName) {
        LocationUpdateRequest locationUpdateRequest;
        // Both interfaces are cast directly to IBinder, so a non-null argument that is not itself
        // a binder throws ClassCastException. A null callback stays null.
        locationUpdateRequest = new LocationUpdateRequest(2, callback == null ? null : (IBinder) callback, (IBinder) locationCallback, null, null, packageName);
        return locationUpdateRequest;
    }

    public static LocationUpdateRequest createForLocationListener(IInterface callback, com.google.android.gms.location.w0_2 locationListener, String tag, String packageName) {
        LocationUpdateRequest locationUpdateRequest;
        locationUpdateRequest = new LocationUpdateRequest(1, callback == null ? null : (IBinder) callback, (IBinder) locationListener, null, null, packageName);
        return locationUpdateRequest;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // These field ids must match the cases in LocationUpdateRequestCreator. Changing one side
        // without the other makes a field be skipped or read into the wrong slot.
        int start = o6.c_2.a(parcel);
        o6.c_2.l(parcel, 1, this.priority);
        o6.c_2.k(parcel, 2, callback, false);
        o6.c_2.k(parcel, 3, listener, false);
        o6.c_2.p(parcel, 4, pendingIntent, i, false);
        o6.c_2.q(parcel, 5, tag, false);
        o6.c_2.q(parcel, 6, packageName, false);
        o6.c_2.b(parcel, start);
    }
}
