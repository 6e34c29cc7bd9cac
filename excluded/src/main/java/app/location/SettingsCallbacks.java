/*
 * Binder interface with one callback that receives a single result object.
 */
package app.location;

import android.os.IInterface;

public interface SettingsCallbacks extends IInterface {
    void onSettingsResult(com.google.android.gms.location.p_2 result);
}
