package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: guess.share counts a share (shares) of quiz params[quizid].
 */
public class GuessShare implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        synchronized (store) {
            JSONObject quiz = store.find("quizzes", "id", params.get("quizid"));
            if (quiz == null) {
                throw new ApiException("404", "no such quiz");
            }
            quiz.put("shares", quiz.getIntValue("shares") + 1);
            return new JSONObject();
        }
    }
}
