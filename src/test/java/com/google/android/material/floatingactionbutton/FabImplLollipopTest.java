/*
 * Exercises the floating action button's lollipop implementation against a real button in a
 * Robolectric activity, using a shadow delegate that records the padding it receives. The test
 * sits in the library's own package, which gives it the package-level access to the
 * FloatingActionButtonImpl members it calls through casts. It checks the state list animator, the
 * padding for a minimum touch target, how the pre-draw listener handles rotation, and a bottom
 * sheet state setter.
 */
package com.google.android.material.floatingactionbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import app.sheet.SheetStateSetter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shadow.ShadowViewDelegate;
import com.google.android.material.shape.ShapeAppearanceModel;
import fab.FabImplLollipop;
import fab.FabPreDrawListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FabImplLollipopTest {
  /**
   * Last padding passed to the delegate, compared with the padding Rect after each step.
   */
  private final Rect shadowPadding = new Rect();

  private final ShadowViewDelegate delegate = new ShadowViewDelegate() {
    @Override public float getRadius() { return 0; }
    @Override public void setShadowPadding(int left, int top, int right, int bottom) { shadowPadding.set(left, top, right, bottom); }
    @Override public void setBackgroundDrawable(Drawable background) { }
    @Override public boolean isCompatPaddingEnabled() { return false; }
  };

  private FloatingActionButton button() {
    // Material components need a themed activity context, so the app's main activity is built and
    // set up.
    Activity activity = Robolectric.buildActivity(io.oneqr.app.android.starpayorderpos.MainActivity.class).setup().get();
    return new FloatingActionButton(activity);
  }

  @Test
  public void elevationsBecomeAStateListAnimatorAndPaddingFillsTheTouchTarget() {
    FloatingActionButton button = button();
    int[] rotations = {0};
    FabImplLollipop impl = new FabImplLollipop(button, delegate) {
      // Counts calls to r so the pre-draw check can tell how often it ran.
      @Override public void r() { rotations[0]++; }
    };
    ((FloatingActionButtonImpl) impl).setShapeAppearance(ShapeAppearanceModel.builder().build());
    ((FloatingActionButtonImpl) impl).initializeBackgroundDrawable(ColorStateList.valueOf(Color.BLUE), null, ColorStateList.valueOf(Color.WHITE), 0);
    // While the bounds need no expanding for a minimum touch target there is no padding to add.
    impl.j(6f, 8f, 12f);
    assertNotNull(button.getStateListAnimator());
    // Set to 1 on each side, so an all-zero result shows the Rect was written and not left as it
    // was.
    Rect padding = new Rect(1, 1, 1, 1);
    impl.d(padding);
    assertEquals(new Rect(), padding);
    assertEquals(new Rect(), shadowPadding);

    ((FloatingActionButtonImpl) impl).setMinTouchTargetSize(1000);
    ((FloatingActionButtonImpl) impl).setEnsureMinTouchTargetSize(true);
    impl.j(6f, 8f, 12f);
    // Half the gap between the 1000 px target and the button's size, added on each side.
    int half = (1000 - button.getSizeDimension()) / 2;
    impl.d(padding);
    assertEquals(new Rect(half, half, half, half), padding);
    assertEquals(new Rect(half, half, half, half), shadowPadding);

    FabPreDrawListener listener = new FabPreDrawListener(impl);
    button.setRotation(45f);
    listener.onPreDraw();
    // A second pre-draw with an unchanged rotation must not call r again, so the count stays at 1.
    listener.onPreDraw();
    assertEquals(45f, impl.m, 0f);
    assertEquals(1, rotations[0]);
  }

  @Test
  public void theSheetSetterAppliesItsState() {
    BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
    // Null arguments are enough for perform to apply the state given to the constructor.
    new SheetStateSetter(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(null, null);
    assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
  }
}
