/*
 * Links a finished scan to the page: ScanEventProcessor answers the page, unregisters itself and
 * has CloseScannerAction close the scanner on the main thread.
 */
package app.event

import android.content.Context
import app.scan.ContentState
import app.scan.ScanFactory
import app.scan.ScanRegistry
import app.scan.ScanState
import app.scan.Scanner

/**
 * The "scan" event's processor: it answers the page with the scanned content, or a cancel, then
 * leaves the registry and closes the scanner.
 */
class ScanEventProcessor(
	private val key: String,
	private val feedback: (Map<String, Any?>) -> Unit,
	private val close: CloseScannerAction
) : ScanFactory {
	override fun create(content: ContentState, context: Context, scanner: Scanner): ScanState {
		// Only ContentValue carries content; every other state, ContentEmpty included, is answered
		// as cancelled.
		feedback(
			if (content is ContentState.ContentValue) mapOf("content" to content.content)
			else mapOf("cancelled" to true)
		)
		synchronized(ScanRegistry.shared) {
			// The entry is removed only if it is still this processor, so a newer scan registered
			// under the same key stays.
			if (ScanRegistry.registry[key] === this) ScanRegistry.registry.remove(key)
		}
		close()
		return ScanState.ScanIdle.shared
	}
}

/** Closes the scanner page that the receiver's activity shows. */
class CloseScannerAction(private val receiver: AppEventReceiver) : () -> Unit {
	override fun invoke() {
		val activity = receiver.host.activity
		activity.mainHandler.post { activity.closeCurrentPage(null) }
	}
}

/** Prints through the shop's receipt printer. */
object PrinterCommands {
	fun printHtml(content: String) = pos.Printer.print(content)
}
