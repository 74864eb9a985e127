/*
 * Holds one navigation rule: a path, the privileges tied to it, the InstructionHeader to target
 * and the strategy for merging it. RawNavigationRule.build produces these and fills in a missing
 * merge strategy first. Equality covers all four fields and compares the enum by identity.
 */
package navigation;

import java.util.List;

import q0.d_2;

public final class NavigationRule {
    public final String path;
    public final List<NavigationPrivilege> privileges;
    public final InstructionHeader targetParameter;
    public final MergeStrategy mergeStrategy;

    /**
     * targetParameter is the one argument that goes through no d_2.e call.
     */
    public NavigationRule(String path, List<NavigationPrivilege> privileges, InstructionHeader targetParameter, MergeStrategy mergeStrategy) {
        d_2.e(path, "path");
        d_2.e(privileges, "privileges");
        d_2.e(mergeStrategy, "mergeStrategy");
        this.path = path;
        this.privileges = privileges;
        this.targetParameter = targetParameter;
        this.mergeStrategy = mergeStrategy;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationRule)) {
            return false;
        }
        NavigationRule navigationRule = (NavigationRule) other;
        return d_2.a(this.path, navigationRule.path) && d_2.a(this.privileges, navigationRule.privileges) && d_2.a(this.targetParameter, navigationRule.targetParameter) && this.mergeStrategy == navigationRule.mergeStrategy;
    }

    /**
     * Folds path, privileges, targetParameter and mergeStrategy in that order with factor 31;
     * unlike RawNavigationRule it dereferences every field, so none may be null when hashing.
     */
    public int hashCode() {
        return this.mergeStrategy.hashCode() + ((this.targetParameter.hashCode() + ((this.privileges.hashCode() + (this.path.hashCode() * 31)) * 31)) * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NavigationRule(path=");
        sb.append(this.path);
        sb.append(", privileges=");
        sb.append(this.privileges);
        sb.append(", targetParameter=");
        sb.append(this.targetParameter);
        sb.append(", mergeStrategy=");
        sb.append(this.mergeStrategy);
        sb.append(')');
        return sb.toString();
    }
}
