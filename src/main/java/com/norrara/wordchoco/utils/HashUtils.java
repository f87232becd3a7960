/*
 * Computes MD5 digests of a byte array or of a file's contents and returns them as 32 lowercase
 * hex characters. Both public methods swallow every Throwable and return null instead, so callers
 * must treat null as failure.
 */
package com.norrara.wordchoco.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class HashUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String digestBytes(byte[] data) {
        String digestStr = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            digestStr = toHex(digest);
        } catch (Throwable e) {

        }

        return digestStr;
    }


    /**
     * @return the digest as hex text on success, otherwise null.
     */
    public static String digestFile(File file) {
        String digestStr = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            InputStream is = new FileInputStream(file);
            // Reads in 8 KB chunks so the file is never held whole in memory; read returns -1 at
            // end of file, which ends the loop.
            byte[] buffer = new byte[8192];
            int read = 0;
            while( (read = is.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }
            is.close();
            byte[] digest = messageDigest.digest();
            digestStr = toHex(digest);
        } catch (Throwable e) {

        }
        return digestStr;
    }


    private static String toHex(byte[] bytes) {
        int len = bytes.length;
        StringBuffer hexBuffer = new StringBuffer(len * 2);

        for (int i = 0; i < len; i++) {
            byte c = bytes[i];
            // Masking before the shift drops the byte's sign extension: 0xA5 (-91) gives 0xA0 >> 4
            // = 10, 'a', and 0x05 gives '5', so it prints "a5".
            char c1 = HEX_DIGITS[(c & 0xF0) >> 4];
            char c2 = HEX_DIGITS[(c & 0x0F)];
            hexBuffer.append(c1).append(c2);
        }

        return hexBuffer.toString();
    }
}
