/*
 * Holds four strings that describe a type: a name, a restriction, a namespace and a type string.
 * Name and restriction can be changed later through setters, while namespace and type keep their
 * constructor values.
 */
package com.ibm.rcp.propertybroker.internal.property;

import com.ibm.rcp.propertybroker.property.Type;

public class TypeImpl implements Type{

    protected String type;
    protected String typeName;
    protected String typeRestriction;
    protected String typeNamespace;
        
    
    /**
     * Arguments are stored as given, with no null checks; the type string comes last here even
     * though the type field is declared first.
     */
    public TypeImpl(String name, String restriction, String namespace, String type) {
        typeName = name;
        typeRestriction = restriction;
        typeNamespace = namespace;
        this.type = type;
    }
    public String getName() {

        return typeName;
    }

    public void setName(String name) {
        typeName = name;

    }
    public String getRestriction() {
        
        return typeRestriction;
    }
    public void setRestriction(String restriction) {
        typeRestriction = restriction;

    }
    public String getNamespace() {
        
        return typeNamespace;
    }
    
    public String getType() {
        
        return type;
    }

}
