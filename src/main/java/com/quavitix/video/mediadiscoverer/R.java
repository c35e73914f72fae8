package com.quavitix.video.mediadiscoverer;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968917;
        public static final int fontProviderAuthority = 2130968919;
        public static final int fontProviderCerts = 2130968920;
        public static final int fontProviderFetchStrategy = 2130968921;
        public static final int fontProviderFetchTimeout = 2130968922;
        public static final int fontProviderPackage = 2130968923;
        public static final int fontProviderQuery = 2130968924;
        public static final int fontStyle = 2130968925;
        public static final int fontWeight = 2130968927;
        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034113;
        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100029;
        public static final int notification_icon_bg_color = 2131100030;
        public static final int ripple_material_light = 2131100050;
        public static final int secondary_text_default_material_light = 2131100052;
        private color() {
        }
    }

    public static final class dimen {

        /**
         * @dimen name compat_button_inset_horizontal_material
         */
        public static final int compat_button_inset_horizontal_material = 2131165278;
        /**
         * @dimen name compat_button_inset_vertical_material
         */
        public static final int compat_button_inset_vertical_material = 2131165279;
        /**
         * @dimen name compat_button_padding_horizontal_material
         */
        public static final int compat_button_padding_horizontal_material = 2131165280;
        /**
         * @dimen name compat_button_padding_vertical_material
         */
        public static final int compat_button_padding_vertical_material = 2131165281;
        /**
         * @dimen name compat_control_corner_material
         */
        public static final int compat_control_corner_material = 2131165282;
        /**
         * @dimen name notification_action_icon_size
         */
        public static final int notification_action_icon_size = 2131166301;
        /**
         * @dimen name notification_action_text_size
         */
        public static final int notification_action_text_size = 2131166302;
        /**
         * @dimen name notification_big_circle_margin
         */
        public static final int notification_big_circle_margin = 2131166303;
        /**
         * @dimen name notification_content_margin_start
         */
        public static final int notification_content_margin_start = 2131166304;
        /**
         * @dimen name notification_large_icon_height
         */
        public static final int notification_large_icon_height = 2131166305;
        /**
         * @dimen name notification_large_icon_width
         */
        public static final int notification_large_icon_width = 2131166306;
        /**
         * @dimen name notification_main_column_padding_top
         */
        public static final int notification_main_column_padding_top = 2131166307;
        /**
         * @dimen name notification_media_narrow_margin
         */
        public static final int notification_media_narrow_margin = 2131166308;
        /**
         * @dimen name notification_right_icon_size
         */
        public static final int notification_right_icon_size = 2131166309;
        /**
         * @dimen name notification_right_side_padding_top
         */
        public static final int notification_right_side_padding_top = 2131166310;
        /**
         * @dimen name notification_small_icon_background_padding
         */
        public static final int notification_small_icon_background_padding = 2131166311;
        /**
         * @dimen name notification_small_icon_size_as_large
         */
        public static final int notification_small_icon_size_as_large = 2131166312;
        /**
         * @dimen name notification_subtext_size
         */
        public static final int notification_subtext_size = 2131166313;
        /**
         * @dimen name notification_top_pad
         */
        public static final int notification_top_pad = 2131166314;
        /**
         * @dimen name notification_top_pad_large_text
         */
        public static final int notification_top_pad_large_text = 2131166315;

        private dimen() {
        }
    }

    public static final class drawable {
        /**
         * @drawable name notification_action_background
         */
        public static final int notification_action_background = 2131231407;
        /**
         * @drawable name notification_bg
         */
        public static final int notification_bg = 2131231408;
        /**
         * @drawable name notification_bg_low
         */
        public static final int notification_bg_low = 2131231409;
        /**
         * @drawable name notification_bg_low_normal
         */
        public static final int notification_bg_low_normal = 2131231410;
        /**
         * @drawable name notification_bg_low_pressed
         */
        public static final int notification_bg_low_pressed = 2131231411;
        /**
         * @drawable name notification_bg_normal
         */
        public static final int notification_bg_normal = 2131231412;
        /**
         * @drawable name notification_bg_normal_pressed
         */
        public static final int notification_bg_normal_pressed = 2131231413;
        /**
         * @drawable name notification_icon_background
         */
        public static final int notification_icon_background = 2131231414;
        /**
         * @drawable name notification_template_icon_bg
         */
        public static final int notification_template_icon_bg = 2131231415;
        /**
         * @drawable name notification_template_icon_low_bg
         */
        public static final int notification_template_icon_low_bg = 2131231416;
        /**
         * @drawable name notification_tile_bg
         */
        public static final int notification_tile_bg = 2131231417;
        /**
         * @drawable name notify_panel_notification_icon_bg
         */
        public static final int notify_panel_notification_icon_bg = 2131231418;

        private drawable() {
        }
    }

    public static final class id {
        /**
         * @id name action_container
         */
        public static final int action_container = 2131296321;
        /**
         * @id name action_divider
         */
        public static final int action_divider = 2131296326;
        /**
         * @id name action_image
         */
        public static final int action_image = 2131296330;
        /**
         * @id name action_text
         */
        public static final int action_text = 2131296350;
        /**
         * @id name actions
         */
        public static final int actions = 2131296354;
        /**
         * @id name async
         */
        public static final int async = 2131296378;
        /**
         * @id name blocking
         */
        public static final int blocking = 2131296387;
        /**
         * @id name chronometer
         */
        public static final int chronometer = 2131296620;
        /**
         * @id name forever
         */
        public static final int forever = 2131296875;
        /**
         * @id name icon
         */
        public static final int icon = 2131296903;
        /**
         * @id name icon_group
         */
        public static final int icon_group = 2131296913;
        /**
         * @id name info
         */
        public static final int info = 2131296935;
        /**
         * @id name italic
         */
        public static final int italic = 2131296938;
        /**
         * @id name line1
         */
        public static final int line1 = 2131296992;
        /**
         * @id name line3
         */
        public static final int line3 = 2131296994;
        /**
         * @id name normal
         */
        public static final int normal = 2131297258;
        /**
         * @id name notification_background
         */
        public static final int notification_background = 2131297262;
        /**
         * @id name notification_main_column
         */
        public static final int notification_main_column = 2131297264;
        /**
         * @id name notification_main_column_container
         */
        public static final int notification_main_column_container = 2131297265;
        /**
         * @id name right_icon
         */
        public static final int right_icon = 2131297350;
        /**
         * @id name right_side
         */
        public static final int right_side = 2131297351;
        /**
         * @id name text
         */
        public static final int text = 2131297451;
        /**
         * @id name text2
         */
        public static final int text2 = 2131297453;
        /**
         * @id name time
         */
        public static final int time = 2131297476;
        /**
         * @id name title
         */
        public static final int title = 2131297483;
        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361814;
        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493089;
        public static final int notification_action_tombstone = 2131493090;
        public static final int notification_template_custom_big = 2131493097;
        public static final int notification_template_icon_group = 2131493098;
        public static final int notification_template_part_chronometer = 2131493102;
        public static final int notification_template_part_time = 2131493103;
        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886265;
        public static final int status_bar_notification_info_overflow = 2131887140;
        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131952036;
        public static final int TextAppearance_Compat_Notification_Info = 2131952037;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952039;
        public static final int TextAppearance_Compat_Notification_Time = 2131952042;
        public static final int TextAppearance_Compat_Notification_Title = 2131952044;
        public static final int Widget_Compat_NotificationActionContainer = 2131952280;
        public static final int Widget_Compat_NotificationActionText = 2131952281;
        private style() {
        }
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamily = {
                0x7f040157, 0x7f040158, 0x7f040159, 0x7f04015a,
                0x7f04015b, 0x7f04015c
        };
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f040155, 0x7f04015d, 0x7f04015e,
                0x7f04015f, 0x7f040350
        };
    }
}
