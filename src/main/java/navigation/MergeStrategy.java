/*
 * Merge choices; RawNavigationRule.build substitutes APP_PREFERRED when a rule sets none.
 */
package navigation;

public enum MergeStrategy {
    APP_PREFERRED,
    REPLACE;
}
