/*
 * Builds the fragment for a navigation instruction and asks the activity to navigate to it with
 * the instruction's transition. An overlay transition always gets an OverlayFragment. Otherwise an
 * app-wide InstructionHandler, when set, may supply the fragment and tag. Failing that, a
 * ToolbarOverlayFragment is created, or a MultiWebFragment when the instruction has tabs.
 * Fragments created here receive the instruction as the "instruction" argument, and their tag
 * carries the "url" parameter.
 */
package app.bridge;

import android.os.Bundle;

import java.util.Objects;

import androidx.fragment.app.Fragment;
import app.overlay.AppFragmentBase;
import app.overlay.MultiWebFragment;
import app.overlay.OverlayFragment;
import app.overlay.ToolbarOverlayFragment;
import app.uiconfig.InstructionHandler;
import app.config.AppContextHolder;
import kotlin.jvm.functions.Function0;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.jvm.internal.Lambda;
import navigation.BundleOptions;
import navigation.NavigationInstruction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Unit;

public final class ShowWebFragmentAction extends Lambda implements Function0 {
    public final AppActivityBase activity;

    public final NavigationInstruction uiInstruction;

    @Override
    public Object invoke() {
        Fragment fragment;
        String str;
        Pair pair;
        // An absent url gives an empty string, so the tag is just the prefix, e.g.
        // "web_fragment_"; with url "menu" it becomes "web_fragment_menu".
        String optString = this.uiInstruction.jsonParams.optString("url", "");
        NavigationInstruction instruction = this.uiInstruction;
        if (instruction.parameter.transition instanceof BundleOptions.Overlay) {
            Intrinsics.checkNotNullParameter(instruction, "uiInstruction");
            fragment = new OverlayFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("instruction", instruction);
            fragment.setArguments(bundle);
            str = "overlay_fg_container_" + optString;
            pair = new Pair<>(fragment, str);
        } else {
            Objects.requireNonNull(AppContextHolder.INSTANCE);
            InstructionHandler instructionHandler = AppContextHolder.instructionHandler;
            // The handler's pair is used as given: its first value must be an AppFragmentBase and
            // its second a String, or the casts below throw.
            pair = instructionHandler == null ? null : instructionHandler.handle(this.uiInstruction);
            if (pair == null) {
                NavigationInstruction navigationInstruction = this.uiInstruction;
                if (navigationInstruction.parameter.tabs.isEmpty()) {
                    Intrinsics.checkNotNullParameter(navigationInstruction, "uiInstruction");
                    fragment = new ToolbarOverlayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("instruction", navigationInstruction);
                    fragment.setArguments(bundle);
                } else {
                    fragment = MultiWebFragment.newInstance(navigationInstruction);
                }
                str = "web_fragment_" + optString;
                pair = new Pair<>(fragment, str);
            }
        }
        AppFragmentBase appFragmentBase = (AppFragmentBase) pair.getFirst();
        String tag = (String) pair.getSecond();
        this.activity.navigate(appFragmentBase, tag, this.uiInstruction.parameter.transition);
        return Unit.INSTANCE;
    }

    public ShowWebFragmentAction(NavigationInstruction navigationInstruction, EventRouter eventRouter, AppActivityBase appActivityBase) {
        super(0);
        this.uiInstruction = navigationInstruction;
        this.activity = appActivityBase;
    }
}
