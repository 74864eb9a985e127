/*
 * Wraps an action listener so that the snackbar goes away after the action runs.
 */
package app.material

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A snackbar's action button: runs the listener, then dismisses the snackbar. */
class SnackbarActionClickListener(private val snackbar: Snackbar, private val listener: View.OnClickListener) :
	View.OnClickListener {
	override fun onClick(view: View) {
		listener.onClick(view)
		// If the listener throws, the snackbar stays shown.
		snackbar.dismiss()
	}
}
