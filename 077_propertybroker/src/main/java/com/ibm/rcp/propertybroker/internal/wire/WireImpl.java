/*
 * Holds the attributes of one wire between a source and a target, as a mutable object handed out
 * through WireController. Setting the source name, target name or type rebuilds a composite id
 * from the type, the names and the entity ids, while an id given through setId takes precedence in
 * getId. Source and target kinds, action or property, are derived from the wire type. Whether the
 * wire is enabled is answered by the broker obtained from Activator.
 */
package com.ibm.rcp.propertybroker.internal.wire;

import com.ibm.rcp.propertybroker.internal.Activator;
import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.wire.WireController;
import com.ibm.rcp.propertybroker.wire.WireType;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the WireController
 * 
 *
 */
class WireImpl implements WireController {
	private static final long serialVersionUID = -6115088124608101507L;
	/**
	 * Composite id built by setID; getId returns it only while uid is null.
	 */
	Object id;
	Object owner;
	Map constantParametersMap;
	/**
	 * Defaults to 1, so a wire made without an ordinal still has one; toString reads its int
	 * value.
	 */
	BigInteger ordinal = BigInteger.valueOf(1);
	String title = "";
	String sourceName = "";
	String targetName = "";
	String sourceParam = "";
	String targetParam = "";
	String sourceentityid = "";
	String targetentityid = "";
	/**
	 * Explicit id from setId; once it is non-null it wins in getId, and setID stops rebuilding id.
	 */
	String uid = null;
	boolean crossPage = false;
	WireType type = WireType.PROPERTY_TO_ACTION_WIRE;

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setTitle(java.lang.String)
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setOrdinal(java.math.BigInteger)
	 */
	public void setOrdinal(BigInteger ordinal) {
		this.ordinal = ordinal;
	} 

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getTitle()
	 */
	public String getTitle() {
		return title;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getOrdinal()
	 */
	public BigInteger getOrdinal() {
		return ordinal;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.uid = id;
	} 
	
	/**
	 * Joins the type, source name, target name and both entity ids with colons, writing a single
	 * space for a null entity id. For example, with source "a", target "b" and the default empty
	 * entity ids, id becomes the type text followed by ":a:b::". Entity ids are read only when
	 * this runs, so a wire whose entity ids were set after the last name or type change keeps the
	 * older id until setID is called again, as copy in the factory does.
	 */
	void setID() {
		if(uid == null) {
			id = type.toString() + ":" + sourceName + ":" + targetName + ":" //$NON-NLS-1$ //$NON-NLS-2$
				 + (sourceentityid != null ? sourceentityid : " ") + ":" + (targetentityid != null ? targetentityid : " "); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setTargetName(java.lang.String)
	 */
	public void setTargetName(String targetName) {
		this.targetName = targetName; 
		// Rebuilds the composite id so it tracks the new name; setSourceName and setType do the
		// same.
		setID();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setSourceName(java.lang.String)
	 */
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
		setID();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setType(com.ibm.rcp.propertybroker.wire.WireType)
	 */
	public void setType(WireType type) {
		this.type = type;
		setID();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#validateWire()
	 */
	public boolean validateWire() {
		return false; 
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getConstantParameters()
	 */
	public Map getConstantParameters() { 
		// Created on first request, so callers get a live map they can fill; later calls return
		// that same map.
		if (constantParametersMap==null)
			constantParametersMap = new HashMap(); 
		return constantParametersMap;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getTargetName()
	 */
	public String getTargetName() {
		return targetName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getSourceName()
	 */
	public String getSourceName() {
		return sourceName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getTargetType()
	 */
	public WireType getTargetType() {
		// The target kind comes from the second half of the wire type: both X_TO_ACTION types give
		// ACTION_TYPE, both X_TO_PROPERTY types give PROPERTY_TYPE, and any other type, or none,
		// gives null.
		if(type == null)
    		return null;

		if(type == WireType.ACTION_TO_ACTION_WIRE || type == WireType.PROPERTY_TO_ACTION_WIRE)
			return WireType.ACTION_TYPE;
		else if (type == WireType.ACTION_TO_PROPERTY_WIRE || type == WireType.PROPERTY_TO_PROPERTY_WIRE)
			return WireType.PROPERTY_TYPE;
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getSourceType()
	 */
	public WireType getSourceType() {
		if(type == null)
    		return null;
		
    	// Mirrors getTargetType on the first half of the type, so ACTION_TO_PROPERTY_WIRE has an
    	// action source and a property target.
    	if(type == WireType.ACTION_TO_ACTION_WIRE || type == WireType.ACTION_TO_PROPERTY_WIRE)
    		return WireType.ACTION_TYPE;
    	else if(type == WireType.PROPERTY_TO_ACTION_WIRE || type == WireType.PROPERTY_TO_PROPERTY_WIRE)
    		return WireType.PROPERTY_TYPE;
    	else
    		return null;
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getType()
	 */
	public WireType getType() {
    	return type;
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getId()
	 */
	public Object getId() {
		// An explicit uid overrides the composite id, so later name, type or entity id changes no
		// longer alter what this returns.
		if(uid != null)
			return uid;
		return id;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setOwnerId(java.lang.Object)
	 */
	public void setOwnerId(Object id) {
		owner = id;		
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getOwnerId()
	 */
	public Object getOwnerId() {
		return owner;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setTargetParameters(java.lang.String)
	 */
	public void setTargetParameters(String targetName) {
		// Despite the parameter name, this sets the target parameter, not the target name, and
		// leaves the id unchanged.
		targetParam = targetName; 
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setSourceParameters(java.lang.String)
	 */
	public void setSourceParameters(String sourceName) {
		sourceParam = sourceName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getTargetParam()
	 */
	public String getTargetParam() {
		return targetParam;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getSourceParam()
	 */
	public String getSourceParam() {
		return sourceParam;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setTargetEntityId(java.lang.String)
	 */
	public void setTargetEntityId(String targetentityIdName) {
		// Entity ids are stored without rebuilding the id; see setID.
		targetentityid = targetentityIdName;		
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getTargetEntityId()
	 */
	public String getTargetEntityId() {
		return targetentityid;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setSourceEntityId(java.lang.String)
	 */
	public void setSourceEntityId(String sourceentityIdName) {
		sourceentityid = sourceentityIdName;		
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#getSourceEntityId()
	 */
	public String getSourceEntityId() {
		return sourceentityid;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#setIsCrossPage(boolean)
	 */
	public void setIsCrossPage(boolean isCrossPage) {
		this.crossPage = isCrossPage;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireController#isCrossPage()
	 */
	public boolean isCrossPage() {
		return crossPage;
	}

	/* (non-Javadoc)
	 * @see Object#toString()
	 */
	public String toString() {
		
		// Uses the platform line separator, with "\n" as the fallback when the property is absent.
		String newLine = System.getProperty( "line.separator", "\n" );
		
		StringBuffer buff = new StringBuffer();
		buff.append(newLine + "---Wire---" + newLine); 		
		buff.append("\tTitle: ").append(getTitle()).append(newLine);
		buff.append("\t\tId: ").append(getId()).append(newLine);
		buff.append("\t\tOwner Id: ").append(getOwnerId()).append(newLine);		
		// Needs a non-null ordinal and type; a null in either throws here.
		buff.append("\t\tOrdinal: ").append(getOrdinal().intValue()).append(newLine); 
		buff.append("\t\tType: ").append(getType().toString()).append(newLine); 
		buff.append("\t\tSource Name: ").append(getSourceName()).append(newLine); 
		buff.append("\t\tSource Entity ID: ").append(getSourceEntityId()).append(newLine); 
		buff.append("\t\tSource Param: ").append(getSourceParam()).append(newLine); 
		buff.append("\t\tTarget Name: ").append(getTargetName()).append(newLine); 
		buff.append("\t\tTarget Entity ID: ").append(getTargetEntityId()).append(newLine); 
		buff.append("\t\tTarget Param: ").append(getTargetParam()).append(newLine);
		buff.append("\t\tIs Cross Page: ").append(isCrossPage() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		buff.append(newLine + "----------" + newLine);  //$NON-NLS-1$
		return buff.toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.wire.WireItem#isEnabled()
	 */
	public boolean isEnabled() {
		// Enablement is decided by the broker from Activator, which must be a PropertyBrokerImpl
		// or the cast fails; DynamicWire overrides this to return true.
		return ((PropertyBrokerImpl) Activator.getBroker()).isWireEnabled(this);
	}
}
