// Stand-in: the analysis stream of StandInCamera. While the camera streams, it offers a YUV frame
// of the camera's scene every 100 ms to the listener CameraX sets.
package cameradevice;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.os.SystemClock;
import android.view.Surface;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.TagBundle;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class FrameReader implements ImageReaderProxy {
    private final StandInCamera camera;
    private final int width;
    private final int height;
    private final int format;
    private final Surface surface = new Surface(new SurfaceTexture(0));
    /** Neutral chroma, the same for every frame. */
    private final byte[] chroma;
    private ScheduledExecutorService clock;
    private volatile Frame latest;

    FrameReader(StandInCamera camera, int width, int height, int format) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.format = format;
        chroma = new byte[(width / 2) * (height / 2)];
        Arrays.fill(chroma, (byte) 128);
    }

    @Override
    public synchronized void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor) {
        clearOnImageAvailableListener();
        clock = Executors.newSingleThreadScheduledExecutor();
        clock.scheduleWithFixedDelay(() -> {
            byte[] luminance = camera.capture(width, height);
            if (luminance == null) return;
            latest = new Frame(luminance);
            executor.execute(() -> listener.onImageAvailable(this));
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void clearOnImageAvailableListener() {
        if (clock != null) clock.shutdownNow();
        clock = null;
    }

    @Override
    public ImageProxy acquireLatestImage() {
        Frame frame = latest;
        latest = null;
        return frame;
    }

    @Override
    public ImageProxy acquireNextImage() {
        // Returns the newest frame, like acquireLatestImage, whereas an ImageReader-backed proxy
        // returns the oldest queued image here.
        return acquireLatestImage();
    }

    @Override
    public void close() {
        clearOnImageAvailableListener();
        surface.release();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getImageFormat() {
        return format;
    }

    @Override
    public int getMaxImages() {
        // Fixed at 1, whereas an ImageReader reports the maximum it was created with.
        return 1;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    /** A YUV 4:2:0 frame: the luminance plane, then two neutral half-size chroma planes. */
    private final class Frame implements ImageProxy {
        private final PlaneProxy[] planes;
        private final ImageInfo info =
                ImmutableImageInfo.create(TagBundle.emptyBundle(), SystemClock.uptimeMillis() * 1_000_000, 0, new Matrix(), 0);
        private Rect cropRect = new Rect(0, 0, width, height);

        Frame(byte[] luminance) {
            planes = new PlaneProxy[] {plane(luminance, width), plane(chroma, width / 2), plane(chroma, width / 2)};
        }

        private PlaneProxy plane(byte[] bytes, int rowStride) {
            return new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(bytes);
                }
            };
        }

        /**
         * close() does nothing in this stub, while a real ImageProxy gives its image back to the
         * reader.
         */
        @Override
        public void close() {
        }

        @Override
        public Rect getCropRect() {
            return cropRect;
        }

        @Override
        public void setCropRect(Rect rect) {
            cropRect = rect == null ? new Rect(0, 0, width, height) : rect;
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return info;
        }

        /**
         * Always null here, whereas an ImageProxy from an ImageReader returns its underlying
         * android.media.Image.
         */
        @Override
        public Image getImage() {
            return null;
        }
    }
}
