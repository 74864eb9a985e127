/*
 * Hosts a web view inside a pull-to-refresh layout and drives its loading state from messages
 * handled on the main thread. Start, finish and error messages toggle the refresh spinner and
 * notify listeners. An error while offline swaps the page for an offline page or a custom view. A
 * connection check then runs every 1500 ms until the network returns, when the custom view is
 * removed and currentPath is reloaded. Polling pauses on detach and resumes on attach.
 */
package jp.alverex.android.espwebui

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import config.ColorScheme

import events.EventSender

import java.util.LinkedList

import kotlin.properties.Delegates

import logging.Logger

import producer.EventProducer
import webview.WebViewBridge
import webview.WebViewHelper

/**
 * Expects an inflated layout containing refresh_view, wrapper_view and web_view; the lazy lookups
 * below fail with a null assertion error on first use if any is missing.
 */
class EleWebViewContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    interface CustomViewProducer {
        fun createCustomView(wrapperView: RelativeLayout): View
    }
    interface Listener {
        fun onPageFinished(url: String)
        fun onRefresh()
    }

    @Suppress("PrivatePropertyName")
    val logTag = "EleWebViewContainer"

    internal val refreshView: SwipeRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.refresh_view)!! }
    private val wrapperView: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.wrapper_view)!! }
    val webView: EleWebView by lazy { findViewById<EleWebView>(R.id.web_view)!! }

    val webViewHelper = WebViewHelper(this)

    var customViewProducer: CustomViewProducer? = null
    private var customView: View? = null

    var currentPath = ""
        internal set

    val listeners: MutableList<Listener> = LinkedList<Listener>()

    val cookieString: String
        get() = webView.currentCookieString

    val eventProducer: EventProducer
        get() = webView

    val eventSender: EventSender
        get() = webView

    var showsVerticalScrollBar: Boolean
        get() = webView.isVerticalScrollBarEnabled
        set(value) { webView.isVerticalScrollBarEnabled = value }

    /**
     * The observer runs only on assignment, so the initial true is not pushed to refreshView; the
     * layout's own enabled state applies until the first set.
     */
    var isRefreshable: Boolean by Delegates.observable(true) { _, _, newValue ->
        refreshView.isEnabled = newValue
    }

    /**
     * When false, a touch listener swallows ACTION_MOVE so the page cannot scroll; when true the
     * listener is cleared, which also ends the touch-down disabling of refresh.
     */
    var scrollable = true
        @SuppressLint("ClickableViewAccessibility")
        set(value) {
            field = value
            webView.setOnTouchListener(if (!value) scrollTouchListener else null)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()

        webView.isScrollbarFadingEnabled = true
        webView.isVerticalScrollBarEnabled = false
        webView.setBackgroundColor(0)

        refreshView.setOnRefreshListener(RefreshListener())
        // Page scripts reach the bridge under the name EspBridgeNative.
        webView.addJavascriptInterface(bridge, "EspBridgeNative")
    }

    /**
     * Redirected to the web view, so the container's own background is left unchanged.
     */
    override fun setBackgroundColor(color: Int) {
        webView.setBackgroundColor(color)
    }

    private fun refreshAndReload() {
        // Shows the spinner first, then starts the load, then tells listeners; listeners run even
        // when reload ignores the call.
        refreshView.isRefreshing = true
        reload()
        listeners.forEach { it.onRefresh() }
    }

    /** After a refresh, pull-to-refresh is armed again as the page allows. */
    fun onRefresh() {
        refreshView.isEnabled = isRefreshable
    }

    fun setRefreshColors(colorScheme: ColorScheme) {
        refreshView.setColorSchemeColors(*colorScheme.colors)
    }

    fun reload() {
        // Nothing has been loaded yet, so there is no page to repeat; a successful connection
        // check also ends here in that case.
        if (currentPath == "" || "about:blank;" == currentPath) {
            Logger.log(logTag, "reload(): ignore, no path was loaded before.")
            return
        }
        webView.loadPath(currentPath)
    }

    private fun pollConnectionMonitoring() {
        val message = messageHandler.obtainMessage(MSG_CHECK_CONNECTION)
        // Re-checks the connection every 1500 ms. The check reschedules itself while offline, so
        // polling continues until a connection returns, pausing while the view is detached.
        messageHandler.sendMessageDelayed(message, 1500)
        Logger.log(logTag, "pollConnectionMonitoring() message sent.")
    }

    private var pollingPaused = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pollingPaused) {
            pollingPaused = false
            pollConnectionMonitoring()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Remembers whether a check was still pending before cancelling it, so onAttachedToWindow
        // restarts polling only then, with a fresh 1500 ms delay.
        pollingPaused = messageHandler.hasMessages(MSG_CHECK_CONNECTION)
        messageHandler.removeMessages(MSG_CHECK_CONNECTION)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onWebViewTouch(view: View, event: MotionEvent): Boolean {
        // Every touch-down turns pull-to-refresh off; it stays off until onRefresh restores
        // isRefreshable.
        if (event.action == MotionEvent.ACTION_DOWN) {
            Logger.log(logTag, "WebView.onTouch: detected down, disable refresh")
            refreshView.isEnabled = false
        }
        // Returning true consumes the move, so the web view does not scroll; other actions fall
        // through to it.
        return !scrollable && event.action == MotionEvent.ACTION_MOVE
    }

    val scrollTouchListener: View.OnTouchListener =
        View.OnTouchListener { view, event -> onWebViewTouch(view, event) }

    private val bridge = WebViewBridge(this)
    /**
     * Bound to the main looper, so every message is handled on the UI thread whichever thread
     * posts it.
     */
    val messageHandler = Handler(Looper.getMainLooper(), MessageCallback())

    private inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            refreshAndReload()
        }
    }

    private inner class MessageCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MSG_START_LOADING -> {
                    Logger.log(logTag, "handleMsg(): START_LOADING url=$currentPath")
                    refreshView.isRefreshing = true
                }
                MSG_FINISH_LOADING -> {
                    Logger.log(logTag, "handleMsg(): FINISH_LOADING url=$currentPath")
                    // Offline content is cleared only when the network is up; a page finishing
                    // while offline keeps the custom view in place.
                    if(context.isConnected) {
                        if (customView != null) {
                            wrapperView.removeView(customView)
                            customView = null
                        }
                    }
                    refreshView.isRefreshing = false
                    // The message object must carry the finished URL as a String; any other type
                    // throws ClassCastException here.
                    val url = msg.obj as String
                    listeners.forEach { it.onPageFinished(url) }
                }
                MSG_LOADING_ERROR -> {
                    Logger.log(logTag, "handleMsg(): LOADING_ERROR url=$currentPath")
                    refreshView.isRefreshing = false
                    // A failure while connected is left to the page itself: no offline content is
                    // shown and no polling starts.
                    if(context.isConnected) return true
                    if (customViewProducer == null){
                        webView.loadUrl(ELE_WEB_VIEW_URL_NOT_YET_CACHED)
                    } else {
                        webView.loadUrl(ELE_WEB_VIEW_URL_ABOUT_BLANK)
                        // Skips adding a second custom view when one is already attached, as on
                        // repeated errors while offline.
                        if (customView?.parent !== wrapperView) {
                            customView = customViewProducer?.createCustomView(wrapperView)
                                ?: LayoutInflater.from(context).inflate(ELE_WEB_VIEW_ERROR_LAYOUT, wrapperView, false)
                            wrapperView.addView(customView)
                        }
                    }
                    // Starts the 1500 ms poll that MSG_CHECK_CONNECTION keeps alive until the
                    // network returns.
                    pollConnectionMonitoring()
                }
                MSG_CHECK_CONNECTION -> {
                    Logger.log(logTag, "checking connection status.")
                    if(context.isConnected) {
                        if (customView != null) {
                            wrapperView.removeView(customView)
                            customView = null
                        }
                        reload()
                    } else {
                        pollConnectionMonitoring()
                    }
                }
            }
            // Returning true marks each message handled, unknown codes included, so the Handler's
            // own handleMessage is not called.
            return true
        }
    }

    companion object {
        const val MSG_START_LOADING = 0
        const val MSG_FINISH_LOADING = 1
        const val MSG_LOADING_ERROR = 2
        private const val MSG_CHECK_CONNECTION = 3

        private const val ELE_WEB_VIEW_URL_NOT_YET_CACHED = "file:///android_asset/not_yet_cached.html"
        private const val ELE_WEB_VIEW_URL_ABOUT_BLANK = "about:blank"
        private const val ELE_WEB_VIEW_ERROR_LAYOUT = 0
    }
}

// True when the active network uses a cellular, Wi-Fi, Ethernet or VPN transport.
private val Context.isConnected: Boolean
    get() {
        // Any missing piece (no service, no active network or no capabilities) counts as offline.
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val activeNetwork: Network = manager.activeNetwork ?: return false
        val networkCapabilities: NetworkCapabilities = manager.getNetworkCapabilities(activeNetwork) ?: return false
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }
