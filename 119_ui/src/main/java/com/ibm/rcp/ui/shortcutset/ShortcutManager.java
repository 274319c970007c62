package com.ibm.rcp.ui.shortcutset;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.rcp.ui.launcher.AlwaysLaunchInNewWindowStore;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;
import org.osgi.framework.Bundle;

public class ShortcutManager {
	// The key of the personality id in the shell data
	private static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId";

	// The CSS class name of shortcut button
	private static final String SHORTCUT_BTN_CSS_CLASS = "ShortcutButton";
	// The ID of shortcut button set extension
	private static final String SHORTCUT_BTN_SET_EXTENSION_ID = "com.ibm.rcp.ui.shortcutButtonSet";
	// The extension point of shortcut button set
	private static final String SHORTCUT_BTN_SET_EXTENSION_POINT_ID = "shortcutButtonSet";
	// The element name of shortcut button
	private static final String SHORTCUT_BTN_SET_ELEMENT_NAME = "shortcutButton";
	// The "id" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_ID = "id";
	// The "show" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_SHOW = "show";
	// The "order" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_ORDER = "order";
	// The "image" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_IMAGE = "image";
	// The "theme image" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_THEME_IMAGE = "themeImage";
	// The "name" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_NAME = "name";
	// The "handler" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_HANDLER = "handler";
	// The "tooltip" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_TOOLTIP = "tooltip";
	// The "contextMenuItemLabel" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_CONTEXT_MENU_ITEM_LABEL = "contextMenuItemLabel";
	// The "viewMenuItemLabel" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_VIEW_MENU_ITEM_LABEL = "viewMenuItemLabel";
	// The "targetPersonalities" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_TARGET_PERSONALITIES = "targetPersonalities";
	// The separator of personalities defined in contribution
	private static final String SHORTCUT_BTN_SET_PERSONALITIES_SEPARATOR = ";";
	// The "contextHandler" attribute of shortcut button
	private static final String SHORTCUT_BTN_SET_CONTEXT_HANDLER = "contextHandler";
	// The namespace of shortcut button contributor
	private static final String SHORTCUT_BTN_SET_CONTRIBUTOR_NMSPACE = "namespace";
	// The default image of shortcut button
	private static final String SHORTCUT_PLACEHOLDER_IMAGE = "icons/transparent.png";

	// The names of the icons
	private static final String SHORTCUT_NEWMAIL = "newMailIndicator.png";
	private static final String SHORTCUT_CALENDAR = "calendar.png";
	private static final String SHORTCUT_HOMEPAGE = "homepage.png";
	private static final String SHORTCUT_WORKSPACE = "workspace.png";
    private static final String SHORTCUT_DISCOVERPAGE = "discoverpage.png";
	private static final String SHORTCUT_CONTACTS = "contacts.png";
	private static final String SHORTCUT_NEWMAIL_DARK = "mail_grey16x16.png";
	private static final String SHORTCUT_CALENDAR_DARK = "calendar_grey16x16.png";
	private static final String SHORTCUT_HOMEPAGE_DARK = "home_grey16x16.png";
	private static final String SHORTCUT_WORKSPACE_DARK = "workspace_grey16x16.png";
	private static final String SHORTCUT_DISCOVERPAGE_DARK = "discoverpage_grey16x16.png";
	private static final String SHORTCUT_CONTACTS_DARK = "contacts_grey16x16.png";
	private static final String DARK_ICONS = "dark_icons";

	// The key in plugin preference store of disable shortcut feature
	// 1: Disabled
	private static final String DISABLE_SHORTCUTS_PREF = "DisableShortcuts"; //$NON-NLS-1$

	private static final String DISABLE_SHORTCUTS_PREF_VALUE = "1"; //$NON-NLS-1$

	// The class name, which is used in logger
	private static final String CLAZZ_NAME = ShortcutManager.class.getName();
	// Logger
	private static Logger logger = Logger.getLogger(ShortcutManager.class.getPackage().getName());

	// The single instance of ShortcutManager
	private static ShortcutManager instance = null;

	// Whether the Shortcut feature is disabled
	private boolean disableShortcut;

	// The list of shortcut buttons
	private ArrayList<SButton> shortcutBtnList;
	// The map of HideShortcutButtonActions of shortcut button
	private HashMap<String, HideShortcutButtonAction> hideShortcutActionsMap;
	// The map of ShowShortcutButtonActions of shortcut button
	private HashMap<String, ShowShortcutButtonAction> showShortcutActionsMap;
	// The list of context handler initialized
	private ArrayList<IContextHandler> contextHandlerList;

	// The workbench window
	private IWorkbenchWindow workbenchWindow;
	// The personality of current product
	private String personality;
	// shortcut button container, SComposite is used, thus CSS class name can be set
	private SComposite shortcutBtnContainer;
	// The layout for shortcut button composite, this is created for updating numCols of GridLayout
	private GridLayout shortcutContainerlayout;
	// The layout data used by shortcut button composite, which contains height hint
	private GridData shortcutBtnContainerGridData;

	// The placeholder image which is used as the icons of all shortcut buttons
	private Image placeholderImage;
	// The image data of the placeholder image
	private ImageData placeholderImageData;

	private IEclipsePreferences prefs = null;
	/** The shortcut change listeners of other objects who need to be notified when shortcut set is changed */
	private ArrayList<IShortcutChangeListener> shortcutChangeListenerList;

	private ShortcutManager() {
		super();

		hideShortcutActionsMap = new HashMap<String, HideShortcutButtonAction>();
		showShortcutActionsMap = new HashMap<String, ShowShortcutButtonAction>();
		shortcutBtnList = new ArrayList<SButton>();
		contextHandlerList = new ArrayList<IContextHandler>(1);

		// Shortcut ids are used directly as keys in this node, next to "DisableShortcuts" and
		// "SHORTCUT_ICON_FAMILY".
		prefs = new ManagedSettingsScope().getNode("com.ibm.rcp.ui");
		String disableShortcutStr = prefs.get(DISABLE_SHORTCUTS_PREF, ""); //$NON-NLS-1$
		// Shortcuts are disabled only when the value is exactly "1". It is read once, when the
		// singleton is built.
		if (DISABLE_SHORTCUTS_PREF_VALUE.equals(disableShortcutStr)) {
			disableShortcut = true;
		}

		shortcutChangeListenerList = new ArrayList<IShortcutChangeListener>(1);
	}

