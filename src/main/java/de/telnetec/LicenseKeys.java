package de.telnetec;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;

/**
 * Helpers of the licence check: the text a licence signature covers, its digest, and a private
 * key object built from given numbers.
 */
public final class LicenseKeys {

	private LicenseKeys() {
	}

	/**
	 * The signed text of a licence: its fields, one a line, in this order.
	 */
	public static StringBuffer licenseText(String name, String organization, String address1,
			String address2, String address3, String orderID, String email, long expires,
			String type) {
		StringBuffer text = new StringBuffer();
		text.append(name).append('\n');
		text.append(organization).append('\n');
		text.append(address1).append('\n');
		text.append(address2).append('\n');
		text.append(address3).append('\n');
		text.append(orderID).append('\n');
		text.append(email).append('\n');
		text.append(expires).append('\n');
		text.append(type).append('\n');
		return text;
	}

	/**
	 * The SHA-1 digest of the text's UTF-8 bytes.
	 */
	public static byte[] digest(StringBuffer text) throws GeneralSecurityException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		try {
			return md.digest(text.toString().getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new GeneralSecurityException(e.toString());
		}
	}

	/**
	 * The private key of the given algorithm ("DSA") with the given numbers.
	 */
	public static PrivateKey privateKey(BigInteger x, BigInteger p, BigInteger q, BigInteger g,
			String algorithm) throws NoSuchAlgorithmException, InvalidKeyException {
		try {
			return KeyFactory.getInstance(algorithm).generatePrivate(new DSAPrivateKeySpec(x, p, q, g));
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException(e.toString());
		}
	}
}
