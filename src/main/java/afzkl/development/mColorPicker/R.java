package afzkl.development.mColorPicker;

public final class R {
    public static final class array {
        public static final int background_names = 2131099654;
        public static final int background_prefix = 2131099655;
        public static final int lindworm_filling_names = 2131099648;
        public static final int lindworm_filling_prefix = 2131099649;
        public static final int motive_filling_names = 2131099652;
        public static final int motive_filling_prefix = 2131099653;
        public static final int star_filling_names = 2131099650;
        public static final int star_filling_prefix = 2131099651;
        public static final int theme_names = 2131099656;
        public static final int theme_prefix = 2131099657;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class id {
        public static final int cancel_button = 2131165188;
        public static final int color_picker_view = 2131165184;
        public static final int new_color_panel = 2131165186;
        public static final int ok_button = 2131165187;
        public static final int old_color_panel = 2131165185;
    }

    public static final class layout {
        public static final int activity_color_picker = 2130903040;
        public static final int dialog_color_picker = 2130903041;
        public static final int main = 2130903042;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int background_1 = 2131034118;
        public static final int background_2 = 2131034119;
        public static final int background_3 = 2131034120;
        public static final int background_4 = 2131034121;
        public static final int background_5 = 2131034122;
        public static final int filled = 2131034115;
        public static final int glowing = 2131034116;
        public static final int hello = 2131034137;
        public static final int lindworm_settings = 2131034140;
        public static final int none = 2131034117;
        public static final int outlined = 2131034114;
        public static final int service_description = 2131034139;
        public static final int service_name = 2131034138;
        public static final int theme_1 = 2131034123;
        public static final int theme_10 = 2131034132;
        public static final int theme_11 = 2131034133;
        public static final int theme_12 = 2131034134;
        public static final int theme_13 = 2131034135;
        public static final int theme_14 = 2131034136;
        public static final int theme_2 = 2131034124;
        public static final int theme_3 = 2131034125;
        public static final int theme_4 = 2131034126;
        public static final int theme_5 = 2131034127;
        public static final int theme_6 = 2131034128;
        public static final int theme_7 = 2131034129;
        public static final int theme_8 = 2131034130;
        public static final int theme_9 = 2131034131;
        public static final int transparent = 2131034113;
    }

    public static final class xml {
        public static final int lindworm = 2130968576;
        public static final int lindworm_settings = 2130968577;
        public static final int main = 2130968578;
    }
}
