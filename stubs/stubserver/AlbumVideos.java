package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: video.album pages (10 a page) through the videos
 * (table "album_videos": catwordid, item_id, title, desc, pic_url, video_url, published) of the
 * album params[catwordid].
 */
public class AlbumVideos implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String album = params.get("catwordid");
        return InfoRecords.page(InfoRecords.select(store, "album_videos", r -> album.equals(r.getString("catwordid"))),
                params.get("page"), 10);
    }
}
