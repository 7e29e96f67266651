/*
 * Maps resource names to String constants, grouped by resource type in nested classes for layouts,
 * view ids, styles, drawables and colors. The values are plain strings rather than generated int
 * ids, so nothing at compile time checks that a matching resource exists. Renaming a resource
 * means editing its string here too, and a mistyped value still compiles. In every group except
 * drawable, each value equals its field name.
 */
package com.xz.gamesdk.config;

public class KR {


    /**
     * Layout names, each carrying a dialog_sq_, popup_sq_, activity_sq_ or item_sq_ prefix that is
     * part of the name itself, so the field and its value stay identical.
     */
    public static final class layout {
        public static final String dialog_sq_privacy_again = "dialog_sq_privacy_again";
        public static final String dialog_sq_account_register = "dialog_sq_account_register";
        public static final String dialog_sq_login = "dialog_sq_login";
        public static final String dialog_sq_announcement = "dialog_sq_announcement";
        public static final String dialog_sq_bind_alipay = "dialog_sq_bind_alipay";
        public static final String dialog_sq_bind_id_info = "dialog_sq_bind_id_info";
        public static final String dialog_sq_bind_id = "dialog_sq_bind_id";
        public static final String dialog_sq_bind_phone_info = "dialog_sq_bind_phone_info";
        public static final String dialog_sq_bind_phone = "dialog_sq_bind_phone";
        public static final String dialog_sq_change_password = "dialog_sq_change_password";
        public static final String dialog_sq_choose_money = "dialog_sq_choose_money";
        public static final String dialog_sq_confirm = "dialog_sq_confirm";
        public static final String dialog_sq_contact_us = "dialog_sq_contact_us";
        public static final String dialog_sq_down_apk = "dialog_sq_down_apk";
        public static final String dialog_sq_exit = "dialog_sq_exit";
        public static final String dialog_sq_forget_password = "dialog_sq_forget_password";
        public static final String dialog_sq_notify = "dialog_sq_notify";
        public static final String dialog_sq_phone_login = "dialog_sq_phone_login";
        public static final String dialog_sq_phone_register = "dialog_sq_phone_register";
        public static final String dialog_sq_privacy = "dialog_sq_privacy";
        public static final String dialog_sq_progress = "dialog_sq_progress";
        public static final String dialog_sq_register = "dialog_sq_register";
        public static final String dialog_sq_switch_account = "dialog_sq_switch_account";
        /**
         * The float popup has separate left and right layouts, so a change meant for both sides
         * must be made in each.
         */
        public static final String popup_sq_float_left = "popup_sq_float_left";
        public static final String popup_sq_float_right = "popup_sq_float_right";
        public static final String activity_sq_ad_video = "activity_sq_ad_video";
        public static final String popup_sq_item_account_list = "popup_sq_item_account_list";
        public static final String activity_sq_pay = "activity_sq_pay";
        public static final String activity_sq_webview = "activity_sq_webview";
        /**
         * Shares its suffix with dialog_sq_min_game on the next line, but the two strings name
         * different layouts.
         */
        public static final String activity_sq_min_game = "activity_sq_min_game";
        public static final String dialog_sq_min_game = "dialog_sq_min_game";
        /**
         * The red packet entries are three distinct layout names with dialog, item and activity
         * prefixes.
         */
        public static final String dialog_sq_red_packet = "dialog_sq_red_packet";
        public static final String item_sq_red_packet = "item_sq_red_packet";
        public static final String activity_sq_red_packet = "activity_sq_red_packet";
    }

