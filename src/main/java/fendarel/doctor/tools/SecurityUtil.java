/*
 * Hashes a string to lowercase MD5 hex, the form in which a password is sent in the login request.
 */
package fendarel.doctor.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

	/** MD5 of the UTF-8 bytes of str, as 32 lowercase hex digits. */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff widens the signed byte as unsigned, so -16 prints as f0 rather than
				// fffffff0.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java guarantees both MD5 and UTF-8, so these paths are not expected to run and
			// callers handle no checked exception.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
