package com.umeng.sdk;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int dfa_file_paths = 2131623938;
        public static final int nsc = 2131623940;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {2130837617, 2130837618, 2130837619, 2130837620, 2130837621, 2130837622};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {2130837615, 2130837623, 2130837624};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131493118;
        public static final int TextAppearance_Compat_Notification_Info = 2131493119;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131493120;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131493121;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131493122;
        public static final int TextAppearance_Compat_Notification_Media = 2131493123;
        public static final int TextAppearance_Compat_Notification_Time = 2131493124;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131493125;
        public static final int TextAppearance_Compat_Notification_Title = 2131493126;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131493127;
        public static final int Widget_Compat_NotificationActionContainer = 2131493237;
        public static final int Widget_Compat_NotificationActionText = 2131493238;
        public static final int df_insert_dialog = 2131493251;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131427511;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_home = 2131296283;
        public static final int activity_main_df = 2131296285;
        public static final int activity_splash = 2131296287;
        public static final int df_insert_layout = 2131296308;
        public static final int notification_action = 2131296338;
        public static final int notification_action_tombstone = 2131296339;
        public static final int notification_media_action = 2131296340;
        public static final int notification_media_cancel_action = 2131296341;
        public static final int notification_template_big_media = 2131296342;
        public static final int notification_template_big_media_custom = 2131296343;
        public static final int notification_template_big_media_narrow = 2131296344;
        public static final int notification_template_big_media_narrow_custom = 2131296345;
        public static final int notification_template_custom_big = 2131296346;
        public static final int notification_template_icon_group = 2131296347;
        public static final int notification_template_lines_media = 2131296348;
        public static final int notification_template_media = 2131296349;
        public static final int notification_template_media_custom = 2131296350;
        public static final int notification_template_part_chronometer = 2131296351;
        public static final int notification_template_part_time = 2131296352;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230725;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131165191;
        public static final int action_container = 2131165199;
        public static final int action_divider = 2131165201;
        public static final int action_image = 2131165202;
        public static final int action_text = 2131165208;
        public static final int actions = 2131165209;
        public static final int async = 2131165225;
        public static final int blocking = 2131165228;
        public static final int cancel_action = 2131165237;
        public static final int chronometer = 2131165239;
        public static final int container = 2131165241;
        public static final int df_insert_close_icon_img = 2131165248;
        public static final int df_insert_img = 2131165249;
        public static final int end_padder = 2131165265;
        public static final int forever = 2131165269;
        public static final int icon = 2131165272;
        public static final int icon_group = 2131165273;
        public static final int info = 2131165276;
        public static final int italic = 2131165281;
        public static final int line1 = 2131165283;
        public static final int line3 = 2131165284;
        public static final int media_actions = 2131165288;
        public static final int native_insert_ad_root = 2131165366;
        public static final int normal = 2131165378;
        public static final int notification_background = 2131165379;
        public static final int notification_main_column = 2131165380;
        public static final int notification_main_column_container = 2131165381;
        public static final int right_icon = 2131165394;
        public static final int right_side = 2131165395;
        public static final int sp_layout = 2131165417;
        public static final int status_bar_latest_event_content = 2131165426;
        public static final int text = 2131165430;
        public static final int text2 = 2131165431;
        public static final int time = 2131165435;
        public static final int title = 2131165436;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int close_icon = 2131099734;
        public static final int icon_notify = 2131099842;
        public static final int notification_action_background = 2131099905;
        public static final int notification_bg = 2131099906;
        public static final int notification_bg_low = 2131099907;
        public static final int notification_bg_low_normal = 2131099908;
        public static final int notification_bg_low_pressed = 2131099909;
        public static final int notification_bg_normal = 2131099910;
        public static final int notification_bg_normal_pressed = 2131099911;
        public static final int notification_icon_background = 2131099912;
        public static final int notification_template_icon_bg = 2131099913;
        public static final int notification_template_icon_low_bg = 2131099914;
        public static final int notification_tile_bg = 2131099915;
        public static final int notify_panel_notification_icon_bg = 2131099916;
        public static final int settings = 2131099917;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131034186;
        public static final int compat_button_inset_vertical_material = 2131034187;
        public static final int compat_button_padding_horizontal_material = 2131034188;
        public static final int compat_button_padding_vertical_material = 2131034189;
        public static final int compat_control_corner_material = 2131034190;
        public static final int notification_action_icon_size = 2131034207;
        public static final int notification_action_text_size = 2131034208;
        public static final int notification_big_circle_margin = 2131034209;
        public static final int notification_content_margin_start = 2131034210;
        public static final int notification_large_icon_height = 2131034211;
        public static final int notification_large_icon_width = 2131034212;
        public static final int notification_main_column_padding_top = 2131034213;
        public static final int notification_media_narrow_margin = 2131034214;
        public static final int notification_right_icon_size = 2131034215;
        public static final int notification_right_side_padding_top = 2131034216;
        public static final int notification_small_icon_background_padding = 2131034217;
        public static final int notification_small_icon_size_as_large = 2131034218;
        public static final int notification_subtext_size = 2131034219;
        public static final int notification_top_pad = 2131034220;
        public static final int notification_top_pad_large_text = 2131034221;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2130968726;
        public static final int notification_icon_bg_color = 2130968727;
        public static final int notification_material_background_media_default_color = 2130968729;
        public static final int primary_text_default_material_dark = 2130968735;
        public static final int ripple_material_light = 2130968740;
        public static final int secondary_text_default_material_dark = 2130968746;
        public static final int secondary_text_default_material_light = 2130968747;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130837615;
        public static final int fontProviderAuthority = 2130837617;
        public static final int fontProviderCerts = 2130837618;
        public static final int fontProviderFetchStrategy = 2130837619;
        public static final int fontProviderFetchTimeout = 2130837620;
        public static final int fontProviderPackage = 2130837621;
        public static final int fontProviderQuery = 2130837622;
        public static final int fontStyle = 2130837623;
        public static final int fontWeight = 2130837624;
    }
}
