/*
 * Builds and updates an SWT business card for one person. The top section shows a photo, name,
 * title, phone and location, presence status and profile status. A collapsible details section
 * below it holds email and building or address text, and an optional toolbar holds links plus an
 * overflow menu. The constructors or init() read style bits from the BusinessCardConfig, and
 * createBCComposite then builds the widget tree after createDataObject has copied the IBCData map
 * into the _...Obj fields that the create and update methods read. Later data goes through
 * updateContent, which reruns createDataObject and then the update methods, which touch only
 * labels whose text differs and hide or show them by setting GridData.exclude; the "_existing"
 * fields keep the last non-empty values across partial updates. Photos load in UI jobs that share
 * one scheduling rule, and a UI job aligned to the minute keeps a remote local time current.
 */
package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.Messages;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.BusinessCardPart;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardLink;
import com.ibm.rcp.bizcard.data.AddMenuToCard;
import com.ibm.rcp.bizcard.data.IBCData;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.Utilities;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.progress.UIJob;

/**
 * Each text line exists in one of two forms: in wrap mode a wrapping Label (_label...), otherwise
 * a BCardCLabel (_cLabel...) that shortens its text with an ellipsis, so code that reads or
 * updates a line must pick the field that matches _wrap.
 */
public class NewBizCardComposite extends BusinessCardPart {
	/**
	 * When true, containers get fixed system colors so their bounds can be told apart on screen;
	 * when false the stylesheet colors are used.
	 */
	private boolean _debugColors = false;

	/**
	 * The stylesheet colors are looked up once when the class loads, and every card shares them.
	 */
	private static final Color COLOR_BACKGROUND = StyleSheetHelper
			.getColor("COLOR_BACKGROUND");

	private static final Color COLOR_BORDER = StyleSheetHelper
			.getColor("COLOR_BORDER");

	private static final Color COLOR_LINK = StyleSheetHelper
			.getColor("COLOR_LINK");

	private static final Color COLOR_LINK_DISABLED = StyleSheetHelper
			.getColor("COLOR_LINK_DISABLED");

	private static final Color COLOR_TOOLBAR = StyleSheetHelper
			.getColor("COLOR_TOOLBAR");

	private static final Color COLOR_BLACK = Display.getDefault()
			.getSystemColor(SWT.COLOR_BLACK);

	private static final Color COLOR_FONT_NORMAL = StyleSheetHelper
			.getColor("COLOR_FONT_NORMAL");

	private static final Color COLOR_FONT_BOLD = StyleSheetHelper
			.getColor("COLOR_FONT_BOLD");

	private static final Color COLOR_FONT_TITLE = StyleSheetHelper
			.getColor("COLOR_FONT_TITLE");

	private static final Color COLOR_FONT_AWARENESS = StyleSheetHelper
			.getColor("COLOR_FONT_AWARENESS");

	private static final Color COLOR_FONT_SU = StyleSheetHelper
			.getColor("COLOR_FONT_SU");
	
	private static final Color COLOR_ST_OFFLINE = StyleSheetHelper
			.getColor("COLOR_ST_OFFLINE");
	
	/**
	 * Used as the verticalIndent of the title, phone and presence rows; the profile status row
	 * gets twice this value.
	 */
	private static int verticalSpacing = StyleSheetHelper.getVerticalSpacing();

	/**
	 * Bounds for the small photo; scaleImage fits the longer side of the source to these, so a
	 * photo that is not square comes out shorter on its other side.
	 */
	private static final int PHOTO_HEIGHT = 70;

	private static final int PHOTO_WIDTH = 70;

	private static final int PHOTO_LARGE_HEIGHT = 86;

	private static final int PHOTO_LARGE_WIDTH = 86;

	/**
	 * Minimum width of the card area's GridData, so the body never lays out narrower than this.
	 */
	private static final int CARD_WIDTH = 350;

	/**
	 * Width hints used only by hover or closable cards: this one for name, title, phone and
	 * profile status, HINT_2 for the building text and HINT_3 for the presence message; in high
	 * contrast each is scaled by FONT_SIZE_NORMAL / 7.
	 */
	private static final int LABEL_WIDTH_HINT_1 = 215;

	private static final int LABEL_WIDTH_HINT_2 = 320;

	private static final int LABEL_WIDTH_HINT_3 = 195;
	
	/**
	 * Background of the photo area and of the large photo window; createBCComposite replaces it
	 * with the card background in high contrast, and since it is static the change applies to
	 * every card created afterwards.
	 */
	private static Color COLOR_WHITE = PlatformUI.getWorkbench()
			.getThemeManager().getCurrentTheme().getColorRegistry()
			.get("COLOR_BOTTOM_TOOLBAR");

	/**
	 * Extra style bit passed together with SWT.NO_FOCUS to the close and twistie buttons.
	 */
	public static final int SWT_TRANSPARENT = 1 << 30;

	/**
	 * loadPhotoFromUri checks whether this starts with "win" to choose the "file:/" prefix that it
	 * strips instead of "file:".
	 */
	public static final String osName = (System.getProperty("os.name"))
			.toLowerCase();

	/**
	 * Email values that start with this prefix are not shown in the details section.
	 */
	private final String CONTACT = "CONTACT";

	/**
	 * This rule conflicts only with itself, and it is static, so the photo loading jobs of all
	 * cards run one at a time.
	 */
	private static final ISchedulingRule SCHEDULING_RULE = new ISchedulingRule() {
		
		public boolean contains(ISchedulingRule rule) {
			return equals(rule);
		}
		
		public boolean isConflicting(ISchedulingRule rule) {
			return equals(rule);
		}
		
		public String toString() {
			return getClass().getName() + "scheduling rule";
		}		
	};
	
	private Canvas _close2;

	private Composite _bCardArea;

	private Composite _parentComposite;

	private Composite _bCardCompositeSection3;

	private Composite _bCardCompositeSection1;

	private Composite _bCardInfoComposite;
	
	private Composite photoComposite;
	
	private Composite _buttonStack;

	private Composite _stStatus;

	private Composite _btnBaseComposite;

	private Composite _bCardInfoComposite2;

	/**
	 * Fills the shared font registry with five entries: default, smaller, bold, title and SU. In
	 * high contrast every entry reuses the system font's first FontData, or an empty FontData if
	 * there is none; otherwise each entry gets its name and size from the stylesheet.
	 * Display.getCurrent() is used, so this must run on the display thread, and it runs only when
	 * the first constructor finds FONT_REGISTRY null.
	 */
	private static void populateFontRegistry() {
		FontData fontData = null;

		if (Display.getCurrent().getSystemFont() != null
				&& Display.getCurrent().getSystemFont().getFontData().length > 0) {
			fontData = Display.getCurrent().getSystemFont().getFontData()[0];
		} else {
			fontData = new FontData();
		}

		// In high contrast this block is skipped, so the system font picked above is kept; the
		// same applies to each later block.
		if (!highContrast) {
			fontData = new FontData();
			fontData.setName(StyleSheetHelper.getFontName("FONT_NORMAL"));
			fontData.setStyle(SWT.NORMAL);
			fontData.setHeight(FONT_SIZE_NORMAL);
		}
		FONT_REGISTRY = new FontRegistry(Display.getCurrent());
		FONT_REGISTRY.put("default", new FontData[] { fontData });

		if (!highContrast) {
			fontData = new FontData();
			fontData.setName(StyleSheetHelper.getFontName("FONT_NORMAL"));

			fontData.setStyle(SWT.NORMAL);
			fontData.setHeight(FONT_SIZE_NORMAL);
		}
		// "smaller" is built exactly like "default"; link text uses it.
		FONT_REGISTRY.put("smaller", new FontData[] { fontData });

		if (!highContrast) {
			fontData = new FontData();
			fontData.setName(StyleSheetHelper.getFontName("FONT_BOLD"));

			if (StyleSheetHelper.isOneUi()) {
				fontData.setStyle(SWT.BOLD);
			} else {
				fontData.setStyle(SWT.BOLD);
			}

			fontData.setHeight(FONT_SIZE_BOLD);
		}
		FONT_REGISTRY.put("bold", new FontData[] { fontData });

		if (!highContrast) {
			fontData = new FontData();
			fontData.setName(StyleSheetHelper.getFontName("FONT_TITLE"));
			fontData.setStyle(SWT.BOLD);
			fontData.setHeight(StyleSheetHelper.getFontSize("FONT_TITLE"));
		}
		FONT_REGISTRY.put("title", new FontData[] { fontData });

		if (!highContrast) {
			fontData = new FontData();
			fontData.setName(StyleSheetHelper.getFontName("FONT_SU"));
			fontData.setStyle(SWT.NORMAL);
			fontData.setHeight(StyleSheetHelper.getFontSize("FONT_SU"));
		}
		FONT_REGISTRY.put("SU", new FontData[] { fontData });
	}

	private boolean _showCloseButton = false;

	private Menu actionMenu = null;

	/**
	 * ImageHyperlinks of the links shown directly in the toolbar, kept so addMenu can attach the
	 * card's context menu to them.
	 */
	private ArrayList linkItems = new ArrayList();

	/**
	 * Link text mapped to its IBusinessCardLink; the keys stop a link from being added twice
	 * across updates, and the map size decides when further links go into the overflow menu.
	 */
	private HashMap links = new HashMap();

	private Composite linksArea;

	private Composite _topComposite = null;
	
	private Composite _buttonComposite2 = null;

	private Label photo;

	private Image photoImage = null;

	private Shell _largePhoto = null;

	private String _photoUri = null;

	private Label labelStatus;

	private Label _labelName;

	private Label _labelTitle;

	private Label _labelAddr;

	private Label _labelBuilding;

	private Label _labelTel;

	private Label _labelLiveSTStatus;

	private Label _labelPhoneAndLocation;

	private Label _labelPStatus;

	private BCardCLabel _cLabelName;

	private BCardCLabel _cLabelTitle;

	private BCardCLabel _cLabelAddr; 

	private BCardCLabel _cLabelBuilding;

	private BCardCLabel _cLabelTel;

	private BCardCLabel _cLabelLiveSTStatus;

	private BCardCLabel _cLabelPhoneAndLocation;

	private BCardCLabel _cLabelPStatus;

	/**
	 * Chooses Label (true) or BCardCLabel (false) for each text line; style bit 0x10000 clears it,
	 * but bits 0x8 and 0x100 set it back, as initParameters applies them after.
	 */
	private boolean _wrap = true;

	private Label _emailLink;

	FormToolkit _formToolkit;

	/**
	 * Set once live city, region or country data has been seen, and never cleared except by
	 * resetCard, so later updates keep reading the live fields even when they arrive empty.
	 */
	private boolean _liveLocation = false;

	/**
	 * Same sticky behavior for the live telephone: once true, the phone line keeps using the live
	 * value or its remembered copy.
	 */
	private boolean liveTel = false;

	/**
	 * _isHover and _isClosable decide margins and width hints; when both are false the card uses
	 * the embedded layout with EMBEDDED_PADDING and the 70% width rule.
	 */
	private boolean _isHover = false;

	private boolean _isClosable = false;

	/**
	 * Taken from the config; for hover cards or style 0x100 a value of -1 becomes 500.
	 */
	private int _fixedWidth;

	private MenuManager _overflowLinksMenuManager = null;

	private TransparentImageButtonWidget overflowMenuButton = null;

	private TransparentImageButtonWidget showPersonalInfoDownBtn;

	private TransparentImageButtonWidget showPersonalInfoUpBtn;

	private Menu _context = null;

	protected IBusinessCardContent _content;

	private IBCPersonId id;

	private BusinessCardConfig _config;

	private AddMenuToCard _addMenu = null;

	/**
	 * Business card listeners; dispose() notifies a snapshot of this list and then clears it.
	 */
	private List listeners = Collections.synchronizedList(new ArrayList());

	/**
	 * Static and created lazily by the first constructor, so every card shares one registry bound
	 * to the display that was current then.
	 */
	private static FontRegistry FONT_REGISTRY;

	/**
	 * Read from the resource bundle; shown as the presence text when liveflag is "UNAVAILABLE" and
	 * no message is present.
	 */
	private static String userOfflineString = null;

	/**
	 * When true, toolbar links and overflow entries take their colors as well as their enabled
	 * state from each link; when false only the enabled state follows the link.
	 */
	private static boolean GRAY_LINKS = false;

	private static boolean SHOW_PHOTO = true;

	private static boolean SHOW_TWISTIE = true;

	/**
	 * The static block reads the managed setting with a default of 10, so 6 is kept only if that
	 * block fails before reaching that line.
	 */
	private static int EMBEDDED_PADDING = 6;

	/**
	 * The static block replaces this stylesheet size with a FontHelper size unless the OneUi style
	 * is active.
	 */
	private static int FONT_SIZE_NORMAL = StyleSheetHelper
			.getFontSize("FONT_NORMAL");

	private static int FONT_SIZE_BOLD = StyleSheetHelper
			.getFontSize("FONT_BOLD");

	private static int FONT_SIZE_TITLE = StyleSheetHelper
			.getFontSize("FONT_TITLE");

	/**
	 * Kept so dispose() can remove the same listener instance that createBCComposite added.
	 */
	private MouseTrackListener mouseTrackListener = null;

	/**
	 * Forwards pointer enter, exit and hover on the card to the parent as untyped SWT events, so
	 * listeners on the parent react to the pointer over the card.
	 */
	private class NotifyParentMouseTrackListener implements MouseTrackListener {
		public void mouseEnter(MouseEvent e) {
			notifyParent(e, SWT.MouseEnter);
		}

		public void mouseExit(MouseEvent e) {
			notifyParent(e, SWT.MouseExit);
		}
		
		public void mouseHover(MouseEvent e) {
			notifyParent(e, SWT.MouseHover);
		}
		
		/**
		 * Copies only position, source widget and button into the new event; other fields keep
		 * Event defaults.
		 */
		private void notifyParent(MouseEvent e, int type) {
			Event ev = new Event();
			ev.x = e.x;
			ev.y = e.y;
			ev.widget = e.widget;
			ev.button = e.button;
			NewBizCardComposite.this.getParent().notifyListeners(type, ev);
		}
	}

