package com.ibm.rcp.toolbox.admin;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Contains info for the Toolbox Admin model
 */

public class AdminConstants {

	/**
	 * Node that CatalogProvider.getPreferences opens in managed settings, so admin policy keys
	 * below live under this name.
	 */
	public static final String TOOLBOX_PREFERENCE_NODE_KEY = "com.ibm.rcp.toolbox.admin"; //$NON-NLS-1$

	/**
	 * Parent prefix of TOOLBOX_PREFERENCE_NODE_KEY; renaming one without the other moves the admin
	 * node out from under the base node.
	 */
	public static final String TOOLBOX_BASE_PREFERENCE_NODE_KEY = "com.ibm.rcp.toolbox"; //$NON-NLS-1$

	/**
	 * Provider constants are fully qualified class names, joined with commas in the lists below,
	 * so a name must never contain a comma.
	 */
	public static final String GOOGLE_PROVIDER = "com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider"; //$NON-NLS-1$

	public static final String OPEN_SOCIAL_PROVIDER = "com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider"; //$NON-NLS-1$
	
	public static final String WEB_SERVICE_PROVIDER = "com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider"; //$NON-NLS-1$

	public static final String FEEDS_PROVIDER = "com.ibm.rcp.toolbox.feeds.FeedPalleteProvider"; //$NON-NLS-1$

	public static final String NOTES_PROVIDER = "com.ibm.notes.toolbox.provider.NotesViewPalleteProvider"; //$NON-NLS-1$

	public static final String PROVISIONING_PROVIDER = "com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning"; //$NON-NLS-1$

	public static final String NOTES_FORM_PROVIDER = "com.ibm.notes.toolbox.provider.NotesFormPalleteProvider"; //$NON-NLS-1$

	public static final String NOTES_XPAGE_PROVIDER = "com.ibm.notes.toolbox.provider.XPagesPalleteProvider"; //$NON-NLS-1$

	public static final String SEARCH_WEB_PROVIDER = "com.ibm.rcp.toolbox.search.provider.SearchPalleteProvider"; //$NON-NLS-1$

	public static final String CA_WIDGET_PROVIDER = "com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider"; //$NON-NLS-1$
	
	/**
	 * Stores the value of all known content providers separated by commas.
	 */
	public static final String DEFAULT_PROVIDER_LIST = GOOGLE_PROVIDER
			+ "," + WEB_SERVICE_PROVIDER //$NON-NLS-1$
			+ "," + FEEDS_PROVIDER //$NON-NLS-1$
			+ "," + NOTES_PROVIDER //$NON-NLS-1$
			+ "," + PROVISIONING_PROVIDER //$NON-NLS-1$
			+ "," + NOTES_FORM_PROVIDER //$NON-NLS-1$
			+ "," + SEARCH_WEB_PROVIDER //$NON-NLS-1$
			+ "," + CA_WIDGET_PROVIDER //$NON-NLS-1$
			+ "," + NOTES_XPAGE_PROVIDER //$NON-NLS-1$
			+ "," + OPEN_SOCIAL_PROVIDER; //$NON-NLS-1$

	/**
	 * default list of categories in the catalog to install, if not overridden from preferences
	 */

	public static final String CATALOG_CATEGORIES_PREFERENCE_KEY = "catalogCategoriesToInstall";//$NON-NLS-1$

	/**
	 * Companion of CATALOG_CATEGORIES_PREFERENCE_KEY holding the value recorded at shutdown.
	 */
	public static final String CATALOG_CATEGORIES_SHUTDOWN_VALUE_PREFERENCE_KEY = "catalogCategoriesToInstallShutdownValue";//$NON-NLS-1$

	public static final String DEFAULT_CATEGORIES = ""; //$NON-NLS-1$

	/**
	 * default list of categories in the catalog that a user can select
	 */

	public static final String CATALOG_USER_CATEGORIES_PREFERENCE_KEY = "userCatalogCategoriesToInstall";//$NON-NLS-1$

	public static final String DEFAULT_USER_CATEGORIES = ""; //$NON-NLS-1$

	public static final String TOOLBOX_VISIBLE_MASTER = "toolboxvisibleMaster"; //$NON-NLS-1$

