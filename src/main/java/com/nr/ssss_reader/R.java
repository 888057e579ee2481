package com.nr.ssss_reader;

public final class R {
    public static final class anim {
        public static final int menu_enter=0x7f040000;
        public static final int menu_exit=0x7f040001;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int ad_padding_left=0x7f070004;
        public static final int book_name_padding=0x7f070003;
        public static final int book_name_size=0x7f070002;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bkcolor=0x7f02000b;
        public static final int ic_launcher=0x7f020001;
        public static final int menu_adjust_bright_large=0x7f020002;
        public static final int menu_adjust_bright_small=0x7f020003;
        public static final int menu_btn_font_big=0x7f020004;
        public static final int menu_btn_font_small=0x7f020005;
        public static final int menu_item_font=0x7f020006;
        public static final int menu_item_progress=0x7f020007;
        public static final int schedule_triangle_normal=0x7f020008;
        public static final int schedule_triangle_pressed=0x7f020009;
        public static final int splash2=0x7f02000a;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0013;
        public static final int ad_rect=0x7f0a0001;
        public static final int ad_title=0x7f0a0000;
        public static final int btn_ad_cancel=0x7f0a0002;
        public static final int btn_ad_like=0x7f0a0003;
        public static final int btn_ad_ok=0x7f0a0004;
        public static final int btn_big=0x7f0a0009;
        public static final int btn_font_big=0x7f0a000d;
        public static final int btn_font_small=0x7f0a000c;
        public static final int btn_next=0x7f0a0011;
        public static final int btn_pre=0x7f0a000f;
        public static final int btn_resume_progress=0x7f0a0012;
        public static final int btn_small=0x7f0a0007;
        public static final int cbox_system=0x7f0a000a;
        public static final int item_bright=0x7f0a0015;
        public static final int item_font_size=0x7f0a0014;
        public static final int item_progress=0x7f0a0016;
        public static final int linearLayout1=0x7f0a0006;
        public static final int sbar_bright=0x7f0a0008;
        public static final int sbar_progress=0x7f0a0010;
        public static final int txt_bright=0x7f0a0005;
        public static final int txt_font_size=0x7f0a000b;
        public static final int txt_progress=0x7f0a000e;
    }
    public static final class layout {
        public static final int act_ad=0x7f030000;
        public static final int act_ad_horizontal=0x7f030001;
        public static final int menu_bright=0x7f030002;
        public static final int menu_font_size=0x7f030003;
        public static final int menu_progress=0x7f030004;
    }
    public static final class menu {
        public static final int act_ad=0x7f090000;
        public static final int main=0x7f090001;
        public static final int menu_book=0x7f090002;
    }
    public static final class string {
        public static final int action_settings=0x7f050005;
        public static final int ad_unit_id=0x7f050000;
        public static final int app_name=0x7f050002;
        public static final int book_name=0x7f050004;
        public static final int ga_trackingId=0x7f050001;
        public static final int icon_name=0x7f050003;
        public static final int init_msg=0x7f050006;
        public static final int menu_set_bright=0x7f05000c;
        public static final int menu_set_font=0x7f05000b;
        public static final int menu_set_progress=0x7f05000d;
        public static final int str_bright=0x7f050013;
        public static final int str_cancel=0x7f050009;
        public static final int str_current_progress=0x7f050010;
        public static final int str_font_size=0x7f050012;
        public static final int str_is_quit=0x7f05000e;
        public static final int str_like=0x7f050015;
        public static final int str_ok=0x7f050008;
        public static final int str_ok_2=0x7f05000f;
        public static final int str_quit=0x7f05000a;
        public static final int str_resume_progress=0x7f050011;
        public static final int str_system_bright=0x7f050014;
        public static final int title_activity_act_ad=0x7f050007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080001;
        public static final int AppTheme=0x7f080002;
        public static final int PopupAnimation=0x7f080000;
    }
}
