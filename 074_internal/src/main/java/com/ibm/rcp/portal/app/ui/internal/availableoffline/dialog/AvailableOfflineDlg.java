/*
 * Shows a checkbox list of business components, sets each row's checked and greyed state from its
 * handler's subscription data, and keeps an estimated download size below the list.
 * createDialogArea reads the subscription data once. It records the rows the user may not control
 * in lockedSubscriptions and lockedElements. It wires the check listener and the Select All and
 * Deselect All buttons to updateTotalSize. updateTotalSize forces locked rows back to their
 * default state and sums the sizes, and getFormattedSize turns the byte count into a KB, MB or GB
 * string. The locked collections are filled only in createDialogArea, so updateTotalSize depends
 * on that having run first.
 */
package com.ibm.rcp.portal.app.ui.internal.availableoffline.dialog;

import com.ibm.portal.app.component.SubscriptionData;
import com.ibm.portal.app.component.Synchronizable;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.BusinessComponent;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.model.AdaptableList;

/**
 * Lets the user choose which components of an application are made
 * available for offline use, and shows their estimated total size.
 * Components the user is not allowed to control are shown greyed and
 * keep their default registration state.
 */

public class AvailableOfflineDlg extends ListSelectionDialog {

	private static Logger logger = Logger
	.getLogger("com.ibm.rcp.portal.app.ui");

	/**
	 * Base height hint in pixels; createDialogArea adds 5 pixels per element to it.
	 */
	private static final int SIZING_SELECTION_WIDGET_HEIGHT = 75;

	private static final int SIZING_SELECTION_WIDGET_WIDTH = 300;

	private Text txtEstimatedSize;
	
	private CheckboxTableViewer listViewer;

	/**
	 * Subscription data of rows the user may not change; updateTotalSize walks this set to reset
	 * those rows and add their sizes.
	 */
	HashSet lockedSubscriptions = new HashSet();

	/**
	 * Maps each locked SubscriptionData to its viewer element, so updateTotalSize can reset that
	 * row's check state and leave it out when summing the checked rows.
	 */
	HashMap lockedElements = new HashMap();

	public AvailableOfflineDlg(Shell parentShell, Object input,
			IStructuredContentProvider contentProvider,
			ILabelProvider labelProvider, String message) {
		super(parentShell, input, contentProvider, labelProvider, message);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}



