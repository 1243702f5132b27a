package com.OblaNix.app;

/**
 * 自动生成的R文件，当资源有所改变时，系统会自动更新
 */
public final class R {
    public static final class attr {
        public static int Inside_Interval=0x7f01004b;

        public static int Paint_Color=0x7f01004a;

        public static int Paint_Width=0x7f010049;

        public static int animationDuration=0x7f01002b;

        public static int aspectRatioX=0x7f010024;

        public static int aspectRatioY=0x7f010025;

        public static int border_color=0x7f01004d;

        public static int border_width=0x7f01004c;

        public static int emojiconSize=0x7f01001f;

        public static int emojiconTextLength=0x7f010021;

        public static int emojiconTextStart=0x7f010020;

        public static int entries=0x7f01002a;

        public static int fill=0x7f010048;

        public static int fixAspectRatio=0x7f010023;

        public static int galleryStyle=0x7f010027;

        public static int gravity=0x7f010029;

        public static int gspacing=0x7f01002c;

        public static int guidelines=0x7f010022;

        public static int imageResource=0x7f010026;

        public static int max=0x7f010047;

        public static int pstsDividerColor=0x7f010050;

        public static int pstsDividerPadding=0x7f010053;

        public static int pstsIndicatorColor=0x7f01004e;

        public static int pstsIndicatorHeight=0x7f010051;

        public static int pstsScrollOffset=0x7f010055;

        public static int pstsShouldExpand=0x7f010057;

        public static int pstsTabBackground=0x7f010056;

        public static int pstsTabPaddingLeftRight=0x7f010054;

        public static int pstsTextAllCaps=0x7f010058;

        public static int pstsUnderlineColor=0x7f01004f;

        public static int pstsUnderlineHeight=0x7f010052;

        public static int ptrAdapterViewBackground=0x7f01003e;

        public static int ptrAnimationStyle=0x7f01003a;

        public static int ptrDrawable=0x7f010034;

        public static int ptrDrawableBottom=0x7f010040;

        public static int ptrDrawableEnd=0x7f010036;

        public static int ptrDrawableStart=0x7f010035;

        public static int ptrDrawableTop=0x7f01003f;

        public static int ptrHeaderBackground=0x7f01002f;

        public static int ptrHeaderSubTextColor=0x7f010031;

        public static int ptrHeaderTextAppearance=0x7f010038;

        public static int ptrHeaderTextColor=0x7f010030;

        public static int ptrListViewExtrasEnabled=0x7f01003c;

        public static int ptrMode=0x7f010032;

        public static int ptrOverScroll=0x7f010037;

        public static int ptrRefreshableViewBackground=0x7f01002e;

        public static int ptrRotateDrawableWhilePulling=0x7f01003d;

        public static int ptrScrollingWhileRefreshingEnabled=0x7f01003b;

        public static int ptrShowIndicator=0x7f010033;

        public static int ptrSubHeaderTextAppearance=0x7f010039;

        public static int spinnerStyle=0x7f010028;

        public static int state_current_month=0x7f010042;

        public static int state_range_first=0x7f010044;

        public static int state_range_last=0x7f010046;

        public static int state_range_middle=0x7f010045;

        public static int state_selectable=0x7f010041;

        public static int state_today=0x7f010043;

        public static int unselectedAlpha=0x7f01002d;

    }
    public static final class layout {
        public static int activity_photopreview=0x7f030006;

        public static int activity_photoselector=0x7f030007;

        public static int crop_image_view=0x7f03000c;

        public static int dialog_callphone_layout=0x7f03000e;

        public static int dialog_layout=0x7f030010;

        public static int dialog_layout_in_put=0x7f030011;

        public static int layout_album=0x7f03003a;

        public static int layout_photoitem=0x7f03003b;

        public static int listview_footer_view=0x7f03003c;

        public static int loading_circle_dialog=0x7f03003d;

        public static int loading_dialog=0x7f03003e;

        public static int notification_item=0x7f030041;

        public static int page_sub_test_page=0x7f030080;

        public static int pull_to_refresh_header_horizontal=0x7f03008d;

        public static int pull_to_refresh_header_vertical=0x7f03008e;

        public static int simple_dialog_layout=0x7f030092;

        public static int sub_activity_layout=0x7f030093;

        public static int toast_layout=0x7f030094;

        public static int view_camera=0x7f0300a9;

        public static int view_photopreview=0x7f0300aa;

        public static int web_view_page=0x7f0300ab;

        public static int wheel_select_date=0x7f0300ad;

    }
    public static final class drawable {
        public static int actionbar_camera_icon=0x7f020002;

        public static int background_tab=0x7f020006;

        public static int bg_album_border=0x7f020007;

        public static int bg_dark=0x7f020008;

        public static int bg_dark_selector=0x7f020009;

        public static int bg_dark_translucent=0x7f02000a;

        public static int bg_grey_dark=0x7f02000b;

        public static int bg_search_editor=0x7f02001c;

        public static int bg_text_transfer_station=0x7f02001d;

        public static int bg_transfer_list_header=0x7f02001e;

        public static int blue_point=0x7f020021;

        public static int btn_camera_selector=0x7f020023;

        public static int btn_checkbox_selector=0x7f020026;

        public static int btn_style_alert_dialog_background=0x7f020033;

        public static int button_normal_1=0x7f020037;

        public static int button_normal_2=0x7f020038;

        public static int checkbox_normal=0x7f020041;

        public static int checkbox_pressed=0x7f020042;

        public static int checkbox_selector=0x7f020043;

        public static int default_image=0x7f020047;

