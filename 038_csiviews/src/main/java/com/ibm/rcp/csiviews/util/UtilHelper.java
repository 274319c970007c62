package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SharedImage;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.AbstractExternalContentDelegate;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.osgi.framework.Bundle;

/**
 * Static helpers for database URLs, federated map keys, offline document ids, timing logs and
 * native control handles.
 */
public class UtilHelper {

	private final static Logger _logger = Logger.getLogger(UtilHelper.class.getName());

	public static final int LOG_START = 0;
	public static final int LOG_END = 1;
	public static final String ISOStringPattern = "MM'/'dd'/'yyyy hh:mm:ss.SSS aa";

	public static Map logFedMap = null;
	
	private static final String OPENFRAMESET = "?OpenFrameset";
	private static final String PERSPECTIVEX = "perspective:";
	private static final String URLX = "url:";
	private static final String SEPARATOR = ":";
	public static final String SEPARATOR_SEMICOLON = ";";
	public static final String SEPARATOR_EQUAL = "=";
	
	private static final String MERGE_KEY_ATTR = "mergekey=";
	
	public static final String USERDATA_ATTR = "USERDATA$";
	public static final String USERDATAMULTI_ATTR = "USERDATAMULTI$";
	
	public static final String CONTACT_PROTOCOL_FRAMESET = "notescontacts";
	public static final String TODO_PROTOCOL_FRAMESET = "notestodofs";

