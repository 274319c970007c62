/*
 * Supplies managed settings read from an XML document whose location, a file URL or an HTTP
 * address, is held in the URL preference. The constructor reads that preference, gives it to a
 * SettingsFileParser for its error messages, and listens for later changes to it. isAvailable
 * opens the location and caches the stream in _settingsStream. getProvidedSettingGroups and
 * getUpdates reuse that stream or open a new one, let the parser read it, and then clear the
 * cached reference. getUpdates also checks any URL setting the document supplies for this
 * provider, and locks it or reverts it to the current URL.
 */
package com.ibm.rcp.managedsettings.internal.provider.file;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.managedsettings.provider.Provider;
import com.ibm.rcp.managedsettings.provider.ProviderException;
import com.ibm.rcp.managedsettings.provider.ProviderUpdateListener;
import com.ibm.rcp.managedsettings.provider.SettingGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXException;

public class FileProvider implements Provider, IEclipsePreferences.IPreferenceChangeListener {

	/**
	 * URL is both the preference key for the document location and the setting key under which
	 * that location can appear inside the document.
	 */
	private static String FILE_LOC = "URL"; //$NON-NLS-1$

	private static final String PLUGIN_ID = "com.ibm.rcp.managedsettings.provider.file"; //$NON-NLS-1$

	private static final String PREF_NODE = "com.ibm.rcp.managedsettings.provider.file"; //$NON-NLS-1$
	
	private SettingsFileParser _settingsParser = null;

	private String _sURL = null;

	private InputStream _settingsStream = null;
	
	private IEclipsePreferences _prefs = null;

	private final static String CLAZZ_NAME = FileProvider.class.getName();
	
    private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings.provider.file"); //$NON-NLS-1$

    public FileProvider() {
    	
    	// _prefs must be set before getUrl runs because getUrl reads from it.
    	_prefs = new ManagedSettingsScope().getNode(PREF_NODE);
    	_settingsParser = new SettingsFileParser();
    	_settingsParser.setUrl(getUrl());
		_prefs.addPreferenceChangeListener(this);
	}
    
	public String getProviderId() {
		return PLUGIN_ID;
	}

	public boolean isConfigured() {
		return getUrl() != null;
	}

	/**
	 * Returns every group name in the document plus this provider's own id, so the provider's
	 * group is listed even when the document has none. Read and parse failures are wrapped in
	 * ProviderException.
	 */
	public Collection getProvidedSettingGroups() throws ProviderException {
		_logger.entering(CLAZZ_NAME, "getProvidedSettingGroups"); //$NON-NLS-1$
		
    	Collection settingGroups = null;
    	
    	try {
    		settingGroups = _settingsParser.getSettingGroups(getInputStream());
    		// Clearing the reference makes the next read open the location again instead of
    		// reusing a consumed stream.
    		_settingsStream = null;
		} catch (IOException e) {
			ProviderException ex = new ProviderException(e);
			_logger.throwing(CLAZZ_NAME, "getProvidedSettingGroups", ex); //$NON-NLS-1$
			throw ex;
		} catch (SAXException e) {
			ProviderException ex = new ProviderException(e);
			_logger.throwing(CLAZZ_NAME, "getProvidedSettingGroups", ex); //$NON-NLS-1$
			throw ex;
		} finally {
			if (_settingsStream != null) {
				try {
					_settingsStream.close();
				} catch (IOException e) {
				}
				_settingsStream = null;
			}
		}
		
    	settingGroups.add(PLUGIN_ID);
    	_logger.exiting(CLAZZ_NAME, "getProvidedSettingGroups", settingGroups); //$NON-NLS-1$
    	return settingGroups;
    }

