/*
 * Types the player list reply as a ListBean of PlayerItemBean, passing itself as the second type
 * argument. Each item holds three strings.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * Reply of competition.playerlist: the players of a competition's teams.
 */
public class MatchPlayerListBean extends ListBean<MatchPlayerListBean.PlayerItemBean, MatchPlayerListBean> {

    public static class PlayerItemBean {
        private String player_id;
        private String name;
        /**
         * The team is held as text on the player itself, with no link to a TeamItemBean object.
         */
        private String team;

        public String getPlayer_id() {
            return player_id;
        }

        public void setPlayer_id(String player_id) {
            this.player_id = player_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTeam() {
            return team;
        }

        public void setTeam(String team) {
            this.team = team;
        }
    }
}
