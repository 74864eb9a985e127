/*
 * Describes a notification to show: its level, its text, an optional action button and where it
 * appears.
 */
package app.notification

import android.content.Context
import android.view.View

enum class NotificationLevel {
	INFO,
	WARNING,
	ERROR
}

/** Where a notification shows: a toast, or a snackbar in the view's container. */
sealed class NotificationTarget {
	class ToastTarget(@JvmField val context: Context) : NotificationTarget()
	class ViewTarget(@JvmField val anchor: View) : NotificationTarget()
}

/** A notification's action button: its label, its text colour and what a tap runs. */
class ActionEventDialog(@JvmField val label: String, @JvmField val color: Long, @JvmField val route: () -> Any?)

/**
 * A request with a null action shows no button, and NotificationActionListener then has nothing to
 * run.
 */
class NotificationRequest(
	@JvmField val level: NotificationLevel,
	@JvmField val message: String,
	@JvmField val action: ActionEventDialog?,
	@JvmField val target: NotificationTarget
)
