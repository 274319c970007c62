package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.browser.service.WebBrowser;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 *  Web page view that uses the Internet Explorer browser.
 *  It is only supported on the win32 platform.
 * 
 *
 */
public class IEWebPageView extends WebPageView {

	private static final String CLASS = IEWebPageView.class.getName();
	private static final String PKG = IEWebPageView.class.getPackage().getName();
	
	/**
	 * The logger is looked up under the package name, while records are tagged with the class
	 * name.
	 */
	private static Logger _logger = Logger.getLogger(PKG);

	public static final String ID = "com.ibm.rcp.toolbox.web.provider.IEWebPageView"; //$NON-NLS-1$
	
	public void createPartControl(Composite parent) {
		
		//Only instantiate the browser widget on the win32 platform
		String platform = SWT.getPlatform();
		
		// On any platform other than win32 no browser is created and browser stays null. Methods
		// such as setFocus and updateBrowser already skip a null browser.
		if(!(platform.equalsIgnoreCase("win32"))){
			createUnsupportedBrowserLayout(parent);
			if (_logger.isLoggable(Level.FINEST))
                _logger.logp(Level.FINEST, CLASS, "createPartControl" , "Widget specified IE but is attempting to be opened on unsupported platform"); //$NON-NLS-1$
		}else{
			super.createPartControl(parent);
		}		
	}
	
	/**
	 * Overrides the base hook and keeps the same "ieoop" browser type.
	 */
	protected WebBrowser createWebBrowserControl(Composite comp){
		return new WebBrowser(comp, SWT.NONE, "ieoop");
	}
}
