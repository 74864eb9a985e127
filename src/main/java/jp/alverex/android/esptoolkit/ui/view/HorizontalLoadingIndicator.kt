/*
 * Lays out an indeterminate ProgressBar and then a TextView in one vertically centered row; only
 * the text changes after construction.
 */
package jp.alverex.android.esptoolkit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A spinner with a message beside it. */
class HorizontalLoadingIndicator(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
	private val messageView = TextView(context)

	init {
		orientation = HORIZONTAL
		gravity = Gravity.CENTER_VERTICAL
		// 16 dp in pixels, used around the row and between spinner and text; at density 1.5 it is
		// 24 px.
		val padding = (16 * resources.displayMetrics.density).toInt()
		setPadding(padding, padding, padding, padding)
		addView(ProgressBar(context))
		messageView.setPadding(padding, 0, 0, 0)
		addView(messageView)
	}

	fun setMessage(message: String?) {
		// Null clears the text.
		messageView.text = message ?: ""
	}

	val message: CharSequence
		get() = messageView.text
}
