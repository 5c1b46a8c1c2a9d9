package com.jalnelix.android.wdb.share;

public final class R {

  public static final class xml {
    public static final int wdb_share_provider_paths = 0x470a0000;
  }

  public static final class styleable {
    public static final int[] wdb_share_ElasticCardView = {0x47020005};
    public static final int wdb_share_ElasticCardView_wdb_share_ratio = 0;
    public static final int[] wdb_share_ShareView = {0x4702000a, 0x4702000b};
    public static final int wdb_share_ShareView_wdb_share_shareview_icon = 0;
    public static final int wdb_share_ShareView_wdb_share_shareview_name = 1;
    public static final int[] wdb_share_SlideCardViewPager = {0x47020000, 0x47020001, 0x47020002, 0x47020003, 0x47020004};
    public static final int wdb_share_SlideCardViewPager_wdb_share_card_loop = 0;
    public static final int wdb_share_SlideCardViewPager_wdb_share_card_margin = 1;
    public static final int wdb_share_SlideCardViewPager_wdb_share_card_max_offset = 2;
    public static final int wdb_share_SlideCardViewPager_wdb_share_card_padding = 3;
    public static final int wdb_share_SlideCardViewPager_wdb_share_card_scale_rate = 4;
    public static final int[] wdb_share_sm_GridLayout = {0x47020006, 0x47020007, 0x47020008, 0x47020009};
    public static final int wdb_share_sm_GridLayout_wdb_share_sharecolumns = 0;
    public static final int wdb_share_sm_GridLayout_wdb_share_sharegridSpaceDrawable = 1;
    public static final int wdb_share_sm_GridLayout_wdb_share_sharehorizontalSpace = 2;
    public static final int wdb_share_sm_GridLayout_wdb_share_shareverticalSpace = 3;
  }

  public static final class style {
    public static final int wdb_share_ChatDialog = 0x47080000;
    public static final int wdb_share_ShareDialogStyle = 0x47080001;
    public static final int wdb_share_TransparentDialog = 0x47080002;
    public static final int wdb_share_dialog_anim = 0x47080003;
    public static final int wdb_share_dialog_style = 0x47080004;
    public static final int wdb_share_poster_dialog_style = 0x47080005;
  }

  public static final class string {
    public static final int wdb_share_poster_bottom_desc = 0x47070000;
  }

  public static final class layout {
    public static final int wdb_password_share_dialog = 0x47060000;
    public static final int wdb_share_activity_poster = 0x47060001;
    public static final int wdb_share_chat_dialog = 0x47060002;
    public static final int wdb_share_custom_toast = 0x47060003;
    public static final int wdb_share_default_poster = 0x47060004;
    public static final int wdb_share_dialog = 0x47060005;
    public static final int wdb_share_horizontal_scroll = 0x47060006;
    public static final int wdb_share_loading_dialog = 0x47060007;
    public static final int wdb_share_new_dialog = 0x47060008;
    public static final int wdb_share_new_item = 0x47060009;
    public static final int wdb_share_poster_circle = 0x4706000a;
    public static final int wdb_share_poster_dialog_new = 0x4706000b;
    public static final int wdb_share_poster_feed_detail = 0x4706000c;
    public static final int wdb_share_poster_goods = 0x4706000d;
    public static final int wdb_share_poster_person = 0x4706000e;
    public static final int wdb_share_poster_share_dialog = 0x4706000f;
    public static final int wdb_share_poster_shop = 0x47060010;
    public static final int wdb_share_poster_t0 = 0x47060011;
    public static final int wdb_share_poster_t1 = 0x47060012;
    public static final int wdb_share_poster_t2 = 0x47060013;
    public static final int wdb_share_poster_t3 = 0x47060014;
    public static final int wdb_share_poster_talk = 0x47060015;
    public static final int wdb_share_template_root_view = 0x47060016;
    public static final int wdb_share_template_root_view2 = 0x47060017;
    public static final int wdb_share_view = 0x47060018;
  }

