/*
 * Abstract base with no members, extended by EqualityUtil.
 */
package app.location;

abstract class LocationBase {
}
