package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: the competition lists, each a table read whole or, with
 * params[comp_id], for one competition. competition.complist lists "competitions" (comp_id, name);
 * competition.schedules lists "matches" (as competition.match answers them); competition.teamlist
 * "teams" (team_id, name, intro); competition.playerlist "players" (player_id, name, team).
 */
public class CompetitionList implements Api {
    private final String table;

    public CompetitionList(String table) {
        this.table = table;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String compId = params.get("comp_id");
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (Object record : store.table(table)) {
                if (compId == null || compId.equals(((JSONObject) record).getString("comp_id"))) {
                    list.add(record);
                }
            }
        }
        return new JSONObject().fluentPut("data", list).fluentPut("list_size", list.size());
    }
}
