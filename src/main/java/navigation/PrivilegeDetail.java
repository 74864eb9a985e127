/*
 * Base for the detail half of a NavigationPrivilege, with two variants here: PreferenceDetail
 * carries a target InstructionHeader and RedirectDetail carries a PrivilegeRedirect. The base
 * constructor ignores its MiscUtilsKt argument and each variant passes null. Each variant compares
 * only against its own class, so a PreferenceDetail never equals a RedirectDetail.
 */
package navigation;

import app.bridge.MiscUtilsKt;

import q0.d_2;

public abstract class PrivilegeDetail {

    public PrivilegeDetail(MiscUtilsKt miscUtilsKt) {
    }

    public static final class PreferenceDetail extends PrivilegeDetail {
        public final InstructionHeader targetParameter;

        public PreferenceDetail(InstructionHeader targetParameter) {
            super(null);
            this.targetParameter = targetParameter;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PreferenceDetail)) {
                return false;
            }
            PreferenceDetail preferenceDetail = (PreferenceDetail) other;
            return d_2.a(this.targetParameter, preferenceDetail.targetParameter);
        }

        /**
         * Hashes the wrapped header alone, so targetParameter must be non-null to hash.
         */
        public int hashCode() {
            return this.targetParameter.hashCode();
        }

        /**
         * Labels the output Preference(...) rather than by the class name.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Preference(targetParameter=");
            sb.append(this.targetParameter);
            sb.append(')');
            return sb.toString();
        }
    }

    public static final class RedirectDetail extends PrivilegeDetail {
        public final PrivilegeRedirect redirect;

        public RedirectDetail(PrivilegeRedirect redirect) {
            super(null);
            this.redirect = redirect;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof RedirectDetail)) {
                return false;
            }
            RedirectDetail redirectDetail = (RedirectDetail) other;
            return d_2.a(this.redirect, redirectDetail.redirect);
        }

        /**
         * As in PreferenceDetail, the wrapped redirect alone decides equality and hash and must be
         * non-null to hash.
         */
        public int hashCode() {
            return this.redirect.hashCode();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Redirect(redirect=");
            sb.append(this.redirect);
            sb.append(')');
            return sb.toString();
        }
    }
}
