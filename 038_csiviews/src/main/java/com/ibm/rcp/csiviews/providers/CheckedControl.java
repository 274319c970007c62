/*
 * A table-row composite that shows one outline entry as four grid columns (a warning icon, a check
 * box, an entry image and a name label) over a rounded coloured background. The constructor builds
 * the children through createControl and may announce an entry that is already checked.
 * setOutlineEntry fills in the image, text and check state. updateCalControl then applies colours
 * and fonts from the paired CheckedControlSkin, which keeps a back reference to this control and
 * calls updateCalControl again whenever styles arrive. Every check change, whether from the user
 * or forced by setUnavailable, goes through toggleCheck. toggleCheck updates the entry, fires a
 * workbench preference change event and runs a toggle action on a background job. Mouse-down and
 * menu events are passed on to the owning table viewer.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.IconType;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dialogbox.CustomTooltip;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.swt.swidgets.table.STableRow;
import com.ibm.workplace.ui.widgets.hoverhandler.HoverHandler;
import com.ibm.workplace.ui.widgets.skins.DefaultStyledElement;
import com.ibm.workplace.ui.widgets.skins.StyledSkin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

/**
 *	Represents an outline entry control which is in checkable state.
 *
 */
public class CheckedControl extends Composite implements StyledWidget, Listener {

	/**
	 * One skin per control, created in the constructor; it holds the colours and font pushed in by
	 * the style service and falls back to system values.
	 */
	private CheckedControlSkin _calSkin = null;
	private StyleService _styleService;

	/**
	 * First grid column; hidden until setUnavailable shows it, and hidden again when the box gets
	 * checked.
	 */
	private CLabel _warningIcon;

	/**
	 * Hover tooltip of the warning icon; its title and text are filled only by setUnavailable.
	 */
	private CustomTooltip _customTooltip;
	private Button _checkButton;
	private Label _calImg;
	private CLabel _calName;
	/**
	 * The entry shown here, also stored under the "outlineEntry" data key; toggleCheck writes the
	 * check state back into it.
	 */
	private OutlineEntry _calOutlineEntry;

	/**
	 * When true, updateCalControl ignores the entry's own colours and uses the skin's, which in
	 * native mode are the system list colours.
	 */
	private boolean _isNative;
	/**
	 * Set by the name label's shortenText on each layout pass and cleared on resize; a hover shows
	 * the full name only while it is true.
	 */
	public boolean _isTruncated;

	private CSINavControlProvider _ctrlProv;
	private TableViewer _viewer;

	private NavigatorNode _calNode;

	/**
	 * Computed in updateCalControl and used by the paint listener to fill the rounded background.
	 */
	private Color _bckColor;
	
	/**
	 * Keys under which the model's outline design and runtime outline are shared through
	 * CSIDelegateUtil; setOutlineEntry stores them once.
	 */
	private static final String OUTLINEDESIGN = "OutlineDesignFromCSINavigatorModel"; //$NON-NLS-N$
	private static final String RUNTIMEOUTLINE = "RuntimeOutlineFromCSINavigatorModel"; //$NON-NLS-N$
	
	private static String CLAZZ_NAME = CheckedControl.class.getName();
	private static Logger LOGGER = Logger.getLogger(CLAZZ_NAME,
			"com.ibm.rcp.csiviews.csiviews");

