package com.ibm.rcp.csiviews.util;

import com.ibm.icu.util.StringTokenizer;

/**
 * Encapsulates all the details stored in the Content attribute of an Outline Entry.
 * The Content holds the following details.
 * <BR>1. Protocol Identifier
 * <BR>2. Account Name
 * <BR>3. Offline Duration. If the duration is not 0, offline support is present. 
 * <BR>4. Account UID
 * <BR>5. Auto refresh flag
 * The attributes are separated by ":" 
 * 
 *
 */
public class OutlineDetailsParser {

	private String _protocolID;
	private String _accName;
	private int _offlineDuration;
	private boolean _autoRefresh;
	private String _accUID;
	
	private final static String SEPARATOR = ":"; //$NON-NLS-1$
	
	/**
	 * Constructor - Accepts the protocol Identifier, account name and if offline is requested.
	 * @param pID - Protocol Identifier
	 * @param accName - The name of the account used to access the outline
	 * @param offline - Set to true if offline is requested
	 * @param auto_refresh - Auto refresh flag
	 */
	public OutlineDetailsParser(String pID, String accName,boolean offline,boolean auto_refresh) {
		_protocolID = pID;
		_accName = accName;
		// If offline is requested, set duration to -1 since it is not used
		_offlineDuration = offline ? -1 : 0; 
		_autoRefresh = auto_refresh;
		_accUID = null;
	}

	/**
	 * Constructor - Accepts the protocol Identifier, account name, Offline Duration and the auto refresh flag
	 * @param pID - Protocol Identifier
	 * @param accName - The name of the account used to access the outline
	 * @param offlineDuration - Offline duration
	 * @param auto_refresh - Auto refresh flag
	 */
	public OutlineDetailsParser(String pID, String accName, int offlineDuration,boolean auto_refresh) {
		_protocolID = pID;
		_accName = accName;
		_offlineDuration = offlineDuration;
		_autoRefresh = auto_refresh;
	}
	
	/**
	 * Constructor - Accepts the protocol Identifier, account name, Offline Duration, the auto refresh flag and the account UID
	 * @param pID - Protocol Identifier
	 * @param accName - The name of the account used to access the outline
	 * @param offlineDuration - Offline duration
	 * @param auto_refresh - Auto refresh flag
	 * @param accountUid - account UID
	 */
	public OutlineDetailsParser(String pID, String accName, int offlineDuration,boolean auto_refresh, String accountUid) {
		_protocolID = pID;
		_accName = accName;
		_offlineDuration = offlineDuration;
		_autoRefresh = auto_refresh;
		_accUID = accountUid;
	}

	/**
	 * Constructor to build the corresponding object from a details string
	 * @param details
	 */
	public OutlineDetailsParser(String details) {
		// StringTokenizer skips empty fields, so an empty field shifts the later ones left. For
		// example, "p::5" yields the account name "5" and a duration of 0. A colon inside a field
		// splits that field.
		StringTokenizer st = new StringTokenizer(details, SEPARATOR); 
		// Missing fields default to "", 0, "" and false.
		_protocolID = st.hasMoreTokens()? st.nextToken():""; //$NON-NLS-1$
		_accName =    st.hasMoreTokens()? st.nextToken():""; //$NON-NLS-1$
		try{
		_offlineDuration =Integer.parseInt(st.hasMoreTokens()?st.nextToken():"0"); //$NON-NLS-1$
		}
		catch (NumberFormatException e){
			// A duration that is not an integer is read as 0, meaning no offline support.
			_offlineDuration =0;
		}
		_accUID = st.hasMoreTokens()?st.nextToken():""; //$NON-NLS-1$
		// toString writes a missing account UID as "null", which is read back as no UID.
		if ("null".equals(_accUID)) _accUID = null; //$NON-NLS-1$
		// Only "true", in any case, gives true.
		_autoRefresh = Boolean.parseBoolean(st.hasMoreTokens()?st.nextToken():"false"); //$NON-NLS-1$
	}
	
	/**
	 * 
	 * @return Id representing the associated protocol
	 */
	public String getProtocolID() {
		return _protocolID;
	}

	/**
	 * 
	 * @return Name of the account associated with this outline
	 */
	public String getAccName() {
		return _accName;
	}

	/**
	 * To check if offline support has been requested
	 * @return true if offline support has been requested. Else returns false.
	 */
	public boolean isSupportsOffline() {
		// Any non-zero duration, including -1, counts as offline support.
		if (_offlineDuration != 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Return the offline duration
	 * @return
	 */
	public int getOfflineDuration(){
		return _offlineDuration;
	}
	
	/**
	 * returns account UID
	 * @return
	 */
	public String getAccUID() {
		return _accUID;
	}	

	/*
	 * Return the formatted content string
	 */
	@Override
	public String toString() {
		// The field order must match the parsing constructor. For example, ("cal", "acc", 0, true,
		// "U1") gives "cal:acc:0:U1:true".
		return _protocolID + SEPARATOR + _accName + SEPARATOR + _offlineDuration + SEPARATOR + _accUID + SEPARATOR + _autoRefresh;
	}	
	
	/**
	 * Returns if there is an autoRefresh associated to the current service
	 * @return the _autoRefresh
	 */
	public boolean isAutoRefresh() {
		return _autoRefresh;
	}	
	
}
