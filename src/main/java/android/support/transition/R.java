package android.support.transition;

public final class R {

    public static final class id {
        public static final int action_container = 2131296278;
        public static final int action_divider = 2131296280;
        public static final int action_image = 2131296281;
        public static final int action_text = 2131296289;
        public static final int actions = 2131296290;
        public static final int async = 2131296301;
        public static final int blocking = 2131296306;
        public static final int chronometer = 2131296318;
        public static final int forever = 2131296377;
        public static final int ghost_view = 2131296383;
        public static final int icon = 2131296393;
        public static final int icon_group = 2131296394;
        public static final int info = 2131296402;
        public static final int italic = 2131296416;
        public static final int line1 = 2131296425;
        public static final int line3 = 2131296426;
        public static final int normal = 2131296453;
        public static final int notification_background = 2131296454;
        public static final int notification_main_column = 2131296455;
        public static final int notification_main_column_container = 2131296456;
        public static final int parent_matrix = 2131296467;
        public static final int right_icon = 2131296489;
        public static final int right_side = 2131296490;
        public static final int save_image_matrix = 2131296493;
        public static final int save_non_transition_alpha = 2131296494;
        public static final int save_scale_type = 2131296495;
        public static final int tag_transition_group = 2131296539;
        public static final int text = 2131296541;
        public static final int text2 = 2131296543;
        public static final int time = 2131296552;
        public static final int title = 2131296553;
        public static final int transition_current_scene = 2131296560;
        public static final int transition_layout_save = 2131296561;
        public static final int transition_position = 2131296562;
        public static final int transition_scene_layoutid_cache = 2131296563;
        public static final int transition_transform = 2131296564;
    }
}
