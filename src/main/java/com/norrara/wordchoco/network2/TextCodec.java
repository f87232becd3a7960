package com.norrara.wordchoco.network2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The text form of the server envelope's payload: Base64 without line breaks.
 */
public final class TextCodec {

    /**
     * @param data the bytes, or null for none.
     * @return the Base64 text as ASCII bytes.
     */
    public static byte[] encode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text.getBytes(StandardCharsets.US_ASCII), Base64.NO_WRAP);
    }
}
