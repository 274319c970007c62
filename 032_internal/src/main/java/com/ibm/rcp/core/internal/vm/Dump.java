/*
 * Handles a dump command by reading the dump type from args[nextIndex + 1]. For threads, heap or
 * system in any letter case, it calls the matching static no-argument method of com.ibm.jvm.Dump
 * through reflection. Heap and system dumps run System.gc() first. A missing or unknown type, a
 * missing class and a failed call are all logged as warnings instead of thrown.
 */
package com.ibm.rcp.core.internal.vm;

import com.ibm.rcp.core.daemon.RcpDCommand;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.osgi.util.NLS;

public class Dump implements RcpDCommand {
	
	private static final String COM_IBM_JVM_DUMP = "com.ibm.jvm.Dump";
	private static final String PKG = Dump.class.getPackage().getName();
	private static final String CLASS = Dump.class.getName();

	private static Logger _logger = Logger.getLogger(PKG);
	
    /**
     * Triggers JVM dump depending on value passed to args, i.e. "dump heap"
     * 
     * @see com.ibm.rcp.core.daemon.RcpDCommand#execute(java.lang.String[], int, org.eclipse.core.runtime.IConfigurationElement)
     */
    public void execute(String[] args, int nextIndex, IConfigurationElement element) 
    {
    	// args[nextIndex] holds the command word and args[nextIndex + 1] holds the type, so at
    	// least nextIndex + 2 entries are needed. With nextIndex 0, an array of length 1 takes
    	// this branch.
    	if (args == null || args.length <= nextIndex + 1) {
    		_logger.entering(CLASS, "execute");
    		_logger.logp(Level.WARNING, CLASS, "execute", Messages.CWPLR0904W);
    		
    		_logger.exiting(CLASS, "execute", "JVM Dump type was not provided.");
    		return;
    	}
    	
    	_logger.entering(CLASS, "execute", args[nextIndex] + " " + args[nextIndex + 1]);

    	String dumpType = args[nextIndex + 1];
    	if (dumpType == null) {
    		_logger.logp(Level.WARNING, CLASS, "execute", Messages.CWPLR0904W);
    		_logger.exiting(CLASS, "execute", "JVM Dump type was not provided.");
    		return;
    	}
    	
    	if ("threads".equalsIgnoreCase(dumpType)) {
    		_logger.logp(Level.FINE, CLASS, "execute", "Thread Dump Requested");
    		runMethod(COM_IBM_JVM_DUMP, "JavaDump");
    	}
    	else if ("heap".equalsIgnoreCase(dumpType)) {
    		// Initiate GC BEFORE dump
    		System.gc();
    		_logger.logp(Level.FINE, CLASS, "execute", "Heap Dump Requested");
    		runMethod(COM_IBM_JVM_DUMP, "HeapDump");
    	}
    	else if ("system".equalsIgnoreCase(dumpType)) {
    		// Initiate GC BEFORE dump
    		System.gc();
    		_logger.logp(Level.FINE, CLASS, "execute", "System Dump Requested");
    		runMethod(COM_IBM_JVM_DUMP, "SystemDump");
    	}
    	else {
    		// An unrecognised type, for example "stack", is only logged. No dump method is called.
    		_logger.logp(Level.WARNING, CLASS, "execute", NLS.bind(Messages.CWPLR0903W, dumpType));
    	}

    	_logger.exiting(CLASS, "execute");
    }
    
    /**
     * Finds the parameterless method declared on className and invokes it with a null target, so
     * it must be static. Returns the method's result, or null after logging a warning if the class
     * is absent or the lookup or call throws.
     */
    private Object runMethod(String className, String methodName) {
    	_logger.entering(CLASS, "runMethod");
    	try {
    		Class<?> klass = Class.forName(className);
    		Method method = klass.getDeclaredMethod(methodName, (Class[]) null);
    		
    		return method.invoke(null, (Object[]) null);
       	} catch (ClassNotFoundException e) {
    		_logger.logp(Level.WARNING, CLASS, "runMethod", 
    				NLS.bind(Messages.CWPLR0901W, className, methodName));
       	} catch (Exception e) {
       		_logger.logp(Level.WARNING, CLASS, "runMethod", Messages.CWPLR0902W, e);
       	}
       	
	 	_logger.exiting(CLASS, "runMethod");
    	return null;
    }
}
