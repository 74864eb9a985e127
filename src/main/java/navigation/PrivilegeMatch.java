/*
 * Wraps one URL pattern string as a value, with equality and hash taken from the pattern alone.
 */
package navigation;

import q0.d_2;

public final class PrivilegeMatch {
    public final String urlPattern;

    public PrivilegeMatch(String urlPattern) {
        this.urlPattern = urlPattern;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrivilegeMatch)) {
            return false;
        }
        return d_2.a(this.urlPattern, ((PrivilegeMatch) other).urlPattern);
    }

    /**
     * Dereferences urlPattern, so hashing needs a non-null pattern; toString labels the value
     * NavigationPrivilegeMatch.
     */
    public int hashCode() {
        return this.urlPattern.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NavigationPrivilegeMatch(urlPattern=");
        sb.append(this.urlPattern);
        sb.append(')');
        return sb.toString();
    }
}
