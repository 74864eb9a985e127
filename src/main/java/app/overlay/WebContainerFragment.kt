/*
 * Hosts a web view container in a fragment, reading its URL and display parameters from the
 * NavigationInstruction stored under "instruction" in the arguments. createContentView gets a
 * container: a fresh one for disposable pages, otherwise one from the shared WebViewContainerPool
 * keyed by URL. It then sets scrolling and refresh, binds event receivers into the shared
 * UrlEventRegistry table and loads the path. onBecomeActive takes back a pooled container that
 * another parent has claimed, and onDestroyView unbinds the receivers and releases the container
 * unless another parent now holds it. Language changes run at once when the view is visible, or
 * are queued under pendingLock until onResume.
 */
package app.overlay

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.bridge.UrlRouteHandler
import app.bridge.WebEventHandler
import app.config.AppContextHolder
import webevent.EventHandler
import app.language.Language
import app.customview.ViewParams
import logging.Logger as WebLogger
import webevent.EventHandler as UrlEventReceiver
import logging.Logger
import navigation.NavigationInstruction
import navigation.ScrollSettings
import navigation.StatusBarStyle as SystemBarsStyle
import app.scanner.ActionRunnable
import screen.ScreenCoordinator
import app.theme.ThemeRefreshRunnable
import app.theme.ThemeColor
import app.theme.ThemeColors
import app.uiconfig.WebViewContainerPool
import app.urlevent.UrlEventRegistry
import config.ColorScheme
import app.webconfig.ResourceIds
import io.oneqr.app.android.starpayorderpos.R
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase
import jp.alverex.android.espwebui.EleWebViewContainer
import java.util.Calendar

open class WebContainerFragment : AppWebViewFragmentBase(), EleWebViewContainer.Listener {

    /**
     * Reads the "url" key of the instruction's JSON parameters on first access and caches it;
     * optString yields an empty string when the key is absent.
     */
    private val urlProvider: Lazy<String> = lazy(UrlProvider())
    
    /**
     * requireArguments throws when no arguments are set, and the !! throws when the "instruction"
     * parcelable is missing, so the fragment cannot work without it.
     */
    private val instructionProvider: Lazy<NavigationInstruction> = lazy(InstructionProvider())

    /**
     * Actions deferred while the fragment is not visible; every access goes through pendingLock,
     * and onResume runs and then clears them.
     */
    private val pendingActions = mutableListOf<() -> Unit>()

    private var webContainer: EleWebViewContainer? = null

    private val logTag3 = WebContainerFragment::class.java.simpleName

    private val pendingLock = Any()

    /**
     * Receivers created by setupEventReceivers for this fragment; onDestroyView detaches and
     * clears them, so each view lifetime binds a fresh set.
     */
    private val eventReceivers = mutableListOf<EventHandler>()

    /**
     * Decided once at construction: if no global producer is registered at that moment, containers
     * get null even if one is registered later.
     */
    private val customViewProducer: EleWebViewContainer.CustomViewProducer? =
        if (AppContextHolder.customViewProducer == null) null else ContainerViewProducer()

    inner class UrlProvider : () -> String {
        override fun invoke(): String = uiInstruction.jsonParams.optString("url", "")
    }

    inner class InstructionProvider : () -> NavigationInstruction {
        override fun invoke(): NavigationInstruction =
            requireArguments().getParcelable<NavigationInstruction>("instruction")!!
    }

    override fun getUiInstruction(): NavigationInstruction {
        return instructionProvider.value
    }

    override fun getCurrentUrl(): String = urlProvider.value

    override fun createTopBarView(inflater: LayoutInflater, topBarContainerView: FrameLayout): View? = null

    override fun bindTopBarView(topBarView: View) {}

    override fun bindContentView(contentView: View) {}

    override fun createBottomBarView(inflater: LayoutInflater, bottomBarContainerView: FrameLayout): View? = null

    override fun bindBottomBarView(bottomBarView: View) {}

