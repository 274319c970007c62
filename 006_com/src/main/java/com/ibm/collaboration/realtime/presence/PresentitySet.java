package com.ibm.collaboration.realtime.presence;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Represents a set of Presentities.
 */
public class PresentitySet implements Subscribable{
  
  /** This is the default logger for this class. **/
  private static final Logger _logger = Logger.getLogger(PresentitySet.class.getName());
  
  /** Holds all the presentities that are currently in the presentities set. **/
  Hashtable<PresentityKey, Presentity> _presentities;

  /** Holds all the groups that are currently present in the set. **/
  Hashtable<PresentityKey, Presentity> _groups;
  
  /** Holds all listeners that listen for events on the presentity. **/
  private Vector<PresentityListener> _setListeners;

  /** Defines whether the set is subscribed. **/
  protected boolean _isSubscribed;
  
  /** Holds the set ID. **/
  protected String _setId;
  
  /** Holds the current RTC session. **/
  protected RtcSession _session;
  
  /** Holds the current presence service. **/
  protected PresenceService _presenceService;
  
  /**
   * Create an empty unsubscribed set
   * @param setId the unique id of the set
   * @param session the current RTC session
   */
  protected PresentitySet(String setId, RtcSession session) {
    
    _presentities = new Hashtable<PresentityKey, Presentity>();
    _groups = new Hashtable<PresentityKey, Presentity>();
    _setListeners = new Vector<PresentityListener>(1);
    _isSubscribed = false;

    _session = session;
    // The session must be non-null; the service is fetched once and used for all later calls.
    _presenceService = (PresenceService)_session.getPresenceService();
    _setId = setId;
    
  }
  
  /**
   * Adds Presentities to the set.
   * 
   * @param presentitys
   *            The Presentities to add.
   */
  protected void addPresentities(Presentity[] presentitys) {
    
    _logger.entering(PresentitySet.class.getName(), "addPresentities");
    
    // The array has the input's length and is filled by index, so slots not reached or not filled
    // stay null. For example, 3 presentities where the second key is already present give {k0,
    // null, k2} when the set is subscribed.
    PresentityKey keysToSend[] = new PresentityKey[presentitys.length];
    
    for(int i=0; i<presentitys.length; i++){
      
      Presentity presentity = (Presentity) presentitys[i];
      
      
      // A duplicate key is skipped, and the entries after it in the array are still added.
      if(_presentities.containsKey(presentity.getKey())){
        
        /*
         * The key is already in the person list, we skip it here
         */
        
        continue;
      }
      
      /*
       * As we add the presentity to the set, we mark the presentity as
       * unsubscribable. Thus, if the presentity has been subscribed once
       * on the presence service, and then used in a set, an attempt of subscription 
       * on this presentity throws an exception
       */
      
      presentity.markAsUnsubscribable();
      
      _presentities.put(presentity.getKey(), presentity);
      
      // Each member carries the set's listeners itself, so events from a member reach every set
      // listener.
      copySetListenersToPresentity(presentity);

      // Only a subscribed set registers new members right away; otherwise subscribe() registers
      // all members later.
      if(_isSubscribed){
        
        presentity.subscribedAsSetMember();
        keysToSend[i] = presentity.getKey();

      }
    }

    if(_isSubscribed){
      
      // The array is sent as is, nulls included. Persons go in the second argument and the group
      // argument is null.
      _presenceService.subscribeSet(_setId, keysToSend, null);
      
    }
  }
  
  /**
   * Adds Groups to the set.
   * @param presentitys The Groups to add.
   */
  protected void addGroups(Presentity[] presentitys) {
    
    _logger.entering(PresentitySet.class.getName(), "addGroups");
    
    PresentityKey keysToSend[] = new PresentityKey[presentitys.length];
    
    for(int i=0; i<presentitys.length; i++){
      
      Presentity presentity = (Presentity) presentitys[i];
      
      // Same rules as addPresentities(): a key already present is skipped, and unfilled slots
      // stay null.
      if(_groups.containsKey(presentity.getKey())){
        
        /*
         * The key is already in the group list, we skip it here
         */
        
        continue;
      }
      
      /*
       * As we add the presentity to the set, we mark the presentity as
       * unsubscribable. Thus, if the presentity has been subscribed once
       * on the presence service, and then used in a set, an attempt of subscription 
       * on this presentity throws an exception
       */
      
      presentity.markAsUnsubscribable();
      
      _groups.put(presentity.getKey(), presentity);
      
      copySetListenersToPresentity(presentity);

      if(_isSubscribed){
        
        presentity.subscribedAsSetMember();
        keysToSend[i] = presentity.getKey();
      }
    }

    if(_isSubscribed){
      
      // Groups go in the third argument and the person argument is null.
      _presenceService.subscribeSet(_setId, null, keysToSend);
      
    }
  }

