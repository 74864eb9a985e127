/*
 * Immutable holders of the parsed UI config. Categories nest configs of the same shape, and any
 * default setting left out is an empty string.
 */
package navigation

/** The UI config: its categories (each a config of its own), its rules and its default settings. */
data class AppConfig(
	val categories: List<AppConfig>,
	val rules: List<RawNavigationRule>,
	val defaultSettings: DefaultSettings
)

data class DefaultSettings(
	val homeUrl: String = "",
	val loginUrl: String = "",
	val shareFrom: String = ""
)
