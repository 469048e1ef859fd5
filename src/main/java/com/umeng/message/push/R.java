package com.umeng.message.push;

public final class R {

    private R() {
    }

    public static final class layout {
        public static final int upush_bar_image_notification = 0x7f0c00b4;
        public static final int upush_notification_banner = 0x7f0c00b5;
        private layout() {
        }
    }

    public static final class id {
        public static final int notification_bar_image = 0x7f0901b0;
        public static final int u_push_notification_banner_image = 0x7f0902d2;
        public static final int u_push_notification_content = 0x7f0902d3;


        public static final int u_push_notification_icon = 0x7f0902d4;
        public static final int u_push_notification_title = 0x7f0902d5;
        public static final int u_push_notification_top = 0x7f0902d6;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100038;
        private string() {
        }
    }

}
