package com.ibm.rcp.portal.app.internal.remoteAPIs;

import com.ibm.rcp.portal.app.internal.remote.api.CompositeApplicationRemoteServiceLogMessages;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

/**
 * 
 * Encapsulates an error code value into an exception
 */
public class CompositeApplicationRemoteException extends CompositeApplicationException {
	/** serialVersionUID */
	static final long serialVersionUID = -5010529670535710423L;
	
	/** Adaptor internal error */
	private static final int AAF_65000 = 65000;
	/** Adaptor internal error - could not get a template service*/
	private static final int AAF_65001 = 65001;

	/** Composite Application internal error - Application ID exists when it shouldn't */
	private static final int AAF_65050 = 65050;
	/** Composite Application API internal error - invalid Application ID */
	private static final int AAF_65051 = 65051;
	/** Composite Application API internal error - invalid Template ID */
	private static final int AAF_65052 = 65052;
	/** Composite Application API internal error - null Template ID */ 
	private static final int AAF_65053 = 65053;
	/** Composite Application API internal error - null template name */
	private static final int AAF_65054 = 65054;
	/** Composite Application API internal error - null template name */
	private static final int AAF_65055 = 65055;
	/** Composite Application API internal error - application name could not be generated */
	private static final int AAF_65056 = 65056;
	/** Composite Application API internal error - invalid title */
	private static final int AAF_65057 = 65057;
	/** Composite Application API internal error - null title */
	private static final int AAF_65058 = 65058;
	
	/** Catalog error - could not delete application */
	private static final int AAF_65100 = 65100;
	/** Catalog error - could not find application */
	private static final int AAF_65101 = 65101;
	/** Catalog error - could not find template */
	private static final int AAF_65102 = 65102;
	/** Catalog error - invalid POV descriptions */
	private static final int AAF_65103 = 65103;
	/** Catalog error - cloning application failed */
	private static final int AAF_65104 = 65104;
	/** Catalog error - getting samix failed */
	private static final int AAF_65105 = 65105;
	/** Catalog error - getting application failed */
	private static final int AAF_65106 = 65106;
	/** Catalog error - generating application failed */
	private static final int AAF_65107 = 65107;
	/** Catalog error - cloning application failed */
	private static final int AAF_65108 = 65108;
	/** Catalog error - generating application failed */
	private static final int AAF_65109 = 65109;
	/** Catalog error - cloning application failed */
	private static final int AAF_65110 = 65110;
	/** Catalog error - application name exists */
	private static final int AAF_65111 = 65111;

	/** Loose Filesystem internal error - filesystem name should not be empty */
	private static final int AAF_65150 = 65150;
	/** Loose Filesystem internal error - could not create asset node directory */
	private static final int AAF_65151 = 65151;
	/** Loose Filesystem internal error - could not create asset properties file */
	private static final int AAF_65152 = 65152;
	/** Loose Filesystem internal error - could not create template node directory */
	private static final int AAF_65153 = 65153;
	/** Loose Filesystem internal error - could not create template properties file */
	private static final int AAF_65154 = 65154;
	/** Loose Filesystem internal error - could not create application asset */
	private static final int AAF_65155 = 65155;
	/** Loose Filesystem internal error - could not load node manager */
	private static final int AAF_65156 = 65156;
	/** Loose Filesystem internal error - could not get resource manager */
	private static final int AAF_65157 = 65157;
	
		
	/** Adaptor error - error connecting to server */
	private static final int AAF_66666 = 66666;
	
	/** Invalid operation on Template Catalog */
	private static final int AAF_65201 = 65201;
	/** Unsupported operation on Application Catalog */
	private static final int AAF_65202 = 65202;
	/** Unsupported operation on SAMIX */
	private static final int AAF_65203 = 65203;
	/** Invalid operation on SAMIX entry */
	private static final int AAF_65204 = 65204;
	/** Unsupported operation on Template */
	private static final int AAF_65205 = 65205;
	
	/**
	 * Constructor.
	 * 
	 * @param msg
	 * 		the customized string message
	 */
	public CompositeApplicationRemoteException(String msg) {
		// The message is used as is; no lookup of a log key is done here.
		super(msg);
	}

