/*
 * Shows a modal dialog with one check box per fragment passed to the constructor, and records
 * which ones are checked. Each toggle rebuilds the selected array from the boxes and enables OK
 * only when two or more are checked. OK starts disabled, and pressing it rebuilds the array once
 * more before the dialog closes. The caller reads getSelectedFragments after open returns OK.
 */
package com.ibm.rcp.toolbox.dashboard;

import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SelectFragmentsWindow extends Dialog {

	/**
	 * Holds the fragments in display order; index i matches enabledBtns[i], which
	 * updateFragmentList relies on.
	 */
	private FragmentInstanceData[] initalDatas;
	/**
	 * Stays null until a box is toggled or OK is pressed; after that it holds the checked
	 * fragments in their original order.
	 */
	private FragmentInstanceData[] selectedDatas;
	
	private Button[] enabledBtns;
	
	protected SelectFragmentsWindow(Shell parentShell, FragmentInstanceData[] datas) {
		super(parentShell);
		// Makes open() return only after the dialog closes, so the caller can act on its return
		// code.
		setBlockOnOpen( true );
		initalDatas = datas;
		this.initalDatas = datas;
	}

	public FragmentInstanceData[] getSelectedFragments(){
		return selectedDatas;
	}
	
	/**
	 * Set the chosen fragments list
	 *
	 */
	private void updateFragmentList(){
		
		List list = new LinkedList();
		for( int i = 0; i < initalDatas.length; i++ ){
			// Buttons share indexes with initalDatas, so this works only after createDialogArea
			// has built them.
			if( enabledBtns[i].getSelection() ){
				list.add( initalDatas[i] );
					
			}
		}
		
		selectedDatas = (FragmentInstanceData[]) list.toArray(new FragmentInstanceData[0]);
	}
	
	/**
	 * add the list of views.
	 * 
	 */
	protected Control createDialogArea(Composite parent) {
		parent.setLayout(new GridLayout(2, false));
		getShell().setText( Messages.getString("SelectFragmentsWindow.title"));
		
		Label label = new Label(parent, SWT.None);
		label.setText(Messages.getString("SelectFragmentsWindow.actions"));
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		final ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		scrolled.setShowFocusedControl(true);
		scrolled.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		// Holds the check boxes, so the scrolled composite can scroll them as its single content
		// control.
		Composite parent2 = new Composite(scrolled, SWT.None);
		parent2.setLayout(new GridLayout( 1, false));

		// use a selection listener to control dashboard behavior
		SelectionListener listener = new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				SelectFragmentsWindow.this.onChange();
			}};

		enabledBtns = new Button[ initalDatas.length ];
		for( int i  = 0; i < initalDatas.length; i++ ){
			
			enabledBtns[i] = new Button( parent2, SWT.CHECK );
			GridData gridData = new GridData( GridData.FILL_HORIZONTAL );
			enabledBtns[i].setLayoutData( gridData );
			
			enabledBtns[i].setText( initalDatas[i].getTitle());
			enabledBtns[i].setSelection(false);
			
			enabledBtns[i].addSelectionListener( listener );
		}
		scrolled.setContent(parent2);
		// The content gets its preferred size here, because ScrolledComposite does not size its
		// content on its own.
		parent2.setSize(parent2.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		return parent;
	}
	
	/**
	 * Enable the OK button only when more than one fragment is chosen
	 */
	protected void onChange() {
		updateFragmentList();
		Button ok = getButton( IDialogConstants.OK_ID );
		// With three boxes and one checked, the array has length 1 and OK stays disabled; checking
		// a second box enables it.
		ok.setEnabled( selectedDatas.length > 1 );
	}
	
	protected void okPressed() {
		// Rebuilds the selection just before closing, so getSelectedFragments matches the final
		// check states.
		updateFragmentList();
		super.okPressed();
	}

	protected Control createContents(Composite parent) {
		Control ctrl = super.createContents(parent);
		Button ok = getButton( IDialogConstants.OK_ID );
		// The OK button exists only after super.createContents, so it is disabled here to match
		// the state where no box is checked.
		ok.setEnabled( false );
		return ctrl;
	}
}