        public static int default_ptr_flip=0x7f020048;

        public static int default_ptr_rotate=0x7f020049;

        public static int dialog2_background=0x7f02004c;

        public static int dialog_bg_shape=0x7f02004d;

        public static int edit_text_bg=0x7f020052;

        public static int edittext_delete_selector=0x7f020053;

        public static int expand_close=0x7f020054;

        public static int expand_open=0x7f020055;

        public static int ic_camera_normal=0x7f020062;

        public static int ic_camera_pressed=0x7f020063;

        public static int ic_checkbox_normal=0x7f020064;

        public static int ic_checkbox_pressed=0x7f020065;

        public static int ic_loading_white=0x7f020069;

        public static int ic_picture_loadfailed=0x7f02006a;

        public static int ic_picture_loading=0x7f02006b;

        public static int icon_message_report=0x7f020092;

        public static int icon_message_report2=0x7f020093;

        public static int icworn=0x7f0200cf;

        public static int indicator_arrow=0x7f0200d0;

        public static int indicator_bg_bottom=0x7f0200d1;

        public static int indicator_bg_top=0x7f0200d2;

        public static int input_background__tint_blue_shape=0x7f0200d3;

        public static int input_textfiled_normal=0x7f0200d6;

        public static int input_textfiled_selected=0x7f0200d7;

        public static int list_bg_normal=0x7f0200d8;

        public static int list_bg_pressed=0x7f0200d9;

        public static int loading_layout_bg=0x7f0200db;

        public static int newbee_ic_back=0x7f0200ed;

        public static int newbee_ic_choice_green=0x7f0200ee;

        public static int newbee_ic_spinner_white=0x7f0200ef;

        public static int publicloading=0x7f0200f3;

        public static int rectangle_side_blue_shape=0x7f0200f7;

        public static int red_point_self=0x7f0200fa;

        public static int search_clear_normal=0x7f0200ff;

        public static int search_clear_pressed=0x7f020100;

        public static int simple_dialog_bg_shape=0x7f020104;

        public static int toast_bg_shape=0x7f020113;

        public static int unread_count_bg=0x7f020166;

        public static int wheel_bg=0x7f020174;

        public static int wheel_val=0x7f020175;

    }
    public static final class color {
        public static int a_tint_blue=0x7f050046;

        public static int background=0x7f05006b;

        public static int background_tab_pressed=0x7f050011;

        public static int biaoqian_hui=0x7f050069;

        public static int black=0x7f05004c;

        public static int black_99_color=0x7f050027;

        public static int blue=0x7f050053;

        public static int btn_blue_normal=0x7f05001a;

        public static int btn_blue_pressed=0x7f05001b;

        public static int btn_gray_normal=0x7f050017;

        public static int btn_gray_pressed=0x7f050019;

        public static int btn_gray_pressed_status=0x7f050018;

        public static int btn_green_noraml=0x7f050015;

        public static int btn_green_pressed=0x7f050016;

        public static int btn_login_normal=0x7f050022;

        public static int btn_white_pressed=0x7f050014;

        public static int circle_blue=0x7f050072;

        public static int color_black=0x7f050030;

        public static int color_blue=0x7f050032;

        public static int color_bright_green=0x7f05003b;

        public static int color_bright_white=0x7f05003a;

        public static int color_darkblue=0x7f050036;

        public static int color_darkcyan=0x7f050035;

        public static int color_deepskyblue=0x7f050034;

        public static int color_gray=0x7f050033;

        public static int color_gray_darker=0x7f05003f;

        public static int color_gray_def=0x7f05003c;

        public static int color_gray_light=0x7f05003e;

        public static int color_gray_press=0x7f05003d;

        public static int color_green=0x7f050040;

        public static int color_ju_yellow=0x7f05002e;

        public static int color_red=0x7f050031;

        public static int color_redblack=0x7f050038;

        public static int color_saffron=0x7f050037;

        public static int color_white=0x7f05002f;

        public static int color_yellow=0x7f050039;

        public static int dark_semi_transparent=0x7f05004e;

        public static int default_color=0x7f050021;

        public static int dialog_message_color=0x7f050026;

        public static int dimgray=0x7f050061;

        public static int divider_list=0x7f05006f;

        public static int durk=0x7f050055;

        public static int error_item_color=0x7f050013;

        public static int ga_blue_half_color=0x7f05002b;

        public static int ga_expiration_date_color=0x7f05002c;

        public static int ga_login_bg=0x7f05002d;

        public static int gind_pass_text_color=0x7f050028;

        public static int gold=0x7f050060;

        public static int gray=0x7f050044;

        public static int gray_blue=0x7f050048;

        public static int gray_normal=0x7f05001e;

        public static int gray_pressed=0x7f05001d;

        public static int gree=0x7f05005e;

        public static int grid_state_focused=0x7f050020;

        public static int grid_state_pressed=0x7f05001f;

        public static int h_black=0x7f050064;

        public static int ha_title=0x7f050070;

        public static int ha_title_color=0x7f050071;

        public static int haf_semi_transparent=0x7f05004f;

        public static int half_gray=0x7f050047;

        public static int jindu_green=0x7f050041;

        public static int left_menu_color=0x7f050023;

        public static int left_menu_item_select_color=0x7f050024;

        public static int lightblue=0x7f050052;

        public static int lightgrey=0x7f050062;

        public static int line_color=0x7f05004a;

        public static int login_background=0x7f05006d;

        public static int login_background_color=0x7f050025;

        public static int orange=0x7f05001c;

        public static int orange_dark=0x7f050059;

