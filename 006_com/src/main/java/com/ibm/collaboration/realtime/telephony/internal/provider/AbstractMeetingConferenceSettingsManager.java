package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.impl.provider.MeetingCallInInfoImpl;
import com.ibm.collaboration.realtime.telephony.impl.provider.MeetingCallInInfoInternal;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;

/**
 * Keeps call-in infos keyed by ID and notifies settings listeners on create, update and delete.
 * Hashtable synchronizes each single call. Listeners are copied to an array before every
 * notification, so adding or removing one inside a callback does not disturb the loop in progress.
 */
public abstract class AbstractMeetingConferenceSettingsManager implements MeetingConferenceSettingsManagerInternal
{
	final private static Logger _logger = Logger.getLogger( AbstractMeetingConferenceSettingsManager.class.getPackage().getName() );
	
	/** Hash table for {@link MeetingCallInInfoInternal} instances. */
	final private Hashtable<String, MeetingCallInInfoInternal> _callInInfos = new Hashtable<String, MeetingCallInInfoInternal>();
	
	/** Collection of {@link MeetingConferenceSettingsListener} instances. */
	final private ListenerList _settingsListeners = new ListenerList();
	
	/** Adds a {@link MeetingConferenceSettingsListener} instance to this manager. */
	public void addConferenceSettingsListener( MeetingConferenceSettingsListener listener )
	{
		if( listener == null )
		{
			ExceptionThrower.throwRuntimeException( new InvalidParameterException( Errors.null_parameter ));
		}
		_settingsListeners.add( listener );
	}
	
	public void callInInfoUpdated( MeetingCallInInfo info )
	{
		if( info == null )
		{
			ExceptionThrower.throwRuntimeException( new InvalidParameterException( Errors.null_parameter ));
		}
		
		String id = info.getId();
		
		// Updating an unknown ID is not an error. It is logged at FINE and inserted as a new
		// entry, but listeners get only handleCallInInfoUpdated and never a created event.
		if (_logger.isLoggable( Level.FINE ) && !_callInInfos.containsKey( id ) )
		{
			_logger.fine( "callInInfoUpdated called for MeetingCallInInfo that is not already in list -- ID: "+ id );
		}
		// The cast requires info to implement MeetingCallInInfoInternal; any other implementation
		// fails with ClassCastException.
		_callInInfos.put( id, (MeetingCallInInfoInternal)info );		
		
		// Send an event to all listeners
		Object[] allListeners = _settingsListeners.getListeners();
		for( Object listener : allListeners )
		{
			// Each listener runs in its own try block, so one that throws, even an Error, does not
			// stop the others or reach the caller.
			try
			{
				((MeetingConferenceSettingsListener)listener).handleCallInInfoUpdated( info );
			}
			catch( Throwable t )
			{
				if (_logger.isLoggable( Level.WARNING ))
				{
					_logger.log( Level.WARNING, t.getMessage(), t );
				}
			}
		}
	}
	
	/** Creates a new {@link MeetingCallInInfo} instance and adds it to this manager. */
	public MeetingCallInInfo createCallInInfo( String title, String id, String phoneNumber )
	{
		// The table key is whatever info.getId() returns. An existing entry with that key is
		// replaced without invalidation or a deleted event, and Hashtable rejects a null key.
		MeetingCallInInfoInternal info = new MeetingCallInInfoImpl(title, id, phoneNumber, this);
	
		// add to our internal table
		_callInInfos.put(info.getId(), info);
		
		// Send an event to all listeners
		Object[] allListeners = _settingsListeners.getListeners();
		for( Object listener : allListeners )
		{
			try
			{
				((MeetingConferenceSettingsListener)listener).handleCallInInfoCreated(info);
			}
			catch( Throwable t )
			{
				if (_logger.isLoggable( Level.WARNING ))
				{
					_logger.log( Level.WARNING, t.getMessage(), t );
				}
			}
		}
		
		return info;
	}
	
	/** Removes this {@link MeetingCallInInfoInternal} instance from this manager. */
	public boolean deleteCallInInfo( String callInInfoId )
	{
		if( callInInfoId == null )
		{
			ExceptionThrower.throwRuntimeException( new InvalidParameterException( Errors.null_parameter ));
		}

		boolean result = false;
		// Removal comes before invalidate and the notifications, so listeners told of the deletion
		// no longer find the ID here.
		MeetingCallInInfoInternal info = _callInInfos.remove( callInInfoId );
		// An unknown ID returns false and fires no event.
		if (info != null)
		{
			// invalidate the object and fire callbacks
			info.invalidate();
			result = true;
			
			// Send an event to all listeners
			Object[] allListeners = _settingsListeners.getListeners();
			for( Object listener : allListeners )
			{
				try
				{
					((MeetingConferenceSettingsListener)listener).handleCallInInfoDeleted( callInInfoId );
				}
				catch( Throwable t )
				{
					if (_logger.isLoggable( Level.WARNING ))
					{
						_logger.log( Level.WARNING, t.getMessage(), t );
					}
				}
			}
		}
		
		return result;
	}
	
	/** Retrieves the {@link MeetingCallInInfoInternal} instance with this identifier. */
	public MeetingCallInInfo getCallInInfoById( String callInInfoId )
	{
		if( callInInfoId == null )
		{
			ExceptionThrower.throwRuntimeException( new InvalidParameterException( Errors.null_parameter ));
		}
		return _callInInfos.get(callInInfoId);
	}
	
	/** Retrieves the {@link MeetingCallInInfoInternal} instance with this title. */
	public MeetingCallInInfo getCallInInfoByTitle( String callInInfoTitle )
	{	
		if( callInInfoTitle == null )
		{
			ExceptionThrower.throwRuntimeException( new InvalidParameterException( Errors.null_parameter ));
		}
		MeetingCallInInfo info = null;
		
		// Iterate through our call-in infos and compare titles
		Iterator<MeetingCallInInfoInternal> iter = _callInInfos.values().iterator();
		while (iter.hasNext())
		{
			info = iter.next();
			if (callInInfoTitle.equals(info.getTitle()))
			{
				return info;
			}
		}		
		return null;
	}
	
	/** Retrieves the collection of {@link MeetingCallInInfoInternal} instances. */
	public List<MeetingCallInInfo> getCallInInfos()
	{
		// A fresh copy each call, so callers may change it without touching the manager's table.
		return new ArrayList<MeetingCallInInfo>( _callInInfos.values() );	
	}
	
	/** Removes a {@link MeetingConferenceSettingsListener} instance from this manager */
	public void removeConferenceSettingsListener( MeetingConferenceSettingsListener listener )
	{
		if( listener == null )
		{
			ExceptionThrower.throwRuntimeException( new InvalidParameterException( Errors.null_parameter ));
		}
		_settingsListeners.remove( listener );
	}
}
