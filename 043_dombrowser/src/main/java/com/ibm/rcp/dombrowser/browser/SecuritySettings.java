/*
 * Reads and writes content permissions on a native doc shell, plus the clipboard policy
 * preferences. The object holds one reference to its doc shell from setDocShell until dispose, and
 * every doc-shell accessor throws IllegalStateException once that reference is gone. Getters turn
 * any nonzero native return code into false, so a failed query reads as not allowed. The popup
 * flag lives only in this object, and the clipboard methods go through PreferencesService instead
 * of the doc shell.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDocShell;
import com.ibm.rcp.dombrowser.preference.IllegalPreferenceException;
import com.ibm.rcp.dombrowser.preference.Preference;
import com.ibm.rcp.dombrowser.preference.PreferencesService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWTError;

/**
 * Security settings of a browser's doc shell and its clipboard preferences.
 */
public class SecuritySettings {
	private static final String CLZ_NAME = SecuritySettings.class.getName();
	private static Logger logger = Logger.getLogger(SecuritySettings.class.getPackage().getName());
	private static final String  CUTCOPY = "capability.policy.default.Clipboard.cutcopy";  //$NON-NLS-1$
	private static final String  PASTE = "capability.policy.default.Clipboard.paste";  //$NON-NLS-1$
	private static final String  ALLACCESS = "allAccess"; //$NON-NLS-1$
	private static final String  NOACCESS = "noAccess"; //$NON-NLS-1$
	/**
	 * Null after dispose or when constructed with null; every doc-shell accessor checks this
	 * first.
	 */
	private nsIDocShell docShell;
	/**
	 * Defaults to true and is only stored here; this class passes it to no native call.
	 */
	private boolean enablePopups=true;

	SecuritySettings(nsIDocShell docShell) {
		setDocShell(docShell);
	}

	
	/**
	 * Releases the previous doc shell before taking a reference on the new one, so replacing a
	 * shell does not keep the old one referenced. Passing null leaves the object disposed.
	 */
	void setDocShell(nsIDocShell docShell) {
		dispose();


		this.docShell = docShell;

		if (this.docShell != null) {
			this.docShell.AddRef();
		}
	}

	void dispose() {
		if (docShell != null) {
			docShell.Release();
			docShell = null;
		}
	}
	public boolean getAllowPlugins() {		
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		int[] ppresult=new int[1];		
		// The flag comes back through a one-element out array, where any nonzero value means
		// allowed. For example, rc 0 with ppresult[0] equal to 1 gives true, while any nonzero rc
		// gives false regardless of the array.
		int rc = docShell.GetAllowPlugins(ppresult);
		
		if (rc !=0 ) {
			return false;
		}
		if(ppresult[0]!=0){
			return true;
		}
		return false;
	}
	public void setAllowPlugins(boolean allowPluginsValue) {
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		// Booleans go to the native side as 1 or 0, the same form the getters decode.
		docShell.SetAllowPlugins(allowPluginsValue?1:0);
	}
	public void setEnablePopups(boolean enablePopups){
		this.enablePopups=enablePopups;
	}
	public boolean getEnablePopups(){	
		return this.enablePopups;
	}
	public boolean getAllowScript() {		
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		int[] ppresult=new int[1];		
		int rc = docShell.GetAllowJavascript(ppresult);		
		if (rc !=0 ) {
			return false;
		}
		if(ppresult[0]!=0){
			return true;
		}
		return false;
	}
	public void setAllowScript(boolean bValue) {
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		docShell.SetAllowJavascript(bValue?1:0);
	}
	public boolean getAllowMetaRedirects() {		
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		int[] ppresult=new int[1];		
		int rc = docShell.GetAllowMetaRedirects(ppresult);		
		if (rc !=0 ) {
			return false;
		}
		if(ppresult[0]!=0){
			return true;
		}
		return false;
	}
	public void setAllowMetaRedirects(boolean bValue) {
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		docShell.SetAllowMetaRedirects(bValue?1:0);
	}

