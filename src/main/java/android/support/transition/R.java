package android.support.transition;

public final class R {

    public static final class id {
        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296274;
        public static final int action_text = 2131296282;
        public static final int actions = 2131296283;
        public static final int async = 2131296293;
        public static final int blocking = 2131296296;
        public static final int chronometer = 2131296341;
        public static final int forever = 2131296404;
        public static final int ghost_view = 2131296405;
        public static final int icon = 2131296412;
        public static final int icon_group = 2131296413;
        public static final int info = 2131296422;
        public static final int italic = 2131296423;
        public static final int line1 = 2131296438;
        public static final int line3 = 2131296439;
        public static final int normal = 2131296468;
        public static final int notification_background = 2131296469;
        public static final int notification_main_column = 2131296470;
        public static final int notification_main_column_container = 2131296471;
        public static final int parent_matrix = 2131296476;
        public static final int right_icon = 2131296488;
        public static final int right_side = 2131296489;
        public static final int save_image_matrix = 2131296490;
        public static final int save_non_transition_alpha = 2131296491;
        public static final int save_scale_type = 2131296492;
        public static final int tag_transition_group = 2131296533;
        public static final int text = 2131296534;
        public static final int text2 = 2131296535;
        public static final int time = 2131296545;
        public static final int title = 2131296546;
        public static final int transition_current_scene = 2131296554;
        public static final int transition_layout_save = 2131296555;
        public static final int transition_position = 2131296556;
        public static final int transition_scene_layoutid_cache = 2131296557;
        public static final int transition_transform = 2131296558;
    }
}
