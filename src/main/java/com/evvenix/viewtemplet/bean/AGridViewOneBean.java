package com.evvenix.viewtemplet.bean;

/**
 * Cells of a picture grid templet.
 */
public class AGridViewOneBean {

    /** One cell: a picture and a name. */
    public static class AGridViewOneListItemBean {
        /**
         * Filled from the JSON keys pic and name. Either one is null when its key is missing.
         */
        private String pic;
        private String name;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
