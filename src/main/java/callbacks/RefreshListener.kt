/*
 * Answers the camera permission request for the scanner fragment.
 */
package callbacks

import androidx.activity.result.ActivityResultCallback
import app.scan.ContentState
import app.scanner.CameraScannerFragment
import app.scanner.DelayedActionRunnable

/** The camera permission's answer: granted starts the camera, refused cancels the scan. */
class RefreshListener(private val fragment: CameraScannerFragment) : ActivityResultCallback<Boolean> {
	override fun onActivityResult(granted: Boolean) {
		// Starts the camera 300 ms later through the view; if the view is gone, nothing starts and
		// no answer is sent.
		if (granted) fragment.view?.postDelayed(DelayedActionRunnable(fragment, 0), 300L)
		else fragment.notifyProcessor(ContentState.ContentEmpty.shared)
	}
}
