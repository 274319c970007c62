/*
 * Defines a deprecated toolbar launcher item whose single parameter is a URL. The first
 * construction registers one shared command handler with the LauncherManager, and all later
 * instances reuse it. getParameters turns each name in params into a Parameterization through
 * getValue. javaToNative and nativeToJava add the URL after the superclass data, so reads must
 * follow the same order as writes. fill disables the toolbar item while no URL is set.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.swt.swidgets.SToolBar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;

public class UrlLauncherContributionItem extends LauncherContributionItem {
	
	// command ID	
	static final String URL_ITEM_COMMAND_ID = "com.ibm.rcp.jfaceex.launcher.urlcommand"; //$NON-NLS-1$
	// attributes name	
	protected static final String URL_ITEM_ATTRIBUTE_URL = "url"; //$NON-NLS-1$
	
	/**
	 * Each name here also needs an entry in paramNames and a case in getValue; otherwise its value
	 * is null and getParameters skips it.
	 */
	private String params [] = {URL_ITEM_ATTRIBUTE_URL};
	private static HashMap paramNames = new HashMap();
	
	static {
		paramNames.put(URL_ITEM_ATTRIBUTE_URL,Messages.getString("com.ibm.rcp.jfaceex.launcher.urlAttributeDescription")); //$NON-NLS-1$
	}
	
	private String urlString;			// URL of the item       

	/**
	 * This field is static, so every instance shares the handler. If LauncherManager has no
	 * instance yet, the handler stays null and the next constructor tries again.
	 */
	private static IHandler urlLauncherItemHandler = null;	// common handler for all url launchers
	
	private static final String CLAZZ_NAME = UrlLauncherContributionItem.class.getName();
    private static final String PKG = UrlLauncherContributionItem.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);
    
	public UrlLauncherContributionItem () {

		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME)); //$NON-NLS-1$ 

		if(UrlLauncherContributionItem.urlLauncherItemHandler == null) {
			LauncherManager launcherManager = LauncherManager.getInstance();
			if(launcherManager!=null) {
			// create the command handler object and register it under this class name
			UrlLauncherContributionItem.urlLauncherItemHandler = new UrlLauncherItemHandler();
			launcherManager.setCommandHandler(this.getClass().getName(), Messages.getString("com.ibm.rcp.jfaceex.launcher.urlCommandHandlerName"), //$NON-NLS-1$
					Messages.getString("com.ibm.rcp.jfaceex.launcher.urlCommandHandlerDescription"),	UrlLauncherContributionItem.urlLauncherItemHandler); //$NON-NLS-1$
			}
		}
	}	

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.jface.launcher.LauncherContributionItem#getParameters()
	 */
	public Parameterization [] getParameters() {
		Parameterization[] parameters = null;
		String value;
		Vector parametersV = new Vector();
		for (int i = 0; i < params.length; i++) {	
			value = getValue(params[i]);
			if(value!= null) {
				LauncherItemParameter param = new LauncherItemParameter(params[i],(String)paramNames.get(params[i]));
				parametersV.add( new Parameterization( param,value));
			}
		}
		// With no URL set, the method returns null rather than an empty array.
		if(parametersV.size()>0) {
			// The one-slot array is filled in place when there is exactly one parameter; a larger
			// result gets a new array.
			parameters = (Parameterization[])parametersV.toArray(new Parameterization[1]);
		}
		
		return parameters;
	}

	private String getValue(String name){
		String value = null;
		// The match ignores case, so the name "URL" also returns the URL.
		if (name.compareToIgnoreCase(URL_ITEM_ATTRIBUTE_URL) == 0) { 
			value = this.getUrl();
		}				
		return value;
	}	
	
    public void setUrl (String urlString) {
    	this.urlString = urlString;
    }
	
    public String getUrl() {
    	return this.urlString;
    }
    
    /*
     * @see com.ibm.rcp.jface.launcher.LauncherContributionItem#javaToNative(java.io.DataOutputStream)
     */
    public void javaToNative(DataOutputStream dataOut) throws IOException {
    	super.javaToNative(dataOut);
    	
    	if (dataOut == null)
    		return;
    	    	
    	String urlString = getUrl();

    	if (urlString != null) {
    		// getBytes uses the platform default charset, and nativeToJava decodes with the same
    		// default. The length written is a byte count, not a character count.
    		byte[] urlBytes = urlString.getBytes();
    		dataOut.writeInt(urlBytes.length);
    		dataOut.write(urlBytes);
    	} else {
    		// A null URL and an empty URL both write length 0.
    		dataOut.writeInt(0);
    	}
    	 	
    }

    /*
     * @see com.ibm.rcp.jface.launcher.LauncherContributionItem#nativeToJava(java.io.DataInputStream)
     */
    public void nativeToJava(DataInputStream dataIn) throws IOException {
    	// read in data from native format into java ready to execute
    	super.nativeToJava(dataIn);
    	if (dataIn==null)
    		return;
    
    	int len = dataIn.readInt();
    	// With a zero or negative length, no bytes are read and the existing URL is kept rather
    	// than cleared.
    	if (len > 0) {
    		byte[] strbytes = new byte[len];
    		dataIn.readFully(strbytes);
    		this.setUrl(new String(strbytes));
    	}
    }
    
   /**
    * The item is added first and then disabled if the URL is null or empty, because a command with
    * a missing parameter will not handle events.
    */
   public void fill(SToolBar parent, int index) {
	   super.fill(parent, index);

	   // if not set yet, disable the item. A command with missing parameter won't handle events
	   if(this.urlString==null || this.urlString.length()==0) {
		   // A negative index means the item was appended, so it is the last item.
		   parent.getItem(index>=0?index:parent.getItemCount()-1).setEnabled(false);
	   }
   }    
   
}
