/*
 * Turns a JSON configuration object into an AppConfig made of default settings, categories and
 * navigation rules. Each rule builds a PageConfig from its own keys. Each of the rule's privileges
 * then builds a PageConfig with the rule's header as base, so a key the privilege omits takes the
 * rule's value. The smaller helpers read sizes, colors, transitions, localized titles and
 * decorations. On unknown or empty input they fall back to null, a given default or the base
 * instead of throwing.
 */
package app.uiconfig

import android.annotation.SuppressLint
import android.util.Size
import app.language.Language
import navigation.AppConfig
import navigation.BarPosition
import navigation.BundleOptions
import navigation.ContainerStyle
import navigation.DefaultSettings
import navigation.Decoration
import navigation.InstructionHeader
import navigation.MergeStrategy
import navigation.NavigationPrivilege
import navigation.OverlayTransitionConfig
import navigation.PageConfig
import navigation.PageInstruction
import navigation.PrivilegeDetail
import navigation.PrivilegeMatch
import navigation.PrivilegeRedirect
import navigation.RawNavigationRule
import navigation.ScrollSettings
import navigation.StatusBarStyle
import navigation.TransitionDirection
import navigation.VisibilityMode
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object UiConfigParser : JsonParser<AppConfig>
{
	/**
	 * Missing "categories" gives an empty list. Otherwise the array goes to a CategoryParser that
	 * is given this parser.
	 */
	override fun parse(obj: JSONObject): AppConfig
	{
		// JSON に Default Settings が無い場合は、初期値の DefaultSettings インスタンスになる
		val defaultSettings = obj.optJSONObject("default-settings")?.let {
			DefaultSettings(
				it.optString("home-url", ""),
				it.optString("login-url", ""),
				it.optString("share-from", "")
			)
		} ?: DefaultSettings()
		return AppConfig(
			obj.optJSONArray("categories")?.toList(CategoryParser(this)) ?: emptyList(),
			parseRules(obj),
			defaultSettings
		)
	}

	// 省略されている設定項目を、 base から受け継いでインスタンスを生成する。
	@Suppress("FunctionName")
	fun NavigationPrivilege(obj: JSONObject, base: InstructionHeader?): NavigationPrivilege?
	{
		// A privilege without a "match" object yields null, and parseRules then leaves it out of
		// the rule.
		val match = obj.optJSONObject("match") ?: return null
		val privilegeMatch = PrivilegeMatch(match.optString("url", ""))
		// "redirect" is checked first, so when both keys are present "preferred" is ignored. A
		// "redirect" key whose value is not an object gives null, which drops the whole privilege
		// even if "preferred" is valid.
		val detail = (if (obj.has("redirect")) // リダイレクトモード
			obj.optJSONObject("redirect")?.let {
				PrivilegeDetail.RedirectDetail(PrivilegeRedirect(it.optString("path", "")))
			}
		else // プリファレンスモード
			if (obj.has("preferred"))
				obj.optJSONObject("preferred")?.let {
					// Building the page with the rule's header as base lets the preferred page
					// keep every setting it does not restate.
					PrivilegeDetail.PreferenceDetail(PageConfig(it, base).toInstructionHeader())
				}
			else
				null)
				?: return null
		return NavigationPrivilege(
			privilegeMatch,
			detail
		)
	}

	fun parseRules(obj: JSONObject): List<RawNavigationRule>
	{
		fun parseRawRule(obj: JSONObject): RawNavigationRule?
		{
			try {
				val path = obj.optString("path")

				// optString without a default returns an empty string for a missing key, so a rule
				// with no "path" is skipped.
				if (path.isEmpty())
					return null // パスが無ければ終わり

				val pageConfig = PageConfig(obj, null)

				val privileges =
					obj.optJSONArray("privileges")?.let { array ->
						val baseHeader = pageConfig.toInstructionHeader()
						val list = ArrayList<NavigationPrivilege>()
						for (i in 0 until array.length()) {
							val privilege = array.optJSONObject(i)?.let { NavigationPrivilege(it, baseHeader) }
							if (privilege != null)
								list.add(privilege)
						}
						list
					} ?: emptyList()

				val strategy =
					obj.optString("merge-strategy", "")
						.takeIf { it.isNotEmpty() }
						?.let {
							// Both "replace" and "override" map to REPLACE, so "Override"
							// lowercases to "override" and gives REPLACE. A missing, empty or
							// unrecognised value gives APP_PREFERRED.
							when (it.lowercase(Locale.getDefault())) {
								"replace" -> MergeStrategy.REPLACE
								"override" -> MergeStrategy.REPLACE
								else -> null
							}
						} ?: MergeStrategy.APP_PREFERRED

				return RawNavigationRule(path, privileges, pageConfig, strategy)

			} catch (ignored: JSONException) { }

			return null
		}

		obj.optJSONArray("rules")?.let { array ->
			return array.toList(::parseRawRule)
		}
		return emptyList()
	}

	// 省略されている設定項目を、 base から受け継いでインスタンスを生成する。
	fun PageConfig(obj: JSONObject, base: InstructionHeader?): PageConfig =
		PageConfig(
			title = if (obj.has("title")) obj.getString("title") else base?.title,
			titleI18n = obj.optJSONObject("title-i18n")?.parseTitleI18n(base?.titleI18n ?: emptyMap()) ?: base?.titleI18n,
			disposable = if (obj.has("disposable")) obj.optBoolean("disposable", true) else base?.disposable,
			loginRequired = if (obj.has("login-required")) obj.optBoolean("login-required", false) else base?.loginRequired,
			transition = if (obj.has("transition-style"))
				obj.optJSONObject("transition-style")?.parseTransition(base?.transition)
			else
				base?.transition,
			statusBarStyle =
				if (obj.has("status-bar-style"))
					when (obj.optString("status-bar-style", "").lowercase(Locale.ROOT)) {
						"light" -> StatusBarStyle.LIGHT_CONTENT
						else -> StatusBarStyle.DEFAULT
					}
				else
					base?.statusBarStyle,
			refresh = if (obj.has("refresh")) obj.optBoolean("refresh", true) else base?.refresh,
			scroll =
				if (obj.has("scrollable"))
					if (obj.optBoolean("scrollable", true))
						ScrollSettings.Scrollable(if (obj.has("show-vertical-scroll-indicator")) obj.optBoolean("show-vertical-scroll-indicator", true) else true, false)
					else
						ScrollSettings.NotScrollable
				else
					base?.scroll,
			barReaction =
				if (obj.has("bar-reaction"))
					obj.optJSONObject("bar-reaction")?.let {
						// Explicit values are stored first, then base entries fill only the
						// positions left unset. For example, base {TOP_BAR: ALWAYS_SHOW,
						// BOTTOM_BAR: ALWAYS_HIDE} with {"tab-bar": "hide-on-swipe"} gives
						// BOTTOM_BAR HIDE_ON_SWIPE and keeps TOP_BAR ALWAYS_SHOW.
						val baseReaction = base?.barReaction ?: emptyMap()
						// An unrecognised or missing value becomes null, so that bar keeps the
						// base setting.
						val navBar = when (it.optString("nav-bar", "").lowercase(Locale.getDefault())) {
							"hide-on-swipe" -> VisibilityMode.HIDE_ON_SWIPE
							"always-show" -> VisibilityMode.ALWAYS_SHOW
							"always-hide" -> VisibilityMode.ALWAYS_HIDE
							else -> null
						}
						val tabBar = when (it.optString("tab-bar", "").lowercase(Locale.getDefault())) {
							"hide-on-swipe" -> VisibilityMode.HIDE_ON_SWIPE
							"always-show" -> VisibilityMode.ALWAYS_SHOW
							"always-hide" -> VisibilityMode.ALWAYS_HIDE
							else -> null
						}
						val reaction = LinkedHashMap<BarPosition, VisibilityMode>()
						if (navBar != null)
							reaction[BarPosition.TOP_BAR] = navBar
						if (tabBar != null)
							reaction[BarPosition.BOTTOM_BAR] = tabBar
						for ((position, mode) in baseReaction)
							if (reaction[position] == null)
								reaction[position] = mode
						reaction
					}
				else
					base?.barReaction,
			tabs = obj.optJSONArray("tabs")?.let { array ->
				val tabs = ArrayList<PageInstruction>()
				// Tabs never inherit from base. Each tab needs a non-empty title and url, and
				// entries that are not objects or lack either key are skipped.
				for (i in 0 until array.length()) {
					val tab = array.optJSONObject(i)?.let {
						val title = it.optString("title")
						val url = it.optString("url")
						if (title.isEmpty() || url.isEmpty())
							null
						else
							PageInstruction(
								title,
								it.optJSONObject("title-i18n")
									?.parseTitleI18n(emptyMap()) ?: emptyMap(),
								url
							)
					}
					if (tab != null)
						tabs.add(tab)
				}
				tabs
			}
		)

	// Size のパース。パースに失敗した場合は null ではなく default が返る
	fun parseSize(str: String, default: Size): Size
	{
		// Pieces that are not numbers are dropped and decimals are truncated. "320.5,480" gives
		// Size(320, 480), and "a,320,480" also gives Size(320, 480). Any count other than two
		// returns default.
		val values = str
			.split(",")
			.mapNotNull { it.toFloatOrNull()?.toInt() }
		if (values.size == 2)
			return Size(values[0], values[1])
		return default
	}

	/**
	 * A missing or empty "type" returns base at once, and an unrecognised type also returns base,
	 * so an inherited transition survives a bad value.
	 */
	@SuppressLint("DefaultLocale")
	fun JSONObject.parseTransition(base: BundleOptions?): BundleOptions? =
		when (optString("type", "").also{ if (it.isEmpty()) return base }.lowercase(Locale.ROOT)) {
			"cross", "cross-dissolve", "crossdissolve" -> BundleOptions.CrossDissolve
			"push" -> BundleOptions.Push
			"modal" -> BundleOptions.Modal(optBoolean("closeable", true))
			"popup" -> BundleOptions.Overlay(
				OverlayTransitionConfig(
					ContainerStyle.ContainerStyleTransition(
						optString("showing", "").let { if (it.isEmpty()) TransitionDirection.CENTER_EXPANDING else TransitionDirection.Companion.parse(it) },
						optString("dismissing", "").let { if (it.isEmpty()) TransitionDirection.CENTER_SHRINKING else TransitionDirection.Companion.parse(it) },
						optJSONObject("preferred-size")
							?.run {
								// An empty object gives null, which the elvis below turns into
								// Size(0, 0). One or two keys read "width" and "height", each
								// defaulting to 0. Three or more keys also give Size(0, 0).
								when {
									length() <= 0 -> null
									length() <= 2 -> Size(optInt("width", 0), optInt("height", 0))
									else -> Size(0, 0)
								}
							}
							?: Size(0, 0)
					),
					optBoolean("dismissible", true)
				)
			)
			"bottom", "bottomsheet", "sheet" -> BundleOptions.Overlay(
				OverlayTransitionConfig(
					ContainerStyle.ContainerStyleNone.instance,
					optBoolean("dismissible", true)
				)
			)
			else -> base
		}

	// 6 桁以下なら不透明のアルファ値を付与する
	fun Color(str: String) =
		try {
			// An empty string gives null. Up to six hex digits get an opaque alpha, so "ff0000"
			// becomes 0xffff0000. Longer strings are parsed as a long and cut to an int, so
			// "80ff0000" keeps alpha 0x80. Any non-hex character, such as a leading "#", makes the
			// parse throw and return null.
			if (str.isEmpty())
				null
			else if (str.length <= 6)
				str.toInt(16) or 0xff000000.toInt()
			else
				str.toLong(16).toInt()
		} catch (ignored: Exception) {
			null
		}

	// JSONObject のうち、 Language 識別子をキーとした文字列のマップとする
	@SuppressLint("DefaultLocale")
	fun JSONObject.parseTitleI18n(base: Map<Language, String>): Map<Language, String> =
		Language.values()
			.mapNotNull { language ->
				optString(language.name.lowercase(Locale.getDefault()))
					.ifEmpty { optString(language.name.uppercase(Locale.ROOT)) }
					.ifEmpty { optString(language.name) }
					.takeIf { title -> title.isNotEmpty() }
					?.let { title -> language to title }
			}
			.toMap(LinkedHashMap())
			.also {
				// For each language, the key is tried in lowercase, then uppercase, then as
				// declared. Base titles fill only the languages the object does not supply, so
				// parsed titles come first in the map.
				for ((language, title) in base)
					if (it[language] == null)
						it[language] = title
			}

	@SuppressLint("DefaultLocale")
	fun JSONObject.parseDecoration(): Decoration?
	{
		// Lowercased names are matched, with or without a hyphen for the corner positions.
		// Anything else, including a missing key, falls through to null.
		when (optString("decoration", "").lowercase(Locale.getDefault())) {
			"center" -> return Decoration.CENTER
			"topright", "top-right" -> return Decoration.TOP_RIGHT
			"topleft", "top-left" -> return Decoration.TOP_LEFT
			"bottomright", "bottom-right" -> return Decoration.BOTTOM_RIGHT
			"bottomleft", "bottom-left" -> return Decoration.BOTTOM_LEFT
		}
		return null
	}
}
