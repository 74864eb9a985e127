/*
 * Base fragment whose view is inflated from a layout with top bar, main content and bottom bar
 * frames; subclasses supply each child through create methods and wire it up through bind methods.
 * onCreateView looks up the three frames and adds what the create methods return, skipping null
 * bars but adding the content unconditionally. It then paints the background with the current
 * theme background and sets viewAttached. onViewCreated binds the first child of each frame, and
 * viewAttached is cleared in onDestroyView, while which the bar lookups return null.
 */
package app.overlay;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.oneqr.app.android.starpayorderpos.R;

import q0.d_2;
import app.theme.ThemeColor;
import app.theme.ThemeColors;

/**
 * 上部バー・コンテンツ・下部バーの各コンテナを持つFragmentの基底。
 *
 */
public abstract class LayoutFragmentBase extends AppFragmentBase {

    public static final int BASE_INDEX = 0;

    public FrameLayout contentContainer;
    public FrameLayout topBarContainer;
    public FrameLayout bottomBarContainer;
    public boolean viewAttached;

    /**
     * Before onCreateView assigns the frame, this getter throws instead of returning null.
     */
    public final FrameLayout getContentContainer() {
        FrameLayout frameLayout = contentContainer;
        if (frameLayout == null) {
            d_2.j("contentContainer");
            throw null;
        }
        return frameLayout;
    }

    public final FrameLayout getTopBarContainer() {
        FrameLayout frameLayout = topBarContainer;
        if (frameLayout == null) {
            d_2.j("topBarContainer");
            throw null;
        }
        return frameLayout;
    }

    public final FrameLayout getBottomBarContainer() {
        FrameLayout frameLayout = bottomBarContainer;
        if (frameLayout == null) {
            d_2.j("bottomBarContainer");
            throw null;
        }
        return frameLayout;
    }

    public abstract View createContentView(final LayoutInflater inflater, final FrameLayout parent);
    public abstract View createTopBarView(final LayoutInflater inflater, final FrameLayout parent);
    public abstract View createBottomBarView(final LayoutInflater inflater, final FrameLayout parent);

    public abstract void bindContentView(final View view);
    public abstract void bindTopBarView(final View view);
    public abstract void bindBottomBarView(final View view);

    /**
     * Gives the top bar's first child only while the view exists and the frame has a child, for
     * example not when createTopBarView returned null.
     */
    public final View getTopBarChild() {
        View result = viewAttached && (getTopBarContainer().getChildCount() > 0) ? getTopBarContainer().getChildAt(0) : null;
        return result;
    }

    public boolean toolbarEnabled = true;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewAttached = false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        d_2.e(view, "view");
        super.onViewCreated(view,bundle);
        // Bars are bound only when they have a child; the content child is bound unconditionally
        // because onCreateView always adds one.
        final View topBarChild = this.getTopBarChild();
        if (topBarChild != null) {
            this.bindTopBarView(topBarChild);
        }

        final View contentChild = this.getContentContainer().getChildAt(0);

        d_2.d(contentChild, "contentContainer.getChildAt(0)");
        this.bindContentView(contentChild);
        final View bottomBarChild = this.viewAttached && this.getBottomBarContainer().getChildCount() > 0 ? this.getBottomBarContainer().getChildAt(0) : null;
        if (bottomBarChild != null) {
            this.bindBottomBarView(bottomBarChild);
        }
    }

    @Override
    public void onThemeColorChanged(final ThemeColor newThemeColor) {
        // Subclasses that react to theme changes override it without calling super.
        d_2.e(newThemeColor, "newThemeColor");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        d_2.e(inflater, "inflater");

        // Inflated with attachToRoot false; the returned view is attached by the fragment
        // framework.
        final View ret = inflater.inflate(R.layout.esp_base_bar_associated_fragment, container, false);
        final View view1 = ret. findViewById(R.id.containerFragmentTopBarContainer);
        d_2.d(view1, "ret.findViewById(R.id.co…rFragmentTopBarContainer)");
        this.topBarContainer = (FrameLayout)view1;
        View child = this.createTopBarView(inflater, this.getTopBarContainer());
        if (child != null) {
            this.getTopBarContainer().addView(child);
        }
        final View view2 = ret.findViewById(R.id.containerFragmentBottomBarContainer);
        d_2.d(view2, "ret.findViewById(R.id.co…agmentBottomBarContainer)");
        this.bottomBarContainer = (FrameLayout)view2;
        child = this.createBottomBarView(inflater, this.getBottomBarContainer());
        if (child != null) {
            this.getBottomBarContainer().addView(child);
        }
        final View view3 = ret.findViewById(R.id.containerFragmentMainContainer);
        d_2.d(view3, "ret.findViewById(R.id.co…nerFragmentMainContainer)");
        this.contentContainer = (FrameLayout)view3;
        final View contentView = this.createContentView(inflater, this.getContentContainer());
        // Unlike the bars, the content view is added without a null check.
        this.getContentContainer().addView(contentView);

        final ThemeColors themeColors = ThemeColors.INSTANCE;
        final ColorDrawable colorDrawable = new ColorDrawable((int) ThemeColors.current.background);
        ret.setBackground(colorDrawable);

        // Set last, after all three frames are filled, so getTopBarChild and the bottom bar lookup
        // see the finished hierarchy.
        viewAttached = true;
        return ret;
    }


}
