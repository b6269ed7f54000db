package com.taobao.prettyfish;

public final class R {
    public static final class anim {
        public static final int pf_anim_log_pophidden = 2131034112;
        public static final int pf_anim_log_popshow = 2131034113;
    }

    public static final class array {
        public static final int prettyfish_loglevel = 2131099648;
    }

    public static final class attr {
        public static final int abRulerColor = 2130771968;
        public static final int abRulerOrientation = 2130771969;
    }

    public static final class color {
        public static final int bg_color = 2131165184;
        public static final int colorAccent = 2131165185;
        public static final int colorPrimary = 2131165186;
        public static final int colorPrimaryDark = 2131165187;
        public static final int pf_bg_aa_black = 2131165188;
        public static final int pf_bg_red = 2131165189;
        public static final int pf_bg_white = 2131165190;
        public static final int pf_blue_dark = 2131165191;
        public static final int pf_boundary_1 = 2131165192;
        public static final int pf_boundary_2 = 2131165193;
        public static final int pf_boundary_3 = 2131165194;
        public static final int pf_boundary_4 = 2131165195;
        public static final int pf_boundary_5 = 2131165196;
        public static final int pf_boundary_6 = 2131165197;
        public static final int pf_font_blue = 2131165198;
        public static final int pf_white = 2131165199;
        public static final int txt_color = 2131165200;
    }

    public static final class dimen {
        public static final int btn_height = 2131230720;
        public static final int btn_margin = 2131230721;
        public static final int pf_font_padding = 2131230722;
        public static final int pf_font_size = 2131230723;
        public static final int txt_padding = 2131230724;
        public static final int txt_size = 2131230725;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
        public static final int launcher_icon = 2130837505;
        public static final int pf_icon_datafile = 2130837506;
        public static final int pf_icon_down = 2130837507;
        public static final int pf_icon_fab = 2130837508;
        public static final int pf_icon_fabclose = 2130837509;
        public static final int pf_icon_feedback = 2130837510;
        public static final int pf_icon_filetag = 2130837511;
        public static final int pf_icon_fileunread = 2130837512;
        public static final int pf_icon_fileuntag = 2130837513;
        public static final int pf_icon_movepad = 2130837514;
        public static final int pf_icon_rdstart = 2130837515;
        public static final int pf_icon_rdstop = 2130837516;
        public static final int pf_icon_titleback = 2130837517;
        public static final int pf_icon_up = 2130837518;
        public static final int pf_icon_usb = 2130837519;
        public static final int pf_leak_canary_toast_background = 2130837520;
        public static final int prettyfish_bg_floatmenu = 2130837521;
        public static final int prettyfish_boundary = 2130837522;
        public static final int prettyfish_coordrect = 2130837523;
        public static final int prettyfish_cpu = 2130837524;
        public static final int prettyfish_cpu_selected = 2130837525;
        public static final int prettyfish_fontrect = 2130837526;
        public static final int prettyfish_fps = 2130837527;
        public static final int prettyfish_fps_selected = 2130837528;
        public static final int prettyfish_grid = 2130837529;
        public static final int prettyfish_icon_appdata = 2130837530;
        public static final int prettyfish_icon_back = 2130837531;
        public static final int prettyfish_icon_close = 2130837532;
        public static final int prettyfish_icon_cookie = 2130837533;
        public static final int prettyfish_icon_crash = 2130837534;
        public static final int prettyfish_icon_db = 2130837535;
        public static final int prettyfish_icon_deletefile = 2130837536;
        public static final int prettyfish_icon_extend = 2130837537;
        public static final int prettyfish_icon_logcat = 2130837538;
        public static final int prettyfish_icon_logcatdata = 2130837539;
        public static final int prettyfish_icon_memleak = 2130837540;
        public static final int prettyfish_icon_memleakdata = 2130837541;
        public static final int prettyfish_icon_net = 2130837542;
        public static final int prettyfish_icon_netdata = 2130837543;
        public static final int prettyfish_icon_perf = 2130837544;
        public static final int prettyfish_icon_perfdata = 2130837545;
        public static final int prettyfish_icon_share = 2130837546;
        public static final int prettyfish_icon_sp = 2130837547;
        public static final int prettyfish_icon_tools = 2130837548;
        public static final int prettyfish_icon_ued = 2130837549;
        public static final int prettyfish_loglevelbg0 = 2130837550;
        public static final int prettyfish_loglevelbg1 = 2130837551;
        public static final int prettyfish_memory = 2130837552;
        public static final int prettyfish_memory_selected = 2130837553;
        public static final int prettyfish_synthetic = 2130837554;
        public static final int prettyfish_traffic = 2130837555;
        public static final int prettyfish_traffic_selected = 2130837556;
        public static final int prettyfish_ued_coord = 2130837557;
        public static final int prettyfish_ued_font = 2130837558;
        public static final int prettyfish_ued_hierarchy = 2130837559;
        public static final int prettyfish_ued_move = 2130837560;
        public static final int prettyfish_ued_straw = 2130837561;
    }

