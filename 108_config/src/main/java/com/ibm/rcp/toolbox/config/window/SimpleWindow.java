package com.ibm.rcp.toolbox.config.window;

import com.ibm.rcp.toolbox.internal.util.UIUtils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for simple windows
 */
public abstract class SimpleWindow extends Window {
    	
    /**  background color of the window */
    private static final Color 	BG_COLOR = new Color(Display
                                                .getDefault(),
                                                234, 236, 242);
    
    /**  white color */
    protected static final Color 	WHITE = new Color(Display
                                                .getDefault(),
                                                255, 255, 255);
    
    /** Size of dialogs */
    public static final Point   WINDOW_SIZE = new Point(400, 315);
    
    /**  size of shell */
    protected Point 		size = null;
    /**
     * This is the parent shell given to the constructor, not this window's own shell, which
     * getShell() returns. Message dialogs are parented on it.
     */
    protected Shell shell;

    protected SimpleWindow(Shell sh){
        super(sh);
        this.shell = sh;
    }

    protected Control createContents(Composite parent) {
    	
        // JFace Window builds its contents directly on its own shell, which makes this cast hold.
        return init((Shell) parent);

    }
    
    @Override
    public int open() {
        return super.open();
    }

    /**
     * Completes initialization of page
     * 
     * @param s shell
     *            the shell
     */
    public Control init(Shell s) {
        s.setLayout(UIUtils.getDefaultLayout());
        // Every window is sized to WINDOW_SIZE, 400 by 315, whatever size was set before.
        size = WINDOW_SIZE;
        s.setSize(size);
        Composite sComp = new Composite(s, SWT.NONE);
        sComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        sComp.setLayout(UIUtils.getDefaultLayout());
        return sComp;
    }

   /**
    * Closes the window and disposes the colors
    */
    protected void closeShell() {
    	close();
        BG_COLOR.dispose();
        WHITE.dispose();

    }

    /**
     * Sets location of top left hand side of shell
     *  
     */
    protected void setLocation(Point point) {

        getShell().setLocation(point);

    }
    
    /**
     * Shows a warning dialog.
     * 
     * @param title The dialog's title
     * @param message The message displayed in the dialog
     * @param labels The labels (in order, left to right) of the buttons in the dialog
     */
    protected void showDialog(String title, String message, String [] labels){
    	showDialog(title, message, labels, MessageDialog.WARNING);
    	
    }
    
    /**
     * Shows a dialog with the default icon for the given style.
     * 
     * @param title The dialog's title
     * @param message The message displayed in the dialog
     * @param labels The labels (in order, left to right) of the buttons in the dialog
     * @param style The style for the dialog
     */
    protected void showDialog(String title, String message,
            String [] labels, int style){
    	showDialog(title, message, labels, style, null);        
    	
    }
    
    /**
     * Shows a dialog
     * 
     * @param title The dialog's title
     * @param message The message displayed in the dialog
     * @param labels The labels (in order, left to right) of the buttons in the dialog
     * @param style The style for the dialog
     * @param icon The icon for the dialog
     */
    protected void showDialog(String title, String message,
            String [] labels, int style, Image icon){
        // The last argument, 0, makes the first label the default button.
        MessageDialog d = new MessageDialog(shell, title, icon, message, style, labels, 0);
        d.open();
        
    }
}
