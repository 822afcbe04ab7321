package com.telrifen.feijialuo;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int contents_text=0x7f060000;
        public static final int encode_view=0x7f060001;
        public static final int help_button_view=0x7f060002;
        public static final int help_view=0x7f060003;
        public static final int possible_result_points=0x7f060004;
        public static final int result_image_border=0x7f060005;
        public static final int result_minor_text=0x7f060006;
        public static final int result_points=0x7f060007;
        public static final int result_text=0x7f060008;
        public static final int result_view=0x7f060009;
        public static final int sbc_header_text=0x7f06000a;
        public static final int sbc_header_view=0x7f06000b;
        public static final int sbc_list_item=0x7f06000c;
        public static final int sbc_layout_view=0x7f06000d;
        public static final int sbc_page_number_text=0x7f06000e;
        public static final int sbc_snippet_text=0x7f06000f;
        public static final int share_text=0x7f060010;
        public static final int status_text=0x7f060011;
        public static final int transparent=0x7f060012;
        public static final int viewfinder_frame=0x7f060013;
        public static final int viewfinder_laser=0x7f060014;
        public static final int viewfinder_mask=0x7f060015;
    }
    public static final class drawable {
        public static final int bt_close=0x7f020000;
        public static final int btn_backward=0x7f020001;
        public static final int btn_forward=0x7f020002;
        public static final int btn_refresh=0x7f020003;
        public static final int camera_shut=0x7f020004;
        public static final int head_back=0x7f020005;
        public static final int head_bg=0x7f020006;
        public static final int head_bg2=0x7f020007;
        public static final int head_logo=0x7f020008;
        public static final int help=0x7f020009;
        public static final int logo=0x7f02000a;
        public static final int menu_back=0x7f02000b;
        public static final int menu_bg=0x7f02000c;
        public static final int menu_bg2=0x7f02000d;
        public static final int menu_fenx=0x7f02000e;
        public static final int menu_more=0x7f02000f;
        public static final int menu_scan=0x7f020010;
        public static final int splash=0x7f020011;
        public static final int toolbar_refresh_icon_nor=0x7f020012;
        public static final int toolbar_refresh_icon_res=0x7f020013;
        public static final int weibobrowser_goback_disabled=0x7f020014;
        public static final int weibobrowser_goback_nor=0x7f020015;
        public static final int weibobrowser_goback_res=0x7f020016;
        public static final int weibobrowser_goforward_disabled=0x7f020017;
        public static final int weibobrowser_goforward_nor=0x7f020018;
        public static final int weibobrowser_goforward_res=0x7f020019;
    }
    public static final class anim {
        public static final int fade=0x7f040000;
    }
    public static final class layout {
        public static final int bottom_menu=0x7f030000;
        public static final int capture=0x7f030001;
        public static final int fenx=0x7f030002;
        public static final int result=0x7f030003;
        public static final int splash=0x7f030004;
        public static final int webview=0x7f030005;
    }
    public static final class id {
        public static final int advertise=0x7f070013;
        public static final int auto_focus=0x7f070000;
        public static final int bottom_menu=0x7f07001f;
        public static final int bt_cancel=0x7f07001d;
        public static final int bt_open=0x7f07001b;
        public static final int bt_weibo=0x7f07001c;
        public static final int camera_button=0x7f07001a;
        public static final int capture_relativelayout=0x7f070012;
        public static final int contents_advster_text_view=0x7f070014;
        public static final int contents_text_view=0x7f070017;
        public static final int decode=0x7f070001;
        public static final int decode_failed=0x7f070002;
        public static final int decode_succeeded=0x7f070003;
        public static final int empty=0x7f070023;
        public static final int hc_back=0x7f070022;
        public static final int launch_product_query=0x7f070004;
        public static final int mc_fenx=0x7f07000d;
        public static final int mc_help=0x7f070019;
        public static final int mc_next=0x7f07000b;
        public static final int mc_prev=0x7f07000a;
        public static final int mc_refr=0x7f07000c;
        public static final int pointOut=0x7f070010;
        public static final int preview_view=0x7f07000f;
        public static final int progress=0x7f070021;
        public static final int quit=0x7f070005;
        public static final int restart_preview=0x7f070006;
        public static final int result_view=0x7f070016;
        public static final int result_view2=0x7f070015;
        public static final int return_scan_result=0x7f070007;
        public static final int search_book_contents_failed=0x7f070008;
        public static final int search_book_contents_succeeded=0x7f070009;
        public static final int splash=0x7f070024;
        public static final int top_head=0x7f07000e;
        public static final int txt_loading=0x7f070020;
        public static final int url_contents_text_view=0x7f070018;
        public static final int viewfinder_view=0x7f070011;
        public static final int webview=0x7f07001e;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int app_title=0x7f080001;
        public static final int ask_update=0x7f080043;
        public static final int back=0x7f080006;
        public static final int back_to_capture=0x7f080039;
        public static final int bulk_mode=0x7f080028;
        public static final int button_back=0x7f08000f;
        public static final int button_cancel=0x7f080010;
        public static final int button_done=0x7f080011;
        public static final int button_ok=0x7f080012;
        public static final int cancel=0x7f08002f;
        public static final int check_network=0x7f080030;
        public static final int close=0x7f08000c;
        public static final int confirm_exit=0x7f08000e;
        public static final int contents_contact=0x7f080013;
        public static final int contents_email=0x7f080014;
        public static final int contents_location=0x7f080015;
        public static final int contents_phone=0x7f080016;
        public static final int contents_sms=0x7f080017;
        public static final int contents_text=0x7f080018;
        public static final int dialog_button_ok=0x7f08002b;
        public static final int dialog_message=0x7f08002a;
        public static final int dialog_title=0x7f080029;
        public static final int dont_update=0x7f080045;
        public static final int download_failed=0x7f080041;
        public static final int download_program=0x7f08003c;
        public static final int download_update=0x7f080048;
        public static final int ensure=0x7f08004a;
        public static final int exit=0x7f080007;
        public static final int exit_alert_button_cancel=0x7f080027;
        public static final int exit_alert_button_ok=0x7f080026;
        public static final int exit_alert_message=0x7f080025;
        public static final int exit_alert_title=0x7f080024;
        public static final int fenx=0x7f08000b;
        public static final int goback=0x7f080049;
        public static final int help=0x7f080005;
        public static final int home=0x7f080002;
        public static final int loading_definate_message=0x7f080034;
        public static final int more=0x7f080004;
        public static final int msg_bulk_mode_scanned=0x7f080019;
        public static final int msg_camera_framework_bug=0x7f08001a;
        public static final int msg_default_format=0x7f08001b;
        public static final int msg_default_meta=0x7f08001c;
        public static final int msg_default_mms_subject=0x7f08001d;
        public static final int msg_default_status=0x7f08001e;
        public static final int msg_default_time=0x7f08001f;
        public static final int msg_default_type=0x7f080020;
        public static final int msg_intent_failed=0x7f080021;
        public static final int net_login_err=0x7f08003e;
        public static final int net_login_ok=0x7f08003d;
        public static final int net_no_connected=0x7f080040;
        public static final int net_timeout=0x7f08003f;
        public static final int network_connect_failed=0x7f080023;
        public static final int network_overtime=0x7f080031;
        public static final int next=0x7f080009;
        public static final int no_sdcard=0x7f080046;
        public static final int picture_checking=0x7f080033;
        public static final int please_select=0x7f08004b;
        public static final int please_select_video_program=0x7f08003a;
        public static final int please_select_voice_program=0x7f08003b;
        public static final int progress_text=0x7f080038;
        public static final int progressid_text=0x7f080037;
        public static final int prompt=0x7f08000d;
        public static final int refresh=0x7f08000a;
        public static final int related_link=0x7f08004c;
        public static final int retur=0x7f080008;
        public static final int select_oprator=0x7f080036;
        public static final int sorry=0x7f080035;
        public static final int takescan=0x7f080003;
        public static final int text_body=0x7f08002c;
        public static final int text_loading=0x7f08002d;
        public static final int txt_loading=0x7f080022;
        public static final int update_now=0x7f080044;
        public static final int updating=0x7f080047;
        public static final int uploading=0x7f080032;
        public static final int version_update=0x7f080042;
        public static final int zero_percent=0x7f08002e;
    }
}
