package com.evvenix.bean;

/**
 * Envelope of every server reply: code ("200" on success) and message. Each reply bean extends it
 * with its own data; a bean that is also a record has an id.
 */
public class BaseBean {
    /**
     * The code is text, so test it with equals("200"), not as a number.
     */
    private String code;
    private String message;
    private String id;
    /** What the caller sent with the request, handed back with the reply; not part of the JSON. */
    private transient Object params;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