        public static int orange_light=0x7f050058;

        public static int pink=0x7f050056;

        public static int pull_refresh_textview=0x7f05005f;

        public static int qblue=0x7f050054;

        public static int read_bgcolor=0x7f050063;

        public static int red=0x7f05005b;

        public static int rosybrown=0x7f05005a;

        public static int search=0x7f050057;

        public static int search_text_color=0x7f05006e;

        public static int semi_transparent=0x7f05004d;

        public static int skyblue=0x7f050051;

        public static int tab_text_hui=0x7f050068;

        public static int tint_blue=0x7f050045;

        public static int title_color=0x7f05002a;

        public static int title_hui=0x7f050066;

        public static int title_tab_hui=0x7f050067;

        public static int top_bar_normal_bg=0x7f050012;

        public static int tran_red=0x7f05005d;

        public static int trans=0x7f050043;

        public static int trans_orange=0x7f050050;

        public static int translucence=0x7f05004b;

        public static int transparent=0x7f050065;

        public static int treeview_red=0x7f05005c;

        public static int tv_selectt_tab=0x7f050029;

        public static int usercenter_background=0x7f05006c;

        public static int white=0x7f050049;

        public static int xiantiao_hui=0x7f05006a;

        public static int zong_yellow=0x7f050042;

    }
    public static final class anim {
        public static int activity_alpha_action_in=0x7f040000;

        public static int app_exit=0x7f040001;

        public static int fade_in=0x7f040002;

        public static int fade_out=0x7f040003;

        public static int hold=0x7f040004;

        public static int loading_animation=0x7f040005;

        public static int pb_default=0x7f040006;

        public static int push_bottom_in=0x7f040007;

        public static int push_bottom_out=0x7f040008;

        public static int push_left_in=0x7f040009;

        public static int push_left_out=0x7f04000a;

        public static int push_right_in=0x7f04000b;

        public static int push_right_out=0x7f04000c;

        public static int share_popup_anim=0x7f04000f;

        public static int share_popup_anim_exit=0x7f040010;

        public static int slide_in_from_bottom=0x7f040011;

        public static int slide_in_from_left=0x7f040012;

        public static int slide_in_from_right=0x7f040013;

        public static int slide_in_from_top=0x7f040014;

        public static int slide_out_to_bottom=0x7f040015;

        public static int slide_out_to_left=0x7f040016;

        public static int slide_out_to_right=0x7f040017;

        public static int slide_out_to_top=0x7f040018;

        public static int slide_out_top=0x7f040019;

        public static int slide_right_in=0x7f04001a;

        public static int slide_right_out=0x7f04001b;

        public static int translate_down=0x7f04001c;

        public static int translate_down_current=0x7f04001d;

        public static int translate_up=0x7f04001e;

        public static int translate_up_current=0x7f04001f;

    }
    public static final class id {
        public static int CropOverlayView=0x7f0a0077;

        public static int ImageView_image=0x7f0a0076;

        public static int both=0x7f0a0016;

        public static int bottom=0x7f0a0007;

        public static int btn_back_app=0x7f0a0057;

        public static int btn_right_lh=0x7f0a005e;

        public static int bv_back_lh=0x7f0a005a;

        public static int cb_photo_lpsi=0x7f0a0104;

        public static int center=0x7f0a000c;

        public static int center_horizontal=0x7f0a000d;

        public static int center_vertical=0x7f0a000e;

        public static int clip_horizontal=0x7f0a000f;

        public static int clip_vertical=0x7f0a0010;

        public static int content=0x7f0a027a;

        public static int day=0x7f0a02cc;

        public static int dgv_wobble_tag=0x7f0a0000;

        public static int dialog_cancel=0x7f0a007c;

        public static int dialog_commit=0x7f0a007d;

        public static int dialog_message=0x7f0a0082;

        public static int dialog_title=0x7f0a0081;

        public static int dialog_view=0x7f0a0108;

        public static int disabled=0x7f0a0017;

        public static int fill=0x7f0a0011;

        public static int fill_horizontal=0x7f0a0012;

        public static int fill_vertical=0x7f0a0013;

        public static int fl_inner=0x7f0a0271;

        public static int flip=0x7f0a001d;

        public static int gridview=0x7f0a0001;

        public static int gv_photos_ar=0x7f0a0061;

        public static int hl_head_ar=0x7f0a0059;

        public static int hours=0x7f0a02cd;

        public static int img=0x7f0a00c1;

        public static int iv_album_la=0x7f0a00ff;

        public static int iv_back_vb=0x7f0a005b;

        public static int iv_content_vpp=0x7f0a02c4;

        public static int iv_index_la=0x7f0a0102;

        public static int iv_photo_lpsi=0x7f0a0103;

        public static int layout=0x7f0a02c2;

        public static int layout_album_ar=0x7f0a0062;

        public static int layout_left_la=0x7f0a00fe;

        public static int layout_toolbar_ar=0x7f0a0060;

        public static int layout_top_app=0x7f0a0056;

        public static int left=0x7f0a0014;

        public static int loading_bar=0x7f0a0106;

        public static int loading_layout=0x7f0a0105;

        public static int loading_text=0x7f0a0107;

        public static int lv_ablum_ar=0x7f0a0063;

        public static int manualOnly=0x7f0a0018;

        public static int metaball=0x7f0a0109;

        public static int min=0x7f0a02ce;

        public static int month=0x7f0a02cb;

        public static int notificationImage=0x7f0a011a;

        public static int notificationPercent=0x7f0a011c;

        public static int notificationProgress=0x7f0a011d;