	/**
	 * Rule for all Jobs that need to be serialised.
	 */
	private static final ISchedulingRule OFFLINE_PROVIDER_JOB_RULE = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			return this.equals(rule);
		}

		public boolean isConflicting(ISchedulingRule rule) {
			return this.equals(rule);
		}

		public String toString() {
			return "OFFLINE_PROVIDER_JOB_RULE";
		}
	};
			
	public static String getProtocolFrameset(String dbURL) {
		
		String protocolFrameset = null;
		String protocol = getProtocol(dbURL);
		String frameset = getFrameset(dbURL);
		
		
		if (protocol != null && frameset != null) {
			protocol = protocol.toLowerCase();
			frameset = frameset.toLowerCase();
			StringBuffer strBuf = new StringBuffer(protocol);
			strBuf.append(frameset);

			protocolFrameset = strBuf.toString();
			
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "dburl=" + dbURL +"protocolFrameset: "+protocolFrameset);
			}

		}		
				
		return protocolFrameset;
	}

	private static String getProtocol(String dbURL) {
		String protocol = null;

		
		if (dbURL == null)
			return protocol;
				
		// The scheme is read from the text after "url:" when present. The frameset is still
		// searched in the whole dbURL.
		String tempURL = getURLFromPerspectiveURL(dbURL);

		if (tempURL != null){
			protocol = getScheme(tempURL);
		}
	
		return protocol;
	}
	
	/**
	 * Returns everything after the first "url:" (case-sensitive), or the input unchanged when
	 * there is none.
	 */
	private static String getURLFromPerspectiveURL(String dbURL)
	{
		String tempURL = null;
		
		int idx = dbURL.indexOf(URLX);
		
		if(idx!=-1)
		{
			tempURL= dbURL.substring(idx+URLX.length(),dbURL.length());			
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "getURLFromPerspectiveURL: perspectiveURL="+dbURL+ " url="+tempURL);
		}
		
		if(tempURL== null)
			return dbURL;
		
		return tempURL;
	
	}

	private static String getFrameset(String dbURL) {

		String frameset = null;
		String delim = "/";
		
		if (dbURL == null)
			return frameset;

		StringTokenizer st = new StringTokenizer(dbURL, delim);

		int idx = -1;

		if (st != null) {

			// There is no break, so the last "/"-segment containing "?OpenFrameset" wins. The
			// match is case-sensitive.
			while (st.hasMoreTokens()) {
				String FramesetURL = st.nextToken();

				if (FramesetURL != null) {

					idx = FramesetURL.indexOf(OPENFRAMESET);

					if (idx > -1) {
						frameset = FramesetURL.substring(0, idx);
					}

				}
			}
		}

		//cut off everything from the first '&'
		if( frameset != null && frameset.indexOf("&") > -1){
			frameset = frameset.substring(0, frameset.indexOf("&"));
		}

		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "dburl=" + dbURL + " Frameset=" + frameset);
		}

		return frameset;
	}
	
	
	/**
	 * getScheme utility Get the URL scheme for the given URL value
	 * 
	 * @param URLS
	 *            The URL string to perform the lookup and return the URL
	 *            scheme.
	 * @return the scheme as a string.
	 */
	public static String getScheme(String URLS) {
		// Null is returned both for an unparsable string (after a warning) and for a relative URI
		// without a scheme.
		String s = null;
		if(URLS == null)
			return s;
		try {
			URI dbURL = new URI(URLS);
			if(dbURL!=null)
				s =  dbURL.getScheme();
		} catch (URISyntaxException e) {
			_logger.log(Level.WARNING, "URISyntaxException, urlX="+URLS);
		}

		return s;
	}
	
	public static String buildString(String args[]) {
		
		String dbURLS = null;
		
		if(args == null)
			return dbURLS;
			
		// StringBuffer appends a null element as the text "null". An empty array gives "".
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			strBuf.append(args[i]);
		}
		dbURLS = strBuf.toString();
		
		return dbURLS;
	}

	/**
	 * @return the scheduling rule shared by the offline provider jobs.
	 */
	public static ISchedulingRule getOfflineProvilderJobRule() {
		return OFFLINE_PROVIDER_JOB_RULE;
	}
	
	/**
	 * Returns a map key built from a given application name and its source. The
	 * separator between this two parts is a COLON (':').
	 * 
	 * @param name
	 *            name of the application
	 * @param sourceName
	 *            name of the source.
	 * @return map key built from parameters
	 */
	public static String buildFederatedMapKey(String name,
			String sourceName) {
		StringBuffer buffer = new StringBuffer("");

		if (name != null) {
			buffer.append(name);
		}
		// These three sources are matched ignoring case and leave the key as the bare name. For
		// example, ("Mail", "Src") gives "Mail:Src", while ("Mail", "mynotescontacts") gives
		// "Mail". A null name with another source gives ":Src".
		if ((sourceName != null)
				&& (!sourceName.equalsIgnoreCase("MyNotesCalendar"))
				&& (!sourceName.equalsIgnoreCase("MyNotesContacts"))
				&& (!sourceName.equalsIgnoreCase("MyNotesToDos"))) {
			buffer.append(SEPARATOR).append(sourceName);
		}

		return buffer.toString();
	}
	
	/**
	 * Returns the name part of a map key in format <Name>:<source>
	 * 
	 * @param key
	 *            map key
	 * @return name part of the key or an empty string if the key has no
	 *         name part.
	 */
	public static String getName(String key) {
		if (key == null) {
			return null;
		}
		// A key with no name part, such as "", ":" or ":Src", yields "".
		if (key.startsWith(SEPARATOR)) {
			return ""; //$NON-NLS-1$
		}
		StringTokenizer strTokenizer = new StringTokenizer(key, SEPARATOR);
		if (strTokenizer.hasMoreTokens()) {
			return strTokenizer.nextToken();
		}

		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Takes the text after "mergekey=" in the first ";"-segment that contains it. The search
	 * ignores case, but the value keeps its original case. The match may sit mid-segment, so
	 * "xMergeKey=AbC" gives "AbC". Returns null when no segment matches.
	 */
	/**
	 * @return the image with the key that ships in the plugin's icons (key.gif or key.png), or
	 *         null when there is none
	 */
	public static URL getURL(IApplicationType applicationType, String key) {
		Bundle bundle = Platform.getBundle(CSIViewsPlugin.PLUGIN_ID);
		URL url = bundle == null ? null : bundle.getEntry("icons/" + key + ".gif"); //$NON-NLS-1$ //$NON-NLS-2$
		return url != null || bundle == null ? url : bundle.getEntry("icons/" + key + ".png"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the alternative text the application's store gives the image with the key, or
	 *         null
	 */
	public static String getAltText(IApplicationType applicationType, String key) {
		IServiceFactory factory = CSIDelegateUtil.getServiceFactory(applicationType.getDBUrl());
		IDesignDelegate design = CSIDelegateUtil.getDesignDelegate(applicationType.getDBUrl());
		try {
			SharedImage image = factory == null || design == null ? null
					: design.getSharedImage((ISharedImageKey) factory.createKey(ISharedImageKey.class, key));
			return image == null ? null : image.getAltText();
		} catch (ServiceException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String buildMergeKey(String dbURL) {
		// mergekey=xxxxxxxxxxxxxxxxxxxxxxxx
		String key = null;
		String[] tokens = UtilHelper.splitString(dbURL, SEPARATOR_SEMICOLON);
		if (tokens == null || tokens.length == 0) {
			return key;
		}			
		
		for(int i=0; i < tokens.length; i++) {
			String mt =	tokens[i].toLowerCase();				
			int index = mt.indexOf(MERGE_KEY_ATTR);	
				if(index > -1) {
					key = tokens[i].substring(index + MERGE_KEY_ATTR.length());
					break;
		        }
		    
	    }
		return key;
	}
	

	/**
	 * Split the string using the given delimiters and return an array of
	 * components.
	 * 
	 * @param str
	 *            The string to split.
	 * @param delimeter
	 *            characters used as delimiter.
	 * @return A String array of components or null.
	 */
	public static String[] splitString(String str, String delimeter) {
		String[] components = null;
		StringTokenizer st;

		if (str == null || delimeter == null)
			return null;

		// Empty components are dropped: "a;;b" gives {"a","b"}, and "" gives an empty array, not
		// null.
		st = new StringTokenizer(str, delimeter);
		if (st != null) {
			components = new String[st.countTokens()];
			for (int i = 0; st.hasMoreTokens(); i++) {
				components[i] = st.nextToken();
			}
		}

		return components;
	}
	
	/**
	 * Finds the first string that does not contain the specified substring.
	 * 
	 * @param str
	 *            The strings to check.
	 * @param subStr
	 *            The substring to check for.
	 * @return Index of the first string that does not contain the substring
	 *         or -1 if every string contains it.
	 */
	private static int notContains(String[] str, String subStr) {

		if (str == null || str.length == 0 || subStr == null)
			return -1;

		for (int i = 0; i < str.length; i++) {
			if (str[i].indexOf(subStr) == -1) {
				return i;
			}
		}

		// every string contains the subStr
		return -1;
	}
	
	/**
	 * Finds the first string of the array that starts with the specified prefix.
	 * 
	 * @param strings
	 *            Array of strings to check.
	 * @param prefix
	 *            The prefix to check for.
	 * @return Index of the first string starting with the prefix or -1 if
	 *         none does.
	 */
	private static int startsWith(String[] strings, String prefix) {

		if (strings == null || strings.length == 0 || prefix == null) {
			return -1;
		}

		for (int i = 0; i < strings.length; i++) {
			if (strings[i].startsWith(prefix)) {
				return i;
			}
		}

		// We didn't find the prefix so we return -1 for not found
		return -1;
	}

	public static boolean isOfflineDoc(String dbURL){
		
	    if(dbURL == null || dbURL.equals("")){
			return false;
		}
		
		// True when any ";"-segment has no "=" or starts with "perspective:". For example,
		// "abc;k=1" is true and "a=1;b=2" is false.
		String[] tokens = UtilHelper.splitString(dbURL,UtilHelper.SEPARATOR_SEMICOLON);
			
		if (notContains(tokens, "=") > -1 || startsWith(tokens,PERSPECTIVEX) >-1 ) {
			return true;
		}
	
		return false;
	}
	
	public static String getofflineDocID(String dbURL){
		
		if(dbURL == null || dbURL.equals("")){
			return null;
		}
		
		String docID = null;
		
		// Checks in the same order as isOfflineDoc, so this returns non-null exactly when
		// isOfflineDoc is true. A segment without "=" is preferred over a perspective segment.
		String[] tokens = UtilHelper.splitString(dbURL,UtilHelper.SEPARATOR_SEMICOLON);
			
		int index = -1;		
		if((index = notContains(tokens, "=")) > -1)
		{
			return tokens[index];
		}else if ((index = startsWith(tokens,PERSPECTIVEX)) > -1){
			return tokens[index];
		}
		return docID;
	}
	
	public static int getUSERDATA(CSILabelProvider  tableProvider){
	
		if(tableProvider == null)
			return -1;
		
		int idx = tableProvider.getAttributeColumn(USERDATA_ATTR);	
		int idx2 = tableProvider.getAttributeColumn(USERDATAMULTI_ATTR);
		// A multi-value column takes precedence over the single-value one.
		if( -1 < idx2) 
			return idx2;
		else 
			return idx;
	}
	
	public static int getUSERDATA(AbstractExternalContentDelegate  tableProvider,FolderDesign  design){
		
		if(tableProvider == null || design ==null)
			return -1;
		
		int idx = tableProvider.getColumnWithAttr(USERDATA_ATTR,design);	
		int idx2 = tableProvider.getColumnWithAttr(USERDATAMULTI_ATTR,design);
		if( -1 < idx2) 
			return idx2;
		else 
			return idx;
	}
	
	/**
	 * Logs how long a federated retrieval took.
	 * 
	 * @param provider
	 *            Represents the qualification of the data we are providing
	 * @param msg
	 *            message to log
	 * @param pos
	 *            where in the retrieval timeline the log occurs {@link #LOG_START}
	 *            or {@link #LOG_END}
	 */
	@SuppressWarnings("unchecked")
	public static void logFed(IExternalRuntimeDocumentStore provider,
			String msg, int pos) {

		// Nothing is recorded below FINE. If the level changes between a START and an END, the END
		// finds no entry and logs nothing.
		if (!_logger.isLoggable(Level.FINE)) {
			return;
		}

		StringBuffer buffer = new StringBuffer();
		if (provider != null && provider.getSourceName() != null) {
			buffer.append(provider.getSourceName());
		}
		buffer.append(" - "); //$NON-NLS-1$

		if (msg != null) {
			buffer.append(msg);
		}

		// START and END are paired only by this key, built as source name + " - " + msg. Both
		// calls must pass the same source name and message.
		String calculatedKey = buffer.toString();

		Date now = new Date();
		String timeStamp = String.valueOf(now.getTime());
		// The map is shared, static and unsynchronised.
		if(logFedMap==null) logFedMap = new HashMap();

		// A repeated START restarts the timing. Start times are kept as epoch-millisecond strings.
		if (pos == LOG_START) {
			logFedMap.remove(calculatedKey);
			logFedMap.put(calculatedKey, timeStamp);

		} else if (pos == LOG_END) {
			if (logFedMap.get(calculatedKey) != null) {

				String timeStampStart = (String) logFedMap.get(calculatedKey);
				// For a start of 1000 and an end of 1250, this logs "took 250 msec.".
				long difference = Long.valueOf(timeStamp).longValue()
						- Long.valueOf(timeStampStart).longValue();

		        SimpleDateFormat df = new SimpleDateFormat(ISOStringPattern);
		        String sDate = df.format(now);		
		        
				_logger.log(Level.FINE, "[" + sDate + "] "
						+ calculatedKey + " took "
						+ difference + " msec." );

				logFedMap.remove(calculatedKey);
			}
		}
	}	
	
    private static boolean _isMacOS = Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX);
    private static boolean _isLinuxOS = Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX);
    /**
     * These fields are looked up once and cached. _idField means the id object's "id" on Cocoa and
     * the widget's "handle" elsewhere.
     */
    private static Field _viewField = null;
    private static Field _idField = null;
    
    public static long getControlHandle(Control control) {
        // Reads the native handle through reflection; on Cocoa it is taken
        // from the id object of the control's view.
        long result = 0;
        // Any reflection lookup or access failure leaves the result at 0.
        try {
            if (_isMacOS) {
	            if (_viewField == null) {
	                _viewField = Control.class.getDeclaredField("view");
	            }
	            Object idid = _viewField.get(control);
	            if (_idField ==  null) {
	                Class<?> clazz = Class.forName("org.eclipse.swt.internal.cocoa.id");
	                _idField = clazz.getDeclaredField("id");
	            }
	            result = _idField.getLong(idid);        	    	
            } else {
	            if (_idField == null) {
		            if(_isLinuxOS) {
		    			_idField = Widget.class.getDeclaredField("handle");
		            } else {
		    			_idField = Control.class.getDeclaredField("handle");
		            }
	            }
	            result = _idField.getLong(control);
            }
	    } catch (ClassNotFoundException cnfe) {
	       ;
	    }
	    catch (NoSuchFieldException ne) {
	       ;
	    }
	    catch (IllegalAccessException iae) {
	       ;
	    }
        return result;
    }

	public static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX);
	
	public static final String ATTRIBUTE = "attribute";
	public static final String MULTIPLE = "multiple";
	public static Map getActionAttribute(int keyCode, int accelerator){
		Map map = new HashMap();
		// The modifier is Ctrl except on Mac, where it is Command. Adding Shift to a reply
		// shortcut selects reply-to-all.
		if((!IS_MACOSX && (keyCode & SWT.CTRL) !=0) || (IS_MACOSX && (keyCode & SWT.COMMAND) !=0)){ //ctrl/cmd-key
			if(accelerator == IApplicationType.keyStrokeLowerReply || accelerator == IApplicationType.keyStrokeUpperReply){
				if((keyCode & SWT.SHIFT) !=0){
					map.put(ATTRIBUTE, "[shortcutkey][Reply to all with history only]");
					map.put(MULTIPLE, false);
				}else{
					map.put(ATTRIBUTE, "[shortcutkey][Reply with history only]");
					map.put(MULTIPLE, false);
				}
				
			}else if(accelerator == IApplicationType.keyStrokelowerNew || accelerator == IApplicationType.keyStrokeUpperNew){
				map.put(ATTRIBUTE, "[shortcutkey][New]");
				map.put(MULTIPLE, true);
			}
			
		}
		// Returns null, not an empty map, when no shortcut matched.
		if(map.size()>0)
			return map;
		
		return null;
		
	}
	
}