	/**
	 * Looks for a URL setting for this provider in the updated groups. It first takes the URL
	 * setting of the first group whose name ends with the provider id, and otherwise the first
	 * setting in any group whose key ends with the provider id, a slash and URL. A readable match
	 * is re-added as locked, and an unreadable one is replaced by the URL in use. The method must
	 * run while _settingsStream is still set, because its last step checks that field.
	 */
	private void validateAndLockURL(List settingGroups) 
	{
		boolean changed = false;
		SettingGroup	firstMatch = null;
		String 	firstMatchKey = FILE_LOC;
		
		final String methodName = "validateAndLockURL"; //$NON-NLS-1$

		String firstMatchedURL = null;
		String settingName = null;
		
		// find a match for exact group name
		for (int g = 0; g < settingGroups.size(); g++) {
			SettingGroup group = (SettingGroup)settingGroups.get(g);
			if (group.getName().endsWith(PLUGIN_ID)) {
				firstMatch = group;
				firstMatchedURL = (String) group.getSettings().get(FILE_LOC);
				break;
			}
		}
		
		// The second pass runs only when no group name matched, so a matching group that has no
		// URL setting still ends the search.
		if (firstMatch == null)	{
			// then look for a setting in any group
			String endOfPropertyName = PLUGIN_ID + "/" + FILE_LOC; //$NON-NLS-1$
			for (int g = 0; g < settingGroups.size(); g++) {
				SettingGroup group = (SettingGroup)settingGroups.get(g);
				Map settings = group.getSettings();
				Iterator it = settings.keySet().iterator();
				while (it.hasNext()) {
					settingName = (String)it.next();
					if (settingName.endsWith(endOfPropertyName)) {
						// we have a match
						firstMatchedURL = (String) settings.get(settingName);
						firstMatchKey = settingName;
						firstMatch = group;
						break;
					}
				}
				if (firstMatchedURL != null) {
					break;   // this is escape from above two
				}
			}
		}
		
		if (firstMatchedURL != null) {
    		if (isURLOk(firstMatchedURL)) {
                firstMatch.add(firstMatchKey, firstMatchedURL, true);
                changed = true;
           	}
			else	{
				// add URL that we used as global and lock it so can't be changed
				firstMatch.add(firstMatchKey, _sURL, true);	// use group and change last modified date
	        	// 3600 * 24 * 1000 is 86,400,000 ms, which is one day and fits in an int before
	        	// being widened to long, so the group's date moves one day earlier.
	        	long newDate = firstMatch.getLastModDate().getTime() - 3600 * 24 * 1000;	// subtract 24 hours from date
	        	Date lastModDate = new Date(newDate);
	        	firstMatch.setLastModDate(lastModDate);

	        	// log that we will be reverting back to the URL in use
		    	String error = NLS.bind(Messages.error_bad_updated_url, firstMatchedURL);
		    	_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, error);
			}
		}

