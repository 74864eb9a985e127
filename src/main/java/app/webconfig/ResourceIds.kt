/*
 * Builds the user agent from the JVM default locale each time it is read.
 */
package app.webconfig

import java.util.Locale

object ResourceIds {
	/** The user agent that tells the page the app's language. */
	@JvmStatic
	val userAgentString: String
		get() = "Mozilla/5.0 (Linux; Android) EspWebApp/1.0 (lang=${Locale.getDefault().toLanguageTag()})"
}
