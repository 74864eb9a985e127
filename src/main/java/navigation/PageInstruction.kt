package navigation

import app.language.Language

/** A tab page: its title, its translated titles and its url. */
data class PageInstruction(
	@JvmField val title: String,
	@JvmField val titleI18n: Map<Language, String>,
	@JvmField val url: String
)
