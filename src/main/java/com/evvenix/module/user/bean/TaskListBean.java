/*
 * Holds the parsed taskcenter.list reply. Each task keeps every value as a string, so checks on
 * score_type, btn_display and btn_jump_type are string comparisons.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.ListBean;

/**
 * Reply of taskcenter.list: the tasks that earn beans. score_type 1 gives score_a, 2 score_b, 3
 * both; the button (btn_display "1") jumps by btn_jump_type inner (in-app page), outer (browser) or
 * func (a screen named by btn_jump_text).
 */
public class TaskListBean extends ListBean<TaskListBean.TaskMasterBean, TaskListBean> {

    /**
     * name and content are the task's title and description text. The score and button fields
     * decide which rewards show and where the button leads.
     */
    public static class TaskMasterBean {
        private String name;
        private String content;
        /**
         * Compare with "1", "2" or "3" as text. A missing field leaves null, which is none of the
         * three.
         */
        private String score_type;
        /**
         * score_a and score_b are used according to score_type. For example, type "2" shows only
         * score_b, and "3" shows both.
         */
        private String score_a;
        private String score_b;
        /**
         * The button counts as shown only for the exact text "1". Anything else, null included,
         * falls outside that case.
         */
        private String btn_display;
        private String btn_text;
        private String btn_jump_type;
        /**
         * Read together with btn_jump_type. For "func" this text names the screen, so the two
         * fields must be set as a pair.
         */
        private String btn_jump_text;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getScore_type() {
            return score_type;
        }

        public void setScore_type(String score_type) {
            this.score_type = score_type;
        }

        public String getScore_a() {
            return score_a;
        }

        public void setScore_a(String score_a) {
            this.score_a = score_a;
        }

        public String getScore_b() {
            return score_b;
        }

        public void setScore_b(String score_b) {
            this.score_b = score_b;
        }

        public String getBtn_display() {
            return btn_display;
        }

        public void setBtn_display(String btn_display) {
            this.btn_display = btn_display;
        }

        public String getBtn_text() {
            return btn_text;
        }

        public void setBtn_text(String btn_text) {
            this.btn_text = btn_text;
        }

        public String getBtn_jump_type() {
            return btn_jump_type;
        }

        public void setBtn_jump_type(String btn_jump_type) {
            this.btn_jump_type = btn_jump_type;
        }

        public String getBtn_jump_text() {
            return btn_jump_text;
        }

        public void setBtn_jump_text(String btn_jump_text) {
            this.btn_jump_text = btn_jump_text;
        }
    }
}
