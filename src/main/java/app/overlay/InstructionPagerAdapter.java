/*
 * ViewPager2 adapter that gives each tab in the instruction's parameter one page, created as a
 * WebContainerFragment. For a position it builds a new "ui" NavigationInstruction from that tab's
 * url, carries over the parent's parameter and passes it in the "instruction" argument. Each
 * created fragment is kept by position in fragmentRefs as a weak reference, which does not keep it
 * alive.
 */
package app.overlay;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import q0.d_2;
import navigation.NavigationInstruction;
import navigation.PageInstruction;

/**
 * インデックス毎に対応ページ表示用のFragmentを差し替えるための、ViewPagerAdapterの実装。
 * @see FragmentStateAdapter
 */
public final class InstructionPagerAdapter extends FragmentStateAdapter {

    public final NavigationInstruction uiInstruction;
    public final List<PageInstruction> instructions;
    public final SparseArray<WeakReference<AppWebViewFragmentBase>> fragmentRefs;

    @Override
    public Fragment createFragment(final int position) {
        try {
            // position ranges from 0 to getItemCount() - 1. instructions is the same list object
            // as the parameter's tabs, not a copy.
            final PageInstruction instruction = this.instructions.get(position);
            final String rawUrl = instruction.url;
            final JSONObject data = new JSONObject();
            // data carries only the url; the new instruction reuses the parent's parameter, so
            // every tab page shares its transition and tabs.
            data.put("url", instruction.url);

            final NavigationInstruction newInstruction = new NavigationInstruction(rawUrl, "ui", data, this.uiInstruction.parameter);
            final Bundle bundle = new Bundle();
            bundle.putParcelable("instruction", newInstruction);

            final Fragment fragment = new WebContainerFragment();
            fragment.setArguments(bundle);
            // A later createFragment for the same position replaces the earlier reference.
            this.fragmentRefs.put(position, new WeakReference<>(((AppWebViewFragmentBase)fragment)));

            return fragment;
        } catch (Throwable thrown) {
            // JSONObject.put declares the checked JSONException; sneakyThrow rethrows it
            // unchanged, so createFragment needn't declare it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getItemCount() {
        return this.instructions.size();
    }

    public InstructionPagerAdapter(NavigationInstruction uiInstruction, final Fragment fragment) {
        super(fragment.getChildFragmentManager(), fragment.getLifecycle());
        d_2.e(uiInstruction,"uiInstruction");
        this.uiInstruction = uiInstruction;
        this.instructions = uiInstruction.parameter.tabs;

        this.fragmentRefs = new SparseArray<>(uiInstruction.parameter.tabs.size());
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
