package com.ibm.collaboration.realtime.presence;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;

import java.util.Vector;

/**
 * This class is used as base class for PresenceDocuments.
 */
public abstract class PresentityDocument implements PresenceServicePresentityListener {

  /** The key (address) of the document. **/
  protected PresentityKey _key;

  /** The current RTC session. **/
  protected RtcSession _session;

  /** The PresenceService on which the document works. **/
  protected PresenceService _service;

  /** Holds the set of Presentities that are subscribed on the document. **/
  protected Vector<Presentity> _subscribedPresentities;

  /** Holds the Presentities that listen on the document. **/
  protected Vector<Presentity> _serviceListeners;

  /** Holds the DocumentSubscribeListener which are listening on the document. **/
  protected Vector<DocumentSubscribeListener> _docListeners;

  /**
   * This constructor is part of the protected API, though it can't be inherited
   * directly. Call it with super(...) in the inherited class.
   * 
   * @param key
   *            The address of the presentity document.
   * @param session
   *            The current RTC session.
   */
  protected PresentityDocument(PresentityKey key, RtcSession session) {

    // The lists are created before init(), so both constructors leave them non-null. init() needs
    // a non-null session because it asks the session for the presence service.
    _subscribedPresentities = new Vector<Presentity>(1);
    _serviceListeners = new Vector<Presentity>(1);
    _docListeners = new Vector<DocumentSubscribeListener>(1);

    init(key, session);

  }

  /**
   * The default constructor for the derivation of the PresentityDocument class.
   * This must use the {@link #init(PresentityKey, RtcSession)} method to set the
   * properties.
   */
  protected PresentityDocument() {

    // With this constructor _key, _session and _service stay null until init() is called, and
    // service calls made before that fail.
    _subscribedPresentities = new Vector<Presentity>(1);
    _serviceListeners = new Vector<Presentity>(1);
    _docListeners = new Vector<DocumentSubscribeListener>(1);

  }

  /**
   * This method is used to init all the properties of the document.
   * 
   * @param key
   *            The address of the presentity document.
   * @param session
   *            The current RTC session.
   */
  public void init(PresentityKey key, RtcSession session) {

    _key = key;
    _session = session;
    // The session's service is cast to the concrete PresenceService; any other implementation
    // throws ClassCastException here.
    _service = (PresenceService) session.getPresenceService();

  }

  /**
   * Subscribes the document on the service.
   */
  protected void subscribeOnService() {

    _service.subscribe(_key);

  }

  /**
   * Unsubscribes the document from the service.
   */
  protected void unsubscribeFromService() {

    _service.unsubscribe(_key);

  }

  /**
   * Subscribes the given Presentity to the document.
   * 
   * @param presentity
   *            The presentity to subscribe on the document.
   * @return A boolean value indicating whether the signal was not sent.
   */
  public synchronized boolean subscribe(Presentity presentity) {

    // A presentity already in the list is not added twice, and false tells the caller that no
    // signal will come for this call.
    if (_subscribedPresentities.contains(presentity)) {

      return false;

    }

    _subscribedPresentities.addElement(presentity);

    // Every direct subscriber is also a service listener. Set members appear only in
    // _serviceListeners, because they reach it through startListeningOnService() alone.
    boolean signalNotSent = startListeningOnService(presentity);

    // Only the first direct subscriber triggers a service subscription. The document was already
    // put as service listener in the line above, so it is registered before the subscription is
    // requested.
    if (_subscribedPresentities.size() == 1) {

      /*
       * We have just been listen to for the first time, subscribe now our self
       * on the presence service
       */

      subscribeOnService();

    }

    return signalNotSent;

  }

