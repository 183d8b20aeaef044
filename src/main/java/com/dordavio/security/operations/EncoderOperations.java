/*
 * Thin wrappers over Android Base64 with DEFAULT flags that treat null input as empty and turn any
 * failure into a logged null.
 */
package com.dordavio.security.operations;

import android.util.Base64;
import android.util.Log;

/**
 * basic encode and decode operations.
 */
public class EncoderOperations {
	private static final String LOG_TAG = EncoderOperations.class.getSimpleName();

	/**
	 * With DEFAULT flags the output ends in a newline; for example, the bytes of "hi" become
	 * "aGk=\n".
	 */
	public static String encodeToString(byte[] input) {
		return new String(encode(input));
	}

	public static byte[] encode(byte[] data) {
		try {
			if (data == null) data = new byte[0];
			return Base64.encode(data, Base64.DEFAULT);
		} catch (Exception e) {
			Log.e(LOG_TAG, "failed to encode");
		}
		return null;
	}

	public static String decodeToString(byte[] input) {
		byte[] decoded = decode(input);
		// Bytes are turned into text with the platform default charset.
		return decoded == null ? null : new String(decoded);
	}

	public static byte[] decode(byte[] data) {
		try {
			if (data == null) data = new byte[0];
			return Base64.decode(data, Base64.DEFAULT);
		} catch (Exception e) {
			Log.e(LOG_TAG, "failed to decode");
		}
		return null;
	}
}
