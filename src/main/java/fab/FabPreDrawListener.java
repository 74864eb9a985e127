package fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

/**
 * Re-reads the button view's rotation on every frame and passes changes on to r().
 */
public class FabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final d_2 fab;

    public FabPreDrawListener(d_2 fab) {
        this.fab = fab;
    }

    // Picks up rotation changes of the button view before each frame is drawn.
    @Override
    public boolean onPreDraw() {
        d_2 fab = this.fab;
        float rotation = fab.s.getRotation();
        if (fab.m != rotation) {
            fab.m = rotation;
            fab.r();
        }
        // Returning true lets the frame draw.
        return true;
    }
}
