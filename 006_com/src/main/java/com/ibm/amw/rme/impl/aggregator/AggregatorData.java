package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.Health;
import com.ibm.amw.rme.rmdata.IndicationsData;
import com.ibm.amw.rme.rmdata.WorstHealth;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Contains a snapshot of the current set of indications and their health.
 * An indication is the result of analyzing monitored properties and applying
 * a set of rules to identify unhealthy conditions. 
 */
public class AggregatorData implements IndicationsData {
    /**
     * Constructs containers to save the health data.
     */
    AggregatorData(HashSet indSet) {
	/**
	 * indSet is the set of _defined_ indications the
	 * AggregatorData knows about.
	 */
	this.indSet = indSet;
	/**
	 * a) initializing rmWorstHealth, the worst health of the
	 *    resource model.
	 * b) rmWhAvail reflects whether rmWorstHealth has already been
	 *    calculated. Until then, the getRmWH() private function is
	 *    invoked in order to calculate it.
         * c) initializing indWhTable: a HashMap that maps each indication
         *    name to its indication health object.
       */ 
        rmWorstHealth= new com.ibm.amw.rme.impl.aggregator.RmHealth();
        // Only names present here appear in getIndicationNames and take part in the worst-health
        // calculation; indSet alone decides which names are accepted.
        indWhTable = new HashMap();
			
	/**
	 * d) indInstTable is a Hashtable that maps each indication name to
	 *    a Hashtable of its instances, keyed by instance key.
	 *    Each instance holds the health information and the number
	 *    and string properties.
	*/
	indInstTable = new Hashtable();
    }
	
  /**
   * <P>Returns the names of the indication defined in this snapshot.
   * <BR> 
   * @return an array of indication names.
   * The array could be empty if there are no indications registered with the
   Aggregator at the time this snapshot is taken.
   */
	public  String[] getIndicationNames(){
		// Lists the indications that have a health entry, in HashMap order, which is unspecified;
		// a name defined in indSet without an entry is left out.
		int i=0;
		String indNames[] = new String[indWhTable.size()];
		for(Iterator iter=indWhTable.keySet().iterator(); iter.hasNext();){
			indNames[i] = (String) iter.next();
			i++;
		}
		return indNames;
	}

 /*
  * Returns the the worst health of the specified indication.
  * @param indicationName  the name of the indication 
  * @return the worst health of that specified indication
  *   if such an indication is contained in this AggregatorData
  *   objects, null otherwise.
  * @exception NullPointerException if indicationName is null
  * @exception IllegalArgumentException if indicationName is not defined in indSet
  */
	public WorstHealth getWorstHealth(String indicationName) throws IllegalArgumentException{
		if(indicationName== null) throw new NullPointerException ("Unspecified indication name");
		/** It is an error if indicationName is not defined in indSet,
                     whereas if indicationName is contained into indSet 
                     but has no health a null value is returned.
		*/
		if(!indSet.contains(indicationName)) throw 
		    new IllegalArgumentException("The specified indication " + indicationName 
						 + " is undefined (or disabled).");
		// Null when the indication is defined but has no health entry; the value must be an
		// IndicationHealth or the cast fails.
		return (IndicationHealth) indWhTable.get(indicationName);
	}

 /*
  * Returns the list of the instances key for the specified indication.
  * @param indicationName The name of defined indication.
  * @return An array containing the instances key associated with 
    the specified indication if the indication has active instances
    in this snapShot, null otherwise.
  * @exception NullPointerException if indicationName is null
  * @exception IllegalArgumentException if indicationName is not defined in indSet
  */

