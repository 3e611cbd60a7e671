package com.cylevan.splitter;

public final class R {
    private R() {}

    /**
     * Convenience class that offers constants for referring to a resource
     * file in the <var>res/raw</var> directory.
     */
    public static final class raw {
        public static final int music_man = 2131755009;
        public static final int star_rating_v2 = 2131755010;

        private raw() {}
    }

    public static final class id {
        public static final int ad_app_icon = 2131361863;
        public static final int ad_body = 2131361864;
        public static final int ad_call_to_action = 2131361865;
        public static final int ad_headline = 2131361866;
        public static final int ad_media = 2131361867;

        private id() {}

    }

    /**
     * Convenience class that offers constants for referring to a resource
     * file in the <var>res/drawable</var> directory.
     */
    public static final class drawable {
        public static final int cover_placeholder = 2131230837;
        public static final int demo = 2131230838;
        public static final int file = 2131230923;
        public static final int guide_1 = 2131230926;
        public static final int guide_2 = 2131230927;
        public static final int guide_3 = 2131230928;
        public static final int guide_background_1 = 2131230929;
        public static final int guide_background_2 = 2131230930;
        public static final int guide_background_3 = 2131230931;
        public static final int guide_background_4 = 2131230932;
        public static final int home_placeholder = 2131230933;
        public static final int ic_launcher_background = 2131230937;
        public static final int ic_launcher_foreground = 2131230938;
        public static final int link = 2131230943;
        public static final int logo = 2131230944;
        public static final int native_ad_ad_background = 2131230965;
        public static final int photo = 2131230979;
        public static final int purchase_background = 2131230980;
        public static final int purchase_icon = 2131230981;
        public static final int splash = 2131230982;

        private drawable() {}
    }

    /**
     * Convenience class that offers constants for referring to a resource
     * file in the <var>res/font</var> directory.
     */
    public static final class font {
        public static final int fa_brands = 2131296256;
        public static final int fa_regular = 2131296257;
        public static final int fa_solid = 2131296258;
        public static final int pro = 2131296259;

        private font() {}
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int btn_bg = 2131099692;
        public static final int ic_launcher_background = 2131099767;
        public static final int purple_200 = 2131099864;
        public static final int purple_500 = 2131099865;
        public static final int purple_700 = 2131099866;
        public static final int teal_200 = 2131099880;
        public static final int teal_700 = 2131099881;
        public static final int transparent = 2131099886;
        public static final int white = 2131099889;

        private color() {}
    }

    public static final class layout {
        public static final int ad_unified = 2131558428;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;
        public static final int splash_icon = 2131623939;

        private mipmap() {}
    }

