/*
 * Hosts one inner page fragment inside a sized, rounded and animated container when a navigation
 * instruction asks for an overlay. onCreate reads the instruction from the arguments and picks the
 * inner fragment and its tag. onCreateView sizes and clips the container from the overlay config,
 * and onViewCreated adds the inner fragment into that container through the child fragment
 * manager. The show animation starts on the container's first pre-draw, and the dismiss animation
 * starts in onBeforeClose. Activation, back-press clearing and the presenter are passed on to the
 * inner fragment, so they do nothing until onCreate has set it.
 */
package app.overlay

import android.content.Context
import android.graphics.Outline
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import app.config.AppContextHolder
import events.EventSender
import logging.Logger
import app.util.dpToPx
import io.oneqr.app.android.starpayorderpos.R
import kotlin.math.min
import navigation.BundleOptions
import navigation.BundleOptions.Overlay
import navigation.ContainerStyle.ContainerStyleNone as NoneContainerStyle
import navigation.ContainerStyle.ContainerStyleTransition as TransitionContainerStyle
import navigation.TransitionDirection as From
import navigation.NavigationInstruction
import navigation.OverlayTransitionConfig

class OverlayFragment : AppFragmentBase() {

    override val logTag = OverlayFragment::class.java.simpleName

    override fun onBecomeActive() {
        super.onBecomeActive()
        innerFragment?.fragment?.onBecomeActive()
    }

    /**
     * Starts the exit animation on the container before closing; nothing plays if the view is gone
     * or no overlay config exists.
     */
    override fun onBeforeClose() {
        loadDismissingAnim()
    }

    override fun clearBackPressIntercept() {
        super.clearBackPressIntercept()
        innerFragment?.fragment?.clearBackPressIntercept()
    }

