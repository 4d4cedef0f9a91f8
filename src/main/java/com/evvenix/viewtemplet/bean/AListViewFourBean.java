package com.evvenix.viewtemplet.bean;

import java.util.List;

/**
 * Rows of a list templet whose rows each hold a grid of cells.
 */
public class AListViewFourBean {

    /** One row: a name and its cells. */
    public static class AListViewFourItemBean {
        private String name;
        private List<AListViewFourCellBean> gridData;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AListViewFourCellBean> getGridData() {
            return gridData;
        }

        public void setGridData(List<AListViewFourCellBean> gridData) {
            this.gridData = gridData;
        }
    }

    /** One cell of a row: its name. */
    public static class AListViewFourCellBean {
        private String expand_name;

        public String getExpand_name() {
            return expand_name;
        }

        public void setExpand_name(String expand_name) {
            this.expand_name = expand_name;
        }
    }
}
