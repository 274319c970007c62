package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIMobileConnection dual XPCOM interface.
 */
public class nsIMobileConnection extends nsISupports {

  /**
   * Highest vtable slot this wrapper calls, the one GetCellInfoList uses. Slots 0 to 2 belong to
   * the nsISupports methods, so this interface's own methods run from 3 to 35 in the native
   * declaration order. Inserting or reordering a method shifts every later slot, and this value
   * must move with it.
   */
  static final int LAST_METHOD_ID = 35;

  /**
   * Must equal the native interface's IID exactly, or QueryInterface for this interface fails.
   */
  public static final String NS_IMOBILECONNECTION_IID_STRING = "7a557116-8753-11e5-9f9b-6794b577c0a1";
  /**
   * Parsed once, when the class loads, from the string above.
   */
  public static final nsID NS_IMOBILECONNECTION_IID = new nsID(NS_IMOBILECONNECTION_IID_STRING);

  /**
   * An unknown voice or data connection type.
   */
  public static final int ICC_SERVICE_CLASS_NONE = 0;

  /**
   * A GSM voice connection or a CDMA voice connection.
   */
  public static final int ICC_SERVICE_CLASS_VOICE = 1;

  /**
   * Any CSD (Circuit Switched Data), TCP, or IP-based data connection.
   */
  public static final int ICC_SERVICE_CLASS_DATA = 2;

  /**
   * A fax data connection.
   */
  public static final int ICC_SERVICE_CLASS_FAX = 4;

  /**
   * An SMS(Short Message Service).
   */
  public static final int ICC_SERVICE_CLASS_SMS = 8;

  /**
   * Any synchronous data connections.
   */
  public static final int ICC_SERVICE_CLASS_DATA_SYNC = 16;

  /**
   * Any asynchronous data connections.
   */
  public static final int ICC_SERVICE_CLASS_DATA_ASYNC = 32;

  /**
   * Any packet-based connection.
   */
  public static final int ICC_SERVICE_CLASS_PACKET = 64;

  /**
   * Any PAD (Packet Assembler/Disassembler) data connection.
   */
  public static final int ICC_SERVICE_CLASS_PAD = 128;

  /**
   * Each service class is a single bit, so several can be OR-ed into one aServiceClass mask: VOICE
   * | DATA | SMS = 1 + 2 + 8 = 11. MAX is the highest single bit (PAD), not the OR of all bits,
   * which would be 255.
   */
  public static final int ICC_SERVICE_CLASS_MAX = 128;

  //--------------------------------------------------------------------------
  // Callforwarding related APIs.

  /**
   * An unknown call forwarding action.
   */
  public static final int CALL_FORWARD_ACTION_UNKNOWN = -1;

  /**
   * Disable a specific call forward rule.
   */
  public static final int CALL_FORWARD_ACTION_DISABLE = 0;

  /**
   * Enable a specific call forward rule.
   */
  public static final int CALL_FORWARD_ACTION_ENABLE = 1;

  /**
   * Query whether a specific call forward rule is active or not.
   */
  public static final int CALL_FORWARD_ACTION_QUERY_STATUS = 2;

  /**
   * Register a specific call forward rule.
   */
  public static final int CALL_FORWARD_ACTION_REGISTRATION = 3;

  /**
   * Erase a specific call forward rule.
   */
  public static final int CALL_FORWARD_ACTION_ERASURE = 4;

  /**
   * An unknown, reserved call forward reason.
   */
  public static final int CALL_FORWARD_REASON_UNKNOWN = -1;

  /**
   * Unconditionally forward all incoming calls.
   */
  public static final int CALL_FORWARD_REASON_UNCONDITIONAL = 0;

  /**
   * Forward incoming calls if the mobile device is busy.
   */
  public static final int CALL_FORWARD_REASON_MOBILE_BUSY = 1;

  /**
   * Forward unanswered incoming calls if the mobile device does not reply within a certain
   * period.
   */
  public static final int CALL_FORWARD_REASON_NO_REPLY = 2;

