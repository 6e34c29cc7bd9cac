package app.location;

/**
 * Keeps the listener holder through which {@link LocationCallbackTransport} delivers its events.
 */
public interface LocationCallbackHolder {
    /**
     * Stores the listener holder that receives location events.
     */
    void register(com.google.android.gms.common.api.internal.d_2 holder);

    /**
     * Returns the stored listener holder.
     */
    com.google.android.gms.common.api.internal.d_2 getListenerHolder();

    /**
     * Called when a flush event has been delivered to the listener.
     */
    void flush();

}
