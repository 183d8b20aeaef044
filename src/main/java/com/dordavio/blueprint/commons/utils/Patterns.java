/*
 * Holds compiled regular expressions for input such as UUIDs, emails, names, addresses and zip
 * codes, with helpers that collect their matches and turn them into bold or italic spans. None of
 * the patterns is anchored, and findMatches uses find, so they locate matches inside longer text;
 * checking a whole string needs matcher(...).matches().
 */
package com.dordavio.blueprint.commons.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared regular expressions, and helpers that find or style their matches in text.
 */
public class Patterns {

    public static final Pattern UUID = Pattern.compile(
            "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    public static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    public static final Pattern NUMBER = Pattern.compile("-?\\d+");

    public static final Pattern NAME = Pattern.compile("[\\p{L} .'\\-]+");

    /**
     * Example: "12B Main St." matches, as a number with an optional letter followed by one or more
     * words.
     */
    public static final Pattern HOUSE_ADDRESS = Pattern.compile("\\d+[A-Za-z]?(\\s+[\\p{L}0-9.#'\\-]+)+");

    public static final Pattern CITY = Pattern.compile("[\\p{L}]+([ .'\\-]+[\\p{L}]+)*\\.?");

    /**
     * Five digits with an optional four-digit suffix, as in 12345 or 12345-6789.
     */
    public static final Pattern ZIPCODE = Pattern.compile("\\d{5}(-\\d{4})?");

    /**
     * Every match of pattern in text, in order; empty when there is none.
     */
    public static ArrayList<MatchResult> findMatches(Pattern pattern, CharSequence text) {
        ArrayList<MatchResult> results = new ArrayList<>();
        if (pattern == null || text == null) return results;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // toMatchResult snapshots the match, because the matcher's own state changes on the
            // next find.
            results.add(matcher.toMatchResult());
        }
        return results;
    }

    public static String replacePattern(Pattern pattern, String text, String replacement) {
        // replaceAll treats $ and backslash in replacement as group references and escapes.
        return pattern.matcher(text).replaceAll(replacement);
    }

    public static SpannableStringBuilder bold(String text, Pattern pattern) {
        return style(text, pattern, Typeface.BOLD);
    }

    public static SpannableStringBuilder italicize(String text, Pattern pattern) {
        return style(text, pattern, Typeface.ITALIC);
    }

    private static SpannableStringBuilder style(String text, Pattern pattern, int style) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (MatchResult match : findMatches(pattern, text)) {
            // Each match gets its own span; the exclusive bounds keep text typed at either edge of
            // a match unstyled.
            builder.setSpan(new StyleSpan(style), match.start(), match.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
