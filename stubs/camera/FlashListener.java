// Stand-in: the name the code gives a camera's torch switch.
package camera;

public interface FlashListener {
    void setFlash(boolean on);
}
