package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's content server: its records, in memory, as named tables of JSON objects.
 * A seed is a JSON object whose keys are table names and whose values are arrays of records.
 */
public class Store {
    private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
    private int lastId;

    public Store(String seedJson) {
        if (seedJson != null) {
            JSONObject seed = JSON.parseObject(seedJson);
            for (String name : seed.keySet()) {
                tables.put(name, seed.getJSONArray(name));
            }
        }
    }

    public synchronized JSONArray table(String name) {
        JSONArray table = tables.get(name);
        if (table == null) {
            table = new JSONArray();
            tables.put(name, table);
        }
        return table;
    }

    /**
     * Adds a record under a new id, which it returns.
     */
    public synchronized String add(String table, JSONObject record) {
        String id = String.valueOf(++lastId + 1000);
        record.put("id", id);
        table(table).add(record);
        return id;
    }

    /**
     * The first record of the table whose field has the value, or null. Users are kept in the table
     * "users" with the fields of UserBean.UserMasterBean (user_id, token, nickname, ...) and password
     * as StringUtils.encodePassword gives it.
     */
    public synchronized JSONObject find(String table, String field, String value) {
        if (value != null) {
            for (Object record : table(table)) {
                if (value.equals(((JSONObject) record).getString(field))) {
                    return (JSONObject) record;
                }
            }
        }
        return null;
    }

    /**
     * The user that params[token] names; a call that needs a login is refused without one.
     */
    public JSONObject caller(Map<String, String> params) throws ApiException {
        String token = params.get("token");
        JSONObject user = token == null || token.isEmpty() ? null : find("users", "token", token);
        if (user == null) {
            throw new ApiException("401", "not logged in");
        }
        return user;
    }
}
