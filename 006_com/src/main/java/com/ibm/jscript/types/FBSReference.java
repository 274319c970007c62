/*
 * Resolvable reference to a property, addressed by name or by index, on a base object; getValue
 * reads it and putValue writes it. A null name selects the index, and a null base makes reads fail
 * with a reference error while writes go to the global object.
 */
package com.ibm.jscript.types;

import com.ibm.jscript.InterpretException;

public final class FBSReference extends FBSResult {

    // The global object is always defined: when there is no base,
    // putValue creates the property on the global object.
    private FBSObject globalObject; 
    private FBSObject base;
    private String propertyName;
    /**
     * Only consulted when propertyName is null, as after the index constructor.
     */
    private int propertyIndex; 

    
    public FBSReference(FBSObject globalObject, FBSObject base, String propertyName) {
        this.base = base;
        this.propertyName = propertyName;
        this.globalObject = globalObject;
    }

    public FBSReference(FBSObject globalObject, FBSObject base, int propertyIndex) {
        this.base = base;
        this.propertyIndex = propertyIndex;
        this.globalObject = globalObject;
    }

    public FBSObject getBase(){
        return base;
    }
    
    public String getPropertyName(){
        return propertyName;
    }

    public int getPropertyIndex(){
        return propertyIndex;
    }

    public FBSValue getValue() throws InterpretException {
        if (base == null) 
            throw new InterpretException("Reference Error : '"+propertyName+"' not found");
        if (propertyName != null) 
            return base.get(propertyName); 
        return base.get(propertyIndex);
    }
    
    public void putValue(FBSValue value) throws InterpretException {
        if (base != null) {
            // Name wins over index: a reference built with a name never uses the index, which
            // stays zero.
            if (propertyName != null) base.put(propertyName, value); 
            else base.put(propertyIndex,value);
        } else {
            globalObject.put(propertyName, value);
        }
    }    

}
