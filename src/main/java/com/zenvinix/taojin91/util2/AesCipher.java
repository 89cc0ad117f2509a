/*
 * Encrypts and decrypts strings with AES, using a 128-bit key derived from a password and hex text
 * for the ciphertext. Both public methods pass the password bytes to generateAesKey, which seeds a
 * SecureRandom with them, so decrypt undoes encrypt only when it gets the same key for the same
 * password. encrypt returns uppercase hex through toHexString, and decrypt parses two hex digits
 * back into each byte. Text goes to bytes and back in the platform default charset.
 */
package com.zenvinix.taojin91.util2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** 辅助类-AES加解密  */
public final class AesCipher {

	public static String encrypt(String pwd, String content) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		byte[] key = generateAesKey(pwd.getBytes());
		byte[] cleartext = content.getBytes();

		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// The bare "AES" transformation takes the provider's default mode and padding; encrypt and
		// decrypt ask for the same one.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(cleartext);

		return toHexString(encrypted);
	}

	private static byte[] generateAesKey(byte[] pwd) throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		// The seed is set before the key generator draws any bytes, which ties the 128-bit key to
		// the password bytes.
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(pwd);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	public static String decrypt(String pwd, String content) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		byte[] key = generateAesKey(pwd.getBytes());

		// Each byte takes two hex characters: "0AFF" has length 4 and gives 2 bytes, where "0A" is
		// 10 and "FF" is 255, whose byteValue is -1. An odd trailing character is ignored.
		byte[] encrypted = new byte[content.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			String sub = content.substring(i * 2, i * 2 + 2);
			encrypted[i] = Integer.valueOf(sub, 16).byteValue();
		}

		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] cleartext = cipher.doFinal(encrypted);

		return new String(cleartext);
	}

	private static String toHexString(byte[] buf) {
		if (buf != null) {
			String digital = "0123456789ABCDEF";
			StringBuffer hex = new StringBuffer(buf.length * 2);
			for (int i = 0; i < buf.length; i++) {
				// Writes the high nibble and then the low nibble. For byte -1, (-1 >> 4) & 0x0f is
				// 15, giving 'F', and -1 & 0x0f also gives 'F'; the mask keeps the sign-extended
				// shift inside 0..15.
				hex.append(digital.charAt((buf[i] >> 4) & 0x0f)).append(digital.charAt(buf[i] & 0x0f));
			}
			return hex.toString();
		} else
			return "";
	}

}
