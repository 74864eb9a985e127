/*
 * The camera and gallery entry points differ only in the intent they launch. pick registers a
 * one-shot result launcher and reads the image bytes on the main thread. It then uploads them on a
 * new thread and posts the outcome back through UploadImageCallback and UploadResultCallback to
 * the pending upload's handler.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import common.Result
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Takes a picture or picks one through the activity's result mechanism, then posts it as JPEG to
 * the pending upload's url; the server's JSON reply (or nothing, when the upload fails or nothing
 * was picked) reaches the page through the upload callbacks.
 */
object UploadImageHandling {
	private val mainHandler = Handler(Looper.getMainLooper())

	/** The camera. */
	@JvmStatic
	fun startUpload(handler: WebEventHandler) =
		pick(handler, handler.getBaseActivity(), Intent(MediaStore.ACTION_IMAGE_CAPTURE))

	/** The gallery. */
	@JvmStatic
	fun startUploadFromActivity(handler: WebEventHandler, activity: AppActivityBase) =
		pick(handler, activity, Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))

	private fun pick(handler: WebEventHandler, activity: AppActivityBase, intent: Intent) {
		// Without a pending upload nothing is launched and no callback runs.
		val router = handler.coordinator ?: return
		@Suppress("UNCHECKED_CAST")
		val finish = UploadImageCallback(handler,
			UploadResultCallback(handler, UploadResultHandler(router, handler) as (Map<String, Any?>) -> Unit) as (JSONObject?) -> Unit)
		// The key ties the registration to the pending request code; unregistering on the first
		// result frees the key for the next pick.
		val key = "upload-image-" + router.requestCode
		var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
		launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.StartActivityForResult()) { picked ->
			launcher?.unregister()
			val data = picked.data
			if (picked.resultCode != Activity.RESULT_OK || data == null) {
				finish.invoke(Result.Failure(Result.Error(picked.resultCode, "no image", emptyMap())))
				return@register
			}
			val bytes = try {
				// A content uri is read whole; otherwise the camera's thumbnail bitmap is
				// compressed as JPEG at quality 90. Any read failure leaves bytes null.
				data.data?.let { uri -> activity.contentResolver.openInputStream(uri)?.use { it.readBytes() } }
					?: @Suppress("DEPRECATION") (data.extras?.get("data") as? Bitmap)?.let { bitmap ->
						ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
					}
			} catch (e: Exception) {
				null
			}
			if (bytes == null) {
				finish.invoke(Result.Failure(Result.Error(0, "unreadable image", emptyMap())))
				return@register
			}
			// The network call runs off the main thread, where Android forbids it; posting the
			// result back makes the callbacks run on the main thread.
			Thread {
				val result = upload(router.url, bytes)
				mainHandler.post { finish.invoke(result) }
			}.start()
		}
		launcher.launch(intent)
	}

	@JvmStatic
	fun upload(url: String, bytes: ByteArray): Result = try {
		val connection = URL(url).openConnection() as HttpURLConnection
		connection.requestMethod = "POST"
		connection.doOutput = true
		connection.setRequestProperty("Content-Type", "image/jpeg")
		connection.outputStream.use { it.write(bytes) }
		val code = connection.responseCode
		// Only 2xx counts as success; for example, 413 gives a Failure with code 413 and the
		// server's message.
		if (code !in 200..299) {
			Result.Failure(Result.Error(code, connection.responseMessage ?: "", emptyMap()))
		} else {
			Result.Success(JSONObject(connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }))
		}
	} catch (e: Exception) {
		// Any exception, such as a bad url, a dropped connection or a reply that is not a JSON
		// object, becomes code -1 with the url in params.
		Result.Failure(Result.Error(-1, e.toString(), mapOf("url" to url)))
	}
}