	public String[] getIndicationInstanceKeys(String indicationName)throws IllegalArgumentException{
		int index=0;
		String instKeys[]= null;

	 	if (indicationName== null) throw new NullPointerException ("Unspecified indication name");

		/** It is an error if indicationName is not defined in indSet,
     	   whereas if indicationName is contained into indSet but has no active instances
     	  a null value is returned.
		*/
		if(!indSet.contains(indicationName)) throw new IllegalArgumentException("The specified indication " + indicationName + " is undefined (or disabled).");
	
		Hashtable instTable =(Hashtable) indInstTable.get(indicationName);
		// Returns null rather than an empty array when the indication has no instances.
		if (instTable==null || instTable.size() <=0) return instKeys;

		instKeys= new String[instTable.size()];
     	    	int i = 0;
		// Key order follows the Hashtable enumeration and is unspecified.
		for (Enumeration enumeration = instTable.keys(); enumeration.hasMoreElements(); i++)
			instKeys[i] = (String) enumeration.nextElement();

		return instKeys;
	}

 /** 
   * Gets the health of the specified indication instance.
   * 
   * <p>Returns null if there is no indication instance with the provided key.
   * @param indicationName the name of the indication.
   * @param instanceKey    the key of the indication instance.
   * @return the health of the indication instance if the indication has been defined
     and the specified indication instance is present. 
   * @exception NullPointerException if indicationName or instanceKey is null
   * @exception IllegalArgumentException if indicationName is not defined in indSet
   */

public Health getHealth(String indicationName, String instanceKey) throws IllegalArgumentException
{
	Health instHealth=null;
	// Check if indicationName and instanceKey are not null

    if  (indicationName == null) throw new NullPointerException ("Unspecified indication name");

    if  (instanceKey == null)   throw new NullPointerException ("Unspecified instance key");
		 
	/** It is an error if indicationName is not defined in indSet,
	  *  whereas if indicationName is contained into indSet but has no active instances
	  * a null value is returned.
	  */
	if(!indSet.contains(indicationName)) throw new IllegalArgumentException("The specified indication " + indicationName + " is undefined (or disabled).");
	
	Hashtable instTable =(Hashtable) indInstTable.get(indicationName);

	// An undefined name throws above, but a defined name with no instance table, or an unknown
	// key, returns null rather than throwing.
	if (instTable==null) return instHealth;

         InstanceData instData= (InstanceData) instTable.get(instanceKey);

	 if (instData==null) return instHealth;

	 instHealth= instData.getInstHealth();

	 return instHealth;
}

