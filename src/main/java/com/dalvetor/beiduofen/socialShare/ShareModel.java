/*
 * Holds the title, text, link, image URL and share type that SharePopupWindow copies into the
 * share parameters for each share; every field stays null or zero until its setter runs.
 */
package com.dalvetor.beiduofen.socialShare;

public class ShareModel {
    private String imageUrl;
    private String text;
    private String title;
    /**
     * Passed unchanged to ShareParams.setShareType, so an unset model sends 0.
     */
    private int shareType;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
