package com.ibm.amw.rme.impl.util.thread;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.util.ArrayList;

/**
 * This class is a Thread pool that is allocated and recycled when needed.
 * This method combines as well creation on demand when the pool is exhausted
 * as well as automatic pool purge depending on the loading of the pool.
 */
public class ExecPool implements Runnable
{
	/**
	 * Constructor requiring an initial pool size, a maximal pool size, and
	 * a timout value.
	 *
	 * @param initialSize initial pool size (the pool only grows if this value
	 * is exceeded, and it will then attempt to shrink back to this value after
	 * a certain period of time.
	 * @param maxSize maximal pool size (when this many threads exist, new
	 * executions block until a member is released; zero means no limit).
	 * @param refreshTime after this period of time (second), the threads in 
	 * excess of the initial threads are killed if there is lack of work.
	 * @throws IllegalArgumentException when the arguments are illegal
	 */
    public ExecPool(int initialSize, int maxSize, long refreshTime)
    {
    	// Validated first, so bad arguments throw before any thread is started.
    	filterArgs(initialSize,maxSize,refreshTime);

		try {
			svc = Config.getInstance().getServiceabilityUtility();
		} catch (Exception ex)
		{}
		// Prestarted members count toward nThread like ones created on demand.
		for (int i = 0 ; i < initialSize ; i++)
		{
			ExecPoolMember t = new ExecPoolMember(this) ;
			pool.add(t) ;
			nThread++ ;
		}
		// Manager thread running run(). Its loop has no exit.
		new Thread(this,"ExecPool").start();
    }
    
    /**
     * Runs the given action on a member taken from the pool (or newly created).
     */
    public void exec(Runnable action)
    {
    	final String methodName = "exec" ;
    	svc.entry(2, this, methodName, action);
    	ExecPoolMember t = getMember() ;
    	svc.traceMsg(2,this,methodName,
    				"activating pool member: {0}",t);
    	t.exec(action) ;
    	svc.exit(2,this,methodName);
	}
    
    
    /**
     * This is the manager thread, used to recycled or purge threads to
     * the pool.
     */
    public void run()
    {
    	while (true)
    	{
    		// Null means the wait timed out with nothing released, which is the purge tick.
    		Object obj = waitForRelease() ;
    		if (obj == null) {purge () ;}
    		else putMember ((ExecPoolMember) obj) ;
    	}
    }

    /**
     * Called by one member of the pool to queue itself back for recycling.
     * @param releaser in: the released member
     */
    void releaseMember (ExecPoolMember releaser)
    {
    	String methodName = "releaseMember" ;
    	synchronized (queue)
		{
			svc.traceMsg(2,this,methodName,
							"releasing member {0}",releaser);
			queue.add (releaser);
			// Wakes the manager blocked in waitForRelease.
			queue.notify () ;
		}
    }

    private Object waitForRelease ()
    {
    	String methodName = "waitForRelease" ;
		synchronized (queue)
		{
			if (queue.size() == 0) {
				// reqTimeout 0 waits until a release. While the pool is above its initial size it
				// equals refreshTime, so purge gets called.
				try { queue.wait (reqTimeout); }
				catch (InterruptedException ex){
				svc.traceException(this,methodName,"Unexpected exception :",ex); }
			}
			if (queue.size() != 0) return queue.remove (0) ;
			else return null ;
		}
	}

    /**
	 * A member is removed from the pool and the lastTime is upadated with current time.
	 *
	 * @return an instance of ExecPoolMember
	 */
    private ExecPoolMember getMember ()
    {
    	String methodName = "getMember" ;
		synchronized (pool)
		{
			// Time of last demand; purge removes members only after refreshTime without a call
			// here.
			lastTime = System.currentTimeMillis() ;

			if (pool.size() > 0) return (ExecPoolMember) pool.remove(0) ;
			else
			{
				// At the limit the caller blocks until putMember adds a member and notifies.
				if (maxSize != 0 && nThread >= maxSize)
				{
					while (true)
					{
						try
						{ pool.wait ();
						  if (pool.size() > 0) return (ExecPoolMember) pool.remove (0) ;
						  if (nThread < maxSize) { nThread++ ; return new ExecPoolMember (this) ; }
					    }
				   	   	catch (InterruptedException ex)
				    	{ svc.traceException(this,methodName,"Unexpected exception :",ex); }
		    		}
				}
				else
				{
					nThread++ ;
				    return new ExecPoolMember (this) ;
				}
			}
		}
	}


    /**
     * Each member of the pool is recycled when its action has been completed.
     * When the refreshTime is zero no purging is scheduled.
     *
	 * @param member the thread returning to the pool.
	 */
    private void putMember (ExecPoolMember member)
    {
    	String methodName = "putMember" ;
		synchronized (pool)
		{
			svc.traceMsg(2,this,methodName,
						"recycling member {0}",member);
			pool.add (member) ;
			pool.notify () ;
			// refreshTime 0 disables purging entirely.
			if (refreshTime == 0) return ;

			//The pool is now ready to shrink, start the counter(see purge ())
			if (pool.size() == (initialSize+1))
			{
				if (lastTime == 0) lastTime = System.currentTimeMillis() ;
				reqTimeout = refreshTime ;
			}
			else purge() ;
		}
	}


    /**
     * Deletes one idle member in excess of the initial size once the pool has
     * not been used for refreshTime, and stops the purge timer once the pool
     * is back to its initial size.
     */
    private void purge ()
    {
    	String methodMame = "purge" ;
		synchronized (pool)
		{
			//Let's check if the pool is is starved and if one is needed to be killed
			if (pool.size() > initialSize && (System.currentTimeMillis () - lastTime) > refreshTime)
			{
				ExecPoolMember member = (ExecPoolMember) pool.remove (0) ;
				// Makes the member's thread leave its run loop.
				member.delete();
				nThread-- ;
				svc.traceMsg(2,this,methodMame,
							"deleting member {0}",member);
			}
			// Back at initial size, the manager returns to untimed waits.
			if (pool.size() <= initialSize) reqTimeout = 0L ;
		}
	}


    /**
     * Handy method to filter illegal numeric arguments issued from the
     * constructor.
     * @param initialSize in: entered initial size
     * @param maxSize in: entered maximal size
     * @param refreshTime in: entered refresh time (mechanism disactivated 
     * when zero).
     */
 	private void filterArgs(int initialSize, int maxSize, long refreshTime)
	{
		if (initialSize < 0) throw new IllegalArgumentException ("The initialSize cannot be negative") ;
		if (maxSize < 0) throw new IllegalArgumentException ("The maxSize cannot be negative") ;
		if (refreshTime < 0) throw new IllegalArgumentException ("The refreshTime cannot be negative") ;
		// Because 0 means no limit, an unlimited pool is accepted only with initialSize 0.
		if (maxSize < initialSize) throw new IllegalArgumentException ("Illegal match between initialSize and maxSize") ;

		this.initialSize = initialSize ;
		this.maxSize = maxSize ;

		//From seconds to the milliseconds used by System.currentTimeMillis().
		this.refreshTime = refreshTime*1000 ;
	}

	private ArrayList pool	= new ArrayList() ;
	private ArrayList queue = new ArrayList() ;
	private Serviceability svc;

	private int initialSize ;
	private int maxSize ;
	private long refreshTime ;
	/**
	 * Every live member, idle or busy; updated under the pool lock after construction.
	 */
	private int nThread = 0 ;

	private long reqTimeout = 0L ;
	private long lastTime = 0L ;
	private static final String COPYRIGHT = Copyright.str;
}