	/**
	 * Get the instance of ShortcutManager
	 * 
	 * @return instance of ShortcutManager
	 */
	public static synchronized ShortcutManager getInstance() {
		// Lazy creation happens under the class lock, so only one instance is ever built.
		if (instance == null) {
			instance = new ShortcutManager();
		}
		return instance;
	}

	private class HideShortcutButtonAction extends Action {
		private String id = null;
		private SButton button = null;

		public HideShortcutButtonAction(SButton button) {
			this.button = button;
			setText((String) button.getData(SHORTCUT_BTN_SET_CONTEXT_MENU_ITEM_LABEL));
			id = (String) button.getData(SHORTCUT_BTN_SET_ID);
			setId(id);
			boolean showButton = Boolean.parseBoolean((String) button.getData(SHORTCUT_BTN_SET_SHOW));
			// The hide action is checked when the button is hidden, which is the inverse of the
			// stored preference. The preference is keyed by shortcut id and defaults to the "show"
			// attribute; Boolean.parseBoolean gives false for a missing attribute, so such a
			// shortcut starts hidden.
			setChecked(!prefs.getBoolean(id, showButton));
		}

		/**
		 * The preference always stores visibility (true means shown), so this action writes the
		 * inverse of its own checked state. It then syncs the paired show action, which is created
		 * on demand if it does not exist yet.
		 */
		@Override
		public void run() {
			// update preference status
			prefs.putBoolean(id, !isChecked());

			boolean show = isChecked() && button.isEnabled();
			ShowShortcutButtonAction showAction = getShowShortcutBtnAction(button);
			showAction.setChecked(!show);

			showShortcutButton(button, !show, true);
		}
	}

    /**
     * ShowShortcutButtonAction
     * 
     */
	private class ShowShortcutButtonAction extends Action {
		private boolean loadImage = false;
		private String id = null;
		private SButton button = null;

		public ShowShortcutButtonAction(SButton button) {
			this.button = button;
			setText((String) button.getData(SHORTCUT_BTN_SET_VIEW_MENU_ITEM_LABEL));
			id = (String) button.getData(SHORTCUT_BTN_SET_ID);
			setId(id);
			boolean showButton = Boolean.parseBoolean((String) button.getData(SHORTCUT_BTN_SET_SHOW));
			setChecked(prefs.getBoolean(id, showButton));
		}

		public SButton getButton() {
			return button;
		}

		/**
		 * This action's checked state is the visibility itself. After showing the button, the real
		 * icon is loaded, because hidden buttons keep only the placeholder until they are first
		 * shown.
		 */
		@Override
		public void run() {
			// update preference status
			prefs.putBoolean(id, isChecked());

			boolean show = isChecked() && button.isEnabled();
			HideShortcutButtonAction hideAction = getHideShortcutBtnAction(button);
			hideAction.setChecked(!show);

			showShortcutButton(button, show, true);

			// The real icon is loaded only once; later toggles keep the image already set.
			if (loadImage) {
				return;
			}
			loadImage = true;

			String imagePath = null;
			// check theme image
			String themeImageKey = (String) button.getData(SHORTCUT_BTN_SET_THEME_IMAGE);
			// Icon lookup order is the theme entry named by themeImage, then its dark variant if
			// the icon family preference is "dark_icons", then the plain "image" attribute. The
			// same lookup is repeated in createShortcuts and addShortcut.
			if (themeImageKey != null) {
				IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
				ITheme currTheme = themeManager.getCurrentTheme();
				imagePath = currTheme.getString(themeImageKey);

				String iconsFamily = null;
				iconsFamily = prefs.get("SHORTCUT_ICON_FAMILY", "");
				// check if should apply dark icons
				if ((iconsFamily != null) && (iconsFamily.length() != 0) && iconsFamily.equals(DARK_ICONS)) {
					imagePath = switchIconsBasedOnBackground(imagePath);
				}
			}

			// no theme image
			if (imagePath == null || "".equals(imagePath.trim())) {
				imagePath = (String) button.getData(SHORTCUT_BTN_SET_IMAGE);
			}

			if (imagePath == null || "".equals(imagePath)) {
				return;
			}

			String namespace = (String) button.getData(SHORTCUT_BTN_SET_CONTRIBUTOR_NMSPACE);
			// Job to load indicated image
			LoadImageJob job = new LoadImageJob(id, imagePath, namespace);
			job.schedule();
		}

		public void setLoadImage(boolean loadImage) {
			this.loadImage = loadImage;
		}
	}

	/**
     * Job to load indicated image
     * 
     */
	private class LoadImageJob extends Job {

		private String id = null;
		private String imagePath = null;
		private String namespace = null;

		public LoadImageJob(String id, String imagePath, String namespace) {
			super("Load Image Job");
			this.id = id;
			this.imagePath = imagePath;
			this.namespace = namespace;
		}

