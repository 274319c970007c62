/*
 * Works out the dialable number for an Address. getTelephoneNumber loads the address's person into
 * _person and returns the address URI unchanged when it differs from the directory "Telephone"
 * entry. A non-local person without a directory number gets their location profile number, also
 * unchanged; otherwise the directory number goes through transformTelephoneNumber. That transform
 * chains extension removal, national prefix removal, replacement of an international prefix with
 * "+" and punctuation stripping, driven by three comma-separated lists filled through the setters.
 * handleExtensionDelimiters reads _person, so the transform depends on getTelephoneNumber having
 * set it first.
 */
package com.ibm.collaboration.realtime.telephony.number;

import com.ibm.collaboration.realtime.LocationInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;

/**
 * Basic implementation of TelephoneNumberService.
 * 
 */
public abstract class AbstractTelephoneNumberService implements TelephoneNumberService {

    protected final static Logger LOGGER = Logger.getLogger(AbstractTelephoneNumberService.class.getPackage().getName());
    private final static String CNAME = AbstractTelephoneNumberService.class.getName();

    private final static String PLUS = "+";

    /**
     * Each of these three holds a comma-separated list, split and trimmed item by item when used;
     * null means the matching transform step does nothing.
     */
    private String _extensionDelimiters = null;
    private String _internationalPrefixes = null;
    private String _nationalPrefixes = null;
    /**
     * Person for the current lookup, overwritten by each getTelephoneNumber call and read later in
     * the same call when an extension is stored.
     */
    private Person _person = null;

    /**
     * Default constructor.
     */
    public AbstractTelephoneNumberService() {
        super();
    }

