/*
 * URL-safe Base64 without line wrapping keeps the text within one path segment; malformed input
 * makes decode throw, which EventDispatcher.parse catches.
 */
package encoding

import android.util.Base64

/** The encoding of an event URL's JSON parameter segment: URL-safe Base64 of its UTF-8 text. */
object EventParamCodec {
	@JvmStatic
	fun encode(text: String): String =
		Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)

	@JvmStatic
	fun decode(segment: String): String =
		String(Base64.decode(segment, Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8)
}
