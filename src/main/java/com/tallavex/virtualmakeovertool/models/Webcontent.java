package com.tallavex.virtualmakeovertool.models;

/**
 * The web page a web post comes from, sent with savePost as the sub-post's
 * "web_content": {"url": the page, "source": its domain}.
 */
public class Webcontent {

    private String url;
    private String source;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
