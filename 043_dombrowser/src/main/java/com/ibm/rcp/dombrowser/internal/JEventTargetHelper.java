/*
 * Adds, removes and dispatches DOM events on the native object behind an nsISupportsWrapper, and
 * each of these checks thread access first. A map from each Java EventListener to its registration
 * record keeps one native listener stub per Java listener, reused for every event type it is added
 * for. The map also tracks those types, so duplicate adds and unknown removes are skipped. Each
 * operation queries the wrapped object for its event target interface anew and releases it after
 * one native call.
 */
package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.events.JEvent;
import com.ibm.rcp.dombrowser.dom.events.JEventListener;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEventTarget;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventException;
import org.w3c.dom.events.EventListener;

/**
 * JEventTargetHelper class
 */
public class JEventTargetHelper {

	/**
	 * EventListenerData class.
	 */
	class EventListenerData 
	{
		/**
		 * Address of the native stub wrapping the Java listener, shared by all of its registered
		 * types.
		 */
		private long address; /*the address of the listener stub*/
		/**
		 * Event type names registered through this stub; the record is dropped once this set
		 * empties.
		 */
		private HashSet types; /*types of events this listener is registered to*/

		/**
		 * EventListenerData constructor.
		 */
		EventListenerData(long address, String type)
		{
			this.types = new HashSet();
			this.address = address;
			addType (type);
		}
		
		
		/**
		 * Add a new type of event.
		 */
		void addType (String type)
		{
			this.types.add(type);
		}
		
		/**
		 * remove type of event.
		 */
		void removeType (String type)
		{
			this.types.remove(type);
		}


		/**
		 * Check if the listener is registered to an event type.
		 */
		boolean hasType(String event)
		{
			return this.types.contains(event);
		}

		/**
		 * Check for empty types set.
		 */
		boolean isEmptyTypes()
		{
			return this.types.isEmpty();
		}
		
		/**
		 * Set the address of the listener stub.
		 */
		void setAddress(int address)
		{
			this.address = address;
		}
		
		long getAddress()
		{
			return this.address;
		}

	}
	
	private nsISupportsWrapper wrapper;
	/**
	 * Created on the first successful add; null before that and after dispose.
	 */
	private HashMap listeners; /*listeners already registered*/

	/**
	 * JEventTargetHelper constructor.
	 */
	public JEventTargetHelper(nsISupportsWrapper wrapper) 
	{
		this.wrapper = wrapper;
	}

	/**
	 * Only forgets the recorded registrations; no native listener is removed here.
	 */
	public void dispose()
	{
		if (this.listeners != null) {
			this.listeners.clear();
			this.listeners = null;
		}
	}

	public void addEventListener(String type, EventListener listener, boolean useCapture)
	{
		checkThreadAccess();

		if (listener == null || type == null) throw new IllegalArgumentException();
		
		EventListenerData data = null;
		
		if (this.listeners != null) 
		{
			data = (EventListenerData) this.listeners.get(listener);
			// A type already recorded for this listener is not added again, whatever useCapture
			// is.
			if (data != null && data.hasType(type)) return;
		}

		nsIDOMEventTarget eventTarget = getEventTarget();
		
		if (eventTarget == null) throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not supported");
		
		long address;
		// A listener seen for the first time gets a new JEventListener stub; later types reuse the
		// recorded stub address.
		if (data == null) {
			address = new JEventListener(wrapper,listener).getAddress();
		} else {
			address = data.getAddress();
		}

		DOMString type_ = new DOMString(type);
		// The type name is copied into a native DOMString for the call and freed right after,
		// before the result code is checked.
		int rc = eventTarget.AddEventListener(type_.getAddress(), address, (useCapture)?1:0, 0);
		type_.freeMemory();
		eventTarget.Release();
		if (rc != 0) throw new JDOMException(rc);

		
		// The record is updated only after the native add succeeded, so a failing add leaves the
		// map unchanged.
		if (this.listeners == null) {
			this.listeners = new HashMap();
		}
		if (data == null) {
			data = new EventListenerData(new Long(address),type);
			this.listeners.put(listener,data);
		} else {
			data.addType(type);
		}
	}

	public void removeEventListener(String type, EventListener listener, boolean useCapture)
	{
		checkThreadAccess();
		
		if (listener == null || type == null) throw new IllegalArgumentException();

		// Removing an unrecorded listener or type, or removing when the target interface is
		// unavailable, does nothing.
		if (this.listeners == null || !(this.listeners.containsKey(listener))) return;
		EventListenerData data = (EventListenerData) this.listeners.get(listener);
		if (!data.hasType(type))
			return;
		
		nsIDOMEventTarget eventTarget = getEventTarget();
		
		if (eventTarget == null) return;
		
		long address = data.getAddress();
		
		DOMString type_ = new DOMString(type);
		int rc = eventTarget.RemoveEventListener(type_.getAddress(), address, (useCapture)?1:0);
		type_.freeMemory();
		eventTarget.Release();
		if (rc != 0) throw new JDOMException(rc);
		
		// When the last type goes, the listener's record leaves the map, so a later add creates a
		// fresh stub.
		data.removeType(type);
		if (data.isEmptyTypes()) {
			this.listeners.remove(listener);
		}
	}

	public boolean dispatchEvent(Event event) throws EventException
	{
		checkThreadAccess();
		
		nsIDOMEventTarget eventTarget = getEventTarget();
		
		if (eventTarget == null) throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not supported");
		
		// The event must be a JEvent, whose underlying native DOM event is what gets dispatched.
		JEvent jevent = (JEvent)event;
		int[] out = new int[1];
		int rc = eventTarget.DispatchEvent(jevent.getDOMEvent().getAddress(), out);
		eventTarget.Release();
		if (rc != 0) throw new JDOMException(rc);
		
		// True when the native call set its result flag to nonzero.
		if (out[0] != 0) return true;
		
		return false;
	}
	
	/**
	 * Returns null when the wrapper has no native object or that object lacks the event target
	 * interface, and a failing QueryInterface raises JDOMException. Callers release the returned
	 * target after use.
	 */
	private nsIDOMEventTarget getEventTarget()
	{
		int[] out = new int[1];
		
		nsISupports supp = wrapper.getnsISupports();
		if (supp == null) return null;
		
		int rc = supp.QueryInterface(nsIDOMEventTarget.NS_IDOMEVENTTARGET_IID, out);
		if (rc != 0) throw new JDOMException(rc);
		if (out[0] == 0) return null;
		
		return new nsIDOMEventTarget(out[0]);
	}

	private void checkThreadAccess()
	{
		this.wrapper.getWeakReferenceManager().checkThreadAccess();
	}
}
