package com.gartatec.mymooo.model;

/**
 * Latest app version: dotted Version, change notes and APK url.
 */
public class Update {
    private String Version;
    private String UpdatedContent;
    private String Url;

    public String getVersion() {
        return Version;
    }

    public String getUpdatedContent() {
        return UpdatedContent;
    }

    public String getUrl() {
        return Url;
    }
}
