// Stand-in: what StandInCamera tells CameraX about itself: a back camera with a flash unit, its
// sensor upright, streaming 640 x 480.
package cameradevice;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.util.Range;
import android.util.Size;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ExposureState;
import androidx.camera.core.TorchState;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.EncoderProfilesProvider;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.Timebase;
import androidx.camera.core.impl.utils.CameraOrientationUtil;
import androidx.camera.core.internal.ImmutableZoomState;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Every answer is fixed and no device is read. Zoom is always 1 and comes in a new LiveData on
 * each call. Exposure state and camera characteristics are null, where CameraX's Camera2 camera
 * info returns real objects. Session capture callbacks are dropped rather than called on each
 * captured frame.
 */
final class StandInCameraInfo implements CameraInfoInternal {
    static final String ID = "0";
    private static final Size RESOLUTION = new Size(640, 480);

    final MutableLiveData<Integer> torch = new MutableLiveData<>(TorchState.OFF);
    final MutableLiveData<CameraState> state = new MutableLiveData<>(CameraState.create(CameraState.Type.CLOSED));

    @Override
    public String getCameraId() {
        return ID;
    }

    @Override
    public int getLensFacing() {
        return CameraSelector.LENS_FACING_BACK;
    }

    @Override
    public int getSensorRotationDegrees() {
        return 0;
    }

    @Override
    public int getSensorRotationDegrees(int relativeRotation) {
        return CameraOrientationUtil.getRelativeImageRotation(
                CameraOrientationUtil.surfaceRotationToDegrees(relativeRotation), 0, true);
    }

    @Override
    public boolean hasFlashUnit() {
        return true;
    }

    @Override
    public LiveData<Integer> getTorchState() {
        return torch;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return new MutableLiveData<>(ImmutableZoomState.create(1f, 1f, 1f, 0f));
    }

    @Override
    public ExposureState getExposureState() {
        return null;
    }

    @Override
    public LiveData<CameraState> getCameraState() {
        return state;
    }

    @Override
    public String getImplementationType() {
        return "stand-in";
    }

    @Override
    public CameraSelector getCameraSelector() {
        return CameraSelector.DEFAULT_BACK_CAMERA;
    }

    @Override
    public Object getCameraCharacteristics() {
        return null;
    }

    @Override
    public Object getPhysicalCameraCharacteristics(String physicalCameraId) {
        return null;
    }

    @Override
    public void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback) {
    }

    @Override
    public void removeSessionCaptureCallback(CameraCaptureCallback callback) {
    }

    @Override
    public Quirks getCameraQuirks() {
        return new Quirks(Collections.emptyList());
    }

    @Override
    public EncoderProfilesProvider getEncoderProfilesProvider() {
        return EncoderProfilesProvider.EMPTY;
    }

    @Override
    public Timebase getTimebase() {
        return Timebase.UPTIME;
    }

    @Override
    public Set<Integer> getSupportedOutputFormats() {
        return Set.of(ImageFormat.YUV_420_888, ImageFormat.PRIVATE);
    }

    @Override
    public List<Size> getSupportedResolutions(int format) {
        return List.of(RESOLUTION);
    }

    @Override
    public List<Size> getSupportedHighResolutions(int format) {
        return List.of();
    }

    @Override
    public Set<DynamicRange> getSupportedDynamicRanges() {
        return Set.of(DynamicRange.SDR);
    }

    @Override
    public boolean isHighSpeedSupported() {
        return false;
    }

    @Override
    public Set<Range<Integer>> getSupportedHighSpeedFrameRateRanges() {
        return Set.of();
    }

    @Override
    public Set<Range<Integer>> getSupportedHighSpeedFrameRateRangesFor(Size size) {
        return Set.of();
    }

    @Override
    public List<Size> getSupportedHighSpeedResolutions() {
        return List.of();
    }

    @Override
    public List<Size> getSupportedHighSpeedResolutionsFor(Range<Integer> fpsRange) {
        return List.of();
    }

    @Override
    public Rect getSensorRect() {
        return new Rect(0, 0, RESOLUTION.getWidth(), RESOLUTION.getHeight());
    }

    @Override
    public boolean isPreviewStabilizationSupported() {
        return false;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return false;
    }
}
