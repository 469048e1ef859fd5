package com.gartatec.mymooo.model;

/**
 * Share mail template with <@...> placeholders.
 */
public class Share {
    private String Template;

    public String getTemplate() {
        return Template;
    }
}
