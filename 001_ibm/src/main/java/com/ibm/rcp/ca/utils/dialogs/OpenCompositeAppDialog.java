package com.ibm.rcp.ca.utils.dialogs;

import com.ibm.rcp.ca.utils.Messages;
import com.ibm.rcp.ca.utils.UtilsPlugin;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Lets the user choose a composite application file from a history list or by browsing, then shows
 * it through the UI service.
 */
public class OpenCompositeAppDialog extends Dialog {
    
    private static final String CLASSNAME = OpenCompositeAppDialog.class.getName();
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.ca.utils"); //$NON-NLS-1$
    
    private Shell shell;
    private Label fileLabel;
    private Combo fileCombo;
    /**
     * History and the read flag are static, so one list is shared by every dialog for the whole
     * session.
     */
    private static java.util.List fileHistory = new ArrayList();
    private String HISTORY_FILE;
    private static final String OPEN_FILE_HISTORY = "FILE_HISTORY"; //$NON-NLS-1$
    private static final String BUNDLE_ID = "com.ibm.rcp.ca.utils"; //$NON-NLS-1$
    private static boolean historyRead = false;
    private static String lastOpenDirectory = null;
    
    /*
     * Constructor- creates a new OpenCompositeAppDialog
     * 
     * Parameters: Shell parent, the parent shell of this dialog
     */
    public OpenCompositeAppDialog(Shell parent) {
        super(parent);
    }
    
    /**
     * Configures the title bar text for this dialog
     * 
     * Parameters: Shell shell, the shell that will have its title bar set
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        this.shell = shell;
        shell.setText(Messages.OpenCompositeAppTitle);
        setShellLocation();
    }
    
    /**
     * Creates and returns the contents of the upper part of this dialog
     * 
     * Parameters: Composite parent, the parent composite of this dialog
     * 
     * Returns: the composite displayed in the upper part of the GUI
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite)super.createDialogArea(parent);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        composite.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gridData);
        Composite filler1 = new Composite(composite, SWT.NONE);
        GridLayout fillerLayout1 = new GridLayout();
        fillerLayout1.numColumns = 1;
        filler1.setLayout(fillerLayout1);
        GridData gridData1 = new GridData(GridData.FILL_BOTH);
        filler1.setLayoutData(gridData1);
        Label instructions = new Label(filler1, SWT.NONE);
        instructions.setText(Messages.InstructionText);
        
        Composite filler2 = new Composite(composite, SWT.NONE);
        GridLayout fillerLayout2 = new GridLayout();
        // Five columns: the label takes one, the combo spans three and the Browse button takes the
        // last.
        fillerLayout2.numColumns = 5;
        filler2.setLayout(fillerLayout2);
        GridData gridData2 = new GridData(GridData.FILL_BOTH);
        filler2.setLayoutData(gridData2);
	    fileLabel = new Label(filler2, SWT.NONE);
	    fileLabel.setLayoutData(new GridData());
	    fileLabel.setText(Messages.FileOpenText);
	    GridData gridData3 = new GridData(GridData.FILL_HORIZONTAL);
	    gridData3.horizontalSpan = 3;
	    fileCombo = new Combo(filler2, SWT.DROP_DOWN);
	    fileCombo.setLayoutData(gridData3);

	   Button browseButton = new Button(filler2, SWT.PUSH);
	   browseButton.setLayoutData(new GridData());
	   browseButton.setText(Messages.BrowseText);
	   
	   if(!historyRead) {
	   	// readHistory returns false when the file cannot be read, so reading is tried again the
	   	// next time a dialog opens.
	   	historyRead = readHistory();
	   }
	   
	   fileCombo.removeAll();
 	   for (Iterator it = fileHistory.iterator(); it.hasNext();) {
 	       fileCombo.add((String) it.next());
 	   }

	   browseButton.addSelectionListener(new SelectionAdapter() {
               public void widgetSelected(SelectionEvent event) {         
                   String[] filters = {"*.ca",};
                   String filterPath = null;
                   if((lastOpenDirectory == null) || (lastOpenDirectory == "")){
                       filterPath = getWorkspacePath();
                   }else{
                       filterPath = lastOpenDirectory;
                   }
                   FileDialog dlg = new FileDialog(shell);
                   dlg.setFilterExtensions(filters);
                   dlg.setFilterPath(filterPath);
                   String filePath = dlg.open();
		   lastOpenDirectory = (filePath == null) ? null : new File(filePath).getParent();
                   if (filePath != null) {
                     // A browsed path goes to the top of the combo and is selected. It reaches the
                     // history only when OK is pressed.
                     fileCombo.add(filePath, 0);
                     fileCombo.select(0);
                   }
               }
	   });
	return composite;
    }


     /**
      * Writes all entries joined by commas, each followed by one. Example: ["a.ca","b.ca"] is
      * stored as "a.ca,b.ca,".
      */
     private void saveHistory() {

        /* Find the location in our profile for information and data storage */
        getInstallLocationForProperties();

        /* Set up to write the property file */
        Properties prop = new Properties();
        StringBuffer files = new StringBuffer();
        for (Iterator it = fileHistory.iterator(); it.hasNext();) {
 	        files.append((String) it.next()+",");
        }
        // Because commas separate the entries, a path that contains a comma is read back as two
        // entries.
        prop.setProperty(OPEN_FILE_HISTORY, files.toString());
        try {
             /* Write the file */
             FileOutputStream fos = new FileOutputStream(HISTORY_FILE);
             try {
                 prop.store(fos, null);
             } finally {
                 fos.close();
             }
        } catch (Exception e) {
           // ignore
        }
     }


