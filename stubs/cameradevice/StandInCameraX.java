// Stand-in: a camera device for CameraX on a machine that has none. Handed to
// ProcessCameraProvider.configureInstance(new StandInCameraX().getCameraXConfig()) before the
// scanner starts, it offers one back camera with a flash unit. While use cases are attached, the
// analysis stream delivers frames of the picture last given to StandInCamera.show.
package cameradevice;

import android.util.Size;

import androidx.camera.camera2.internal.compat.CameraManagerCompat;
import androidx.camera.camera2.internal.concurrent.Camera2CameraCoordinator;
import androidx.camera.core.CameraIdentifier;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.AttachedSurfaceInfo;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike Camera2Config, every camera id gives the one camera and the camera manager is null. The
 * surface manager never checks stream combinations against a device; it takes the first size each
 * use case lists.
 */
public final class StandInCameraX implements CameraXConfig.Provider {
    final StandInCamera camera = new StandInCamera();

    @Override
    public CameraXConfig getCameraXConfig() {
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threadConfig, limiter, retryTimeout, config, calculator) ->
                        new Factory(new Camera2CameraCoordinator(CameraManagerCompat.from(context))))
                .setDeviceSurfaceManagerProvider((context, cameraManager, cameraIds) -> new SurfaceManager())
                .setUseCaseConfigFactoryProvider(context -> this::useCaseDefaults)
                .build();
    }

    /** No session options to unpack; analysis reads its frames from this camera. */
    private Config useCaseDefaults(UseCaseConfigFactory.CaptureType captureType, int captureMode) {
        MutableOptionsBundle options = MutableOptionsBundle.create();
        // These unpackers do nothing, whereas CameraX's Camera2 defaults copy each use case's
        // options into the session and capture requests.
        options.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, (size, config, builder) -> { });
        options.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, (config, builder) -> { });
        if (captureType == UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS) {
            options.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                    (width, height, format, queueDepth, usage) -> new FrameReader(camera, width, height, format));
        }
        return OptionsBundle.from(options);
    }

    private final class Factory implements CameraFactory {
        private final CameraCoordinator coordinator;

        Factory(CameraCoordinator coordinator) {
            this.coordinator = coordinator;
        }

        @Override
        public CameraInternal getCamera(String cameraId) {
            return camera;
        }

        @Override
        public Set<String> getAvailableCameraIds() {
            return Set.of(StandInCameraInfo.ID);
        }

        @Override
        public CameraCoordinator getCameraCoordinator() {
            return coordinator;
        }

        @Override
        public Object getCameraManager() {
            return null;
        }

        @Override
        public Observable<List<CameraIdentifier>> getCameraPresenceSource() {
            return ConstantObservable.withValue(List.of(CameraIdentifier.create(StandInCameraInfo.ID)));
        }

        @Override
        public void onCameraIdsUpdated(List<String> cameraIds) {
        }
    }

    /** Every stream gets the first size its use case accepts. */
    private static final class SurfaceManager implements CameraDeviceSurfaceManager {
        @Override
        public SurfaceConfig transformSurfaceConfig(int cameraMode, String cameraId, int imageFormat, Size size,
                StreamUseCase streamUseCase) {
            return SurfaceConfig.create(SurfaceConfig.getConfigType(imageFormat), SurfaceConfig.ConfigSize.PREVIEW);
        }

        @Override
        public SurfaceStreamSpecQueryResult getSuggestedStreamSpecs(int cameraMode, String cameraId,
                List<AttachedSurfaceInfo> existingSurfaces, Map<UseCaseConfig<?>, List<Size>> newUseCaseConfigsSupportedSizeMap,
                boolean isPreviewStabilizationOn, boolean hasVideoCapture, boolean isFeatureComboInvocation,
                boolean findMaxSupportedFrameRate) {
            Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
            for (Map.Entry<UseCaseConfig<?>, List<Size>> entry : newUseCaseConfigsSupportedSizeMap.entrySet()) {
                specs.put(entry.getKey(), StreamSpec.builder(entry.getValue().get(0)).build());
            }
            Map<AttachedSurfaceInfo, StreamSpec> attached = new HashMap<>();
            for (AttachedSurfaceInfo surface : existingSurfaces) {
                attached.put(surface, StreamSpec.builder(surface.getSize()).build());
            }
            return new SurfaceStreamSpecQueryResult(specs, attached, Integer.MAX_VALUE);
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }
    }
}
