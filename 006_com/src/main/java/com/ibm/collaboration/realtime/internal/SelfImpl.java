package com.ibm.collaboration.realtime.internal;

import com.ibm.collaboration.realtime.CapabilitiesList;
import com.ibm.collaboration.realtime.Location;
import com.ibm.collaboration.realtime.NullValueException;
import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.Self;
import com.ibm.collaboration.realtime.SelfCapabilityEvent;
import com.ibm.collaboration.realtime.SelfListener;
import com.ibm.collaboration.realtime.SelfLocationEvent;
import com.ibm.collaboration.realtime.SelfStatusEvent;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides the information about the user and notifies the
 * SelfListeners of changes to the user's status, location and capabilities.
 */
public abstract class SelfImpl implements Self
{
	private static final Logger _logger = Logger.getLogger(SelfImpl.class.getName());
		
	/**
	 * Vector is internally synchronized. Notifications always iterate over a clone of it.
	 */
	protected Vector<SelfListener> _selfListeners = new Vector<SelfListener>();
	protected String _status = "";
	protected String _statusDescription = "";
	protected RtcSession _rtcSession = null;

	protected CapabilitiesList _capabilities = new CapabilitiesList();
	/**
	 * Stays null until a subclass assigns it, so getLocation may return null.
	 */
	protected Location _location = null;

	// identifier of this user
	protected PresentityKey _key = null;
	protected String _displayName = "";
	protected String _contactId = null;

	/**
	 * Creates a Self object with the RtcSession specified by <b>context</b>.
	 * 
	 * @param context
	 *            The RtcSession
	 */
	public SelfImpl (RtcSession context)
	{
		// Stored as given. getSession returns this same object.
		_rtcSession = context;
	}

	/**
	 * Notifies the SelfListeners when the user status changes.
	 * 
	 * @param status
	 *            The status of the user.
	 */
	protected void myStatusChanged(SelfStatusEvent status)
	{
		// Iterates over a shallow clone, so a listener may add or remove listeners during
		// notification without a ConcurrentModificationException. Listeners added during the loop
		// are not called for this event.
		Iterator<SelfListener> i = ((Vector<SelfListener>) _selfListeners.clone()).iterator();

		while (i.hasNext())
		{
			i.next().myStatusChanged(status);
		}

	}

	/**
	 * Notifies the SelfListeners when the user location changes.
	 * 
	 * @param location
	 *            The location of the user.
	 */
	protected void myLocationChanged(SelfLocationEvent location)
	{
		Iterator<SelfListener> i = ((Vector<SelfListener>) _selfListeners.clone()).iterator();

		while (i.hasNext())
		{
			i.next().myLocationChanged(location);
		}

	}

	/**
	 * Notifies the SelfListeners when the user location is removed.
	 */
	protected void myLocationRemoved(int reason)
	{
		// One event object is built per call and shared by all listeners. This object is passed as
		// both source and self.
		SelfLocationEvent locationEvent = new SelfLocationEvent(this, this, reason);

	    Iterator<SelfListener> i = ((Vector<SelfListener>) _selfListeners.clone()).iterator();

		while (i.hasNext())
		{
			i.next().myLocationRemoved(locationEvent);
		}


	}

	/**
	 * Notifies the SelfListeners when the user location removal fails.
	 */
	protected void myLocationRemoveFailed(int reason)
	{
		SelfLocationEvent locationEvent = new SelfLocationEvent(this, this, reason);

	    Iterator<SelfListener> i = ((Vector<SelfListener>) _selfListeners.clone()).iterator();

		while (i.hasNext())
		{
			i.next().myLocationRemoveFailed(locationEvent);
		}

	}

	/**
	 * Notifies the SelfListeners when a new user location could not be set.
	 * 
	 * @param reason
	 *            The reason why the location could not be set.
	 */
	protected void setLocationFailed(int reason)
	{
		SelfLocationEvent locationEvent = new SelfLocationEvent(this, this, reason);

	    Iterator<SelfListener> i = ((Vector<SelfListener>) _selfListeners.clone()).iterator();

		while (i.hasNext())
		{
			i.next().setLocationFailed(locationEvent);
		}
	}

	/**
	 * Adds an event listener to listen to self events.
	 * 
	 * @param l
	 *            The SelfListener.
	 */
	public synchronized void addSelfListener(SelfListener l)
	{
		// Duplicates are allowed: a listener added twice is notified twice, and removeElement
		// drops only the first occurrence.
		_selfListeners.addElement(l);
	}

	/**
	 * Removes an event listener that is listening to self events.
	 * 
	 * @param l
	 *            The SelfListener to be removed.
	 */
	public synchronized void removeSelfListener(SelfListener l)
	{
		_selfListeners.removeElement(l);
	}

	/**
	 * Returns the name of the user.
	 * 
	 * @return The name of the user.
	 */
	public String getDisplayName()
	{
		return _displayName;
	}

