/*
 * Supplies the client-building callback of a_3. It creates a FusedLocationClientImpl from the
 * context, looper, client settings, connection callbacks and failure listener it receives. It
 * returns that client to the caller.
 */
package app.location;

import android.content.Context;
import android.os.Looper;

final class FusedLocationClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 buildClient(
            Context context,
            Looper looper,
            com.google.android.gms.common.internal.e_2 settings,
            Object object,
            n6.d_2 connectionCallbacks,
            n6.i_2 failureListener) {
        com.google.android.gms.common.api.a_2.d_2.a_3 clientOptions = (com.google.android.gms.common.api.a_2.d_2.a_3) object;
        return new FusedLocationClientImpl(context, looper, settings, connectionCallbacks, failureListener);
    }
}
