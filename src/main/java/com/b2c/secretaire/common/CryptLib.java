/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding using a key and IV derived once in the
 * constructor. The key is the first 32 hex characters of the SHA-256 of AppKey, and ivCreate fits
 * the IV to 16 characters. encrypt and decrypt hand both to encryptDecrypt, which copies them into
 * reusable buffers and re-initialises the one Cipher on each call.
 */
package com.b2c.secretaire.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {

    String iv = "YOUR_APP_KEY";
    String AppKey = "YOUR_APP_KEY";
    String key;

    String newIV;

    int ivByte = 16;
    /**
     * One Cipher and one pair of key and IV buffers per instance, reused by every call, so calls
     * on the shared instance must not overlap across threads.
     */
    Cipher _cx;
    byte[] _key, _iv;


    public static CryptLib cryptLib;

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException {
        _cx = Cipher.getInstance("AES/CBC/PKCS5Padding");
        _key = new byte[32];
        _iv = new byte[16];
        // SHA-256 yields 64 hex characters; keeping 32 gives 32 ASCII bytes, which fill _key
        // exactly and select AES-256.
        key = SHA256(AppKey, 32); // 32-character hex key
        newIV = ivCreate(iv);
    }

    /**
     * Creates the shared instance lazily without synchronisation; if construction throws, null is
     * returned and the next call tries again.
     */
    public static CryptLib getInstance() {
        if (cryptLib == null) {
            try {
                cryptLib = new CryptLib();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return cryptLib;
    }

    /**
     * A 12-character input gets four '0' characters appended, and a 20-character input keeps its
     * first 16; the newIV field is also set as a side effect.
     */
    private String ivCreate(String iv) {
        if (iv.length() == 16) {
            newIV = iv;
        } else if (iv.length() > ivByte) {
            newIV = iv.substring(0, ivByte);
        } else if (iv.length() < ivByte) {
            String a = "";
            int l = ivByte - iv.length();
            for (int i = 0; i < l; i++) {
                a = a + "0";
            }
            newIV = iv + a;
        }
        return newIV;
    }

    /**
     * Hashes the bytes in the platform default charset into 32 lowercase hex characters, padding
     * single digits so byte 0x0a becomes "0a"; returns an empty string if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {

                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Generates a random IV for the encryption
     *
     * @param l integer value which is the expected length of the IV
     * @return random IV string
     */
    public static String generateRandomIV(int l) {
        SecureRandom ranGen = new SecureRandom();
        byte[] aesKey = new byte[16];
        ranGen.nextBytes(aesKey);
        StringBuffer result = new StringBuffer();
        for (byte b : aesKey) {
            result.append(String.format("%02x", b)); //convert to hex
        }
        if (l > result.toString().length()) {
            return result.toString();
        } else {
            int startindex = 0;
            int endindex = l;
            return result.toString().substring(startindex, endindex);
        }
    }

    private enum EncryptMode {ENCRYPT, DECRYPT}

    /**
     * Lengths are counted in UTF-8 bytes and capped at 32 for the key and 16 for the IV; shorter
     * inputs overwrite only leading bytes and leave earlier contents after them.
     */
    private String encryptDecrypt(String value, String key, EncryptMode encryptMode, String newIV) throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        String tempResult = "";
        int len = key.getBytes("UTF-8").length; // length of the key provided

        if (key.getBytes("UTF-8").length > _key.length) {
            len = _key.length;
        }

        int ivlen = newIV.getBytes("UTF-8").length;
        if (newIV.getBytes("UTF-8").length > _iv.length) {
            ivlen = _iv.length;
        }
        System.arraycopy(key.getBytes("UTF-8"), 0, _key, 0, len);

        System.arraycopy(newIV.getBytes("UTF-8"), 0, _iv, 0, ivlen);

        SecretKeySpec skeyspec = new SecretKeySpec(_key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(_iv);

        if (encryptMode.equals(EncryptMode.ENCRYPT)) {
            _cx.init(Cipher.ENCRYPT_MODE, skeyspec, ivSpec);
            byte[] encryptedTextBytes = _cx.doFinal(value.getBytes("UTF-8"));
            // Base64.DEFAULT wraps at 76 characters and ends with a newline, which encrypt trims;
            // a 5-byte plaintext pads to one 16-byte block and encodes to 24 characters.
            tempResult = Base64.encodeToString(encryptedTextBytes, Base64.DEFAULT);
        }

        if (encryptMode.equals(EncryptMode.DECRYPT)) {
            _cx.init(Cipher.DECRYPT_MODE, skeyspec, ivSpec);
            byte[] dec = Base64.decode(value.getBytes(), Base64.DEFAULT);
            byte[] decryptedTextBytes = (_cx.doFinal(dec));
            // Bytes become text in the platform default charset, while encryption read the
            // plaintext as UTF-8.
            tempResult = new String(decryptedTextBytes);
        }
        return tempResult;
    }

    public String SHA256(String text, int length) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String resultString;
        MessageDigest md = MessageDigest.getInstance("SHA-256");

        md.update(text.getBytes("UTF-8"));
        byte[] digest = md.digest();

        StringBuffer result = new StringBuffer();
        for (byte b : digest) {

            result.append(String.format("%02x", b)); //convert to hex
        }
        if (length > result.toString().length()) {
            resultString = result.toString();
        } else {
            int startindex = 0;
            int endindex = length;
            resultString = result.toString().substring(startindex, endindex);
        }
        return resultString;
    }

    /**
     * Any exception, e.g. a null value, returns an empty string; real ciphertext is never empty,
     * since padding always adds at least one byte.
     */
    public String encrypt(String value) {
        String encryptedValue;
        try {
            encryptedValue = encryptDecrypt(value, key, EncryptMode.ENCRYPT, newIV).trim();
        } catch (Exception e) {
            encryptedValue = "";
        }
        return encryptedValue;
    }

    /**
     * A wrong key, bad Base64 or corrupt data also returns an empty string, the same result as
     * decrypting an encrypted empty text.
     */
    public String decrypt(String value) {
        String decryptedvalue;
        try {

            decryptedvalue = encryptDecrypt(value, key, EncryptMode.DECRYPT, newIV);
        } catch (Exception e) {
            decryptedvalue = "";
        }
        return decryptedvalue;
    }
}
