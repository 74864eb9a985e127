/*
 * Provides a base fragment that turns its transition style into back-press behaviour, draws
 * accessory action items into the options menu and passes resource events to overridable hooks.
 * isClosable reads getTransitionStyle. Its answer decides in onViewCreated whether
 * backPressCallback is registered with the activity, and in onBecomeActive whether it is enabled
 * again; onDestroyView disables and removes it. onCreateOptionsMenu computes each menu id from the
 * item's id and title, and onOptionsItemSelected recomputes it to find the tapped item, so both
 * formulas must stay identical. The fragment adds itself once to AppPreferences.observers through
 * a weak reference and gets onResourceChanged from there.
 */
package app.overlay

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.uiconfig.AppPreferences
import app.uiconfig.FontIconSource
import app.uiconfig.ResourceEvent
import app.uiconfig.ResourceObserver
import badge.TextShapeDrawable
import java.lang.ref.WeakReference
import java.util.Locale
import logging.Logger
import navigation.BundleOptions as TransitionStyle
import app.theme.ThemeColor
import app.theme.ThemeColors

open abstract class AppFragmentBase : Fragment(), ResourceObserver {
    open val logTag:String = "AppFragmentBase"

    companion object {
        const val INITIAL_STATE: Int = 0
    }

    /**
     * onFragmentCreated is called from onViewCreated and onFragmentDestroyed from onDestroyView,
     * so a listener added after onViewCreated misses the creation call.
     */
    interface Listener {
        fun onFragmentDestroyed(fgmr: AppFragmentBase)
        fun onFragmentCreated(fgmr: AppFragmentBase)
    }

