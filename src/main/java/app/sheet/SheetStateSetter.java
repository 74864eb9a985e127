package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import f1.ViewActionListener;

/**
 * Always applies the same fixed state; the view and event arguments are ignored, and the result is
 * always true.
 */
public class SheetStateSetter implements ViewActionListener {

    public final BottomSheetBehavior sheetBehavior;
    public final int state;

    public SheetStateSetter(final BottomSheetBehavior sheetBehavior, final int state) {
        this.sheetBehavior = sheetBehavior;
        this.state = state;
    }

    @Override
    public boolean onAction(final View view, final ViewActionListener.Arguments event) {
        // Applies the stored state to the bottom sheet
        this.sheetBehavior.A(this.state);
        return true;
    }
}
