/*
 * Wizard dialog that records every wizard it is given and, on Finish, finishes them together when
 * the first recorded wizard is the current one. setWizard appends each wizard to innerWizards
 * before passing it on, so the list keeps the order in which wizards were set. finishPressed uses
 * that order and sets finishDone before handing over to the superclass. A separate counter answers
 * hasNestedWizards, and the root builder wizard is kept for identity checks.
 */
package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.internal.util.ScrolledCompositeAccessibilitySupport;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class WizardDialogWithBuilderCount extends WizardDialogWithRunSilentSupport {
	/**
	 * Only ever incremented, so one call to incrementNestedCount makes hasNestedWizards return
	 * true from then on.
	 */
	private int count = 0;
	BaseBuilderWizard root;
    /**
     * Created on the first setWizard call; holds wizards in the order they were set, and a
     * repeated wizard is added again.
     */
    private List innerWizards;
    private ScrolledCompositeAccessibilitySupport accessibilitySupport;
    private boolean finishDone;

	public WizardDialogWithBuilderCount(Shell parentShell, BaseBuilderWizard root) {
		super(parentShell, root);
		this.root = root;
	}

	public void create()
	  {
	    super.create();
	    Shell shell = getShell();

	    if ((shell == null) || (shell.isDisposed()))
	      return;
	    this.accessibilitySupport = new ScrolledCompositeAccessibilitySupport(getShell());

	    shell.addListener(SWT.Dispose, new Listener()
	    {
	      public void handleEvent(Event event)
	      {
	        if (WizardDialogWithBuilderCount.this.accessibilitySupport != null)
	        {
	          WizardDialogWithBuilderCount.this.accessibilitySupport.dispose();
	          WizardDialogWithBuilderCount.this.accessibilitySupport = null;
	        }
	      }
	    });
	  }
	
	public void incrementNestedCount() {
		count++;
	}
	
	public boolean hasNestedWizards() {
		if (count > 0) {
			return true;
		}
		return false;		
	}
	
	public boolean isRoot (IWizard wizard) {
		if (wizard == root) {
			return true;
		}
		return false;
	}
	
	public BaseBuilderWizard getBuilderWizard() {
		return root;
	}
	
	public void setWizard(IWizard newWizard) {
		if (innerWizards == null) {
			innerWizards = new LinkedList();
		}
		innerWizards.add(newWizard);
		super.setWizard(newWizard);		
	}
	
	
	protected void finishPressed() {
		IWizard currentWizard = this.getWizard();
		// Example: with A, B and C recorded and A current, A, B and C each finish here; with B
		// current, only B finishes here.
		if (currentWizard == innerWizards.get(0)) {
			// the first wizard finishes first, then every other recorded wizard
			((IWizard)innerWizards.get(0)).performFinish();
			for (int i=1; i < innerWizards.size(); i++) {
				IWizard wizard = (IWizard)innerWizards.get(i);
				if (wizard != currentWizard) {
					wizard.performFinish();
				}
			}
		} else {
			currentWizard.performFinish();
		}
		
		//keep track if it was already called
		finishDone = true;
		super.finishPressed();
	}
	
	/**
	 * Returns the cancel button
	 */
	public Button getWizardCancelButton() {
		return getButton(IDialogConstants.CANCEL_ID);
	}
	
	/**
	 * @return True if the finishPressed method already executed
	 *         False otherwise
	 */
	public boolean getFinishDone() {
		return finishDone;
	}
}
