/*
 * Shows a small icon for a type key by looking up its image URL in a type-to-URL map built from
 * remote configuration. The map is filled lazily on the first lookup from the UcmManager entry, or
 * from a copy saved in preferences when that entry is empty. It then stays cached in the shared
 * instance. loadIcon hides the view first and reveals it only when Universal Image Loader reports
 * a finished load, so a missing type, a missing URL or a failed load leaves the view hidden.
 */
package com.evvenix.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IconLoader {
    private Map<String, String> iconUrls = new HashMap<String, String>();
    /**
     * Created lazily by getInstance and shared by every caller, along with its cached map.
     */
    private static IconLoader instance;

    public static IconLoader getInstance() {
        if (instance == null) {
            synchronized (IconLoader.class) {
                if (instance == null) {
                    instance = new IconLoader();
                }
            }
        }
        return instance;
    }

    public void loadIcon(Context context, String type, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Hidden before any check, so every early return below and any failed load leave the view
        // hidden.
        imageView.setVisibility(View.GONE);
        // A type of "0" means no icon, the same as an empty type.
        if (type == null || TextUtils.isEmpty(type) || "0".equals(type)) {
            return;
        }
        String url = getIconUrl(context, type);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUrl, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUrl, View view, FailReason reason) {

            }

            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap loadedBitmap) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUrl, View view) {

            }
        });
    }

    private String getIconUrl(Context context, String type) {
        // The map is only built while it is empty, so when the config yields no entries, the next
        // call tries again.
        if (iconUrls != null && iconUrls.size() == 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("config_icon_url", 0);
            String iconUrl = UcmManager.getInstance().getConfig("g_config_icon_url");
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = sharedPreferences.getString("icon_url", "");
            } else {
                // A non-empty remote value is saved so it can serve as the fallback on a later
                // call when the remote entry is empty.
                sharedPreferences.edit().putString("icon_url", iconUrl).apply();
            }
            try {
                if (!TextUtils.isEmpty(iconUrl)) {
                    // Expects a JSON object whose keys are type strings and whose values are URL
                    // strings. Keys added before a parse error stay in the map, because the
                    // exception is swallowed.
                    JSONObject jsonObject = new JSONObject(iconUrl);
                    Iterator keysIT = jsonObject.keys();
                    while (keysIT.hasNext()) {
                        String key = (String) keysIT.next();
                        iconUrls.put(key, jsonObject.getString(key));
                    }
                }
            } catch (Exception e) {
            }
        }

        if (iconUrls != null && iconUrls.size() > 0) {
            // A type missing from the map gives null, which loadIcon treats like an empty URL.
            return iconUrls.get(type);
        }
        return null;
    }
}
