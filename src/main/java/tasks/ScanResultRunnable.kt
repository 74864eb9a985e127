/*
 * Runs once a code is read. It switches the scanner fragment from searching to showing the found
 * area, then schedules ScanResultAction with the content.
 */
package tasks

import app.scanner.ActionRunnable
import app.scanner.CameraScannerFragment
import app.scanner.ResultVisualizationInfo
import app.scanner.ScanResultAction

/**
 * Shows where the code was found, stops the finder's pulse, and delivers the content once the
 * highlight has shown for a moment.
 */
class ScanResultRunnable(
	private val fragment: CameraScannerFragment,
	private val info: ResultVisualizationInfo,
	private val content: String
) : Runnable {
	override fun run() {
		// Without a view the fragment has nothing to highlight, and nothing is scheduled.
		if (fragment.view == null) return
		fragment.pulsing = false
		fragment.targetIndicator.highlight(info)
		// The result is delivered 500 ms later, on the same handler.
		fragment.mainHandler.postDelayed(ActionRunnable(ScanResultAction(fragment, content), 1), 500L)
	}
}