  public static final class id {
    public static final int app_friend = 0x47050000;
    public static final int article_num = 0x47050001;
    public static final int background_img = 0x47050002;
    public static final int background_img2 = 0x47050003;
    public static final int bottom_view = 0x47050004;
    public static final int cancel_btn = 0x47050005;
    public static final int cancel_view = 0x47050006;
    public static final int cardview = 0x47050007;
    public static final int circle_desc = 0x47050008;
    public static final int circle_logo = 0x47050009;
    public static final int circle_name = 0x4705000a;
    public static final int container = 0x4705000b;
    public static final int content = 0x4705000c;
    public static final int content_area = 0x4705000d;
    public static final int cps_share_link_tv = 0x4705000e;
    public static final int cps_share_title_tv = 0x4705000f;
    public static final int cps_share_top_iv = 0x47050010;
    public static final int cps_share_view = 0x47050011;
    public static final int delete_price_tv = 0x47050012;
    public static final int dialog_title = 0x47050013;
    public static final int divider = 0x47050014;
    public static final int extra_txt = 0x47050015;
    public static final int extra_txt2 = 0x47050016;
    public static final int fl_poster_dialog = 0x47050017;
    public static final int gridLayout = 0x47050018;
    public static final int icon = 0x47050019;
    public static final int item_name = 0x4705001a;
    public static final int item_price = 0x4705001b;
    public static final int item_price_rl = 0x4705001c;
    public static final int loading_message = 0x4705001d;
    public static final int member_num = 0x4705001e;
    public static final int name = 0x4705001f;
    public static final int other_line = 0x47050020;
    public static final int overlay = 0x47050021;
    public static final int post_container = 0x47050022;
    public static final int poster_container = 0x47050023;
    public static final int scroll_view = 0x47050024;
    public static final int share_cancle = 0x47050025;
    public static final int share_content = 0x47050026;
    public static final int share_image = 0x47050027;
    public static final int share_input = 0x47050028;
    public static final int share_line = 0x47050029;
    public static final int share_positive = 0x4705002a;
    public static final int share_poster_author = 0x4705002b;
    public static final int share_poster_author_desc_tv = 0x4705002c;
    public static final int share_poster_author_iv = 0x4705002d;
    public static final int share_poster_author_tag = 0x4705002e;
    public static final int share_poster_author_tv = 0x4705002f;
    public static final int share_poster_desc = 0x47050030;
    public static final int share_poster_img = 0x47050031;
    public static final int share_poster_img2 = 0x47050032;
    public static final int share_poster_play_icon = 0x47050033;
    public static final int share_poster_qr_img = 0x47050034;
    public static final int share_poster_tag_name = 0x47050035;
    public static final int share_qr_area = 0x47050036;
    public static final int share_qr_image = 0x47050037;
    public static final int share_sendto = 0x47050038;
    public static final int share_shop_area = 0x47050039;
    public static final int share_text1 = 0x4705003a;
    public static final int share_text2 = 0x4705003b;
    public static final int share_text3 = 0x4705003c;
    public static final int share_title = 0x4705003d;
    public static final int share_title_ll = 0x4705003e;
    public static final int share_user = 0x4705003f;
    public static final int share_user_content = 0x47050040;
    public static final int share_user_icons = 0x47050041;
    public static final int share_user_title = 0x47050042;
    public static final int shop_icons_fl = 0x47050043;
    public static final int shop_info_rl = 0x47050044;
    public static final int shop_info_top = 0x47050045;
    public static final int shop_logo = 0x47050046;
    public static final int shop_name_tv = 0x47050047;
    public static final int shop_note_tv = 0x47050048;
    public static final int slide_num = 0x47050049;
    public static final int slide_view_pager = 0x4705004a;
    public static final int tag_four = 0x4705004b;
    public static final int tag_line_one = 0x4705004c;
    public static final int tag_line_two = 0x4705004d;
    public static final int tag_one = 0x4705004e;
    public static final int tag_three = 0x4705004f;
    public static final int tag_two = 0x47050050;
    public static final int third_app_line = 0x47050051;
    public static final int title = 0x47050052;
    public static final int user_description = 0x47050053;
    public static final int user_logo = 0x47050054;
    public static final int user_name = 0x47050055;
    public static final int wdb_guess_scroll = 0x47050056;
    public static final int wdb_scroll_area = 0x47050057;
    public static final int wording = 0x47050058;
  }

