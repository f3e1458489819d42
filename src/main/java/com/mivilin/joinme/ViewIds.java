/*
 * Holds integer view ids as static final int fields of ViewIds, plus two nested classes that
 * republish some of them under other names. Most fields get their value in the declaration and are
 * compile-time constants, so code that reads them has the number copied in when it is compiled and
 * never touches this class at run time. The rest are blank finals that the static block sets.
 * Reading any of those, directly or through Ids or id, initializes ViewIds first, so the nested
 * copies get the assigned numbers and not the int default of 0. Read in declaration order, the
 * values rise by one from field to field, whether a value sits in the declaration or in the static
 * block. They run from 2131230720 for ADD to 2131231428 for wrap_reverse.
 */
package com.mivilin.joinme;

/**
 * Resource ids of the app's views.
 */
public final class ViewIds {
    /**
     * Start of the run at 2131230720. A field's place among the declarations gives its value,
     * counting blank finals where they are declared: TOP_START is the sixteenth field, so it is
     * 2131230720 + 15 = 2131230735. A new field inserted in the middle would break this unless
     * every later value moved up with it.
     */
    public static final int ADD = 2131230720;

    /**
     * Because this initializer is a constant expression, a class that reads ALT has 2131230721
     * written into it when compiled. Editing the number here does not reach that class until it is
     * recompiled too. Reading a constant field like this one does not initialize ViewIds, so the
     * static block does not run.
     */
    public static final int ALT = 2131230721;

    /**
     * The uppercase names from ADD to TOP_START come ahead of every lowercase name, in
     * character-code order. Java names are case-sensitive, so each of them is a separate field
     * from any lowercase name spelled the same way, and it holds a different number.
     */
    public static final int BOTTOM_END = 2131230722;

    public static final int BOTTOM_START = 2131230723;

    public static final int CTRL = 2131230724;

    public static final int FUNCTION = 2131230725;

    public static final int META = 2131230726;

    /**
     * MULTIPLY is 2131230727 and the lowercase multiply further down is 2131231122. Both are plain
     * int, so using one where the other is meant still compiles, but it gives an id that is 395
     * apart.
     */
    public static final int MULTIPLY = 2131230727;

    /**
     * SCREEN is 2131230728, while the lowercase screen is 2131231267. Nothing in the type system
     * tells the two apart.
     */
    public static final int SCREEN = 2131230728;

    public static final int SHIFT = 2131230729;

    /**
     * SRC_ATOP, SRC_IN and SRC_OVER are 2131230730, 2131230731 and 2131230732. The lowercase
     * src_atop, src_in and src_over hold 2131231324 to 2131231326. The two triples never overlap,
     * so a caller comparing against one set never matches the other.
     */
    public static final int SRC_ATOP = 2131230730;

    public static final int SRC_IN = 2131230731;

    public static final int SRC_OVER = 2131230732;

    public static final int SYM = 2131230733;

    public static final int TOP_END = 2131230734;

    public static final int TOP_START = 2131230735;

    /**
     * Blank final: it has no value here and gets 2131230736 in the static block. That fills the
     * slot between TOP_START (2131230735) and accessibility_action_clickable_span (2131230737). It
     * is not a constant variable, so a switch statement cannot use it as a case label, and code
     * that picks among ids including this one has to compare with if/else.
     */
    public static final int acceptBgFab;

    public static final int accessibility_action_clickable_span = 2131230737;

    /**
     * The custom action ids are declared in string order of their names, not numeric order. So _0
     * is 2131230738, _1 is 2131230739 and _10 is 2131230740, not _2. Computing the id for index n
     * as _0 + n gives the right field only for 0 and 1.
     */
    public static final int accessibility_custom_action_0 = 2131230738;

    public static final int accessibility_custom_action_1 = 2131230739;

    public static final int accessibility_custom_action_10 = 2131230740;

    public static final int accessibility_custom_action_11 = 2131230741;

    public static final int accessibility_custom_action_12 = 2131230742;

    public static final int accessibility_custom_action_13 = 2131230743;

    public static final int accessibility_custom_action_14 = 2131230744;

    public static final int accessibility_custom_action_15 = 2131230745;

    public static final int accessibility_custom_action_16 = 2131230746;

    public static final int accessibility_custom_action_17 = 2131230747;

    public static final int accessibility_custom_action_18 = 2131230748;

    public static final int accessibility_custom_action_19 = 2131230749;

    /**
     * _2 is 2131230750 rather than _1 + 1, because _10 through _19 sit between them and take
     * 2131230740 to 2131230749. For example, index 2 through the wrong formula would land on
     * 2131230740, which is _10.
     */
    public static final int accessibility_custom_action_2 = 2131230750;

    public static final int accessibility_custom_action_20 = 2131230751;

    public static final int accessibility_custom_action_21 = 2131230752;

    public static final int accessibility_custom_action_22 = 2131230753;

    public static final int accessibility_custom_action_23 = 2131230754;

    public static final int accessibility_custom_action_24 = 2131230755;

    public static final int accessibility_custom_action_25 = 2131230756;

    public static final int accessibility_custom_action_26 = 2131230757;

    public static final int accessibility_custom_action_27 = 2131230758;

    public static final int accessibility_custom_action_28 = 2131230759;

    public static final int accessibility_custom_action_29 = 2131230760;

    public static final int accessibility_custom_action_3 = 2131230761;

    public static final int accessibility_custom_action_30 = 2131230762;

    /**
     * _31 is 2131230763, yet it is not the highest of the group. String order puts _4 through _9
     * after it, at 2131230764 to 2131230769.
     */
    public static final int accessibility_custom_action_31 = 2131230763;

    public static final int accessibility_custom_action_4 = 2131230764;

    public static final int accessibility_custom_action_5 = 2131230765;

    public static final int accessibility_custom_action_6 = 2131230766;

    public static final int accessibility_custom_action_7 = 2131230767;

    public static final int accessibility_custom_action_8 = 2131230768;

