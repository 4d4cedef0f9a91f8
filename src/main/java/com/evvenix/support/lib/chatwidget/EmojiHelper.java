package com.evvenix.support.lib.chatwidget;

import android.content.Context;

import com.evvenix.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情表：读取assets下的表情索引（AppConfig.emojiPath），每行"表情码=图片文件名"，
 * 图片与索引在同一目录
 */
public class EmojiHelper {

	private static EmojiHelper instance;

	private Map<String, String> emojiMap;

	public static synchronized EmojiHelper getInstance() {
		if (instance == null) {
			instance = new EmojiHelper();
		}
		return instance;
	}

	/**
	 * @return 按索引顺序，图片的asset路径 -> 表情码（如"[微笑]"）
	 */
	public synchronized Map<String, String> getEmojiMap(Context context) {
		if (emojiMap == null) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			String index = AppConfig.emojiPath;
			String dir = index.substring(0, index.lastIndexOf('/') + 1);
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(index), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						int eq = line.lastIndexOf('=');
						if (eq > 0) {
							map.put(dir + line.substring(eq + 1).trim(), line.substring(0, eq).trim());
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			emojiMap = map;
		}
		return emojiMap;
	}
}
