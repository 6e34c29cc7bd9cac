/*
 * Carries one LocationResult to a listener. a casts the delivered object to k_2 and calls its
 * onLocationResult with the stored result; b does nothing, and the transport argument is not kept.
 */
package app.location;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.location.LocationResult;

final class LocationResultNotifier implements d_2.b_2 {
    final LocationResult locationResult;

    LocationResultNotifier(LocationCallbackTransport holder, LocationResult locationResult) {
        this.locationResult = locationResult;
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a(Object object) {
        ((com.google.android.gms.location.k_2) object).onLocationResult(locationResult);
    }
}
