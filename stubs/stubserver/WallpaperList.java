package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: wallpaper.list pages (10 a page) through the wallpapers
 * (table "wallpapers": catid, width, pic_url, pic_thumb_url) of params[catid] and params[width];
 * an empty one matches all.
 */
public class WallpaperList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String cat = params.get("catid");
        String width = params.get("width");
        return InfoRecords.page(InfoRecords.select(store, "wallpapers", r -> (cat == null || cat.isEmpty() || cat.equals(r.getString("catid")))
                && (width == null || width.isEmpty() || r.getString("width") == null || width.equals(r.getString("width")))),
                params.get("page"), 10);
    }
}
