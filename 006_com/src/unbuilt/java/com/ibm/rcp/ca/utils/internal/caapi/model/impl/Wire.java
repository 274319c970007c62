/*
 * Holds one wire as eight string attributes (id, object id, ordinal, source id, property, target
 * id, action, param) plus deleted and modified flags. The constructors fill fields without
 * touching either flag, so a newly built wire reports neither modified nor deleted. Every public
 * setter stores its value and raises the modified flag, while the deleted flag changes only
 * through the protected setDeletedFlag. Accessors and mutators trace entry or result through the
 * logger at FINER level.
 */
package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import com.ibm.rcp.ca.utils.internal.caapi.model.IWire;
import com.ibm.rcp.ca.utils.internal.caapi.model.ListenerBase;

import java.util.logging.Logger;

public class Wire extends ListenerBase implements IWire {
  
  /**
   * One logger shared by all instances and named after the package, so the package's logging
   * configuration controls this trace output.
   */
  private static Logger logger = Logger.getLogger(Wire.class.getPackage().getName());
  private static final String CLAZZ = Wire.class.getName();
  private String action;
  private String id;
  private String objectId;
  private String ordinal;
  private String sourceId;
  private String targetId;
  private String property;
  private String param;
  /**
   * Both flags start false; only setDeletedFlag writes isDeleted, and only the eight public
   * setters write isModified.
   */
  private boolean isDeleted;
  private boolean isModified;
  
  /**
   * Arguments are positional strings with the property before the target id, unlike the field
   * order above, so callers must pass them in exactly this sequence; the modified flag stays
   * false.
   */
  public Wire(String aId, String aObjectId, String aOrdinal, String aSourceId, String aProperty, String aTargetId, String aAction, String aParam){
    logger.entering(CLAZZ, "Wire", new Object[]{aId, aObjectId, aOrdinal, aSourceId, aProperty, aTargetId, aAction, aParam});
    this.id = aId;
    this.objectId = aObjectId;
    this.ordinal = aOrdinal;
    this.sourceId = aSourceId;
    this.property = aProperty;
    this.targetId = aTargetId;
    this.action = aAction;
    this.param = aParam;    
    logger.exiting(CLAZZ, "Wire");
  }
  
  /**
   * Leaves object id, source id, target id, property, action and param null, so toString on such a
   * wire yields "null -> null" until setProperty and setAction are called.
   */
  public Wire(String aId, String aOrdinal){
    logger.entering(CLAZZ, "Wire", new Object[]{aId, aOrdinal});
    this.id = aId;
    this.ordinal = aOrdinal;
    logger.exiting(CLAZZ, "Wire"); 
  }

  public String getAction() {
    logger.exiting(CLAZZ, "getAction", this.action);
    return this.action;
  }
  
  public String getId() {
    logger.exiting(CLAZZ, "getId", this.id);
    return this.id;
  }

  public String getObjectId() {
    logger.exiting(CLAZZ, "getObjectId", this.objectId);
    return this.objectId;
  }

  public String getOrdinal() {
    logger.exiting(CLAZZ, "getOrdinal", this.ordinal);
    return this.ordinal;
  }

  public String getSourceId() {
    logger.exiting(CLAZZ, "getSourceId", this.sourceId);
    return this.sourceId;
  }

  public String getTargetId() {
    logger.exiting(CLAZZ, "getTargetId", this.targetId);
    return this.targetId;
  }
  
  public String getProperty() {
    logger.exiting(CLAZZ, "getProperty", this.property);
    return this.property;
  }
  
  public String getParam() {
    logger.exiting(CLAZZ, "getParam", this.param);
    return this.param;
  }

  /**
   * Raises the modified flag before storing the value, and does so even when the new action equals
   * the current one; the other setters follow the same pattern.
   */
  public void setAction(String anAction) {
    logger.entering(CLAZZ, "setAction", new Object[]{anAction});
    this.isModified = true;
    this.action = anAction;
    logger.exiting(CLAZZ, "setAction");
  }

  public void setId(String anId) {
    logger.entering(CLAZZ, "setId", new Object[]{anId});
    this.isModified = true;
    this.id = anId;
    logger.exiting(CLAZZ, "setId");
  }
  
  public void setObjectId(String anObjectId) {
    logger.entering(CLAZZ, "setObjectId", new Object[]{anObjectId});
    this.isModified = true;
    this.objectId = anObjectId;
    logger.exiting(CLAZZ, "setObjectId");
  }
  
  public void setOrdinal(String anOrdinal) {
    logger.entering(CLAZZ, "setOrdinal", new Object[]{anOrdinal});
    this.isModified = true;
    this.ordinal = anOrdinal;
    logger.exiting(CLAZZ, "setOrdinal");
  }

  public void setSourceId(String aSourceId) {
    logger.entering(CLAZZ, "setSourceId", new Object[]{aSourceId});
    this.isModified = true;
    this.sourceId = aSourceId;
    logger.exiting(CLAZZ, "setSourceId");
  }

  public void setTargetId(String aTargetId) {
    logger.entering(CLAZZ, "setTargetId", new Object[]{aTargetId});
    this.isModified = true;
    this.targetId = aTargetId;
    logger.exiting(CLAZZ, "setTargetId");
  }

  public void setProperty(String aProperty) {
    logger.entering(CLAZZ, "setProperty", new Object[]{aProperty});
    this.isModified = true;
    this.property = aProperty;
    logger.exiting(CLAZZ, "setProperty");
  }
  
  public void setParam(String aParam) {
    logger.entering(CLAZZ, "setParam", new Object[]{aParam});
    this.isModified = true;
    this.param = aParam;
    logger.exiting(CLAZZ, "setParam");
  }
  
  /**
   * Shows only property and action; for example, property "click" and action "open" give "click ->
   * open", while the ids, ordinal and param are left out.
   */
  public String toString() {
    String result = this.property + " -> " + this.action;
    logger.exiting(CLAZZ, "toString", result);
    return result;
  }
  
  /**
   * Protected, so only this package or subclasses can flag deletion, and it leaves isModified
   * unchanged.
   */
  protected void setDeletedFlag(boolean newDeletedState) {
    logger.entering(CLAZZ, "setDeletedFlag", new Object[]{Boolean.valueOf(newDeletedState)});
    this.isDeleted = newDeletedState;
    logger.exiting(CLAZZ, "setDeletedFlag");
  }
 
  public boolean isDeleted() {
    logger.exiting(CLAZZ, "isDeleted", Boolean.valueOf(this.isDeleted));
    return this.isDeleted;
  }
  
  /**
   * No method of this class sets this back to false once any setter has run.
   */
  public boolean isModified() {
    logger.exiting(CLAZZ, "isModified", Boolean.valueOf(this.isModified));
    return this.isModified;
  }

}
