/*
 * String helpers for account screens: emptiness checks, MD5 password encoding, phone-number checks
 * and lookup, input filtering, and nickname validation that marks the EditText with an error.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串校验、过滤与密码编码
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * 密码只以编码后的形式发送：UTF-8字节的MD5，32位小写十六进制
	 */
	public static String encodePassword(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so -1 prints "ff" rather than
				// "ffffffff"; 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these branches are not expected
			// to run.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isValidPhone(String phone) {
		// matches tests the whole string, so a "+86" prefix, spaces or extra digits all fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 本机号码（去掉+86），读不到时返回""
	 */
	public static String getSavedPhone(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			if (number == null) {
				return "";
			}
			// Only a leading "+86" is removed; other country codes are returned as read.
			return number.startsWith("+86") ? number.substring(3) : number;
		} catch (Exception e) {
			// no permission or no telephony
			return "";
		}
	}

	/**
	 * 昵称、用户名只保留汉字、字母、数字和下划线
	 */
	public static String filterInput(String text) {
		// Keeps CJK ideographs from U+4E00 to U+9FA5, ASCII letters, digits and underscore, e.g.
		// "a b-c_1" becomes "abc_1".
		return text.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9_]", "");
	}

	/**
	 * 昵称不能为空，最长16个字；不合格时在输入框上给出错误
	 */
	public static boolean isValidNickname(EditText input) {
		String name = input.getText().toString().trim();
		if (name.length() == 0) {
			input.setError("请输入昵称");
			return false;
		}
		// The limit counts UTF-16 units after trimming, so a character outside the Basic
		// Multilingual Plane counts as two.
		if (name.length() > 16) {
			input.setError("昵称最长16个字");
			return false;
		}
		return true;
	}
}
