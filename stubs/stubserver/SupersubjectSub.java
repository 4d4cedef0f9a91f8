package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: the sub-categories of the album lists, kept in the table
 * "supersubjects" (id, name, parent_id, alias, exinfo {pic}). supersubject.getsub lists those whose
 * parent_id is params[parentId], supersubject.getheaderbyalias those whose alias is params[alias].
 */
public class SupersubjectSub implements Api {
    private final String field;
    private final String param;

    public SupersubjectSub(String field, String param) {
        this.field = field;
        this.param = param;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray subjects = new JSONArray();
        synchronized (store) {
            for (Object subject : store.table("supersubjects")) {
                String value = ((JSONObject) subject).getString(field);
                if (value != null && value.equals(params.get(param))) {
                    subjects.add(subject);
                }
            }
        }
        return new JSONObject().fluentPut("data", subjects);
    }
}
