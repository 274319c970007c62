/*
 * Saves the image picked in the email browser to a file the user chooses. selectionChanged stores
 * the first selected element as imgSel and sets the action's enablement. run then calls saveImage,
 * which asks for a target path and copies bytes into that file, either from a URL connection or
 * from the image's inline data. It reports success on the status line and failure in an error
 * message, and it always works on the image that selectionChanged last stored.
 */
package com.ibm.workplace.noteswc.browser;

import com.ibm.rcp.internal.util.BASE64Decoder;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * SaveImageAction presents FileDialog and
 * saves image to selected file.
 *
 */
public class SaveImageAction implements IActionDelegate {

	private static Logger logger = NotesWcLogger.get();
	
	private static final String SAVEIMAGE_SUCCESS = "browser.saveimage.success"; //$NON-NLS-1$
	
	private static final String SAVEIMAGE_FAIL = "browser.saveimage.fail"; //$NON-NLS-1$
	
	private static final String SAVEIMAGE_FILTERNAMES = "browser.saveimage.filternames"; //$NON-NLS-1$
	
	private static final String STR_ERR_SAVEIMAGE_URL = "str.err.saveimage.url"; //$NON-NLS-1$
	
	private static final String STR_ERR_SAVEIMAGE_FILENOTFOUND = "str.err.saveimage.filenotfound"; //$NON-NLS-1$
	
	private static final String STR_ERR_SAVEIMAGE_IO = "str.err.saveimage.io"; //$NON-NLS-1$
	
	private static final String STR_ERR_SAVEIMAGE_DECODE = "str.err.saveimage.decode"; //$NON-NLS-1$
	
	/**
	 * Image from the most recent selection; it is kept unchanged when a new selection's first
	 * element is null.
	 */
	private NotesEmailBrowserImage imgSel = null;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		saveImage();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		/*
		 * Remember the selected image and update the enablement.
		 */
		
		IStructuredSelection s = (IStructuredSelection)selection;
		
		Object obj = s.getFirstElement();
		
		if(obj == null)
			return;
		
		// Stored before the src checks, so a later run saves this image even when the enablement
		// below is left unchanged.
		imgSel = (NotesEmailBrowserImage)obj;
		
		/* in case that src is missing
		 * leave the enablement unchanged
		 */
		if(imgSel.getSrc() == null || imgSel.getSrc().equals("")) //$NON-NLS-1$
			return;
		
