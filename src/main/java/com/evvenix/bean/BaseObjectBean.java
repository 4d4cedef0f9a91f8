package com.evvenix.bean;

/**
 * Reply whose data is one stored object known by its id, such as an uploaded attachment.
 */
public class BaseObjectBean extends BaseBean {
    private ObjectBean data;

    public ObjectBean getData() {
        return data;
    }

    public void setData(ObjectBean data) {
        this.data = data;
    }

    public static class ObjectBean {
        /**
         * The stored object's id, separate from the id that BaseBean holds.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
