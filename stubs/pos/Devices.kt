// Stand-ins for the shop's devices: the receipt printer, the cash drawer and the customer display.
// Each records what it was sent instead of driving hardware.
package pos

import pos.core.EventBus
import pos.core.PosEvent

object Printer {
	val printed = mutableListOf<String>()

	fun print(html: String) {
		printed.add(html)
	}
}

object CashDrawer {
	var openings = 0

	/** Subscribes the drawer to the app's PosEvents. */
	fun connect() = EventBus.subscribe { if (it is PosEvent.Dismiss) openings++ }
}

object CustomerDisplay {
	val images = mutableListOf<String>()

	fun connect() = EventBus.subscribe { if (it is PosEvent.LcdDisplayImage) images.add(it.imageData) }
}