  /**
   * Forward incoming calls if the mobile device is not reachable.
   */
  public static final int CALL_FORWARD_REASON_NOT_REACHABLE = 3;

  /**
   * The mask representing all reasons.
   */
  public static final int CALL_FORWARD_REASON_ALL_CALL_FORWARDING = 4;

  /**
   * The mask representing all conditional call forward reasons.
   */
  public static final int CALL_FORWARD_REASON_ALL_CONDITIONAL_CALL_FORWARDING = 5;

  //--------------------------------------------------------------------------
  // Callbarring related APIs.

  /**
   * An unknown call barring program.
   */
  public static final int CALL_BARRING_PROGRAM_UNKNOWN = -1;

  /**
   * Prevent outgoing calls.
   */
  public static final int CALL_BARRING_PROGRAM_ALL_OUTGOING = 0;

  /**
   * Prevent outgoing international calls.
   */
  public static final int CALL_BARRING_PROGRAM_OUTGOING_INTERNATIONAL = 1;

  /**
   * Prevent outgoing international calls except to the home country.
   */
  public static final int CALL_BARRING_PROGRAM_OUTGOING_INTERNATIONAL_EXCEPT_HOME = 2;

  /**
   * Prevent all incoming calls.
   */
  public static final int CALL_BARRING_PROGRAM_ALL_INCOMING = 3;

  /**
   * Prevent incoming calls while roaming.
   */
  public static final int CALL_BARRING_PROGRAM_INCOMING_ROAMING = 4;

  /**
   * The mask representing all call-barring reasons.
   */
  public static final int CALL_BARRING_PROGRAM_ALL_SERVICE = 5;

  /**
   * The mask representing all outgoing call-barring reasons.
   */
  public static final int CALL_BARRING_PROGRAM_OUTGOING_SERVICE = 6;

  /**
   * The mask representing all incoming call-barring reasons.
   */
  public static final int CALL_BARRING_PROGRAM_INCOMING_SERVICE = 7;

  //--------------------------------------------------------------------------
  // Clir related APIs.

  public static final int CLIR_DEFAULT = 0;

  /**
   * The CLIR values 0 to 2 fit the short aMode taken by SetCallingLineIdRestriction.
   */
  public static final int CLIR_INVOCATION = 1;

  public static final int CLIR_SUPPRESSION = 2;

  //--------------------------------------------------------------------------
  // Network APIs.

  /**
   * Unknown mode.
   */
  public static final int NETWORK_SELECTION_MODE_UNKNOWN = -1;

  /**
   * Select network automatically.
   */
  public static final int NETWORK_SELECTION_MODE_AUTOMATIC = 0;

  /**
   * Manually select network.
   */
  public static final int NETWORK_SELECTION_MODE_MANUAL = 1;

  //--------------------------------------------------------------------------
  // Mobile radio APIs.

  /**
   * Unknown mobile radio state.
   */
  public static final int MOBILE_RADIO_STATE_UNKNOWN = -1;

  /**
   * Mobile radio state is enabling.
   */
  public static final int MOBILE_RADIO_STATE_ENABLING = 0;

  /**
   * Mobile radio state is enabled.
   */
  public static final int MOBILE_RADIO_STATE_ENABLED = 1;

  /**
   * Mobile radio state is disabling.
   */
  public static final int MOBILE_RADIO_STATE_DISABLING = 2;

  /**
   * Mobile radio state is disabled.
   */
  public static final int MOBILE_RADIO_STATE_DISABLED = 3;

  //--------------------------------------------------------------------------
  // Preferred network related APIs.