	protected Control createDialogArea(Composite parentDialog) {
		//fetch the ListViewer
		Composite dialogArea = (Composite) super.createDialogArea(parentDialog);
		// Kept in a field because the check listener and updateTotalSize both work on this viewer.
		listViewer = getViewer();
		final AdaptableList input = (AdaptableList) listViewer.getInput();

		listViewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {
				// A greyed row is locked, so the click is undone by setting the opposite of the
				// new state. The total is not recomputed because nothing has really changed.
				if (listViewer.getGrayed(event.getElement())) {
					listViewer.setChecked(event.getElement(), !event
							.getChecked());
				} else {
					updateTotalSize();
				}
			}

		});

		Object defaultSelection = null;
		BusinessComponent element;
		// Each row whose handler is Synchronizable and whose id is non-null is greyed when user
		// control is not allowed and is checked according to its default registration. An
		// exception on one row leaves that row as the base dialog set it, and the loop goes on.
		for (int i = 0; i < input.size(); i++) {
			defaultSelection = listViewer.getElementAt(i);
			element = (BusinessComponent) defaultSelection;
			try {
				if (element.getHandler() instanceof Synchronizable) {
					Object handler = element.getHandler();
					String bcId = element.getBusinessComponentId();
					if (bcId != null) {
						SubscriptionData subscriptionData = ((Synchronizable) handler)
								.getSubscriptionData(bcId);
						listViewer.setGrayed(defaultSelection, !subscriptionData
								.getAllowUserControl());
						listViewer.setChecked(defaultSelection, subscriptionData
								.getDefaultToRegister());
						// Only rows the user may not control are recorded. The SubscriptionData is
						// the key so updateTotalSize can find the row again.
						if (!subscriptionData.getAllowUserControl()) {
							lockedSubscriptions.add(subscriptionData);
							lockedElements.put(subscriptionData,
									defaultSelection);
						}
					}
				}
			} catch (Exception e) {
			}
		}

		// The total is recomputed after Select All. updateTotalSize also puts locked rows back to
		// their defaults, which undoes the button's effect on those rows.
		getButton(IDialogConstants.SELECT_ALL_ID)
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						updateTotalSize();

					}
				});

		getButton(IDialogConstants.DESELECT_ALL_ID)
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						updateTotalSize();

					}
				});

		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Number of input elements: "
					+ input.size());
			logger.log(Level.FINEST, "Number of greyed elements: "
					+ listViewer.getGrayedElements().length);
		}
		
		GridData data = new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL);
		// The list grows with the input, e.g. 10 components give 75 + 10 * 5 = 125 pixels.
		data.heightHint = SIZING_SELECTION_WIDGET_HEIGHT + input.size() * 5;
		data.widthHint = SIZING_SELECTION_WIDGET_WIDTH;

		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Height: " + data.heightHint);
		}

		listViewer.getTable().setLayoutData(data);

		// The size area is created after the list so it sits below it. It must exist before
		// updateTotalSize writes the first total for the initial checked state.
		createTotalSizeArea(dialogArea);
		updateTotalSize();
		return dialogArea;
	}

	/**
	 * Creates the total estimated size area
	 */
	private void createTotalSizeArea(Composite parent) {
		Group group = new Group(parent,SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		group.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment=SWT.FILL;

		group.setLayoutData(data);

		// Holds only the label prefix until updateTotalSize appends the formatted size.
		txtEstimatedSize = new Text(group, SWT.SINGLE|SWT.READ_ONLY);
		txtEstimatedSize
				.setText(Messages.AvailableOfflineDlg_estimated_total_size);
	}

	/**
	 * Shows the size of only the first selected component, not a total, and replaces the label
	 * text. A non-Synchronizable handler or any exception leaves the label as it was.
	 */
	protected void updateEstSize(SelectionChangedEvent event) {
		BusinessComponent component = (BusinessComponent) ((StructuredSelection) event
				.getSelection()).getFirstElement();
		try {
			Object handler = component.getHandler();
			if (handler instanceof Synchronizable) {
				long size = ((Synchronizable) handler).getSubscriptionData(
						component.getBusinessComponentId()).getSize();
				String estSize = getFormattedSize(size);
				txtEstimatedSize
						.setText(Messages.AvailableOfflineDlg_estimated_total_size
								+ estSize);
				getParentShell().redraw();
			}
		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * calculate the total estimated size and update the total size label
	 * field. Locked elements are reset to their default state and counted
	 * only once, according to their default registration.
	 */
	protected void updateTotalSize() {
		
		// The snapshot is taken before locked rows are reset. Its view of those rows does not
		// matter, because the second loop skips them when any locked rows exist.
		Object[] checkedElements = listViewer.getCheckedElements();
		Iterator it;
		long size = 0;
		boolean bNoLocked = lockedSubscriptions.isEmpty();
		
		if(!bNoLocked){
			it = lockedSubscriptions.iterator();
			while(it.hasNext()){
				SubscriptionData data = (SubscriptionData)it.next();
			 	Object lockedElement = lockedElements.get(data);
			 	listViewer.setChecked(lockedElement,data.getDefaultToRegister());
			 	try{
			 		// A locked row adds its size only when it registers by default, whatever the
			 		// user clicked.
			 		if (data.getDefaultToRegister()){
			 			size +=data.getSize();
			 		}
			 	}catch(Exception e){
			 		if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, e.getMessage());
					}			 		
			 	}
			}
		}
		BusinessComponent component;
		for(int x=0; checkedElements!=null && x < checkedElements.length;x++){
			component = (BusinessComponent)checkedElements[x];
			try{
				SubscriptionData data = ((Synchronizable) component.getHandler())
					.getSubscriptionData(component.getBusinessComponentId());
				// Example: a locked row A that registers by default (2 MB) plus a free checked row
				// B (3 MB). The first loop adds A, this test skips A, B adds 3 MB, and the total
				// is 5 MB. A checked row whose handler is not Synchronizable throws, is logged and
				// adds nothing.
				if(bNoLocked || !lockedElements.containsValue(component))
					size +=data.getSize();	
			}catch(Exception e){
		 		if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, e.getMessage());
				}		
			}		
		}	
		
		String estSize = getFormattedSize(size);
		txtEstimatedSize
				.setText(Messages.AvailableOfflineDlg_estimated_total_size
						+ estSize);
	}
	/**
	 * Formats the content-size passed with the most specific size 
	 * abbreviation(KB, MB,or GB)  
	 * @param sizeIn
	 * @return formattedSize
	 */
	protected String getFormattedSize(long sizeIn) {
		// Binary units: 1 KB is 1024 bytes, 1 MB is 1,048,576 bytes.
		double ONE_KILOBYTE = 1024;
		double ONE_MEGABYTE = ONE_KILOBYTE * ONE_KILOBYTE;
		double ONE_GIGABYTE = ONE_MEGABYTE * 1024;
		Long sizeInLong = new Long(sizeIn);
		String numUnits = "";
		String unitDesignator = "";
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
		String formattedSize = "";
		double sizeInDouble = sizeInLong.doubleValue();
		// Anything below 1024 bytes, including 0, is shown as "< 1" with the KB suffix.
		if (sizeInDouble < ONE_KILOBYTE) {
			unitDesignator = Messages.AvailableOfflineDlg_size_k;
			numUnits = "< 1";
			formattedSize = numUnits + unitDesignator;
		} else if (sizeInDouble < ONE_MEGABYTE) {
			// KB values are truncated to whole numbers, e.g. 1536 bytes gives 1.5 and then "1". MB
			// and GB keep up to two fraction digits in the default locale's format, e.g. 1,572,864
			// bytes gives "1.5" MB.
			Integer intSize = new Double(sizeInDouble / ONE_KILOBYTE).intValue();
			numUnits = intSize.toString();
			unitDesignator = Messages.AvailableOfflineDlg_size_k;
			formattedSize = numUnits + unitDesignator;
		} else if (sizeInDouble < ONE_GIGABYTE) {
			numUnits = numberFormat.format(new Double(sizeInDouble
					/ ONE_MEGABYTE));
			unitDesignator = Messages.AvailableOfflineDlg_size_mb;
			formattedSize = numUnits + unitDesignator;
		} else {
			numUnits = numberFormat.format(new Double(sizeInDouble
					/ ONE_GIGABYTE));
			unitDesignator = Messages.AvailableOfflineDlg_size_gb;
			formattedSize = numUnits + unitDesignator;
		}

		return formattedSize;
	}

}
