package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: report.add keeps a report (type, module, data) in the
 * table "reports".
 */
public class ReportAdd implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONObject report = new JSONObject();
        report.put("type", params.get("type"));
        report.put("module", params.get("module"));
        report.put("data", params.get("data"));
        JSONObject reply = new JSONObject();
        reply.put("reported", true);
        reply.put("data", new JSONObject().fluentPut("id", store.add("reports", report)));
        return reply;
    }
}
