/*
 * Example: combine(null, 5, 31) gives (5 + 0) * 31 = 155.
 */
package hashing;

public final class HashCodes {
    /**
     * One step of a field-by-field hash: adds the value's hash (0 for null) to the running hash,
     * then multiplies by the factor.
     */
    public static int combine(Object value, int hash, int factor) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }
}
