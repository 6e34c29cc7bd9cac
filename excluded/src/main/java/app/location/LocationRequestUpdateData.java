/*
 * Carries one location-update request across a binder call as a SafeParcel object. It holds a
 * request parcel, optional listener, settings and status callbacks, a PendingIntent and a tag. The
 * constructor turns incoming binders into interface objects. writeToParcel turns them back into
 * binders under fixed field ids, which LocationRequestUpdateDataCreator reads with the same
 * numbering.
 */
package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class LocationRequestUpdateData extends AbstractSafeParcelable {
    /**
     * Rebuilds instances from a parcel using the ids that writeToParcel writes.
     */
    public static final Parcelable.Creator<LocationRequestUpdateData> CREATOR = new LocationRequestUpdateDataCreator();
    private final int version;
    private final LocationRequestParcel locationRequests;
    private final com.google.android.gms.location.w0_2 locationCallbackBinder;
    private final PendingIntent pendingIntent;
    private final com.google.android.gms.location.t0_2 settingsCallbackBinder;
    private final FusedLocationCallback statusCallback;
    private final String tag;

    /**
     * Any binder argument may be null, and a null binder leaves its field null.
     */
    LocationRequestUpdateData(int version, LocationRequestParcel locationRequests, IBinder locationCallbackBinder, IBinder settingsCallbackBinder, PendingIntent pendingIntent, IBinder statusCallback, String tag) {
        FusedLocationCallback fusedLocationCallback;

        this.version = version;
        this.locationRequests = locationRequests;
        com.google.android.gms.location.w0_2 listener = locationCallbackBinder == null ? null : com.google.android.gms.location.v0_2.e(locationCallbackBinder);
        this.locationCallbackBinder = listener;
        this.pendingIntent = pendingIntent;
        com.google.android.gms.location.t0_2 settingsCallback = settingsCallbackBinder != null ? com.google.android.gms.location.s0_2.e(settingsCallbackBinder) : null;
        this.settingsCallbackBinder = settingsCallback;
        if (statusCallback == null) {
            fusedLocationCallback = null;
        } else {
            // Asks the binder for a same-process object under this descriptor. A
            // FusedLocationCallback found this way is used directly; otherwise calls go through a
            // FusedLocationCallbackProxy wrapped around the binder.
            IInterface localInterface = statusCallback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            if (localInterface instanceof FusedLocationCallback) {
                fusedLocationCallback = (FusedLocationCallback) localInterface;
            } else {
                fusedLocationCallback = new FusedLocationCallbackProxy(statusCallback);
            }
        }
        this.statusCallback = fusedLocationCallback;
        this.tag = tag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        IBinder statusBinder = null;
        // Writes a header whose length finishObjectHeader fills in later, so every field write
        // must fall between these two calls.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        SafeParcelWriter.writeParcelable(parcel, 2, locationRequests, flags, false);
        IInterface iLocationListener = locationCallbackBinder;
        // Each callback field is written as its binder, or as null when the field is empty.
        SafeParcelWriter.writeIBinder(parcel, 3, iLocationListener == null ? null : iLocationListener.asBinder(), false);
        SafeParcelWriter.writeParcelable(parcel, 4, pendingIntent, flags, false);
        IInterface iSettingsCallback = settingsCallbackBinder;
        SafeParcelWriter.writeIBinder(parcel, 5, iSettingsCallback == null ? null : iSettingsCallback.asBinder(), false);
        FusedLocationCallback fusedLocationCallback = statusCallback;
        if (fusedLocationCallback != null) {
            statusBinder = fusedLocationCallback.asBinder();
        }
        SafeParcelWriter.writeIBinder(parcel, 6, statusBinder, false);
        // Id 7 is not written; the tag goes under id 8, the id the creator reads it from.
        SafeParcelWriter.writeString(parcel, 8, tag, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
