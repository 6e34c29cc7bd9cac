/*
 * Reads a LocationRequestUpdateData back from a SafeParcel-encoded Parcel. The object header gives
 * the end position. The loop then reads one field header at a time and dispatches on its id, which
 * must match the ids LocationRequestUpdateData.writeToParcel uses. The collected values go to the
 * constructor, which turns the raw binders into callback objects.
 */
package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class LocationRequestUpdateDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder locationCallbackBinder = null;
        LocationRequestParcel locationRequestParcel = null;
        IBinder settingsCallbackBinder = null;
        // Version starts at 1, so a parcel without field 1 still gives a version of 1; every other
        // field defaults to null.
        int version = 1;
        String tag = null;
        IBinder statusCallbackBinder = null;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    locationRequestParcel = (LocationRequestParcel) SafeParcelReader.createParcelable(parcel, header, LocationRequestParcel.CREATOR);
                    break;
                case 3:
                    locationCallbackBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    pendingIntent = (PendingIntent) SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 5:
                    settingsCallbackBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    statusCallbackBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 8:
                    tag = SafeParcelReader.createString(parcel, header);
                    break;
                // Unknown ids, including 7, are skipped, so parcels that carry other fields still
                // decode.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order differs from the field ids: the settings binder (id 5) comes before the
        // PendingIntent (id 4), as the constructor expects.
        return new LocationRequestUpdateData(version, locationRequestParcel, locationCallbackBinder, settingsCallbackBinder, pendingIntent, statusCallbackBinder, tag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationRequestUpdateData[size];
    }
}
