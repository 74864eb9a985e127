/*
 * Applies a given theme colour to a page's views, or the current one when the colour is null.
 */
package app.theme

import androidx.appcompat.widget.Toolbar
import app.overlay.AppWebViewFragmentBase
import config.ColorScheme

/** Recolours a page: its background, its refresh indicator and its toolbar. */
class ThemeRefreshRunnable(private val fragment: AppWebViewFragmentBase, private val color: ThemeColor?) : Runnable {
	override fun run() {
		val colors = color ?: ThemeColors.current
		// toInt keeps the low 32 bits, which hold the ARGB value; a page without a view is
		// skipped.
		fragment.view?.setBackgroundColor(colors.background.toInt())
		fragment.getWebContainer()?.setRefreshColors(ColorScheme(colors.primary.toInt()))
		(fragment.getTopBarChild() as? Toolbar)?.setBackgroundColor(colors.primary.toInt())
	}
}