    @Override
    public String getTelephoneNumber(Address address) throws TelephonyServiceException {
        String telephone = null;
        String addressUri = address.getAddressUri();
        _person = PeopleUtil.getPerson(address.getParticipantId(), address.getCommunityId());
        DirectoryInfo di = TelephonyCoreUtil.getDirectoryInfo(_person);
        boolean isLocalPerson = PeopleUtil.isMe(_person);
        if (di != null) {
            // Directory entry under the key "Telephone"; telephone stays null when there is no
            // directory info.
            telephone = (String) di.get("Telephone");
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            StringBuffer msg = new StringBuffer();
            msg.append("getTelephoneNumber: addressUri=").append(address.getAddressUri());
            msg.append(", person=").append(_person.getName());
            msg.append(", isLocalPerson=").append(isLocalPerson);
            msg.append(", DirectoryInfo telephone=").append(telephone);
            LOGGER.logp(Level.FINE, CNAME, "getTelephoneNumber", msg.toString());
        }

        // An address that doesn't match the directory number is used as is
        String phone = null;
        // A null addressUri skips this shortcut, as does one that isSamePhoneNumber judges equal
        // to the directory number, so both go on to the directory lookup.
        if (addressUri != null && !TelephonyCoreUtil.isSamePhoneNumber(addressUri, telephone, null, false)) {
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.logp(Level.FINE, CNAME, "getTelephoneNumber", "getTelephoneNumber: Returning Address.addressUri because it doesn't match the directory number (" + telephone + ")");
            return addressUri;
        }

        // If the person is local (Me), we should only use the phone number in the directory.
        // Otherwise, try the location_info object
        if (isLocalPerson || (telephone != null && telephone.length() > 0)) {
            // For the local person this copies the directory value even when it is null or empty,
            // which then ends in the not-found error below.
            phone = telephone;
        } else {
            // Only a non-local person with no directory number gets here; phone stays null on this
            // path, so without a location number the not-found error follows.
            LocationInfo locationInfo = _person.getLocationInfo();
            if (locationInfo != null) {
                telephone = locationInfo.getPhoneNumber();
                if (telephone != null && telephone.length() > 0) {
                    if (LOGGER.isLoggable(Level.FINE))
                        LOGGER.logp(Level.FINE, CNAME, "getTelephoneNumber", "getTelephoneNumber: Returning telephone number from location profile: " + telephone);

                    // The location profile number is returned untransformed
                    return telephone;
                }
            }
        }

        if (phone == null || phone.length() == 0) {
            ExceptionThrower.throwServiceException(new TelephonyServiceException(NLS.bind(Errors.telephone_number_not_found, _person.getName())));
        }

        String telephoneNumber = transformTelephoneNumber(phone);

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CNAME, "getTelephoneNumber", new StringBuffer().append("address=").append(address).append(" telephoneNumber=").append(telephoneNumber).toString());
        }

        return telephoneNumber;
    }

    @Override
    public String getExtensionDelimiters() {
        return _extensionDelimiters;
    }

    @Override
    public String getInternationalPrefixes() {
        return _internationalPrefixes;
    }

    @Override
    public String getNationalPrefixes() {
        return _nationalPrefixes;
    }

    @Override
    public void setExtensionDelimiters(String extensionDelimiters) {
        _extensionDelimiters = extensionDelimiters;
    }

    @Override
    public void setInternationalPrefixes(String internationalPrefixes) {
        _internationalPrefixes = internationalPrefixes;
    }

    @Override
    public void setNationalPrefixes(String nationalPrefixes) {
        _nationalPrefixes = nationalPrefixes;
    }

    /**
     * Transform a telephone number.
     * 
     * @param telephoneNumber
     * @return the number without extension, with prefixes handled and punctuation removed
     */
    protected String transformTelephoneNumber(String telephoneNumber) {
        // Order matters: the extension is cut first so prefix searches cannot match inside it, and
        // the character class omits "+" so the one added for an international prefix survives.
        // With delimiter "x", national prefix "(0)" and international prefix "00", "00 44 (0)20
        // 1234-5678 x123" becomes "00 44 (0)20 1234-5678", then "00 44 20 1234-5678", then "+ 44
        // 20 1234-5678", and finally "+442012345678".
        return handleInternationalPrefixes(handleNationalPrefixes(handleExtensionDelimiters(_person, telephoneNumber))).replaceAll("([\\{\\}\\[\\]\\'\\<\\>\\(\\)\\!\\$\\^\\&\\|\\,\\?\\*\\\\\\-\\s\\.])", "");
    }

    /**
     * A null list yields an empty array, so the caller's loop runs zero times; items are split on
     * commas but not trimmed here.
     */
    private String[] split(String telephoneNumber) {
        return telephoneNumber == null ? new String[0] : telephoneNumber.split(",");
    }

    /**
     * Every delimiter in the list is tried in turn against the number already cut by earlier ones,
     * so a later match can shorten it again and replace the stored extension.
     */
    private String handleExtensionDelimiters(Person person, String telephoneNumber) {
        LOGGER.entering(CNAME, "handleExtensionDelimiters", telephoneNumber);
        if (telephoneNumber != null) {
            String[] extensionDelimArr = split(getExtensionDelimiters());
            for (int i = 0; i < extensionDelimArr.length; i++) {
                String ext = extensionDelimArr[i].trim();
                if (ext.length() > 0 && telephoneNumber.contains(ext)) {
                    // The delimiter is matched literally. The number keeps only
                    // the text before the first match, and only the piece between the first and
                    // second match becomes the extension.
                    String[] numArr = telephoneNumber.split(Pattern.quote(ext));
                    telephoneNumber = numArr[0].trim();
                    // A delimiter at the end of the number leaves no extension part
                    String extension = numArr.length > 1 ? numArr[1].trim() : "";
                    if (LOGGER.isLoggable(Level.FINER)) {
                        LOGGER.finer("Extension for: " + person.getContactId() + " is: " + extension);
                    }
                    // The extension is saved as "phoneExtension" only when it is non-empty and the
                    // person's contact id differs from the user id of the person's community; the
                    // number is cut either way.
                    if (!CommunityUtil.getCommunity(person.getCommunityId()).getUserId().equals(person.getContactId()) && extension != null && extension.length() > 0) {
                        if (LOGGER.isLoggable(Level.FINER)) {
                            LOGGER.finer("Setting extension for: " + person.getContactId() + " is: " + extension);
                        }
                        ((PersonInternal) person).setData("phoneExtension", extension);
                    }
                }
            }
        }
        LOGGER.exiting(CNAME, "handleExtensionDelimiters", telephoneNumber);
        return telephoneNumber;
    }

    /**
     * Removes the first occurrence of the first listed prefix found at a position other than 0,
     * then stops. A prefix whose first occurrence is at 0 is skipped even if it recurs later, so
     * with prefix "0" the number "020 7012" stays as is, while with prefix "(0)" the number "+44
     * (0)20" loses "(0)" at index 4 and becomes "+44 20". An empty item always finds index 0 and
     * is therefore skipped.
     */
    private String handleNationalPrefixes(String telephoneNumber) {
        LOGGER.entering(CNAME, "handleNationalPrefixes", telephoneNumber);
        if (telephoneNumber != null) {
            String[] nationalPrefixesArr = split(getNationalPrefixes());
            for (int i = 0; i < nationalPrefixesArr.length; i++) {
                String nationalPrefix = nationalPrefixesArr[i].trim();
                if (telephoneNumber.contains(nationalPrefix)) {
                    int nationPrefixIndex = telephoneNumber.indexOf(nationalPrefix);
                    if (nationPrefixIndex != 0) { // we only remove national prefix if it's not at 0 position
                        // remove it
                        telephoneNumber = new StringBuilder(telephoneNumber.substring(0, nationPrefixIndex)).append(telephoneNumber.substring(nationPrefixIndex + nationalPrefix.length())).toString();
                        if (LOGGER.isLoggable(Level.FINER)) {
                            LOGGER.finer("Removed national prefix: " + nationalPrefix + " leaving: " + telephoneNumber);
                        }
                        break;
                    }
                }
            }
        }
        LOGGER.exiting(CNAME, "handleNationalPrefixes", telephoneNumber);
        return telephoneNumber;
    }

    /**
     * Replaces only the first listed prefix that starts the number with "+", skipping empty items,
     * so list order decides overlaps: with "0,00" the number "0044 20" becomes "+044 20", while
     * "00,0" gives "+44 20".
     */
    private String handleInternationalPrefixes(String telephoneNumber) {
        LOGGER.entering(CNAME, "handleInternationalPrefixes", telephoneNumber);
        if (telephoneNumber != null) {
            String[] internationalPrefixesArr = split(getInternationalPrefixes());
            for (int i = 0; i < internationalPrefixesArr.length; i++) {
                String internationalPrefix = internationalPrefixesArr[i].trim();
                if (internationalPrefix.length() > 0 && telephoneNumber.startsWith(internationalPrefix)) {
                    if (LOGGER.isLoggable(Level.FINER)) {
                        LOGGER.finer("Removing international prefix: " + internationalPrefix + " from: " + telephoneNumber);
                    }
                    // remove it and replace with '+'
                    telephoneNumber = new StringBuilder("+").append(telephoneNumber.substring(internationalPrefix.length(), telephoneNumber.length())).toString();
                    break;
                }
            }
        }
        LOGGER.exiting(CNAME, "handleInternationalPrefixes", telephoneNumber);
        return telephoneNumber;
    }
}