	public static final String IS_TOOLBOX_VISIBLE_CHILD_KEY = "toolboxvisibleChild"; //$NON-NLS-1$

	public static final String TOOLBOX_VISIBLE_PREF_ON_SHUTDOWN = "toolboxVisibleOnShutdown"; //$NON-NLS-1$
	
	/**
	 * Preference keys are case sensitive; "toolboxvisible" and "toolboxVisibleOnShutdown" share a
	 * stem but differ in case.
	 */
	public static final String IS_TOOLBOX_VISIBLE_KEY = "toolboxvisible"; //$NON-NLS-1$

	public static final boolean DEFAULT_IS_TOOLBOX_VISIBLE = true;

	public static final String DISABLE_USER_CATEGORY_SELECTION_KEY = "disableUserCategorySelection";//$NON-NLS-1$

	public static final boolean DEFAULT_DISABLE_USER_CATEGORY_SELECTION = false;

	public static final String HIDE_CATEGORY_SELECTION_KEY = "hideCategorySelection";//$NON-NLS-1$

	public static final boolean DEFAULT_HIDE_CATEGORY_SELECTION = false;

	/**
	 * This controls if tools use recognizers.
	 */
	public static final String ENABLE_RECOGNIZERS_KEY = "toolboxenableRecognizers";//$NON-NLS-1$

	/**
	 * Despite the _KEY suffix, this is the boolean default for ENABLE_RECOGNIZERS_KEY, not a key.
	 */
	public static final boolean DEFAULT_ENABLE_RECOGNIZERS_KEY = true;

	public static final String ENABLE_DEFAULT_RECOGNIZERS_KEY = "toolboxEnableDefaultRecognizers";//$NON-NLS-1$

	/**
	 * Boolean default for ENABLE_DEFAULT_RECOGNIZERS_KEY, not a key.
	 */
	public static final boolean DEFAULT_ENABLE_DEFAULT_RECOGNIZERS_KEY = true;

	/**
	 * Stored as "createTool", without the "toolbox" prefix most keys here carry; match it exactly.
	 */
	public static final String RESTRICT_CREATE_TOOLS_KEY = "createTool";//$NON-NLS-1$

	/**
	 * Creation is unrestricted by default.
	 */
	public static final boolean DEFAULT_RESTRICT_CREATE_TOOLS = false;

	public static final String PROVIDERS_SUPPROTED_FOR_CREATE_KEY = "createToolProviderIDs";//$NON-NLS-1$

	/**
	 * Default providers supported for creating tools, separated by commas.
	 */
	public static final String DEFAULT_PROVIDERS_SUPPROTED_FOR_CREATE_KEY = GOOGLE_PROVIDER
			+ "," + WEB_SERVICE_PROVIDER //$NON-NLS-1$
			+ "," + FEEDS_PROVIDER //$NON-NLS-1$
			+ "," + NOTES_PROVIDER //$NON-NLS-1$
			+ "," + PROVISIONING_PROVIDER //$NON-NLS-1$
			+ "," + NOTES_FORM_PROVIDER //$NON-NLS-1$
			+ "," + SEARCH_WEB_PROVIDER //$NON-NLS-1$
			+ "," + CA_WIDGET_PROVIDER //$NON-NLS-1$
			+ "," + NOTES_XPAGE_PROVIDER  //$NON-NLS-1$
			+ "," + OPEN_SOCIAL_PROVIDER; //$NON-NLS-1$

	public static final String RESTRICT_PROVIDERS_SUPPROTED_FOR_INSTALL_KEY = "toolboxrestrictProviderIDs";//$NON-NLS-1$

	/**
	 * Off by default, so the install list only comes into play once an admin turns this on.
	 */
	public static final boolean DEFAULT_RESTRICT_PROVIDERS_SUPPROTED_FOR_INSTALL_KEY = false;

	public static final String PROVIDERS_SUPPROTED_FOR_INSTALL_KEY = "toolboxinstallProviderIDs";//$NON-NLS-1$

