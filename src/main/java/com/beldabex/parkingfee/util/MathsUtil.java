package com.beldabex.parkingfee.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 计算、格式化、加解密工具
 */
public class MathsUtil {

	// 验证码 DES 解密的密钥（8 字节 ASCII），与服务器一致
	private static final String DES_KEY = "PkFee#26";

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	// 地球平均半径（米）
	private static final double EARTH_RADIUS = 6371000.0;

	// 日期：yyyy-M-d、yyyy/MM/dd，后面可以带时间
	private static final Pattern DATE_PATTERN = Pattern
			.compile("^(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})(?:[ T].*)?$");
	// 时间：可选的日期部分 + HH:mm[:ss]
	private static final Pattern TIME_PATTERN = Pattern
			.compile("^(?:\\d{4}[-/.]\\d{1,2}[-/.]\\d{1,2}[ T]+)?(\\d{1,2}):(\\d{1,2})(?::\\d{1,2}(?:\\.\\d+)?)?$");
	// 登录密码：6-16 位字母或数字
	private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	/**
	 * 由 StringsUtil.urlParse 的结果生成最终请求地址：
	 * 每个参数名和值先解码一次再按 UTF-8 编码，已编码的值不会被重复编码。
	 * 服务器接收原值，不做签名或加密。
	 */
	public static String getEncryptionValuePair(Uri uri) {
		if (uri == null) {
			return "";
		}
		String scheme = uri.getScheme();
		String authority = uri.getEncodedAuthority();
		if (scheme == null || authority == null) {
			return uri.toString();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(scheme).append("://").append(authority);
		String path = uri.getEncodedPath();
		if (path != null) {
			sb.append(encodePath(path));
		}
		String query = uri.getEncodedQuery();
		String fragment = uri.getEncodedFragment();
		if (fragment != null) {
			// 本应用的地址没有锚点，"#" 只可能是参数值的一部分
			query = (query == null ? "" : query) + "#" + fragment;
		}
		if (query != null) {
			StringBuilder params = new StringBuilder();
			for (String pair : query.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				if (params.length() > 0) {
					params.append('&');
				}
				int index = pair.indexOf('=');
				if (index < 0) {
					params.append(encodeValue(pair));
				} else {
					params.append(encodeValue(pair.substring(0, index))).append('=')
							.append(encodeValue(pair.substring(index + 1)));
				}
			}
			sb.append('?').append(params);
		}
		return sb.toString();
	}

	// 先解码（已编码的值还原），再按 UTF-8 编码，空格编码为 %20
	private static String encodeValue(String raw) {
		String decoded;
		try {
			decoded = URLDecoder.decode(raw, "UTF-8");
		} catch (Exception e) {
			// 不是合法的编码（如单独的 %），按原文处理
			decoded = raw;
		}
		try {
			return URLEncoder.encode(decoded, "UTF-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			return decoded;
		}
	}

	// 路径中只编码非法字符（空格、中文等），保留 / 和已有的 %XX
	private static String encodePath(String path) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes;
		try {
			bytes = path.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return path;
		}
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			boolean escaped = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
			if (escaped || (b > 0x20 && b < 0x7f && "\"<>\\^`{|}%?#".indexOf(b) < 0)) {
				sb.append((char) b);
			} else {
				sb.append('%').append(Character.toUpperCase(HEX_DIGITS[b >> 4]))
						.append(Character.toUpperCase(HEX_DIGITS[b & 0x0f]));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		return Character.digit((char) b, 16) >= 0;
	}

	/**
	 * 字符串的 MD5（UTF-8），32 位小写十六进制
	 */
	public static String GetMD5Code(String str) {
		if (str == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			return toHex(digest);
		} catch (Exception e) {
			TagUtil.showLogError("GetMD5Code: " + e.toString());
			return "";
		}
	}

	private static String toHex(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
		}
		return new String(chars);
	}

	/**
	 * 解密服务器发来的验证码：十六进制密文，DES/ECB/PKCS5Padding，密钥 DES_KEY。
	 * 失败返回 ""
	 */
	public static String DEXDecryptString(String hex) {
		if (hex == null) {
			return "";
		}
		try {
			String text = hex.trim();
			int length = text.length();
			if (length == 0 || length % 2 != 0) {
				return "";
			}
			byte[] data = new byte[length / 2];
			for (int i = 0; i < data.length; i++) {
				int high = Character.digit(text.charAt(i * 2), 16);
				int low = Character.digit(text.charAt(i * 2 + 1), 16);
				if (high < 0 || low < 0) {
					return "";
				}
				data[i] = (byte) ((high << 4) | low);
			}
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("US-ASCII"), "DES"));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			TagUtil.showLogError("DEXDecryptString: " + e.toString());
			return "";
		}
	}

	/**
	 * 两个经纬度之间的球面距离（米）
	 */
	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return EARTH_RADIUS * c;
	}

	/**
	 * 距离保留两位小数
	 */
	public static String formatDistanceData(String data) {
		return formatTwoDecimals(data);
	}

	/**
	 * 金额保留两位小数，空或非法时返回 "0.00"
	 */
	public static String formatMoneyData(String data) {
		return formatTwoDecimals(data);
	}

	private static String formatTwoDecimals(String data) {
		if (data == null || data.trim().length() == 0) {
			return "0.00";
		}
		try {
			return new BigDecimal(data.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	/**
	 * 分钟数转成 "N分钟" 或 "H小时M分钟"，空或非法时返回 ""
	 */
	public static String formateTime(String minutes) {
		if (minutes == null || minutes.trim().length() == 0) {
			return "";
		}
		int total;
		try {
			total = new BigDecimal(minutes.trim()).setScale(0, RoundingMode.HALF_UP).intValue();
		} catch (Exception e) {
			return "";
		}
		if (total < 0) {
			total = 0;
		}
		if (total < 60) {
			return total + "分钟";
		}
		return total / 60 + "小时" + total % 60 + "分钟";
	}

	/**
	 * "yyyy/MM/dd HH:mm[:ss]" 取出 "HH:mm"，无法解析时返回 ""
	 */
	public static String TimeFormatMin(String datetime) {
		if (datetime == null) {
			return "";
		}
		Matcher m = TIME_PATTERN.matcher(datetime.trim());
		if (!m.matches()) {
			return "";
		}
		int hour = Integer.parseInt(m.group(1));
		int minute = Integer.parseInt(m.group(2));
		if (hour > 23 || minute > 59) {
			return "";
		}
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	/**
	 * "yyyy-M-d" 补零成 "yyyy-MM-dd"
	 */
	public static String formatDate(String date) {
		return toDayString(date);
	}

	/**
	 * 服务器日期（可带时间）显示为 "yyyy-MM-dd"
	 */
	public static String formatDate2(String date) {
		return toDayString(date);
	}

	// 解析失败时返回原文
	private static String toDayString(String date) {
		if (date == null) {
			return "";
		}
		String text = date.trim();
		Matcher m = DATE_PATTERN.matcher(text);
		if (!m.matches()) {
			return text;
		}
		int year = Integer.parseInt(m.group(1));
		int month = Integer.parseInt(m.group(2));
		int day = Integer.parseInt(m.group(3));
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * 登录密码格式：6-16 位字母或数字
	 */
	public static boolean regatRegax(String pwd) {
		if (pwd == null) {
			return false;
		}
		return PASSWORD_PATTERN.matcher(pwd).matches();
	}
}