 /** Gets the names of the numeric attributes for the specified indication.
   * An attribute is an internal indication that can either be numeric or string.
   * The names are taken from the first instance of the indication.
   * @param indicationName the name of the indication
   * @return an array of numeric attribute names if the indication is
   *              contained in indSet.
   *         If the indication exists but has no instances, an exception is raised.
   *         If the indication exists but the number attributes are not defined,
   *             null is returned.
   * @exception NullPointerException if indicationName is null
   * @exception IllegalArgumentException if the indicationName is not defined in indSet or if the indication is defined but has no instances.
   */

public String[] getNumAttributesNames(String indicationName) throws IllegalArgumentException{
	String numAttrNames[] = null;

	 if (indicationName== null) throw new NullPointerException ("Unspecified indication name");

	 /** It is an error if indicationName is not defined in indSet
	   * or if it has no instances.
	   */

	if(!indSet.contains(indicationName)) throw new IllegalArgumentException("The specified indication " + indicationName + " is undefined (or disabled).");

	 //Retrieve the properties table for the indication
	 Hashtable instTable =(Hashtable) indInstTable.get(indicationName);

	 if (instTable == null || instTable.isEmpty())
	   throw new IllegalArgumentException("There are no instances for the specified indication " + indicationName);

	// Which instance counts as first depends on Hashtable order; this is only sound because every
	// instance of an indication carries the same attribute names.
	Enumeration enumeration=instTable.keys();
	//Select the first instance of the table since all the inst contain 
        // the same attributes
	InstanceData instData= (InstanceData) instTable.get(enumeration.nextElement());
		
	if (instData==null) throw new IllegalArgumentException("There are no instances for the specified indication " + indicationName );

	 Hashtable numPropTable = (Hashtable)instData.getNumProp();

	 // Returns null, not an empty array, when the instance has no numeric attributes.
	 if (numPropTable == null || numPropTable.size() <= 0) return numAttrNames;

	 numAttrNames = new String[numPropTable.size()];

     int i = 0;
     for (Enumeration enumAttr = numPropTable.keys(); enumAttr.hasMoreElements(); i++)
          numAttrNames[i] = (String) enumAttr.nextElement();
	
	return numAttrNames;
}

/** <p> Gets the names of the string attributes for the specified indication.
* The names are taken from the first instance of the indication.
* @param indicationName the name of the indication
* @return an array of string attribute names if the indication is
*              contained in indSet.
*              If the indication exists but no attributes are defined, null is returned.
* @exception NullPointerException if indicationName is null
* @exception IllegalArgumentException if indicationName is not defined in indSet
*   or the defined indication has no instances.
*/

public String[] getStrAttributesNames(String indicationName) throws IllegalArgumentException{
	String strAttrNames[] = null;

	if (indicationName == null ) throw new NullPointerException ("Unspecified indication name");

	 /** It is an error if indicationName is not defined in indSet
	  * or if it has no instances.
	   */
	if(!indSet.contains(indicationName))
	   throw new IllegalArgumentException("The specified indication " + indicationName + " is undefined (or disabled).");

	//Retrieve the properties table for the indication
	Hashtable instTable =(Hashtable) indInstTable.get(indicationName);

	if (instTable==null || instTable.isEmpty())
	   throw new IllegalArgumentException("There are no instances for the specified indication " + indicationName);

	//Select the first instance of the table since all the inst contain the same 
	//attributes
	Enumeration enumeration=instTable.keys();
	InstanceData instData= (InstanceData) instTable.get(enumeration.nextElement());
		
	if (instData==null) throw new IllegalArgumentException("There are no instances for the specified indication " + indicationName );

	 //Select the String attributes of the instance instTable
	Hashtable strPropTable = (Hashtable) instData.getStrProp();

	// Returns null, not an empty array, when the instance has no string attributes.
	if (strPropTable == null || strPropTable.size()<=0) return strAttrNames;

	strAttrNames = new String[strPropTable.size()];

	int i = 0;
	for (Enumeration enumAttr = strPropTable.keys(); enumAttr.hasMoreElements(); i++)
		strAttrNames[i] = (String) enumAttr.nextElement();
	
	return strAttrNames;
}

/** <p> Gets the value of the the numeric attributes for the specified
* indication instance.
*
* @param indicationName
* @param instanceKey
* @param attributeName
* @return the value of the specified attributeName
*           for this instance of the indication.
*
* @exception NullPointerException if any argument is null
* @exception IllegalArgumentException if:
*         a) the indication is not defined in indSet, or
*         b) the indication has no instances, or
*         c) the specified instance of the indication is not present, or
*         d) the instance has no numeric attributes, or
*         e) the attributeName is not contained into the numeric attributes.
*/

public double getNumAttribute(String indicationName, String instanceKey, String attributeName)throws IllegalArgumentException{
	double numPropValue = 0.0F;
//Check if indicationName and instanceKey  are not null
	 if (indicationName== null) throw new NullPointerException ("Unspecified indication name");
	 if (instanceKey == null) throw new NullPointerException ("Unspecified instance key");
	 if (attributeName == null) throw new NullPointerException ("Unspecified attribute name");

	/** It is an error if indicationName is not defined in indSet.
	  */
	if(!indSet.contains(indicationName))
	throw new IllegalArgumentException("The specified indication " + indicationName + " is undefined (or disabled).");
	
		//Retrieve the instance data table for the indication
	Hashtable instTable =(Hashtable) indInstTable.get(indicationName);

	if (instTable==null)
	   throw new IllegalArgumentException("There are no instances for the specified indication " + indicationName);

	//Retrieve the data of the specified instance of the indication
	InstanceData instData= (InstanceData) instTable.get(instanceKey);
		
	if (instData==null) 
	throw new IllegalArgumentException("The specified instance " + instanceKey + " for the indication "+ indicationName +" is not present in this snapshot");
	
	//Retrieve the numeric attribute table of the specified instance

	Hashtable numPropTable = (Hashtable)instData.getNumProp();

	if (numPropTable== null)
	   throw new IllegalArgumentException("The indication "+ indicationName +" has no numeric attributes");

	// Values in numProp must be Double or this cast fails.
	Double numPropObj = (Double)numPropTable.get(attributeName);

	// A Hashtable cannot hold null values, so null here always means the attribute is absent; no
	// default value is ever returned.
	if (numPropObj==null)
	throw new IllegalArgumentException("The specified numeric attribute " + attributeName + " is not defined for the specified indication");
		
	numPropValue = numPropObj.doubleValue();

	return numPropValue;
} 


