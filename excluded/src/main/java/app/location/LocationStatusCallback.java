/*
 * Binder interface with one callback that receives a Status and a Location together.
 */
package app.location;

import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface LocationStatusCallback extends IInterface {
   void onLocationStatus(Status status, Location location);
}
