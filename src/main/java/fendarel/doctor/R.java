package fendarel.doctor;

public final class R {
    public static final class attr {
        public static final int border_color = 0x7f010001;
        public static final int border_width = 0x7f010000;
    }
    public static final class color {
        public static final int bg_black = 0x7f040007;
        public static final int bg_gray = 0x7f040006;
        public static final int bg_green = 0x7f040009;
        public static final int bg_light_gray = 0x7f040008;
        public static final int bg_white = 0x7f040005;
        public static final int text_black = 0x7f040000;
        public static final int text_gray = 0x7f040004;
        public static final int text_green = 0x7f040003;
        public static final int text_red = 0x7f040002;
        public static final int text_white = 0x7f040001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
    }
    public static final class drawable {
        public static final int btn_green_checked = 0x7f020000;
        public static final int btn_green_click = 0x7f020001;
        public static final int btn_green_normal = 0x7f020002;
        public static final int defult_head = 0x7f020003;
        public static final int emptyphoto = 0x7f020004;
        public static final int ic_launcher = 0x7f020005;
        public static final int logo = 0x7f020006;
        public static final int password = 0x7f020007;
        public static final int progressdialog_rotate = 0x7f020008;
        public static final int upload = 0x7f020009;
        public static final int user = 0x7f02000a;
        public static final int waiting_up = 0x7f02000b;
        public static final int white_checked_gray = 0x7f02000c;
        public static final int xlistview_arrow = 0x7f02000d;
    }
    public static final class id {
        public static final int action_settings = 0x7f090039;
        public static final int back_arrow = 0x7f09002c;
        public static final int bt_login_login = 0x7f090004;
        public static final int bt_order_submit = 0x7f09000f;
        public static final int btnCancel = 0x7f09002b;
        public static final int btnCapture = 0x7f09002a;
        public static final int btnPhoto = 0x7f090029;
        public static final int civ_orderitem_head = 0x7f09001e;
        public static final int et_login_name = 0x7f090000;
        public static final int et_login_pwd = 0x7f090001;
        public static final int gv_order = 0x7f09000e;
        public static final int image = 0x7f09001b;
        public static final int ll_orderitem_title = 0x7f09001f;
        public static final int loading = 0x7f09001c;
        public static final int rl_orderitem_top = 0x7f09001d;
        public static final int tv_login_forget = 0x7f090002;
        public static final int tv_login_msg = 0x7f090003;
        public static final int tv_order_age = 0x7f090008;
        public static final int tv_order_agetitle = 0x7f090007;
        public static final int tv_order_gender = 0x7f09000b;
        public static final int tv_order_gendertitle = 0x7f09000a;
        public static final int tv_order_name = 0x7f090006;
        public static final int tv_order_nametitle = 0x7f090005;
        public static final int tv_order_num = 0x7f09000d;
        public static final int tv_order_numtitle = 0x7f09000c;
        public static final int tv_orderitem_age = 0x7f090021;
        public static final int tv_orderitem_export = 0x7f090023;
        public static final int tv_orderitem_gender = 0x7f090022;
        public static final int tv_orderitem_name = 0x7f090020;
        public static final int tv_orderitem_ordernum = 0x7f090026;
        public static final int tv_orderitem_price = 0x7f090024;
        public static final int tv_orderitem_time = 0x7f090025;
        public static final int tv_orderphoto_itembottom = 0x7f090028;
        public static final int tv_orderphoto_itemtitle = 0x7f090027;
        public static final int tv_orders_empty = 0x7f090015;
        public static final int tv_orders_unupload = 0x7f090010;
        public static final int tv_orders_unwrite = 0x7f090011;
        public static final int tv_pbd_back = 0x7f090016;
        public static final int tv_pbd_delete = 0x7f090018;
        public static final int tv_pbd_number = 0x7f09001a;
        public static final int tv_pbd_type = 0x7f090017;
        public static final int tv_title_back = 0x7f09002d;
        public static final int tv_title_right = 0x7f09002f;
        public static final int tv_title_title = 0x7f09002e;
        public static final int v_or_line = 0x7f090009;
        public static final int v_orders_titlebg1 = 0x7f090012;
        public static final int v_orders_titlebg2 = 0x7f090013;
        public static final int vpf_pbd_viewpager = 0x7f090019;
        public static final int xlist_orders = 0x7f090014;
        public static final int xlistview_footer_content = 0x7f090030;
        public static final int xlistview_footer_hint_textview = 0x7f090032;
        public static final int xlistview_footer_progressbar = 0x7f090031;
        public static final int xlistview_header_arrow = 0x7f090037;
        public static final int xlistview_header_content = 0x7f090033;
        public static final int xlistview_header_hint_textview = 0x7f090035;
        public static final int xlistview_header_text = 0x7f090034;
        public static final int xlistview_header_time = 0x7f090036;
        public static final int xlistview_header_progressbar = 0x7f090038;
    }
    public static final class layout {
        public static final int activity_login = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int activity_order = 0x7f030002;
        public static final int activity_orders = 0x7f030003;
        public static final int activity_photobrowsedelete = 0x7f030004;
        public static final int image_detail_fragment = 0x7f030005;
        public static final int item_order = 0x7f030006;
        public static final int item_orderphoto = 0x7f030007;
        public static final int item_popupwindows = 0x7f030008;
        public static final int title = 0x7f030009;
        public static final int xlistview_footer = 0x7f03000a;
        public static final int xlistview_header = 0x7f03000b;
    }
    public static final class menu {
        public static final int main = 0x7f080000;
    }
    public static final class string {
        public static final int action_settings = 0x7f060003;
        public static final int app_name = 0x7f060000;
        public static final int app_url = 0x7f060001;
        public static final int hello_world = 0x7f060002;
        public static final int xlistview_footer_hint_normal = 0x7f060008;
        public static final int xlistview_footer_hint_ready = 0x7f060009;
        public static final int xlistview_header_hint_loading = 0x7f060006;
        public static final int xlistview_header_hint_normal = 0x7f060004;
        public static final int xlistview_header_hint_ready = 0x7f060005;
        public static final int xlistview_header_last_time = 0x7f060007;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int popupDialog = 0x7f070002;
    }
    public static final class styleable {
        public static final int[] CircleImageView = { 0x7f010000, 0x7f010001 };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
    }
}
