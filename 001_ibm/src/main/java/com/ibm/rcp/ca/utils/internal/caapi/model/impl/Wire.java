package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import com.ibm.rcp.ca.utils.internal.caapi.model.IWire;
import com.ibm.rcp.ca.utils.internal.caapi.model.ListenerBase;

import java.util.logging.Logger;

/**
 * This class represents a wire within the context objects
 */
public class Wire extends ListenerBase implements IWire {
    /**
     * Every setter sets isModified, even when the new value equals the old one. Neither
     * constructor sets it, and nothing in this class sets it back to false. Setters notify no
     * listeners.
     */
    private static Logger logger = Logger.getLogger(Wire.class.getPackage().getName());
	private static final String CLAZZ = Wire.class.getName();
    
    //The id value of this wire
    private String id;
    
    //The objectId value of this wire
    private String objectId;
    
    //The ordinal value of this wire
    private String ordinal;
    
    //The sourceId value of this wire
    private String sourceId;
    
    //The targetId value of this wire
    private String targetId;
    
    //The property value of this wire
    private String property;
    
    //The action value of this wire
    private String action;
    
    //The param value of this wire
    private String param;
    
    //The isDeleted boolean indicates this wire is deleted
    private boolean isDeleted;
    
    //The isModified boolean indicates this wire is modified
    private boolean isModified;

    /**
     * Constructor to instantiate a new wire object
     * @param newId the id value of this wire
     * @param newObjectId the id of which object this wire connects the property
     * @param newOrdinal the ordinal value of this wire
     * @param newSourceId the sourceId value of this wire
     * @param newProperty the property of this wire
     * @param newTargetId the targetId of this wire
     * @param newAction the action of this wire
     * @param newParam the param of this wire
     * 
     */
    public Wire(String newId, String newObjectId, String newOrdinal, String newSourceId,
			String newProperty, String newTargetId, String newAction, String newParam) {
        // The parameters put property before targetId, unlike the field order, so positional
        // callers must follow the signature, not the fields.
        Wire.logger.entering(Wire.CLAZZ, "Wire", new Object[]{newId, newObjectId, newOrdinal,
                newSourceId, newProperty, newTargetId, newAction, newParam});
        // Values are stored as given; null is accepted for every field and is not replaced.
        this.id = newId;
        this.objectId = newObjectId;
        this.ordinal = newOrdinal;
        this.sourceId = newSourceId;
        this.property = newProperty;
        this.targetId = newTargetId;
        this.action = newAction;
        this.param = newParam;
        
        Wire.logger.exiting(Wire.CLAZZ, "Wire");
    }

    /**
     * Constructor to instantiate a wire that represents an ordinal sequence
     * @param seqId the sequence id of this wire
     * @param newOrdinal the respected ordinal value of this wire
     * 
     */
    public Wire(String seqId, String newOrdinal) {
        Wire.logger.entering(Wire.CLAZZ, "Wire", new Object[]{seqId, newOrdinal});
        // Only id and ordinal are set here; every other field stays null and both flags stay
        // false.
        this.id = seqId;
        // The ordinal is kept as a String, so any numeric ordering of wires is left to callers.
        this.ordinal = newOrdinal;
        Wire.logger.exiting(Wire.CLAZZ, "Wire");
    }
    
    /**
     * Get the action of the value
     * 
     * @return the action
     */
    public String getAction() {
		Wire.logger.exiting(Wire.CLAZZ, "getAction", this.action);
        return this.action;
    }

    /**
     * Get the id of the wire
     * 
     * @return the id
     */
    public String getId() {
		Wire.logger.exiting(Wire.CLAZZ, "getId", this.id);
        return this.id;
    }

    /**
     * Get the id of the object which wire connects the property
     * 
     * @return the object id
     */
    public String getObjectId() {
    	Wire.logger.exiting(Wire.CLAZZ, "getObjectId", this.objectId);
    	return this.objectId;
    }
    
    /**
     * Get the ordinal of the value
     * 
     * @return the ordinal
     */
    public String getOrdinal() {
		Wire.logger.exiting(Wire.CLAZZ, "getOrdinal", this.ordinal);
        return this.ordinal;
    }


    /**
     * Get the source id of the wire
     * 
     * @return the source id
     */
    public String getSourceId() {
		Wire.logger.exiting(Wire.CLAZZ, "getSourceId", this.sourceId);
        return this.sourceId;
    }

    /**
     * Get the target id of the wire
     * 
     * @return the target id
     */
    public String getTargetId() {
		Wire.logger.exiting(Wire.CLAZZ, "getTargetId", this.targetId);
        return this.targetId;
    }

    /**
     * Get the property of the value
     * 
     * @return the property
     */
    public String getProperty() {
		Wire.logger.exiting(Wire.CLAZZ, "getProperty", this.property);
        return this.property;
    }
    
    /**
     * Get the param of the wire
     * 
     * @return the param
     */
    public String getParam() {
		Wire.logger.exiting(Wire.CLAZZ, "getParam", this.param);
        return this.param;
    }
    
