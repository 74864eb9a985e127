// Stand-in: the name the code gives a bound camera that can switch its torch.
package camera;

public interface CameraHolder {
    FlashListener getFlashListener();
}
