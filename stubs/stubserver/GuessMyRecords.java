package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: guess.myrecords lists the caller's bets, newest first, ten
 * a page, older than the bet id params[sort] ("0": from the newest). list_size is the page size.
 */
public class GuessMyRecords implements Api {
    static final int PAGE = 10;

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        synchronized (store) {
            JSONObject user = store.caller(params);
            long before = "0".equals(params.get("sort")) || params.get("sort") == null ? Long.MAX_VALUE : Long.parseLong(params.get("sort"));
            JSONArray bets = store.table("bets");
            JSONArray records = new JSONArray();
            for (int i = bets.size() - 1; i >= 0 && records.size() < PAGE; i--) {
                JSONObject bet = bets.getJSONObject(i);
                if (user.getString("user_id").equals(bet.getString("user_id")) && bet.getLongValue("id") < before) {
                    records.add(record(bet, store.find("quizzes", "id", bet.getString("quiz_id"))));
                }
            }
            return new JSONObject().fluentPut("data", records).fluentPut("list_size", PAGE);
        }
    }

    private static JSONObject record(JSONObject bet, JSONObject quiz) {
        String option = bet.getString("option");
        JSONObject detail = new JSONObject().fluentPut("title", quiz.getJSONArray("options").getJSONObject(Integer.parseInt(option)).getString("name"))
                .fluentPut("odds", String.valueOf(GuessQuiz.rate(quiz, option))).fluentPut("amount", bet.getString("amount"))
                .fluentPut("result", bet.getString("time"));
        return new JSONObject().fluentPut("id", bet.getString("id")).fluentPut("option", quiz.getString("title"))
                .fluentPut("status", String.valueOf(GuessQuiz.result(bet, quiz))).fluentPut("result", String.valueOf(GuessQuiz.profit(bet, quiz)))
                .fluentPut("matchTitle", quiz.getString("title")).fluentPut("matchId", quiz.getString("relatedId")).fluentPut("detail", detail);
    }
}
