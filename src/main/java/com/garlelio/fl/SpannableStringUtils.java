/*
 * Builds styled text by chaining calls. getBuilder starts the text, append adds to it, and each
 * style call spans from where the latest piece began to the current end.
 */
package com.garlelio.fl;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder().append(text);
    }

    /**
     * Each style applies to the latest text given, by getBuilder or append.
     */
    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Offset where the latest appended piece begins. For example, getBuilder with a
         * two-character name, then setForegroundColor, then append of more text gives a colour
         * span from 0 to 2.
         */
        private int start;

        public Builder append(CharSequence text) {
            start = builder.length();
            builder.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            return setSpan(new ForegroundColorSpan(color));
        }

        public Builder setBold() {
            return setSpan(new StyleSpan(Typeface.BOLD));
        }

        public SpannableStringBuilder create() {
            return builder;
        }

        private Builder setSpan(Object span) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from joining this span, so a
            // style stays on the piece it was set on.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
