/*
 * A closed set of page transitions. navigate chooses animations from it, and InstructionHeader
 * parcels each as a code from 0 to 4.
 */
package navigation

/**
 * How a page is shown: the default transition, a cross dissolve, a push, a modal (with or without
 * a close button) or an overlay.
 */
sealed class BundleOptions {
	object Default : BundleOptions()
	object CrossDissolve : BundleOptions()
	object Push : BundleOptions()
	data class Modal(@JvmField val closable: Boolean) : BundleOptions()
	data class Overlay(@JvmField val config: OverlayTransitionConfig) : BundleOptions()
}