  /**
   * Copies all listeners added to this set to the given presentity.
   * @param presentity the presentity where listeners will be copied.
   */
  private void copySetListenersToPresentity(Presentity presentity) {
    // Works on a copy of the set's listener list.
    @SuppressWarnings("unchecked")
    Vector<PresentityListener> listeners = (Vector<PresentityListener>) _setListeners.clone() ;
    for(PresentityListener listener : listeners){
      
      presentity.addPresentityListener(listener);
      
    }
  }

  /**
   * Removes a list of presentities from the set.
   * 
   * @param keys Presentities to be removed
   */
  protected synchronized void removePresentities(PresentityKey[] keys) {
    
    _logger.entering(PresentitySet.class.getName(), "removePresentities");
    
    // Filled by index as in addPresentities(); slots not filled stay null.
    PresentityKey keysToSend[] = new PresentityKey[keys.length];

    for (int i=0; i<keys.length; i++) {
      
      PresentityKey key = (PresentityKey)keys[i];
      
      Presentity presentity = _presentities.remove(key);
      // A key not in the set is skipped, and keys after it are still removed.
      if (presentity == null) continue;
  
      // Each set listener loses one entry on this member, matching the one added when it joined.
      removeSetListenersFromPresentity(presentity);
      
      if(_isSubscribed){
   
        // Balances the subscribedAsSetMember() call made when it joined, or when the set was
        // subscribed.
        presentity.unsubscribedAsSetMember();
        keysToSend[i] =  presentity.getKey();
      
      }
      
    }
    
    if(_isSubscribed){
      
      _presenceService.removeFromSet(_setId, keysToSend, null);
      
    }
    
  }

  /**
   * Removes the SetListeners from the presentity
   * @param presentity the presentity that should not listen to set anymore
   */
  private void removeSetListenersFromPresentity(Presentity presentity) {
    
    _logger.entering(PresentitySet.class.getName(), "removeSetListenersFromPerson");
    
    @SuppressWarnings("unchecked")
    Vector<PresentityListener> listeners = (Vector<PresentityListener>) _setListeners.clone() ;
    for(PresentityListener listener : listeners){
      
      presentity.removePresentityListener(listener);
      
    }
  }
  
  /**
   * Removes a list of groups from the set.
   * 
   * @param keys Groups to be removed
   */
  protected void removeGroups(PresentityKey[] keys) {
    
    _logger.entering(PresentitySet.class.getName(), "removeGroups");
    
    PresentityKey keysToSend[] = new PresentityKey[keys.length];

    for (int i=0; i<keys.length; i++) {
      
      PresentityKey key = (PresentityKey)keys[i];
      
      // Same rules as removePresentities(), applied to the group table.
      Presentity presentity = _groups.remove(key);
      if (presentity == null) continue;
  
      removeSetListenersFromPresentity(presentity);
      
      if(_isSubscribed){
   
        presentity.unsubscribedAsSetMember();
        keysToSend[i] =  presentity.getKey();
      
      }
      
    }
    
    if(_isSubscribed){
      
      _presenceService.removeFromSet(_setId, null, keysToSend);
      
    }
    
  }
  
  /**
   * Get the person of given key, the key must be that to create the person
   * @param key corresponding to the person
   * @return person
   */
  protected Presentity getPresentity(PresentityKey key) {

    return (Presentity)_presentities.get(key);
    
  }
  
