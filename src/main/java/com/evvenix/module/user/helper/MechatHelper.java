/*
 * Starts the chat library with an app key read from the manifest meta-data and records when its
 * callback reports success. applyOnlineConfig does nothing until that flag is set, so initChat
 * must succeed first.
 */
package com.evvenix.module.user.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.b.e;
import com.mechat.mechatlibrary.b_2;

public class MechatHelper {
    private static boolean initialized = false;

    public static void initChat(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data, metaData is null and the exception is caught
            // below, so initialization is skipped.
            String key = appInfo.metaData.getString("MECHAT_APPKEY");
            b_2.a(context, key,
                    new e() {
                        @Override
                        public void a(String s) {
                            // Only this callback method sets the flag; the other leaves it false.
                            initialized = true;
                        }

                        @Override
						public void b(String s) {
                            //Mechat  错误信息 data值
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyOnlineConfig() {
    	// Before successful initialization this call is ignored rather than queued.
    	if(initialized) {
    		MCOnlineConfig onlineConfig = new MCOnlineConfig();
            b_2.a().a(onlineConfig);
    	}
    }
}