    /**
     * Last of the thirty-two custom action ids, 0 through 31. Their values cover 2131230738 to
     * 2131230769 with no gaps, so a range check against these two ends tells whether an int is one
     * of them.
     */
    public static final int accessibility_custom_action_9 = 2131230769;

    public static final int action0 = 2131230770;

    public static final int action_audio = 2131230771;

    public static final int action_audio_non_default = 2131230772;

    public static final int action_bar = 2131230773;

    public static final int action_bar_activity_content = 2131230774;

    public static final int action_bar_container = 2131230775;

    public static final int action_bar_root = 2131230776;

    public static final int action_bar_spinner = 2131230777;

    public static final int action_bar_subtitle = 2131230778;

    public static final int action_bar_title = 2131230779;

    public static final int action_chat = 2131230780;

    public static final int action_container = 2131230781;

    public static final int action_context_bar = 2131230782;

    public static final int action_delete = 2131230783;

    public static final int action_divider = 2131230784;

    public static final int action_edit = 2131230785;

    public static final int action_getting_started = 2131230786;

    public static final int action_image = 2131230787;

    public static final int action_lock = 2131230788;

    public static final int action_logout = 2131230789;

    public static final int action_meeting_code = 2131230790;

    public static final int action_menu_divider = 2131230791;

    public static final int action_menu_presenter = 2131230792;

    public static final int action_mode_bar = 2131230793;

    public static final int action_mode_bar_stub = 2131230794;

    public static final int action_mode_close_button = 2131230795;

    public static final int action_mute = 2131230796;

    public static final int action_open_settings = 2131230797;

    public static final int action_pass_presenter_role = 2131230798;

    public static final int action_people = 2131230799;

    public static final int action_reclaim_presenter_role = 2131230800;

    public static final int action_save = 2131230801;

    public static final int action_send_invitation = 2131230802;

    public static final int action_start_recording = 2131230803;

    public static final int action_stop_recording = 2131230804;

    public static final int action_text = 2131230805;

    public static final int action_unlock = 2131230806;

    public static final int action_unmute = 2131230807;

    public static final int actions = 2131230808;

    public static final int activity_chooser_view_content = 2131230809;

    /**
     * Lowercase add is 2131230810, ninety above ADD at 2131230720. Only the case of the first
     * letters tells the two names apart.
     */
    public static final int add = 2131230810;

    public static final int addAvatar = 2131230811;

    /**
     * Blank final set to 2131230812 in the static block. It sits between the constants addAvatar
     * (2131230811) and add_button (2131230813).
     */
    public static final int addMeeting;

    public static final int add_button = 2131230813;

    public static final int add_edit = 2131230814;

    public static final int add_wrapper = 2131230815;

    public static final int adjust_height = 2131230816;

    public static final int adjust_width = 2131230817;

    public static final int alertTitle = 2131230818;

    public static final int all = 2131230819;

    public static final int always = 2131230820;

    public static final int appbar = 2131230821;

    public static final int async = 2131230822;

    /**
     * audioFab, audioOnlyButton and audioOnlyRadioButton are three blank finals in a row, set to
     * 2131230823, 2131230824 and 2131230825. The constant audio_layout picks up the run again at
     * 2131230826.
     */
    public static final int audioFab;

    /**
     * Also published as Ids.audioOnlyButton. That copy is taken from this field when Ids is
     * initialized, so both names carry 2131230824.
     */
    public static final int audioOnlyButton;

    public static final int audioOnlyRadioButton;

    public static final int audio_layout = 2131230826;

    public static final int auto = 2131230827;

    public static final int avatar = 2131230828;

    /**
     * Blank final given 2131230829, between avatar (2131230828) and barrier (2131230830). Because
     * it is read at run time, code that uses it initializes ViewIds on first access.
     */
    public static final int background;

    public static final int barrier = 2131230830;

    public static final int baseline = 2131230831;

    public static final int beAProTextView = 2131230832;

    public static final int beginning = 2131230833;

    public static final int blocking = 2131230834;

    public static final int bold = 2131230835;

    public static final int bottom = 2131230836;

    public static final int bottomBar = 2131230837;

    public static final int bottomOverlayHidingContainer;

    public static final int bottom_overlay_fragment_container = 2131230839;

    public static final int browser_actions_header_text = 2131230840;

    public static final int browser_actions_menu_item_icon = 2131230841;

    public static final int browser_actions_menu_item_text = 2131230842;

    public static final int browser_actions_menu_items = 2131230843;

    public static final int browser_actions_menu_view = 2131230844;

    public static final int bubble_view_tag = 2131230845;

    public static final int bubbles;

    public static final int buttonPanel = 2131230847;

    public static final int button_area = 2131230848;

    public static final int buttons = 2131230849;

    public static final int buyProButton;

    public static final int call = 2131230851;

    public static final int call_by_phone = 2131230852;

    public static final int call_by_phone_icon = 2131230853;

    public static final int call_via_voip = 2131230854;

    public static final int call_via_voip_icon = 2131230855;

    public static final int call_voip_hangup = 2131230856;

    public static final int call_voip_hangup_icon = 2131230857;

    public static final int camera_switch = 2131230858;

    public static final int cancel = 2131230859;

    public static final int cancel_action = 2131230860;

    public static final int cancel_button = 2131230861;

    public static final int center = 2131230862;

    public static final int center_content = 2131230863;

    public static final int center_horizontal = 2131230864;

    public static final int center_vertical = 2131230865;

    public static final int chains = 2131230866;

    public static final int chat = 2131230867;

    public static final int chatHistoryView;

    public static final int check = 2131230869;

    public static final int checkbox = 2131230870;

    public static final int checked = 2131230871;

    public static final int chip = 2131230872;

    public static final int chip_group = 2131230873;

    public static final int chooseFile;

    public static final int chronometer = 2131230875;

    public static final int circular = 2131230876;

    public static final int circular_bubble = 2131230877;

    public static final int city = 2131230878;

    public static final int clear_text = 2131230879;

