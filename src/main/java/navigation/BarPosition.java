/*
 * Two bar positions, top and bottom, with no data or behavior attached.
 */
package navigation;

public enum BarPosition {
    TOP_BAR,
    BOTTOM_BAR;
}
