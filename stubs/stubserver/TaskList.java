package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: taskcenter.list lists the tasks of the table "tasks"
 * (name, content, score_type, score_a, score_b, btn_display, btn_text, btn_jump_type,
 * btn_jump_text) to a logged-in caller.
 */
public class TaskList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        store.caller(params);
        synchronized (store) {
            JSONArray tasks = new JSONArray();
            tasks.addAll(store.table("tasks"));
            return new JSONObject().fluentPut("data", tasks);
        }
    }
}
