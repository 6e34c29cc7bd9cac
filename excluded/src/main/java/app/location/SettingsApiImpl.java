/*
 * Final class with no members that implements the imported location interface.
 */
package app.location;

public final class SettingsApiImpl implements com.google.android.gms.location.a_2 {
}
