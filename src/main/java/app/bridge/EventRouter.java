/*
 * Routes bridge events to navigation by the first '/'-separated segment of their raw URL. Rules
 * from the shared RouteConfigStore snapshot are indexed by the first segment of their path, both
 * at construction and in reloadRoutes. handleEvent looks up the rule and may match the event's
 * "url" parameter against the rule's privilege patterns. It then either redirects or builds a
 * NavigationInstruction for the subclass's handleRoute. Repeated "ui" events with the same raw URL
 * inside a short window are dropped, and onAttach and onDetach add and remove the router from the
 * store's shared listener list.
 */
package app.bridge;

import io.oneqr.app.android.starpayorderpos.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import app.overlay.AppFragmentBase;
import kotlin.text.StringsKt;
import app.uiconfig.RouteConfigStore;
import app.uiconfig.UiConfigChangeListener;
import app.config.AppContextHolder;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import logging.Logger;
import dispatch.EventDispatcher;
import encoding.EventParamCodec;
import events.AppEvent;
import events.EventResult;
import events.EventSender;
import kotlin.jvm.functions.Function1;
import navigation.NavigationInstruction;
import navigation.NavigationPrivilege;
import navigation.NavigationRule;
import navigation.PrivilegeDetail;
import kotlin.jvm.internal.Intrinsics;
import screen.ScreenCoordinator;
import kotlin.Pair;
import kotlin.Unit;
import webevent.EventHandler;

import org.json.JSONObject;

public abstract class EventRouter implements EventHandler, UiConfigChangeListener {
    /**
     * Twice the default transition duration resource, in milliseconds; a repeated "ui" event
     * closer than this to the previous one is ignored.
     */
    public final long continuousUiWindowMs;
    /**
     * Keyed by the first path segment of each rule; reloadRoutes replaces the whole map rather
     * than editing it in place.
     */
    public Map<String, NavigationRule> routes;
    /**
     * Starts with an empty URL and timestamp 0, and checkContinuousUiEvent requires a positive
     * timestamp, so the first ui event is never treated as a repeat.
     */
    public EventTrackingInfo lastUiEvent = new EventTrackingInfo("", 0L);
    public final String logTag = EventRouter.class.getSimpleName();

    public EventRouter(ScreenCoordinator screenCoordinator) {
        this.continuousUiWindowMs = screenCoordinator.getActivity().getResources().getInteger(R.integer.espwebappbase_default_transition_duration) * 2;
        RouteConfigStore routeConfigStore = RouteConfigStore.INSTANCE;
        Iterable rules = RouteConfigStore.snapshot.rules;
        ArrayList list = new ArrayList<>();
        for (NavigationRule navigationRule : (Iterable<NavigationRule>) rules) {
            String first = (String) CollectionsKt.firstOrNull(StringsKt.split(navigationRule.path, new String[]{"/"}, false, 0));
            Pair pair;
            if (first == null) {
                pair = null;
            } else {
                pair = new Pair<>(first, navigationRule);
            }
            if (pair != null) {
                list.add(pair);
            }
        }
        // When two rules share a first segment, toMap keeps the later rule, so rule order in the
        // snapshot decides which one wins.
        this.routes = MapsKt.toMap(list);
    }

    /**
     * Compares only with the previous ui event, then always records this one, so a burst of
     * identical taps keeps extending the window. With a 600 ms window and taps at 1000, 1500 and
     * 2200 ms, the second tap is 500 ms after the first and is dropped. The third is 700 ms after
     * the second and passes.
     */
    private boolean checkContinuousUiEvent(AppEvent appEvent) {
        boolean areEqual = Intrinsics.areEqual(appEvent.rawUrl, this.lastUiEvent.eventRawUrl);
        boolean z = false;
        long currentTimeMillis = System.currentTimeMillis();
        long timestamp = this.lastUiEvent.timestamp;
        if (areEqual && timestamp > 0 && currentTimeMillis - timestamp <= this.continuousUiWindowMs) {
            z = true;
        }
        if (z) {
            String str = this.logTag;
            Intrinsics.checkNotNullExpressionValue(str, "logTag");
            Logger.log(str, "heckContinuousUiEvent(): got continuous ui event. just update tracking info.", null, false, 12);
        }
        this.lastUiEvent = new EventTrackingInfo(appEvent.rawUrl, currentTimeMillis);
        return z;
    }

