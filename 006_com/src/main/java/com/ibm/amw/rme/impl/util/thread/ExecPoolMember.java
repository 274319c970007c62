package com.ibm.amw.rme.impl.util.thread;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * This object is a wrapper for a thread that execute repeatedly Runnable actions.
 * It is built such that it can be poolable in a pool of similar threads.
 */
class ExecPoolMember implements Runnable
{
	/**
	 * Simple constructor setting-up the initial state of the object.
	 *
	 * @param execPool pool owning this thread.
	 */
    public ExecPoolMember(ExecPool execPool)
    {
    	try {
	        svc = Config.getInstance().getServiceabilityUtility();
        } catch (Exception e) {
        }
    	String methodName = "ExecPoolMember" ;
    	svc.entry(2, this, methodName, execPool);
    	this.execPool = execPool ;
    	deleting = false ;
    	action = null ;
    	trcComp = this.getClass().getName()+"@{pool="+execPool+"}" ;
		// The thread starts at once and waits in run until exec or delete.
		thread = new Thread (this,"ExecPoolMember") ;
		thread.start() ;
		svc.traceMsg(2,this,methodName,"created");
    	svc.exit(2,this,methodName);
    }

    /**
     * This method must be called exclusively by the pool that owns this object
     * to stop this thread, upon purging the pool.
     */
    public synchronized void delete()
	{
    	String methodName = "delete" ;
    	svc.entry(2, this, methodName);
    	// Called only on idle members taken out of the pool.
    	deleting = true ;
		notify () ;
		svc.exit(2,this,methodName);
	}

	/**
	 * Main entry to exec a Runnable action.
	 *
	 * @param action in: the action to execute.
	 */
    public synchronized void exec (Runnable action)
	{
    	String methodName = "exec" ;
    	svc.entry(2, this, methodName, action);
		this.action = action ;
		// Wakes this member's own thread, which is the only one waiting on it.
		notify () ;
		svc.exit(2,this,methodName);
	}

    public void run()
	{
    	String methodName = "run" ;
    	svc.entry(2, this, methodName);
		while (true)
		{
			synchronized (this)
			{
				if (!deleting && action == null)
				{
					try { wait (); }
					catch (InterruptedException ex)
					{ svc.traceException(this,methodName,"Unexpected exception :",ex); }
				}
			}
			// Checked before the action, so a deleted member exits without running anything more.
			if (deleting) {
				svc.exit(2,this,methodName);
				return ;
			}
			if (action != null)
			{
				// Runs outside the lock, so exec and delete are not blocked while the action runs.
				launchAction () ;
				action = null ;
			}
			// After each wake-up the member queues itself to the manager, which puts it back into
			// the pool.
			execPool.releaseMember(this) ;
		}
	}

    public String toString() 
    { return trcComp; }

    /**
     * Execute an action requested through a call to exec (). The method
     * traps runtime exception and errors.
     */
    private void launchAction ()
    {
    	String methodName = "launchAction" ;
		// RuntimeException and Error are traced so the thread survives and stays reusable.
		// Runnable.run cannot throw checked exceptions.
		try
		{ action.run(); }
		catch (RuntimeException e)
		{ svc.traceException(this,methodName,"Uncaught runtime exception",e); }
		catch (Error er)
		{ svc.traceException(this,methodName,"Uncaught runtime error",er); }
	}

	private static synchronized long getOrderNumber () { return orderNum++; }

    private static long orderNum = 1 ;
    private Serviceability svc;
    private Thread thread ;
    private boolean deleting ;
    private Runnable action ;
    private ExecPool execPool;
    private String trcComp;
	private static final String COPYRIGHT = Copyright.str;
}
