/*
 * Shows several web pages as swipeable tabs. The tab list comes from the NavigationInstruction
 * kept in the arguments, and a ViewPager2 with InstructionPagerAdapter hosts one page per tab. A
 * TabLayoutMediator labels each tab with its entry's title. The selected index is tracked in
 * currentPosition, so getWebContainer can reach the visible page's web container through the
 * adapter's weak references. A top toolbar is created only when the instruction asks for it to be
 * always shown, and no bottom bar is made.
 */
package app.overlay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.uiconfig.AppPreferences
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.oneqr.app.android.starpayorderpos.R
import jp.alverex.android.espwebui.EleWebViewContainer
import app.config.AppContextHolder
import navigation.BarPosition
import navigation.NavigationInstruction
import navigation.PageInstruction
import navigation.VisibilityMode
import app.bridge.MiscUtilsKt

class MultiWebFragment() : AppWebViewFragmentBase() {
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var currentPosition: Int = 0
    private var instructions = listOf<PageInstruction>()

    companion object {
        const val INITIAL_STATE3 = 0
        @JvmStatic
        fun newInstance(i: NavigationInstruction): MultiWebFragment {
            return MultiWebFragment().also {
                it.arguments = Bundle().also { b ->
                    b.putParcelable("instruction", i)
                }
                // The arguments keep the whole instruction for getUiInstruction; createContentView
                // reads the tabs from them again when the system recreates the fragment.
                it.instructions = i.parameter.tabs
            }
        }
    }

    override fun onLanguageChanged(newLanguageKey: app.language.Language) {
        mainHandler.post {

        }
    }
    override fun bindContentView(view: View) {
        // viewpagerはcreateで持っているから何もしない
    }

    override fun bindTopBarView(view: View) {
        if (view !is Toolbar) return
        MiscUtilsKt.pageReadyHandler(
            requireActivity() as AppCompatActivity,
            view,
            resolveNavigationAction(),
        )
    }

    override fun getWebContainer(): EleWebViewContainer? {
        // The adapter keeps pages by position as weak references. A collected page's entry is
        // removed and null is returned, as it also is when no page exists yet for the position.
        val adapter = viewPager?.adapter as InstructionPagerAdapter
        val position = currentPosition
        val fgmr = adapter.fragmentRefs[position]?.get()
        if (fgmr == null) {
            adapter.fragmentRefs.remove(position)
        }
        return fgmr?.getWebContainer()
    }

    override fun getCurrentUrl(): String {
        // Reads the pager's current item rather than currentPosition, and gives an empty string
        // before the pager exists.
        return this@MultiWebFragment.viewPager?.currentItem?.let { current->
            instructions[current].url
        } ?: ""
    }

    override fun createContentView(inflater: LayoutInflater, layout: FrameLayout): View {
        val v = inflater.inflate(R.layout.esp_base_multi_web_layout, layout, false)
        instructions = getUiInstruction().parameter.tabs
        tabLayout = v.findViewById(R.id.multi_web_layout_tabs)
        viewPager = v.findViewById(R.id.multi_web_layout_pager)
        viewPager!!.adapter = InstructionPagerAdapter(getUiInstruction(), this)
        // currentPosition only follows selections reported after this point; until the first
        // callback it keeps its earlier value, 0 for a new instance.
        viewPager!!.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
        TabLayoutMediator(tabLayout!!, viewPager!!) { tab, position -> tab.text = instructions[position].title }.attach()
        AppPreferences.refresh()
        // both views have to exist in the layout
        tabLayout!!
        viewPager!!
        return v
    }
    override fun bindBottomBarView(view: View) {
        return
    }

    override fun createBottomBarView(inflater: LayoutInflater, layout: FrameLayout): View? {
        return null
    }

    override fun createTopBarView(inflater: LayoutInflater, layout: FrameLayout): Toolbar? {
        // The toolbar layout id from AppContextHolder is used unless it is 0, which falls back to
        // the built-in toolbar layout.
        return if (getUiInstruction().parameter.barReaction[BarPosition.TOP_BAR] == VisibilityMode.ALWAYS_SHOW) {
            inflater.inflate(
                AppContextHolder.toolbarLayoutId.takeIf { it != 0 } ?: R.layout.esp_base_toolbar,
                layout,
                false
            ) as Toolbar
        } else {
            null
        }
    }

    // 各インスタンスに固有のproperty
    private val instructionLazy: Lazy<NavigationInstruction> = lazy {
        // Read once per instance on first use; the arguments must hold the instruction under this
        // key, as newInstance puts it there, or this throws.
        requireArguments().getParcelable<NavigationInstruction>("instruction")!!
    }

    override fun getUiInstruction(): NavigationInstruction = instructionLazy.value
}
