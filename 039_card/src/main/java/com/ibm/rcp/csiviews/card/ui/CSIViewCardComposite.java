/*
 * Builds and refreshes a card widget on top of CardComposite that shows a card title, the people
 * it is assigned to or by with per-person images, a box for typing status notes, a paged list of
 * earlier status entries painted on a canvas, and up to two action links plus an overflow menu.
 * The create*Section methods build the widgets and the update*Section methods refresh them from
 * the CSIViewCardData held in _tcData; all of them return early or hide their section when that
 * data is null. Status entries flow from statusUpdate, which builds one TextLayout per CardStatus,
 * to a paint listener that wraps, sizes and draws them starting at _currentStatusPos and shows or
 * hides the up/down links. The field _statusUpdateEvent is shared between the click handlers,
 * statusUpdate and that paint listener. Every action click ends in runCardAction, which pins the
 * card, runs the action and may close the shell.
 */
package com.ibm.rcp.csiviews.card.ui;

import com.ibm.rcp.bizcard.ui.TransparentImageButtonWidget;
import com.ibm.rcp.csiviews.card.Activator;
import com.ibm.rcp.csiviews.card.Messages;
import com.ibm.rcp.csiviews.card.api.ICardAction;
import com.ibm.rcp.csiviews.card.data.CSIViewCardData;
import com.ibm.rcp.csiviews.card.data.CardConfig;
import com.ibm.rcp.csiviews.card.data.CardStatus;
import com.ibm.rcp.csiviews.card.data.PersonInfoData;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class CSIViewCardComposite extends CardComposite {

	/**
	 * Card data driving every section; replaced by updateContent or setCSIViewCardData, and may be
	 * null, in which case the sections stay empty.
	 */
	private CSIViewCardData _tcData;
	/**
	 * Minimum width for the status edit box and the smallest width the status text layouts are
	 * wrapped to; the edit box wrapper adds 2 for its one-pixel margin on each side.
	 */
	private static int MIN_TEXT_WIDTH          = 100;
	/**
	 * With a 10-point font, getFontHeight gives 10, so the edit box minimum height is 50 and its
	 * wrapper's is 52.
	 */
	private static int MIN_FONT_HIEGHT_MOD     = 5; // used to set the minimum hieght of the status edit box as  number of fonts high
	/**
	 * Floor applied by setHeight, so the status area never gets a minimum height below 30 pixels
	 * even for one short entry.
	 */
	private static int MIN_STATUS_AREA_HEIGHT  = 30;
	/**
	 * Number of status entries the paint handler sizes the panel for after an init, update or
	 * paging request; also the first paging step.
	 */
	private static int MAX_STATUS_TO_SHOW      = 2;
	
	/**
	 * Requests passed to statusUpdate: INIT and UPDATE rebuild the text layouts, UP and DOWN page
	 * the list, and REDRAW marks that the panel has already been sized so later paints only draw.
	 */
	final static int SU_INIT =  0;
	final static int SU_UPDATE = 1;
	final static int SU_REDRAW = 2;
	final static int SU_UP = 3;
	final static int SU_DOWN = 4;
	
	/**
	 * Read by the paint listener on every paint and switched to SU_REDRAW once it has resized the
	 * panel, so repeated paints do not keep resizing.
	 */
	private int _statusUpdateEvent = SU_INIT;

	private Label               _cardName;
	private Label				_assignedText;
	/**
	 * Kept parallel to _sImageLabel and always the same length: index i of both belongs to one
	 * person, and each name label's data holds that PersonInfoData.
	 */
	private Label[]             _who;
	private Label []            _sImageLabel;
	private Label               _statusSummary;
	
	private Label               _statusTitle;
	private Text                _statusEditBox;
	private ImageHyperlink      _sendUpdatedStatus;
	private Composite           _lineSep;
	private Canvas              _statusWrap;
	private Composite           _navButtons;
	/**
	 * One layout per CardStatus, rebuilt by statusUpdate on INIT and UPDATE and disposed before
	 * each rebuild and when the canvas is disposed.
	 */
	private TextLayout[] _tLayoutList;
	private Listener _statusWrapListener;
	
	private ImageHyperlink _moreStatus;
	private ImageHyperlink _prevStatus;
	private ImageHyperlink _action1;
	private ImageHyperlink _action2;
	private ImageHyperlink _moreActions;
	
	private MenuManager                     _overflowLinksMenuManager = null;   // Overflow menu
	private TransparentImageButtonWidget    _overflowMenuButton = null;         // The "more actions" button

	private Composite _nameSection;
	
	
	/**
	 * Index of the first status entry drawn; entries before it are measured but skipped, and the
	 * paint handler moves it on paging.
	 */
	private int _currentStatusPos = 0;
	/**
	 * How many entries were drawn in the last size-modified paint; used as the step size when
	 * paging up or down.
	 */
	private int _currentlyDisplayed = MAX_STATUS_TO_SHOW;
	
	/**
	 * This constructor leaves _tcData null and does not call init, so the section methods return
	 * early until data is set.
	 */
	public CSIViewCardComposite(Composite parent, int style) {
		super(parent, style);
		_parentComposite = parent;
	}

	/**
	 * The data is assigned before init(config) runs, and the shell title is only set when a card
	 * name exists.
	 */
	public CSIViewCardComposite( Composite parent, CardConfig config, CSIViewCardData tcData) {
		super( parent, SWT.NONE);
		_tcData = tcData;
		_parentComposite = parent;
		if (tcData!=null && tcData.getCardName() !=null){
			setCardShellTitle(tcData.getCardName());
		}

		init(config);
	}

	/**
	 * Builds a title row, then a two-column owner row of the "assigned to/by" label and
	 * _nameSection, then a hidden summary label; the name section gets its people from
	 * updateAssigned.
	 */
	@Override
	public void createMainSection( Composite parent ) {
		if (_tcData == null) return;
		
		Composite compositeMain = new Composite( parent, SWT.NONE);
		GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, false);
		compositeMain.setLayoutData(gdata);
		
		GridLayout gl = new GridLayout(1,false);
		gl.horizontalSpacing = 0;
		gl.marginRight = 0;
		gl.marginBottom = 0;
		gl.marginLeft = 0;
		gl.marginTop = 0;
		gl.verticalSpacing = 0;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		compositeMain.setLayout( gl);
		compositeMain.setBackground(parent.getBackground());

		_cardName = new Label( compositeMain, SWT.NONE);
		GridData ncdata = new GridData(SWT.LEFT, SWT.FILL, true, false);
		_cardName.setLayoutData(ncdata);
		_cardName.setText(_tcData.getCardName());
		
		setCntFont(_cardName, TITLE_FONT);
		_cardName.setBackground(parent.getBackground());
		setFGColor(_cardName, TITLE_COLOR);
		
		// Runs after the title text is set, because the width limit is checked against the label's
		// preferred size for that text.
		adjustTitleWidth(parent);
		
		Composite owner = new Composite(parent , SWT.NONE);
		
		GridData ownerData = new GridData(SWT.LEFT, SWT.FILL, true, false);
		owner.setLayoutData(ownerData);
		

		GridLayout ownerLayout = new GridLayout(2 , false);
		ownerLayout.marginLeft = 0;
		ownerLayout.marginRight = 0;
		ownerLayout.marginWidth = 0;
		ownerLayout.marginHeight = 0;
		ownerLayout.verticalSpacing = 0;
		ownerLayout.horizontalSpacing = 0;
		ownerLayout.marginBottom = 0;
		ownerLayout.marginTop = 0;
		owner.setLayout(ownerLayout);
		owner.setBackground(parent.getBackground());
		
		
		_assignedText = new Label( owner, SWT.NONE);
		
		// The same isAssigner choice is repeated in updateMainSection so the label follows the
		// data on refresh.
		if (_tcData.isAssigner()) {
			_assignedText.setText(Messages.getString("CardComposite.str_assigned_to"));	
		} else {
			_assignedText.setText(Messages.getString("CardComposite.str_assigned_by"));	
		}
		setCntFont(_assignedText, REG_TEXT_FONT);
		_assignedText.setBackground(parent.getBackground());
		
		
	
		// Two columns so that each freshly created person contributes an image label and then a
		// name label on one row.
		_nameSection = new Composite(owner , SWT.NONE);

		GridData nameSectionData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_nameSection.setLayoutData(nameSectionData);

		GridLayout nameSectionLayout = new GridLayout(2 , false);
		nameSectionLayout.marginBottom = 0;
		nameSectionLayout.marginLeft = 0;
		nameSectionLayout.marginTop = 0;
		nameSectionLayout.marginRight = 0;
		nameSectionLayout.marginWidth = 0;
		nameSectionLayout.marginHeight = 0;
		nameSectionLayout.verticalSpacing = 0;
		nameSectionLayout.horizontalSpacing = 5;
		_nameSection.setLayout(nameSectionLayout);

		_nameSection.setBackground(parent.getBackground());
		
		// On this first call _who is null, so haveAssigneesChanged reports a change and every
		// label is created.
		updateAssigned(parent);
		
		_statusSummary = new Label( parent, SWT.NONE);
		addDragAndLeaveOpenSupport(_statusSummary);
		setCntFont(_statusSummary, REG_TEXT_FONT);
		setFGColor(_statusSummary, GRAYED_COLOR);
		_statusSummary.setBackground(parent.getBackground());
		// Stays hidden until updateMainSection finds a non-empty summary.
		setControlVisibility(_statusSummary, false); // Initially hide it
	}

	/**
	 * Refreshes the main section in place: texts are reset, the title width is rechecked and the
	 * assignee labels are reused or rebuilt.
	 */
	@Override
	public void updateMainSection( Composite parent ) {

		if (_tcData == null) return;
		
		if (_tcData.isAssigner()) {
			_assignedText.setText(Messages.getString("CardComposite.str_assigned_to"));	
		} else {
			_assignedText.setText(Messages.getString("CardComposite.str_assigned_by"));	
		}
		String name = _tcData.getCardName();
		_cardName.setText(name);
		adjustTitleWidth(parent);
		updateAssigned(parent);
		
		// The summary label is packed after its text changes so its size follows the new text, and
		// it is hidden again when the summary is null or empty.
		String statusSummary = _tcData.getCardStateSummary();
		if (statusSummary != null && statusSummary.length() > 0) {
			_statusSummary.setText(_tcData.getCardStateSummary());
			_statusSummary.pack();
			setControlVisibility(_statusSummary, true);
		} else {
			setControlVisibility(_statusSummary, false);
		}
	}
	
	/**
	 * Rebuilds the person labels, reusing existing widgets by position. Example: with three old
	 * people and two new ones, slots 0 and 1 are moved into the new arrays and nulled in the old
	 * ones, and slot 2, still non-null, is hidden by the clean-up loop rather than disposed; with
	 * four new people, three are reused and one is created.
	 */
	private void updateAssigned(Composite parent) {

		// Nothing is rebuilt when the ids match position by position, so a plain refresh keeps the
		// current widgets and images.
		PersonInfoData[] who = _tcData.getWho();
		
		// check if who's who have changed - if not, nothing more to do here.
		if (!haveAssigneesChanged(who, _who)){
			return;
		}
		
		// assignees changed - reuse the existing labels where possible and create new ones for the rest
		int n = 0;
		// A null list gives zero slots, so all old labels get hidden and both arrays become empty.
		if (who!=null) n = who.length;
		Label[] newLabels = new Label[n];
		Label[] newImages = new Label[n];
		
		for(int i=0; i<n; i++) {
			
			// add image
			if (_sImageLabel !=null && i<_sImageLabel.length) {
				
				// Nulling the old slot marks the widget as moved, so the clean-up loop below does
				// not hide it.
				newImages[i] = _sImageLabel[i];
				_sImageLabel[i] = null;

			} else {
				newImages[i] = new Label(_nameSection , SWT.NONE);
			}
			
			// A null image is set explicitly so a reused label does not keep the previous person's
			// image.
			Image image = who[i].getLastImage();
			if (image!=null){
				newImages[i].setImage(image);
			} else {
				newImages[i].setImage(null);
			}
			
			newImages[i].setBackground(parent.getBackground());
			
			if (_who!=null && i<_who.length) {	
				// label path - where a label can be reused
				newLabels[i] = _who[i];
				_who[i] = null;
					
			} else {
				// Label created since it didn't already exist
				newLabels[i] = new Label(_nameSection , SWT.NONE);

			}
			newLabels[i].setText(who[i].getName());
			newLabels[i].setData(who[i]);
			setCntFont(newLabels[i], BOLD_TEXT_FONT);
			if (!_tcData.isAssigner()) {
				// if person was assigner dont change assigned to color
				setFGColor(newLabels[i], OWNER_COLOR);
			}
			newLabels[i].setBackground(parent.getBackground());
			
		}// END for
		
		// clean up any spare labels
		if (_who != null) {
			// Indexing _sImageLabel with _who's bounds works because both arrays are always
			// assigned together with the same length.
			for(int i=0; i< _who.length; i++){
				
				if (_who[i]!=null){
					// hide label
					setControlVisibility(_who[i], false);
				}
				
				if (_sImageLabel[i]!=null){
					// hide image
					setControlVisibility(_sImageLabel[i], false);
				}
			}	
		} //end clean up
		
		// From here on the new arrays are what haveAssigneesChanged and updatePersonAvailableImage
		// compare against.
		_who = newLabels;
		_sImageLabel  = newImages;
		
	}
	
	/**
	 * Caps the title label's width so it fits inside the card's minimum width and moves the full
	 * name into a tooltip.
	 */
	private void adjustTitleWidth(Composite parent){

		Point cardNameSize = _cardName.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point parentSize = parent.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point superParentSize = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The preferred width of the parent's parent minus that of the parent gives the horizontal
		// space taken by surrounding borders.
		int availBorderSpace = parentSize.x - superParentSize.x;
		 
		// Example: getMinWidth 300, parent's parent 260 and parent 240 give a border of 20 and a
		// cap of 280, so a 320-pixel title gets widthHint 280.
		int maxCardNameWidth = getMinWidth() - availBorderSpace;
		
		// The hint is only ever narrowed here; it is cleared when setSizeModified(true) replaces
		// the title's layout data.
		if (cardNameSize.x> maxCardNameWidth){
			Object oldGridData = _cardName.getLayoutData();
			if (oldGridData instanceof GridData){
				GridData gdata = (GridData)oldGridData; 
				gdata.widthHint = maxCardNameWidth;
				_cardName.setLayoutData(gdata);
				_cardName.setToolTipText(_tcData.getCardName());
			}
		} 
	}
	
	/**
	 * Reports whether the data's people differ from the people stored on the existing name labels,
	 * comparing ids in order.
	 */
	private boolean haveAssigneesChanged(PersonInfoData[] who, Label[] existingLabels) {
		
		boolean assigneesChanged = false; 
		
		// a missing list of either side counts as a change
		if (who==null || existingLabels ==null){
			// A null on either side counts as a change, which forces the first build and clears
			// labels when the data has no people.
			assigneesChanged = true;
		}
		if (!assigneesChanged && who.length != existingLabels.length) {
			assigneesChanged = true;			
		}
		if (!assigneesChanged) {
			
			// Lengths are equal here, and the same people in a different order still count as a
			// change because ids are compared index by index.
			for(int i =0; i<who.length; i++) {
				
				String uid = ((PersonInfoData)existingLabels[i].getData()).getId();
				if (who[i].getId().compareTo(uid) != 0){
					assigneesChanged = true;
					break;
				}		
			}	
		}
		return assigneesChanged;
		
	}
	
	/**
	 * Builds a column of status title, bordered edit box and send link, then a one-pixel separator
	 * and the status canvas in the parent, with the navigation links placed inside the canvas.
	 */
	@Override
	public void createDetailsSection( Composite parent) {
		if (_tcData == null) {
			return;
		}
		Composite compositeMain = new Composite( parent, SWT.NONE);
		GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		compositeMain.setLayoutData(gdata);
		compositeMain.setBackground(parent.getBackground());
		
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.horizontalSpacing = 0;
		gl.marginRight = 0;
		gl.marginBottom = 0;
		gl.marginLeft = 0;
		gl.marginTop = 0;
		gl.verticalSpacing = 5;
		compositeMain.setLayout( gl);
		addDragAndLeaveOpenSupport(compositeMain);

		_statusTitle = new Label( compositeMain, SWT.NONE);
		GridData statusTitleData = new GridData(SWT.BEGINNING, SWT.FILL, true, false);
		_statusTitle.setLayoutData(statusTitleData);
		_statusTitle.setText( Messages.getString("CardComposite.str_status_notes"));
		setCntFont(_statusTitle, REG_TEXT_FONT);
		_statusTitle.setBackground(parent.getBackground());
		addDragAndLeaveOpenSupport(_statusTitle);
		
		Composite editBoxwrapper = new Composite( compositeMain, SWT.NONE);
		GridData wrapperdata = new GridData(SWT.FILL, SWT.FILL, true, false);
		// l is a font height in points, taken from the title label's font in high contrast mode
		// and from REG_TEXT_FONT otherwise.
		int l=0;
		if (Display.getCurrent().getHighContrast()){
			l = getFontHeight(_statusTitle.getFont());
		}else{
			l = getFontHeight(REG_TEXT_FONT);
		}
		// The wrapper is 2 pixels larger than the edit box in each direction; with its one-pixel
		// margins its background shows around the box as a border.
		wrapperdata.minimumHeight = (l*MIN_FONT_HIEGHT_MOD) + 2;
		wrapperdata.minimumWidth = MIN_TEXT_WIDTH+2;
		editBoxwrapper.setLayoutData(wrapperdata);
		
		GridLayout wlayout = new GridLayout(1,false);
		wlayout.horizontalSpacing = 0;
		wlayout.verticalSpacing = 0;
		wlayout.marginWidth = 0;
		wlayout.marginHeight = 0;
		
		wlayout.marginTop = 1;
		wlayout.marginBottom = 1;
		wlayout.marginRight = 1;
		wlayout.marginLeft = 1;
		
		editBoxwrapper.setLayout(wlayout);
	
		if (!Display.getCurrent().getHighContrast()){
			editBoxwrapper.setBackground(LINE_SEP_COLOR);
		} else {
			editBoxwrapper.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		}

		// Multi-line wrapping text, so ENTER is handled by the key listener below to submit
		// instead of only adding a line.
		_statusEditBox = new Text( editBoxwrapper, SWT.MULTI | SWT.WRAP);
		setCntFont(_statusEditBox, REG_TEXT_FONT);
		GridData editBoxdata = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4);
		editBoxdata.minimumHeight = MIN_FONT_HIEGHT_MOD *l;
		
		editBoxdata.minimumWidth = MIN_TEXT_WIDTH;
		// When the hover state's pinCard returns true, focus is put back on the edit box.
		_statusEditBox.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				if (_tcData != null 
						&& _tcData.getHoverState() != null
						&& _tcData.getHoverState().pinCard()) {
					// Card was pinned, so return focus to the text box because
					// clicking on the card removed the focus setting.
					_statusEditBox.setFocus();
				}
			}

			public void focusLost(FocusEvent e) {
				// Nothing to do
			}
		});

		// TAB moves focus on instead of inserting a tab; ENTER submits the note through the status
		// action.
		_statusEditBox.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.TAB) {
					e.doit = false;
					_statusEditBox.traverse( SWT.TRAVERSE_TAB_NEXT);
				} else if (e.keyCode == SWT.CR) {
					// User pressed ENTER in this multi-line text box. 
					if (validText( _statusEditBox.getText())) {
						// The text is handed to the action, the box is cleared, and then the
						// action runs; doit is cleared only when an action ran, so with blank text
						// or no status action the newline is typed as normal.
						ICardAction statusAction = _tcData.getStatusAction();
						if ( statusAction != null) {
							statusAction.setAdditionalParam( _statusEditBox.getText());
							_statusEditBox.setText("");
							statusAction.run();
							e.doit = false;
						}
					}
				}
			}

			public void keyReleased(KeyEvent e) {
				// Nothing to do
			}
		});
		_statusEditBox.setLayoutData(editBoxdata);
		
		// Clicking this link goes through addLink's listener, which passes the edit box text to
		// the action only when it reports isAdditionalParamNeeded.
		_sendUpdatedStatus = addLink(compositeMain, _tcData.getStatusAction() );
		addDragAndLeaveOpenSupport(_sendUpdatedStatus);
		GridData linkData = new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1);
		_sendUpdatedStatus.setLayoutData(linkData);
		
		setFGColor(_sendUpdatedStatus, MID_CARD_ACTION_COLOR);
		setCntFont(_sendUpdatedStatus, BOLD_TEXT_FONT);
		_sendUpdatedStatus.setBackground(parent.getBackground());
		
		_lineSep  = new Composite( parent, SWT.NONE);
		GridData lineSepData = new GridData(SWT.FILL, SWT.FILL, true, false);
		lineSepData.heightHint = 1;
		
		// With no status entries the separator is excluded from layout and hidden; statusUpdate
		// shows it again when entries appear.
		boolean displayStatus = true; 
		if (_tcData.getStatus() == null || _tcData.getStatus().length<1) {
			lineSepData.exclude = true;
			_lineSep.setVisible(false);
			displayStatus = false; 
		}
		_lineSep.setLayoutData(lineSepData);
		
		if (!Display.getCurrent().getHighContrast()){
			_lineSep.setBackground(LINE_SEP_COLOR);
		} else {
			_lineSep.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		}
		
		// Canvas whose Paint listener, registered in statusUpdate, draws the status entries itself
		// rather than through child labels.
		_statusWrap = new Canvas( parent, SWT.NONE);
		_statusWrap.setBackground(parent.getBackground());
		GridData statusdata = new GridData(SWT.FILL, SWT.FILL, true, true);
		statusdata.minimumWidth = MIN_TEXT_WIDTH;
	
		
		if (!displayStatus) {
			
			statusdata.exclude = true;
			_statusWrap.setVisible(false);
		}
		
		_statusWrap.setLayoutData(statusdata);
		
		GridLayout statusLayout = new GridLayout(1,false);
		statusLayout.verticalSpacing = 0;
		statusLayout.marginWidth = 0;
		statusLayout.marginHeight = 0;
		statusLayout.horizontalSpacing = 0;
		statusLayout.marginRight = 0;
		statusLayout.marginBottom = 0;
		statusLayout.marginLeft = 0;
		statusLayout.marginTop = 0;
		_statusWrap.setLayout(statusLayout);
	
		addDragAndLeaveOpenSupport(_statusWrap);
		
		// Stays false here, so the down link starts hidden; setStatusNav decides its visibility
		// once the canvas paints.
		boolean displayMoreStatus = false;
		
		if (displayStatus) {
			
			// Builds the layouts and registers the canvas listeners before _navButtons and both
			// links exist; its _navButtons redraw is skipped because of the null check, and
			// painting, which reads the links, runs later from the event loop.
			statusUpdate(SU_INIT);

		}
		
		// Nav column on the right of the canvas; the paint handler narrows the text wrap width by
		// the arrow image width to leave room for it.
		_navButtons = new Composite(_statusWrap, SWT.NONE);
		GridData navButtonsData = new GridData(SWT.RIGHT, SWT.FILL, true, true);
		_navButtons.setLayoutData(navButtonsData);
		_navButtons.setBackground(parent.getBackground());
		
		GridLayout navLayout = new GridLayout(1, false);
		navLayout.verticalSpacing = 0;
		navLayout.marginWidth = 0;
		navLayout.marginHeight = 0;
		navLayout.horizontalSpacing = 0;
		navLayout.marginRight = 0;
		navLayout.marginBottom = 0;
		navLayout.marginLeft = 0;
		navLayout.marginTop = 0;
		_navButtons.setLayout(navLayout);
		
		// Starts hidden because the list starts at entry 0; setStatusNav shows it once
		// _currentStatusPos is above 0.
		_prevStatus = new ImageHyperlink (_navButtons, SWT.NONE );
		GridData prevData = new GridData(SWT.RIGHT, SWT.TOP, true, false, 1, 1);
		
		_prevStatus.setVisible(false);
		_prevStatus.setLayoutData(prevData);		
		_prevStatus.setBackground(parent.getBackground());
		_prevStatus.setImage(Activator.getImage("icons/hide_show_up.png"));
		_prevStatus.setToolTipText(Messages.getString("CardComposite.str_prev_status"));
		_prevStatus.setCursor( Display.getDefault().getSystemCursor( SWT.CURSOR_HAND));
		// Only the left button pages, by recording SU_UP and triggering a repaint through
		// statusUpdate.
		_prevStatus.addMouseListener(new MouseAdapter()	{
			
			@Override
			public void mouseUp(MouseEvent e) {
			
				if (e.button == 1 ){
					statusUpdate(SU_UP);
				}
				
			}
		});			
		addDragAndLeaveOpenSupport(_prevStatus);

		
		// The vertical grab pushes this link to the bottom of the nav column while the up link
		// stays at the top.
		_moreStatus = new ImageHyperlink (_navButtons, SWT.NONE );
		GridData moreData = new GridData(SWT.RIGHT, SWT.BOTTOM, true, true, 1, 1);
		_moreStatus.setToolTipText(Messages.getString("CardComposite.str_next_status"));
		_moreStatus.setImage(Activator.getImage("icons/hide_show_down.png"));
		_moreStatus.setCursor( Display.getDefault().getSystemCursor( SWT.CURSOR_HAND));
		_moreStatus.addMouseListener(new MouseAdapter()	{
			
			@Override
			public void mouseUp(MouseEvent e) {
			
				if (e.button == 1 ){
					statusUpdate(SU_DOWN);
				}
				
			}
		});			
		if (!displayStatus || !displayMoreStatus) {
			_moreStatus.setVisible(false);
		}
		_moreStatus.setLayoutData(moreData);
		_moreStatus.setBackground(parent.getBackground());
		addDragAndLeaveOpenSupport(_moreStatus);

	}
		

	/**
	 * Re-shows the edit box and send link, then either refreshes the status list with SU_UPDATE or
	 * hides the canvas and nav column.
	 */
	@Override
	public void updateDetailsSection( Composite parent ) {
		if (_tcData == null) return;
		
		setControlVisibility(_statusEditBox, true);
		setControlVisibility(_sendUpdatedStatus, true);
		
		
		// The separator is not touched here; statusUpdate sets its visibility together with the
		// canvas.
		if (_tcData.getStatus() != null && _tcData.getStatus().length >= 1) {
			setControlVisibility(_statusWrap, true);
			setControlVisibility(_navButtons, true);
			statusUpdate(SU_UPDATE);

		} else {
			setControlVisibility(_statusWrap, false);
			setControlVisibility(_navButtons, false);
		}
	}
	
	/**
	 * Builds two fixed action link slots, each followed by a separator, then the overflow link; a
	 * missing action still gets a hidden link so updateActionSection can fill it later.
	 */
	@Override
	public void createActionSection( Composite parent ) {

		

		// Both the data and its action array must be non-null; otherwise the whole action section
		// is hidden.
		if (_tcData != null && _tcData.getActions() != null) {

			ICardAction[] actions = _tcData.getActions();
			if (actions !=null && actions.length > 0) {
				_action1 = addLink(parent,actions[0]);
			} else {
				_action1 = addLink(parent,null);
				setControlVisibility(_action1, false);
			}
			_action1.setBackground(parent.getBackground());
			addSeparator(parent);

			if (actions !=null && actions.length > 1) {
				_action2 = addLink(parent,actions[1]);
			} else {
				_action2 = addLink(parent,null);
				setControlVisibility(_action2, false);
			}
			_action2.setBackground(parent.getBackground());
			addSeparator(parent);

			// Returns at once when there are no more-actions; otherwise the first one creates the
			// "more" link, the menu button and the menu manager.
			addOverflowLink(_tcData.getMoreActions(), parent);


		} else {
			setControlVisibility(parent, false);
		}
	}

	/**
	 * Updates the two link slots in place and rebuilds the overflow menu, hiding slots the data no
	 * longer fills.
	 */
	@Override
	public void updateActionSection( Composite parent ) {

		if (_tcData != null && _tcData.getActions() != null) {
			 
			ICardAction[] actions = _tcData.getActions();
			
			if (actions !=null && actions.length > 0) {
				setControlVisibility(_action1, true);
				// The link is packed only when its text changed, so a refresh with the same label
				// avoids a size change; its data is always replaced so a click runs the current
				// action.
				boolean packAction1 = false;
								
				if (_action1.getText() == null || !_action1.getText().equals(actions[0].getText()))
					packAction1 = true;
				
				_action1.setText(actions[0].getText());
				_action1.setData(actions[0]);
				
				if (packAction1)
					_action1.pack();
					
			} else {
				setControlVisibility(_action1, false);
			}

			if (actions !=null && actions.length > 1) {
				setControlVisibility(_action2, true);
				boolean packAction2 = false;
				
				if (_action2.getText() == null || !_action2.getText().equals(actions[1].getText()))
					packAction2 = true;
				
				_action2.setText(actions[1].getText());
				_action2.setData(actions[1]);
						
				if (packAction2)
					_action2.pack();
						
			} else {
				setControlVisibility(_action2, false);
			}


			// addOverflowLink clears the existing menu items first, so the menu ends up holding
			// only the current more-actions.
			ICardAction[] moreActions = _tcData.getMoreActions();
			
			if (moreActions !=null && moreActions.length > 0 ) {
				setControlVisibility(_moreActions, true);
				setControlVisibility(_overflowMenuButton, true);
							
				addOverflowLink(_tcData.getMoreActions(), parent);
				
				
			} else {
				setControlVisibility(_moreActions, false);
				setControlVisibility(_overflowMenuButton, false);
			}

		} else {
			setControlVisibility(parent, false);
		}
	}
	

	/** Status refresh 
	 * 
	 * - called when the details section is created
	 * - called when the details section is updated
	 */
	private void  statusUpdate(int updateEvent) {
		
		// The request is stored before the null check, so the paint listener always sees the
		// latest request.
		_statusUpdateEvent = updateEvent;
		
		if (_tcData == null) {
			return;
		}
		
		// The canvas, separator and nav column are shown only when there is at least one entry;
		// with none the method stops here.
		CardStatus[] status = _tcData.getStatus();
		if (status != null && status.length >= 1) {
			setControlVisibility( _statusWrap, true);
			setControlVisibility(_lineSep, true);
			setControlVisibility(_navButtons, true);
		}else {
			setControlVisibility( _statusWrap, false);
			setControlVisibility(_lineSep, false);
			setControlVisibility(_navButtons, false);
			return; //nothing more to do
		}
		
		
		
		
		
		//pack ahead of the paint event to allow the redraw to be calculated correctly.
		if (updateEvent ==SU_INIT || updateEvent==SU_UPDATE){
			
			// Each entry's text is the name, two spaces, the status, then two spaces and the date.
			// Example: name "Ann", status "ok" and date "d1" give "Ann  " with nameEnd 4, then
			// "Ann  ok" with n 7, then "Ann  ok  d1" with totalLength 11, so the name style covers
			// 0..4 and the date style 7..10.
			int count = status.length;
			String tabPrefix = "  "; //$NON-NLS-1$
			
			// one text layout per status entry
			disposeTextLayouts();
			// The previous layouts are disposed first because each TextLayout holds a system
			// resource that replacing the array would not free.
			_tLayoutList = new TextLayout[count];
					
			// In high contrast mode no range styles are applied, so entries draw entirely in
			// REG_TEXT_FONT with default colors.
			boolean highContrast = Display.getCurrent().getHighContrast();
			
			// The three styles are built once per rebuild and shared by every layout in the loop.
			TextStyle dateStyle = new TextStyle(DATE_TEXT_FONT, null, null);
			dateStyle.foreground = GRAYED_COLOR;
			
			TextStyle boldStyle = new TextStyle(BOLD_TEXT_FONT, null, null);
			boldStyle.foreground = OWNER_COLOR;
			
			TextStyle assignedStyle = new TextStyle(BOLD_TEXT_FONT, null, null);
			assignedStyle.foreground = ASSIGNEE_COLOR;
						
			for (int i = 0; i < count; i++) {
						
				String dateString = ""; //$NON-NLS-1$
				
				_tLayoutList[i] = new TextLayout( _statusWrap.getDisplay());
				_tLayoutList[i].setAlignment(SWT.LEFT);
				_tLayoutList[i].setFont(REG_TEXT_FONT);
				
				String name = status[i].getName();
				
				String fullText = dateString 
				+ ( (name != null) ? (name + tabPrefix ) : ""); //$NON-NLS-1$
				int nameEnd = fullText.length() - 1;
				fullText += ((status[i].getStatus() == null) ? "" : status[i].getStatus()); //$NON-NLS-1$
				
				int n = fullText.length();
				fullText += ((status[i].getDateString() == null) ? "" : tabPrefix + status[i].getDateString()); //$NON-NLS-1$
				int totalLength = fullText.length();
				_tLayoutList[i].setText(fullText);
				
				// Owner names use OWNER_COLOR and other names ASSIGNEE_COLOR; an entry without a
				// name gets no name style and starts straight with its status.
				if (name != null) {
					if (status[i].isOwner()) {
						if (!highContrast) {
							_tLayoutList[i].setStyle(boldStyle, 0, nameEnd);
						}
					} else {
						if (!highContrast) {
							_tLayoutList[i].setStyle(assignedStyle, 0, nameEnd);
						}
					}
				}
				if (!highContrast) {
					_tLayoutList[i].setStyle(dateStyle, n, totalLength-1);
				}
			}
		
		}

		// Listeners are registered only on the first call; later calls just record the request and
		// trigger a repaint.
		if (_statusWrapListener == null) {
			
			_statusWrapListener = new Listener() {

				// Each paint wraps every entry to the canvas width, skips entries before
				// _currentStatusPos, draws the ones that fit from the top, and may resize the
				// panel or card first; the drawing can span more than one paint.
				public void handleEvent(Event event) {
					//pack all layouts within the available space and draw status window height accoring to number displayed 
					Point origin = new Point(0, 0);//start draw here each time there's a draw event		    		
					Rectangle canvas = _statusWrap.getClientArea();

					int smallestWrap = MIN_TEXT_WIDTH;
					// The wrap width is never below MIN_TEXT_WIDTH, even when the canvas is
					// narrower.
					int wrapWidth = Math.max(smallestWrap,canvas.width);

					boolean forcePack = isSizeModified();

					// Java evaluates && before ||, so the arrow width is reserved when either
					// arrow is visible, or when sizes are unmodified and there are more than
					// MAX_STATUS_TO_SHOW entries. Example: a 180-pixel canvas with a 16-pixel
					// arrow image wraps at 164.
					if ( _prevStatus.isVisible() || _moreStatus.isVisible() || !forcePack && _tLayoutList.length > MAX_STATUS_TO_SHOW){
						Image navButtonImage = _prevStatus.getImage();
						Rectangle navButtonRect = (navButtonImage == null) ? null : navButtonImage.getBounds();
						if (navButtonRect != null){
							wrapWidth -= navButtonRect.width;
						}
						
					}

					int displayedHeight = 0;
					int hiddenHeight = 0;
							
					// Paging moves by the number last displayed. Example: with _currentStatusPos 2
					// and _currentlyDisplayed 2, UP gives 0; with position 3 of 4 entries, DOWN
					// gives 5, clamped to the last index 3.
					if (_statusUpdateEvent == SU_UP) {
						_currentStatusPos = (_currentStatusPos - _currentlyDisplayed);
						_currentStatusPos = _currentStatusPos > 0 ? _currentStatusPos : 0;
						
					} else if (_statusUpdateEvent == SU_DOWN) {
						_currentStatusPos = (_currentStatusPos + _currentlyDisplayed);
						_currentStatusPos = _currentStatusPos >= _tLayoutList.length ? _tLayoutList.length -1 : _currentStatusPos;
					}

					// num ends as the index of the last entry drawn; setStatusNav uses it to
					// decide whether a down link is needed.
					int num = 0;
					
					for (int i = 0; i < _tLayoutList.length; i++) {
							
						int tlHeight = 0;
							
						_tLayoutList[i].setWidth(wrapWidth);
						Rectangle layoutRect = _tLayoutList[i].getBounds();
						
						// When the size is modified, the first shown entry's height plus 5 is
						// passed with updateHeight, so the card's minimum height grows by whatever
						// that entry lacks.
						if (_currentStatusPos ==i && isSizeModified()) {
							setHeight(layoutRect.height+5, canvas.height, false, true);
						}
						
						tlHeight = layoutRect.height;
						
						// Each entry adds a 5-pixel gap; entries before _currentStatusPos reset
						// origin to 0, so displayedHeight only counts entries from
						// _currentStatusPos through i.
						displayedHeight = origin.y + tlHeight +5;	

						
						// On the first paint after an init, update or paging request, once i
						// reaches the end of a window of MAX_STATUS_TO_SHOW entries or the last
						// entry, the panel is sized to fit them and repainted. Example: with
						// position 0, i 1 meets the test, so the height of entries 0 and 1 is
						// used.
						if (_statusUpdateEvent != SU_REDRAW && !isSizeModified()
								&& (!(i < _currentStatusPos+MAX_STATUS_TO_SHOW-1) || i == _tLayoutList.length - 1)) {
							
							// size the panel for the entries to show, then repaint
							_statusUpdateEvent = SU_REDRAW;
							// The break below stops drawing for this paint; the redraw requested
							// next paints again with SU_REDRAW at the new size.
							setHeight(displayedHeight, canvas.height, true, false);
						
							pack();
							resize();
							setSizeModified(false);
							_statusWrap.redraw();
							_navButtons.redraw();
							
							break;
						}
						
						
						// The entry fits in the canvas: it is drawn if it is at or after
						// _currentStatusPos, otherwise it is only remembered in hiddenHeight.
						if (canvas.height >= displayedHeight){
							
							
						  if (i >= _currentStatusPos) {	
							// add to display
							_tLayoutList[i].draw(event.gc, origin.x, origin.y);
							origin.y = displayedHeight;
							num = i;
							
							
							// In a size-modified paint, the count of entries drawn becomes the
							// next paging step; when only the first shown entry is drawn, the
							// panel is fitted to it and the shell minimum grows if the card no
							// longer fits.
							if (isSizeModified()) {
								_currentlyDisplayed = (i +1) - _currentStatusPos;
								_statusUpdateEvent = SU_REDRAW;
								
								if (i == _currentStatusPos) {
									
									setHeight(displayedHeight, canvas.height, true, false);
									Point cardContentSize = computeSize(SWT.DEFAULT, SWT.DEFAULT);
									Point shellSize = getShell().getSize();
									
									
										
									if (cardContentSize.y > shellSize.y) {
										
										setMinHeight(cardContentSize.y);
										updateShellMinSize(false, true);
									}
																	
								} 
							}
						  
		
	
						}else {
							 // hiddenHeight keeps the height of the most recent skipped entry,
							 // which the check after the loop uses to decide whether to step back
							 // one entry.
							 hiddenHeight = displayedHeight;
							 origin.y = 0;
						}
						}else{
							
							
							// Status Text is larger than the panel
							if (_statusUpdateEvent == SU_REDRAW || isSizeModified()) {
								// The entry does not fit: if it is the first shown entry, the card
								// is packed when its content plus 5 pixels of padding reaches the
								// shell height; any later entry ends the loop.
								if (i >= _currentStatusPos) {	
									if (i == _currentStatusPos) {
										
										Point cardContentSize = computeSize(SWT.DEFAULT, SWT.DEFAULT);
										Point shellSize = getShell().getSize();
										if (cardContentSize.y + 5 >= shellSize.y ) { // this statement  provides padding between the top and bottom of the panel
											 _statusUpdateEvent = SU_REDRAW;
											 pack(true, false);
										}
									
									} else {
										break;
									}
								}
							 } else {
								 // Without a resize pending, origin still advances past entries
								 // that do not fit, so the sizing test above counts their height.
								 if (i >= _currentStatusPos) {
										// keep moving incrementing previous height  
										origin.y = displayedHeight;
								}else{
									 hiddenHeight = displayedHeight;
									 origin.y = 0;
									 
								 }
							}	

							
						}
					}// END for
						
					// If the final displayedHeight plus the last skipped entry fits in the canvas,
					// the list steps back one entry and repaints to fill the free space; otherwise
					// the nav links are updated.
					if (canvas.height >= (displayedHeight+hiddenHeight)) {
						if (_currentStatusPos > 0) {
							_currentStatusPos--;
							_statusUpdateEvent = SU_REDRAW;
							_statusWrap.redraw();
						} else {
							setStatusNav(_currentStatusPos, num);	
						}
					} else {
						setStatusNav(_currentStatusPos, num);
					}
			
					
				}

				/** Sets the new height of the status notes area
				 * @param displayedHeight
				 * @param visibleHeight
				 * @param setHint
				 * @param updateHeight
				 * */
				private void setHeight(int displayedHeight,int visibleHeight, boolean setHint, boolean updateHeight) {
					
					
					// The new height is at least 30. Example: displayedHeight 22 with
					// visibleHeight 20 gives statusHeight 30 and diffHeight 10, so with
					// updateHeight the card's minimum height grows by 10.
					int smallestHeight = MIN_STATUS_AREA_HEIGHT;
					int statusHeight = Math.max(smallestHeight, displayedHeight);
					
					int diffHeight = (statusHeight - visibleHeight);
					
					if (updateHeight && diffHeight > 0) {
						setMinHeight(getMinHeight() + diffHeight);  
						
					}
					
					// minimumHeight is always set, while heightHint is only set when setHint is
					// true.
					GridData wrapData  = (GridData)_statusWrap.getLayoutData();
					wrapData.minimumHeight = statusHeight;
					
					
					if (setHint) {
						// only set heightHint when text needs to grow
						wrapData.heightHint = statusHeight;
					}
					_statusWrap.setLayoutData(wrapData);
					
					GridData buttonData = (GridData)_navButtons.getLayoutData();
					buttonData.minimumHeight = statusHeight;
					// The nav column's hint uses the canvas's current bounds, which do not yet
					// include the new minimum until the next layout.
					buttonData.heightHint = _statusWrap.getBounds().height;
					_navButtons.setLayoutData(buttonData);
					
				}
				
				/** Shows or hides the previous and next status buttons
				 * @param currentPos
				 * @param currentMax
				 **/
				private void setStatusNav(int currentPos, int currentMax) {
					
					
					// Up shows when the list does not start at entry 0, down when entries remain
					// after the last one drawn. Example: five entries, position 0 and last drawn
					// index 1 show only the down link.
					boolean overLimit = false;
					if (currentPos == 0) {
						_prevStatus.setVisible(false);
					} else {
						_prevStatus.setVisible(true);
						overLimit = true;
					}
					
					if (currentMax+1 >= _tLayoutList.length) {
						_moreStatus.setVisible(false);
					} else {
						_moreStatus.setVisible(true);
						overLimit = true;
					}
					
					// The nav column itself is hidden when neither arrow is needed.
					if (overLimit) {
					
						setControlVisibility(_navButtons, true);
					} else {
						setControlVisibility(_navButtons, false);
					} 
					
				}
				
			};//END Listener
			
			// Paint does the drawing, Resize asks for a repaint of the canvas and nav column, and
			// Dispose frees the text layouts along with the canvas.
			_statusWrap.addListener(SWT.Paint, _statusWrapListener);	
			_statusWrap.addListener(SWT.Resize, new Listener() {
				
				
				public void handleEvent(Event event) {
					if (event.type == SWT.Resize) {
					
					_statusWrap.redraw();
					_navButtons.redraw();
					}
				}
			});
			_statusWrap.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					disposeTextLayouts();
				}
			});
		
		}
		// Every call ends by requesting a paint, which is where the recorded request is acted on.
		_statusWrap.redraw();
		if (_navButtons != null) {
			_navButtons.redraw();
		}

		
	}

	/** 
	 * Update the card with new data
	 * 
	 * @param content
	 */
	public void updateContent(CSIViewCardData content) {	
		
		// New data is taken only when the card already holds data; with a non-null action list the
		// base updateContent refreshes the card, otherwise the card is closed.
		if (_tcData != null) {

			_tcData = content;
			if (_tcData.getActions() != null) {

				updateContent();	

			}
			else {
				closeCard();	
			}

		}
	}
	
	@Override
	public boolean arrowIndicatorNeeded(){
		return true;
	}
	
	/**
	 * Only the reference is replaced; no widget is refreshed.
	 */
	public void setCSIViewCardData(CSIViewCardData data) {
		_tcData = data;
	}

	
	public CSIViewCardData getCardData() {
		return _tcData;
	}
	
	/**
	 * Finds the first name label whose data equals the given person, stores the image on that
	 * person so a later rebuild in updateAssigned uses it, then shows it on the matching image
	 * label and resizes the card.
	 */
	public void updatePersonAvailableImage(PersonInfoData who, Image image){
		
		if (_who!=null){
			
			for(int i=0; i<_who.length; i++) {
				
				Object currentData = _who[i].getData();
				if (currentData !=null && currentData.equals(who)){
					who.setLastImage(image);
					_sImageLabel[i].setImage(image);
					setControlVisibility(_sImageLabel[i], true);
					resize();
					
					break;
				}
			}	
		}
	}
	
	/**
	 * Returns the height in points of the font's first FontData entry, or 0 for a null font.
	 */
	public int getFontHeight(Font font){
		int fontHeight = 0;
		
		if (font !=null){
			
		
			FontData[] fontData = font.getFontData();
			for(int i = 0; i<fontData.length; i++){
				fontHeight = fontData[0].getHeight();
				if (fontHeight !=0){
					break;
				}
			}
		}
	
		
		return fontHeight;
	}
	/**
	 * Only delegates; the text layouts are freed by the canvas's Dispose listener and the overflow
	 * menu by the listener added in createOverflowLinksMenu.
	 */
	@Override
	public void dispose() {
		
		super.dispose();
	}
	
	/**
	 * Null and already disposed entries are skipped, so both statusUpdate and the canvas Dispose
	 * listener can call this without freeing a layout twice.
	 */
	private void disposeTextLayouts() {
		if (_tLayoutList != null) {
			for (int i = 0; i < _tLayoutList.length; i++) {
				if (_tLayoutList[i] != null && !_tLayoutList[i].isDisposed()) {
					_tLayoutList[i].dispose();
				}
			}
		}
	}
	
	/**
	 * A 1-pixel-wide spacer between action links, 21 pixels tall outside high contrast mode; its
	 * colors are both BACKGROUND_COLOR.
	 */
	private Composite addSeparator (Composite parent) {
		Composite c = new Composite( parent, SWT.NONE);
		GridData gd = new GridData( );
		gd.widthHint = 1;
		if (!Display.getCurrent().getHighContrast()){
			gd.heightHint = 21;
		}
		c.setLayoutData( gd);
		setBGColor(c, BACKGROUND_COLOR);
		setFGColor(c, BACKGROUND_COLOR);
		addDragAndLeaveOpenSupport(c);
		return c;
	}
	
	/**
	 * In high contrast mode the link uses the system foreground color and keeps its default font.
	 */
	public void setupLink(ImageHyperlink link, boolean enabled){
		if (!Display.getCurrent().getHighContrast()){
			link.setForeground(ACTION_TEXT_COLOR);
			link.setFont(REG_TEXT_FONT);
		} else {
			// in HC mode use the HC color for the links
			link.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		}
		if (enabled){
			link.setEnabled(true);
		} else {
			link.setEnabled(false);
		}
	}
	
	/**
	 * Creates an action link whose behaviour comes from its data; with a null action it is an
	 * empty enabled link with no data, so clicks do nothing.
	 */
	public ImageHyperlink addLink(Composite parent, ICardAction action) {
		
		ImageHyperlink link = new ImageHyperlink(parent, SWT.NONE);
		addDragAndLeaveOpenSupport(link);

		if (action==null) {
			
			setupLink(link,true);
			
		}else {
			setupLink(link,action.isEnabled());
			
			Image image = action.getImage();
			if ( image!=null && !image.isDisposed()){
				link.setImage(image);
			}
			if (action.getText()!=null){
				link.setText(action.getText());
			}
			if (action.getToolTipText()!= null){
				link.setToolTipText(action.getToolTipText());
			}	
			link.setData(action);
		}
		
		// The action is read from the widget's data at click time, so updateActionSection's
		// setData swaps the behaviour without adding a new listener.
		link.addHyperlinkListener(new IHyperlinkListener() {
			
			public void linkEntered(HyperlinkEvent e) {
				// nothing to do here
				
			}
			
			public void linkExited(HyperlinkEvent e) {
				// nothing to do here
			}
			public void linkActivated(HyperlinkEvent e) {
				Widget widget = e.widget;	
				
				if (widget instanceof ImageHyperlink) {

					Object data = ((ImageHyperlink)widget).getData();
					if (data instanceof ICardAction) {
						ICardAction action = (ICardAction)data;
						boolean ok = true;
						// Actions that need a parameter take the edit box text and clear the box;
						// blank text stops the action from running at all.
						if (action.isAdditionalParamNeeded()) {
							if (validText( _statusEditBox.getText())) {
								action.setAdditionalParam( _statusEditBox.getText());
								_statusEditBox.setText("");
							} else {
								ok = false;
							}
						}
						 if (ok) {
							runCardAction(action);
						 }
					}
				}
				
			}


		}); 

		return link;
	}
	/**
	 * Text counts as valid when anything remains after spaces, newlines, carriage returns and tabs
	 * are removed. Example: "  \n" becomes empty and is rejected, " a " becomes "a" and is
	 * accepted.
	 */
	private boolean validText( String inputText) {
		boolean validText = true;
		if( inputText == null || inputText.equalsIgnoreCase("")) { //$NON-NLS-1$
			validText = false;
		} else {
			inputText = inputText.replaceAll( " ", ""); //$NON-NLS-1$ //$NON-NLS-2$
			inputText = inputText.replaceAll( "\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
			inputText = inputText.replaceAll( "\r", ""); //$NON-NLS-1$ //$NON-NLS-2$
			inputText = inputText.replaceAll( "\t", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if( inputText.equalsIgnoreCase( "")) { //$NON-NLS-1$
				validText = false;
			} 
		}
		return validText;
	}
	
	
	/**
	 * On the first call there is no menu manager or button yet, so createOverflowLinksMenu does
	 * nothing and addOverflowLinkMenu builds them; later calls clear the menu and add the current
	 * actions again.
	 */
	public void addOverflowLink(ICardAction[] actions, Composite parent) {
		if (actions==null) {
			return;
		}
		// With an existing manager this empties the menu, so repeated calls replace items instead
		// of duplicating them.
		createOverflowLinksMenu();
		for(int i=0; i<actions.length; i++) {
			
			ICardAction action = actions[i];

			// If the action has no text, ignore it!!!
			if (action.getText() != null) {
				addOverflowLinkMenu(parent, action);
			}
		}
		
		updateOverflowLinksMenu();
	}
		
	/**
	 * False until a menu manager exists.
	 */
	public boolean overflowLinksMenuIsOpen(){
		
		boolean isOpen = false;
		if (_overflowLinksMenuManager !=null){

			isOpen = _overflowLinksMenuManager.isVisible();
		}
			
		return isOpen;
	}
	
    /**
     * Creates the menu manager only once the overflow button exists, and frees its items and the
     * manager when this composite is disposed; with an existing manager it only removes all items.
     */
    public void createOverflowLinksMenu()
    {
    	if (_overflowLinksMenuManager == null) {
	        if ((_overflowMenuButton != null) && !_overflowMenuButton.isDisposed()) {

	        	_overflowLinksMenuManager = new MenuManager();
	        	_overflowLinksMenuManager.createContextMenu(_overflowMenuButton);
	            
	            addDragAndLeaveOpenSupport(_overflowMenuButton);
	            
	            // Registered once, along with the manager, on the card composite itself.
	            addDisposeListener(new DisposeListener() {

	                public void widgetDisposed(DisposeEvent e) {
	                	if (!isDisposed()) {
		                    if (_overflowLinksMenuManager != null) {
			                    
			                    IContributionItem[] menuItems = _overflowLinksMenuManager.getItems();
			                    
			                    if (menuItems != null) {
				                    
				                    for (int i = 0; i < menuItems.length; i++) {
				                    	_overflowLinksMenuManager.remove(menuItems[i]);
				                    }
			                    }
		                        // Make sure the overflow menu gets
		                        // disposed.
		                        _overflowLinksMenuManager.dispose();
		                    }
	                    	}
	                }
	            });
	        }
    	} else {
    		_overflowLinksMenuManager.removeAll();
    	}
    }
    
	/**
	 * Takes a copy of the items, removes them, rebuilds the context menu on the overflow button,
	 * and adds the items back.
	 */
	public void updateOverflowLinksMenu(){
		
		// no menu exists when there was no overflow action to add
		if (_overflowLinksMenuManager == null) {
			return;
		}
		IContributionItem[] menuItems = _overflowLinksMenuManager.getItems();
		_overflowLinksMenuManager.removeAll();
		_overflowLinksMenuManager.createContextMenu(_overflowMenuButton);
		
		for (int i = 0; i < menuItems.length; i++) {		
			_overflowLinksMenuManager.add(menuItems[i] );
		}

	}

	/**
	 * Builds the action behind the "more actions" text link: it has no image, is always enabled,
	 * needs no parameter and keeps the card open after it runs.
	 */
	private ICardAction getMoreAction() {
		
		ICardAction action = new ICardAction() {
			String _text = Messages.getString("CardComposite.str_more_actions");
			
			public Image getImage() {
				return null;
			}

			public String getText() {
				return _text;
			}

			// A null point makes launchOverflowMenu open the menu at the current cursor position.
			public void run(){
				launchOverflowMenu(null,_moreActions );

			}
			public String getToolTipText() {
				return _text;
			}

			public boolean isEnabled() {
				return true;
			}

			public boolean isCloseOnFinish() {
				return false;
			}

			public void setAdditionalParam(String param) {}

			public boolean isAdditionalParamNeeded() {
				return false;
			}
		};
		
		return action; 
	}
	
	/**
	 * Opens the overflow menu at a point relative to the given control, or at the cursor when the
	 * point is null; nothing happens without a manager or control.
	 */
	private void launchOverflowMenu(final Point atXYPoint, final Control controlNearWhichToLaunchMenu)
    {
        if (_overflowLinksMenuManager != null && controlNearWhichToLaunchMenu != null) {

        	// The SWT menu is created again on the given control if it is missing or disposed, and
        	// then fetched anew.
        	Menu overflowMenu = _overflowLinksMenuManager.getMenu();
        	// lazy support of menu creation
        	if( overflowMenu == null  || overflowMenu.isDisposed()) {
        		_overflowLinksMenuManager.createContextMenu( controlNearWhichToLaunchMenu);
        	}
        	overflowMenu = _overflowLinksMenuManager.getMenu();
            
            Point position = null;
            // A control-relative point is mapped to display coordinates, as Menu.setLocation
            // expects.
            if (atXYPoint == null) {
                position = Display.getCurrent().getCursorLocation();
            } else {
                position = Display.getCurrent().map(controlNearWhichToLaunchMenu, null, atXYPoint);
            }

            overflowMenu.setLocation(position);
            overflowMenu.setVisible(true);
        }
    }	

	
	/**
	 * The first call creates the "more actions" link, the overflow button and its trigger
	 * listener, then the menu manager; every call adds the action as a menu item.
	 */
	private void addOverflowLinkMenu(Composite parent, final ICardAction action) {

		// At this point createOverflowLinksMenu has not created a manager, because the button did
		// not exist yet.
		if (_overflowLinksMenuManager == null) {
			_moreActions = addLink(parent, getMoreAction());
			_moreActions.setBackground(parent.getBackground());

			_overflowMenuButton = new TransparentImageButtonWidget( parent, SWT.NONE, SWT.NONE);
			GridData data = new GridData( SWT.LEFT, SWT.CENTER, true, false, 1, 1);
			_overflowMenuButton.setLayoutData(data);
			

			// Opens the menu on a left-button release or an ENTER key press on the button, at the
			// event's position.
			final Listener overflowMenuTriggerListener = new Listener() {
				@Override
				public void handleEvent(Event event) {					
					
					// Open the menu on left mouse button release or the keyboard's Enter key
					if ((event.type == SWT.MouseUp && event.button == 1) || 
					(event.type == SWT.KeyDown && event.character == SWT.CR)) {
						
						Point atXYPoint = new Point(event.x, event.y);
						launchOverflowMenu(atXYPoint, _overflowMenuButton);
					}
				}
			};
			
			_overflowMenuButton.addListener(SWT.MouseUp, overflowMenuTriggerListener);
			_overflowMenuButton.addListener(SWT.KeyDown, overflowMenuTriggerListener);
			
			_overflowMenuButton.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					if (_overflowMenuButton!=null && !_overflowMenuButton.isDisposed())	{
						_overflowMenuButton.removeListener(SWT.MouseUp, overflowMenuTriggerListener);
						_overflowMenuButton.removeListener(SWT.MouseDown, overflowMenuTriggerListener);
					}
				}
			});
			createOverflowLinksMenu();
		}
		
		// Menu items wrap each card action in a JFace Action, so a menu choice follows the same
		// path as a link click.
		Action menuAction = new Action(action.getText()) {
			public void run() {
				runCardAction(action);
			}
		};
		_overflowLinksMenuManager.add(menuAction);
	}
	
	/**
	 * Pins the card through its hover state, runs the action, and closes the parent shell when the
	 * action asks to close on finish.
	 */
	private void runCardAction(ICardAction action) {
		if (_tcData != null && _tcData.getHoverState() != null) {
			_tcData.getHoverState().pinCard();
		}
		action.run();
		
		// The shell is closed only while it still exists and is not disposed.
		if (action.isCloseOnFinish() && _parentComposite != null) {
			Shell shell = _parentComposite.getShell();
			if (shell != null && !shell.isDisposed()) {
				shell.close();
			}
		}
	}	
	
	/**
	 * Change the size modified state of the Composite 
	 * 
	 * @param newValue
	 */
	@Override
	public void setSizeModified(boolean newValue) {
		// Setting the flag to true also gives the title label fresh GridData, which drops any
		// widthHint set by adjustTitleWidth so the name takes its natural width; the tooltip
		// stays.
		super.setSizeModified(newValue);
		
		if (newValue) {
			if (_cardName.getLayoutData() instanceof GridData) {

				GridData gdata = new GridData(SWT.LEFT, SWT.FILL, true, false);
			
				_cardName.setLayoutData(gdata);
			}	
		} 

	}
}