    public static final int clip_horizontal = 2131230880;

    public static final int clip_vertical = 2131230881;

    public static final int closeCard;

    public static final int collapseActionView = 2131230883;

    public static final int color = 2131230884;

    public static final int column = 2131230885;

    public static final int column_reverse = 2131230886;

    public static final int conferenceid = 2131230887;

    public static final int conferenceid_layout = 2131230888;

    public static final int conferenceidtitle = 2131230889;

    public static final int confirm_button = 2131230890;

    public static final int connectButton;

    public static final int connectVideoSwitch;

    public static final int connectVoipSwitch;

    public static final int contact = 2131230894;

    public static final int contactAdminTextView;

    public static final int container = 2131230896;

    public static final int content = 2131230897;

    public static final int contentPanel = 2131230898;

    public static final int continueJoinMe;

    public static final int continueToFree;

    public static final int continuous = 2131230901;

    public static final int continuous_texts_ends = 2131230902;

    public static final int coordinator = 2131230903;

    public static final int copyLink;

    public static final int country = 2131230905;

    public static final int custom = 2131230906;

    public static final int customPanel = 2131230907;

    public static final int cut = 2131230908;

    public static final int dark = 2131230909;

    /**
     * date gets 2131230910 in the static block. date_picker_actions and date_time_icon, declared
     * right after it, are constants 2131230911 and 2131230912. Neighbouring fields can differ in
     * kind, so each name has to be checked before it goes into a case label.
     */
    public static final int date;

    public static final int date_picker_actions = 2131230911;

    public static final int date_time_icon = 2131230912;

    public static final int debugMessage;

    public static final int debug_text = 2131230914;

    public static final int decor_content_parent = 2131230915;

    public static final int default_activity_button = 2131230916;

    public static final int demote_common_words = 2131230917;

    public static final int demote_rfc822_hostnames = 2131230918;

    public static final int design_bottom_sheet = 2131230919;

    public static final int design_menu_item_action_area = 2131230920;

    public static final int design_menu_item_action_area_stub = 2131230921;

    public static final int design_menu_item_text = 2131230922;

    public static final int design_navigation_view = 2131230923;

    public static final int dialog_button = 2131230924;

    public static final int dimensions = 2131230925;

    public static final int direct = 2131230926;

    public static final int disableHome = 2131230927;

    public static final int discrete_ticks = 2131230928;

    public static final int discrete_ticks_texts = 2131230929;

    public static final int discrete_ticks_texts_ends = 2131230930;

    public static final int divider = 2131230931;

    public static final int dontAskAgain;

    public static final int dontshowagain_cb = 2131230933;

    public static final int drop = 2131230934;

    public static final int dropdown_indicator = 2131230935;

    public static final int dropdown_menu = 2131230936;

    public static final int dynamic = 2131230937;

    public static final int earth_icon = 2131230938;

    /**
     * eatFocus is a blank final set to 2131230939. eat_focus, two lines below, is the constant
     * 2131230940. They are separate ids one apart, and Ids.eatFocus copies the first.
     */
    public static final int eatFocus;

    public static final int eat_focus = 2131230940;

    public static final int edit_query = 2131230941;

    public static final int email = 2131230942;

    public static final int end = 2131230943;

    public static final int endDate;

    public static final int endTime;

    public static final int end_padder = 2131230946;

    public static final int enterAlways = 2131230947;

    public static final int enterAlwaysCollapsed = 2131230948;

    public static final int errorText = 2131230949;

    public static final int exitUntilCollapsed = 2131230950;

    public static final int exitingProgress;

    public static final int expand_activities_button = 2131230952;

    public static final int expanded_menu = 2131230953;

    public static final int explanation;

    public static final int fade = 2131230955;

    public static final int faqdialingin = 2131230956;

    public static final int fill = 2131230957;

    public static final int fill_horizontal = 2131230958;

    public static final int fill_vertical = 2131230959;

    public static final int filled = 2131230960;

    public static final int filter_chip = 2131230961;

    public static final int firstNameEdit;

    public static final int first_name_wrapper = 2131230963;

    public static final int fitToContents = 2131230964;

    public static final int fixed = 2131230965;

    public static final int flex_end = 2131230966;

    public static final int flex_start = 2131230967;

    public static final int forever = 2131230968;

    public static final int fragmentContainer = 2131230969;

    public static final int ghost_view = 2131230970;

    public static final int ghost_view_holder = 2131230971;

    public static final int glide_custom_view_target_tag = 2131230972;

    public static final int gone = 2131230973;

    public static final int gotIt;

    public static final int group_divider = 2131230975;

    public static final int groups = 2131230976;

    public static final int hideable = 2131230977;

    public static final int home = 2131230978;

    public static final int home2Container = 2131230979;

    public static final int homeAsUp = 2131230980;

    public static final int horizontal = 2131230981;

    public static final int hostMeetings = 2131230982;

    public static final int html = 2131230983;

    public static final int hw_acc_debug_message = 2131230984;

    public static final int icon = 2131230985;

    public static final int icon_frame = 2131230986;

    public static final int icon_group = 2131230987;

    public static final int icon_only = 2131230988;

    public static final int icon_uri = 2131230989;

    public static final int ifRoom = 2131230990;

    public static final int illustration = 2131230991;

    public static final int image = 2131230992;

    public static final int imageView = 2131230993;

    public static final int index_entity_types = 2131230994;

    public static final int indicator_arrow = 2131230995;

    public static final int indicator_container = 2131230996;

    public static final int info = 2131230997;

    public static final int input_area = 2131230998;

    public static final int instant_message = 2131230999;

    public static final int intent_action = 2131231000;

    public static final int intent_activity = 2131231001;

    public static final int intent_data = 2131231002;

    public static final int intent_data_id = 2131231003;

    public static final int intent_extra_data = 2131231004;

    public static final int invisible = 2131231005;

    public static final int invisible_fab = 2131231006;

    public static final int inviteAoButton;

    public static final int invite_otc_button = 2131231008;

