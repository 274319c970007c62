package com.ibm.rcp.annotation.actions;

import com.ibm.rcp.annotation.internal.Messages;
import com.ibm.rcp.annotation.ui.preferences.AnnotationPreferences;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * A check box action that, when run, toggles the persisted preference
 * for recognizing all content.
 */
public class RecognizeAllContentAction extends Action implements IViewActionDelegate {

	public RecognizeAllContentAction() {}

	public int getStyle() {
		// Check box style, so the checked state shows the persisted preference.
		return IAction.AS_CHECK_BOX;
	}

	public void run() {
		AnnotationPreferences pref = AnnotationPreferences.getInstance();
		// The toggle follows the stored preference, not isChecked. A check mark out of step with
		// the preference does not invert the result.
		boolean was = pref.getRecognizeAllContent();
	    pref.setRecognizeAllContent(!was);
	    setChecked(!was);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getText()
	 */
	public String getText() {
		return Messages.getString("RecognizeAllContentAction.RecognizeAllContent"); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getToolTipText()
	 */
	public String getToolTipText() {
		return getText();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
		// no need to save anything
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// The action argument is not used. All state comes from the preferences.
		run();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
