/*
 * Client-side binder proxy for the fused location provider callback. It passes the binder and the
 * callback interface descriptor to ApiManager.
 */
package app.location;

import android.os.IBinder;

public final class FusedLocationCallbackProxy extends ApiManager implements FusedLocationCallback {
    FusedLocationCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }
}
