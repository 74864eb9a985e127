/*
 * Three visibility modes: always shown, always hidden, or hidden on swipe.
 */
package navigation;

public enum VisibilityMode {
    ALWAYS_SHOW,
    ALWAYS_HIDE,
    HIDE_ON_SWIPE;
}