    public static final int invite_purl_button = 2131231009;

    public static final int invite_title = 2131231010;

    public static final int isb_progress = 2131231011;

    public static final int italic = 2131231012;

    public static final int item_touch_helper_previous_elevation = 2131231013;

    public static final int joinButton;

    public static final int joinCodeWrapper;

    /**
     * joinMeLogo (2131231016) and joinmeLogo (2131231020) differ only in the case of one letter.
     * They are distinct fields four values apart.
     */
    public static final int joinMeLogo = 2131231016;

    public static final int joinMeetingCode;

    public static final int join_meeting_code_layout = 2131231018;

    public static final int join_title = 2131231019;

    public static final int joinmeLogo = 2131231020;

    public static final int keepFeaturesTextView = 2131231021;

    public static final int kill_app = 2131231022;

    public static final int labeled = 2131231023;

    public static final int largeLabel = 2131231024;

    public static final int large_icon_uri = 2131231025;

    public static final int lastNameEdit;

    public static final int last_name_wrapper = 2131231027;

    public static final int left = 2131231028;

    public static final int left_padding = 2131231029;

    public static final int light = 2131231030;

    public static final int line1 = 2131231031;

    public static final int line3 = 2131231032;

    public static final int linearLayout = 2131231033;

    public static final int list = 2131231034;

    public static final int listMode = 2131231035;

    public static final int list_item = 2131231036;

    public static final int lockMeetingSwitch;

    public static final int loggedInControls;

    public static final int loginButton;

    public static final int loginControls;

    public static final int mivilinLogo = 2131231041;

    /**
     * mahControlGroup is declared after mivilinLogo (2131231041), out of alphabetical order, and
     * still takes the next value, 2131231042. Values follow the position of the declaration, not
     * the spelling of the name. Ids.mahControlGroup copies this field.
     */
    public static final int mahControlGroup;

    public static final int main_content;

    public static final int masked = 2131231044;

    public static final int match_global_nicknames = 2131231045;

    public static final int material_target_prompt_view = 2131231046;

    public static final int maybeLaterButton;

    public static final int md_buttonDefaultNegative = 2131231048;

    public static final int md_buttonDefaultNeutral = 2131231049;

    public static final int md_buttonDefaultPositive = 2131231050;

    public static final int md_content = 2131231051;

    public static final int md_contentListViewFrame = 2131231052;

    public static final int md_contentRecyclerView = 2131231053;

    public static final int md_contentScrollView = 2131231054;

    public static final int md_control = 2131231055;

    public static final int md_customViewFrame = 2131231056;

    public static final int md_icon = 2131231057;

    public static final int md_label = 2131231058;

    public static final int md_minMax = 2131231059;

    public static final int md_promptCheckbox = 2131231060;

    public static final int md_root = 2131231061;

    public static final int md_title = 2131231062;

    public static final int md_titleFrame = 2131231063;

    public static final int media_actions = 2131231064;

    /**
     * meetingCode is a blank final set to 2131231065, while meeting_code is the constant
     * 2131231074. They are different ids, even though their names differ only in case and an
     * underscore.
     */
    public static final int meetingCode;

    public static final int meetingCodeCheckbox;

    public static final int meetingCodeOtc;

    public static final int meetingCodePurl;

    public static final int meetingList;

    public static final int meetingSettings = 2131231070;

    public static final int meetingSettingsExpander;

    public static final int meetingSettingsHeader;

    public static final int meetingTimeCard;

    public static final int meeting_code = 2131231074;

    public static final int meeting_code_icon = 2131231075;

    public static final int meeting_day = 2131231076;

    public static final int meeting_hour = 2131231077;

    public static final int meeting_is_full_update = 2131231078;

    public static final int meeting_name = 2131231079;

    public static final int meeting_time = 2131231080;

    public static final int meetingsButton;

    public static final int meetingsRefresh;

    public static final int menu_badge = 2131231083;

    public static final int menu_badge_icon = 2131231084;

    public static final int message = 2131231085;

    public static final int messageLayout = 2131231086;

    public static final int middle = 2131231087;

    public static final int mini = 2131231088;

    public static final int monospace = 2131231089;

    public static final int month_grid = 2131231090;

    public static final int month_navigation_bar = 2131231091;

    public static final int month_navigation_fragment_toggle = 2131231092;

    public static final int month_navigation_next = 2131231093;

    public static final int month_navigation_previous = 2131231094;

    public static final int month_title = 2131231095;

    public static final int more_dots = 2131231096;

    public static final int msg = 2131231097;

    public static final int msgEdit;

    public static final int msgEditWrapper;

    public static final int msgSendBtn;

    public static final int msg_time = 2131231101;

    public static final int mtrl_calendar_day_selector_frame = 2131231102;

    public static final int mtrl_calendar_days_of_week = 2131231103;

    public static final int mtrl_calendar_frame = 2131231104;

    public static final int mtrl_calendar_main_pane = 2131231105;

    public static final int mtrl_calendar_months = 2131231106;

    public static final int mtrl_calendar_selection_frame = 2131231107;

    public static final int mtrl_calendar_text_input_frame = 2131231108;

    public static final int mtrl_calendar_year_selector_frame = 2131231109;

    public static final int mtrl_card_checked_layer_id = 2131231110;

    public static final int mtrl_child_content_container = 2131231111;

    public static final int mtrl_internal_children_alpha_tag = 2131231112;

    public static final int mtrl_picker_fullscreen = 2131231113;

    public static final int mtrl_picker_header = 2131231114;

    public static final int mtrl_picker_header_selection_text = 2131231115;

    public static final int mtrl_picker_header_title_and_selection = 2131231116;

    public static final int mtrl_picker_header_toggle = 2131231117;

    public static final int mtrl_picker_text_input_date = 2131231118;

    public static final int mtrl_picker_text_input_range_end = 2131231119;

    public static final int mtrl_picker_text_input_range_start = 2131231120;

    public static final int mtrl_picker_title_text = 2131231121;

