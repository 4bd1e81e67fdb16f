/*
 * Holds drawable resource ids as named int constants inside one nested static class; the class has
 * no methods, and callers read the fields directly. Every field except two is a compile-time
 * constant, so javac copies its value into any class that reads it. cateye_divider_hline_h and
 * cateye_divider_vline_w are blank finals assigned in the static initializer, so they are read at
 * run time and trigger initialization of the holder class. The values are literals rather than
 * references to another class, so compiling this class does not check them against any resource
 * table.
 */
package com.brirebex.smarthome.cateyeplugin;

/**
 * Only static members are declared, so nothing here depends on an instance.
 */
public final class CateyeResourceIds {

    //Drawable资源Id
    public static final class DrawableResourceIds {

        /**
         * Fields with a literal initializer are constant variables; they can serve as switch case
         * labels and annotation values. A change to one of them reaches other classes only when
         * those classes are recompiled, because their copies were inlined.
         */
        public static final int cateye_ic_item_call = 2131231009;
        public static final int cateye_ic_rings = 2131231011;
        public static final int cateye_ic_video = 2131231012;
        public static final int cateye_ic_captrues = 2131231006;
        public static final int cateye_ic_alarms = 2131231005;
        public static final int cateye_ic_delete = 2131231008;

        /**
         * Names outside the cateye_ prefix live in the same holder and follow the same rules;
         * grouping by prefix has no effect on how the fields are looked up.
         */
        public static final int design_bottom_navigation_item_background = 2131231062;

        public static final int cateye_tips_bg = 2131231028;
        public static final int cateye_help_2 = 2131231004;
        public static final int cateye_help_1 = 2131231003;
        public static final int cateye_device_screen_def = 2131230992;
        public static final int cateye_device_screen_bg = 2131230991;
        public static final int cateye_edit_bg = 2131230996;
        public static final int cateye_failure_4 = 2131231000;
        public static final int cateye_failure_3 = 2131230999;
        public static final int cateye_failure_2 = 2131230998;
        public static final int cateye_failure_1 = 2131230997;
        public static final int cateye_device_setting = 2131230993;
        public static final int cateye_step2_iv = 2131231027;
        public static final int cateye_step1_iv = 2131231026;
        public static final int cateye_red_point_select = 2131231019;
        public static final int cateye_red_point_unselect = 2131231020;
        public static final int cateye_seek_thumb_bg = 2131231021;
        public static final int cateye_seekbar_novoice = 2131231023;
        public static final int cateye_seekbar_voice = 2131231024;
        public static final int cateye_arrow_right = 2131230967;
        public static final int cateye_arrow = 2131230966;
        public static final int cateye_seekbar_horizontal = 2131231022;
        public static final int cateye_device_bg = 2131230988;
        public static final int cateye_device_online = 2131230990;
        public static final int cateye_selectall_red = 2131231025;
        public static final int cateye_unselectall_red = 2131231029;
        public static final int cateye_bottom_delete = 2131230976;
        public static final int cateye_green_point_9 = 2131231002;
        public static final int cateye_green_point_6 = 2131231001;
        public static final int cateye_progress_4_bind_success = 2131231018;
        public static final int cateye_progress_3_scan = 2131231016;
        public static final int cateye_progress_4_bind_error = 2131231017;
        public static final int cateye_progress_2_conn = 2131231015;
        public static final int cateye_progress_1_prepare = 2131231014;
        public static final int cateye_ic_opened = 2131231010;
        public static final int cateye_phone_online = 2131231013;
        public static final int cateye_ic_closed = 2131231007;
        public static final int cateye_call_captrue = 2131230980;
        public static final int cateye_call_unmute = 2131230984;
        public static final int cateye_call_voice = 2131230986;
        public static final int cateye_call_voice_white = 2131230987;
        public static final int cateye_call_mute = 2131230983;
        public static final int cateye_call_hangup = 2131230982;
        public static final int cateye_call_doorlock = 2131230981;
        public static final int cateye_call_video = 2131230985;
        public static final int cateye_bind_success = 2131230975;
        public static final int cateye_bind_anim_6 = 2131230974;
        public static final int cateye_bind_anim_5 = 2131230973;
        public static final int cateye_bind_anim_4 = 2131230972;
        public static final int cateye_bind_anim_3 = 2131230971;
        public static final int cateye_bind_anim_2 = 2131230970;
        public static final int cateye_bind_anim_1 = 2131230969;
        public static final int cateye_bind_anim = 2131230968;
        public static final int cateye_btn_bg = 2131230977;
        public static final int cateye_24g = 2131230965;
        /**
         * This field and the next have no initializer, so Java requires the static block at the
         * end to assign each exactly once. Neither can be used as a case label, and other classes
         * read its current value rather than an inlined copy.
         */
        public static final int cateye_divider_hline_h;
        public static final int cateye_divider_vline_w;
        public static final int cateye_call_btn_bg = 2131230979;
        public static final int cateye_call_bg = 2131230978;
        public static final int cateye_device_def = 2131230989;


