/*
 * Binder interface that receives a location result and a completion notice.
 */
package app.location;

import android.os.IInterface;

public interface FusedLocationCallback extends IInterface {
    void onLocationResult(LocationResult locationResult);

    void notifyComplete();
}
