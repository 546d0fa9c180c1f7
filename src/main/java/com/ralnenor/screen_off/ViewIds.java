/*
 * Gathers integer view ids into one class of public static final int fields. Each field is set
 * from the field of the same name in R.id. It has no methods and no state besides these constants.
 * A field can exist here only while R.id has a field of that name, so removing or renaming a
 * resource id stops this class from compiling until the matching line changes too. The fields are
 * sorted by character code.
 */
package com.ralnenor.screen_off;

// View ids of the app's resources
public final class ViewIds {
    /**
     * The six all-capital names come first because capitals sort before lowercase letters in
     * character-code order.
     */
    public static final int ALT = R.id.ALT;
    public static final int CTRL = R.id.CTRL;
    public static final int FUNCTION = R.id.FUNCTION;
    public static final int META = R.id.META;
    public static final int SHIFT = R.id.SHIFT;
    public static final int SYM = R.id.SYM;
    /**
     * The double underscore is part of the name as it stands, in this class and in R.id alike.
     */
    public static final int abp__shadowView = R.id.abp__shadowView;
    public static final int abp__toolbar = R.id.abp__toolbar;
    public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;
    /**
     * accessibility_custom_action_0 through _31 are 32 fields listed in string order. Digits
     * compare one character at a time, so _1 is followed by _10 to _19 before _2 appears.
     */
    public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
    public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
    public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
    public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
    public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
    public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
    public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
    public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
    public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
    public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
    public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
    public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
    public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
    public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
    public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
    public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
    public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
    public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
    public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
    public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
    public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
    public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
    public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
    /**
     * The same rule puts _3 ahead of _30 and _31, and _4 to _9 come last.
     */
    public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
    public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
    public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
    public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
    public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
    public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
    public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
    public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
    public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;
    /**
     * A name that is a prefix of another sorts first, so action_bar precedes
     * action_bar_activity_content.
     */
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_container = R.id.action_container;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    public static final int add = R.id.add;
    public static final int alertTitle = R.id.alertTitle;
    public static final int all = R.id.all;
    public static final int always = R.id.always;
    public static final int async = R.id.async;
    public static final int beginning = R.id.beginning;
    public static final int blocking = R.id.blocking;
    public static final int bottom = R.id.bottom;
    public static final int buttonPanel = R.id.buttonPanel;
    /**
     * card1 to card4 are four numbered ids in one run.
     */
    public static final int card1 = R.id.card1;
    public static final int card2 = R.id.card2;
    public static final int card3 = R.id.card3;
    public static final int card4 = R.id.card4;
    public static final int center = R.id.center;
    public static final int center_horizontal = R.id.center_horizontal;
    public static final int center_vertical = R.id.center_vertical;
    public static final int checkbox = R.id.checkbox;
    public static final int checked = R.id.checked;
    public static final int chronometer = R.id.chronometer;
    public static final int clip_horizontal = R.id.clip_horizontal;
    public static final int clip_vertical = R.id.clip_vertical;
    public static final int collapseActionView = R.id.collapseActionView;
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int custom_toast = R.id.custom_toast;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int dialog_button = R.id.dialog_button;
    public static final int disableHome = R.id.disableHome;
    public static final int edit_query = R.id.edit_query;
    public static final int edittext_container = R.id.edittext_container;
    public static final int end = R.id.end;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    public static final int fill = R.id.fill;
    public static final int fill_horizontal = R.id.fill_horizontal;
    public static final int fill_vertical = R.id.fill_vertical;
    public static final int forever = R.id.forever;
    public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;
    /**
     * gridView carries no number while its siblings run 2 to 4. The Fab set, 1 to 4, sorts after
     * them because digits come before capital letters.
     */
    public static final int gridView = R.id.gridView;
    public static final int gridView2 = R.id.gridView2;
    public static final int gridView3 = R.id.gridView3;
    public static final int gridView4 = R.id.gridView4;
    public static final int gridViewFab1 = R.id.gridViewFab1;
    public static final int gridViewFab2 = R.id.gridViewFab2;
    public static final int gridViewFab3 = R.id.gridViewFab3;
    public static final int gridViewFab4 = R.id.gridViewFab4;
    public static final int group_divider = R.id.group_divider;
    public static final int home = R.id.home;
    public static final int homeAsUp = R.id.homeAsUp;
    public static final int icon = R.id.icon;
    public static final int icon_frame = R.id.icon_frame;
    public static final int icon_group = R.id.icon_group;
    public static final int ifRoom = R.id.ifRoom;
    /**
     * imageFab, imageToast and imageWidget follow image in the order of their capital letters, F,
     * T and W.
     */
    public static final int image = R.id.image;
    public static final int imageFab = R.id.imageFab;
    public static final int imageToast = R.id.imageToast;
    public static final int imageWidget = R.id.imageWidget;
    public static final int info = R.id.info;
    public static final int input_dialogShortcut_shortcutName = R.id.input_dialogShortcut_shortcutName;
    public static final int italic = R.id.italic;
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int label_now = R.id.label_now;
    public static final int label_timeout = R.id.label_timeout;
    /**
     * layoutWidget precedes layout_black_screen because a capital W has a lower code than an
     * underscore. For the same reason listMode precedes list_item below.
     */
    public static final int layoutWidget = R.id.layoutWidget;
    public static final int layout_black_screen = R.id.layout_black_screen;
    /**
     * The three layout_lock_ ids share a prefix and sort by their last word: method, now, timeout.
     */
    public static final int layout_lock_method = R.id.layout_lock_method;
    public static final int layout_lock_now = R.id.layout_lock_now;
    public static final int layout_lock_timeout = R.id.layout_lock_timeout;
    public static final int left = R.id.left;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int listMode = R.id.listMode;
    public static final int list_item = R.id.list_item;
    public static final int message = R.id.message;
    public static final int middle = R.id.middle;
    public static final int multiply = R.id.multiply;
    public static final int never = R.id.never;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int off = R.id.off;
    public static final int on = R.id.on;
    public static final int parentPanel = R.id.parentPanel;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int radio = R.id.radio;
    public static final int recycler_view = R.id.recycler_view;
    public static final int right = R.id.right;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    public static final int screen = R.id.screen;
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    /**
     * seekBar and seekbar are separate fields that differ only in case. Java names are
     * case-sensitive, so each copies its own R.id field and the two must not be merged.
     */
    public static final int seekBar = R.id.seekBar;
    public static final int seekText = R.id.seekText;
    /**
     * seekbar sorts after seekText because a lowercase b has a higher code than a capital T.
     */
    public static final int seekbar = R.id.seekbar;
    public static final int seekbar_value = R.id.seekbar_value;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int shortcut = R.id.shortcut;
    public static final int showCustom = R.id.showCustom;
    public static final int showHome = R.id.showHome;
    public static final int showTitle = R.id.showTitle;
    public static final int spacer = R.id.spacer;
    public static final int spinner = R.id.spinner;
    public static final int split_action_bar = R.id.split_action_bar;
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int start = R.id.start;
    /**
     * stubBlackScreen and stubLockMethods are the only two stub ids.
     */
    public static final int stubBlackScreen = R.id.stubBlackScreen;
    public static final int stubLockMethods = R.id.stubLockMethods;
    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;
    public static final int switchWidget = R.id.switchWidget;
    public static final int tabMode = R.id.tabMode;
    /**
     * The eight tag_ ids sort by the text after the prefix, and all of them sort before text.
     */
    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
    public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    /**
     * In the text run, text2 comes first, then the capitalised names, then text_battery_status. A
     * digit sorts before capitals, and capitals sort before the underscore.
     */
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int textCount = R.id.textCount;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
    public static final int textToast = R.id.textToast;
    public static final int text_battery_status = R.id.text_battery_status;
    public static final int text_clock = R.id.text_clock;
    public static final int text_date = R.id.text_date;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
    public static final int title_template = R.id.title_template;
    /**
     * toolbar_title and toolbar_view sort after title_template since o follows i.
     */
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int toolbar_view = R.id.toolbar_view;
    public static final int top = R.id.top;
    public static final int topPanel = R.id.topPanel;
    public static final int unchecked = R.id.unchecked;
    public static final int uniform = R.id.uniform;
    public static final int up = R.id.up;
    public static final int useLogo = R.id.useLogo;
    public static final int visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag;
    /**
     * widgetIconTitle1 to widgetIconTitle4 are a numbered run of four, like the card and grid runs
     * above.
     */
    public static final int widgetIconTitle1 = R.id.widgetIconTitle1;
    public static final int widgetIconTitle2 = R.id.widgetIconTitle2;
    public static final int widgetIconTitle3 = R.id.widgetIconTitle3;
    public static final int widgetIconTitle4 = R.id.widgetIconTitle4;
    public static final int withText = R.id.withText;
    /**
     * wrap_content is last because w followed by r sorts after wi.
     */
    public static final int wrap_content = R.id.wrap_content;
}
