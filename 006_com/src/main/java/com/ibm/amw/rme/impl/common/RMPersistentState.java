package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.util.FileServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * The RMPersistentState class provides persistence support for data related to
 * RM categories, types and activation state. This information is essential for
 * restoring the Analyzer RM's functional state after its own cold or warm start.
 * The persistent state has 2 parts: analyzer state and aggregator state. The first
 * part encapsulates RM category(context), type and active flag. The second part
 * encapsulates aggregator-specific data: failing indications with instance data.
 * It's up to the aggregator implementation to decide what information it needs in 
 * its state.
 *
 */

public class RMPersistentState {


    private final static String COPYRIGHT = Copyright.str;

	// Constants
	private static final String className = "com.ibm.amw.rme.impl.RMPersistentState";
	private static final String AGGREGATOR_FILE_NAME = "aggregatorState";
	/**
	 * The analyzer file holds a Properties object, and the aggregator file holds a Hashtable of
	 * indication name to HashSet of instance data.
	 */
	private static final String ANALYZER_FILE_NAME = "analyzerState";
	private static final String PROP_CONTEXT = "context";
	private static final String PROP_TYPE = "type";
	private static final String PROP_ACTIVE = "active";
	
	private Config config;
	private Serviceability svc;
	private FileServices fileServices;
	
	// Data 
	private RMIdentifier rmId;
	private File analyzerStoreFile;
	private File aggregatorStoreFile;
	private Hashtable indInstTable;
	private Properties props; // analyzer state
	
	// Analyzer data
	private String contextName;
	private String typeName;
	private boolean active;
	
	/**
	 * Constructs a persistent state. 
	 * @param rmId the RM identifier
	 * @param contextName the RM context
	 * @param storeDir the persistence directory
	 * @throws IOException
	 */
	public RMPersistentState(RMIdentifier rmId, String contextName, File storeDir) throws IOException {
		this(rmId, storeDir);
		
		final String methodName = "RMPersistentState";
		Object[] parms = {rmId, contextName, storeDir};
		svc.entry(2, this, methodName, parms);

		// Data
	    indInstTable = new Hashtable();

        props = new Properties();
	    
	    // Both files must be creatable before anything is written. Failure aborts construction
	    // with FileNotFoundException.
	    if (!fileServices.createNewFile(analyzerStoreFile, true)) {
	    	throw new FileNotFoundException("cannot create file "+analyzerStoreFile);
	    }
        if (!fileServices.createNewFile(aggregatorStoreFile, true)) {
	    	throw new FileNotFoundException("cannot create file "+aggregatorStoreFile);
	    }
        
        this.contextName = contextName;
        typeName = null;
        active = false;
        
	    // Properties rejects null values, so a null context is left out and restores as null.
	    if (contextName != null) {
	    	props.setProperty(PROP_CONTEXT, contextName);
	    }

	    // Initial store
	    storeAnalyzer();
	    storeAggregator();
	    	    	
	    	    
	    svc.exit(2, this, methodName);
	}
	
	/*
	 * Constructs a persistent state. Id, storage directory and non-specific fields are initialized.
	 * @param rmId the RM identifier
	 * @param storeDir the persistence directory
	 */
	private RMPersistentState(RMIdentifier rmId, File storeDir) {
		// Services
 	    try {
		   config = Config.getInstance();
	    }
	    catch (Exception e) {
	    	throw new IllegalStateException("Config unavailable: " + e);
	    }
	    svc = config.getServiceabilityUtility();
        fileServices = FileServices.getInstance();

        // Data
		this.rmId = rmId;
		analyzerStoreFile = new File(storeDir, ANALYZER_FILE_NAME);
		aggregatorStoreFile = new File(storeDir, AGGREGATOR_FILE_NAME);
		
	}
	
	/**
	 * Restores the persistent state.
	 * @param rmId the RM identifier
	 * @param storeDir the persistence directory
	 * @return persistent state
	 */
	public static RMPersistentState restore(RMIdentifier rmId, File storeDir) {
		// Construct basic persistent state
		RMPersistentState state = new RMPersistentState(rmId, storeDir);

		final String methodName = "restore";
		Object[] parms = {rmId, storeDir};
		state.svc.entry(2, className, methodName, parms);
			
		// Restore analyzer state	
		try {
			// A missing or unreadable file, a bad cast or a stored null all end in empty state
			// here, so restore never throws for load problems.
			Object obj = RMPersistentState.load(state.analyzerStoreFile);
			state.props = obj != null ? (Properties)obj : new Properties();
	    } catch(Exception e) { 
	    	state.svc.traceException(className, methodName, "Unexpected exception while restoring analyzer state:", e);
	    	state.props = new Properties();
	    }
	   	    	
		// Restore aggregator state	
	    try {
			Object obj = RMPersistentState.load(state.aggregatorStoreFile);
			state.indInstTable = obj != null ? (Hashtable)obj : new Hashtable();
	    } catch(Exception e) { 
	    	state.svc.traceException(className, methodName, "Unexpected exception while restoring aggregator state:", e);
	    	state.indInstTable = new Hashtable();
	    }
	    
	    // Pass data from analyzer state
	    state.contextName = state.props.getProperty(PROP_CONTEXT);
	    state.typeName = state.props.getProperty(PROP_TYPE);
	    // Boolean.valueOf gives false for a missing value, so state stored without the active flag
	    // restores as inactive.
	    state.active = Boolean.valueOf(state.props.getProperty(PROP_ACTIVE)).booleanValue();
	    
		state.svc.exit(2, className, methodName);	    
	    return state;
	}

