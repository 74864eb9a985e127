/*
 * Two status bar styles, parcelled by name in InstructionHeader.
 */
package navigation

/** DEFAULT keeps dark status bar icons off; LIGHT_CONTENT asks for light-background bars. */
enum class StatusBarStyle {
	DEFAULT,
	LIGHT_CONTENT
}
