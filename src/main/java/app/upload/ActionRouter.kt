package app.upload

import android.net.Uri

/** A pending image upload: where it goes, its request code, the camera's output and the callback. */
class ActionRouter(
	@JvmField val url: String,
	@JvmField val requestCode: Int,
	@JvmField var imageUri: Uri?,
	@JvmField val resultNotifier: (Map<String, Any?>) -> Unit
)