        public static int notificationTitle=0x7f0a011b;

        public static int off=0x7f0a0009;

        public static int on=0x7f0a000a;

        public static int onTouch=0x7f0a000b;

        public static int pb_loading_vpp=0x7f0a02c3;

        public static int pop_layout=0x7f0a02c6;

        public static int pullDownFromTop=0x7f0a0019;

        public static int pullFromEnd=0x7f0a001a;

        public static int pullFromStart=0x7f0a001b;

        public static int pullUpFromBottom=0x7f0a001c;

        public static int pull_to_refresh_image=0x7f0a0272;

        public static int pull_to_refresh_progress=0x7f0a0273;

        public static int pull_to_refresh_sub_text=0x7f0a0275;

        public static int pull_to_refresh_text=0x7f0a0274;

        public static int right=0x7f0a0015;

        public static int rotate=0x7f0a001e;

        public static int scrollview=0x7f0a0003;

        public static int sub_page_container=0x7f0a027b;

        public static int text0=0x7f0a027c;

        public static int textView=0x7f0a007a;

        public static int tipTextView=0x7f0a010a;

        public static int title_back_img=0x7f0a0023;

        public static int title_right_tv=0x7f0a0051;

        public static int title_tv=0x7f0a0242;

        public static int top=0x7f0a0008;

        public static int tv_album_ar=0x7f0a0064;

        public static int tv_camera_vc=0x7f0a02c1;

        public static int tv_count_la=0x7f0a0101;

        public static int tv_hint=0x7f0a0083;

        public static int tv_line_ar=0x7f0a0065;

        public static int tv_name_la=0x7f0a0100;

        public static int tv_number=0x7f0a005f;

        public static int tv_percent_app=0x7f0a0058;

        public static int tv_preview_ar=0x7f0a0066;

        public static int tv_title_lh=0x7f0a005d;

        public static int tv_title_vb=0x7f0a005c;

        public static int view=0x7f0a007b;

        public static int vp_base_app=0x7f0a0055;

        public static int webview=0x7f0a0002;

        public static int wheel_button_cancel=0x7f0a02c7;

        public static int wheel_button_ok=0x7f0a02c9;

        public static int wheel_title_ok=0x7f0a02c8;

        public static int year=0x7f0a02ca;

    }
    public static final class string {
        public static int app_name=0x7f0b0000;

        public static int pull_to_refresh_footer_pull_label=0x7f0b0005;

        public static int pull_to_refresh_footer_refreshing_label=0x7f0b0006;

        public static int pull_to_refresh_footer_release_label=0x7f0b0004;

        public static int pull_to_refresh_from_bottom_pull_label=0x7f0b000c;

        public static int pull_to_refresh_from_bottom_refreshing_label=0x7f0b000e;

        public static int pull_to_refresh_from_bottom_release_label=0x7f0b000d;

        public static int pull_to_refresh_pull_label=0x7f0b0001;

        public static int pull_to_refresh_refreshing_label=0x7f0b0003;

        public static int pull_to_refresh_release_label=0x7f0b0002;

        public static int search_hint=0x7f0b000a;

        public static int search_label=0x7f0b0009;

        public static int search_view_title=0x7f0b0008;

        public static int settings_description=0x7f0b000b;

        public static int text=0x7f0b0007;

    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f080068;

        public static int activity_title_height=0x7f08003c;

        public static int activity_vertical_margin=0x7f080069;

        public static int albumitem_content_height=0x7f080072;

        public static int albumitem_height=0x7f080071;

        public static int albumitem_image_height=0x7f080073;

        public static int call_button_padding_left=0x7f080065;

        public static int call_button_padding_right=0x7f080066;

        public static int call_button_padding_vertical=0x7f080064;

        public static int collection_photo_toolbar_height=0x7f080070;

        public static int dgv_overlap_if_switch_straight_line=0x7f08005c;

        public static int dp_0_0_5=0x7f08003b;

        public static int dp_0_2=0x7f080010;

        public static int dp_0_5=0x7f08000f;

        public static int dp_1=0x7f08000e;

        public static int dp_10=0x7f080032;

        public static int dp_108=0x7f080039;

        public static int dp_118=0x7f080025;

        public static int dp_12=0x7f08000d;

        public static int dp_133=0x7f080043;

        public static int dp_138=0x7f080050;

        public static int dp_14=0x7f08002b;

        public static int dp_140=0x7f08004e;

        public static int dp_144=0x7f080048;

        public static int dp_148=0x7f080034;

        public static int dp_158=0x7f080033;

        public static int dp_16=0x7f080024;

        public static int dp_176=0x7f080056;

        public static int dp_178=0x7f080046;

        public static int dp_18=0x7f080023;

        public static int dp_186=0x7f08005b;

        public static int dp_188=0x7f080035;

        public static int dp_198=0x7f080059;

        public static int dp_2=0x7f080011;

        public static int dp_20=0x7f080014;

        public static int dp_22=0x7f080053;

        public static int dp_220=0x7f080052;

        public static int dp_222=0x7f080047;

        public static int dp_24=0x7f08002a;

        public static int dp_258=0x7f080036;

        public static int dp_28=0x7f080028;

        public static int dp_30=0x7f080051;

        public static int dp_32=0x7f080022;

        public static int dp_34=0x7f080054;

        public static int dp_36=0x7f080029;

        public static int dp_360=0x7f080037;

        public static int dp_38=0x7f080038;

        public static int dp_4=0x7f080012;

        public static int dp_40=0x7f080015;

        public static int dp_44=0x7f08003a;

