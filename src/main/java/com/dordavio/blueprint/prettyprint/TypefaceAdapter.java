package com.dordavio.blueprint.prettyprint;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.commons.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/**
    Utility class for various typography related operations.
    @see TypefaceAdapter#applyOpacityToPattern(String, Pattern, int)
    @see TypefaceAdapter#applyOpacityToPattern(SpannableStringBuilder, String, Pattern, int)
    @see TypefaceAdapter#applyTypefaceToPattern(String, Pattern, Typeface, int)
    @see TypefaceAdapter#getAlphaForPaint(float)
    @see TypefaceAdapter#getTypeface(Context, String)
    @see TypefaceAdapter#GRAPHIK_BOLD
    @see TypefaceAdapter#GRAPHIK_LIGHT
    @see TypefaceAdapter#GRAPHIK_REGULAR
    @see TypefaceAdapter#GRAPHIK_REGULAR_ITALIC
    @see TypefaceAdapter#DARK_HINT_OPACITY
    @see TypefaceAdapter#DARK_PRIMARY_OPACITY
    @see TypefaceAdapter#DARK_SECONDARY_OPACITY
    @see TypefaceAdapter#WHITE_HINT_OPACITY
    @see TypefaceAdapter#WHITE_PRIMARY_OPACITY
    @see TypefaceAdapter#WHITE_SECONDARY_OPACITY
 */

public class TypefaceAdapter {
    private static final String LOG_TAG = TypefaceAdapter.class.getSimpleName();
    /**
     * Static cache keyed by the exact fontName string. Entries are only ever added, never removed.
     */
    private static HashMap<String, Typeface> typefaceMap = new HashMap<>();
    public static final String GRAPHIK_BOLD = "graphik_bold.ttf";
    public static final String GRAPHIK_LIGHT = "graphik_light.ttf";
    public static final String GRAPHIK_REGULAR = "graphik_regular.ttf";
    public static final String GRAPHIK_REGULAR_ITALIC = "graphik_regular_italic.ttf";
    public static final String GRAPHIK_MEDIUM = "graphik_medium.ttf";
    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";
    /**
     * Fractions in 0..1. Use getAlphaForPaint to get a Paint alpha, or pass them straight to
     * setOpacity.
     */
    public static final float DARK_PRIMARY_OPACITY = .87f;
    public static final float DARK_SECONDARY_OPACITY = .54f;
    public static final float DARK_HINT_OPACITY = .38f;
    public static final float WHITE_PRIMARY_OPACITY = 1f;
    public static final float WHITE_SECONDARY_OPACITY = .7f;
    public static final float WHITE_HINT_OPACITY = .3f;
    /**
     * Upper bound of a Paint alpha; getAlphaForPaint scales fractions against it.
     */
    public static final int MAX_ALPHA = 255;

    /**
     * Creating/Caching Typefaces is expensive. This implementation is pretty
     * naive, but really full-proof. Maybe look into alternatives in the future
     *
     * @param context relative context
     * @param fontName name of the font. Since we're managing local font files, <b>fontName</b> can be the exact file name as well.
     * @return Typeface
     */
    public static Typeface getTypeface(Context context, String fontName) {
        Typeface retTypeface = null;
        // A cached typeface is returned even with a null context. With nothing cached and no
        // context, null is returned and nothing is cached.
        if ((retTypeface = typefaceMap.get(fontName)) == null) {
            if (context != null) {
                AssetManager am = context.getAssets();
                // fontName is the asset path under the assets root, e.g. GRAPHIK_BOLD.
                retTypeface = Typeface.createFromAsset(am, fontName);
                typefaceMap.put(fontName, retTypeface);
            }
        }
        return retTypeface;
    }

