package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: dynamic.getfrontdynamictopic lists the subjects of the
 * square, the promoted ones (is_front "1") first; dynamic.gethotdynamictopic (hot) pages the hot
 * subjects (is_hot "1") by params[page], ten a page.
 */
public class SubjectList implements Api {
    private final boolean hot;

    public SubjectList(boolean hot) {
        this.hot = hot;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        List<JSONObject> subjects = Sns.where(store, "subjects", hot ? "is_hot" : "id", hot ? "1" : null);
        JSONArray data = new JSONArray();
        if (hot) {
            int page = Math.max(1, (int) Sns.num(params.get("page")));
            for (int i = (page - 1) * Sns.PAGE_SIZE; i < subjects.size() && i < page * Sns.PAGE_SIZE; i++) {
                data.add(subjects.get(i));
            }
        } else {
            for (JSONObject subject : subjects) {
                if ("1".equals(subject.getString("is_front"))) {
                    data.add(subject);
                }
            }
            for (JSONObject subject : subjects) {
                if (!"1".equals(subject.getString("is_front"))) {
                    data.add(subject);
                }
            }
        }
        return Sns.list(data);
    }
}