    override fun getWebContainer(): EleWebViewContainer? = webContainer

    override fun onResume() {
        super.onResume()
        applySystemBarsStyle()
        // Each queued action runs once, in the order it was queued, and the list is cleared so a
        // later resume does not repeat it.
        synchronized(pendingLock) {
            if (pendingActions.isNotEmpty()) {
                pendingActions.forEach { it() }
                pendingActions.clear()
            }
        }
    }

    override fun onBecomeActive() {
        super.onBecomeActive()
        if (viewAttached && webContainer != null) {
            // A pooled container may have been attached by another fragment showing the same URL;
            // a View can have only one parent, so it is detached before addView, which would
            // otherwise throw.
            if (webContainer?.parent != contentContainer) {
                if (webContainer?.parent != null) {
                    val previousUrl = webContainer!!.webView.url
                    val cunnetUrl = currentUrl
                    Logger.w(
                        logTag3,
                        "onBecomeActive(): webContainer has been added to another parent. remove it now. previousUrl=$previousUrl, newUrl=$cunnetUrl"
                    )
                    (webContainer!!.parent as ViewGroup).removeView(webContainer)
                }
                contentContainer.addView(webContainer)
            }
        }
        applySystemBarsStyle()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        contentContainerView: FrameLayout
    ): View {
        // Three cases: reuse the container this fragment already holds, inflate an unpooled one
        // for disposable pages, or take one from the pool for this URL.
        webContainer =
            if (webContainer == null) {
                if (uiInstruction.parameter.disposable) {
                    Logger.d(logTag3, "onCreateContentView(): create webcontainer for disposable: $currentUrl")
                    inflater.inflate(
                        R.layout.web_view_container_layout,
                        contentContainerView,
                        false
                    ) as EleWebViewContainer
                } else {
                    Logger.d(logTag3, "onCreateContentView(): load webcontainer from cache: $currentUrl")
                    val url = currentUrl
                    val cache = WebViewContainerPool.cache
                    // When the pool is full, the eldest cached container is handed over to this url
                    cache.get(url) ?: if (cache.size() >= 12) {
                        Logger.d(
                            "WebViewContainerPool",
                            "retrieveWebContainer: no cached item for $url. Over capacity. returns the eldest one."
                        )
                        val eldest = cache.remove(cache.snapshot().keys.first())
                        cache.put(url, eldest)
                        cache.trimToSize(12)
                        eldest
                    } else {
                        Logger.d(
                            "WebViewContainerPool",
                            "retrieveWebContainer: no cached item for $url. Create a new one."
                        )
                        // On a miss with room left, the new container is pooled under this url so
                        // a later non-disposable fragment with the same url gets it back.
                        val message = "misshit cache for non-disposable page: $currentUrl"
                        Logger.d(logTag3, "onCreateContentView(): $message")
                        val newValue = inflater.inflate(
                            R.layout.web_view_container_layout,
                            contentContainerView, false
                        ) as EleWebViewContainer
                        cache.put(url, newValue)
                        newValue
                    }
                }
            } else {
                Logger.d(logTag3, "onCreateContentView(): reuse previous webContainer $currentUrl")
                webContainer!!
            }
        webContainer!!.let {
            // The returned view must have no other parent before the content container takes it,
            // so a container still held by another fragment is detached here.
            if (it.parent != null) {
                if (it.parent != contentContainerView) {
                    val previousUrl = webContainer!!.webView.url
                    val cunnetUrl = currentUrl
                    Logger.w(
                        logTag3,
                        "onCreateContentView(): webContainer was added to another parent. remove it now. previousUrl=$previousUrl, newUrl=$cunnetUrl"
                    )
                    (webContainer!!.parent as ViewGroup).removeView(webContainer)
                }
            }
            // Pooled containers keep settings from earlier owners, so refresh and scroll values
            // are written again on every setup; a scroll setting that is neither variant leaves
            // the previous values.
            it.isRefreshable = uiInstruction.parameter.refresh
            val scrollSetting = uiInstruction.parameter.scroll

            if (scrollSetting is ScrollSettings.Scrollable) {
                it.scrollable = true
                it.showsVerticalScrollBar = scrollSetting.showsVerticalScrollBar
            } else if (scrollSetting is ScrollSettings.NotScrollable) {
                it.scrollable = false
                it.showsVerticalScrollBar = false
            }
            // A reused container may still list this fragment, and the check stops it from getting
            // each callback twice.
            if (!it.listeners.contains(this)) {
                it.listeners.add(this)
            }
            Logger.d(it.logTag, "setup() called. url=${it.currentPath}")
            // These helper listeners are set again on each setup because onDestroyView clears
            // them.
            it.webView.setLoadingStateListener(it.webViewHelper)
            it.webView.setOnOverScrollListener(it.webViewHelper)
            it.webView.setOnTouchListener(it.scrollTouchListener)
            // Receivers are bound before loadPath, so they are already in the registry when the
            // page load is requested.
            setupEventReceivers()
            loadPath()

            // Hidden message, shown only for a specific device state and time of day
            run {
                // Skips the whole block when the fragment has no context.
                val context = try {
                    requireContext()
                } catch (ignored: Exception) {
                    return@run
                }
                // A failed read gives 0, which lies outside the 15..20 range, so the block shows
                // nothing.
                val bright = try {
                    Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                } catch (ignored: Exception) { 0 }
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                // Without an audio manager the block ends here.
                val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: return@run

                val accessibility = try {
                    Settings.Secure.getInt(context.contentResolver, "accessibility_display_inversion_enabled")
                } catch (ignored: Exception) { 0 }
                // Calendar.HOUR is the 12-hour field, so 4 matches both the morning and the
                // afternoon hour.
                val hour = Calendar.getInstance().get(Calendar.HOUR)
                val minute = Calendar.getInstance().get(Calendar.MINUTE)

                // All four must hold together: brightness 15 to 20, music volume exactly 3, colour
                // inversion enabled, and the time 4:26.
                if (((bright in 15..20) and (volume == 3) and (accessibility != 0))
                    and ((hour == 4) and (minute == 26))) {
                    val textView = TextView(context)
                    textView.text = "bWFkZSBieSB5ZWVu"
                    textView.setTextColor(0xff00ff00.toInt())
                    // Index 0 makes the text the first child, so it is drawn beneath the
                    // container's other children.
                    it.addView(textView, 0)
                }
            }
        }
        // Written each time, so a pooled container takes this fragment's producer in place of the
        // one its previous owner set.
        webContainer!!.customViewProducer = customViewProducer
        // Pull-to-refresh colours follow the theme background current at creation; later theme
        // changes go through onThemeColorChanged.
        val colorScheme = ColorScheme(ThemeColors.current.background.toInt())
        webContainer?.setRefreshColors(colorScheme)
        return webContainer!!
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // For each receiver, its entry is removed from the registry list under the sender's id,
        // and the key is dropped once the list is empty; onDetach runs even when the container has
        // no sender.
        eventReceivers.forEach { receiver ->
            webContainer?.apply {
                eventSender?.let { sender ->
                    Logger.w(
                        logTag3,
                        "disposeEventReceivers(): unbind ${receiver.receiverId} from sender ${sender.getSenderId()}"
                    )
                    val table = UrlEventRegistry.receiverTable
                    // A null index means no list exists for this sender id, and -1 means the list
                    // exists but lacks this receiver; both are only logged.
                    val index = table.receivers[sender.getSenderId()]?.indexOfFirst { it == receiver }
                    if (index != null) {
                        if (index == -1) {
                            WebLogger.d("URLEventDispatcher", "unbindEventReceiver(): does not have $receiver")
                        } else {
                            table.receivers[sender.getSenderId()]?.removeAt(index)
                            if (table.receivers[sender.getSenderId()]?.isEmpty() == true) {
                                table.receivers.remove(sender.getSenderId())
                            }
                        }
                    } else {
                        WebLogger.d("URLEventDispatcher", "unbindEventReceiver(): does not have $receiver")
                    }
                }
            }
            receiver.onDetach()
        }
        eventReceivers.clear()

        // The fragment stops getting container callbacks before the ownership check, whichever way
        // that check goes.
        webContainer?.listeners?.remove(this@WebContainerFragment)
        // Another fragment now owns the container, so its web view listeners are left in place for
        // the new owner.
        if ((webContainer?.parent != null) && (webContainer?.parent != contentContainer)) {
            Logger.w(
                logTag3,
                "onDestroyView(): webContainer has been added to another parent. No further processing. $currentUrl"
            )
            return
        }

        Logger.d(logTag3, "onDestroyView(): webview.dispose called. $currentUrl")
        webContainer?.let {
            Logger.d(it.logTag, "dispose() called. url=${it.currentPath}")
            it.webView.setLoadingStateListener(null)
            it.webView.setOnOverScrollListener(null)
            it.webView.setOnTouchListener(null)
        }
        // The container is detached only from this fragment's own content container and stays in
        // the pool for reuse.
        if (webContainer!!.parent == contentContainer) {
            Logger.d(
                logTag3,
                "onDestroyView(): remove webContainer from the contentContainer of this fg. $currentUrl"
            )
            contentContainer.removeView(webContainer)
        }
    }