    /**
     * Set the action for the wire.
     * 
     * @param newAction
     *            action The new action to set.
     */
    public void setAction(String newAction) {
		Wire.logger.entering(Wire.CLAZZ, "setAction", new Object[]{newAction});
        this.isModified = true;
        this.action = newAction;
        Wire.logger.exiting(Wire.CLAZZ, "setAction");
    }

    /**
     * Set the id for the wire.
     * 
     * @param newId
     *            The new id to set.
     */
    public void setId(String newId) {
		Wire.logger.entering(Wire.CLAZZ, "setId", new Object[]{newId});
        this.isModified = true;
        this.id = newId;
        Wire.logger.exiting(Wire.CLAZZ, "setId");
    }

    /**
     * Set the object id for the wire.
     * 
     * @param newObjectId
     *            The new object id to set.
     */
    public void setObjectId(String newObjectId) {
		Wire.logger.entering(Wire.CLAZZ, "setObjectId", new Object[]{newObjectId});
        this.isModified = true;
        this.objectId = newObjectId;
        Wire.logger.exiting(Wire.CLAZZ, "setObjectId");
    }

    /**
     * Set the ordinal for the value.
     * 
     * @param newOrdinal
     *            The new ordinal to set.
     */
    public void setOrdinal(String newOrdinal) {
		Wire.logger.entering(Wire.CLAZZ, "setOrdinal", new Object[]{newOrdinal});
        this.isModified = true;
        this.ordinal = newOrdinal;
        Wire.logger.exiting(Wire.CLAZZ, "setOrdinal");
    }

    /**
     * Set the source id for the wire.
     * 
     * @param newSourceId
     *            The new source id to set.
     */
    public void setSourceId(String newSourceId) {
		Wire.logger.entering(Wire.CLAZZ, "setSourceId", new Object[]{newSourceId});
        this.isModified = true;
        this.sourceId = newSourceId;
        Wire.logger.exiting(Wire.CLAZZ, "setSourceId");
    }

    /**
     * Set the target id for the wire.
     * 
     * @param newTargetId
     *            The new target id to set.
     */
    public void setTargetId(String newTargetId) {
		Wire.logger.entering(Wire.CLAZZ, "setTargetId", new Object[]{newTargetId});
        this.isModified = true;
        this.targetId = newTargetId;
        Wire.logger.exiting(Wire.CLAZZ, "setTargetId");
    }

    /**
     * Set the property for the wire.
     * 
     * @param newProperty
     *            The new property to set.
     */
    public void setProperty(String newProperty) {
		Wire.logger.entering(Wire.CLAZZ, "setProperty", new Object[]{newProperty});
        this.isModified = true;
        this.property = newProperty;
        Wire.logger.exiting(Wire.CLAZZ, "setProperty");
    }

    /**
     * Set the param for the wire.
     * 
     * @param newParam
     *            The new param to set.
     */
    public void setParam(String newParam) {
		Wire.logger.entering(Wire.CLAZZ, "setParam", new Object[]{newParam});
        this.isModified = true;
        this.param = newParam;
        Wire.logger.exiting(Wire.CLAZZ, "setParam");
    }
    
    /**
     * Returns a String representation of this wire.
     * 
     * @return String representation of this wire
     */
    public String toString() {
    	// String.valueOf and StringBuffer.append both render null as "null". So property "p" with
    	// action "a" gives "p -> a", and a wire from the two-argument constructor gives "null ->
    	// null".
    	StringBuffer wireBuffer = new StringBuffer(String.valueOf(this.property));
    	wireBuffer.append(" -> ");
    	wireBuffer.append(this.action);
    	
    	Wire.logger.exiting(Wire.CLAZZ, "toString", wireBuffer.toString());
    	
    	return wireBuffer.toString();
    }

    
    /**
     * Set the deleted flag to newDeletedFlag.
     * 
     * @param newDeletedFlag
     *            True or False for wire deleted
     */
    protected void setDeletedFlag(boolean newDeletedFlag) {
		// Being protected, this flag can be set only from this package or a subclass.
		Wire.logger.entering(Wire.CLAZZ, "setDeletedFlag", new Object[]{Boolean.valueOf(newDeletedFlag)});
        // Changing the deleted flag leaves isModified as it was.
        this.isDeleted = newDeletedFlag;
        Wire.logger.exiting(Wire.CLAZZ, "setDeletedFlag");
    }
    
    /**
     * Returns whether the wire has been deleted.
     * @return boolean  True if this wire has been deleted, False otherwise
     */
    public boolean isDeleted() {
    	Wire.logger.exiting(Wire.CLAZZ, "isDeleted", Boolean.valueOf(this.isDeleted));
    	return this.isDeleted;
    }
    
    /**
     * Returns whether the wire has been modified.
     * @return boolean  True if this wire has been modified, False otherwise
     */
    public boolean isModified() {
    	Wire.logger.exiting(Wire.CLAZZ, "isModified",
    			Boolean.valueOf(this.isModified));
    	return this.isModified;
    }

}
