/*
 * Holds an attachment's name and link as two strings, each with a getter and setter. Nothing is
 * checked, so either value may be null or empty.
 */
package com.gartatec.mymooo.model;

public class AttachmentData {
    /**
     * AttachmentName
     * 附件名称
     */
    private String AttachmentName;

    /**
     * Url
     * 链接地址
     */
    private String Url;

    public String getAttachmentName() {
        return AttachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        AttachmentName = attachmentName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
