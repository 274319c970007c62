/*
 * Turns exceptions into RTEException throws and log records, and can show a stack trace in a modal
 * message box. The handleRTEFault methods pass the shared status last set by setStatus on to
 * throwX, which logs at SEVERE before it throws, so every fault path both logs and throws. Each
 * log call is guarded by isLoggable at its level.
 */
package com.ibm.rcp.rte.internal;

import com.ibm.rcp.rte.RTEException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class RTEExceptionHelper
{
    /**
     * Status put on the exceptions from handleRTEFault; it starts at 1 and holds for all later
     * calls until setStatus changes it.
     */
    private static short CURRENT_STATUS = 1;
    private static String pluginID = RTEExceptionHelper.class.getPackage().getName();

    static
	{
	    // Drops the last package segment, so com.ibm.rcp.rte.internal becomes com.ibm.rcp.rte;
	    // static initializers run in source order, so the logger below gets this shorter name.
	    pluginID = pluginID.substring(0, pluginID.lastIndexOf('.'));    
	}

    private static Logger logger = Logger.getLogger(pluginID);
    
	public static void handleRTEFault (Exception e)throws RTEException
	{       
	    throwX (CURRENT_STATUS, e.getMessage(), e);
	}
	public static void handleRTEFault (String message, Exception e)throws RTEException
	{		
		throwX (CURRENT_STATUS, message, e);
	}
	
	public static void handleRTEException(Level loggingLevel, String message, Throwable e)
	{
	    if (logger!=null && isLoggable(logger,loggingLevel)) logger.log(loggingLevel, message, e);
	}
	
	public static void throwX (short status, String message, Exception cause) throws RTEException 
	{
	    if (logger!=null && isLoggable(logger,Level.SEVERE)) logger.log(Level.SEVERE, message, cause);
        throw new RTEException (status, message, cause);
	}
	
	public static void throwX (short status, String message) throws RTEException
	{
	    if (logger!=null && isLoggable(logger,Level.SEVERE)) logger.log(Level.SEVERE, message);
	    throw new RTEException (status, message);
	}
	
	public static void setStatus (short status)
	{
	    CURRENT_STATUS = status;
	}
	
	/**
	 * With a null shell nothing is logged and no box is shown.
	 */
	public static void showError(String title, Exception e, Shell shell) {
		Shell shell1 = shell;
		if (shell1!=null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			
			e.printStackTrace(pw);

			if (logger!=null && isLoggable(logger,Level.SEVERE)) {
			    logger.log(Level.SEVERE, sw.toString(), e);						
			}			

			MessageBox dialog = new MessageBox(shell1, SWT.APPLICATION_MODAL|SWT.OK);
			dialog.setMessage(sw.toString());
			dialog.setText(title);
			dialog.open();
		}
		
	}
	private static boolean isLoggable(Logger logger, Level loggingLevel) {
		if (logger!=null) return logger.isLoggable(loggingLevel);
		else return false;
	}
	

}