        public static int dp_48=0x7f08003d;

        public static int dp_5=0x7f08001a;

        public static int dp_50=0x7f080016;

        public static int dp_54=0x7f08003e;

        public static int dp_56=0x7f08003f;

        public static int dp_58=0x7f080019;

        public static int dp_6=0x7f08001b;

        public static int dp_60=0x7f080045;

        public static int dp_68=0x7f080027;

        public static int dp_70=0x7f080017;

        public static int dp_78=0x7f080049;

        public static int dp_8=0x7f080013;

        public static int dp_84=0x7f08004f;

        public static int dp_88=0x7f080026;

        public static int dp_94=0x7f080055;

        public static int dp_98=0x7f080018;

        public static int field_margin_right=0x7f080063;

        public static int field_textsize=0x7f080062;

        public static int header_footer_left_right_padding=0x7f080077;

        public static int header_footer_top_bottom_padding=0x7f080078;

        public static int height_row_weixin=0x7f08005f;

        public static int height_top_bar=0x7f08005d;

        public static int image_thumbnail_size=0x7f08006a;

        public static int image_thumbnail_spacing=0x7f08006b;

        public static int indicator_corner_radius=0x7f080075;

        public static int indicator_internal_padding=0x7f080076;

        public static int indicator_right_padding=0x7f080074;

        public static int input_item_height=0x7f08005a;

        public static int layout_title_heigh=0x7f08006c;

        public static int layout_title_mini_textsize=0x7f08006d;

        public static int left_menu_item_height=0x7f080057;

        public static int left_menu_item_text_size=0x7f080058;

        public static int margin_chat_activity=0x7f080061;

        public static int padding_search_bar=0x7f08005e;

        public static int popmenu_height=0x7f080021;

        public static int popmenu_width=0x7f080020;

        public static int sidebar_text_size=0x7f080067;

        public static int size_avatar=0x7f080060;

        public static int sp_10=0x7f08001c;

        public static int sp_12=0x7f08001d;

        public static int sp_14=0x7f08001e;

        public static int sp_16=0x7f08001f;

        public static int sp_18=0x7f08002d;

        public static int sp_19=0x7f080042;

        public static int sp_20=0x7f08002c;

        public static int sp_22=0x7f080044;

        public static int sp_24=0x7f08002e;

        public static int sp_26=0x7f08002f;

        public static int sp_28=0x7f080030;

        public static int sp_32=0x7f080031;

        public static int sp_34=0x7f08004b;

        public static int sp_4=0x7f08004d;

        public static int sp_8=0x7f08004c;

        public static int sp_9=0x7f08004a;

        public static int sticky_item_horizontalSpacing=0x7f08006e;

        public static int sticky_item_verticalSpacing=0x7f08006f;

        public static int view_pager_height=0x7f080041;

        public static int view_pager_witdh=0x7f080040;

    }
    public static final class style {
        public static int AnimBottom=0x7f090011;

        public static int AnimFade=0x7f090010;

        public static int AnimFade2=0x7f090013;

        public static int AppTheme=0x7f09000c;

        public static int BoldlText=0x7f090008;

        public static int CustomCheckboxTheme=0x7f09000b;

        public static int MyAlertDialog=0x7f09000e;

        public static int MyDialogStyle=0x7f09000d;

        public static int NoBlackDialog=0x7f090005;

        public static int PopupAnimation=0x7f090006;

        public static int StyleBarTitle=0x7f090009;

        public static int Transparent=0x7f09000a;

        public static int button_pandding=0x7f090012;

        public static int devide_line_eee=0x7f09000f;

