package vega.com.vn.vegagoogle;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130772310;
        public static final int circleCrop = 2130772236;
        public static final int colorScheme = 2130772311;
        public static final int imageAspectRatio = 2130772235;
        public static final int imageAspectRatioAdjust = 2130772234;
        public static final int scopeUris = 2130772312;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131493098;
        public static final int common_google_signin_btn_text_dark_default = 2131492949;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492950;
        public static final int common_google_signin_btn_text_dark_focused = 2131492951;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492952;
        public static final int common_google_signin_btn_text_light = 2131493099;
        public static final int common_google_signin_btn_text_light_default = 2131492953;
        public static final int common_google_signin_btn_text_light_disabled = 2131492954;
        public static final int common_google_signin_btn_text_light_focused = 2131492955;
        public static final int common_google_signin_btn_text_light_pressed = 2131492956;
        public static final int common_plus_signin_btn_text_dark = 2131493100;
        public static final int common_plus_signin_btn_text_dark_default = 2131492957;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131492958;
        public static final int common_plus_signin_btn_text_dark_focused = 2131492959;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131492960;
        public static final int common_plus_signin_btn_text_light = 2131493101;
        public static final int common_plus_signin_btn_text_light_default = 2131492961;
        public static final int common_plus_signin_btn_text_light_disabled = 2131492962;
        public static final int common_plus_signin_btn_text_light_focused = 2131492963;
        public static final int common_plus_signin_btn_text_light_pressed = 2131492964;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837675;
        public static final int common_google_signin_btn_icon_dark = 2130837676;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837677;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837678;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837679;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837680;
        public static final int common_google_signin_btn_icon_light = 2130837681;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837682;
        public static final int common_google_signin_btn_icon_light_focused = 2130837683;
        public static final int common_google_signin_btn_icon_light_normal = 2130837684;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837685;
        public static final int common_google_signin_btn_text_dark = 2130837686;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837687;
        public static final int common_google_signin_btn_text_dark_focused = 2130837688;
        public static final int common_google_signin_btn_text_dark_normal = 2130837689;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837690;
        public static final int common_google_signin_btn_text_light = 2130837691;
        public static final int common_google_signin_btn_text_light_disabled = 2130837692;
        public static final int common_google_signin_btn_text_light_focused = 2130837693;
        public static final int common_google_signin_btn_text_light_normal = 2130837694;
        public static final int common_google_signin_btn_text_light_pressed = 2130837695;
        public static final int common_ic_googleplayservices = 2130837696;
        public static final int common_plus_signin_btn_icon_dark = 2130837697;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837698;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837699;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837700;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837701;
        public static final int common_plus_signin_btn_icon_light = 2130837702;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837703;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837704;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837705;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837706;
        public static final int common_plus_signin_btn_text_dark = 2130837707;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837708;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837709;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837710;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837711;
        public static final int common_plus_signin_btn_text_light = 2130837712;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837713;
        public static final int common_plus_signin_btn_text_light_focused = 2130837714;
        public static final int common_plus_signin_btn_text_light_normal = 2130837715;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837716;
    }

    public static final class id {
        public static final int adjust_height = 2131624013;
        public static final int adjust_width = 2131624014;
        public static final int auto = 2131623996;
        public static final int dark = 2131623994;
        public static final int icon_only = 2131624031;
        public static final int light = 2131623995;
        public static final int none = 2131623957;
        public static final int standard = 2131624032;
        public static final int wide = 2131624033;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296263;
    }

    public static final class string {
        public static final int app_name = 2131165351;
        public static final int common_google_play_services_api_unavailable_text = 2131165248;
        public static final int common_google_play_services_enable_button = 2131165249;
        public static final int common_google_play_services_enable_text = 2131165250;
        public static final int common_google_play_services_enable_title = 2131165251;
        public static final int common_google_play_services_install_button = 2131165252;
        public static final int common_google_play_services_install_text_phone = 2131165253;
        public static final int common_google_play_services_install_text_tablet = 2131165254;
        public static final int common_google_play_services_install_title = 2131165255;
        public static final int common_google_play_services_invalid_account_text = 2131165256;
        public static final int common_google_play_services_invalid_account_title = 2131165257;
        public static final int common_google_play_services_network_error_text = 2131165258;
        public static final int common_google_play_services_network_error_title = 2131165259;
        public static final int common_google_play_services_notification_ticker = 2131165260;
        public static final int common_google_play_services_sign_in_failed_text = 2131165265;
        public static final int common_google_play_services_sign_in_failed_title = 2131165266;
        public static final int common_google_play_services_unknown_issue = 2131165267;
        public static final int common_google_play_services_unsupported_text = 2131165268;
        public static final int common_google_play_services_unsupported_title = 2131165269;
        public static final int common_google_play_services_update_button = 2131165270;
        public static final int common_google_play_services_update_text = 2131165271;
        public static final int common_google_play_services_update_title = 2131165272;
        public static final int common_google_play_services_updating_text = 2131165273;
        public static final int common_google_play_services_updating_title = 2131165274;
        public static final int common_open_on_phone = 2131165276;
        public static final int common_signin_button_text = 2131165277;
        public static final int common_signin_button_text_long = 2131165278;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
