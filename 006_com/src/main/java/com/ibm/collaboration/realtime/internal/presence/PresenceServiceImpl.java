/*
 * Base for presence services. It maps each presentity key to one presentity listener and one group
 * listener, and each set name to one set listener, then routes subscribe results, set-removal
 * results and service loss to them. Documents register with the put methods and unregister with
 * the remove methods, and subclasses call the protected send methods when a reply arrives. release
 * empties all three maps and drops the session.
 */
package com.ibm.collaboration.realtime.internal.presence;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.presence.PresenceService;
import com.ibm.collaboration.realtime.presence.PresenceServiceGroupListener;
import com.ibm.collaboration.realtime.presence.PresenceServicePresentityListener;
import com.ibm.collaboration.realtime.presence.PresenceServiceSetEvent;
import com.ibm.collaboration.realtime.presence.PresenceServiceSetListener;
import com.ibm.collaboration.realtime.presence.PresenceServiceSubscribeEvent;
import com.ibm.collaboration.realtime.presence.PresenceServiceSubscribeListener;

import java.util.Hashtable;
import java.util.logging.Logger;

abstract public class PresenceServiceImpl implements PresenceService {
	protected RtcSession _rtcSession;
	//the document cache
	protected Hashtable<PresentityKey,PresenceServicePresentityListener> _presentityListeners;
	protected Hashtable<PresentityKey,PresenceServiceGroupListener> _groupListeners;
	protected Hashtable<String,PresenceServiceSetListener> _setListeners;
	private static final Logger _logger = Logger.getLogger(PresenceServiceImpl.class.getName());
	
	public PresenceServiceImpl(RtcSession session) {
		_presentityListeners = new Hashtable<PresentityKey,PresenceServicePresentityListener>();
		_groupListeners = new Hashtable<PresentityKey,PresenceServiceGroupListener>();
		_setListeners = new Hashtable<String,PresenceServiceSetListener>();
		_rtcSession = session;
	}

	/**
	 * Returns null once release has run.
	 */
	public RtcSession getRtcSession() {
		return	_rtcSession;	
	}
	
	/**
	 * Hashtable put replaces any listener already stored under this key, so only the latest
	 * registration gets events.
	 */
	public synchronized void putPresentityListener(PresentityKey key, PresenceServicePresentityListener listener){
		_presentityListeners.put(key, listener);		
	}

	public synchronized void putGroupListener(PresentityKey key, PresenceServiceGroupListener listener){
		_groupListeners.put(key, listener);		
	}

	public synchronized void removePresentityListener(PresentityKey key){
		_presentityListeners.remove(key);
	}

	public synchronized void removeGroupListener(PresentityKey key){
		_groupListeners.remove(key);
	}
	
	/**
	 * Set listeners are keyed by the name string, so two sets with equal names share one listener
	 * slot.
	 */
	public synchronized void putSetListener(String setName, PresenceServiceSetListener listener){
		_setListeners.put(setName, listener);
	}

	public synchronized void removeSetListener(String setName){
		_setListeners.remove(setName);
	}
	
	/**
	 * Each send method looks up the listener at call time. When nothing is registered for the key
	 * or set name, the event is dropped without error.
	 */
	protected void sendSubscribedPresentity(PresentityKey key){
		PresenceServiceSubscribeListener listener = _presentityListeners.get(key);
		if(listener != null)
			listener.subscribed(new PresenceServiceSubscribeEvent(key));
	}
	
	protected void sendSubscribedGroup(PresentityKey key){
		PresenceServiceSubscribeListener listener = _groupListeners.get(key);
		if(listener != null)
			listener.subscribed(new PresenceServiceSubscribeEvent(key));
	}
	
	protected void sendSubscribedSet(String setName){
		PresenceServiceSetListener listener = _setListeners.get(setName);
		if(listener != null)
			listener.subscribed(new PresenceServiceSetEvent(setName));
	}
	
	protected void sendSubscribeFailedPresentity(PresentityKey key){
		PresenceServiceSubscribeListener listener = _presentityListeners.get(key);
		if(listener != null)
			listener.subscribeFailed(new PresenceServiceSubscribeEvent(key));
	}
	
	protected void sendSubscribeFailedGroup(PresentityKey key){
		PresenceServiceSubscribeListener listener = _groupListeners.get(key);
		if(listener != null)
			listener.subscribeFailed(new PresenceServiceSubscribeEvent(key));
	}
	
	protected void sendSubscribeFailedSet(String setName){
		PresenceServiceSetListener listener = _setListeners.get(setName);
		if(listener != null)
			listener.subscribeFailed(new PresenceServiceSetEvent(setName));
	}
	
	/**
	 * Only set listeners receive removal results; the key-based listeners have no such callback.
	 */
	protected void sendRemovedFromSet(String setName){
		PresenceServiceSetListener listener = _setListeners.get(setName);
		if(listener != null)
			listener.removedFromSet(new PresenceServiceSetEvent(setName));
	}
	
	protected void sendRemoveFromSetFailed(String setName){
		PresenceServiceSetListener listener = _setListeners.get(setName);
		if(listener != null)
			listener.removeFromSetFailed(new PresenceServiceSetEvent(setName));
	}
	
	/**
	 * Only presentity and group listeners are told; set listeners get no serviceDown call. Locking
	 * each Hashtable while iterating its values view blocks other threads' operations on that
	 * table until the loop ends.
	 */
	public synchronized void serviceDown(){
		_logger.entering(PresenceServiceImpl.class.getName(), "serviceDown");
		//notify all the documents
		synchronized(_presentityListeners){	
			if(_presentityListeners.values()!= null)
				for(PresenceServicePresentityListener listener: _presentityListeners.values()){
					listener.serviceDown();
				}
		}
		synchronized(_groupListeners){
			if(_groupListeners.values()!= null)
				for(PresenceServiceGroupListener listener: _groupListeners.values()){
					listener.serviceDown();
				}
		}		
	}
	
	/**
	 * Each clear locks its own table. Afterwards every send method finds no listener and
	 * getRtcSession returns null.
	 */
	public void release(){
		_presentityListeners.clear();
		_groupListeners.clear();
		_setListeners.clear();
		_rtcSession = null;
	}
}
