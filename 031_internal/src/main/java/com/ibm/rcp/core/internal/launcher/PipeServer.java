package com.ibm.rcp.core.internal.launcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to host the pipe server
 *
 */
public class PipeServer implements Runnable {

    public static final String CLAZZ_NAME = PipeServer.class.getName();

    private static LinkedBlockingQueue<String> qcommand = 
	new LinkedBlockingQueue<String>();

    private static String COM_IBM_RCP_CORE_DAEMON_KEY = 
	"com.ibm.rcp.core.daemon.key";

    private static ExecutorService exec = null;
    private boolean bShutdown = false;

    private static final String PKG = PipeServer.class.getPackage().getName();
    private static Logger _logger = Logging.getLogger(PKG);

    private static PipeServer pipeServerInstance;

    private volatile Thread current_run_thread = null;

    private PipeServer() {
    }

    private static void setQueueReference() {
	System.getProperties()
	.put(COM_IBM_RCP_CORE_DAEMON_KEY, qcommand);
    }

    void publishPipeServer(String pipename) {
	try {
	    PrintWriter fwr = null;

	    File companionWorkspace = Main.getMainWorkspace();

	    File pipe_file = new File(companionWorkspace, ".pipe");

	    fwr = new PrintWriter( 
		    new FileWriter(pipe_file.getCanonicalPath(), false)
		    , true
	    );

	    fwr.println( pipename );
	    fwr.close();

	} 
	catch ( IOException ioe ) {
	    Logging.logp(
		_logger,Level.SEVERE, getClass().getName(),
		"startDaemon", Messages.getString("err.pipe.server.publish.failed"), ioe
	    );    
	}
    }

    void putCommandOnQueue(String commandStr) {
	try {
	    qcommand.put(commandStr);
	}
	catch ( InterruptedException ie ) {
	    Logging.logp(
		_logger, Level.SEVERE, getClass().getName(),
		"putCommandOnQueue", MessageFormat.format(
		    Messages.getString("err.pipe.interrupted.cmd"), commandStr
		)
	    );
	}
    }

    void putMessageInLog(String msgKey, String javaLevel, String javaClass) {
	//
	//  Use passed in log level string to set the format of
	//  the java logger.
	//
	Level jloglevel;
	try {
	    jloglevel = Level.parse(javaLevel);
	} catch ( Exception e ) {
	    jloglevel = Level.SEVERE;
	}

	try {
	    if ( jloglevel == Level.FINEST || jloglevel == Level.FINER ||
		    jloglevel == Level.FINE ) {
		Logging.logp(
		    _logger, jloglevel, CLAZZ_NAME,
		    javaClass, msgKey
		);
	    }
	    else {
		Logging.logp(
		    _logger, jloglevel, CLAZZ_NAME, javaClass, 
		    Messages.getString(msgKey)
		);
	    }
	} catch ( Exception e ) {
	    
	}
    }

    void putMessageInLog(String msgKey, String msgVal, String javaLevel, String javaClass) {
	//
	//  Use passed in log level string to set the format of
	//  the java logger.
	//
	Level jloglevel;
	try {
	    jloglevel = Level.parse(javaLevel);
	} catch ( Exception e ) {
	    jloglevel = Level.SEVERE;
	}

	try {
	    if ( jloglevel == Level.FINEST || jloglevel == Level.FINER ||
		    jloglevel == Level.FINE ) {
		Logging.logp(
		    _logger, jloglevel, CLAZZ_NAME, 
		    javaClass, msgKey + "\n" + msgVal
		);
	    }
	    else {
		Logging.logp(
		    _logger, jloglevel, CLAZZ_NAME, javaClass, 
		    Messages.getFormattedMessage(msgKey, msgVal)
		);
	    }
	} catch ( Exception e ) {
	    
	}
    }

    //
    //  Static native declarations
    //
    static {
	try {
	    System.load( Main.getPipeServerDll() );
	}
	catch ( UnsatisfiedLinkError e ) {
	    throw new RuntimeException(e);
	}
	catch ( SecurityException e ) {
	    throw new RuntimeException(e);
	}
	catch ( NullPointerException e ) {
	    throw new RuntimeException(e);
	}

	try {
	    initIDs();
	}
	catch ( NoSuchMethodError e ) {
	    throw new RuntimeException(e);
	}
	catch ( ExceptionInInitializerError e ) {
	    throw new RuntimeException(e);
	}
	catch ( OutOfMemoryError e ) {
	    throw new RuntimeException(e);
	}

        if( _logger.isLoggable( Level.FINE ) )
	    setTraceOn();
    }

