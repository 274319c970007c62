package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceCallInInfo;
import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingConferenceSettingsManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;

import java.util.Properties;

/**
 * Implementation class that provides access to authentication
 * settings for a Conferencing Provider implementation
 * 
 * @see ConferenceSettings
 */
public class ConferenceSettingsImpl implements ConferenceSettingsInternal
{
  /**
   * The list of settings used when establishing a connection
   * with the Conferencing Provider web service
   */
  private final Properties _properties = new Properties();
  
  /**
   * The call-in account settings
   */
  private ConferenceCallInInfo _callInInfo = null;
  
  /**
   * Settings manager associated with the service associated with 
   * this provider.
   */
  private MeetingConferenceSettingsManagerInternal _settingsManager = null;
  
  //-- Provider Settings Constants --//
  /**
   * Delimiter used to separate service locations (in a String)
   */
  private static final String SERVICE_LOCATIONS_DELIMITER = ";"; //$NON-NLS-1$
  
  /**
   * The names (keys) to the keys used to access the conference information "slots"
   */
  private static final String OPTION_NAMES[] = {
    "ConferenceOption1", //$NON-NLS-1$
    "ConferenceOption2", //$NON-NLS-1$
    "ConferenceOption3", //$NON-NLS-1$
    "ConferenceOption4"}; //$NON-NLS-1$
      
  /**
   * The names (keys) to the keys indicating whether or not a conferencing option
   * is enabled.
   */
  private static final String OPTION_ENABLED_NAMES[] = {
    "ConferenceOption1Enabled", //$NON-NLS-1$
    "ConferenceOption2Enabled", //$NON-NLS-1$
    "ConferenceOption3Enabled", //$NON-NLS-1$
    "ConferenceOption4Enabled"}; //$NON-NLS-1$
  
  /**
   * The names (keys) to the keys for the labels used for each 
   * conference information field.
   */
  private static final String OPTION_LABEL_NAMES[] = {
    "OptionLabel1", //$NON-NLS-1$
    "OptionLabel2", //$NON-NLS-1$
    "OptionLabel3", //$NON-NLS-1$
    "OptionLabel4"}; //$NON-NLS-1$
  
  /**
   * The names (keys) to the keys indicating whether or not a conferencing 
   * option is required.
   */
  private static final String OPTION_REQUIRED_NAMES[] = {
    "ConferenceOption1Required", //$NON-NLS-1$
    "ConferenceOption2Required", //$NON-NLS-1$
    "ConferenceOption3Required", //$NON-NLS-1$
    "ConferenceOption4Required"}; //$NON-NLS-1$
  
  /**
   * The total number of fields/options/properties that are used to establish
   * a valid conferencing connection for a provider.<br>
   * <br>
   * For communication configuration purposes, there are up to four (4)
   * generic fields that can be assigned meaning by a provider implementation.<br>
   * For example, a Conferencing Provider implementation may assign special meaning to
   * field #1 and indicate to clients that the field is being used to collect
   * the identity information of the user.<br>
   * <br>
   * The total number of fields that are available through API methods on 
   * a ConferenceSettings object is defined by this value.
   */
  private static final int OPTION_COUNT = OPTION_NAMES.length;
  
