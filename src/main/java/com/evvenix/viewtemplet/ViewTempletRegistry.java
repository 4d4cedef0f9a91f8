package com.evvenix.viewtemplet;

import android.content.Context;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.volley.dao.BaseDao;

/**
 * The app's view templets, read once from the asset viewtemplet/templets.json. The first templet
 * is the root one, the game tab's grid, whose tiles are in its localDataPath.
 */
public class ViewTempletRegistry {

    private static final String TEMPLETS_PATH = "viewtemplet/templets.json";

    private static ViewTempletListBean templets;

    /**
     * Parsed once and kept for the process. Synchronized so that first calls from several threads
     * read the asset only once. A null parse result is retried on the next call.
     */
    private static synchronized ViewTempletListBean load(Context context) {
        if (templets == null) {
            templets = BaseDao.parseJsonObject(FileSizeUtils.readAsset(context, TEMPLETS_PATH), ViewTempletListBean.class);
        }
        return templets;
    }

    /** The root templet; null when the templets can't be read. */
    public static ViewTempletListBean.ViewTemplet getTemplet(Context context) {
        ViewTempletListBean list = load(context);
        // A null or empty list gives null instead of throwing.
        return list == null || list.getData() == null || list.getData().isEmpty() ? null : list.getData().get(0);
    }

    /** The templet of that name, or null. */
    public static ViewTempletListBean.ViewTemplet getTemplet(Context context, String name) {
        ViewTempletListBean list = load(context);
        if (list != null && list.getData() != null) {
            for (ViewTempletListBean.ViewTemplet templet : list.getData()) {
                // name must not be null. Templets with a null name never match.
                if (name.equals(templet.getViewTempletName())) {
                    return templet;
                }
            }
        }
        return null;
    }

    /** The width of one of columns equal columns across the screen, in pixels. */
    public static int getWidth(Context context, int columns) {
        // Integer division drops the remainder. For example, 1080 px over 4 columns gives 270, and
        // over 7 gives 154, leaving 2 px. columns must not be 0.
        return DisplayUtil.getScreenWidth(context) / columns;
    }
}
