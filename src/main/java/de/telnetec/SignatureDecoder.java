package de.telnetec;

/**
 * Turns the licence code of the preferences into the bytes of its signature.
 */
public final class SignatureDecoder {

	private SignatureDecoder() {
	}

	/**
	 * The code is written in hexadecimal, two digits a byte; a malformed code throws
	 * NumberFormatException.
	 */
	public static byte[] decode(String licenseCode) {
		if (licenseCode.length() % 2 != 0)
			throw new NumberFormatException("odd length of licence code");
		byte[] bytes = new byte[licenseCode.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(licenseCode.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
