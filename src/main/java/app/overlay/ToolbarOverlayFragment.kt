/*
 * A web container page that supplies a toolbar as its top bar unless the instruction always hides
 * the top bar. It hands the toolbar to pageReadyHandler with the resolved navigation action, and
 * it reapplies theme colors through a runnable posted to the main handler.
 */
package app.overlay

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.bridge.MiscUtilsKt
import app.config.AppContextHolder
import app.theme.ThemeColor
import app.theme.ThemeRefreshRunnable
import io.oneqr.app.android.starpayorderpos.R
import navigation.BarPosition
import navigation.VisibilityMode

open class ToolbarOverlayFragment : WebContainerFragment() {
    override fun onThemeColorChanged(newThemeColor: ThemeColor?) {
        super.onThemeColorChanged(newThemeColor)
        // The theme refresh is posted so it runs on the main thread after the current work.
        mainHandler.post(
            ThemeRefreshRunnable(
                this,
                newThemeColor
            )
        )
    }

    override fun bindTopBarView(view: View) {
        val topBar = view as? Toolbar ?: return
        MiscUtilsKt.pageReadyHandler(
            requireActivity() as AppCompatActivity,
            topBar,
            resolveNavigationAction()
        )
        topBar.title = ""
    }

    override fun createTopBarView(inflater: LayoutInflater, container: FrameLayout): View? {
        // A configured toolbar layout id of zero means none is set, so the default toolbar layout
        // is inflated; the inflated root must be a Toolbar.
        return if (uiInstruction.parameter.barReaction[BarPosition.TOP_BAR] != VisibilityMode.ALWAYS_HIDE) {
            ((AppContextHolder.toolbarLayoutId
                .takeIf { resId -> resId != 0 }
                ?: DEFAULT_TOOLBAR_CODE)
                .let {
                inflater.inflate(
                    it,
                    container,
                    false
                )
            }) as Toolbar
        } else {
            null
        }
    }


    companion object {
        private const val DEFAULT_TOOLBAR_CODE = R.layout.esp_base_toolbar
    }
}
