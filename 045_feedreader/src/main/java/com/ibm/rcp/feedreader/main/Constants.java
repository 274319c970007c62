package com.ibm.rcp.feedreader.main;

/**
 * Constants used throughout the entire application.
 */
public class Constants {

    /**
     * Preference key used to determine the length of time that should elapse
     * before background jobs should be run for the first time.
     */
    public static final String PREF_KEY_BACKGROUND_JOBS_INITIAL_DELAY = "jobs.initial.delay";

    /**
     * The default value of the initial job delay preference key.
     */
    public static final long PREF_KEY_VALUE_INITIAL_JOB_DELAY = 60000; // 1 minute (60000 msec)

    /**
     * Preference key used to determine whether the menu item that allows the user to add the default
     * set of preset feeds to their subscription list should be visible.
     */
    public static final String PREF_KEY_DISPLAY_ADD_PRESETS_ACTION = "display.addpresets.action";

    /**
     * Preference key used to determine whether the welcome page should be displayed when the
     * application is launched.
     */
    public static final String PREF_KEY_DISPLAY_WELCOME_PAGE = "welcomepage.display";

    /**
     * Preference key used to determine the location of the welcome page.
     */
    public final static String PREF_KEY_WELCOME_PAGE_URL = "welcomepage.url";

    /**
     * Preference key used to store the name of the last selected subscription.
     */
    public static final String PREF_KEY_SELECTED_SUBSCRIPTIONS = "ui.selected.subscriptions";

    /**
     * Preference key used to determine whether all subscriptions should be selected in the UI on
     * startup.
     */
    public static final String PREF_KEY_SELECTED_ALL_SUBSCRIPTIONS = "ui.selected.all";

    /**
     * Preference key used to store the last active feed reader view.
     */
    public static final String PREF_KEY_LAST_ACTIVE_VIEW = "ui.lastactive.view";

    /**
     * Preference key used to determine when/how often to receive new content.
     */
    public static final String PREF_KEY_CONTENT_UPDATE_SCHEDULE = "ui.prefpage.content.update.schedule";

    /**
     * Preference key used to determine how long content should be maintained by the application.
     */
    public static final String PREF_KEY_CONTENT_AGE = "ui.prefpage.content.age";

    /**
     * Preference key used to determine whether a preview of a selected feed item should be
     * displayed.
     */
    public static final String PREF_KEY_DISPLAY_PREVIEW_POPUP_WINDOW = "ui.prefpage.display.previewwindow";

    /**
     * Preference key used to determine whether a selected feed item should be marked as read when
     * double clicked.
     */
    public final static String PREF_KEY_MARK_PREVIEW_ITEM_READ = "ui.prefpage.display.previewwindow.markasread";

    /**
     * Preference key used to determine the width of the preview window (in pixels).
     */
    public static final String PREF_KEY_PREVIEW_WINDOW_WIDTH = "ui.prefpage.display.previewwindow.width";

    /**
     * Preference key used to determine the height of the preview window (in pixels).
     */
    public static final String PREF_KEY_PREVIEW_WINDOW_HEIGHT = "ui.prefpage.display.previewwindow.height";

    /**
     * Preference key used to determine the maximum number of items the user would like to see
     * within the view.
     */
    public static final String PREF_KEY_MAX_FEED_ITEMS = "ui.prefpage.display.max.items";

    /**
     * Preference key used to determine the maximum number of feed items that should be displayed in
     * a feed reader view.
     */
    public static final String PREF_KEY_MAX_FEED_ITEM_LIMIT = "ui.prefpage.max.item.limit";

    /**
     * Preference key used to determine the minimum number of feed items that should be displayed in
     * a feed reader view.
     */
    public static final String PREF_KEY_MIN_FEED_ITEM_LIMIT = "ui.prefpage.min.item.limit";

    /**
     * Value of preference key used to determine the width of the preview window (in pixels).
     */
    public static final int PREF_KEY_VALUE_DEFAULT_PREVIEW_WINDOW_WIDTH = 300;

    /**
     * Value of preference key used to determine the height of the preview window (in pixels).
     */
    public static final int PREF_KEY_VALUE_DEFAULT_PREVIEW_WINDOW_HEIGHT = 200;

    /**
     * Maximum number of feed items that can be displayed in a feed reader view.
     */
    public static final int PREF_KEY_VALUE_DEFAULT_MAX_FEED_ITEM_LIMIT = 250;