  public static final int PREFERRED_NETWORK_TYPE_WCDMA_GSM = 0;
  /**
   * Contiguous codes 0 to 11 for SetPreferredNetworkType's aType. They are plain values, not bits,
   * so they cannot be OR-ed together.
   */
  public static final int PREFERRED_NETWORK_TYPE_GSM_ONLY = 1;
  public static final int PREFERRED_NETWORK_TYPE_WCDMA_ONLY = 2;
  public static final int PREFERRED_NETWORK_TYPE_WCDMA_GSM_AUTO = 3;
  public static final int PREFERRED_NETWORK_TYPE_CDMA_EVDO = 4;
  public static final int PREFERRED_NETWORK_TYPE_CDMA_ONLY = 5;
  public static final int PREFERRED_NETWORK_TYPE_EVDO_ONLY = 6;
  public static final int PREFERRED_NETWORK_TYPE_WCDMA_GSM_CDMA_EVDO = 7;
  public static final int PREFERRED_NETWORK_TYPE_LTE_CDMA_EVDO = 8;
  public static final int PREFERRED_NETWORK_TYPE_LTE_WCDMA_GSM = 9;
  public static final int PREFERRED_NETWORK_TYPE_LTE_WCDMA_GSM_CDMA_EVDO = 10;
  public static final int PREFERRED_NETWORK_TYPE_LTE_ONLY = 11;

  //--------------------------------------------------------------------------
  // CDMA network roaming related APIs.

  public static final int CDMA_ROAMING_PREFERENCE_HOME = 0;
  /**
   * Plain codes 0 to 2 for the int aMode of SetRoamingPreference.
   */
  public static final int CDMA_ROAMING_PREFERENCE_AFFILIATED = 1;
  public static final int CDMA_ROAMING_PREFERENCE_ANY = 2;

  //--------------------------------------------------------------------------
  // Mobile Network Type APIs.

  public static final int MOBILE_NETWORK_TYPE_GSM = 0;

  /**
   * Contiguous codes 0 to 4, one per technology. They are not bits.
   */
  public static final int MOBILE_NETWORK_TYPE_WCDMA = 1;

  public static final int MOBILE_NETWORK_TYPE_CDMA = 2;

  public static final int MOBILE_NETWORK_TYPE_EVDO = 3;

  public static final int MOBILE_NETWORK_TYPE_LTE = 4;

  /**
   * Holds the native pointer in an int, so addresses are assumed to be 32 bits wide. Every method
   * below dispatches through the vtable at this address, which must stay valid for as long as the
   * wrapper is used.
   */
  public nsIMobileConnection(int address) {
    super(address);
  }

  /**
   * Getters taking an int[] follow the XPCOM out-parameter pattern: the returned int is the
   * nsresult, and element 0 holds the value. Check the result before reading it.
   */
  public int GetServiceId(int[] aServiceId) {
    return XPCOM.VtblCall(3, getAddress(), aServiceId);
  }

  public int RegisterListener(int aListener) {
    return XPCOM.VtblCall(4, getAddress(), aListener);
  }

  public int UnregisterListener(int aListener) {
    return XPCOM.VtblCall(5, getAddress(), aListener);
  }

  /**
   * Unlike the int[] getters, this argument goes through as one int value, not as an array to
   * fill.
   */
  public int GetLastKnownNetwork(int aNetwork) {
    return XPCOM.VtblCall(6, getAddress(), aNetwork);
  }

  public int GetLastKnownHomeNetwork(int aNetwork) {
    return XPCOM.VtblCall(7, getAddress(), aNetwork);
  }

  public int GetVoice(int[] aVoice) {
    return XPCOM.VtblCall(8, getAddress(), aVoice);
  }

  public int GetData(int[] aData) {
    return XPCOM.VtblCall(9, getAddress(), aData);
  }

  public int GetNetworkSelectionMode(int[] aNetworkSelectionMode) {
    return XPCOM.VtblCall(10, getAddress(), aNetworkSelectionMode);
  }

  public int GetRadioState(int[] aRadioState) {
    return XPCOM.VtblCall(11, getAddress(), aRadioState);
  }

  public int GetDeviceIdentities(int[] aDeviceIdentities) {
    return XPCOM.VtblCall(12, getAddress(), aDeviceIdentities);
  }

  /**
   * Two out-parameters are filled by one call. Read neither before checking the returned result.
   */
  public int GetSupportedNetworkTypes(int[] aTypes, int[] aTypeCount) {
    return XPCOM.VtblCall(13, getAddress(), aTypes, aTypeCount);
  }

