/*
 * A serializable record of one property, its value, a change type, an optional source action and a
 * namespace. The constructors reject a null property, and a null or unknown change type where one
 * is passed, by logging at SEVERE and throwing IllegalArgumentException. When no change type is
 * given it stays "UNSPECIFIED". The constructors and setChangeType all rely on validateChangeType,
 * which accepts five fixed strings. getAdapter returns the property, value and change type as a
 * HashMap and hands any other adapter class to the Eclipse platform adapter manager.
 */
package com.ibm.rcp.propertybroker.internal.property;

import com.ibm.rcp.propertybroker.internal.Messages;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyValueController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;

/**
 * Implementation for the <code>PropertyValue</code> interface.
 */
public class PropertyValueImpl implements PropertyValueController,
                                          Serializable,
                                          IAdaptable{
	
    /**
     * Fixed serialization id; if it changes, instances serialized under the old id can no longer
     * be read back.
     */
    private static final long serialVersionUID = 5724589300052397446L;
    
    private Property property;

    private Object value;

    /**
     * Only the two constructors that take a change type, and setChangeType, replace this default,
     * and each of them first runs it through validateChangeType.
     */
    private String changeType = "UNSPECIFIED";

    /**
     * Stays null unless a constructor that takes an Action is used; this class has no setter for
     * it, and neither toString nor the HashMap adapter includes it.
     */
    private Action sourceAction;
    
    /**
     * Set only through setNameSpace; no constructor sets it, and it is left out of toString and
     * the adapter map.
     */
    private String namespace;
    
    private final static Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker");

    /**
     * Constructor
     * */
    public PropertyValueImpl() {

    }

    /**
     * Constructor
     * 
     * @param property
     *            The property
     * @param value
     *            The value
     */
    public PropertyValueImpl(Property property, Object value) {
        // The value itself may be null; only a missing property is logged and rejected.
        if (property == null) {
            logger.log(Level.SEVERE, Messages.PropertyValueImpl_0);
            throw new IllegalArgumentException(Messages.PropertyValueImpl_1);
        } else {
            this.property = property;
            this.value = value;
        }
    }

    /**
     * Constructor
     * 
     * @param property
     *            The property
     * @param value
     *            The value
     * @param sourceAction
     *            The Action
     */
    public PropertyValueImpl(Property property, Object value,
            Action sourceAction) {
        if (property == null) {
            logger.log(Level.SEVERE, Messages.PropertyValueImpl_2);
            throw new IllegalArgumentException(Messages.PropertyValueImpl_1);
        } else {
            this.property = property;
            this.value = value;
            this.sourceAction = sourceAction;
        }
    }

    /**
     * Constructor
     * 
     * @param property
     *            The property
     * @param value
     *            The value
     * @param changeType
     *            The change type
     */
    public PropertyValueImpl(Property property, Object value,
            String changeType) {
        // A null change type is caught here with the general argument message, before
        // validateChangeType could report it as an unknown type.
        if (property == null || changeType == null) {
            logger.log(Level.SEVERE, Messages.PropertyValueImpl_4);
            throw new IllegalArgumentException(Messages.PropertyValueImpl_1);
        } else {
            this.property = property;
            this.value = value;
            // Because the exception aborts construction, assigning property and value before this
            // check leaves no half-built object behind.
            if (validateChangeType(changeType)) {
                this.changeType = changeType;
            } else {
                logger.log(Level.SEVERE, Messages.PropertyValueImpl_6);
                throw new IllegalArgumentException(
                        Messages.PropertyValueImpl_7 + changeType);
            }
        }
    }

    /**
     * Constructor
     * 
     * @param property
     *            The property
     * @param value
     *            The value
     * @param sourceAction
     *            The action
     * @param changeType
     *            The change type
     */
    public PropertyValueImpl(Property property, Object value,
            Action sourceAction, String changeType) {
        if (property == null || changeType == null) {
            logger.log(Level.SEVERE, Messages.PropertyValueImpl_8);
            throw new IllegalArgumentException(Messages.PropertyValueImpl_1);
        } else {
            this.property = property;
            this.value = value;
            this.sourceAction = sourceAction;
            // Same check as the three-argument constructor, but it runs after sourceAction is
            // assigned; an invalid type such as "MODIFIED" still throws, with that text added to
            // the message.
            if (validateChangeType(changeType)) {
                this.changeType = changeType;
            } else {
                logger.log(Level.SEVERE, Messages.PropertyValueImpl_10);
                throw new IllegalArgumentException(
                        Messages.PropertyValueImpl_11 + changeType);
            }

        }
    }

    public Property getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public String getChangeType() {
        return changeType;
    }

    /**
     * Stores the argument as given, without the null check the constructors make.
     */
    public void setProperty(Property property) {
        this.property = property;

    }

    public void setValue(Object value) {
        this.value = value;

    }

    /**
     * Rejects null and unknown strings without logging, and keeps the current change type; for
     * example "MODIFIED" throws while the previous value stays.
     */
    public void setChangeType(String changeType) {
        if (validateChangeType(changeType)) {
            this.changeType = changeType;
        } else {
            throw new IllegalArgumentException(Messages.PropertyValueImpl_11
                    + changeType);
        }

    }

    public String toString() {

        // Uses the platform line separator and falls back to "\n" if the property is not set.
        String lineSep = System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$

        StringBuffer buf = new StringBuffer();
        buf.append(lineSep + "****PropertyValue dump" + lineSep); //$NON-NLS-1$
        // Property and value are printed through their own toString.
        buf.append("propertyDescription = " + this.property + lineSep); //$NON-NLS-1$
        buf.append("value = " + this.value + lineSep); //$NON-NLS-1$
        buf.append("change type = " + this.changeType + lineSep); //$NON-NLS-1$
        buf.append(lineSep + "****end PropertyValue dump" + lineSep); //$NON-NLS-1$

        return buf.toString();
    }

    /**
     * Validate the type of change
     * 
     * @param changeType
     *            The change type
     * @return True if a valid type was specified, false otherwise
     */
    public static boolean validateChangeType(String changeType) {
        // Matching is exact and case-sensitive: "CREATED" passes, "created" fails, and null
        // returns false without throwing.
        boolean isValidated = false;

        if (changeType == null) {
            isValidated = false;
        } else if (changeType.equals("CREATED")) {
            isValidated = true;
        } else if (changeType.equals("UPDATED")) {
            isValidated = true;
        } else if (changeType.equals("DELETED")) {
            isValidated = true;
        } else if (changeType.equals("QUERIED")) {
            isValidated = true;
        } else if (changeType.equals("UNSPECIFIED")) {
            isValidated = true;
        }
        return isValidated;
    }

    public Action getSourceAction() {
        return this.sourceAction;
    }

    public Object getAdapter(Class adapter) {
       
        try {
            // A null adapter makes equals throw a NullPointerException; the empty catch swallows
            // it and the call falls through to the adapter manager.
            if (adapter.equals(HashMap.class)) {
                // Each call builds a new map, so putting entries into it never changes this
                // object's fields; the property and value objects themselves are shared, not
                // copied.
                HashMap map = new HashMap();
                map.put("property", property);
                map.put("value", value);
                map.put("changeType", changeType);
                
                return map;
            }
        } catch (Exception e) {
            
        }
        
        // If no adapter manager is available the method returns null.
        IAdapterManager manager = Platform.getAdapterManager();
        if (manager != null) {
            return manager.getAdapter(this, adapter);
        } 
        return null;
    }

    public void setNameSpace(String namespace) {
        this.namespace = namespace;
    }

    public String getNameSpace() {
        
        return namespace;
    }
}
