/*
 * Opens the one-click data collection wizard as a non-blocking dialog over the active workbench
 * window, keeping one dialog per handler instance. On the first call, execute prepares the log
 * directory, builds the model, wizard and dialog, and attaches a dispose listener to the wizard
 * shell. Later calls skip all of that and reopen the stored dialog. When the shell is disposed,
 * the listener clears the dialog field and frees the icon, so the next call builds everything
 * anew.
 */
package com.ibm.rcp.internal.esupport.client;

import com.ibm.rcp.internal.esupport.client.utils.ISARunner;
import com.ibm.rcp.internal.esupport.client.wizard.CollectModel;
import com.ibm.rcp.internal.esupport.client.wizard.CollectWizard;
import com.ibm.rcp.internal.esupport.client.wizard.CollectWizardDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Data collection command handler for invoking the one click data collection.
 * 
 */
public class ISAOneClickHandler 
        extends AbstractHandler 
{
	private static final String PKG = ISAOneClickHandler.class.getPackage().getName();

	private static final String CLASS = ISAOneClickHandler.class.getName();

	private static Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * Non-null only while a created dialog's shell is undisposed; execute treats it as the sign to
	 * reuse rather than rebuild.
	 */
	protected CollectWizardDialog dialog = null;
	protected CollectWizard wizard = null;
	protected CollectModel model = null;
	 
	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException 
	{
		_logger.entering(CLASS, "execute"); //$NON-NLS-1$
	
		if( dialog == null ) {
		
			_logger.logp( Level.FINEST, CLASS, "execute", "Creating new collection wizard." ); //$NON-NLS-1$ //$NON-NLS-2$
			
			// Runs only on the creation path, so reopening a kept dialog does not repeat it.
			ISARunner.setupAutoPDLogDirectory();
	
	    	model = new CollectModel();
	    	wizard = new CollectWizard(model);
	    	
	        wizard.setWindowTitle(Messages.OneClickDialog_dialogTitle);
	        // Final so the dispose listener can free it later; it is null when the icon could not
	        // be read.
	        final Image icon = setDialogIcon();
	        wizard.setDefaultPageImageDescriptor(ImageDescriptor.createFromImage(icon));		
	        
			Shell shell = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell();
	
	        dialog = new CollectWizardDialog(shell, wizard);
	        // create builds the shell, which must exist before the dispose listener is attached
	        // through wizard.getShell().
	        dialog.create();
	
	        // With blocking off, open returns at once instead of waiting for the dialog to close,
	        // so execute finishes while the wizard stays up.
	        dialog.setBlockOnOpen(false);
	        
			// Forget the dialog once its shell is disposed.
	        wizard.getShell().addDisposeListener( new DisposeListener() {
	        	
				public void widgetDisposed(DisposeEvent e) {
					// Clearing the field makes the next execute build a fresh model, wizard and
					// dialog.
					dialog = null;
					if (icon != null && !icon.isDisposed()) {
						icon.dispose();
					}
					_logger.logp( Level.FINEST, CLASS, "execute", "Wizard shell disposed. Setting dialog to null." ); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
		} else {
			
			_logger.logp( Level.FINEST, CLASS, "execute", "Reusing existing collection wizard." ); //$NON-NLS-1$ //$NON-NLS-2$
			
		}
		
        // Both paths reach this: the first call opens the new dialog, and later calls reopen the
        // stored one.
        dialog.open();
        _logger.exiting(CLASS, "execute"); //$NON-NLS-1$
        
		return null;
	}

	/**
	 * Sets the dialog icon.
	 */
	private Image setDialogIcon()
	{
		URL entry = Platform.getBundle("com.ibm.rcp.esupport.client").getEntry("icons/dataCollection.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		Image image = null;
		InputStream in = null;
		try {
			in = entry.openStream();
			// Display.getCurrent belongs to the calling thread, so this has to run on the UI
			// thread.
			image = new Image(Display.getCurrent(), new ImageData(in));
		}
		catch (IOException e) {}
		finally {
			// The stream is closed whether decoding succeeded or not; a failing close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		// Null if opening or decoding the stream threw an IOException.
		return image;
	}
	
}
