/*
 * Adapts a status callback to a q7.k_2 completion source. Each i0 call passes the received Status
 * and the stored source to n6.p_2.b.
 */
package app.location;

import com.google.android.gms.common.api.Status;

final class StatusCallbackAdapter extends n6.e_2.a_2 {
    final q7.k_2 completionSource;

    StatusCallbackAdapter(ClientHandle clientHandle, q7.k_2 source) {
        this.completionSource = source;
    }

    @Override
    public final void i0(Status status) {
        n6.p_2.b(status, completionSource);
    }
}
