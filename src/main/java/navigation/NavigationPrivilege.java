/*
 * Pairs a PrivilegeMatch, which holds a URL pattern, with a PrivilegeDetail such as a
 * PreferenceDetail or a RedirectDetail. Equality, hashing and toString use both fields.
 */
package navigation;

import q0.d_2;

public final class NavigationPrivilege {
    public final PrivilegeMatch match;
    public final PrivilegeDetail detail;

    public NavigationPrivilege(PrivilegeMatch match, PrivilegeDetail detail) {
        this.match = match;
        this.detail = detail;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationPrivilege)) {
            return false;
        }
        NavigationPrivilege navigationPrivilege = (NavigationPrivilege) other;
        return d_2.a(this.match, navigationPrivilege.match) && d_2.a(this.detail, navigationPrivilege.detail);
    }

    /**
     * Both fields must be non-null to hash; a match hash m and a detail hash d give d + 31 × m.
     */
    public int hashCode() {
        return this.detail.hashCode() + (this.match.hashCode() * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NavigationPrivilege(match=");
        sb.append(this.match);
        sb.append(", detail=");
        sb.append(this.detail);
        sb.append(')');
        return sb.toString();
    }
}