  /**
   * Constructor
   * 
   * @param properties A non null list of properties
   */
  ConferenceSettingsImpl(Properties properties)
  {
    super();
    
    // An empty Properties is rejected as well as null; the entries are copied, so later changes to
    // the caller's object have no effect here.
    if ((properties == null) || properties.isEmpty())
    {
      ExceptionThrower.throwRuntimeException(
        new InvalidParameterException(Errors.invalid_parameter));
    }
    
    this._properties.putAll(properties);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettingsInternal#isValid()
   */
  public boolean isValid()
  {
    // Blank values already come back as null from getProperty, so a required field holding only
    // spaces fails here. A field that is not required passes whatever its value.
    if (isClientIdRequired() && !isValidValue(getClientId()))
    {
      return false;
    }
    else if (isClientPasswordRequired() && !isValidValue(getClientPassword()))
    {
      return false;
    }
    else if (isPasscodeRequired() && !isValidValue(getPasscode()))
    {
      return false;
    }
    else if (isOptionRequired(0) && !isValidValue(getOptionValue(0)))
    {
      return false;
    }
    else if (isOptionRequired(1) && !isValidValue(getOptionValue(1)))
    {
      return false;
    }
    else if (isOptionRequired(2) && !isValidValue(getOptionValue(2)))
    {
      return false;
    }
    else if (isOptionRequired(3) && !isValidValue(getOptionValue(3)))
    {
      return false;
    }
    else
    {
      return true;
    }
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettingsInternal#getCallInInfo()
   */
  public synchronized ConferenceCallInInfo getCallInInfo()
  {
    // Synchronized so only one call-in info is ever built per settings object. Text is generated
    // once, with force, on first access; later changes to the settings do not regenerate it.
    if (_callInInfo == null)
    {
      _callInInfo = new ConferenceCallInInfoImpl(this);
      _callInInfo.generateCallInText(true);
    }
    
    return _callInInfo;
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo#getCallInNumberAux()
   */
  public String getCallInNumberAux()
  {
    return getProperty("CallinNumberAux"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo#getCallInNumberToll()
   */
  public String getCallInNumberToll()
  {
    return getProperty("CallinNumberToll"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo#getCallInNumberTollFree()
   */
  public String getCallInNumberTollFree()
  {
    return getProperty("CallinNumberTollFree"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getClientId()
   */
  public String getClientId()
  {
    return getProperty("ClientId"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getClientIdLabel()
   */
  public String getClientIdLabel()
  {
    return getProperty("ClientIdLabel"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getClientPassword()
   */
  public String getClientPassword()
  {
    return getProperty("ClientPassword"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getClientPasswordLabel()
   */
  public String getClientPasswordLabel()
  {
    return getProperty("ClientPasswordLabel"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getConferenceSettingsProperties()
   */
  public Properties getConferenceSettingsProperties()
  {
    // Returns a copy, so callers cannot change the settings through it.
    Properties properties = new Properties();
    properties.putAll(_properties);
    return properties;
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getHelpUrl()
   */
  public String getHelpUrl()
  {
    return getProperty("ConnectionSettingsHelpUrl"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getHelpUrlLabel()
   */
  public String getHelpUrlLabel()
  {
    return getProperty("ConnectionSettingsHelpUrlLabel"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getOptionCount()
   */
  public int getOptionCount()
  {
    return OPTION_COUNT; 
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getOptionLabel(int)
   */
  public String getOptionLabel(int index)
  {
    return getOptionProperty(OPTION_LABEL_NAMES, index);
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getOptionValue(int)
   */
  public String getOptionValue(int index)
  {
    return getOptionProperty(OPTION_NAMES, index);
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getPasscode()
   */
  public String getPasscode()
  {
    return getProperty("Passcode"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getPasscodeLabel()
   */
  public String getPasscodeLabel()
  {
    return getProperty("PasscodeLabel"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getServiceLocation()
   */
  public String getServiceLocation()
  {
    // An explicit ServiceLocation wins. Otherwise the first entry of ServiceLocations is used,
    // e.g. "a;b" gives "a".
    String serviceLocation = getProperty("ServiceLocation"); //$NON-NLS-1$
    
    // Fall back to the first of the configured service locations
    if (serviceLocation == null)
    {
      String serviceLocations[] = getServiceLocations();
      if (serviceLocations != null)
      {
        serviceLocation = serviceLocations[0];
      }
    }
    
    return serviceLocation;
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#hasServiceLocation()
   */
  public boolean hasServiceLocation()
  {
    // Checks the raw key, so a blank ServiceLocation counts as present here even though
    // getServiceLocation treats it as missing and falls back.
    return _properties.containsKey("ServiceLocation"); 
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettingsInternal#getServiceLocations()
   */
  public String[] getServiceLocations()
  {
    String value = getProperty("ServiceLocations"); //$NON-NLS-1$
    // String.split drops trailing empty entries, e.g. "a;b;" gives {"a", "b"}.
    return (value != null) ? value.split(SERVICE_LOCATIONS_DELIMITER) : null;
  }
  
  public String getServiceLocationsLabel()
  {
    return getProperty("ServiceLocationsLabel"); //$NON-NLS-1$;
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getServiceProviderId()
   */
  public String getServiceProviderId()
  {
    return getProperty("ServiceProviderId"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isClientIdEnabled()
   */
  public boolean isClientIdEnabled()
  {
    return getBooleanProperty("ClientIdEnabled"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isClientIdRequired()
   */
  public boolean isClientIdRequired()
  {
    return getBooleanProperty("ClientIdRequired"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isClientPasswordEnabled()
   */
  public boolean isClientPasswordEnabled()
  {
    return getBooleanProperty("ClientPasswordEnabled"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isClientPasswordRequired()
   */
  public boolean isClientPasswordRequired()
  {
    return getBooleanProperty("ClientPasswordRequired"); //$NON-NLS-1$ 
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#reuseDynamicConferencesDialIn()
   */
  public boolean reuseDynamicConferencesDialIn()
  {
    return getBooleanProperty("ReuseDynamicConferencesDialIn"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isDynamicConferenceEnabled()
   */
  public boolean isDynamicConferenceEnabled()
  {
    return getBooleanProperty("DynamicConferencesEnabled"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isOptionEnabled()
   */
  public boolean isOptionEnabled(int index)
  {
    // Only "true", in any letter case, is true; a missing or blank key reads as false.
    return Boolean.parseBoolean(getOptionProperty(OPTION_ENABLED_NAMES, index));
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isOptionRequired()
   */
  public boolean isOptionRequired(int index)
  {
    return Boolean.parseBoolean(getOptionProperty(OPTION_REQUIRED_NAMES, index));
  }
  
  /**
   * Determines whether or not the passcode for a conference is enabled
   * 
   * @return Whether or not the passcode for a conference is enabled
   */
  public boolean isPasscodeEnabled()
  {
    return getBooleanProperty("PasscodeEnabled"); //$NON-NLS-1$
  }
  
  /**
   * Determines whether or not a conference passcode is required to start 
   * a meeting with the provider associated with this object.
   * 
   * @return Whether or not a conference password is required to start a meeting
   *         with the provider associated with this object
   */
  public boolean isPasscodeRequired()
  {
    return getBooleanProperty("PasscodeRequired"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isStaticConferenceEnabled()
   */
  public boolean isStaticConferenceEnabled()
  {
    return getBooleanProperty("StaticConferenceEnabled"); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setClientId(java.lang.String)
   */
  public void setClientId(String clientId)
  {
    setProperty("ClientId", clientId); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setClientPassword(java.lang.String)
   */
  public void setClientPassword(String clientPassword)
  {
    setProperty("ClientPassword", clientPassword); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setOptionValue(int, java.lang.String)
   */
  public void setOptionValue(int index, String value)
  {
    // Valid indices are 0 to OPTION_COUNT - 1 (0 to 3); anything else throws.
    if ((index >= 0) && (index < OPTION_COUNT))
    {
      setProperty(OPTION_NAMES[index], value);
    }
    else
    {
      ExceptionThrower.throwRuntimeException(
        new InvalidParameterException(Errors.invalid_parameter));
    }
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setPasscode(java.lang.String)
   */  
  public void setPasscode(String passcode)
  {
    setProperty("Passcode", passcode); //$NON-NLS-1$
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setServiceLocation(java.lang.String)
   */
  public void setServiceLocation(String serviceLocation)
  {
    setProperty("ServiceLocation", serviceLocation); //$NON-NLS-1$
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettingsInternal#updateConfigurationProperties(java.util.Properties)
   */
  public void updateConfigurationProperties(Properties properties)
  {
    // Make sure all the currently set properties, including
    // user-set values, are updated
    _properties.putAll(properties);
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#updateMeetingServers()
   */
  public void updateMeetingServers() throws TelephonyServiceException
  {
    // The manager is looked up on first use and cached for later calls.
    if (_settingsManager == null) 
    {
      _settingsManager = 
        ProviderFactory.getInstance()
          .getMeetingConferenceSettingsManager();
    }
    
    _settingsManager.updateMeetingServers(this);
  }
  
  /**
   * Gets the boolean value of the received property.
   * 
   * @param propertyName The name of the property to retrieve
   * 
   * @return The boolean value of the received property as a <code>boolean</code>
   *            via the <code>Boolean.parseBoolean</code> routine.
   * @see java.lang.Boolean#parseBoolean(String)
   */
  private boolean getBooleanProperty(String propertyName)
  {
    // A missing or blank property parses as false.
    return Boolean.parseBoolean(getProperty(propertyName));
  }
  
  /**
   * Gets a conferencing property for a provider
   * 
   * @param propertyNameList The list used to get the property
   * @param index The index in the list
   * 
   * @return The conferencing property for a provider
   */
  private String getOptionProperty(String[] propertyNameList, int index)
  {
    String value = null; 
    
    // Same range as setOptionValue, 0 to 3; the index selects the same slot in each name array.
    if ((index >= 0) && (index < OPTION_COUNT))
    {
      String name = propertyNameList[index];
      value = getProperty(name); 
    }
    else
    {
      ExceptionThrower.throwRuntimeException(
        new InvalidParameterException(Errors.invalid_parameter));
    }
    
    return value;
  }
  
  /**
   * Gets the property value associated with the input key.
   * Blank values are returned as <code>null</code>.
   * 
   * @param key The key associated with the desired property value
   * 
   * @return The property value associated with the input key
   */
  private String getProperty(final String key)
  {
    if (key == null)
    {
      ExceptionThrower.throwRuntimeException(
        new InvalidParameterException(Errors.null_parameter));
    }
    
    String value = _properties.getProperty(key);
    // Whitespace-only values become null, so every getter treats blank and missing alike.
    value = ((value != null) &&
             (value.trim().length() == 0)) ? null : value;
    
    return value;
  }
  
  /**
   * Sets the value of the received key property key to
   * the received value.
   * 
   * @param key The key to set
   * @param value The value to set the received key to
   */
  private void setProperty(String key, String value)
  {
    // A null value removes the key instead of storing it, because Properties cannot hold null
    // values.
    if (value == null)
    {
      _properties.remove(key);
    }
    else
    {
      _properties.setProperty(key, value);
    }
  }
  
  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    return _properties.toString();
  }
  
  /**
   * Determines whether or not the received String value
   * is non null and has a length > 0.
   * @param value The String
   * @return Whether or not the received String value
   *         is non null and has a length > 0
   */
  private boolean isValidValue(String value)
  {
    // Callers get values through getProperty, which has already turned blanks into null.
    return (value == null) ? false : (value.length() > 0);
  }
}