    public static final int multiply = 2131231122;

    public static final int mute_me = 2131231123;

    public static final int mute_speaker = 2131231124;

    public static final int mute_speaker_icon = 2131231125;

    public static final int muted_session = 2131231126;

    public static final int name = 2131231127;

    public static final int navigation_header_container = 2131231128;

    public static final int never = 2131231129;

    public static final int noCreditCardText;

    public static final int noMoreMeetings;

    public static final int noMoreMeetingsToday;

    public static final int noScroll = 2131231133;

    public static final int none = 2131231134;

    public static final int normal = 2131231135;

    public static final int not_supported_reason = 2131231136;

    public static final int not_supported_reason_details = 2131231137;

    public static final int notes;

    public static final int notes_icon = 2131231139;

    public static final int notification = 2131231140;

    public static final int notification_background = 2131231141;

    public static final int notification_main_column = 2131231142;

    public static final int notification_main_column_container = 2131231143;

    public static final int nowrap = 2131231144;

    public static final int npsEmail;

    public static final int npsExplanation;

    public static final int npsSeekbar;

    public static final int npsSubmit;

    public static final int nps_email_wrapper = 2131231149;

    public static final int off = 2131231150;

    public static final int okayButton;

    public static final int omnibox_title_section = 2131231152;

    public static final int omnibox_url_section = 2131231153;

    public static final int on = 2131231154;

    /**
     * The onboarding fields from here through onboardingSkip are blank finals set to 2131231155
     * through 2131231162. None of them can serve as a switch case label.
     */
    public static final int onboardingCamera;

    public static final int onboardingMicrophone;

    public static final int onboardingNext;

    public static final int onboardingProgressDots;

    public static final int onboardingPurlEdit;

    public static final int onboardingPurlEditWrapper;

    public static final int onboardingRootView;

    public static final int onboardingSkip;

    public static final int otcButton;

    public static final int otcRadioButton;

    public static final int outline = 2131231165;

    public static final int oval = 2131231166;

    public static final int overlay = 2131231167;

    public static final int ownLineCallInfo;

    public static final int ownconferenceline = 2131231169;

    public static final int ownconferenceline_layout = 2131231170;

    public static final int ownconferenceline_title = 2131231171;

    public static final int packed = 2131231172;

    public static final int parallax = 2131231173;

    public static final int parent = 2131231174;

    public static final int parentPanel = 2131231175;

    public static final int parent_matrix = 2131231176;

    public static final int participants;

    public static final int participants_icon = 2131231178;

    public static final int pass_presenter_role = 2131231179;

    public static final int password_toggle = 2131231180;

    public static final int peekHeight = 2131231181;

    public static final int peerNameEdit;

    public static final int peerNameWrapper = 2131231183;

    public static final int peopleListView;

    public static final int percent = 2131231185;

    public static final int personalBg;

    public static final int personalPictureWrapper = 2131231187;

    public static final int phoneNumbers;

    public static final int phone_icon = 2131231189;

    public static final int phone_note = 2131231190;

    public static final int phonenumber = 2131231191;

    public static final int phonenumber_layout = 2131231192;

    public static final int phonenumber_text_layout = 2131231193;

    public static final int phonenumber_title = 2131231194;

    public static final int pin = 2131231195;

    public static final int plain = 2131231196;

    public static final int preferences = 2131231197;

    public static final int preonboardingContinue;

    public static final int presenterMessage;

    public static final int presenter_widget_container = 2131231200;

    public static final int preview_container = 2131231201;

    public static final int privacy_warning_text = 2131231202;

    public static final int profileAddAvatarFab;

    public static final int profileAvatar;

    public static final int profileBackground;

    public static final int profileButton;

    public static final int profileEmail;

    public static final int profileEmailIcon = 2131231208;

    public static final int profileEmailSection = 2131231209;

    public static final int profileEmailTitle = 2131231210;

    public static final int profilePurl;

    public static final int profilePurlEditIcon;

    public static final int profilePurlIcon = 2131231213;

    public static final int profilePurlSection;

    public static final int profilePurlTitle = 2131231215;

    public static final int profileSection = 2131231216;

    public static final int profileSubscriptionHelpIcon;

    public static final int profileSubscriptionIcon = 2131231218;

    public static final int profileSubscriptionSection = 2131231219;

    public static final int profileSubscriptionType;

    public static final int profileSubscriptionTypeTitle = 2131231221;

    public static final int profileYourName;

    /**
     * progress is a blank final, 2131231223. progress_circular, progress_container and
     * progress_horizontal that follow are constants from 2131231224 to 2131231226.
     */
    public static final int progress;

    public static final int progress_circular = 2131231224;

    public static final int progress_container = 2131231225;

    public static final int progress_horizontal = 2131231226;

    public static final int purlButton;

    public static final int purlEdit;

    public static final int purlEditWrapper;

    public static final int purlRadioButton;

    public static final int radio = 2131231231;

    public static final int rec = 2131231232;

    public static final int recipientBtn;

    public static final int reclaim_presenter_role = 2131231234;

    public static final int reconnecting = 2131231235;

    public static final int reconnectingContainer = 2131231236;

    public static final int recordingDialogCheckBox;

    public static final int recordingIndicator;

    public static final int recordingMyMeetings;

    public static final int rectangle = 2131231240;

    public static final int rectangle_rounded_corner = 2131231241;

    public static final int recycler_view = 2131231242;

    public static final int recyclerview = 2131231243;

    public static final int region = 2131231244;

    public static final int remove = 2131231245;

    public static final int removeAvatar;

    public static final int remove_bg = 2131231247;

    public static final int rename = 2131231248;

    public static final int request_presenter_role = 2131231249;

    public static final int resetSettings;

    public static final int rfc822 = 2131231251;

    public static final int right = 2131231252;

    public static final int right_icon = 2131231253;

    public static final int right_padding = 2131231254;

    public static final int right_side = 2131231255;

    public static final int root = 2131231256;

    public static final int rounded = 2131231257;

