/*
 * Holds integer view ids as public static final fields. Fields with literal initializers are
 * compile-time constants, inlined into code that uses them. The md_ fields without initializers
 * are blank finals set once from R.id in the static initializer, so code reading them gets R's
 * values at run time. The literal values rise in declaration order.
 */
package com.mivilin.joinme;

public final class ViewIds2 {
    /**
     * Literal ids start here; because these constants are inlined, a changed value reaches other
     * classes only when they are recompiled.
     */
    public static final int ALT = 2131230721;
    public static final int CTRL = 2131230724;
    public static final int FUNCTION = 2131230725;
    public static final int META = 2131230726;
    public static final int SHIFT = 2131230729;
    public static final int SYM = 2131230733;
    public static final int action0 = 2131230770;
    public static final int action_bar = 2131230773;
    public static final int action_bar_activity_content = 2131230774;
    public static final int action_bar_container = 2131230775;
    public static final int action_bar_root = 2131230776;
    public static final int action_bar_spinner = 2131230777;
    public static final int action_bar_subtitle = 2131230778;
    public static final int action_bar_title = 2131230779;
    public static final int action_container = 2131230781;
    public static final int action_context_bar = 2131230782;
    public static final int action_divider = 2131230784;
    public static final int action_image = 2131230787;
    public static final int action_menu_divider = 2131230791;
    public static final int action_menu_presenter = 2131230792;
    public static final int action_mode_bar = 2131230793;
    public static final int action_mode_bar_stub = 2131230794;
    public static final int action_mode_close_button = 2131230795;
    public static final int action_text = 2131230805;
    public static final int actions = 2131230808;
    public static final int activity_chooser_view_content = 2131230809;
    public static final int add = 2131230810;
    public static final int alertTitle = 2131230818;
    public static final int always = 2131230820;
    public static final int async = 2131230822;
    public static final int beginning = 2131230833;
    public static final int blocking = 2131230834;
    public static final int bottom = 2131230836;
    public static final int buttonPanel = 2131230847;
    public static final int cancel_action = 2131230860;
    public static final int center = 2131230862;
    public static final int checkbox = 2131230870;
    public static final int chronometer = 2131230875;
    public static final int circular = 2131230876;
    public static final int collapseActionView = 2131230883;
    public static final int contentPanel = 2131230898;
    public static final int custom = 2131230906;
    public static final int customPanel = 2131230907;
    public static final int decor_content_parent = 2131230915;
    public static final int default_activity_button = 2131230916;
    public static final int disableHome = 2131230927;
    public static final int dynamic = 2131230937;
    public static final int edit_query = 2131230941;
    public static final int end = 2131230943;
    public static final int end_padder = 2131230946;
    public static final int expand_activities_button = 2131230952;
    public static final int expanded_menu = 2131230953;
    public static final int forever = 2131230968;
    public static final int home = 2131230978;
    public static final int homeAsUp = 2131230980;
    public static final int horizontal = 2131230981;
    public static final int icon = 2131230985;
    public static final int icon_group = 2131230987;
    public static final int ifRoom = 2131230990;
    public static final int image = 2131230992;
    public static final int info = 2131230997;
    public static final int italic = 2131231012;
    public static final int item_touch_helper_previous_elevation = 2131231013;
    public static final int line1 = 2131231031;
    public static final int line3 = 2131231032;
    public static final int listMode = 2131231035;
    public static final int list_item = 2131231036;
    /**
     * No initializer here: the static block below assigns it, and the language requires exactly
     * one assignment there.
     */
    public static final int md_buttonDefaultNegative;
    public static final int md_buttonDefaultNeutral;
    public static final int md_buttonDefaultPositive;
    public static final int md_content;
    /**
     * Unlike the surrounding md_ fields, this is a literal and is not read from R.id.
     */
    public static final int md_contentListViewFrame = 2131231052;
    public static final int md_contentRecyclerView;
    /**
     * Also a literal, like md_contentListViewFrame.
     */
    public static final int md_contentScrollView = 2131231054;
    public static final int md_control;
    public static final int md_customViewFrame;
    public static final int md_icon;
    public static final int md_label;
    public static final int md_minMax;
    public static final int md_promptCheckbox;
    public static final int md_root;
    public static final int md_title;
    public static final int md_titleFrame;
    public static final int media_actions = 2131231064;
    public static final int message = 2131231085;
    public static final int middle = 2131231087;
    public static final int multiply = 2131231122;
    public static final int never = 2131231129;
    public static final int none = 2131231134;
    public static final int normal = 2131231135;
    public static final int notification_background = 2131231141;
    public static final int notification_main_column = 2131231142;
    public static final int notification_main_column_container = 2131231143;
    public static final int parentPanel = 2131231175;
    public static final int progress_circular = 2131231224;
    public static final int progress_horizontal = 2131231226;
    public static final int radio = 2131231231;
    public static final int right_icon = 2131231253;
    public static final int right_side = 2131231255;
    public static final int screen = 2131231267;
    public static final int scrollIndicatorDown = 2131231271;
    public static final int scrollIndicatorUp = 2131231272;
    public static final int scrollView = 2131231273;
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
    public static final int select_dialog_listview = 2131231289;
    public static final int shortcut = 2131231301;
    public static final int showCustom = 2131231302;
    public static final int showHome = 2131231303;
    public static final int showTitle = 2131231306;
    public static final int spacer = 2131231318;
    public static final int split_action_bar = 2131231321;
    public static final int src_atop = 2131231324;
    public static final int src_in = 2131231325;
    public static final int src_over = 2131231326;
    public static final int start = 2131231328;
    public static final int status_bar_latest_event_content = 2131231337;
    public static final int submenuarrow = 2131231343;
    public static final int submit_area = 2131231344;
    public static final int tabMode = 2131231349;
    public static final int tag_transition_group = 2131231356;
    public static final int text = 2131231362;
    public static final int text2 = 2131231364;
    public static final int textSpacerNoButtons = 2131231366;
    public static final int textSpacerNoTitle = 2131231367;
    public static final int time = 2131231376;
    public static final int title = 2131231378;
    public static final int titleDividerNoCustom = 2131231379;
    public static final int title_template = 2131231382;
    public static final int top = 2131231387;
    public static final int topPanel = 2131231389;
    public static final int uniform = 2131231403;
    public static final int up = 2131231408;
    public static final int useLogo = 2131231411;
    public static final int withText = 2131231422;
    public static final int wrap_content = 2131231427;

    static {
        // Runs once when ViewIds2 is first initialized; each line copies the matching R.id field,
        // which R must define or this class does not compile.
        md_buttonDefaultNegative = R.id.md_buttonDefaultNegative;
        md_buttonDefaultNeutral = R.id.md_buttonDefaultNeutral;
        md_buttonDefaultPositive = R.id.md_buttonDefaultPositive;
        md_content = R.id.md_content;
        md_contentRecyclerView = R.id.md_contentRecyclerView;
        md_control = R.id.md_control;
        md_customViewFrame = R.id.md_customViewFrame;
        md_icon = R.id.md_icon;
        md_label = R.id.md_label;
        md_minMax = R.id.md_minMax;
        md_promptCheckbox = R.id.md_promptCheckbox;
        md_root = R.id.md_root;
        md_title = R.id.md_title;
        // Every blank md_ field is assigned exactly once in this block; adding another blank md_
        // field without a line here is a compile error.
        md_titleFrame = R.id.md_titleFrame;
    }
}
