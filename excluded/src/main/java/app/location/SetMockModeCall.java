/*
 * Remote call that carries one boolean, fixed at construction, and passes it with the ResultSource
 * to setMockMode on the FusedLocationClientImpl given as first argument.
 */
package app.location;

import app.api.RemoteCall;
import app.tasks.ResultSource;

public final class SetMockModeCall implements RemoteCall {
    public final boolean enable;

    public SetMockModeCall(boolean enable) {
        this.enable = enable;
    }

    @Override
    public final void accept(Object obj1, Object obj2) {
        boolean enable = this.enable;
        FusedLocationClientImpl client = (FusedLocationClientImpl) obj1;
        ResultSource domainCompletionCallback = (ResultSource) obj2;
        com.google.android.gms.common.api.a_2 apiKey = FusedLocationApis.API;
        client.setMockMode(enable, domainCompletionCallback);
    }
}