    /**
     * The same id names the container in the inflated layout and is the target of the child
     * fragment transaction in onViewCreated.
     */
    private val containerId = R.id.overlay_web_fragment_container_view2
    /**
     * Set in onCreate and cleared in onDestroy; it stays null when the arguments carry no
     * instruction.
     */
    private var innerFragment: FragmentHolder? = null
    /**
     * Held only between onCreateView and onDestroyView so the animations can reach the container.
     */
    private var overlayContainer: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getInstruction()?.let {
            // A handler registered in AppContextHolder may supply the fragment and tag; the
            // default below is built only when that handler is absent or returns null.
            val (fg, tag) = AppContextHolder.instructionHandler?.handle(it) ?: kotlin.run {
                // With no tabs, a single toolbar page gets the same instruction as its argument;
                // with any tab, a multi-page fragment is built instead.
                val newFg = if (it.parameter.tabs.isEmpty()) {
                    ToolbarOverlayFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                INSTRUCTION_ARG_KEY,
                                it
                            )
                        }
                    }
                } else {
                    MultiWebFragment.newInstance(it)
                }
                val url = it.jsonParams.optString("url", "")
                // The tag is the prefix followed by the url from the JSON params; without a url
                // the tag is the prefix alone.
                val newTag = "$OVERLAY_FRAGMENT_PREFIX$url"
                return@run Pair(newFg, newTag)
            }
            innerFragment = FragmentHolder(fg, tag)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.esp_base_overlay_container_fragment, container, false)
        overlayContainer = root.findViewById<ViewGroup?>(containerId)
        // Without an Overlay transition config, the container keeps its layout defaults and gets
        // no rounded clip, and the root gets no touch listener.
        getOverlayConfig()?.let {
            val cornerRadius = DIMEN_OUTLINE_RADIUS.dpToPx(requireContext())
            val window = getDisplayWindowSize(requireContext(), container!!)
            val layoutSpec = when (val it = it.containerStyle) {
                is NoneContainerStyle -> {
                    // Integer division: a 1080 by 2340 window gives 0, so portrait, and 2340 by
                    // 1080 gives 2, so landscape.
                    val isPortrait = (window.width / window.height) <= 0
                    val contextOverhead =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            DEFAULT_CONTEXT_TOP_BAR_HEIGHT,
                            requireContext().resources.displayMetrics
                        )
                    // The bottom sheet is the window height minus a 48dp top bar.
                    val maxHeight = (window.height - contextOverhead).toInt()
                    // In landscape the sheet is half the window wide at most and never wider than
                    // it is tall.
                    val width = if (isPortrait) window.width else min(maxHeight, window.width / 2)
                    val contextSize = Size(
                        width,
                        maxHeight
                    )
                    // The outline is one corner radius taller than the container, and clipBounds
                    // cuts it at the real height, so only the top corners show as rounded.
                    val margin = contextSize.run {
                        Rect(0, 0, width, height + cornerRadius.toInt())
                    }
                    LayoutSpec(
                        contextSize,
                        BOTTOM_RULE,
                        margin
                    )
                }

                is TransitionContainerStyle -> {
                    val requestSize = it.size
                    val isPortrait = (window.width / window.height) <= 0
                    // 84dp is taken off each window dimension, leaving a margin around the
                    // centered card.
                    val contextInset = 84f
                    val actualWidth = window.width - contextInset.dpToPx(requireContext())
                    val actualHeight = window.height - contextInset.dpToPx(requireContext())
                    // In portrait, width is capped at the reduced width and height at 1.5 times
                    // that width; in landscape, both are capped at the reduced height.
                    val max = if (isPortrait) actualWidth else actualHeight
                    val maxHeight = if (isPortrait) {
                        (actualWidth * CONTEXT_SIZE_FACTOR)
                    } else actualHeight
                    // Example, if dpToPx scales by 3 on a 1080 by 2340 portrait window: max is 828
                    // and maxHeight is 1242. A 300dp request gives 900, stays above the 360
                    // minimum and is capped to 828.
                    val width = if (requestSize.width > 0) {
                        requestSize
                            .width
                            .toFloat()
                            .dpToPx(requireContext())
                            .coerceAtLeast(CONTEXT_MIN_SIZE.dpToPx(requireContext()))
                            .coerceAtMost(max)
                    } else max

                    // The same clamp applies to height; a zero or negative request takes the full
                    // height cap.
                    val height = if (requestSize.height > 0) {
                        requestSize
                            .height
                            .toFloat()
                            .dpToPx(requireContext())
                            .coerceAtLeast(CONTEXT_MIN_SIZE.dpToPx(requireContext()))
                            .coerceAtMost(maxHeight)
                    } else maxHeight
                    val contextSize = Size(width.toInt(), height.toInt())
                    val margin = contextSize.run {
                        Rect(0, 0, this.width, this.height)
                    }
                    LayoutSpec(
                        contextSize,
                        CENTER_IN_PARENT_RULE,
                        margin
                    )
                }
            }
            overlayContainer!!.run {
                // The params are cast to RelativeLayout ones because the rule from LayoutSpec is a
                // RelativeLayout verb applied with addRule.
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).also {
                    it.width = layoutSpec.size.width
                    it.height = layoutSpec.size.height
                    it.addRule(layoutSpec.rule, DEFAULT_CODE)
                }
                val factorRadius = cornerRadius
                // The outline is the LayoutSpec rectangle with the corner radius, so the
                // container's shape follows the chosen style.
                this.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        outline?.setRoundRect(layoutSpec.outlineBounds, factorRadius)
                    }
                }
                // Clipping to the outline makes the inner fragment's content take the rounded
                // shape too.
                clipToOutline = true
                clipBounds = Rect(0, 0, layoutSpec.size.width, layoutSpec.size.height)
            }
            root.setOnTouchListener(ActivityTouchListener(it, this))
        }
        // Plays the showing animation once, right before the container is first drawn.
        val listener =
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    loadShowingAnim()
                    overlayContainer?.viewTreeObserver?.removeOnPreDrawListener(this)
                    // Returning false cancels this frame's draw, so the container is not drawn
                    // before the show animation starts.
                    return false
                }
            }
        overlayContainer!!.viewTreeObserver.addOnPreDrawListener(listener)
        return root
    }

    /**
     * Null before onCreate sets an inner fragment and after onDestroy clears it.
     */
    override fun getPresenter(): EventSender? {
        return innerFragment?.fragment?.getPresenter()
    }

    private fun getOverlayConfig(): OverlayTransitionConfig? {
        // A missing instruction, or any transition other than Overlay, yields null.
        return getInstruction()?.parameter?.transition.run {
            return@run (this as? Overlay)?.config
        }
    }

    private fun getInstruction(): NavigationInstruction? {
        return arguments?.getParcelable(INSTRUCTION_ARG_KEY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no instruction nothing is added, and the container stays empty.
        if (innerFragment == null) {
            Logger.log(logTag, "onViewCreated(): No inner fg existed, return.")
            return
        }
        // commit schedules the add, and the inner fragment is attached to the container id under
        // its tag.
        childFragmentManager.beginTransaction()
            .add(containerId, innerFragment!!.fragment, innerFragment!!.tag).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference means a later onCreate builds a fresh inner fragment.
        innerFragment = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        overlayContainer = null
    }

    private fun loadShowingAnim() {
        // The None style always enters from the bottom, while the Transition style maps
        // showingFrom to a matching animation; a null result skips startAnimation.
        getOverlayConfig().let {
            if (it == null) {
                Logger.log(logTag, "loadShowingAnim(): no overlay config found.")
                null
            } else {
                AnimationUtils.loadAnimation(
                    requireContext(),
                    when (val it = it.containerStyle) {
                        is NoneContainerStyle -> R.anim.esp_base_anim_translate_in_from_bottom
                        is TransitionContainerStyle -> when (it.showingFrom) {
                            From.LEFT -> R.anim.esp_base_anim_translate_in_from_left
                            From.RIGHT -> R.anim.esp_base_anim_translate_in_from_right
                            From.CENTER_EXPANDING -> R.anim.esp_base_anim_scale_up_to_center
                            From.CENTER_SHRINKING -> R.anim.esp_base_anim_scale_down_from_outer_space
                            From.TOP -> R.anim.esp_base_anim_translate_in_from_top
                            From.BOTTOM -> R.anim.esp_base_anim_translate_in_from_bottom
                        }
                    }
                )
            }
        }.let {
            if (it != null) {
                overlayContainer?.startAnimation(it)
            }
        }
    }

    private fun loadDismissingAnim() {
        Logger.log(logTag, "onBeforeClose(): load dismissing anims")
        // Works the same way as loadShowingAnim, but reads dismissingTo and uses the out
        // animations.
        getOverlayConfig().let {
            if (it == null) {
                Logger.log(logTag, "loadDismissingAnim(): no overlay config found.")
                null
            } else {
                AnimationUtils.loadAnimation(
                    requireContext(),
                    when (val it = it.containerStyle) {
                        is NoneContainerStyle -> R.anim.esp_base_anim_translate_out_to_bottom
                        is TransitionContainerStyle -> when (it.dismissingTo) {
                            From.LEFT -> R.anim.esp_base_anim_translate_out_to_left
                            From.RIGHT -> R.anim.esp_base_anim_translate_out_to_right
                            From.CENTER_EXPANDING -> R.anim.esp_base_anim_scale_up_to_outer_space
                            From.CENTER_SHRINKING -> R.anim.esp_base_anim_scale_down_from_center
                            From.TOP -> R.anim.esp_base_anim_translate_out_to_top
                            From.BOTTOM -> R.anim.esp_base_anim_translate_out_to_bottom
                        }
                    }
                )
            }
        }.let {
            if (it != null) {
                overlayContainer?.startAnimation(it)
            }
        }
    }

    /**
     * size becomes the container's layout params, rule its RelativeLayout placement, and
     * outlineBounds the rounded outline rectangle.
     */
    private data class LayoutSpec(val size: Size, val rule: Int, val outlineBounds: Rect)

    /**
     * Pairs the inner fragment with the tag it is added under.
     */
    private class FragmentHolder(val fragment: AppFragmentBase, val tag: String)

    /**
     * Returns the instruction's transition options whether or not they are Overlay ones.
     */
    override fun getTransitionStyle(): BundleOptions? {
        return getInstruction()?.parameter?.transition
    }

    companion object {
        private fun getDisplayWindowSize(context: Context, view: View): Size {
            // From API 30 this uses the window bounds minus the status and navigation bar insets,
            // counted even when hidden; older versions use the view's display size, so the view
            // must have a display.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMgr = context.getSystemService(WindowManager::class.java)
                val metrics = windowMgr!!.currentWindowMetrics
                val inset = metrics.windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() or WindowInsets.Type.statusBars()
                )
                Size(
                    metrics.bounds.width() - inset.left - inset.right,
                    metrics.bounds.height() - inset.top - inset.bottom
                )
            } else {
                val point = Point(0, 0)
                view.display.getSize(point)
                Size(point.x, point.y)
            }
        }

        private const val INSTRUCTION_ARG_KEY = "instruction"
        private const val OVERLAY_FRAGMENT_PREFIX = "overlay_web_fragment_"

        private const val DIMEN_OUTLINE_RADIUS = 16f
        private const val DEFAULT_CONTEXT_TOP_BAR_HEIGHT = 48f
        private const val CONTEXT_SIZE_FACTOR = 1.5f
        private const val CONTEXT_MIN_SIZE = 120f
        private const val BOTTOM_RULE = RelativeLayout.ALIGN_PARENT_BOTTOM
        private const val CENTER_IN_PARENT_RULE = RelativeLayout.CENTER_IN_PARENT

        /**
         * Passed as the subject of addRule so the verb is switched on.
         */
        private const val DEFAULT_CODE = RelativeLayout.TRUE

        const val DEFAULT_VALUE = 0
    }
}
