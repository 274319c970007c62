/*
 * Builds a DocumentForm through a form delegate when run by a progress-capable runner, then holds
 * it for the caller. The constructor stores the delegate, runtime folder, document key and a fetch
 * mode. In "fields" mode, run fills the form from the document's fields and records the key; in
 * "selected" mode it fills the form from the delegate's selection. Any other mode sets nothing.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IFormDelegate;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentForm;
import com.ibm.csi.types.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class CSIDocumentFormRunnable implements IRunnableWithProgress {

	/**
	 * Not final because run assigns it after construction; it stays null until a fetch succeeds.
	 */
	DocumentForm _docForm;
	final IRuntimeFolder _rtFolder;
	final IDocumentKey _docKeyID;
	final IFormDelegate _formDelegate;
	final String _fetch;
	
	/**
	 * Logger for this class, using the csiviews message bundle.
	 */
	private static final Logger LOGGER = Logger.getLogger(CSIDocumentFormRunnable.class.getName(),
	"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
	
	public CSIDocumentFormRunnable(IFormDelegate formDelegate, IRuntimeFolder rtFolder, IDocumentKey docKeyID, String fetch ){
	
		_formDelegate = formDelegate;
		_rtFolder = rtFolder;
		_docKeyID = docKeyID;
		_fetch = fetch;

	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
	InterruptedException {
		
		try {
				// Putting the constant first means a null fetch mode matches neither branch
				// instead of throwing.
				if ("fields".equals(_fetch)){
		            ArrayList list = _formDelegate.getDocumentFormFields(_rtFolder, _docKeyID); 
					_docForm = new DocumentForm();
					_docForm.setFields(list);
					_docForm.setDocKeyID(_docKeyID);
				}
				else if ("selected".equals(_fetch)){
				ArrayList list = _formDelegate.getSelected(_rtFolder);	
					_docForm = new DocumentForm();
					_docForm.setFields(list);
				}
			}
			catch (ServiceException e) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
				}
			}
	}	
	/**
	 * Call only after run has finished; before that, or after a failed fetch, this returns null.
	 */
	public DocumentForm getDocumentForm(){
		return _docForm;
		
	}
}
