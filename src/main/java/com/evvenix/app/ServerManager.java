package com.evvenix.app;

import android.content.Context;

import com.evvenix.AppFlags;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Chooses the content server. The asset appConfig.json names one per environment: server_name_test
 * ("0"), server_name (pre-release, "1") and server_name_publish ("2"); the environment is the one
 * saved under the API_TYPE preferences (api_type), else AppFlags' tag.
 */
public class ServerManager {
    public static final String CONFIG_ASSET = "appConfig.json";

    /**
     * Reads the saved environment and points ApiConfig at its server; run once when the app starts.
     */
    public static void init(Context context) {
        // The saved type wins, and AppFlags' tag is only the fallback; the tag is then set to
        // whichever type was chosen.
        String type = context.getSharedPreferences("API_TYPE", Context.MODE_PRIVATE).getString("api_type", AppFlags.getTag());
        AppFlags.setTag(type);
        try {
            InputStream in = context.getAssets().open(CONFIG_ASSET);
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            // Any other type, including unknown ones, uses server_name_publish.
            String key = "0".equals(type) ? "server_name_test" : "1".equals(type) ? "server_name" : "server_name_publish";
            // A missing key gives an empty string, not null.
            setServer(config.optString(key));
        } catch (Exception e) {
            // If the asset is missing or cannot be parsed, the addresses are left as they were.
            e.printStackTrace();
        }
    }

    public static void setServer(String server) {
        ApiConfig.serverUrl = server;
        // All three addresses point to the same server.
        ApiConfig.reportUrl = server;
        ApiConfig.videoReportUrl = server;
    }
}
