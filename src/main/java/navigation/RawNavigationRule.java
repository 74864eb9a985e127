/*
 * Holds the inputs of a NavigationRule: a path, its privileges, a PageConfig in place of a header,
 * and a merge strategy that may be null. build converts targetParam with toInstructionHeader and
 * replaces a null merge strategy with APP_PREFERRED; path and privileges pass through as the same
 * references. Equality and hashing cover all four fields.
 */
package navigation;

import java.util.List;

import q0.d_2;

public final class RawNavigationRule {
    public final String path;
    public final List<NavigationPrivilege> privileges;
    public final PageConfig targetParam;
    public final MergeStrategy mergeStrategy;

    public RawNavigationRule(String path, List<NavigationPrivilege> privileges, PageConfig targetParam, MergeStrategy mergeStrategy) {
        this.path = path;
        this.privileges = privileges;
        this.targetParam = targetParam;
        this.mergeStrategy = mergeStrategy;
    }

    /**
     * A null targetParam throws at toInstructionHeader; a rule with mergeStrategy null builds into
     * one with APP_PREFERRED, while REPLACE is kept.
     */
    public final NavigationRule build() {
        String str = this.path;
        List<NavigationPrivilege> list = this.privileges;
        InstructionHeader header = this.targetParam.toInstructionHeader();
        MergeStrategy mergeStrategy = this.mergeStrategy;
        if (mergeStrategy == null) {
            mergeStrategy = MergeStrategy.APP_PREFERRED;
        }
        return new NavigationRule(str, list, header, mergeStrategy);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RawNavigationRule)) {
            return false;
        }
        RawNavigationRule rawNavigationRule = (RawNavigationRule) other;
        return d_2.a(this.path, rawNavigationRule.path) && d_2.a(this.privileges, rawNavigationRule.privileges) && d_2.a(this.targetParam, rawNavigationRule.targetParam) && this.mergeStrategy == rawNavigationRule.mergeStrategy;
    }

    /**
     * Same factor-31 fold as NavigationRule, except a null mergeStrategy contributes 0 instead of
     * throwing.
     */
    public int hashCode() {
        int hashCode = (this.targetParam.hashCode() + ((this.privileges.hashCode() + (this.path.hashCode() * 31)) * 31)) * 31;
        MergeStrategy mergeStrategy = this.mergeStrategy;
        return hashCode + (mergeStrategy == null ? 0 : mergeStrategy.hashCode());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RawNavigationRule(path=");
        sb.append(this.path);
        sb.append(", privileges=");
        sb.append(this.privileges);
        sb.append(", targetParam=");
        sb.append(this.targetParam);
        sb.append(", mergeStrategy=");
        sb.append(this.mergeStrategy);
        sb.append(')');
        return sb.toString();
    }
}
