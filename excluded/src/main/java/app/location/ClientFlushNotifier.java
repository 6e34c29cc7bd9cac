/*
 * Delivers a flush event. a casts the delivered listener to k_2, then calls flush() on the owning
 * transport's LocationCallbackHolder, reached through LocationCallbackTransport.getHolder; b does
 * nothing.
 */
package app.location;

import com.google.android.gms.common.api.internal.d_2;

final class ClientFlushNotifier implements d_2.b_2 {
    final LocationCallbackTransport owner;

    ClientFlushNotifier(LocationCallbackTransport holder) {
        this.owner = holder;
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a(Object object) {
        com.google.android.gms.location.k_2 callback = (com.google.android.gms.location.k_2) object;
        LocationCallbackTransport.getHolder(owner).flush();
    }
}
