package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceCallInInfo;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;

import org.eclipse.osgi.util.NLS;

/**
 * Implementation of the ConferenceCallInInfo interface used
 * to encapsulate call-in information generated from a ConferenceSettings
 * object for static conferences.
 */
public class ConferenceCallInInfoImpl extends CallInInfoImpl
  implements ConferenceCallInInfo
{
  /**
   * The static conferencing settings object (parent of this call-in info object)
   */
  private final ConferenceSettingsInternal _conferenceSettings;
  
  /**
   * Constructor.
   * 
   * @param conferenceSettings The static conferencing settings object (parent of 
   *                           this object)
   */
  ConferenceCallInInfoImpl(ConferenceSettingsInternal conferenceSettings)
  {
    /*
     * Privilege checks not needed since this is a package private constructor only 
     * called from the conference settings object
     */
    super();
    
    // Fails at once, because generateCallInText and getConferenceSettings rely on the settings
    // object.
    if (conferenceSettings == null)
    {
      ExceptionThrower.throwRuntimeException(
        new InvalidParameterException(Errors.null_parameter));
    }
    
    _conferenceSettings = conferenceSettings;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceCallInInfo#generateCallInText(boolean)
   */
  public boolean generateCallInText(boolean force)
  {
    // Check for  previously user-set account info text
    if (force || getText() == null || getText().trim().length() <= 0)
    {
      // Text already set by the user is replaced only when force is true or it is null or blank.
      boolean isCallInTextGenerated = false; 
      final StringBuilder callInText = new StringBuilder();
      
      String callInNumberAux = _conferenceSettings.getCallInNumberAux();
      String callInNumberToll = _conferenceSettings.getCallInNumberToll();
      String callInNumberTollFree = _conferenceSettings.getCallInNumberTollFree();
      String passcode = _conferenceSettings.getPasscode();
      
      // The literal "null" is also skipped, like a missing or empty value. Lines come out as
      // toll-free, toll, alternate, then passcode, each ending with "\n".
      if ((callInNumberTollFree != null)
          && (callInNumberTollFree.length() > 0)
           && !("null".equals(callInNumberTollFree))) //$NON-NLS-1$
      {
        callInText.append(NLS.bind(Messages.toll_free_num,
          callInNumberTollFree))
          .append("\n"); //$NON-NLS-1$
      }
      
      if ((callInNumberToll != null)
          && (callInNumberToll.length() > 0)
           && !("null".equals(callInNumberToll))) //$NON-NLS-1$
      {
        callInText.append(NLS.bind(Messages.toll_num,
          callInNumberToll))
          .append("\n"); //$NON-NLS-1$
      }
      
      if ((callInNumberAux != null)
          && (callInNumberAux.length() > 0)
           && !("null".equals(callInNumberAux))) //$NON-NLS-1$
      {
        callInText.append(NLS.bind(Messages.alternate_num,
          callInNumberAux))
          .append("\n"); //$NON-NLS-1$
      }
      
      if ((passcode != null)
          && (passcode.length() > 0)
           && !("null".equals(passcode))) //$NON-NLS-1$
      {
        callInText.append(NLS.bind(Messages.passcode_num,
          passcode))
          .append("\n"); //$NON-NLS-1$
      }
      
      // If no value was usable, any existing text is kept and false is returned, even with force
      // set.
      if (callInText.length() > 0)
      {
        setText(callInText.toString());
        isCallInTextGenerated = true; 
      }
      
      return isCallInTextGenerated;
    }
    else
    {
      return false;
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceCallInInfo#getConferenceSettings()
   */
  public ConferenceSettings getConferenceSettings()
  {
    return _conferenceSettings;
  }
}
