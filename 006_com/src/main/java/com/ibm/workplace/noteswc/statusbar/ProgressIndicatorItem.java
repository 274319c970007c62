/*
 * Builds a status-bar progress indicator laid out in three columns: an empty leading label, an
 * indeterminate progress bar and a push button. Icons are loaded once in the constructor through
 * the plugin's image registry. fill creates the widgets, applies the shared visibility flag and
 * wires the button. Clicking it shows the progress view in the designer window when that window is
 * the active one, and otherwise opens the progress perspective in the primary window. After fill,
 * show toggles the whole item, and an accessibility listener sets the bar's selection whenever its
 * state is queried.
 */
package com.ibm.workplace.noteswc.statusbar;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.util.logging.Level;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

class ProgressIndicatorItem extends ContributionItem {
	
	private ProgressBar m_bar = null;
	private Composite m_parent = null;

	// tool item widget
	private SToolBar m_toolbar = null;
	private SToolItem m_item = null;
	
	private Image m_image=null;
	private Image tab_image=null;
	
	private final static String IMAGE_FILE_NAME = "progress_task.gif";
	private final static String TAB_IMAGE_FILE_NAME = "tab_progress_task.png";
	private final static String V11_ICONS = "v11/";
	/**
	 * Resolved once when the class loads and shared by every instance.
	 */
	private static final String TOOLTIP = NotesWcLogger.getResourceString("str.notes.statusbar.progressbar");
	
	/**
	 * Constructor for ProgressIndicator item
	 */
	public ProgressIndicatorItem() {
		super("Progress Indicator");
		loadImages();
	}
	
