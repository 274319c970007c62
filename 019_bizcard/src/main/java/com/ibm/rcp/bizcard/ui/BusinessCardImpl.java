/*
 * Builds and manages a borderless popup shell that shows one person's card. The card has a row of
 * hyperlinks with an optional close button, a photo loaded in the background, and labels for name,
 * title, address, building, phone, email and a live status message. init builds the widget tree
 * from the content and config, open sizes and places the shell, updateContent later refreshes
 * links and labels in place, and close tears the card down and notifies listeners. One shared
 * listener handles dragging, Escape and reshaping, and is attached to nearly every widget so any
 * part of the card can be dragged. A static field holds the single current hover card; a new hover
 * card displaces the old one, and display-wide mouse filters decide when a hover card finally
 * closes.
 */
package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.Messages;
import com.ibm.rcp.bizcard.api.BusinessCard;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.BusinessCardService;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardLink;
import com.ibm.rcp.bizcard.data.IBCData;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.Utilities;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.StyledElement;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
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
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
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
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.progress.UIJob;

/**
 * Call order is constructor, init, then open. init must run once before any method that touches
 * the labels, because the labels, the link area and the shared listener are created there.
 */
public class BusinessCardImpl implements BusinessCard {
	
	private static final int MIN_WIDTH = 420;
	private static final int MIN_HEIGHT = 165;
	private static final int HEIGHT_TOOLBAR = 21;
	private static final int PHOTO_HEIGHT = 65;
	private static final int PHOTO_WIDTH = 65;

	/**
	 * Resolved once at class load from the current workbench theme, so the class can only be
	 * loaded while the workbench is running. Every use is skipped when the display is in
	 * high-contrast mode.
	 */
	private static final Color COLOR_BACKGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_BACKGROUND");
	private static final Color COLOR_BORDER = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_BORDER");
	private static final Color COLOR_LINK = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_LINK");
	
	private BusinessCardConfig config;
	/**
	 * Static, so shared by all cards: the one card opened with the hover style that is still
	 * current. close() compares against it to choose between closing for real and deferring.
	 */
	private static BusinessCard _hoverCard = null;
	/**
	 * Always this instance; inner listeners compare it with the static hover card.
	 */
	private BusinessCard _card = null;


	private Composite bCardArea;
	private Label close;

	private Menu actionMenu=null;
	/**
	 * Maps link text to its link object, so a link whose text is already shown is not added again
	 * by later updateContent calls.
	 */
	private HashMap links = new HashMap();
	private SComposite linksArea;
	private Label photo;
	private Label labelName;
	private Label labelStatus;
	private Label labelTitle;
	private Label labelAddr;
	private Label labelBuilding;
	private Label labelTel;
	private Label labelEmail;
	private Label labelLiveStatus;

	/**
	 * Tracks whether the name is currently dark green, so updateBody only recolours when the flag
	 * changes between "UNAVAILABLE" and any other value.
	 */
	private boolean greenName =false;
	/**
	 * Sticky flags: once any live location or live telephone value has been seen, later updates
	 * read only the live fields and ignore the static ones.
	 */
	private boolean liveLocation=false;
	private boolean liveTel=false;
	private boolean mouseDown=false;
	private boolean mouseMoved=false;
	/**
	 * Read only when the close label is created in init and set back to true by a drag, so
	 * setCloseButtonVisible must be called before init to hide the button at first.
	 */
	private boolean showCloseButton=true;
	/**
	 * Press point in the coordinates of the widget that received the press; null when no drag is
	 * in progress.
	 */
	private Point mouseDownAt;
	/**
	 * Last size for which the shell region was built; the initial -1 makes the first resize always
	 * build one.
	 */
	private int shellHeight=-1;
	private int shellWidth=-1;
	private Shell shell=null;
	private BizCardListener listener;
	
	/**
	 * Starts true and is set true by HoverEnter. While it is true, close() on the hover card only
	 * marks it as hovering instead of closing.
	 */
	protected boolean _onCard = true;
	/**
	 * Set when close() was asked for on the hover card but deferred; HoverExit then closes the
	 * card once the cursor is outside it.
	 */
	protected boolean _isHovering = false;
	protected HoverEnter _enter = null;
	protected HoverExit _exit = null;
	private IBCPersonId userId=null;
	
	/**
	 * Close listeners. close() iterates over an array copy, so a listener may remove itself during
	 * onClose.
	 */
	private List listeners= Collections.synchronizedList(new ArrayList());

