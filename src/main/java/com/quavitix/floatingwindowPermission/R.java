package com.quavitix.floatingwindowPermission;

public final class R {
    private R() {
    }

    public static final class string {

        public final static int app_name = 0x7f1200b9;
        /**
         * 不开启对应的权限
         */
        public final static int don_not_open_float_window = 0x7f120165;
        /**
         * 进入悬浮窗设置页面失败
         */
        public final static int enter_setting_fail = 0x7f1201c2;
        /**
         * 需要悬浮窗权限
         */
        public final static int float_window_permission = 0x7f1201cd;

        /**
         * 开启对应的权限
         */
        public final static int open_float_window = 0x7f1203a4;

        private string() {
        }
    }

}
