/*
 * Wraps a LocationRequest for parcelling. The constructor starts a LocationRequest.a_2 builder
 * from the given request, applies only the options the caller supplied, and stores the result of
 * a(). equals, hashCode and toString all delegate to the wrapped request. writeToParcel writes the
 * request as field 1 between the o6.c_2.a and o6.c_2.b calls.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class LocationRequestParcel extends o6.a_2 {
    public static final Parcelable.Creator<LocationRequestParcel> CREATOR = new LocationRequestInternalCreator();
    LocationRequest request;

    LocationRequestParcel(LocationRequest lr, List clients, boolean coarse, boolean throttled, String tag, boolean bypass, boolean ignoreSettings, String fallbackTag, long maxAge) {
        WorkSource workSource;
        LocationRequest.a_2 builder = new LocationRequest.a_2(lr);
        // A null list skips the j call entirely. An empty list calls j with null. A non-empty list
        // builds a WorkSource by passing each entry's a and b fields to s6.q_2.a.
        if (clients != null) {
            if (clients.isEmpty()) {
                workSource = null;
            } else {
                workSource = new WorkSource();
                for (com.google.android.gms.common.internal.d_2 workSourceEntry : (List<com.google.android.gms.common.internal.d_2>) clients) {
                    s6.q_2.a(workSource, workSourceEntry.a, workSourceEntry.b);
                }
            }
            builder.j(workSource);
        }
        if (coarse) {
            builder.c(1);
        }
        if (throttled) {
            builder.i(2);
        }
        // The second tag is only used when the first one is missing.
        if (tag != null) {
            builder.h(tag);
        } else if (fallbackTag != null) {
            builder.h(fallbackTag);
        }
        if (bypass) {
            builder.g(true);
        }
        if (ignoreSettings) {
            builder.f(true);
        }
        // Long.MAX_VALUE serves as the marker for no value, so d runs only for other values.
        if (maxAge != Long.MAX_VALUE) {
            builder.d(maxAge);
        }
        this.request = builder.a();
    }

    /**
     * It passes a null list, false flags, null tags and Long.MAX_VALUE, so none of the optional
     * builder calls run.
     */
    public static LocationRequestParcel createDefault(String tag, LocationRequest request) {
        return new LocationRequestParcel(request, null, false, false, null, false, false, null, Long.MAX_VALUE);
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof LocationRequestParcel) {
            // Two wrappers are equal when q_2.a reports their requests equal. Any other type,
            // including null, fails the instanceof check and yields false.
            return com.google.android.gms.common.internal.q_2.a(request, ((LocationRequestParcel) object).request);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return request.hashCode();
    }

    @Override
    public final String toString() {
        return request.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = o6.c_2.a(parcel);
        o6.c_2.p(parcel, 1, this.request, i, false);
        o6.c_2.b(parcel, start);
    }
}