    public static final int row = 2131231258;

    public static final int row_reverse = 2131231259;

    public static final int sad_phone = 2131231260;

    public static final int sad_phone_bg = 2131231261;

    public static final int sad_phone_shadow = 2131231262;

    public static final int sans = 2131231263;

    public static final int save_non_transition_alpha = 2131231264;

    public static final int save_overlay_view = 2131231265;

    public static final int scale = 2131231266;

    /**
     * Lowercase screen is 2131231267, far from SCREEN at 2131230728. The blank final
     * screenShareFab gets the next value, 2131231268.
     */
    public static final int screen = 2131231267;

    public static final int screenShareFab;

    public static final int screen_share = 2131231269;

    public static final int scroll = 2131231270;

    public static final int scrollIndicatorDown = 2131231271;

    public static final int scrollIndicatorUp = 2131231272;

    public static final int scrollView;

    public static final int scrollable = 2131231274;

    public static final int search_badge = 2131231275;

    public static final int search_bar = 2131231276;

    public static final int search_button = 2131231277;

    public static final int search_close_btn = 2131231278;

    public static final int search_edit_frame = 2131231279;

    public static final int search_go_btn = 2131231280;

    public static final int search_mag_icon = 2131231281;

    public static final int search_plate = 2131231282;

    public static final int search_src_text = 2131231283;

    public static final int search_voice_btn = 2131231284;

    public static final int sectioning_adapter_tag_key_view_viewholder = 2131231285;

    public static final int seeOtherPlansButton;

    public static final int seekbar = 2131231287;

    public static final int seekbar_value = 2131231288;

    public static final int select_dialog_listview = 2131231289;

    public static final int selected = 2131231290;

    public static final int self_video_preview = 2131231291;

    public static final int self_video_preview_container = 2131231292;

    public static final int sender_peer = 2131231293;

    public static final int serif = 2131231294;

    public static final int setPersonalBackground;

    public static final int shadow = 2131231296;

    public static final int shareIcon;

    public static final int shareLink;

    public static final int share_your_link = 2131231299;

    public static final int shared_screen = 2131231300;

    public static final int shortcut = 2131231301;

    public static final int showCustom = 2131231302;

    public static final int showHome = 2131231303;

    public static final int showMoreNumbers = 2131231304;

    public static final int showRateDialog;

    public static final int showTitle = 2131231306;

    public static final int skipCollapsed = 2131231307;

    public static final int slide = 2131231308;

    public static final int smallLabel = 2131231309;

    public static final int small_bubble_touch_handler = 2131231310;

    public static final int snackbarCoordinatedBottom;

    public static final int snackbar_action = 2131231312;

    public static final int snackbar_text = 2131231313;

    public static final int snap = 2131231314;

    public static final int snapMargins = 2131231315;

    public static final int space_around = 2131231316;

    public static final int space_between = 2131231317;

    public static final int spacer = 2131231318;

    public static final int spinner = 2131231319;

    public static final int splashRoot = 2131231320;

    public static final int split_action_bar = 2131231321;

    public static final int spread = 2131231322;

    public static final int spread_inside = 2131231323;

    /**
     * src_atop, src_in and src_over (2131231324 to 2131231326) are distinct from SRC_ATOP, SRC_IN
     * and SRC_OVER near the top of the class (2131230730 to 2131230732).
     */
    public static final int src_atop = 2131231324;

    public static final int src_in = 2131231325;

    public static final int src_over = 2131231326;

    public static final int standard = 2131231327;

    public static final int start = 2131231328;

    public static final int startButton;

    public static final int startDate;

    public static final int startMeeting;

    public static final int startProgress;

    public static final int startSelector;

    public static final int startTime;

    public static final int start_layout = 2131231335;

    public static final int start_title = 2131231336;

    public static final int status_bar_latest_event_content = 2131231337;

    public static final int statusbarPlaceholder = 2131231338;

    public static final int stretch = 2131231339;

    public static final int subText;

    public static final int subject;

    public static final int subject_icon = 2131231342;

    public static final int submenuarrow = 2131231343;

    public static final int submit_area = 2131231344;

    public static final int supported_devices = 2131231345;

    public static final int swap = 2131231346;

    public static final int switchWidget = 2131231347;

    public static final int switch_camera = 2131231348;

    public static final int tabMode = 2131231349;

    public static final int tabs;

    public static final int tag_accessibility_actions = 2131231351;

    public static final int tag_accessibility_clickable_spans = 2131231352;

    public static final int tag_accessibility_heading = 2131231353;

    public static final int tag_accessibility_pane_title = 2131231354;

    public static final int tag_screen_reader_focusable = 2131231355;

    public static final int tag_transition_group = 2131231356;

    public static final int tag_unhandled_key_event_manager = 2131231357;

    public static final int tag_unhandled_key_listeners = 2131231358;

    public static final int takePicture;

    public static final int test_checkbox_android_button_tint = 2131231360;

    public static final int test_checkbox_app_button_tint = 2131231361;

    public static final int text = 2131231362;

    public static final int text1 = 2131231363;

    public static final int text2 = 2131231364;

    public static final int textEnd = 2131231365;

    public static final int textSpacerNoButtons = 2131231366;

    public static final int textSpacerNoTitle = 2131231367;

    public static final int textStart = 2131231368;

    public static final int text_input_end_icon = 2131231369;

    public static final int text_input_start_icon = 2131231370;

    public static final int textinput_counter = 2131231371;

    public static final int textinput_error = 2131231372;

    public static final int textinput_helper_text = 2131231373;

    public static final int thinWorm = 2131231374;

    public static final int thing_proto = 2131231375;

    public static final int time;

    public static final int timeZone;

    public static final int title = 2131231378;

    public static final int titleDividerNoCustom = 2131231379;

    public static final int titleImage;

    public static final int titleText;

    public static final int title_template = 2131231382;

