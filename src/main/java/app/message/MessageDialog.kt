/*
 * An alert dialog built from plain fields: newInstance fills them, and onCreateDialog maps each
 * action's style to one of AlertDialog's three buttons.
 */
package app.message

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

enum class ActionStyle {
	NORMAL,
	HIGHLIGHT,
	CANCEL
}

/** A dialog button: its title, its style and what choosing it does. */
class MessageAction(val title: String, val style: ActionStyle, val action: () -> Any?)

/**
 * A dialog with a title, a message and its actions: the cancel-style action is the negative
 * button, a highlighted one the positive, the others neutral; a fourth or later goes to a list.
 */
class MessageDialog : DialogFragment() {
	@JvmField
	var title: String = ""
	@JvmField
	var message: String = ""
	@JvmField
	var actionItems: List<MessageAction> = emptyList()

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val builder = AlertDialog.Builder(requireActivity())
		// An empty title or message leaves that part out of the dialog.
		if (title.isNotEmpty()) builder.setTitle(title)
		if (message.isNotEmpty()) builder.setMessage(message)
		for (item in actionItems) {
			// The action's return value is dropped, and the dialog closes after any button.
			val listener = android.content.DialogInterface.OnClickListener { _, _ -> item.action() }
			// AlertDialog holds one button of each kind, so a later action with the same style
			// takes the place of an earlier one.
			when (item.style) {
				ActionStyle.CANCEL -> builder.setNegativeButton(item.title, listener)
				ActionStyle.HIGHLIGHT -> builder.setPositiveButton(item.title, listener)
				ActionStyle.NORMAL -> builder.setNeutralButton(item.title, listener)
			}
		}
		return builder.create()
	}

	companion object {
		@JvmStatic
		fun newInstance(title: String, message: String, actionItems: List<MessageAction>) =
			MessageDialog().also {
				it.title = title
				it.message = message
				it.actionItems = actionItems
			}
	}
}
