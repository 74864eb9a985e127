/*
 * Keeps the last sign-in parameters a page reported, and finds the page history of the topmost
 * visible web page so callers can step through it.
 */
package app.auth

import android.webkit.WebView
import androidx.fragment.app.FragmentManager
import app.bridge.WebEventHandler
import app.overlay.AppWebViewFragmentBase
import events.AppEvent

/** The page's sign-in state, and the history of the page on top. */
object AuthHandler {
	/** The last "auth-changed" parameters a page sent. */
	@JvmField
	var credentials: Map<String, Any?> = emptyMap()

	fun onAuthChanged(handler: WebEventHandler, event: AppEvent) {
		// JSON parameters win over query parameters; an event without JSON stores its query map as
		// it is.
		credentials = event.json?.let { app.bridge.MiscUtilsKt.jsonToMap(it) } ?: event.params
	}

	/** Moves through a web view's page history; steps past either end do nothing. */
	class Switchable(val webView: WebView) {
		fun go(steps: Int) = webView.goBackOrForward(steps)
	}

	/** The history of the web page on top, if one shows. */
	fun findSwitchable(handler: WebEventHandler, fragmentManager: FragmentManager): Switchable? {
		// The last matching fragment in the manager's list counts as the top one; with none
		// visible the result is null.
		val top = fragmentManager.fragments.lastOrNull { it is AppWebViewFragmentBase && it.isVisible }
		return (top as? AppWebViewFragmentBase)?.getWebContainer()?.webView?.let { Switchable(it) }
	}
}