		protected IStatus run(IProgressMonitor monitor) {
			boolean loadFromBundle = false;
			URI tempURI = null;

			try {
				tempURI = new URI(imagePath);
				// An absolute URI, one with a scheme, is opened directly. Anything else, including
				// a string that fails to parse, is resolved as a path inside the contributing
				// bundle named by namespace.
				loadFromBundle = tempURI.isAbsolute();
			} catch (URISyntaxException e) {
				logger.log(Level.SEVERE, "Exception in creating shortcut image", e); //$NON-NLS-1$
			}

			URL tempURL = null;
			if (loadFromBundle) {
				try {
					tempURL = tempURI.toURL();
				} catch (MalformedURLException e) {
					logger.log(Level.SEVERE, "Exception in creating shortcut image", e); //$NON-NLS-1$
				}
			} else {
				Bundle bundle = Platform.getBundle(namespace);
				tempURL = FileLocator.find(bundle, new Path(imagePath), null);
			}

			ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(tempURL);
			imageDescriptor = SActionContributionItem.scale(imageDescriptor, SActionContributionItem.iconSize,
					SActionContributionItem.iconSize);
			// If no image data can be read, the button keeps its placeholder image.
			ImageData originalImageData = imageDescriptor.getImageData();

			if (originalImageData != null) {
				ImageData placeholderImgData = getPlaceholderImageData();
				// If the width or height of original image is larger than place holder,
				// scale it to fit in place holder
				if (originalImageData.width > placeholderImgData.width
						|| originalImageData.height > placeholderImgData.height) {
					// Scaling happens when either side is larger than the placeholder, and it
					// scales to the placeholder's full width and height. With a 16x16 placeholder,
					// both a 24x24 and a 20x12 image become 16x16, so the aspect ratio is not
					// kept.
					originalImageData = originalImageData.scaledTo(placeholderImgData.width,
							placeholderImgData.height);
				}

				final Image image = new Image(null, originalImageData);

				// The action is looked up by id only after loading finishes. If the shortcut was
				// removed in the meantime, no action is found and the new image is disposed
				// instead of leaking.
				final String shortcutId = id;
				UIJob job = new UIJob("Set Image") {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						final ShowShortcutButtonAction action = showShortcutActionsMap.get(shortcutId);
						final SButton button = (action != null) ? action.getButton() : null;
						// The image is handed to the button only on the UI thread. If the
						// button is already gone, the image is disposed here because nothing
						// else owns it.
						if (button == null || button.isDisposed()) {
							image.dispose();
						}
						else {
							button.setImage(image);
							// This passes the current column count, so no column is added;
							// only sizes are recomputed for the new image.
							layout(shortcutContainerlayout.numColumns);
						}
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Create shortcut buttons
	 * 
	 * @param workbenchWindow
	 *            The workbench window
	 * @param shortcutBtnContainer
	 *            The shortcut button container
	 */
	public void createShortcuts(final IWorkbenchWindow workbenchWindow, SComposite shortcutBtnContainer) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLAZZ_NAME, "createShortcuts"); //$NON-NLS-1$
		}

		final ShortcutRegistryChangeListener registryChangeListener = new ShortcutRegistryChangeListener();

		// dispose shortcut feature when container is disposed
		shortcutBtnContainer.addDisposeListener(new DisposeListener() {
			// All per-window state is cleared when the container is disposed. The singleton itself
			// remains and can be given a new container.
			public void widgetDisposed(DisposeEvent e) {
				Platform.getExtensionRegistry().removeRegistryChangeListener(registryChangeListener);
				hideShortcutActionsMap.clear();
				showShortcutActionsMap.clear();
				shortcutBtnList.clear();
				contextHandlerList.clear();
				shortcutChangeListenerList.clear();

				if (placeholderImage != null && !placeholderImage.isDisposed()) {
					placeholderImage.dispose();
					placeholderImage = null;
				}
			}
		});

		this.workbenchWindow = workbenchWindow;
		this.shortcutBtnContainer = shortcutBtnContainer;
		// initialize layout of shortcut button container
		shortcutContainerlayout = new GridLayout();
		shortcutContainerlayout.horizontalSpacing = 3;
		shortcutContainerlayout.marginLeft = 1;
		shortcutContainerlayout.marginRight = 6;
		shortcutContainerlayout.marginWidth = 0;
		shortcutBtnContainer.setLayout(shortcutContainerlayout);
		// On Windows above the default DPI, the container is centered instead of filling its cell.
		if (SActionContributionItem.isWindows && SActionContributionItem.DPIY > SActionContributionItem.DefaultWinDPI) {
			shortcutBtnContainerGridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		} else {
			shortcutBtnContainerGridData = new GridData(GridData.FILL, GridData.CENTER, false, false);
		}
		shortcutBtnContainer.setLayoutData(shortcutBtnContainerGridData);

		// get personality id
		personality = (String) workbenchWindow.getShell().getData(PERSONALITY_ID);

		// read shortcut extensions
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Start read shortcut extensions..."); //$NON-NLS-1$
		}
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(SHORTCUT_BTN_SET_EXTENSION_ID);

		// register shortcut extension change listener
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Start register shortcut RegistryChangeListener..."); //$NON-NLS-1$
		}
		Platform.getExtensionRegistry().addRegistryChangeListener(registryChangeListener);

		IConfigurationElement element = null;

		IConfigurationElement[] selectElements = null;
		ArrayList<IConfigurationElement> stepElementList = new ArrayList<IConfigurationElement>(5);

		for (int i = 0; i < elements.length; i++) {
			element = elements[i];
			String eleName = element.getName();

			if (eleName.compareToIgnoreCase(SHORTCUT_BTN_SET_ELEMENT_NAME) == 0) {
				// Filter extensions list with target personalities
				boolean isTargetPersonalityExist = false;
				boolean isTargetDefine = false;
				String targetPersonalies = element.getAttribute(SHORTCUT_BTN_SET_TARGET_PERSONALITIES);
				// A shortcut is kept only if one of its ";"-separated personalities equals the
				// window's personality exactly, with no trimming. With personality "b", "a;b" is
				// kept but "a; b" is not. A missing or blank attribute keeps the shortcut for
				// every personality, and a null personality only keeps shortcuts that have no
				// target.
				if ((targetPersonalies != null) && !"".equals(targetPersonalies.trim())) {
					isTargetDefine = true;
					String[] personalities = targetPersonalies.split(SHORTCUT_BTN_SET_PERSONALITIES_SEPARATOR);
					int personalitiesLen = personalities.length;
					for (int j = 0; j < personalitiesLen; j++) {
						String currPer = personalities[j];
						if (currPer.equals(personality)) {
							isTargetPersonalityExist = true;
							break;
						}
					}
				} else {
					isTargetPersonalityExist = true;
				}

				// Add to filtered extensions list
				if (isTargetPersonalityExist == true || isTargetDefine == false) {
					stepElementList.add(element);
				}
			}
		}

		// read and record configuration elements matching the personality
		selectElements = stepElementList.toArray(new IConfigurationElement[0]);
		int selectCount = stepElementList.size();