    /**
     * Minimum number of feed items that must be displayed in a feed reader view.
     */
    public static final int PREF_KEY_VALUE_DEFAULT_MIN_FEED_ITEM_LIMIT = 10;

    /**
     * Default number of items that should be kept per feed.
     */
    public static final int PREF_KEY_VALUE_DEFAULT_FEED_ITEM_COUNT = 250;

    /**
     * Preference key used to enable/disable date validation when downloading feed content.
     */
    public static final String PREF_KEY_NETWORK_NO_DATE_CHECK = "network.no.datecheck";

    /**
     * Preference key value used to display a content view as a tree viewer.
     */
    public static final String PREF_KEY_VALUE_CONTENT_TREE_VIEWER = "TREE_VIEWER";

    /**
     * Preference key value used to display a content view as a list viewer.
     */
    public static final String PREF_KEY_VALUE_CONTENT_LIST_VIEWER = "LIST_VIEWER";

    /**
     * Prefix used to create temporary files.
     */
    public static final String TEMP_FILE_PREFIX = "feedtempfile";

    /**
     * File extension used to create temporary files.
     */
    public static final String TEMP_FILE_EXTENSION = ".tmp";

    /**
     * This is the folder where all default pre-set feeds should be located. This should allow our
     * application to know where to find the presetFeeds.opml file so that these feeds can be added
     * to the users subscription list.
     */
    public final static String PLATFORM_EXTRAS_FOLDER = "/rcp/deploy/extras";

    /**
     * Key used to find the java property that is used to determine the root folder of the RCP
     * application.
     */
    public final static String PLATFORM_HOME_DIR_PROPERTY_KEY = "rcp.home";

    /**
     * Default name of the OPML file that stores all the preset feeds for the user to quickly add to
     * their subscription list.
     */
    public final static String PRESET_FEEDS_DEFAULT_OPML_FILE = "presetfeeds.opml";

    /**
     * Preference key used to locate the OPML file describing a default set of preset feeds.
     */
    public final static String PREF_KEY_PRESET_FEEDS_OPML_URL = "preset.subscription.opml.url";

    /**
     * This is the text that is used by us (the application) in order to define where the path
     * begins to our preset.opml file.
     */
    public final static String EXTRAS_DIR_VAR = "PLATFORM_EXTRAS_DIR";

    /**
     * Default location of the OPML file describing a default set of preset feeds.
     */
    public static final String PREF_KEY_VALUE_PRESET_FEEDS_OPML_URL = EXTRAS_DIR_VAR + "/" + PRESET_FEEDS_DEFAULT_OPML_FILE; // Relative

    /**
     * Preference key used to determine the stylesheet that should be used when rendering the
     * content in a feed preview window.
     */
    public static final String PREF_KEY_PREVIEW_WINDOW_STYLE_SHEET_URL = "ui.preview.stylesheet.url";

    /**
     * Preference key used to determine if the user should be allowed to link to default web browser
     * from the content preview window.
     */
    public static final String PREF_KEY_PREVIEW_WINDOW_ALLOW_LINK_NAVIGATION = "preview.allow.linknavigation";

    /**
     * Active content filter preference key used to determine whether images should be filtered or
     * displayed.
     */
    public final static String PREF_KEY_ACF_FILTER_IMAGES = "acf.filter.images";

    /**
     * Active content filter preference key used to determine whether active content should be
     * filtered or not.
     */
    public static final String PREF_KEY_ACF_FILTER_ACTIVE_CONTENT = "acf.filter.activecontent";

    /**
     * Preference key used to allow the user to override the user agent identifier used when
     * connecting to remote servers to download data/content.
     */
    public static final String PREF_KEY_NETWORK_USER_AGENT = "network.useragent";

    /**
     * Preference key used to allow the user to disable the user agent override.
     */
    public static final String PREF_KEY_NETWORK_USER_AGENT_OVERRIDE = "network.useragent.override";

    /**
     * Default user agent string to use when making a request to a remote server.
     */
    public static final String DEFAULT_USER_AGENT = "Mozilla/4.0 (compatible; MSIE 7.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)";

    /**
     * String constant used to define the user-agent request identifier.
     */
    public static final String HTTP_HEADER_USER_AGENT = "User-Agent";
}
