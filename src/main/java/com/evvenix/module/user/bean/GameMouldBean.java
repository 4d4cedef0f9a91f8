package com.evvenix.module.user.bean;

import com.evvenix.bean.ListBean;

/**
 * The role models of the guide table game_userinfo_bind_rolemodel; a bound role's model is shown
 * by the icon of the entry with its name.
 */
public class GameMouldBean extends ListBean<GameMouldBean.GameMouldData, GameMouldBean> {

    /**
     * An item whose name matches a bound role's model gives that model's icon.
     */
    public static class GameMouldData extends GridTempletBean.GridItemBean {
    }
}