    /**
     * View id names built from a leading part such as et_, tv_, iv_, btn_ or cb_ and often a short
     * group tag such as nar, pr or fp. Ids that share a tag sit together in runs, so a new id is
     * easiest to find when added beside its group.
     */
    public static final class id {
        /**
         * The login ids use the plain word login instead of a short tag, and a few login screen
         * names, such as tv_register, have neither.
         */
        public static final String et_login_username = "et_login_username";
        public static final String et_login_password = "et_login_password";
        public static final String tv_register = "tv_register";
        public static final String tv_forget_password = "tv_forget_password";
        public static final String btn_login_login = "btn_login_login";
        public static final String btn_register_register = "btn_register_register";
        public static final String et_register_username = "et_register_username";
        public static final String et_register_password = "et_register_password";
        public static final String tv_login = "tv_login";
        public static final String iv_login_show_psw = "iv_login_show_psw";
        public static final String iv_login_more = "iv_login_more";
        /**
         * Near-identical names such as tv_login_register and tv_login_account_register are
         * separate ids, and because the values are unchecked strings, swapping them still
         * compiles.
         */
        public static final String tv_login_phone = "tv_login_phone";
        public static final String tv_login_account_register = "tv_login_account_register";
        public static final String tv_login_register = "tv_login_register";
        public static final String tv_login_forget_password = "tv_login_forget_password";
        public static final String tv_change_password = "tv_change_password";
        public static final String tv_bind_phone = "tv_bind_phone";
        public static final String img_sa_close = "img_sa_close";
        public static final String tv_sa_msg = "tv_sa_msg";
        public static final String tv_sda_title = "tv_sda_title";
        public static final String pb_sda_progress = "pb_sda_progress";
        public static final String tv_sda_update = "tv_sda_update";
        public static final String tv_sda_exit = "tv_sda_exit";
        public static final String tv_sf_real_name = "tv_sf_real_name";
        public static final String tv_sf_bind_phone = "tv_sf_bind_phone";
        public static final String tv_sf_change = "tv_sf_change";
        public static final String tv_sf_edit_psw = "tv_sf_edit_psw";
        /**
         * v_line2 is the only entry here whose leading part is a bare v_.
         */
        public static final String v_line2 = "v_line2";
        public static final String tv_sf_service = "tv_sf_service";
        public static final String tv_sf_redpacket = "tv_sf_redpacket";
        public static final String iv_sf_close = "iv_sf_close";
        public static final String tv_agreement = "tv_agreement";
        public static final String cb_check = "cb_check";
        public static final String tv_phone_register = "tv_phone_register";
        public static final String tv_account_register = "tv_account_register";
        public static final String et_nar_account = "et_nar_account";
        public static final String et_nar_psw = "et_nar_psw";
        public static final String iv_nar_show_psw = "iv_nar_show_psw";
        public static final String et_nar_psw_again = "et_nar_psw_again";
        public static final String iv_nar_show_psw_again = "iv_nar_show_psw_again";
        public static final String cb_nar_check = "cb_nar_check";
        public static final String btn_nar_register = "btn_nar_register";
        public static final String tv_nar_agreement = "tv_nar_agreement";
        public static final String et_pr_phone = "et_pr_phone";
        public static final String tv_pr_send_code = "tv_pr_send_code";
        public static final String et_pr_code = "et_pr_code";
        public static final String et_pr_password = "et_pr_password";
        public static final String iv_pr_show_psw = "iv_pr_show_psw";
        public static final String cb_pr_check = "cb_pr_check";
        public static final String btn_pr_register = "btn_pr_register";
        public static final String tv_pr_agreement = "tv_pr_agreement";
        public static final String et_fp_phone = "et_fp_phone";
        public static final String tv_fp_send_code = "tv_fp_send_code";
        public static final String et_fp_code = "et_fp_code";
        public static final String et_fp_password = "et_fp_password";
        public static final String iv_fp_show_psw = "iv_fp_show_psw";
        public static final String btn_fp_submit = "btn_fp_submit";
        public static final String tv_fp_contact_us = "tv_fp_contact_us";
        /**
         * The min and max entries form two matching sets of iv_, rl_ and tv_ names.
         */
        public static final String iv_scm_min = "iv_scm_min";
        public static final String rl_scm_min = "rl_scm_min";
        public static final String tv_scm_min = "tv_scm_min";
        public static final String iv_scm_max = "iv_scm_max";
        public static final String rl_scm_max = "rl_scm_max";
        public static final String tv_scm_max = "tv_scm_max";
        public static final String btn_sn_sure = "btn_sn_sure";
        public static final String tv_sn_msg = "tv_sn_msg";
        /**
         * There are two image-code pairs, one tagged fp and one with no tag; they are separate
         * ids.
         */
        public static final String et_fp_image_code = "et_fp_image_code";
        public static final String iv_fp_image_code = "iv_fp_image_code";
        public static final String iv_image_code = "iv_image_code";
        public static final String et_image_code = "et_image_code";
        public static final String btn_spl_login = "btn_spl_login";
        public static final String et_spl_phone = "et_spl_phone";
        public static final String tv_spl_send_code = "tv_spl_send_code";
        public static final String et_spl_code = "et_spl_code";
        public static final String cb_spl_check = "cb_spl_check";
        public static final String tv_spl_agreement = "tv_spl_agreement";
        public static final String tv_spl_login = "tv_spl_login";
        public static final String iv_sbi_close = "iv_sbi_close";
        public static final String tv_sbi_idtest = "tv_sbi_idtest";
        public static final String iv_sbi_show_psw = "iv_sbi_show_psw";
        public static final String tv_sbi_fcm = "tv_sbi_fcm";
        public static final String et_sbi_id = "et_sbi_id";
        public static final String et_sbi_name = "et_sbi_name";
        public static final String btn_sbi_commit = "btn_sbi_commit";
        public static final String btn_sbi_play = "btn_sbi_play";
        public static final String tv_sbii_name = "tv_sbii_name";
        public static final String tv_sbii_id = "tv_sbii_id";
        public static final String tv_sbii_close = "tv_sbii_close";
        public static final String tv_sbp_username = "tv_sbp_username";
        public static final String tv_sbp_send_code = "tv_sbp_send_code";
        public static final String et_sbp_phone = "et_sbp_phone";
        public static final String et_sbp_code = "et_sbp_code";
        public static final String btn_sbp_bind = "btn_sbp_bind";
        public static final String tv_sbpi_close = "tv_sbpi_close";
        public static final String tv_sbpi_phone = "tv_sbpi_phone";
        public static final String iv_smg_close = "iv_smg_close";
        public static final String tv_smg_time = "tv_smg_time";
        public static final String tv_smg_kf = "tv_smg_kf";
        /**
         * iv_smg_confirm and iv_smg_confirm_newtype further down are two distinct ids.
         */
        public static final String iv_smg_confirm = "iv_smg_confirm";
        public static final String rl_smg_time_layout = "rl_smg_time_layout";
        public static final String rl_smg_bg_layout = "rl_smg_bg_layout";
        /**
         * tv_sp_content here and tv_spa_content below differ by one letter, as do their cancel and
         * confirm neighbours, so they are easy to confuse.
         */
        public static final String tv_sp_content = "tv_sp_content";
        public static final String tv_sp_cancel = "tv_sp_cancel";
        public static final String tv_sp_confirm = "tv_sp_confirm";
        /**
         * wv_sp_webview and wv_sw_webview differ only in the tag's second letter.
         */
        public static final String wv_sp_webview = "wv_sp_webview";
        public static final String iv_sp_back = "iv_sp_back";
        public static final String wv_sw_webview = "wv_sw_webview";
        public static final String iv_sw_back = "iv_sw_back";
        public static final String iv_sav_close = "iv_sav_close";
        public static final String tv_sav_time = "tv_sav_time";
        public static final String iv_sav_time_bg = "iv_sav_time_bg";
        public static final String vd_sav_view = "vd_sav_view";
        public static final String iv_smg_confirm_newtype = "iv_smg_confirm_newtype";
        public static final String tv_scu_qq = "tv_scu_qq";
        public static final String btn_scu_contact = "btn_scu_contact";
        public static final String tv_scu_close = "tv_scu_close";
        public static final String tv_se_true = "tv_se_true";
        public static final String tv_se_cancel = "tv_se_cancel";
        public static final String tv_sc_title = "tv_sc_title";
        public static final String tv_sc_cancel = "tv_sc_cancel";
        public static final String tv_sc_true = "tv_sc_true";
        public static final String iv_sial_close = "iv_sial_close";
        public static final String tv_sial_username = "tv_sial_username";
        public static final String et_scp_old_psw = "et_scp_old_psw";
        public static final String iv_scp_show_psw = "iv_scp_show_psw";
        public static final String et_scp_psw = "et_scp_psw";
        public static final String iv_scp_show_psw_again = "iv_scp_show_psw_again";
        public static final String et_scp_psw_again = "et_scp_psw_again";
        public static final String btn_scp_commit = "btn_scp_commit";
        public static final String tv_ssa_true = "tv_ssa_true";
        public static final String tv_ssa_cancel = "tv_ssa_cancel";
        /**
         * Uses web_ as its leading part, unlike the wv_ webview ids above.
         */
        public static final String web_smg_view = "web_smg_view";
        public static final String et_sba_name = "et_sba_name";
        public static final String et_sba_account = "et_sba_account";
        public static final String btn_sba_commit = "btn_sba_commit";
        public static final String ll_login = "ll_login";
        public static final String tv_spa_content = "tv_spa_content";
        public static final String tv_spa_cancel = "tv_spa_cancel";
        public static final String tv_spa_confirm = "tv_spa_confirm";
        public static final String btn_scm_commit = "btn_scm_commit";
        /**
         * The srp entries share one flat namespace with every id above, so item-level names like
         * tv_srp_item_money differ from screen-level tv_srp_money only by the item_ part.
         */
        public static final String fl_srp_web_layout = "fl_srp_web_layout";
        public static final String iv_srp_back = "iv_srp_back";
        public static final String iv_srp_close = "iv_srp_close";
        public static final String iv_srp_rule = "iv_srp_rule";
        public static final String tv_srp_item_click = "tv_srp_item_click";
        public static final String tv_srp_item_money = "tv_srp_item_money";
        public static final String tv_srp_item_name = "tv_srp_item_name";
        public static final String lv_srp_list = "lv_srp_list";
        public static final String tv_srp_name = "tv_srp_name";
        public static final String tv_srp_content = "tv_srp_content";
        public static final String tv_srp_money = "tv_srp_money";
        public static final String tv_srp_had_cash = "tv_srp_had_cash";
        public static final String tv_srp_alipay_info = "tv_srp_alipay_info";
        public static final String tv_srp_withdraw = "tv_srp_withdraw";
    }

