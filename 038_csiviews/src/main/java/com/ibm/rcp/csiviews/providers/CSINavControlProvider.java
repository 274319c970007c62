/*
 * Supplies the SWT widgets that the navigator table embeds in cells for outline entries of
 * link-like types and for checked entries, and caches one widget per OutlineEntry so repeated
 * paints reuse it. getCellControl either refreshes and returns a live cached widget or builds a
 * CheckedControl or a LinkControl. Each LinkControl gets its own listener from getLinkListener:
 * Arm moves table selection and focus to the row, Activate opens an overlay dialog or sets the
 * outline selection in a background Job, MouseEnter shows a tooltip for truncated text, and
 * Dispose unhooks the listeners. isItemSelectable and isCustomControl decide by entry type which
 * rows take selection and which get a widget.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavDialogBoxAction;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.jface.viewers.IAdvancedControlProvider;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

@SuppressWarnings("unchecked")
public class CSINavControlProvider implements IAdvancedControlProvider, DisposeListener, LinkSkinUpdateNotifer {

	/**
	 * Table whose body hosts the LinkControls and whose rows are found from Arm event coordinates.
	 */
	private STable _parentTable;

	private CSINavigatorModel _csiNavigatorModel;

	Image colImage = null;

	/**
	 * Cache keyed by OutlineEntry; stays null until getCellControl first meets a custom-control
	 * entry.
	 */
	Map _controlList = null;

	Font _linkSkinFontBackUp = null;

	Color _linkSkinFontColorBckUp = null;

	private TableViewer _tableViewer;

	private CSINavigatorViewer navViewer;

	/**
	 * Read when the instance is created, so construction needs a running workbench.
	 */
	ITheme _currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();

	ColorRegistry _colorRegistry = _currentTheme.getColorRegistry();

	HashMap colorMap = new HashMap();

	private LabelProvider _CSILabelProv;

	/**
	 * Named after the label provider class and bound to a resource bundle, so the message keys in
	 * the LogRecords below are looked up in that bundle.
	 */
	private static Logger _logger = Logger.getLogger(CSINavLabelProvider.class.getName(), "com.ibm.rcp.csiviews.csiviews");

	public CSINavControlProvider(CSINavigatorViewer navViewer, CSINavigatorModel model, LabelProvider labelProv) {
		this._csiNavigatorModel = model;
		this.navViewer = navViewer;
		this._parentTable = navViewer.getTableViewer().getTable();
		this._tableViewer = navViewer.getTableViewer();
		this._CSILabelProv = labelProv;
		this._linkSkinFontBackUp = PlatformUI.getWorkbench().getDisplay().getSystemFont();
		// Created with a null device, so this object owns it and frees it in widgetDisposed.
		this._linkSkinFontColorBckUp = new Color(null, 0x04, 0x22, 0xFF);
	}

	/**
	 * Returns null for anything that is not a NavigatorNode or whose entry type isCustomControl
	 * rejects, so such rows are drawn as plain cells.
	 */
	public Control getCellControl(Object element, int columnIndex) {
		// Do not create controls for SEPARATOR type items
		if (!(element instanceof NavigatorNode)) {
			return null;
		}

		OutlineEntry item = (OutlineEntry) ((NavigatorNode) element).getItem();
		if (item == null || !CSINavControlProvider.isCustomControl(item)) {
			return null;
		}
		
		if(_controlList == null)
			_controlList = new HashMap();
		
		// Reuse a cached control for this item if it is still alive
		if (_controlList.containsKey(item)) {
			Composite control = (Composite) _controlList.get(item);
			// A disposed widget is dropped from the cache and control falls through to build a
			// replacement below.
			if (control.isDisposed()) {
				_controlList.remove(item);
			} else {
				// Cached widgets are refreshed from the current entry before reuse, so checked
				// state, selectability and icon follow the latest model data.
				if (item.getType() == OutlineEntryType.CHECKED_ENTRY) 
					((CheckedControl)control).setOutlineEntry(item);
				if(item.getType() == OutlineEntryType.FORMULA && item.getAttribute("URL") != null)
					((LinkControl)control).setSelectable(true);
				if (control instanceof LinkControl)
					setControlImage((LinkControl)control, item);
				return control;
			}
		}
		// Create a new control for the given item and cache it in the _controlList
		if (item.getType() == OutlineEntryType.CHECKED_ENTRY) {
			CheckedControl control = new CheckedControl((NavigatorNode)element, 1, _tableViewer, _csiNavigatorModel.isInitiated());
			control.setCustomCursor(navViewer.getHandCursor());
			control.setData("class", "mailnavigator");
			control.setOutlineEntry(item);
			_controlList.put(item, control);
			if(isdebug())debugln("Creating checked calendar entry..." + item.getName());
			return control;
		}
		// Link widgets are parented to the table body; the node is stored as widget data so
		// listeners can recover the entry from event.widget.
		final LinkControl control = new LinkControl(_parentTable.getBody(), SWT.NONE);
		control.setText(((NavigatorNode)element).getLabel());
		setControlImage(control, item);
		control.setData(element);
		if(item.getType() == OutlineEntryType.FORMULA && item.getAttribute("URL") != null)
			control.setSelectable(true);
		// A fresh listener per widget, because the listener remembers its own control for
		// deselection.
		Listener listener = this.getLinkListener();
		control.addListener(SWT.Arm, listener);
		control.addListener(LinkControl.Activate, listener);
		// The Dispose listener is added regardless of the tooltip setting so unhooking always
		// runs.
		if(!CSIViewsPlugin.isTooltipsDisabled())
			control.addListener(SWT.MouseEnter, listener);
		control.addListener(SWT.Dispose, listener);
		_controlList.put(item, control);
		return control;
	}

	/**
	 * Looks the icon up by its unique id in the label provider's image map; this needs the label
	 * provider to be a CSINavLabelProvider, and a missing id leaves the widget's image unchanged.
	 */
	private void setControlImage(LinkControl control, OutlineEntry item) {
		ISharedImageKey imgKey = item.getIcon();
		if(imgKey != null) {
			Image img = (Image) ((CSINavLabelProvider)_CSILabelProv).getImageMap().get(imgKey.getUniqueId());
			if(img != null) 
				control.setImage(img);
		}
	}

	private Listener getLinkListener() {
		return new Listener() {
			// Created lazily and reused; it deselects this link once the table selection moves to
			// another element, then removes itself so it fires at most once per Arm.
			private ISelectionChangedListener selOutListener;
			private LinkControl control;
			private ISelectionChangedListener getListener() {
				if (selOutListener == null) {
					selOutListener = new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent event) {
							// Identity comparison against the NavigatorNode stored on the widget.
							if(((IStructuredSelection)event.getSelection()).getFirstElement() != control.getData()) {
								control.select(false);
								_tableViewer.removeSelectionChangedListener(this);
							}
						}
					};
				}
				return selOutListener;
			}
			public void handleEvent(Event event) {
				final LinkControl control = (LinkControl) event.widget;
				// Kept in a field so the selection listener deselects the widget that last raised
				// an event.
				this.control = control;
				switch (event.type) {
				case LinkControl.Activate: 
					IRuntimeDelegate runtimeDelegate = getModel().getRuntimeDelegate();
					IRuntimeOutline runtimeOutline = (IRuntimeOutline)getModel().getCsiRuntimeOutline();
					OutlineEntry item = (OutlineEntry) ((NavigatorNode)event.widget.getData()).getItem();
					if (item.getType().equals(OutlineEntryType.JAVA_VIEW_ACTION)) {
						String actionId = item.getAttribute("actionType");
						// Only these three action types open the overlay dialog; the default name
						// is the calendar overlay and the other two types replace it.
						if(actionId.equals("accCalOverlayAction") || actionId.equals("accContactOverlayAction") || actionId.equals("accToDoOverlayAction")){
							NavDialogBoxAction navAction = NavDialogBoxAction.getNavDialogBoxAction();
							IParameterizedAction action = null;
							
							String actionName = "com.ibm.csi.notes.calendar.overlay.add";
							if(actionId.equals("accContactOverlayAction")){
								actionName = "com.ibm.csi.notes.contact.overlay.add";
							}else if(actionId.equals("accToDoOverlayAction")){
								actionName = "com.ibm.csi.notes.todo.overlay.add";
							}
							try {
								// On ServiceException the trace is printed and action stays null,
								// so no dialog is shown.
								action = CSIDelegateUtil.getDesignDelegate(getModel().getApplicationType().getDBUrl()).getCustomAction(actionName);
							} catch (ServiceException e) {
								e.printStackTrace();
							}
							
							if (action != null)
								navAction.invokeDialogBox(runtimeDelegate, runtimeOutline, action, UtilHelper.getProtocolFrameset(getModel().getApplicationType().getDBUrl()));
						}
					}
					// Entries that carry no hasValidNoteId attribute and are of these four types
					// push the outline selection to the runtime; JAVA_VIEW_ACTION is absent, so
					// the overlay path above does not change it.
					if (item.getAttribute("hasValidNoteId") == null && 
							(item.getType() == OutlineEntryType.ARCHIVE ||
									item.getType() == OutlineEntryType.FORMULA ||
									item.getType() == OutlineEntryType.ACTION ||
									item.getType() == OutlineEntryType.URL)) {
						// The runtime call runs in a Job scheduled 10 ms later, off the UI thread.
						Job job = new Job(CSIViewsPlugin.getResourceString("str.csinavselectionprovider.set.outline.selection")) { //$NON-NLS-1$
							protected IStatus run(IProgressMonitor monitor) {
								IRuntimeOutline runtimeOutline;
								try {
									runtimeOutline = (IRuntimeOutline)getModel().getCsiRuntimeOutline();
									getModel().getRuntimeDelegate().setOutlineSelection(runtimeOutline, item, false);
								} catch (ServiceException se) {
									// Failures are only logged; the job still reports OK_STATUS so
									// nothing is raised to the user.
									if (_logger.isLoggable(Level.SEVERE)) {   
										LogRecord record = new LogRecord(Level.SEVERE, "err.csinavselectionprovider.outline.setselection.exception"); //$NON-NLS-1$
										record.setLoggerName(_logger.getName());
										record.setResourceBundle(_logger.getResourceBundle());
										record.setResourceBundleName(_logger.getResourceBundleName());
										record.setThrown(se);
										_logger.log(record);
									}                        
								} catch (Exception e) {
									if (_logger.isLoggable(Level.SEVERE)) {   
										LogRecord record = new LogRecord(Level.SEVERE, "err.csinavselectionprovider.runtime.exception"); //$NON-NLS-1$
										record.setLoggerName(_logger.getName());
										record.setResourceBundle(_logger.getResourceBundle());
										record.setResourceBundleName(_logger.getResourceBundleName());
										record.setThrown(e);
										_logger.log(record);
									}                        
								}
								return Status.OK_STATUS;
							}
						};
						job.schedule(10);
					}
					break;
				case SWT.Dispose:
					// Removes the selection listener too, otherwise the table viewer would keep a
					// reference to a disposed widget.
					if(selOutListener != null)
						_tableViewer.removeSelectionChangedListener(selOutListener);
					control.removeListener(SWT.MouseEnter, this);
					control.removeListener(SWT.Arm, this);
					control.removeListener(LinkControl.Activate, this);
					break;
				case SWT.MouseEnter:
					// A tooltip is shown only when the link text is cut off.
					if(control.isTruncated()) {
						Point pt = _tableViewer.getTable().getDisplay().getCursorLocation();
						pt.x += 0x0F; //add an offset so the cursor is not over the tool tip
						_tableViewer.getTable().displayToolTipText(control.getText(), 4096, pt);
					}
					break;
				case SWT.Arm:
					// Arm coordinates are relative to the link widget, so they are mapped into
					// table coordinates to find the row under the pointer.
					Point point = _parentTable.getDisplay().map((Control)event.widget, _parentTable, new Point(event.x, event.y));
					STableItem tableItem = _parentTable.getItem(point);
					// Only selectable rows get table selection and the deselect listener; focus
					// moves to the row either way.
					if(tableItem.isSelectable()) {
						_tableViewer.setSelection(new StructuredSelection(tableItem.getData()));
						_tableViewer.addSelectionChangedListener(getListener());
					}
					_parentTable.setFocusItem(tableItem);
					_parentTable.setFocus();
					break;
				}
			}
		};
	}
	
	/**
	 * Prefixes the class name with no separator and logs at FINEST; callers check isdebug first to
	 * avoid building the string.
	 */
	private void debugln(String string) {
		String msg  = getClass().getName();
		msg += string;
		_logger.finest(msg);
	}
	
	private boolean isdebug(){
		return _logger.isLoggable(Level.FINEST)?true:false;
	}

	/**
	 * This method is being used to get the control List
	 * @return Map
	 */
	public Map getControlList() {
		// May return null if no custom control has been created yet.
		return _controlList;
	}

	public CSINavigatorModel getModel() {
		return this._csiNavigatorModel;
	}
	
	/**
	 * Frees the color created in the constructor; the isDisposed check keeps a second dispose
	 * event harmless.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if(this._linkSkinFontColorBckUp != null && !this._linkSkinFontColorBckUp.isDisposed())
			this._linkSkinFontColorBckUp.dispose();
	}
	
	/**
	 * Rows whose widget handles the click are not selectable: ARCHIVE, ACTION, URL,
	 * JAVA_VIEW_ACTION, and FORMULA without a URL attribute; a FORMULA with a URL stays
	 * selectable, matching setSelectable(true) on its LinkControl. Non-nodes and nodes without an
	 * entry are selectable.
	 */
	public boolean isItemSelectable(Object element) {
		OutlineEntry item = null;
		if (element instanceof NavigatorNode) {
			if (element == null) 
				return true;

			item = (OutlineEntry) ((NavigatorNode) element).getItem();
			if(item != null && (item.getType() == OutlineEntryType.ARCHIVE || 
					(item.getType() == OutlineEntryType.FORMULA && item.getAttribute("URL") == null) || item.getType() == OutlineEntryType.ACTION
					|| item.getType() == OutlineEntryType.URL || item.getType() == OutlineEntryType.JAVA_VIEW_ACTION)) 
				return false;
		}
		return true;
	}

	@Override
	public void updateControl(Control control) {
		Iterator it = _controlList.entrySet().iterator();
		while(it.hasNext()) {
			if (control == null || control.isDisposed()) return;
			Map.Entry entry = (Map.Entry)it.next();
		}
	}

	/**
	 * True for six types: ARCHIVE, FORMULA, ACTION, JAVA_VIEW_ACTION, URL and CHECKED_ENTRY; false
	 * for null or any other type.
	 */
	public static boolean isCustomControl(OutlineEntry item) {
		if(item != null && (item.getType() == OutlineEntryType.ARCHIVE || 
				item.getType() == OutlineEntryType.FORMULA || item.getType() == OutlineEntryType.ACTION
				|| item.getType() == OutlineEntryType.JAVA_VIEW_ACTION || item.getType() == OutlineEntryType.URL || item.getType() == OutlineEntryType.CHECKED_ENTRY)) {
			return true;
		}
		return false;
	}
}
