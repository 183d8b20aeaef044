/*
 * Builds styled text that mixes glyphs from a bundled icon font with ordinary text runs. Each
 * addCharacter or addText call on Builder turns its input into a separate SpannableStringBuilder
 * and queues it in call order. Each piece carries a typeface span and a foreground color span over
 * its whole length. build() then joins the queued pieces with single spaces into the builder's own
 * output instance. Glyphs always use the "pwrcon.ttf" typeface and the color resource tied to
 * their enum constant, while text runs take both typeface and color resource from the caller.
 */
package com.dordavio.blueprint.pwrcon;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.CustomTypefaceSpan;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class PwrCon {
    /**
     * Both spans cover the range from 0 to the piece's length as SPAN_EXCLUSIVE_EXCLUSIVE, so text
     * later inserted at either edge of this piece does not pick up its font or color.
     */
    private static SpannableStringBuilder getCharacter(Context context, Character character) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(character.getUnicode());
        CustomTypefaceSpan typefaceSpan = null;
        ForegroundColorSpan colorSpan = null;

        // The icon typeface is fetched through TypefaceAdapter by its asset name on every call;
        // the color is resolved from the constant's resource id against the given context.
        typefaceSpan = new CustomTypefaceSpan(TypefaceAdapter.getTypeface(context, "pwrcon.ttf"));
        colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, character.getColorResourceId()));

        ssb.setSpan(CharacterStyle.wrap(typefaceSpan), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(CharacterStyle.wrap(colorSpan), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Same styling as getCharacter, except that the caller supplies the typeface and the color
     * resource instead of the enum supplying them.
     */
    private static SpannableStringBuilder getText(Context context, String text, Typeface typeface, int foregroundColorResId) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeface);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, foregroundColorResId));

        ssb.setSpan(CharacterStyle.wrap(typefaceSpan), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(CharacterStyle.wrap(colorSpan), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Each constant pairs a one-character string, drawn with the icon font, with the color
     * resource that glyph is painted in.
     */
    public enum Character {
        COOL("\ue900", R.color.pwrcon_cool),
        HEAT("\ue901", R.color.pwrcon_heat),
        HOME("\ue902", R.color.pwrcon_home);

        private String unicode;
        private int colorId;

        Character(String unicode, int colorId) {
            this.unicode = unicode;
            this.colorId = colorId;
        }

        public String getUnicode() {
            return unicode;
        }

        public int getColorResourceId() {
            return colorId;
        }
    }

    public static class Builder {
        private SpannableStringBuilder ssb;
        private Context context;
        /**
         * Styled pieces in the order they were added; nothing is joined until build() runs.
         */
        private List<SpannableStringBuilder> ssbs;

        public Builder(Context context) {
            this.context = context;
            ssb = new SpannableStringBuilder();
            ssbs = new ArrayList<>();
        }

        /**
         * Returns this so that calls can be chained before build().
         */
        public Builder addCharacter(Character character) {
            ssbs.add(PwrCon.getCharacter(context, character));

            return this;
        }

        public Builder addText(Typeface typeface, String text, int colorResId) {
            ssbs.add(PwrCon.getText(context, text, typeface, colorResId));

            return this;
        }

        public SpannableStringBuilder build() {
            // A one-element array is used because the lambda cannot assign a local; it counts
            // pieces not yet appended. For three pieces it drops to 2, 1, then 0, so spaces follow
            // only the first two and the result reads "A B C". An empty list appends nothing and
            // returns the empty builder.
            int[] counter = {ssbs.size()};
            
            StreamSupport.stream(ssbs).forEachOrdered(temp -> {
                if (--counter[0] > 0) {
                    ssb.append(temp).append(" ");
                } else {
                    ssb.append(temp);
                }
            });
            return ssb;
        }

    }
}
