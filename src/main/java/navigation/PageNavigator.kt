/*
 * A pair of callbacks for stepping one page back or forward; it holds no state.
 */
package navigation

/** Moves a paged screen one page back or forward. */
interface PageNavigator {
	fun onPrevious()
	fun onNext()
}
