/*
 * Types the competition catalogue reply as a ListBean of the nested CataBean, passing itself as
 * the second type argument.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * Reply of competition.complist: the competitions (catalogue) that have schedules.
 */
public class MatchCataListBean extends ListBean<MatchCataListBean.CataBean, MatchCataListBean> {

    /**
     * Each entry holds only a comp_id and a name, both strings that stay null when unset.
     */
    public static class CataBean {
        private String comp_id;
        private String name;

        public String getComp_id() {
            return comp_id;
        }

        public void setComp_id(String comp_id) {
            this.comp_id = comp_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
