package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidConfigurationException;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingConferenceSettingsManagerInternal;

import java.util.Random;

import org.eclipse.osgi.util.NLS;

/**
 * Implementation of the MeetingCallInInfo interface used
 * to encapsulate call-in information that describes conference
 * call-in accounts available via a MeetingConferenceSettings object.
 * 
 * @see MeetingCallInInfo
 * @see MeetingConferenceSettings
 */
public class MeetingCallInInfoImpl extends CallInInfoImpl
  implements MeetingCallInInfoInternal
{
  /**
   * The ID of the call-in information.
   */
  private final String _id;
  
  /**
   * Whether or not the call-in information is valid.
   */
  private boolean _isValid = false;
  
  /**
   * Used to generate a random ID for a call-in info object
   */
  private static Random _random = new Random();
  
  /**
   * Settings manager associated with the service associated with 
   * the conference services (from which the call-in information included
   * in this object is derived).
   */
  private final MeetingConferenceSettingsManagerInternal _settingsManager;
  
  /**
   * The title by which the call-in information is labeled
   */
  private String _title = null;
  
  /**
   * Constructor.
   * 
   * @param id The ID of the call-in information used
   * @param title The descriptive title of the call-in information
   * @param text The actual text of the call-in information (describes
   *             the call-in information) 
   * @param settingsManager The settings manager that updates the conference services
   *                        references associated with a conference service (from which
   *                        the call-in information included in this object is derived).
   */
  public MeetingCallInInfoImpl(String id, 
                               String title,
                               String text,
                               MeetingConferenceSettingsManagerInternal settingsManager)
  {
    super();
    
    if (settingsManager == null)
    {
      ExceptionThrower.throwRuntimeException( 
        new InvalidParameterException(Errors.null_parameter));
    }
    
    // Generate a random call-in id if one is not set
    if (id == null)
    {
      // The generated ID is the decimal text of Math.abs of a random long.
      _id = getRandomId();
    }
    else
    {
      _id = id;
    }
    
    _title = title;
    // Calls super.setText so the overriding setText is bypassed: _isValid is still false and
    // _settingsManager is not yet set, so its check and notification would fail here.
    super.setText(text); 
    _settingsManager = settingsManager; 

    // Mark the meeting call-in information as ready for use
    _isValid = true;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo#getId()
   */
  public String getId()
  {
    return _id;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo#getTitle()
   */
  public String getTitle()
  {
    return _title;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.impl.provider.MeetingCallInInfoInternal#invalidate()
   */
  public void invalidate()
  {
    // One-way: nothing in this class sets _isValid back to true. After this, the setters and
    // updateMeetingServers throw, but the getters still work.
    _isValid = false;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo#isValid()
   */
  public boolean isValid()
  {
    return _isValid;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo#setText(java.lang.String)
   */
  public void setText(String text)
  {
    // The text is stored before the manager is told, so callInInfoUpdated sees the new value.
    checkValidity();
    super.setText(text);
    
    _settingsManager.callInInfoUpdated(this);
  }
  
  /* (non-Javadoc) 
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo#setTitle(java.lang.String)
   */
  public void setTitle(String title)
  {
    checkValidity();
    
    _title = title;
    
    _settingsManager.callInInfoUpdated(this);
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo#updateMeetingServers()
   */
  public void updateMeetingServers() throws TelephonyServiceException
  {
    checkValidity();
    
    // Update all the references to the modified call-in information
    _settingsManager.updateMeetingServers(this);
  }
  
  /**
   * Determines if this object is still valid. If it isn't, an exception is thrown.
   */
  private void checkValidity()
  {
    // The message carries the ID and title so the stale call-in account can be identified.
    if (!_isValid)
    {
      ExceptionThrower.throwRuntimeException( 
        new InvalidConfigurationException(NLS.bind(Errors.invalid_conference_callin_account,
          _id, _title))); 
    }
  }
  
  /**
   * Gets a random ID
   */
  private String getRandomId()
  {
    return String.valueOf(Math.abs(_random.nextLong()));
  }
  
  /**
   * Returns a string representation of this object.
   */
  public String toString()
  {
    return new StringBuilder("Id: ") //$NON-NLS-1$
      .append(_id)
      .append("\n") //$NON-NLS-1$
      .append("Title: ") //$NON-NLS-1$
      .append(_title)
      .append("\n") //$NON-NLS-1$
      .append("isValid: ") //$NON-NLS-1$
      .append(_isValid)
      .append("\n") //$NON-NLS-1$
      .append(super.toString())
      .toString();
  }
}