    public abstract boolean handleRoute(String str, NavigationInstruction navigationInstruction);

    @Override
    public void onAttach() {
        RouteConfigStore routeConfigStore = RouteConfigStore.INSTANCE;
        Intrinsics.checkNotNullParameter(this, "listener");
        // The listener list is static state shared across routers; the contains check keeps one
        // entry per router, so repeated attaches do not register twice.
        ArrayList<UiConfigChangeListener> list = (ArrayList) RouteConfigStore.listeners;
        if (!list.contains(this)) {
            list.add(this);
        } else {
            Logger.log("m", "registerRouteConfigChangeListener(): " + ("already registered: " + this), null, false, 12);
        }
    }

    @Override
    public void onDetach() {
        RouteConfigStore routeConfigStore = RouteConfigStore.INSTANCE;
        Intrinsics.checkNotNullParameter(this, "listener");
        ((ArrayList) RouteConfigStore.listeners).remove(this);
    }

    @Override
    public boolean canHandle(AppEvent appEvent) {
        return EventHandler.DefaultImpls.canHandle(this, appEvent);
    }

    @Override
    public EventResult handleEvent(AppEvent appEvent, Function1<? super Map<String, ? extends Object>, Unit> eventFeedback) {
        Intrinsics.checkNotNullParameter(appEvent, "event");
        Intrinsics.checkNotNullParameter(eventFeedback, "feedback");
        EventResult eventResult = new EventResult(false, false);
        // The route key is the text before the first '/', e.g. "ui" for a raw URL of "ui/abc".
        String str = (String) CollectionsKt.firstOrNull(StringsKt.split(appEvent.rawUrl, new String[]{"/"}, false, 0));
        if (str == null) {
            return eventResult;
        }
        boolean areEqual = Intrinsics.areEqual(str, "ui");
        boolean z = false;
        if (areEqual) {
            // Only ui events go through repeat suppression; a suppressed event returns an
            // unhandled result.
            z = checkContinuousUiEvent(appEvent);
        }
        if (z) {
            return eventResult;
        }
        JSONObject optJSONObject = appEvent.json;
        if (optJSONObject == null) {
            String tag = this.logTag;
            Intrinsics.checkNotNullExpressionValue(tag, "logTag");
            Logger.log(tag, "handleEvent(): no json parameter. Ignore", null, false, 12);
            return eventResult;
        }
        // An event whose first segment has no rule is reported as unhandled.
        NavigationRule navigationRule = this.routes.get(str);
        if (navigationRule == null) {
            return eventResult;
        }
        String optString = optJSONObject.optString("url", "");
        Intrinsics.checkNotNullExpressionValue(optString, "url");
        boolean handled;
        NavigationInstruction instruction;
        // Privilege matching applies only when the event carries a non-empty "url" and the rule
        // lists privileges; otherwise the rule's own target parameter is used.
        if (optString.length() > 0 && !navigationRule.privileges.isEmpty()) {
            String tag = this.logTag;
            Logger.log(tag, "handleEvent(): find rule with priviledges. url=" + optString, null, false, 12);
            Iterator<NavigationPrivilege> it = navigationRule.privileges.iterator();
            Object next;
            Pattern compile;
            // Tries privileges in list order and stops at the first whose pattern matches the
            // whole url (matches, not find); patterns are compiled again on every event. If none
            // match, next ends as null and the event falls back to the non-privilege path below.
            do {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                NavigationPrivilege navigationPrivilege = (NavigationPrivilege) next;
                String matchTag = this.logTag;
                Intrinsics.checkNotNullExpressionValue(matchTag, "logTag");
                Logger.log(matchTag, "handleEvent(): try to match: pattern=" + navigationPrivilege.match.urlPattern + ", url=" + optString, null, false, 12);
                String pattern = navigationPrivilege.match.urlPattern;
                Intrinsics.checkNotNullParameter(pattern, "pattern");
                compile = Pattern.compile(pattern);
                Intrinsics.checkNotNullExpressionValue(compile, "Pattern.compile(pattern)");
            } while (!compile.matcher(optString).matches());
            NavigationPrivilege matchedPrivilege = (NavigationPrivilege) next;
            PrivilegeDetail detail;
            if (matchedPrivilege == null) {
                detail = null;
            } else {
                detail = matchedPrivilege.detail;
            }
            if (detail != null) {
                String privilegeTag = this.logTag;
                Logger.log(privilegeTag, "handleEvent(): process privilege event. url=" + optString, null, false, 12);
                if (detail instanceof PrivilegeDetail.RedirectDetail) {
                    // Only the URL route handler carries the screen coordinator.
                    AppFragmentBase appFragmentBase = ((UrlRouteHandler) this).host.getActivity().currentFragment;
                    EventSender presenter;
                    if (appFragmentBase == null) {
                        presenter = null;
                    } else {
                        presenter = appFragmentBase.getPresenter();
                    }
                    if (presenter != null) {
                        String redirectRoot = (String) CollectionsKt.firstOrNull(StringsKt.split(((PrivilegeDetail.RedirectDetail) detail).redirect.pathPattern, new String[]{"/"}, false, 0));
                        if (redirectRoot != null) {
                            Objects.requireNonNull(AppContextHolder.INSTANCE);
                            String scheme = AppContextHolder.config.scheme;
                            String jSONObject = optJSONObject.toString();
                            Intrinsics.checkNotNullExpressionValue(jSONObject, "jsonObjParam.toString()");
                            String redirectUrl = scheme + "://" + redirectRoot + "/" + EventParamCodec.encode(jSONObject);
                            EventDispatcher.INSTANCE.dispatch(redirectUrl, presenter, null);
                            handled = true;
                        } else {
                            handled = false;
                        }
                    } else {
                        handled = false;
                    }
                } else {
                    // Any detail other than a redirect counts as handled; a preference detail
                    // routes with the privilege's target parameter, and handleRoute's result is
                    // not used for the outcome.
                    if (detail instanceof PrivilegeDetail.PreferenceDetail) {
                        handleRoute(str, new NavigationInstruction(appEvent.rawUrl, str, optJSONObject, ((PrivilegeDetail.PreferenceDetail) detail).targetParameter));
                    }
                    handled = true;
                }
            } else {
                String nonPrivilegeTag = this.logTag;
                Intrinsics.checkNotNullExpressionValue(nonPrivilegeTag, "logTag");
                Logger.log(nonPrivilegeTag, "handleEvent(): process as non-privilege event. url=" + optString, null, false, 12);
                instruction = new NavigationInstruction(appEvent.rawUrl, str, optJSONObject, navigationRule.targetParameter);
                handled = handleRoute(str, instruction);
            }
        } else {
            String tag = this.logTag;
            Intrinsics.checkNotNullExpressionValue(tag, "logTag");
            Logger.log(tag, "handleEvent(): non-privilege event. url=" + optString, null, false, 12);
            instruction = new NavigationInstruction(appEvent.rawUrl, str, optJSONObject, navigationRule.targetParameter);
            handled = handleRoute(str, instruction);
        }
        return new EventResult(handled, false);
    }

    @Override
    public void reloadRoutes() {
        Objects.requireNonNull(RouteConfigStore.INSTANCE);
        Iterable rules = RouteConfigStore.snapshot.rules;
        ArrayList list = new ArrayList<>();
        for (NavigationRule navigationRule : (Iterable<NavigationRule>) rules) {
            String first = (String) CollectionsKt.firstOrNull(StringsKt.split(navigationRule.path, new String[]{"/"}, false, 0));
            Pair pair;
            if (first == null) {
                pair = null;
            } else {
                pair = new Pair<>(first, navigationRule);
            }
            if (pair != null) {
                list.add(pair);
            }
        }
        this.routes = MapsKt.toMap(list);
    }
}