  public static final class drawable {
    public static final int wdb_share_app_logo = 0x47040000;
    public static final int wdb_share_bg_icon_poster = 0x47040001;
    public static final int wdb_share_bg_page_indicator = 0x47040002;
    public static final int wdb_share_bg_template_one = 0x47040003;
    public static final int wdb_share_common_loading = 0x47040004;
    public static final int wdb_share_default_place_holder = 0x47040005;
    public static final int wdb_share_dialog_bg = 0x47040006;
    public static final int wdb_share_ic_cancel_user_top = 0x47040007;
    public static final int wdb_share_ic_delete = 0x47040008;
    public static final int wdb_share_ic_dot = 0x47040009;
    public static final int wdb_share_ic_forward = 0x4704000a;
    public static final int wdb_share_ic_group_qrcode = 0x4704000b;
    public static final int wdb_share_ic_home = 0x4704000c;
    public static final int wdb_share_ic_keyword = 0x4704000d;
    public static final int wdb_share_ic_link = 0x4704000e;
    public static final int wdb_share_ic_logo = 0x4704000f;
    public static final int wdb_share_ic_more = 0x47040010;
    public static final int wdb_share_ic_popular = 0x47040011;
    public static final int wdb_share_ic_poster = 0x47040012;
    public static final int wdb_share_ic_qq = 0x47040013;
    public static final int wdb_share_ic_qqzone = 0x47040014;
    public static final int wdb_share_ic_report = 0x47040015;
    public static final int wdb_share_ic_save = 0x47040016;
    public static final int wdb_share_ic_topic = 0x47040017;
    public static final int wdb_share_ic_user_top = 0x47040018;
    public static final int wdb_share_ic_wd_friend = 0x47040019;
    public static final int wdb_share_ic_wechat = 0x4704001a;
    public static final int wdb_share_ic_wechat_friend = 0x4704001b;
    public static final int wdb_share_ic_weibo = 0x4704001c;
    public static final int wdb_share_icon_blue = 0x4704001d;
    public static final int wdb_share_icon_cap = 0x4704001e;
    public static final int wdb_share_icon_copyurl_add_title = 0x4704001f;
    public static final int wdb_share_icon_crown = 0x47040020;
    public static final int wdb_share_icon_post_tag = 0x47040021;
    public static final int wdb_share_icon_red = 0x47040022;
    public static final int wdb_share_icon_video = 0x47040023;
    public static final int wdb_share_icon_weidian_logo = 0x47040024;
    public static final int wdb_share_img_overlay = 0x47040025;
    public static final int wdb_share_img_overlay40 = 0x47040026;
    public static final int wdb_share_line = 0x47040027;
    public static final int wdb_share_loading_bg = 0x47040028;
    public static final int wdb_share_loading_icon = 0x47040029;
    public static final int wdb_share_password_bg = 0x4704002a;
    public static final int wdb_share_poster_bg = 0x4704002b;
    public static final int wdb_share_poster_bg_bottom = 0x4704002c;
    public static final int wdb_share_poster_tips = 0x4704002d;
    public static final int wdb_share_poster_top_oval = 0x4704002e;
    public static final int wdb_share_share_to_friends = 0x4704002f;
    public static final int wdb_share_shop_bg = 0x47040030;
    public static final int wdb_share_shop_poster_overlay = 0x47040031;
    public static final int wdb_share_toast_bg = 0x47040032;
    public static final int wdb_share_white_round_top = 0x47040033;
  }

  public static final class color {
    public static final int wdb_share_common_background = 0x47030000;
    public static final int wdb_share_common_background2 = 0x47030001;
    public static final int wdb_share_dialog_transparent = 0x47030002;
    public static final int wdb_share_dialog_white = 0x47030003;
    public static final int wdb_share_layer = 0x47030004;
    public static final int wdb_share_toast_bg_color = 0x47030005;
    public static final int wdb_share_white = 0x47030006;
  }

  public static final class attr {
    public static final int wdb_share_card_loop = 0x47020000;
    public static final int wdb_share_card_margin = 0x47020001;
    public static final int wdb_share_card_max_offset = 0x47020002;
    public static final int wdb_share_card_padding = 0x47020003;
    public static final int wdb_share_card_scale_rate = 0x47020004;
    public static final int wdb_share_ratio = 0x47020005;
    public static final int wdb_share_sharecolumns = 0x47020006;
    public static final int wdb_share_sharegridSpaceDrawable = 0x47020007;
    public static final int wdb_share_sharehorizontalSpace = 0x47020008;
    public static final int wdb_share_shareverticalSpace = 0x47020009;
    public static final int wdb_share_shareview_icon = 0x4702000a;
    public static final int wdb_share_shareview_name = 0x4702000b;
  }

  public static final class anim {
    public static final int wdb_share_push_bottom_in = 0x47010000;
    public static final int wdb_share_push_bottom_out = 0x47010001;
    public static final int wdb_share_sm_push_bottom_in_view = 0x47010002;
  }
}
