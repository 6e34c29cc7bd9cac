/*
 * Null-safe equality: identical references, two nulls included, are equal, and a null first
 * argument otherwise gives false.
 */
package app.location;

public abstract class EqualityUtil extends LocationBase {
    public static boolean equal(Object first, Object second) {
        if (first == second) {
            return true;
        } else {
            return first != null && first.equals(second);
        }
    }
    
}