        /**
         * The device_ entries are plain literal constants like the cateye_ ones above them.
         */
        public static final int device_kk_bg = 2131231186;
        public static final int device_share_doorlock = 2131231348;






        /**
         * The large block that follows also uses literal initializers, so each entry is a
         * compile-time constant with the inlining behaviour described for the first field.
         */
        public static final int abc_btn_check_material = 2131230729;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
        public static final int abc_list_pressed_holo_light = 2131230771;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
        public static final int avd_hide_password = 2131230917;
        public static final int mtrl_snackbar_background = 2131231905;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_seekbar_tick_mark_material = 2131230789;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int mtrl_tabs_default_indicator = 2131231906;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_list_longpressed_holo = 2131230769;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_switch_thumb_material = 2131230793;
        public static final int abc_popup_background_mtrl_mult = 2131230779;

        public static final int abc_spinner_textfield_background_material = 2131230792;
        public static final int tooltip_frame_light = 2131232148;
        public static final int abc_text_cursor_material = 2131230797;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int notification_template_icon_bg = 2131231965;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ratingbar_small_material = 2131230782;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
        public static final int notification_bg = 2131231958;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
        public static final int abc_list_divider_material = 2131230766;
        public static final int abc_seekbar_track_material = 2131230790;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
        public static final int abc_ratingbar_material = 2131230781;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int notification_icon_background = 2131231964;
        public static final int design_password_eye = 2131231066;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ratingbar_indicator_material = 2131230780;
        public static final int ic_mtrl_chip_checked_circle = 2131231559;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
        public static final int tooltip_frame_dark = 2131232147;
        public static final int abc_list_pressed_holo_dark = 2131230770;
        public static final int avd_show_password = 2131230918;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_spinner_mtrl_am_alpha = 2131230791;
        public static final int abc_list_focused_holo = 2131230768;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int navigation_empty_icon = 2131231951;
        public static final int notification_bg_normal_pressed = 2131231963;
        public static final int abc_seekbar_thumb_material = 2131230788;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int ic_mtrl_chip_checked_black = 2131231558;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int notification_tile_bg = 2131231967;
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_list_selector_holo_dark = 2131230776;
        public static final int abc_textfield_default_mtrl_alpha = 2131230805;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
        public static final int design_fab_background = 2131231063;
        public static final int abc_switch_track_mtrl_alpha = 2131230794;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_list_divider_mtrl_alpha = 2131230767;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int notification_bg_normal = 2131231962;
        public static final int abc_list_selector_background_transition_holo_light = 2131230773;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_list_selector_disabled_holo_light = 2131230775;
        public static final int abc_vector_test = 2131230809;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int notification_bg_low_normal = 2131231960;
        public static final int ic_mtrl_chip_close_circle = 2131231560;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int design_snackbar_background = 2131231067;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_control_background_material = 2131230742;
        public static final int notification_bg_low = 2131231959;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int notification_action_background = 2131231957;
        public static final int notification_template_icon_low_bg = 2131231966;
        public static final int design_ic_visibility = 2131231064;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_list_selector_holo_light = 2131230777;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_ic_star_half_black_48dp = 2131230762;

        /**
         * Blank lines between groups are only layout; declaration order matters only for the two
         * fields set in the static block.
         */
        public static final int design_ic_visibility_off = 2131231065;

        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_list_selector_disabled_holo_dark = 2131230774;
        public static final int abc_tab_indicator_material = 2131230795;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
        public static final int abc_textfield_search_material = 2131230808;
        public static final int notification_bg_low_pressed = 2131231961;
        public static final int notify_panel_notification_icon_bg = 2131231969;

        static {
            // The static block runs once, when DrawableResourceIds is first initialized. The first
            // read of either divider field, or of any other member that is not a compile-time
            // constant, causes that initialization.
            cateye_divider_hline_h = 2131230994;
            cateye_divider_vline_w = 2131230995;
        }
    }
}
