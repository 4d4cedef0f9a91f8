package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: guess.mybetinfo answers the caller's bets placed, bets won,
 * level (rank: one a won bet) and beans (b_coins).
 */
public class GuessMyBetInfo implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        synchronized (store) {
            JSONObject user = store.caller(params);
            int bets = 0;
            for (Object bet : store.table("bets")) {
                if (user.getString("user_id").equals(((JSONObject) bet).getString("user_id"))) {
                    bets++;
                }
            }
            String wins = String.valueOf(GuessQuiz.wins(store, user.getString("user_id")));
            return new JSONObject().fluentPut("data", new JSONObject().fluentPut("rank", wins).fluentPut("totalBet", String.valueOf(bets))
                    .fluentPut("winCount", wins).fluentPut("balance", user.getString("b_coins")));
        }
    }
}
