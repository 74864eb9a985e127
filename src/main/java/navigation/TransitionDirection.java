/*
 * Lists six directions a transition can show from or dismiss to, and parses them from text through
 * the parser held in Companion. OverlayTransitionConfig writes these constants' ordinals to
 * parcels, so their order is part of that format.
 */
package navigation;

import java.util.Locale;

import app.bridge.MiscUtilsKt;

import q0.d_2;

public enum TransitionDirection {
    LEFT,
    RIGHT,
    CENTER_EXPANDING,
    CENTER_SHRINKING,
    TOP,
    BOTTOM;

    public static final TransitionDirectionParser Companion = new TransitionDirectionParser(null);

    TransitionDirection() {
    }

    public static final class TransitionDirectionParser {

        public TransitionDirectionParser(MiscUtilsKt miscUtilsKt) {
        }

        // Unknown names, and all center-expand spellings, fall back to CENTER_EXPANDING.
        public final TransitionDirection parse(String type) {
            TransitionDirection transitionDirection;
            // Lowercasing with Locale.ROOT makes matching case-insensitive and independent of the
            // device locale, so "Left" and "LEFT" both parse to LEFT; a null type throws here.
            String lowerCase = type.toLowerCase(Locale.ROOT);
            d_2.d(lowerCase, "(this as java.lang.Strin\u2026.toLowerCase(Locale.ROOT)");
            // The switch picks a case by the string's hash and then confirms with equals, since
            // different strings can share a hash; a failed check breaks out to the fallback.
            switch (lowerCase.hashCode()) {
                case -1383228885:
                    if (!lowerCase.equals("bottom")) {
                        break;
                    }
                    return TransitionDirection.BOTTOM;
                // Cases that only break go straight to the CENTER_EXPANDING fallback.
                case -1305156846:
                    break;
                // Four spellings reach CENTER_SHRINKING: center-shrink, center-shrinking,
                // centershrink and centershrinking.
                case -919057791:
                    if (!lowerCase.equals("center-shrink")) {
                        break;
                    }
                    return TransitionDirection.CENTER_SHRINKING;
                case 115029:
                    if (!lowerCase.equals("top")) {
                        break;
                    }
                    return TransitionDirection.TOP;
                case 3317767:
                    if (!lowerCase.equals("left")) {
                        break;
                    }
                    return TransitionDirection.LEFT;
                case 108511772:
                    if (!lowerCase.equals("right")) {
                        break;
                    }
                    return TransitionDirection.RIGHT;
                case 411435920:
                    break;
                case 470046511:
                    break;
                case 765964737:
                    if (!lowerCase.equals("center-shrinking")) {
                        break;
                    }
                    return TransitionDirection.CENTER_SHRINKING;
                case 856145566:
                    if (!lowerCase.equals("centershrink")) {
                        break;
                    }
                    return TransitionDirection.CENTER_SHRINKING;
                case 1562328659:
                    break;
                case 1916857476:
                    if (!lowerCase.equals("centershrinking")) {
                        break;
                    }
                    return TransitionDirection.CENTER_SHRINKING;
            }
            transitionDirection = TransitionDirection.CENTER_EXPANDING;
            return transitionDirection;
        }
    }
}
