/*
 * Static helpers for request URL encoding, MD5, decrypting the verification code, great-circle
 * distance, and formatting money, durations, times and dates. Most parse failures map to fallback
 * values ("0.00", "" or the input itself) rather than exceptions.
 */
package com.beldabex.parkingfee.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 计算、格式化、加解密工具
 */
public class MathsUtil {

	// 验证码 DES 解密的密钥（8 字节 ASCII），与服务器一致
	private static final String DES_KEY = "PkFee#26";

	/**
	 * 由 StringsUtil.urlParse 的结果生成最终请求地址：每个参数值先解码一次再按 UTF-8 编码，
	 * 已编码的值不会被重复编码。
	 */
	public static String getEncryptionValuePair(Uri uri) {
		// Scheme, authority and path are copied in encoded form; only the query values are
		// rewritten.
		StringBuilder sb = new StringBuilder(uri.getScheme() + "://" + uri.getEncodedAuthority()
				+ uri.getEncodedPath() + "?");
		try {
			for (String pair : uri.getEncodedQuery().split("&")) {
				// A pair without '=' gives index -1, so the whole pair is treated as the value and
				// no key is written.
				int index = pair.indexOf('=');
				String value = URLDecoder.decode(pair.substring(index + 1), "UTF-8");
				// URLEncoder encodes spaces as '+', and the replace turns them into %20. Example:
				// the values "a b" and "a%20b" both become "a%20b".
				sb.append(pair, 0, index + 1).append(URLEncoder.encode(value, "UTF-8").replace("+", "%20")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * 字符串的 MD5（UTF-8），32 位小写十六进制
	 */
	public static String GetMD5Code(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// %02x on a signed byte prints its unsigned value, so each byte yields exactly two
				// hex digits.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 解密服务器发来的验证码：十六进制密文，DES/ECB/PKCS5Padding，密钥 DES_KEY。
	 * 失败返回 ""
	 */
	public static String DESDecryptString(String hex) {
		try {
			// Each pair of hex digits becomes one byte; an odd trailing digit is ignored, and a
			// non-hex digit throws into the catch.
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("US-ASCII"), "DES"));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 两个经纬度之间的球面距离（米）
	 */
	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		// This is the haversine formula with a mean earth radius of 6371 km; longitude comes
		// first. Example: one degree of latitude gives about 111195 m.
		double a = Math.pow(Math.sin((radLat2 - radLat1) / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371000.0 * Math.asin(Math.sqrt(a));
	}

	/**
	 * 距离保留两位小数
	 */
	public static String formatDistanceData(String data) {
		return formatMoneyData(data);
	}

	/**
	 * 金额保留两位小数，空或非法时返回 "0.00"
	 */
	public static String formatMoneyData(String data) {
		try {
			// HALF_UP on the exact decimal value: "2.345" gives "2.35" and "3" gives "3.00"; null
			// or non-numeric text goes to the catch.
			return new BigDecimal(data).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	/**
	 * 分钟数转成 "N分钟" 或 "H小时M分钟"，空时返回 ""
	 */
	public static String formateTime(String minutes) {
		if (minutes == null || minutes.length() == 0) {
			return "";
		}
		// Fractions are truncated: "135.9" gives 135, shown as 2小时15分钟. Non-numeric text throws.
		int total = (int) Double.parseDouble(minutes);
		if (total < 60) {
			return total + "分钟";
		}
		return total / 60 + "小时" + total % 60 + "分钟";
	}

	/**
	 * "yyyy/MM/dd HH:mm[:ss]" 取出 "HH:mm"，无法解析（如 ""）时返回 ""
	 */
	public static String TimeFormatMin(String datetime) {
		try {
			// parse reads only up to the minutes and ignores the rest of the text, so seconds are
			// dropped.
			return new SimpleDateFormat("HH:mm", Locale.US)
					.format(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).parse(datetime));
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * "yyyy-M-d" 补零成 "yyyy-MM-dd"
	 */
	public static String formatDate(String date) {
		try {
			// The single-letter fields accept one or two digits, so padded and unpadded input both
			// come out zero-padded.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
					.format(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 服务器日期显示为 "yyyy-MM-dd"
	 */
	public static String formatDate2(String date) {
		return formatDate(date);
	}

	/**
	 * 登录密码格式：6-16 位字母或数字
	 */
	public static boolean isValidPassword(String pwd) {
		// matches must cover the whole string, so a space or symbol anywhere rejects it.
		return pwd.matches("[A-Za-z0-9]{6,16}");
	}
}