    val listeners:MutableList<Listener> = mutableListOf()
    /**
     * Starts enabled, but is only attached to the activity's dispatcher in onViewCreated when the
     * page is not closable; while enabled and attached it swallows back presses and only logs
     * them.
     */
    val backPressCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Handle the back press
            Logger.log(logTag, "handleOnBackPressed(): intercepted. ${this@AppFragmentBase}")
        }
    }

    fun isClosable(): Boolean {
        // Modal pages use their closable flag and overlay pages use their config's dismissible
        // flag; a null style or any other style counts as closable.
        val closable = when(getTransitionStyle()) {
            is TransitionStyle.Modal -> {
                val transition = getTransitionStyle() as TransitionStyle.Modal
                Logger.log(logTag, "isClosable: $this current fg is modal. closable=${transition.closable}")
                transition.closable
            }
            is TransitionStyle.Overlay -> {
                val transition = getTransitionStyle() as TransitionStyle.Overlay
                Logger.log(logTag, "isClosable: $this current fg is overlay. dismissible=${transition.config.dismissible}")
                transition.config.dismissible
            }
            else -> {
                Logger.log(logTag, "isClosable: $this neither modal nor overlay, return true.")
                true
            }
        }
        return closable
    }
    abstract fun getPresenter(): events.EventSender?
    abstract fun getTransitionStyle(): TransitionStyle?

    open fun onBecomeActive() {
        // This only ever enables the intercept. Turning it off is left to clearBackPressIntercept
        // or onDestroyView.
        val canClose= isClosable()
        Logger.log(logTag, "onBecomeActive(): check if transition is closable: $canClose")
        if(!canClose) {
            // not closable, so the back press has to be intercepted
            backPressCallback.isEnabled = true
        }
    }

    open fun clearBackPressIntercept() {
        backPressCallback.isEnabled = false
    }

    open fun onLanguageChanged(newLanguageKey: app.language.Language) {
    }
    var animationsEnabled:Boolean = true
    @JvmField
    var accessoryItems: List<app.action.ActionItem> = emptyList()
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        accessoryItems.let { accItems ->
            Logger.log(logTag, "showAccessoryItemsToMenu(): $this, configs.count=${accItems.size}")
            // Each menu id is id.hashCode() shifted left by title.hashCode()+2, and the JVM uses
            // only the low five bits of the shift count. For an id hash of 3 and a title hash of 0
            // this gives 3 shl 2 = 12. Two items that compute the same id resolve to the first one
            // in the list on selection.
            accItems.forEach { config ->
                val menuItem =
                    menu.add(0, (config.id.hashCode().shl(config.title.hashCode() + 2)), 0, config.title)

                // Branches on the enum's ordinal, so reordering or inserting iconType constants
                // changes which branch each item takes.
                when(config.iconType.ordinal) {
                    // drawable resource named by the item id
                    0 -> {
                        // The item's id is looked up as a drawable resource name in the app
                        // package, so it must match an existing drawable.
                        val activity = requireActivity()
                        val drawable =
                            ResourcesCompat.getDrawable(
                                resources,
                                resources.getIdentifier(
                                    config.id,
                                    "drawable",
                                    activity.packageName
                                ),
                                activity.theme
                            )!!
                        menuItem.icon = drawable
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    }
                    // font icon
                    1 -> {
                        // この辺であらかじめ渡されたiconDefinitionを元にicon生成する
                        val fontString = config.properties["font-icon-name"].let { it as? String } ?: "fonts/ionicons.ttf"
                        // The name is compared in lowercase. Only the awesome spellings select
                        // Awesome; anything else, including the default path, becomes Ion.
                        val selectedFont: FontIconSource = when (fontString.lowercase(Locale.getDefault())) {
                            "fontawesome", "font-awesome", "font_awesome" -> FontIconSource.Awesome(
                                fontString
                            )
                            // default
                            else -> FontIconSource.Ion(fontString) }

                        // Without an index, the title itself is drawn as the icon. With one, the
                        // index string is drawn in the font that FontIconConfigurator applies to
                        // the builder. Both pass a fully transparent colour argument.
                        config.properties["font-icon-index"].let { it as? String }.let {
                            if (it == null) {
                                val drawable = TextShapeDrawable.Builder()
                                    .build(config.title, Color.argb(0, 0, 0, 0))
                                menuItem.icon = drawable
                            } else {
                                val configurator = FontIconConfigurator(this@AppFragmentBase, selectedFont)
                                val builder = TextShapeDrawable.Builder()
                                configurator.invoke(builder)
                                val drawable = builder.build(it, Color.argb(0, 0, 0, 0))
                                menuItem.icon = drawable
                            }
                        }
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    }
                    // text in the theme color
                    2 -> {
                        // The span covers the whole title, so it shows as text in the current
                        // theme's primary colour.
                        val spannable = SpannableString(config.title)
                        spannable.setSpan(
                            ForegroundColorSpan(
                                ThemeColors.current.primary.toInt()
                            ),
                            0,
                            spannable.length,
                            0
                        )
                        menuItem.title = spannable
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT)
                    }
                    // These types add no icon or styling and only flush the log, leaving the plain
                    // title with the default show-as-action setting.
                    3, 4 -> {
                        Logger.flush()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // With no accessory items nothing can match, so the event is left for other handlers.
        if (accessoryItems.isEmpty()) {
            return false
        }
        val mapped = accessoryItems.firstOrNull { it.id.hashCode().shl(it.title.hashCode() + 2) == itemId }
        var handled = false
        if (mapped != null) {
            // Only an item with a TAP action counts as handled; a matched item without one returns
            // false, like an unknown id. The result of onAccessoryItemSelected is ignored.
            val event = mapped.actions[app.action.TapType.TAP]
            if (event != null) {
                onAccessoryItemSelected(event)
                handled = true
            }
        }
        return handled
    }

    open fun onAccessoryItemSelected(routableInput: app.action.RoutableEvent): Boolean {
        return false
    }

    override fun onDetach() {
        super.onDetach()
        // Drops every listener so none is called for this instance after it leaves its activity.
        listeners.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The weak reference keeps this registry from holding the fragment alive, and the search
        // keeps a recreated view of the same fragment from registering twice.
        val alreadyRegistered = AppPreferences.observers.find {
            it.get() == this
        } != null
        if(!alreadyRegistered) {
            AppPreferences.observers.add(WeakReference(this))
        } else {
            Logger.log("ResourceManager", "registerResettableResourceObserver: already registered: $this")
        }

        listeners.forEach { it.onFragmentCreated(this) }
        Logger.log(logTag, "onViewCreated(): this=$this parentFgmr=${parentFragmentManager}")

        // When the page can't be closed, the callback is tied to the activity's lifecycle and made
        // active, so the activity's own back handling is blocked.
        val isClosable = isClosable()
        if(!isClosable) {
            backPressCallback.isEnabled = true
            requireActivity().onBackPressedDispatcher.addCallback(
                requireActivity(),
                backPressCallback
            )
            Logger.log(
                logTag,
                "onViewCreated(): non-closeable fg=$this install backPressInterceptor to ${requireActivity()}."
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listeners.forEach { it.onFragmentDestroyed(this) }
        // Disabling and removing the callback lets back presses reach the activity again once the
        // view is gone.
        backPressCallback.isEnabled = false
        backPressCallback.remove()
        Logger.log(logTag, "onDestroyView(): remove backPressInterceptor. $this")
    }

    /**
     * Final, so subclasses react only through onLanguageChanged and onThemeColorChanged. Theme
     * changes pass null, so overrides must read the colour themselves, as the text menu items do
     * through ThemeColors.current.
     */
    final override fun onResourceChanged(resource: ResourceEvent) {
        when(resource) {
            is ResourceEvent.Language -> {
                onLanguageChanged(resource.languageKey)
            }
            is ResourceEvent.Other -> {
            }
            is ResourceEvent.Theme -> {
                onThemeColorChanged(null)
            }
        }
    }

    open fun onThemeColorChanged(newThemeColor:ThemeColor?) {
    }

    open fun onInitialized() {
    }

    /** Called before the activity closes this page. */
    open fun onBeforeClose() {
    }

    class ZeroDurationAnimation() : Animation()
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        /**
         * A real animation is loaded only when animations are on and a resource was given.
         * Otherwise a zero-duration animation makes the transition finish at once.
         */
        return if(animationsEnabled && nextAnim != 0) {
            AnimationUtils.loadAnimation(requireActivity(), nextAnim)
        } else {
            ZeroDurationAnimation().also {
                it.duration = 0L
            }
        }
    }

}
