/*
 * Holds one cell of a hero grid as four strings with getters and setters and no logic; the outer
 * class only groups the nested item type.
 */
package com.evvenix.viewtemplet.bean;

/**
 * Cells of a hero grid templet.
 */
public class AGridViewSixBean {

    /** One cell: a picture, a name and the icons of two types. */
    public static class AGridViewSixListItemBean {
        private String pic;
        private String name;
        /**
         * The two type icons are separate fields, each null until set.
         */
        private String type1_icon;
        private String type2_icon;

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

        public String getType1_icon() {
            return type1_icon;
        }

        public void setType1_icon(String type1_icon) {
            this.type1_icon = type1_icon;
        }

        public String getType2_icon() {
            return type2_icon;
        }

        public void setType2_icon(String type2_icon) {
            this.type2_icon = type2_icon;
        }
    }
}
