/*
 * Final class with no members that implements the imported location interface.
 */
package app.location;

public final class LocationApi implements com.google.android.gms.location.h_2 {
}
