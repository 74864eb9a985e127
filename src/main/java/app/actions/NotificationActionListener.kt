/*
 * A button listener that runs a notification's action.
 */
package app.actions

import android.view.View
import app.notification.NotificationRequest

/** Runs a notification's action when its button is tapped. */
class NotificationActionListener(private val request: NotificationRequest) : View.OnClickListener {
	override fun onClick(view: View) {
		// A request without an action makes the tap do nothing.
		request.action?.route?.invoke()
	}
}
