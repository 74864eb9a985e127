/*
 * Listens to one EleWebView for its container. Loading callbacks become messages on the
 * container's handler, which handles them there.
 */
package webview

import jp.alverex.android.espwebui.EleWebView
import jp.alverex.android.espwebui.EleWebViewContainer

/**
 * Turns the web view's loading state into the container's messages, and lets an overscroll at the
 * top turn pull-to-refresh back on where the page allows it.
 */
class WebViewHelper(private val container: EleWebViewContainer) :
	EleWebView.LoadingStateListener, EleWebView.OnOverScrollListener {

	override fun onLoadingStarted(url: String) {
		container.messageHandler.sendEmptyMessage(EleWebViewContainer.MSG_START_LOADING)
	}

	override fun onLoadingFinished(url: String) {
		// The finished url travels as the message's obj; start and error messages carry nothing.
		container.messageHandler.obtainMessage(EleWebViewContainer.MSG_FINISH_LOADING, url).sendToTarget()
	}

	override fun onLoadingError(url: String) {
		container.messageHandler.sendEmptyMessage(EleWebViewContainer.MSG_LOADING_ERROR)
	}

	override fun onOverScrolled(scrollY: Int, clampedY: Boolean) {
		// Overscroll clamped at scrollY 0 means the page was pulled past its top. Refresh is only
		// switched on here, never off, and only when the container allows it.
		if (clampedY && scrollY == 0 && container.isRefreshable) container.refreshView.isEnabled = true
	}
}
