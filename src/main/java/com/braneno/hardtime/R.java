package com.braneno.hardtime;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int DodAliGameID = 2131361792;
        public static final int app_name = 2131361832;

        private string() {
        }
    }

    public static final class drawable {
        public static final int app_banner = 2131099732;
        public static final int app_icon = 2131099733;
        public static final int bg_loading_view = 2131099735;
        public static final int dodlib_loopin_loading_1 = 2131099737;
        public static final int dodlib_loopin_loading_11 = 2131099738;
        public static final int dodlib_loopin_loading_3 = 2131099739;
        public static final int dodlib_loopin_loading_5 = 2131099740;
        public static final int dodlib_loopin_loading_7 = 2131099741;
        public static final int dodlib_loopin_loading_9 = 2131099742;
        public static final int dodlib_refresh_loading = 2131099743;
        public static final int sdk_init_loading = 2131099756;

        private drawable() {
        }
    }

    public static final class color {
        public static final int dodlibTranslucent = 2130968618;

        private color() {
        }
    }

    public static final class layout {
        public static final int dodlib_waiting_progress = 2131296285;
        public static final int loading_view = 2131296286;

        private layout() {
        }
    }

    public static final class id {
        public static final int iv_icon = 2131165256;
        public static final int ll_content = 2131165262;
        public static final int pb_loading = 2131165274;
        public static final int tv_text = 2131165326;

        private id() {
        }
    }

    public static final class style {
        public static final int DodLibCustomDialog = 2131427489;
        public static final int dodlibSmallLoadingProgressStyle = 2131427683;

        private style() {
        }
    }
}