	/**
	 * Pressing Escape closes the shell that holds the parent composite; the card, its links and
	 * its buttons all share this one listener.
	 */
	private KeyListener keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.character == SWT.ESC) {
				if (_parentComposite != null
						&& !_parentComposite.isDisposed()) {
					Shell shell = _parentComposite.getShell();
					if (shell != null && !shell.isDisposed()) {
						shell.close();
					}
				}
			}
		}
	};

	private static boolean showingLargePhoto = false;

	/**
	 * localGMTOffset and daylightSaving are read once at class load; the daylight shift is set
	 * only if daylight time was in effect at that moment, and it is not refreshed later.
	 */
	private static int localGMTOffset = 0;

	private static int daylightSaving = 0;

	static {
		try {
			TimeZone localTimeZone = SimpleTimeZone.getDefault();
			localGMTOffset = localTimeZone.getRawOffset();

			if (localTimeZone.useDaylightTime()) {
				if (localTimeZone.inDaylightTime(new Date())) {
					daylightSaving = localTimeZone.getDSTSavings();
				}
			}
			// GRAY_LINKS starts from the bundle, and a non-empty managed setting below overrides
			// it.
			GRAY_LINKS = new Boolean(Activator.getResourceBundle().getString(
					"gray.links")).booleanValue();
			userOfflineString = Activator.getResourceBundle().getString(
					"str.user.is.offline");

			IEclipsePreferences node = new ManagedSettingsScope()
					.getNode("com.ibm.rcp.bizcard");

			String enableLinks = node.get("enable.personallinks", "");

			if (enableLinks != null && !enableLinks.equals("")) {
				GRAY_LINKS = new Boolean(enableLinks).booleanValue();
			}

			// Both flags default to true when the managed setting is absent; any text other than
			// "true" (ignoring case) turns them off.
			String showPhoto = node.get("show.photo", "true");
			SHOW_PHOTO = new Boolean(showPhoto).booleanValue();

			String showTwistie = node.get("show.twistie", "true");
			SHOW_TWISTIE = new Boolean(showTwistie).booleanValue();
			
			EMBEDDED_PADDING = node.getInt("embedded.padding.pixels", 10);

			// Outside the OneUi style the normal font size comes from FontHelper, with a separate
			// value on macOS; this runs after the field initializer, so it wins.
			if (!StyleSheetHelper.isOneUi()) {
				if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) {
					FONT_SIZE_NORMAL = FontHelper.getFontSizeForMacOS();
				} else {
					FONT_SIZE_NORMAL = FontHelper.getFontSize();
				}
			}

		} catch (Throwable e) {
			// A failure anywhere in this block leaves the remaining statics at their field values
			// and is only logged.
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, "err.generic.error", e);
			}
		}
	}

	/**
	 * Builds the card at once. The font registry must exist before createBCComposite sets fonts,
	 * and initParameters must run first because the layout reads _wrap, _isHover and _isClosable.
	 */
	public NewBizCardComposite(Composite parent, IBCPersonId id,
			IBusinessCardContent content, BusinessCardConfig config) {
		super(parent, SWT.NO_FOCUS);
		_content = content;
		_config = config;
		_parentComposite = parent;
		this.id = id;
		if (FONT_REGISTRY == null) {
			populateFontRegistry();
		}
		if (!Display.getCurrent().getHighContrast()) {
			setBackground(COLOR_BORDER);
		}
		initParameters(config);
		createBCComposite();
	}

	/**
	 * Leaves building to a later init() call; the focus listener repaints the name label because
	 * that label draws the card's focus rectangle.
	 */
	public NewBizCardComposite(Composite parent, int style) {
		super(parent, style);
		_parentComposite = parent;
		if (FONT_REGISTRY == null) {
			populateFontRegistry();
		}
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				redrawFocus();
			}

			public void focusLost(FocusEvent e) {
				redrawFocus();
			}

			// The name label paints the focus rectangle of the card
			private void redrawFocus() {
				if (_labelName != null && !_labelName.isDisposed()) {
					_labelName.redraw();
				}
			}
		});
	}

	/**
	 * Does the same steps as the full constructor for a card made with the two-argument
	 * constructor, then lays out the parent so the new content gets space.
	 */
	@Override
	public void init(IBCPersonId id, IBusinessCardContent content,
			BusinessCardConfig config) {
		_content = content;
		_config = config;
		this.id = id;
		if (!Display.getCurrent().getHighContrast()) {
			setBackground(COLOR_BORDER);
		}
		if (_debugColors) {
			setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		}
		initParameters(config);
		createBCComposite();
		getParent().layout();
	}

	/**
	 * Turns config style bits into layout flags. Example: style 0x10008 first clears _wrap through
	 * 0x10000, then 0x8 sets _isHover and turns _wrap back on, and a fixed width of -1 becomes
	 * 500.
	 */
	public void initParameters(BusinessCardConfig config) {
		_fixedWidth = config.getFixedWidth();
		if ((config.getStyle() & 0x10000) != 0) {
			_wrap = false;
		}
		if ((config.getStyle() & 0x10) != 0) {
			_isClosable = true;
		}
		if ((config.getStyle() & 0x8) != 0) {
			_isHover = true;
			_fixedWidth = config.getFixedWidth();
			if (_fixedWidth == -1) {
				_fixedWidth = 500;
			}
			_wrap = true;
		} else if ((config.getStyle() & 0x100) != 0) {
			_fixedWidth = config.getFixedWidth();
			if (_fixedWidth == -1) {
				_fixedWidth = 500;
			}
			_wrap = true;
		}
	}

	/**
	 * Keeps the name label and _context in step with the card's own menu, so a right click on the
	 * name opens the same menu.
	 */
	@Override
	public void setMenu(Menu menu) {
		super.setMenu(menu);
		if (_labelName != null && !_labelName.isDisposed()) {
			_labelName.setMenu(menu);
		}
		_context = menu;
	}

	/**
	 * Installs the context menu carried under "menu" in the data. A Menu is set directly on the
	 * name control; an AddMenuToCard is used only the first time one arrives, and its menu is then
	 * spread over the card's parts.
	 */
	public void addMenu(IBCData content) {
		if (content == null) {
			return;
		}
		Object menuObj = content.get("menu");
		Control control = _labelName;
		if (menuObj == null) {
			return;
		}
		// In non-wrap mode there is no name Label, so the shortening name label receives the menu.
		if (control == null) {
			control = _cLabelName;
		}
		if (menuObj instanceof Menu) {
			_context = (Menu) menuObj;
			control.setMenu(_context);
		} else if (menuObj instanceof AddMenuToCard && _addMenu == null) {
			_addMenu = (AddMenuToCard) menuObj;
			// The menu that addMenu leaves on the control is read back below and copied to the
			// other parts.
			IMenuManager manager = _addMenu.addMenu(control);
			Menu menu = control.getMenu();
			// These four labels are the wrapping or the shortening kind, as the mode gives.
			if (menu != null && !menu.isDisposed()) {
				// Setting the menu on the card and its parts lets a right click almost anywhere on
				// the card open it.
				setMenu(menu);
				(_wrap ? _labelLiveSTStatus : _cLabelLiveSTStatus).setMenu(menu);
				(_wrap ? _labelPStatus : _cLabelPStatus).setMenu(menu);
				(_wrap ? _labelTel : _cLabelTel).setMenu(menu);
				(_wrap ? _labelTitle : _cLabelTitle).setMenu(menu);
				if (_labelBuilding != null && !_labelBuilding.isDisposed()) {
					_labelBuilding.setMenu(menu);
				}
				_bCardArea.setMenu(menu);
				_bCardCompositeSection1.setMenu(menu);
				_bCardInfoComposite.setMenu(menu);
				if (_btnBaseComposite != null && !_btnBaseComposite.isDisposed()) {
					_btnBaseComposite.setMenu(menu);
				}
				if (_bCardCompositeSection3 != null && !_bCardCompositeSection3.isDisposed()) {
					_bCardCompositeSection3.setMenu(menu);
				}
				if (_bCardInfoComposite2 != null && !_bCardInfoComposite2.isDisposed()) {
					_bCardInfoComposite2.setMenu(menu);
				}
				if (linksArea != null && !linksArea.isDisposed()) {
					linksArea.setMenu(menu);
				}
				if (_close2 != null && !_close2.isDisposed()) {
					_close2.setMenu(menu);
				}
				if (photo != null && !photo.isDisposed()) {
					photo.setMenu(menu);
				}
				if (overflowMenuButton != null && !overflowMenuButton.isDisposed()) {
					overflowMenuButton.setMenu(menu);
				}
				for (int i = 0; i < linkItems.size(); i++) {
					((ImageHyperlink) linkItems.get(i)).setMenu(menu);
				}
				if (_emailLink != null && !_emailLink.isDisposed()) {
					_emailLink.setMenu(menu);
				}
				if (labelStatus != null && !labelStatus.isDisposed()) {
					labelStatus.setMenu(menu);
				}
				if (showPersonalInfoDownBtn != null && !showPersonalInfoDownBtn.isDisposed()) {
					showPersonalInfoDownBtn.setMenu(menu);
				}
				if (showPersonalInfoUpBtn != null && !showPersonalInfoUpBtn.isDisposed()) {
					showPersonalInfoUpBtn.setMenu(menu);
				}
				if (_topComposite != null && !_topComposite.isDisposed()) {
					_topComposite.setMenu(menu);
				}
			}
			// Only a BizCardComposite parent receives the manager.
			if (getParent() instanceof BizCardComposite) {
				((BizCardComposite) getParent()).setContextMenuManager(manager);
			}
		}
	}

	public void createBCComposite() {
		// In high contrast the photo background follows this card's background; being static, this
		// also changes it for cards created later.
		if (highContrast) {
			COLOR_WHITE = getBackground();
		}
		// The card's background is the border color, and the one-pixel margins let it show around
		// the children, which draws a one-pixel border.
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginRight = 1;
		gridLayout.marginLeft = 1;
		gridLayout.marginBottom = 1;
		gridLayout.marginTop = 1;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);
		setBackground(COLOR_BORDER);

		_showCloseButton = (_config.getStyle() & 0x10) != 0;

		// In this one-column grid, creation order is stacking order: the body first, then a
		// separator and the link toolbar when the link area is enabled.
		createBCardArea(_content, this);

		if (_config.isLinkAreaEnabled()) {
			addSeparator(this);
			createTopArea();
		}
		pack();
		layout();

		mouseTrackListener = new NotifyParentMouseTrackListener();
		addMouseTrackListener(mouseTrackListener);

		// Allow the standard traversal keys on the card
		final Listener traverseListener = new Listener() {
			// Marks the listed traversal details as allowed so Escape, Return, Tab and page
			// traversal leave the card; any other detail keeps the value SWT gave it.
			public void handleEvent(Event e) {
				switch (e.detail) {
				case SWT.TRAVERSE_ESCAPE:
				case SWT.TRAVERSE_RETURN:
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_TAB_NEXT:
				case SWT.TRAVERSE_PAGE_PREVIOUS:
				case SWT.TRAVERSE_PAGE_NEXT:
					e.doit = true;
					break;
				default:
					break;
				}
			}
		};
		addListener(SWT.Traverse, traverseListener);
		addListener(SWT.KeyDown, traverseListener);
		addKeyListener(keyListener);

		// Screen readers get the bundle's name for the card when that string is not empty.
		getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				String name = Activator.getResourceBundle().getString(
						"str.business.card");
				if (name != null && !name.equals("")) {
					e.result = name;
				}
			}
		});

		getAccessible().addAccessibleControlListener(new AccessibleControlAdapter() {
			public void getRole(AccessibleControlEvent e) {
				e.detail = 15;
			}

			// Builds the spoken value from the wrap-mode label texts, each preceded by a space;
			// email and building text are included only while the details section is open. In
			// non-wrap mode these Label fields are null, so the value stays empty and no result is
			// set.
			public void getValue(AccessibleControlEvent e) {
				String value = "";
				if (_labelName != null && !_labelName.isDisposed()) {
					value += " " + _labelName.getText();
				}
				if (_labelTitle != null && !_labelTitle.isDisposed()) {
					value += " " + _labelTitle.getText();
				}
				if (_labelTel != null && !_labelTel.isDisposed()) {
					value += " " + _labelTel.getText();
				}
				if (_labelPStatus != null && !_labelPStatus.isDisposed()) {
					value += " " + _labelPStatus.getText();
				}
				if (_labelLiveSTStatus != null && !_labelLiveSTStatus.isDisposed()) {
					value += " " + _labelLiveSTStatus.getText();
				}
				if (_detailsAreaIsVisible) {
					if (_emailLink != null && !_emailLink.isDisposed()) {
						value += " " + _emailLink.getText();
					}
					if (_labelBuilding != null && !_labelBuilding.isDisposed()) {
						value += " " + _labelBuilding.getText();
					}
				}
				if (value != null && !value.equals("")) {
					e.result = value;
				}
			}
		});

		// Removes the traversal and key listeners added above when the card is disposed.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				removeListener(SWT.Traverse, traverseListener);
				removeListener(SWT.KeyDown, traverseListener);
				removeKeyListener(keyListener);
			}
		});

		addDragAndLeaveOpenSupport(this);
	}

	/**
	 * Creates the link toolbar row. It is hidden and excluded from layout when the link area is
	 * disabled or the content has no links, and updateContent shows it again once links arrive.
	 */
	protected void createTopArea() {
		if (_topComposite == null) {
			_topComposite = new Composite(this, SWT.NO_FOCUS);
		}

		if (!getDisplay().getHighContrast())
			_topComposite.setBackground(COLOR_TOOLBAR);
		if (_debugColors) {
			_topComposite.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_RED));
		}
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		_topComposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		_topComposite.setLayout(gridLayout);

		if (_config.isLinkAreaEnabled()) {
			createToolBarTop(_content, _topComposite);
		}

		addDragAndLeaveOpenSupport(_topComposite);

		_showCloseButton = (_config.getStyle() & 0x10) != 0;

		if (!_config.isLinkAreaEnabled()) {
			_topComposite.setVisible(false);
			gridData.exclude = true;
		}

		if (!linksExist(_content)) {
			_topComposite.setVisible(false);
			((GridData) _topComposite.getLayoutData()).exclude = true;
		}
	}

	/**
	 * Builds the card body the first time; on later calls _bCardArea exists and the new content
	 * only updates the labels. Redraw stays off while the body is built, so partial layouts are
	 * not painted.
	 */
	private void createBCardArea(IBusinessCardContent bCardContent,
			Composite composite) {
		if (_bCardArea == null) {
			setRedraw(false);
			_bCardArea = new Composite(composite, SWT.NO_FOCUS);
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.minimumWidth = CARD_WIDTH;
			_bCardArea.setLayoutData(gd);
			if (!Display.getCurrent().getHighContrast())
				_bCardArea.setBackground(COLOR_BACKGROUND);
			// Two columns: section 1 (photo and info) and the button column; the details section
			// spans both.
			GridLayout gl = new GridLayout(2, false);
			gl.marginWidth = 0;
			gl.marginTop = 0;
			gl.marginHeight = 0;
			gl.horizontalSpacing = 2;
			gl.verticalSpacing = 0;

			// Embedded cards use the configurable padding on the right
			if (!_isHover && !_isClosable) {
				gl.marginTop = 5;
				gl.marginBottom = 8;
				gl.marginRight = EMBEDDED_PADDING;
				gl.marginLeft = 8;
			} else {
				gl.marginTop = 5;
				gl.marginBottom = 8;
				gl.marginRight = 3;
				gl.marginLeft = 8;
			}

			_bCardArea.setLayout(gl);

			// fillCardArea must run before addMenu, because addMenu attaches the menu to the
			// labels this creates.
			fillCardArea(bCardContent);

			addMenu(bCardContent.getContent());

			String toolTipString;

			if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) {
				toolTipString = Messages.str_right_click_context_menu_mac;
			} else {
				toolTipString = Messages.str_right_click_context_menu;
			}
			// Only wrap-mode Labels get this hint; the shortening labels get their full text as a
			// tooltip from the create methods.
			if (_wrap) {
				_labelName.setToolTipText(toolTipString);
				_labelLiveSTStatus.setToolTipText(toolTipString);
				_labelPStatus.setToolTipText(toolTipString);
				_labelTel.setToolTipText(toolTipString);
				_labelTitle.setToolTipText(toolTipString);
			}
			if (_labelBuilding != null && !_labelBuilding.isDisposed()) {
				_labelBuilding.setToolTipText(toolTipString);
			}
			_bCardArea.setToolTipText(toolTipString);
			_bCardCompositeSection1.setToolTipText(toolTipString);
			_bCardInfoComposite.setToolTipText(toolTipString);
			if (_btnBaseComposite != null && !_btnBaseComposite.isDisposed()) {
				_btnBaseComposite.setToolTipText(toolTipString);
			}
			if (_bCardCompositeSection3 != null && !_bCardCompositeSection3.isDisposed()) {
				_bCardCompositeSection3.setToolTipText(toolTipString);
			}
			if (_bCardInfoComposite2 != null && !_bCardInfoComposite2.isDisposed()) {
				_bCardInfoComposite2.setToolTipText(toolTipString);
			}
			if (linksArea != null && !linksArea.isDisposed()) {
				linksArea.setToolTipText(toolTipString);
			}
			if (photo != null && !photo.isDisposed()) {
				photo.setToolTipText(toolTipString);
			}
			if (_emailLink != null && !_emailLink.isDisposed()) {
				_emailLink.setToolTipText(toolTipString);
			}
			if (labelStatus != null && !labelStatus.isDisposed()) {
				labelStatus.setToolTipText(toolTipString);
			}
			if (_topComposite != null && !_topComposite.isDisposed()) {
				_topComposite.setToolTipText(toolTipString);
			}
			setRedraw(true);
		} else {
			// Updates the existing body without rebuilding it.
			updateContent(bCardContent.getContent());
		}
	}

	/**
	 * Builds the toolbar inside the given composite: a grid with six columns, which holds the five
	 * direct links and the overflow button in one row.
	 */
	private void createToolBarTop(IBusinessCardContent content,
			Composite composite) {
		// Create toolbar
		linksArea = new Composite(composite, SWT.NO_FOCUS);
		addDragAndLeaveOpenSupport(linksArea);
		if (!getDisplay().getHighContrast()) {
			linksArea.setBackground(COLOR_TOOLBAR);
		}
		if (_debugColors) {
			linksArea.setBackground(COLOR_BLACK);
		}
		GridData gridData = new GridData(SWT.LEFT, SWT.FILL, true, true, 1, 1);
		linksArea.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout(6, false);

		// Embedded cards use the configured padding, for example 10 gives margins of 7 on the left
		// and 10 on the right; hover and closable cards use 7 and 12.
		if (!_isHover && !_isClosable) {
			gridLayout.marginLeft = EMBEDDED_PADDING - 3;
			gridLayout.marginRight = EMBEDDED_PADDING;
		} else {
			gridLayout.marginLeft = 7;
			gridLayout.marginRight = 12;
		}

		gridLayout.horizontalSpacing = 4;

		linksArea.setLayout(gridLayout);

		if (_debugColors) {
			linksArea.setBackground(COLOR_BLACK);
		}
		addLinkItems(content);
	}

	/**
	 * Adds each link of the content that has text and is not already in links; the first five
	 * become hyperlinks, and from the sixth on they go into the overflow menu.
	 */
	public void addLinkItems(IBusinessCardContent content) {
		if (content == null) {
			return;
		}

		IBusinessCardLink[] linkItems = content.getLinks();

		Logger logger = Activator.getLogger();
		String name = (String) content.getContent().get("name");

		if (linkItems != null) {
			for (int i = 0; i < linkItems.length; i++) {

				IBusinessCardLink linkItem = linkItems[i];
				String linkKey = linkItem.getText();

				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Added link item [" + linkKey + "] for ["
							+ name + "], enabled: " + linkItem.isEnabled());
				}

				// Links with null text are skipped, and a repeated text is ignored, so a later
				// update with the same links adds nothing.
				if (linkKey != null && !links.containsKey(linkKey)) {
					links.put(linkKey, linkItem);
					// Links beyond the fifth go into the overflow menu
					addLink(linksArea, linkItem, (links.size() > 5));

				}
			}
		}
	}

	/**
	 * Reports whether the overflow menu manager exists and says it is visible.
	 */
	public boolean overflowLinksMenuIsOpen() {
		if (_overflowLinksMenuManager != null) {
			return _overflowLinksMenuManager.isVisible();
		} else {
			return false;
		}
	}

	/**
	 * Makes the overflow menu on overflowMenuButton. If the manager already exists, its menu is
	 * created again on the button with the same items re-added, and no new manager is made.
	 * Nothing happens when there are no links or the button is missing or disposed.
	 */
	public void createOverflowLinksMenu() {
		if (links.size() == 0) {
			return;
		}

		if (_overflowLinksMenuManager != null) {
			IContributionItem[] items = _overflowLinksMenuManager.getItems();
			_overflowLinksMenuManager.removeAll();
			_overflowLinksMenuManager.createContextMenu(overflowMenuButton);
			for (int i = 0; i < items.length; i++) {
				_overflowLinksMenuManager.add(items[i]);
			}

			return;
		}

		if (overflowMenuButton == null || overflowMenuButton.isDisposed()) {
			return;
		}

		_overflowLinksMenuManager = new MenuManager();
		_overflowLinksMenuManager.createContextMenu(overflowMenuButton);
		addDragAndLeaveOpenSupport(overflowMenuButton);
		// Disposing the card empties and disposes the overflow menu manager.
		addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent arg0) {
				if (!isDisposed() && _overflowLinksMenuManager != null) {
					IContributionItem[] cis = _overflowLinksMenuManager
							.getItems();
					IContributionItem temp;
					if (cis != null) {
						for (int i = 0; i < cis.length; i++) {
							temp = cis[i];
							_overflowLinksMenuManager.remove(temp);
						}
					}
					_overflowLinksMenuManager.dispose();
				}
			}
		});
	}

	/**
	 * Adds one link either as a hyperlink in the toolbar or as an action in the overflow menu. The
	 * first overflow link creates the overflow button and its menu manager; every overflow link
	 * then adds an Action that opens its URL. Each link also listens for becoming enabled so it
	 * can be re-enabled on the UI thread.
	 */
	private void addLink(Composite composite, IBusinessCardLink action,
			boolean useOverflowMenu) {

		if (useOverflowMenu) {
			if (_overflowLinksMenuManager == null) {
				// High contrast uses its own button class for the overflow button.
				if (highContrast) {
					overflowMenuButton = new TwistieHighContrast(composite, 0,
							SWT.NO_FOCUS);
				} else {
					overflowMenuButton = new TransparentImageButtonWidget(
							composite, 0, SWT.NO_FOCUS);
				}
				GridData gd = new GridData(SWT.END, SWT.CENTER, true,
						false, 1, 1);
				overflowMenuButton.setLayoutData(gd);
				// On a left click or Enter/Space, the menu opens at the event point converted from
				// button coordinates to display coordinates.
				Listener listener = new Listener() {
					public void handleEvent(Event e) {
						if (isTrigger(e)) {
							if (_overflowLinksMenuManager != null) {
								Point loc = new Point(e.x, e.y);
								_overflowLinksMenuManager
										.getMenu()
										.setLocation(
												Display
														.getCurrent()
														.map(
																overflowMenuButton,
																null, loc));
								_overflowLinksMenuManager.getMenu().setVisible(
										true);
							}
						}
					}
				};
				overflowMenuButton.addListener(SWT.MouseUp, listener);
				overflowMenuButton.addListener(SWT.KeyDown, listener);
				overflowMenuButton.addDisposeListener(new DisposeListener() {

					public void widgetDisposed(DisposeEvent arg0) {
						if (overflowMenuButton != null
								&& !overflowMenuButton.isDisposed()) {
							overflowMenuButton.removeListener(SWT.MouseUp,
									listener);
							overflowMenuButton.removeListener(SWT.MouseDown,
									listener);
						}
					}
				});
				// This creates _overflowLinksMenuManager, which the add below relies on.
				createOverflowLinksMenu();
				// With GRAY_LINKS the button first takes the enabled state of the first overflow
				// link.
				if (GRAY_LINKS) {
					overflowMenuButton.setEnabled(action.isEnabled());
				}
				overflowMenuButton.addKeyListener(keyListener);

			}

			// Opens the URL through the registered link opening utilities when there are any,
			// otherwise through Utilities.openUrl.
			final Action menuAction = new Action(action.getText()) {
				public void run() {
					if (Activator.getDefault().getLinkOpeningUtilities() != null) {
						// Clients can override how the link is opened
						Activator.getDefault().getLinkOpeningUtilities().openUrl(action.getUrl());
					} else {
						Utilities.openUrl(action.getUrl());
					}
				}
			};

			// A later enabled overflow link can enable a disabled button, but a disabled one never
			// disables it.
			if (GRAY_LINKS) {
				menuAction.setEnabled(action.isEnabled());

				if (!overflowMenuButton.getEnabled()) {
					overflowMenuButton.setEnabled(action.isEnabled());
				}
			}
			_overflowLinksMenuManager.add(menuAction);

			// Acts only on a change to enabled; a change to disabled is not mirrored. The update
			// runs in a UI job so the action is changed on the display thread.
			IPropertyChangeListener propertyListener = new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getProperty().equals("enabled")) {
						boolean enabled = ((Boolean) event.getNewValue())
								.booleanValue();
						if (enabled) {

							UIJob job = new UIJob("BizCardComposite:addLink") {

								public IStatus runInUIThread(
										IProgressMonitor monitor) {
									if (menuAction == null) {
										return Status.OK_STATUS;
									}

									menuAction.setEnabled(true);
									return Status.OK_STATUS;
								}
							};
							job.setSystem(true);
							job.schedule();
						}
					}
				}
			};
			action.addPropertyChangeListener(propertyListener);
			// Detaches the property listener from the link and the key listener from the button
			// when the card is disposed.
			addDisposeListener(new DisposeListener() {

				public void widgetDisposed(DisposeEvent arg0) {
					if (action != null) {
						action.removePropertyChangeListener(propertyListener);
					}
					if (overflowMenuButton != null
							&& !overflowMenuButton.isDisposed()) {
						overflowMenuButton.removeKeyListener(keyListener);
					}
				}
			});
		} else {
			// A direct link is an ImageHyperlink pointing at the link's URL, kept in linkItems so
			// the context menu can reach it.
			ImageHyperlink link = new ImageHyperlink(composite, SWT.NO_FOCUS);
			link.setLayoutData(new GridData(SWT.END, SWT.CENTER, true,
					false, 1, 1));
			link.setHref(action.getUrl());
			linkItems.add(link);
			if (!getDisplay().getHighContrast()) {
				link.setBackground(COLOR_TOOLBAR);
			}
			link.setFont(FONT_REGISTRY.get("smaller"));
			addDragAndLeaveOpenSupport(link);
			// With GRAY_LINKS an enabled link uses the link color (the system widget foreground in
			// high contrast) and a disabled one the disabled link color; without it the color
			// never changes and only the enabled state follows the link.
			if (GRAY_LINKS) {
				if (action.isEnabled()) {
					if (!Display.getCurrent().getHighContrast()) {
						link.setForeground(COLOR_LINK);
						link.setEnabled(true);
					} else {
						link.setForeground(Display.getDefault().getSystemColor(
								SWT.COLOR_WIDGET_FOREGROUND));
						link.setEnabled(true);
					}
				} else {
					link.setForeground(COLOR_LINK_DISABLED);
					link.setEnabled(false);
				}
			} else {
				if (!Display.getCurrent().getHighContrast()) {
					link.setForeground(COLOR_LINK);
				} else {
					link.setForeground(Display.getDefault().getSystemColor(
							SWT.COLOR_WIDGET_FOREGROUND));
				}
				if (action.isEnabled()) {
					link.setEnabled(true);
				} else {
					link.setEnabled(false);
				}
			}
			Image linkImage = action.getImage();
			if (linkImage != null && !linkImage.isDisposed()) {
				link.setImage(linkImage);
			}
			if (action.getText() != null) {
				link.setText(action.getText());
			}
			if (action.getToolTipText() != null) {
				link.setToolTipText(action.getToolTipText());
			}
			
			IHyperlinkListener hyperLinkListener = new IHyperlinkListener() {

				public void linkActivated(HyperlinkEvent e) {
					if (Activator.getDefault().getLinkOpeningUtilities() != null) {
						Activator.getDefault().getLinkOpeningUtilities().openUrl(action.getUrl());
					} else {
						Utilities.openUrl(action.getUrl());
					}
				}

				public void linkEntered(HyperlinkEvent e) {
				}

				public void linkExited(HyperlinkEvent e) {
				}

			};
			link.addHyperlinkListener(hyperLinkListener);
			link.addKeyListener(keyListener);

			// Re-enables the hyperlink and restores its normal color when the link becomes
			// enabled, skipping links already disposed by the time the UI job runs.
			IPropertyChangeListener enabledListener = new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getProperty().equals("enabled")) {
						boolean enabled = ((Boolean) event.getNewValue())
								.booleanValue();
						if (enabled) {

							UIJob job = new UIJob("BizCardComposite:addLink") {

								public IStatus runInUIThread(
										IProgressMonitor monitor) {
									if (link.isDisposed()) {
										return Status.OK_STATUS;
									}
									if (!highContrast) {
										link.setForeground(COLOR_LINK);
									} else {
										link
												.setForeground(Display
														.getDefault()
														.getSystemColor(
																SWT.COLOR_WIDGET_FOREGROUND));
									}
									link.setEnabled(true);
									return Status.OK_STATUS;
								}
							};
							job.setSystem(true);
							job.schedule();
						}
					}
				}
			};
			action.addPropertyChangeListener(enabledListener);
			// Detaches the property, hyperlink and key listeners when the card is disposed.
			addDisposeListener(new DisposeListener() {

				public void widgetDisposed(DisposeEvent arg0) {
					if (action != null) {
						action.removePropertyChangeListener(enabledListener);
					}
					if (link != null && !link.isDisposed()) {
						link.removeHyperlinkListener(hyperLinkListener);
						link.removeKeyListener(keyListener);
					}
				}
			});
		}
	}

	/**
	 * Matches a left button release, or a key press of Enter or Space, so buttons react to both
	 * mouse and keyboard.
	 */
	private boolean isTrigger(Event e) {
		return (e.type == SWT.MouseUp && e.button == 1)
				|| (e.type == SWT.KeyDown && (e.character == SWT.CR || e.character == SWT.SPACE));
	}

	/**
	 * Only sets the control's size to its preferred size.
	 */
	private void addDragAndLeaveOpenSupport(Control control) {
		Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		control.setSize(size);
	}

	/**
	 * A one-pixel-high composite that spans the width, in the border color unless high contrast is
	 * on.
	 */
	private void addSeparator(Composite parent) {
		Composite horizontalSeparator = new Composite(parent, SWT.NO_FOCUS);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 1;
		horizontalSeparator.setLayoutData(gd);
		if (!Display.getCurrent().getHighContrast()) {
			horizontalSeparator.setBackground(COLOR_BORDER);
			horizontalSeparator.setForeground(COLOR_BORDER);
		}
		addDragAndLeaveOpenSupport(horizontalSeparator);
	}

	public void setContextMenuManager(IMenuManager manager) {
	}

	/**
	 * Updates the body from new data with redraw off, then lays out the grandparent when there is
	 * one, otherwise the parent, and finally installs any menu the new data carries.
	 */
	public void updateContent(IBCData content) {
		setRedraw(false);
		updateBody(content);
		pack();
		layout();
		Composite c = getParent().getParent();
		if (c != null) {
			c.layout();
		} else {
			getParent().layout();
		}
		// Only a Menu value, or the first AddMenuToCard the card sees, takes effect here.
		addMenu(content);
		setRedraw(true);
	}

	/**
	 * Reloads the data fields and then updates the photo, the top-section lines, and, when the
	 * twistie is enabled, the details section and the twistie itself.
	 */
	private void updateBody(IBCData content) {
		if (content == null) {
			return;
		}

		createDataObject(content);

		// A photo URI starts a load; without one, the default photo is used only when the photo
		// area is already visible and has no live image.
		if (SHOW_PHOTO) {
			if (_photoUriObj != null) {
				loadPhoto(_photoUriObj.toString());
			} else if (photoComposite.getVisible()) {
				if (photo.getImage() == null
						|| photo.getImage().isDisposed()) {
					photo.setImage(scaledPhoto(Activator.getImage("icons/NoPhotoPerson128.png")));
				}
			}
			photoComposite.setBackground(COLOR_WHITE);
		}

		updateNameLabel();

		updateTitleLabel();

		updateTelLabel();

		updateSTStatus();

		updatePStatusLabel();

		// Packs the info column before the details work, so its size reflects the new texts.
		_bCardInfoComposite.pack();
		_bCardInfoComposite.layout();

		if (SHOW_TWISTIE) {

			updateBuildingLabel();

			// Email is shown only when present, not hidden by preference, and not prefixed with
			// CONTACT; the label is hidden otherwise.
			if (_emailObj != null) {
				if (!isHiddenEmail()
						&& !((String) _emailObj).startsWith(CONTACT)) {
					_emailLink.setText((String) _emailObj);
					addDragAndLeaveOpenSupport(_emailLink);
					setControlVisibility(_emailLink, true);
					_emailLink.getParent().layout();
				} else {
					setControlVisibility(_emailLink, false);
				}
			}
			// The twistie can appear here when new data needs it, but is never hidden by an
			// update.
			if (!_arrowDisplayed) {
				if (arrowIndicatorNeeded()) {
					_buttonStack.setVisible(true);
					((GridData) _buttonStack.getLayoutData()).exclude = false;
				}
			}
		}
		_bCardArea.pack();
	}

	/**
	 * Turns a card into a closable one at most once: it shows the close button, re-packs each
	 * ancestor up to the shell, and opens a BizCardShellImpl titled with the person's name.
	 */
	@Override
	public void setClosable() {
		if (_showCloseButton) {
			return;
		}
		_showCloseButton = true;

		// Turns on the close x button
		if (_buttonComposite2 != null) {
			_buttonComposite2.setVisible(true);
			((GridData) _buttonComposite2.getLayoutData()).exclude = false;

			// When the twistie is off the button column was hidden at creation, so it is shown
			// again for the close button.
			if (!SHOW_TWISTIE) {
				_btnBaseComposite.setVisible(true);
				((GridData) _btnBaseComposite.getLayoutData()).exclude = false;
			}
			_btnBaseComposite.layout();
			_bCardArea.layout();
			layout();
			Composite w = getParent();
			// Each ancestor up to and including the shell is packed and laid out so the window
			// grows to fit.
			while (w != null && !w.isDisposed()) {
				w.pack();
				w.layout();
				if (w instanceof Shell) {
					break;
				}
				w = w.getParent();
			}
		}

		String shellTitle = (String) _content.getContent().get("name");
		// Without a name in the data, the title falls back to the text of the name label that
		// matches the wrap mode.
		if (shellTitle == null) {
			shellTitle = _wrap ? _labelName.getText() : _cLabelName.getText();
		}
		new BizCardShellImpl(_parentComposite.getShell(), this, shellTitle);
	}
	
	public boolean getClosable() {
		return _showCloseButton;
	}

	public String getPhoneCityStateCountry(IBusinessCardContent content) {

		if (content == null) {
			return "";
		}

		return getPhoneCityStateCountry(content.getContent());
	}

	/**
	 * Joins the phone and the location into one line. Example: tel "555-0100", locality "Austin"
	 * and countryName "US" with no live data give "555-0100 / " followed by str_local_country
	 * bound to "Austin" and "US".
	 */
	public String getPhoneCityStateCountry(IBCData contentArg) {

		if (contentArg == null) {
			return "";
		}

		Object tel = contentArg.get("tel");
		Object livePhone = contentArg.get("livetelephone");
		Object city = contentArg.get("locality");
		Object state = contentArg.get("region");
		Object country = contentArg.get("countryName");
		Object liveCity = contentArg.get("livecity");
		Object liveState = contentArg.get("liveregion");
		Object liveCountry = contentArg.get("livecountry");

		String phoneAndLocation = "";
		String location = null;
		String phone = null;
		String cityStr;
		String stateStr;
		String countryStr;

		// The static address fields are used until live location data has been seen; after that
		// the live fields are used, and each empty one falls back to the last non-empty value
		// remembered.
		if (!(_liveLocation || liveCity != null
				|| liveState != null || liveCountry != null)) {

			cityStr = (city == null) ? "" : city.toString();
			stateStr = (state == null) ? "" : state.toString();
			countryStr = (country == null) ? "" : country.toString();
		} else {
			_liveLocation = true;

			cityStr = (liveCity == null) ? "" : liveCity.toString();
			if (cityStr.equals("")) {
				cityStr = _existingLiveCityStr;
			} else {
				_existingLiveCityStr = cityStr;
			}

			stateStr = (liveState == null) ? "" : liveState.toString();
			if (stateStr.equals("")) {
				stateStr = _existingLiveRegionStr;
			} else {
				_existingLiveRegionStr = stateStr;
			}

			countryStr = (liveCountry == null) ? "" : liveCountry.toString();
			if (countryStr.equals("")) {
				countryStr = _existingLiveCountryStr;
			} else {
				_existingLiveCountryStr = countryStr;
			}
		}

		// The fullest pair or triple present is chosen; city with region also uses the
		// two-argument str_local_country pattern.
		if (!cityStr.equals("") && !stateStr.equals("")
				&& !countryStr.equals("")) {
			location = NLS.bind(Messages.str_local_reg_country, new Object[] {
					cityStr, stateStr, countryStr });
		} else if (!cityStr.equals("") && !countryStr.equals("")) {
			location = NLS.bind(Messages.str_local_country, cityStr,
					countryStr);
		} else if (!cityStr.equals("") && !stateStr.equals("")) {
			location = NLS.bind(Messages.str_local_country, cityStr, stateStr);
		} else if (!stateStr.equals("") && !countryStr.equals("")) {
			location = NLS.bind(Messages.str_local_country, stateStr,
					countryStr);
		} else if (!cityStr.equals("")) {
			location = cityStr;
		} else if (!stateStr.equals("")) {
			location = stateStr;
		} else if (!countryStr.equals("")) {
			location = countryStr;
		}

		// The live phone wins once seen, falling back to its remembered copy; otherwise the static
		// tel is used.
		if (liveTel || livePhone != null) {
			phone = (livePhone == null) ? "" : livePhone.toString();

			if (phone.equals("")) {
				phone = _existingLivePhoneStr;
			} else {
				_existingLivePhoneStr = phone;
			}
		} else {
			if (tel != null)
				phone = tel.toString();
		}

		// Phone alone, location alone, or both joined by " / ", and an empty string when neither
		// is present.
		if (phone != null && !phone.equals("")) {
			phoneAndLocation += phone;
			if (location != null && !location.equals("")) {
				phoneAndLocation += " / " + location;
			}
		} else if (location != null && !location.equals("")) {
			phoneAndLocation = location;
		}
		return phoneAndLocation;
	}

	/**
	 * Last parsed remote offset in milliseconds from getLocationString, kept as a field between
	 * calls.
	 */
	private long millSec = 0;

	private TimeUpdateJob timeUpdateUIJob = null;

	/**
	 * Keeps at most one time-update job per card. The first call schedules it for the next minute
	 * boundary; later calls only hand it the newest data. Example: 45000 ms past the minute gives
	 * a delay of 60000 - 45000 = 15000 ms, and exactly on the minute gives 60000.
	 */
	private synchronized void scheduleTimeUpdateJob(final IBCData data) {
		if (timeUpdateUIJob == null) {
			timeUpdateUIJob = new TimeUpdateJob();
			timeUpdateUIJob.setSystem(true);
			timeUpdateUIJob.setUser(false);
			timeUpdateUIJob.setPriority(Job.DECORATE);
			// Run at the start of the next minute
			long next = 60000 - System.currentTimeMillis() % 60000;
			timeUpdateUIJob.schedule(next);
		}
		timeUpdateUIJob.setData(data);
	}

	/**
	 * Cancels the job and drops it, so a later scheduleTimeUpdateJob call starts a new one.
	 */
	private synchronized void cleanupTimeUpdateJob() {
		if (timeUpdateUIJob != null) {
			timeUpdateUIJob.cancel();
			timeUpdateUIJob = null;
		}
	}

	/**
	 * UI job that redraws the card with the latest data once a minute so the displayed remote time
	 * stays current.
	 */
	private class TimeUpdateJob extends UIJob {
		private IBCData data;

		public TimeUpdateJob() {
			super("Updating Time on open business card");
		}

		public synchronized void setData(IBCData data) {
			this.data = data;
		}

		/**
		 * Skips the update when canceled or when the card is disposed; otherwise it updates the
		 * content, resizes the card, packs a Shell parent and lays out every ancestor, then
		 * reschedules itself for the next minute boundary.
		 */
		public synchronized IStatus runInUIThread(IProgressMonitor monitor) {
			long start = System.currentTimeMillis();
			if (monitor != null && !monitor.isCanceled() && !isDisposed()) {
				updateContent(data);

				Point size = computeSize(SWT.DEFAULT, SWT.DEFAULT);
				NewBizCardComposite.this.setSize(size);
				NewBizCardComposite.this.layout();

				Composite parent = NewBizCardComposite.this.getParent();
				if (parent instanceof Shell) {
					parent.pack();
				}
				parent = NewBizCardComposite.this.getParent();
				while (parent != null && !parent.isDisposed()) {
					parent.layout();
					parent = parent.getParent();
				}
			}
			long time = System.currentTimeMillis() - start;
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE,
						"NewBizcardComposite update ui tread took " + time + " ms to process");
			}

			if (monitor != null && !monitor.isCanceled() && !isDisposed()) {
				long next = 60000 - System.currentTimeMillis() % 60000;
				schedule(next);
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, "Scheduled for next update job: "
						+ next + " ms from now");
				}
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Builds the location line from live city, live region, postal code and live country joined
	 * with ", ", skipping blank values and the literal "null", then appends " / " and the person's
	 * current time when it can be found. Returns null when nothing was added. Example: "Austin",
	 * "TX", "78701", "US" at 3:05 PM there give "Austin, TX, 78701, US / 3:05 PM".
	 */
	private String getLocationString(IBCData content) {
		if (content == null) {
			return null;
		}

		StringBuffer bf = new StringBuffer();

		String city = (String) content.get("livecity");
		String state = (String) content.get("liveregion");
		String country = (String) content.get("livecountry");
		String zip = (String) content.get("postalCode");
		String timezoneId = (String) content.get("timezoneid");
		String actualTimezoneId = (String) content.get("actualtimezoneid");

		if (city != null && city.trim().length() > 0 && !"null".equals(city)) {
			bf.append(city.trim());
		}

		if (state != null && state.trim().length() > 0 && !"null".equals(state)) {
			if (bf.length() > 0) {
				bf.append(", ");
			}
			bf.append(state.trim());
		}

		if (zip != null && zip.trim().length() > 0 && !"null".equals(zip)) {
			if (bf.length() > 0) {
				bf.append(", ");
			}
			bf.append(zip.trim());
		}

		if (country != null && country.trim().length() > 0
				&& !"null".equals(country)) {
			if (bf.length() > 0) {
				bf.append(", ");
			}
			bf.append(country.trim());
		}

		// With a Java time zone id, the time is simply formatted in that zone, and the minute job
		// keeps it current.
		if (actualTimezoneId != null && !actualTimezoneId.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
			sdf.setTimeZone(TimeZone.getTimeZone(actualTimezoneId));
			String lowerPart = sdf.format(new Date());

			if (bf.length() > 0) {
				bf.append(" / ");
			}
			// The following line contains the time
			bf.append(lowerPart);
			scheduleTimeUpdateJob(content);
		} else {

			// No Java time zone id; derive the GMT offset from the time zone string
			try {
				// azAddRule records whether the offset is added (east of GMT) or subtracted
				// (west).
				boolean azAddRule = true;
				if (timezoneId != null && timezoneId.length() > 0) {
					boolean proceed = false;

					String tempString = "";

					// Examples: "(GMT+05:30) ..." yields "+05:30"; "(GMT-08:00) ..." yields
					// "-08:00"; "-0500" without a closing parenthesis yields "-0500" from the last
					// minus sign.
					if (timezoneId.indexOf("+") != -1
							&& timezoneId.indexOf(")") != -1) {

						azAddRule = true;
						tempString = timezoneId.substring(
								timezoneId.indexOf("+"), timezoneId
										.indexOf(")")).trim();

					} else if (timezoneId.indexOf("-") != -1
							&& timezoneId.indexOf(")") != -1) {

						azAddRule = false;
						tempString = timezoneId.substring(
								timezoneId.indexOf("-"), timezoneId
										.indexOf(")")).trim();
					} else if (timezoneId.indexOf("-") != -1
							&& timezoneId.indexOf(")") == -1) {

						azAddRule = false;
						tempString = timezoneId.substring(timezoneId
								.lastIndexOf("-")).trim();

					} else {
						tempString = timezoneId;
					}

					// A leading sign is stripped here, with a minus setting azAddRule to false;
					// "-0500" becomes "0500" with subtraction.
					if (tempString.indexOf("-") == 0) {
						azAddRule = false;
						tempString = tempString.substring(1).trim();
					} else if (tempString.indexOf("+") == 0) {
						tempString = tempString.substring(1).trim();
					}

					// "05:30" gives 5 hours and 30 minutes: 5 * 3600000 + 30 * 60000 = 19800000
					// ms.
					if (tempString.indexOf(":") != -1) {
						try {

							int hr = Integer
									.parseInt(tempString.substring(0,
											tempString.indexOf(":")));

							int mins = Integer
									.parseInt(tempString.substring(tempString
											.indexOf(":") + 1));

							millSec = hr * 60 * 60 * 1000 + mins * 60 * 1000;
							proceed = true;
						} catch (NumberFormatException nfe) {

						}
					} else if (tempString.length() > 2) {

						// Hours followed by two digits of minutes, e.g. 1130
						int hr = 0;

						// With no colon, the last two digits are minutes: "0500" splits into "05"
						// and "00", so 5 hours; "1130" gives 11 hours 30 minutes.
						String a = tempString.substring(0, tempString.length() - 2);
						String b = tempString.substring(tempString.length() - 2);
						int mins = 0;

						try {
							hr = Integer.parseInt(a);
							proceed = true;
						} catch (NumberFormatException nfe) {
							hr = 0;
							proceed = false;
						}

						if (b.compareTo("00") != 0) {
							if (b.charAt(0) == '0') {
								b = b.substring(1);
							}

							try {
								mins = Integer.parseInt(b);
							} catch (NumberFormatException nfe) {
								mins = 0;
								proceed = false;
							}
						}

						millSec = hr * 60 * 60 * 1000 + mins * 60
								* 1000;
					} else {
						// One or two digits are whole hours, for example "8" gives 28800000 ms.
						try {
							int hr = Integer.parseInt(tempString);
							int mins = 0;
							millSec = hr * 60 * 60 * 1000 + mins * 60
									* 1000;
							proceed = true;
						} catch (NumberFormatException nfe) {

						}
					}

					// Only a parsed offset produces a time; otherwise the raw offset text is
					// appended as it is.
					if (proceed) {
						// Fetch GMT time
						Calendar c = Calendar.getInstance(TimeZone
								.getTimeZone("GMT"));
						c.setTimeZone(TimeZone.getTimeZone("GMT"));
						c.setTime(new Date());

						scheduleTimeUpdateJob(content);
						long nowMillis = c.getTimeInMillis();
						long remoteMillis = 0; 
					
						// Shift by the remote offset and back out the local offset
						if (azAddRule) {
							// getTimeInMillis is an instant, and the formatter below uses the
							// default zone, so the local offset and daylight shift are removed and
							// the remote offset applied. Example: local raw offset -18000000
							// (GMT-5, no DST) and remote +05:30 give now + 19800000 + 18000000,
							// which formats as the clock at GMT+5:30.
							remoteMillis = nowMillis + millSec - localGMTOffset
									- daylightSaving;
						} else {
							remoteMillis = nowMillis - millSec - localGMTOffset
									- daylightSaving;
						}
						c.setTimeInMillis(remoteMillis);
						if (tempString != null
								&& tempString.trim().length() > 0
								&& !"null".equals(tempString)) {
							if (bf.length() > 0) {
								bf.append(" / ");
							}
							SimpleDateFormat sdf = new SimpleDateFormat(
							"h:mm a");
							bf.append(sdf.format(c.getTime()));
						}
					} else {
						if (tempString != null
								&& tempString.trim().length() > 0
								&& !"null".equals(tempString)) {
							if (bf.length() > 0) {
								bf.append(" / ");
							}
							
							bf.append(tempString);
						}
					}
				}
			} catch (Throwable e) {
			}
		}

		if (bf.length() == 0) {
			return null;
		}

		return bf.toString();
	}

	/**
	 * Public entry for new content: adds any new links and shows the toolbar, updates the body,
	 * then resizes the card to its preferred size, packs a Shell parent and lays out every
	 * ancestor. A disposed card and content without data are ignored.
	 */
	@Override
	public void updateContent(IBusinessCardContent content) {
		if (this.isDisposed()) {
			return;
		}
		if (content == null || content.getContent() == null) {
			return;
		}

		if (_config != null && _config.isLinkAreaEnabled()) {
			if (linksExist(content)) {
				addLinkItems(content);
				_topComposite.setVisible(true);
				final GridData gd = (GridData) _topComposite.getLayoutData();
				gd.exclude = false;
			}
		}

		updateContent(content.getContent());

		setSize(computeSize(SWT.DEFAULT, SWT.DEFAULT));
		layout();
		Composite parent = getParent();
		if (parent instanceof Shell) {
			parent.pack();
		}
		parent = getParent();
		while (parent != null && !parent.isDisposed()) {
			parent.layout();
			parent = parent.getParent();
		}
	}

	/**
	 * Whether the details section is open; the twistie listeners flip it, and the accessible value
	 * reads it.
	 */
	private boolean _detailsAreaIsVisible = false;

	/**
	 * Shows or hides the details section by visibility and GridData.exclude, then resizes. A card
	 * that is not a hover card keeps its current width and takes the height it needs, and a hover
	 * card resizes its whole shell to the preferred size.
	 */
	public void showDetailedInfo(boolean show) {
		setRedraw(false);
		_bCardCompositeSection3.setVisible(show);
		((GridData) _bCardCompositeSection3.getLayoutData()).exclude = !show;
		
		pack();

		getParent().layout();
		if (getParent().getParent() != null) {
			getParent().getParent().layout();
		}

		Shell shell = getShell();
		if (shell != null && !shell.isDisposed()) {

			if (!_isHover) {
				if (show) {

					// The height is computed for the current width so the text keeps its wrapping.
					Point size = computeSize(getSize().x, SWT.DEFAULT);
					setSize(size);
					layout();
					Composite w = getParent();
					while (w != null && !w.isDisposed()) {
						w.layout();
						if (w instanceof Shell) {
							break;
						}
						w = w.getParent();
					}
					
					// If laying out the ancestors changed the card size, the computed size is set
					// again on the card, its parent and its grandparent.
					if (!getSize().equals(size)) {
						setSize(size);
						if (getParent() != null && !getParent().isDisposed()) {
							getParent().setSize(size);
							if (getParent().getParent() != null
									&& !getParent().getParent().isDisposed()) {
								getParent().getParent().setSize(size);
							}
						}
					}

				} else {
					setSize(computeSize(getSize().x, SWT.DEFAULT));
					pack();
					layout(true, true);
					Composite w = getParent();
					while (w != null && !w.isDisposed()) {
						w.layout();
						if (w instanceof Shell) {
							break;
						}
						w = w.getParent();
					}
				}
			} else {
				shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}

			shell.update();
		}
		setRedraw(true);
	}

	/**
	 * Sets a fixed foreground on a hyperlink and sets it again on every mouse enter, exit and
	 * hover, so hovering never leaves a different color; in high contrast the system widget
	 * foreground is used. The listener is removed when the card is disposed.
	 */
	public void setForegroundForLink(final Hyperlink c, final Color color) {

		Display display = Display.getCurrent();
		if (!display.getHighContrast())
			c.setForeground(color);
		else
			c.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

		MouseTrackListener mouseTrackListener = new MouseTrackListener() {
			public void mouseEnter(MouseEvent arg0) {
				setColor();
			}

			public void mouseExit(MouseEvent arg0) {
				setColor();
			}
			
			public void mouseHover(MouseEvent arg0) {
				setColor();
			}

			private void setColor() {
				Display display = Display.getCurrent();
				if (!display.getHighContrast())
					c.setForeground(color);
				else
					c.setForeground(display
							.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			}
		};
		c.addMouseTrackListener(mouseTrackListener);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (c != null && !c.isDisposed()) {
					c.removeMouseTrackListener(mouseTrackListener);
				}
			}
		});
	}

	/**
	 * Hides or shows a control and excludes it from layout when hidden, so no empty space is left;
	 * a null control is ignored, and the card is packed afterwards.
	 */
	public void setControlVisibility(Control control, boolean visible) {

		if (control == null) {
			return;
		}
		control.setVisible(visible);
		GridData gridData = (GridData) control.getLayoutData();
		if (gridData != null) {
			gridData.exclude = !visible;
		}

		pack();
	}

	/**
	 * Builds the card body: section 1 with the photo and an info column of name, title, phone,
	 * profile status and presence; a button column with the close button and the twistie; and,
	 * when the twistie is enabled, a hidden details section with email and building text.
	 */
	private void fillCardArea(IBusinessCardContent content) {
		if (content != null) {
			createDataObject(content.getContent());
		}

		if (_debugColors) {
			_bCardArea.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_DARK_GREEN));
		}

		_bCardCompositeSection1 = new Composite(_bCardArea, SWT.NO_FOCUS);

        GridData gridDataCompositeSection1 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);

		_bCardCompositeSection1.setLayoutData(gridDataCompositeSection1);
		_bCardCompositeSection1.setBackground(_bCardArea
				.getBackground());

		if (_debugColors) {
			_bCardCompositeSection1.setBackground(Display.getDefault()
					.getSystemColor(SWT.COLOR_GREEN));
		}

		GridLayout gridLayoutCompositeSection1 = new GridLayout(2, false);
		
		gridLayoutCompositeSection1.marginWidth = 0;
		gridLayoutCompositeSection1.marginHeight = 0;
		gridLayoutCompositeSection1.marginBottom = 0;
		gridLayoutCompositeSection1.marginRight = 0;
		
		gridLayoutCompositeSection1.marginTop = 3;
		gridLayoutCompositeSection1.horizontalSpacing = 0;

		_bCardCompositeSection1
				.setLayout(gridLayoutCompositeSection1);

		addDragAndLeaveOpenSupport(_bCardCompositeSection1);

		//-------------------------------------------------------------------
		// Photo
		//-------------------------------------------------------------------
		createPhotoComposite(_bCardCompositeSection1);

		// The info column; its rows are created in the order they appear, top to bottom.
		_bCardInfoComposite = new Composite( _bCardCompositeSection1, SWT.NO_FOCUS | SWT.WRAP);

		_bCardInfoComposite.setBackground( _bCardCompositeSection1.getBackground());

		if (_debugColors) {
			_bCardInfoComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		}

		GridData gdInfoComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);

		_bCardInfoComposite.setLayoutData(gdInfoComposite);

		GridLayout glInfoComposite = new GridLayout(1, false);
		glInfoComposite.marginWidth = 0;
		glInfoComposite.marginTop = 0;
		glInfoComposite.marginRight = 0;
		glInfoComposite.marginHeight = 0;
		glInfoComposite.marginBottom = 0;
		glInfoComposite.marginLeft = 0;
		glInfoComposite.horizontalSpacing = 0;
		glInfoComposite.verticalSpacing = 2;

		_bCardInfoComposite.setLayout(glInfoComposite);

		//-------------------------------------------------------------------
		// Name
		//-------------------------------------------------------------------

        GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
		
		createNameLabel(_bCardInfoComposite, gridData);
		
		//-------------------------------------------------------------------
		// Title
		//-------------------------------------------------------------------
		GridData gridTitle = new GridData(SWT.BEGINNING, SWT.CENTER, true, true, 1, 1);
		gridTitle.verticalIndent = verticalSpacing;
		
		createTitleLabel(_bCardInfoComposite, gridTitle);
		
		//-------------------------------------------------------------------
		// Tel
		//-------------------------------------------------------------------
		GridData gridTel = new GridData(SWT.BEGINNING, SWT.CENTER, true, true, 1, 1);
		gridTel.verticalIndent = verticalSpacing;
		
		createTelLabel(_bCardInfoComposite, gridTel);

		//-------------------------------------------------------------------
		// Profiles Status Label
		//-------------------------------------------------------------------
		GridData gdDepartment = new GridData(SWT.BEGINNING, SWT.CENTER, true, true, 1, 1);
		// The profile status row is indented twice as far as the other rows.
		gdDepartment.verticalIndent = verticalSpacing * 2; 
		createProfilesStatusLabel(_bCardInfoComposite, gdDepartment);

		//-------------------------------------------------------------------
		// Status/Presence icons composite
		//-------------------------------------------------------------------
        GridData gridData4 = new GridData(SWT.BEGINNING, SWT.CENTER, true, true, 1, 1);
        gridData4.verticalIndent = verticalSpacing;

        createSTStatus(    _bCardInfoComposite, gridData4);
		
		_bCardInfoComposite.pack();
		_bCardInfoComposite.layout();
		
		// For embedded cards each info row is capped at 70% of the card width every time it
		// resizes, for example 400 pixels wide gives a widthHint of 280.
		if (!_isHover && !_isClosable) {
			
			// Embedded cards limit each info line to 70% of the card width
			Listener resizeListener = new Listener () {
			    public void handleEvent (Event e) {
			        // getBounds here is the card's, as the listener itself has no bounds.
			        Rectangle area = getBounds();
			        Control[] children = _bCardInfoComposite.getChildren();
			        for (int i=0; i<children.length; i++) {
			            Control child = children[i];
			            // The presence row composite is swapped for its message label, so the hint
			            // limits the message text and not the whole row.
			            if ( child == _stStatus) {
			            	child = _wrap ? _labelLiveSTStatus : _cLabelLiveSTStatus;
			            }
			            Object data = child.getLayoutData ();
			            if (data instanceof GridData) {
			                ((GridData)data).widthHint = (int)(area.width * .70);
			            }
			        }
			        _bCardInfoComposite.layout ();
			    }
			};
			
			_bCardInfoComposite.addListener (SWT.Resize, resizeListener);
			
			_bCardInfoComposite.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent arg0) {
					if (_bCardInfoComposite != null && !_bCardInfoComposite.isDisposed()) {
						_bCardInfoComposite.removeListener (SWT.Resize, resizeListener);
					}
				}
			});

		}
		
		_btnBaseComposite = new Composite(_bCardArea, SWT.NO_FOCUS);
		GridData gd_btnBaseComposite = new GridData(SWT.LEFT, SWT.FILL,
				false, true, 1, 1);

		_btnBaseComposite.setLayoutData(gd_btnBaseComposite);
		GridLayout gridLayoutInfoComposite = new GridLayout(1, false);
		gridLayoutInfoComposite.marginWidth = 0;
		gridLayoutInfoComposite.marginTop = 0;
		gridLayoutInfoComposite.marginRight = 0;
		gridLayoutInfoComposite.marginLeft = 0;
		gridLayoutInfoComposite.marginHeight = 0;
		gridLayoutInfoComposite.marginBottom = 0;

		_btnBaseComposite.setLayout(gridLayoutInfoComposite);
		_btnBaseComposite.setBackground(_bCardArea.getBackground());

		// Only hover or closable cards get a close button; it starts hidden unless style bit 0x10
		// was set.
		if (_isHover || _isClosable) {
			_buttonComposite2 = new Composite(_btnBaseComposite, SWT.NO_FOCUS);
			_buttonComposite2.setBackground(_bCardArea.getBackground());
			if (_debugColors) {
				_buttonComposite2.setBackground(Display.getDefault()
						.getSystemColor(SWT.COLOR_DARK_YELLOW));
			}
			GridData gdButtonComposite2 = new GridData(SWT.RIGHT, SWT.TOP, true, true, 1, 1);
			_buttonComposite2.setLayoutData(gdButtonComposite2);
			GridLayout gridLayoutInfoComposite2 = new GridLayout();
			gridLayoutInfoComposite2.verticalSpacing = 0;
			gridLayoutInfoComposite2.horizontalSpacing = 0;
			gridLayoutInfoComposite2.marginWidth = 0;
			gridLayoutInfoComposite2.marginLeft = 0;
			gridLayoutInfoComposite2.marginHeight = 0;
			gridLayoutInfoComposite2.marginBottom = 0;
			gridLayoutInfoComposite2.marginRight = 0;
			gridLayoutInfoComposite2.marginTop = 0;
			_buttonComposite2.setLayout(gridLayoutInfoComposite2);
			_close2 = new TransparentImageButtonWidget(_buttonComposite2, SWT.CLOSE, SWT.NO_FOCUS
					| SWT_TRANSPARENT);
			// The hand cursor is created for this button and disposed in its dispose listener
			// below.
			_close2.setCursor( new Cursor(Display.getDefault(), SWT.CURSOR_HAND));

			Listener listener1 = new Listener() {
				public void handleEvent(Event e) {
					if (isTrigger(e) && _parentComposite != null) {
						Shell shell = _parentComposite.getShell();
						if (shell != null && !shell.isDisposed()) {
							shell.close();
						}
					}
				}
			};
			_close2.addDisposeListener(new DisposeListener() {

				public void widgetDisposed(DisposeEvent arg0) {
					//dispose cursor custom
					if (_close2 != null && !_close2.getCursor().isDisposed()) {
						_close2.getCursor().dispose();
					}
					if (_close2 != null && !_close2.isDisposed()) {
						_close2.removeListener(SWT.MouseUp, listener1);
						_close2.removeListener(SWT.KeyDown, listener1);
						_close2.removeKeyListener(keyListener);
					}
					// Disposing the close button also disposes the whole card.
					dispose();
				}
			});
			_close2.addListener(SWT.MouseUp, listener1);
			_close2.addListener(SWT.KeyDown, listener1);
			_close2.addKeyListener(keyListener);
			
			GridData gdClose2 = new GridData(SWT.END, SWT.TOP, true, true, 1, 1);
			gdClose2.verticalIndent = -1;
			_close2.setLayoutData(gdClose2);

			if (_showCloseButton) {
				_buttonComposite2.setVisible(true);
				gdButtonComposite2.exclude = false;
			} else {
				// With neither the close button nor the twistie, the whole button column is hidden
				// and excluded.
				if (!SHOW_TWISTIE) {
					_btnBaseComposite.setVisible(false);
					gd_btnBaseComposite.exclude = true;
				}
				_buttonComposite2.setVisible(false);
				gdButtonComposite2.exclude = true;
			}
		}

		if (SHOW_TWISTIE) {

			_buttonStack = new Composite(_btnBaseComposite, SWT.NO_FOCUS);

			GridData gdTwistieButton = new GridData(SWT.RIGHT, SWT.BOTTOM, false,
					true, 1, 1);

			gdTwistieButton.verticalIndent = -3;

			_buttonStack.setLayoutData(gdTwistieButton);

			_buttonStack.setBackground(_bCardArea.getBackground());

			if (_debugColors) {
				_buttonStack.setBackground(Display.getDefault()
						.getSystemColor(SWT.COLOR_BLUE));
			}

			// A stack with two composites, one holding the down button and one the up button, so
			// only one shows at a time.
			final StackLayout stackLayoutUpDownBtn = new StackLayout();
			_buttonStack.setLayout(stackLayoutUpDownBtn);

			final Composite buttonDownComposite = new Composite(_buttonStack, SWT.NO_FOCUS);
			buttonDownComposite.setBackground(_bCardArea.getBackground());

			GridLayout gdButtonDownComposite = new GridLayout(1, false);
			buttonDownComposite.setLayout(gdButtonDownComposite);

			if (highContrast) {
				showPersonalInfoDownBtn = new TwistieHighContrast(
						buttonDownComposite, SWT.DOWN, SWT.NO_FOCUS
								| SWT_TRANSPARENT);
			} else {
				showPersonalInfoDownBtn = new TransparentImageButtonWidget(
						buttonDownComposite, SWT.DOWN, SWT.NO_FOCUS
								| SWT_TRANSPARENT);
			}

			GridData gdShowPersonalInfoDownBtn = new GridData(SWT.END,
					SWT.BOTTOM, false, false, 1, 1);

			showPersonalInfoDownBtn
					.setLayoutData(gdShowPersonalInfoDownBtn);

			final Composite buttonUpComposite = new Composite(_buttonStack, SWT.NO_FOCUS);
			buttonUpComposite.setBackground(_bCardArea.getBackground());

			if (_debugColors) {
				buttonUpComposite.setBackground(Display.getDefault()
						.getSystemColor(SWT.COLOR_BLUE));
			}

			GridLayout glButtonUpComposite = new GridLayout(1, false);
			buttonUpComposite.setLayout(glButtonUpComposite);

			if (highContrast) {
				showPersonalInfoUpBtn = new TwistieHighContrast(
						buttonUpComposite, SWT.UP, SWT.NO_FOCUS
								| SWT_TRANSPARENT);
			} else {

				showPersonalInfoUpBtn = new TransparentImageButtonWidget(
						buttonUpComposite, SWT.UP, SWT.NO_FOCUS
								| SWT_TRANSPARENT);
			}
			if (_debugColors) {
				showPersonalInfoUpBtn.setBackground(Display.getDefault()
						.getSystemColor(SWT.COLOR_BLACK));
			}

			GridData gdShowPersonalInfoUpBtn = new GridData(SWT.END,
					SWT.BOTTOM, false, false, 1, 1);

			showPersonalInfoUpBtn
					.setLayoutData(gdShowPersonalInfoUpBtn);

			// The up button opens or closes the details, then shows the down button and moves
			// focus to it so the keyboard can toggle back.
			final Listener upListener = new Listener() {
				public void handleEvent(Event event) {
					if (isTrigger(event)) {
						showDetailedInfo(!_detailsAreaIsVisible);
						// The flag is flipped after showDetailedInfo, which already received the
						// new state as its argument.
						_detailsAreaIsVisible = !_detailsAreaIsVisible;
						stackLayoutUpDownBtn.topControl = buttonDownComposite;
						_buttonStack.layout();
						showPersonalInfoDownBtn.forceFocus();
					}
				}
			};
			showPersonalInfoUpBtn.addListener(SWT.MouseUp, upListener);
			showPersonalInfoUpBtn.addListener(SWT.KeyDown, upListener);
			addDisposeListener(new DisposeListener() {

				public void widgetDisposed(DisposeEvent arg0) {
					if (showPersonalInfoUpBtn != null
							&& !showPersonalInfoUpBtn.isDisposed()) {
						showPersonalInfoUpBtn.removeListener(SWT.MouseUp,
								upListener);
						showPersonalInfoUpBtn.removeListener(SWT.KeyDown,
								upListener);
						showPersonalInfoUpBtn.removeKeyListener(keyListener);
					}
				}
			});

			final Listener downListener = new Listener() {
				public void handleEvent(Event event) {
					if (isTrigger(event)) {
						showDetailedInfo(!_detailsAreaIsVisible);
						_detailsAreaIsVisible = !_detailsAreaIsVisible;
						stackLayoutUpDownBtn.topControl = buttonUpComposite;
						_buttonStack.layout();
						showPersonalInfoUpBtn.forceFocus();
					}
				}
			};
			showPersonalInfoDownBtn.addListener(SWT.MouseUp, downListener);
			showPersonalInfoDownBtn.addListener(SWT.KeyDown, downListener);
			showPersonalInfoDownBtn.addKeyListener(keyListener);
			showPersonalInfoUpBtn.addKeyListener(keyListener);
			addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent arg0) {
					if (showPersonalInfoDownBtn != null
							&& !showPersonalInfoDownBtn.isDisposed()) {
						showPersonalInfoDownBtn.removeListener(
								SWT.MouseUp, downListener);
						showPersonalInfoDownBtn.removeListener(
								SWT.KeyDown, downListener);
						showPersonalInfoDownBtn.removeKeyListener(keyListener);
					}
				}
			});

			// The up button shows first, because the details section starts hidden.
			stackLayoutUpDownBtn.topControl = buttonUpComposite;
			_buttonStack.layout();

			// With no email, live phone or address text, or with style bit 0x20, the twistie is
			// hidden and excluded until an update needs it.
			if (!arrowIndicatorNeeded()) {
				_buttonStack.setVisible(false);
				((GridData) _buttonStack.getLayoutData()).exclude = true;
			}

			//-------------------------------------------------------------------
			// Details composite
			//------------------------------------------------------------------- 
			_bCardCompositeSection3 = new Composite(_bCardArea, SWT.NO_FOCUS);

			// Spans both columns of the card area, below the photo, info and buttons.
			GridData gridDataCompositeSection3 = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
			
			_bCardCompositeSection3.setLayoutData(gridDataCompositeSection3);
			_bCardCompositeSection3.setBackground(_bCardArea
					.getBackground());
			
			if (_debugColors) {
				_bCardCompositeSection3.setBackground(Display.getDefault()
						.getSystemColor(SWT.COLOR_CYAN));
			}

			GridLayout gridLayoutCompositeSection3 = new GridLayout(1, false);
			gridLayoutCompositeSection3.marginWidth = 0;

			gridLayoutCompositeSection3.marginLeft = 0;
			gridLayoutCompositeSection3.marginHeight = 0;
			gridLayoutCompositeSection3.marginBottom = 0;

			if (!_isHover && !_isClosable) {
				// Embedded cards use the configured padding for both the top margin and the row
				// spacing.
				gridLayoutCompositeSection3.verticalSpacing = gridLayoutCompositeSection3.marginTop = EMBEDDED_PADDING;
				gridLayoutCompositeSection3.marginRight = 0;
			} else {
				gridLayoutCompositeSection3.marginTop = 12;
				gridLayoutCompositeSection3.verticalSpacing = 12;
				gridLayoutCompositeSection3.marginRight = 5;
			}
			
			_bCardCompositeSection3
					.setLayout(gridLayoutCompositeSection3);

			addDragAndLeaveOpenSupport(_bCardCompositeSection3);

			addSeparator(_bCardCompositeSection3);

			_bCardInfoComposite2 = new Composite(
					_bCardCompositeSection3, SWT.NO_FOCUS);
			_bCardInfoComposite2.setBackground(_bCardCompositeSection3
					.getBackground());

			if (_debugColors) {
				_bCardInfoComposite2.setBackground(Display.getDefault()
						.getSystemColor(SWT.COLOR_DARK_RED));
			}

			GridData gridDataInfo2Composite2 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);

			_bCardInfoComposite2.setLayoutData(gridDataInfo2Composite2);
			GridLayout gridLayoutInfo2Composite2 = new GridLayout(1, false);
			gridLayoutInfo2Composite2.marginWidth = 0;
			gridLayoutInfo2Composite2.marginTop = 0;
			gridLayoutInfo2Composite2.marginHeight = 0;
			gridLayoutInfo2Composite2.marginBottom = 0;
			gridLayoutInfo2Composite2.marginLeft = 0;
			
			if (!_isHover && !_isClosable) {
			gridLayoutInfo2Composite2.marginRight = 0;
			} else {
			gridLayoutInfo2Composite2.marginRight = 5;
				
			}
			gridLayoutInfo2Composite2.verticalSpacing = 2;
			gridLayoutInfo2Composite2.horizontalSpacing = 2;

			_bCardInfoComposite2
					.setLayout(gridLayoutInfo2Composite2);
			
			addDragAndLeaveOpenSupport(_bCardInfoComposite2);

			//-------------------------------------------------------------------
			// Email
			//------------------------------------------------------------------- 
			_emailLink = new Label(_bCardInfoComposite2, SWT.NO_FOCUS);

			_emailLink.setBackground(_bCardInfoComposite2.getBackground());
			if (!getDisplay().getHighContrast())
				_emailLink.setForeground(COLOR_FONT_NORMAL);
			
			GridData gd_emailLink = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);
			
			_emailLink.setLayoutData(gd_emailLink);
			_emailLink.setFont(FONT_REGISTRY.get("default"));

			// The email shows only when present, not hidden by the preference, and not prefixed
			// with CONTACT.
			if (_emailObj != null) {
				if (!isHiddenEmail()
						&& !((String) _emailObj).startsWith(CONTACT)) {
					_emailLink.setText((String) _emailObj);
					addDragAndLeaveOpenSupport(_emailLink);
				} else {
					setControlVisibility(_emailLink, false);
				}
			} else {
				setControlVisibility(_emailLink, false);
			}

			_bCardInfoComposite2.layout();
			
			//-------------------------------------------------------------------
			// Building number
			//------------------------------------------------------------------- 
			gd_emailLink = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);

			createBuildingLabel(_bCardInfoComposite2, gd_emailLink);

			// The details start collapsed; the twistie opens them.
			_bCardCompositeSection3.setVisible(false);
			((GridData) _bCardCompositeSection3.getLayoutData()).exclude = true;
			_detailsAreaIsVisible = false;
		}
		

		_bCardCompositeSection1.layout();

	}

	/**
	 * Creates the photo column, hidden until a photo is set. With photos enabled, a URI starts an
	 * asynchronous load, and without one the default image is shown at once. Hiding the parent
	 * shell closes any open large photo.
	 */
	public void createPhotoComposite(Composite parent) {
		photoComposite = new Composite(parent, SWT.NO_FOCUS); 
		photoComposite.setBackground(parent.getBackground());

        GridData gridData4 = new GridData(SWT.LEFT, SWT.BEGINNING, false, false, 1, 1);
        
		photoComposite.setLayoutData(gridData4);
		GridLayout gridLayoutLabelComposite = new GridLayout();
		gridLayoutLabelComposite.marginWidth = 0;
		gridLayoutLabelComposite.marginHeight = 0;
		gridLayoutLabelComposite.verticalSpacing = 0;
		gridLayoutLabelComposite.horizontalSpacing = 0;

		gridLayoutLabelComposite.marginRight = 8;
		
		photoComposite.setLayout(gridLayoutLabelComposite);
		photoComposite.setVisible(false);
		addDragAndLeaveOpenSupport(photoComposite);

		photo = new Label(photoComposite, SWT.NO_FOCUS);
		// The label's image is always a scaled copy made by scaleImage, so the label disposes it
		// with itself.
		photo.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (photo.getImage() != null
						&& !photo.getImage().isDisposed()) {
					photo.getImage().dispose();
					photo.setImage(null);
				}
			}
		});
		photo.setBackground(COLOR_WHITE);
        GridData gridData = new GridData(SWT.CENTER, SWT.FILL, false, false, 1, 1);
		
		photo.setLayoutData(gridData);
		if (SHOW_PHOTO) {
			if (_photoUriObj != null) {
				loadPhoto(_photoUriObj.toString());
				photoComposite.setBackground(COLOR_WHITE);
			} else {
				
				if (photoComposite.getParent() != null
						&& !photoComposite.getParent().isDisposed()) {
					photo.setImage(scaledPhoto(Activator.getImage("icons/NoPhotoPerson128.png")));
					photoComposite.setBackground(COLOR_WHITE);
					photoComposite.setVisible(true);
					photoComposite.getParent().layout();
					_bCardArea.layout();
				}
			}
		}
		addDragAndLeaveOpenSupport(photo);

		MouseTrackAdapter mouseTrackListener = new MouseTrackAdapter() {
			public void mouseHover(MouseEvent arg0) {
			}
		};
		photo.addMouseTrackListener(mouseTrackListener);
		photo.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent arg0) {
				if (photo != null && !photo.isDisposed()) {
					photo.removeMouseTrackListener(mouseTrackListener);
				}
			}
		});
		
		// Close the large photo when the parent shell is hidden
		final Listener shellListener =  new Listener() {
			public void handleEvent(Event event) {
				if (_largePhoto != null && !_largePhoto.isDisposed()) {
					_largePhoto.close();
				}
			}
		};
		// The listener is added to the parent's shell and removed again when the card is disposed.
		_parentComposite.getShell().addListener(SWT.Hide, shellListener);
		
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if (_parentComposite.getShell() != null && !_parentComposite.getShell().isDisposed()) {
					_parentComposite.getShell().removeListener(SWT.Hide, shellListener);
			}
		}});
	}

	/**
	 * Opens a borderless always-on-top window with a larger copy of the photo, reloading from
	 * _photoUri when the cached image is missing or blank. Nothing opens when no valid image is
	 * found, or while the window is already open.
	 */
	public void createAndOpenLargePhoto() {
		if (_largePhoto == null || _largePhoto.isDisposed()) {
			Image newPhoto = null;

			boolean valid = isValidImage(photoImage);
			if (photoImage != null && !photoImage.isDisposed() && valid) {
				newPhoto = scaledLargePhoto(photoImage);
			} else {
				if (_photoUri != null) {
					photoImage = Activator.getImage(_photoUri);
					valid = isValidImage(photoImage);
				}
				if (photoImage != null && !photoImage.isDisposed() && valid) {
					newPhoto = scaledLargePhoto(photoImage);
				}
			}
			if (newPhoto == null) {
				return;
			}

			_largePhoto = new Shell(_parentComposite.getShell(), SWT.ON_TOP
					| SWT.NO_TRIM);
			_largePhoto.setBackground(COLOR_WHITE);

			Point location = photo.toDisplay(photo.getLocation());
			// The window is placed 8 pixels up and left of the small photo's computed position.
			_largePhoto.setLocation(location.x - 8, location.y - 8);

			GridLayout lpmain = new GridLayout(1, false);
			lpmain.marginWidth = 0;
			lpmain.marginHeight = 0;
			lpmain.marginRight = 0;
			lpmain.marginLeft = 0;
			lpmain.marginTop = 0;
			lpmain.marginBottom = 0;

			_largePhoto.setLayout(lpmain);

			final Composite largePhotoComposite = new Composite(_largePhoto, SWT.NO_FOCUS);

			largePhotoComposite
					.setBackground(_bCardCompositeSection1.getBackground());

			GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1);

			largePhotoComposite.setLayoutData(gridData);
			GridLayout gridLayoutLargePhotoComposite = new GridLayout();
			gridLayoutLargePhotoComposite.marginTop = 2;
			gridLayoutLargePhotoComposite.marginRight = 2;
			gridLayoutLargePhotoComposite.marginLeft = 2;
			gridLayoutLargePhotoComposite.marginBottom = 2;
			gridLayoutLargePhotoComposite.marginWidth = 0;
			gridLayoutLargePhotoComposite.marginHeight = 0;
			gridLayoutLargePhotoComposite.verticalSpacing = 0;
			gridLayoutLargePhotoComposite.horizontalSpacing = 0;

			largePhotoComposite.setLayout(gridLayoutLargePhotoComposite);
			largePhotoComposite.setBackground(COLOR_WHITE);

			final Label largePhotoLabel = new Label(largePhotoComposite, SWT.NO_FOCUS);
			largePhotoLabel.setBackground(largePhotoComposite.getBackground());
			GridData gridDataLabel = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
			largePhotoLabel.setLayoutData(gridDataLabel);
			largePhotoLabel.setImage(newPhoto);
			// The enlarged image is a copy made for this window, so it is disposed with its label.
			largePhotoLabel.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					Image image = largePhotoLabel.getImage();
					if (image != null && !image.isDisposed()) {
						image.dispose();
					}
				}
			});

			largePhotoComposite.pack();
			largePhotoComposite.setSize(largePhotoLabel.computeSize(SWT.DEFAULT,
					SWT.DEFAULT));
			largePhotoComposite.layout();
			_largePhoto.setSize(largePhotoComposite
					.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			_largePhoto.layout();

			// The window closes once the pointer leaves its bounds, and its image is disposed
			// first.
			final Listener cursorListener = new Listener() {
				public void handleEvent(Event event) {
					if (_largePhoto != null && !_largePhoto.isDisposed()
							&& !_largePhoto.getBounds().contains(Display.getDefault().getCursorLocation())) {
						largePhotoLabel.getImage().dispose();
						_largePhoto.close();
					}
				}
			};
			largePhotoComposite.addListener(SWT.MouseExit, cursorListener);
			largePhotoLabel.addListener(SWT.MouseExit, cursorListener);
			addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (largePhotoComposite != null
							&& !largePhotoComposite.isDisposed()) {
						largePhotoComposite.removeListener(SWT.MouseExit,
								cursorListener);
					}
					if (largePhotoLabel != null
							&& !largePhotoLabel.isDisposed()) {
						largePhotoLabel.removeListener(SWT.MouseExit,
								cursorListener);
					}
					if (_largePhoto != null && !_largePhoto.isDisposed()) {
						_largePhoto.close();
					}
				}
			});
			
			showingLargePhoto = true;
			_largePhoto.setVisible(true);
		}
	}

	/**
	 * Sets a fixed background on a hyperlink and sets it again on every mouse enter, exit and
	 * hover; in high contrast the background is left alone.
	 */
	public void setBackgroundForLink(final Hyperlink c, final Color color) {
		if (!Display.getCurrent().getHighContrast())
			c.setBackground(color);
		c.addMouseTrackListener(new MouseTrackListener() {

			public void mouseEnter(MouseEvent arg0) {
				setColor();
			}

			public void mouseExit(MouseEvent arg0) {
				setColor();
			}
			
			public void mouseHover(MouseEvent arg0) {
				setColor();
			}

			private void setColor() {
				if (!Display.getCurrent().getHighContrast())
					c.setBackground(color);
			}
		});
	}

	/**
	 * Directional marks: getBiDiControlChar puts RLM before building and floor text in bidi mode,
	 * LRM otherwise.
	 */
	public static final String RLM = "\u200F"; 
	public static final String LRM = "\u200E"; 
	public void setFixedWidth(int fixedWidth) {
		_fixedWidth = fixedWidth;
	}

	/**
	 * CLabel that shortens text by dropping characters from the end instead of from the middle.
	 */
	public class BCardCLabel extends CLabel {
		public BCardCLabel(Composite parent, int style) {
			super(parent, style);
		}

		/**
		 * Tries ever shorter prefixes until prefix plus "..." is narrower than the width. Example:
		 * width 100 with "..." 12 pixels wide keeps the longest prefix under 88 pixels. If no
		 * prefix fits, the full text is returned.
		 */
		protected String shortenText(GC gc, String t, int width) {
			if (t == null) {
				return null;
			}

			int ellipseWidth = gc.textExtent("...").x;
			int length = t.length();
			String s = null;
			for (int i = length; i > 0; i--) {
				s = t.substring(0, i);
				int l = gc.textExtent(s).x;
				if (l + ellipseWidth < width) {
					t = s + "...";
					break;
				}
			}
			return t;
		}
	}

	/**
	 * The _...Obj fields hold the latest values from createDataObject and are read by the create
	 * and update methods.
	 */
	Object _nameObj = null;

	Object _photoUriObj = null;

	Object _titleObj = null;

	Object _localityObj = null;

	Object _regionObj = null;

	Object _telObj = null;

	Object _emailObj = null;

	Object _buildingObj = null;

	Object _floorObj = null;

	Object _officeObj = null;

	Object _countryObj = null;

	Object _liveStatusObj = null;

	Object _liveImageObj = null;

	Object _liveMessageObj = null;

	Object _profileStatusObj = null;

	Object _streetAddressObj = null;

	Object _postalCodeObj = null;

	Object _livePhoneObj = null;

	/**
	 * Last non-empty live phone, used when a later update has an empty one.
	 */
	String _existingLivePhoneStr = "";

	/**
	 * Last static phone, used when a later update lacks tel.
	 */
	String _existingPhoneString = null;

	Object _liveCityObj = null;

	String _existingLiveCityStr = "";

	Object _liveRegionObj = null;

	String _existingLiveRegionStr = "";

	Object _liveCountryObj = null;

	String _existingLiveCountryStr = "";

	/**
	 * Location and time line from getLocationString; set only when the location string is enabled
	 * and something was built, otherwise it keeps its previous value.
	 */
	String _phoneLocString = null;

	/**
	 * Text of the details section's building label: building info combined with the street address
	 * or location.
	 */
	String _strAdInfo = null;

	// This is used to hold onto the existing value for the building info
	String _existingBlgInfoStr = "";

	// This is used to hold onto the existing value for the street address
	String _existingStrAddStr = "";

	/**
	 * City, region and country combined into one string.
	 */
	String _locCountry = null;

	/**
	 * Copies the data map into the fields the labels use and builds the combined texts: title with
	 * company or organization, building info with bidi marks, location, and the address text for
	 * the details. It is synchronized, so two calls do not mix their values.
	 */
	public synchronized void createDataObject(IBCData content) {
		if (content == null) {
			return;
		}

		// The name falls back to notesId and then to email.
		_nameObj = content.get("name");
		if (_nameObj == null) {
			_nameObj = content.get("notesId");
		}
		if (_nameObj == null) {
			_nameObj = content.get("email");
		}

		_photoUriObj = content.get("photoUri");
		_titleObj = content.get("title");
		
		// Company or organization is appended to the title unless department info is hidden
		String companyStr = null;
		String orgStr = null;
		if (!StyleSheetHelper.HIDE_DEPARTMENT_INFO) {
			companyStr = (String) content.get("company");
			orgStr = (String) content.get("org");
		}
		// Example: title "Engineer" with org "Research" and no company gives "Engineer, Research";
		// company wins when both exist, and without a title the company or org alone becomes the
		// title.
		if (_titleObj != null && !_titleObj.equals("") && (companyStr != null || orgStr != null)) {
			if (companyStr != null) { 
				_titleObj = (String) _titleObj + ", " + content.get("company");
			} else {
				_titleObj = (String) _titleObj + ", " + content.get("org");
			}
		} else if (_titleObj == null && (companyStr != null || orgStr != null)) {
			if (companyStr != null) {
				_titleObj = content.get("company");
			} else {
				_titleObj = content.get("org");
			}
		}
		
		_localityObj = content.get("locality");
		_regionObj = content.get("region");
		_telObj = content.get("tel");
		_emailObj = content.get("email");
		
		// With office info hidden, building, floor and office are never read, so no building text
		// is built.
		if (StyleSheetHelper.HIDE_OFFICE_INFO) {
			_buildingObj = null;
			_floorObj = null;
			_officeObj = null;
		} else {
			_buildingObj = content.get("officeBuilding");
			_floorObj = content.get("floor");
			_officeObj = content.get("office");
		}
		
		_countryObj = content.get("countryName");
		_liveStatusObj = content.get("liveflag");
		_liveImageObj = content.get("liveimage");
		_liveMessageObj = content.get("livemessage");
		_profileStatusObj = content.get("profilestatus");
		_livePhoneObj = content.get("livetelephone");
		_liveCityObj = content.get("livecity");
		_liveRegionObj = content.get("liveregion");
		_liveCountryObj = content.get("livecountry");
		_postalCodeObj = content.get("postalCode");
		_streetAddressObj = content.get("streetAddress");

		if (Activator.getDefault().isLocationStringEnabled()) {
			String locationStr = getLocationString(content);
			if (locationStr != null) {
				_phoneLocString = locationStr;
			}
		}

		String bloginfo1 = _buildingObj == null ? ""
				: _buildingObj.toString();
		String bloginfo2 = _floorObj == null ? "" : _floorObj
				.toString();
		String bloginfo3 = _officeObj == null ? "" : _officeObj
				.toString();
		String bloginfo = "";

		String language = Locale.getDefault().getLanguage();
		boolean lang_CJK = false;
		
		// Chinese and Korean put the label after the value
		if (language.equalsIgnoreCase("ZH") || language.equalsIgnoreCase("KO"))
			lang_CJK = true;
		
		// Builds parts like "<building label> 5, <floor label> 2, 210"; in Chinese and Korean each
		// label follows its value.
		if (!bloginfo1.trim().equals("")) {
			if (!lang_CJK)
				bloginfo += getBiDiControlChar() + Activator.getResourceBundle().getString("str.building") + " " + bloginfo1;
			else
				bloginfo += getBiDiControlChar() + bloginfo1 + " " + Activator.getResourceBundle().getString("str.building");
		}

		if (!bloginfo2.trim().equals("")) {
			
			if (!lang_CJK)
				bloginfo += getBiDiControlChar()
					+ (bloginfo.trim().equals("") ? "" : ", ")
					+ Activator.getResourceBundle().getString("str.floor") + " " + bloginfo2;
			else 
				bloginfo += getBiDiControlChar()
				+ (bloginfo.trim().equals("") ? "" : ", ") + bloginfo2 + " " + Activator.getResourceBundle().getString("str.floor");
		}

		if (!bloginfo3.trim().equals("")) {
			bloginfo += getBiDiControlChar()
					+ (bloginfo.trim().equals("") ? "" : ", ")
					+ getBiDiControlChar()
					+ bloginfo3;
		}

		// Empty building info reuses the first non-empty value remembered; a new non-empty value
		// is remembered only when nothing was stored yet.
		if (bloginfo.equals("")) {
			if (_existingBlgInfoStr != null && !_existingBlgInfoStr.equals("")) {
				bloginfo = _existingBlgInfoStr;
			}
		} else {
			if (_existingBlgInfoStr == null || _existingBlgInfoStr.equals("")) {
				_existingBlgInfoStr = bloginfo;
			}
		}

		String strAddress = "";

		if (_streetAddressObj != null
				&& !((String) _streetAddressObj).trim().equals("")) {
			if (_existingStrAddStr != null || _existingStrAddStr.equals("")) {
				strAddress = _streetAddressObj.toString();
				_existingStrAddStr = strAddress;
			}
		} else {
			// Without a new street address, the remembered one is reused.
			if (_existingStrAddStr != null && !_existingStrAddStr.equals("")) {
				strAddress = _existingStrAddStr;
			}
		}

		String locality = null;
		String region = null;
		String countryName = null;
		// Same live versus static choice as in getPhoneCityStateCountry, and it sets _liveLocation
		// once live data appears.
		if (!(_liveLocation || _liveCityObj != null
				|| _liveCountryObj != null || _liveRegionObj != null)) {
			locality = _localityObj == null ? "" : _localityObj
					.toString();
			region = _regionObj == null ? "" : _regionObj.toString();
			countryName = _countryObj == null ? "" : _countryObj
					.toString();
			
		} else {
			_liveLocation = true;
			locality = _liveCityObj == null ? "" : _liveCityObj.toString();
			region = _liveRegionObj == null ? "" : _liveRegionObj
					.toString();
			countryName = _liveCountryObj == null ? "" : _liveCountryObj
					.toString();
		}

		// if all three info are there
		if (!locality.equals("") && !region.equals("")
				&& !countryName.equals("")) {
			// locality: region: countryName
			_locCountry = NLS.bind(Messages.str_local_reg_country,
					new Object[] { locality, region, countryName });
		} else if (!locality.equals("") && !countryName.equals("")) {
			// locality: countryName
			_locCountry = NLS.bind(Messages.str_local_country, locality,
					countryName);
		} else if (!locality.equals("") && !region.equals("")) {
			// locality: region
			_locCountry = NLS.bind(Messages.str_local_country, locality,
					region);
		} else if (!region.equals("") && !countryName.equals("")) {
			// region: countryName
			_locCountry = NLS.bind(Messages.str_local_country, region,
					countryName);
		} else if (!locality.equals("")) {
			_locCountry = locality;
		} else if (!region.equals("")) {
			_locCountry = region;
		} else if (!countryName.equals("")) {
			_locCountry = countryName;
		}

		// A multi-line address gets the building info after its first line and returns early.
		// Example: "1 Main St\nSpringfield" with building text B gives "1 Main St,
		// B\nSpringfield".
		int idx = strAddress.indexOf("\n");
		if (idx != -1) {
			String s = strAddress.substring(0, idx);
			_strAdInfo = s + (bloginfo.equals("") ? "" : ", " + bloginfo) + strAddress.substring(idx);
			return;
		}

		// Otherwise building info goes on its own line above the address, or above the location
		// when there is no address, or stands alone.
		if (strAddress != null && !strAddress.equals("")) {
			if (bloginfo.equals("")) {
				_strAdInfo = strAddress;
			} else {
				_strAdInfo = bloginfo + "\n" + strAddress;
			}
		} else if (_locCountry != null && !_locCountry.equals("")) {
			if (bloginfo.equals("")) {
				_strAdInfo = _locCountry;
			} else {
				_strAdInfo = bloginfo + "\n" + _locCountry;
			}
		} else {
			_strAdInfo = bloginfo;
		}
	}
	
	/**
	 * SWT labels treat "&" as a mnemonic marker, so each one is doubled to show it literally, for
	 * example "R&D" becomes "R&&D".
	 */
	public String doubleAmpersands(String inString) {
		return inString.replaceAll("&", "&&");
	}

	/**
	 * Creates the profile status line in the SU font; it is hidden when there is no status text.
	 */
	public void createProfilesStatusLabel(Composite composite, GridData gridData) {
		Control labelControl;

		if (_wrap == true) {
			_labelPStatus = new Label(composite, SWT.WRAP);

			labelControl = _labelPStatus;
			if (_profileStatusObj != null) {
				_labelPStatus.setText(doubleAmpersands(_profileStatusObj.toString()));
			}
		} else {
			_cLabelPStatus = new BCardCLabel(composite, SWT.NO_FOCUS);

			labelControl = _cLabelPStatus;
			if (_profileStatusObj != null) {
				_cLabelPStatus.setText(doubleAmpersands(_profileStatusObj.toString()));
				_cLabelPStatus.setToolTipText(_profileStatusObj.toString());
			}
		}
		if (_isHover || _isClosable) {
			
			if (Display.getDefault().getHighContrast()) {
				// High contrast scales the hint with the font size, for example size 14 gives 215
				// * 14 / 7 = 430 and size 9 gives 1935 / 7 = 276 after integer division.
				gridData.widthHint = LABEL_WIDTH_HINT_1 * FONT_SIZE_NORMAL / 7;
			} else {
				gridData.widthHint = LABEL_WIDTH_HINT_1;
			}
		}
		labelControl.setLayoutData(gridData);

		labelControl.setBackground(composite.getBackground());
		if (!getDisplay().getHighContrast())
			labelControl.setForeground(COLOR_FONT_SU);
		labelControl.setFont(FONT_REGISTRY.get("SU"));

		if (_profileStatusObj != null && !_profileStatusObj.equals("")) {
			addDragAndLeaveOpenSupport(labelControl);
		} else
			setControlVisibility(labelControl, false);
	}

	/**
	 * Creates the name line in the title font, with a tooltip in non-wrap mode; the wrap-mode
	 * label also draws the card's focus rectangle.
	 */
	public void createNameLabel(Composite composite, GridData gridData) {
		Control control;
		if (_wrap == true) {
			_labelName = new Label(composite, SWT.WRAP);
			control = _labelName;
			if (_nameObj != null) {
				_labelName.setText(doubleAmpersands(_nameObj.toString()));
			}
			// isFocusControl refers to the card, so the rectangle, as wide as the name text plus
			// one pixel, shows while the card holds focus.
			_labelName.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					if (isFocusControl()) {
						Rectangle bounds = _labelName.getBounds();
						int width = e.gc.textExtent(_labelName.getText()).x;
						e.gc
								.drawFocus(bounds.x, bounds.y, width + 1,
										bounds.height);
					}
				}
			});
		} else {
			_cLabelName = new BCardCLabel(composite, SWT.NO_FOCUS);
			control = _cLabelName;
			if (_nameObj != null) {
				_cLabelName.setText(doubleAmpersands(_nameObj.toString()));
				_cLabelName.setToolTipText(_nameObj.toString());
			}
		}
		if (_isHover || _isClosable) {
			if (Display.getDefault().getHighContrast()) {
				gridData.widthHint = LABEL_WIDTH_HINT_1 * FONT_SIZE_NORMAL / 7;
			} else {
				gridData.widthHint = LABEL_WIDTH_HINT_1;
			}
		}
		control.setLayoutData(gridData);
		control.setBackground(composite.getBackground());
		if (!getDisplay().getHighContrast())
			control.setForeground(COLOR_FONT_TITLE);
		control.setFont(FONT_REGISTRY.get("title"));

		if (actionMenu != null && !actionMenu.isDisposed()) {
			control.setMenu(actionMenu);
		}

		if (_nameObj != null) {
			addDragAndLeaveOpenSupport(control);
		}
	}

	/**
	 * Creates the presence row: a status icon label and a message label that shows the live
	 * message, or the offline text when liveflag is "UNAVAILABLE" and there is no message.
	 */
	public void createSTStatus(Composite composite, GridData gridData) {
		_stStatus = new Composite(composite, SWT.NO_FOCUS);
		_stStatus.setLayoutData(gridData);

		_stStatus.setBackground(composite.getBackground());
		
		GridLayout gl_stStatus = new GridLayout(2, false);
		gl_stStatus.verticalSpacing = 0;
		gl_stStatus.marginBottom = 0;
		gl_stStatus.marginTop = 0;
		gl_stStatus.marginWidth = 0;
		gl_stStatus.marginTop = 0;
		gl_stStatus.marginRight = 0;
		gl_stStatus.marginLeft = 0;
		gl_stStatus.marginHeight = 0;
		gl_stStatus.horizontalSpacing = 3;
		
		_stStatus.setLayout(gl_stStatus);

		labelStatus = new Label(_stStatus, SWT.NO_FOCUS);
		labelStatus.setBackground(_stStatus.getBackground());
		if (_debugColors) {
			labelStatus.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_DARK_RED));
		}
		GridData _gd_labelStatus = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);

		labelStatus.setLayoutData(_gd_labelStatus);

		if (_liveImageObj != null && _liveImageObj instanceof Image) {
			labelStatus.setImage((Image) _liveImageObj);
			addDragAndLeaveOpenSupport(labelStatus);
		}

		// Fixes the icon cell at 17 pixels high, with or without an image.
		_gd_labelStatus.heightHint = 17;
		
		Control control;

		GridData statusGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);

		if (_wrap == true) {
			_labelLiveSTStatus = new Label(_stStatus, SWT.WRAP);
			control = _labelLiveSTStatus;
			if (_liveMessageObj != null) {
				_labelLiveSTStatus
						.setText(doubleAmpersands(_liveMessageObj.toString()));
			} else {
				if (_liveStatusObj != null
						&& ((String) _liveStatusObj).equals("UNAVAILABLE")) {
					_labelLiveSTStatus.setText(userOfflineString);
				}
			}
		} else {
			_cLabelLiveSTStatus = new BCardCLabel(_stStatus, SWT.NO_FOCUS);
			control = _cLabelLiveSTStatus;
			if (_liveMessageObj != null) {
				_cLabelLiveSTStatus.setText(doubleAmpersands(_liveMessageObj
						.toString()));
				_cLabelLiveSTStatus.setToolTipText(_liveMessageObj.toString());
			} else {
				if (_liveStatusObj != null
						&& ((String) _liveStatusObj).equals("UNAVAILABLE")) {
					_cLabelLiveSTStatus.setText(userOfflineString);
				}
			}
		}

		control.setBackground(_stStatus.getBackground());
		if (_debugColors) {
			control.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_YELLOW));
		}
		if (!getDisplay().getHighContrast())
			control.setForeground(COLOR_FONT_AWARENESS);
		control.setFont(FONT_REGISTRY.get("default"));

		if (_isHover || _isClosable) {
			
			if (Display.getDefault().getHighContrast()) {
				statusGridData.widthHint = LABEL_WIDTH_HINT_3 * FONT_SIZE_NORMAL / 7;
			} else {
				statusGridData.widthHint = LABEL_WIDTH_HINT_3;
			}
		}

		control.setLayoutData(statusGridData);

		_stStatus.pack();
		_stStatus.layout();
	}

	/**
	 * Updates the name text only when it differs from what is shown; a null name leaves the label
	 * unchanged.
	 */
	public void updateNameLabel() {
		Control control;
		if (_wrap) {
			control = _labelName;
			if (_labelName != null && !_labelName.isDisposed()) {
				String currentName = _labelName.getText();
				if (_nameObj != null && !_nameObj.equals(currentName)) {
					_labelName.setText(doubleAmpersands(_nameObj.toString()));
					addDragAndLeaveOpenSupport(_labelName);
				}
			}
		} else {
			control = _cLabelName;
			if (_cLabelName != null && !_cLabelName.isDisposed()) {
				String currentName = _cLabelName.getText();
				if (_nameObj != null && !_nameObj.equals(currentName)) {
					_cLabelName.setText(doubleAmpersands(_nameObj.toString()));
					_cLabelName.setToolTipText(_nameObj.toString());
				}
			}
		}

		if (actionMenu != null && !actionMenu.isDisposed()) {
			control.setMenu(actionMenu);
		}
	}

	/**
	 * True only while the overflow menu exists, is not disposed and is visible.
	 */
	@Override
	public boolean isMenuOpen() {
		if (_overflowLinksMenuManager != null && _overflowLinksMenuManager.getMenu() != null && !_overflowLinksMenuManager.getMenu().isDisposed()) {
			return _overflowLinksMenuManager.getMenu().isVisible();
		}
		return false;
	}

	/**
	 * Updates the profile status text and shows the line when the text changes; it never hides the
	 * line again.
	 */
	public void updatePStatusLabel() {
		if (_wrap) {
			if (_labelPStatus != null && !_labelPStatus.isDisposed()) {
				String currentPStatus = _labelPStatus.getText();
				if (_profileStatusObj != null
						&& !_profileStatusObj.equals(currentPStatus)) {
					_labelPStatus.setText(doubleAmpersands(_profileStatusObj.toString()));
					addDragAndLeaveOpenSupport(_labelPStatus);
					setControlVisibility(_labelPStatus, true);
				}
			}
		} else {
			if (_cLabelPStatus != null && !_cLabelPStatus.isDisposed()) {
				String currentPStatus = _cLabelPStatus.getText();
				if (_profileStatusObj != null
						&& !_profileStatusObj.equals(currentPStatus)) {
					_cLabelPStatus.setText(doubleAmpersands(_profileStatusObj
							.toString()));
					_cLabelPStatus.setToolTipText(_profileStatusObj.toString());
					addDragAndLeaveOpenSupport(_cLabelPStatus);
					setControlVisibility(_cLabelPStatus, true);
				}
			}
		}
	}

	/**
	 * Creates the phone line: the live phone or its remembered copy once seen, otherwise tel or
	 * the last tel, with the location string appended after " / ". Example: "555-0100" and
	 * "Austin, US" give "555-0100 / Austin, US".
	 */
	public void createTelLabel(Composite composite, GridData gridData) {
		String telLabel = null;

		if (liveTel || _livePhoneObj != null) {
			String livePhone = _livePhoneObj == null ? "" : _livePhoneObj
					.toString();
			if (livePhone.equals("")) {
				livePhone = _existingLivePhoneStr;
			} else {
				_existingLivePhoneStr = livePhone;
				liveTel = true;
			}
			telLabel = livePhone;
		} else {
			if (_telObj != null) {
				telLabel = _telObj.toString();
				_existingPhoneString = _telObj.toString();
			} else {
				if (_existingPhoneString != null) {
					telLabel = _existingPhoneString;
				}
			}
		}

		if (_phoneLocString != null) {
			if (telLabel != null) {
				telLabel = telLabel.concat(" / " + _phoneLocString);
			} else {
				telLabel = _phoneLocString;
			}
		}

		Control control;

		if (_wrap) {
			_labelTel = new Label(composite, SWT.WRAP);
			control = _labelTel;
			if (telLabel != null) {
				_labelTel.setText(doubleAmpersands(telLabel));
			}
		} else {
			_cLabelTel = new BCardCLabel(composite, SWT.NO_FOCUS);
			control = _cLabelTel;
			if (telLabel != null) {
				_cLabelTel.setText(doubleAmpersands(telLabel));
				_cLabelTel.setToolTipText(telLabel);
			}
		}
		control.setBackground(composite.getBackground());
		if (!getDisplay().getHighContrast())
			control.setForeground(COLOR_FONT_BOLD);
		control.setFont(FONT_REGISTRY.get("bold"));
		if (_isHover || _isClosable) {
			
			if (Display.getDefault().getHighContrast()) {
				gridData.widthHint = LABEL_WIDTH_HINT_1 * FONT_SIZE_NORMAL / 7;
			} else {
				gridData.widthHint = LABEL_WIDTH_HINT_1;
			}
		}
		control.setLayoutData(gridData);

		// The line stays visible when there is a location string, a tel value or any non-blank
		// text, and is hidden otherwise.
		if ((_phoneLocString != null && !_phoneLocString.equals(""))
				|| (_telObj != null && _telObj.toString() != null)
				|| (telLabel != null && telLabel.trim().length() > 0)) {
			addDragAndLeaveOpenSupport(control);
		} else {
			setControlVisibility(control, false);
		}
	}

	/**
	 * Creates the title line in the bold font; it is hidden when the title is null or empty.
	 */
	public void createTitleLabel(Composite composite, GridData gridData) {
		Control control;

		if (_wrap == true) {
			_labelTitle = new Label(composite, SWT.WRAP);
			control = _labelTitle;
			if (_titleObj != null) {
				_labelTitle.setText(doubleAmpersands(_titleObj.toString()));
			}
		} else {
			_cLabelTitle = new BCardCLabel(composite, SWT.NO_FOCUS);
			control = _cLabelTitle;
			if (_titleObj != null) {
				_cLabelTitle
						.setText(doubleAmpersands(_titleObj.toString()));
				_cLabelTitle.setToolTipText(_titleObj.toString());
			}
		}
		control.setBackground(composite.getBackground());
		if (_debugColors) {
			control.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_YELLOW));
		}
		if (!getDisplay().getHighContrast())
			control.setForeground(COLOR_FONT_BOLD);
		control.setFont(FONT_REGISTRY.get("bold"));

		if (_isHover || _isClosable) {
			if (Display.getDefault().getHighContrast()) {
				gridData.widthHint = LABEL_WIDTH_HINT_1 * FONT_SIZE_NORMAL / 7;
			} else {
				gridData.widthHint = LABEL_WIDTH_HINT_1;
			}
		}

		control.setLayoutData(gridData);
		if (_titleObj != null && !_titleObj.equals("")) {
			addDragAndLeaveOpenSupport(control);
		} else {
			setControlVisibility(control, false);
		}
	}

	/**
	 * Updates the title when it changes. In wrap mode it also clears and hides the title when the
	 * title is null and the call comes through the combined-result method named below.
	 */
	public void updateTitleLabel() {
		if (_wrap) {
			String currentTitle = _labelTitle.getText();
			if (_titleObj != null && !_titleObj.equals(currentTitle)) {
				_labelTitle.setText(doubleAmpersands(_titleObj.toString()));
				addDragAndLeaveOpenSupport(_labelTitle);
				setControlVisibility(_labelTitle, true);
			}
			// Clear a stale title when the combined result carries none
			if ((_titleObj == null) && (Activator.getDefault()
					.getCallStack(
							new Throwable(),
							"com.ibm.rcp.bizcard.aggregator.jobs.ContentCompleteJob",
							"runWithCombinedResult"))) {
				
				if (currentTitle != null && currentTitle.length() > 0) {
					_labelTitle.setText("");
					setControlVisibility(_labelTitle, false);
				}
			}

		} else {
			String currentTitle = _cLabelTitle.getText();
			if (_titleObj != null && !_titleObj.equals(currentTitle)) {
				_cLabelTitle.setText(doubleAmpersands(_titleObj.toString()));
				addDragAndLeaveOpenSupport(_cLabelTitle);
				setControlVisibility(_cLabelTitle, true);
			}
		}
	}

	/**
	 * Updates the presence icon and message. A new message is shown in the awareness color;
	 * without one, "UNAVAILABLE" shows the offline text in the offline color and clears the icon.
	 * Either change makes the row visible.
	 */
	public void updateSTStatus() {
		if (_liveImageObj != null && _liveImageObj instanceof Image) {
			Image image = (Image) _liveImageObj;
			labelStatus.setImage(image);

			addDragAndLeaveOpenSupport(labelStatus);
		}

		if (_wrap) {
			String currentStatus = _labelLiveSTStatus.getText();
			if (_liveMessageObj != null && !_liveMessageObj.equals(currentStatus)) {
				if (!getDisplay().getHighContrast()) {
					_labelLiveSTStatus.setForeground(COLOR_FONT_AWARENESS);
				}
				_labelLiveSTStatus.setText(doubleAmpersands(_liveMessageObj
						.toString()));

				addDragAndLeaveOpenSupport(_labelLiveSTStatus);
				if (_liveStatusObj != null
						&& ((String) _liveStatusObj).equals("UNAVAILABLE")) {
					if (_liveImageObj == null)
						labelStatus.setImage(null);
				}
				setControlVisibility(_stStatus, true);
				_stStatus.layout();
			} else {
				if (_liveStatusObj != null
						&& ((String) _liveStatusObj).equals("UNAVAILABLE")) {
					_labelLiveSTStatus.setText(userOfflineString);

					addDragAndLeaveOpenSupport(_labelLiveSTStatus);
					if (!getDisplay().getHighContrast()) {
						_labelLiveSTStatus.setForeground(COLOR_ST_OFFLINE);
					}
					labelStatus.setImage(null);
					setControlVisibility(_stStatus, true);
					_stStatus.layout();
				}
			}
		} else {
			String currentStatus = _cLabelLiveSTStatus.getText();
			if (_liveMessageObj != null && !_liveMessageObj.equals(currentStatus)) {
				_cLabelLiveSTStatus.setForeground(COLOR_FONT_AWARENESS);
				_cLabelLiveSTStatus.setText(doubleAmpersands(_liveMessageObj
						.toString()));

				addDragAndLeaveOpenSupport(_cLabelLiveSTStatus);
				setControlVisibility(_stStatus, true);
				_stStatus.layout();
			} else {
				if (_liveStatusObj != null
						&& ((String) _liveStatusObj).equals("UNAVAILABLE")) {
					_cLabelLiveSTStatus.setForeground(COLOR_ST_OFFLINE);
					_cLabelLiveSTStatus.setText(userOfflineString);
					addDragAndLeaveOpenSupport(_cLabelLiveSTStatus);

					setControlVisibility(_stStatus, true);
					_stStatus.layout();
				}
			}
		}
		_stStatus.layout();
	}

	/**
	 * Rebuilds the phone text as createTelLabel does and sets it when it changes. In wrap mode an
	 * empty result also clears and hides the line; the shortening label keeps its old text.
	 */
	public void updateTelLabel() {
		String telLabel = null;

		if (liveTel || _livePhoneObj != null) {
			String livePhone = _livePhoneObj == null ? "" : _livePhoneObj
					.toString();
			if (livePhone.equals("")) {
				livePhone = _existingLivePhoneStr;
			} else {
				_existingLivePhoneStr = livePhone;
				liveTel = true;
			}
			telLabel = livePhone;
		} else {
			if (_telObj != null) {
				telLabel = _telObj.toString();
				_existingPhoneString = _telObj.toString();
			} else {
				if (_existingPhoneString != null) {
					telLabel = _existingPhoneString;
				}
			}
		}

		if (_phoneLocString != null) {
			if (telLabel != null) {
				telLabel = telLabel.concat(" / " + _phoneLocString);
			} else {
				telLabel = _phoneLocString;
			}
		}

		if (_wrap) {
			String currentTel = _labelTel.getText();
			if (telLabel != null && telLabel.trim().length() > 0
					&& !telLabel.equals(currentTel)) {
				_labelTel.setText(doubleAmpersands(telLabel));
				addDragAndLeaveOpenSupport(_labelTel);
				setControlVisibility(_labelTel, true);
			}

			if ((telLabel == null || telLabel.trim().length() < 1)
					&& currentTel.length() > 0) {
				_labelTel.setText("");
				setControlVisibility(_labelTel, false);
			}
		} else {
			String currentTel = _cLabelTel.getText();
			if (telLabel != null && telLabel.trim().length() > 0
					&& !telLabel.equals(currentTel)) {
				_cLabelTel.setText(doubleAmpersands(telLabel));
				_cLabelTel.setToolTipText(telLabel);
				addDragAndLeaveOpenSupport(_cLabelTel);
				setControlVisibility(_cLabelTel, true);
			}
		}
	}

	/**
	 * Creates a separate line for the location string in the bold font, hidden when there is none.
	 */
	public void createPhoneLocLabel(Composite composite, GridData gridData) {
		Control control;
		if (_wrap == true) {
			_labelPhoneAndLocation = new Label(composite, SWT.WRAP);
			control = _labelPhoneAndLocation;
			if (_phoneLocString != null) {
				_labelPhoneAndLocation.setText(doubleAmpersands(_phoneLocString));
			}
		} else {
			_cLabelPhoneAndLocation = new BCardCLabel(composite, SWT.NO_FOCUS);
			control = _cLabelPhoneAndLocation;
			if (_phoneLocString != null) {
				_cLabelPhoneAndLocation
						.setText(doubleAmpersands(_phoneLocString));
				_cLabelPhoneAndLocation.setToolTipText(_phoneLocString);
			}
		}
		control.setBackground(composite.getBackground());
		control.setFont(FONT_REGISTRY.get("bold"));

		if (_isHover || _isClosable) {
			if (Display.getDefault().getHighContrast()) {
				gridData.widthHint = LABEL_WIDTH_HINT_1 * FONT_SIZE_NORMAL / 7;
			} else {
				gridData.widthHint = LABEL_WIDTH_HINT_1;
			}
		}

		control.setLayoutData(gridData);
		if (_phoneLocString != null) {
			addDragAndLeaveOpenSupport(control);
		} else {
			setControlVisibility(control, false);
		}
	}

	/**
	 * Sets the location line when the string is non-blank and differs from what is shown; it never
	 * hides the line.
	 */
	public void updatePhoneLocation() {
		if (_wrap) {

			if (_labelPhoneAndLocation != null
					&& !_labelPhoneAndLocation.isDisposed()) {
				String currentBStatus = _labelPhoneAndLocation.getText();
				if (_phoneLocString != null && _phoneLocString.trim().length() > 0 
						&& !_phoneLocString.equals(currentBStatus)) {
					_labelPhoneAndLocation.setText(doubleAmpersands(_phoneLocString));
					addDragAndLeaveOpenSupport(_labelPhoneAndLocation);
					setControlVisibility(_labelPhoneAndLocation, true);
				}
			}
		} else {
			if (_cLabelPhoneAndLocation != null
					&& !_cLabelPhoneAndLocation.isDisposed()) {
				String currentBStatus = _cLabelPhoneAndLocation.getText();
				if (_phoneLocString != null && _phoneLocString.trim().length() > 0 
						&& !_phoneLocString.equals(currentBStatus)) {
					_cLabelPhoneAndLocation
							.setText(doubleAmpersands(_phoneLocString));
					_cLabelPhoneAndLocation.setToolTipText(_phoneLocString);
					addDragAndLeaveOpenSupport(_cLabelPhoneAndLocation);
					setControlVisibility(_cLabelPhoneAndLocation, true);
				}
			}
		}
	}


	/**
	 * Creates the building and address line of the details section from _strAdInfo, hidden when
	 * that is null.
	 */
	public void createBuildingLabel(Composite composite, GridData gridData) {
		Control control;
		if (_wrap == true) {
			_labelBuilding = new Label(composite, SWT.WRAP);
			control = _labelBuilding;
			if (_strAdInfo != null) {
				_labelBuilding.setText(doubleAmpersands(_strAdInfo));
			}
		} else {
			_cLabelBuilding = new BCardCLabel(composite, SWT.NO_FOCUS);
			control = _cLabelBuilding;
			if (_strAdInfo != null) {
				_cLabelBuilding.setText(doubleAmpersands(_strAdInfo));
				_cLabelBuilding.setToolTipText(_strAdInfo);
			}
		}

		if (_isHover || _isClosable) {
			if (Display.getDefault().getHighContrast()) {
				gridData.widthHint = LABEL_WIDTH_HINT_2 * FONT_SIZE_NORMAL / 7;
			} else {
				gridData.widthHint = LABEL_WIDTH_HINT_2;
			}
		}

		control.setLayoutData(gridData);
		control.setBackground(composite.getBackground());
		if (_debugColors) {
			control.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_YELLOW));
		}
		if (!getDisplay().getHighContrast())
			control.setForeground(COLOR_FONT_NORMAL);
		control.setFont(FONT_REGISTRY.get("default"));
		if (_strAdInfo != null) {
			addDragAndLeaveOpenSupport(control);
		} else {
			setControlVisibility(control, false);
		}
	}

	/**
	 * Updates the building line when _strAdInfo is non-blank and changed, and shows it; blank text
	 * leaves the line unchanged.
	 */
	public void updateBuildingLabel() {
		if (_wrap) {
			if (_labelBuilding != null && !_labelBuilding.isDisposed()) {
				String currentBStatus = _labelBuilding.getText();
				if (_strAdInfo != null && _strAdInfo.trim().length() > 0
						&& !_strAdInfo.equals(currentBStatus)) {
					_labelBuilding.setText(doubleAmpersands(_strAdInfo));
					addDragAndLeaveOpenSupport(_labelBuilding);
					setControlVisibility(_labelBuilding, true);
				}
			}
		} else {
			if (_cLabelBuilding != null && !_cLabelBuilding.isDisposed()) {
				String currentBStatus = _cLabelBuilding.getText();
				if (_strAdInfo != null && _strAdInfo.trim().length() > 0
						&& !_strAdInfo.equals(currentBStatus)) {
					_cLabelBuilding.setText(doubleAmpersands(_strAdInfo));
					_cLabelBuilding.setToolTipText(_strAdInfo);
					addDragAndLeaveOpenSupport(_cLabelBuilding);
					setControlVisibility(_cLabelBuilding, true);
				}
			}
		}
	}

	/**
	 * Creates a line holding the combined city, region and country, hidden when that is null.
	 */
	public void createAddressLabel(Composite composite, GridData gridData) {
		Control control;
		if (_wrap) {
			_labelAddr = new Label(composite, SWT.WRAP);
			control = _labelAddr;
			if (_locCountry != null) {
				_labelAddr.setText(doubleAmpersands(_locCountry));
			}
		} else {
			_cLabelAddr = new BCardCLabel(composite, SWT.NO_FOCUS);
			control = _cLabelAddr;
			if (_locCountry != null) {
				_cLabelAddr.setText(doubleAmpersands(_locCountry));
				_cLabelAddr.setToolTipText(_locCountry);
			}
		}

		control.setLayoutData(gridData);
		control.setBackground(composite.getBackground());
		if (_debugColors) {
			_cLabelAddr.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_YELLOW));
		}
		if (!getDisplay().getHighContrast())
			control.setForeground(COLOR_FONT_NORMAL);
		control.setFont(FONT_REGISTRY.get("default"));
		if (_locCountry != null) {
			addDragAndLeaveOpenSupport(control);
		} else {
			setControlVisibility(control, false);
		}
	}

	/**
	 * Updates the location line when the new text is non-blank and changed, and shows it.
	 */
	public void updateAddressLabel() {
		if (_wrap) {
			if (_labelAddr != null && !_labelAddr.isDisposed()) {
				String currentAddr = _labelAddr.getText();
				if (_locCountry != null && _locCountry.trim().length() > 0
						&& !_locCountry.equals(currentAddr)) {
					_labelAddr.setText(doubleAmpersands(_locCountry));
					addDragAndLeaveOpenSupport(_labelAddr);
					setControlVisibility(_labelAddr, true);
				}
			}
		} else {
			if (_cLabelAddr != null && !_cLabelAddr.isDisposed()) {
				String currentAddr = _cLabelAddr.getText();
				if (_locCountry != null && _locCountry.trim().length() > 0
						&& !_locCountry.equals(currentAddr)) {
					_cLabelAddr.setText(doubleAmpersands(_locCountry));
					_cLabelAddr.setToolTipText(_locCountry);
					addDragAndLeaveOpenSupport(_cLabelAddr);
					setControlVisibility(_cLabelAddr, true);
				}
			}
		}
	}

	/**
	 * Accepts either a URL or a plain file path; a path is turned into a file URL first, and a
	 * path that cannot become a URL is ignored.
	 */
	private void loadPhoto(String photoUri) {
		URL url = null;
		try {
			url = new URL(photoUri);
		} catch (MalformedURLException e) {
			// Not a URL; treat it as a file path
			try {
				File f = new File(photoUri);
				url = f.toURI().toURL();
				photoUri = url.toString();
			} catch (MalformedURLException e1) {
				return;
			}
		}

		loadPhotoFromUri(photoUri);
	}

	/**
	 * Loads and shows the photo in a UI job. For web URLs, or local files under the bizcard
	 * directory that are missing, it first asks the activator to refresh the person's data and
	 * stops if that refresh reports true. It then gets the image, retries briefly while it is
	 * missing, checks it, and sets a scaled copy on the photo label.
	 */
	private void loadPhotoFromUri(final String photoUri) {
		UIJob uiJob = new UIJob(Messages.str_display_photo) {
			private int index = 0;

			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {
					if (photoUri.toLowerCase().startsWith("http://") || photoUri.toLowerCase().startsWith("https://")) {
						String email = (String) id.get("email");
						if (Activator.getDefault().refreshSametimePerson(email)) {
							return Status.OK_STATUS;
						}
					}

					String uriStr = photoUri;
					String urlPreface = "file:";

					// The URI prefix is removed and "%20" turned back into spaces to get a local
					// path for the file checks below.
					if (osName.indexOf("win") == 0) {
						urlPreface = "file:/";
					}

					if (uriStr.startsWith(urlPreface)) {
						uriStr = uriStr.substring(urlPreface.length());
					}

					if (uriStr.indexOf("%20") != -1) {
						uriStr = uriStr.replaceAll("%20", " ");
					}

					File f = new File(uriStr);
					if (!f.exists() &&
							uriStr.indexOf("com.ibm.rcp.bizcard") != -1) {
						Logger logger = Activator.getLogger();
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, "Reloading image: " + f);
						}
						String email = (String)id.get("email");
						if (Activator.getDefault().refreshSametimePerson(email)) {
							return Status.OK_STATUS;
						}
					}

					// The card may have been disposed before the job ran.
					if (photo == null || photo.isDisposed()) {
						return Status.OK_STATUS;
					}
					photoImage = Activator.getImage(photoUri);

					// Retry a few times while the image is not yet available
					if (photoImage == null && index++ <= 5) {
						// index is incremented after the check, so reschedules happen for index
						// values 0 to 5, at most six, 200 ms apart; this run still goes on below
						// with the null image.
						schedule(200);
					}

					boolean valid = isValidImage(photoImage);
					Logger logger = Activator.getLogger();
					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, "Validated image: " + photoUri + "; "
							+ valid);
					}
					// An image that looks blank is still accepted when its file exists and is not
					// empty.
					if (!valid && f.exists() && f.length() > 0) {
						valid = true;
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE,
									"Re-Validated: " + valid);
						}
					}
					// A zero-length file asks the activator to refresh the person's photo.
					if (!valid && f.exists() && f.length() == 0) {
						if (logger.isLoggable(Level.FINE)) {
							logger.log(
									Level.FINE,
									"Update cache due to 0 size image: " + f);
						}
						String email = (String) id.get("email");
						Activator.getDefault().refreshSametimePersonPhoto(email);
					}

					if (photoImage != null
							&& !photoImage.equals(ImageDescriptor
									.getMissingImageDescriptor())
							&& valid) {

						// The URI is remembered so createAndOpenLargePhoto can reload it, and the
						// old scaled copy is disposed before the new one replaces it.
						_photoUri = photoUri;
						if (photo.getImage() != null
								&& !photo.getImage().isDisposed()) {
							photo.getImage().dispose();
						}
						photo.setImage(scaledPhoto(photoImage));
						if (photoComposite.getParent() != null
								&& !photoComposite.getParent().isDisposed()) {
							photoComposite.setVisible(true);
							photoComposite.getParent().layout();
							_bCardArea.layout();
						}
					}
				} catch (RuntimeException e) {

				}
				return Status.OK_STATUS;
			}
		};

		// The shared rule makes photo jobs wait for each other instead of running at the same
		// time.
		uiJob.setRule(SCHEDULING_RULE);
		uiJob.schedule();
	}

	// An image whose pixel bytes are all zero is treated as blank
	private boolean isValidImage(Image image) {
		if (image == null) {
			return false;
		}
		byte[] data = image.getImageData().data;
		if (data == null) {
			return false;
		}
		for (int i = 0; i < data.length; i++) {
			if (data[i] > 0) {
				return true;
			}
		}
		return false;
	}

	private Image scaledPhoto(Image image) {
		return scaleImage(image, PHOTO_WIDTH, PHOTO_HEIGHT);
	}

	private Image scaledLargePhoto(Image image) {
		return scaleImage(image, PHOTO_LARGE_WIDTH, PHOTO_LARGE_HEIGHT);
	}

	/**
	 * Scales an image so that its longer side matches the target and keeps the aspect ratio.
	 * Example: 128 x 96 to 70 x 70 gives a factor of 0.546875, so 70 x 52; a square 128 x 128
	 * gives 70 x 70. It returns null for a null or disposed image or on any failure, and the
	 * caller owns the new image.
	 */
	private Image scaleImage(Image image, int desiredWidth, int desiredHeight) {
		if (image == null || image.isDisposed()) {
			return null;
		}
		Rectangle bounds = image.getBounds();

		try {
			int width = 0;
			int height = 0;

			if (bounds.width > bounds.height) {
				width = desiredWidth;
				double factor = (double) desiredWidth / (double) bounds.width;
				height = (int) (bounds.height * factor);
			} else {
				height = desiredHeight;
				double factor = (double) desiredHeight / (double) bounds.height;
				width = (int) (bounds.width * factor);
			}
			Image newImage = new Image(Display.getDefault(), width, height);
			GC gc = new GC(newImage);
			gc.setInterpolation(SWT.HIGH);
			gc.drawImage(image, 0, 0, bounds.width, bounds.height, 0, 0, width,
					height);
			gc.dispose();
			return newImage;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Drops references to the widgets and cached data, disposes the overflow menu and every child
	 * control, and clears the link map. With _bCardArea null, the next createBCardArea builds a
	 * new body instead of updating.
	 */
	public void resetCard() {
		if (photoImage != null) {
			photoImage = null;
			_photoUri = null;
		}
		if (labelStatus != null && !labelStatus.isDisposed()) {
			labelStatus = null;
		}

		_labelName = null;
		_labelTitle = null;
		_labelAddr = null;
		_labelBuilding = null;
		_labelTel = null;
		_labelLiveSTStatus = null;
		_labelPhoneAndLocation = null;

		_cLabelName = null;
		_cLabelTitle = null;
		_cLabelAddr = null;
		_cLabelBuilding = null;
		_cLabelTel = null;
		_cLabelLiveSTStatus = null;
		_cLabelPhoneAndLocation = null;
		_emailLink = null;

		_liveLocation = false;
		liveTel = false;
		_formToolkit = null;
		
		_showCloseButton = false;

		linksArea = null;
		links.clear();
		if (_overflowLinksMenuManager != null) {
			_overflowLinksMenuManager.dispose();
			_overflowLinksMenuManager = null;
		}
		overflowMenuButton = null;

		_strAdInfo = null;
		_locCountry = null;
		_bCardArea = null;
		_topComposite = null;
		Control[] children = getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i].dispose();
		}
	}

	/**
	 * Returns the name label of whichever form exists, or null when neither does.
	 */
	@Override
	public Control getMenuLocation() {
		if (_labelName != null && !_labelName.isDisposed()) {
			return _labelName;
		}
		
		if (_cLabelName != null && !_cLabelName.isDisposed()) {
			return _cLabelName;
		}

		return null;
	}

	public Control getImageLocation() {
		return labelStatus;
	}

	/**
	 * Goes false when no twistie is needed, which lets updateBody show it later once data needs
	 * it.
	 */
	private boolean _arrowDisplayed = true;

	/**
	 * True when the twistie is enabled, style bit 0x20 is not set, and there is an email, a live
	 * phone or address text.
	 */
	public boolean arrowIndicatorNeeded() {
		if (!SHOW_TWISTIE) {
			_arrowDisplayed = false;
			return false;
		}

		if ((_config.getStyle() & 0x20) != 0) {
			return false;
		}

		if (_emailObj != null && !_emailObj.equals("")) {
			return true;
		}

		if (_livePhoneObj != null && !_livePhoneObj.equals("")) {
			return true;
		}

		if (_strAdInfo != null && !_strAdInfo.equals("")) {
			return true;
		}

		_arrowDisplayed = false;
		return false;
	}

	/**
	 * Read once when the class loads, which must happen on the display thread because
	 * Display.getCurrent() is used.
	 */
	public static boolean highContrast = Display.getCurrent().getHighContrast();

	/**
	 * Opens the mail program through a mailto: URI with the trimmed address, launched from a UI
	 * job; a null or empty address does nothing.
	 */
	public static void openNewEmail(String email) {
		if (email == null || email.equals("")) {
			return;
		}
		final String emailToOpen = "mailto:" + email.trim();
		UIJob uiJob = new UIJob(
				"Utilities.notifyUsingEmail.launchProgram") {

			public IStatus runInUIThread(IProgressMonitor monitor) {
				Program.launch(emailToOpen);
				return Status.OK_STATUS;
			}
		};
		uiJob.schedule();
		return;
	}

	/**
	 * True only when the content has a non-empty link array.
	 */
	public boolean linksExist(IBusinessCardContent content) {
		if (content == null) {
			return false;
		}

		IBusinessCardLink[] linkItems = content.getLinks();

		if (linkItems == null) {
			return false;
		}

		if (linkItems != null && linkItems.length == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Tells each listener the card is closing, then releases the menu helper, the mouse listener
	 * and the time job before the widget itself is disposed.
	 */
	@Override
	public void dispose() {
		BusinessCardEvent event = new BusinessCardEvent();

		// Listeners are notified from a snapshot, so one that removes itself during onClose does
		// not disturb the loop.
		Object[] current = listeners.toArray();
		for (int i = 0; i < current.length; i++) {
			((IBusinessCardListener) current[i]).onClose(event);
		}

		listeners.clear();
		
		if (_addMenu != null) {
			_addMenu.dispose();
			_addMenu = null;
		}
		
		if (mouseTrackListener != null) {
			try {
				// SWT throws when the widget is already disposed; that case is ignored.
				removeMouseTrackListener(mouseTrackListener);
			} catch (SWTException e) {
				
			}
			mouseTrackListener = null;
		}

		cleanupTimeUpdateJob();

		super.dispose();
	}

	/**
	 * Null listeners and duplicates are ignored.
	 */
	@Override
	public void addBusinessCardListener(IBusinessCardListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeBusinessCardListener(IBusinessCardListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Changes the composite whose shell Escape and the close button close, and whose shell the
	 * photo windows use.
	 */
	public void setParentComposite(Composite parent) {
		_parentComposite = parent;
	}
	

	/**
	 * Reads the hiddenEmail preference from the instance scope node, defaulting to false.
	 */
	private boolean isHiddenEmail() {
		IEclipsePreferences node = new InstanceScope()
				.getNode("com.ibm.lconn.client.base");
		return node.getBoolean("hiddenEmail", false);
	}

	/**
	 * Returns the directional mark to prefix text with: the right-to-left mark
	 * in bidi mode, otherwise the left-to-right mark.
	 */
	private String getBiDiControlChar() {
		String BiDiChar = LRM;
		
		if (isRunningInBidiMode()){
			BiDiChar = RLM;
		}
	
		return BiDiChar;
	}

	/**
	 * @return true if the default window orientation is set and is not left to right.
	 */
	public static boolean isRunningInBidiMode() {
		int orientation = Window.getDefaultOrientation();
		if (orientation != SWT.NONE && orientation != SWT.LEFT_TO_RIGHT) {
			return true;
		} else {
			return false;
		}

	}
}