    /**
     * Push a {@link Pattern} to a {@link Typeface} and display a {@link ForegroundColorSpan} for matches
     *
     * @param message string to modify
     * @param pattern pattern to use for matching
     * @param tf typeface to apply to matches
     * @param color color to apply to matches
     * @return Transformed input
     */
    public static SpannableStringBuilder applyTypefaceToPattern(String message, Pattern pattern, Typeface tf, int color) {
        final ArrayList<MatchResult> matches = Patterns.findMatches(pattern, message);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
        // Each match gets its own wrapped copy. Calling setSpan again with the same span object
        // moves it to the new range instead of adding a second one.
        final CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(tf);
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        for (MatchResult match : matches) {
            // With INCLUSIVE_INCLUSIVE, text later inserted at either edge of a match takes on the
            // same style.
            spannableStringBuilder.setSpan(CharacterStyle.wrap(typefaceSpan), match.start(), match.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(CharacterStyle.wrap(colorSpan), match.start(), match.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }


    /**
     * Takes in a message and returns a {@link SpannableStringBuilder} to show pattern matches at a lower opacity.
     *
     * @param message string to modify
     * @param pattern pattern to use for matching
     * @param opacity 0-255 amount to change the opacity level
     * @return Transformed input
     */
    public static SpannableStringBuilder applyOpacityToPattern(String message, Pattern pattern, int opacity) {
        // The buffer is built from message itself, so match offsets line up with buffer positions.
        return applyOpacityToPattern(new SpannableStringBuilder(message), message, pattern, opacity);
    }

    /**
     * Push a pattern to an {@link OpacitySpan} and apply a different opacity level
     *
     * @param buffer getting modified
     * @param message string to modify
     * @param pattern pattern to use for matching
     * @param opacity 0-255 amount to change the opacity level
     * @return Transformed input
     */
    public static SpannableStringBuilder applyOpacityToPattern(SpannableStringBuilder buffer, String message, Pattern pattern, int opacity) {
        // Matches are found in message, not in buffer. Offsets only land correctly when buffer
        // holds the same text as message; an offset past the buffer's end makes setSpan throw.
        final ArrayList<MatchResult> matches = Patterns.findMatches(pattern, message);
        final OpacitySpan opacityspan = new OpacitySpan(opacity);
        for (MatchResult match : matches) {
            buffer.setSpan(CharacterStyle.wrap(opacityspan), match.start(), match.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return buffer;
    }

    /**
     * Set text to a {@link TextView}.
     *
     * @param view the TextView
     * @param string message to set
     */
    public static void setText(TextView view, int string) {
        if (view != null) { view.setText(string); }
    }

    /**
     * Set font to a {@link TextView}. <b>font</b> is the font's asset file name (ex. graphik_bold.ttf, see
     * {@link #GRAPHIK_BOLD}).
     *
     * @param view the TextView
     * @param font name of the font
     */
    public static void setFont(TextView view, String font) {
        // The view keeps its current typeface when none can be obtained.
        if (view != null && view.getContext() != null) {
            Typeface typeface = getTypeface(view.getContext(), font);
            if (typeface != null) {
                view.setTypeface(getTypeface(view.getContext(), font));
            }
        }
    }

    /**
     * Set opacity level to a {@link TextView}. Since the function expects a <b>float</b>, any number below 1, takes it as a percentage. Under
     * the hood, it uses {@link android.view.View#setAlpha(float)}
     *
     * @param view the TextView
     * @param opacity level to set
     */
    public static void setOpacity(TextView view, float opacity) {
        // View.setAlpha fades the whole view, background included, unlike OpacitySpan, which only
        // changes the text paint.
        if (view != null) { view.setAlpha(opacity); }
    }

    /**
     * Bold or Italicize a {@link TextView}.
     *
     * @param view the TextView
     * @param style either "bold" or "italic"
     */
    public static void setStyle(TextView view, String style) {
        if (view != null && view.getContext() != null && style != null) {
            // The whole current text is quoted as a literal pattern, so the style covers all of
            // it. A style other than BOLD or ITALIC leaves the view unchanged.
            String words = view.getText().toString();
            Pattern pattern = Pattern.compile(Pattern.quote(words));
            switch (style) {
                case BOLD:
                    view.setText(Patterns.bold(words, pattern));
                    break;
                case ITALIC:
                    view.setText(Patterns.italicize(words, pattern));
                    break;
            }
        }
    }

    /**
     * Sets the line height for a TextView. Under the hood, it's using setLineSpacing, which adds to the spacing, not the top,
     * so the font's own line spacing is subtracted from the requested height.
     * @param view TextView to apply changes
     * @param lineHeight amount to set height to
     */
    public static void setLineHeight(TextView view, int lineHeight) {
        if (view != null && view.getContext() != null) {
            // The font's recommended line spacing in pixels. Example: lineHeight 24dp at density 2
            // is 48px; with a font spacing of 38px, 10px extra is added, and the multiplier of 1
            // leaves the rest unchanged.
            int fontLineSpacing = view.getPaint().getFontMetricsInt(null);
            view.setLineSpacing(ScreenUtil.getPixelsFromDP(lineHeight, view.getContext()) - fontLineSpacing, 1);
        }
    }

    /**
     * Converts an opacity fraction to a paint alpha value
     * @param percentage value between 0f and 1f, inclusive
     * @return value between 0 and 255
     */
    static public int getAlphaForPaint(float percentage) {
        // Truncates toward zero: .87f gives 221.85, stored as 221; 1f gives 255. Input is not
        // clamped to 0..1.
        return (int)(MAX_ALPHA * (percentage));
    }

}