    /**
     * Holds the single style name; its value repeats the field name in the same mixed case.
     */
    public static final class style {
        public static final String DialogStyle = "DialogStyle";
    }

    /**
     * Here the value is not always the field name. Fields starting with ic_ map to names with an
     * extra sq_ prefix, so ic_down gives sq_ic_down. Fields that already start with sq_ keep the
     * same text.
     */
    public static final class drawable {
        public static final String ic_suspend = "sq_ic_suspend";
        /**
         * The cansee and nosee images are separate entries, as are click and noclick below, so
         * each state needs its own resource.
         */
        public static final String ic_login_cansee = "sq_ic_login_cansee";
        public static final String ic_login_nosee = "sq_ic_login_nosee";
        public static final String sq_ic_login_btn = "sq_ic_login_btn";
        public static final String sq_ic_mg_logo = "sq_ic_mg_logo";
        public static final String sq_ic_item_click = "sq_ic_item_click";
        public static final String sq_ic_item_noclick = "sq_ic_item_noclick";
        public static final String sq_ic_suspend_rp = "sq_ic_suspend_rp";

        /**
         * Also ic_ fields, so both gain the sq_ prefix, giving sq_ic_down and sq_ic_up.
         */
        public static final String ic_down = "sq_ic_down";
        public static final String ic_up = "sq_ic_up";
    }

    /**
     * The single color entry's value repeats its field name.
     */
    public static final class color {
        public static final String FF8E8E93 = "FF8E8E93";
    }


}
