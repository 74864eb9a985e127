/*
 * The hook SetTitleAction uses for top bars that are not Toolbars.
 */
package app.titlebar

/** A page's own top bar that shows the page title. */
interface TitleBarBehavior {
	fun updateTitle(title: String)
}
