package com.dravedor.chetaotao.util;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class Base64Encrypt {
	public static String getBASE64(String s) {
		if (s == null)
			return null;
		return (new BASE64Encoder()).encode(s.getBytes());
	}
	
	public static String getBASE64_byte(byte [] s) {
		if (s == null)
			return null;
		return (new BASE64Encoder()).encode(s);
	}
	
	public static byte[] getByteArrFromBase64(String s) throws Exception {
		if ( s == null ) {
			return null;
		}
		BASE64Decoder decoder = new BASE64Decoder();
		return decoder.decodeBuffer(s);
	}
}
