package com.sina.weibo.streamservice;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }


        public static final int id_view_animation = 0x7f0a02e1;
        public static final int id_view_divider = 0x7f0a02e2;
        public static final int id_view_model = 0x7f0a02e3;
    }

    public static final class string {
        private string() {
        }


        public static final int app_name = 0x7f1100b6;
    }
}
