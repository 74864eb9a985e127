/*
 * Names the scope of pages that a close event acts on.
 */
package app.receiver

/** The pages a "close" event closes. */
enum class CloseEventTarget {
	SELF,
	PARENT,
	ROOT,
	STACK,
	STACK_ANIMATED,
	PAGE
}