  /**
   * Starts listening on the document. As after subscribing on the document the
   * signal has to be sent, this method returns a value that indicates whether
   * or not the signal has been sent.
   * 
   * @param presentity
   *            The presentity which listens on the service.
   * @return a boolean value that indicates whether the signal was not sent or
   *         not.
   */
  public synchronized boolean startListeningOnService(Presentity presentity) {

    // No duplicate check: a presentity in two subscribed sets is added once per call and needs a
    // matching stop for each.
    _serviceListeners.addElement(presentity);

    // Only the 0 to 1 transition registers the document with the service and returns true. Later
    // callers get false because the document is already registered.
    if (_serviceListeners.size() == 1) {

      /*
       * We have just been listen to for the first time, register now as service
       * listener
       */

      addListenerToService();

      /*
       * We return this as we will receive subscribed event.
       */
      return true;

    } else {

      return false;

    }
  }

  /**
   * Puts the current subscribed presentity document as a listener to the
   * related service.
   */
  protected void addListenerToService() {

    _service.putPresentityListener(_key, this);

  }

  /**
   * Removes the current presentity document as a listener from the related
   * service.
   */
  protected void removeListenerToService() {

    _service.removePresentityListener(_key);

  }

  /**
   * Unsubscribes the given presentity from the document.
   * 
   * @param presentity
   *            The Presentity to unsubscribe from the document.
   */
  public synchronized void unsubscribe(Presentity presentity) {

    // The service subscription is dropped only when the last direct subscriber leaves. The service
    // listener stays registered while set members still listen.
    if (!_subscribedPresentities.removeElement(presentity)) {

      return;

    }

    stopListeningOnService(presentity);

    if (_subscribedPresentities.size() == 0) {

      /*
       * No more any listener, we also have to unsubscribe from the presence
       * service
       */

      unsubscribeFromService();

    }

  }

  /**
   * Stops listening on the document. When the last presentity stops listening,
   * the document is removed as a listener from the service.
   * 
   * @param presentity
   *            The presentity which listens on the service.
   */
  public synchronized void stopListeningOnService(Presentity presentity) {

    // removeElement removes one occurrence, undoing one startListeningOnService().
    _serviceListeners.removeElement(presentity);

    if (_serviceListeners.size() == 0) {

      /*
       * We have just been no more listen as service listener
       */

      removeListenerToService();

    }

  }

  /**
   * Returns the PresentityKey of the document.
   * @return The PresentityKey of the document.
   */
  public PresentityKey getKey() {

    return _key;

  }

  /**
   * Adds a DocumentSubscribeListener to the current document.
   * 
   * @param listener
   *            The listener to add to the current document.
   */
  public synchronized void addDocumentListener(DocumentSubscribeListener listener) {

    _docListeners.addElement(listener);

  }

  /**
   * Removes a previously added DocumentSubscribeListener from the current
   * document.
   * 
   * @param listener
   *            The listener to remove from the current document.
   */
  public synchronized void removeDocumentListener(DocumentSubscribeListener listener) {

    _docListeners.removeElement(listener);

  }

  /**
   * Called when the presentity has been subscribed.
   * 
   * <p>
   * Derivations of this class must override this method to actually transform
   * it into a more specific object.
   * </p>
   * 
   * @param e The PresenceServiceSubscribeEvent.
   */
  public void subscribed(PresenceServiceSubscribeEvent e) {

    // Work on a copy so listeners can detach during the callback; the event argument is not used
    // here.
    @SuppressWarnings("unchecked")
    Vector<DocumentSubscribeListener> listeners = (Vector<DocumentSubscribeListener>) _docListeners.clone();

    for (DocumentSubscribeListener listener : listeners) {
      
      listener.subscribed();
      
    }

  }

  /**
   * Called when the presentity subscription has failed.
   * 
   * @param e The PresenceServiceSubscribeEvent.
   */
  public void subscribeFailed(PresenceServiceSubscribeEvent e) {

    @SuppressWarnings("unchecked")
    Vector<DocumentSubscribeListener> listeners = (Vector<DocumentSubscribeListener>) _docListeners.clone();

    for (DocumentSubscribeListener listener : listeners) {
      
      listener.subscribeFailed();
      
    }

  }

  /**
   * Releases all residual allocations.
   */
  public void release() {

    // Empties the three lists only; nothing is sent to the service.
    _subscribedPresentities.clear();
    _serviceListeners.clear();
    _docListeners.clear();

  }
}
