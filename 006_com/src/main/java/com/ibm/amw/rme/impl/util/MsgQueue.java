package com.ibm.amw.rme.impl.util;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.util.ArrayList;

/**
 * This class provides a simple utility for queuing messages.  The messages are
 * stored in an ArrayList; all access to it goes through synchronized methods.
 * The typical use of this class is to call put () every time a message is to be
 * queued, and use get () from a consumer thread to retrieve them.  The get () method
 * waits until a message is there (or the timeout expires) before returning.
 */
public class MsgQueue {
	public MsgQueue()
	{
		try {
	        // If the lookup throws, svc stays null.
	        svc = Config.getInstance().getServiceabilityUtility();
        } catch(RMEException e) {
        }
		list = 	new ArrayList()	;
	}
	
	/**
	 * Put the passed object at the end of the queue; ignored once the queue is deleted.
	 * @param b in: the object to queue
	 */
	public synchronized void put (Object b) 
	{
		// A null list means delete() was called; later messages are dropped.
		if (list == null) return ;
		list.add(b) ;
		// Wakes one waiting consumer per message.
		notify() ;
	}

	/**
	 * Blocks and return the oldest object in the data strucure.
	 * @return the oldest object, or null if the queue was deleted
	 */
	 public Object get ()			{ return get (0); }
	
	/**
	 * Waits up to timeout milliseconds (0 means no limit) and returns the oldest
	 * object in the data strucure.
	 * @return the oldest object, or null if none is available
	 */
	 public synchronized Object get (long timeout)
	{
		String methodName = "get" ;
		if (list == null) return null ; 
		if (list.size() == 0)
		{
			while (true) {
				// With a timeout, waits only once: after a notify, a timeout or delete() the checks
				// below decide. Without one, waits again until a message arrives or delete() is called.
				// wait(0) waits until notified. An interrupt is traced and the wait is repeated
				// with the full timeout.
				try { wait(timeout); if (timeout != 0 || list == null || list.size() > 0) break; }
				catch (InterruptedException ex) 
				{svc.traceException(trcComp,methodName,"Unexpected exception :",ex); }
		    }
		}
		// Checked again because delete() may have cleared the list during the wait.
		if (list != null && list.size() > 0)
			return list.remove(0) ;
		else return null ;
	}

	/**
	 * Empties and disables the queue, waking up all waiting consumers.
	 */
	public synchronized void delete()
	{
		if (list != null) 
		{
			list.clear() ; 
			// Null marks the queue as deleted. notifyAll lets every blocked get() return null.
			list = null ;
			notifyAll() ;
		}
	}	
	
	private ArrayList list ;
	private Serviceability svc; 	
	private static final String trcComp = "MsgQueue" ;
	private static final String COPYRIGHT = Copyright.str;
}