	/**
	 * Constructor of BusinessCardImpl. 
	 * @param parent Parent shell of the new instance.
	 */
	public BusinessCardImpl(Shell parent){
		super();
		// The shell exists from construction but stays empty until init builds its contents.
		shell = new Shell(parent, SWT.NO_TRIM);
		_card = this;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#init(com.ibm.rcp.bizcard.data.IBCPersonId, com.ibm.rcp.bizcard.api.IBusinessCardContent, com.ibm.rcp.bizcard.api.BusinessCardConfig)
	 */
	public void init(IBCPersonId userId, IBusinessCardContent content, BusinessCardConfig config){

   	    this.config = config;
   	    
   	    // style bit 8 marks a hover card
   	    boolean isHover = (this.config.getStyle() & 8) != 0;
   	    // Only one hover card exists at a time. The static field is switched to this card before
   	    // the old one is closed, so the old card's close() sees it is no longer the hover card and
   	    // closes its shell fully instead of deferring.
   	    if (isHover) {
   	    	if (_hoverCard != null) {
   	    		BusinessCard temp = _hoverCard;
   	    		_hoverCard = this;
   	    		temp.close();
   	    	} else
   	    		_hoverCard = this;
   	    }

		this.userId = userId;
		// Must exist before any widget is built, because addDragAndLeaveOpenSupport attaches this
		// listener to every control.
		listener = new BizCardListener();
		shell.addKeyListener(listener);
		shell.addControlListener(listener);
		shell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridLayout shellLayout = new GridLayout();
		shellLayout.marginWidth = 0;
		shellLayout.marginTop = 0;
		shellLayout.marginRight = 0;
		shellLayout.marginLeft = 0;
		shellLayout.marginHeight = 0;
		shellLayout.marginBottom = 0;
		shellLayout.verticalSpacing = 0;
		shellLayout.horizontalSpacing = 0;
		shell.setLayout(shellLayout);

		// The body's 1-pixel margins let its border-coloured background show around its children
		// as a thin frame.
		Composite body = new Composite(shell, SWT.NONE);
		if (!Display.getCurrent().getHighContrast())
		   body.setBackground(COLOR_BORDER);
		
		// Display-wide filters receive MouseEnter and MouseExit from every widget in the
		// application; close() removes them again.
		if (isHover) {
			Display display = shell.getDisplay();
			_enter = new HoverEnter();
			display.addFilter(SWT.MouseEnter, _enter);
			_exit = new HoverExit();
			display.addFilter(SWT.MouseExit, _exit);
		}
		GridLayout bodyLayout = new GridLayout();

		bodyLayout.marginHeight = 0;
		bodyLayout.marginWidth = 0;
		bodyLayout.marginBottom = 1;
		bodyLayout.marginTop = 1;
		bodyLayout.marginRight = 1;
		bodyLayout.marginLeft = 1;
		bodyLayout.verticalSpacing = 0;
		bodyLayout.horizontalSpacing = 0;
        body.setLayout(bodyLayout);
		body.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The link area is a two-column grid: the link row fills the first column and the close
		// area takes the second. A one-pixel separator line follows below it.
		if(config.isLinkAreaEnabled()){
			SComposite linkArea = new SComposite(body,SWT.NONE);
			if (!body.getDisplay().getHighContrast()){
				Activator.style(linkArea, "BusinessCardLinkArea");
				linkArea.redraw();
				linkArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
			}
	        GridData linkAreaData = new GridData(GridData.FILL_HORIZONTAL);
	        linkArea.setLayoutData(linkAreaData);
	        GridLayout linkAreaLayout = new GridLayout(2,false);
			linkAreaLayout.marginWidth = 0;
			linkAreaLayout.marginTop = 0;
			linkAreaLayout.marginLeft = 0;
			linkAreaLayout.marginHeight = 0;
			linkAreaLayout.marginBottom = 0;
			linkAreaLayout.marginRight = 0;
			linkAreaLayout.verticalSpacing = 0;
			linkAreaLayout.horizontalSpacing = 0;
	        linkArea.setLayout(linkAreaLayout);
	        createToolBarTop(content,linkArea);
			addDragAndLeaveOpenSupport(linkArea);
			SComposite closeArea = new SComposite(linkArea,SWT.NONE);
			if (!linkArea.getDisplay().getHighContrast()){
				Activator.style(closeArea, "BusinessCardLinkArea");
				closeArea.redraw();
				closeArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
			}	
			addDragAndLeaveOpenSupport(closeArea);
			closeArea.setLayoutData(new GridData(GridData.FILL_VERTICAL));
			GridLayout closeAreaLayout = new GridLayout();
			closeAreaLayout.verticalSpacing = 0;
			closeAreaLayout.horizontalSpacing = 0;
			closeAreaLayout.marginWidth = 0;
			closeAreaLayout.marginLeft = 0;
			closeAreaLayout.marginHeight = 0;
			closeAreaLayout.marginBottom = 0;
			closeAreaLayout.marginRight = 2;
			closeAreaLayout.marginTop = 3;
			closeArea.setLayout(closeAreaLayout);
			// style bit 0x10 adds a close button
			if ((config.getStyle() & 0x10) != 0) {
					close = new Label(closeArea, SWT.NONE);
					close.setVisible(showCloseButton);
					close.setImage(Activator.getImage("icons/close.png"));
					close.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
					close.addMouseListener(new MouseAdapter(){
						public void mouseUp(MouseEvent e){
							if(e.button == 1)
							{
								// Clearing the static field first makes close() take its full
								// closing path, even for a hover card.
								if (_hoverCard == _card) _hoverCard = null;
								BusinessCardImpl.this.close();
							}
						}
					});
					GridData d = new GridData();
					d.horizontalAlignment = GridData.END;
					d.verticalAlignment = GridData.CENTER;
					close.setLayoutData(d);
			}
			addSeparator(body);
		}

		// Built last, so it sits below the link area and separator in the body's single-column
		// grid.
		createBCardArea(content, body);
		addDragAndLeaveOpenSupport(body);

	}
	/**
	 * A 1-pixel-high filler across the body that separates the link area from the card area.
	 */
	private void addSeparator(Composite parent){
		Composite separatorLabel = new Composite(parent,SWT.NONE);
		GridData shortSeparatorData = new GridData(GridData.FILL_HORIZONTAL);
		shortSeparatorData.heightHint=1;
		separatorLabel.setLayoutData(shortSeparatorData);
		if (!Display.getCurrent().getHighContrast()){
		separatorLabel.setBackground(COLOR_BORDER);
		separatorLabel.setForeground(COLOR_BORDER);
		}
		addDragAndLeaveOpenSupport(separatorLabel);
	}
	/**
	 * The field is assigned before fillCardArea runs, because fillCardArea adds its children to
	 * it.
	 */
	private void createBCardArea(IBusinessCardContent content, Composite parent){
		bCardArea = new Composite(parent, SWT.NONE);
		GridData layoutData = new GridData(GridData.FILL_BOTH);		
		bCardArea.setLayoutData(layoutData);
		if (!Display.getCurrent().getHighContrast())
			bCardArea.setBackground(COLOR_BACKGROUND);
		GridLayout layout = new GridLayout(2,false);
		layout.marginWidth = 0;
		layout.marginTop = 0;
		layout.marginRight = 0;
		layout.marginLeft = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
        bCardArea.setLayout(layout);
		fillCardArea(content);
	}
	/**
	 * Links sit in a non-wrapping row with 4-pixel side margins. In high contrast the 21-pixel
	 * height hint is dropped, so the row takes its natural height.
	 */
	private void createToolBarTop(IBusinessCardContent content, Composite parent){
		linksArea  = new SComposite(parent,SWT.NONE);
		addDragAndLeaveOpenSupport(linksArea);
		if (!parent.getDisplay().getHighContrast()){
			Activator.style(linksArea, "BusinessCardLinkArea");
			linksArea.redraw();
			linksArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
		}	
        GridData linkAreaData = new GridData(GridData.FILL_HORIZONTAL);
        if (!Display.getCurrent().getHighContrast())
        	linkAreaData.heightHint = HEIGHT_TOOLBAR;
        linksArea.setLayoutData(linkAreaData);
        RowLayout layout= new RowLayout();
		layout.marginTop = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 4;
		layout.marginRight = 4;
		layout.wrap = false;
        linksArea.setLayout(layout);
        addLinkItems(content);
	}
	/**
	 * Adds each link that has text and was not shown before. The separator choice uses array
	 * position, so texts A, B, A give A, separator, B, separator, and the repeated A is skipped.
	 * Null content or a null array adds nothing.
	 */
	private void addLinkItems(IBusinessCardContent content){
		if(content == null){
			return;
		}
		IBusinessCardLink[] actions = content.getLinks();
		IBusinessCardLink action;
		if(actions != null){
			for(int i =0; i < actions.length; i++){
				action = actions[i];
				String href = action.getText();
				if(href != null && !links.containsKey(href)){
					links.put(href, action);
					addLink(linksArea, action);
					if (i < actions.length - 1)
						addLinksSeparator(linksArea);
				}
			}
		}
    }
	/**
	 * Activating the link opens its URL through Utilities. Image, text and tooltip are each set
	 * only when present.
	 */
	private void addLink(Composite parent,final IBusinessCardLink action){
		ImageHyperlink hyperlink = new ImageHyperlink (parent, SWT.NONE);
		addDragAndLeaveOpenSupport(hyperlink);
		if (!Display.getCurrent().getHighContrast())
			hyperlink.setForeground(COLOR_LINK);
		
		
		Image image = action.getImage();
		if (image != null) {
			hyperlink.setImage(image);
		}
		if(action.getText() != null){
			hyperlink.setText(action.getText());
		}
		if (action.getToolTipText() != null) {
			hyperlink.setToolTipText(action.getToolTipText());
		}
		hyperlink.addHyperlinkListener (new IHyperlinkListener() {
			public void linkActivated(HyperlinkEvent e) {
				Utilities.openUrl(action.getUrl());
			}
			public void linkEntered(HyperlinkEvent e) {
			}
			public void linkExited(HyperlinkEvent e) {
				}
		});
	}
	/**
	 * A 1-pixel-wide filler in the row layout; in high contrast its height is left to the layout.
	 */
	private void addLinksSeparator(Composite parent){
		Composite separatorLabel = new Composite(parent,SWT.NONE);
		RowData linksSeparatorData = new RowData();
		linksSeparatorData.width=1;
		if (!Display.getCurrent().getHighContrast())
			linksSeparatorData.height=HEIGHT_TOOLBAR;
		separatorLabel.setLayoutData(linksSeparatorData);
		if (!Display.getCurrent().getHighContrast()){
			separatorLabel.setBackground(COLOR_BORDER);
			separatorLabel.setForeground(COLOR_BORDER);
		}
		addDragAndLeaveOpenSupport(separatorLabel);
	}
	/**
	 * Reads every field from the content's data; all of them stay null when content or data is
	 * null. It then builds the photo box and a two-column label grid. The status label spans ten
	 * rows of the first column, so the seven labels that follow stack in the second column. Each
	 * label is created even when its value is missing, so updateBody can fill it later.
	 */
	private void fillCardArea(IBusinessCardContent content){
		Object name = null;
		Object photo = null;
		Object title = null;
		Object locality = null;
		Object region = null;
		Object contactBelow = null;
		Object email = null;
		Object office = null;
		Object floor = null;
		Object countryName = null;
		Object liveflag = null;
		Object liveimage =null;
		Object livemessage =null;
		Object livetelephone =null;
		Object livecity =null;
		Object liveregion=null;
		Object livecountry=null;
		if(content != null){
			IBCData data = content.getContent();
			if(data!= null){
				name = data.get("name");
				photo = data.get("photoUri");
 				title = data.get("title");
				locality = data.get("locality");
				region = data.get("region");
				contactBelow = data.get("tel");
				email = data.get("email");
				office = data.get("officeBuilding");
				floor = data.get("floor");
				countryName =data.get("countryName");
				liveflag = data.get("liveflag");
				liveimage = data.get("liveimage");
				livemessage =  data.get("livemessage");
				livetelephone = data.get("livetelephone");
				livecity = data.get("livecity");
				liveregion=  data.get("liveregion");				 
				livecountry = data.get("livecountry");
			}			
		}

        Composite right = new Composite(bCardArea, SWT.NONE);
        right.setBackground(bCardArea.getBackground());
        right.setLayout(new GridLayout(2,false));
        right.setLayoutData(new GridData(GridData.FILL_BOTH));	       
        addDragAndLeaveOpenSupport(right);
        Composite pictureHolder =  new Composite (right,SWT.BORDER);
        pictureHolder.setBackground(right.getBackground());
        GridData picHolderData = new GridData ();
		picHolderData.heightHint=PHOTO_HEIGHT;
		picHolderData.widthHint=PHOTO_WIDTH;
		picHolderData.horizontalAlignment= GridData.BEGINNING;
		picHolderData.verticalAlignment=GridData.BEGINNING;
        pictureHolder.setLayoutData(picHolderData);
        GridLayout pictureHoldarLayout = new GridLayout();
        pictureHoldarLayout.marginWidth = 0;
        pictureHoldarLayout.marginTop = 0;
        pictureHoldarLayout.marginRight = 0;
        pictureHoldarLayout.marginLeft = 0;
        pictureHoldarLayout.marginHeight = 0;
        pictureHoldarLayout.marginBottom = 0;
        pictureHoldarLayout.verticalSpacing = 0;
        pictureHoldarLayout.horizontalSpacing = 0;
        pictureHolder.setLayout(pictureHoldarLayout);
        addDragAndLeaveOpenSupport(pictureHolder);
			// The field photo is this label; the local Object named photo shadows it here and
			// holds the URI.
			this.photo = new Label(pictureHolder, SWT.NONE);
	        this.photo.setBackground(pictureHolder.getBackground());
	        GridData picLabelData = new GridData ();
		    picLabelData.heightHint=PHOTO_HEIGHT;
		    picLabelData.widthHint=PHOTO_WIDTH;
		    picLabelData.horizontalAlignment= GridData.CENTER;
		    picLabelData.verticalAlignment=GridData.CENTER;
		    this.photo.setLayoutData(picLabelData);
	        // This placeholder shows until loadPhoto replaces it asynchronously.
	        this.photo.setImage(Activator.getImage("icons/DummyPhoto.bmp"));
	        if (photo!=null)
	           loadPhoto(photo.toString());
		    addDragAndLeaveOpenSupport (this.photo);
	        Composite labels = new Composite (right, SWT.NONE);
	        labels.setBackground(right.getBackground());
	        labels.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout layout = new GridLayout(2,false);
	        layout.marginWidth = 0;
	        layout.marginTop = 0;
	        layout.marginRight = 0;
	        layout.marginLeft = 0;
	        layout.marginHeight = 0;
	        layout.marginBottom = 0;
	        layout.verticalSpacing = 2;
	        layout.horizontalSpacing = 2;
	        labels.setLayout(layout);
	        labels.setBackground(right.getBackground());
	        labelStatus = new Label(labels,SWT.WRAP);
	        labelStatus.setBackground(labels.getBackground());
	        labelStatus.setFont(getFont(SWT.BOLD));
	        GridData data = new GridData ();
	        data.verticalSpan=10;
	        data.verticalAlignment= SWT.TOP;
	        labelStatus.setLayoutData(data);
	        if (liveimage!=null && liveimage instanceof Image){
	        	labelStatus.setImage((Image)liveimage);
	        	 addDragAndLeaveOpenSupport (labelStatus);
	        }
				 labelName = new Label(labels, SWT.WRAP);
			     labelName.setBackground(labels.getBackground());
			     labelName.setFont(getFont(SWT.BOLD));
			     // Any live flag other than "UNAVAILABLE" turns the name dark green; a missing
			     // flag leaves the default colour.
			     if (liveflag!=null && ! liveflag.equals("UNAVAILABLE")) {
			    	 labelName.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
			     	greenName = true;
			     } else
				  greenName = false;
			     // Applies a menu that setMenu received before this label existed.
			     if (actionMenu!=null) {
			    	 labelName.setMenu(actionMenu);
			     }
			if(name != null){
				labelName.setText(name.toString());
			    addDragAndLeaveOpenSupport(labelName);
			}
			labelTitle = new Label(labels, SWT.WRAP);
			labelTitle.setBackground(labels.getBackground());
			labelTitle.setFont(getFont(SWT.NORMAL,9));
			if(title != null){
				labelTitle.setText(title.toString());
			    addDragAndLeaveOpenSupport(labelTitle);
			}
			String locale = null;
			String reg=null;
			String country=null;
			// Static location fields are used only when no live field is present and none has been
			// seen before. Otherwise the live fields are used and liveLocation stays true from
			// then on. Missing parts become empty strings for the cascade below.
			if(liveLocation==false && livecity==null && livecountry ==null && liveregion== null){
				if (locality==null)
					locale="";
				else
					locale = locality.toString();
				if (region==null)
					reg="";
				else
					reg = region.toString();
				if (countryName==null)
					country="";
				else
					country = countryName.toString();
				}
			else {
				liveLocation=true;
				if (livecity==null)
					locale="";
				else
					locale = livecity.toString();
				if (liveregion==null)
					reg="";
				else
					reg = liveregion.toString();
				if (livecountry==null)
					country="";
				else
					country =livecountry.toString();
			}
			String address=null;
			// Picks the fullest available combination. For example, locale "Paris", an empty
			// region and country "France" fail the first test and bind str_local_country with
			// Paris and France. That same two-value message also serves locale with region, and
			// region with country. When all three are empty, address stays null and the label
			// stays blank.
			if (!locale.equals("") && !reg.equals("") && !country.equals("")){
				Object[] params = new Object[3];
				params[0] = locale;
				params[1] = reg;
				params[2] = country;
				address = NLS.bind(Messages.str_local_reg_country, params);
			}
			else if (!locale.equals("") && !country.equals("")){
				address = NLS.bind(Messages.str_local_country, locale, country );
			}
			else if (!locale.equals("") && !reg.equals("")){
				address = NLS.bind(Messages.str_local_country, locale, reg );
			}
			else if (!reg.equals("") && !country.equals("")){
				address = NLS.bind(Messages.str_local_country, reg, country );
			}
			else if (!locale.equals("")){
				address = locale;
			}
			else if (!reg.equals(""))
				address = reg;
			else if (!country.equals(""))
				address = country;
			labelAddr  = new Label (labels, SWT.NONE);
			labelAddr.setBackground(labels.getBackground());
			labelAddr.setFont(getFont(SWT.NORMAL,9));
			if(address != null){
				labelAddr.setText(address);
			    addDragAndLeaveOpenSupport(labelAddr);
			}
			String officeStr=null;
			String floorStr =null;
			
			if (office==null)
				officeStr="";
			else
				officeStr =office.toString();
			if (floor ==null)
				floorStr="";
			else
				floorStr =floor.toString();
			String officeFloor =null;
			// Both parts use str_building_floor, a single part uses its own message, and neither
			// leaves the label blank.
			if(!officeStr.equals("") && !floorStr.equals("")){
				officeFloor =   NLS.bind(Messages.str_building_floor, officeStr,floorStr);
			}
			else if (!officeStr.equals(""))
				officeFloor = NLS.bind(Messages.str_building, officeStr);
			else if (!floorStr.equals(""))
				officeFloor = NLS.bind(Messages.str_floor, floorStr);
			labelBuilding = new Label (labels, SWT.NONE);
			labelBuilding.setBackground(labels.getBackground());
			labelBuilding.setFont(getFont(SWT.NORMAL,9));
			if(officeFloor != null){
				labelBuilding.setText(officeFloor);
			    addDragAndLeaveOpenSupport(labelBuilding);
			}
			labelTel = new Label (labels, SWT.NONE);
			labelTel.setBackground(labels.getBackground());
			labelTel.setFont(getFont(SWT.NORMAL,9));
			String contact =null;
			// A live telephone wins whenever present. On this first fill liveTel is still false,
			// so the else path runs only with a non-null live telephone. An empty number is not
			// shown.
			if (liveTel==false && livetelephone==null) {
				if(contactBelow != null){
					contact = contactBelow.toString();
				}
			} else{
				contact = livetelephone.toString();
				liveTel=true;
			}
			if (contact!=null && contact.length()>0){
				labelTel.setText(contact);
			    addDragAndLeaveOpenSupport(labelTel);
			}
			labelEmail = new Label (labels, SWT.NONE);
			labelEmail.setBackground(labels.getBackground());
			labelEmail.setFont(getFont(SWT.NORMAL,9));
			if(email != null){
				labelEmail.setText((String)email);
			    addDragAndLeaveOpenSupport(labelEmail);
			}
			labelLiveStatus = new Label (labels, SWT.NONE);
			labelLiveStatus.setBackground(labels.getBackground());
			labelLiveStatus.setFont(getFont(SWT.NORMAL,9));
			if(livemessage != null){
				labelLiveStatus.setText(livemessage.toString());
			    addDragAndLeaveOpenSupport(labelLiveStatus);
			}		
	        addDragAndLeaveOpenSupport(labels);
	}
	/**
	 * Works in two stages. A background Job parses the URI and opens a stream, then a UIJob
	 * creates the image on the UI thread, scales it into the photo label and closes the stream. A
	 * malformed URI or failed open is logged at SEVERE under "err.load.image" and the placeholder
	 * stays; the Job reports OK either way.
	 */
	private void loadPhoto(final String uri){
		Job job = new Job(Messages.str_download_photo){
			protected IStatus run(IProgressMonitor monitor){
				try{
					URI imagePath = new URI(uri);
					if(imagePath != null){
						final InputStream is = imagePath.toURL().openStream();
						if(is != null){
							new UIJob(Messages.str_display_photo){
								public IStatus runInUIThread(IProgressMonitor monitor) {
									Image img = new Image(Display.getCurrent(), is);
							    	photo.setImage(scaledImage(img));
									try {
										is.close();
									} catch (IOException e) {
										Logger logger = Activator.getLogger();
										if(logger.isLoggable(Level.SEVERE)){
											logger.log(Level.SEVERE,"err.load.image",e);
										}
									}
									return Status.OK_STATUS;
								}
							}.schedule();
						}
					}
				}
				catch(Exception e){
					Logger logger = Activator.getLogger();
					if(logger.isLoggable(Level.SEVERE)){
						logger.log(Level.SEVERE,"err.load.image",e);
					}
				}
				return Status.OK_STATUS;
			}
		};job.schedule();
	}

	/**
	 * Each call builds a new Font from default FontData, changing only the style and, in the
	 * second form, the height in points.
	 */
	private Font getFont(int style){
		FontData fd = new FontData();
		fd.setStyle(style);
		return new Font(Display.getCurrent(), fd);
	}
	private Font getFont(int style, int height){
		FontData fd = new FontData();
		fd.setStyle(style);
		fd.setHeight(height);
		return new Font(Display.getCurrent(), fd);
	}
	/**
	 * Sizes the control to its preferred size and attaches the shared listener, so pressing and
	 * dragging on this control moves the whole card.
	 */
	private void addDragAndLeaveOpenSupport(Control ctrl){
		ctrl.setSize(ctrl.computeSize(-1, -1));
		ctrl.addMouseListener(listener);
		ctrl.addMouseMoveListener(listener);
	}
	
	/**
	 * Called at the end of a drag. If the close button was hidden through
	 * setCloseButtonVisible(false), it is shown again, when the card has one.
	 */
	private void openStandAloneWindow(){
		if(showCloseButton == false){
			showCloseButton = true;
			if (close != null) close.setVisible(true);
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#open()
	 */
	public void open(){
		
		// The preferred size is raised to at least 420 by 165.
		Point size = shell.computeSize(-1, -1);
		size.x = size.x < MIN_WIDTH ? MIN_WIDTH : size.x;
		size.y = size.y < MIN_HEIGHT ? MIN_HEIGHT : size.y;
		shell.setSize(size);
        Point location = shell.getLocation();
		Rectangle rect = Display.getCurrent().getClientArea();
		int w = rect.width, h = rect.height, newX = location.x, newY = location.y;

		// make sure biz card is visible
		if (location.x + size.x > w) {
			newX = w - size.x;
		}
		if (location.y + size.y > h) {
			newY = h - size.y;
		}
		if ((newX != location.x) || (newY != location.y)) {
			shell.setLocation(newX, newY);
		}

        shell.setVisible(true);
        // forceActive gives the shell focus so the key listener can receive Escape.
        shell.forceActive();
	}
	
	/**
	 * One instance serves every control of the card; its drag state lives in the outer instance's
	 * fields.
	 */
	class BizCardListener implements MouseListener, MouseMoveListener, KeyListener, ControlListener{

		/**
		 * Only the left button starts a drag. mouseMoved is reset so that a plain click does not
		 * count as one.
		 */
		public void mouseDown(MouseEvent e) {
			if (e.button == 1) {
			    mouseDown = true;
			    mouseMoved = false;
			    mouseDownAt = new Point(e.x, e.y);
			}
		}

		/**
		 * A press followed by movement counts as a drag and makes the close button visible again.
		 * Any release ends the drag state.
		 */
		public void mouseUp(MouseEvent e) {
		    if (mouseDown && mouseMoved) {
		        openStandAloneWindow();
		    }
		    mouseDown = mouseMoved = false;
		    mouseDownAt = null;
		}

		public void mouseDoubleClick(MouseEvent e) {
		}

		/**
		 * Moves the shell by the cursor's offset from the press point. The offset is mapped from
		 * shell coordinates to the display to give the new origin. For example, a press at (10,10)
		 * and a move to (15,12) shift the shell 5 right and 2 down. Because the widget moves with
		 * the shell, later events stay relative to the same press point.
		 */
		public void mouseMove(MouseEvent e) {
		    if (mouseDown) {
			    mouseMoved = true;
			    Rectangle in = null, out = null;
			    if (mouseDownAt != null) {
			        in = new Rectangle(e.x-mouseDownAt.x, e.y-mouseDownAt.y, shell.getSize().x, shell.getSize().y);
			    } else {
			        in = new Rectangle(e.x, e.y, shell.getSize().x, shell.getSize().y);
			    }
			    out = shell.getDisplay().map(shell, null, in);
			    Point p = new Point(out.x, out.y);
			    shell.setLocation(p);
		    }
		}
		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			// Escape closes the card. The static hover field is cleared first so close() does not
			// defer.
			if(e.keyCode == SWT.ESC){
				if (_hoverCard == _card) _hoverCard = null;
				close();
			}
		}

		public void controlMoved(ControlEvent e) {
		}

		/**
		 * The shell's clip region is rebuilt from getShape only when its size changes. The
		 * temporary Region is disposed after setRegion.
		 */
		public void controlResized(ControlEvent e) {
		
			Point s = shell.getSize();
			if (s.x != shellWidth || s.y != shellHeight) {
				Region r = new Region(shell.getDisplay());
				r.add(getShape(s.x, s.y));
				shell.setRegion(r);
				shellWidth = s.x;
				shellHeight = s.y;
				r.dispose();
			}
		}
	}
	/**
	 * Closes this card and notifies the registered listeners.
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#close()
	 */
	public void close(){
		
		// Takes one of three paths. A card that is not the current hover card unregisters from
		// BusinessCardService, removes its display filters and closes its shell, after which shell
		// is null. The hover card, when _onCard is false, clears the static field and recurses
		// into the first path. Otherwise the hover card stays open and is only marked as hovering,
		// for HoverExit to finish.
		if (this != _hoverCard) {
			BusinessCardService.close(this.userId,this);
	        
			if (shell != null) {
				Display display = shell.getDisplay();
				if (_enter != null) {
					display.removeFilter(SWT.MouseEnter, _enter);
					_enter = null;
				}
				if (_exit != null) {
					display.removeFilter(SWT.MouseExit, _exit);
					_exit = null;
				}
		        shell.close();
		        shell = null;
			}
	    } else if (!_onCard) {
			_hoverCard = null;
			close();
	    } else {
	    	_isHovering = true;
	    }
		// Listeners hear about every call, including the deferred path where the card stays open.
		// After the recursive path they hear it from both the inner and the outer call.
		BusinessCardEvent event = new BusinessCardEvent();
		Object[] current = listeners.toArray();
		for(int i = 0; i < current.length; i ++){
			((IBusinessCardListener)current[i]).onClose(event);
		}
	}

	private class HoverEnter implements Listener {
		public void handleEvent(Event event) {
			if (event.widget instanceof Control) {
				Shell shell2 = ((Control) event.widget).getShell();
				Shell shell = BusinessCardImpl.this.shell;
				if (shell2 == shell) {
				}
				// Any MouseEnter on any control in the display sets _onCard, whichever shell the
				// control belongs to.
				BusinessCardImpl.this._onCard = true;
			}
		}
	}
	
	private class HoverExit implements Listener {
		public void handleEvent(Event event) {
			if (event.widget instanceof Control) {
				Shell shell2 = ((Control) event.widget).getShell();
				Shell shell = BusinessCardImpl.this.shell;
				if (shell2 == shell) {
				}
				// Runs for a mouse exit from any control. The card closes only if it is still the
				// hover card, a close was deferred, and inLoc finds the cursor outside the shell's
				// bounds.
				Point p1 = shell.getLocation();
				Point p2 = shell.getSize();
				Point cc = shell.getDisplay().getCursorLocation();
				if (_hoverCard == _card && _isHovering && !inLoc(cc, p1, p2)) {
					_hoverCard = null;
					_isHovering = false;
					BusinessCardImpl.this.close();
				}
			}
		}
	}
	
	/**
	 * Inclusive on all four edges. With location (100,50) and size (420,165), a cursor at
	 * (520,215) still counts as inside.
	 */
	private boolean inLoc(Point l1, Point l2, Point l3) {
		return l1.x >= l2.x && l1.x <= l2.x + l3.x && l1.y >= l2.y && l1.y <= l2.y + l3.y;
	}
	
	/**
	 * Returns the shell outline as x,y pairs for Region.add. The pairs are concatenated in the
	 * order ul, ur, lr, ll, nine points each, 72 ints in all. ul holds fixed points; the other
	 * three are offset by w and h, so with w 420 the first ur point is (412,0).
	 */
	private static int[] getShape(int w, int h) {
		int deltaW = 7;
		
		int[] bboard = new int[18];
		bboard[1] = 8;
		bboard[2] = 1;
		bboard[3] = 5;
		bboard[4] = 2;
		bboard[5] = 3;
		bboard[6] = 3;
		bboard[7] = 2;
		bboard[8] = 4;
		bboard[9] = 2;
		bboard[10] = 5;
		bboard[11] = 1;
		bboard[12] = 6;
		bboard[13] = 1;
		bboard[14]= 7;
		bboard[15] = 1;
		bboard[16]= 8;
		int[] ul = bboard;
		int[] ur = {
				w - deltaW - 1, 0, w - deltaW, 1, w - deltaW + 1, 1, w - deltaW + 2, 1, w - deltaW + 3, 2, w - deltaW + 4, 2, w - deltaW + 5, 3, w - deltaW + 6, 5, w - deltaW + 7, 8, };
		int[] lr = {
				w, h - deltaW - 1, w - 1, h - deltaW + 2, w - 2, h - deltaW + 4, w - 3, h - deltaW + 5, w - 4, h
						- deltaW + 5, w - 5, h - deltaW + 6, w - 6, h - deltaW + 6, w - 7, h - deltaW + 6, w - 8, h
						- deltaW + 7, };
		int[] ll = {
				8, h, 7, h - 1, 6, h - 1, 5, h - 1, 4, h - deltaW + 5, 3, h - deltaW + 5, 2, h - deltaW + 4, 1, h
						- deltaW + 2, 0, h - deltaW - 1, };
		int[] shape = new int[ul.length + ur.length + ll.length + lr.length];
	
		System.arraycopy(ul, 0, shape, 0, ul.length);
		System.arraycopy(ur, 0, shape, ul.length, ur.length);
		System.arraycopy(lr, 0, shape, ul.length + ur.length, lr.length);
		System.arraycopy(ll, 0, shape, ul.length + ur.length + lr.length, ll.length);
		return shape;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#updateContent(com.ibm.rcp.bizcard.api.IBusinessCardContent)
	 */
	public void updateContent(IBusinessCardContent content)
	{
		// Does nothing after close or dispose, or for null content.
		if (shell == null || shell.isDisposed()) return;
		if (content == null)
	       return;
		// Redraw stays off while links and labels change. pack(true) then resizes the shell to its
		// new preferred size, without the minimum size that open() enforces.
		shell.setRedraw(false);
		if(config.isLinkAreaEnabled()){
           addLinkItems(content);
		}
		updateBody(content.getContent());

		shell.setRedraw(true);
		shell.pack(true);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#setLocation(org.eclipse.swt.graphics.Point)
	 */
	public void setLocation(org.eclipse.swt.graphics.Point position) {
		shell.setLocation(position);
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#setLocation(int, int)
	 */
	public void setLocation(int x, int y){
		shell.setLocation(x, y);
	}
	
	/**
	 * Unlike fillCardArea, changes only the labels whose values are present; a missing value
	 * leaves the old text in place. Each photo URI starts a fresh download.
	 */
	private void updateBody(IBCData data){
		
		if(data == null){
			return;
		}
		Object imageURI = null;
		Object personName = null, title = null, locality = null,region=null, contactAtt = null,email = null,
		office=null,floor=null,countryName = null, liveflag =null, liveimage=null, livemessage=null, livetelephone=null, livecity=null,liveregion=null,livecountry=null;			
		personName = data.get("name");
		imageURI = data.get("photoUri");
		title = data.get("title");
		locality = data.get("locality");
		contactAtt = data.get("tel");
		email = data.get("email");
		office = data.get("officeBuilding");
		floor = data.get("floor");
		region = data.get("region");
		countryName = data.get("countryName");
		liveflag =  data.get("liveflag");
		liveimage =  data.get("liveimage");
		livemessage =  data.get("livemessage");
		livetelephone = data.get("livetelephone");
		livecity = data.get("livecity");
		liveregion=  data.get("liveregion");
		livecountry = data.get("livecountry");
		
		if(imageURI != null){
			loadPhoto(imageURI.toString());
		}
		if (liveimage!=null && liveimage instanceof Image) {
			this.labelStatus.setImage((Image)liveimage);
			 addDragAndLeaveOpenSupport (this.labelStatus);
		}
		if (liveflag != null) {
			// Recolours the name only on a change: green to black when the flag becomes
			// "UNAVAILABLE", and black to green for any other flag.
			if (greenName && liveflag.equals("UNAVAILABLE")){
				labelName.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_BLACK));
				greenName = false;
			} else if (greenName==false && !liveflag.equals("UNAVAILABLE")){
				labelName.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
				greenName = true;
			}
		}
		if(personName != null){
			labelName.setText(personName.toString());
			addDragAndLeaveOpenSupport(labelName);
		}
		if(title != null){
			labelTitle.setText(title.toString());
			addDragAndLeaveOpenSupport(labelTitle);
		}
		String locale = null;
		String reg=null;
		String country=null;
		// Same cascade as in fillCardArea, including the sticky switch to the live fields.
		if(liveLocation==false && livecity==null && liveregion==null && livecountry == null){
			if (locality==null)
				locale="";
			else
				locale = locality.toString();
			if (region==null)
				reg="";
			else
				reg = region.toString();
			if (countryName==null)
				country="";
			else
				country = countryName.toString();
		}
		else {
			liveLocation=true;
			if (livecity==null)
				locale="";
			else
				locale = livecity.toString();
			if (liveregion==null)
				reg="";
			else
				reg =liveregion.toString();
			if (livecountry==null)
				country="";
			else
				country =livecountry.toString();
		}
		String address=null;
		if (!locale.equals("") && !reg.equals("") && !country.equals("")){
			Object[] params = new Object[3];
			params[0] = locale;
			params[1] = reg;
			params[2] = country;
			address = NLS.bind(Messages.str_local_reg_country, params);
		}
		else if (!locale.equals("") && !country.equals("")){
			address = NLS.bind(Messages.str_local_country, locale, country );
		}
		else if (!locale.equals("") && !reg.equals("")){
			address = NLS.bind(Messages.str_local_country, locale, reg );
		}
		else if (!reg.equals("") && !country.equals("")){
			address = NLS.bind(Messages.str_local_country, reg, country );
		}
		else if (!locale.equals("")){
			address = locale;
		}
		else if (!reg.equals(""))
			address = reg;
		else if (!country.equals(""))
			address = country;
		if(address != null){
			labelAddr.setText(address);
			addDragAndLeaveOpenSupport(labelAddr);
		}
		String officeStr=null;
		String floorStr =null;
		
		if (office==null)
			officeStr="";
		else
			officeStr =office.toString();
		if (floor ==null)
			floorStr="";
		else
			floorStr =floor.toString();
		String officeFloor =null;
		if(!officeStr.equals("") && !floorStr.equals("")){
			officeFloor =   NLS.bind(Messages.str_building_floor, officeStr,floorStr);
		}
		else if (!officeStr.equals(""))
			officeFloor = NLS.bind(Messages.str_building, officeStr);
		else if (!floorStr.equals(""))
			officeFloor = NLS.bind(Messages.str_floor, floorStr);
		if(officeFloor != null){
			labelBuilding.setText(officeFloor);
			addDragAndLeaveOpenSupport(labelBuilding);
		}
		String contact =null;
		// Once a live telephone has been seen, a later update without one leaves the shown number
		// as it is rather than falling back to the static one.
		if (liveTel==false && livetelephone==null) {
			if(contactAtt != null){
				contact = contactAtt.toString();
			}
		} else if (livetelephone != null){
			contact = livetelephone.toString();
			liveTel=true;
		}
		if (contact!=null && contact.length()>0){
			labelTel.setText(contact);
			addDragAndLeaveOpenSupport(labelTel);
		}
		if(email != null){
			labelEmail.setText(email.toString());
			addDragAndLeaveOpenSupport(labelEmail);
		}
		if(livemessage != null){
			labelLiveStatus.setText(livemessage.toString());
			addDragAndLeaveOpenSupport(labelLiveStatus);
		}
	}
	/**
	 * Shrinks images larger than the photo box while keeping aspect ratio, dividing by the larger
	 * ratio. For example, 130x65 gives factors 2 and 1, so the result is 65x32. Smaller images are
	 * returned unchanged, and null gives null.
	 */
	private Image scaledImage (Image image) {
		Image scaled = null;
		if (image != null) {
			Rectangle bounds = image.getBounds();
			if (bounds.width > PHOTO_WIDTH || bounds.height > PHOTO_HEIGHT) {
				double xfactor = bounds.width / (double) PHOTO_WIDTH;
				double yfactor = bounds.height / (double) PHOTO_HEIGHT;
				double factor = xfactor > yfactor ? xfactor : yfactor;
				factor = 1 / factor;
				int w = (int) (factor * bounds.width);
				int h = (int) (factor * bounds.height);
				scaled = new Image(Display.getCurrent(), image.getImageData().scaledTo(w, h));
			} else {
				scaled = image;
			}
		}
		return scaled;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#isMenuOpen()
	 */
	public boolean isMenuOpen() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#setMenu(org.eclipse.swt.widgets.Menu)
	 */
	public void setMenu(Menu menu) {
		// Stored so fillCardArea can attach the menu if the name label does not exist yet.
		this.actionMenu = menu;
		if (this.labelName != null) {
			this.labelName.setMenu(menu);
		}
	}

	public StyledElement[] getStyledElements() {
		return null;
	}

	public void setNative(boolean n) {
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#getShell()
	 */
	public Shell getShell() {
		return shell;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#setClosable()
	 */
	public void setClosable(){
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#getMenuLocation()
	 */
	public Control getMenuLocation() {
		// The name label, or null before init.
		return this.labelName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#addBusinessCardListener(com.ibm.rcp.bizcard.api.IBusinessCardListener)
	 */
	public void addBusinessCardListener(IBusinessCardListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null) {
			if (!this.listeners.contains(listener)) {
				this.listeners.add(listener);
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#removeBusinessCardListener(com.ibm.rcp.bizcard.api.IBusinessCardListener)
	 */
	public void removeBusinessCardListener(IBusinessCardListener listener) {
		if (listener != null) {
			this.listeners.remove(listener);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#dispose()
	 */
	public void dispose() {
		// Disposes the shell only. Unlike close(), it neither notifies listeners nor removes the
		// display filters.
		if (shell == null || shell.isDisposed()) return;
		shell.dispose();
	}
	public boolean hideNow() {
		if (shell == null || shell.isDisposed()) return false;
		// Redraw is turned off around hiding. The method returns false when the shell is already
		// gone.
		shell.setRedraw(false);
		shell.setVisible(false);
		shell.setRedraw(true);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#isDisposed()
	 */
	public boolean isDisposed() {
		// A card whose shell was set to null by close() counts as disposed.
		if (shell != null) return shell.isDisposed();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#isVisible()
	 */
	public boolean isVisible() {
		if (shell == null || shell.isDisposed()) return false;
		return shell.getVisible();
	}

	public void setCloseButtonVisible(boolean visible){
		// Only the flag changes. The close label reads it once in init, and a drag sets it back to
		// true.
		showCloseButton = visible;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.BusinessCard#setPerson(com.ibm.rcp.bizcard.data.IBCPersonId)
	 */
	public void setPerson(IBCPersonId personId) {
	}

}
