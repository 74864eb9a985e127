/*
 * Holds header settings as parsed, each possibly absent, and turns them into a complete
 * InstructionHeader by filling the gaps.
 */
package navigation

import app.language.Language

/** A page header as the UI config gives it: every field may be absent. */
data class PageConfig(
	val title: String?,
	val titleI18n: Map<Language, String>?,
	val disposable: Boolean?,
	val loginRequired: Boolean?,
	val transition: BundleOptions?,
	val statusBarStyle: StatusBarStyle?,
	val refresh: Boolean?,
	val scroll: ScrollSettings?,
	val barReaction: Map<BarPosition, VisibilityMode>?,
	val tabs: List<PageInstruction>?
) {
	/** Absent fields take NavigationDefaults.DEFAULT's values. */
	fun toInstructionHeader(): InstructionHeader {
		// Each field is taken whole or not at all. A config with only title "Menu" keeps every
		// other default, and a given barReaction map replaces the default map instead of merging
		// with it.
		val d = NavigationDefaults.DEFAULT
		return InstructionHeader(
			title ?: d.title, titleI18n ?: d.titleI18n, disposable ?: d.disposable,
			loginRequired ?: d.loginRequired, transition ?: d.transition, statusBarStyle ?: d.statusBarStyle,
			refresh ?: d.refresh, scroll ?: d.scroll, barReaction ?: d.barReaction, tabs ?: d.tabs
		)
	}
}
