/*
 * Hashes a string's bytes with MD5 and writes the 16-byte digest as a 32-character lowercase hex
 * string.
 */
package com.zalrilin.qile.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	// 将原始字符串转换成 32 位 MD5 加密字符串
	public static String getMD5(String content) {
		try {
			// 信息摘要器
			MessageDigest digest = MessageDigest.getInstance("MD5");

			digest.update(content.getBytes());// 把这个字符串转为字节数组
			// 摘要计算，获得128位的byte[16]
			byte[] result = digest.digest();

			// 对每个数字做一次遍历
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < result.length; i++) {
				int temp = result[i];// 将byte转换为int
				// Bytes are signed, so adding 256 maps -1 to 255 ("ff"); values under 16 then get
				// a leading zero, e.g. 10 becomes "0a".
				if (temp < 0) {
					temp = temp + 256;
				}
				// 将int转换为16进制的字符串
				if (temp < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(temp));
			}

			return sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

}
