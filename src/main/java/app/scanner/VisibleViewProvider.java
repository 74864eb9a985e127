package app.scanner;

import v5.i_2;

import u5.a_2;

public final class VisibleViewProvider extends i_2 implements a_2 {
    public final CameraScannerFragment this$0;

    public VisibleViewProvider(CameraScannerFragment cameraScannerFragment) {
        super(0);
        this.this$0 = cameraScannerFragment;
    }

    /**
     * A preview with zero width or zero height is reported as null, not as a size.
     */
    @Override
    public Object a() {
        android.util.SizeF visibleSize;
        CameraScannerFragment cameraScannerFragment = this.this$0;
        if ((cameraScannerFragment.previewSize.getWidth() == 0.0f) || (cameraScannerFragment.previewSize.getHeight() == 0.0f)) {
            visibleSize = null;
        } else {
            visibleSize = cameraScannerFragment.previewSize;
        }
        return visibleSize;
    }
}
