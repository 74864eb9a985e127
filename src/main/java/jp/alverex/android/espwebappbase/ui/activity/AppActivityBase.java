/*
 * Runs each page as a fragment, added into one full-screen container and put on the back stack
 * under its tag. navigate adds pages and records non-push pages in stackRoots, and
 * closePagesToRoot pops them. The back key and the toolbar up button both reach closePageCallback.
 * Every back stack change calls onPagesChanged, the only method in this class that assigns
 * currentFragment. It prunes stackRoots, ends the old top page's back interception, activates the
 * new top page and sets up the toolbar.
 */
package jp.alverex.android.espwebappbase.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import app.bridge.MiscUtilsKt;
import app.overlay.AppFragmentBase;
import app.overlay.AppWebViewFragmentBase;
import dispatch.EventDispatcher;
import events.EventSender;
import io.oneqr.app.android.starpayorderpos.R;
import logging.Logger;
import navigation.BundleOptions;

/**
 * An activity whose pages are AppFragmentBase fragments on its fragment back stack, one entry a
 * page. A page shown other than by a push starts a page stack, remembered in stackRoots. The page
 * on top is told when it becomes active; the one it covers, when it stops being.
 */
public abstract class AppActivityBase extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    /** The back stack entry that starts a page stack. */
    public static final class StackRootData {
        public final String backStackName;

        public StackRootData(String backStackName) {
            this.backStackName = backStackName;
        }
    }

    public final String logTag = getClass().getSimpleName();
    public final String dialogTag = "app_activity_dialog";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Names of back stack entries that begin a page stack, oldest first; onPagesChanged removes
     * those whose entry has been popped.
     */
    public final List<StackRootData> stackRoots = new ArrayList<>();
    public FrameLayout containerView;
    /**
     * The page on top of the back stack, or null when the stack is empty or the top fragment isn't
     * an AppFragmentBase.
     */
    public AppFragmentBase currentFragment;

    /**
     * Closes the page on top while there is more than one, else leaves the app. Added first, so
     * the pages' own back callbacks, added later, run before it.
     */
    private final OnBackPressedCallback closePageCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // With two or more pages the top one is popped; with one page, or none, the activity
            // finishes instead of leaving an empty container.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                closeCurrentPage(null);
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = new FrameLayout(this);
        // navigate adds fragments into the container with this id, and the fragment manager uses
        // it to put restored fragments back after recreation.
        containerView.setId(R.id.app_activity_container);
        setContentView(containerView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registered before any page is added, so even the first navigate reaches onPagesChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this::onPagesChanged);
        // Tied to the activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, closePageCallback);
    }

    /** Shows the page on top of the others, as the options say. */
    public void navigate(AppFragmentBase fragment, String tag, BundleOptions options) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Custom animations are given as enter, exit, popEnter, popExit: the new page animates in
        // and, when popped, out, while the page beneath stays still. Default and Overlay get no
        // custom animation.
        if (options instanceof BundleOptions.Modal) {
            transaction.setCustomAnimations(R.anim.esp_base_anim_translate_in_from_bottom, 0, 0,
                R.anim.esp_base_anim_translate_out_to_bottom);
        } else if (options instanceof BundleOptions.Push) {
            transaction.setCustomAnimations(R.anim.esp_base_anim_translate_in_from_right, 0, 0,
                R.anim.esp_base_anim_translate_out_to_right);
        } else if (options instanceof BundleOptions.CrossDissolve) {
            transaction.setCustomAnimations(R.anim.esp_base_anim_fade_in, 0, 0, R.anim.esp_base_anim_fade_out);
        }
        // Every page that isn't pushed starts a new page stack. Its tag is recorded before the
        // transaction runs, and onPagesChanged keeps it as long as the entry exists.
        if (!(options instanceof BundleOptions.Push)) {
            stackRoots.add(new StackRootData(tag));
        }
        // The tag doubles as the back stack entry's name, which closePagesToRoot and
        // onPagesChanged use to find the fragment again. commit() runs the transaction later on
        // the main thread, not before navigate returns.
        transaction.add(R.id.app_activity_container, fragment, tag).addToBackStack(tag).commit();
    }

    /** Shows a dialog under dialogTag. */
    public void showDialog(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), dialogTag);
    }

    /** Closes the page on top. */
    public void closeCurrentPage(String redirectUrl) {
        closePagesToRoot(1, true, redirectUrl);
    }

    /**
     * Closes the count top pages with animation; asking for more than there are above the first
     * page closes all of those.
     */
    public void closePages(int count, String redirectUrl) {
        closePagesToRoot(count, true, redirectUrl);
    }

    /** Closes every page above the first. */
    public void closeAllPages(String redirectUrl) {
        // With n pages this closes n - 1 of them. With none it asks for -1, which closePagesToRoot
        // ignores.
        closePagesToRoot(getSupportFragmentManager().getBackStackEntryCount() - 1, true, redirectUrl);
    }

    /**
     * Closes the count pages on top, keeping at least the first page, with or without their
     * animations; then the page on top dispatches the redirect url, if one is given.
     */
    public void closePagesToRoot(int count, boolean animated, String redirectUrl) {
        FragmentManager manager = getSupportFragmentManager();
        int entries = manager.getBackStackEntryCount();
        // remaining is how many pages stay, never fewer than one. Example: 5 pages and count 2
        // give remaining 3, so entries 3 and 4 close; count 9 gives remaining 1 and closes four.
        int remaining = Math.max(1, entries - count);
        // Returns when count isn't positive or only the first page exists. With no pages,
        // remaining is 1, above entries, so it also returns before any entry is read.
        if (count <= 0 || remaining >= entries) {
            Logger.log(logTag, "closePages(): nothing to close. count=" + count + ", pages=" + entries);
            return;
        }
        // Before the pop, each closing page is told whether to animate, and gets onBeforeClose
        // only for an animated close.
        for (int i = remaining; i < entries; i++) {
            Fragment page = manager.findFragmentByTag(manager.getBackStackEntryAt(i).getName());
            if (page instanceof AppFragmentBase) {
                ((AppFragmentBase) page).setAnimationsEnabled(animated);
                if (animated) {
                    ((AppFragmentBase) page).onBeforeClose();
                }
            }
        }
        // Popping inclusively to the first closing entry removes it and everything above it in one
        // step. The pop runs at once, so onPagesChanged has already moved currentFragment to the
        // page left on top before the redirect below.
        manager.popBackStackImmediate(manager.getBackStackEntryAt(remaining).getId(),
            FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The redirect is dispatched with the new top page's presenter as sender; with no page or
        // no presenter it is dropped.
        if (redirectUrl != null && currentFragment != null) {
            EventSender sender = currentFragment.getPresenter();
            if (sender != null) {
                EventDispatcher.INSTANCE.dispatch(redirectUrl, sender, null);
            }
        }
    }

    /** The toolbar's navigation button closes the page on top as the back key does. */
    @Override
    public boolean onSupportNavigateUp() {
        // Going through the dispatcher lets a page's own back callback act first, as for the back
        // key; returning true marks the up press handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /** Keeps currentFragment and stackRoots in step with the back stack. */
    private void onPagesChanged() {
        FragmentManager manager = getSupportFragmentManager();
        int entries = manager.getBackStackEntryCount();
        // Entry names, from the bottom of the stack to the top.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < entries; i++) {
            names.add(manager.getBackStackEntryAt(i).getName());
        }
        // Drops the stack roots whose entry was popped; a root whose name is still on the stack
        // stays.
        stackRoots.removeIf(root -> !names.contains(root.backStackName));
        Fragment top = entries == 0 ? null : manager.findFragmentByTag(names.get(entries - 1));
        AppFragmentBase next = top instanceof AppFragmentBase ? (AppFragmentBase) top : null;
        // If the same fragment is still on top after the change, nothing happens, so a page isn't
        // activated twice.
        if (next == currentFragment) {
            return;
        }
        if (currentFragment != null) {
            // The page leaving the top gives up its back press interception before the new page is
            // activated.
            currentFragment.clearBackPressIntercept();
        }
        currentFragment = next;
        if (next != null) {
            next.onBecomeActive();
        }
        // The action bar is the toolbar of the page on top, with its items and navigation icon.
        if (next instanceof AppWebViewFragmentBase && ((AppWebViewFragmentBase) next).getTopBarChild() instanceof Toolbar) {
            AppWebViewFragmentBase page = (AppWebViewFragmentBase) next;
            MiscUtilsKt.pageReadyHandler(this, (Toolbar) page.getTopBarChild(), page.resolveNavigationAction());
        }
    }
}
