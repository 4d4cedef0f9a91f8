package com.evvenix.viewtemplet.bean;

/**
 * Rows of a name list templet.
 */
public class AListViewTwoBean {

    /** One row: a name. */
    public static class AListViewTwoItemBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
