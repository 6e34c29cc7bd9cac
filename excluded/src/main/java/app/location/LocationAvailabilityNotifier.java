/*
 * Carries one LocationAvailability value to a listener. a casts the delivered object to k_2 and
 * calls its onLocationAvailability with the stored value, while b does nothing; the transport
 * argument is not kept.
 */
package app.location;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.location.LocationAvailability;

final class LocationAvailabilityNotifier implements d_2.b_2 {
    final LocationAvailability locationAvailability;

    LocationAvailabilityNotifier(LocationCallbackTransport holder, LocationAvailability locationAvailability) {
        this.locationAvailability = locationAvailability;
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a(Object object) {
        ((com.google.android.gms.location.k_2) object).onLocationAvailability(locationAvailability);
    }
}
