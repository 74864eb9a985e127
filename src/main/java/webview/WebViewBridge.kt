/*
 * Relays event URLs from page script to the container's EleWebView.
 */
package webview

import android.webkit.JavascriptInterface
import jp.alverex.android.espwebui.EleWebViewContainer

/** What a page calls as window.EspBridgeNative.postEvent(url) to send an event URL to the app. */
class WebViewBridge(private val container: EleWebViewContainer) {
	@JavascriptInterface
	fun postEvent(url: String) {
		// JavaScript interface calls arrive on a background thread, so the URL is handled on the
		// view's UI thread.
		container.post { container.webView.handleEventUrl(url) }
	}
}