    public static final class id {
        public static final int action_save = 2131558521;
        public static final int alphaView = 2131558478;
        public static final int btn_add = 2131558471;
        public static final int btn_crash = 2131558409;
        public static final int btn_del = 2131558472;
        public static final int btn_fps = 2131558405;
        public static final int btn_guide = 2131558404;
        public static final int btn_memleak = 2131558407;
        public static final int btn_network = 2131558408;
        public static final int btn_submit = 2131558462;
        public static final int btn_web = 2131558406;
        public static final int clv_coverlayer = 2131558436;
        public static final int content = 2131558504;
        public static final int et_feedback = 2131558460;
        public static final int et_filter = 2131558486;
        public static final int et_phonenumber = 2131558461;
        public static final int et_tag = 2131558485;
        public static final int fl_fab_bg = 2131558458;
        public static final int fl_menu = 2131558468;
        public static final int fv_fontview = 2131558519;
        public static final int horizental = 2131558400;
        public static final int iv_arrow = 2131558475;
        public static final int iv_back = 2131558469;
        public static final int iv_bottomline = 2131558503;
        public static final int iv_fab = 2131558459;
        public static final int iv_img = 2131558420;
        public static final int iv_img2 = 2131558422;
        public static final int iv_menuicon = 2131558466;
        public static final int iv_start = 2131558496;
        public static final int iv_tag = 2131558452;
        public static final int leak_canary_action = 2131558427;
        public static final int leak_canary_display_leak_failure = 2131558426;
        public static final int leak_canary_display_leak_list = 2131558425;
        public static final int leak_canary_row_connector = 2131558430;
        public static final int leak_canary_row_more = 2131558431;
        public static final int leak_canary_row_text = 2131558428;
        public static final int leak_canary_row_time = 2131558429;
        public static final int ll_bg = 2131558411;
        public static final int ll_bottom = 2131558403;
        public static final int ll_datalist = 2131558449;
        public static final int ll_fps = 2131558505;
        public static final int ll_menuitem = 2131558465;
        public static final int ll_tableitem = 2131558511;
        public static final int ll_tableitembg = 2131558508;
        public static final int lv_contentlist = 2131558456;
        public static final int lv_datalist = 2131558450;
        public static final int lv_filelist = 2131558464;
        public static final int lv_listview = 2131558402;
        public static final int lv_loglist = 2131558477;
        public static final int lv_netlist = 2131558489;
        public static final int lv_tabledetaillist = 2131558507;
        public static final int mlv_datachart = 2131558439;
        public static final int mpv_movepad = 2131558518;
        public static final int pf_ab_back = 2131558414;
        public static final int pf_ab_close = 2131558415;
        public static final int pf_ab_title = 2131558416;
        public static final int rl_back = 2131558417;
        public static final int rl_bg = 2131558492;
        public static final int rl_datadetail = 2131558440;
        public static final int rl_img = 2131558419;
        public static final int rl_img2 = 2131558421;
        public static final int rl_title = 2131558413;
        public static final int rl_topsearch = 2131558474;
        public static final int shsv_item = 2131558510;
        public static final int smlv_datafile = 2131558451;
        public static final int tablehead = 2131558506;
        public static final int tv_avg = 2131558448;
        public static final int tv_center = 2131558517;
        public static final int tv_close = 2131558423;
        public static final int tv_content = 2131558498;
        public static final int tv_coordh = 2131558435;
        public static final int tv_coordw = 2131558434;
        public static final int tv_coordx = 2131558432;
        public static final int tv_coordy = 2131558433;
        public static final int tv_cpu = 2131558499;
        public static final int tv_data = 2131558453;
        public static final int tv_datadetail = 2131558441;
        public static final int tv_datanum = 2131558437;
        public static final int tv_datatype = 2131558442;
        public static final int tv_detail = 2131558455;
        public static final int tv_down = 2131558516;
        public static final int tv_endtime = 2131558444;
        public static final int tv_filelist = 2131558495;
        public static final int tv_filename = 2131558438;
        public static final int tv_filter = 2131558476;
        public static final int tv_fontsize = 2131558470;
        public static final int tv_fps = 2131558502;
        public static final int tv_index = 2131558509;
        public static final int tv_info = 2131558493;
        public static final int tv_item = 2131558457;
        public static final int tv_left = 2131558513;
        public static final int tv_log = 2131558473;
        public static final int tv_loglevel0 = 2131558479;
        public static final int tv_loglevel1 = 2131558480;
        public static final int tv_loglevel2 = 2131558481;
        public static final int tv_loglevel3 = 2131558482;
        public static final int tv_loglevel4 = 2131558483;
        public static final int tv_loglevel5 = 2131558484;
        public static final int tv_max = 2131558447;
        public static final int tv_mem = 2131558500;
        public static final int tv_memleak = 2131558512;
        public static final int tv_menutext = 2131558467;
        public static final int tv_min = 2131558446;
        public static final int tv_net = 2131558491;
        public static final int tv_nettitle = 2131558490;
        public static final int tv_num = 2131558445;
        public static final int tv_pagename = 2131558454;
        public static final int tv_reset = 2131558487;
        public static final int tv_right = 2131558514;
        public static final int tv_search = 2131558488;
        public static final int tv_setting = 2131558494;
        public static final int tv_start = 2131558497;
        public static final int tv_starttime = 2131558443;
        public static final int tv_str = 2131558412;
        public static final int tv_text = 2131558424;
        public static final int tv_title = 2131558418;
        public static final int tv_tra = 2131558501;
        public static final int tv_up = 2131558515;
        public static final int uedGirdView = 2131558520;
        public static final int vertical = 2131558401;
        public static final int wb_filedetail = 2131558463;
        public static final int webView = 2131558410;
    }

