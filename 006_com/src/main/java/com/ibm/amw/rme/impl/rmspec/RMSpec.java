package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * This class holds all the information about the resource manager specification.
 */

public class RMSpec 
{
	/**
	 * Fields are package-private and are filled in by classes in this package.
	 */
	RMIdentifier rmId;
	String type = null;
	String category = null;
	String version = null;
	
	AnalyzerSpec 		analyzerSpec = null;
	AggregatorSpec		aggregatorSpec = null;
	DataLogSpec			dataLogSpec = null;
	/**
	 * These collections start empty and are never null. The getters return them directly, so
	 * changes made by callers alter this spec.
	 */
	HashSet 			eventSinksSpecs = new HashSet();
	HashSet 			actionLaunchersSpecs = new HashSet();
	/**
	 * Keyed by aspect name. getCustomAspect returns null for an unknown name, and a null name
	 * throws NullPointerException because the map is a Hashtable.
	 */
	Hashtable 			customSpecs = new Hashtable();
	
	/**
	 * Get the resource manager type specified in the Identify element.
	 * @return String - The type of the resource manager
	 */
	public String getType(){return type;}
	/**
	 * Get the resource manager category specified in the Identify element.
	 * @return String - The category of the resource manager
	 */
	public String getCategory(){return category;}
	/**
	 * Get the resource manager version specified in the Identify element.
	 * @return String - The version of the resource manager
	 */
	public String getVersion(){return version;}
	/**
	 * Get the AnalyzerSpec that holds all the information about the DetectProblem objects included in the Description
	 * element and their attached Attribute objects.
	 * @return AnalyzerSpec - The AnalyzerSpec for the resource manager
	 */
	public AnalyzerSpec getAnalyzerSpec(){return analyzerSpec;}
	/**
	 * Get the AggregatorSpec that holds all information about the ProvideTopology objects included in the Description
	 * element.
	 * @return AggregatorSpec - The AggregatorSpec for the resource manager
	 */
	public AggregatorSpec getAggregatorSpec(){return aggregatorSpec;}
	/**
	 * Get the DataLogSpec that holds the information in a DataLog element.
	 * @return DataLogSpec - The DataLogSpec for the resource manager
	 */
	public DataLogSpec getDataLogSpec(){return dataLogSpec;}
	/**
	 * Get the HashSet {@link java.util.HashSet HashSet} that hold the EventSink objects included in the 
	 * Notify element of the resource manager. 
	 * @return HashSet - A HashSet with all the EventSink objects
	 */
	public HashSet getEventSinksSpecs(){return eventSinksSpecs;}
	/**
	 * Get the HashSet {@link java.util.HashSet HashSet} that hold the ActionLauncher objects included in the 
	 * Cure element of the resource manager. 
	 * @return HashSet - A HashSet with all the ActionLauncher objects
	 */
	public HashSet getActionLaunchersSpecs(){return actionLaunchersSpecs;}
	/**
	 * Get the information included in a CustomElement in the RM specification. No check is done on the content of the
	 * object, it is up to the developer to parse the information and create the right objects.
	 * @param aspectName String - The aspect name name of the CustomElement in the rm specification.
	 * @return Object - The object created by the rm spec parser to hold the information.
	 */
	public Object getCustomAspect(String aspectName){return customSpecs.get(aspectName);}
	
	/**
	 * rmId is not included in this output.
	 */
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("{Type=" + type + ", ");
		strBuf.append("Category=" + category + ", ");
		strBuf.append("Version=" + version + ", ");
		
		strBuf.append("AnalyzerSpec=" + analyzerSpec + ", ");
		strBuf.append("AggregatorSpec=" + aggregatorSpec + ", ");
		strBuf.append("DataLogSpec=" + dataLogSpec + ", ");
		strBuf.append("EventSinksSpecs=" + eventSinksSpecs + ", ");
		strBuf.append("ActionLaunchersSpecs=" + actionLaunchersSpecs + ", ");
		strBuf.append("CustomSpecs=" + customSpecs + "}");
		
		return strBuf.toString();
	}


	 private static final String COPYRIGHT = Copyright.str;
}
