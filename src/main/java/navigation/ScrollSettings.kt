/*
 * Either scrollable, with a flag for each scroll bar, or not scrollable at all.
 */
package navigation

sealed class ScrollSettings {
	data class Scrollable(
		@JvmField val showsVerticalScrollBar: Boolean,
		@JvmField val showsHorizontalScrollBar: Boolean
	) : ScrollSettings()

	object NotScrollable : ScrollSettings()
}
