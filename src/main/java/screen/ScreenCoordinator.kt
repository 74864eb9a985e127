package screen

import app.overlay.AppWebViewFragmentBase
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase
import producer.EventProducer

/** What a page's receivers act on: the activity, the page's fragment and the page itself. */
class ScreenCoordinator(
	val activity: AppActivityBase,
	val currentFragment: AppWebViewFragmentBase?,
	val pagePresenter: EventProducer?
)