    public static final class integer {
        public static final int leak_canary_max_stored_leaks = 2131296256;
        public static final int leak_canary_watch_delay_millis = 2131296257;
    }

    public static final class layout {
        public static final int activity_leak = 2130968576;
        public static final int activity_list = 2130968577;
        public static final int activity_main = 2130968578;
        public static final int activity_web = 2130968579;
        public static final int listitem = 2130968580;
        public static final int pf_actionbar = 2130968581;
        public static final int pf_actionbar_img = 2130968582;
        public static final int pf_actionbar_img2 = 2130968583;
        public static final int pf_actionbar_text = 2130968584;
        public static final int pf_leak_canary_display_leak = 2130968585;
        public static final int pf_leak_canary_heap_dump_toast = 2130968586;
        public static final int pf_leak_canary_leak_row = 2130968587;
        public static final int pf_leak_canary_ref_row = 2130968588;
        public static final int pf_leak_canary_ref_top_row = 2130968589;
        public static final int prettyfish_coordview = 2130968590;
        public static final int prettyfish_coverview = 2130968591;
        public static final int prettyfish_datachart = 2130968592;
        public static final int prettyfish_datafile_list = 2130968593;
        public static final int prettyfish_datafile_listitem = 2130968594;
        public static final int prettyfish_datarow = 2130968595;
        public static final int prettyfish_detail = 2130968596;
        public static final int prettyfish_detail_image = 2130968597;
        public static final int prettyfish_detail_list = 2130968598;
        public static final int prettyfish_detail_listitem = 2130968599;
        public static final int prettyfish_fab = 2130968600;
        public static final int prettyfish_feedback = 2130968601;
        public static final int prettyfish_feedback_web = 2130968602;
        public static final int prettyfish_filedetail = 2130968603;
        public static final int prettyfish_filelist = 2130968604;
        public static final int prettyfish_floatmenu_item = 2130968605;
        public static final int prettyfish_floatmenuview = 2130968606;
        public static final int prettyfish_fontview = 2130968607;
        public static final int prettyfish_logitem = 2130968608;
        public static final int prettyfish_loglist = 2130968609;
        public static final int prettyfish_logsearch = 2130968610;
        public static final int prettyfish_net = 2130968611;
        public static final int prettyfish_netitem0 = 2130968612;
        public static final int prettyfish_netitem1 = 2130968613;
        public static final int prettyfish_netitem2 = 2130968614;
        public static final int prettyfish_preffilelist = 2130968615;
        public static final int prettyfish_recordview = 2130968616;
        public static final int prettyfish_syndata = 2130968617;
        public static final int prettyfish_syndata_container = 2130968618;
        public static final int prettyfish_syntheticview = 2130968619;
        public static final int prettyfish_table = 2130968620;
        public static final int prettyfish_tabledetalitem = 2130968621;
        public static final int prettyfish_tableitem = 2130968622;
        public static final int prettyfish_titleview = 2130968623;
        public static final int prettyfish_titleview_memleak = 2130968624;
        public static final int prettyfish_ued_movepad = 2130968625;
        public static final int prettyfish_ued_movepad_coverview = 2130968626;
        public static final int prettyfish_ued_uedfont_coverview = 2130968627;
        public static final int prettyfish_uedfont = 2130968628;
        public static final int prettyfish_uedgird = 2130968629;
    }