 /**  <p> Gets the value of the the String attributes for the specified
   * indication instance.
   * @param indicationName
   * @param instanceKey
   * @param attributeName
   * @return the value of the specified attributeName 
   *   for this instance of the indication if present.
   *   <br> an exception is raised if:
   *  <p> a) the indication is not defined in indSet,
   *        or 
   *	b) for the defined indication no instances are present 
 *          or 
   *	c) the specified instance of indication is not present
   *        or 
   *	d) the instance has no string attributes
   *        or 
   *	e) the attributeName is not contained into indication attributes.
   *
   * @exception NullPointerException if any argument is null
   * @exception IllegalArgumentException
   */

   public String getStrAttribute(String indicationName, String instanceKey, String attributeName) throws IllegalArgumentException{

	String strPropValue= null;

	//Check if indicationName and instanceKey  are not null
	if (indicationName== null) throw new NullPointerException ("Unspecified indication name");
	if (instanceKey== null) throw new NullPointerException ("Unspecified instance key");
	if (attributeName== null) throw new NullPointerException ("Unspecified attribute name");

	/**  It is an error if indicationName is not defined in indSet.
	 */
	if(!indSet.contains(indicationName))
	throw new IllegalArgumentException("The specified indication " + indicationName + " is undefined (or disabled).");
				
	//Retrieve the instance data table for the indication
	Hashtable instTable =(Hashtable) indInstTable.get(indicationName);
		
	if (instTable==null) 
	   throw new IllegalArgumentException("There are no instances for the specified indication " + indicationName);
	
	InstanceData instData= (InstanceData) instTable.get(instanceKey);

	if (instData==null)
	throw new IllegalArgumentException("The specified instance " + instanceKey + " of the indication " + indicationName + " is not present");

	// Retrieve the string property table for the specified instance
	Hashtable strPropTable = (Hashtable)instData.getStrProp();
				
	if (strPropTable == null)
	throw new IllegalArgumentException("The indication "+ indicationName + " has no string attributes");

	strPropValue = (String)strPropTable.get(attributeName);
			
	// As with numeric attributes, a null from the Hashtable means absent, so a missing name always
	// throws.
	if (strPropValue == null)
	throw new IllegalArgumentException("The specified string attribute " + attributeName + " is not defined for the indication");

	return strPropValue;
	}

	/**
	 * Only the first call computes the value; later calls return the cached object even if
	 * indWhTable changed after that.
	 */
	public WorstHealth getRmWorstHealth(){
	/* If rmWhAvail is true, rmWorstHealth already contains the
	* resource model worst health, otherwise the private 
	* function getRmWH is invoked in order to calculate it. */
		
		if(rmWhAvail) return rmWorstHealth;
		else return getRmWH();
	}

	/**Calculate the Resource model worst health from the worst health
         * of each indication.<br>
         * For each of the 6 health entries, index 1 holds the severity
         * (lower is worse) and index 0 the count: <block>
         * <li> If the indication severity is below 100 and equal to the RM
                severity, the counts are added together.
         * <li> If the indication severity is lower than the RM severity,
                the RM severity is set to the indication severity and
                the count restarts at 1.
         * <li> Otherwise nothing changes.
       *</block>
       */		