        public static int loading_dialog=0x7f090007;

    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.oblanix.app:border_color}</code></td><td> </td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.oblanix.app:border_width}</code></td><td> </td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView={
                0x7f01004c, 0x7f01004d
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.

          @attr name com.oblanix.app:border_color
        */
        public static int CircleImageView_border_color=1;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.

          @attr name com.oblanix.app:border_width
        */
        public static int CircleImageView_border_width=0;
        /** Attributes that can be used with a CircleProgressBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleProgressBar_Inside_Interval com.oblanix.app:Inside_Interval}</code></td><td> </td></tr>
           <tr><td><code>{@link #CircleProgressBar_Paint_Color com.oblanix.app:Paint_Color}</code></td><td> </td></tr>
           <tr><td><code>{@link #CircleProgressBar_Paint_Width com.oblanix.app:Paint_Width}</code></td><td> </td></tr>
           <tr><td><code>{@link #CircleProgressBar_fill com.oblanix.app:fill}</code></td><td> </td></tr>
           <tr><td><code>{@link #CircleProgressBar_max com.oblanix.app:max}</code></td><td> </td></tr>
           </table>
           @see #CircleProgressBar_Inside_Interval
           @see #CircleProgressBar_Paint_Color
           @see #CircleProgressBar_Paint_Width
           @see #CircleProgressBar_fill
           @see #CircleProgressBar_max
         */
        public static final int[] CircleProgressBar={
                0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#Inside_Interval}
          attribute's value can be found in the {@link #CircleProgressBar} array.

          @attr name com.oblanix.app:Inside_Interval
        */
        public static int CircleProgressBar_Inside_Interval=4;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#Paint_Color}
          attribute's value can be found in the {@link #CircleProgressBar} array.

          @attr name com.oblanix.app:Paint_Color
        */
        public static int CircleProgressBar_Paint_Color=3;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#Paint_Width}
          attribute's value can be found in the {@link #CircleProgressBar} array.

          @attr name com.oblanix.app:Paint_Width
        */
        public static int CircleProgressBar_Paint_Width=2;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#fill}
          attribute's value can be found in the {@link #CircleProgressBar} array.

          @attr name com.oblanix.app:fill
        */
        public static int CircleProgressBar_fill=1;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#max}
          attribute's value can be found in the {@link #CircleProgressBar} array.

          @attr name com.oblanix.app:max
        */
        public static int CircleProgressBar_max=0;
        /** Attributes that can be used with a CropImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CropImageView_aspectRatioX com.oblanix.app:aspectRatioX}</code></td><td> </td></tr>
           <tr><td><code>{@link #CropImageView_aspectRatioY com.oblanix.app:aspectRatioY}</code></td><td> </td></tr>
           <tr><td><code>{@link #CropImageView_fixAspectRatio com.oblanix.app:fixAspectRatio}</code></td><td> </td></tr>
           <tr><td><code>{@link #CropImageView_guidelines com.oblanix.app:guidelines}</code></td><td> </td></tr>
           <tr><td><code>{@link #CropImageView_imageResource com.oblanix.app:imageResource}</code></td><td> </td></tr>
           </table>
           @see #CropImageView_aspectRatioX
           @see #CropImageView_aspectRatioY
           @see #CropImageView_fixAspectRatio
           @see #CropImageView_guidelines
           @see #CropImageView_imageResource
         */
        public static final int[] CropImageView={
                0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#aspectRatioX}
          attribute's value can be found in the {@link #CropImageView} array.

          @attr name com.oblanix.app:aspectRatioX
        */
        public static int CropImageView_aspectRatioX=2;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#aspectRatioY}
          attribute's value can be found in the {@link #CropImageView} array.

          @attr name com.oblanix.app:aspectRatioY
        */
        public static int CropImageView_aspectRatioY=3;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#fixAspectRatio}
          attribute's value can be found in the {@link #CropImageView} array.

          @attr name com.oblanix.app:fixAspectRatio
        */
        public static int CropImageView_fixAspectRatio=1;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#guidelines}
          attribute's value can be found in the {@link #CropImageView} array.

          @attr name com.oblanix.app:guidelines
        */
        public static int CropImageView_guidelines=0;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#imageResource}
          attribute's value can be found in the {@link #CropImageView} array.

          @attr name com.oblanix.app:imageResource
        */
        public static int CropImageView_imageResource=4;
        /** Attributes that can be used with a Emojicon.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Emojicon_emojiconSize com.oblanix.app:emojiconSize}</code></td><td> </td></tr>
           <tr><td><code>{@link #Emojicon_emojiconTextStart com.oblanix.app:emojiconTextStart}</code></td><td> </td></tr>
           <tr><td><code>{@link #Emojicon_emojiconTextLength com.oblanix.app:emojiconTextLength}</code></td><td> </td></tr>
           </table>
           @see #Emojicon_emojiconSize
           @see #Emojicon_emojiconTextStart
           @see #Emojicon_emojiconTextLength
         */
        public static final int[] Emojicon={
                0x7f01001f, 0x7f010020, 0x7f010021
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#emojiconSize}
          attribute's value can be found in the {@link #Emojicon} array.

          @attr name com.oblanix.app:emojiconSize
        */
        public static int Emojicon_emojiconSize=0;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#emojiconTextLength}
          attribute's value can be found in the {@link #Emojicon} array.

          @attr name com.oblanix.app:emojiconTextLength
        */
        public static int Emojicon_emojiconTextLength=2;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#emojiconTextStart}
          attribute's value can be found in the {@link #Emojicon} array.

          @attr name com.oblanix.app:emojiconTextStart
        */
        public static int Emojicon_emojiconTextStart=1;
        /** Attributes that can be used with a ItotemAbsSpinner.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ItotemAbsSpinner_entries com.oblanix.app:entries}</code></td><td> </td></tr>
           </table>
           @see #ItotemAbsSpinner_entries
         */
        public static final int[] ItotemAbsSpinner={
                0x7f01002a
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#entries}
          attribute's value can be found in the {@link #ItotemAbsSpinner} array.

          @attr name com.oblanix.app:entries
        */
        public static int ItotemAbsSpinner_entries=0;
        /** Attributes that can be used with a ItotemGallery.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ItotemGallery_gravity com.oblanix.app:gravity}</code></td><td> </td></tr>
           <tr><td><code>{@link #ItotemGallery_animationDuration com.oblanix.app:animationDuration}</code></td><td> </td></tr>
           <tr><td><code>{@link #ItotemGallery_gspacing com.oblanix.app:gspacing}</code></td><td> </td></tr>
           <tr><td><code>{@link #ItotemGallery_unselectedAlpha com.oblanix.app:unselectedAlpha}</code></td><td> </td></tr>
           </table>
           @see #ItotemGallery_gravity
           @see #ItotemGallery_animationDuration
           @see #ItotemGallery_gspacing
           @see #ItotemGallery_unselectedAlpha
         */
        public static final int[] ItotemGallery={
                0x7f010029, 0x7f01002b, 0x7f01002c, 0x7f01002d
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#animationDuration}
          attribute's value can be found in the {@link #ItotemGallery} array.

          @attr name com.oblanix.app:animationDuration
        */
        public static int ItotemGallery_animationDuration=1;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#gravity}
          attribute's value can be found in the {@link #ItotemGallery} array.

          @attr name com.oblanix.app:gravity
        */
        public static int ItotemGallery_gravity=0;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#gspacing}
          attribute's value can be found in the {@link #ItotemGallery} array.

          @attr name com.oblanix.app:gspacing
        */
        public static int ItotemGallery_gspacing=2;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#unselectedAlpha}
          attribute's value can be found in the {@link #ItotemGallery} array.

          @attr name com.oblanix.app:unselectedAlpha
        */
        public static int ItotemGallery_unselectedAlpha=3;
        /** Attributes that can be used with a PagerSlidingTabStrip.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerColor com.oblanix.app:pstsDividerColor}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerPadding com.oblanix.app:pstsDividerPadding}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorColor com.oblanix.app:pstsIndicatorColor}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorHeight com.oblanix.app:pstsIndicatorHeight}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsScrollOffset com.oblanix.app:pstsScrollOffset}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsShouldExpand com.oblanix.app:pstsShouldExpand}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabBackground com.oblanix.app:pstsTabBackground}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabPaddingLeftRight com.oblanix.app:pstsTabPaddingLeftRight}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTextAllCaps com.oblanix.app:pstsTextAllCaps}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineColor com.oblanix.app:pstsUnderlineColor}</code></td><td> </td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineHeight com.oblanix.app:pstsUnderlineHeight}</code></td><td> </td></tr>
           </table>
           @see #PagerSlidingTabStrip_pstsDividerColor
           @see #PagerSlidingTabStrip_pstsDividerPadding
           @see #PagerSlidingTabStrip_pstsIndicatorColor
           @see #PagerSlidingTabStrip_pstsIndicatorHeight
           @see #PagerSlidingTabStrip_pstsScrollOffset
           @see #PagerSlidingTabStrip_pstsShouldExpand
           @see #PagerSlidingTabStrip_pstsTabBackground
           @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
           @see #PagerSlidingTabStrip_pstsTextAllCaps
           @see #PagerSlidingTabStrip_pstsUnderlineColor
           @see #PagerSlidingTabStrip_pstsUnderlineHeight
         */
        public static final int[] PagerSlidingTabStrip={
                0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
                0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
                0x7f010058
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsDividerColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsDividerColor
        */
        public static int PagerSlidingTabStrip_pstsDividerColor=2;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsDividerPadding}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsDividerPadding
        */
        public static int PagerSlidingTabStrip_pstsDividerPadding=5;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsIndicatorColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsIndicatorColor
        */
        public static int PagerSlidingTabStrip_pstsIndicatorColor=0;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsIndicatorHeight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsIndicatorHeight
        */
        public static int PagerSlidingTabStrip_pstsIndicatorHeight=3;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsScrollOffset}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsScrollOffset
        */
        public static int PagerSlidingTabStrip_pstsScrollOffset=7;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsShouldExpand}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsShouldExpand
        */
        public static int PagerSlidingTabStrip_pstsShouldExpand=9;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsTabBackground}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsTabBackground
        */
        public static int PagerSlidingTabStrip_pstsTabBackground=8;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsTabPaddingLeftRight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsTabPaddingLeftRight
        */
        public static int PagerSlidingTabStrip_pstsTabPaddingLeftRight=6;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsTextAllCaps}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsTextAllCaps
        */
        public static int PagerSlidingTabStrip_pstsTextAllCaps=10;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsUnderlineColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsUnderlineColor
        */
        public static int PagerSlidingTabStrip_pstsUnderlineColor=1;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#pstsUnderlineHeight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.oblanix.app:pstsUnderlineHeight
        */
        public static int PagerSlidingTabStrip_pstsUnderlineHeight=4;
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.oblanix.app:ptrAdapterViewBackground}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.oblanix.app:ptrAnimationStyle}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawable com.oblanix.app:ptrDrawable}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.oblanix.app:ptrDrawableBottom}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.oblanix.app:ptrDrawableEnd}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.oblanix.app:ptrDrawableStart}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.oblanix.app:ptrDrawableTop}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.oblanix.app:ptrHeaderBackground}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.oblanix.app:ptrHeaderSubTextColor}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.oblanix.app:ptrHeaderTextAppearance}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.oblanix.app:ptrHeaderTextColor}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.oblanix.app:ptrListViewExtrasEnabled}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrMode com.oblanix.app:ptrMode}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.oblanix.app:ptrOverScroll}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.oblanix.app:ptrRefreshableViewBackground}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.oblanix.app:ptrRotateDrawableWhilePulling}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.oblanix.app:ptrScrollingWhileRefreshingEnabled}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.oblanix.app:ptrShowIndicator}</code></td><td> </td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.oblanix.app:ptrSubHeaderTextAppearance}</code></td><td> </td></tr>
           </table>
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrAnimationStyle
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrDrawableBottom
           @see #PullToRefresh_ptrDrawableEnd
           @see #PullToRefresh_ptrDrawableStart
           @see #PullToRefresh_ptrDrawableTop
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextAppearance
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrListViewExtrasEnabled
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrOverScroll
           @see #PullToRefresh_ptrRefreshableViewBackground
           @see #PullToRefresh_ptrRotateDrawableWhilePulling
           @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
           @see #PullToRefresh_ptrShowIndicator
           @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh={
                0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
                0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
                0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
                0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrAdapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrAdapterViewBackground
        */
        public static int PullToRefresh_ptrAdapterViewBackground=16;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrAnimationStyle}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrAnimationStyle
        */
        public static int PullToRefresh_ptrAnimationStyle=12;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrDrawable}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrDrawable
        */
        public static int PullToRefresh_ptrDrawable=6;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrDrawableBottom}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrDrawableBottom
        */
        public static int PullToRefresh_ptrDrawableBottom=18;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrDrawableEnd}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrDrawableEnd
        */
        public static int PullToRefresh_ptrDrawableEnd=8;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrDrawableStart}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrDrawableStart
        */
        public static int PullToRefresh_ptrDrawableStart=7;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrDrawableTop}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrDrawableTop
        */
        public static int PullToRefresh_ptrDrawableTop=17;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrHeaderBackground
        */
        public static int PullToRefresh_ptrHeaderBackground=1;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrHeaderSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrHeaderSubTextColor
        */
        public static int PullToRefresh_ptrHeaderSubTextColor=3;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrHeaderTextAppearance
        */
        public static int PullToRefresh_ptrHeaderTextAppearance=10;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrHeaderTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrHeaderTextColor
        */
        public static int PullToRefresh_ptrHeaderTextColor=2;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrListViewExtrasEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrListViewExtrasEnabled
        */
        public static int PullToRefresh_ptrListViewExtrasEnabled=14;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrMode}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrMode
        */
        public static int PullToRefresh_ptrMode=4;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrOverScroll}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrOverScroll
        */
        public static int PullToRefresh_ptrOverScroll=9;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrRefreshableViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrRefreshableViewBackground
        */
        public static int PullToRefresh_ptrRefreshableViewBackground=0;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrRotateDrawableWhilePulling}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrRotateDrawableWhilePulling
        */
        public static int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrScrollingWhileRefreshingEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrScrollingWhileRefreshingEnabled
        */
        public static int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrShowIndicator}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrShowIndicator
        */
        public static int PullToRefresh_ptrShowIndicator=5;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#ptrSubHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.

          @attr name com.oblanix.app:ptrSubHeaderTextAppearance
        */
        public static int PullToRefresh_ptrSubHeaderTextAppearance=11;
        /** Attributes that can be used with a Theme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Theme_entries com.oblanix.app:entries}</code></td><td> </td></tr>
           <tr><td><code>{@link #Theme_galleryStyle com.oblanix.app:galleryStyle}</code></td><td> </td></tr>
           <tr><td><code>{@link #Theme_gravity com.oblanix.app:gravity}</code></td><td> </td></tr>
           <tr><td><code>{@link #Theme_spinnerStyle com.oblanix.app:spinnerStyle}</code></td><td> </td></tr>
           </table>
           @see #Theme_entries
           @see #Theme_galleryStyle
           @see #Theme_gravity
           @see #Theme_spinnerStyle
         */
        public static final int[] Theme={
                0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#entries}
          attribute's value can be found in the {@link #Theme} array.

          @attr name com.oblanix.app:entries
        */
        public static int Theme_entries=3;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#galleryStyle}
          attribute's value can be found in the {@link #Theme} array.

          @attr name com.oblanix.app:galleryStyle
        */
        public static int Theme_galleryStyle=0;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#gravity}
          attribute's value can be found in the {@link #Theme} array.

          @attr name com.oblanix.app:gravity
        */
        public static int Theme_gravity=2;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#spinnerStyle}
          attribute's value can be found in the {@link #Theme} array.

          @attr name com.oblanix.app:spinnerStyle
        */
        public static int Theme_spinnerStyle=1;
        /** Attributes that can be used with a calendar_cell.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #calendar_cell_state_current_month com.oblanix.app:state_current_month}</code></td><td> </td></tr>
           <tr><td><code>{@link #calendar_cell_state_range_first com.oblanix.app:state_range_first}</code></td><td> </td></tr>
           <tr><td><code>{@link #calendar_cell_state_range_last com.oblanix.app:state_range_last}</code></td><td> </td></tr>
           <tr><td><code>{@link #calendar_cell_state_range_middle com.oblanix.app:state_range_middle}</code></td><td> </td></tr>
           <tr><td><code>{@link #calendar_cell_state_selectable com.oblanix.app:state_selectable}</code></td><td> </td></tr>
           <tr><td><code>{@link #calendar_cell_state_today com.oblanix.app:state_today}</code></td><td> </td></tr>
           </table>
           @see #calendar_cell_state_current_month
           @see #calendar_cell_state_range_first
           @see #calendar_cell_state_range_last
           @see #calendar_cell_state_range_middle
           @see #calendar_cell_state_selectable
           @see #calendar_cell_state_today
         */
        public static final int[] calendar_cell={
                0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
                0x7f010046
        };
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#state_current_month}
          attribute's value can be found in the {@link #calendar_cell} array.

          @attr name com.oblanix.app:state_current_month
        */
        public static int calendar_cell_state_current_month=1;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#state_range_first}
          attribute's value can be found in the {@link #calendar_cell} array.

          @attr name com.oblanix.app:state_range_first
        */
        public static int calendar_cell_state_range_first=3;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#state_range_last}
          attribute's value can be found in the {@link #calendar_cell} array.

          @attr name com.oblanix.app:state_range_last
        */
        public static int calendar_cell_state_range_last=5;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#state_range_middle}
          attribute's value can be found in the {@link #calendar_cell} array.

          @attr name com.oblanix.app:state_range_middle
        */
        public static int calendar_cell_state_range_middle=4;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#state_selectable}
          attribute's value can be found in the {@link #calendar_cell} array.

          @attr name com.oblanix.app:state_selectable
        */
        public static int calendar_cell_state_selectable=0;
        /**
          <p>This symbol is the offset where the {@link com.OblaNix.app.R.attr#state_today}
          attribute's value can be found in the {@link #calendar_cell} array.

          @attr name com.oblanix.app:state_today
        */
        public static int calendar_cell_state_today=2;
    }
}
