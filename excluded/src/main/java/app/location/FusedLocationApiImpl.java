/*
 * Declares an empty final class that implements the i_2 location interface.
 */
package app.location;

public final class FusedLocationApiImpl implements com.google.android.gms.location.i_2 {
}
