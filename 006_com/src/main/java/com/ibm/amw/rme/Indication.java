package com.ibm.amw.rme;

import java.util.Map;

/**
 * An occurrence or clearing of an Indication of a Resource Model, with its attributes.
 */
public interface Indication {
	
	/**
     * returns the resource model that the indication belongs to
     * @return the resource model rmId
     */
    public RMIdentifier getRM();
    
	/**
     * returns the indication name
     * @return the indication name
     */
    public String getIndicationName();
    
	/**
     * returns the object instance key
     * @return the instance key
     */
    public String getInstanceKey();
	
	/**
     * Returns whether the indication has already been sent.
     * @return the flag value
     */
    public boolean wasAlreadySent();
    
    /**
     * returns the occurrence/clearing time
     * @return the occurrence/clearing time
     */
    public long getTime();

    /**
     * return the indication response level
     * @return the response level
     */
    public String getRespLevel();
    
	/**
     * return the event severity
     * @return the event severity
     */
    public String getSeverity();
    
	/**
     * return the catalog associated with the event message
     * @return the catalog
     */
    public String getCatalog();
    
	/**
     * return the message ID associated with the event message
     * @return the message ID
     */
    public String getMsgId();
	
	/**
     * returns the names of the indication numeric attributes
     * @return the indication numeric attributes names
     */
    public String[] getNumAttributesNames();
	
	/**
     * returns the names of the indication string attributes
     * @return the indication string attributes names
     */
    public String[] getStrAttributesNames();
    
    /**
     * returns the names of the indication key numeric attributes
     * @return the indication key numeric attributes names
     */
    public String[] getKeyNumAttributesNames();
    
    /**
     * returns the names of the indication key string attributes
     * @return the indication key string attributes names
     */
    public String[] getKeyStrAttributesNames();

	/**
     * returns a numeric attribute value 
     * @param numAttr the attribute name
     * @return the numeric attribute value
     */
    public double getNumAttribute(String numAttr) throws IllegalArgumentException;
	
	/**
     * returns a string attribute value 
     * @param strAttr the attribute name
     * @return the string attribute value
     */
    public String getStrAttribute(String strAttr) throws IllegalArgumentException;
	
	/**
    * returns the value based properties
    * @return properties
    */
    public Map getValueBasedProperties();
    
}
