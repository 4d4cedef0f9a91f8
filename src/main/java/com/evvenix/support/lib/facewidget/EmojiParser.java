/*
 * Turns bracketed emoji codes in text into inline images. A shared instance lazily loads, once,
 * every asset listed by EmojiHelper's emoji map into 20dip bitmaps keyed by code; parse then lays
 * an ImageSpan over each match of EMOJI_CODE that has a bitmap. countEmoji counts matches without
 * looking them up.
 */
package com.evvenix.support.lib.facewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.lib.chatwidget.EmojiHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情码（如"[微笑]"）显示成表情图片
 */
public class EmojiParser {

	/**
	 * One bracket pair around one or more non-bracket characters: in "a[x]b[]" only "[x]" matches,
	 * and in "[[x]]" the inner "[x]".
	 */
	private static final Pattern EMOJI_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static EmojiParser instance;

	/** 表情码 -> 图片 */
	private Map<String, Bitmap> bitmaps;

	public static synchronized EmojiParser getInstance() {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	/**
	 * 文字里表情码的个数
	 */
	public static int countEmoji(String text) {
		int count = 0;
		Matcher m = EMOJI_CODE.matcher(text);
		while (m.find()) {
			count++;
		}
		return count;
	}

	/**
	 * 一个显示为bitmap的表情码
	 */
	public SpannableString buildSpannable(Context context, Bitmap bitmap, String code) {
		SpannableString span = new SpannableString(code);
		span.setSpan(new ImageSpan(context, bitmap), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 把text里认识的表情码换成图片，text为null时得到空串
	 */
	public SpannableStringBuilder parse(Context context, CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		Map<String, Bitmap> map = getBitmaps(context);
		// The builder holds the same characters, so match offsets can index it directly.
		Matcher m = EMOJI_CODE.matcher(builder.toString());
		while (m.find()) {
			// Codes with no bitmap stay as plain text.
			Bitmap bitmap = map.get(m.group());
			if (bitmap != null) {
				builder.setSpan(new ImageSpan(context, bitmap), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	private synchronized Map<String, Bitmap> getBitmaps(Context context) {
		if (bitmaps == null) {
			Map<String, Bitmap> map = new HashMap<String, Bitmap>();
			int size = DisplayUtil.dip2px(context, 20);
			for (Map.Entry<String, String> e : EmojiHelper.getInstance().getEmojiMap(context).entrySet()) {
				try {
					// Map keys are opened as asset paths and map values become the codes.
					InputStream in = context.getAssets().open(e.getKey());
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						if (bitmap != null) {
							map.put(e.getValue(), Bitmap.createScaledBitmap(bitmap, size, size, true));
						}
					} finally {
						in.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			bitmaps = map;
		}
		return bitmaps;
	}
}
