/*
 * Maps MFWEvent ids to MediaEvent codes and passes the result to MFWSipController.
 * processPLCMEvent reads the event id and an optional callId, then picks a code from a fixed
 * table. For event 35 without an isHostNameOK value, it first answers the certificate prompt
 * through MFWJNIService.setCertificateChoice, based on the matching registration's auto-accept
 * setting. The result, if any, is sent after the try block, so a failure inside that block leaves
 * resultEvent unset or as last assigned.
 */
package com.ibm.collaboration.realtime.telephony.mfw.exception;

import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWSIPRegistrationDTO;
import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEvent;
import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEventListner;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWJNIService;
import com.ibm.collaboration.realtime.telephony.mfw.sip.MFWRegistrationManager;
import com.ibm.collaboration.realtime.telephony.mfw.sip.MFWSipController;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWConstants;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWUtil;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MFWErrorEventListener implements MFWEventListner {
    private static final String CNAME = MFWErrorEventListener.class.getName();
    private static final Logger LOGGER = LoggingUtil.LOGGERMFW;
    MFWSipController sipController = null;
    MFWJNIService mfwJniService = MFWJNIService.getInstance();

    /**
     * sipController must be non-null, because it serves both the registration lookup and the
     * delivery of every result.
     */
    public MFWErrorEventListener(MFWSipController sipController) {

        this.sipController = sipController;
    }

    public void processPLCMEvent(MFWEvent event) {
        MediaEvent resultEvent = null;
        try {
            LOGGER.logp(Level.FINE, CNAME, "processPLCMEvent",
                    "Event is received : " + MFWConstants.getEventAsString(event.getEventId()));
            int eventId = event.getEventId();
            String callId = null;
            // A missing callId becomes the empty string, so each MediaEvent built below gets a
            // non-null id, passed as both its second and third argument.
            callId = (String) event.getEventData().get("callId");
            if (callId == null) {
                callId = "";
            }
            // Ids not listed in this switch leave resultEvent null, and nothing is sent.
            switch (eventId) {
                case 52:
                    resultEvent = new MediaEvent(6, callId, callId, "", -1);
                    break;
                case 35:
                    String isHostNameOK = null;
                    isHostNameOK = (String) event.getEventData().get("isHostNameOK");
                    // A value of "0" gives code 15 with no certificate step. A non-null value
                    // other than "0" falls through with no result.
                    if ((isHostNameOK != null) && (isHostNameOK.equals("0"))) {
                        resultEvent = new MediaEvent(15, callId, callId, "", -1);
                    } else if (isHostNameOK == null) {
                        String fingerPrint = (String) event.getEventData().get("fingerPrint");
                        String confirmId = (String) event.getEventData().get("confirmId");
                        String regID = (String) event.getEventData().get("regID");
                        String certFailReason = (String) event.getEventData().get("certFailReason");
                        // regID is first looked up among the controller's temporary registrations,
                        // then as a proxy user name in MFWRegistrationManager. If both lookups
                        // miss, no choice is sent and no event is produced.
                        MFWSIPRegistrationDTO dto = this.sipController.findTempRegistrationDTO(regID);

                        if (dto == null) {
                            dto = MFWRegistrationManager.getInstance().findDTOByProxyUserName(regID);
                        }
                        if (dto != null) {
                            String tlsAutoCertAccept = dto.getTLSAutoCertAccept();
                            // For failure reasons 18, 19 and 20, auto-accept sends choice 1. Any
                            // other reason, including a missing one, makes auto-accept send choice
                            // 2. Without auto-accept, both branches send choice 0 and raise code
                            // 13. Example: reason "19" with auto-accept "false" sends choice 0 and
                            // then MediaEvent(13, callId, callId, "", -1).
                            if ((certFailReason != null) && ((certFailReason.equalsIgnoreCase("18")) || (certFailReason.equals("19")) || (certFailReason.equals("20"))))

                            {
                                // Only the exact string "true" turns auto-accept on. A null,
                                // "TRUE" or any other value counts as off.
                                if ((tlsAutoCertAccept != null) && (tlsAutoCertAccept.equals("true"))) {
                                    LOGGER.fine("setCertificateChoice :: 1");
                                    this.mfwJniService.setCertificateChoice(fingerPrint, MFWUtil.stringtoInt(confirmId), 1);
                                } else {
                                    LOGGER.fine("setCertificateChoice :: 0");
                                    this.mfwJniService.setCertificateChoice(fingerPrint, MFWUtil.stringtoInt(confirmId), 0);
                                    resultEvent = new MediaEvent(13, callId, callId, "", -1);
                                }

                            } else if ((tlsAutoCertAccept != null) && (tlsAutoCertAccept.equals("true"))) {
                                LOGGER.fine("setCertificateChoice :: 2");
                                this.mfwJniService.setCertificateChoice(fingerPrint, MFWUtil.stringtoInt(confirmId), 2);
                            } else {
                                LOGGER.fine("setCertificateChoice :: 0");
                                this.mfwJniService.setCertificateChoice(fingerPrint, MFWUtil.stringtoInt(confirmId), 0);
                                resultEvent = new MediaEvent(13, callId, callId, "", -1);
                            }
                        }
                    }
                    break;
                case 37:
                    // iceError values 1 to 6 map to codes 10, 11, 8, 7, 9 and 12 in that order.
                    // Any other integer gives no event.
                    int iceError = MFWUtil.stringtoInt((String) event.getEventData().get("iceError"));
                    switch (iceError) {
                        case 1:
                            resultEvent = new MediaEvent(10, callId, callId, "", -1);
                            break;
                        case 2:
                            resultEvent = new MediaEvent(11, callId, callId, "", -1);
                            break;
                        case 3:
                            resultEvent = new MediaEvent(8, callId, callId, "", -1);
                            break;
                        case 4:
                            resultEvent = new MediaEvent(7, callId, callId, "", -1);
                            break;
                        case 5:
                            resultEvent = new MediaEvent(9, callId, callId, "", -1);
                            break;
                        case 6:
                            resultEvent = new MediaEvent(12, callId, callId, "", -1);
                    }

                    break;
                // Ids 60 and 62 through 69 each map to one fixed code with no further checks.
                case 60:
                    resultEvent = new MediaEvent(14, callId, callId, "", -1);
                    break;
                case 62:
                    resultEvent = new MediaEvent(19, callId, callId, "", -1);
                    break;
                case 63:
                    resultEvent = new MediaEvent(20, callId, callId, "", -1);
                    break;
                case 64:
                    resultEvent = new MediaEvent(18, callId, callId, "", -1);
                    break;
                case 65:
                    resultEvent = new MediaEvent(16, callId, callId, "", -1);
                    break;
                case 66:
                    resultEvent = new MediaEvent(17, callId, callId, "", -1);
                    break;
                case 67:
                    resultEvent = new MediaEvent(21, callId, callId, "", -1);
                    break;
                case 68:
                    resultEvent = new MediaEvent(22, callId, callId, "", -1);
                    break;
                case 69:
                    resultEvent = new MediaEvent(23, callId, callId, "", -1);
            }

        } catch (Throwable t) {
            // Catching Throwable keeps failures in the event data or the native call inside this
            // method; they are only logged.
            LOGGER.logp(Level.SEVERE, CNAME, "processPLCMEvent", t.toString(), t);
        }

        // This call sits outside the try block, so an exception from the controller propagates to
        // MFWEventDispatcher. It then stops delivery to listeners registered after this one.
        if (resultEvent != null) {
            this.sipController.dispatchEventStatusFromError(resultEvent);
        }
    }
}
