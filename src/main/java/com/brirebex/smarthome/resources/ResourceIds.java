/*
 * Collects Android resource ids from R into nested holder classes grouped by kind: strings, view
 * ids, layouts, drawables, colours and one animation. Some names appear in two holders, for
 * example string and ResourceStrings, or id and IdRes. Those entries read the same R field, so
 * they hold equal values. The holders only copy values and contain no logic.
 */
package com.brirebex.smarthome.resources;

/**
 * 各部分共用的资源 id，取自 R。
 */
public final class ResourceIds {

    /**
     * The class carries data only through its static nested classes, and the private constructor
     * keeps it from being instantiated.
     */
    private ResourceIds() {
    }

    /** 字符串 id */
    public static final class string {
        /**
         * The curtain command ids come as a close/open/pause triple. The state ids at the next
         * three lines use the same three names, so commands and states can be looked up side by
         * side.
         */
        public static final int device_curtain_command_close = R.string.device_curtain_command_close;
        public static final int device_curtain_command_open = R.string.device_curtain_command_open;
        public static final int device_curtain_command_pause = R.string.device_curtain_command_pause;
        public static final int device_curtain_state_close = R.string.device_curtain_state_close;
        public static final int device_curtain_state_open = R.string.device_curtain_state_open;
        public static final int device_curtain_state_pause = R.string.device_curtain_state_pause;
        /**
         * These two ids read the same R fields as the two at the start of ResourceStrings.
         * Renaming either R resource means changing both holders.
         */
        public static final int device_send_command_failure_format = R.string.device_send_command_failure_format;
        public static final int device_send_command_success_format = R.string.device_send_command_success_format;
    }

    /** 控件 id */
    public static final class id {
        /**
         * ctrlCloseIv, ctrlOpenIv and ctrlPauseIv, together with deviceLayout and stateTv below,
         * also appear in IdRes and read the same R.id fields.
         */
        public static final int ctrlCloseIv = R.id.ctrlCloseIv;
        public static final int ctrlOpenIv = R.id.ctrlOpenIv;
        public static final int ctrlPauseIv = R.id.ctrlPauseIv;
        public static final int curtainLeftIv = R.id.curtainLeftIv;
        public static final int curtainRightIv = R.id.curtainRightIv;
        public static final int deviceLayout = R.id.deviceLayout;
        public static final int stateTv = R.id.stateTv;
    }

    /** 布局 id */
    public static final class layout {
        /**
         * This holder has a single entry. The other layouts, including the error and unknown
         * fragments, sit in LayoutRes.
         */
        public static final int device_fragment_curtain = R.layout.device_fragment_curtain;
    }

    /** 字符串 id */
    public static final class ResourceStrings {
        public static final int device_send_command_failure_format = R.string.device_send_command_failure_format;
        public static final int device_send_command_success_format = R.string.device_send_command_success_format;
        /**
         * The sliding window ids repeat the curtain pattern: a close/open/pause command triple
         * followed by a matching state triple.
         */
        public static final int device_sliding_window_command_close = R.string.device_sliding_window_command_close;
        public static final int device_sliding_window_command_open = R.string.device_sliding_window_command_open;
        public static final int device_sliding_window_command_pause = R.string.device_sliding_window_command_pause;
        public static final int device_sliding_window_state_close = R.string.device_sliding_window_state_close;
        public static final int device_sliding_window_state_open = R.string.device_sliding_window_state_open;
        public static final int device_sliding_window_state_pause = R.string.device_sliding_window_state_pause;
        public static final int device_switch_passive_tips = R.string.device_switch_passive_tips;
        /**
         * Command ids exist only for switch 1. The state ids that follow come as close/open pairs
         * for switches 1 through 4.
         */
        public static final int device_switches_1_command_close = R.string.device_switches_1_command_close;
        public static final int device_switches_1_command_open = R.string.device_switches_1_command_open;
        public static final int device_switches_state_1_close = R.string.device_switches_state_1_close;
        public static final int device_switches_state_1_open = R.string.device_switches_state_1_open;
        public static final int device_switches_state_2_close = R.string.device_switches_state_2_close;
        public static final int device_switches_state_2_open = R.string.device_switches_state_2_open;
        public static final int device_switches_state_3_close = R.string.device_switches_state_3_close;
        public static final int device_switches_state_3_open = R.string.device_switches_state_3_open;
        public static final int device_switches_state_4_close = R.string.device_switches_state_4_close;
        public static final int device_switches_state_4_open = R.string.device_switches_state_4_open;
        /**
         * The deviceset_sync ids from here to the end of the group cover progress texts (abling,
         * adding, deleting, editing, enabling), error texts, an over-number text, a success text
         * and an unedit tip.
         */
        public static final int deviceset_sync_able_error = R.string.deviceset_sync_able_error;
        public static final int deviceset_sync_abling = R.string.deviceset_sync_abling;
        public static final int deviceset_sync_adding = R.string.deviceset_sync_adding;
        public static final int deviceset_sync_delete_error = R.string.deviceset_sync_delete_error;
        public static final int deviceset_sync_deleting = R.string.deviceset_sync_deleting;
        public static final int deviceset_sync_editing = R.string.deviceset_sync_editing;
        public static final int deviceset_sync_enable_error = R.string.deviceset_sync_enable_error;
        public static final int deviceset_sync_enabling = R.string.deviceset_sync_enabling;
        public static final int deviceset_sync_format_error = R.string.deviceset_sync_format_error;
        public static final int deviceset_sync_over_num = R.string.deviceset_sync_over_num;
        public static final int deviceset_sync_success = R.string.deviceset_sync_success;
        public static final int deviceset_sync_unedit_tips = R.string.deviceset_sync_unedit_tips;
        public static final int deviceset_sync_unknown_error = R.string.deviceset_sync_unknown_error;
        /**
         * server_error is the plain text. The three entries after it are the code, function and
         * function-plus-code variants.
         */
        public static final int server_error = R.string.server_error;
        public static final int server_error_code_format = R.string.server_error_code_format;
        public static final int server_error_function_code_format = R.string.server_error_function_code_format;
        public static final int server_error_function_format = R.string.server_error_function_format;
        public static final int zigbee_save_failure = R.string.zigbee_save_failure;
    }