	/**
	 * Same ten providers in the same order as DEFAULT_PROVIDER_LIST and the create list; each list
	 * is built by hand, so a new provider has to be added to all three.
	 */
	public static final String DEFAULT_PROVIDERS_SUPPROTED_FOR_INSTALL_KEY = AdminConstants.GOOGLE_PROVIDER
			+ "," + AdminConstants.WEB_SERVICE_PROVIDER //$NON-NLS-1$
			+ "," + AdminConstants.FEEDS_PROVIDER //$NON-NLS-1$
			+ "," + AdminConstants.NOTES_PROVIDER //$NON-NLS-1$
			+ "," + AdminConstants.PROVISIONING_PROVIDER //$NON-NLS-1$
			+ "," + AdminConstants.NOTES_FORM_PROVIDER //$NON-NLS-1$
			+ "," + AdminConstants.SEARCH_WEB_PROVIDER //$NON-NLS-1$
			+ "," + AdminConstants.CA_WIDGET_PROVIDER //$NON-NLS-1$
			+ "," + AdminConstants.NOTES_XPAGE_PROVIDER //$NON-NLS-1$
			+ "," + AdminConstants.OPEN_SOCIAL_PROVIDER; //$NON-NLS-1$

	/**
	 * The CAN_* defaults below are all true: every capability is allowed unless preferences switch
	 * it off.
	 */
	public static final String CAN_CREATE_ACTIONS_KEY = "toolboxcreateAction";//$NON-NLS-1$

	public static final boolean DEFAULT_CAN_CREATE_ACTIONS = true;

	public static final String CAN_CREATE_RECOGNIZER_KEY = "toolboxcreateRecognizer";//$NON-NLS-1$

	public static final boolean DEFAULT_CAN_CREATE_RECOGNIZER = true;

	public static final String CAN_SEND_TOOL_AS_EMAIL_KEY = "toolboxsendAsEmail";//$NON-NLS-1$

	public static final boolean DEFAULT_CAN_SEND_TOOL_AS_EMAIL = true;

	public static final String CAN_INSTALL_TOOL_FROM_EMAIL_OTHER_KEY = "toolboxinstallFromOther";//$NON-NLS-1$

	public static final boolean DEFAULT_CAN_INSTALL_TOOL_FROM_EMAIL_OTHER = true;

	public static final String CAN_INSTALL_TOOL_FROM_CATALOG_KEY = "toolboxinstallFromCatalog";//$NON-NLS-1$

	public static final boolean DEFAULT_CAN_INSTALL_TOOL_FROM_CATALOG = true;

	public static final String CAN_PUBLISH_TOOL_TO_CATALOG_KEY = "toolboxpublishToCatalog";//$NON-NLS-1$

	public static final String CATALOG_ALLOWS_PUBLISH_KEY = "toolboxcatalogAllowsPublish";//$NON-NLS-1$

	public static final boolean DEFAULT_CAN_PUBLISH_TOOL_TO_CATALOG = true;

	public static final String RESTRICT_EXTENSION_POINTS_SUPPROTED_FOR_INSTALL_KEY = "toolboxspecifyExtPtIDs";//$NON-NLS-1$

	/**
	 * Off by default, like the provider install restriction.
	 */
	public static final boolean DEFAULT_RESTRICT_EXTENSION_POINTS_SUPPROTED_FOR_INSTALL_KEY = false;

	public static final String EXTENSION_POINTS_SUPPROTED_FOR_INSTALL_KEY = "toolboxdynamicExtPtIDs";//$NON-NLS-1$

	/**
	 * Default extension point IDs supported for install, separated by commas.
	 */
	public static final String DEFAULT_EXTENSION_POINTS_SUPPROTED_FOR_INSTALL_KEY = "org.eclipse.ui.popupMenus"//$NON-NLS-1$
			+ "," + "com.ibm.rcp.content.contentTypes" //$NON-NLS-1$ //$NON-NLS-2$
			+ "," + "com.ibm.rcp.annotation.regex.regexTypes" //$NON-NLS-1$ //$NON-NLS-2$
			+ "," + "com.ibm.rcp.ui.shelfViews" //$NON-NLS-1$ //$NON-NLS-2$
			+ "," + "org.eclipse.ui.views" //$NON-NLS-1$ //$NON-NLS-2$
			+ "," + "org.eclipse.ui.viewActions" //$NON-NLS-1$ //$NON-NLS-2$
			+ "," + "com.ibm.rcp.search.engines.searchEngines" //$NON-NLS-1$ //$NON-NLS-2$
			+ "," + "com.ibm.rcp.search.ui.searchBarSets";  //$NON-NLS-1$ //$NON-NLS-2$