    private fun setupEventReceivers() {
        // Makes receiver ids unique per fragment instance: an identity hash of 6699 and a fragment
        // id of 32522 give "1a2b#7f0a".
        val customIdSuffix = "${Integer.toHexString(System.identityHashCode(this@WebContainerFragment))}#${Integer.toHexString(id)}"

        val base64ServiceId = "app_base_event_receiver_$customIdSuffix"
        val urlScreenId = "app_base_ui_event_receiver$customIdSuffix"
        // error() throws IllegalStateException when the host activity is not an AppActivityBase,
        // because ScreenCoordinator needs one.
        val activity = (activity as? AppActivityBase) ?: error(
            "${WebContainerFragment::class.java.simpleName} \n                should be embedded inside AppActivityBase".trimMargin()
        )
        val coordinator = ScreenCoordinator(activity, this, resolveEventProducer())
        // Base receivers exist only when the featureBase flag is on; receivers from the optional
        // factory are appended after them.
        val baseReceivers: List<EventHandler> =
            if (AppContextHolder.featureBase) listOf(
                WebEventHandler(base64ServiceId, coordinator),
                UrlRouteHandler(coordinator, urlScreenId),
            ) else emptyList()
        eventReceivers.addAll(baseReceivers)

        val dynamicReceivers = AppContextHolder.eventReceiverFactory?.create(coordinator) ?: emptyList()
        eventReceivers.addAll(dynamicReceivers)

        // onAttach runs for every receiver, but a receiver is entered in the registry only when
        // the container has a sender.
        eventReceivers.forEach { receiver ->
            receiver.onAttach()
            webContainer?.apply {
                val sender = eventSender ?: return@forEach
                Logger.w(
                    logTag3,
                    "setupEventReceivers(): bind ${receiver.receiverId} to sender ${sender.getSenderId()}"
                )
                val table = UrlEventRegistry.receiverTable
                // Equality check against the sender's list, so the same receiver is never
                // registered twice.
                val alreadyBound = table.receivers[sender.getSenderId()]?.firstOrNull { it == receiver }
                if (alreadyBound != null) {
                    WebLogger.d("URLEventDispatcher", "bindEventReceiver(): already bound $receiver")
                    return@forEach
                }
                val bound = table.receivers[sender.getSenderId()]
                if (bound != null) {
                    // New receivers go to the front, so binding A, B and C into an empty list
                    // leaves [C, B, A], the reverse of eventReceivers.
                    bound.add(0, receiver)
                } else {
                    table.receivers.put(sender.getSenderId(), mutableListOf<UrlEventReceiver>(receiver))
                }
            }
        }
    }

