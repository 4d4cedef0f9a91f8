/*
 * Types the team list reply as a ListBean of TeamItemBean, passing itself as the second type
 * argument.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * Reply of competition.teamlist: the teams of a competition.
 */
public class MatchTeamListBean extends ListBean<MatchTeamListBean.TeamItemBean, MatchTeamListBean> {

    public static class TeamItemBean {
        private String team_id;
        private String name;
        /**
         * Intro is free text and the only field beyond the id and name. Like the others, it stays
         * null when unset.
         */
        private String intro;

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }
}