  /**
   * Get the group of given key, the key must be that to create the group
   * @param key corresponding to the group
   * @return group value
   */
  protected Presentity getPresentityGroup(PresentityKey key) {

    return (Presentity)_groups.get(key);
    
  }
  
  /**
   * get presentity keys of the set as array
   * @return presentity keys
   */
  protected PresentityKey[] getPresentityKeys() {
    
    PresentityKey pKeys[] = new PresentityKey[_presentities.size()];
    // The order follows Hashtable iteration and is unspecified; an empty set gives an empty array.
    _presentities.keySet().toArray(pKeys);
    return pKeys;
    
  }
  
  /**
   * get group keys of the set as array
   * @return group keys
   */
  protected PresentityKey[] getGroupKeys() {
    
    PresentityKey pKeys[] = new PresentityKey[_groups.size()];
    _groups.keySet().toArray(pKeys);
    return pKeys;
    
  }
  
  /**
   * @see com.ibm.collaboration.realtime.presence.Subscribable#subscribe()
   */
  public void subscribe() {
    
    // The set listener is put on the service before subscribeSet, so the replies for this set have
    // a receiver. _isSubscribed is not set here; it becomes true only in subscribed(e).
    _logger.entering(PresentitySet.class.getName(), "subscribe");

    // Let the set listen for anything changing in the set

    _presenceService.putSetListener(_setId, _serviceListener);

    // Informs all elements of the set that they are now a set element
    Collection<?> presentities = _presentities.values();
    Iterator<?> iter = presentities.iterator();

    while (iter.hasNext()) {
      
      Presentity presentity = (Presentity) iter.next();
      // Each member gains one service-listener entry on its document. No already-subscribed check
      // exists here, so a second call adds a second entry per member.
      presentity.subscribedAsSetMember();
      
    }
    
    Collection<?> groups = _groups.values();
    Iterator<?> iter2 = groups.iterator();

    while (iter2.hasNext()) {
      
      Presentity presentity = (Presentity) iter2.next();
      presentity.subscribedAsSetMember();
      
    }

    // Send the command to add the set to the Presence Service

    _presenceService.subscribeSet(_setId, getPresentityKeys(), getGroupKeys());

  }
  
  /**
   * @see com.ibm.collaboration.realtime.presence.Subscribable#unsubscribe()
   */
  public void unsubscribe() {
    
    // Mirror of subscribe(): each unsubscribedAsSetMember() balances one subscribedAsSetMember().
    _logger.entering(PresentitySet.class.getName(), "unsubscribe");   
    
    // Stop listening for changes in the set
    _presenceService.removeSetListener(_setId);
    
    // Informs all elements of the set that they are no more set elements
    Collection<?> presentities = _presentities.values();
    
    Iterator<?> iter = presentities.iterator();
    
    while (iter.hasNext()) {
      
      Presentity presentity = (Presentity) iter.next();
      presentity.unsubscribedAsSetMember();
      
    }

    Collection<?> groups = _groups.values();
    Iterator<?> iter2 = groups.iterator();

    while (iter2.hasNext()) {
      
      Presentity presentity = (Presentity) iter2.next();
      presentity.unsubscribedAsSetMember();
      
    }
    
    // Send the command to remove the set from the PresenceService
    _presenceService.unsubscribeSet(_setId);

    // Cleared right away and unconditionally; no event from the service is awaited.
    _isSubscribed = false;

  }
  
  /**
   * @see com.ibm.collaboration.realtime.presence.Subscribable#isSubscribed()
   */
  public boolean isSubscribed() {
    
    return _isSubscribed;
    
  }
  
  /**
   * Adds a PresentityListener
   * @param listener The listener to add to the current set.
   */
  protected synchronized void addSetListener(PresentityListener listener) {
    
    // Members present now get the listener here; members added later get it through
    // copySetListenersToPresentity().
    _logger.entering(PresentitySet.class.getName(), "addSetListener");
    
    // Add listeners
    _setListeners.add(listener);
    Collection<?> presentities = _presentities.values();
    Iterator<?> iter = presentities.iterator();
    while(iter.hasNext()) {
      Presentity presentity = (Presentity) iter.next();
      presentity.addPresentityListener(listener);
    }
    
    Collection<?> groups = _groups.values();
    Iterator<?> iter2 = groups.iterator();

    while (iter2.hasNext()) {
      
      Presentity presentity = (Presentity) iter2.next();
      presentity.addPresentityListener(listener);
      
    }
    
  }
  
