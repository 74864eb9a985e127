/*
 * Base for fragments that host a web container, routing accessory menu actions, page events and
 * theme changes into it. The container from getWebContainer supplies both the event producer and
 * the event sender; when it is null both resolve to null and events are dropped with a log line.
 * pageVisible and appResumeSent coordinate the "app-resume" page event between onResume and
 * onBecomeActive, so it is sent successfully at most once until clearBackPressIntercept resets
 * both flags. The navigation icon depends on toolbarEnabled and on whether the instruction's
 * transition is a closable modal.
 */
package app.overlay;

import java.util.Map;
import java.util.Objects;

import io.oneqr.app.android.starpayorderpos.R;

import jp.alverex.android.espwebui.EleWebViewContainer;

import logging.Logger;

import navigation.BundleOptions;
import navigation.InstructionHeader;
import navigation.NavigationInstruction;

import app.action.RoutableEvent;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import navigation.NavigationAction;

import producer.EventProducer;

import events.EventSender;

import java.util.Collections;

import app.theme.ThemeColor;

import dispatch.EventDispatcher;

import delivery.DeliveryPolicy;

import app.theme.ThemeRefreshRunnable;

import q0.d_2;

/**
 * WebViewをベースとしたFragment。
 *
 */
public abstract class AppWebViewFragmentBase extends LayoutFragmentBase {

    public final String logTag = "AppWebViewFragmentBase";

    public abstract EleWebViewContainer getWebContainer();
    public abstract NavigationInstruction getUiInstruction();
    public abstract String getCurrentUrl();

    @Override
    public void onThemeColorChanged(ThemeColor newThemeColor) {
        d_2.e(newThemeColor, "newThemeColor");
        mainHandler.post(new ThemeRefreshRunnable(this, newThemeColor));
        mainHandler.post(new ThemeRefreshRunnable(this, newThemeColor));
    }

    @Override
    public boolean onAccessoryItemSelected(RoutableEvent event) {

        EventProducer producer = resolveEventProducer();
        // Without an event producer the action is ignored and false is returned; past this check
        // true is returned whichever route is taken.
        if (producer == null) {
            Logger.log(logTag, " handleMenuItemAction(): No event producer. Ignore action=" + event, null, false, 12);
            return false;
        }

        int length = event.url.length();
        // A non-empty url with a presenter is dispatched synchronously through EventDispatcher; an
        // empty url such as "" or a missing presenter falls back to a page event built from the
        // event's name and params.
        int result = length > 0 ? 1 : 0;

        if (result != 0 && getPresenter() != null) {
                        EventSender sender = getPresenter();
            d_2.c(sender);
            EventDispatcher.INSTANCE.dispatch(event.url, sender, DeliveryPolicy.Sync.INSTANCE);
        } else {
            final EventProducer resolvedProducer = resolveEventProducer();
            if (resolvedProducer != null) {
                resolvedProducer.producePageEvent(event.eventName,  event.eventParams);
            }
        }

        return true;
    }

    /**
     * Returns the container's event producer, or null when there is no web container.
     */
    public final EventProducer resolveEventProducer() {
        EleWebViewContainer container = getWebContainer();
        if (container != null) {
            return container.getEventProducer();
        } else {
            return null;
        }
    }

    @Override
    public EventSender getPresenter() {
        EleWebViewContainer container = getWebContainer();
        return container != null ? container.getEventSender() : null;
    }

    /**
     * Returns false and logs when there is no container; the result is stored in appResumeSent, so
     * a failed send is retried on the next onResume or onBecomeActive.
     */
    public final boolean producePageEvent2(final String event, final Map<String, ?> params) {
        if (getWebContainer() == null) {
            Logger.log(logTag, "producePageEvent(): inner WebView is null. Ignore. url=" + getCurrentUrl()
                    + ", event=" + event + ", params=" + params, null, false, 12);
            return false;
        }

        EleWebViewContainer container = getWebContainer();
        d_2.c(container);
        container.getWebView().producePageEvent(event,params);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume sends app-resume only after the page has become active and only if it has not
        // gone out yet.
        if (pageVisible && !appResumeSent) {
            appResumeSent = producePageEvent2("app-resume", Collections.emptyMap());
        }
    }

    /**
     * Holds the Kotlin property reference for the delegated isRefreshable property, built once in
     * the static block.
     */
    public static final KProperty[] delegatedProperties;

    static {
        KProperty[] properties = new KProperty[1];
        MutablePropertyReference1Impl reference = new MutablePropertyReference1Impl(AppWebViewFragmentBase.class, "isRefreshable", "isRefreshable()Z", 0);
        properties[0] = Reflection.mutableProperty1(reference);
        delegatedProperties = properties;
    }

    public boolean pageVisible;
    public boolean appResumeSent;

    @Override
    public BundleOptions getTransitionStyle() {
        return getUiInstruction().parameter.transition;
    }

    @Override
    public void onBecomeActive() {
        super.onBecomeActive();

        Logger.log(logTag, "onBecomeActive: is app-resume called? " + appResumeSent + ". url=" + getCurrentUrl()
                + " web_container=" + getWebContainer(), null, false, 12);
        // Sends only when the view exists and nothing was sent yet; pageVisible is set afterwards,
        // so a later onResume can retry a failed send.
        if (!appResumeSent && viewAttached) {
            appResumeSent = producePageEvent2("app-resume", Collections.emptyMap());
            Logger.log(logTag, "onBecomeActive: is app-resume successfully sent? " + appResumeSent + ". url=" + getCurrentUrl()
                    + " web_container=" + getWebContainer(), null, false, 12);
        }

        pageVisible = true;
    }

    @Override
    public void clearBackPressIntercept() {
        super.clearBackPressIntercept();
        Logger.log(logTag, "onBecomeInactive(). " + getCurrentUrl(), null, false, 12);
        // Clearing both flags lets the next onBecomeActive or onResume send app-resume again.
        appResumeSent = false;
        pageVisible = false;
    }

    /**
     * Without the toolbar, or for a modal that is not closable, the default action is returned. A
     * non-modal transition gets an Icon with no drawable, and a closable modal gets the close
     * icon.
     */
    public final NavigationAction resolveNavigationAction() {
        if (toolbarEnabled) {
            final InstructionHeader parameters = getUiInstruction().parameter;
            final BundleOptions bundleOptions = parameters.transition;

            if (!(bundleOptions instanceof BundleOptions.Modal)) {
                return new NavigationAction.Icon(null);
            }
            if (((BundleOptions.Modal) bundleOptions).closable) {
                return new NavigationAction.Icon(R.drawable.ic_espwebappbase_close_24);
            }
        }
        return NavigationAction.Default.INSTANCE;
    }

}