    /**
     * toolbar, toolbarShadow and toolbarTitle are blank finals set to 2131231383, 2131231384 and
     * 2131231385. toolbar_shadow is a separate constant, 2131231386, so toolbarShadow and
     * toolbar_shadow are two ids. Ids.toolbar copies the first of these.
     */
    public static final int toolbar;

    public static final int toolbarShadow;

    public static final int toolbarTitle;

    public static final int toolbar_shadow = 2131231386;

    public static final int top = 2131231387;

    public static final int topCoordinator = 2131231388;

    public static final int topPanel = 2131231389;

    public static final int touch_outside = 2131231390;

    public static final int transition_current_scene = 2131231391;

    public static final int transition_layout_save = 2131231392;

    public static final int transition_position = 2131231393;

    public static final int transition_scene_layoutid_cache = 2131231394;

    public static final int transition_transform = 2131231395;

    public static final int trialEndTitle;

    public static final int trialHasEnded2;

    public static final int turn_off_speaker = 2131231398;

    public static final int turn_off_speaker_icon = 2131231399;

    public static final int turn_on_speaker = 2131231400;

    public static final int turn_on_speaker_icon = 2131231401;

    public static final int unchecked = 2131231402;

    public static final int uniform = 2131231403;

    public static final int unlabeled = 2131231404;

    public static final int unmute_me = 2131231405;

    public static final int unmute_speaker = 2131231406;

    public static final int unmute_speaker_icon = 2131231407;

    public static final int up = 2131231408;

    public static final int upgradeNow;

    public static final int url = 2131231410;

    public static final int useLogo = 2131231411;

    public static final int usernameWrapper = 2131231412;

    public static final int vertical = 2131231413;

    public static final int video = 2131231414;

    public static final int videoFab;

    public static final int viewPager;

    public static final int view_offset_helper = 2131231417;

    public static final int viewerMessage;

    public static final int visible = 2131231419;

    public static final int webView;

    public static final int wide = 2131231421;

    public static final int withText = 2131231422;

    public static final int with_audio = 2131231423;

    public static final int with_audio_text = 2131231424;

    public static final int worm = 2131231425;

    public static final int wrap = 2131231426;

    public static final int wrap_content = 2131231427;

    /**
     * Last declared field and highest value, 2131231428. Ids and id below add no new numbers, only
     * copies of fields declared here.
     */
    public static final int wrap_reverse = 2131231428;

    // These ids are assigned at class initialization, so they are not compile-time constants.
    static {
        // The block runs once, when ViewIds is initialized. That happens on the first read of any
        // blank final, including a read made while Ids or id is initialized. Each blank final must
        // be assigned exactly once on this path, or the class does not compile. The block reads
        // nothing from Ids or id. If it did, those classes could start initializing before the
        // later assignments here had run and capture 0.
        acceptBgFab = 2131230736;
        // addMeeting takes 2131230812. Like the rest of this block, the assignments follow the
        // same order as the field declarations, so the values here rise as the block goes down.
        addMeeting = 2131230812;
        audioFab = 2131230823;
        audioOnlyButton = 2131230824;
        audioOnlyRadioButton = 2131230825;
        background = 2131230829;
        bottomOverlayHidingContainer = 2131230838;
        bubbles = 2131230846;
        buyProButton = 2131230850;
        chatHistoryView = 2131230868;
        chooseFile = 2131230874;
        closeCard = 2131230882;
        connectButton = 2131230891;
        connectVideoSwitch = 2131230892;
        connectVoipSwitch = 2131230893;
        contactAdminTextView = 2131230895;
        continueJoinMe = 2131230899;
        continueToFree = 2131230900;
        copyLink = 2131230904;
        date = 2131230910;
        debugMessage = 2131230913;
        dontAskAgain = 2131230932;
        eatFocus = 2131230939;
        endDate = 2131230944;
        endTime = 2131230945;
        exitingProgress = 2131230951;
        explanation = 2131230954;
        firstNameEdit = 2131230962;
        gotIt = 2131230974;
        inviteAoButton = 2131231007;
        joinButton = 2131231014;
        joinCodeWrapper = 2131231015;
        joinMeetingCode = 2131231017;
        lastNameEdit = 2131231026;
        lockMeetingSwitch = 2131231037;
        loggedInControls = 2131231038;
        loginButton = 2131231039;
        loginControls = 2131231040;
        // This value also reaches Ids.mahControlGroup, which copies it when Ids is initialized.
        // Changing the number here changes both names together, and no code that uses them needs
        // recompiling.
        mahControlGroup = 2131231042;
        main_content = 2131231043;
        maybeLaterButton = 2131231047;
        meetingCode = 2131231065;
        meetingCodeCheckbox = 2131231066;
        meetingCodeOtc = 2131231067;
        meetingCodePurl = 2131231068;
        meetingList = 2131231069;
        meetingSettingsExpander = 2131231071;
        meetingSettingsHeader = 2131231072;
        meetingTimeCard = 2131231073;
        meetingsButton = 2131231081;
        meetingsRefresh = 2131231082;
        msgEdit = 2131231098;
        msgEditWrapper = 2131231099;
        msgSendBtn = 2131231100;
        noCreditCardText = 2131231130;
        noMoreMeetings = 2131231131;
        noMoreMeetingsToday = 2131231132;
        notes = 2131231138;
        npsEmail = 2131231145;
        npsExplanation = 2131231146;
        npsSeekbar = 2131231147;
        npsSubmit = 2131231148;
        okayButton = 2131231151;
        // The eight onboarding ids are assigned in a row, 2131231155 to 2131231162, matching the
        // order of their declarations.
        onboardingCamera = 2131231155;
        onboardingMicrophone = 2131231156;
        onboardingNext = 2131231157;
        onboardingProgressDots = 2131231158;
        onboardingPurlEdit = 2131231159;
        onboardingPurlEditWrapper = 2131231160;
        onboardingRootView = 2131231161;
        onboardingSkip = 2131231162;
        otcButton = 2131231163;
        otcRadioButton = 2131231164;
        ownLineCallInfo = 2131231168;
        participants = 2131231177;
        peerNameEdit = 2131231182;
        peopleListView = 2131231184;
        personalBg = 2131231186;
        phoneNumbers = 2131231188;
        preonboardingContinue = 2131231198;
        presenterMessage = 2131231199;
        profileAddAvatarFab = 2131231203;
        profileAvatar = 2131231204;
        profileBackground = 2131231205;
        profileButton = 2131231206;
        profileEmail = 2131231207;
        profilePurl = 2131231211;
        profilePurlEditIcon = 2131231212;
        profilePurlSection = 2131231214;
        profileSubscriptionHelpIcon = 2131231217;
        profileSubscriptionType = 2131231220;
        profileYourName = 2131231222;
        progress = 2131231223;
        purlButton = 2131231227;
        purlEdit = 2131231228;
        purlEditWrapper = 2131231229;
        purlRadioButton = 2131231230;
        recipientBtn = 2131231233;
        // Copied into id.recordingDialogCheckBox. recordingIndicator, assigned just below, has no
        // copy in either nested class.
        recordingDialogCheckBox = 2131231237;
        recordingIndicator = 2131231238;
        // Copied into id.recordingMyMeetings. With recordingDialogCheckBox above, it brackets
        // recordingIndicator's 2131231238 without being copied alongside it.
        recordingMyMeetings = 2131231239;
        removeAvatar = 2131231246;
        resetSettings = 2131231250;
        screenShareFab = 2131231268;
        scrollView = 2131231273;
        seeOtherPlansButton = 2131231286;
        setPersonalBackground = 2131231295;
        shareIcon = 2131231297;
        shareLink = 2131231298;
        showRateDialog = 2131231305;
        snackbarCoordinatedBottom = 2131231311;
        startButton = 2131231329;
        startDate = 2131231330;
        startMeeting = 2131231331;
        startProgress = 2131231332;
        startSelector = 2131231333;
        startTime = 2131231334;
        subText = 2131231340;
        subject = 2131231341;
        tabs = 2131231350;
        takePicture = 2131231359;
        time = 2131231376;
        timeZone = 2131231377;
        titleImage = 2131231380;
        titleText = 2131231381;
        // Copied into Ids.toolbar. toolbarShadow and toolbarTitle, set next, are reachable only
        // through ViewIds.
        toolbar = 2131231383;
        toolbarShadow = 2131231384;
        toolbarTitle = 2131231385;
        trialEndTitle = 2131231396;
        trialHasEnded2 = 2131231397;
        upgradeNow = 2131231409;
        videoFab = 2131231415;
        viewPager = 2131231416;
        viewerMessage = 2131231418;
        // Last assignment in the block, 2131231420 for webView. The blank finals span 2131230736
        // for acceptBgFab to this value, and the constants fill the numbers between them.
        webView = 2131231420;
    }

