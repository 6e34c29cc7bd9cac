/*
 * Forwards task cancellation to a remote operation: when the task is cancelled, the held cancel
 * token is told to cancel.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.internal.ICancelToken;

import tasks.OnCanceledListener;

public final class CancelListener implements OnCanceledListener {
    public final ICancelToken cancelToken;

    public CancelListener(ICancelToken cancelToken) {
        this.cancelToken = cancelToken;
    }


    @Override
    public final void onCanceled() {
        ICancelToken cancelToken = this.cancelToken;
        int version = LocationClient.VERSION;
        try {
            // A RemoteException here is caught and dropped, so onCanceled never throws.
            cancelToken.cancel();
        } catch (RemoteException e) {

        }
    }
}
