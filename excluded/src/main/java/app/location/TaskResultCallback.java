/*
 * Takes a result object, casts it to Status, and passes it with null and the stored q7.k_2 source
 * to n6.p_2.a. The constructor hands the source to s_2.l before storing it.
 */
package app.location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.s_2;

final class TaskResultCallback implements n6.c_2 {
    private final q7.k_2 completionSource;

    public TaskResultCallback(q7.k_2 source) {
        s_2.l(source);
        this.completionSource = source;
    }

    @Override
    public final void a(Object object) {
        n6.p_2.a((Status) object, null, completionSource);
    }
}
