package com.ibm.collaboration.realtime.presence;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.internal.presence.DocumentRegistry;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * Represents a Presentity on the Presence Service.
 * It can represent a user or a service.
 * 
 * Every Presentity has a key (PresentityKey) which represents its unique identifier (address).
 * 
 * All Presence information (Documents) are put on the Presentities.
 * A Presentity can't be used as standalone object, but has to be added to a PresenceService first.
 * This is done by calling the subscribe()-Method. In this method the requested Presence Information (Document, Alias...)
 * will be received. This is achieved by adding the Presentity to the respective Document (each Presentity has one Document)/Service
 * that will handle this behaviour.
 * 
 * This class is just a stub class and can't be instantiated.
 */
public abstract class Presentity implements Subscribable {
  
  /** The presentity key identifying the presentity**/
  protected PresentityKey _key;
  
  /** Defines if the presentity currently is subscribed. **/
  private boolean _isSubscribed;
  
  /** The session to which the presentity belongs.**/
  protected RtcSession _session;
  
  /** Holds the document of the presentity. **/
  protected PresentityDocument _document;
  
  /** Holds the listeners that will be notified for certain Presentity events.  **/
  protected Vector<PresentityListener> _presentityListeners;
  
  /** Defines, whether the Presentity can be subscribed to the PresenceService.**/
  private boolean _isSubscribable;
  
  /** The logger for this class. **/
  private static final Logger _logger = Logger.getLogger(Presentity.class.getName());
  
  /**
   * Protected constructor that can only be called from inherited classes to
   * initialize the presentity key, the session and the list of listeners.
   * 
   * @param key
   *            The presentity key identifying the presentity.
   * @param session
   *            The current RTC session.
   */
  protected Presentity(PresentityKey key, RtcSession session) {
   
    _isSubscribed = false;
    _key = key;
    _session = session;
    // Starts with room for one listener and grows on demand.
    _presentityListeners = new Vector<PresentityListener>(1); 
    _isSubscribable = true;
    
  }

  /**
   * Protected constructor that is used to create unsubscribable presentity.
   * The given parameter is used to copy the key and set the document.
   * 
   * @param presentity The referenced presentity that is used for initialization.
   */
  protected Presentity(Presentity presentity) {
    
    // Takes the same key and document references as the given presentity; neither object is
    // copied.
    _key = presentity._key;
    _session = presentity._session;
    _document = presentity._document;
    _presentityListeners = new Vector<PresentityListener>(1);
    // A presentity built this way can never be subscribed or unsubscribed directly: both calls
    // throw UnsubscribableException.
    _isSubscribable = false;
    
  }
  
  /**
   * This method marks the Presentity as unsubscribable.
   * This is the case, when it is used in {@link PresentitySet}.
   */
  public void markAsUnsubscribable(){
    
    // One-way: the flag is private and nothing in this class sets it back to true, so from now on
    // subscribe() and unsubscribe() always throw.
    _isSubscribable = false;
    
  }
  
  /**
   * Sets the presentity document.
   * 
   * @param document The presentity document to set.
   */
  protected void setPresentityDocument(PresentityDocument document){
    
    // startListeningOnDocument() overwrites this with the registry's document for the key.
    _document = document;
    
  }

  /**
   * Returns whether the presentity can be subscribed to the PresenceService.
   * @return True if the presentity is subscribable, false otherwise.
   */
  protected boolean isSubscribable() {

    return _isSubscribable;
    
  }
  
  /**
   * Returns the unique identifier of the presentity.
   * 
   * @return The presentity key.
   * @see com.ibm.collaboration.realtime.PresentityKey PresentityKey
   */
  public PresentityKey getKey() {
    
    return _key;
    
  }

  /**
   * Returns the current RTC session.
   * 
   * @return Returns the current RTC session.
   */
  public RtcSession getSession() {
    
    return _session;
    
  }

  /**
   * This is a abstract method that is implemented by inherited Presentities to create a document.
   *
   * @return The created document.
   */
  protected abstract PresentityDocument createDocument();

  /**
   * This is a abstract method that is implemented by inherited Presentities to return the document listener.
   *
   * @return The document listener.
   */
  protected abstract DocumentSubscribeListener getDocumentListener();

  /**
   * Subscribes the presentity to the Presence Service.
   * 
   * @see com.ibm.collaboration.realtime.presence.Subscribable#subscribe()
   */
  public void subscribe() {
    
    _logger.entering(getClass().getName(), "subscribe");
    
    // Checked before the already-subscribed test, so a presentity that was subscribed and then put
    // into a set throws here instead of returning quietly.
    if( !_isSubscribable){
          
      throw new UnsubscribableException();
      
    }

    // A repeated call is a no-op and makes no second document registration.
    if (_isSubscribed) {
    
      return;
      
    }

    // Must come first: it fetches or creates the shared document, so _document is non-null for the
    // call below.
    startListeningOnDocument();

    /*
     * Note : if document is currently subscribed, then it is not (safely)
     * possible to retrieve the current state. Consequently, here we produce our
     * own subscribed-event with no information.
     */

    if (!_document.subscribe(this)) {
      
      // A false result means this call produced no service signal, so no subscribed event will
      // follow; the state is set and listeners are notified here instead. On true, _isSubscribed
      // stays false until subscribed() is called later.
      _isSubscribed = true;
      subscribed();
      produceFakeEvent();
      
    }
  }

