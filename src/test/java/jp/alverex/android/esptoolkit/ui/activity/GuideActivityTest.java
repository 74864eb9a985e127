/*
 * Starts GuideActivity under Robolectric from intents built with its ExtraKey extras, and checks
 * paging, the close button and finishing. guide() builds three image pages and a red close button
 * titled "Skip". The tests read the activity's pager, navigator and closeButton fields directly,
 * so those fields must stay visible to this package. Without the image extra, the activity is
 * expected to be finishing as soon as setup returns.
 */
package jp.alverex.android.esptoolkit.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import io.oneqr.app.android.starpayorderpos.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

  private static GuideActivity start(Intent intent) {
    // setup() takes the activity through create, start and resume and makes it visible before
    // returning it.
    return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
  }

  private static Intent guide() {
    return new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
        .putExtra(GuideActivity.ExtraKey.IMAGE_RESOURCE_IDS.extraKey,
            new int[] {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3})
        .putExtra(GuideActivity.ExtraKey.CLOSE_BUTTON_TINT_COLOR.extraKey, Color.RED)
        .putExtra(GuideActivity.ExtraKey.CLOSE_BUTTON_TITLE.extraKey, "Skip");
  }

  @Test
  public void pagesStepWithinTheirEndsAndTheCloseButtonFinishes() {
    GuideActivity activity = start(guide());
    assertEquals(3, activity.pager.getAdapter().getItemCount());
    // On the first page, onPrevious keeps index 0 rather than going below it.
    activity.navigator.onPrevious();
    assertEquals(0, activity.pager.getCurrentItem());
    // Three onNext calls from 0 stop at 2, the last of three pages, rather than going past it.
    activity.navigator.onNext();
    activity.navigator.onNext();
    activity.navigator.onNext();
    assertEquals(2, activity.pager.getCurrentItem());

    Button close = activity.closeButton;
    assertEquals("Skip", close.getText().toString());
    // The tint is a ColorStateList, and its default colour is the red put in the extra.
    assertEquals(Color.RED, close.getBackgroundTintList().getDefaultColor());
    close.performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void scrollingOnTheLastPageFinishesOnTheSecondTry() {
    GuideActivity activity = start(guide());
    // An inner class needs an outer instance, hence activity.new. With three entries, position 2
    // is the last page.
    GuideActivity.GuidePageChangeCallback callback =
        activity.new GuidePageChangeCallback(new int[] {1, 2, 3});
    // Scrolling elsewhere does not close the guide.
    callback.onPageScrolled(1, 0.5f, 10);
    // A resting scroll on the first page does not count towards closing.
    callback.onPageScrolled(0, 0f, 0);
    // The first resting scroll on the last page only arms the close, so the activity is not
    // finishing yet.
    callback.onPageScrolled(2, 0f, 0);
    assertFalse(activity.isFinishing());
    // The second resting scroll on the last page finishes the activity.
    callback.onPageScrolled(2, 0f, 0);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aGuideOfOnePageShowsAndItsCloseButtonFinishes() {
    GuideActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
        .putExtra(GuideActivity.ExtraKey.IMAGE_RESOURCE_IDS.extraKey, new int[] {R.drawable.guide_page_1}));
    assertEquals(1, activity.pager.getAdapter().getItemCount());
    assertFalse(activity.isFinishing());
    activity.closeButton.performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withoutExtrasTheGuideFinishesAtOnce() {
    // An intent with no extras leaves nothing to show, and the activity is already finishing when
    // setup returns.
    assertTrue(start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)).isFinishing());
  }
}
