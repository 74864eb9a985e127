/*
 * Plain data for the toolbar items a page asks for: each ActionItem maps a kind of tap to the
 * RoutableEvent it fires, along with how the item shows and its free-form properties.
 */
package app.action

/** How an accessory item shows in the toolbar. AppFragmentBase builds it by ordinal. */
enum class ActionIconType {
	IMAGE,
	FONTICON,
	TEXT,
	FONTICON_TEXT,
	IMAGE_TEXT
}

enum class TapType {
	TAP,
	LONG_PRESS
}

/** What a tap does: route the url (if any) and fire the page event (if named). */
class RoutableEvent(
	@JvmField val url: String,
	@JvmField val eventName: String,
	@JvmField val eventParams: Map<String, Any?>
)

/** A toolbar item that a page asked for. */
class ActionItem(
	@JvmField val id: String,
	@JvmField val title: String,
	@JvmField val iconType: ActionIconType,
	@JvmField val actions: Map<TapType, RoutableEvent>,
	@JvmField val properties: Map<String, Any?>
)

/**
 * A place to open something: a browser or the settings.
 */
enum class OpenTarget {
	BROWSER,
	SETTINGS
}
