/*
 * Stand-in for the maker's autonolibrary: the cipher of the positioning Wi-Fi SSIDs. An access
 * point announces exhibit number N as "HD" + Base64(DES/ECB/PKCS5Padding(N)) without the trailing
 * "=" (one 8-byte block, so 11 characters), keyed with genKeyByBSSID(its BSSID).
 */
package com.calvonex.zwf.autonolibrary.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

    /**
     * The last eight hex digits of the BSSID in upper case, e.g. "AA:BB:CC:DD:EE:FF" gives
     * "CCDDEEFF"; these eight characters are the DES key bytes.
     */
    public static String genKeyByBSSID(String bssid) {
        String hex = bssid.replace(":", "").replace("-", "").toUpperCase();
        if (hex.length() < 8) {
            throw new IllegalArgumentException("not a BSSID: " + bssid);
        }
        return hex.substring(hex.length() - 8);
    }

    /** Decrypts Base64 text src with the eight-character key; returns the UTF-8 plain text. */
    public static String decrypt(String src, String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        byte[] plain = cipher.doFinal(Base64.decode(src, Base64.NO_WRAP));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
