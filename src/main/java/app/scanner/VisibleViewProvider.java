/*
 * Supplies the fragment's previewSize for the visible area, or null while that size has a zero
 * width or height. Callers can therefore treat null as "not measured yet" instead of working with
 * an empty size.
 */
package app.scanner;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class VisibleViewProvider extends Lambda implements Function0 {
    public final CameraScannerFragment this$0;

    public VisibleViewProvider(CameraScannerFragment cameraScannerFragment) {
        super(0);
        this.this$0 = cameraScannerFragment;
    }

    @Override
    public Object invoke() {
        android.util.SizeF visibleSize;
        CameraScannerFragment cameraScannerFragment = this.this$0;
        // Either zero side means no usable area: a 0×480 size returns null, while 640×480 returns
        // the size object itself.
        if ((cameraScannerFragment.previewSize.getWidth() == 0.0f) || (cameraScannerFragment.previewSize.getHeight() == 0.0f)) {
            visibleSize = null;
        } else {
            visibleSize = cameraScannerFragment.previewSize;
        }
        return visibleSize;
    }
}