	public boolean getAllowSubframes() {		
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		int[] ppresult=new int[1];		
		int rc = docShell.GetAllowSubframes(ppresult);		
		if (rc !=0 ) {
			return false;
		}
		if(ppresult[0]!=0){
			return true;
		}
		return false;
	}
	public void setAllowSubframes(boolean bAllow) {
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		docShell.SetAllowSubframes(bAllow?1:0);
	}

	public boolean getAllowImages() {		
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		int[] ppresult=new int[1];		
		int rc = docShell.GetAllowImages(ppresult);		
		if (rc !=0 ) {
			return false;
		}
		if(ppresult[0]!=0){
			return true;
		}
		return false;
	}
	public void setAllowImages(boolean bAllow) {
		if (docShell == null) {
			throw new IllegalStateException("Disposed Security Settings."); //$NON-NLS-1$
		}
		docShell.SetAllowImages(bAllow?1:0);
	}
	/**
	 * bAllow set the property capability.policy.default.Clipboard.cutcopy and
	 * capability.policy.default.Clipboard.paste
	 * 
	 * @param bAllow
	 */
	public void setAllowCutCopyPaste(boolean bAllow) {
		// A nonzero code from either preference write becomes an SWTError carrying that code.
		int rc = allowCutCopyPaste(bAllow);
		if (rc != 0)
			throw new SWTError("XPCOM error "+rc); //$NON-NLS-1$		
	}
	/**
	 * Return true if capability.policy.default.Clipboard.cutcopy and
	 * capability.policy.default.Clipboard.paste are set to allAccess, else
	 * false
	 * 
	 * @return whether cut, copy and paste are allowed
	 */
	public boolean getAllowCutCopyPaste() {		
		// Both preferences must read allAccess, compared ignoring case; any other value, such as
		// noAccess, gives false.
		try {
			PreferencesService service=PreferencesService.getService();
			Preference cPreference = service.getUserPref(CUTCOPY);
			if(!cPreference.getPrefStrValue().equalsIgnoreCase(ALLACCESS))
				return false;
			Preference pPreference = service.getUserPref(PASTE);
			if(!pPreference.getPrefStrValue().equalsIgnoreCase(ALLACCESS))
				return false;
		} catch (IllegalPreferenceException e) {
			// An unreadable preference is logged at FINER and treated as not allowed rather than
			// thrown.
			logger.logp(Level.FINER, CLZ_NAME,
					"getAllowCutCopyPaste", "IllegalPreferenceException from SecuritySettings.java", e); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		return true;		
	}
	
	/**
	 * Edits user preferences through PreferencesService rather than this object's doc shell, so it
	 * needs no instance. It returns an XPCOM status code for setAllowCutCopyPaste to check.
	 */
	static int allowCutCopyPaste(boolean bAllow) {
		try {
			PreferencesService service=PreferencesService.getService();
			Preference cPreference=service.createUserPref(CUTCOPY,32);
			cPreference.setPrefStrValue(bAllow ? ALLACCESS : NOACCESS);
			// Cut and copy are written first; if that write fails, the paste preference is left
			// unchanged.
			if(!service.setUserPref(cPreference)){
				return XPCOM.NS_ERROR_FAILURE;
			}
			Preference pPreference=service.createUserPref(PASTE,32);
			pPreference.setPrefStrValue(bAllow ? ALLACCESS : NOACCESS);
			if(!service.setUserPref(pPreference)){
				return XPCOM.NS_ERROR_FAILURE;
			}
		} catch (IllegalPreferenceException e) {
			logger.logp(Level.FINER, CLZ_NAME,
					"allowCutCopyPaste", "IllegalPreferenceException from SecuritySettings.java", e); //$NON-NLS-1$ //$NON-NLS-2$
			// Preference exceptions are logged and reported as NS_ERROR_FAILURE, the same code as
			// a refused write.
			return XPCOM.NS_ERROR_FAILURE;
		}
		return XPCOM.NS_OK;
	}
}