		/*
		 * in case that resource is from local file system
		 * check the file exists
		 * check if it is a file, not directory
		 */
		if(imgSel.getSrc().startsWith("file")) { //$NON-NLS-1$
			File file = new File(imgSel.getSrc().substring(File.separatorChar == '/' ? 7 : 8));
			// Enabled only when the path names an existing regular file, so directories and
			// missing files disable the action.
			if(file.isFile() && file.exists())
				action.setEnabled(true);
			else
				action.setEnabled(false);
		} else {
			// Non-file sources are enabled without any check.
			action.setEnabled(true);
		}
	}
	
	
	/**
	 * asks user to choose the file location
	 * using FileDialog
	 * 
	 */
	private void saveImage() {
		boolean saveTrackSucceeded = false;
		InputStream in = null;
		OutputStream out = null;
		
		String filter = NoteswcPlugin.getResourceString(SAVEIMAGE_FILTERNAMES);
		// The resource string is comma-separated, one display name for each entry of
		// filterExtensions, in the same order.
		String[] filterNames = filter.split(","); //$NON-NLS-1$
		// The first entry groups common image extensions with semicolons; the second matches any
		// file.
		String[] filterExtensions = {"*.jpg;*.jpeg;*.gif;*.png;*.bmp;*.tiff;*.xpm", "*.*"}; //$NON-NLS-1$ //$NON-NLS-2$
		
		String pathToHome = System.getProperty("user.home"); //$NON-NLS-1$
		
		FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.SAVE);
		fd.setFilterNames(filterNames);
		fd.setFilterExtensions(filterExtensions);
		fd.setFilterPath(pathToHome);
		
		fd.setFileName(imgSel.getName());
		fd.setOverwrite(true);
		
		String pathToFile = fd.open();
		
		// A null path means the dialog was cancelled, so nothing is written or reported.
		if(pathToFile == null || "".equals(pathToFile)) //$NON-NLS-1$
			return;
		
		// prepare to save file
		try {
			
			// Creates or truncates the target before the source is read; a FileNotFoundException
			// here is handled by the outer catch.
			out = new BufferedOutputStream( new FileOutputStream(pathToFile) );
			
			// with URL
			if(imgSel.getUrlType() == 0) {
				// With URL type 0, src is opened as a URL; any other type writes the string from
				// getImgData.
				URL url = null;
				try {
					url = new URL(imgSel.getSrc());
					URLConnection uc = url.openConnection();
					in = uc.getInputStream();
					
					copyData(in, out);
					
					saveTrackSucceeded = true;
					
				} catch (MalformedURLException e1) {
					logger.log(Level.SEVERE, NoteswcPlugin.getResourceString(STR_ERR_SAVEIMAGE_URL, imgSel.getSrc()), e1);
				} catch (IOException e2) {
					logger.log(Level.SEVERE, NoteswcPlugin.getResourceString(STR_ERR_SAVEIMAGE_IO, pathToFile), e2);
				}
				
			// with data
			} else {
				String imgData = imgSel.getImgData();

				// Skips 7 characters, the prefix plus one separator, e.g. "base64,AAAA" decodes
				// "AAAA".
				if(imgData.startsWith("base64")) { //$NON-NLS-1$
					try {
						
						byte[] decoded = BASE64Decoder.decode(imgData.substring(7).getBytes());
						in = new ByteArrayInputStream(decoded);
						
						copyData(in, out);
						
						saveTrackSucceeded = true;
					} catch (IOException e) {
						logger.log(Level.SEVERE, NoteswcPlugin.getResourceString(STR_ERR_SAVEIMAGE_IO, pathToFile), e);
					} catch (Exception e) {
						// Any non-IO exception from decoding or copying is logged with the raw
						// data and leaves the save marked as failed.
						logger.log(Level.SEVERE, NoteswcPlugin.getResourceString(STR_ERR_SAVEIMAGE_DECODE, imgSel.getImgData()), e);
					}
				} else {
					// Writes the string's bytes as they are, in the platform default charset.
					try {
						in = new ByteArrayInputStream(imgSel.getImgData().getBytes());
						
						copyData(in, out);
						
						saveTrackSucceeded = true;
					} catch (IOException e) {
						logger.log(Level.SEVERE, NoteswcPlugin.getResourceString(STR_ERR_SAVEIMAGE_IO, pathToFile), e);
					}
				}
			}
		} catch (FileNotFoundException e) {
			logger.log(Level.SEVERE, NoteswcPlugin.getResourceString(STR_ERR_SAVEIMAGE_FILENOTFOUND, pathToFile), e);
		} finally {
			// close streams
			try {
				// A failure to close in is only printed and does not change the reported outcome.
				if(in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if(out != null)
					out.close();
			} catch (IOException e) {
				// A failed close of the buffered output can mean bytes never reached the file, so
				// the save is reported as failed.
				saveTrackSucceeded = false;
				e.printStackTrace();
			}
		}
		
		// set status text with file name
		if(saveTrackSucceeded) {			
			setStatusText(NoteswcPlugin.getResourceString(SAVEIMAGE_SUCCESS, pathToFile));
		} else {
			// On failure the user sees an error message, and the same text is logged at FINE.
			String message = NoteswcPlugin.getResourceString(SAVEIMAGE_FAIL, pathToFile);
			NoteswcPluginUtil.showErrorMessage(null, message);
			if(logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, message);
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing each chunk from offset 0. It
	 * closes neither stream; saveImage does that in its finally block.
	 */
	private void copyData (InputStream in, OutputStream out) throws IOException {
		int userCancelID = 0;
		int _fetchBufferSize = 1024;
		byte[] buffer = new byte[_fetchBufferSize];
		int offset = 0;
		int bytesread = 0;
		
		while ((bytesread = in.read(buffer)) != -1) {
			out.write(buffer, offset, bytesread);
		}
	}

	/** 
	 * Shows the message in the status line of the primary window.
	 * @param message
	 */
	private void setStatusText(String message) {
		if(message == null) {
			return;
		}

		// The message goes to the primary window's status line; it is dropped when there is no
		// window or no manager.
		WorkbenchWindow window = (WorkbenchWindow) NoteswcPluginUtil.getPrimaryWindow();
		
		StatusLineManager manager = null;
		if (window != null)
			manager = (StatusLineManager) ControlSetHelper.getStatusLineManager(window);
		
		if (manager != null)
			manager.setMessage(message);
	}

}
