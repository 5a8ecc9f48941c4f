package com.norrifen.sdk.update;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f060000;
        public static int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static int ic_action_notify_cancel=0x7f020000;
        public static int ic_launcher=0x7f020001;
        public static int ic_stat_notify_dfu=0x7f020002;
    }
    public static final class id {
        public static int action_settings=0x7f080000;
    }
    public static final class layout {
        public static int activity_main=0x7f030000;
    }
    public static final class menu {
        public static int main=0x7f070000;
    }
    public static final class string {
        public static int action_settings=0x7f04001a;
        public static int app_name=0x7f040018;
        public static int dfu_action_abort=0x7f040001;
        public static int dfu_status_aborted=0x7f04000b;
        public static int dfu_status_aborted_msg=0x7f040015;
        public static int dfu_status_aborting=0x7f04000c;
        public static int dfu_status_completed=0x7f04000a;
        public static int dfu_status_completed_msg=0x7f040014;
        public static int dfu_status_connecting=0x7f040003;
        public static int dfu_status_connecting_msg=0x7f04000e;
        public static int dfu_status_disconnecting=0x7f040009;
        public static int dfu_status_disconnecting_msg=0x7f040016;
        public static int dfu_status_error=0x7f04000d;
        public static int dfu_status_error_msg=0x7f040017;
        public static int dfu_status_initializing=0x7f040002;
        public static int dfu_status_starting=0x7f040004;
        public static int dfu_status_starting_msg=0x7f04000f;
        public static int dfu_status_switching_to_dfu=0x7f040005;
        public static int dfu_status_switching_to_dfu_msg=0x7f040010;
        public static int dfu_status_uploading=0x7f040006;
        public static int dfu_status_uploading_components_msg=0x7f040011;
        public static int dfu_status_uploading_msg=0x7f040012;
        public static int dfu_status_uploading_part=0x7f040007;
        public static int dfu_status_validating=0x7f040008;
        public static int dfu_status_validating_msg=0x7f040013;
        public static int dfu_unknown_name=0x7f040000;
        public static int hello_world=0x7f040019;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f050000;
        /** Application theme.
    
        */
        public static int AppTheme=0x7f050001;
    }
}
