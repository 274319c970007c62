/*
 * Builds and refreshes an SWT business card for one person from a key/value data map. The card has
 * a top strip of link hyperlinks with a close button, and a body with a photo, live-status image,
 * name, title and phone/location. Below that sit a live-message area and a collapsible details
 * section with email, building and address. Construction runs initParameters, which turns style
 * bits into wrap and width settings, then createBCComposite, which builds either the simple
 * three-column card or the top strip plus the full card area. Both paths copy the map into the
 * _xxxObj fields through createDataObject, and the create*Label and update*Label methods read
 * those fields, so that copy must come first. Photos are read from a URL or file in a background
 * Job and swapped in on the UI thread through a UIJob. Listeners added with
 * addBusinessCardListener get onClose when the card is disposed.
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
import com.ibm.rcp.swt.swidgets.SComposite;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.progress.UIJob;

public class BizCardComposite extends BusinessCardPart
{
    	
	/**
     * background color for part1 of the card
     */
	private final static Color COLOR_BACKGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_BACKGROUND");

	/**
     * Color for the border around the Card.
     */
	private final static Color COLOR_BORDER = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_BORDER");
	
	/**
	 * Foreground for enabled link hyperlinks when the display is not in high-contrast mode. Like
	 * the other theme colors, it is looked up once from the current theme's color registry when
	 * the class loads, and the registry keeps ownership of it.
	 */
	private final static Color COLOR_LINK = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_LINK");

    /**
     * Height of the upper toolbar section
     */
    private static final int HEIGHT_TOOLBAR = 21;

    /**
     * photo area dimension
     */
    private static final int PHOTO_HEIGHT = 50;
    /**
     * scaledImage draws every photo into exactly this 50x50 box without keeping the aspect ratio.
     * A 200x100 source comes out stretched to 50x50, not letterboxed.
     */
    private static final int PHOTO_WIDTH = 50;
    
    /**
     * large photo area dimension
     */
    private static final int PHOTO_LARGE_HEIGHT = 90;
    /**
     * Size of the hover popup image made by scaledLargeImage. The popup shell is sized from the
     * label's preferred size, which these values feed into as width and height hints.
     */
    private static final int PHOTO_LARGE_WIDTH = 90;
    
	
	/**
	 * fields
	 */
	private BusinessCardConfig _config;

	/**
	 * The content currently shown. The constructor or init sets it,
	 * updateContent(IBusinessCardContent) replaces it, and setClosable reads its "name" entry.
	 */
	protected IBusinessCardContent _content;

	/**
	 * Close label in the top strip. Its partner _close2 lives in the body and is used when the top
	 * strip is not showing.
	 */
	private Label _close;

	private Label _close2;
	
	private Composite _bCardArea;

	private Composite _parentComposite;

	private Composite _bCardCompositeSection3;

	private Composite _bCardCompositeSection2;

	private Composite _bCardCompositeSection1;

	private Composite _bCardInfoComposite;

	private Composite _buttonStack;
	
	private Group _sametimeStatusGroup;
    
	/**
	 * Set from style bit 0x10 when the card is built and set to true by setClosable. Both close
	 * labels close the shell only while this is true, so a visible close icon does nothing on a
	 * card that is not closable.
	 */
	private boolean _showCloseButton = false;
	
	//Menu used by SWT
	private Menu actionMenu = null;
	
	/**
	 * Each BizCardLink in the set that is displayed contains a link label and image
	 */
	private HashMap links = new HashMap();
	
    /**
     * Composite containing BusinessCardLinks
     */
    private SComposite linksArea;


	/**
	 * top composite
	 */
	private SComposite _topComposite = null;

	/**
	 * Holds _close at the right end of the top strip. It is hidden and excluded from layout
	 * whenever the card is not closable.
	 */
	private SComposite _buttonComposite = null;
	
	/**
	 * Holds _close2 in the body's right column. fillCardArea shows it only when the top strip is
	 * absent or hidden.
	 */
	private Composite _buttonComposite2 = null;

    /**
     * photo Label SWT widget
     */
    private Label photo;

	/**
	 * Full-size photo decoded by the load jobs. The photo label shows a 50x50 copy made by
	 * scaledImage, so the two images are disposed separately.
	 */
	private Image photoImage = null;

	/**
	 * Hover popup showing the large photo. A new shell is created only when this is null or
	 * already disposed, so at most one popup per card is open.
	 */
	private Shell _largePhoto = null;

	/**
	 * live status area
	 */
	private Label labelStatus;
	/**
	 * name SWT widget
	 */
	private Label _labelName;

	/**
	 * title SWT widget
	 */
	private Label _labelTitle;
	
	/**
	 * address SWT widget
	 */
	private Label _labelAddr;

	/**
	 * building SWT widget
	 */
	private Label _labelBuilding;	
	
	/**
	 * Live Name LiveStatusGroup SWT widget
	 */
	private Label _labelLiveStatus;
	
	/**
	 * Phone and Location SWT widget, when live card is phone number and live
     * state/country for lightweight card
	 */
	private Label _labelPhoneAndLocation;

	/**
	 * name CLabel SWT widget
	 */
	private BCardCLabel _cLabelName;

	/**
	 * title CLabel SWT widget
	 */
	private BCardCLabel _cLabelTitle;

	/**
	 * address CLabel SWT widget
	 */
	private BCardCLabel _cLabelAddr;

	/**
	 * building CLabel SWT widget
	 */
	private BCardCLabel _cLabelBuilding;
	
	/**
	 * Phone and Location CLabel SWT widget, when live card is phone number and
     * live state/country for lightweight card
	 */
	private BCardCLabel _cLabelPhoneAndLocation;


	/**
	 * Whether content wraps to the next line if too long.
	 * Default is to wrap.
	 */
	private boolean _wrap = true;

    /**
     * email Hyperlink widget
     */
    private Hyperlink _emailLink;
    
    /**
     * Toolkit used to create the email hyperlink. It is created anew by each createBCComposite
     * call, and it is disposed either by the dispose listener registered there or by resetCard.
     */
    FormToolkit _formToolkit;
    
    /**
     * System color, owned by the display, so the card never disposes it.
     */
    Color _blue = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
    
    
    private Point _sizeBeforeShowDetails;
    /**
     * Size computed at the card's current width after the details section is toggled inside a
     * non-shell parent.
     */
    private Point _sizeAfterShowDetails;

    
    /**
     * True after the name was colored dark green because the live status was anything other than
     * "UNAVAILABLE".
     */
    private boolean greenName = false;
	/**
	 * Sticky flag. Once any live city, region or country value is seen it stays true until
	 * resetCard, so later updates keep reading the live fields and their cached values instead of
	 * the office location.
	 */
	private boolean _liveLocation = false;
	/**
	 * Sticky like _liveLocation. It becomes true only after a non-empty "livetelephone" value, and
	 * from then on an empty live phone falls back to _existingLivePhoneStr.
	 */
	private boolean liveTel = false;
	/**
	 * Speech balloon for the live message. It is created only outside high contrast; in high
	 * contrast a Group with _labelLiveStatus shows the message instead.
	 */
	private SpeechBalloon _balloon;

	private boolean _isCard = false;
	private boolean _isHover = false;
	private boolean _isContact = false;

	/**
	 * Width the card lays itself out to. -1 is the same value as SWT.DEFAULT and so means
	 * preferred width. initParameters turns -1 into 400 for style bits 8 and 0x100, and a value of
	 * 0 makes layoutBizCard return at once.
	 */
	private int _fixedWidth;
	
	private Menu _context = null;
	private AddMenuToCard _addMenu = null;

	/**
	 * False once createTopArea hid the strip because there were no links. Which close button is
	 * shown depends on this flag.
	 */
	private boolean _showingTop = true;  

	/**
	 * Synchronized so listeners can be added or removed from other threads. dispose iterates over
	 * an array copy, so a listener may remove itself inside onClose.
	 */
	private List listeners = Collections.synchronizedList(new ArrayList());

	/**
	 * When true, disabled links are painted in the widget background color; when false they keep
	 * the link color and are only disabled. Set once for all cards by the static block below.
	 */
	private static boolean GRAY_LINKS = false;

	/**
	 * Static, so shared by every card. createAndOpenLargePhoto sets it to true when a popup opens.
	 */
	private static boolean showingLargePhoto = false;

	/**
	 * Shared registry holding the "normal9" (9 pt) and "bold" fonts used by the labels. It is
	 * created once for all cards.
	 */
	private static FontRegistry FONT_REGISTRY;
	/**
	 * Display.getCurrent() is null off the UI thread, so the registry is bound to a display only
	 * when the class is first loaded on the UI thread. The bold entry sets only a style, no
	 * height.
	 */
	static
	{
		FontData data = new FontData();
		data.setStyle(SWT.NORMAL);
		data.setHeight(9);
		FONT_REGISTRY = new FontRegistry(Display.getCurrent());
		FONT_REGISTRY.put("normal9", new FontData[]{data}); //$NON-NLS-1$

		data = new FontData();
		data.setStyle(SWT.BOLD);		
		FONT_REGISTRY.put("bold", new FontData[]{data}); //$NON-NLS-1$
		
		// The resource bundle entry "gray.links" sets the default, and a non-empty managed setting
		// "enable.personallinks" overrides it. For example, bundle "false" with setting "true"
		// gives true. new Boolean(String) is true only for "true", ignoring case, so any other
		// text gives false.
		try {
			String enabledStr = Activator.getResourceBundle().getString("gray.links");
			GRAY_LINKS = (new Boolean(enabledStr)).booleanValue();
			ManagedSettingsScope rootPreferenceScope = new ManagedSettingsScope();
			String enabled = rootPreferenceScope.getNode("com.ibm.rcp.bizcard").get("enable.personallinks", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (enabled != null && !enabled.equals("")){ //$NON-NLS-1$
				GRAY_LINKS = (new Boolean(enabled)).booleanValue();
			}
		} catch (Throwable e) {
			// Catching Throwable keeps a missing bundle key or settings failure from breaking
			// class initialization. GRAY_LINKS keeps whatever value was assigned before the
			// failure.
			Activator.getLogger().log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
		}	
	}

    
	/**
	 * Constructor for BizCardComposite. Glues the model to view. Renders the
	 * UI.
	 * 
	 * @param parent
	 * @param content
	 *            the data shown on the card.
	 * @param config
	 *            the card configuration.
	 */
    public BizCardComposite(Composite parent, IBCPersonId ppl, IBusinessCardContent content, BusinessCardConfig config) {
		// _content and _config must be set before initParameters and createBCComposite, because
		// both read them.
		super(parent, SWT.NONE);
		_content = content;
		_config = config;
		_parentComposite = parent;
		
		//the default opaque background
		if (!(Display.getCurrent().getHighContrast())) {
			// In high contrast the system background is kept rather than the theme border color.
			setBackground(COLOR_BORDER);
		}
		initParameters(config);
				
	    createBCComposite();
	    
	}

	/**
	 * Two-step construction: this builds no children. init must be called afterwards, with content
	 * and configuration, to render the card.
	 */
	public BizCardComposite(Composite parent, int style) {
		super(parent, style);
		_parentComposite = parent;

	}
	
	/**
	 * Same steps as the full constructor, for cards made with the (parent, style) constructor.
	 */
	public void init(IBCPersonId ppl, IBusinessCardContent content,
			BusinessCardConfig config)
	{
		_content = content;
		_config = config;
		
		// the default opaque background
		if (!(Display.getCurrent().getHighContrast())) {
			setBackground(COLOR_BORDER);
		}
		initParameters(config);

		createBCComposite();
	}
	
	/**
	 * Reads the fixed width and style bits. Bit 8 is tested before 0x100, so it wins when both are
	 * set, and either one forces wrapping back on. For example, style 0x10008 with fixed width -1
	 * first clears _wrap for bit 0x10000, then sets _isHover, _wrap = true and _fixedWidth = 400.
	 */
	public void initParameters (BusinessCardConfig config) {
		_fixedWidth = config.getFixedWidth();
		if ((config.getStyle() & 0x10000) != 0){
			_wrap = false;
		}
		if ( (config.getStyle() & 8) != 0) {
			_isHover = true;
			_fixedWidth = config.getFixedWidth();
			if (_fixedWidth == -1)
			{
				_fixedWidth = 400;
			}
			_wrap = true;
		} else if ((config.getStyle() & 0x100) != 0) {
			_isCard = true;
			_fixedWidth = config.getFixedWidth();
			if (_fixedWidth == -1)
			{
				_fixedWidth = 400;
			}
			_wrap = true;
		}
	}
    
    
    /**
     * Only the wrapping name Label gets the menu here. When names are truncated, the CLabel is
     * left alone and the menu is just remembered in _context.
     */
    public void setMenu(Menu menu) {
		if ((_labelName != null) && !_labelName.isDisposed()) {
			_labelName.setMenu(menu);
		}
    	_context = menu;
    }
    
    /**
     * The "menu" entry may be a ready Menu, attached directly to the name control, or an
     * AddMenuToCard, which builds the menu on that control and returns its menu manager. The name
     * control is the wrapping Label when it exists, otherwise the truncating CLabel.
     */
    public void addMenu(IBCData content) {
    		if (content == null) return;

    		Object menuObj = content.get("menu"); //$NON-NLS-1$
    		Control c = null;
    		if (_labelName == null) {
    			c = _cLabelName;
    		} else {
    			c = _labelName;
    		}
    		if (menuObj instanceof Menu) {
    			_context = (Menu)menuObj;
    			c.setMenu(_context);
    		} else if (menuObj instanceof AddMenuToCard){
    			_addMenu = (AddMenuToCard)menuObj;
    			// The returned manager is handed to an enclosing BizCardComposite, if the parent
    			// is one, through setContextMenuManager.
    			IMenuManager menuManager = _addMenu.addMenu(c);
    			// If the parent is a BizCardComposite, hand it the menu manager.
    			if (getParent() instanceof BizCardComposite) {
    				((BizCardComposite)getParent()).setContextMenuManager(menuManager);
    			}
    		}
    }
    
    /**
     * Does nothing in this class; addMenu calls it on a parent card.
     */
    public void setContextMenuManager(IMenuManager menuManager) {
    }
    
    /**
     * Does nothing in this class.
     */
    public void removeContextMenuListener() {
    }
	
	/**
	 * Create this composite and all of its children. Sets layout.
	 */
	public void createBCComposite() {
		// The toolkit is captured in a final local. The dispose listener frees it only if the
		// field still refers to that same toolkit, so one already disposed and nulled by
		// resetCard, or replaced by a later build, is not disposed a second time.
		_formToolkit = new FormToolkit(Display.getDefault());
		final FormToolkit toolkit = _formToolkit;
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (_formToolkit == toolkit) {
					toolkit.dispose();
					_formToolkit = null;
				}
			}
		});
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginRight = 0;
		layout.marginLeft = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		
		setBackground(COLOR_BORDER);

        // Bit 0x10 makes the card closable from the start. setClosable can turn this on later.
        _showCloseButton = ((_config.getStyle() & 0x10) != 0);			

		// Bit 0x20 chooses the simple layout: no top strip, no details section, no arrow and no
		// forwarding of mouse tracking to the parent.
		if ((_config.getStyle() & 0x20) != 0) {
			createSimple (_content, this);
		} else {
			// createTopArea must run before createBCardArea, because fillCardArea reads
			// _showingTop to choose which close button to show.
			if (_config.isLinkAreaEnabled()) {
				createTopArea();
			}
			createBCardArea(_content, this);
			// Notify parent of mouse track events.
			this.addMouseTrackListener(new NotifyParentMouseTrackListener());
		}
		
		// Sizes the card to its preferred size once all children exist.
		addDragAndLeaveOpenSupport(this);
	
	}
	
	/**
	 * Re-sends this card's mouse enter, exit and hover as untyped events of the matching SWT type
	 * on the parent, so Listeners on the parent see the card's mouse tracking. Only x, y, widget
	 * and button are copied into the new Event.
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
		
		private void notifyParent(MouseEvent event, int type) {
			Event e = new Event();
			e.x = event.x;
			e.y = event.y;
			e.widget = event.widget;
			e.button = event.button;
			
			BizCardComposite.this.getParent().notifyListeners(type, e);

		}
	}

	/**
	 * Lays out a two-column strip: the link row on the left and the close-button composite on the
	 * right. If the strip already exists it is reused, but its children are created again.
	 */
	protected void createTopArea()
	{
				
		if (_topComposite == null) {
			_topComposite = new SComposite(this, SWT.None);
		}
		//don't do it for Windows High Contrast
		if (!(getDisplay().getHighContrast())) {
				// Gradient and link-area styles are applied only outside high contrast.
				// INHERIT_DEFAULT lets child controls draw on the styled background.
				Activator.getDefault().styleWidget(_topComposite, "ActivityGradientArea");//$NON-NLS-1$
				Activator.getDefault().styleWidget(_topComposite, "BusinessCardLinkArea");//$NON-NLS-1$
				_topComposite.redraw();
				_topComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		}
		
		GridData gridData;
		gridData = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		_topComposite.setLayoutData(gridData);

		// The right margin of 3 keeps the close icon off the card's edge; all other margins and
		// spacing are zero.
		GridLayout topLayout = new GridLayout(2, false);
		topLayout.marginWidth = 0;
		topLayout.marginTop = 0;
		topLayout.marginLeft = 0;
		topLayout.marginHeight = 0;
		topLayout.marginBottom = 0;
		topLayout.marginRight = 3;					
		topLayout.verticalSpacing = 0;
		topLayout.horizontalSpacing = 0;
		_topComposite.setLayout(topLayout);   
		
		// The link row fills the first column. When links are disabled it is not created, and the
		// button composite spans both columns instead.
		if (_config.isLinkAreaEnabled()) {
			createToolBarTop(_content, _topComposite);
		}

		addDragAndLeaveOpenSupport(_topComposite);
		
		// The button composite gets the same styling as the strip so the close icon sits on the
		// gradient.
		_buttonComposite = new SComposite(_topComposite, SWT.None);
		if (!(_topComposite.getDisplay().getHighContrast())) {
			Activator.getDefault().styleWidget(_buttonComposite, "ActivityGradientArea");//$NON-NLS-1$
			Activator.getDefault().styleWidget(_buttonComposite, "BusinessCardLinkArea");//$NON-NLS-1$
			_buttonComposite.redraw();
			_buttonComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		}	
		addDragAndLeaveOpenSupport(_buttonComposite);
		
		GridData buttonGridData;
        // With links it takes only its own column at the right; without links it spans both
        // columns and grabs the spare width so it is pushed to the right edge.
        if (_config.isLinkAreaEnabled()) {
        	buttonGridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
        } else {
        	buttonGridData = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1);
        }
        
        if (!Display.getCurrent().getHighContrast()) {
        		buttonGridData.heightHint = HEIGHT_TOOLBAR;
        }
        _buttonComposite.setLayoutData(buttonGridData);
		
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.verticalSpacing = 0;
		buttonLayout.horizontalSpacing = 0;
		buttonLayout.marginWidth = 0;
		buttonLayout.marginLeft = 0;
		buttonLayout.marginHeight = 0;
		buttonLayout.marginBottom = 0;
		buttonLayout.marginRight = 0;
		buttonLayout.marginTop = 3;					
		_buttonComposite.setLayout(buttonLayout);
	
		// Uses the system hand cursor, which the display owns, so nothing disposes it here (unlike
		// _close2's own Cursor).
		_close = new Label(_buttonComposite, SWT.NULL);
		_close.setToolTipText(Messages.str_close);
		_close.setImage(Activator.getImage("icons/close.png")); //$NON-NLS-1$
		_close.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
		// Only a left-button release closes, and only while the card is closable and has a parent.
		// The whole shell of the parent composite is closed, not just the card.
		_close.addMouseListener(new MouseAdapter(){
			public void mouseUp(MouseEvent e) {
				//Only when card is set closable then we close it
				if (_showCloseButton && (e.button == 1) && (_parentComposite != null)){
					Shell shell = _parentComposite.getShell();
					if (shell != null && !shell.isDisposed()) {
						shell.close();
					}
				}
			}
		});		
		
		GridData closeGridData = new GridData();
		closeGridData.horizontalAlignment = SWT.RIGHT;
		closeGridData.verticalAlignment = SWT.CENTER;
		_close.setLayoutData(closeGridData);

		_showCloseButton = ((_config.getStyle() & 0x10) != 0);			
		
		// exclude removes a hidden control from grid layout, so setVisible(false) alone would
		// still leave an empty gap.
		if (_config.isLinkAreaEnabled() == false) {
			_topComposite.setVisible(false);
			gridData.exclude = true;
		}
		
		// A card that is not closable shows no close icon here; setClosable reveals it later.
		if (_showCloseButton == false){
			_buttonComposite.setVisible(false);
			buttonGridData.exclude = true;
		}

		// add a separator between toolbar and next section
		if (_config.isLinkAreaEnabled()) {
			addSeparator(this);
		}
		//If there are no links available then we want to have this part gone.
		if (linksExist(_content) == false) {
			// With no links the whole strip, separator row excepted, is hidden and excluded.
			// _showingTop = false then makes fillCardArea show _close2 in the body instead.
			_topComposite.setVisible(false);
			((GridData)_topComposite.getLayoutData()).exclude = true;
			_showingTop = false;
		}
	}
	
	// Creates a simple card
	private void createSimple (IBusinessCardContent content, Composite parent) {
 		// Simple cards read the data only for photo, live image and name. Later refreshes go
 		// through updateContent because _bCardArea already exists.
 		if (content != null) {
			createDataObject(content.getContent());
		}
 		
		if (_bCardArea == null) {
			// Three columns: photo, live-status image and name. Margins are 5 on every side except
			// width and height, with 3 px between columns.
			_bCardArea = new Composite (parent, SWT.WRAP);
            GridData gridData = new GridData(GridData.FILL_BOTH);
            _bCardArea.setLayoutData(gridData);
            if (!Display.getCurrent().getHighContrast()) {
            		_bCardArea.setBackground(COLOR_BACKGROUND);
            }
            GridLayout layout = new GridLayout(3, false);
            layout.verticalSpacing = 0;
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            layout.marginBottom = 0;
            layout.marginRight = 5;
            layout.marginBottom = 5;
            layout.marginLeft = 5;
            layout.marginTop = 5;
            layout.horizontalSpacing = 3;
            _bCardArea.setLayout(layout);
	        addDragAndLeaveOpenSupport(_bCardArea);

            // SWT.BORDER draws a frame around the 50x50 photo slot.
            Composite photoComposite = new Composite (_bCardArea, SWT.BORDER);
            photoComposite.setBackground(_bCardArea.getBackground());
            GridData photoCompositeLayout = new GridData (SWT.BEGINNING,SWT.BEGINNING, false, false, 1, 1);
            photoCompositeLayout.heightHint = PHOTO_HEIGHT;
            photoCompositeLayout.widthHint = PHOTO_WIDTH;
            photoComposite.setLayoutData(photoCompositeLayout);
            GridLayout photoCompositeGridLayout = new GridLayout ();
            photoCompositeGridLayout.marginWidth = 0;
            photoCompositeGridLayout.marginTop = 0;
            photoCompositeGridLayout.marginRight = 0;
            photoCompositeGridLayout.marginLeft = 0;
            photoCompositeGridLayout.marginHeight = 0;
            photoCompositeGridLayout.marginBottom = 0;
            photoCompositeGridLayout.verticalSpacing = 0;
            photoCompositeGridLayout.horizontalSpacing = 0;
            photoComposite.setLayout(photoCompositeGridLayout);
            addDragAndLeaveOpenSupport(photoComposite);

            //If there is a photo path, try to load the photo.
            this.photo = new Label (photoComposite, SWT.NONE);
            // When the photo label goes, its current image and the full photoImage are disposed
            // and cleared, so the decoded photo is released together with the widget.
            this.photo.addDisposeListener (new DisposeListener() {
            	public void widgetDisposed(DisposeEvent e) {
            		if( BizCardComposite.this.photo.getImage() != null 
            				&& !BizCardComposite.this.photo.getImage().isDisposed() )
            		{
            			BizCardComposite.this.photo.getImage().dispose();
            			BizCardComposite.this.photo.setImage(null);
            		}
            		if ( BizCardComposite.this.photoImage != null
            				&& !BizCardComposite.this.photoImage.isDisposed() )
            		{
            			photoImage.dispose();
        				photoImage = null;        				
            		}
            	};
            	
            });
    		        
    		this.photo.setBackground (photoComposite.getBackground());		
    		gridData = new GridData (SWT.CENTER, SWT.CENTER, false, false, 1, 1);
    		gridData.heightHint = PHOTO_HEIGHT;
    		gridData.widthHint = PHOTO_WIDTH;
    		this.photo.setLayoutData(gridData);
    		
            // The dummy image shows until loadPhoto's jobs finish. Loading is asynchronous, so the
            // real photo appears later, or never if loading fails.
            this.photo.setImage(Activator.getImage("icons/DummyPhoto.bmp")); //$NON-NLS-1$
            if( _photoUriObj != null) {
            	//try to load the photo here
            	loadPhoto(_photoUriObj.toString());
            }
            addDragAndLeaveOpenSupport(this.photo);
    		
            // Hovering over the small photo opens a borderless popup 20 px up and left of the
            // photo's location converted to display coordinates. If that point is (300, 200), the
            // popup is placed at (280, 180). It closes when the mouse leaves its composite or
            // label.
            this.photo.addMouseTrackListener(new MouseTrackAdapter() {
            	public void mouseHover(MouseEvent e) {
        			//open large photo
        			if (_largePhoto == null || _largePhoto.isDisposed()) {
        				Point p;
    					// The popup is owned by the card's shell, so it is closed together with
    					// that shell.
    					_largePhoto = new Shell(_parentComposite.getShell(), SWT.NO_TRIM);
    					_largePhoto.setBackground(_bCardArea.getBackground());
    					p = photo.toDisplay(photo.getLocation());
    					_largePhoto.setLocation(p.x-20, p.y-20);
    		            GridLayout layout = new GridLayout(1, false);
            			layout.marginWidth = 0;
            			layout.marginTop = 0;
            			layout.marginHeight = 0;
            			layout.marginBottom = 0;
            			_largePhoto.setLayout(layout);
    					
            			Composite tmpComposite = new Composite(_largePhoto, SWT.BORDER);
            			tmpComposite.setBackground(_bCardArea.getBackground());
            			tmpComposite.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING, false, false, 1, 1));
            			GridLayout gridLayout = new GridLayout ();
            			gridLayout.marginWidth = 0;
            			gridLayout.marginTop = 0;
            			gridLayout.marginRight = 0;
            			gridLayout.marginLeft = 0;
            			gridLayout.marginHeight = 0;
            			gridLayout.marginBottom = 0;
            			gridLayout.verticalSpacing = 0;
            			gridLayout.horizontalSpacing = 0;
            			tmpComposite.setLayout(gridLayout);
            			
            			final Label tmpPhoto = new Label(tmpComposite,SWT.NONE);
            			// The popup label gets its own scaled copy of the image, which is released
            			// when the label is disposed with the popup.
            			tmpPhoto.addDisposeListener(new DisposeListener() {
            				public void widgetDisposed(DisposeEvent e) {
            					Image img = tmpPhoto.getImage();
            					if (img != null && !img.isDisposed()) {
            						img.dispose();
            					}
            				}
            			});
            			tmpPhoto.setBackground(tmpComposite.getBackground());
            			tmpPhoto.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
    		            // Scales the loaded photo when there is one, otherwise the dummy image, to
    		            // 90x90.
    		            if (photoImage != null && !photoImage.isDisposed()) { 
    		            	tmpPhoto.setImage(scaledLargeImage(photoImage));
    		            } else {
    		            	tmpPhoto.setImage(scaledLargeImage(Activator.getImage(("icons/DummyPhoto.bmp")))); //$NON-NLS-1$
    		            }

    		            GridData gData = (GridData)tmpPhoto.getLayoutData();
    		            gData.heightHint = PHOTO_LARGE_HEIGHT;
    		            gData.widthHint = PHOTO_LARGE_WIDTH;
    		            
    		            // The inner composite is sized to the label's preferred size, then the
    		            // shell to the composite's, so the shell hugs the 90x90 image plus its
    		            // border.
    		            tmpComposite.pack();
    		    		tmpComposite.setSize(tmpPhoto.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    		            tmpComposite.layout();
    		            _largePhoto.setSize(tmpComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    		            _largePhoto.layout();
    		            
    		            // Shared by the composite and the label, so leaving either closes the
    		            // popup.
    		            MouseTrackAdapter mtt = new MouseTrackAdapter() {
    		            	public void mouseExit (MouseEvent e) {
    		            		if (_largePhoto != null && !_largePhoto.isDisposed()) {
    		            			_largePhoto.close();
    		            		}
    		            	}
    		            };
    		            
    		            tmpComposite.addMouseTrackListener(mtt);
    		            tmpPhoto.addMouseTrackListener(mtt);

    		            _largePhoto.open();		            
        			}
        		}
        	});
            
            
            // Bold label whose image is the live-status icon. It gets an image only when the
            // "liveimage" entry is an actual SWT Image.
            this.labelStatus = new Label(_bCardArea,SWT.NONE);
    		this.labelStatus.setBackground(_bCardArea.getBackground());
    		this.labelStatus.setFont(FONT_REGISTRY.get("bold")); //$NON-NLS-1$
    		gridData = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
    		this.labelStatus.setLayoutData(gridData);
    		if( _liveImageObj != null && _liveImageObj instanceof Image ) {
    			this.labelStatus.setImage((Image) _liveImageObj);
    			addDragAndLeaveOpenSupport(this.labelStatus);
    		}
    				
            GridData gData = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
            createNameLabel(_bCardArea, gData);

    		// resize this composite and childrens
    		_bCardArea.setSize(_bCardArea.computeSize(_parentComposite.getShell().getSize().x, SWT.DEFAULT));
    		// Uses the height computed for the shell's current width, so the name wraps to that
    		// width.
    		_bCardArea.layout();		

		} else {
            // The area already exists, so only the data and labels are refreshed.
            updateContent(content.getContent());
        }
		
	}

	/**
	 * Add the title and buttons of the Contact/Live Card.
	 * 
	 * @param parent
	 *            composite to add the result to.
	 */
	private void createBCardArea(IBusinessCardContent content, Composite parent) {
		// Built only once. A second call with an existing area refreshes it through updateContent
		// instead.
		if (_bCardArea == null) {
			_bCardArea = new Composite(parent, SWT.NONE);
            GridData gridData = new GridData(GridData.FILL_BOTH);
            _bCardArea.setLayoutData(gridData);
            if (!Display.getCurrent().getHighContrast()) {
            		_bCardArea.setBackground(COLOR_BACKGROUND);
            }
            GridLayout layout = new GridLayout(2, false);
            layout.marginWidth = 0;
            layout.marginTop = 0;
            layout.marginRight = 0;
            layout.marginLeft = 0;
            layout.marginHeight = 0;
            layout.marginBottom = 0;
            layout.verticalSpacing = 0;
            layout.horizontalSpacing = 0;
            layout.marginTop = 5;
            _bCardArea.setLayout(layout);

			// The info column is sized from _fixedWidth, so fillCardArea relies on initParameters
			// having run first.
			fillCardArea(content);
			// Bit 0x40 attaches the content's "menu" entry to the name label; updateContent
			// re-attaches it on every refresh.
			if ((_config.getStyle() & 0x40)!= 0) {
				addMenu(content.getContent());
			}
			
		} else {
            updateContent(content.getContent());
        }
		
	}

	private void createToolBarTop(IBusinessCardContent _content, Composite _topComposite2) 
	{
       // Lays out the link hyperlinks in one row inside the top strip, styled like the strip.
       linksArea = new SComposite(_topComposite2, SWT.None);
       addDragAndLeaveOpenSupport(linksArea);
	   if (!(_topComposite2.getDisplay().getHighContrast())) {
	   		Activator.getDefault().styleWidget(linksArea, "ActivityGradientArea");//$NON-NLS-1$
	   		Activator.getDefault().styleWidget(linksArea, "BusinessCardLinkArea");//$NON-NLS-1$
	   		linksArea.redraw();
	   		linksArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
	   }
        GridData layoutData = new GridData(SWT.LEFT, SWT.FILL, true, true, 1, 1);
        if (!Display.getCurrent().getHighContrast()) {
        		layoutData.heightHint = HEIGHT_TOOLBAR;
        }
        linksArea.setLayoutData(layoutData);
        // The 4 px side margins keep the first and last link off the strip's edges.
        RowLayout linkLayout = new RowLayout();
        linkLayout.marginTop = 0;
        linkLayout.marginHeight = 0;
        linkLayout.marginBottom = 0;
        linkLayout.marginLeft = 4;
        linkLayout.marginRight = 4;
        // wrap = false keeps every link in a single row even when the strip is narrower than the
        // links.
        linkLayout.wrap = false;
        linksArea.setLayout(linkLayout);
		addLinkItems(_content);
	}

	private void addLinkItems(IBusinessCardContent _content) 
	{ 
		// Null content or a null link array adds nothing.
		if (_content == null) return;
		
		IBusinessCardLink[] lnks = _content.getLinks();
		if (lnks == null) return;
		IBusinessCardLink curLink;
		// Link text is the identity: null-text links are skipped, and a text already in links is
		// skipped, so repeated updates append only new links. For links A, B, A: A and a separator
		// (i=0<2), then B and a separator (i=1<2), and the last A is skipped.
		for (int i = 0; i < lnks.length; i++) { 
			curLink = lnks[i];
			String s = curLink.getText();
			if (s == null) continue;
			if (links.containsKey(s)) continue;
			else {
				links.put(s, curLink);
				addLink(linksArea,curLink);
				// The separator test uses the array index, not the number of links added so far.
				if (i < lnks.length - 1) {
			    	addLinksSeparator(linksArea);
			    }
			}
		}
	}

	/**
	 * Creates one hyperlink for a link entry, with its image, text and tooltip, and keeps its
	 * color and enabled state in line with the entry's "enabled" property.
	 */
	private void addLink(Composite parent, final IBusinessCardLink action) {
		
        final ImageHyperlink link = new ImageHyperlink(parent, SWT.NONE);
		addDragAndLeaveOpenSupport(link);
		// With GRAY_LINKS, a disabled link takes the widget background color as its text color;
		// without it, a disabled link keeps the link color. High contrast always uses the system
		// widget foreground for enabled links.
		if (GRAY_LINKS) {
			if (action.isEnabled()) {
				if (!(Display.getCurrent().getHighContrast())) {
					link.setForeground(COLOR_LINK);
					link.setEnabled(true);
				} else {
					link.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
					link.setEnabled(true);
				}
        	} else {
				link.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
				link.setEnabled(false);
			}}
		else {
			if (!(Display.getCurrent().getHighContrast())) {
				link.setForeground(COLOR_LINK);
			} else {
				link.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			}
			if (action.isEnabled()) {
				link.setEnabled(true);
			} else{
				link.setEnabled(false);
			}
		}

        // Disposed images are skipped so that setImage is never given a disposed image.
        Image image = action.getImage();
        if(image != null && !image.isDisposed()) {
			link.setImage(image);
        	}
        
        if (action.getText() != null) {
			link.setText(action.getText());
        	}
        
        if (action.getToolTipText() != null) {
        		link.setToolTipText(action.getToolTipText());
        }
		// Activation opens the entry's URL through Utilities.openUrl; entering and leaving do
		// nothing.
		link.addHyperlinkListener(new IHyperlinkListener(){

			// Open URL when linkActivated().
			public void linkActivated(HyperlinkEvent e) {
				Utilities.openUrl(action.getUrl());
		    }
			public void linkExited(HyperlinkEvent e) {
			}
			public void linkEntered(HyperlinkEvent e) {
			}
		});

		// High-contrast mode is read once, when the link is created, and reused by later property
		// changes.
		final boolean highContrast = Display.getCurrent().getHighContrast();
		// Only a change of "enabled" to true is handled, and it is done in a UIJob so the widget
		// is touched on the UI thread. A change to false leaves the link as it is.
		action.addPropertyChangeListener(new IPropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent event) {
		        if (event.getProperty().equals("enabled")) { //$NON-NLS-1$
		            if (((Boolean)event.getNewValue()).booleanValue()) {
		                UIJob job = new UIJob(
		                        "BizCardComposite:addLink") { //$NON-NLS-1$
		                    public IStatus runInUIThread(IProgressMonitor monitor) {
		                    		// The link may have been disposed before the job runs, so the
		                    		// job returns without touching it.
		                    		if (link.isDisposed()) return Status.OK_STATUS;
		                        if (!highContrast) {
   		                		link.setEnabled(true);
		                			link.setForeground(COLOR_LINK);
		                		} else {
							link.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
   		                		link.setEnabled(true);
		                		}
		                        return Status.OK_STATUS;
		                    }
		                };
		                // A system job does not appear in the progress views.
		                job.setSystem(true);
		                job.schedule();
		            }
		        }
		    }
		});
	}

	/**
	 * A one-pixel-wide bar between links, as tall as the toolbar outside high contrast.
	 */
	private void addLinksSeparator(Composite parent) {
	    Composite separator = new Composite(parent, SWT.NONE);
	    RowData data = new RowData();
	    data.width = 1;
	    if (!Display.getCurrent().getHighContrast()) {
	    		data.height = HEIGHT_TOOLBAR;
	    }
	    separator.setLayoutData(data);
	    if (!Display.getCurrent().getHighContrast()) {
	    		separator.setBackground(COLOR_BORDER);
	    		separator.setForeground(COLOR_BORDER);
	    }

		addDragAndLeaveOpenSupport(separator);
	}

	/**
	 * Resizes the control to its preferred size.
	 * 
	 * @param widget
	 */
	private void addDragAndLeaveOpenSupport (Control widget) {
        // Callers use this after changing a control's text or image, so the control takes its new
        // preferred size until its parent's layout sets the bounds again.
        widget.setSize(widget.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
	
    /**
     * Add a separator to the card to separate the given section from one before
     * it in the Hierarchy.
     * 
     * @param parent
     */
    private void addSeparator(Composite parent) {
        // A one-pixel horizontal line stretched across the full width of the parent's grid.
        Composite separator = new Composite(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = 1;
        separator.setLayoutData(gridData);
        if (!Display.getCurrent().getHighContrast()) {
	        separator.setBackground(COLOR_BORDER);
	        separator.setForeground(COLOR_BORDER);
        }
		addDragAndLeaveOpenSupport(separator);

    }
    
	
	// Updates content
    public void updateContent(IBCData content ) {
    	// Redraw is off while labels change so the card does not flicker through half-updated
    	// states. It is turned back on at the end.
    	setRedraw (false);
   		updateBody(content);
   		pack();
   		// The grandparent is laid out so the container holding the card's parent can resize to the
   		// new packed size. When there is no grandparent, the parent is laid out instead.
   		Composite p = getParent().getParent();
   		if (p != null) {
   			p.layout();
   		} else {
   			getParent().layout();
   		}
   		// Bit 0x40 re-attaches the content's menu on every refresh.
   		if ((_config.getStyle() & 0x40)!= 0) {
   			addMenu(content);
   		}

   		setRedraw (true);
   	}
    
    /////////////////////////////////////////////////////////////////////////////
	// Function to update the composite with the given BusinessCard content
    private void updateBody(IBCData content) {
	
	// Null data leaves every field and label unchanged.
	if (content == null) return;
	
		// The _xxxObj fields must be refreshed before the label updates below, which read only
		// those fields.
		createDataObject(content);
		if (_photoUriObj != null) {
        	///load the photo
			loadPhoto(_photoUriObj.toString());
        }
        
        // The new live image is applied only when the status label still exists. Its parent is
        // re-laid out because the icon size may change.
        if( _liveImageObj != null && _liveImageObj instanceof Image
        		&& ( labelStatus != null  && !labelStatus.isDisposed() )) {
            this.labelStatus.setImage((Image)_liveImageObj);
            this.labelStatus.getParent().layout();
            addDragAndLeaveOpenSupport(labelStatus);
        } // end update live image
        
        updateNameLabel();	
        
        updateTitleLabel();

        updatePhoneLocation();
        
        // The info column is packed after name, title and phone change so it takes the height of
        // the new text.
        _bCardInfoComposite.pack();
        
        updateBuildingLabel();
    	    		
        updateAddressLabel();   
                
        // The email link is updated and shown only when the data has an email. A missing email
        // leaves the old address in place.
        if( _emailObj != null 
        		&& (_emailLink != null && !_emailLink.isDisposed() ) ) {    	
            _emailLink.setText((String) _emailObj);  
            addDragAndLeaveOpenSupport(_emailLink);  
            setControlVisibility(_emailLink, true);
        } // end update email
       
      //set visibility of live status group
        if( _liveStatusObj != null)
        {
        	// "ONLINE" and "CONNECTED" show the live-message section, any other status hides it,
        	// and a missing status leaves it as it was.
        	if( _liveStatusObj.equals( "ONLINE" ) ) //$NON-NLS-1$
        		setControlVisibility( _bCardCompositeSection2, true );
        	else if( _liveStatusObj.equals( "CONNECTED" ) ) //$NON-NLS-1$
        		setControlVisibility( _bCardCompositeSection2, true );
        	else
        		setControlVisibility( _bCardCompositeSection2, false );
        }
        
         // A non-null message re-shows the live-message section even when the status check above
         // hid it.
         if( _liveMessageObj != null)
        {
        	if( _labelLiveStatus != null  && !_labelLiveStatus.isDisposed() ) {
        		_labelLiveStatus.setText( _liveMessageObj.toString() );  
        		addDragAndLeaveOpenSupport(_labelLiveStatus);
        	} else if (_balloon != null && !_balloon.isDisposed()) {
        		_balloon.setText( _liveMessageObj.toString() );
        		_bCardCompositeSection2.layout();
        	}
        	setControlVisibility( _bCardCompositeSection2, true );
        } // end update live message
                
        // After arrowIndicatorNeeded once hid the arrow, a later update that brings an email, live
        // phone, building or location can show it again.
        if (_arrowDisplayed == false && arrowIndicatorNeeded() == true) {
        	_buttonStack.setVisible(true);
        	((GridData)_buttonStack.getLayoutData()).exclude = false;
        }

    }
    
    /**
	 * Makes the card closable and shows its close button.
	 */
	public void setClosable() {
		// Calling this again once the card is already closable has no effect.
		if (_showCloseButton) return;

		_showCloseButton = true;

		// When the top strip is in use and showing, its close icon is revealed and the strip and
		// card are re-packed so the icon gets space.
		if ( (_config.isLinkAreaEnabled()) && _showingTop && (_buttonComposite != null)) {
			_buttonComposite.setVisible(true);
			((GridData)_buttonComposite.getLayoutData()).exclude = false;

			_buttonComposite.pack();
			_buttonComposite.layout();
			_topComposite.pack();
			_topComposite.layout();
			this.pack();
			this.layout();
			// The title passed on is the "name" entry. When that is missing, the text of whichever
			// name label exists is used.
			String name = (String) _content.getContent().get("name"); //$NON-NLS-1$
			if (name == null){
				name = (this._labelName != null) ? this._labelName.getText() : this._cLabelName.getText(); 
			}
			// Hands the card's shell, this card and the name to a new BizCardShellImpl.
			new BizCardShellImpl(_parentComposite.getShell(), this, name);
		} else {
			// The body close button exists only on full cards built by fillCardArea. On a simple
			// card only the flag changes.
			if (_buttonComposite2 != null) {
				_buttonComposite2.setVisible(true);
				((GridData)_buttonComposite2.getLayoutData()).exclude = false;
				_buttonComposite2.getParent().layout();
				_bCardArea.layout();

				new BizCardShellImpl(_parentComposite.getShell(), this, (String) _content.getContent().get("name")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns whether this BZcard is closable or not.
	 * @return boolean value.
	 */
	public boolean getClosable(){
		return _showCloseButton;
	}


	/////////////////////////////////////////////////////////////////////
	// Inner class BCCompositeData
	class BCCompositeData {
		/**
		 * The constructor ignores its argument, and the class holds no state.
		 */
		public BCCompositeData (IBusinessCardContent content) {
		
		}
	}
	
	/**
	 * Create label containing information such as City/State/Country.
	 * 
	 * @param content
	 * @return City, State and Country text as a string.
	 */
    public String getPhoneCityStateCountry(IBusinessCardContent content) {
	    	
    	// Returns an empty string for null content; otherwise formats the card's data map.
    	if (content == null) return ""; //$NON-NLS-1$
    	return getPhoneCityStateCountry(content.getContent());
	}

    	/**
	 * Create label containing information such as City/State/Country.
	 * 
	 * @param content
	 * @return City, State and Country text as a string.
	 */
    public String getPhoneCityStateCountry(IBCData content) {
	    	
    	// Builds the "phone / location" line. Live city, region and country win once any of them
    	// has been seen, and an empty live part falls back to its cached earlier value. For
    	// example, a first update with livecity Paris and livecountry France, then one with only
    	// livecity Lyon, gives city Lyon, an empty state and country France.
    	if (content == null) return ""; //$NON-NLS-1$

    	String locCountry;

		Object liveTelObj = null;
		Object locality = null;
		Object region = null;
		Object countryName = null;
		Object phoneLocString = null;
	     
		Object _tel = content.get("tel"); //$NON-NLS-1$        
       	liveTelObj = content.get ("livetelephone"); //$NON-NLS-1$
		
       	// locality (city), state and country fields
       	locality = content.get ("locality"); //$NON-NLS-1$
       	region = content.get ("region"); //$NON-NLS-1$
       	countryName = content.get ("countryName"); //$NON-NLS-1$
    	   
    	// live state fields
       	Object liveCity = content.get("livecity"); //$NON-NLS-1$
    	Object liveRegion = content.get("liveregion"); //$NON-NLS-1$
    	Object liveCountry = content.get("livecountry"); //$NON-NLS-1$

       	String city = null;
       	String state = null;
       	String country = null;

       	// This also updates _liveLocation and the _existingLive*Str caches, so calling it has side
       	// effects that change later results.
       	if( _liveLocation || liveCity != null || liveRegion != null || liveCountry != null )
       	{
       		_liveLocation = true;
       		city = liveCity == null ? "" : liveCity.toString();  //$NON-NLS-1$
       		if (city.equals("")) { //$NON-NLS-1$
       			//an empty value keeps the previously known live value
       			city = _existingLiveCityStr;
       		} else {
       			_existingLiveCityStr = city;
       		}
       		state = liveRegion == null ? "" : liveRegion.toString(); //$NON-NLS-1$
       		if (state.equals("")) { //$NON-NLS-1$
       			//an empty value keeps the previously known live value
       			state = _existingLiveRegionStr;
       		} else {
       			_existingLiveRegionStr = state;
       		}
       		country = liveCountry == null ? "" : liveCountry.toString(); //$NON-NLS-1$
       		if (country.equals("")) { //$NON-NLS-1$
       			//an empty value keeps the previously known live value
       			country = _existingLiveCountryStr;
       		} else {
       			_existingLiveCountryStr = country;
       		}
       	}
       	else
       	{
       		city = locality == null ? "" : locality.toString(); //$NON-NLS-1$
        	state = region == null ? "" : region.toString(); //$NON-NLS-1$
        	country = countryName == null ? "" : countryName.toString(); //$NON-NLS-1$
       	}        	
       	
       	// Priority: all three parts go through str_local_reg_country. The pairs city+country,
       	// city+state and state+country all use the two-part str_local_country. Then a single part
       	// on its own, and null when all are empty.
       	if( !city.equals("") && !state.equals("") && !country.equals("") )
       	{
            Object[] bindings = { city, state, country };
            locCountry = NLS.bind( Messages.str_local_reg_country, bindings);
      	}
        else if( !city.equals("") && !country.equals("") )
        {
        		locCountry = NLS.bind(Messages.str_local_country, city, country );
        }
        else if( !city.equals("") && !state.equals("") )
        {
        		locCountry = NLS.bind( Messages.str_local_country, city, state );
        }
        else if( !state.equals("") && !country.equals("") )
        {
        		locCountry = NLS.bind( Messages.str_local_country, state, country );
        }
        else if( !city.equals("") )
        {
        		locCountry = city;
        }
        else if( !state.equals("") )
        {
        		locCountry = state;
        }
        else if( !country.equals("") )
        {
        		locCountry = country;
        }
        else
        {
        		locCountry = null;
        }  
     
        // The live phone is used once liveTel is set or a "livetelephone" entry is present, and an
        // empty live phone reuses the cached one. Otherwise the office "tel" entry is used.
        String phoneNumber = null;
        if (liveTel || liveTelObj != null) {
        		phoneNumber = liveTelObj == null ? "" : liveTelObj.toString();  //$NON-NLS-1$
        		if (phoneNumber.equals("")) { //$NON-NLS-1$
        			phoneNumber = _existingLivePhoneStr;
        		} else {
        			_existingLivePhoneStr = phoneNumber;
        			liveTel = true;
        		}
        } else {
        		if (_tel != null) {
        			phoneNumber = _tel.toString();
                }
        }
        
        // Joins the parts: phone "555-0100" and location "Boston" give "555-0100 / Boston". With
        // no phone the location alone is returned, and with neither the result is an empty string,
        // never null.
        phoneLocString = ""; //$NON-NLS-1$
        if (phoneNumber != null && phoneNumber.equals("")==false) { //$NON-NLS-1$
        		phoneLocString = phoneLocString + phoneNumber;
        		if (locCountry != null && locCountry.equals("")==false) { //$NON-NLS-1$
        			phoneLocString = phoneLocString + " / " + locCountry; //$NON-NLS-1$
        		}
        } else {
        		if (locCountry != null && locCountry.equals("")==false) { //$NON-NLS-1$
        			phoneLocString = locCountry;
        		}
        }

        return (String)phoneLocString;
    }

	
	/////////////////////////////////////////////////////////////////////////////
	// Function to update the composite with the given BusinessCard content
	public void updateContent(IBusinessCardContent content) {
		// A disposed card, null content or content with no data map is ignored.
		if (isDisposed() || (content == null) || (content.getContent() == null)) {
			return;
        }

		// When links have appeared since the card was built, new ones are added and the top strip
		// is shown. The body close button is then hidden and the strip's close icon shown if the
		// card is closable.
		if (_config != null) {
			if (_config.isLinkAreaEnabled() && linksExist(content)) 
				{
				addLinkItems(content);
				_topComposite.setVisible(true);
				((GridData)_topComposite.getLayoutData()).exclude = false;
				_showingTop = true;
				_buttonComposite2.setVisible(false);
				((GridData)_buttonComposite2.getLayoutData()).exclude = true;
				if (_showCloseButton && _buttonComposite != null) {
					_buttonComposite.setVisible(true);
					((GridData)_buttonComposite.getLayoutData()).exclude = false;
				}
			}
		}
		
    		// The new content is stored before the body update so later calls, such as
    		// setClosable, see it.
    		this._content = content;
   	    	updateContent (_content.getContent());
        setSize(computeSize(SWT.DEFAULT, SWT.DEFAULT));
        layout();

		// Every ancestor up to the shell is laid out so each container grows or shrinks with the
		// card.
		Composite p = getParent();
		while (p != null && !(p.isDisposed())) {
			p.layout();
			p = p.getParent();
		}
	}
	
	/**
	 * Whether the details section is currently shown.
	 */
	private boolean _detailsAreaIsVisible = false;
	
	/**
	 * Shows or hides the details section and resizes around it. The up and down arrow buttons call
	 * it, and they flip _detailsAreaIsVisible afterwards.
	 */
	public void showDetailedInfo ( boolean visible ) {		
		
		// Redraw is suspended until all the nested layouts are done.
		setRedraw (false);
		_bCardCompositeSection3.setVisible(visible);
		((GridData)_bCardCompositeSection3.getLayoutData()).exclude = !visible;
		this.pack();
		this.layout();
		getParent().layout();
		if (getParent().getParent() != null) {
			getParent().getParent().layout();
		}	
		
		Shell shell = getShell();
		if (shell != null && !shell.isDisposed())
		{
			// When the card sits directly in a Shell, the shell is packed so the window itself
			// grows or shrinks with the details.
			if (getParent() instanceof Shell)
			{
				shell.pack();
			}
			else
			{			
				// Otherwise the current width is kept and only the height is recomputed. At a
				// width of 400 this is computeSize(400, SWT.DEFAULT), after which every ancestor
				// is laid out.
				setSize(_sizeAfterShowDetails = computeSize(getSize().x, SWT.DEFAULT));
				pack();
				layout(true, true);
				
				Composite parent = getParent();
				while (parent != null && !parent.isDisposed()) {
					parent.layout();
					parent = parent.getParent();
				}
			}
			
			shell.update();
		}
		
		setRedraw (true);
	}

	/**
	 * Sets the link's text color, or the system widget foreground in high contrast. The same
	 * choice is made again on every mouse enter, exit and hover, with high contrast re-checked
	 * each time.
	 */
	public static void setForegroundForLink ( final Hyperlink link, final Color foreground ) {
		Display display = Display.getCurrent();
		if (!(display.getHighContrast())) {
			link.setForeground(foreground);
	    } else {
			link.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
	    }
		
        // The listener keeps the link on the chosen color whenever the mouse moves over or off it.
        link.addMouseTrackListener(new MouseTrackListener() {
            public void mouseEnter(MouseEvent e) {
               setColor();
            }

            public void mouseExit(MouseEvent e) {
                setColor();
            }

            public void mouseHover(MouseEvent e) {
                setColor();
            }

            private void setColor () {
    		    Display display = Display.getCurrent();
    			if (!(display.getHighContrast())) {
    				link.setForeground(foreground);
    		    } else {
    				link.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
    		    }
            }
        });
		
	}
	
	/**
	 * Hides or shows a control and sets its exclude flag so a hidden control takes no space; then
	 * the card is packed and its parent laid out. A null control is ignored. The layout data must
	 * be GridData or null.
	 */
	public void setControlVisibility (Control c, boolean visible) {
		if (c == null) return;
		c.setVisible (visible);
		
		GridData gridData = (GridData) c.getLayoutData();
		if (gridData != null) {
			gridData.exclude = !visible;
		}
		this.pack();
		this.getParent().layout();	
	}

	// Function to add content to the middle section - Business Card Section of the Composite
	private void fillCardArea(IBusinessCardContent content)
	{
		// Builds the full card body. A two-column container holds section 1 (photo, live icon and
		// info column) and section 2 (live message). A right-hand column holds the close label and
		// the arrow stack. Section 3 (email, building, address) sits below, hidden until expanded.
		if (content != null) {
			createDataObject(content.getContent());
		}
		// This container is the first column of _bCardArea; compositeButton, created later, is the
		// second.
		Composite c = new Composite (_bCardArea, SWT.NONE);
		GridData gridData = null;
		if (gridData == null) {
			gridData = new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1);
		}
		c.setLayoutData (gridData);		
		c.setBackground (_bCardArea.getBackground());
	    GridLayout layout = new GridLayout (2, false);
	    layout.marginWidth = 0;
	    layout.marginTop = 0;
	    layout.marginRight = 0;
	    layout.marginLeft = 0;
	    layout.marginHeight = 0;
	    layout.marginBottom = 0;
	    // This later assignment wins, so the container has a left margin of 4 and all other
	    // margins are 0.
	    layout.marginLeft = 4;
	    layout.verticalSpacing = 0;
	    layout.horizontalSpacing = 0;
	    c.setLayout(layout);   
	    
	    // Add Composite to left section composite as a container for the data in that section.
	    this._bCardCompositeSection1 = new Composite (c, SWT.NONE);	    
	    // Four columns: photo, live icon, and an info column spanning the last two.
	    gridData = new GridData ();
	    gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalSpan = 2;
        gridData.verticalAlignment = SWT.FILL;
        gridData.horizontalAlignment = SWT.FILL;
        this._bCardCompositeSection1.setLayoutData(gridData);
        this._bCardCompositeSection1.setBackground (_bCardArea.getBackground());
         layout = new GridLayout (4, false);
         layout.marginWidth = 0;
         layout.marginTop = 0;
         layout.marginHeight = 0;
         layout.marginBottom = 0;
         this._bCardCompositeSection1.setLayout(layout);        
         addDragAndLeaveOpenSupport(this._bCardCompositeSection1);

         //Add composite to hold the photo.  Then add the photo (Label).
         Composite compositePhoto = new Composite(this._bCardCompositeSection1,SWT.BORDER);
         // Framed photo slot with a 5 px top indent so it lines up with the name text.
         compositePhoto.setBackground(this._bCardCompositeSection1.getBackground());
         gridData = new GridData(SWT.BEGINNING,SWT.BEGINNING, false, false, 1, 1);
         gridData.heightHint = PHOTO_HEIGHT;
         gridData.widthHint = PHOTO_WIDTH;
         gridData.verticalIndent = 5;
         compositePhoto.setLayoutData(gridData);
         GridLayout photoCompositeGridLayout = new GridLayout ();
         photoCompositeGridLayout.marginWidth = 0;
         photoCompositeGridLayout.marginTop = 0;
         photoCompositeGridLayout.marginRight = 0;
         photoCompositeGridLayout.marginLeft = 0;
         photoCompositeGridLayout.marginHeight = 0;
         photoCompositeGridLayout.marginBottom = 0;
         photoCompositeGridLayout.verticalSpacing = 0;
         photoCompositeGridLayout.horizontalSpacing = 0;
         compositePhoto.setLayout(photoCompositeGridLayout);
         addDragAndLeaveOpenSupport(compositePhoto);
         
         // On dispose, the label's own image, which is always a scaled copy here, and photoImage
         // are both released.
         this.photo = new Label(compositePhoto,SWT.NONE);
         this.photo.addDisposeListener(new DisposeListener() {
         	public void widgetDisposed(DisposeEvent e) {
         		Image img = ((Label) e.widget).getImage();
         		if (img != null && !img.isDisposed()) {
         			img.dispose();
         		}
         		if (photoImage != null && !photoImage.isDisposed()) {
         			photoImage.dispose();
         			photoImage = null;
         		}
         	}
         });
         this.photo.setBackground(compositePhoto.getBackground());
         gridData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
         gridData.heightHint = PHOTO_HEIGHT;
         gridData.widthHint = PHOTO_WIDTH;
         this.photo.setLayoutData(gridData);
         
         // A scaled copy of the shared dummy image is shown, so the dispose listener above frees
         // only that copy.
         this.photo.setImage(scaledImage(Activator.getImage("icons/DummyPhoto.bmp"))); //$NON-NLS-1$
         if( _photoUriObj != null) {
         	///load the photo
         	loadPhoto(_photoUriObj.toString());
         }
         
         addDragAndLeaveOpenSupport(this.photo);
         // Hovering over the photo opens the 90x90 popup through createAndOpenLargePhoto.
         photo.addMouseTrackListener(new MouseTrackAdapter() {
         	public void mouseHover(MouseEvent e) {
      			//open large photo
      			createAndOpenLargePhoto ();
      		}
      	});
        
	    // Closes the popup whenever the card's shell is hidden.
	    final Listener closeListener = new Listener() {
			public void handleEvent(Event event) {
				if (_largePhoto != null && !_largePhoto.isDisposed()) {
					_largePhoto.close();
				}
			}
	    };
	    // The listener is removed when the parent composite is disposed, because the shell can
	    // outlive the card.
	    _parentComposite.getShell().addListener (SWT.Hide, closeListener);
	    _parentComposite.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				_parentComposite.getShell().removeListener(SWT.Hide, closeListener);
			}
	    });
	    
		// Live-status icon. It is sized only when a live image is present, so without one its
		// width stays 0.
		this.labelStatus = new Label(this._bCardCompositeSection1,SWT.NONE);
		this.labelStatus.setBackground(this._bCardCompositeSection1.getBackground());
		this.labelStatus.setFont(FONT_REGISTRY.get("bold")); //$NON-NLS-1$
		gridData = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
		this.labelStatus.setLayoutData(gridData);
		if( _liveImageObj != null && _liveImageObj instanceof Image ) {
			this.labelStatus.setImage((Image) _liveImageObj);
			addDragAndLeaveOpenSupport(this.labelStatus);
		}		
    	
         
         // Column for name, title and phone/location, spanning two grid columns.
         _bCardInfoComposite = new Composite(this._bCardCompositeSection1,SWT.None);
         _bCardInfoComposite.setBackground(this._bCardCompositeSection1.getBackground());
         gridData = new GridData (SWT.FILL,SWT.FILL, true, true, 2, 1);
         // The width left for text is the fixed width minus the 50 px photo, the status icon, and
         // twice the 50 px spacing. For a width of 400 and a 16 px icon that is 400-50-16-100 =
         // 234; without an icon it is 250.
         if (_fixedWidth != -1)
         {
            	int photoWidth = 50;
             	int stringLiveWidth = this.labelStatus.getSize().x;
             	int leftSpacing = 50;
             	gridData.widthHint = _fixedWidth - photoWidth - stringLiveWidth - (2 * leftSpacing);
         }
         else
         {
             	// With no fixed width the text column gets 200 px.
             	gridData.widthHint = 200;
         }
         _bCardInfoComposite.setLayoutData(gridData);	         
         layout = new GridLayout (1,false);
         layout.marginWidth = 0;
         layout.marginTop = 0;
         layout.marginRight = 0;
         layout.marginLeft = 0;
         layout.marginHeight = 0;
         layout.marginBottom = 0;
         layout.verticalSpacing = 2;
         layout.horizontalSpacing = 2;
         _bCardInfoComposite.setLayout(layout);
         
         // Each label creator below overrides widthHint to 200 on the grid data it is given.
         gridData = new GridData(SWT.FILL, SWT.TOP, true, true, 1,1);
 	    createNameLabel (_bCardInfoComposite, gridData);

         gridData = new GridData (SWT.BEGINNING, SWT.CENTER, true,true,1,1);
 	    createTitleLabel(_bCardInfoComposite, gridData);            

         gridData = new GridData (SWT.BEGINNING, SWT.CENTER, true,true,1,1);
 	    createPhoneLocLabel(_bCardInfoComposite, gridData);
 	    
        _bCardInfoComposite.pack();
         
         //Add composite to hold the buttons. Then place conditionally the buttons in it.
         Composite compositeButton = new Composite (_bCardArea, SWT.NONE);
         // Right-hand column of the body holding the close label at the top and the arrow stack at
         // the bottom.
         compositeButton.setLayoutData (new GridData (SWT.LEFT,SWT.FILL,false,true, 1, 1));
         layout = new GridLayout (1, false);
         layout.marginWidth = 0;
         layout.marginTop = 0;
         layout.marginRight = 0;
         layout.marginLeft = 0;
         layout.marginHeight = 0;
         layout.marginBottom = 0;
         compositeButton.setLayout (layout);
         compositeButton.setBackground(_bCardArea.getBackground());

         // Sits at the top right of the right-hand column.
         _buttonComposite2 = new Composite (compositeButton, SWT.NONE);
         _buttonComposite2.setBackground(_bCardArea.getBackground());
         GridData buttonGridData = new GridData (SWT.RIGHT,SWT.TOP, true,true, 1, 1);
         _buttonComposite2 .setLayoutData(buttonGridData);         
         layout = new GridLayout ();
         layout.verticalSpacing = 0;
         layout.horizontalSpacing = 0;
         layout.marginWidth = 0;
         layout.marginLeft = 0;
         layout.marginHeight = 0;
         layout.marginBottom = 0;
         layout.marginRight = 0;
         layout.marginTop = 0;
         _buttonComposite2 .setLayout(layout);
         _close2 = new Label(_buttonComposite2, SWT.NULL);
         _close2.setToolTipText(Messages.str_close);
 		_close2.setImage(Activator.getImage("icons/close.png")); //$NON-NLS-1$
 		// _close2 gets its own Cursor object, unlike _close, so the dispose listener below must
 		// free it.
 		_close2.setCursor(new Cursor(Display.getDefault(),SWT.CURSOR_HAND));
         _close2.addMouseListener (new MouseAdapter () {
              public void mouseUp (MouseEvent e) {
             		if (_showCloseButton && (e.button == 1) && (_parentComposite != null)){
 					Shell shell = _parentComposite.getShell();
 					if (shell != null && !shell.isDisposed()) {
 						shell.close();
 					}
             		}
              }  
        });
         // Frees the cursor created above when the label is disposed.
         _close2.addDisposeListener(new DisposeListener() {
             	public void widgetDisposed (DisposeEvent e) {
             		if (_close2 != null && !_close2.getCursor().isDisposed()) {
             			_close2.getCursor().dispose();
             		}
             	}
         });
	    
       gridData = new GridData(SWT.END, SWT.TOP, true, true, 1, 1);
         _close2.setLayoutData(gridData);

        // _close2 shows only on a closable card whose top strip is disabled or hidden for lack of
        // links, so at most one close icon is visible.
        if (_showCloseButton && (!_config.isLinkAreaEnabled() || !_showingTop)) {
			_buttonComposite2.setVisible(true);			
			buttonGridData.exclude = false;
		} else {
			_buttonComposite2.setVisible(false);
			buttonGridData.exclude = true;			
		}

		//Place the hidden button in this stack
		_buttonStack = new Composite(compositeButton, SWT.NONE);
		// A -3 vertical indent pulls the arrow slightly up into the card's bottom edge.
		gridData = new GridData(SWT.END, SWT.BOTTOM, false,true, 1, 1);
		gridData.verticalIndent = -3;
		_buttonStack.setLayoutData(gridData);
		_buttonStack.setBackground(_bCardArea.getBackground());
		final StackLayout stackLayoutUpDownBtn = new StackLayout();
		_buttonStack.setLayout(stackLayoutUpDownBtn);
		
		final Composite buttonDownComposite = new Composite(_buttonStack, SWT.NONE);
		buttonDownComposite.setBackground(_bCardArea.getBackground());
		buttonDownComposite.setLayout(new GridLayout(1, false));
		
		
		// Two stacked pages, each holding one arrow. StackLayout shows only the page set as
		// topControl.
		final ArrowButton downButton = new ArrowButton(buttonDownComposite,SWT.DOWN);
		if (!Display.getCurrent().getHighContrast()) {
			downButton.setWidgetBackground(_bCardArea.getBackground());
		}
		downButton.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false,false,1,1));

		final Composite buttonUpComposite = new Composite(_buttonStack, SWT.NONE);
		buttonUpComposite.setBackground(_bCardArea.getBackground());
		buttonUpComposite.setLayout(new GridLayout(1, false));
		
		final ArrowButton upButton = new ArrowButton(buttonUpComposite, SWT.UP);
		if (!Display.getCurrent().getHighContrast()) {
			upButton.setWidgetBackground(_bCardArea.getBackground());
		}
		upButton.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false,false,1,1));

		// Clicking the visible arrow toggles the details section, flips the flag and brings the
		// other arrow's page to the front. Both handlers do the same toggle; they differ only in
		// which page they show next.
		upButton.addImageClickedListener( new ArrowButton.ImageClickedListener() {
			public void imageClicked( ArrowButton.ImageClickedEvent e ) {
				showDetailedInfo( ! _detailsAreaIsVisible );
				_detailsAreaIsVisible = _detailsAreaIsVisible ? false : true;
				stackLayoutUpDownBtn.topControl = buttonDownComposite;
				_buttonStack.layout();
				
			}
		});

		downButton.addImageClickedListener( new ArrowButton.ImageClickedListener() {
			public void imageClicked( ArrowButton.ImageClickedEvent e ) {					
				showDetailedInfo( ! _detailsAreaIsVisible );
				_detailsAreaIsVisible = _detailsAreaIsVisible ? false: true;
				stackLayoutUpDownBtn.topControl = buttonUpComposite;
				_buttonStack.layout();
			}
		});

		// end inner buttons
		stackLayoutUpDownBtn.topControl = buttonUpComposite;
		_buttonStack.layout();

		// With nothing to expand, the whole arrow stack is hidden and excluded; updateBody can
		// reveal it later.
		if( ! arrowIndicatorNeeded() ) {
			_buttonStack.setVisible(false);
			GridData layoutData = (GridData) _buttonStack.getLayoutData();
	        layoutData.exclude = true;			
		}

         // UI for the live status
         // live status group

		_bCardCompositeSection2 = new Composite(c,SWT.NONE);
        // The live-message section is the second row of the container, below section 1.
        GridData gData = new GridData(SWT.LEFT, SWT.TOP, false, true, 1, 1);
		_bCardCompositeSection2.setLayoutData(gData);
		_bCardCompositeSection2.setBackground(_bCardArea.getBackground());
		GridLayout gLayout = new GridLayout(1, false);
		gLayout.marginTop = 0;
		gLayout.marginRight = 0;
		gLayout.marginLeft = 0;
		gLayout.marginHeight = 0;
		gLayout.marginBottom = 0;
		gLayout.marginWidth = 0;
		_bCardCompositeSection2.setLayout(gLayout);
		addDragAndLeaveOpenSupport(_bCardCompositeSection2);

		// Outside high contrast the message is drawn in a 230x40 speech balloon; in high contrast
		// a plain Group with a 9 pt label is used instead.
		if (!Display.getCurrent().getHighContrast()) {
	        	_balloon = new SpeechBalloon(_bCardCompositeSection2, SWT.None);
	        	gData = new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1);
	        	gData.heightHint = 40;
	        	gData.widthHint = 230;
	        	_balloon.setLayoutData(gData);
	        	_balloon.setBalloonBackground(_bCardCompositeSection2.getBackground());
	    } else {
	    
		      _sametimeStatusGroup = new Group( _bCardCompositeSection2, SWT.NONE );
		      _sametimeStatusGroup.setBackground( _bCardCompositeSection2.getBackground() );
		      gData = new GridData( SWT.FILL, SWT.FILL, true, true, 1, 1 );
		      _sametimeStatusGroup.setLayoutData( gData );
		      gLayout = new GridLayout( 1, false );
		      gLayout.marginTop = 0;
		      _sametimeStatusGroup.setLayout( gLayout );
		      
		      
		      _labelLiveStatus = new Label( _sametimeStatusGroup, SWT.NONE );
		      _labelLiveStatus.setBackground( _sametimeStatusGroup.getBackground() );
		      _labelLiveStatus.setFont(FONT_REGISTRY.get("normal9")); //$NON-NLS-1$
		      gData = new GridData( SWT.BEGINNING, SWT.CENTER, false, false, 1, 1 );
		      _labelLiveStatus.setLayoutData( gData );
		  
	    
		  }
		  // The message goes to whichever of the two widgets was created. With no message the
		  // whole section starts hidden.
		  if( _liveMessageObj != null) {
			  if( _labelLiveStatus != null && !_labelLiveStatus.isDisposed()) {
				  _labelLiveStatus.setText( _liveMessageObj.toString() );
				  addDragAndLeaveOpenSupport(_labelLiveStatus);
			  } else if (_balloon != null && !_balloon.isDisposed()) {
				  _balloon.setText( _liveMessageObj.toString() );
			  }
		  }
		  else
		  {
			  setControlVisibility( _bCardCompositeSection2, false);
		  } 
		  
		
      // Section 3: details area, hidden until expanded.
      this._bCardCompositeSection3 = new Composite (_bCardArea, SWT.NONE);
      // Section 3 spans both columns of _bCardArea under the body and the button column.
      gridData = new GridData ();
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = true;
      gridData.horizontalSpan = 2;
      gridData.verticalAlignment = SWT.FILL;
      gridData.horizontalAlignment = SWT.FILL;
      this._bCardCompositeSection3.setLayoutData (gridData);
      this._bCardCompositeSection3.setBackground (_bCardArea.getBackground());
      layout = new GridLayout (1, false);
      layout.marginWidth = 0;
      layout.marginTop = 0;
      layout.marginRight = 0;
      layout.marginLeft = 0;
      layout.marginHeight = 0;
      layout.marginBottom = 0;
      this._bCardCompositeSection3.setLayout (layout);
      addDragAndLeaveOpenSupport(this._bCardCompositeSection3);


      //Add composite to hold the email so that email is a single line at
      //the bottom of the business card.
      Composite compositeEmail = new Composite (this._bCardCompositeSection3, SWT.NONE);
      compositeEmail.setBackground (this._bCardCompositeSection3.getBackground());
      gridData = new GridData(SWT.FILL,SWT.FILL, true, true, 1, 1);
      compositeEmail.setLayoutData (gridData);
      GridLayout emailCompositelayout = new GridLayout (1,false);
      emailCompositelayout.marginWidth = 0;
      emailCompositelayout.marginTop = 0;
      emailCompositelayout.marginRight = 0;
      emailCompositelayout.marginHeight = 0;
      emailCompositelayout.marginBottom = 4;
      emailCompositelayout.marginLeft = 5;
      emailCompositelayout.verticalSpacing = 2;
      emailCompositelayout.horizontalSpacing = 2;
      compositeEmail.setLayout (emailCompositelayout);
      addDragAndLeaveOpenSupport(compositeEmail);

      // email Hyperlink
      this._emailLink = this._formToolkit.createImageHyperlink(compositeEmail, SWT.NONE);
      // The email link is made by the form toolkit and underlined. Its colors are re-applied on
      // mouse movement by the two helpers.
      BizCardComposite.setForegroundForLink(this._emailLink, _blue);
      setBackgroundForLink(this._emailLink, compositeEmail.getBackground());			
      gData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);
      this._emailLink.setLayoutData(gData);
      this._emailLink.setUnderlined(true);
      this._emailLink.setFont(FONT_REGISTRY.get("normal9")); //$NON-NLS-1$
 	     // Activation opens a new mail to the link text. Exceptions are caught and ignored, so a
 	     // failed launch shows no error.
 	     this._emailLink.addHyperlinkListener(new HyperlinkAdapter() {
 	    	  public void linkActivated(HyperlinkEvent e) {
 				 try {
                     openNewEmail(_emailLink.getText());
 				 }
 				 catch(Exception exp) {
 				 }
 	    	  }
 	     });
               
      // Without an email the link starts hidden; updateBody shows it when an email arrives.
      if( _emailObj != null) {
      	
      	this._emailLink.setText((String) _emailObj);       	
          addDragAndLeaveOpenSupport(this._emailLink);                
      }
      else
      	setControlVisibility(this._emailLink, false);

      
      //*****SECTION 3 DATA************
      /*****************/ 
      gData = new GridData(SWT.BEGINNING, SWT.CENTER, false,false,1,1);
	    // Building and address lines go into the same column as the email, below it.
	    createBuildingLabel(compositeEmail, gData);
  
	    gData = new GridData(SWT.BEGINNING, SWT.CENTER, false,false,1,1);
	    createAddressLabel(compositeEmail, gData);        

	    //set visibility of section 3	  
	    this._bCardCompositeSection3.setVisible(false);
	    // Section 3 starts collapsed, and the flag is set to match so the first arrow click
	    // expands it.
	    GridData data = (GridData) _bCardCompositeSection3.getLayoutData();
	    data.exclude = true;
	    _detailsAreaIsVisible = false;
	}

	/**
	 * Opens the 90x90 popup unless one is already open. The popup closes when the mouse leaves its
	 * composite or label, leaves the card's shell, or when the popup loses activation. The closing
	 * handler disposes the popup image first.
	 */
	public void createAndOpenLargePhoto () {
		if (_largePhoto == null || _largePhoto.isDisposed()) {
			Point p;
			_largePhoto = new Shell(_parentComposite.getShell(), SWT.NO_TRIM);
			_largePhoto.setBackground(_bCardCompositeSection1.getBackground());
			p = photo.toDisplay(photo.getLocation());
			_largePhoto.setLocation(p.x-20, p.y-20);
            GridLayout layout = new GridLayout(1, false);
            layout.marginWidth = 0;
            layout.marginTop = 0;
            layout.marginHeight = 0;
            layout.marginBottom = 0;
            _largePhoto.setLayout(layout);

            Composite tmpComposite = new Composite(_largePhoto, SWT.BORDER);
            tmpComposite.setBackground(_bCardCompositeSection1.getBackground());
			GridData gData = new GridData(SWT.BEGINNING,SWT.BEGINNING, false, false, 1, 1);
			tmpComposite.setLayoutData(gData);
			GridLayout gridLayout = new GridLayout ();
			gridLayout.marginWidth = 0;
			gridLayout.marginTop = 0;
			gridLayout.marginRight = 0;
			gridLayout.marginLeft = 0;
			gridLayout.marginHeight = 0;
			gridLayout.marginBottom = 0;
			gridLayout.verticalSpacing = 0;
			gridLayout.horizontalSpacing = 0;
			tmpComposite.setLayout(gridLayout);
			final Label tmpPhoto = new Label(tmpComposite,SWT.NONE);
			tmpPhoto.setBackground(tmpComposite.getBackground());
			tmpPhoto.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
            if (photoImage != null && !photoImage.isDisposed()) { 
            	tmpPhoto.setImage(scaledLargeImage(photoImage));
            } else {
            	tmpPhoto.setImage(scaledLargeImage(Activator.getImage(("icons/DummyPhoto.bmp")))); //$NON-NLS-1$
            }
            
            GridData g = (GridData)tmpPhoto.getLayoutData();
            g.heightHint = PHOTO_LARGE_HEIGHT;
            g.widthHint = PHOTO_LARGE_WIDTH;
            
            tmpComposite.pack();
    		tmpComposite.setSize(tmpPhoto.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            tmpComposite.layout();
            _largePhoto.setSize(tmpComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            _largePhoto.layout();
            
           // A single handler serves all four close triggers. It checks that the popup still
           // exists, because several of them can fire for one close.
           final Listener mtt = new Listener() {
            	public void handleEvent (Event e) {
            		if (_largePhoto != null && !_largePhoto.isDisposed()) {
            			//dispose the image.
            			tmpPhoto.getImage().dispose();
            			_largePhoto.close();	
            				
            		}
            	}
            };
            
            tmpComposite.addListener(SWT.MouseExit, mtt);
            tmpPhoto.addListener(SWT.MouseExit, mtt);
            final Shell ownerShell = _parentComposite.getShell();
            // The card's shell outlives the popup, so this listener is removed in the label's
            // dispose listener below.
            ownerShell.addListener (SWT.MouseExit, mtt);
            tmpPhoto.addDisposeListener(new DisposeListener() {
            	public void widgetDisposed(DisposeEvent e) {
            		if (!ownerShell.isDisposed()) {
            			ownerShell.removeListener(SWT.MouseExit, mtt);
            		}
            		if (tmpPhoto.getImage() != null && !tmpPhoto.getImage().isDisposed()) {
            			tmpPhoto.getImage().dispose();
            		}
            	}
            });
            // Deactivation catches clicks elsewhere that do not produce a mouse exit on the popup.
            _largePhoto.addListener (SWT.Deactivate, mtt);
            
            showingLargePhoto = true;
            _largePhoto.setVisible(true);
			
		}
	}
	
	/**
	 * Sets the link's background outside high contrast and re-applies it on every mouse enter,
	 * exit and hover. In high contrast the background is never touched.
	 */
	public void setBackgroundForLink ( final Hyperlink link, final Color background ) {
		if (!(Display.getCurrent().getHighContrast())) {
			link.setBackground(background);
	    }
		
        link.addMouseTrackListener(new MouseTrackListener() {
            public void mouseEnter(MouseEvent e) {
               setColor();
            }

            public void mouseExit(MouseEvent e) {
                setColor();
            }

            public void mouseHover(MouseEvent e) {
                setColor();
            }

            private void setColor () {
    			if (!(Display.getCurrent().getHighContrast())) {
    				link.setBackground(background);
    		    }
            }
        });
		
	}
	
	/**
	 * Only layoutBizCard reads the new value. The info column's width was computed from the old
	 * value when the card was built.
	 */
	public void setFixedWidth (int size) {
		_fixedWidth = size;
	}

	/**
	 * A CLabel that chops the end of its text. Can be applied to
	 * Title/Name/Address labels.
	 */
	public class BCardCLabel extends CLabel {
		/**
		 * Truncating label used for name, title, phone, building and address when wrapping is off;
		 * those labels also carry the full text as a tooltip.
		 */
		public BCardCLabel(Composite parent, int style) {
			super(parent, style);
		}

		/**
		 * Walks prefixes from longest to shortest and keeps the first whose width plus "..." is
		 * strictly less than the width. With "..." at 10 px and 8 px per character, "Abcdefgh" in
		 * 60 px tries 64+10, 56+10, then 48+10=58 and gives "Abcdef...". If no prefix fits, the
		 * full text is returned unchanged.
		 */
		protected String shortenText (GC gc, String text, int width) {
			// Get diff
			if (text == null) return null;
			String txt = text;
			
		    int w = gc.textExtent("...").x; //$NON-NLS-1$
	        int l = txt.length();
	    		for (int i = l; i > 0; i--){
	    			String tmp = txt.substring(0,i);
	    			int allowed = gc.textExtent(tmp).x + w;
	    			if (allowed < width) {
	    				txt = txt.substring(0,i) + "..."; //$NON-NLS-1$
	    				break;
	    			}
	    		}
    		
    		return txt;
		}		
	};	
	
    // Hold photoUri, nameLabel, titleLabel, and buildingLabel and addressLabel 
	Object _nameObj = null;

	/**
	 * Raw values copied by createDataObject from the data map; each is null when its key is
	 * missing.
	 */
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
	    
	Object _livePhoneObj = null;
	
	/**
	 * Last non-empty live value, reused when an update sends an empty one. resetCard does not
	 * clear these caches.
	 */
	String _existingLivePhoneStr = ""; //$NON-NLS-1$
    
	Object _liveCityObj = null;
	
	String _existingLiveCityStr = ""; //$NON-NLS-1$

	Object _liveRegionObj = null;
	
	String _existingLiveRegionStr = ""; //$NON-NLS-1$

	Object _liveCountryObj = null;
	
	String _existingLiveCountryStr = ""; //$NON-NLS-1$

	/**
	 * Result of getPhoneCityStateCountry for the latest data, read by the phone/location label
	 * methods.
	 */
	String _phoneLocString = null;

	String _bldgInfo = null;
	
	String _locCountry = null;
	
	/**
	 * Copies every display key from the map into the fields, then derives the phone/location line,
	 * the building line and the location line. The label create and update methods read only these
	 * fields, so this must run before them.
	 */
	public void createDataObject( IBCData set)
	{
		if( set == null) return;
		
		_nameObj = set.get( "name" ); //$NON-NLS-1$
		_photoUriObj = set.get( "photoUri" ); //$NON-NLS-1$
		_titleObj = set.get( "title" ); //$NON-NLS-1$
		_localityObj = set.get( "locality" ); //$NON-NLS-1$
		_regionObj = set.get( "region" ); //$NON-NLS-1$
		_telObj = set.get( "tel" ); //$NON-NLS-1$
		_emailObj = set.get( "email" ); //$NON-NLS-1$
		_buildingObj = set.get( "officeBuilding" ); //$NON-NLS-1$
		_floorObj = set.get( "floor" ); //$NON-NLS-1$
		_countryObj = set.get( "countryName" ); //$NON-NLS-1$
		_liveStatusObj = set.get( "liveflag" ); //$NON-NLS-1$
		_liveImageObj = set.get( "liveimage" ); //$NON-NLS-1$
		_liveMessageObj = set.get( "livemessage" ); //$NON-NLS-1$
		_livePhoneObj = set.get( "livetelephone" ); //$NON-NLS-1$
	    _liveCityObj = set.get( "livecity" ); //$NON-NLS-1$
	    _liveRegionObj = set.get( "liveregion" ); //$NON-NLS-1$
	    _liveCountryObj = set.get( "livecountry" ); //$NON-NLS-1$	    
	    // Calling this also updates the live location and phone caches and their sticky flags.
	    _phoneLocString = getPhoneCityStateCountry( set ) ;
	  
	    //bldg info
	    _officeObj = set.get( "office" ); //$NON-NLS-1$
	    // Building line priority: all three parts, then building+floor, building+office,
	    // floor+office, then any single part, else null. Building "B2" and floor "3" with no
	    // office go through str_building_floor.
	    String buildingString = (_buildingObj == null )?"":_buildingObj.toString(); //$NON-NLS-1$
		String floorString = (_floorObj == null )?"":_floorObj.toString(); //$NON-NLS-1$
		String officeString = (_officeObj == null ) ?"":_officeObj.toString(); //$NON-NLS-1$
		String buildingInfo = null;
		if( !buildingString.equals( "" ) && !floorString.equals( "" ) && !officeString.equals( "" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	  	{
	  		buildingInfo = NLS.bind( Messages.str_bld_flr_office,
	  				new String[] { buildingString, floorString, officeString }  );
	  	}
		else if( !buildingString.equals( "" ) && !floorString.equals( "" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
			buildingInfo = NLS.bind( Messages.str_building_floor, buildingString, floorString );
	  		
		}
	  	else if (!buildingString.equals( "" ) && !officeString.equals( "" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
				buildingInfo = NLS.bind( Messages.str_building_office, buildingString, officeString );
		  		
		}
	  	else if ( !floorString.equals( "" ) && !officeString.equals( "" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
				buildingInfo = NLS.bind( Messages.str_floor_office, floorString, officeString );
		  		
		}
	  	else if( !buildingString.equals( "" ) )//$NON-NLS-1$
		{
	  		buildingInfo = NLS.bind( Messages.str_building, buildingString );
		}
		else if( !floorString.equals( "" ) ) //$NON-NLS-1$
		{
		  	buildingInfo = NLS.bind( Messages.str_floor, floorString );
		}
	  	else if( !officeString.equals( "" ) ) //$NON-NLS-1$
		{
	  		buildingInfo = NLS.bind( Messages.str_office, officeString );
		}
		else
			buildingInfo = null;
		_bldgInfo = buildingInfo;
    	
       	String city = null;
       	String state = null;
       	String country = null;

       	// Uses live parts once any has been seen, but unlike getPhoneCityStateCountry it does not
       	// fall back to the cached values. A missing live part here is just blank.
       	if( _liveLocation || _liveCityObj != null || _liveCountryObj != null || _liveRegionObj != null )
       	{
       		_liveLocation = true;
       		city = _liveCityObj == null ? "" : _liveCityObj.toString();  //$NON-NLS-1$
       		state = _liveRegionObj == null ? "" : _liveRegionObj.toString(); //$NON-NLS-1$
       		country = _liveCountryObj == null ? "" : _liveCountryObj.toString(); //$NON-NLS-1$
       	}
       	else
       	{
       		city = _localityObj == null ? "" : _localityObj.toString(); //$NON-NLS-1$
        	state = _regionObj == null ? "" : _regionObj.toString(); //$NON-NLS-1$
        	country = _countryObj == null ? "" : _countryObj.toString(); //$NON-NLS-1$
       	}        	
	       
		// keeps the previous value when no location part is present
		String locCountry = _locCountry;
		// Same order as the phone line: three parts, then the pairs, then a single part.
		if( !city.equals("") && !state.equals("") && !country.equals("") ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      	{
            Object[] bindings = { city, state, country };
            locCountry = NLS.bind( Messages.str_local_reg_country, bindings);
      	}
        else if( !city.equals("") && !country.equals("") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
        		locCountry = NLS.bind( Messages.str_local_country, city, country );
        }
        else if( !city.equals("") && !state.equals("") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
        		locCountry = NLS.bind( Messages.str_local_country, city, state );
        }
        else if( !state.equals("") && !country.equals("") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
        		locCountry = NLS.bind( Messages.str_local_country, state, country );
        }
        else if( !city.equals("") ) //$NON-NLS-1$
        {
        		locCountry = city;
        }
        else if( !state.equals("") ) //$NON-NLS-1$
        {
        		locCountry = state;
        }
        else if( !country.equals("") ) //$NON-NLS-1$
        {
        		locCountry = country;
        }
        // Because the default is the previous value, data with no location parts leaves the
        // address text unchanged.
        _locCountry = locCountry;
	}
	
    // functions to setup individual fields: name, title and so on.
	/////////////////////////////////////////////////
	/**
	 * Creates the name label
	 * 
	 * @param parent
	 *            - the composite to contain the label
	 * @param gridData
	 *            - the grid data for layout
	 */
	public void createNameLabel(Composite parent, GridData gridData) {

		// Creates a wrapping Label when _wrap is set, or a truncating CLabel with the full name as
		// tooltip. The widthHint of 200 replaces whatever the caller set. A status other than
		// "UNAVAILABLE" colors the name dark green, "UNAVAILABLE" colors it black, and no status
		// leaves the default color.
		Control c = null;
		// Names might be too long requiring to be cut off
		// or to wrap
		if (_wrap) {
			_labelName = new Label(parent, SWT.WRAP);
			c = _labelName;
			if (_nameObj != null)
				_labelName.setText(_nameObj.toString());
		} else {
			_cLabelName = new BCardCLabel(parent, SWT.NONE);
			c = _cLabelName;
			if (_nameObj != null) {
				_cLabelName.setText(_nameObj.toString());
				_cLabelName.setToolTipText(_nameObj.toString());
			}
		}
		gridData.widthHint = 200;
		c.setLayoutData(gridData);
		c.setBackground(parent.getBackground());
		c.setFont(FONT_REGISTRY.get("bold")); //$NON-NLS-1$

		if (_liveStatusObj != null) {
			if (!_liveStatusObj.equals("UNAVAILABLE")) //$NON-NLS-1$
			{
				c.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN));
				greenName = true;
			} else {
				c.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				greenName = false;
			}
		}

		if (actionMenu != null && !actionMenu.isDisposed()) {
			c.setMenu(actionMenu);
		}

		if (_nameObj != null) {
			addDragAndLeaveOpenSupport(c);
		}
	}		

    /**
     * Updates whichever name label matches _wrap and recolors it from the current status. Only the
     * wrapping label is re-sized afterwards.
     */
    public void updateNameLabel() {	
		Control c = null;
		if( _wrap )
		{   
	        c = _labelName;        
			if( _nameObj!= null && ( _labelName != null && !_labelName.isDisposed() ) )
			{
		        _labelName.setText( _nameObj.toString() );
		        addDragAndLeaveOpenSupport(_labelName);
			}
		}
		else
		{
			c = _cLabelName;
			if( _nameObj!= null && ( _cLabelName != null && !_cLabelName.isDisposed() ) )
			{
		        _cLabelName.setText( _nameObj.toString() );
		        _cLabelName.setToolTipText(_nameObj.toString());
			}
		}
        if (c != null) {
    			//set the name color for live status
        		if( _liveStatusObj != null ) {
        			// Same coloring rule as createNameLabel, applied again on each refresh.
        			if( !_liveStatusObj.equals( "UNAVAILABLE" ) ) //$NON-NLS-1$
        			{
        				c.setForeground( Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN) );
        				greenName = true;
        			}else {
        				c.setForeground( Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        				greenName = false;
        			}        		
        		}
        		if( actionMenu != null && !actionMenu.isDisposed() ) {
        			c.setMenu( actionMenu );
        		}
        }
	}
	
	
    /////////////////////////////////////////////////
	/**
	 * Creates the title label
	 * 
	 * @param parent
	 *            - the composite to contain the label
	 * @param gridData
	 *            - the grid data for layout
	 */
	public void createTitleLabel( Composite parent, GridData gridData )
	{
		
		// Creates the title line at 9 pt. With no title the label is hidden and excluded;
		// updateTitleLabel reveals it when a title arrives.
		Control c = null;

		if( _wrap )
		{
			_labelTitle = new Label(parent, SWT.WRAP);
			c = _labelTitle;
			if( _titleObj!= null )
				_labelTitle.setText(_titleObj.toString());
		}
		else
		{
			_cLabelTitle = new BCardCLabel(parent, SWT.NONE);
			c = _cLabelTitle;
			if( _titleObj!= null )
			{	_cLabelTitle.setText(_titleObj.toString());
			    _cLabelTitle.setToolTipText(_titleObj.toString()); 
			}
			
		}
		c.setBackground(parent.getBackground());
		c.setFont(FONT_REGISTRY.get("normal9")); //$NON-NLS-1$		
		gridData.widthHint = 200;
		c.setLayoutData(gridData);
		if (_titleObj != null) {
			addDragAndLeaveOpenSupport(c);
		} else {
			// Hide empty label. Can still add later if the input
			// data provides a label.
        		setControlVisibility (c, false);
        
        }
	}

    /**
     * Only sets and shows the title. A missing title in new data leaves the old text and the
     * current visibility.
     */
    public void updateTitleLabel()
	{
		if( _wrap )
		{   
	        if( _titleObj != null && ( _labelTitle != null && ! _labelTitle.isDisposed() ))
			{
		        _labelTitle.setText( _titleObj.toString() );
			    addDragAndLeaveOpenSupport(_labelTitle);
	        	setControlVisibility(_labelTitle, true);
			}
		}
		else
		{
			if( _titleObj != null && ( _cLabelTitle != null && !_cLabelTitle.isDisposed() ))
			{
		        _cLabelTitle.setText( _titleObj.toString() );
		        addDragAndLeaveOpenSupport(_cLabelTitle);
			    setControlVisibility(_cLabelTitle, true);	
			}

		}
	}

	
    /////////////////////////////////////////////////
	/**
	 * Creates the Phone City State and Country label label
	 * 
	 * @param parent
	 *            - the composite to contain the label
	 * @param gridData
	 *            - the grid data for layout
	 */
    public void createPhoneLocLabel(Composite parent, GridData gridData)
        {       
            // Creates the phone/location line, hidden when no line was derived.
            Control c = null;

            if (_wrap) {
                _labelPhoneAndLocation = new Label(parent, SWT.WRAP);
                c = _labelPhoneAndLocation;
                if (_phoneLocString != null)
                    _labelPhoneAndLocation.setText(_phoneLocString);
            } else {
                _cLabelPhoneAndLocation = new BCardCLabel(parent, SWT.NONE);
                c = _cLabelPhoneAndLocation;
                if (_phoneLocString != null) {
                    _cLabelPhoneAndLocation.setText(_phoneLocString);
                    _cLabelPhoneAndLocation.setToolTipText(_phoneLocString);
                }

            }
            c.setBackground(parent.getBackground());
            c.setFont(FONT_REGISTRY.get("normal9")); //$NON-NLS-1$
            gridData.widthHint = 200;
            c.setLayoutData(gridData);
            if (_phoneLocString != null)
                addDragAndLeaveOpenSupport(c);
            else
            {            // Hide empty label. Can still add later if the input
                         // data provides a label.
        		setControlVisibility (c, false);
        
            }       
                         
        }
	

    // Updates the phone/location label text
	public void updatePhoneLocation() {
		// A blank or whitespace-only line leaves the label as it was, so a refresh never hides a
		// line already shown.
		if( _wrap ) {   
	        if( _phoneLocString != null  
	        		&& _phoneLocString.trim().length() > 0 
	        		&& ( _labelPhoneAndLocation != null && ! _labelPhoneAndLocation.isDisposed() ))
			{
		        _labelPhoneAndLocation.setText( _phoneLocString );
			    addDragAndLeaveOpenSupport(_labelPhoneAndLocation);
	        	setControlVisibility(_labelPhoneAndLocation, true);
			}
		}
		else
		{
			if( _phoneLocString != null 
					&& _phoneLocString.trim().length() > 0
					&& ( _cLabelPhoneAndLocation != null && !_cLabelPhoneAndLocation.isDisposed() ))
			{
		        _cLabelPhoneAndLocation.setText( _phoneLocString );
		        _cLabelPhoneAndLocation.setToolTipText(_phoneLocString);
		        addDragAndLeaveOpenSupport(_cLabelPhoneAndLocation);
			    setControlVisibility(_cLabelPhoneAndLocation, true);	
			}

		}
		
	}


    /////////////////////////////////////////////////
	/**
	 * Creates the building number and floor info label
	 * 
	 * @param parent
	 *            - the composite to contain the label
	 * @param gridData
	 *            - the grid data for layout
	 */
    public void createBuildingLabel(Composite parent, GridData gridData)
	{	
		
		// Unlike the info-column labels, it keeps the caller's grid data without a width hint.
		Control c = null;

		if( _wrap )
		{
			_labelBuilding = new Label( parent, SWT.WRAP );
			c = _labelBuilding;
			if( _bldgInfo != null )
				_labelBuilding.setText( _bldgInfo );
		}
		else
		{
			_cLabelBuilding = new BCardCLabel( parent, SWT.NONE );
			c = _cLabelBuilding;
			if( _bldgInfo != null )
			{	_cLabelBuilding.setText(_bldgInfo);
			    _cLabelBuilding.setToolTipText(_bldgInfo); 
			}			
		}
		c.setLayoutData(gridData);
		c.setBackground( parent.getBackground() );
		c.setFont(FONT_REGISTRY.get("normal9")); //$NON-NLS-1$

		if( _bldgInfo != null )
		{
        	addDragAndLeaveOpenSupport(c);           		    		
		}
		else
    	{
			//blank the label.  Can still add later if the input data provides a label.
       		setControlVisibility (c, false);
		}		
	}
				

	/**
	 * Only sets and shows the building line; a null line leaves the previous text.
	 */
	public void updateBuildingLabel()
	{
		if( _wrap )
		{   
	        if( _bldgInfo != null && ( _labelBuilding != null && ! _labelBuilding.isDisposed() ))
			{
		        _labelBuilding.setText( _bldgInfo );
			    addDragAndLeaveOpenSupport(_labelBuilding);
	        	setControlVisibility(_labelBuilding, true);
			}
		}
		else
		{
			if( _bldgInfo != null && ( _cLabelBuilding != null && !_cLabelBuilding.isDisposed() ))
			{
		        _cLabelBuilding.setText( _bldgInfo );
		        _cLabelBuilding.setToolTipText( _bldgInfo );
			    addDragAndLeaveOpenSupport(_cLabelBuilding);	        	
		        setControlVisibility(_cLabelBuilding, true);			    
			}

		}
	}
	
	
    /////////////////////////////////////////////////
	/**
	 * Creates the locality and country label
	 * 
	 * @param parent
	 *            - the composite to contain the label
	 * @param gridData
	 *            - the grid data for layout
	 */
	public void createAddressLabel( Composite parent, GridData gridData )
	{
		// Shows _locCountry, the location line built by createDataObject, hidden when no location
		// is known.
		Control c = null;
		if( _wrap )
		{
			_labelAddr = new Label( parent, SWT.WRAP );
			c = _labelAddr;
			if( _locCountry != null )
				_labelAddr.setText( _locCountry );
		}
		else
		{
			_cLabelAddr = new BCardCLabel( parent, SWT.NONE );
			c = _cLabelAddr;
			if( _locCountry != null )
			{	_cLabelAddr.setText(_locCountry);
			    _cLabelAddr.setToolTipText(_locCountry);
			}			
		}
		c.setLayoutData(gridData);
		c.setBackground( parent.getBackground() );
		c.setFont(FONT_REGISTRY.get("normal9")); //$NON-NLS-1$

		if( _locCountry != null )
		{
			addDragAndLeaveOpenSupport(c);
        	
		}
		else
		{
			//blank the label. Can still add later if the input data provides a label.
       		setControlVisibility (c, false);
		}		
	}

	/**
	 * Same rule as the other updaters: a null location never hides or clears the label.
	 */
	public void updateAddressLabel()
	{
		if( _wrap )
		{   
	        if( _locCountry != null && ( _labelAddr != null && ! _labelAddr.isDisposed() ))
			{
		        _labelAddr.setText( _locCountry );
			    addDragAndLeaveOpenSupport(_labelAddr);
	        	setControlVisibility(_labelAddr, true);
			}
		}
		else
		{
			if( _locCountry != null && ( _cLabelAddr != null && !_cLabelAddr.isDisposed() ))
			{
		        _cLabelAddr.setText( _locCountry );
		        _cLabelAddr.setToolTipText( _locCountry );
			    addDragAndLeaveOpenSupport(_cLabelAddr);	        	
		        setControlVisibility(_cLabelAddr, true);			    
			}

		}
	}
		
	/**
	 * The stream is opened on a worker Job, and decoding and the widget swap happen in a UIJob on
	 * the UI thread. Any failure to parse or open the URI is logged at SEVERE and leaves the
	 * current image in place.
	 */
	private void loadPhotoFromUri(final String buf) {
		Job job = new Job(Messages.str_download_photo) {
			protected IStatus run(IProgressMonitor monitor) {


				try {
					final URI uri = new URI(buf);
					if (uri != null) {
						final InputStream is = uri.toURL().openStream();
						if (is != null) {
							UIJob photoJob = new UIJob(Messages.str_display_photo) {
							public IStatus runInUIThread(IProgressMonitor monitor) {

									try {
										// The photo label may have been disposed while the stream
										// was opening; then the stream is only closed.
										if (photo != null && !photo.isDisposed()){
											try {
												// Frees the previously shown scaled image and the
												// old full photo before replacing both.
												if (photo.getImage() != null && !photo.getImage().isDisposed()){
													photo.getImage().dispose();
												}
												if (photoImage != null && !photoImage.isDisposed()){
													photoImage.dispose();
												}												
												photoImage = new Image(Display.getCurrent(),
														is);
												photo.setImage(scaledImage(photoImage));
											} catch (SWTException e) {
												Logger logger = Activator
														.getLogger();
												if (logger.isLoggable(Level.SEVERE)) {
													logger.log(Level.SEVERE,
															"err.load.image", //$NON-NLS-1$
															e);
												}
												is.close();
											}
										}
										is.close();
									} catch (IOException e) {
										Logger logger = Activator.getLogger();
										if (logger.isLoggable(Level.SEVERE)) {
											logger.log(
													Level.SEVERE,
													"err.load.image", //$NON-NLS-1$
													e);
										}
									}

								return Status.OK_STATUS;
							}
							};
							photoJob.schedule();
						}
					}
				} catch (Exception e) {
					Logger logger = Activator.getLogger();
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, "err.load.image", //$NON-NLS-1$
								e);
					}
				}

				return Status.OK_STATUS;
			}
		};
		job.schedule();
		return;
	}
	
    
	/**
	 * Returns a new 50x50 image that the caller owns and must dispose; the source is left
	 * untouched. A null or disposed source gives null.
	 */
	private Image scaledImage(Image image) {
		// Scale it down as necessary
		if (image == null || image.isDisposed())
			return null;
		Rectangle sz = image.getBounds();

		Image newImg;
		newImg = new Image(Display.getDefault(), PHOTO_WIDTH, PHOTO_HEIGHT);
		GC gc = new GC(newImg);
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, 0, 0, sz.width, sz.height, 0, 0, PHOTO_WIDTH,
				PHOTO_HEIGHT);
		gc.dispose();

		return newImg;
	}
	
	/**
	 * Same as scaledImage but 90x90, for the hover popup.
	 */
	private Image scaledLargeImage(Image image) {
		// Scale it down as necessary
		if (image == null || image.isDisposed())
			return null;
		Rectangle sz = image.getBounds();

		Image newImg;
		newImg = new Image(Display.getDefault(), PHOTO_LARGE_WIDTH, PHOTO_LARGE_HEIGHT);
		GC gc = new GC(newImg);
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, 0, 0, sz.width, sz.height, 0, 0, PHOTO_LARGE_WIDTH,
				PHOTO_LARGE_HEIGHT);
		gc.dispose();

		return newImg;
	}
	
	/**
	 * Same two-job pattern as loadPhotoFromUri, for a file path. An empty path does nothing, and
	 * failures such as a missing file are logged only at FINE.
	 */
	private void loadPhotoFromPath(final String buf) {
		Job job = new Job("Job:BizCardComposite:loadPhotoFromPath") {
			protected IStatus run(IProgressMonitor monitor) {

				try {
					if (buf != null && buf.length() > 0) {
						final FileInputStream is = new FileInputStream(buf);
						if (is != null) {
							UIJob photoJob = new UIJob("UIJob:BizCardComposite:loadPhotoFromPath") {
							public IStatus runInUIThread(IProgressMonitor monitor) {

									try {
										if (photo != null && !photo.isDisposed()){
											try {
												if (photo.getImage() != null && !photo.getImage().isDisposed()){
													photo.getImage().dispose();
												}
												if (photoImage != null && !photoImage.isDisposed()){
													photoImage.dispose();
												}	
												photoImage = new Image(Display.getCurrent(),
														is);
												photo.setImage(scaledImage(photoImage));
											} catch (SWTException e) {
												Logger logger = Activator
														.getLogger();
												if (logger.isLoggable(Level.SEVERE)) {
													logger.log(Level.SEVERE,
															"err.load.image", //$NON-NLS-1$
															e);
												}
												is.close();
											}
										}
										is.close();
									} catch (IOException e) {
										Logger logger = Activator.getLogger();
										if (logger.isLoggable(Level.SEVERE)) {
											logger.log(
													Level.SEVERE,
													"err.load.image", //$NON-NLS-1$
													e);
										}
									}

								return Status.OK_STATUS;
							}
							};
							photoJob.schedule();
						}
					}
				} catch (Exception e) {
					Logger logger = Activator.getLogger();
					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, "err.load.image", //$NON-NLS-1$
								e);
					}
				}

				return Status.OK_STATUS;
			}
		};
		job.schedule();
		return;
	}
    
	private void loadPhoto(String path) {
	   	try {
	   		new URL( path);
	   	} catch (MalformedURLException e) {
	   		loadPhotoFromPath(path);
	   		return;
	   	}
	   	loadPhotoFromUri(path);
	}
	
	/**
	 * Frees the photo, clears widget references, flags and caches, disposes the toolkit, and
	 * disposes every child, so a later createBCComposite or init builds a fresh card. _config and
	 * _content are kept.
	 */
	public void resetCard() {
		if (photoImage != null && !photoImage.isDisposed()) {
			photoImage.dispose();
			photoImage = null;
		}
		if (this.labelStatus != null && !labelStatus.isDisposed()) {
			labelStatus = null;
		}
		_labelName = null;
		_labelTitle =  null;
		_labelAddr = null;
		
		_labelBuilding =  null;
		_labelLiveStatus = null;
		_labelPhoneAndLocation = null;

		_cLabelName = null;
		_cLabelTitle =  null;
		_cLabelAddr = null;
		_cLabelBuilding =  null;
		_cLabelPhoneAndLocation = null;

		_emailLink = null;
		
		_balloon = null;
		
		_liveLocation = false;		
		greenName = false;
		liveTel = false;
	
		// The field is nulled after disposing, so the dispose listener from createBCComposite sees
		// a different toolkit and does not dispose it again.
		if (_formToolkit != null) {
			_formToolkit.dispose();
		}
		_formToolkit = null;
		
		_showCloseButton = false;
		
		linksArea = null;
		links.clear();

		_close = null;
		
		_bldgInfo = null;
		_locCountry = null;
		
		_buttonComposite = null;
		// Nulling the area makes createSimple and createBCardArea build a new one instead of only
		// updating content.
		_bCardArea = null;
		_topComposite = null;
		
		Control [] controls = getChildren();
		for (int i = 0; i < controls.length; i++){
			controls[i].dispose();
		}
		
		return;
	}
	
	/**
	 * Returns the control a menu should anchor to: the wrapping name label if it exists, else the
	 * truncating one, else null.
	 */
	public Control getMenuLocation() {
		if ( (_labelName != null) && !_labelName.isDisposed()) {
			return _labelName;
		}
		if ( (_cLabelName != null) && !_cLabelName.isDisposed()) {
			return _cLabelName;			
		}
		return null;
	}
	
	public Control getImageLocation() {
		return labelStatus;
	}

	
	/**
	 * Set to false by arrowIndicatorNeeded when a card has nothing to expand; updateBody reads it
	 * to decide whether to reveal the arrow.
	 */
	private boolean _arrowDisplayed = true;
	
	/*
	 * Checks to see if there are any additional values for this card (email,
	 * live phone, building, location) that would need display info. If not, a
	 * collapsing arrow is not needed.
	 */
	public boolean arrowIndicatorNeeded() {
		// Simple cards never need an arrow. Otherwise an email, live phone, building line or
		// location line that is not empty is enough. A card with only an office "tel" gives false,
		// and _arrowDisplayed is then set to false.
		if ((_config.getStyle() & 0x20) != 0) {
			return false;
		}
		if (_emailObj != null) {
			if (!_emailObj.equals("")){ //$NON-NLS-1$
				return true;
			}
		}
		if (_livePhoneObj != null) {
			if (!_livePhoneObj.equals("")){ //$NON-NLS-1$
				return true;
			}
		}
		if (_bldgInfo != null) {
			if (!_bldgInfo.equals("")){ //$NON-NLS-1$
				return true;
			}
		}
		if (_locCountry != null) {
			if (!_locCountry.equals("")){ //$NON-NLS-1$
				return true;
			}
		}
		_arrowDisplayed = false;
		return false;
	}

	/**
	 * Launch the associated email program for the contact.
	 */
	public static void openNewEmail(final String email) {
		  if( email == null || email.equals("") ) //$NON-NLS-1$
			  return;

		  final String mailInfo = "mailto:" + email.trim(); //$NON-NLS-1$

	      UIJob job = new UIJob(
	              "Utilities.notifyUsingEmail.launchProgram") { //$NON-NLS-1$
	          public IStatus runInUIThread(IProgressMonitor monitor) {
	        	  Program.launch( mailInfo );
	              return Status.OK_STATUS;
	          }
	      };
		  job.schedule();

	}
	
	/**
	 * True only for non-null content with a non-empty link array.
	 */
	public boolean linksExist (IBusinessCardContent content) {
		if (content == null) {
			return false;
		}
		IBusinessCardLink[] lks = content.getLinks();
		if (lks == null) {
			return false;
		}
		if ((lks != null) && (lks.length == 0)){
			return false;
		}

		return true;
	}
	
	/**
	 * Only acts outside high contrast and for a non-zero width. A width of -1 equals SWT.DEFAULT,
	 * so computeSize then uses the preferred width.
	 */
	public void layoutBizCard() {
		Display display = Display.getCurrent();
		if (_fixedWidth == 0) {
			return;
		}
		if (!display.getHighContrast()) {

			Point size = computeSize(_fixedWidth, SWT.DEFAULT);		
			setSize (size.x, size.y);
			this.pack();
			this.getParent().layout();
		}

	}
	/*
	 * Notifies listeners on close.
	 */
	public void dispose() {
		
		// Each listener's onClose runs before super.dispose, so the card's widgets still exist
		// during the callbacks. Iterating over a copy lets a listener remove itself.
		BusinessCardEvent event = new BusinessCardEvent();
		Object[] current = this.listeners.toArray();
		for (int i = 0; i < current.length; i++){
			((IBusinessCardListener)current[i]).onClose(event);
		}		
		super.dispose();
	}
	
	/*
	 * Add a listener to be notified of any Card activities.
	 */
	public void addBusinessCardListener (IBusinessCardListener listener) {
		// Null and already-registered listeners are ignored, so each listener is notified at most
		// once per close.
		if (listener == null) return;
		
		if (this.listeners.contains(listener) == false) {
			listeners.add(listener);
		}
	}
	
	/*
	 * Removes a listener.
	 */
	public void removeBusinessCardListener (IBusinessCardListener listener) {
		// Null is ignored; removing a listener that was never added changes nothing.
		if (listener == null) return;
		
		this.listeners.remove(listener);
	}

/**
 * Changes the composite whose shell the close buttons close and the large-photo popup is owned by.
 */
public void setParentComposite (Composite p) {
	_parentComposite = p;
}

	/**
	 * Always false in this class.
	 */
	public boolean isMenuOpen() {
	   	return false;
	}
	
}
