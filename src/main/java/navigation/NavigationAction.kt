/*
 * Icon holds an optional resource id; Default holds nothing.
 */
package navigation

/** The toolbar's navigation button: an up icon (the theme's when iconRes is null) or none. */
sealed class NavigationAction {
	data class Icon(@JvmField val iconRes: Int?) : NavigationAction()
	object Default : NavigationAction()
}
