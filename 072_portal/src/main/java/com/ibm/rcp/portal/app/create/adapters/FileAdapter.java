package com.ibm.rcp.portal.app.create.adapters;

import com.ibm.rcp.ca.utils.CompositeApplicationHelper;
import com.ibm.rcp.ca.utils.internal.caapi.editor.CAEditorUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates a composite application file from the title and opens it, either in the editor or directly.
 */
public class FileAdapter implements ApplicationAdapter {
	
	private String path;

	private String fileName;

	private String title;

	private boolean shouldEdit = true;
	
	private static Logger _logger = Logger.getLogger(FileAdapter.class.getPackage().getName());
	private static String CLASS_NAME = FileAdapter.class.getName();

	/**
	 * Initializes the file adapter
	 * @param path the full path of the file
	 * @param fileName the filename
	 * @param title the title of the composite application
	 * @param shouldEdit true if the runtime should launch the editor after creating the app
	 */
	public FileAdapter(String path, String fileName, String title, boolean shouldEdit) {
		super();
		this.path = path;
		this.fileName = fileName;
		this.title = title;
		this.shouldEdit = shouldEdit;
	}
	
	/**
	 * ****** publish ************************************************************************************
	 * 
	 * Creates the application file and then launches the Editor, or opens the application
	 * when no editor should or can be used
	 */
	@Override
	public void publish() {			
		String method = "publish";
		_logger.entering(CLASS_NAME, method);
		
		// If no file is created, nothing is opened or edited.
		File toOpen = CompositeApplicationHelper.createCompositeApplicationFile(path, fileName);
		
		if (toOpen != null){
			
			//If Editor is present and we should open the editor, do so
			if (!shouldEdit || !CAEditorUtil.isCAEAvailable()) {
				CompositeApplicationHelper.openApplication(toOpen, true);
			} else {
				try {
					_logger.log(Level.FINE,"editing application "+title);
					CAEditorUtil.editApplication(toOpen.toURI().toURL(), true);
				} catch (MalformedURLException e) {
					_logger.logp(Level.SEVERE,CLASS_NAME,method,e.getLocalizedMessage(),e);
				}
			}
		}
		_logger.exiting(CLASS_NAME, method);
	}



}
