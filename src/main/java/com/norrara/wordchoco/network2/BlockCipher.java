package com.norrara.wordchoco.network2;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The block cipher of the server envelope: AES on 16-byte blocks, no chaining. The payload is text,
 * so encrypt pads the last block with NUL bytes, which the reader trims off the decrypted text.
 */
public final class BlockCipher {

    public static final int BLOCK_SIZE = 16;

    private SecretKeySpec key;

    /**
     * A key of 16, 24 or 32 bytes is used as it is; any other length is cut or padded with zeros
     * to 16 bytes.
     */
    public void setKey(byte[] keyBytes) {
        int length = keyBytes.length;
        if (length != 16 && length != 24 && length != 32) {
            keyBytes = Arrays.copyOf(keyBytes, 16);
        }
        this.key = new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Hex text to bytes; an odd count of digits reads as if led by a zero.
     */
    public static byte[] keyFromHex(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public byte[] encrypt(byte[] data) {
        int padded = (data.length + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
        return run(Cipher.ENCRYPT_MODE, Arrays.copyOf(data, padded));
    }

    public byte[] decryptBlock(byte[] block) {
        return run(Cipher.DECRYPT_MODE, block);
    }

    public static String toText(byte[] data) {
        return new String(data, StandardCharsets.US_ASCII);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
