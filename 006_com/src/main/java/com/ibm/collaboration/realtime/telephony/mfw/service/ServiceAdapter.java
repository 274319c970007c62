/*
 * Contract for a softphone back end. It covers call control by a session string (connect, answer,
 * decline, pause, disconnect), media (mute, video, recording, DTMF), SIP registration,
 * subscriptions and in-dialog messages. It also gives access to the device controller, the
 * configurations and the media engine.
 */
package com.ibm.collaboration.realtime.telephony.mfw.service;

import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneException;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaException;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneDeviceController;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Canvas;

public abstract interface ServiceAdapter
{
  public abstract SoftphoneDeviceController getDeviceController();
    
  public abstract boolean muteAudio(String paramString, boolean paramBoolean) throws SoftphoneException;

  public abstract boolean muteVideo(String paramString, boolean paramBoolean) throws SoftphoneException;

  /**
   * Takes two SWT Canvas widgets as render targets, so callers need live SWT widgets.
   */
  public abstract boolean startVideo(String paramString, Canvas paramCanvas1, Canvas paramCanvas2) throws SoftphoneException;

  public abstract boolean stopVideo(String paramString) throws SoftphoneException;
  
  public abstract List<Properties> getConfigs();

  public abstract void writeSummary(PrintWriter paramPrintWriter);

  /**
   * Declared to throw Throwable, so callers must catch Throwable and not only exceptions.
   */
  public abstract void destroy() throws Throwable;

  /**
   * Returns a string rather than a boolean; failure is reported through SoftphoneException.
   */
  public abstract String connect(String sipURI, String displayName, String protocol, String endpointAddress) throws SoftphoneException;

  public abstract boolean disconnect(String paramString) throws SoftphoneException;

  public abstract boolean hasDTMF(String paramString) throws SoftphoneException;

  /**
   * Unlike hasDTMF, this declares no checked exception and returns nothing.
   */
  public abstract void sendDTMF(String paramString, int paramInt);

  public abstract boolean pause(String paramString, boolean paramBoolean) throws SoftphoneException;

  public abstract boolean answer(String paramString) throws SoftphoneException;

  public abstract boolean decline(String paramString) throws SoftphoneException;

  public abstract boolean isInitialized();

  /**
   * Recorded data is written to the given OutputStream; failures surface as MediaException and not
   * as SoftphoneException.
   */
  public abstract void startRecording(String paramString1, String paramString2, OutputStream paramOutputStream, boolean paramBoolean) throws MediaException;

  public abstract void stopRecording(String paramString) throws MediaException;

  /**
   * The registration methods take the endpoint configuration as Properties and all three throw
   * Throwable.
   */
  public abstract void register(Properties endpointConfr) throws Throwable;

  public abstract void unregister(Properties endpointConfr) throws Throwable;

  public abstract void updateRegistration(Properties endpointConfr, String oAuthToken) throws Throwable;
  
  public abstract boolean subscribe(String eventName, String session, String state) throws SoftphoneException;

  public abstract String message(String message, String session, String content) throws SoftphoneException;

  /**
   * The five-argument overload adds a recipient and a content type to the three-argument form.
   */
  public abstract String message(String message, String recipient, String contentType, String session, String content) throws SoftphoneException;

  public abstract String info(String info, String session, String infoContent) throws SoftphoneException;
  
  /**
   * Returns an array and declares no exception.
   */
  public abstract String[] getSIPParams(String conferenceID, String clientID, String domain);
  
  public abstract boolean setVideoLayout(String sessionID, Object[] videoLayout) throws SoftphoneException; 

  public abstract MediaEngine getMediaEngine();

}
