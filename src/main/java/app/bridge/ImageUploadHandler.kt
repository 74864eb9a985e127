/*
 * The entry point for the page's image upload event: it checks the target url, then shows the
 * source chooser on the UI thread.
 */
package app.bridge

import android.app.AlertDialog
import events.AppEvent

/**
 * "upload-image": asks for the image's source (camera or gallery); the choice starts the upload of
 * the picked image to the event's "url", and dismissing the choice answers an empty result.
 */
object ImageUploadHandler {
	/**
	 * The request code passed to the choice listener for the pick it starts.
	 */
	const val REQUEST_CODE = 0x5550

	fun handle(handler: WebEventHandler, event: AppEvent, feedback: (Map<String, Any?>) -> Unit): Boolean {
		val url = event.json?.optString("url", "") ?: event.params["url"] ?: ""
		// With no url the event stays unhandled, so the dispatcher tries the next receiver.
		if (url.isEmpty()) return false
		val activity = handler.getBaseActivity()
		handler.coordinator = null
		activity.runOnUiThread {
			AlertDialog.Builder(activity)
				.setItems(arrayOf("Camera", "Gallery"), UploadChoiceListener(handler, url, REQUEST_CODE, feedback, activity))
				.setOnDismissListener(UploadDismissListener(handler, feedback))
				.show()
		}
		return true
	}
}
