/*
 * Builds a type-to-find field (a text box plus a clear button inside a BorderComposite) that
 * fill(SMenu) puts into a launcher menu item, and a check tool item whose state opens and closes
 * the launcher menu. Edits pass through localListener, which notifies the single modifyListener at
 * once when the field is emptied, or otherwise one second after the last change through a reused
 * UIJob. A gray prompt fills the field until the first key press. firstFocus marks that prompt
 * state, and setDefaultString brings it back. Keys pressed on the host menu that are not
 * navigation keys are redirected into the text field. addModifyListener is expected to run before
 * any edit reaches localListener.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.action.SControlContribution;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

class FindSControlContribution extends SControlContribution {

	/**
	 * Key under which the find icon descriptor is stored in the JFace shared image registry.
	 */
	private static final String FIND_IMAGE = "com.ibm.rcp.jface.launcher.findImage"; //$NON-NLS-1$
	/**
	 * Loaded relative to this class's package.
	 */
	private static final ImageDescriptor findImage = ImageDescriptor.createFromFile(FindSControlContribution.class, "images/tb_16_typetofind_n.png"); //$NON-NLS-1$
	/**
	 * Stored under the "class" data key of the clear button.
	 */
	private static final String CLEAR_BUTTON_CSS_CLASS = "ClearButton";
	//create a global cached image
	static{
		// Runs once when the class loads; fill(SToolBar) still makes its own Image from the
		// descriptor rather than taking one from the registry.
		ImageRegistry ir = JFaceResources.getImageRegistry();
		ir.put(FIND_IMAGE, findImage);
	}
	/**
	 * Prompt shown in the empty field; also used as the tool item tooltip.
	 */
	private static final String TYPE_TO_FIND_TEXT = Messages.getString("com.ibm.rcp.jfaceex.launcher.quickfindTypeToFind");//$NON-NLS-1$
	private BorderComposite findComposite;
	private Text findText;
	private SButton clearButton;
	/**
	 * The single external listener; addModifyListener replaces it.
	 */
	private ModifyListener modifyListener;
	/**
	 * Detached and re-attached around programmatic setText calls so that swapping the prompt in or
	 * out is never reported.
	 */
	private ModifyListener localListener;
	/**
	 * Kept so a listener given before createControl can be attached to the clear button created
	 * later.
	 */
	private SelectionListener selectionListener;
	/**
	 * Pixel width of the text field; BorderComposite.computeSize updates it as the text grows.
	 */
	private int defaultTextWidth;
	/**
	 * Value from setFindString, applied to the next text field that createControl builds.
	 */
	private String findString;
	private final String defaultString = TYPE_TO_FIND_TEXT;
	/**
	 * True while the prompt shows and no key press has cleared it yet.
	 */
	private boolean firstFocus = true;
	/**
	 * Created lazily on the first non-empty edit; after that it is only cancelled and rescheduled.
	 */
	private Job delay;
	private AccessibleAdapter accessibleListener;
	/**
	 * Most recent item from fill(SToolBar); the menu listener keeps its check state in step with
	 * the menu.
	 */
	private SToolItem typeToFindToolItem = null;
	
	/**
	 * Line height of the text font in pixels, set in createControl and refreshed by computeSize.
	 */
	public int defaultHeight;
	/**
	 * constructor
	 *
	 */
	public FindSControlContribution(){
		super();
	}
	/**
	 * constructor
	 *
	 * @param s
	 */
	public FindSControlContribution(String s){
		super(s);
	}
	/**
	 * create a Control
	 *
	 * @param parent
	 * @return composite
	 */
	protected Control createControl(Composite parent) {
		
		// every new control starts in the default text state
		firstFocus = true;
		
		// forward text changes to the modify listener after a short delay
		localListener = new ModifyListener(){
			public void modifyText(final ModifyEvent event) {
				final ModifyEvent myEvent = event;
				// The prompt text itself never counts as a search string.
				if(getFindString().equals(defaultString)) return;
				// An empty field, for example after the clear button, is reported at once and
				// without delay.
				if(findText.getText().equals("")){
					modifyListener.modifyText(myEvent);
				} else {
					if(delay == null)
						delay = new UIJob(Messages.getString("com.ibm.rcp.jfaceex.launcher.quickfindJob")){//$NON-NLS-1$
					
						public IStatus runInUIThread(IProgressMonitor monitor) {
							// Checked again because setDefaultString may have restored the prompt
							// during the wait.
							if(!getFindString().equals(defaultString))
								modifyListener.modifyText(myEvent);
							return Status.OK_STATUS;
						}
					
					};
					// Cancel then schedule restarts the wait: typing "abc" quickly restarts it
					// three times, so the job runs once, 1000 ms after "c".
					delay.cancel();
					delay.schedule(1000);
				}
				
			}
		};//end inner class
		
		//create the parent composite
		findComposite = new BorderComposite(parent, SWT.NONE){
			// Focus given to the composite goes to the text field, and accessibility clients are
			// told the field has focus.
			public  boolean setFocus(){
				findText.getAccessible().setFocus(ACC.CHILDID_SELF);
				return findText.setFocus();
			}
		}; 
		findComposite.addControlListener(new ControlListener(){

			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
				// Lays out again and repaints whenever the composite's size changes, for example
				// after computeSize calls setSize.
				findComposite.layout(true);
				findComposite.redraw();
			}
			
		});
		findComposite.setLayout(new FormLayout());
		
		// Makes the text field appear to accessibility clients as a single text element whose
		// value is the current text.
		AccessibleControlAdapter controlAdapter = new AccessibleControlAdapter(){
			
			public void getChildAtPoint(AccessibleControlEvent e) {
				e.childID = ACC.CHILDID_SELF;
			}

			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_TEXT;
			}

			public void getValue(AccessibleControlEvent e) {
				e.result = findText.getText();
			}
		};
		
		//create the text field
		findText = new Text(findComposite, SWT.SINGLE | SWT.BORDER);
		findText.setRedraw(true);
		//create accessble listener that provides the name of the search item
			accessibleListener = new AccessibleAdapter(){
			
			public void getName(AccessibleEvent e) {
				e.result = Messages.getString("com.ibm.rcp.jfaceex.launcher.quickfindItemName"); //$NON-NLS-1$
				}
			};		
		findText.getAccessible().addAccessibleControlListener(controlAdapter);
		findText.getAccessible().addAccessibleListener(accessibleListener);
		// Gray marks the prompt; setForeground(null) later brings back the default color.
		findText.setForeground(findText.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		findText.setText(defaultString);
		// Puts the caret at the start of the prompt.
		findText.setSelection(0);
		findText.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
				// While firstFocus is true the KeyDown handler clears the prompt instead, so
				// merely focusing the field leaves the prompt in place.
				if(findText.getText().equals(defaultString) && !firstFocus){
					// Detached so that clearing the prompt does not reach modifyListener.
					findText.removeModifyListener(localListener);
					findText.setText("");
					findText.setForeground(null);
					findText.addModifyListener(localListener);
				}
			}

			public void focusLost(FocusEvent e) {
			}
			
		});
		
		//setup listeners on the find text
		findText.addListener(SWT.KeyDown, new Listener(){
			public void handleEvent(Event event) {
				
				//if we are in default text state, remove it
				if(firstFocus){
					// The first key press swaps the prompt for an empty field without notifying,
					// then leaves the prompt state.
					findText.removeModifyListener(localListener);
					findText.setText("");
					findText.setForeground(null);
					findText.addModifyListener(localListener);
					firstFocus = false;
				}
			
				switch(event.type){
				case SWT.KeyDown:
					
					// Up, Down, Esc and Alt go to the parent's KeyDown listeners so the host menu
					// can react to them.
					if(event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ESC || event.keyCode == SWT.ALT){
						findComposite.getParent().notifyListeners(SWT.KeyDown, event);
						if(event.keyCode != SWT.ARROW_DOWN && event.keyCode!= SWT.ARROW_UP && event.keyCode != SWT.ALT){
							// Esc puts the prompt back; Up, Down and Alt are consumed by the
							// field.
							if(event.keyCode ==  SWT.ESC){
								setDefaultString();
								
							}
						}
						else{
							
							event.doit = false;
						}
					}
					// Left and Right are also forwarded, then the caret is moved here and the
					// native handling is suppressed: in "abc" with the caret at 3, Left selects
					// position 2, while Right stays at 3 because 3 is not less than 3.
					if((event.keyCode == SWT.ARROW_LEFT)|| (event.keyCode == SWT.ARROW_RIGHT)){
						findComposite.getParent().notifyListeners(SWT.KeyDown, event);
						event.doit = false;
			              
			                int caretPos = findText.getCaretPosition();
			                if (event.keyCode == SWT.ARROW_LEFT) {
								if (caretPos > 0) {
									findText.setSelection(caretPos - 1);
								}
							} else {
								if (caretPos < findText.getText().length()) {
									findText.setSelection(caretPos + 1);
								}
							}
			            }
					// Home and End are forwarded but keep their native caret movement.
					if(event.keyCode == SWT.HOME || event.keyCode == SWT.END){
						findComposite.getParent().notifyListeners(SWT.KeyDown, event);
						event.doit = true;
					}
					if(event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_UP){
	        	       // Up and Down hand focus back to the parent so menu navigation continues
	        	       // there.
	        	       findComposite.getParent().forceFocus();
	        	       
					}
					break;
					
				case SWT.Traverse:
				if (event.detail == SWT.TRAVERSE_ESCAPE
						|| event.detail == SWT.TRAVERSE_ARROW_NEXT
						|| event.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
					event.doit = false;				
				}
				break;
				}
			}
			
		});
		
		//setup the listener for TraverseEvent
		findText.addTraverseListener(new TraverseListener() {
			
			public void keyTraversed(TraverseEvent event) {
				if (event.detail == SWT.TRAVERSE_ESCAPE
						|| event.detail == SWT.TRAVERSE_ARROW_NEXT
						|| event.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
					// Escape and arrow traversal are cancelled so they arrive as key presses; Tab
					// moves between the text field and the clear button, either way.
					event.doit = false;				
				}else if ((event.detail == SWT.TRAVERSE_TAB_NEXT) || event.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					clearButton.setFocus();
					event.doit = false;
				}
			}
		});
		// Measures with the text field's own font.
		GC gc = new GC(findText);
		FontMetrics fontMetrics = gc.getFontMetrics();
		// Half the menu's maximum text size in average characters; for example 40 and 7 pixels
		// give 40 * 7 / 2 = 140 pixels.
		defaultTextWidth = SMenuItem.getMaximumTextSize() * fontMetrics.getAverageCharWidth() / 2;
		defaultHeight = fontMetrics.getHeight();
		gc.dispose();
		FormData data = new FormData();
		// A one-pixel left inset; top and bottom span the full composite height.
		data.left = new FormAttachment(0, 1);
		data.width = defaultTextWidth;
		data.height = defaultHeight;
		data.top = new FormAttachment(0,0);
		data.bottom = new FormAttachment(100,0);
		findText.setLayoutData(data);
		//already set
		if(findString != null)
			findText.setText(findString);
		// Added only after the initial setText calls, so neither the prompt nor a stored
		// findString is reported.
		findText.addModifyListener(localListener);
		//create the clear button
		clearButton = new SButton(findComposite, SWT.PUSH);
		clearButton.setData("class",CLEAR_BUTTON_CSS_CLASS);
		
		clearButton.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter(){
			// Reports the button bounds in display coordinates by converting its origin from
			// composite-relative coordinates.
			public void getLocation(AccessibleControlEvent e) {
				Rectangle rect = clearButton.getBounds();
				if (rect != null){
					Point location = findComposite.toDisplay(new Point(rect.x, rect.y));
					e.x = location.x;
					e.y = location.y;
					e.width = rect.width;
					e.height = rect.height;
				}
		    }
		});
	
		clearButton.setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.quickfindButtonName"));//$NON-NLS-1$
		// Attaches a listener that addClearListener supplied before this button existed.
		if(selectionListener != null)
			clearButton.addSelectionListener(selectionListener);
		
		clearButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				// The empty text makes localListener notify at once; focus then returns to the
				// field.
				findText.setText("");
				findText.setFocus();
			}
			
		});
		data = new FormData();
		// Places the button 2 pixels to the right of the text field.
		data.left = new FormAttachment(findText, 2);
		data.top = new FormAttachment(0,0);
		data.bottom = new FormAttachment(100,0);
		clearButton.setLayoutData(data);
		clearButton.addTraverseListener(new TraverseListener() {
			
			public void keyTraversed(TraverseEvent event) {
				// Tab from the button returns to the text field, so focus cycles only within the
				// pair.
				if ((event.detail == SWT.TRAVERSE_TAB_NEXT) || event.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					findText.setFocus();
					event.doit = false;
				}
			}
		});
		
		// typing on the parent goes into the find text
		findComposite.getParent().addListener(SWT.KeyDown, new Listener(){

			// Keys not used for navigation are typed into the find text. Focus moves to it, the
			// event is replayed to its KeyDown listener, and the character is inserted.
			public void handleEvent(Event event) {
				// These keys are left to the menu; the text field forwards them itself when it has
				// focus.
				switch(event.keyCode){
				case SWT.ARROW_UP:
				case SWT.ARROW_DOWN:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
				case SWT.ESC:
				case SWT.HOME:
	            case SWT.END:
	            case SWT.ALT:
				case SWT.CR:
				case SWT.TAB:
					break;
				default:
					// The event is replayed before the insert so that the KeyDown handler first
					// clears the prompt; the character then lands in an empty field.
					findText.forceFocus();
					findText.notifyListeners(SWT.KeyDown, event);
					findText.insert(Character.toString(event.character));
				}				
			}
			
		});
		
		return findComposite;
	}

	private Listener sMenuListener;
	/**
	 * Created once so that the same instance can be removed and added again on the menu without
	 * doubling up.
	 */
	private Listener getSMenuListener() {
		if (sMenuListener == null) {
			sMenuListener = new Listener() {
				// keep the tool item selection in sync with the launcher menu
				public void handleEvent(Event event) {
					if (event.widget instanceof SMenu) {
						switch (event.type) {
						case SWT.Show:
							// Show checks and Hide unchecks the tool item, so its state follows
							// the menu however the menu is opened or closed.
							if( typeToFindToolItem != null && !typeToFindToolItem.isDisposed() )
								typeToFindToolItem.setSelection(true);
							break;
						case SWT.Hide:
							if( typeToFindToolItem != null && !typeToFindToolItem.isDisposed() )
								typeToFindToolItem.setSelection(false);
							break;
						}
					}
				}
			};
			
		}
		return sMenuListener;
	}
	
	private Listener toolItemListener;
	/**
	 * One shared instance handles Selection and Dispose for every tool item made by
	 * fill(SToolBar).
	 */
	private Listener getToolItemListener() {
		if (toolItemListener == null) {
			toolItemListener = new Listener() {
				/* (non-Javadoc)
				 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
				 */
				public void handleEvent(Event event) {
					SToolItem sToolItem = (SToolItem) event.widget;
					
					switch ( event.type)
					{
						case SWT.Selection: {
							SToolBar sToolBar = sToolItem.getParent();
							
							Rectangle rect = sToolBar.getBounds();
							// Anchors the menu at the toolbar's bottom-right corner: x = width,
							// y = height, in display coordinates.
							Point bottomRight = sToolBar.toDisplay(rect.width, rect.height);
							
							// The check state after the click decides the action: checked opens
							// the launcher menu, unchecked hides it.
							if ( sToolItem.getSelection() )
							{
								LauncherManager.getInstance().showLauncherMenu(sToolBar.getShell(), bottomRight);	
		
								SMenu sm = LauncherManager.getInstance().getMenu();
								if ( sm != null && !sm.isDisposed() )
								{
									// Removing before adding keeps one registration of each
									// listener when the same menu is shown again.
									sm.removeListener(SWT.Hide, getSMenuListener());
									sm.removeListener(SWT.Show, getSMenuListener());
									sm.addListener(SWT.Hide, getSMenuListener());
									sm.addListener(SWT.Show, getSMenuListener());
								}
							}
							else
							{
								SMenu sm = LauncherManager.getInstance().getMenu();
								if ( sm != null && !sm.isDisposed() )
								{
									sm.setVisible(false);
							}
							
							}
							
						}
						break;
						case SWT.Dispose: {
							// release the image created in fill()
							Image image = sToolItem.getImage();
							// Releases the Image that fill(SToolBar) created for this item.
							if ( image != null && !image.isDisposed())
								image.dispose();
							
						}
						break;
					}
					
				}
			
			};
			
		}
		return toolItemListener;
			}
	
	/**
	 * fill the menu
	 *
	 * @param parent
	 * @param index
	 */
	public void fill(SMenu parent, int index) {

		//create the find string
		createControl(parent);
		// Lays the composite out before the menu item takes it as its control.
		findComposite.layout();
		
		// The menu item hosts the find composite as its control.
		SMenuItem mi = new SMenuItem(parent, SWT.NONE);
		mi.setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.quickfindItemName"));
		mi.setIsGlobalItem(true);
		mi.setIsMovable(false);
		mi.setControl(findComposite);
		
	}
	/**
	 * fill the tool bar with a tool item
	 *
	 * @param parent
	 * @param index
	 */
	public void fill(SToolBar parent, int index) {
		
		//create tool item		
		Image theImage = null;
		
		SToolItem ti;
		// A negative index appends the item at the end of the toolbar.
		if ( index >= 0)
			ti = new SToolItem(parent, SWT.CHECK, index);
		else        	
			ti = new SToolItem(parent, SWT.CHECK);
		// Lets code holding the tool item reach this contribution.
		ti.setData(this);
		ti.setToolTipText(TYPE_TO_FIND_TEXT);
		// A new Image for each tool item; the Dispose listener releases it.
		theImage = findImage.createImage();
		ti.setImage(theImage);
		ti.addListener(SWT.Selection, getToolItemListener());
		ti.addListener(SWT.Dispose, getToolItemListener());
		
		// A later call replaces the earlier item that the menu listener updates.
		typeToFindToolItem  = ti;
	}
	
	/**
	 * a small class to help on the layout of computeSize()
	 *
	 */
	class BorderComposite extends Composite{
		public BorderComposite(Composite parent, int style){
			super(parent, style);
		}
		
		/**
		 * Width is the larger of the base width and one average character per text character plus
		 * one. With a 7-pixel average and a 140-pixel base, 25 characters give 26 * 7 = 182. The
		 * Text child adds defaultTextWidth, the other children add their natural width, and 3
		 * average characters of padding follow, so a 60-pixel button gives 182 + 60 + 21 = 263.
		 * Height is the tallest child plus 2. A width change also updates the text FormData and
		 * resizes the composite.
		 */
		public Point computeSize(int hint, int hint1, boolean wChanged){
			Point point = new Point(0, 0);
			Control children[] = this.getChildren();
			int textY = 0;
			GC gc = new GC(findText);
			FontMetrics fontMetrics = gc.getFontMetrics();
			int averageWidth = fontMetrics.getAverageCharWidth();
			int width = SMenuItem.getMaximumTextSize() * averageWidth / 2;
			int width1 = ((findText.getText()).length() + 1)* averageWidth;
			if(width1 > width)
				width = width1;
			
			boolean change = false;
			if(width != defaultTextWidth){
				defaultTextWidth = width;
				defaultHeight = fontMetrics.getHeight();
				change = true;
			}
			gc.dispose();
			if(children == null || children.length == 0){
				// With no children, sizing falls back to the plain Composite result.
				point = super.computeSize(hint, hint1, wChanged);
			}else {
				for (int i = 0; i < children.length; i++) {
					Point extent = children[i].computeSize(hint, hint1, wChanged);
					if (children[i] instanceof Text) {
						point.x += defaultTextWidth;
						textY = defaultHeight;
						if(change){
								FormData data = (FormData)children[i].getLayoutData();
								data.width = defaultTextWidth;
								data.height = defaultHeight;
								children[i].setLayoutData(data);
						}
					} else {
						FormData data = (FormData)children[i].getLayoutData();
						// Attaches each non-text child 2 pixels right of the text field, matching
						// createControl.
						data.left = new FormAttachment(findText, 2);
						data.top = new FormAttachment(0,0);
						data.bottom = new FormAttachment(100,0);
						children[i].setLayoutData(data);
						point.x += extent.x;
					}
					if (extent.y > textY) textY = extent.y;
				}
				point.x += 3 * averageWidth;
				point.y += textY + 2;			
			}
			if (change)
				this.setSize(point);
			
			return point;
		}
	}
	/**
	 * set the listener that is told when the find text changes
	 *
	 * @param listener
	 */
	public void addModifyListener(ModifyListener listener){
		
		// Replaces any earlier listener; only one is kept.
		modifyListener = listener;
	}
	/**
	 * set the listener that is told when the clear button is selected
	 * 
	 * @param selectionListener
	 */
	public void addClearListener(SelectionListener selectionListener){
		
		// Kept for buttons created later; each call also adds the listener to the current button,
		// where earlier ones stay.
		this.selectionListener = selectionListener;
		if(clearButton != null)
			clearButton.addSelectionListener(selectionListener);
	}
	/**
	 * dispose
	 *
	 * @see org.eclipse.jface.action.ContributionItem#dispose()
	 */
	public void dispose() {
		super.dispose();
	}
	/**
	 * return find string
	 *
	 * @return the value of find text
	 */
	public String getFindString(){
		// Returns "" when no live field exists, so the comparisons in localListener never see
		// null.
		if(findText != null && !findText.isDisposed())
			return findText.getText();
		return "";
	}
	/**
	 * set find string
	 *
	 * @param findString
	 */
	
	public void setFindString(String findString){
		// Stored even without a field; with a live field, setText goes through localListener as a
		// normal edit.
		this.findString = findString;
		if(findText != null && !findText.isDisposed())
			findText.setText(findString);
	}
	/**
	 * reset the find text to the default prompt
	 */
	public void setDefaultString(){
		if(findText != null && !findText.isDisposed()){
			// Detached so that the prompt swap is not reported.
			findText.removeModifyListener(localListener);
			findText.setForeground(findText.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			findText.setText(defaultString);
			findText.setSelection(0);
			findText.addModifyListener(localListener);
		}
		// Set even with no live field, so the next key press clears the prompt.
		firstFocus = true;
	}
}
