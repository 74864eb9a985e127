/*
 * Bundles a ContainerStyle with a dismissible flag and writes it to a Parcel by hand.
 * writeToParcel puts a tag (0 for none, 1 for transition), then for a transition the two direction
 * ordinals, the width and the height, and finally the flag; the creator reads the same ints in the
 * same order. Equality and hashing cover both fields.
 */
package navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import app.bridge.MiscUtilsKt;

import q0.d_2;

public final class OverlayTransitionConfig implements Parcelable {
    public final ContainerStyle containerStyle;
    public final boolean dismissible;
    public static final OverlayTransitionConfigCreator CREATOR = new OverlayTransitionConfigCreator(null);

    public OverlayTransitionConfig(ContainerStyle containerStyle, boolean dismissible) {
        this.containerStyle = containerStyle;
        this.dismissible = dismissible;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OverlayTransitionConfig)) {
            return false;
        }
        OverlayTransitionConfig overlayTransitionConfig = (OverlayTransitionConfig) other;
        return d_2.a(this.containerStyle, overlayTransitionConfig.containerStyle) && this.dismissible == overlayTransitionConfig.dismissible;
    }

    public int hashCode() {
        return (this.dismissible ? 1 : 0) + (this.containerStyle.hashCode() * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OverlayTransitionConfig(containerStyle=");
        sb.append(this.containerStyle);
        sb.append(", dismissible=");
        sb.append(this.dismissible);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Example: a transition showing from LEFT, dismissing to BOTTOM, sized 300 by 200 and
     * dismissible writes 1, 0, 5, 300, 200, 1. Ordinals are stored, so reordering the
     * TransitionDirection constants changes how existing parcels read back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        d_2.e(parcel, "parcel");
        ContainerStyle containerStyle = this.containerStyle;
        if (containerStyle instanceof ContainerStyle.ContainerStyleNone) {
            parcel.writeInt(0);
        } else if (containerStyle instanceof ContainerStyle.ContainerStyleTransition) {
            parcel.writeInt(1);
            parcel.writeInt(((ContainerStyle.ContainerStyleTransition) this.containerStyle).showingFrom.ordinal());
            parcel.writeInt(((ContainerStyle.ContainerStyleTransition) this.containerStyle).dismissingTo.ordinal());
            parcel.writeInt(((ContainerStyle.ContainerStyleTransition) this.containerStyle).size.getWidth());
            parcel.writeInt(((ContainerStyle.ContainerStyleTransition) this.containerStyle).size.getHeight());
        }
        // The flag follows the style for both tags, so the reader finds it last either way.
        parcel.writeInt(this.dismissible ? 1 : 0);
    }

    public static final class OverlayTransitionConfigCreator implements Parcelable.Creator {

        public OverlayTransitionConfigCreator(MiscUtilsKt miscUtilsKt) {
        }

        @Override
        public Object createFromParcel(Parcel source) {
            ContainerStyle containerStyle;
            d_2.e(source, "source");
            // Any tag other than 1 yields the shared ContainerStyleNone instance, so 0 and
            // unexpected values decode alike.
            int readInt = source.readInt();
            if (readInt == 0) {
                containerStyle = ContainerStyle.ContainerStyleNone.instance;
            } else if (readInt == 1) {
                // Java evaluates arguments left to right, so the four reads follow the write
                // order: showingFrom, dismissingTo, width, height. An ordinal outside the enum
                // throws ArrayIndexOutOfBoundsException.
                containerStyle = new ContainerStyle.ContainerStyleTransition(TransitionDirection.values()[source.readInt()], TransitionDirection.values()[source.readInt()], new Size(source.readInt(), source.readInt()));
            } else {
                containerStyle = ContainerStyle.ContainerStyleNone.instance;
            }
            return new OverlayTransitionConfig(containerStyle, source.readInt() != 0);
        }

        @Override
        public Object[] newArray(int size) {
            return new OverlayTransitionConfig[size];
        }
    }
}