    public static final class string {
        public static final int ad_attribution = 2131820571;
        public static final int ads = 2131820572;
        public static final int ai_progress_desc_1 = 2131820573;
        public static final int ai_progress_desc_2 = 2131820574;
        public static final int ai_progress_desc_3 = 2131820575;
        public static final int ai_progress_desc_4 = 2131820576;
        public static final int ai_progress_desc_5 = 2131820577;
        public static final int ai_progress_desc_6 = 2131820578;
        public static final int all_pro_features = 2131820579;
        public static final int analysis_failed_please_reimport = 2131820580;
        public static final int analysis_is_in_progress = 2131820581;
        public static final int app_name = 2131820583;
        public static final int bass = 2131820585;
        public static final int bass_2 = 2131820586;
        public static final int bassist = 2131820587;
        public static final int beat_info = 2131820588;
        public static final int break_limit = 2131820591;
        public static final int cancel = 2131820592;
        public static final int cancel_anytime = 2131820593;
        public static final int check_all_pro_features = 2131820597;
        public static final int chords = 2131820599;
        public static final int click_ads_unlock = 2131820601;
        public static final int continue_1 = 2131820622;
        public static final int count_in = 2131820624;
        public static final int create = 2131820625;
        public static final int create_project = 2131820626;
        public static final int default_web_client_id = 2131820629;
        public static final int delete = 2131820630;
        public static final int demo_project = 2131820631;
        public static final int downloading = 2131820632;
        public static final int drummer = 2131820634;
        public static final int drummer_2 = 2131820635;
        public static final int drums = 2131820636;
        public static final int export = 2131820691;
        public static final int fair_use_rules_apply_as_per_our_terms_conditions = 2131820695;
        public static final int feedback = 2131820699;
        public static final int files_app = 2131820700;
        public static final int files_app_desc = 2131820701;
        public static final int folder = 2131820702;
        public static final int free = 2131820703;
        public static final int from_demo = 2131820704;
        public static final int from_demo_desc = 2131820705;
        public static final int from_gallery = 2131820706;
        public static final int from_gallery_desc = 2131820707;
        public static final int from_url = 2131820708;
        public static final int from_url_desc = 2131820709;
        public static final int gcm_defaultSenderId = 2131820710;
        public static final int google_api_key = 2131820711;
        public static final int google_app_id = 2131820712;
        public static final int google_crash_reporting_api_key = 2131820713;
        public static final int google_storage_bucket = 2131820714;
        public static final int guide_message_1_1 = 2131820715;
        public static final int guide_message_1_2 = 2131820716;
        public static final int guide_message_2_1 = 2131820717;
        public static final int guide_message_2_2 = 2131820718;
        public static final int guide_message_3_1 = 2131820719;
        public static final int guide_message_3_2 = 2131820720;
        public static final int guide_message_4_1 = 2131820721;
        public static final int guide_title_1 = 2131820722;
        public static final int guide_title_2 = 2131820723;
        public static final int guide_title_3 = 2131820724;
        public static final int guide_title_4 = 2131820725;
        public static final int guitarist = 2131820726;
        public static final int have_been_exported_to = 2131820727;
        public static final int im_a = 2131820730;
        public static final int import_failure = 2131820731;
        public static final int import_music_form_url = 2131820732;
        public static final int incomplete_audio_track = 2131820734;
        public static final int keyboard_2 = 2131820737;
        public static final int loading = 2131820738;
        public static final int loading_songs = 2131820739;
        public static final int merging_tracks = 2131820760;
        public static final int metronome = 2131820761;
        public static final int metronome_vol = 2131820762;
        public static final int min = 2131820763;
        public static final int mode = 2131820764;
        public static final int music_pitch = 2131820800;
        public static final int music_speed = 2131820801;
        public static final int no_ads = 2131820806;
        public static final int no_project_here = 2131820807;
        public static final int ok = 2131820817;
        public static final int origin = 2131820819;
        public static final int original_key = 2131820820;
        public static final int other = 2131820821;
        public static final int others_2 = 2131820822;
        public static final int pianist = 2131820828;
        public static final int piano = 2131820829;
        public static final int preview = 2131820830;
        public static final int privacy = 2131820831;
        public static final int private_policy = 2131820832;
        public static final int pro = 2131820833;
        public static final int pro_feature_1 = 2131820834;
        public static final int pro_feature_2 = 2131820835;
        public static final int pro_feature_3 = 2131820836;
        public static final int pro_feature_4 = 2131820837;
        public static final int project_id = 2131820838;
        public static final int purchase_message_2 = 2131820839;
        public static final int rate_us = 2131820842;
        public static final int rate_us_message1 = 2131820843;
        public static final int rate_us_message2 = 2131820844;
        public static final int remaining_file_space = 2131820845;
        public static final int remove_all_ads = 2131820846;
        public static final int rename = 2131820847;
        public static final int restore = 2131820848;
        public static final int restore_purchase = 2131820849;
        public static final int resume_purchase_failed = 2131820850;
        public static final int resume_purchase_success = 2131820851;
        public static final int save = 2131820859;
        public static final int save_to_device = 2131820860;
        public static final int separate = 2131820863;
        public static final int separate_into_5_tracks = 2131820864;
        public static final int setting = 2131820865;
        public static final int share = 2131820866;
        public static final int share_to_others = 2131820867;
        public static final int singer = 2131820868;
        public static final int speed = 2131820869;
        public static final int split_in_background = 2131820870;
        public static final int splitter = 2131820871;
        public static final int splitting_message_1 = 2131820872;
        public static final int splitting_message_2 = 2131820873;
        public static final int stem_num_2 = 2131820875;
        public static final int stem_num_5 = 2131820876;
        public static final int submit = 2131820877;
        public static final int success = 2131820878;
        public static final int terms = 2131820881;
        public static final int terms_conditions = 2131820882;
        public static final int terms_of_use = 2131820883;
        public static final int the_download_is_in_progress_please_wait = 2131820884;
        public static final int track = 2131820885;
        public static final int unknown_artist = 2131820886;
        public static final int upgrade_to_pro = 2131820887;
        public static final int vocal = 2131820888;
        public static final int vocal_2 = 2131820889;
        public static final int watch_video_ads_to = 2131820890;
        public static final int would_you_like_to_remove_all_ads = 2131820891;
        public static final int your_file_is_uploading = 2131820892;

        private string() {}
    }

    public static final class style {
        public static final int SplashTheme = 2131886409;
        public static final int Theme_Splitter = 2131886589;
        public static final int Theme_Splitter_AdAttribution = 2131886590;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int network_security_config = 2132017155;

        private xml() {}
    }
}