    public static final class menu {
        public static final int prettyfish_logmenu = 2131492864;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131361792;
        public static final int bottom_title = 2131361793;
        public static final int bottom_txt = 2131361794;
        public static final int fpsinfo_txt = 2131361795;
        public static final int leak_canary_analysis_failed = 2131361796;
        public static final int leak_canary_analysis_success = 2131361797;
        public static final int leak_canary_class_has_leaked = 2131361798;
        public static final int leak_canary_could_not_save_text = 2131361799;
        public static final int leak_canary_could_not_save_title = 2131361800;
        public static final int leak_canary_delete = 2131361801;
        public static final int leak_canary_delete_all = 2131361802;
        public static final int leak_canary_display_activity_label = 2131361803;
        public static final int leak_canary_excluded_row = 2131361804;
        public static final int leak_canary_leak_excluded = 2131361805;
        public static final int leak_canary_leak_list_title = 2131361806;
        public static final int leak_canary_no_leak_text = 2131361807;
        public static final int leak_canary_no_leak_title = 2131361808;
        public static final int leak_canary_notification_message = 2131361809;
        public static final int leak_canary_permission_not_granted = 2131361810;
        public static final int leak_canary_permission_notification_text = 2131361811;
        public static final int leak_canary_permission_notification_title = 2131361812;
        public static final int leak_canary_share_heap_dump = 2131361813;
        public static final int leak_canary_share_leak = 2131361814;
        public static final int leak_canary_share_with = 2131361815;
        public static final int leak_canary_storage_permission_activity_label = 2131361816;
        public static final int leak_canary_toast_heap_dump = 2131361817;
        public static final int memleak_pageinfo_txt = 2131361818;
        public static final int memleakinfo_txt = 2131361819;
        public static final int pf_close = 2131361820;
        public static final int pf_csv_android_system_version = 2131361821;
        public static final int pf_csv_app_used_cpu_ratio = 2131361822;
        public static final int pf_csv_cpu_freq = 2131361823;
        public static final int pf_csv_cpu_num = 2131361824;
        public static final int pf_csv_cpu_type = 2131361825;
        public static final int pf_csv_fps = 2131361826;
        public static final int pf_csv_mem_size = 2131361827;
        public static final int pf_csv_mobile_free_mem = 2131361828;
        public static final int pf_csv_mobile_type = 2131361829;
        public static final int pf_csv_pagename = 2131361830;
        public static final int pf_csv_process_name = 2131361831;
        public static final int pf_csv_process_package = 2131361832;
        public static final int pf_csv_timestamp = 2131361833;
        public static final int pf_csv_total_used_cpu_ratio = 2131361834;
        public static final int pf_csv_traffic = 2131361835;
        public static final int pf_csv_trafficrx = 2131361836;
        public static final int pf_csv_traffictx = 2131361837;
        public static final int pf_csv_used_mem_Pss = 2131361838;
        public static final int pf_extend_crash = 2131361839;
        public static final int pf_extend_memleak = 2131361840;
        public static final int pf_extend_memleaking = 2131361841;
        public static final int pf_extend_net = 2131361842;
        public static final int pf_extend_neting = 2131361843;
        public static final int pf_extend_showmemleak = 2131361844;
        public static final int pf_extend_shownet = 2131361845;
        public static final int pf_title = 2131361846;
        public static final int pf_title_extend = 2131361847;
        public static final int pf_title_perf = 2131361848;
        public static final int pf_title_tools = 2131361849;
        public static final int pf_title_ued = 2131361850;
        public static final int pf_title_userdata = 2131361851;
        public static final int prettyfish_boundary_title = 2131361852;
        public static final int prettyfish_closefps = 2131361853;
        public static final int prettyfish_cookie_detail = 2131361854;
        public static final int prettyfish_cookie_title = 2131361855;
        public static final int prettyfish_cookietable_title = 2131361856;
        public static final int prettyfish_coord_title = 2131361857;
        public static final int prettyfish_coordh = 2131361858;
        public static final int prettyfish_coordw = 2131361859;
        public static final int prettyfish_coordx = 2131361860;
        public static final int prettyfish_coordy = 2131361861;
        public static final int prettyfish_cpu_actionbartitle = 2131361862;
        public static final int prettyfish_cpu_title = 2131361863;
        public static final int prettyfish_crashdata_title = 2131361864;
        public static final int prettyfish_dataavg = 2131361865;
        public static final int prettyfish_database_title = 2131361866;
        public static final int prettyfish_datachart_title = 2131361867;
        public static final int prettyfish_datadetail = 2131361868;
        public static final int prettyfish_dataendtime = 2131361869;
        public static final int prettyfish_datalist_title = 2131361870;
        public static final int prettyfish_datamax = 2131361871;
        public static final int prettyfish_datamin = 2131361872;
        public static final int prettyfish_datanum = 2131361873;
        public static final int prettyfish_datastarttime = 2131361874;
        public static final int prettyfish_datatype = 2131361875;
        public static final int prettyfish_feedback = 2131361876;
        public static final int prettyfish_file_detail = 2131361877;
        public static final int prettyfish_filelist_title = 2131361878;
        public static final int prettyfish_fps_actionbartitle = 2131361879;
        public static final int prettyfish_fps_title = 2131361880;
        public static final int prettyfish_grid_title = 2131361881;
        public static final int prettyfish_logcat = 2131361882;
        public static final int prettyfish_logcat_filters = 2131361883;
        public static final int prettyfish_logcat_logfilter = 2131361884;
        public static final int prettyfish_logcat_loglevel = 2131361885;
        public static final int prettyfish_logcat_logtag = 2131361886;
        public static final int prettyfish_logcat_reset = 2131361887;
        public static final int prettyfish_logcat_save = 2131361888;
        public static final int prettyfish_logcat_search = 2131361889;
        public static final int prettyfish_logcat_title = 2131361890;
        public static final int prettyfish_logdata_title = 2131361891;
        public static final int prettyfish_mem_actionbartitle = 2131361892;
        public static final int prettyfish_mem_title = 2131361893;
        public static final int prettyfish_memleakdata_title = 2131361894;
        public static final int prettyfish_netdata_title = 2131361895;
        public static final int prettyfish_openfps = 2131361896;
        public static final int prettyfish_prefdata_title = 2131361897;
        public static final int prettyfish_sp_detail = 2131361898;
        public static final int prettyfish_sp_title = 2131361899;
        public static final int prettyfish_startrecord = 2131361900;
        public static final int prettyfish_statement = 2131361901;
        public static final int prettyfish_stoprecord = 2131361902;
        public static final int prettyfish_synthetic_actionbartitle = 2131361903;
        public static final int prettyfish_synthetic_cpu = 2131361904;
        public static final int prettyfish_synthetic_fps = 2131361905;
        public static final int prettyfish_synthetic_mem = 2131361906;
        public static final int prettyfish_synthetic_title = 2131361907;
        public static final int prettyfish_synthetic_tra = 2131361908;
        public static final int prettyfish_table_detail = 2131361909;
        public static final int prettyfish_table_title = 2131361910;
        public static final int prettyfish_traffic_actionbartitle = 2131361911;
        public static final int prettyfish_traffic_title = 2131361912;
    }

    public static final class style {
        public static final int AbLogAnimTools = 2131427328;
        public static final int leak_canary_LeakCanary_Base = 2131427329;
        public static final int leak_canary_Theme_Transparent = 2131427330;
    }

    public static final class styleable {
        public static final int[] AbRulerView = new int[]{R.attr.abRulerColor, R.attr.abRulerOrientation};
        public static final int AbRulerView_abRulerColor = 0;
        public static final int AbRulerView_abRulerOrientation = 1;
    }
}