	public static final String POLICIES_TOOLBAR_VISIBILITY = "policiesToolbarVisibility";//$NON-NLS-1$

	/**
	 * Activity ids are matched by exact string, so all share the "activity.toolbox." prefix and
	 * must not be renamed independently.
	 */
	public static final String SHOW_TOOLBOX_UI_ACTIVITY = "activity.toolbox.showToolboxUI"; //$NON-NLS-1$

	public static final String SHOW_TOOLBOX_UI_PREFPAGE_ACTIVITY = "activity.toolbox.showToolboxPrefPage"; //$NON-NLS-1$

	public static final String SHOW_RECOGNIZER_UI_ACTIVITY = "activity.toolbox.showRecognizerUI"; //$NON-NLS-1$

	public static final String CAN_CREATE_ACTIONS_ACTIVITY = "activity.toolbox.canCreateActions"; //$NON-NLS-1$

	public static final String CAN_CREATE_RECOGNIZERS_ACTIVITY = "activity.toolbox.canCreateRecognizers"; //$NON-NLS-1$

	public static final String CAN_SEND_IN_EMAIL_ACTIVITY = "activity.toolbox.canSendInEmail"; //$NON-NLS-1$

	public static final String CAN_PUBLISH_TO_CATALOG_ACTIVITY = "activity.toolbox.canPublishToCatalog"; //$NON-NLS-1$

	public static final String CAN_INSTALL_FROM_EMAIL_OTHER_ACTIVITY = "activity.toolbox.canInstallFromEmailOther"; //$NON-NLS-1$

	public static final String CAN_INSTALL_FROM_CATALOG_ACTIVITY = "activity.toolbox.canInstallFromCatalog"; //$NON-NLS-1$

	public static final String CAN_CREATE_A_TOOL_ACTIVITY = "activity.toolbox.canCreateATool.menu";//$NON-NLS-1$

	/**
	 * Differs from CAN_CREATE_A_TOOL_ACTIVITY only by the ".oneui" suffix.
	 */
	public static final String CAN_CREATE_A_TOOL_ONEUI_ACTIVITY = "activity.toolbox.canCreateATool.menu.oneui";//$NON-NLS-1$

	/**
	 * Carries its own leading dot, so append it directly to an id: "abc" + CREATE_ACTIVITY_END
	 * gives "abc.createActivity".
	 */
	public static final String CREATE_ACTIVITY_END = ".createActivity";//$NON-NLS-1$

	public static final String WIDGET_CATALOG_PROVIDER = "catalog.provider";//$NON-NLS-1$

	/**
	 * This is a value, not a key. CatalogManager.getProvider matches it against the id attribute
	 * of catalogProvider extensions and returns null when no extension declares it.
	 */
	public static final String DEFAULT_WIDGET_CATALOG_PROIVDER ="web.catalog.provider";//$NON-NLS-1$

	/*
	 * List of URLs that are policy controlled widgets.
	 */
	public static final String POLICY_CONTROLLED_WIDGET_URLS = "policy.controlled.widget.urls"; //$NON-NLS-1$

	public static final String SHOW_UPDATE_PROGRESS = "showWidgetsUpdateProgress";//$NON-NLS-1$

	public static final String MIGRATE_GOOGLE_GADGETS_TO_OPENSOCIAL = "migrateGoogleGadgetToOpenSocial";
	
	/**
	 * Property that is set to either true or false depending on whether 
	 * monochrome icons should be used or colored ones.
	 */
	public static final String USE_MONOCHROME_ICON = "com.ibm.rcp.platform.USE_MONOCHROME_ICON";

	/**
	 * Family of the jobs that update a palette view.
	 */
	public static final Object UPDATE_PALLETE_FAMILY = new Object();

	/**
	 * Conflicts only with itself, so palette updates run one at a time.
	 */
	public static final ISchedulingRule UPDATE_PALLETE_SCHEDULING_RULE = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			return rule == this;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			return rule == this;
		}
	};
}
