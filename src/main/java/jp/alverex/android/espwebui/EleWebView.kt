/*
 * Wraps a WebView with JavaScript enabled as a two-way channel between a web page and the app.
 * Inbound, the inner client catches navigation to the app's scheme and passes it to
 * handleEventUrl, which dispatches it with this view as sender. Outbound, the EventProducer
 * methods become script calls on the page's EspBridge object. Each listener slot holds one
 * listener; setting a new one replaces the old, and null removes it.
 */
package jp.alverex.android.espwebui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.config.AppContextHolder
import dispatch.EventDispatcher
import events.EventSender
import org.json.JSONObject
import producer.EventProducer

/**
 * The WebView of a page. It loads paths, reports its loading state and overscroll, hands the
 * page's event URLs ("scheme://...", through navigation or the bridge) to the dispatcher, and sends
 * events and results back to the page through window.EspBridge.
 */
class EleWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs), EventSender, EventProducer {
	interface LoadingStateListener {
		fun onLoadingStarted(url: String)
		fun onLoadingFinished(url: String)
		fun onLoadingError(url: String)
	}

	interface OnOverScrollListener {
		fun onOverScrolled(scrollY: Int, clampedY: Boolean)
	}

	/**
	 * Built from the identity hash, so it tells views apart by instance, e.g. "EleWebView#1a2b3c".
	 */
	private val senderId = "EleWebView#" + Integer.toHexString(System.identityHashCode(this))
	private var loadingStateListener: LoadingStateListener? = null
	private var overScrollListener: OnOverScrollListener? = null

	/**
	 * Cookies for the current url as one string; empty when no url is loaded or no cookie is set.
	 */
	val currentCookieString: String
		get() = url?.let { CookieManager.getInstance().getCookie(it) } ?: ""

	init {
		@SuppressLint("SetJavaScriptEnabled")
		settings.javaScriptEnabled = true
		webViewClient = Client()
	}

	fun setLoadingStateListener(listener: LoadingStateListener?) {
		loadingStateListener = listener
	}

	fun setOnOverScrollListener(listener: OnOverScrollListener?) {
		overScrollListener = listener
	}

	fun loadPath(path: String) = loadUrl(path)

	/** The page's entry point: an event URL of the app's scheme. Returns whether it was one. */
	fun handleEventUrl(url: String): Boolean {
		if (!url.startsWith(AppContextHolder.config.scheme + "://")) return false
		EventDispatcher.dispatch(url, this, null)
		return true
	}

	override fun getSenderId() = senderId

	override fun producePageEvent(name: String, params: Map<String, Any?>?) =
		call("onEvent", JSONObject.quote(name), JSONObject(params ?: emptyMap<String, Any?>()).toString())

	override fun sendResult(callbackId: String, result: Map<String, Any?>?) =
		call("onResult", JSONObject.quote(callbackId), result?.let { JSONObject(it).toString() } ?: "null")

	override fun triggerPageAction(name: String, params: Map<String, Any?>) =
		call("onAction", JSONObject.quote(name), JSONObject(params).toString())

	override fun notifyPageReady() = call("onReady")

	private fun call(function: String, vararg arguments: String) {
		// Arguments arrive as ready JavaScript literals joined by commas. Example:
		// producePageEvent("tap", mapOf("id" to 3)) runs window.EspBridge &&
		// EspBridge.onEvent("tap",{"id":3}). The leading check makes the call do nothing when the
		// page defines no EspBridge, and no result is read back.
		evaluateJavascript("window.EspBridge && EspBridge.$function(${arguments.joinToString(",")})", null)
	}

	override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
		// Only the vertical position and its clamp flag are passed on.
		overScrollListener?.onOverScrolled(scrollY, clampedY)
	}

	private inner class Client : WebViewClient() {
		/**
		 * Returning true for event URLs stops the WebView from loading them; other URLs load
		 * normally.
		 */
		override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
			handleEventUrl(request.url.toString())

		override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
			loadingStateListener?.onLoadingStarted(url)
		}

		override fun onPageFinished(view: WebView, url: String) {
			loadingStateListener?.onLoadingFinished(url)
		}

		override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
			// Errors from subresources such as images are ignored; only a failing main page is
			// reported.
			if (request.isForMainFrame) loadingStateListener?.onLoadingError(request.url.toString())
		}
	}
}