    /** 控件 id */
    public static final class IdRes {
        public static final int addTimerIv = R.id.addTimerIv;
        public static final int ctrlCloseIv = R.id.ctrlCloseIv;
        public static final int ctrlOpenIv = R.id.ctrlOpenIv;
        public static final int ctrlPauseIv = R.id.ctrlPauseIv;
        /**
         * The view ids deviceIv1 to deviceIv4 and stateTv1 to stateTv4 are numbered 1 to 4, like
         * the switch state strings and the DrawableRes pairs.
         */
        public static final int deviceIv1 = R.id.deviceIv1;
        public static final int deviceIv2 = R.id.deviceIv2;
        public static final int deviceIv3 = R.id.deviceIv3;
        public static final int deviceIv4 = R.id.deviceIv4;
        public static final int deviceLayout = R.id.deviceLayout;
        public static final int deviceSetTimerRv = R.id.deviceSetTimerRv;
        public static final int deviceSetTimerSrl = R.id.deviceSetTimerSrl;
        public static final int lineView = R.id.lineView;
        public static final int slidingWindowLayout = R.id.slidingWindowLayout;
        public static final int slidingWindowLeftIv = R.id.slidingWindowLeftIv;
        public static final int slidingWindowRightIv = R.id.slidingWindowRightIv;
        public static final int stateTv = R.id.stateTv;
        public static final int stateTv1 = R.id.stateTv1;
        public static final int stateTv2 = R.id.stateTv2;
        public static final int stateTv3 = R.id.stateTv3;
        public static final int stateTv4 = R.id.stateTv4;
        public static final int steamIdValuesTv = R.id.steamIdValuesTv;
        public static final int syncTv = R.id.syncTv;
        public static final int timeTv = R.id.timeTv;
        public static final int weekTv = R.id.weekTv;
    }

    /** 布局 id */
    public static final class LayoutRes {
        /**
         * These layout ids include the error and unknown device fragments, the sliding window and
         * six-switch fragments, and the timer list item.
         */
        public static final int device_fragment_error = R.layout.device_fragment_error;
        public static final int device_fragment_sliding_window = R.layout.device_fragment_sliding_window;
        public static final int device_fragment_switches_6 = R.layout.device_fragment_switches_6;
        public static final int device_fragment_unknown = R.layout.device_fragment_unknown;
        public static final int deviceset_timer_item = R.layout.deviceset_timer_item;
    }

    /** 图片 id */
    public static final class DrawableRes {
        /**
         * The drawables come as close/open pairs for switch numbers 1 through 4, in the same order
         * as the switch state strings.
         */
        public static final int device_switch6_1_close_large = R.drawable.device_switch6_1_close_large;
        public static final int device_switch6_1_open_large = R.drawable.device_switch6_1_open_large;
        public static final int device_switch6_2_close_large = R.drawable.device_switch6_2_close_large;
        public static final int device_switch6_2_open_large = R.drawable.device_switch6_2_open_large;
        public static final int device_switch6_3_close_large = R.drawable.device_switch6_3_close_large;
        public static final int device_switch6_3_open_large = R.drawable.device_switch6_3_open_large;
        public static final int device_switch6_4_close_large = R.drawable.device_switch6_4_close_large;
        public static final int device_switch6_4_open_large = R.drawable.device_switch6_4_open_large;
    }

    /** 颜色 id */
    public static final class ColorRes {
        /**
         * The two timer-item text colours differ only by the _un suffix on the second one.
         */
        public static final int deviceset_timer_item_textcolor = R.color.deviceset_timer_item_textcolor;
        public static final int deviceset_timer_item_textcolor_un = R.color.deviceset_timer_item_textcolor_un;
    }

    /** 动画 id */
    public static final class AnimRes {
        /**
         * This is the only animation id the holders expose.
         */
        public static final int device_switch_alpha = R.anim.device_switch_alpha;
    }
}