	/**
	 * Keeps setUnavailable from acting twice; only a check through toggleCheck clears it.
	 */
	private boolean isUnavailable = false;
	/**
	 * CheckedControl Constructor.
	 *
	 * @param node
	 * NavigatorNode - the node holding the outline entry
	 * @param style
	 * int - indicate style details of CheckedControl
	 * @param viewer
	 * TableViewer - TableViewer instance
	 * @param selectOnCreate
	 * boolean - whether to reselect the entry when it is created
	 */
	public CheckedControl(NavigatorNode node, int style, TableViewer viewer, boolean selectOnCreate) {
		// The parent is the body of the viewer's table, so this control is placed inside the table
		// body.
		super(viewer.getTable().getBody(), style);
		
		// Assumes the viewer's control provider is a CSINavControlProvider.
		_ctrlProv = (CSINavControlProvider) viewer.getControlProvider();
		_calOutlineEntry = (OutlineEntry) node.getItem(); 
		_viewer = viewer;
		_calNode = node;
		
		// The skin needs the back reference because its style update job calls updateCalControl on
		// this control.
		this._calSkin = new CheckedControlSkin();
		//pass this control to the skin.
		_calSkin.setCalControl(this); 

		// Stored under this key so that setNative, setOutlineEntry and the skin's update job can
		// find the entry through getData.
		setData("outlineEntry", _calOutlineEntry);
		this.addListener(SWT.Paint, this);
		this.addListener(SWT.MenuDetect, this);
		this.addListener(SWT.MouseDown, this);
		// After the children are built, and if selectOnCreate is set and the entry either passes
		// isME or is already checked, a preference change event is fired with the entry as both
		// old and new value. Its key is the fixed prefix, "@" and the protocol frameset of the
		// database URL, the same key toggleCheck uses.
		this.addListener(SWT.KeyDown, this);
		
		// Create controls which adjust to tree column
		this.createControl(this._calOutlineEntry);

		/*reselect the checkboxes which got checked or in selected state in the previous run*/
		if(selectOnCreate && 
		   (isME(_calOutlineEntry)
				  || _calOutlineEntry.isChecked()))
			PlatformUI.getPreferenceStore().firePropertyChangeEvent(UtilHelper.buildString(new String[] { 
				"Internet Calendar Account", "@", UtilHelper.getProtocolFrameset(getDBUrl())}), 
				_calOutlineEntry,
				_calOutlineEntry);
	}

	/**
	 * True only when the account name parses to a protocol ID equal, ignoring case, to one of
	 * three fixed IDs; a null entry, null account name or any other ID gives false.
	 */
	private boolean isME(OutlineEntry outlineEntry) {
		if (outlineEntry == null || outlineEntry.getAccountName() == null)
			return false;
		
		OutlineDetailsParser parser = new OutlineDetailsParser(outlineEntry.getAccountName());
		if (parser == null)
			return false;
		
			
		String protocolStr = parser.getProtocolID();
		if ((protocolStr != null && protocolStr.equalsIgnoreCase("MyNotesCalendar")) ||
				(protocolStr != null && protocolStr.equalsIgnoreCase("MyNotesContacts")) ||
				(protocolStr != null && protocolStr.equalsIgnoreCase("MyNotesToDos")))
			return true;
		else 
			return false;
			
	}

