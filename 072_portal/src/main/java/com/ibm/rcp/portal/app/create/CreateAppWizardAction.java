package com.ibm.rcp.portal.app.create;

import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Handler that opens the Composite Application creation wizard.
 */
public class CreateAppWizardAction extends AbstractHandler {
	
	public void dispose(){
		super.dispose();
	}
	
	private static Logger _logger = Logger.getLogger(CreateAppWizardAction.class.getPackage().getName());
	private static String CLASS_NAME = CreateAppWizardAction.class.getName();
	
	
	/**
	 * ****** perform execute ************************************************************************************
	 * 
	 * User triggered an action with this wizard.  Set up Composite Application wizard properties.
	 * 
	 * 
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		_logger.entering(CLASS_NAME,"execute");
		try {
		
			// get an instance of the wizard
			AppWizard wizard = new AppWizard();
			// Needs an active workbench window. The wizard dialog and the wait cursor both attach
			// to its shell.
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			WizardDialog dialog = new WizardDialog(shell, wizard);
	
			//Set cursor to wait:
			shell.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
			try {
				// create the wizard
				dialog.create();

				// open the wizard window to invoke Wizard
				dialog.open();
			
			} finally {
				//Set back to default:
				shell.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
			}
			
		} finally{
			// Runs even if creating or opening the dialog throws, so every entering() log has a
			// matching exiting().
			_logger.exiting(CLASS_NAME, "execute");
		}
		// Handlers return a result object; this one has none.
		return null;
	}

	

}
