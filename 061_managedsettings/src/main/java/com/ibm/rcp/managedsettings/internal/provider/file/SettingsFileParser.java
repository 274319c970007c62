/*
 * Parses the settings XML with SAX in one of two modes chosen by the entry point that is called.
 * getSettingGroups collects only group names, while getUpdates builds SettingGroup objects, with
 * their settings, for groups named in the caller's map whose lastModDate is newer than the date
 * recorded there. Each entry point sets the mode and a fresh result field before parsing, and the
 * callbacks fill that result, so one instance handles one parse at a time. The root element must
 * be ManagedSettings, or the parse is aborted.
 */
package com.ibm.rcp.managedsettings.internal.provider.file;

import com.ibm.rcp.managedsettings.provider.SettingGroup;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class SettingsFileParser extends DefaultHandler {
	
    private static final String PLUGIN_ID = "com.ibm.rcp.managedsettings.provider.file"; //$NON-NLS-1$

    private static final String MANAGED_SETTINGS = "ManagedSettings"; //$NON-NLS-1$

    private static final String SETTING_GROUP = "settingGroup"; //$NON-NLS-1$
    
    private static final String SETTING = "setting"; //$NON-NLS-1$
    
    private static final String NAME = "name"; //$NON-NLS-1$
    
    private static final String VALUE = "value"; //$NON-NLS-1$
    
    private static final String IS_LOCKED = "isLocked"; //$NON-NLS-1$
    
    private static final String OVERWRITE_UNLOCKED = "overwriteUnlocked"; //$NON-NLS-1$
      
    private static final String LAST_MOD_DATE = "lastModDate"; //$NON-NLS-1$
    
    private static final String DATE_FORMAT = "yyyyMMdd'T'HHmmssZ"; //$NON-NLS-1$
       
    private Set _settingGroups = null;
	
    private XMLReader _xmlReader = null;
    
    private String _url = null;
    
    /**
     * Reset by startDocument so that each parse checks its own root element.
     */
    private boolean _firstElement = true;
    
    private static final int PARSE_GROUPNAMES = 0;
    
    private static final int PARSE_ALL = 1;
    
    private int _parseType = -1;
    
    private Map _updateMap = null;
    
    /**
     * Non-null only between the start and end of a group accepted in PARSE_ALL mode; settings
     * outside such a group are ignored.
     */
    private SettingGroup _currentSettingGroup = null;
    
    private ArrayList _settingGroupUpdates = null;
    
	/**
	 * Log records from this parser name FileProvider as their source class.
	 */
	private final static String CLAZZ_NAME = FileProvider.class.getName();
	
    private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings.provider.file"); //$NON-NLS-1$

 

	public SettingsFileParser() {
        
        try {
            _xmlReader = XMLReaderFactory.createXMLReader();
			_xmlReader.setContentHandler(this);
			// don't resolve external entities of the settings file
			try {
				_xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				_xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				_xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			} catch (SAXException e) {
				// parser doesn't support these features
			}
		} catch (SAXException e) {
			// If no reader can be created, the error is only logged and _xmlReader stays null.
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "SettingsFileParser", "", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	public void setUrl(String url)	{
		_url = url;
	}
	
	public void startDocument() throws SAXException	{
		_firstElement = true;
		_currentSettingGroup = null;
	}
	
	/**
	 * A group without a name is logged and skipped, and because no current group is set its
	 * settings are skipped as well. In PARSE_ALL mode a group is kept unless both dates exist and
	 * the parsed one is not later than the stored one. Equal dates therefore skip the group, while
	 * a missing or unparsable lastModDate keeps it with a null date.
	 */
	private void startSettingGroupElem(String qName, Attributes attributes)	{
		final String methodName = "startSettingGroupElem"; //$NON-NLS-1$
		
		String name = attributes.getValue(NAME);
		if (name == null) {
			String error = NLS.bind(Messages.error_processing_file, new Object[]{_url, NAME, SETTING_GROUP});
			_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, error);
			return;
		}	
		if (_parseType == PARSE_GROUPNAMES)	{
			_settingGroups.add(name);
			return;
		}
		else if (!_updateMap.containsKey(name))	{
			return;
		}
		Date lastModifiedDate = (Date)_updateMap.get(name);
		Date newDate = null;
		boolean newerDate = true;
		String sNewDate = attributes.getValue(LAST_MOD_DATE);
		if (sNewDate != null)	{
			// The pattern is cut to the value's length, at most the whole pattern, so an 8-character
			// value is read with "yyyyMMdd" as a date only and a full value such as
			// "20240101T120000+0000" with the whole pattern. Non-lenient parsing rejects
			// out-of-range fields such as month 13.
			SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT.substring(0, Math.min(sNewDate.length(), DATE_FORMAT.length())));
			df.setLenient(false);
			try {
				newDate = df.parse(sNewDate);
			} catch (ParseException e) {
				Object[] msgInserts = new Object[]{sNewDate};
				String error = NLS.bind(Messages.warning_problem_parsing_date, msgInserts);
				_logger.logp(Level.WARNING, CLAZZ_NAME, methodName, error, e);
			}
		}
		
		if (lastModifiedDate != null && newDate != null 
				&& (newDate.equals(lastModifiedDate) || newDate.before(lastModifiedDate)))	{
			newerDate = false;
		}
		
		if (newerDate)	{
			_currentSettingGroup = new SettingGroup(name, newDate);
		}
	}
	
    /**
     * Both name and value must be present and non-empty, or the setting is logged and dropped.
     * isLocked defaults to true and overwriteUnlocked to false, and each becomes true only for the
     * text true in any letter case.
     */
    private void startSettingElem(Attributes attributes) {
    	final String methodName = "startSettingElem"; //$NON-NLS-1$
    	
		String name = attributes.getValue(NAME);
		if (name == null || name.length() == 0) {
			String error = NLS.bind(Messages.error_processing_file, new Object[]{_url, NAME, SETTING});
			_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, error);
			return;
		}
		String value = attributes.getValue(VALUE);
		if (value == null || value.length() == 0) {
			String error = NLS.bind(Messages.error_processing_file, new Object[]{_url, VALUE, SETTING});
			_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, error);
			return;
		}
		
		boolean isLocked = true;
		String sIsLocked = attributes.getValue(IS_LOCKED);
		if (sIsLocked != null) {
			isLocked = (new Boolean(sIsLocked)).booleanValue();
		}
		
		boolean overwriteLocked = false;
		String sOverwriteLocked = attributes.getValue(OVERWRITE_UNLOCKED);
		if (sOverwriteLocked != null) {
			overwriteLocked = (new Boolean(sOverwriteLocked)).booleanValue();
		}
		
		_currentSettingGroup.add(name, value, isLocked, overwriteLocked);
	}
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException	{
    
    	// Only the first element is checked; any other root throws and ends the parse.
    	if (_firstElement) {
    		if (!qName.equalsIgnoreCase(MANAGED_SETTINGS)) {
    			throw new SAXException(NLS.bind(Messages.error_incorrect_file_format, _url));
    		}
    		_firstElement = false;
    	}
    	
    	if (qName.equalsIgnoreCase(SETTING_GROUP)) {
    		startSettingGroupElem(qName, attributes);
    	}
    	else if (qName.equalsIgnoreCase(SETTING) && _parseType == PARSE_ALL) {
    		if (_currentSettingGroup != null) {
    			startSettingElem(attributes);
    		}
    	}
    }
    
    public void endElement(String uri, String localName, String qName) throws SAXException	{
    	// An accepted group is added to the result when its element closes, so groups appear in
    	// document order.
    	if (qName.equalsIgnoreCase(SETTING_GROUP))	{
    		if (_currentSettingGroup != null)	{
    			_settingGroupUpdates.add(_currentSettingGroup);
    			_currentSettingGroup = null;
    		}
    	}
    }
	
	/**
	 * The map links group names to a Date that a group's lastModDate must exceed; the returned
	 * list holds only groups that passed the name and date checks.
	 */
	public ArrayList getUpdates(InputStream is, Map updateMap) throws IOException, SAXException {
		_parseType = PARSE_ALL;
		_updateMap = updateMap;
		_settingGroupUpdates = new ArrayList();
		
    	InputSource xmlFile = new InputSource(is);
        _xmlReader.parse(xmlFile);
        
		return _settingGroupUpdates;
	}
    
	

    /**
     * Results go into a HashSet, so a name repeated in the document appears only once.
     */
    public Collection getSettingGroups(InputStream is) throws IOException, SAXException {
    	
    	_parseType = PARSE_GROUPNAMES;
    	_settingGroups = new HashSet();
    	
    	InputSource xmlFile = new InputSource(is);
        _xmlReader.parse(xmlFile);
        
		return _settingGroups;
    }

}
