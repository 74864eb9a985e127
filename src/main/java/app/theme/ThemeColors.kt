/*
 * The theme palette and the current one; the colours are Longs because ARGB literals with the top
 * bit set exceed Kotlin's Int range.
 */
package app.theme

/**
 * A theme's colours as ARGB values: the toolbar and status bar colour, the page background, the
 * colour of icons and text drawn on the toolbar, and the accent.
 */
data class ThemeColor(
	@JvmField val primary: Long,
	@JvmField val background: Long,
	@JvmField val foreground: Long,
	@JvmField val textColor: Long,
	@JvmField val accent: Long
)

object ThemeColors {
	@JvmField
	var current = ThemeColor(0xFF1976D2, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFF9800)
}