  /**
   * Unsubscribes the presentity from the Presence Service.
   * 
   * @see com.ibm.collaboration.realtime.presence.Subscribable#unsubscribe()
   */
  public void unsubscribe() {
    
    _logger.entering(getClass().getName(), "unsubscribe");
    
    // Same guard order as subscribe(): an unsubscribable presentity throws even when it is not
    // subscribed.
    if( !_isSubscribable){
      
      throw new UnsubscribableException();
      
    }

    if (!_isSubscribed) {
      
      return;
      
    }

    _isSubscribed = false;
    // Order matters: the document must be told before stopListeningOnDocument() sets _document to
    // null.
    _document.unsubscribe(this);
    stopListeningOnDocument();
    
  }

  /**
   * Returns whether the presentity is currently subscribed to the Presence Service.
   * 
   * @return True, if it is subscribed to the Presence Service, false otherwise.
   * @see com.ibm.collaboration.realtime.presence.Subscribable#isSubscribed()
   */
  public boolean isSubscribed() {
    
    return _isSubscribed;
    
  }

  /**
   * Called by a Set to signal that it is now a member of a set. As
   * a Presentity can be member of multiple sets, this method is called every
   * time when the users subscribes to the Presence Service with a Set that
   * contains this Presentity.
   * 
   * This method is only called, when the Set which contains this Presentity
   * is subscribed to the Presence Service.
   * 
   * Note: It must only be access from the PresentitySet. Setting it protected
   * here to respect better java coding standards.
   */
  protected void subscribedAsSetMember() {
    
    _logger.entering(Presentity.class.getName(), "subscribedAsSetMember");
    
    // Set members only enter the document's service-listener list, not its subscriber list, so the
    // document never issues its own service subscription for them.
    startListeningOnDocument();
    
    if (!_document.startListeningOnService(this)) {
      
      // False means the document was already registered with the service by another presentity, so
      // no subscribed event follows for this member; a fake one stands in.
      produceFakeEvent();
      
    }
  }

  /**
   * Called by a Set to signal that it is no longer a member of a set. As
   * a Presentity can be member of multiple sets, this method is called every time when the users unsubscribes
   * from the Presence Service with a Set which contains this Presentity.
   * 
   * Note: It must only be access from the PresentitySet. Setting it protected
   * here to respect better java coding standards.
   */
  protected void unsubscribedAsSetMember() {
    
    _logger.entering(Presentity.class.getName(), "unsubscribedAsSetMember");

    // Must run before stopListeningOnDocument(), which sets _document to null.
    _document.stopListeningOnService(this);
    
    stopListeningOnDocument();
    
  }

  /**
   * Produces a fake event. This must be overridden on the necessary classes to
   * produce the necessary fake event.
   */
  protected abstract void produceFakeEvent();

  /**
   * Starts to listen for changes on the presentity document. This will increase
   * the number of listeners for this document by one.
   */
  protected void startListeningOnDocument() {
    
    _logger.entering(Presentity.class.getName(), "startListeningOnDocument");
  
    // The registry holds one document per session and key, so presentities with the same key share
    // one document and its listener lists.
    DocumentRegistry documentRegistry = DocumentRegistry.getDocumentRegistry();
    
    _document = (PresentityDocument) documentRegistry.getDocument(getSession(), _key);
    if (_document == null) {
    
      _document = createDocument();
      documentRegistry.setDocument(getSession(), _key, _document);
    
    }
    
    // Adds one entry per call; Vector keeps duplicates, so every start needs a matching stop.
    _document.addDocumentListener(getDocumentListener());
  }

  /**
   * Stops this Presentity from listening on the presentity document. This will
   * decrease the number of listeners for this document by one.
   */
  protected void stopListeningOnDocument() {
    
    // Removes a single matching entry, undoing exactly one startListeningOnDocument().
    _document.removeDocumentListener(getDocumentListener());
    
    DocumentRegistry.getDocumentRegistry().removeDocument(getSession(), _document.getKey());
    // Until the next startListeningOnDocument(), any method here that dereferences _document
    // throws NullPointerException.
    _document = null;
    
  }

  /**
   * Adds a PresentityListener that will be notified when an event occurs.
   * 
   * @param listener
   */
  protected final synchronized void addPresentityListener(PresentityListener listener) {
    // Duplicates are kept; a listener added twice is notified twice.
    _presentityListeners.addElement(listener);
  }

  /**
   * Removes a PresentityListener.
   * 
   * @param listener
   */
  protected final synchronized void removePresentityListener(PresentityListener listener) {
    // Removes only the first matching entry.
    _presentityListeners.removeElement(listener);
  }

  /**
   * Notify subscribe event to listeners.
   */
  protected void subscribed() {
    
    _logger.entering(Presentity.class.getName(), "notifySubscribed");
   
    // Set before notifying, so listeners already see isSubscribed() as true.
    _isSubscribed = true;
    // Notify from a copy so a listener can add or remove listeners during its callback without a
    // ConcurrentModificationException.
    @SuppressWarnings("unchecked")
    
    Vector<PresentityListener> listeners = (Vector<PresentityListener>) _presentityListeners.clone();
    
    // We create that only one event
    SubscribeEvent subscribedEvent = new SubscribeEvent(this);
    for (PresentityListener listener : listeners) {
      listener.subscribed(subscribedEvent);
    }
  }

  /**
   * Notify subscribe failed to listeners.
   */
  protected void subscribeFailed() {
    
    _logger.entering(Presentity.class.getName(), "subscribeFailed");
    // Cleared before notifying, so listeners see isSubscribed() as false.
    _isSubscribed = false;
    
    @SuppressWarnings("unchecked")
    Vector<PresentityListener> listeners = (Vector<PresentityListener>) _presentityListeners.clone();
    
    // We create that only one event
    SubscribeEvent subscribeFailedEvent = new SubscribeEvent(this);
    for (PresentityListener listener : listeners) {
      
      listener.subscribeFailed(subscribeFailedEvent);
      
    }
  }
}
