package com.taltevel.ads.internal.model;

/**
 * A URL rewrite rule of the policy's "ru" map.
 */
public class UrlParameter {
    private String aid;
    private String gaid;
    private String type;
    private String typeValue;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
