/*
 * A click listener that finishes the guide's activity.
 */
package guide

import android.app.Activity
import android.view.View

/** Closes the guide. */
class CloseButtonClickListener(private val activity: Activity) : View.OnClickListener {
	override fun onClick(view: View) = activity.finish()
}
