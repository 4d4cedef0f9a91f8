package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: report.add keeps a report (type, module, data; for a
 * reported post or comment target_id, reason and remarks) in the table "reports".
 */
public class ReportAdd implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONObject report = new JSONObject();
        report.put("type", params.get("type"));
        report.put("module", params.get("module"));
        report.put("data", params.get("data"));
        report.put("target_id", params.get("target_id"));
        report.put("reason", params.get("reason"));
        report.put("remarks", params.get("remarks"));
        JSONObject reply = new JSONObject();
        reply.put("reported", true);
        reply.put("data", new JSONObject().fluentPut("id", store.add("reports", report)));
        return reply;
    }
}