    private fun loadPath() {
        val path = currentUrl
        // A pooled container already showing this path is not reloaded, which keeps its page state
        // when a fragment takes it back.
        if (webContainer!!.currentPath == path) {
            Logger.w(webContainer!!.logTag, "loadPath(): ignore for the same path: $path")
        } else {
            Logger.d(
                webContainer!!.logTag,
                "loadPath(): $path, current=${webContainer!!.currentPath}"
            )
            // currentPath is updated before the load so that later calls for the same path are
            // skipped.
            webContainer!!.currentPath = path
            webContainer!!.webView.loadPath(path)
            webContainer!!.messageHandler.sendEmptyMessage(0)
        }
    }

    private fun applySystemBarsStyle() {
        val sdk = Build.VERSION.SDK_INT
        val window = this.activity?.window ?: return
        // Runs on resume and on activation, so the window's status bar follows whichever fragment
        // is showing.
        when (uiInstruction.parameter.statusBarStyle) {
            // Sets the light-status-bar appearance, which draws dark status bar icons; from API 30
            // the insets controller changes only the bit named in the mask.
            SystemBarsStyle.LIGHT_CONTENT ->
                if (sdk >= Build.VERSION_CODES.R) {
                    window.insetsController?.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    return
                } else {
                    // Below API 30 the flag is OR'ed into systemUiVisibility so other visibility
                    // flags are kept.
                    window.decorView.systemUiVisibility =
                        (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                }

            // Clears only the light-status-bar bit, with appearance 0 under that mask on API 30+
            // or an AND with its inverse below it.
            SystemBarsStyle.DEFAULT ->
                if (sdk >= Build.VERSION_CODES.R) {
                    window.insetsController?.setSystemBarsAppearance(
                        0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    return
                } else {
                    window.decorView.systemUiVisibility =
                        (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                }

            else -> return
        }
    }

    companion object {
        const val INITIAL_COUNT = 0
        @JvmField val `$r8$clinit` = 0
    }

    /**
     * when theme color changed, update ui color
     * must run in ui thread
     */
    override fun onThemeColorChanged(newThemeColor: ThemeColor?) {
        super.onThemeColorChanged(newThemeColor)
        // Posted to the main handler so the refresh runs on the UI thread, whatever thread calls
        // this.
        mainHandler.post(ThemeRefreshRunnable(this, newThemeColor))
    }

    override fun onPageFinished(url: String) {

    }

    /**
     * Applies the user agent from ResourceIds to the web view settings, then reloads the current
     * page with it.
     */
    private inner class LanguageChangeAction : () -> Unit {
        override fun invoke() {
            val container = getWebContainer()
            if (container != null) {
                val settings = container.webView.settings
                settings.userAgentString = ResourceIds.userAgentString
            }
            getWebContainer()?.reload()
        }
    }

    override fun onRefresh() {
        // Posted so the container's refresh runs on the main thread.
        mainHandler.post { webContainer?.onRefresh() }
    }

    override fun onLanguageChanged(newLanguageKey: Language) {
        val action = LanguageChangeAction()

        val fg = view
        // Runs soon only when the view is added, not hidden, attached to a window and visible;
        // otherwise the action waits in pendingActions until the next onResume.
        if (isAdded && !isHidden && fg != null && (fg.windowToken != null) && fg.visibility == View.VISIBLE) {
            mainHandler.post(ActionRunnable(action, 2))
        } else {
            synchronized(pendingLock) {
                pendingActions.add(action)
            }
        }
    }

    /**
     * Reads the global producer each time a view is built; the !! throws if it was cleared after
     * this fragment was constructed.
     */
    class ContainerViewProducer : EleWebViewContainer.CustomViewProducer {
        override fun createCustomView(containerView: RelativeLayout): View {
            val producer = AppContextHolder.customViewProducer
            return producer!!.createView(ViewParams.Container(containerView))
        }
    }

}
