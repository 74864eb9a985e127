/*
 * The languages the app can switch to; their order is a contract.
 */
package app.language

/**
 * The app's languages. Their names, lowercased, key a title-i18n object; set-language maps the
 * ordinals to English, Chinese, Taiwanese Chinese and Japanese.
 */
enum class Language {
	EN,
	ZH,
	ZH_TW,
	JA
}