	/**
	 * Constructor.
	 * 
	 * @param e
	 * 		the exception whose message is used
	 */
	public CompositeApplicationRemoteException(Exception e) {
		// Only the message text of e is kept, and e is not attached as the cause, so its stack
		// trace does not travel with this exception. A null e throws NullPointerException.
		super(e.getMessage());
	}
	
	/**
	 * Constructor.
	 * 
	 * @param errorCode
	 * 		the error code used as the message
	 */	
	public CompositeApplicationRemoteException(int errorCode) {
		// The message is the bare decimal code, so 65101 becomes "65101". createException instead
		// turns the code into a log key.
		super(String.valueOf(errorCode));
	}
	
	/**
	 * Constructor.
	 * 
	 * @param msg
	 * 		the displayed message
	 * @param e
	 * 		the cause
	 */
	public CompositeApplicationRemoteException(String msg, Exception e) {
		super(msg, e);
	}
	
	/**
	 * Creates an exception based on an AAF error code.
	 * 
	 * @param errorCode
	 * 		The AAF error code
	 * @return 
	 * 		The created exception
	 */
	public static CompositeApplicationRemoteException createException(int errorCode) {	
		// The exception message is the log key for the code, not the number itself. An unknown
		// code still yields an exception, carrying the not-found key rather than failing.
		String logKey = getMessage(errorCode);
		return new CompositeApplicationRemoteException(logKey);
	}
	
	/**
	 * Returns an error message given an error code.
	 * 
	 * @param errorCode
	 * 		The error code to be looked up
	 * @return 
	 * 		The log key value
	 */
	public static String getMessage(int errorCode){
		// Codes are grouped by range: 650xx adaptor and API, 651xx catalog, 6515x loose
		// filesystem, 652xx unsupported or invalid operations. A new code needs both a constant
		// and a case here; a constant without a case falls through to the default key.
		switch (errorCode) 
		{
			case AAF_65000: 	return CompositeApplicationRemoteServiceLogMessages.err_AAF_65000;
			case AAF_65001: 	return CompositeApplicationRemoteServiceLogMessages.err_AAF_65001;
			
			case AAF_65050: 	return CompositeApplicationRemoteServiceLogMessages.err_AAF_65050;
			case AAF_65051:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65051;
			case AAF_65052:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65052;
			case AAF_65053:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65053;
			case AAF_65054:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65054;
			case AAF_65055:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65055;
			case AAF_65056:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65056;
			case AAF_65057:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65057;
			case AAF_65058:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65058;

			case AAF_65100:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65100;
			case AAF_65101:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65101;
			case AAF_65102:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65102;
			case AAF_65103:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65103;
			case AAF_65104:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65104;
			case AAF_65105:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65105;
			case AAF_65106:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65106;
			case AAF_65107:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65107;
			case AAF_65108:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65108;
			case AAF_65109:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65109;
			case AAF_65110:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65110;
			case AAF_65111:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65111;

			case AAF_65150:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65150;
			case AAF_65151:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65151;
			case AAF_65152:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65152;
			case AAF_65153:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65153;
			case AAF_65154:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65154;
			case AAF_65155:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65155;
			case AAF_65156:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65156;
			case AAF_65157: 	return CompositeApplicationRemoteServiceLogMessages.err_AAF_65157;
		
			// 66666 lies outside the 65xxx ranges and maps to a key with a different name pattern
			// rather than err_AAF_66666.
			case AAF_66666: 	return CompositeApplicationRemoteServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer;

			case AAF_65201: 	return CompositeApplicationRemoteServiceLogMessages.err_AAF_65201;
			case AAF_65202:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65202;
			case AAF_65203:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65203;
			case AAF_65204:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65204;
			case AAF_65205:		return CompositeApplicationRemoteServiceLogMessages.err_AAF_65205;
			
			default: 
				// Any code not listed, such as 65002 or 0, returns this key, so getMessage never
				// returns a key specific to an unlisted code.
				return CompositeApplicationRemoteServiceLogMessages.err_AdaptorError_ErrCodeNotFound;
		}
	}
	
}
