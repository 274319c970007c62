package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

/**
 * The base implementation of com.ibm.collaboration.realtime.telephony.Address
 */
public class AddressImpl implements Address {

    /**
     * Matters only to Java serialization; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1;

    private String _communityId = null;
    private String _deviceId = null;
    private String _ipAddress = null;
    private boolean _isDevice = false;
    private boolean _isOffline = false;
    /**
     * Only set through setIsAddressUriTransformed; setAddressUri does not change it.
     */
    private boolean _isAddressUriTransformed = false;
    private String _participantId = null;
    private String _participantName = null;
    private String _uri = null;

    /**
     * Construct an empty instance. 
     */
    public AddressImpl() {
    }

    /**
     * Get the address URI.
     * @return String
     */
    public String getAddressUri() {
        return _uri;
    }

    /**
     * Get the community ID.
     * @return String
     */
    public String getCommunityId() {
        return _communityId;
    }

    /**
     * Get the device ID.
     * @return String
     */
    public String getDeviceId() {
        return _deviceId;
    }

    /**
     * Get the IP address.
     * @return String
     */
    public String getIpAddress() {
        return _ipAddress;
    }

    /**
     * Get the participant ID.
     * @return String
     */
    public String getParticipantId() {
        return _participantId;
    }

    /**
     * Get the participant name.
     * @return String
     */
    public String getParticipantName() {
        return _participantName;
    }

    /**
     * Get the protocol used by the URI to reach the participant.
     * @return String
     */
    public String getProtocol() {
        String protocol = null;
        if (_uri != null) {
            int index = _uri.indexOf(':');
            // Same rule as setAddressUri: a colon at index 0 or no colon gives null. For example,
            // "SIP:user@host" yields "sip", so callers can compare protocols in lower case.
            if (index > 0) {
                protocol = _uri.substring(0, index).toLowerCase();
            }
        }
        return protocol;
    }

    /**
     * Is the address a physical device?
     * @return boolean
     */
    public boolean isDevice() {
        return _isDevice;
    }

    /**
     * Is the address for a participant who is offline?
     * @return boolean
     */
    public boolean isOffline() {
        return _isOffline;
    }

    /**
     * Is the address for a person?
     * @return boolean
     */
    public boolean isPerson() {
        boolean isPerson = false;
        // Both IDs are needed for the lookup; if either is null the answer is false.
        if ((_participantId != null) && (_communityId != null)) {
            PersonInternal person = PeopleUtil.findPerson(_participantId,
                                                          _communityId);
            // A known person flagged as a telephone number or external contact is never a person,
            // whatever the ID looks like.
            if (person != null && (person.isTelephoneNumber() || person.isExternal())) {
                isPerson = false;
            } else {
                // Reached both when the lookup finds an ordinary person and when it finds nobody.
                // The ID then decides, and an external-number contact ID means not a person.
                isPerson = !TelephonyCoreUtil.isExternalNumberContactId(_participantId);
            }
        }
        return isPerson;
    }

    /**
     * Has the address URI been transformed?
     * @return boolean
     */
    public boolean isAddressUriTransformed() {
        return _isAddressUriTransformed;
    }

    /**
     * Set the address URI. A non-null URI must contain a protocol prefix.
     * @param uri
     * @throws InvalidParameterException 
     */
    public void setAddressUri(String uri) {
        // A non-null URI needs a colon at index 1 or later, so "tel:100" passes while "tel100" and
        // ":100" are reported as invalid_address_uri. Null is accepted and clears the URI.
        if ((uri != null) && (uri.indexOf(':') < 1)) {
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_address_uri));
        }

        // The URI is stored as given, without trimming or case change; getProtocol lowers case
        // only when reading.
        _uri = uri;
    }

    /**
     * Set the community ID.
     * @param communityId
     */
    public void setCommunityId(String communityId) {
        _communityId = communityId;
    }

    /**
     * Set the device ID.
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        _deviceId = deviceId;
    }

    /**
     * Set the IP address.
     * @param ipAddress
     */
    public void setIpAddress(String ipAddress) {
        _ipAddress = ipAddress;
    }

    /**
     * Identify if the address is a physical device.
     * @param isDevice (required)
     */
    public void setIsDevice(boolean isDevice) {
        _isDevice = isDevice;
    }

    /**
     * Identify if the address is for a participant who is offline.
     * @param isOffline (required)
     */
    public void setIsOffline(boolean isOffline) {
        _isOffline = isOffline;
    }

    /**
    * Identify if the address URI has been transformed.
    * @param isAddressUriTransformed (required)
    */
    public void setIsAddressUriTransformed(boolean isAddressUriTransformed) {
        _isAddressUriTransformed = isAddressUriTransformed;
    }

    /**
     * Set the participant ID.
     * @param participantId
     */
    public void setParticipantId(String participantId) {
        _participantId = participantId;
    }

    /**
     * Set the participant name.
     * @param participantName
     */
    public void setParticipantName(String participantName) {
        _participantName = participantName;
    }

    /**
     * Get a string representation of the address.
     * @return String
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[communityId=").append(_communityId);
        buffer.append(" deviceId=").append(_deviceId);
        buffer.append(" ipAddress=").append(_ipAddress);
        buffer.append(" isDevice=").append(_isDevice);
        buffer.append(" isOffline=").append(_isOffline);
        buffer.append(" participantId=").append(_participantId);
        buffer.append(" participantName=").append(_participantName);
        buffer.append(" uri=").append(_uri);
        buffer.append("]");
        return buffer.toString();
    }

}
