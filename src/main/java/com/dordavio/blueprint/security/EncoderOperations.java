package com.dordavio.blueprint.security;

import android.util.Base64;
import android.util.Log;

/**
 * A utility class for encoding and decoding data.
 */
public class EncoderOperations {
    private static final String LOG_TAG = EncoderOperations.class.getSimpleName();

    public static String encodeToString(byte[] data) {
        // Decodes bytes with the default charset. If encode returns null, the String constructor
        // throws NullPointerException.
        return new String(encode(data));
    }

    public static byte[] encode(byte[] data) {
        byte[] encoded;
        try {
            if (data == null) {
                data = new byte[0];
            }

            // Base64.DEFAULT wraps lines and ends output with a newline. Null
            // input is encoded as an empty array.
            encoded = Base64.encode(data, Base64.DEFAULT);
            return encoded;
        } catch (Exception e) {
            Log.e(LOG_TAG, "failed to encode");
        }
        return null;
    }

    public static String decodeToString(byte[] data) {
        byte[] decoded = decode(data);
        return decoded == null ? null : new String(decoded);
    }

    public static byte[] decode(byte[] data) {
        byte[] decoded;
        try {
            if (data == null) {
                data = new byte[0];
            }

            // Malformed Base64 throws IllegalArgumentException, which is caught and gives null.
            // decodeToString then returns null too.
            decoded = Base64.decode(data, Base64.DEFAULT);
            return decoded;
        } catch (Exception e) {
            Log.e(LOG_TAG, "failed to decode");
        }
        return null;
    }
}
