/*
 * Router of the core layer: a NetManager whose inherited routeMap is filled from a table through
 * setRouteMap.
 */
package com.evvenix.corelib.router;

import android.content.Context;

import com.evvenix.app.NetManager;

import java.util.HashMap;

/**
 * core层的路由：GameApplication用core层的路由表创建它，作为NetManager注册
 */
public class CoreRouter extends NetManager {

    public CoreRouter(Context context) {
        super(context);
    }

    public void setRouteMap(HashMap<Integer, Class> routeMap) {
        // Merges rather than replaces; a key already present takes the new class.
        this.routeMap.putAll(routeMap);
    }
}
