/*
 * Describes how a container is presented: either no style, or a transition with one direction for
 * showing, one for dismissing and a Size. The base constructor ignores its MiscUtilsKt argument,
 * and both variants pass null.
 */
package navigation;

import android.util.Size;

import app.bridge.MiscUtilsKt;

import q0.d_2;

public abstract sealed class ContainerStyle permits ContainerStyle.ContainerStyleNone, ContainerStyle.ContainerStyleTransition {

    public ContainerStyle(MiscUtilsKt miscUtilsKt) {
    }

    public static final class ContainerStyleNone extends ContainerStyle {
        public static final ContainerStyleNone instance = new ContainerStyleNone();

        public ContainerStyleNone() {
            super(null);
        }
    }

    /**
     * Neither variant overrides equals, so instances compare by identity; parcels decode a missing
     * style to the shared ContainerStyleNone.instance.
     */
    public static final class ContainerStyleTransition extends ContainerStyle {
        public final TransitionDirection showingFrom;
        public final TransitionDirection dismissingTo;
        public final Size size;

        public ContainerStyleTransition(TransitionDirection showingFrom, TransitionDirection dismissingTo, Size size) {
            super(null);
            d_2.e(showingFrom, "showingFrom");
            d_2.e(dismissingTo, "dismissingTo");
            this.showingFrom = showingFrom;
            this.dismissingTo = dismissingTo;
            this.size = size;
        }
    }
}