     /**
      * Loads the comma-separated history into the shared list and skips entries already present.
      * The trailing empty token is dropped by split: "a.ca,b.ca," gives two entries.
      */
     private boolean readHistory() {
        	/* Find the location in our profile for information and data storage */
        	getInstallLocationForProperties();
	
        	/* Set up to read the property file */
        	Properties prop = new Properties();
        	try {
	        	/* Read the file */
	        	FileInputStream fis = new FileInputStream(HISTORY_FILE);
	        	prop.load(fis);
		        fis.close();

	        	/* Get the property */
	        	String files = (String) prop.get(OPEN_FILE_HISTORY);
	        	String[] tokens = files.split(",");
	        	for(int i=0;i<tokens.length;i++) {
				if(!fileHistory.contains(tokens[i]))
								fileHistory.add(tokens[i]);
		        }
	        	return true;
        	} catch (FileNotFoundException fne) {
	        	// do nothing
        	} catch (IOException ioe) {
	        	// do nothing
        	}
        return false;
    }

    /**
     * Invoked when the OK button is pressed, opens the CA file
     * specified in the value in the Combo.
     *
     */
    protected void okPressed() {
        
        /* Get the value in the Combo */
        String comboText = fileCombo.getText();

        // The text is tried as a URL first and as a file path only if that fails. If both fail,
        // url stays null.
        URL url = null;

        /* Put this in the open history */
        addToHistory(comboText);
        
        try {
	        URL testURL = new URL(comboText);
	        url = testURL;
        } catch (MalformedURLException me) {
            //We had a URL exception, try making a url out of the file:
        	try {
	            File f = new File(comboText);
	            url = f.toURI().toURL();
        	} catch (Exception e){
        		//Do nothing (definitely don't want to throw an exception here since we should
        		//still call super.okPressed())
        	}
        }

        try {
            UtilsPlugin.getCaiUIService().showApplication(url, null,null);
        } catch (CompositeApplicationException e) {
            logger.logp(Level.WARNING, CLASSNAME, "okPressed", Messages.CompAppExceptionShowingApp, e); //$NON-NLS-1$
        } catch (Exception e) {
            logger.logp(Level.WARNING, CLASSNAME, "okPressed", Messages.ExceptionShowingCompApplication, e); //$NON-NLS-1$
        }
        // Reached after any outcome above, so the dialog always closes.
        super.okPressed();
    }
    
    /**
     * Sets the location of the Open dialog on the screen
     *
     */
    protected void setShellLocation() {
        Composite parent;
        
        /* Find out where the parent shell is */
        parent = shell.getParent();
        
        /* Without a parent, fall back to the active workbench window's shell */
        if(parent == null){
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            parent = window.getShell();
        }
        
        /* Find out the top left coordinate of the parent */
        Point parentLocation = parent.getLocation();
        
        /* Find out the size of the parent */
        Point parentSize = parent.getSize();
        
        /* Let's find the center of the parent */
        int centerX = (parentSize.x - shell.getSize().x)/2;
        int centerY = (parentSize.y - shell.getSize().y)/2;
        
        /* Set the dialog to be centered in the parent window */
        shell.setLocation(parentLocation.x + centerX, parentLocation.y + centerY);
    }
    
   /**
     * Sets HISTORY_FILE to the open history file in this bundle's state location
     */
    private void getInstallLocationForProperties() {
        // HISTORY_FILE is set only as a side effect of this method. readHistory and saveHistory
        // call it first for that reason.
        String fileSep = "/"; //$NON-NLS-1$

        /* Find the location in our profile for information and data storage */
        IPath stateLocation =  Platform.getStateLocation(Platform.getBundle(BUNDLE_ID));
        String compAppsPath = stateLocation.toString() + fileSep;
        HISTORY_FILE = compAppsPath+"openHistory"; //$NON-NLS-1$
    }
    
    /**
     * Gets the current workspace path where new files are created
     * 
     * @return the current workspace path where new files are created
     */
    public String getWorkspacePath() {
        String absolutePath = null;
        
        /* Create the compApps directory in the workspace */
        String workspacePath =  Platform.getInstanceLocation().getURL().getPath();
        // The leading slash is stripped only before a drive letter. Example: "/C:/ws/"
        // gives "C:/ws/compApps".
        absolutePath = (workspacePath.indexOf(':') == 2 ? workspacePath.substring(1) : workspacePath) + "compApps"; //$NON-NLS-1$
        
        File workspaceDir = new File(absolutePath);
        workspaceDir.mkdir();
        
        return absolutePath;
    }
   /**
     * Add the path to file history list
     */
    public void addToHistory(String fileHistoryPath) {
	// New paths are appended at the end. A path already in the list changes nothing and does not
	// write the file.
	if (!fileHistory.contains(fileHistoryPath)) {
			fileHistory.add(fileHistoryPath);
			saveHistory();
	}
    }

   /**
     * gets the list of file history paths
     * 
     * @return java.util.List
     */
    public List getHistoryList() {
	// This returns the shared static list itself.
	return fileHistory;
    }
}
