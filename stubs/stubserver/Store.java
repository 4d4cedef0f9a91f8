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
}
