package com.galnelia.bizchat.urlpreview;

import java.util.ArrayList;
import java.util.List;

/**
 * What a link preview shows of a page. Texts start empty and the image list starts with no
 * images, so a preview with nothing found reads as empty rather than null.
 */
public class SourceContent {

    private String title = "";
    private String description = "";
    private String cannonicalUrl = "";
    private String cannonicalRedirectUrl = "";
    private String finalUrl = "";
    private List<String> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public void setCannonicalUrl(String cannonicalUrl) {
        this.cannonicalUrl = cannonicalUrl;
    }

    public String getCannonicalRedirectUrl() {
        return cannonicalRedirectUrl;
    }

    public void setCannonicalRedirectUrl(String cannonicalRedirectUrl) {
        this.cannonicalRedirectUrl = cannonicalRedirectUrl;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
