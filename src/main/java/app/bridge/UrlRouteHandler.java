/*
 * Handles the "ui", "login" and "outer" routes for EventRouter. ui and login open an in-app web
 * page: an optional "transition-style" object in the parameters overrides the instruction's
 * transition. A ShowWebFragmentAction is then run on the main thread, either at once or by posting
 * to the main looper. outer hands the url to another app. The host coordinator supplies the
 * activity here and also to EventRouter's redirect branch.
 */
package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.scanner.ActionRunnable;
import app.uiconfig.UiConfigParser;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import navigation.BundleOptions;
import navigation.InstructionHeader;
import navigation.NavigationInstruction;
import kotlin.jvm.internal.Intrinsics;
import screen.ScreenCoordinator;

import org.json.JSONObject;

public final class UrlRouteHandler extends EventRouter {
    public final ScreenCoordinator host;
    public final String receiverId;

    @Override
    public String getReceiverId() {
        return this.receiverId;
    }

    public UrlRouteHandler(ScreenCoordinator screenCoordinator, String str) {
        super(screenCoordinator);
        Intrinsics.checkNotNullParameter(str, "receiverId");
        this.host = screenCoordinator;
        this.receiverId = str;
    }

    @Override
    public boolean handleRoute(String str, NavigationInstruction navigationInstruction) {
        boolean z = true;
        // Switches on the hash code first and confirms with equals, so a different string with a
        // colliding hash still returns false; any unknown route is unhandled.
        switch (str.hashCode()) {
            case 3732:
                if (str.equals("ui")) {
                    break;
                } else {
                    return false;
                }
            case 103149417:
                if (str.equals("login")) {
                    break;
                } else {
                    return false;
                }
            case 106111099:
                // "outer" opens the URL through an ACTION_VIEW intent instead of an in-app page. A
                // missing url, a parse exception or no app to view it still reports the event as
                // handled.
                if (str.equals("outer")) {
                    String optString = navigationInstruction.jsonParams.optString("url", null);
                    if (optString == null) {
                        return z;
                    }
                    Uri parse;
                    try {
                        parse = Uri.parse(optString);
                    } catch (Exception unused) {
                        return z;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(parse);
                    try {
                        this.host.getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException unused) {
                    }
                    return z;
                }
                return false;
            default:
                return false;
        }
        AppActivityBase activity = this.host.getActivity();
        JSONObject optJSONObject = navigationInstruction.jsonParams.optJSONObject("transition-style");
        if (optJSONObject != null) {
            // A style that parses to null is ignored, and the instruction keeps its own
            // transition.
            BundleOptions parseTransition = UiConfigParser.INSTANCE.parseTransition(optJSONObject, null);
            if (parseTransition != null) {
                InstructionHeader instructionHeader = navigationInstruction.parameter;
                // The header is rebuilt field by field with only the transition replaced, so any
                // field added to InstructionHeader has to be copied here as well.
                InstructionHeader header = new InstructionHeader(instructionHeader.title, instructionHeader.titleI18n, instructionHeader.disposable, instructionHeader.loginRequired, parseTransition, instructionHeader.statusBarStyle, instructionHeader.refresh, instructionHeader.scroll, instructionHeader.barReaction, instructionHeader.tabs);
                navigationInstruction = new NavigationInstruction(navigationInstruction.rawUrl, navigationInstruction.action, navigationInstruction.jsonParams, header);
            }
        }
        ShowWebFragmentAction showWebFragmentAction = new ShowWebFragmentAction(navigationInstruction, this, activity);
        // On the main thread the fragment is shown before returning; otherwise it is only posted,
        // yet true is returned either way.
        if (Looper.getMainLooper().isCurrentThread()) {
            showWebFragmentAction.invoke();
        } else {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(showWebFragmentAction, 1));
        }
        return z;
    }
}
