/*
 * Collects what one parsed WSDL document contributes: actions and properties in the order added,
 * and types grouped by target namespace. Reader pulls these back out to register them with the
 * broker.
 */
package com.ibm.rcp.propertybroker.internal.wsdl;

import com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WSDLExtensionsHolder {

    /**
     * Binding style; holds "default" until set.
     */
    private String style = "default"; //$NON-NLS-1$
  
   private  ArrayList actionList = new ArrayList();
   private  ArrayList propertyList = new ArrayList();
   private  HashMap typeList = new HashMap();
    
    public void setBindingStyle(String str) {
        style = str;
    }

    public String getBindingStyle(){
        return style;
    }

    public void addAction(Action action){
        actionList.add(action);
    }

    /**
     * Returns a new array on each call, so changes to it do not reach the list.
     */
    public Action[] getActions() {
        return  (Action[])actionList.toArray(new Action[0]);
    }

    public void addProperty(Property property) {
    	propertyList.add(property);
    }

    public Property[] getProperties() {
        return (Property[]) propertyList.toArray(new Property[0]);
    }

    /**
     * Adds the types of the given extension to its namespace, skipping names already present.
     * 
     * @param types
     */
    public void addTypes(TypesExt types) {
    	// Merges into the namespace's existing list, creating one if absent. A type whose name
    	// matches one already in the list, compared with compareTo, is dropped, so the first type
    	// of a given name wins; adding A, B and then B, C leaves A, B, C.
    	List ltypes = (List) typeList.get(types.getTargetNamespace());
   
		if(ltypes == null){
    		ltypes = new ArrayList();
    	}
    	
    	Iterator ite = types.getTypes().iterator();
		while(ite.hasNext()){
			
			Type ltype = (Type) ite.next();
			boolean exist = false;
			Iterator ite2 = ltypes.iterator();
			while(ite2.hasNext()){
				Type existingType = (Type)ite2.next();
				if(existingType.getName().compareTo(ltype.getName()) == 0)
					exist = true;
			}
			if(!exist)ltypes.add(ltype);
				
		}
		typeList.put(types.getTargetNamespace(), ltypes);
	}

    public List getTypes(String ns) {
        return (List)typeList.get(ns);
    }
    
    /**
     * Returns the live map, not a copy.
     */
    public HashMap getTypes() {
        return typeList;
    }
    
}
