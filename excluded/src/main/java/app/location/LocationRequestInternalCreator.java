/*
 * Rebuilds a LocationRequestParcel from a SafeParcel-encoded Parcel. The object header gives the
 * end position. Each field header is then read in a loop and routed by its id into a local, so the
 * order of fields in the parcel does not matter.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;

import safeparcel.SafeParcelReader;

public final class LocationRequestInternalCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel) {
    boolean field8 = false;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    LocationRequest locationRequest = null;
    ArrayList list = null;
    String field10 = null;
    String field13 = null;
    boolean field9 = false;
    boolean field11 = false;
    boolean field12 = false;
    // Fields absent from the parcel keep these defaults: null for objects, false for flags and
    // Long.MAX_VALUE for field 14.
    long field14 = Long.MAX_VALUE;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        // Ids not listed below, such as 2 or 7, are skipped by their encoded length, so a parcel
        // with extra fields still reads.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          continue;
        case 1:
          locationRequest = (LocationRequest)SafeParcelReader.createParcelable(parcel, header, LocationRequest.CREATOR);
          continue;
        case 5:
          list = SafeParcelReader.createTypedList(parcel, header, com.google.android.gms.common.internal.d_2.CREATOR);
          continue;
        case 8:
          field8 = SafeParcelReader.readBoolean(parcel, header);
          continue;
        case 9:
          field9 = SafeParcelReader.readBoolean(parcel, header);
          continue;
        case 10:
          field10 = SafeParcelReader.createString(parcel, header);
          continue;
        case 11:
          field11 = SafeParcelReader.readBoolean(parcel, header);
          continue;
        case 12:
          field12 = SafeParcelReader.readBoolean(parcel, header);
          continue;
        case 13:
          field13 = SafeParcelReader.createString(parcel, header);
          continue;
        case 14:
          field14 = SafeParcelReader.readLong(parcel, header);
          continue;
        
      } 
    } 
    // Checks that reading stopped exactly at the end position taken from the header.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new LocationRequestParcel(locationRequest, list, field8, field9, field10, field11, field12, field13, field14);
  }

  @Override
  public final Object[] newArray(int size) {
    return new LocationRequestParcel[size];
  }
}
