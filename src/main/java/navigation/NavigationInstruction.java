/*
 * Bundles a raw URL, an action name, JSON parameters and an InstructionHeader into one value that
 * can travel through a Parcel. writeToParcel stores the two strings, the JSON as text, then the
 * header, and CREATOR reads them back in that same order, so the two must change together.
 * Equality, hashing and toString cover all four fields.
 */
package navigation;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import hashing.HashCodes;
import q0.d_2;

public final class NavigationInstruction implements Parcelable {
    public final String rawUrl;
    public final String action;
    public final JSONObject jsonParams;
    public final InstructionHeader parameter;

    public static final Parcelable.Creator<NavigationInstruction> CREATOR = new Parcelable.Creator() {

        // Null strings read from the parcel become empty strings before use, and the JSON text is
        // parsed into a new JSONObject; any exception on the way, checked or not, leaves through
        // sneakyThrow unchanged.
        @Override
        public Object createFromParcel(Parcel source) {
            try {
                d_2.e(source, "source");
                String rawUrl = source.readString();
                if (rawUrl == null) {
                    rawUrl = "";
                }
                String action = source.readString();
                if (action == null) {
                    action = "";
                }
                String jsonText = source.readString();
                if (jsonText == null) {
                    jsonText = "";
                }
                JSONObject json = new JSONObject(jsonText);
                // The header is read last because writeToParcel writes it last, and it is
                // unmarshalled with InstructionHeader's class loader.
                Parcelable parameter = source.readParcelable(InstructionHeader.class.getClassLoader());
                d_2.c(parameter);
                return new NavigationInstruction(rawUrl, action, json, (InstructionHeader) parameter);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public Object[] newArray(int size) {
            return new NavigationInstruction[size];
        }

        // Rethrows checked exceptions such as JSONException without declaring them.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };

    public NavigationInstruction(String rawUrl, String action, JSONObject jsonParams, InstructionHeader parameter) {
        d_2.e(rawUrl, "rawUrl");
        d_2.e(action, "action");
        d_2.e(jsonParams, "jsonParams");
        d_2.e(parameter, "parameter");
        this.rawUrl = rawUrl;
        this.action = action;
        this.jsonParams = jsonParams;
        this.parameter = parameter;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationInstruction)) {
            return false;
        }
        NavigationInstruction navigationInstruction = (NavigationInstruction) other;
        return d_2.a(this.rawUrl, navigationInstruction.rawUrl) && d_2.a(this.action, navigationInstruction.action) && d_2.a(this.jsonParams, navigationInstruction.jsonParams) && d_2.a(this.parameter, navigationInstruction.parameter);
    }

    /**
     * Folds rawUrl and action through HashCodes.combine, then adds jsonParams and parameter, each
     * step multiplied by 31 so the order of fields affects the result.
     */
    public int hashCode() {
        return this.parameter.hashCode() + ((this.jsonParams.hashCode() + HashCodes.combine(this.action, this.rawUrl.hashCode() * 31, 31)) * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NavigationInstruction(rawUrl=");
        sb.append(this.rawUrl);
        sb.append(", action=");
        sb.append(this.action);
        sb.append(", jsonParams=");
        sb.append(this.jsonParams);
        sb.append(", parameter=");
        sb.append(this.parameter);
        sb.append(')');
        return sb.toString();
    }

    /**
     * The JSON travels as the text from toString and is parsed again on read, so the reader gets a
     * new JSONObject rather than this one.
     */
    public void writeToParcel(Parcel dest, int flags) {
        d_2.e(dest, "dest");
        dest.writeString(this.rawUrl);
        dest.writeString(this.action);
        dest.writeString(this.jsonParams.toString());
        dest.writeParcelable(this.parameter, 0);
    }
}
