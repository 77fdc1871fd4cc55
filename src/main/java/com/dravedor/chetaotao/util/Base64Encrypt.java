/*
 * Converts strings and byte arrays to MIME-style Base64 text wrapped at 76 characters with '\n',
 * and back again. Text is encoded with the platform default charset. A null input always gives
 * null.
 */
package com.dravedor.chetaotao.util;

import java.util.Base64;

public class Base64Encrypt {
	public static String getBASE64(String s) {
		if (s == null)
			return null;
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(s.getBytes());
	}
	
	public static String getBASE64_byte(byte [] s) {
		if (s == null)
			return null;
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(s);
	}
	
	public static byte[] getByteArrFromBase64(String s) throws Exception {
		if ( s == null ) {
			return null;
		}
		return Base64.getMimeDecoder().decode(s);
	}
}
