/*
 * The only policy is Sync; with null, events are posted unless the caller is already on the main
 * thread.
 */
package delivery

/** How a dispatched event reaches its receivers: Sync runs them at once, otherwise they are posted. */
sealed class DeliveryPolicy {
	object Sync : DeliveryPolicy()
}
