/*
 * Models scanned content as either the shared empty marker or a value holding a string.
 */
package app.scan;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContentState {

    public static final class ContentEmpty extends ContentState {

        /**
         * Single shared instance for the empty case; the class adds no fields, so it carries no
         * data.
         */
        public static final ContentEmpty shared = new ContentEmpty();
    }

    public static final class ContentValue extends ContentState {

        public final String content;

        public ContentValue(final String content) {
            super();
            this.content = content;
        }

        /**
         * Two values are equal when their content strings are equal, including when both are null.
         */
        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ContentValue)) {
                return false;
            }
            final ContentValue otherValue = (ContentValue) other;
            if (!Intrinsics.areEqual(this.content, otherValue.content)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing only the content string.
            return this.content.hashCode();
        }

        @Override
        public String toString() {
            return "Value(content=" + this.content + ')';
        }
    }
}