	public void fill(Composite parent) {
		m_parent = new Composite(parent, 8388608);
        // three columns: label, progress bar and toolbar
        GridLayout layout = new GridLayout();
        // Zero margins and two-pixel spacing keep the label, bar and toolbar packed in one row.
        layout.numColumns = 3;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 2;
        m_parent.setLayout(layout);
      
        // leading label
		new CLabel(m_parent, 8388608);
		
		// add progressbar - set the GridData for size
		m_bar = new ProgressBar(m_parent, SWT.HORIZONTAL | SWT.INDETERMINATE);
		// FILL_HORIZONTAL lets the bar take spare width; the hints ask for a 25 by 12 pixel bar.
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 12;
		data.widthHint = 25;
		m_bar.setLayoutData(data);
		
		// add a toolbar item for click		
		m_toolbar = new SToolBar(m_parent,SWT.NONE);
	    m_toolbar.setData("class", "statusline");
		m_item = new SToolItem(m_toolbar, SWT.PUSH);
	    // Must follow creation of m_item, because setImage does nothing while m_item is null.
	    setImage(getImage());
		m_item.setToolTipText(TOOLTIP);
		// Initial visibility comes from a static flag read only here; later changes go through
		// show.
		m_parent.setVisible(NotesStatusBarManager.s_showProgressIndicator);
		
		// add selection listener for toolbar - jump to progress view
		m_item.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// current workbench
				IWorkbenchWindow pw = NoteswcPluginUtil.getPrimaryWindow();
				IWorkbenchWindow nw = NoteswcPluginUtil.getDesignerWindow();
				IWorkbench workbench = PlatformUI.getWorkbench();				
				// Windows are compared by identity, so the progress view is used only when the
				// designer window is the active one; every other case takes the perspective route.
				if(nw == workbench.getActiveWorkbenchWindow()){
					try {
					IWorkbenchPage page = nw.getActivePage();
					// With no active page the click shows nothing and logs nothing.
					if(page != null){
						page.showView("com.ibm.rcp.ui.views.ProgressView");
					}					
					} catch (PartInitException e1){
						// The failure is logged only at FINEST and otherwise swallowed, so a
						// failed click leaves the UI unchanged.
						if (NotesWcLogger.get().isLoggable(Level.FINEST))
						{
							NotesWcLogger.get().finest("Could not show progress view "+"com.ibm.rcp.ui.views.ProgressView");
						}
					}					
				}else{
					// show the progress perspective 
					try {
						// finds the actual progress perspective, if it is there 
						IPerspectiveDescriptor desc = workbench.getPerspectiveRegistry().findPerspectiveWithId( "com.ibm.rcp.ui.perspectives.ProgressPerspective");
						// If no progress perspective is registered, the click does nothing.
						if( desc != null )
						{
							// The tab icon is applied only after the perspective is shown in the
							// primary window, using the descriptor found above.
							workbench.showPerspective("com.ibm.rcp.ui.perspectives.ProgressPerspective", pw); 
							
							// set the predefined tab icon if desc is not null
							NoteswcPlugin.getDefault().getSwitcherService().setIcon(pw, desc, getTabImage());
						}
					} catch (WorkbenchException e1){
						if (NotesWcLogger.get().isLoggable(Level.FINEST))
						{
							NotesWcLogger.get().finest("Could not show perspective "+"com.ibm.rcp.ui.perspectives.ProgressPerspective");
						}
					}
				}				
			}
		});
		
		// register the accessibility feature
		m_bar.getAccessible().addAccessibleControlListener(accessibleControlListener);
	}
		
	/**
	 *  Load all image for statusbar Progress Indicator item
	 */
	private void loadImages(){
		ImageRegistry iregistry = NoteswcPlugin.getDefault().getImageRegistry();
		ImageDescriptor id = null;
		
		// Each icon is scaled to iconSize square once and cached under its file name, so the theme
		// check matters only on the first load.
		if ((iregistry.get(IMAGE_FILE_NAME) == null)){			
		    if (ThemeUtils.isV11Theme()){
			    id = NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + IMAGE_FILE_NAME);
			} else {
			    id = NoteswcPlugin.getDefault().getImageDescriptor(IMAGE_FILE_NAME);
			}
			iregistry.put(IMAGE_FILE_NAME, SActionContributionItem.scale(
			        id, SActionContributionItem.iconSize, SActionContributionItem.iconSize));
		}
		
		m_image = iregistry.get(IMAGE_FILE_NAME);
		
		// load the perspective icon if necessary
		if ((iregistry.get(TAB_IMAGE_FILE_NAME) == null)){			
			if( ThemeUtils.isV11Theme() ){
			    id = NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + TAB_IMAGE_FILE_NAME);
			} else {
			    // Outside the v11 theme, the tab entry is built from the progress_task image, so
			    // both entries show the same picture.
			    id = NoteswcPlugin.getDefault().getImageDescriptor(IMAGE_FILE_NAME);
			}
			iregistry.put(TAB_IMAGE_FILE_NAME, SActionContributionItem.scale(id, 
					SActionContributionItem.iconSize, SActionContributionItem.iconSize));
		}
		
		tab_image = iregistry.get(TAB_IMAGE_FILE_NAME);				

	}

	private Image getImage() {
		return m_image;
	}
	
	private Image getTabImage() {
		return tab_image;
	}
	
	private void setImage(Image image) {
		// Skips calls made before fill or after disposal. One image serves the normal, disabled
		// and hot states, so the button looks the same in each.
		if (m_item != null && !m_item.isDisposed()){
			m_item.setImage(image);
			m_item.setDisabledImage(image);
			m_item.setHotImage(image);
		}
	}
	
	/**
	 * Does nothing before fill or after the composite is disposed.
	 */
	public void show(boolean b){
		if (m_parent != null && !m_parent.isDisposed())
			m_parent.setVisible(b);
	}
	
	/**
	 * Turn off the progress bar, so that the animation is stopped
	 */
	private void turnOffProgressBar()
	{
		// Runs on every accessible state query; m_bar is non-null then, because fill creates the
		// bar before it registers this listener.
		m_bar.setSelection(35);
	}
	
	/**
	 *  progress bar used listener for accessibility
	*/
	private AccessibleControlListener accessibleControlListener = new AccessibleControlListener() {
		// These callbacks leave the event untouched, so the default accessible answers apply.
		public void getChild(AccessibleControlEvent e) {
		}
		public void getChildAtPoint(AccessibleControlEvent e) {
		}
		public void getChildCount(AccessibleControlEvent e) {
		}
		public void getChildren(AccessibleControlEvent e) {
		}
		public void getDefaultAction(AccessibleControlEvent e) {
		}
		public void getFocus(AccessibleControlEvent e) {
		}
		public void getLocation(AccessibleControlEvent e) {
		}
		public void getRole(AccessibleControlEvent e) {
		}
		public void getSelection(AccessibleControlEvent e) {
		}
		// Only state queries have a side effect here.
		public void getState(AccessibleControlEvent e) {
			// turn off the progress bar
			turnOffProgressBar();
		}
		public void getValue(AccessibleControlEvent e) {		
		}
	};
}
