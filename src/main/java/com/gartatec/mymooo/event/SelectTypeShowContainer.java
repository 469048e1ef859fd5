package com.gartatec.mymooo.event;

/**
 * Shows or hides the selection header of SelectTypeActivity.
 */
public class SelectTypeShowContainer {
    private boolean show;

    public SelectTypeShowContainer(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