    /**
     * Method is called to run the named pipe server which listens and processes commands sent
     * by the client.
     * @return boolean True if successfully started. False on error
     */
    native boolean runServer();

    
    /**
     * Method is called to initialize native static variables and to register the native function names
     */
    static native void initIDs();

    /**
     * Method is called to terminate this pipe server.
     */
    native void shutdownPipe();

    /**
     * Method is called to stop any outstanding threads from processing incoming pipe communications.
     */
    native void shutdownPipeNow();

    /**
     * Method is called to initialize internal logging of this pipe server.
     */
    static native void setTraceOn();
    
    /**
     * Method is called to verify that the server has had its components correctly initialized and is working
     * appropriately.
     * @return boolean True if server is initialized successfully. False otherwise.
     */
    native boolean verifyServerIsUp();

    static PipeServer getInstance() {

	setQueueReference();

	try {
	    if (pipeServerInstance == null) {
		pipeServerInstance = new PipeServer();
	    }
	}
	catch ( Exception e ) {
	    e.printStackTrace();	
	}

	return pipeServerInstance;
    }

    static void destroyInstance() {
	//  Stop the pipe server if one was created.
	if ( pipeServerInstance != null ) {
	    pipeServerInstance.stopPipeServer();
	}
    }

    /**
     * Start the pipe server on a single worker thread.
     */
    void startPipeServer() throws Exception {
	try {

	    bShutdown = false;
	    
	    exec = Executors.newSingleThreadScheduledExecutor();

	    exec.execute(pipeServerInstance);
	}
	catch ( RejectedExecutionException e ) {
	    Logging.logp(
		_logger,Level.SEVERE, getClass().getName(),
		"startDaemon", Messages.getString("err.pipe.server.startup.failed"), e
	    );

	    throw e;
	}

    }

    /**
     * Method to shutdown the worker thread. Calls into native shutdownPipe
     * to terminate named pipe processing, then waits briefly for the
     * worker thread to finish.
     */
    void stopPipeServer() {

	//  
	//  Signal exec thread to terminate
	//
	bShutdown = true;

	//  Free up any OS resources opened by the pipe.
	shutdownPipe();

	//
	//  Make sure the worker thread is gracefully stopped
	//
	exec.shutdown();

	boolean eventually = stopPipeServerNow();

	Logging.logp( 
	    _logger, Level.FINE, getClass().getName(),
	    "stopPipeServer", "TID=" + Thread.currentThread() + " stopDaemon empty task list is " +
	    eventually);
    }

    boolean stopPipeServerNow() {

	//
	//  Forces the shutdown of the pipe server thread in case a
	//  task is still executing.
	//

	//  Signal exec thread to terminate
	//
	bShutdown = true;

	//  Interrupt the run thread in case it is blocked in native code.
	if ( current_run_thread != null )
		current_run_thread.interrupt();

	//  Wait up to five seconds for the worker thread to terminate.
	try {
		exec.awaitTermination(5, TimeUnit.SECONDS);
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
	return exec.shutdownNow().isEmpty();
    }

    /**
     * Runs the native pipe server unless shutdown was requested.
     */
    public void run() {

	current_run_thread = Thread.currentThread();
	if ( !bShutdown ) {
	    Logging.logp(
		_logger, Level.FINE, getClass().getName(), "run()"
		, "TID=" + Thread.currentThread() + " Entering native runServer "
	    );
	    try {
		// command processing loop
		runServer(); 
	    } 
	    catch ( Throwable t ) {
		Logging.logp(
		    _logger, Level.SEVERE, getClass().getName(), "run",
		    Messages.getString("err.pipe.run.failed"), t
	        );
		bShutdown=true;
	    }
	}
	Logging.logp( 
	    _logger, Level.FINE, getClass().getName(), "run()", "TID=" + Thread.currentThread() +
	    " Left native runServer "
	);
    }

}
