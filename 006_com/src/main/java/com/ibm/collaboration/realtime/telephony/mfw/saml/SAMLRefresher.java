/*
 * Timer task that, on each run, fetches a SAML token for its community through MFWUtil and hands
 * it, with its registration id, to MFWJNIService.updateSAMLToken.
 */
package com.ibm.collaboration.realtime.telephony.mfw.saml;

import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWJNIService;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWUtil;

import java.util.TimerTask;
import java.util.logging.Logger;

/**
 * Periodically fetches the saml token of a community.
 */
public class SAMLRefresher extends TimerTask {

	private static Logger logger = Logger.getLogger(SAMLRefresher.class.getPackage().getName());
	
	private String regId = null;

	private String communityId = null;
	
	public SAMLRefresher( String regId, String communityId) {
		logger.fine("Created a SAML refresher with regId :: " + regId + " communityId :: " + communityId);
		this.regId = regId;
		this.communityId = communityId;
	}
	
	@Override
	public void run() {
		// Exceptions are logged and swallowed here, because an exception escaping run would end
		// the shared Timer thread that also runs the other refreshers. A null token is passed on
		// unchanged.
		try {
			logger.fine("Run the SAML refresher with regId :: " + regId + " communityId :: " + communityId);
			String saml = MFWUtil.getSAMLAuthToken(communityId);
			logger.finest("SAML Arrived :: " + (saml != null));
			updateSAMLTokenToMFW(saml);
		} catch (Exception e) {
			logger.severe("Error occured in updating the token :: "+e);
		}
		
	}

	private void updateSAMLTokenToMFW(String token) {
		logger.fine("update the saml token ::" + regId);
		MFWJNIService.getInstance().updateSAMLToken(regId, token);
	}

}