	/**
	 * This is ignored while active. It records the type and persists active as false. setProperty
	 * throws NullPointerException for a null type.
	 */
	public void setUpState(String type) {
		if (!active) {
			typeName = type;
			props.setProperty(PROP_TYPE, type);
			props.setProperty(PROP_ACTIVE, String.valueOf(false));
			storeAnalyzer();
		}
	}
	
	/**
	 * This clears the type and the active flag but keeps the context.
	 */
	public void setDownState() {
		typeName = null;
		active = false;
		props.remove(PROP_ACTIVE);
		props.remove(PROP_TYPE);
		storeAnalyzer();
	}

	public void setActiveState(boolean active) {
		this.active = active;
		props.setProperty(PROP_ACTIVE, String.valueOf(active));
		storeAnalyzer();
	}
	
	public String getContextName() {
		return this.contextName;
	}
	public String getTypeName() {
		return this.typeName;
	}
	public boolean isActive() {
		return this.active;
	}

	/**
	 * Duplicates, found by equals and hashCode, do not rewrite the file. Each change rewrites the
	 * whole table, so instdata must be serializable for the store to succeed.
	 */
	public void addIndicationInst(String indName, Object instdata) {
	    final String methodName = "addIndicationInst";

		HashSet instDataSet;
		
	    if (indInstTable.containsKey(indName)) {
	    	instDataSet = (HashSet)indInstTable.get(indName);
	    	if (!instDataSet.contains(instdata)) {
				instDataSet.add(instdata);
				svc.traceMsg(2, this, methodName, "Persistent info for indName={0} instdata={1} has been successully added", indName, instdata);
				storeAggregator();
	    	} else {
				svc.traceMsg(2, this, methodName, "Persistent info for indName={0} instdata={1} already exists", indName, instdata);
	    	}
	    } else {
	    	// Create a new set for the value
	    	instDataSet = new HashSet();
			instDataSet.add(instdata);
			indInstTable.put(indName, instDataSet);
			svc.traceMsg(2, this, methodName, "Persistent info for indName={0} instdata={1} has been successully added", indName, instdata);
			storeAggregator();
	    }
	}
	
	/**
	 * An unknown indName is ignored. Removing the last instance leaves an empty set under the
	 * name, so getIndicationNames still lists it and getIndicationInstData returns null for it.
	 */
	public void deleteIndicationInst(String indName, Object instdata) {
	    final String methodName = "deleteIndicationInst";

	    
	    if (indInstTable.containsKey(indName)) {
	    	HashSet instDataSet = (HashSet)indInstTable.get(indName);
	    	instDataSet.remove(instdata);
    		svc.traceMsg(2, this, methodName, "Persistent info for indName={0} instdata={1} has been successully removed", indName, instdata);
    		storeAggregator();
	    }
	}
	
	
	/**
	 * This returns null, not an empty array, when there are no names. The order follows Hashtable
	 * enumeration and is unspecified.
	 */
	public String[] getIndicationNames() {
		String[] indNames = null;
		
		int size = indInstTable.size();
		
		if (size>0) {
			indNames = new String[size];
			
			Enumeration enumeration = indInstTable.keys();
	
			int i = 0;
			while (enumeration.hasMoreElements()) {
				indNames[i] = (String)enumeration.nextElement();
			  i++;
			}
		} else {
			indNames=null;
		}
		
		return indNames;
	}
	
	
	/**
	 * indName must be present in the table, since the looked-up set is used without a null check.
	 * This returns null for an empty set, otherwise a new list sharing the element objects.
	 */
	public ArrayList getIndicationInstData(String indName) {
		ArrayList instData = null;
		
		HashSet instDataSet = (HashSet)indInstTable.get(indName);
		int size = instDataSet.size();
		
		if (size>0) {
			instData= new ArrayList();
			
			Iterator iterator = instDataSet.iterator();
	
			int i = 0;
			while (iterator.hasNext()) {
				instData.add(iterator.next());
			  i++;
			}
		} else {
			instData=null;
		}
		
		return instData;
	}
	
	
	public String toString() {
	    return "{"+"rmId="+rmId+",context="+contextName+",type="+typeName+",active="+active+",indications="+indInstTable+"}";
	}
	
	/**
	 * Loads the object from the specified file.
	 * @param file the file to load from.
	 * @return Object.
	 * @throws IOException
	 */
	private static Object load(File file) throws IOException {
		// ClassNotFoundException is turned into IOException so callers handle one type. The stream
		// is closed either way.
		FileInputStream fileInpStream = new FileInputStream(file);
		ObjectInputStream objInpStream;
		try {
			objInpStream = new ObjectInputStream(fileInpStream);
		} catch (IOException e) {
			fileInpStream.close();
			throw e;
		}
		Object ret = null;
		try {
			ret = objInpStream.readObject();
			} catch (ClassNotFoundException e) {
			throw new IOException("Unexpected class not found exception");
		} finally {
			objInpStream.close();
		}
		return ret;
	}

	/**
	 * Write failures are only traced, and the in-memory state keeps the change even if the file
	 * does not.
	 */
	private void storeAnalyzer() {
	    final String methodName = "storeAnalyzer";

		try {
			RMPersistentState.store(analyzerStoreFile, props);
		} catch (Exception e) {
		    svc.traceException(this, methodName, "Unexpected exception while storing state object:", e);
		}
	}

	private void storeAggregator() {
	    final String methodName = "storeAggregator";

		try {
			RMPersistentState.store(aggregatorStoreFile, indInstTable);
		} catch (Exception e) {
		    svc.traceException(this, methodName, "Unexpected exception while storing state object:", e);
		}
	}

	private static void store(File file, Object obj) throws IOException {
		ObjectOutputStream objStream =
			new ObjectOutputStream(new FileOutputStream(file));
		try {
			objStream.writeObject(obj);
		} finally {
			objStream.close();
		}
	}

	
}
