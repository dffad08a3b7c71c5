/*
 * Holds link-preview data as plain fields with getters and setters: title, description, image, and
 * input, output and redirect URLs. An inner request type pairs a request id with an input URL. The
 * only logic is getRedirectUrl, which derives a URL with an http or https scheme from OutputUrl or
 * the stored RedirectUrl. It writes that URL back, so later calls return the stored value.
 */
package com.pelnevio.employeedirectory.common;

import android.text.TextUtils;

public class UrlPreviewJson {

    private String Title;
    private String Description;
    private String Image;

    private String OutputUrl;
    private String InputUrl;
    private String RedirectUrl;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        this.Image = image;
    }

    public String getOutputUrl() {
        return OutputUrl;
    }

    public void setOutputUrl(String outputUrl) {
        this.OutputUrl = outputUrl;
    }

    public String getInputUrl() {
        return InputUrl;
    }

    public void setInputUrl(String inputUrl) {
        this.InputUrl = inputUrl;
    }

    public String getRedirectUrl() {
        try {
            if (TextUtils.isEmpty(RedirectUrl)) {
                String url = OutputUrl.toLowerCase();
                // The test matches a scheme only at the start of the string.
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    url = "http://" + url;
                }
                RedirectUrl = url;
            }
            else
            {
                if (!RedirectUrl.startsWith("https://") && !RedirectUrl.startsWith("http://")) {
                    RedirectUrl = "http://" + RedirectUrl;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return RedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
    }

    /**
     * As a non-static inner class, it can only be created through an existing UrlPreviewJson
     * instance.
     */
    public class UrlPreviewRequestModel
    {
        public String RequestId;
        public String InputUrl;

        public String getInputUrl() {
            return InputUrl;
        }

        public void setInputUrl(String inputUrl) {
            InputUrl = inputUrl;
        }

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String requestId) {
            RequestId = requestId;
        }
    }
}