		// Reached when no readable document URL was found. If the stream is still set, which
		// during getUpdates means the document was parsed, and the URL preference is not
		// read-only, a new locked group named after the provider carries the current URL.
		if (!changed && _settingsStream != null	
				&&	!(new ManagedSettingsScope().isReadOnly(PLUGIN_ID, FILE_LOC)))	{
	    	// always add our setting if there is one & not overwritten
	        SettingGroup group = new SettingGroup(PLUGIN_ID, new Date());
	        group.add(FILE_LOC, getUrl(), true);
	        settingGroups.add(group);
		}
	}
	
	// validates that we can read the URL
	private boolean isURLOk(String url)	{
		boolean result = true;
		InputStream is = null;
		
		try {
			is = getInputStream(url);
		} catch (IllegalArgumentException iae) {
			result = false;
		} catch (IOException e) {
			result = false;
		} finally	{
			if (is != null) {
				try { is.close(); } catch (IOException e) {}
			}
		}
		
		return result;
	}
	
	/**
	 * The document is parsed for groups named in updateInfo that are newer than their recorded
	 * dates, and validateAndLockURL runs before the finally block clears the stream. Any failure
	 * becomes a ProviderException, and the stream is still closed.
	 */
	public List getUpdates(Map updateInfo) throws ProviderException {
		
		_logger.entering(CLAZZ_NAME, "getUpdates", updateInfo); //$NON-NLS-1$
		
		ArrayList updatedSettingsGroups = null;
		
    	try {
    		updatedSettingsGroups = _settingsParser.getUpdates(getInputStream(), updateInfo);
    		validateAndLockURL(updatedSettingsGroups);
    	} catch (IOException e) {
			ProviderException ex = new ProviderException(e);
			_logger.throwing(CLAZZ_NAME, "getUpdates", ex); //$NON-NLS-1$
			throw ex;
		} catch (SAXException e) {
			ProviderException ex = new ProviderException(e);
			_logger.throwing(CLAZZ_NAME, "getUpdates", ex); //$NON-NLS-1$
			throw ex;
		} finally {
			try {
				if (_settingsStream != null) {
					_settingsStream.close();
				}
			} catch (IOException e) {
			}
			_settingsStream = null;
        }
    	
		_logger.exiting(CLAZZ_NAME, "getUpdates", updatedSettingsGroups); //$NON-NLS-1$

    	return updatedSettingsGroups;
    }

	// utility function to handle URLs with blank characters
	private String encodeURL(String sURL) throws UnsupportedEncodingException	{
		int httpIndex = sURL.indexOf("//");
		
		StringBuffer sTempURL = new StringBuffer();
		sTempURL.append(sURL.substring(0, httpIndex + 2));
		String sTemp = sURL.substring(httpIndex + 2);
		
		String delims = "/:?&=";
		StringTokenizer st = new StringTokenizer(sTemp, delims, true);
		
		while (st.hasMoreTokens())	{
			String nextTok = st.nextToken();
			if (nextTok.length() != 1 || delims.indexOf(nextTok) == -1)	{
				nextTok = URLEncoder.encode(nextTok, "UTF-8").replaceAll("\\+", "%20");  //$NON-NLS-1$
			}
			sTempURL.append(nextTok);
		}
		return sTempURL.toString();
	}
	
	/**
	 * Caches the preference the first time it is found. While the preference is unset the result
	 * stays null and is looked up again on each call.
	 */
	private String getUrl() {
		
		if (_sURL == null) {
			_sURL = _prefs.get(FILE_LOC, null);
    	}
		
		return _sURL;
	}
	
	private InputStream getInputStream(String urlPath) throws IOException, IllegalArgumentException {
        
       URL url = null;
       InputStream is = null;
       File file = null;
       
       if (urlPath.toLowerCase().startsWith("file")) {
    	   url = new URL(urlPath);
    	   // Plus signs become %2B first so that URLDecoder keeps them instead of turning them
    	   // into spaces: /tmp/a+b.xml stays /tmp/a+b.xml, while %20 becomes a space.
    	   file = new File(URLDecoder.decode(url.getPath().replaceAll("\\+", "%2B"), "UTF-8")); //$NON-NLS-1$
    	   is = new FileInputStream(file);
       }
       else {
    	   url = new URL(encodeURL(urlPath));
    	   HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
    	   // On any status other than 200 the connection is closed and the server's status message
    	   // becomes the IOException text.
    	   if (httpConn.getResponseCode() != 200) {
    		   String msg = httpConn.getResponseMessage();
    		   httpConn.disconnect();
    		   throw new IOException(msg);
    	   }
    	   is = httpConn.getInputStream();
       }
       
       return is;
	}
	
	/**
	 * Returns the cached stream when one exists, so a stream opened by isAvailable is the one the
	 * next parse reads. With no URL configured it returns null and caches nothing.
	 */
	private InputStream getInputStream() throws IOException, IllegalArgumentException	{
		if (_settingsStream != null) {
			return _settingsStream;
		}
		String urlPath = getUrl();
        
        if (urlPath == null) {
        	return null;
        }
        
        _settingsStream = getInputStream(urlPath);
        
		return _settingsStream;
	}
	
	/**
	 * The stream opened here stays cached for the following getProvidedSettingGroups or getUpdates
	 * call instead of being closed.
	 */
	public boolean isAvailable() {
		_logger.entering(CLAZZ_NAME, "isAvailable"); //$NON-NLS-1$
		
		boolean ret = false;
        
        try {
			_settingsStream = getInputStream();
			if (_settingsStream != null) {
				ret = true;
			}
			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINER, CLAZZ_NAME, "isAvailable", "URL " + _sURL + " is available."); //$NON-NLS-1$//$NON-NLS-2$
			}
		} catch (IOException e) {
			handleFileNotAvailable(e);
		} catch (IllegalArgumentException e) {
			handleFileNotAvailable(e);
		}
        
		_logger.exiting(CLAZZ_NAME, "isAvailable", Boolean.valueOf(ret)); //$NON-NLS-1$
		
		return ret;
	}

	private void handleFileNotAvailable(Exception e) {
		Object[] msgInserts = new Object[]{getUrl(), e.getLocalizedMessage()};
		String error = NLS.bind(Messages.error_file_not_available, msgInserts);
		_logger.logp(Level.SEVERE, CLAZZ_NAME, "handleFileNotAvailable", error, e); //$NON-NLS-1$
	}

	public void removeProviderUpdateListener(ProviderUpdateListener listener) {
		
	}

	public void addProviderUpdateListener(ProviderUpdateListener listener) {
		
	}

	/**
	 * Only the URL key is handled. The new value, which is null if the preference was removed,
	 * replaces the cached URL and the parser's copy, and the stream for the old location is closed
	 * so the next read opens the new one.
	 */
	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
		if (event.getKey().equals(FILE_LOC)) {
			_sURL = (String)event.getNewValue();
			_settingsParser.setUrl(_sURL);
			if (_settingsStream != null) {
				try {
					_settingsStream.close();
				} catch (IOException e) {
				}
			}
			_settingsStream = null;
		}
	}

}
