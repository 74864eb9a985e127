/*
 * The two outcomes of an upload; the uploader uses -1 for exceptions and 0 for unreadable images.
 */
package common

/** The outcome of an upload: the server's data, or an error with its code, message and params. */
sealed class Result {
	class Success(@JvmField val data: Any?) : Result()

	class Failure(@JvmField val error: Error) : Result()

	class Error(@JvmField val code: Int, @JvmField val msg: String, @JvmField val params: Map<String, Any?>)
}
