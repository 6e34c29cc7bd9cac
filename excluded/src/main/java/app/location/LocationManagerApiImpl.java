/*
 * Declares an empty final class that implements the r_2 location interface.
 */
package app.location;

public final class LocationManagerApiImpl implements com.google.android.gms.location.r_2 {
}
