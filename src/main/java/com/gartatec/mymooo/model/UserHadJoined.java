/*
 * Carries two separate flags, HadJoined and MobileIsExists, each returned as set; neither setter
 * changes the other, and both are false until set.
 */
package com.gartatec.mymooo.model;

public class UserHadJoined {
    private boolean HadJoined;
    private boolean MobileIsExists;

    public boolean isHadJoined() {
        return HadJoined;
    }

    public void setHadJoined(boolean hadJoined) {
        HadJoined = hadJoined;
    }

    public boolean isMobileIsExists() {
        return MobileIsExists;
    }

    public void setMobileIsExists(boolean mobileIsExists) {
        MobileIsExists = mobileIsExists;
    }
}