    /**
     * The same ids under the nested names that some screens use.
     */
    public static final class Ids {
        /**
         * Each initializer reads a blank final of ViewIds, so it is not a constant expression.
         * Initializing Ids initializes ViewIds first, and every field here then holds the same
         * number as its namesake, here 2131230824. Unlike the outer constants, these fields cannot
         * be case labels either.
         */
        public static final int audioOnlyButton = ViewIds.audioOnlyButton;
        public static final int buyProButton = ViewIds.buyProButton;
        public static final int contactAdminTextView = ViewIds.contactAdminTextView;
        public static final int dontAskAgain = ViewIds.dontAskAgain;
        public static final int eatFocus = ViewIds.eatFocus;
        public static final int firstNameEdit = ViewIds.firstNameEdit;
        public static final int gotIt = ViewIds.gotIt;
        public static final int inviteAoButton = ViewIds.inviteAoButton;
        public static final int joinButton = ViewIds.joinButton;
        public static final int joinMeetingCode = ViewIds.joinMeetingCode;
        public static final int lastNameEdit = ViewIds.lastNameEdit;
        /**
         * Holds 2131231042, the same as ViewIds.mahControlGroup. Code may use either name, and a
         * comparison between them is equal.
         */
        public static final int mahControlGroup = ViewIds.mahControlGroup;
        public static final int maybeLaterButton = ViewIds.maybeLaterButton;
        public static final int meetingCodeCheckbox = ViewIds.meetingCodeCheckbox;
        public static final int noCreditCardText = ViewIds.noCreditCardText;
        public static final int npsEmail = ViewIds.npsEmail;
        public static final int npsExplanation = ViewIds.npsExplanation;
        public static final int npsSeekbar = ViewIds.npsSeekbar;
        public static final int npsSubmit = ViewIds.npsSubmit;
        public static final int okayButton = ViewIds.okayButton;
        public static final int otcButton = ViewIds.otcButton;
        public static final int purlButton = ViewIds.purlButton;
        public static final int resetSettings = ViewIds.resetSettings;
        public static final int seeOtherPlansButton = ViewIds.seeOtherPlansButton;
        public static final int showRateDialog = ViewIds.showRateDialog;
        /**
         * Holds ViewIds.toolbar, 2131231383, not toolbar_shadow. Ids has no copy of toolbarShadow
         * or toolbarTitle.
         */
        public static final int toolbar = ViewIds.toolbar;
    }

    /**
     * Second nested holder, named id as it stands. It republishes two recording ids, read from
     * ViewIds when id is initialized. Its fields are therefore not constants, and they equal the
     * outer values, 2131231237 and 2131231239.
     */
    public static final class id {
        /**
         * Same number as ViewIds.recordingDialogCheckBox, 2131231237. Reading it first initializes
         * ViewIds if that has not happened yet, so it never sees the default of 0.
         */
        public static final int recordingDialogCheckBox = ViewIds.recordingDialogCheckBox;
        /**
         * Same number as ViewIds.recordingMyMeetings, 2131231239. The value skips 2131231238,
         * which belongs to recordingIndicator and has no copy here.
         */
        public static final int recordingMyMeetings = ViewIds.recordingMyMeetings;
    }
}
