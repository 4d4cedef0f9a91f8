package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the app's content server: what the older screens' api methods share. Articles are
 * the table "articles" (id, title, desc, pic_url, video_url, published, close_comment); their
 * comments "info_comments", the ups and downs "info_degrees", favourites "info_favs", shares
 * "info_shares". Lists are paged by params[page] (from 1).
 */
final class InfoRecords {
    private InfoRecords() {
    }

    /** The records of the table that match, newest (last added) first. */
    static List<JSONObject> select(Store store, String table, Predicate<JSONObject> match) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (store) {
            JSONArray records = store.table(table);
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject record = records.getJSONObject(i);
                if (match.test(record)) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    /** One page (numbered from 1) of the records, as the reply's data. */
    static JSONObject page(List<JSONObject> records, String page, int size) {
        int number = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        JSONArray data = new JSONArray();
        for (int i = (number - 1) * size; i < records.size() && i < number * size; i++) {
            data.add(records.get(i));
        }
        return new JSONObject().fluentPut("data", data);
    }

    static JSONObject article(Store store, String id) throws ApiException {
        JSONObject article = store.find("articles", "id", id);
        if (article == null) {
            throw new ApiException("404", "no article " + id);
        }
        return article;
    }

    /** The article's fields that the list rows show, with its id under the given name. */
    static JSONObject row(JSONObject article, String idName) {
        JSONObject row = new JSONObject();
        for (String field : new String[] {"title", "desc", "pic_url", "video_url", "published"}) {
            row.put(field, article.get(field));
        }
        row.put(idName, article.getString("id"));
        return row;
    }
}