	/*
	 * Construct UI framework of the control in this method.
	 */
	private void createControl(final OutlineEntry outlineEntry) {
		// Four columns: warning icon, check box, image and name. Only the name grabs extra width,
		// so it takes all resizing and is the part that gets shortened.
		GridLayout modelLayout = new GridLayout();
		modelLayout.numColumns = 4;
		modelLayout.marginTop = 0;
		modelLayout.marginBottom = 0;
		modelLayout.marginHeight = 0;
		modelLayout.marginLeft = -10;
		modelLayout.marginRight = 0;
		modelLayout.horizontalSpacing = 0;
		modelLayout.verticalSpacing = 0;

		setLayout(modelLayout);

		_warningIcon = new CLabel(this, SWT.NONE);

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = false;
		gridData.verticalIndent = 2;
		gridData.horizontalIndent = 0;
		// The same registry image, scaled to the plugin icon size, serves both the icon and its
		// tooltip.
		Image warningImage = CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.WarningIcon");
				
		_warningIcon.setImage(CSIViewsPlugin.scale(warningImage,
				CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize));
		
		
		_warningIcon.setLayoutData(gridData);
		
		_warningIcon.setVisible(false);
		isUnavailable = false;
		
		// The hover handler shows the custom tooltip when the pointer rests on the warning icon.
		_customTooltip = new CustomTooltip(_warningIcon, 4);
		TextLayout textLayout = new TextLayout(_warningIcon.getDisplay());
		_customTooltip.setImage(CSIViewsPlugin.scale(warningImage,
				CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize));
		
		HoverHandler hoverHandler = new HoverHandler(this, false, textLayout, _customTooltip);		
		_customTooltip.setTipCanvas(hoverHandler.getTipCanvas());
		
		hoverHandler.activateHoverHelp(_warningIcon);
		
		_checkButton = new Button(this, SWT.CHECK);
		GridData gridData2 = new GridData();
 
		gridData2.grabExcessHorizontalSpace = false;		    
		gridData2.horizontalIndent = 4;
		
		/*This is to reduce the padding for GTK platform*/
		if(SWT.getPlatform().equalsIgnoreCase("gtk")){
		// On GTK the natural check box size is reduced by 7 pixels each way, so a 20x20 box gets
		// 13x13 hints.
		Point p = _checkButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		gridData2.widthHint = p.x - 7;
		gridData2.heightHint = p.y - 7; 
		}
		
		_checkButton.setLayoutData(gridData2);

		// User clicks reach handleEvent, which calls toggleCheck(false) so the entry follows the
		// new box state.
		_checkButton.addListener(SWT.Selection, this);

		_calImg = new Label(this, SWT.NONE);

		GridData gridData1 = new GridData();
		gridData1.horizontalIndent = 4;
        
		_calImg.setLayoutData(gridData1);

		// Hover listeners are added only when tooltips are enabled, so with tooltips off a
		// truncated name never shows its full text.
		if(!CSIViewsPlugin.isTooltipsDisabled())
			_calImg.addListener(SWT.MouseHover, this);

		// The label subclass overrides shortenText so that each layout records in _isTruncated
		// whether the name had to be cut.
		_calName = new CLabel(this, SWT.NONE) {
			  protected String shortenText(GC gc, String text, int width){
				  int style = SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT;
				  String dots = "...";
				  _isTruncated = false;
				  if (gc.textExtent(text,style).x <= width)
					  return text;
				  _isTruncated = true;
				  int w = gc.textExtent(dots,style).x;
				  int l = text.length();
				  int max = l - 1;
				  // Drops one character at a time from the end until the prefix plus the width of
				  // "..." fits. For "Team Calendar" it tries "Team Calenda", then "Team Calend"
				  // and so on.
				  for (int i = max; i > 0; i--) {
				    text = text.substring(0, i);
				    if (gc.textExtent(text,style).x + w <= width)
				      return text+dots;
				  }
				
				// If not even one character plus "..." fits, the first character alone is returned
				// without dots.
				return text.substring(0, 1);
			  }
			};
		
		
		GridData gridData3 = new GridData();
		
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.horizontalIndent = 3;
		_calName.setLayoutData(gridData3);
		// A resize clears the flag; the next shortenText pass sets it again if the name still does
		// not fit.
		_calName.addListener(SWT.Resize, this);
		_calName.addListener(SWT.MenuDetect, this);
		_calName.addListener(SWT.MouseDown, this);
		if(!CSIViewsPlugin.isTooltipsDisabled())
			_calName.addListener(SWT.MouseHover, this);

		// Fills a rounded rectangle from 4 pixels left of the check box to the right edge, at the
		// name label's top and height, with _bckColor. The entry colour therefore shows behind the
		// box, image and name but not behind the warning icon. The GC background is restored
		// afterwards.
		this.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				GC gc = event.gc;
				Color gc_color = gc.getBackground();
				gc.setBackground(_bckColor);
				Rectangle rect = CheckedControl.this.getClientArea();
				int startAt = _checkButton.getBounds().x - 4;
				gc.fillRoundRectangle(startAt, _calName.getBounds().y, rect.width-startAt, _calName.getSize().y, 5, 5);
	            gc.setBackground(gc_color);
			}
		});
	}

	/**
	 * Defines the control which includes outline entry image and text
	 *
	 * @param outlineEntry
	 * - the outline entry data of the control.
	 */
	public void setOutlineEntry(final OutlineEntry outlineEntry) {

		// Styling runs only when this control has "class" data and the display provides a style
		// service; it ends in the skin's setStyles.
		this._styleService = (StyleService) this.getDisplay().getData(
				StyleService.class.getName());
		if (this.getData("class") != null && this._styleService != null && !this.isDisposed()) { //$NON-NLS-N$
			this.setData("outlineEntry", outlineEntry); //$NON-NLS-N$
			this._styleService.style(this, false, true);
		}
		_calName.setFont(_calSkin.getStyleTextFont());
		// The image is looked up by the unique ID of the entry's IconType.NONE key in the plugin
		// image registry.
		ISharedImageKey imagekey = (ISharedImageKey) outlineEntry.getIcons().get(IconType.NONE);
		Image image =  CSIViewsPlugin.getDefault().getImageRegistry().get(imagekey.getUniqueId());
		_calImg.setImage(CSIViewsPlugin.scale(image, CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize)); //$NON-NLS-N$
		_calName.setText(outlineEntry.getName()); //$NON-NLS-N$
		// The native tooltip is blanked so that the hover handling driven by _isTruncated is the
		// only tooltip on the name.
		_calName.setToolTipText(""); //$NON-NLS-N$
		_checkButton.setSelection(outlineEntry.isChecked()); //$NON-NLS-N$
		
		// Only the first control whose model has an outline design stores it and the runtime
		// outline; later controls skip this because the design key already exists.
		if (! (CSIDelegateUtil.hasProperty(OUTLINEDESIGN)) && (_ctrlProv != null && _ctrlProv.getModel() != null)
				&& _ctrlProv.getModel().getOutlineDesign() != null) {
			CSIDelegateUtil.putProperty(OUTLINEDESIGN, _ctrlProv.getModel()
					.getOutlineDesign());
			CSIDelegateUtil.putProperty(RUNTIMEOUTLINE, _ctrlProv.getModel()
					.getCsiRuntimeOutline());
			
		}
		
		// Colours are applied after the content is set, and layout(true, true) resizes all
		// descendants so that the new text and font take effect.
		updateCalControl(outlineEntry);
		this.layout(true, true);

	}

	/**
	 * This method styles the control.
	 * @see DefaultStyledElement object is created for IForm with links and rows
	 * @return StyledElement[] - an array of StyledElement objects
	 */
	public StyledElement[] getStyledElements() {
		// Returns three nested elements: one for this widget, a "row" child in normal state, and a
		// "link" child of that row. The skin takes the name font only from that link-under-row
		// element.
		String styleClass =DefaultStyledElement.getElementClassFromWidget(this);
		String id =DefaultStyledElement.getElementIdFromWidget(this);
		// create the form with links and rows
		DefaultStyledElement jfaceElement = new DefaultStyledElement(styleClass,
				null, null, null, id, getSkin(), this);

		 //the rows aka listitem
		DefaultStyledElement listElement = new DefaultStyledElement(jfaceElement,
				CheckedControlSkin.ROW, null, null, CheckedControlSkin.NORMAL, id, getSkin(), this);
		//the rows aka listitem's links aka hyperlink
		DefaultStyledElement linkElement = new DefaultStyledElement(listElement,
				"link", null, null, CheckedControlSkin.NORMAL, id, getSkin(), this); //$NON-NLS-N$

		return new StyledElement[] { jfaceElement,listElement, linkElement };
	}

	private StyledSkin getSkin() {
		return this._calSkin;
	}

	/**
	 * Set this childControl as a Native Control
	 *
	 * @param rowNative
	 * - true/false is returned on basis of current selected theme.
	 */
	public void setNative(boolean rowNative) {
		// Entering native mode makes the skin return system colours; under high contrast the
		// recolour is skipped.
		if (rowNative) {
			this._calSkin.enableNative();
			this._isNative = true;
			if (!Display.getCurrent().getHighContrast() && this.getData("outlineEntry") != null && this.getData("outlineEntry") instanceof OutlineEntry && !this.isDisposed()) {
				updateCalControl((OutlineEntry) this.getData("outlineEntry"));
			}
		} else if (!rowNative) {
			this._calSkin.disableNative();
			this._isNative = false;
			// Leaving native mode always recolours once the entry data is present.
			if (this.getData("outlineEntry") != null && this.getData("outlineEntry") instanceof OutlineEntry && !this.isDisposed()) {
				updateCalControl((OutlineEntry) this.getData("outlineEntry"));
			}
		}
	}

	/**
	 * Get native state (active or inactive) of this CheckedControl
	 *
	 * @return boolean - true/false
	 */
	public boolean getNative() {
		return this._isNative;
	}

	public void handleEvent(Event event) {

		switch (event.type) {
			case SWT.MouseDown:{
				
				// The click point is mapped from the clicked child's coordinates to the table's,
				// so a click on any part of the row focuses its table item.
				Point point = _viewer.getTable().getDisplay().map((Control)event.widget, _viewer.getTable(), new Point(event.x, event.y));
				STableItem item = _viewer.getTable().getItem(point);
				if(item != null){
					_viewer.getTable().setFocusItem(item);
				}
				break;	
			}
			
			// On each paint, high contrast forces native mode; otherwise native mode is turned off
			// only if it was on.
			case SWT.Paint: {
				if(PlatformUI.getWorkbench().getDisplay().getHighContrast())
					((CheckedControl)event.widget).setNative(true);
				else
					if(_isNative)
						((CheckedControl)event.widget).setNative(false);
				break;
			}
			
			case SWT.Resize :
				_isTruncated = false;
				break;
			
			// The box has already changed here, so no inversion is requested.
			case SWT.Selection:
				if(event.widget == _checkButton)
					toggleCheck(false);
				break;
			
			case SWT.MouseHover:{
				
				// The full name is shown as a table tooltip only when truncated, 15 pixels right
				// of the cursor.
				if(_isTruncated){
					Point point = _viewer.getTable().getDisplay().getCursorLocation();
					point.x+=15;//This is so that cursor can fit within this tip canvas
					_viewer.getTable().displayToolTipText(_calName.getText(), 4096, point);
				}
				
				break;
			}
			
			// A fresh MenuDetect event is sent to the viewer's control so that the table's context
			// menu opens for clicks on this row.
			case SWT.MenuDetect:{
				Event evt = new Event();
				evt.display = event.display;
				evt.widget = _viewer.getControl();
				evt.type = SWT.MenuDetect;
				
				_viewer.getControl().notifyListeners(SWT.MenuDetect, evt );
				break;
			}

		}

	}

	/**
	 * Null when there is no control provider; otherwise the database URL of the model's
	 * application type.
	 */
	private String getDBUrl() {
		
		String dbUrl = null;
		if(_ctrlProv != null)
			dbUrl = _ctrlProv.getModel().getApplicationType().getDBUrl();
		return dbUrl;
	}

	/**
	 * enforceInvert true flips the box first, as setUnavailable needs; false takes the box state
	 * the user has just set.
	 */
	public void toggleCheck(boolean enforceInvert){
		if(enforceInvert)
			_checkButton.setSelection(!_checkButton.getSelection());
		
		// Only checking clears the warning and the unavailable flag, so setUnavailable can act
		// again later; unchecking leaves the warning as it is.
		if(_checkButton.getSelection())
		{
			_warningIcon.setVisible(false);
			isUnavailable = false;
		}
		_calOutlineEntry.setChecked(_checkButton.getSelection());
		
		// If no account exists under the entry name, the event carries null as old value;
		// otherwise the entry is both old and new value. Both use the key built in the
		// constructor.
		if(AccountsManagerFactory.getAccountsManager().getAccountByName(_calOutlineEntry.getName()) == null)
		{
			if(LOGGER.isLoggable(Level.INFO))
				debugln("Widget already selected during the previous run!" + _calOutlineEntry.getName(), Level.INFO); //$NON-NLS-N$
			PlatformUI.getPreferenceStore().firePropertyChangeEvent(UtilHelper.buildString(new String[] {
					"Internet Calendar Account", "@", UtilHelper.getProtocolFrameset(getDBUrl())}), 
					null,
					_calOutlineEntry);
		}
		else
		{
			if(LOGGER.isLoggable(Level.INFO))
				debugln("Widget selected!" + _calOutlineEntry.getName(), Level.INFO); //$NON-NLS-N$
			PlatformUI.getPreferenceStore().firePropertyChangeEvent(UtilHelper.buildString(new String[] {
					"Internet Calendar Account", "@", UtilHelper.getProtocolFrameset(getDBUrl())}), 
					_calOutlineEntry,
					_calOutlineEntry);
		}
		
		
		
		// The new state, boxed for the action's outlineToggle parameter.
		Boolean check = new Boolean(_checkButton.getSelection());
		try {
			
			IParameterizedAction configAction;
			String actionName = null;
			
			// Two fixed frameset names, compared ignoring case, select the contact and to-do
			// toggle actions; any other value, including null, selects the calendar action.
			if ("notescontacts".equalsIgnoreCase(UtilHelper.getProtocolFrameset(getDBUrl())))
				actionName = "com.ibm.csi.notes.contact.overlay.toggle";
			else if ("notestodofs".equalsIgnoreCase(UtilHelper.getProtocolFrameset(getDBUrl())))
				actionName = "com.ibm.csi.notes.todo.overlay.toggle";
			else
				actionName = "com.ibm.csi.notes.calendar.overlay.toggle";
				
			// The action comes from the design delegate for the model's database URL; a
			// ServiceException here is caught at the end.
			configAction = 
				CSIDelegateUtil.getDesignDelegate(_ctrlProv.getModel().getApplicationType().getDBUrl()).getCustomAction(
					actionName);
			
			// Only the parameters named outlineName and outlineToggle, in any case, are filled;
			// others stay unset.
			String [] Parameters = configAction.getParameterNames();
			for(int i=0;i<Parameters.length;i++){
				if(Parameters[i].equalsIgnoreCase("outlineName"))
					configAction.addParameter(Parameters[i], _calOutlineEntry.getName());
				else if(Parameters[i].equalsIgnoreCase("outlineToggle"))
					configAction.addParameter(Parameters[i], check);
			}
			
			// Execute action in Job
			final IParameterizedAction action = configAction;
			// The action runs off the UI thread as a system job; a ServiceException is logged and
			// the job ends with CANCEL_STATUS.
			final Job async = new Job("Toggle Outline Entry Check") {
				protected IStatus run(IProgressMonitor monitor) {
				
					try {
						_ctrlProv.getModel().getRuntimeDelegate()
						.executeOutlineAction((IRuntimeOutline)_ctrlProv.getModel().getCsiRuntimeOutline(),action);
					} catch (ServiceException serviceException) {
						LOGGER.logp(Level.SEVERE, CheckedControl.CLAZZ_NAME, "run",
								"err.checkedcontrol.executeoutlineaction.exception",
								serviceException);
						return Status.CANCEL_STATUS;
					}
					return Status.OK_STATUS;
				}
			};
			async.setSystem(true);
			async.schedule();
			
		} catch (ServiceException serviceException) {

			// A failure only logs; the box and entry state already changed above stay changed.
			LOGGER.logp(Level.SEVERE, CheckedControl.CLAZZ_NAME, "run",
					"err.checkedcontrol.executeoutlineaction.exception",
					serviceException);

		}
		 
	}

	
	public void updateCalControl(OutlineEntry outlineEntry) {
		
		_bckColor = _isNative || outlineEntry.getBgColor() == null ? this._calSkin.getRowBgColor(): getColor(outlineEntry.getBgColor());
		 
		
		_calName.setBackground(_bckColor);
		_calImg.setBackground(_bckColor);
		_checkButton.setBackground(_bckColor);
		
		Color fgColor = _isNative || outlineEntry.getFgColor() == null ? this._calSkin.getRowFgColor(): getColor(outlineEntry.getFgColor());
		
		
		_calName.setForeground(fgColor);
		_calImg.setForeground(fgColor);
		
		// The warning icon and the composite itself always take the skin row colour, so only the
		// painted rounded area shows the entry colour.
		_warningIcon.setBackground(this._calSkin.getRowBgColor());
		
		
		if(this != null && this._calSkin instanceof CheckedControlSkin
				&& this._calSkin.getRowBgColor() != null){
			this.setBackground(this._calSkin.getRowBgColor()); 
			}
		
		//This is to set the background color for the CheckedControl's underlying table
		if(_viewer.getItem(_calNode) != null){
			STableItem item=_viewer.getItem(_calNode);
			item.setBackground(this._calSkin.getRowBgColor());
			item.setSelectable(false);
			item.setFont(_calSkin.getStyleTextFont());
			STableRow sRow  = (STableRow) item.getParent();
			sRow.setFont(1, _calSkin.getStyleTextFont());
			item.redraw();
		}
	}

	/**
	 * Colours are cached in the plugin ColorRegistry under the entry colour's toString. The first
	 * use registers its red, green and blue values, and later calls reuse the same Color.
	 */
	private Color getColor(com.ibm.csi.types.Color color2) {
		ColorRegistry colorRegistry = CSIViewsPlugin.getDefault().getColorRegistry();
		Color color = colorRegistry.get(color2.toString());
		if(color == null){
			colorRegistry.put(color2.toString(), new RGB(color2.getRed(), color2.getGreen(), color2.getBlue()));
			color = colorRegistry.get(color2.toString());
		}
		return color;
	}
	
	
	/**
	 * Logs only when both arguments are non-null and the level is enabled.
	 */
	private void debugln(String message, Level level) {
		if (level != null && message != null) {
			if (LOGGER.isLoggable(level)) {
				LOGGER.log(level, message);
			}
		}
	}
	
	/**
	 * Applies only to the name label.
	 */
	public void setCustomCursor(Cursor cursor){
		_calName.setCursor(cursor);
	}

	
	/**
	 * Acts only while the icon is hidden and the flag is clear, so later calls with other messages
	 * leave the tooltip unchanged until a check resets it. After showing the icon and filling the
	 * tooltip, it flips the box through toggleCheck(true).
	 */
	public void setUnavailable(String message) {
		if(!_warningIcon.isVisible() && !isUnavailable)
		{
			_warningIcon.setVisible(true);
			if(LOGGER.isLoggable(Level.FINEST)){
	            // isVisible is false while any ancestor is hidden, so the icon can still report
	            // hidden after setVisible(true).
	            if (!_warningIcon.isVisible()) {
	            	LOGGER.log(Level.FINEST, "WarningIcon still not visible.");
	            	LOGGER.log(Level.FINEST, "OutlineEntry Name : " + _calName.getText() + ", Status : " + message);
	            }
	        }
			isUnavailable = true;
			
			_customTooltip.setTitle(CSIViewsPlugin.getResourceString("str.csiviews.checkedcontrol.calunavailable"));
			_customTooltip.setText(message);
			
			/*Forcing the checked state of this Entry*/
			toggleCheck(true);
		}
	}
	
}
