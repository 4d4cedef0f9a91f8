package com.evvenix.module.user.bean;

import com.evvenix.bean.ListBean;

import java.util.List;

/**
 * Reply of user.getserverlist for the two-stage list templet: groups, each with its children.
 */
public class TwoStageListTempletBean extends ListBean<TwoStageListTempletBean.TwoStageItemBean, TwoStageListTempletBean> {

    /**
     * A group or a server: an item of a templet, with its children.
     */
    public static class TwoStageItemBean extends GridTempletBean.GridItemBean {
        /**
         * A server has no children; only groups have them.
         */
        private List<TwoStageItemBean> children;

        public List<TwoStageItemBean> getChildren() {
            return children;
        }

        public void setChildren(List<TwoStageItemBean> children) {
            this.children = children;
        }
    }
}
