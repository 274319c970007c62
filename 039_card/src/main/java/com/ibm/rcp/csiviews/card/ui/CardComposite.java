package com.ibm.rcp.csiviews.card.ui;

import com.ibm.rcp.bizcard.ui.ArrowButton;
import com.ibm.rcp.bizcard.ui.BizCardComposite;
import com.ibm.rcp.csiviews.card.Activator;
import com.ibm.rcp.csiviews.card.Messages;
import com.ibm.rcp.csiviews.card.data.CardConfig;
import com.ibm.rcp.csiviews.card.data.CardTracker;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class CardComposite  extends Composite{
	
	
	public static Font TITLE_FONT;
	public static Font REG_TEXT_FONT;
	public static Font BOLD_TEXT_FONT;
	public static Font SMALL_TEXT_FONT;
	public static Font DATE_TEXT_FONT;
	public static Color TITLE_COLOR;
	public static Color ACTION_TEXT_COLOR;
	public static Color BORDER_COLOR;
	public static Color BACKGROUND_COLOR;
	public static Color LINE_SEP_COLOR;
	public static Color MID_CARD_ACTION_COLOR;
	public static Color GRAYED_COLOR;
	public static Color OWNER_COLOR;
	public static Color ASSIGNEE_COLOR;
		
	public static final int HEIGHT_ACTIONS = 21;
	public static final int PADDING = 10;
	public static final int GROUP_PADDING = 5;
		
	private int _minWidth = 0;
	private int _minHeight = 0;
	private int _condensedMinHeight = 0;
	private int _expandedMinHeight = 0;
	private int _maxHeight = 0;
	
	public Composite _parentComposite;
	private Composite _cardArea;
	private Composite _buttonComposite = null;
	private Composite _buttonStack;
	private Composite _bottomActionSection;
	private Composite _expandSection;
	private Composite _mainSection;
	private Composite _topBottomBorder;
	private Composite _mainSectionAndButtons;
	FormToolkit _formToolkit;

	private ImageHyperlink _close;
	private Label _labelName;
	private BizCardComposite.BCardCLabel _cLabelName;

	CardConfig _config;

	private boolean _showCloseButton = false;
	boolean _isHover = false;
	boolean _detailsAreaIsVisible = false;
	
	// Boolean to track if the user manually changed the card size		
	boolean _userModifiedSize = false;
	private String _cardShellTitle = "";
	
	private String _trackCardID = null; // this is the one that uniquely identifies

	private static int _colorsAndFontsUsers = 0;
	private boolean _colorsAndFontsHeld = false;


	public CardComposite(Composite parent, CardConfig config) {
		super(parent, SWT.NONE);
		_parentComposite = parent;
		// initialize colors and fonts based on display
		setupColorsAndFonts();
		init(config);

	}

	public CardComposite(Composite parent, int style) {
		super(parent, style);
		_parentComposite = parent;
		// initialize colors and fonts based on display
		setupColorsAndFonts();

	}

	/**
	 * The (parent, style) constructor does not call this, so its caller has to call init to build
	 * any content.
	 */
	public void init(CardConfig config) {
		_config = config;
		setBGColor(this, BACKGROUND_COLOR);

		initParameters(_config);
		createCardComposite();
		
		
	}

	/**
	 * Style bit 8 only ever turns _isHover on, while bit 2 sets the initial details state either
	 * way. The card is registered with CardTracker only when a track ID is given, and
	 * removeCardTracker undoes this.
	 */
	public void initParameters(CardConfig config) {
		if ((config.getStyle() & 8) != 0) {
			_isHover = true;
		}
		if ((config.getStyle() & 2) != 0) {
			_detailsAreaIsVisible = true;
		}
		else
			_detailsAreaIsVisible = false;
		
		_trackCardID = config.getTrackCardID();
		if(_trackCardID != null)
			CardTracker.getInstance().addCard(_trackCardID,this);
	}


	public void setParentComposite(Composite parent) {
		_parentComposite = parent;

	}

	
	public void setContextMenuManager(IMenuManager manager) {
	
	}
	
	/*
	 * Create the business card outer composite.
	 */
	public void createCardComposite() {
		int margin = 0;
		GridLayout layout;

		_formToolkit = new FormToolkit(Display.getDefault());
		final FormToolkit toolkit = _formToolkit;
		// A card goes with its shell, which does not call dispose() on it.
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		
		// create composite layout
		layout = new GridLayout(1, false);
		// With all margins and spacing at zero, the single child fills the card edge to edge.
		layout.marginTop = layout.marginLeft = layout.marginRight = layout.marginBottom =  margin;
		layout.marginHeight = margin;
		layout.verticalSpacing = margin;
		layout.horizontalSpacing = margin;
		layout.marginWidth = margin;

		setLayout(layout);
		// give the card attached layout data
		setLayoutData(new GridData(GridData.FILL_BOTH));
		setBGColor(this,BACKGROUND_COLOR);
		

		// set the Close Selection Listener if needed
		if ((_config.getStyle() & 0x10) != 0) {
			_showCloseButton = true;
		}
		else
			_showCloseButton = false;
		
		// Style bit 0x20 builds a bare area with no frame, buttons or mouse forwarding to the
		// parent.
		if ((_config.getStyle() & 0x20) != 0) {
			createSimple(this);
		}
		else {
			createCardArea(this);
			addMouseTrackListener(new NotifyParentMouseTrackListener());
		}
		addDragAndLeaveOpenSupport(this);


	}
	
	private void createSimple(Composite parent){
		// A second call builds nothing new and only refreshes the existing content.
		if(_cardArea == null){
			_cardArea = new Composite(parent, 64 );
			_cardArea.setLayoutData( new GridData( GridData.FILL_BOTH ));
				
			setBGColor(_cardArea,BACKGROUND_COLOR);
			GridLayout l = new GridLayout(1, false);
			l.marginBottom = l.marginTop = l.marginRight = l.marginLeft = 0;
			l.verticalSpacing = 0;
			l.horizontalSpacing = 0;
			l.marginHeight = l.marginWidth = 0;
			_cardArea.setLayout(l);
			
			addDragAndLeaveOpenSupport(_cardArea);
			
			// size the area to the width of the shell
			Point compSize = _cardArea.computeSize(_parentComposite.getShell().getSize().x, SWT.DEFAULT);
			_cardArea.setSize(compSize);
			
			_cardArea.layout();
		}
		else {
			updateContent();
		}
			
	}


	private void createCardArea(Composite parent) {
		if(_cardArea == null){
			_cardArea = new Composite(parent, SWT.NONE );
			_cardArea.setLayoutData( new GridData( GridData.FILL_BOTH ));

			if(!Display.getCurrent().getHighContrast())
				_cardArea.setBackground(BORDER_COLOR);
			else
				_cardArea.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			GridLayout gl = new GridLayout(1, false);
			gl.verticalSpacing = 0;
			gl.horizontalSpacing = 0;
			gl.marginWidth = 0;
			gl.marginHeight = 0;
			// A 1 pixel margin over the BORDER_COLOR background leaves a one pixel frame around
			// the children. In high contrast the widget foreground color is used instead, so the
			// frame stays visible.
			gl.marginTop = 1;
			gl.marginBottom = 1;
			gl.marginRight = 1;
			gl.marginLeft = 1;
			_cardArea.setLayout(gl);

			fillCardArea();
		}
		else {
			updateContent();
		}
	
	}

	/**
	 * Each call creates a new Font, and the caller must dispose it.
	 */
	public Font getFont(int style) {

		FontData fontData = new FontData();
		fontData.setStyle(style);
		return new Font(Display.getCurrent(), fontData);
	}

	public Font getFont(int style, int fontSize) {

		FontData fontData = new FontData();
		fontData.setStyle(style);
		fontData.setHeight(fontSize);
		return new Font(Display.getCurrent(), fontData);
	}

	/*
	 * Sizes the control to its preferred size; subclasses may override.
	 */
	
	public void addDragAndLeaveOpenSupport(Control control) {

		Point computeSize = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		control.setSize(computeSize);

	}



	/*
	 * Update the content of the card.
	 */
	public void updateContent() {
		// suspend redraw while updating
		setRedraw(false);
		updateBody();
		// cause a re-layout
		pack();
		// The parent of a top-level shell is null, so in that case only the direct parent is laid
		// out.
		Composite topLevelParent = this.getParent().getParent();
		if ( topLevelParent != null )
		{
			// We have an outer grid layout box that we need to lay out here since updateBody
			// will do a pack which will cause content to move out of sync with our layout sizing
			// and edges
			topLevelParent.layout();
		}
		else
		{
			this.getParent().layout();
		}
		resize();
		setRedraw(true);
	}

	/*
	 * Paint top and bottom section border lines.
	 */
	private void paintArc(PaintEvent e, int border) {

		e.gc.setForeground(BORDER_COLOR);
		e.gc.setLineWidth(1);

		// Each corner is a 16x16 bounding box placed at the edges of the paint event area. For
		// example, e.x = 0 and e.width = 200 puts the right-hand arcs at x = 184. The angle ranges
		// are 90-180 for top left, 0-90 for top right, 180-270 for bottom left and 270-360 for
		// bottom right.
		int arc = 16;
		int left_x = e.x ;
		int right_x = e.x + e.width -arc ;
		if (border == SWT.TOP) {
			e.gc.drawArc(left_x, e.y, arc, arc, 90, 90);
			e.gc.drawArc(right_x, e.y, arc, arc, 360, 90);

		} else {
			int bottom_y = e.y + e.height-arc ;
			e.gc.drawArc(left_x, bottom_y, arc, arc, 180, 90);
			e.gc.drawArc(right_x, bottom_y, arc, arc, 270, 90);
		}

	
	}
	
	private void fillCardArea(){
		
		/*
		 * Layout of the section
		 */
		_mainSectionAndButtons = new Composite(_cardArea, SWT.NONE);
		// The top row keeps its preferred height, and _topBottomBorder below it takes the
		// remaining space.
		final GridData mainSectionAndButtonsGD = new GridData(SWT.FILL, SWT.TOP, true, false);
		_mainSectionAndButtons.setLayoutData(mainSectionAndButtonsGD);
		GridLayout mainSectionAndButtonsLayout = new GridLayout(2, false);
		mainSectionAndButtonsLayout.verticalSpacing = 0;
		mainSectionAndButtonsLayout.marginWidth = 0;
		mainSectionAndButtonsLayout.marginHeight = 0;
		mainSectionAndButtonsLayout.horizontalSpacing = 0;
		mainSectionAndButtonsLayout.marginRight = PADDING;
		mainSectionAndButtonsLayout.marginBottom = PADDING;
		mainSectionAndButtonsLayout.marginLeft = PADDING;
		mainSectionAndButtonsLayout.marginTop = PADDING;

		_mainSectionAndButtons.setLayout(mainSectionAndButtonsLayout);
		setBGColor(_mainSectionAndButtons,BACKGROUND_COLOR);
		
		_mainSectionAndButtons.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {

				// With a close button, the listener removes itself on its first paint, so the
				// rounded corners are never drawn afterwards even if _showCloseButton changes.
				if(_showCloseButton)
					_mainSectionAndButtons.removePaintListener(this);

				else
					paintArc(e, SWT.TOP);

			}
		});

		
		/*
		 * Main section (this is where the Card View area goes)
		 */
		_mainSection = new Composite(_mainSectionAndButtons, SWT.NONE);
		GridData mainSectionGD = new GridData(SWT.FILL, SWT.FILL, true, false);
		_mainSection.setLayoutData(mainSectionGD);
		GridLayout ml = new GridLayout(1, false);
		ml.marginHeight = ml.marginWidth = ml.horizontalSpacing = ml.marginRight = ml.marginBottom = ml.marginLeft = ml.marginTop = 0;
		ml.verticalSpacing = PADDING;
		_mainSection.setLayout(ml);
		_mainSection.setBackground(_mainSectionAndButtons.getBackground());
		addDragAndLeaveOpenSupport(_mainSection);
		
		/*
		 * Section that will contain the close button and the expando.
		 */
		Composite buttonColumn =  new Composite(_mainSectionAndButtons, SWT.NONE);
		GridData buttonColumnGD = new GridData(SWT.RIGHT, SWT.FILL, false, false);
		buttonColumn.setLayoutData(buttonColumnGD);
		GridLayout buttonColumnLayout = new GridLayout(1, false);
		buttonColumnLayout.marginWidth = 0;
		buttonColumnLayout.marginRight = 0;
		buttonColumnLayout.marginLeft = 0;
		buttonColumnLayout.marginHeight = 0;
		buttonColumnLayout.marginBottom = 0;
		buttonColumnLayout.marginTop = 0;
		buttonColumn.setLayout(buttonColumnLayout);
		buttonColumn.setBackground(_mainSectionAndButtons.getBackground());
		
		// Switch the tab order to tab over the content and not the buttons
		Control[] oldTabs = _mainSectionAndButtons.getTabList();
		// Takes buttonColumn out of the tab order. newTabs is one shorter than oldTabs, and every
		// entry after the match moves down one slot. For example, [mainSection, buttonColumn]
		// becomes [mainSection]. If buttonColumn is not found, the tab list is left unchanged.
		if(oldTabs.length >=1)
		{
			boolean found = false;
			Control[] newTabs = new Control[oldTabs.length-1];
			for(int i=0;i<oldTabs.length;i++)
			{
				if(found == false && oldTabs[i].equals(buttonColumn))
					found = true;
				else
					newTabs[found == true ? i-1 : i] = oldTabs[i];
			}
			if(found)
				_mainSectionAndButtons.setTabList(newTabs);
		}
		
		
		
		/*
		 * Add buttons composite.
		 */
		_buttonComposite = new Composite(buttonColumn,  SWT.NONE);
		_buttonComposite.setBackground(buttonColumn.getBackground());
		GridData buttonsData = new GridData(SWT.RIGHT, SWT.TOP, true, false, 1, 1);
		_buttonComposite.setLayoutData(buttonsData);
		GridLayout layoutAddButton = new GridLayout();
		layoutAddButton.verticalSpacing = 0;
		layoutAddButton.horizontalSpacing = 0;
		layoutAddButton.marginWidth = 0;
		layoutAddButton.marginLeft = 0;
		layoutAddButton.marginHeight = 0;
		layoutAddButton.marginBottom = 0;
		layoutAddButton.marginRight = 0;
		layoutAddButton.marginTop = 0;
		_buttonComposite.setLayout(layoutAddButton);
		
		/*
		 * Create the close button if needed
		 */
		_close = new ImageHyperlink(_buttonComposite, SWT.FLAT);
		_close.setToolTipText(Messages.getString("CardComposite.str_close"));
		_close.setImage(Activator.getImage("icons/close_new.png"));
		_close.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND)); 

		_close.addMouseListener(new MouseAdapter() {
								
			public void mouseUp(MouseEvent e) {
				if (_showCloseButton && e.button == 1 && _parentComposite != null) {
					closeCard();
				}
			}
				
		});
		
		final GridData gdClose = new GridData(SWT.END, SWT.TOP, true, false,
				1, 1);
		_close.setLayoutData(gdClose);
		
		_close.setBackground(_buttonComposite.getBackground());
		
		
		// if no close button show then we exclude this composite from layout
		if (_showCloseButton == false) {
			// don't show the title composite
			_buttonComposite.setVisible(false);
			// Hiding alone still leaves space in a GridLayout, so exclude is set together with
			// visibility.
			buttonsData.exclude = true;

		} else {
			_buttonComposite.setVisible(true);
			buttonsData.exclude = false;
		}

		
		_buttonStack =  new Composite(buttonColumn, SWT.NONE);
		
		final GridData arrowbtnGD = new GridData(SWT.END, SWT.BOTTOM, false,
				true, 1, 1);
		arrowbtnGD.verticalIndent=-3; //some indent to make button closer to close button.
		_buttonStack.setLayoutData(arrowbtnGD);	
		_buttonStack.setBackground(buttonColumn.getBackground());	
		StackLayout stackLayoutUpDownBtn;
		
		 stackLayoutUpDownBtn = new StackLayout();
		_buttonStack.setLayout(stackLayoutUpDownBtn);
		
		
		//button for details area
		final Composite btnCompDown = new Composite(_buttonStack, SWT.NONE);
		btnCompDown.setBackground(_buttonStack.getBackground());
		btnCompDown.setLayout(new GridLayout(1,false));
		
		ArrowButton btnArrowDown = new ArrowButton(btnCompDown, SWT.DOWN);
		if(!Display.getCurrent().getHighContrast())
			btnArrowDown.setWidgetBackground(btnCompDown.getBackground());
		GridData gd = new GridData(SWT.END, SWT.BOTTOM, false,
				false, 1, 1);
		btnArrowDown.setLayoutData(gd);
		
		
		
		
		//button for details area
		final Composite btnCompUp = new Composite(_buttonStack, SWT.NONE);
		btnCompUp.setBackground(_buttonStack.getBackground());
		btnCompUp.setLayout(new GridLayout(1,false));

		final ArrowButton btnArrowUp = new ArrowButton(btnCompUp, SWT.UP);	
		if(!Display.getCurrent().getHighContrast())
			btnArrowUp.setWidgetBackground(btnCompUp.getBackground());
		GridData gdUP = new GridData(SWT.END, SWT.BOTTOM, false,
				false, 1, 1);
		btnArrowUp.setLayoutData(gdUP);
		
		
		/*
		 * Add the listeners
		 */
		btnArrowUp.addImageClickedListener(new ArrowButton.ImageClickedListener() {
		
					public void imageClicked(ArrowButton.ImageClickedEvent e) {
						
						// showDetailedInfo gets the new state while the field still holds the old
						// one, so the call has to come before the toggle.
						showDetailedInfo(!_detailsAreaIsVisible);
						_detailsAreaIsVisible = !_detailsAreaIsVisible;
		
						
						stackLayoutUpDownBtn.topControl = btnCompDown;
						_buttonStack.layout();				
					}
				});
		
		btnArrowDown.addImageClickedListener(new  ArrowButton.ImageClickedListener() {
								
							public void imageClicked(ArrowButton.ImageClickedEvent e) {
										
								showDetailedInfo(!_detailsAreaIsVisible);
								_detailsAreaIsVisible = !_detailsAreaIsVisible;
										
								stackLayoutUpDownBtn.topControl = btnCompUp;
								_buttonStack.layout();				
					}
			});
		
		// The starting arrow must match the listeners: collapsed shows the up composite, expanded
		// shows the down composite. Each click then swaps to the other one.
		if(_detailsAreaIsVisible == false)
		{
			stackLayoutUpDownBtn.topControl = btnCompUp;					
			_buttonStack.layout();
		
		}
		else
		{
			stackLayoutUpDownBtn.topControl = btnCompDown;					
			_buttonStack.layout();
		}
		
		if (arrowIndicatorNeeded()==false)
		{
			_buttonStack.setVisible(false);
			GridData stackGD = ((GridData) _buttonStack.getLayoutData());
			stackGD.exclude = true;
		}
		
		// Add the top and bottom "border" Composite
		_topBottomBorder = new Composite(_cardArea, SWT.NONE);
		GridData border = new GridData(GridData.FILL_BOTH);
		_topBottomBorder.setLayoutData(border);
		GridLayout bigCompositeLayout = new GridLayout(1, false);
		bigCompositeLayout.verticalSpacing = 0;
		bigCompositeLayout.horizontalSpacing = 0;
		bigCompositeLayout.marginRight = 0;
		bigCompositeLayout.marginLeft = 0;
		bigCompositeLayout.marginWidth = 0;
		bigCompositeLayout.marginHeight = 0;
		// The 1 pixel top and bottom margins let the LINE_SEP_COLOR background show as separator
		// lines above and below the expanded section.
		bigCompositeLayout.marginTop = 1;
		bigCompositeLayout.marginBottom = 1;
		_topBottomBorder.setLayout(bigCompositeLayout);
		addDragAndLeaveOpenSupport(_topBottomBorder);


		if(!Display.getCurrent().getHighContrast())
			_topBottomBorder.setBackground(LINE_SEP_COLOR);
		else
			_topBottomBorder.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));


		
		// ---------------------------------------------------------
		// Expandy/Details area, a child of the top and bottom
		// border composite and a sibling of the area below it
		// (actions).
		// ---------------------------------------------------------
		
		
		// Expanded section
		_expandSection = new Composite(_topBottomBorder, SWT.NONE);
		GridData expandSectionsGD = new GridData(GridData.FILL_BOTH);
		_expandSection.setLayoutData(expandSectionsGD);
		setBGColor(_expandSection,BACKGROUND_COLOR);
		GridLayout expandSectionLayout = new GridLayout(1, false);
		expandSectionLayout.marginWidth = 0;
		expandSectionLayout.marginHeight = 0;
		expandSectionLayout.horizontalSpacing = 0;
		expandSectionLayout.marginRight = PADDING;
		expandSectionLayout.marginBottom = PADDING;
		expandSectionLayout.marginLeft = PADDING;
		expandSectionLayout.marginTop = PADDING;
		expandSectionLayout.verticalSpacing = PADDING;
		_expandSection.setLayout(expandSectionLayout);
		addDragAndLeaveOpenSupport(_expandSection);
		
		
		if((_detailsAreaIsVisible) == false){
			//hide section and take out layout info
			_expandSection.setVisible(_detailsAreaIsVisible);
			GridData expandSectionGD = ((GridData)_expandSection.getLayoutData());
			expandSectionGD.exclude = true;
		}

		// Bottom actions section
		if (_bottomActionSection == null) {
			_bottomActionSection = new Composite(_cardArea, SWT.NONE);
		}
		setBGColor(_bottomActionSection,Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		GridData bottomActionGD = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		_bottomActionSection.setLayoutData(bottomActionGD);
		addDragAndLeaveOpenSupport(_bottomActionSection);
		// The bottom section is a six-column row, with GROUP_PADDING between items and PADDING on
		// the left and right only.
		GridLayout bottomSectionLayout = new GridLayout(6, false);
		bottomSectionLayout.verticalSpacing = 0;
		bottomSectionLayout.marginWidth = 0;
		bottomSectionLayout.marginHeight = 0;
		bottomSectionLayout.marginBottom = 0;
		bottomSectionLayout.marginTop = 0;
		bottomSectionLayout.marginRight = PADDING;
		bottomSectionLayout.marginLeft = PADDING;
		bottomSectionLayout.horizontalSpacing = GROUP_PADDING;

		_bottomActionSection.setLayout(bottomSectionLayout);
		_bottomActionSection.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {

				if(_showCloseButton)
					_bottomActionSection.removePaintListener(this);
				else 
					paintArc(e, SWT.BOTTOM);
			}
		});
		
		
		createActionSection(_bottomActionSection);
		// The action section must be created first so that the subclass content is measured. For
		// example, a 250 pixel action row gives a minimum width of 260.
		setMinWidth(_bottomActionSection.computeSize(
				SWT.DEFAULT, HEIGHT_ACTIONS).x
				+ PADDING);
		createMainSection(_mainSection);
		createDetailsSection(_expandSection);

		return;

	}

	public void updateBody() {

		
		updateActionSection(_bottomActionSection);
		Point size = _bottomActionSection.computeSize(
				SWT.DEFAULT, HEIGHT_ACTIONS);
		setMinWidth(size.x + PADDING);

		updateMainSection(_mainSection);
		updateDetailsSection(_expandSection);
		
		// A minimum height of 0 means it has not been measured yet. Both heights are therefore
		// taken only on the first update that leaves a non-zero height.
		if(getMinHeight() == 0){
			//using _bottomActionSection because it is always created and not based on display state
			Point cardSize = getSize();
			// size.y is measured against the HEIGHT_ACTIONS hint, so with a 21 pixel action row
			// and an 80 pixel top row the condensed height is 21 + 80 + 4 = 105. The expanded
			// height is simply the card's current height.
			_condensedMinHeight = size.y + _mainSectionAndButtons.getSize().y + 4;
			_expandedMinHeight  = cardSize.y;
			setMinHeight(_expandedMinHeight);
		
		}
		
	}
	
	/**
	 * Only the chosen dimensions change, each set to the card minimum plus 5. For example, a
	 * minimum height of 105 gives a shell minimum of 110. The other dimension keeps its current
	 * shell minimum.
	 */
	public void updateShellMinSize(boolean width,boolean height){
		Point minSize = getShell().getMinimumSize();
			
			if (width) 
				minSize.x = getMinWidth() + 5;
			if (height)
				minSize.y = getMinHeight() + 5;
				
			getShell().setMinimumSize(minSize);
			
	}

	// ----------------------------------------------------
	// Start of subclassable methods
	// ----------------------------------------------------


	public boolean arrowIndicatorNeeded() {
		return true;
	}
	/*
	 * Override to create the top middle section of the card.
	 */
	public void createMainSection(Composite mainSection) {
		//Nothing to do, so remove margins and dont load layout
		mainSection.setVisible(false);
		GridData mainSectionGD = ((GridData)mainSection.getLayoutData());
		mainSectionGD.exclude = true;

	}
	

	/*
	 * Override to update the top middle section of the card.
	 */
	public void updateMainSection(Composite mainSection) {
		//nothing to do
	}


	/*
	 * Override to create the bottom middle section of the card.
	 */
	public void createDetailsSection(Composite expandSection) {
		//Nothing to do, so remove margins and dont load layout
		expandSection.setVisible(false);
		GridData expandSectionGD = ((GridData)expandSection.getLayoutData());
		expandSectionGD.exclude = true;
	}

	/*
	 * Override to update the bottom middle section of the card.
	 */
	public void updateDetailsSection(Composite bottomMiddleSection) {
		//nothing to do
	}

	/*
	 * Override to create the bottom section, and any sections below, of the
	 * card.
	 */
	public void createActionSection(Composite bottomActionSection) {
		
		//Nothing to do, so remove margins and dont load layout
		bottomActionSection.setVisible(false);
		GridData bottomActionSectionGD = ((GridData)bottomActionSection.getLayoutData());
		bottomActionSectionGD.exclude = true;

	}

	/*
	 * Override to update the bottom section, and any sections below, of the
	 * card.
	 */
	public void updateActionSection(Composite bottomActionSection) {
		//nothing to do
	}

	// ----------------------------------------------------
	// END of subclassable methods
	// ----------------------------------------------------


	/*
	 * Show or hide the tile details.
	 */
	public void showDetailedInfo(boolean show) {
		// block redraw
		setRedraw(false);
		Shell s = getShell();
		// Visibility and exclude always change together so that no empty gap is left behind.
		_expandSection.setVisible(show);
		GridData expandSectionGD = ((GridData)_expandSection.getLayoutData());
		expandSectionGD.exclude = !show;

		if(show == true)
		{
			// Description bar and expanded section are visible, so make rest of tile filled
			final GridData gdTopBottomView = new GridData(
					 SWT.FILL, SWT.FILL,true, true,
					1, 1);
			_topBottomBorder.setLayoutData(gdTopBottomView);			
			// Expanding restores the expanded minimum and sets the maximum to 0. Collapsing pins
			// both the minimum and the maximum to the condensed height.
			setMinHeight(_expandedMinHeight);
			setMaxHeight(0);
			this.updateShellMinSize(false,true);	
		}
		else
		{
			final GridData gdTopBottomView = new GridData(
					 SWT.FILL, SWT.CENTER, true, false,
					1, 1);
			_topBottomBorder.setLayoutData(gdTopBottomView);
			setMinHeight(_condensedMinHeight);
			setMaxHeight(_condensedMinHeight);
			this.updateShellMinSize(false,true);
		}

        // resize the card for this event
		pack(true,false);
		this.getParent().layout();
		Composite topLevelParent = this.getParent().getParent();
		if ( topLevelParent != null )
		{
			// We have an outer grid layout box that we need to lay out here since updateBody
			// will do a pack which will cause content to move out of sync with our layout sizing
			// and edges
			topLevelParent.layout();
		}
		// trigger a resize of the shell if one exists
		if (s != null && !s.isDisposed())
		{
			// width/height arguments of -1 will force this API to use _this_ widgets pack call any size
			Point shellNewSize = s.computeSize(-1,-1);
			s.setSize(shellNewSize);
			// force the resized card to be drawn immediately
			s.update();
		}
		// trigger a redraw to support flicker removal
		setRedraw(true);

	}


	/**
	 * This does nothing if the card is already closable. The frame, relayout and new CardShellImpl
	 * happen only when the framed layout was built, and the shell uses whatever title
	 * setCardShellTitle stored beforehand.
	 */
	public void setClosable() {

		if (_showCloseButton) {
			return;
		}
		
		_showCloseButton = true;
		if(_buttonComposite!= null){
			_buttonComposite.setVisible(true);
			((GridData) _buttonComposite.getLayoutData()).exclude = false;
			_buttonComposite.getParent().layout();
			_cardArea.layout();
			new CardShellImpl(_parentComposite.getShell(),this,_cardShellTitle);
		}
		
	}


	/**
	 * Prefers the plain label, then the CLabel. Returns null when neither exists undisposed.
	 */
	public Control getMenuLocation()
	{
		if( _labelName != null && _labelName.isDisposed() == false )
			return _labelName;
		else if( _cLabelName != null && _cLabelName.isDisposed() == false )
			return _cLabelName;
		else
			return null;
	}

	
	
	/**
	 * This does nothing when the control is null or already in the requested state. A control
	 * without layout data only has its visibility changed.
	 */
	public void setControlVisibility(Control control, boolean visible) {
		if (control != null && control.isVisible() != visible) {
			control.setVisible(visible);
			GridData gdExpand = (GridData) control.getLayoutData();
			if(gdExpand != null)
				gdExpand.exclude = !visible;
			pack();
			getParent().layout();
		}
	}

	/*
	 * Card areas mouse listener.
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
		 * The coordinates are passed on unchanged, so the parent receives them in this card's
		 * coordinate space.
		 */
		private void notifyParent(MouseEvent e, int type) {
			Event event = new Event();
			event.x = e.x;
			event.y = e.y;
			event.widget = e.widget;
			event.button = e.button;
			getParent().notifyListeners(type, event);

		}

	}

	/**
	 * The first construction creates the fonts and colors behind the static references that all
	 * cards share; later constructions reuse them.
	 */
	private void setupColorsAndFonts()
	{
		_colorsAndFontsHeld = true;
		if (_colorsAndFontsUsers++ > 0)
			return;
		FontData fontData= new FontData("Arial", 10, SWT.BOLD );
		TITLE_FONT = new Font(getDisplay(), fontData);
		TITLE_COLOR = new Color(getDisplay(), 81, 126, 162);
				
		fontData= new FontData("Arial", 9, SWT.NONE);
		REG_TEXT_FONT = new Font(getDisplay(), fontData);
		
		fontData= new FontData("Arial", 3, SWT.NONE);
		SMALL_TEXT_FONT = new Font(getDisplay(), fontData);

		fontData= new FontData("Arial", 8, SWT.NONE);
		DATE_TEXT_FONT = new Font(getDisplay(), fontData);

		fontData= new FontData("Arial", 9, SWT.BOLD);	
		BOLD_TEXT_FONT = new Font(getDisplay(), fontData);
			
		MID_CARD_ACTION_COLOR = new Color(getDisplay(), 81, 126, 162);

		ACTION_TEXT_COLOR = new Color(getDisplay(),16, 94, 193);	
		BORDER_COLOR = new Color(getDisplay(),172, 185, 205);	
		BACKGROUND_COLOR = new Color(getDisplay(),224, 229, 236);	
		LINE_SEP_COLOR = new Color(getDisplay(),180, 193,213);			
		GRAYED_COLOR = new Color(getDisplay(), 125,125,126);	
		OWNER_COLOR = new Color(getDisplay(), 226,98,0);
		ASSIGNEE_COLOR = new Color(getDisplay(), 24,56,160);
	}
	
	@Override
	public void dispose(){
		// The static fonts and colors are released and cleared here when the last card that
		// shares them is disposed.
		super.dispose();
		removeCardTracker();
		if (!_colorsAndFontsHeld)
			return;
		_colorsAndFontsHeld = false;
		if (--_colorsAndFontsUsers > 0)
			return;
		
		if(TITLE_FONT != null  && TITLE_FONT.isDisposed() == false){
			TITLE_FONT.dispose();
			TITLE_FONT = null;
		}
		if(REG_TEXT_FONT != null && REG_TEXT_FONT.isDisposed() == false){
			REG_TEXT_FONT.dispose();
			REG_TEXT_FONT = null;
		}
		if(SMALL_TEXT_FONT != null && SMALL_TEXT_FONT.isDisposed() == false){
			SMALL_TEXT_FONT.dispose();	
			SMALL_TEXT_FONT = null;
		}
		if(DATE_TEXT_FONT != null && DATE_TEXT_FONT.isDisposed() == false){
			DATE_TEXT_FONT.dispose();
			DATE_TEXT_FONT = null;
		}
		if(BOLD_TEXT_FONT != null && BOLD_TEXT_FONT.isDisposed() == false){
			BOLD_TEXT_FONT.dispose();
			BOLD_TEXT_FONT = null;
		}
		if(TITLE_COLOR != null && TITLE_COLOR.isDisposed() == false){
			TITLE_COLOR.dispose();
			TITLE_COLOR = null;
		}
		if(ACTION_TEXT_COLOR != null && ACTION_TEXT_COLOR.isDisposed() == false){
			ACTION_TEXT_COLOR.dispose();	
			ACTION_TEXT_COLOR = null;
		}			
		if(BORDER_COLOR != null && BORDER_COLOR.isDisposed() == false){
			BORDER_COLOR.dispose();	
			BORDER_COLOR = null;
		}
		if(BACKGROUND_COLOR != null && BACKGROUND_COLOR.isDisposed() == false){
			BACKGROUND_COLOR.dispose();
			BACKGROUND_COLOR = null;
		}	
		if(LINE_SEP_COLOR != null && LINE_SEP_COLOR.isDisposed() == false){
			LINE_SEP_COLOR.dispose();
			LINE_SEP_COLOR = null;
		}	
		if(MID_CARD_ACTION_COLOR != null && MID_CARD_ACTION_COLOR.isDisposed() == false){
			MID_CARD_ACTION_COLOR.dispose();
			MID_CARD_ACTION_COLOR = null;
		}			
		if(GRAYED_COLOR != null && GRAYED_COLOR.isDisposed() == false){
			GRAYED_COLOR.dispose();	
			GRAYED_COLOR = null;
		}
		if(OWNER_COLOR != null && OWNER_COLOR.isDisposed() == false){
			OWNER_COLOR.dispose();
			OWNER_COLOR = null;
		}
		if(ASSIGNEE_COLOR != null && ASSIGNEE_COLOR.isDisposed() == false){
			ASSIGNEE_COLOR.dispose();
			ASSIGNEE_COLOR = null;
		}
	
	}
	
	/*
	 * allow the card to become its preferred size, but at least the
	 * configured fixed width
	 */
	public void resize() {
		Shell s = getShell();
		if (s != null && !s.isDisposed())
		{
			// width/height arguments of SWT.DEFAULT will force pack call to use _this_ widgets pack call
			Point shellNewSize = s.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			int fixedWidth = 0;
			if (_config != null)
				fixedWidth = _config.getFixedWidth();
			// The shell is never narrower than the configured fixed width. For example, a computed
			// 180 becomes 250. Without a config the fixed width is 0 and has no effect.
			if (shellNewSize.x  <  fixedWidth)
			{
				shellNewSize.x = fixedWidth;
			}
			
			// Note that this setSize may be effected by min and max size
			s.setSize(shellNewSize);
		}
	}
	
	/**
	 * In high contrast, colors and fonts are left at the system defaults. setFGColor and
	 * setCntFont follow the same rule.
	 */
	public void setBGColor(Control comp,Color color){
		if(!Display.getCurrent().getHighContrast())
			comp.setBackground(color);
	}
	
	public void setFGColor(Control comp,Color color){
		if(!Display.getCurrent().getHighContrast())
			comp.setForeground(color);
	}
	public void setCntFont(Control comp,Font font){
		if(!Display.getCurrent().getHighContrast())
			comp.setFont(font);
	}
	
	/**
	 * The tracker entry is removed even when there is no live shell to close.
	 */
	public void closeCard(){
		
		if(_parentComposite != null && !_parentComposite.isDisposed()){
			Shell shell = _parentComposite.getShell();
			if(shell != null && !shell.isDisposed())
				shell.close();
		}
			
		removeCardTracker();
	}
	
	public void setCardShellTitle(String title)
	{
		_cardShellTitle = title;
	}
	
	
	public String getTrackCardID()
	{
		return _trackCardID;
	}

		
	public void removeCardTracker()
	{
		if ( _trackCardID != null )
			CardTracker.getInstance().removeCard(_trackCardID);
	}
	
	public void setSizeModified(boolean userModified) {
		_userModifiedSize = userModified;
	}
	
	public boolean isSizeModified(){
		return _userModifiedSize;
	}
	
	/**
	 * Overrides Control's pack method
	 */
	@Override
	public void pack()
	{
		// Once the user has resized the card, every pack made by updateContent or
		// setControlVisibility goes through pack(true, true), which restores the sizes from before
		// the pack.
		if(_userModifiedSize){
			// Make sure the height and width are set to the current user values.
			pack(true, true);			
		}			
		else
			super.pack();
	}


	/*
	 * Boolean width and height passed in indicates whether or not the resultant size should have to fixed or not.
	 * Calls Widget pack, then fixes the size to whichever size we want it to have.  This resolves extraneous
	 * padding that accumulates if Widget's pack method is called repeatedly.
	 */
	public void pack(boolean fixedWidth, boolean fixedHeight)
	{
		if (fixedHeight == false && fixedWidth == false)
			super.pack(); 
		else {
			Shell s = getShell();
			// These must be read before super.pack(), because pack overwrites the card size and
			// the shell size is needed to restore it.
			Point shellOldSize = s.getSize();
			Point oldSize = getSize();
			
			
			super.pack();
			
			Point newSize = getSize();
			
			// In some instances we don't want the size to change, 
			// so set the shell and card size back to previous size.
			if ( (fixedWidth && fixedHeight) || CardShellImpl.pointsWithinDiff(oldSize, newSize, 2))
			{
				s.setSize(shellOldSize);
				this.setSize(oldSize);
			}
			else
			{
				if (fixedWidth == false)
					shellOldSize.x = newSize.x + 5;
				if (fixedHeight == false)
					shellOldSize.y = newSize.y + 5;
				s.setSize(shellOldSize);
				this.setSize(newSize);
			}
		}

	}
	
	public void setMinWidth(int w){
		_minWidth = w;
	}
	
	public int getMinWidth(){
		return _minWidth;
	}
	
	public void setMinHeight(int h){
		_minHeight = h;
	}
	
	public int getMinHeight(){
		return _minHeight;
	}
	
	public int getMaxHeight() {
		return _maxHeight;
	}
	
	public void setMaxHeight(int maxHeight) {
		_maxHeight = maxHeight;
	}
}