	/**
	 * Returns the contact ID of the user.
	 * 
	 * @return The contact ID of the user.
	 */
	public String getContactId()
	{
		return _contactId;
	}

	/**
	 * Returns the current online status of the user.
	 * 
	 * @return The current online status of the user.
	 */
	public String getStatus()
	{
		return _status;
	}
	
	protected void setStatus(String status)
	{
		_status = status;
	}

	/**
	 * Returns the description of the user's current online status.
	 * 
	 * @return The description of the user's current online status.
	 */
	public String getStatusDescription()
	{
		return _statusDescription;
	}
	
	/**
	 * Sets the description of the user's current online status.
	 * 
	 * @param statusDescription The description of the user's current online status.
	 */
	protected void setStatusDescription(String statusDescription)
	{
		_statusDescription = statusDescription;
	}	

	/**
	 * Returns the location of the user if available.
	 * 
	 * @return The users location.
	 */
	public Location getLocation()
	{
		return _location;
	}

	/**
	 * Returns the session associated with the user.
	 * 
	 * @return The RtcSession object associated with the user.
	 */
	public RtcSession getSession()
	{
		return _rtcSession;
	}

	/**
	 * Notifies the SelfListeners when the  capability for the user is changed.
	 * 
	 * @param capabilityName
	 *            The name of the capability.
	 * @param data
	 *            The value of the capability.
	 */
	protected void myCapabilityChanged(String capabilityName, String data)
	{
		try
		{
			// A null data value is logged and leaves the list unchanged, but listeners are still
			// notified with null.
			_capabilities.put(capabilityName, data);
		}
		catch (NullValueException e)
		{
			_logger.logp(Level.SEVERE, SelfImpl.class.getName(), "myCapabilityChanged", "", e);
		}

		// Built after the put, so a listener calling getCapabilities sees the new value.
		SelfCapabilityEvent data2 = new SelfCapabilityEvent(this, this, capabilityName,
				data);


			Iterator<SelfListener> i = ((Vector<SelfListener>) _selfListeners.clone()).iterator();

			while (i.hasNext())
			{
				i.next().myCapabilityChanged(data2);
			}


	}

	/**
	 * Notifies the SelfListeners when a new capability cannot be set for the user.
	 * 
	 * @param capabilityName
	 *            The name of the capability.
	 * @param capabilityValue
	 *            The value of the capability.
	 * @param reason
	 *            The reason why the capability could not be set.
	 */
	protected void setCapabilityFailed(String capabilityName, String capabilityValue, int reason)
	{
		SelfCapabilityEvent capabilityEvent = new SelfCapabilityEvent(this, this, capabilityName, capabilityValue, reason);

	    Iterator<SelfListener> i = ((Vector<SelfListener>) _selfListeners.clone()).iterator();

		while (i.hasNext())
		{
			i.next().setCapabilityFailed(capabilityEvent);
		}
	}

	/**
	 * Notifies the SelfListeners when an existing capability fails to be removed.
	 * 
	 * @param capabilityName
	 *            The name of the capability.
	 * @param reason
	 *            The reason why the capability could not be removed.
	 */
	protected void removeCapabilityFailed(String capabilityName, int  reason)
	{
		// Uses an empty string as the value, since a removal carries none.
		SelfCapabilityEvent capabilityEvent = new SelfCapabilityEvent(this, this, capabilityName, "", reason);

	    Iterator<SelfListener> i = ((Vector<SelfListener>) _selfListeners.clone()).iterator();

		while (i.hasNext())
		{
			i.next().removeCapabilityFailed(capabilityEvent);
		}
	}

	/**
	 * Returns a copy of the list of capabilities for the user.
	 * 
	 * @return The list of capabilities for the user.
	 */
	public CapabilitiesList getCapabilities()
	{
		CapabilitiesList list = null;
		// Returns a copy, so callers cannot change this user's capabilities. _capabilities is null
		// only if a subclass assigns null.
		if ( _capabilities == null )
		{
			list = new CapabilitiesList();
		}
		else
		{
			list = new CapabilitiesList(_capabilities);
		}

		return list;
	}

	/**
	 * Notifies the SelfListeners when an existing capability is removed by the user.
	 * 
	 * @param capabilty
	 *            The name of the capability.
	 */
	protected void myCapabilityRemoved(String capabilty)
	{
		// Removed before listeners run, so getCapabilities no longer shows the capability to them.
		// Removing an absent name still notifies.
		_capabilities.remove(capabilty);
		SelfCapabilityEvent caps = new SelfCapabilityEvent(this, this, capabilty, "");
		Iterator<SelfListener> i = ((Vector<SelfListener>) _selfListeners.clone()).iterator();

		while (i.hasNext())
		{
			i.next().myCapabilityRemoved(caps);
		}
	}
	
	public PresentityKey getKey()
	{
		return _key;
	}

}
