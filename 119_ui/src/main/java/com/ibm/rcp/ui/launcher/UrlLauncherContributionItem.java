package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.swt.swidgets.SToolBar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;

/**
 * Launcher item whose only parameter is its URL string.
 */
public class UrlLauncherContributionItem extends LauncherContributionItem {
    static final String URL_ITEM_COMMAND_ID = "com.ibm.rcp.jfaceex.launcher.urlcommand"; //$NON-NLS-1$
    protected static final String URL_ITEM_ATTRIBUTE_URL = "url"; //$NON-NLS-1$

    /**
     * Every name here needs a description in paramNames, because getParameters looks it up there.
     */
    private String[] params = { URL_ITEM_ATTRIBUTE_URL };
    private static HashMap paramNames = new HashMap();
    static {
		paramNames.put(URL_ITEM_ATTRIBUTE_URL, Messages.urlAttributeDescription);
    }
    private String urlString;
    private IHandler urlLauncherItemHandler = null;

    public UrlLauncherContributionItem() {
        super();
        // This is only set up when a launcher manager can be found; otherwise no handler is
        // registered.
        if (urlLauncherItemHandler == null) {
			LauncherManager launcherManager = getLauncherManager();
            if (launcherManager == null)
                launcherManager = LauncherManager.getInstance(this.getWindow());
            if (launcherManager != null) {
                urlLauncherItemHandler = new UrlLauncherItemHandler();
                launcherManager.setCommandHandler(getClass().getName(), Messages.urlCommandHandlerName, Messages.urlCommandHandlerDescription,
                        urlLauncherItemHandler);
            }
        }
    }

    /**
     * Create the parameterization for the URL command.
     * 
     * @return an array of parameter structures for the URL command, or null if there are none.
     */
    public Parameterization[] getParameters() {
        // Stays null when no parameter has a value, so callers get null and not an empty array.
        Parameterization[] p = null;
        Vector parmzn = new Vector();
        for (int i = 0; i < this.params.length; i++) {
			String value = this.getValue(this.params[i]);
            if (value != null) {
                LauncherItemParameter parm = new LauncherItemParameter(this.params[i], (String) paramNames.get(this.params[i]));
                parmzn.add(new Parameterization(parm, value));
            }
        }
        if (parmzn.size() > 0) {
			// The one-element array is only a type hint; toArray returns an array sized to the
			// vector.
			p = (Parameterization[]) parmzn.toArray(new Parameterization[1]);
        }
        return p;
    }

    private String getValue(String name) {
        String value = null;

        // The name is matched ignoring case, and any name other than "url" yields null.
        if (name.compareToIgnoreCase(URL_ITEM_ATTRIBUTE_URL) == 0) {
            value = this.getUrl();
        }
        return value;
    }

    /**
     * Sets the URL string.
     * 
     * @param urlString
     *            String representing the URL.
     */
    public void setUrl(String urlString) {
        this.urlString = urlString;
    }

    /**
     * Gets the URL string.
     * 
     * @return string representing the URL.
     */
    public String getUrl() {
        return urlString;
    }

    /**
     * Marshal this object.
     * 
     * @param dataOut
     *            data output to use for marshalling.
     * 
     * @throws IOException
     *             If any I/O errors are encountered.
     */
    public void javaToNative(DataOutputStream dataOut) throws IOException {
        // Superclass fields go first, so nativeToJava must read in the same order.
        super.javaToNative(dataOut);
        if (dataOut == null) {
			return;
        }

        // Marshall the URL string.
        String u = getUrl();

        // The URL is written as an int byte count followed by the bytes. A null or empty URL
        // writes a count of 0.
        if (u != null) {
			byte[] strBytes = u.getBytes();
            dataOut.writeInt(strBytes.length);
            dataOut.write(strBytes);
        } else {
            dataOut.writeInt(0);
        }
    }

    /**
     * Un-marshal this object.
     * 
     * @param dataIn
     *            data input to use for un-marshalling.
     * 
     * @throws IOException
     *             If any I/O errors are encountered.
     */
    public void nativeToJava(DataInputStream dataIn) throws IOException {
        // Mirrors javaToNative: superclass fields first, then the length-prefixed URL.
        super.nativeToJava(dataIn);
        if (dataIn == null) {
			return;
        }

        // Un-marshall the URL string.
        int size = dataIn.readInt();
        // A count of 0 or less leaves the current URL unchanged rather than clearing it.
        if (size > 0) {
			byte[] strBytes = new byte[size];

            dataIn.readFully(strBytes);

            this.setUrl(new String(strBytes));
        }
    }
    
    // Disables the tool item when no URL has been set.
    public void fill(SToolBar toolbar, int idx) {
		super.fill(toolbar, idx);
		// A negative idx means super.fill appended this item, so it is the last item.
		if(this.urlString == null || this.urlString.length() == 0){
			int index = toolbar.getItemCount() - 1;
			if(idx >= 0){
				index = idx;
			}
			toolbar.getItem(index).setEnabled(false);
		}
    }
}