  /**
   * Removes a PresentityListener 
   * @param listener The listener to remove to the current set.
   */
  protected synchronized void removeSetListener(PresentityListener listener) {
    
    // Removes one entry per member, matching the one added by addSetListener().
    _logger.entering(PresentitySet.class.getName(), "removeSetListener");
    
    _setListeners.remove(listener);
    
    Collection<?> presentities = _presentities.values();
    Iterator<?> iter = presentities.iterator();

    while(iter.hasNext()) {
      
      Presentity presentity = (Presentity) iter.next();
      presentity.removePresentityListener(listener);
      
    }

    Collection<?> groups = _groups.values();
    Iterator<?> iter2 = groups.iterator();

    while (iter2.hasNext()) {
      
      Presentity presentity = (Presentity) iter2.next();
      presentity.removePresentityListener(listener);
      
    }

  }
  
  /**
   * Holds the service listener that listens for several events.
   */
  protected PresenceServiceSetListener _serviceListener =  new PresenceServiceSetListener(){

    // Only forwards to the set's protected methods, so subclasses change behaviour by overriding
    // those. This field is initialized before the constructor body runs, so it is ready for
    // subscribe().
    @Override
    public void removedFromSet(PresenceServiceSetEvent e) {
      
      PresentitySet.this.removedFromSet(e);
      
    }

    @Override
    public void removeFromSetFailed(PresenceServiceSetEvent e) {
      
      PresentitySet.this.removeFromSetFailed(e);
      
    }

    @Override
    public void subscribed(PresenceServiceSetEvent e) {
      
      PresentitySet.this.subscribed(e);
      
    }

    @Override
    public void subscribeFailed(PresenceServiceSetEvent e) {
      
      PresentitySet.this.subscribeFailed(e);
      
    }
    
  };
  
  /**
   * This method is called when the presentity has been removed from a set.
   * 
   * @param e The PresenceSetEvent that can be used to get the affected set.
   */
  protected void removedFromSet(PresenceServiceSetEvent e) {
    
  }

  /**
   * This method is called when the presentity failed to removed from the set.
   * 
   * @param e The PresenceSetEvent that can be used to get the affected set.
   */
  protected void removeFromSetFailed(PresenceServiceSetEvent e) {
    
  }

  /**
   * This method is called when the presentity has been subscribed.
   * 
   * @param e The PresenceSetEvent that can be used to get the affected set.
   */
  protected void subscribed(PresenceServiceSetEvent e) {

    
    // The set counts as subscribed only from here. Members added between subscribe() and this call
    // are stored but not registered with their documents or sent to the service.
    _isSubscribed = true;
    
    // Only the set's own listeners are notified here; members notify their own listeners
    // separately.
    @SuppressWarnings("unchecked")
    Vector<PresentityListener> listeners = (Vector<PresentityListener>) _setListeners.clone() ;
    
    // We create that only one event
    SubscribeEvent subscribeEvent = new SubscribeEvent(this);
    
    for(PresentityListener listener : listeners){
      
      listener.subscribed(subscribeEvent);
      
    }
  }

  /**
   * This method is called when the presentity failed to subscribe.
   * 
   * @param e The PresenceSetEvent that can be used to get the affected set.
   */
  protected void subscribeFailed(PresenceServiceSetEvent e) {
    
    // Cleared before listeners run, so they see isSubscribed() as false.
    _isSubscribed = false;
    
    @SuppressWarnings("unchecked")
    Vector<PresentityListener> listeners = (Vector<PresentityListener>) _setListeners.clone() ;
    
    // We create that only one event
    SubscribeEvent subscribeEvent = new SubscribeEvent(this);

    for(PresentityListener listener : listeners){
      
      listener.subscribeFailed(subscribeEvent);
      
    }
  }
  
  /**
   * This method returns the set ID of the set.
   * @return the set ID of the set.
   */
  public String getSetId()
  {
    return _setId;
  }
  
}