	private WorstHealth getRmWH(){
	
	// For each of the 6 entries, index 1 is the severity (lower is worse) and index 0 the count.
	// Example: RM entry {2, 40} meets indication entry {3, 40} and becomes {5, 40}; it then meets
	// {7, 20} and becomes {1, 20}, so the count restarts at 1 and ignores the indication's own
	// count.
	Iterator iter=indWhTable.keySet().iterator();
	while (iter.hasNext()){
			
		WorstHealth indWorstHealth=(WorstHealth) indWhTable.get(iter.next()); 

		if(indWorstHealth != null) {
			for(int i=0;i<6;i++) {
			// Equal severities of 100 or more are not summed, so their count is never added up.
			if(((IndicationHealth)indWorstHealth).health[i][1] < 100
				&& ((IndicationHealth)indWorstHealth).health[i][1]==
				((RmHealth) rmWorstHealth).health[i][1]) {
				((RmHealth) rmWorstHealth).health[i][0] += ((IndicationHealth)indWorstHealth).health[i][0];
			}
			else if(((IndicationHealth)indWorstHealth).health[i][1]<
				((RmHealth) rmWorstHealth).health[i][1]) {
				((RmHealth) rmWorstHealth).health[i][0] = 1;
				((RmHealth) rmWorstHealth).health[i][1] = ((IndicationHealth)indWorstHealth).health[i][1];
			}
			}
		}
	}
	// Must be set, because the loop adds into rmWorstHealth in place; running it a second time
	// would add the same counts again.
	rmWhAvail=true;
	return rmWorstHealth;
	}
	
/**
 * rmWorstHealth must be an RmHealth and every value in indWhTable an IndicationHealth, otherwise
 * the casts in getRmWH fail.
 */
private static final String COPYRIGHT = Copyright.str;
/* rmWorstHealth is the resource model worst health,
   obtained by combining the healths of each indication.*/

WorstHealth rmWorstHealth=null;

/** indWhTable maps each indication name to its indication worst health. */


Map indWhTable=null;

/* indInstTable is a Hashtable that maps each indication name to its
 * collection of instances.
 */
Map indInstTable=null;


/** indSet is the set of _defined_ indications the	
 * AggregatorData knows about.
 */
private HashSet indSet;

/**
 * Nothing in this class sets it back to false, so the cached worst health stays fixed once
 * computed.
 */
boolean rmWhAvail=false;

/**
 * Inner class, so each instance keeps a reference to its enclosing AggregatorData.
 */
class InstanceData {

/**
* instHealth contains the health of the indication's instance.  */

Health instHealth= new InstanceHealth();

/**
* strProp is a Map that contains all the string properties for the 
* InstanceData object.
*/

Map strProp= new Hashtable();

/**
* numProp is a Map that contains all the double(real) number properties 
* for the InstanceData object. 
*/

Map  numProp= new Hashtable();

/**
 * The getters return the live maps, so changes made by callers change this snapshot.
 */
Health getInstHealth(){
	return instHealth;
}

Map getNumProp(){
	return numProp;
}

Map getStrProp(){
	return strProp;
}

/**
Overridden to convert the instance data into a textual representation
*/
  public String toString(){
	StringBuffer result=new StringBuffer();
	result.append( "{" + "instHealth=" +  instHealth + ", ");
	result.append( "strProp=" + strProp + ", ");
	result.append( "numProp=" + numProp + "}");
	return result.toString ();
  }

}// end of the InstanceData class
  public String toString(){
    StringBuffer result=new StringBuffer();
    result.append( "{" + "Health=" +  indWhTable + ", ");
    result.append( "Instances=" + indInstTable + "}");
    return result.toString ();
  }
}//end of the AggregatorData class
