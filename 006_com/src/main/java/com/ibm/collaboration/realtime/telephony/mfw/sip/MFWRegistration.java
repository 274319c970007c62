/*
 * Runs SIP registration requests one at a time on a single-thread executor. Each request first
 * unregisters the user agent for the DTO's proxy user name and then registers it again through
 * MFWJNIService. sendReqister returns as soon as the task is queued, and failures are logged
 * inside the task instead of reaching the caller.
 */
package com.ibm.collaboration.realtime.telephony.mfw.sip;

import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWSIPRegistrationDTO;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWJNIService;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MFWRegistration {
    final String CNAME = MFWRegistration.class.getName();
    private static final Logger LOGGER = LoggingUtil.LOGGERMFW;
    
	private static MFWRegistration plcmRegistration = null;
	
	/**
	 * A single thread runs tasks in submission order, so one unregister-then-register pair never
	 * overlaps another.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	private MFWJNIService plcmJniService = MFWJNIService.getInstance();
	
	public static MFWRegistration getInstance() {	
		if (plcmRegistration == null) {
			plcmRegistration = new MFWRegistration();
		}
		return plcmRegistration;
	}
	
	public void sendReqister(final MFWSIPRegistrationDTO sipRegistrationDTO) throws Throwable {
		LOGGER.fine("sipRegistrationDTO :: " + sipRegistrationDTO);
		LOGGER.fine("Run the SIP register request from the executor.");
		executor.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					plcmJniService.unregisterUserAgent(sipRegistrationDTO.getProxyUserName());
					plcmJniService.registerUserAgent(sipRegistrationDTO);
				} catch (Throwable  e) {
					LOGGER.logp(Level.SEVERE, CNAME, "sendReqister", "ERROR during registration", e);
				}
			}
		});
		
	}

}
