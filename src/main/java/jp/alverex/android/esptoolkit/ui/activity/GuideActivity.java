/*
 * Shows a series of images in a ViewPager2 with a close button, configured from intent extras
 * stored under the ExtraKey strings. onCreate reads the image ids, styles the close button, gives
 * a GuidePagerAdapter the ids and the navigator, and registers a page callback. The navigator
 * moves the pager one page back or forward, clamped to the first and last page. The callback
 * tracks currentPage and lastPageVisited and finishes the activity after repeated scroll callbacks
 * on the last page.
 */
package jp.alverex.android.esptoolkit.ui.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.appcompat.app.AppCompatActivity;

import guide.CloseButtonClickListener;
import guide.GuidePagerAdapter;

import io.oneqr.app.android.starpayorderpos.R;

import navigation.PageNavigator;

import q0.d_2;

public final class GuideActivity extends AppCompatActivity {
  public static final int ZERO = 0;
  public Button closeButton;
  public ViewPager2 pager;
  public boolean lastPageVisited;
  /**
   * Starts at 1, not ZERO, so the first scroll callback on the last page only resets it and cannot
   * count toward closing.
   */
  public int currentPage = 1;

  public final PageNavigator navigator;

  public enum ExtraKey {
    IMAGE_RESOURCE_IDS("guide_activity_image_res_ids"),
    CLOSE_BUTTON_IMAGE_RES_ID("guide_activity_close_button_res_id"),
    CLOSE_BUTTON_TINT_COLOR("guide_activity_close_button_tint"),
    CLOSE_BUTTON_TITLE("guide_activity_close_button_title");
    public final String extraKey;

    ExtraKey(String extraKey2) {
      this.extraKey = extraKey2;
    }

    public static final ExtraKey[] allExtras() {
      return values();
    }
  }

  {
    // The navigator is built in an instance initializer and reads pager only when called, so it
    // needs onCreate to have set pager; called earlier, the null-check branch ends in an
    // exception.
    final GuideActivity guideActivity = this;
    navigator = new PageNavigator() {

      @Override
      public void onPrevious() {
        ViewPager2 vp2 = guideActivity.pager;
        if (vp2 == null) {
          d_2.j("pager");
          throw null;
        }
        // Clamped at 0, so Previous on the first page stays there.
        int prev = Math.max(vp2.getCurrentItem() - 1, 0);
        vp2 = guideActivity.pager;
        if (vp2 == null) {
          d_2.j("pager");
          throw null;
        }
        vp2.setCurrentItem(prev, true);
      }

      @Override
      public void onNext() {
        ViewPager2 vp2 = guideActivity.pager;
        if (vp2 == null) {
          d_2.j("pager");
          throw null;
        }
        int next = vp2.getCurrentItem() + 1;
        vp2 = guideActivity.pager;
        if (vp2 == null) {
          d_2.j("pager");
          throw null;
        }
        RecyclerView.Adapter adp = vp2.getAdapter();
        d_2.c(adp);
        // With 3 pages and current item 2, next is min(3, 2) = 2, so Next on the last page stays
        // put.
        next = Math.min(next, adp.getItemCount() - 1);
        vp2 = guideActivity.pager;
        if (vp2 == null) {
          d_2.j("pager");
          throw null;
        }
        vp2.setCurrentItem(next, true);
      }
    };
  }

  public final class GuidePageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final int[] imageResIds;

    public GuidePageChangeCallback(int[] imageResIds2) {
      this.imageResIds = imageResIds2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // With three images, callbacks at position 1 set currentPage to 1 % 2 = 1; the first
      // callback at position 2 sets it to 2 % 2 = 0, the next sets lastPageVisited, and any later
      // one finishes. lastPageVisited is never cleared, so after leaving and returning two
      // callbacks suffice.
      boolean lastPage = position >= this.imageResIds.length - 1;
      // A scroll on the last page closes the guide on the second attempt
      if (lastPage && currentPage == ZERO) {
        if (lastPageVisited) {
          finish();
        } else {
          lastPageVisited = true;
        }
      } else {
        currentPage = position % Math.max(1, this.imageResIds.length - 1);
      }
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_guide);
    Bundle extra = getIntent().getExtras();
    // Without extras or an image id array the activity finishes before any view is set up, so
    // pager stays null.
    if (extra == null) {
      finish();
      return;
    }

    ExtraKey extraKey = ExtraKey.IMAGE_RESOURCE_IDS;
    int[] imageResourceIds = extra.getIntArray(extraKey.extraKey);
    if (imageResourceIds == null) {
      finish();
      return;
    }

    ExtraKey extraKey2 = ExtraKey.CLOSE_BUTTON_IMAGE_RES_ID;
    // Missing int extras read as 0, which the checks below treat as keeping the layout's own
    // background and tint; the tint extra is applied directly as a color value.
    final int closeButtonImageResId = extra.getInt(extraKey2.extraKey);

    ExtraKey extraKey3 = ExtraKey.CLOSE_BUTTON_TINT_COLOR;
    final int closeButtonTintColorId = extra.getInt(extraKey3.extraKey);

    ExtraKey extraKey4 = ExtraKey.CLOSE_BUTTON_TITLE;
    final CharSequence closeButtonTitle = extra.getString(extraKey4.extraKey, "");
    View findViewById = findViewById(R.id.activityGuideCloseButton);
    d_2.d(findViewById, "findViewById(R.id.activityGuideCloseButton)");

    Button button = (Button) findViewById;
    closeButton = button;
    if (closeButtonImageResId != 0) {
      button.setBackgroundResource(closeButtonImageResId);
    }

    if (closeButtonTintColorId != 0) {
      button = closeButton;
      if (button == null) {
        d_2.j("closeButton");
        throw null;
      }
      button.setBackgroundTintList(ColorStateList.valueOf(closeButtonTintColorId));
    }

    if (closeButtonTitle.length() > 0) {
      button = closeButton;
      if (button == null) {
        d_2.j("closeButton");
        throw null;
      }
      button.setText(closeButtonTitle);
    }

    button = closeButton;
    if (button == null) {
      d_2.j("closeButton");
      throw null;
    }

    button.setOnClickListener(new CloseButtonClickListener(this));
    View findViewById2 = findViewById(R.id.activityGuideViewPager);
    d_2.d(findViewById2, "findViewById(R.id.activityGuideViewPager)");

    ViewPager2 vp2 = (ViewPager2) findViewById2;
    this.pager = vp2;
    // The adapter gets the image ids and the navigator; onNext later reads this adapter's item
    // count.
    GuidePagerAdapter adp = new GuidePagerAdapter(this, imageResourceIds, navigator);
    vp2.setAdapter(adp);

    ViewPager2 vp22 = this.pager;
    if (vp22 == null) {
      d_2.j("pager");
      throw null;
    }
    ViewPager2.OnPageChangeCallback cb = new GuidePageChangeCallback(imageResourceIds);
    vp22.registerOnPageChangeCallback(cb);
  }
}
