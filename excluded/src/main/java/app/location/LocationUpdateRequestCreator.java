/*
 * Rebuilds a LocationUpdateRequest from a parcel. It loops over tagged fields until the end
 * position returned by o6.b_2.y, and the fields may arrive in any order. A field that is absent
 * keeps its default: null for the binders, intent and strings, and 0 for priority. Ids other than
 * 1 to 6 go to o6.b_2.x, and o6.b_2.j is called with the end position before the object is
 * constructed.
 */
package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class LocationUpdateRequestCreator implements Parcelable.Creator<LocationUpdateRequest> {
    @Override
    public final LocationUpdateRequest createFromParcel(Parcel parcel) {

        IBinder callbackBinder = null;
        IBinder listenerBinder = null;
        PendingIntent pendingIntent = null;
        String tag = null;
        String packageName = null;
        int priority = 0;
        int end = o6.b_2.y(parcel);
        while (parcel.dataPosition() < end) {
            int header = o6.b_2.r(parcel);
            // The field id comes from each header through o6.b_2.k, so when an id appears twice
            // the later value overwrites the earlier one.
            switch (o6.b_2.k(header)) {
                case 1:
                    priority = o6.b_2.t(parcel, header);
                    break;
                case 2:
                    callbackBinder = o6.b_2.s(parcel, header);
                    break;
                case 3:
                    listenerBinder = o6.b_2.s(parcel, header);
                    break;
                case 4:
                    pendingIntent = (PendingIntent) o6.b_2.d(parcel, header, PendingIntent.CREATOR);
                    break;
                case 5:
                    tag = o6.b_2.e(parcel, header);
                    break;
                case 6:
                    packageName = o6.b_2.e(parcel, header);
                    break;
                default:
                    o6.b_2.x(parcel, header);
                    break;
            }
        }
        o6.b_2.j(parcel, end);
        // The constructor drops the tag again on API level 30 and above, so a tag read here can
        // still end up null.
        return new LocationUpdateRequest(priority, callbackBinder, listenerBinder, pendingIntent, tag, packageName);
    }

    @Override
    public final LocationUpdateRequest[] newArray(int i) {
        return new LocationUpdateRequest[i];
    }
}
