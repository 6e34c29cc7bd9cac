/*
 * Turns availability changes (I), location results (s0) and flush events (zzf) into notifier
 * objects and passes each to c() on the listener holder kept by the LocationCallbackHolder.
 * registerListener stores that listener holder, and removeListeners calls a() on it.
 */
package app.location;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.s0_2;

/**
 * Forwards location results, availability changes and flush events to the listener
 * held by a {@link LocationCallbackHolder}.
 */
final class LocationCallbackTransport extends s0_2 {
    private final LocationCallbackHolder holder;

    LocationCallbackTransport(LocationCallbackHolder holder) {
        this.holder = holder;
    }

    /**
     * Static accessor that lets ClientFlushNotifier reach the private holder when a flush is
     * delivered.
     */
    static LocationCallbackHolder getHolder(LocationCallbackTransport oppositeEnd) {
        return oppositeEnd.holder;
    }

    @Override
    public final void I(LocationAvailability availability) {
        holder.getListenerHolder().c(new LocationAvailabilityNotifier(this, availability));
    }

    /**
     * Returns this so a new transport can be created and registered in one expression.
     */
    final LocationCallbackTransport registerListener(d_2 locationCallback) {
        holder.register(locationCallback);
        return this;
    }

    /**
     * Clears the listener of the current holder.
     */
    final void removeListeners() {
        holder.getListenerHolder().a();
    }

    @Override
    public final void s0(LocationResult result) {
        holder.getListenerHolder().c(new LocationResultNotifier(this, result));
    }

    @Override
    public final void zzf() {
        holder.getListenerHolder().c(new ClientFlushNotifier(this));
    }
}
