package com.taltevel.ads.internal.server.model;

/**
 * The AdChoices badge of an RTB offer: icon URL, link and text.
 */
public class AdChoices {
    private String icon;
    private String link;
    private String text;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