		// Adjust shortcut buttons order
		IConfigurationElement selectElement = null;
		String order = null;
		ArrayList<IConfigurationElement> list = null;
		HashMap<String, ArrayList<IConfigurationElement>> orderedItemsMap = new HashMap<String, ArrayList<IConfigurationElement>>(
				5);
		for (int i = 0; i < selectCount; i++) {
			selectElement = selectElements[i];
			selectElement.getName();
			order = selectElement.getAttribute(SHORTCUT_BTN_SET_ORDER);
			if (order == null) {
				order = "";
			}

			// Get appropriate order list
			list = orderedItemsMap.get(order);
			if (list == null) {
				// Create list
				list = new ArrayList<IConfigurationElement>(1);
				orderedItemsMap.put(order, list);
			}

			list.add(selectElement);
		}

		HashMap<String, String> imageMap = new HashMap<String, String>();
		HashMap<String, String> contributorNMSpaceMap = new HashMap<String, String>();

		Set<String> keys = orderedItemsMap.keySet();
		if (keys == null || keys.size() == 0) {
			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(CLAZZ_NAME, "createShortcuts"); //$NON-NLS-1$
			}
			return;
		}

		ITheme currTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();

		String[] keysArr = keys.toArray(new String[0]);
		List<String> keysList = Arrays.asList(keysArr);

		// Order values are sorted as strings, not as numbers, so "10" comes before "9". Shortcuts
		// with the same order keep their registry order within the group. Buttons are created in
		// this sequence, and that sequence is their position in the row.
		Collections.sort(keysList);

		String imagePath = null;
		String themeImageKey = null;
		ShowShortcutButtonAction action = null;
		SButton button = null;
		String id = null;
		ArrayList<IConfigurationElement> subList = null;
		for (Iterator<String> i = keysList.iterator(); i.hasNext();) {
			// get all the extensions whose order is same
			order = i.next();
			subList = orderedItemsMap.get(order);
			selectCount = subList.size();
			for (int m = 0; m < selectCount; m++) {
				selectElement = subList.get(m);

				// Elements without an id yield null and get no button.
				action = createShortcut(selectElement, currTheme);
				if (action != null) {
					// Get icon image path and contributor namespace
					button = action.getButton();
					id = (String) button.getData(SHORTCUT_BTN_SET_ID);
					// Images are gathered only for shortcuts that start visible; the maps are
					// keyed by id.
					if (action.isChecked()) {
						imagePath = null;
						// check theme image

						themeImageKey = (String) button.getData(SHORTCUT_BTN_SET_THEME_IMAGE);
						if (themeImageKey != null) {
							imagePath = currTheme.getString(themeImageKey);

							String familyName = null;
							familyName = prefs.get("SHORTCUT_ICON_FAMILY", "");

							// check if should apply dark icons
							if ((familyName != null) && (familyName.length() != 0) && familyName.equals(DARK_ICONS)) {
								imagePath = switchIconsBasedOnBackground(imagePath);
							}
						}

						// no theme image
						if (imagePath == null || "".equals(imagePath.trim())) {
							imagePath = (String) button.getData(SHORTCUT_BTN_SET_IMAGE);
						}

						imageMap.put(id, imagePath);
						contributorNMSpaceMap.put(id, (String) button.getData(SHORTCUT_BTN_SET_CONTRIBUTOR_NMSPACE));
						action.setLoadImage(true);
					}
				}
			}
		}

		int shownCount = 0;
		// The map's iteration order does not matter here, because showing a button does not change
		// its position. One layout with the total count follows, instead of one per button.
		ShowShortcutButtonAction[] showActionArr = showShortcutActionsMap.values().toArray(new ShowShortcutButtonAction[0]);
		if (showActionArr != null && showActionArr.length > 0) {
			for (int i = 0; i < showActionArr.length; i++) {
				boolean show = showActionArr[i].isChecked();
				showShortcutButton(showActionArr[i].getButton(), show, false);
				if (show) {
					shownCount++;
				}
			}
		}

		if (shownCount > 0) {
			layout(shownCount);
		}

		// Load shortcut image
		loadImage(imageMap, contributorNMSpaceMap);

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLAZZ_NAME, "createShortcuts"); //$NON-NLS-1$
		}
	}

	private class ShortcutRegistryChangeListener implements IRegistryChangeListener {

		public void registryChanged(IRegistryChangeEvent event) {

	        // Only deltas for this plugin's shortcut extension point are handled.
	        IExtensionDelta[] deltas = event
	        .getExtensionDeltas("com.ibm.rcp.ui", SHORTCUT_BTN_SET_EXTENSION_POINT_ID);
	        if (deltas == null || deltas.length <= 0) {
	        	return;
	        }

	        if (logger.isLoggable(Level.FINER)) {
	        	logger.log(Level.FINER, "Receive shortcut extension change event"); //$NON-NLS-1$
	        }

	        for (int i = 0; i < deltas.length; i++) {
	          final IExtensionDelta delta = deltas[i];
	          IExtension extension = delta.getExtension();
	          IConfigurationElement[] elements = extension
	              .getConfigurationElements();
	          // each delta gets its own list, as the jobs run later
	          final ArrayList<IConfigurationElement> targetShortcutContributions = new ArrayList<IConfigurationElement>();

	          // Filter elements with personality id
	          for (int j = 0; j < elements.length; j++) {
	            IConfigurationElement element = elements[j];
	            String elename = element.getName();
	            if (elename.compareToIgnoreCase(SHORTCUT_BTN_SET_ELEMENT_NAME) == 0) {
	            	// Filter extensions list with target personalities
	            	boolean isTargetPersonalityExist = false;
	            	boolean isTargetDefine = false;
	            	String targetPersonalies = element.getAttribute(SHORTCUT_BTN_SET_TARGET_PERSONALITIES);
	            	if ((targetPersonalies != null) && !"".equals(targetPersonalies.trim())) {
	            		isTargetDefine = true;
	            		String[] personalities = targetPersonalies.split(SHORTCUT_BTN_SET_PERSONALITIES_SEPARATOR);
	            		int personalitiesLen = personalities.length;
	            		for (int k = 0; k < personalitiesLen; k++) {
	            			String currPer = personalities[k];
	            			if (currPer.equals(personality)) {
	            				isTargetPersonalityExist = true;
	            				break;
	            			}
	            		}
	            	} else {
	            		isTargetPersonalityExist = true;
	            	}

	            	// Add to list
	            	if (isTargetPersonalityExist == true || isTargetDefine == false) {
	            		targetShortcutContributions.add(element);
	            	}
	            }
	          }

	          if (targetShortcutContributions.size() > 0) {
		          // Widgets may only be changed on the UI thread, so each delta's work is posted
		          // as a UI job. Any kind other than ADDED is treated as a removal.
		          UIJob operateShortcutJob = new UIJob("Change Shortcut Job") {

					@Override
					public IStatus runInUIThread(IProgressMonitor arg0) {
						if (delta.getKind() == IExtensionDelta.ADDED) {
							addShortcut(targetShortcutContributions);
						} else {
							removeShortcut(targetShortcutContributions);
						}
						return Status.OK_STATUS;
					}        	  
		          };

		          operateShortcutJob.setPriority(Job.SHORT);
		          operateShortcutJob.schedule();
	          }
	        }
		}
		
	}
	
	/**
	 * if Shortcut is disabled
	 */
	public boolean isShortcutDisabled() {
		return disableShortcut;
	}

	/**
	 * Get the number of shortcut button
	 * 
	 * @return The number of shortcut button
	 */
	public int getShortcutNum() {
		return shortcutBtnList.size();
	}

	/**
	 * Get menu action
	 * 
	 * @return The menu actions
	 */
	public IAction[] getMenuActions() {
		// Returns null, not an empty array, when there are no buttons. Otherwise the actions
		// follow button creation order.
		IAction[] menuActions = null;
		SButton button = null;
		ShowShortcutButtonAction action = null;
		int shortcutBtnNum = shortcutBtnList.size();

		if (shortcutBtnNum > 0) {
			menuActions = new IAction[shortcutBtnNum];
			for (int i = 0; i < shortcutBtnNum; i++) {
				button = shortcutBtnList.get(i);
				action = getShowShortcutBtnAction(button);
				menuActions[i] = action;
			}

			return menuActions;
		}

		return menuActions;
	}

	/**
	 * Update shortcut after the URI for perspective is updated
	 * 
	 * @param descriptor
	 *            The perspective descriptor whose URI is updated
	 * @param uri
	 *            The new URI. Null if URI is cleared.
	 */
	public void updateTabURI(IPerspectiveDescriptor descriptor, URI uri) {
		// A null URI is passed on to every context handler as a null string.
		int contextHanlderNum = contextHandlerList.size();
		if (contextHanlderNum == 0) {
			return;
		}

		String tabURI = null;
		if (uri != null) {
			tabURI = uri.toString();
		}
		for (int i = 0; i < contextHanlderNum; i++) {
			contextHandlerList.get(i).setURI(descriptor, tabURI);
		}
	}

	/**
	 * Adjust shortcut button container height to make it be properly displayed
	 * when tab group composite and instance composite are resized
	 * 
	 * @param heightHint
	 *            The height of shortcut button container
	 */
	public void adjust(int heightHint) {
		// set height hint to make shortcut button container fill the space of tab container
		if (shortcutBtnContainerGridData != null) {
			// This does nothing before createShortcuts has run, and the new hint applies only on
			// the next layout.
			shortcutBtnContainerGridData.heightHint = heightHint;
		}
	}

	/**
	 * Add shortcut change listener
	 * 
	 * @param listener
	 */
	public void addShortcutChangeListener(IShortcutChangeListener listener) {
		if (listener != null) {
			shortcutChangeListenerList.add(listener);
		}
	}

	/**
	 * Remove shortcut change listener
	 * 
	 * @param listener
	 */
	public void removeShortcutChangeListener(IShortcutChangeListener listener) {
		if (listener != null) {
			shortcutChangeListenerList.remove(listener);
		}
	}

	/**
	 * Create shortcut button with specified extension
	 * 
	 * @param extension
	 *            The extension that records the data of shortcut button
	 * @param theme
	 *            The current theme
	 * @return The ShowShortcutButtonAction whose button is this created shortcut button
	 */
	private ShowShortcutButtonAction createShortcut(IConfigurationElement extension, ITheme theme) {
		ShowShortcutButtonAction action = null;

		// Check id
		String id = extension.getAttribute(SHORTCUT_BTN_SET_ID);
		if ((id != null) && !"".equals(id)) { //$NON-NLS-1$
			// create shortcut button
			SButton button = new SButton(shortcutBtnContainer, 524544);

            // set cursor to hand for the shortcut buttons
            if (ThemeUtils.isV11Theme()) {
                button.setCursor(PlatformUI.getWorkbench().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
            }

			button.setData(SHORTCUT_BTN_SET_ID, id);

			shortcutBtnList.add(button);
			configureShortcutButton(button, extension, theme);
			action = getShowShortcutBtnAction(button);
		}

		return action;
	}

	/**
	 * Add shortcut buttons for specified extensions
	 * 
	 * @param extensions
	 *            The extensions that record the data of shortcut buttons
	 */
	private void addShortcut(ArrayList<IConfigurationElement> extensions) {
		// Contributions whose id already has a button are removed first and then created again.
		// Removal also deletes their visibility preference, so a re-contributed shortcut returns
		// to its "show" default. New buttons are appended after the existing ones; the order
		// attribute is not consulted here.
		System.currentTimeMillis();

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLAZZ_NAME, "addShortcut");
		}

		if ((extensions == null) || (extensions.size() <= 0)) {
			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(CLAZZ_NAME, "addShortcut");
			}
			return;
		}

		// Divide to removed and added shortcut
		IConfigurationElement extension = null;
		String id = null;
		ShowShortcutButtonAction action = null;
		ArrayList<IConfigurationElement> addedShortcutContributions = new ArrayList<IConfigurationElement>();
		ArrayList<IConfigurationElement> removedShortcutContributions = new ArrayList<IConfigurationElement>();
		for (int i = 0; i < extensions.size(); i++) {
			extension = extensions.get(i);
			// Check id
			id = extension.getAttribute(SHORTCUT_BTN_SET_ID);
			if ((id != null) && !"".equals(id)) {
				// correct id
				addedShortcutContributions.add(extension);

				// Check whether indicator already exist
				action = showShortcutActionsMap.get(id);
				if (action != null) {
					removedShortcutContributions.add(extension);
				}
			}
		}

		// First remove existed shortcut buttons for update
		if (removedShortcutContributions.size() > 0) {
			removeShortcut(removedShortcutContributions);
		}

		// Second add new shortcut buttons
		if (addedShortcutContributions.size() > 0) {
			ITheme theme = null;
			SButton button = null;
			ArrayList<ShowShortcutButtonAction> addedActions = new ArrayList<ShowShortcutButtonAction>(
					addedShortcutContributions.size());

			theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();

			HashMap<String, String> imageMap = new HashMap<String, String>();
			HashMap<String, String> contributorNMSpaceMap = new HashMap<String, String>();

			String imagePath = null;
			String themeImageKey = null;
			for (int i = 0; i < addedShortcutContributions.size(); i++) {
				action = createShortcut(addedShortcutContributions.get(i), theme);
				if (action != null) {
					addedActions.add(action);

					// Get icon image path and contributor namespace
					button = action.getButton();
					id = (String) button.getData(SHORTCUT_BTN_SET_ID);
					if (action.isChecked()) {
						imagePath = null;
						// check theme image
						themeImageKey = (String) button.getData(SHORTCUT_BTN_SET_THEME_IMAGE);
						if (themeImageKey != null) {
							imagePath = theme.getString(themeImageKey);

							String familyName = null;
							familyName = prefs.get("SHORTCUT_ICON_FAMILY", "");

							// check if should apply dark icons
							if ((familyName != null) && (familyName.length() != 0) && familyName.equals(DARK_ICONS)) {
								imagePath = switchIconsBasedOnBackground(imagePath);
							}
						}

						// no theme image
						if (imagePath == null || "".equals(imagePath.trim())) {
							imagePath = (String) button.getData(SHORTCUT_BTN_SET_IMAGE);
						}

						imageMap.put(id, imagePath);
						contributorNMSpaceMap.put(id, (String) button.getData(SHORTCUT_BTN_SET_CONTRIBUTOR_NMSPACE));
						action.setLoadImage(true);
					}
				}
			}

			// notify shortcut change listeners
			int listenerNum = shortcutChangeListenerList.size();
			// Listeners receive every added action, including those whose buttons start hidden.
			for (int j = 0; j < listenerNum; j++) {
				shortcutChangeListenerList.get(j).add(new ArrayList<IAction>(addedActions));
			}

			int shownCount = 0;
			for (int i = 0; i < addedActions.size(); i++) {
				action = addedActions.get(i);
				boolean show = action.isChecked();
				showShortcutButton(action.getButton(), show, false);
				if (show) {
					shownCount++;
				}
			}

			if (shownCount > 0) {
				// The removal step has already lowered numColumns for any replaced visible
				// buttons. Here it is raised only by the new buttons that are shown.
				layout(shortcutContainerlayout.numColumns + shownCount);
			}

			// Load shortcut image
			loadImage(imageMap, contributorNMSpaceMap);
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLAZZ_NAME, "addShortcut");
		}
	}

	// Method to switch the icons based on the background images
	public String switchIconsBasedOnBackground(String imagePath) {
		// Only the first matching icon name is replaced, tested in this order. For example,
		// ".../calendar.png" becomes ".../calendar_grey16x16.png". Null is returned unchanged.
		if (imagePath != null) {
			if (imagePath.contains(SHORTCUT_NEWMAIL)) {
				imagePath = imagePath.replace(SHORTCUT_NEWMAIL, SHORTCUT_NEWMAIL_DARK);
			} else if (imagePath.contains(SHORTCUT_CALENDAR)) {
				imagePath = imagePath.replace(SHORTCUT_CALENDAR, SHORTCUT_CALENDAR_DARK);
			} else if (imagePath.contains(SHORTCUT_CONTACTS)) {
				imagePath = imagePath.replace(SHORTCUT_CONTACTS, SHORTCUT_CONTACTS_DARK);
			} else if (imagePath.contains(SHORTCUT_WORKSPACE)) {
				imagePath = imagePath.replace(SHORTCUT_WORKSPACE, SHORTCUT_WORKSPACE_DARK);
			} else if (imagePath.contains(SHORTCUT_HOMEPAGE)) {
				imagePath = imagePath.replace(SHORTCUT_HOMEPAGE, SHORTCUT_HOMEPAGE_DARK);
			} else if (imagePath.contains(SHORTCUT_DISCOVERPAGE)) {
				imagePath = imagePath.replace(SHORTCUT_DISCOVERPAGE, SHORTCUT_DISCOVERPAGE_DARK);
			}
		}
		return imagePath;
	}

	/**
	 * Remove existed shortcut buttons
	 * 
	 * @param extensions
	 *            The extensions whose corresponding shortcut buttons will be removed
	 */
	private void removeShortcut(ArrayList<IConfigurationElement> extensions) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLAZZ_NAME, "removeShortcut");
		}

		if ((extensions != null) && (extensions.size() > 0)) {
			ArrayList<ShowShortcutButtonAction> removedActions = new ArrayList<ShowShortcutButtonAction>(
					extensions.size());

			IConfigurationElement extension = null;
			String id = null;
			ShowShortcutButtonAction action = null;
			SButton button = null;
			boolean show = false;
			int removedVisibleCount = 0;
			Image image = null;

			for (int i = 0; i < extensions.size(); i++) {
				extension = extensions.get(i);
				// Check id
				id = extension.getAttribute(SHORTCUT_BTN_SET_ID);
				// Both actions and the stored visibility are dropped for the id. Elements without
				// an id are skipped.
				if ((id != null) && !"".equals(id)) {
					action = showShortcutActionsMap.remove(id);
					hideShortcutActionsMap.remove(id);
					// remove the preference of removed shortcut button
					prefs.remove(id);
				} else {
					// Wrong shortcut button, continue
					action = null;
				}

				if (action != null) {
					removedActions.add(action);
					button = action.getButton();
					GridData gd = (GridData) button.getLayoutData();
					// Visibility is read from the layout data before the button is disposed, so
					// the column count can be lowered by the number of visible buttons removed.
					show = !gd.exclude;
					if (show) {
						removedVisibleCount++;
					}

					if (!button.isDisposed()) {
						shortcutBtnList.remove(button);
						image = button.getImage();
						if (image != null && !image.isDisposed() && image != getPlaceholderImage()) {
							image.dispose();
							image = null;
						}
						button.dispose();
						button = null;
					}
				}
			}

			// notify shortcut change listeners
			int managerNum = shortcutChangeListenerList.size();
			// Listeners receive every removed action, whether its button was visible or not.
			for (int j = 0; j < managerNum; j++) {
				shortcutChangeListenerList.get(j).remove(new ArrayList<IAction>(removedActions));
			}

			// relayout without the removed visible shortcut buttons
			if (removedVisibleCount > 0) {
				// Only visible buttons occupy columns, so only they reduce the count.
				layout(shortcutContainerlayout.numColumns - removedVisibleCount);
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLAZZ_NAME, "removeShortcut");
		}
	}

	/**
	 * Load images
	 * 
	 * @param imageMap
	 *            The map of image data. The key is ID of the shortcut and value is the image path.
	 * @param contributorNMSpaceMap
	 *            The map of contributor namespace data. The key is ID of the shortcut and value is the contributor
	 *            namespace.
	 */
	private void loadImage(HashMap<String, String> imageMap, HashMap<String, String> contributorNMSpaceMap) {
		// Paths that are null or empty are skipped, and each remaining id gets its own background
		// load job.
		if ((imageMap == null) || (imageMap.size() <= 0) || (contributorNMSpaceMap == null)) {
			return;
		}
		Set<String> keys = imageMap.keySet();
		String key = null;
		String imagePath = null;
		String namespace = null;

		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			key = it.next();
			imagePath = imageMap.get(key);
			namespace = contributorNMSpaceMap.get(key);

			if (imagePath == null || "".equals(imagePath)) {
				continue;
			} else {
				LoadImageJob job = new LoadImageJob(key, imagePath, namespace);
				job.schedule();
			}
		}
	}

	/**
	 * Configure shortcut button
	 * 
	 * @param button
	 *            The button whose data need to be set according to extension configuration
	 * @param configureElement
	 *            The extension configuration that records the data of shortcut button
	 * @param theme
	 *            The current theme
	 */
	private void configureShortcutButton(SButton button, IConfigurationElement configureElement, ITheme theme) {
		// set layout data
		GridData buttonGridData = new GridData(GridData.FILL, GridData.CENTER, false, true);
		// Button data holds the contribution's attributes. The actions and image loading read them
		// later, so these keys must match the getData calls elsewhere.
		button.setLayoutData(buttonGridData);

		// set CSS class
		button.setData("class", SHORTCUT_BTN_CSS_CLASS);

		// Set tooltip text
		final String tooltip = configureElement.getAttribute(SHORTCUT_BTN_SET_TOOLTIP);
		button.setToolTipText(tooltip);

		// Record image path
		button.setData(SHORTCUT_BTN_SET_IMAGE, configureElement.getAttribute(SHORTCUT_BTN_SET_IMAGE));

		// Record theme image key
		button.setData(SHORTCUT_BTN_SET_THEME_IMAGE, configureElement.getAttribute(SHORTCUT_BTN_SET_THEME_IMAGE));

		// Set button image
		button.setImage(getPlaceholderImage());

		// Always set button enabled
		button.setEnabled(true);

		// record menu item labels
		button.setData(SHORTCUT_BTN_SET_CONTEXT_MENU_ITEM_LABEL,
				configureElement.getAttribute(SHORTCUT_BTN_SET_CONTEXT_MENU_ITEM_LABEL));
		button.setData(SHORTCUT_BTN_SET_VIEW_MENU_ITEM_LABEL,
				configureElement.getAttribute(SHORTCUT_BTN_SET_VIEW_MENU_ITEM_LABEL));

		// Mark whether should show this shortcut
		button.setData(SHORTCUT_BTN_SET_SHOW, configureElement.getAttribute(SHORTCUT_BTN_SET_SHOW));

		// record contributor namespace
		button.setData(SHORTCUT_BTN_SET_CONTRIBUTOR_NMSPACE, configureElement.getNamespace());

		// Init context handler
		final String contextHandlerStr = configureElement.getAttribute(SHORTCUT_BTN_SET_CONTEXT_HANDLER);
		// The context handler is created eagerly and kept for updateTabURI. If creation fails, or
		// the result is not an IContextHandler, it is skipped.
		if (contextHandlerStr != null && !"".equals(contextHandlerStr)) {
			Object contextHandler = null;
			try {
				contextHandler = configureElement.createExecutableExtension(SHORTCUT_BTN_SET_CONTEXT_HANDLER);
			} catch (CoreException e) {
				logger.log(Level.SEVERE, "Exception in creating shortcut button context handler", e);
			}

			if (contextHandler instanceof IContextHandler) {
				contextHandlerList.add((IContextHandler) contextHandler);
				((IContextHandler) contextHandler).init(workbenchWindow, button);
			}
		}

		button.addMenuDetectListener(new MenuDetectListener() {
			private Menu menu = null;

			public void menuDetected(MenuDetectEvent e) {
				// The context menu is built on first use and then reused for every later
				// right-click.
				if (menu == null) {
					MenuManager menuManager = new MenuManager();
					menuManager.add(getHideShortcutBtnAction(button));
					menu = menuManager.createContextMenu(button);
				}

				menu.setLocation(e.x, e.y);
				menu.setVisible(true);
			}
		});

		// Configure button
		button.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				this.handleSelected();
			}

			public void widgetSelected(SelectionEvent e) {
				this.handleSelected();
			}

			// The handler is created on the first selection and cached in the button data. If
			// creation fails, null is cached, so the next click tries again. A handler that is not
			// an IShortcutSetHandler is ignored.
			private void handleSelected() {
				// Handler of the button
				Object handler = button.getData(SHORTCUT_BTN_SET_HANDLER);
				if (handler == null) {
					try {
						handler = configureElement.createExecutableExtension(SHORTCUT_BTN_SET_HANDLER);
					} catch (CoreException e1) {
						logger.log(Level.SEVERE, "Exception in creating shortcut button handler", e1);
					}
					button.setData(SHORTCUT_BTN_SET_HANDLER, handler);
				}

				String id = (String) button.getData(SHORTCUT_BTN_SET_ID);
				int openMode = SWT.NONE;
				// The new-window setting is looked up per shortcut id each time the button is
				// selected.
				if (id != null && AlwaysLaunchInNewWindowStore.getAlwaysLaunchInNewWindow(id) == true) {
					// open in a new window
					openMode = 2;
				}

				if (handler instanceof IShortcutSetHandler) {
					((IShortcutSetHandler) handler).open(openMode, id);
				}
			}
		});

		// add accessibility listener
		final String name = configureElement.getAttribute(SHORTCUT_BTN_SET_NAME);
		// The name and tooltip are captured when the button is configured; later attribute changes
		// need a new button.
		button.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = name;
			}

			public void getHelp(AccessibleEvent e) {
				e.result = tooltip;
			}
		});

		// Dispose the image of button
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				Image image = button.getImage();
				if (image != null && !image.isDisposed() && image != placeholderImage) {
					image.dispose();
					image = null;
				}
			}
		});
	}

	/**
	 * Show a shortcut button
	 * 
	 * @param button
	 *            The shortcut button to show
	 */
	private void showShortcutButton(SButton button, boolean show, boolean relayout) {
		if (button == null) {
			return;
		}

		GridData gd = (GridData) button.getLayoutData();

		// Nothing happens when the button is already in the requested state. Only a real change
		// moves the column count by one, so repeated show or hide calls cannot push numColumns
		// away from the visible count.
		if (gd.exclude == show) {
			gd.exclude = !show;
			button.setVisible(show);

			// hide shortcut button container composite if no shortcut button
			Composite container = button.getParent();
			// When no button is left visible, the container itself is excluded and hidden so it
			// takes no space. An empty button list also counts as all hidden.
			if (isAllShortcutBtnHide()) {
				((GridData) container.getLayoutData()).exclude = true;
				container.setVisible(false);
			} else {
				GridData layoutData = (GridData) container.getLayoutData();
				if (layoutData.exclude == true) {
					layoutData.exclude = false;
					container.setVisible(true);
				}
			}

			if (relayout) {
				int numColumns = 0;
				if (show) { // show the shortcut button
					numColumns = shortcutContainerlayout.numColumns + 1;
				} else {
					numColumns = shortcutContainerlayout.numColumns - 1;
				}

				layout(numColumns);
			}
		}
	}

	/**
	 * The column count is kept equal to the number of visible buttons, so every button sits in one
	 * row. Callers pass the old count plus or minus the change, for example 3 visible and one
	 * hidden gives 2. The parent and the shell are laid out too, so the change in the container's
	 * width reaches the rest of the window.
	 */
	private void layout(int numColumns) {
		shortcutContainerlayout.numColumns = numColumns;
		shortcutBtnContainer.layout();
		shortcutBtnContainer.getParent().layout();
		shortcutBtnContainer.getShell().layout();
	}

	/**
	 * Judge whether all the shortcut buttons are hidden, called when show/hide shortcut button
	 * 
	 * @return true if all shortcut buttons are hidden
	 */
	private boolean isAllShortcutBtnHide() {
		int btnNum = shortcutBtnList.size();
		SButton button = null;
		if (btnNum > 0) {
			for (int i = 0; i < btnNum; i++) {
				button = shortcutBtnList.get(i);
				if (!((GridData) button.getLayoutData()).exclude) {
					return false;
				}
			}

			return true;
		} else {
			return true;
		}
	}

	/**
	 * Get the action used to hide corresponding shortcut button
	 * 
	 * @param button
	 *            The shortcut button whose action is to be gotten.
	 * @return The action used to hide corresponding shortcut button
	 */
	private HideShortcutButtonAction getHideShortcutBtnAction(SButton button) {
		// Actions are created on demand, one per id. Their checked state is read from the
		// preferences at the moment of creation.
		String buttonId = (String) button.getData(SHORTCUT_BTN_SET_ID);
		HideShortcutButtonAction action = hideShortcutActionsMap.get(buttonId);
		if (action == null) {
			action = new HideShortcutButtonAction(button);
			hideShortcutActionsMap.put(buttonId, action);
		}

		return action;
	}

	/**
	 * Get the action used to show corresponding shortcut button
	 * 
	 * @param button
	 *            The shortcut button whose action is to be gotten.
	 * @return The action used to show corresponding shortcut button
	 */
	private ShowShortcutButtonAction getShowShortcutBtnAction(SButton button) {
		String buttonId = (String) button.getData(SHORTCUT_BTN_SET_ID);
		ShowShortcutButtonAction action = showShortcutActionsMap.get(buttonId);
		if (action == null) {
			action = new ShowShortcutButtonAction(button);
			showShortcutActionsMap.put(buttonId, action);
		}

		return action;
	}

	/**
     * Get place holder image, create a new image if necessary and cache it
     * 
     * @return The placeholder image
     */
	private Image getPlaceholderImage() {
		// The placeholder is created once and cached. It is a path inside this plugin's bundle,
		// scaled to the standard icon size, and it is what gives every button its size until the
		// real icon arrives.
		if (placeholderImage == null) {
			boolean loadFromBundle = false;
			URI tempURI = null;

			try {
				tempURI = new URI(SHORTCUT_PLACEHOLDER_IMAGE);
				loadFromBundle = tempURI.isAbsolute();
			} catch (URISyntaxException e) {
				logger.log(Level.SEVERE, "Exception in creating shortcut image", e); //$NON-NLS-1$
			}

			URL tempURL = null;
			if (loadFromBundle) {
				try {
					tempURL = tempURI.toURL();
				} catch (MalformedURLException e) {
					logger.log(Level.SEVERE, "Exception in creating shortcut image", e); //$NON-NLS-1$
				}
			} else {
				tempURL = FileLocator.find(RCPUIPlugin.getDefault().getBundle(), new Path(SHORTCUT_PLACEHOLDER_IMAGE),
						null);
			}

			ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(tempURL);
			imageDescriptor = SActionContributionItem.scale(imageDescriptor, SActionContributionItem.iconSize,
					SActionContributionItem.iconSize);
			placeholderImage = imageDescriptor.createImage();
			placeholderImageData = placeholderImage.getImageData();
		}

		return placeholderImage;
	}

	/**
	 * Get ImageData of place holder image
	 * 
	 * @return The ImageData of place holder image
	 */
	private ImageData getPlaceholderImageData() {
		// Makes sure the cached image data exists before it is returned.
		getPlaceholderImage();
		return placeholderImageData;
	}
}
