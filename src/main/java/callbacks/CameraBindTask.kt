/*
 * Runs once the camera provider is ready: binds the preview and the barcode analysis to the
 * fragment's view lifecycle, then records the camera and shows or hides the torch toggle.
 */
package callbacks

import android.content.res.Configuration
import android.util.SizeF
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import app.scan.BarcodeAnalyzer
import app.scanner.CameraScannerFragment
import app.scanner.ScanResultProcessor
import app.scanner.VisibleViewProvider
import com.google.common.util.concurrent.ListenableFuture
import io.oneqr.app.android.starpayorderpos.R
import java.util.concurrent.Executors

/**
 * Binds the back camera to the scanner once CameraX is ready: a preview into the view, and an
 * analysis that decodes each frame with BarcodeAnalyzer and hands the results to
 * ScanResultProcessor. The torch toggle shows when the camera has a flash unit.
 */
class CameraBindTask(
	private val providerFuture: ListenableFuture<ProcessCameraProvider>,
	private val fragment: CameraScannerFragment,
	private val previewView: PreviewView
) : Runnable {
	override fun run() {
		// A fragment whose view is already gone has nothing to bind to.
		if (fragment.view == null) return
		try {
			bind()
		} catch (failure: Exception) {
			// No camera could be had: the scanner stays open so that it can be closed.
			Toast.makeText(fragment.requireContext(), R.string.msgFailedStaringCamera, Toast.LENGTH_LONG).show()
		}
	}

	private fun bind() {
		// A failed provider future throws here and ends in run's catch.
		val provider = providerFuture.get()
		val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
		// Anything other than landscape, including an undefined orientation, counts as portrait.
		val portrait = fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
		@Suppress("UNCHECKED_CAST")
		val analyzer = BarcodeAnalyzer(
			fragment.getCodeTypes(), portrait,
			VisibleViewProvider(fragment) as () -> SizeF,
			ScanResultProcessor(fragment) as (String, app.barcode.CodeType, List<android.graphics.PointF>) -> Unit
		)
		// Frames are analysed one at a time on a single background thread created for this bind.
		val analysis = ImageAnalysis.Builder().build().also { it.setAnalyzer(Executors.newSingleThreadExecutor(), analyzer) }
		// Clears the use cases of any earlier bind, so binding again does not fail on ones already
		// bound.
		provider.unbindAll()
		// Because it is tied to the view's lifecycle, the camera stops when the fragment's view is
		// destroyed.
		val camera = provider.bindToLifecycle(fragment.viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
		fragment.camera = camera
		fragment.torchToggle.visibility =
			if (camera.cameraInfo.hasFlashUnit()) android.view.View.VISIBLE else android.view.View.INVISIBLE
	}
}
