package com.dordavio.blueprint.commons.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final String LOG_TAG = StringUtil.class.getSimpleName();
    private static Random random = new Random();
    private static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    /**
     * Throws StringIndexOutOfBoundsException on an empty string. Only a, e, i, o and u count, in
     * either case, so "y" does not.
     */
    public static boolean beginsWithVowel(String string) {
        Character first = Character.toLowerCase(string.charAt(0));

        return first == 'a' || first == 'e' || first == 'i' || first == 'o' || first == 'u';
    }

    /**
     * Also throws on an empty string; the rest of the string is left as is.
     */
    public static String capitalize(String string) {
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }

    /**
     * Lowercases everything, then uppercases the first letter after whitespace, a period or an
     * apostrophe. Example: "o'NEIL jr." becomes "O'Neil Jr.". Digits do not end a word, so "3rd"
     * becomes "3Rd".
     */
    public static String toTitleCase(String givenString) {
        char[] arr = givenString.toLowerCase().toCharArray();
        boolean found = false;

        for (int i = 0; i < arr.length; i++) {
            if (!found && Character.isLetter(arr[i])) {
                arr[i] = Character.toUpperCase(arr[i]);
                found = true;
            } else if (Character.isWhitespace(arr[i]) || arr[i]=='.' || arr[i]=='\'') {
                found = false;
            }
        }

        return String.valueOf(arr);
    }

    /**
     *
     * Converts an InputStream to a String.
     *
     * @param inputStream InputStream the input stream to convert to a string
     */
    public static String toString(InputStream inputStream) {
        String string = null;

        try {
            // Reads until the end of the stream and decodes with the platform default charset.
            // Returns null if reading throws.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            int count;
            while ((count = inputStream.read(temp)) != -1) {
                out.write(temp, 0, count);
            }
            string = out.toString();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to convert InputStream to String", e);
        }

        return string;
    }


    /**
     *
     * Converts a string containing HTML into a formatted Spanned displayable in a TextView.
     *
     * @param string String
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String string) {
        Spanned spanned;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(string);
        }

        return spanned;
    }


    /**
     *
     * Formats a string to be enclosed in quotations (")
     *
     * @param input String
     */
    public static String quoteWrapString(String input){
        return "\"" + input + "\"";
    }

    /**
     * Removes quotations from string if text was put in quotation marks ("")
     */
    public static CharSequence unquote(String input) {
        // Each end is stripped on its own, at most one quote per end, so "\"abc" also becomes
        // "abc".
        return input.replaceAll("^\"|\"$", "");
    }

    /**
     *
     * Grabs the first word in a string that is separated by a whitespace.
     *
     * @param input String
     */
    public static String firstWord(String input) {
        // iterate through the string until first found whitespace
        // when found return the characters until then are returned.
        // if no space found whole string is the first word.
        for(int i=0; i < input.length(); i++) {
            // Only the space character splits; tabs and other whitespace do not. A leading space
            // yields "".
            if (input.charAt(i) == ' ') {
                return input.substring(0, i);
            }
        }
        return input;
    }

    /**
     * Helper method to interpret a string resource as HTML, and replace
     * inline format args with properly HTML-encoded strings, and produce
     * the styled text for the resulting HTML.
     */
    @SuppressWarnings("deprecation")
    public static CharSequence getText(Context context, int resourceId, Object... args) {

        // HTML-encodes String arguments so they show literally. This writes into the args array,
        // which is the caller's array if one was passed.
        for (int i = 0; i<args.length; i++) {
            Object obj = args[i];
            obj = obj instanceof String?TextUtils.htmlEncode((String)obj):obj;
            args[i] = obj;
        }


        CharSequence text = context.getText(resourceId);
        text = String.format(Html.toHtml(new SpannedString(text)), args);

        // The HTML round trip can leave line breaks at the ends, which trim removes.
        return StringUtil.trim(Html.fromHtml((String)text));
    }

    /**
     * Removes leading and trailing whitespace from a CharSequence.
     */
    public static CharSequence trim(CharSequence s) {
        // Returns a subSequence, so spans on a Spanned input are kept. An all-whitespace input
        // gives an empty sequence.
        int len = s.length();
        int st = 0;

        while ((st < len) && (Character.isWhitespace(s.charAt(st)))) {
            st++;
        }
        while ((st < len) && (Character.isWhitespace(s.charAt(len - 1)))) {
            len--;
        }
        return s.subSequence(st, len);
    }

    /**
     * Replace the last instance of a substring. Helpful when a String has multiple
     * instances of the substring.
     * @param main the string in question
     * @param subStr the substring that is to be replaced
     * @param replacement the replacement substring for the substring being replaced
     */
    public static String replaceLast(String main, String subStr, String replacement) {
        // Both the search text and the replacement are quoted, so regex characters and "$" are
        // taken literally. An empty subStr matches at the end, so the replacement is appended.
        int endIndex = main.lastIndexOf(subStr);

        // didn't find it..
        if (endIndex < 0) {
            return main;
        }

        // get substring where searched substring is
        String searchedChunk = main.substring(endIndex);
        // replace without stirring rest of the string
        String replaced = searchedChunk.replaceFirst(Pattern.quote(subStr), Matcher.quoteReplacement(replacement));
        String leftover = main.substring(0, endIndex);

        return leftover + replaced;
    }


    public static InputStream toInputStream(String str) {
        InputStream inputStream = null;
        try {
            // UTF-8 is a charset every Java platform must support, so for non-null input the
            // result is a stream, not null.
            inputStream = new ByteArrayInputStream(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Creates a random string of alphanumeric characters of length 'len'
     */
    public static String randomString( int len ){
        // A zero or negative len gives an empty string.
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < len; i++ )
            sb.append( alphabet.charAt( random.nextInt(alphabet.length()) ) );
        return sb.toString();
    }

}
