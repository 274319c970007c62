package com.ibm.rcp.ca.utils.dialogs;

import com.ibm.rcp.ca.utils.CompositeApplicationHelper;
import com.ibm.rcp.ca.utils.Messages;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Asks for a folder and a file name, creates the composite application file there and opens it.
 */
public class NewCompositeAppDialog extends Dialog {
    
    private String path;
    private String fileName;
    private Text pathText;
    private Text fileNameText;
    private Shell shell;
    /**
     * Static, so the folder last picked with Browse is offered again by every later dialog in the
     * same session.
     */
    private static String lastNewLocation = null;
    
    /*
     * Constructor- creates a new NewCompositeAppDialog
     * 
     * Parameters: Shell parent, the parent shell of this dialog
     */
    public NewCompositeAppDialog(Shell parent) {
        super(parent);
    }
    
    /**
     * Configures the title bar text for this dialog
     * 
     * @param shell the Shell that will have its title bar set
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // The shell is stored before setShellLocation runs, because that method reads this field.
        this.shell = shell;
        shell.setText(Messages.NewCompositeAppTitle);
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
        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.CreateNewResource);
        Composite filler = new Composite(composite, SWT.NONE);
        GridLayout fillerLayout = new GridLayout();
        // Three columns: label, text and Browse button on the first row; label, text and an empty
        // label on the second.
        fillerLayout.numColumns = 3;
        filler.setLayout(fillerLayout);
        label = new Label(filler, SWT.NONE);
        label.setText(Messages.PathText);
        pathText = new Text(filler, SWT.BORDER);
        GridData textData = new GridData();
        textData.grabExcessHorizontalSpace = true;
        textData.widthHint = 350;
        pathText.setLayoutData(textData);
        
        String initialLocation;
        if((lastNewLocation == null) || lastNewLocation.equals("")){
            initialLocation = getWorkspacePath();
        }else{
            initialLocation = lastNewLocation;
        }
        
        pathText.setText(initialLocation);
        Button button = new Button(filler, SWT.FLAT);
        button.setText(Messages.BrowseText);
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {         
                String filterPath = null;
                if((lastNewLocation == null) || lastNewLocation.equals("")){
                    filterPath = getWorkspacePath();
                }else{
                    filterPath = lastNewLocation;
                }
                DirectoryDialog dlg = new DirectoryDialog(shell);
                dlg.setMessage(Messages.NewAppDirectoryChooser);
                dlg.setText(Messages.NewAppDirectoryTitle);
                dlg.setFilterPath(filterPath);
                String filePath = dlg.open();
                // A cancelled directory dialog returns null and leaves both the text and the
                // remembered folder unchanged.
                if (filePath != null) {
                    lastNewLocation = filePath;
                    pathText.setText(filePath);
                }
            }
        });
        

        label = new Label(filler, SWT.NONE);
        label.setText(Messages.FileNameText);
        fileNameText = new Text(filler, SWT.BORDER);
        textData = new GridData();
        textData.grabExcessHorizontalSpace = true;
        textData.widthHint = 350;
        fileNameText.setLayoutData(textData);
        fileNameText.setFocus();

        label = new Label(filler, SWT.NONE);
        // The empty label fills the third cell so the grid row stays complete.
        label.setText(""); //$NON-NLS-1$
        
        return composite;
    }
    
    /**
     * Invoked when the OK button is pressed, creates the CA file
     * based on the Path and File Name specified in the GUI.
     *
     */
    protected void okPressed() {
        
        /* Get the information from the text fields*/
        path = pathText.getText();
        fileName = fileNameText.getText();
        
        /* Create the file areas */   
        if((fileName == null) || fileName.equals("")) {
            // With no file name the dialog stays open, because super.okPressed is skipped.
            MessageBox infoMB = new MessageBox(shell, SWT.ICON_WARNING);
            infoMB.setText(Messages.NewCompositeAppTitle);
            infoMB.setMessage(Messages.NoFileNameSpecifiedError);
            infoMB.open();
            return;
        }
        
        /* Create the new CA File */
        File appFile = CompositeApplicationHelper.createCompositeApplicationFile(path, fileName);
        
        /* Close the dialog */
        super.okPressed();
        
        //Open the new application:
        CompositeApplicationHelper.openApplication(appFile, CompositeApplicationHelper.deleteExisting());
    }
    
    
    /**
     * Sets the location of this Create New CA dialog on the screen
     *
     */
    protected void setShellLocation() {
        // Centres the dialog on its parent shell, or on the active workbench window if there is
        // none. Example: a 1000x800 parent at (100,50) and a 400x300 dialog give offsets of 300
        // and 250, so the dialog is placed at (400,300). A dialog larger than its parent gets
        // negative offsets.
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
     * Gets the current workspace path where new files are created
     * 
     * @return the current workspace path where new files are created
     */
    private String getWorkspacePath() {
        String absolutePath = null;
        
        /* Create the compApps directory in the workspace */
        String workspacePath =  Platform.getInstanceLocation().getURL().getPath();
        // The URL path begins with a slash. Example: "/C:/ws/" becomes "C:/ws/compApps". This
        // relies on the path ending with a separator.
        absolutePath = workspacePath.substring(1) + "compApps";
        if (!System.getProperty("os.name").startsWith("Win")){
            // Off Windows the leading slash is put back. Example: "/home/u/ws/" gives
            // "/home/u/ws/compApps".
            absolutePath = "/" + absolutePath;
        }
        File workspaceDir = new File(absolutePath);
        // mkdir creates only the last level and returns false when the folder already exists. The
        // result is not checked, so an existing folder is simply reused.
        workspaceDir.mkdir();
        
        return absolutePath;
    }
}
