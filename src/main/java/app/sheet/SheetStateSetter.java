/*
 * Accessibility action that moves a bottom sheet to a fixed state when performed.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public class SheetStateSetter implements AccessibilityViewCommand {

    public final BottomSheetBehavior sheetBehavior;
    /**
     * A BottomSheetBehavior state value passed straight to setState.
     */
    public final int state;

    public SheetStateSetter(final BottomSheetBehavior sheetBehavior, final int state) {
        this.sheetBehavior = sheetBehavior;
        this.state = state;
    }

    @Override
    public boolean perform(final View view, final AccessibilityViewCommand.CommandArguments event) {
        // Applies the stored state to the bottom sheet
        this.sheetBehavior.setState(this.state);
        // Returning true reports the action as handled, whatever the view or arguments.
        return true;
    }
}
