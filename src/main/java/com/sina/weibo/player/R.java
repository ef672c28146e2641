package com.sina.weibo.player;

public final class R {

    public static final class anim {
        public static final int player_dialog_enter_anim = 2130772027;
        public static final int player_dialog_exit_anim = 2130772028;

        private anim() {
        }
    }

    public static final class attr {
        public static final int lineColor = 2130969107;
        public static final int lineWidth = 2130969110;
        public static final int percentageColor = 2130969259;
        public static final int percentageLineWidth = 2130969260;
        public static final int ratio = 2130969294;
        public static final int textColor = 2130969446;
        public static final int textSize = 2130969452;
        public static final int videoCornerRadius = 2130969503;
        public static final int videoDisplayRatio = 2130969504;
        public static final int videoScalingMode = 2130969505;
        public static final int viewDisplayMode = 2130969506;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int player_baselayout_title_height = 2131166599;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int player_bg_detail_follow_btn = 2131231564;
        public static final int player_bg_detail_follow_btn_disable = 2131231565;
        public static final int player_bg_detail_follow_btn_pressed = 2131231566;
        public static final int player_navigationbar_back = 2131231567;
        public static final int player_toolbar_composer_orange_button_selector = 2131231568;
        public static final int player_video_diagnose_network_normal = 2131231569;
        public static final int player_video_diagnose_no_network = 2131231570;
        public static final int player_video_diagnose_poor_network = 2131231571;

        private drawable() {
        }
    }

    public static final class id {
        public static final int autoFill = 2131361903;
        public static final int autoFit = 2131361904;
        public static final int btn_action = 2131361992;
        public static final int divider = 2131362259;
        public static final int fillX = 2131362370;
        public static final int fillY = 2131362371;
        public static final int iv_result = 2131362698;
        public static final int pv_progress = 2131363089;
        public static final int rl_back = 2131363148;
        public static final int rl_title = 2131363164;
        public static final int surface = 2131363340;
        public static final int sv_details = 2131363342;
        public static final int texture = 2131363386;
        public static final int tv_back = 2131363498;
        public static final int tv_content = 2131363508;
        public static final int tv_detail = 2131363517;
        public static final int tv_processing_diagnose_hint = 2131363556;
        public static final int tv_result = 2131363560;
        public static final int tv_result_hint = 2131363561;
        public static final int tv_title = 2131363591;

        private id() {
        }
    }

    public static final class layout {
        public static final int player_video_activity_network_diagnose = 2131558733;
        public static final int player_video_fragment_diagnose_details = 2131558734;

        private layout() {
        }
    }

    public static final class string {
        public static final int player_ok = 2131823270;
        public static final int player_video_diagnose_details = 2131823271;
        public static final int player_video_diagnose_no_network = 2131823272;
        public static final int player_video_diagnose_no_network_hint = 2131823273;
        public static final int player_video_diagnose_normal_network = 2131823274;
        public static final int player_video_diagnose_normal_network_hint = 2131823275;
        public static final int player_video_diagnose_poor_network = 2131823276;
        public static final int player_video_diagnose_poor_network_hint = 2131823277;
        public static final int player_video_diagnose_view_details = 2131823278;
        public static final int player_video_network_diagnose = 2131823279;
        public static final int player_video_processing_diagnose = 2131823280;
        public static final int player_video_processing_diagnose_hint1 = 2131823281;
        public static final int player_video_processing_diagnose_hint2 = 2131823282;
        public static final int player_video_rerun_diagnose = 2131823283;

        private string() {
        }
    }

    public static final class style {
        public static final int DiagnoseChoiceDialogAnim = 2131886300;
        public static final int DiagnoseContentOverlay = 2131886301;
        public static final int DiagnoseOrangePercentageView = 2131886302;
        public static final int DiagnosePromptDialogTheme = 2131886303;

        private style() {
        }
    }

    public static final class styleable {
        public static final int DiagnosePercentageView_lineColor = 0;
        public static final int DiagnosePercentageView_lineWidth = 1;
        public static final int DiagnosePercentageView_percentageColor = 2;
        public static final int DiagnosePercentageView_percentageLineWidth = 3;
        public static final int DiagnosePercentageView_textColor = 4;
        public static final int DiagnosePercentageView_textSize = 5;
        public static final int VideoPlayerView_ratio = 0;
        public static final int VideoPlayerView_videoCornerRadius = 1;
        public static final int VideoPlayerView_videoDisplayRatio = 2;
        public static final int VideoPlayerView_videoScalingMode = 3;
        public static final int VideoPlayerView_viewDisplayMode = 4;
        public static final int[] DiagnosePercentageView = {2130969107, 2130969110, 2130969259, 2130969260, 2130969446, 2130969452};
        public static final int[] VideoPlayerView = {2130969294, 2130969503, 2130969504, 2130969505, 2130969506};

        private styleable() {
        }
    }

    private R() {
    }
}
