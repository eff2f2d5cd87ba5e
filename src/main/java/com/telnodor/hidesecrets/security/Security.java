package com.telnodor.hidesecrets.security;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own data encryption: AES with a key made from the key string by SHA-256. The same text
 * and key always give the same result, so an encrypted value can serve as a preference key.
 */
public class Security {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public String encrypt(String input, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, makeKey(key));
			return Base64.encodeToString(cipher.doFinal(input.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverse of encrypt with the same key; throws IllegalArgumentException when the input is not
	 * something encrypt made with that key.
	 */
	public String decrypt(Context context, String input, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, makeKey(key));
			return new String(cipher.doFinal(Base64.decode(input, Base64.NO_WRAP)), "UTF-8");
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private SecretKeySpec makeKey(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(hash, "AES");
	}
}