  public int GetNetworks(int requestId) {
    return XPCOM.VtblCall(14, getAddress(), requestId);
  }

  public int SelectNetwork(int aNetwork, int requestId) {
    return XPCOM.VtblCall(15, getAddress(), aNetwork, requestId);
  }

  public int SelectNetworkAutomatically(int requestId) {
    return XPCOM.VtblCall(16, getAddress(), requestId);
  }

  public int SetPreferredNetworkType(int aType, int requestId) {
    return XPCOM.VtblCall(17, getAddress(), aType, requestId);
  }

  public int GetPreferredNetworkType(int requestId) {
    return XPCOM.VtblCall(18, getAddress(), requestId);
  }

  public int SetRoamingPreference(int aMode, int requestId) {
    return XPCOM.VtblCall(19, getAddress(), aMode, requestId);
  }

  public int GetRoamingPreference(int requestId) {
    return XPCOM.VtblCall(20, getAddress(), requestId);
  }

  public int SetVoicePrivacyMode(int aEnabled, int requestId) {
    return XPCOM.VtblCall(21, getAddress(), aEnabled, requestId);
  }

  public int GetVoicePrivacyMode(int requestId) {
    return XPCOM.VtblCall(22, getAddress(), requestId);
  }

  /**
   * The CALL_FORWARD_REASON codes, -1 to 5, all fit in a short, and UNKNOWN stays -1 after the
   * narrowing cast.
   */
  public int GetCallForwarding(short aReason, int requestId) {
    return XPCOM.VtblCall(23, getAddress(), aReason, requestId);
  }

  /**
   * The six arguments pass positionally. Their order and their short or int types must match the
   * native parameter list, because the Java types choose the VtblCall overload.
   */
  public int SetCallForwarding(short aAction, short aReason,
      int aNumber, short aTimeSeconds, short aServiceClass, int requestId) {
    return XPCOM.VtblCall(24, getAddress(), aAction, aReason,
        aNumber, aTimeSeconds, aServiceClass, requestId);
  }

  /**
   * aProgram takes the CALL_BARRING_PROGRAM codes -1 to 7 as a short. aServiceClass takes an
   * ICC_SERVICE_CLASS bit mask.
   */
  public int GetCallBarring(short aProgram, int aPassword,
      short aServiceClass, int requestId) {
    return XPCOM.VtblCall(25, getAddress(), aProgram, aPassword,
        aServiceClass, requestId);
  }

  public int SetCallBarring(short aProgram, int aEnabled, int aPassword,
      short aServiceClass, int requestId) {
    return XPCOM.VtblCall(26, getAddress(), aProgram, aEnabled,
        aPassword, aServiceClass, requestId);
  }

  public int ChangeCallBarringPassword(int aPin, int aNewPin, int requestId) {
    return XPCOM.VtblCall(27, getAddress(), aPin, aNewPin, requestId);
  }

  public int SetCallWaiting(int aEnabled, short aServiceClass, int requestId) {
    return XPCOM.VtblCall(28, getAddress(), aEnabled, aServiceClass, requestId);
  }

  public int GetCallWaiting(int requestId) {
    return XPCOM.VtblCall(29, getAddress(), requestId);
  }

  public int SetCallingLineIdRestriction(short aMode, int requestId) {
    return XPCOM.VtblCall(30, getAddress(), aMode, requestId);
  }

  public int GetCallingLineIdRestriction(int requestId) {
    return XPCOM.VtblCall(31, getAddress(), requestId);
  }

  public int ExitEmergencyCbMode(int requestId) {
    return XPCOM.VtblCall(32, getAddress(), requestId);
  }

  public int SetRadioEnabled(int aEnabled, int requestId) {
    return XPCOM.VtblCall(33, getAddress(), aEnabled, requestId);
  }

  public int GetNeighboringCellIds(int requestId) {
    return XPCOM.VtblCall(34, getAddress(), requestId);
  }

  public int GetCellInfoList(int requestId) {
    return XPCOM.VtblCall(35, getAddress(), requestId);
  }
}
