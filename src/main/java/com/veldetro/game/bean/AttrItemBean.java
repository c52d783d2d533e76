package com.veldetro.game.bean;

/** One name/value row of the attribute panel, built locally. */
public class AttrItemBean {
    private String name;
    private String value;

    /**
     * There are no setters, so a changed row needs a new bean.
     */
    public AttrItemBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
