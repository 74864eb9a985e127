/*
 * Wraps one path pattern string, the content of a RedirectDetail, with equality and hash taken
 * from the pattern alone.
 */
package navigation;

import q0.d_2;

public final class PrivilegeRedirect {
    public final String pathPattern;

    public PrivilegeRedirect(String pathPattern) {
        this.pathPattern = pathPattern;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrivilegeRedirect)) {
            return false;
        }
        return d_2.a(this.pathPattern, ((PrivilegeRedirect) other).pathPattern);
    }

    /**
     * The constructor does no null check and hashCode dereferences pathPattern, so hashing needs a
     * non-null pattern.
     */
    public int hashCode() {
        return this.pathPattern.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NavigationPrivilegeRedirect(pathPattern=");
        sb.append(this.pathPattern);
        sb.append(')');
        return sb.toString();
    }
}
