/*
 * Describes a typed value passed through the broker: name, type, namespace, schema location, Java
 * class name, direction code, title and description keys, default value, owner id, a set of
 * content types and a map of context data. The null-checking setters keep name, type, namespace
 * and class name non-null, which equals and hashCode depend on. Title and description are resolved
 * through the Activator when the owner id is a String. Static helpers compare properties by type
 * and namespace, copy type details into new instances, and check direction codes.
 */
package com.ibm.rcp.propertybroker.internal.property;

import com.ibm.rcp.propertybroker.internal.Activator;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PropertyImpl implements PropertyController, Serializable {

	//UID required for serialization support
	private static final long serialVersionUID = -4938661004369066095L;

	//============================
	// Class Static Variables
	//============================

	private static final String DEFAULT_NAMESPACE = "";
	private static final String DEFAULT_SCHEMA_LOCATION = "";
	private static final String DEFAULT_TYPE = "";
	private static final String DEFAULT_CLASS = "java.lang.String";
	/**
	 * Initial direction; setDirection(int) afterwards accepts only codes that pass
	 * isDirectionValid.
	 */
	private static final int DEFAULT_DIRECTION = 41;
	public  static final String DEFAULT_NAME = "";
	
	
	//============================
	// Instance Variables/Fields
	//============================

    private String namespace = DEFAULT_NAMESPACE;
    private String type = DEFAULT_TYPE;
    private String schemaLocation = DEFAULT_SCHEMA_LOCATION;
    private String name = DEFAULT_NAME;
    private String javaType = DEFAULT_CLASS;
    private String description = "";
	private String title = "";
	private int direction = DEFAULT_DIRECTION;
	private String defaultValue = null;
	private String nlsFileName = null;
	private Object ownerID = null;
	/**
	 * Used as a set: only keys matter and every value is null, so duplicate content types collapse
	 * and their order is not kept.
	 */
	private HashMap contentType =  new HashMap();
	/**
	 * Arbitrary key/value pairs; getData hands out this same map, so callers can change it
	 * directly.
	 */
	private HashMap contextData =  new HashMap();
	/**
	 * Checked alongside IN and OUT by isDirectionValid and toString.
	 */
	public static final int  INOUT= 43;
			
	//=========================
	// Implementation Methods
	//=========================
	
    /**
     * @see com.ibm.rcp.propertybroker.property.Property#getName()
     */
    public String getName() {
        return name;
    }

    /**
     * @see com.ibm.rcp.propertybroker.property.Property#getNamespace()
     */
    public String getNamespace() {
        return namespace;
    }
    
    /**
     * @see com.ibm.rcp.propertybroker.property.Property#getType()
     */
	public String getType() {
        return type;
    }

	public String getSchemaLocation() {
		return schemaLocation;
	}
	
    /**
     * @see com.ibm.rcp.propertybroker.property.Property#getClassname()
     */
    public String getClassname() {
        return javaType;
    }
    
    /**
     * @see com.ibm.rcp.propertybroker.property.Property#getDirection()
     */
    public int getDirection() {
        return direction;
    }
	    
    /**
     * The title may contain a ResourceBundle key value (e.g. %message.title).
     * 
     * @see com.ibm.rcp.propertybroker.property.Property#getTitle()
     */
    public String getTitle() {
    	String result = title;
    	
    	// The key is resolved only for a String owner id; otherwise the raw key is returned.
    	if(ownerID instanceof String) {
    		result = getFromResourceBundle(result);
    	}
   	  
		return result;
    }    

    /**
     * @see com.ibm.rcp.propertybroker.property.Property#getDefaultValue()
     */
    public String getDefaultValue(){
    	return defaultValue; 
    }

    
	/**
     * The description may contain a ResourceBundle key value (e.g. %message.description).
     * 
     * @see com.ibm.rcp.propertybroker.property.Property#getDescription()
     */
    public String getDescription() {
    	String result = description;
    	
    	if(ownerID instanceof String) {
    		result = getFromResourceBundle(result);
    	}
   	  
		return result;
    }   
    
    /**
     * @param key The resource bundle message
     * @return A resource bundle string or the key if the owner id 
     * 			is not a String. 
     */
    private String getFromResourceBundle(String key){
		if(ownerID instanceof String) {
			return Activator.getDefault().getResourceString(ownerID.toString(), key);
		}
		return key;
    }
    
    public String getNlsFileName() {
    	return nlsFileName;
    }
    
    //=========================
	// Setters
	//=========================

	/**
	 * @see com.ibm.rcp.propertybroker.property.PropertyController#setName(java.lang.String)
	 */
    public void setName(String name) {
        if (name == null) {
            name = DEFAULT_NAME;
        }
        this.name = name;
    }

    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setNamespace(java.lang.String)
     */
    public void setNamespace(String namespace) {
        if (namespace == null) {
            namespace = DEFAULT_NAMESPACE;
        }
        this.namespace = namespace;
    }
    
    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setType(java.lang.String)
     */
    public void setType(String type) {
        if (type == null) {
            type = DEFAULT_TYPE;
        }
        this.type = type;
    }
    
    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setSchemaLocation(java.lang.String)
     */
    public void setSchemaLocation(String schemaLocation) {
    	if (schemaLocation == null) {
    		schemaLocation = DEFAULT_SCHEMA_LOCATION;
    	}
    	this.schemaLocation = schemaLocation;
    }
    
    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setClassname(java.lang.String)
     */
    public void setClassname(String javaType) {
        if (javaType == null) {
            javaType = DEFAULT_CLASS;
        }
        this.javaType = javaType;
    }
    
    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setDirection(int)
     */
    public void setDirection(int direction) {
        // An invalid code is printed and the previous direction kept.
        if (!isDirectionValid(direction)) {
            System.out.println("INVALID_PROPERTY_OR_ACTION_1");
            return;
        }
        this.direction = direction;
    }
  	    
    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setTitleKey(java.lang.String)
     */
    public void setTitleKey(String title) {
        // Delegates to setTitle, so both names replace null with the empty string.
        setTitle(title);
    }    

    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setTitle(java.lang.String)
     */
    public void setTitle(String title) {
        if (title == null) {
            // DEFAULT_NAME is the empty string, reused here as the null replacement.
            title = DEFAULT_NAME;
        }
        this.title = title;
    }    

    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setDescriptionKey(java.lang.String)
     */
    public void setDescriptionKey(String description) {
        setDescription(description);
    }     
    
    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setDescription(java.lang.String)
     */    
    public void setDescription(String description) {
        if (description == null) {
        	description = DEFAULT_NAME;
        }
        this.description = description;
    }    
    
    /**
     * @see com.ibm.rcp.propertybroker.property.PropertyController#setDefaultValue(java.lang.String)
     */        
    public void setDefaultValue(String value){
    	this.defaultValue = value;
    }
   
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		
		if (o instanceof PropertyImpl) {
			PropertyImpl p = (PropertyImpl)o;
			// Compares name, type, namespace, class name and direction only; schema location,
			// title, description, default value, owner, content types and context data are
			// ignored.
			if (this.name.equals(p.name) &&
			        this.type.equals(p.type) &&
					this.namespace.equals(p.namespace) &&
					this.javaType.equals(p.javaType) &&
					this.direction == p.direction) {
				//The 2 objects have all the same attributes, they are equals
				return true;
			} else {
				return false;
			}
		} else {
			//The object passed in parameter is not a PropertyImpl
			return false;
		}
	}
	
	    
	/* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        int prime = 37;
        
        int negative = -88216401;
        
    	// Use a long intermediary and reduce with a modulo at each step
    	// to avoid integer overflow.
    	long longResult = 17L;
    	
    	// The long keeps each product from wrapping, and since Java's remainder takes the
    	// dividend's sign, every step stays between -88216401 and 88216401, so the final cast to
    	// int fits. Example: an empty name gives 37*17+0 = 629 after this step. The five fields
    	// match those in equals.
    	longResult = (prime * longResult + name.hashCode()) % negative;
		longResult = (prime * longResult + javaType.hashCode()) % negative;
		longResult = (prime * longResult + type.hashCode()) % negative;
		longResult = (prime * longResult + namespace.hashCode()) % negative;
	    longResult = (prime * longResult + direction) % negative;
	    
		return (int) longResult; 
	}    
    
	public String toString() {
        String lineSep = System.getProperty("line.separator", "\n");
 		// Any direction other than IN, OUT or INOUT is shown as "UNKNOWN".
 		String dir = "UNKNOWN";
 		if (direction == IN) {
 			dir = "IN";
 		} else if (direction == OUT) {
 			dir = "OUT";
  		} else if (direction == INOUT) {
 			dir = "INOUT";
 		}
        StringBuffer sb = new StringBuffer();
        sb.append("\n" +"---Property---" + "\n");
        sb.append("name = ").append(name).append(lineSep);
        sb.append("type = ").append(type).append(lineSep);
        sb.append("namespace = ").append(namespace).append(lineSep);
        sb.append("class = ").append(javaType).append(lineSep);
        sb.append("direction = ").append(dir).append(lineSep);
        sb.append("title key = ").append(title).append(lineSep);
        sb.append("description key = ").append(description).append(lineSep);
        sb.append("nls file name = ").append(nlsFileName).append(lineSep);
        sb.append("content type = ").append(contentType).append(lineSep);
        sb.append("context data = ").append(contextData).append(lineSep);
        sb.append("\n" + "------" + "\n");
        return sb.toString();
	}
	
	public static String toString(Property[] propertys) {
        String lineSep = System.getProperty("line.separator", "\n");
        if (propertys == null || propertys.length == 0) {
            return "";
        }
	    StringBuffer sb = new StringBuffer();
	    for (int i=0; i < propertys.length; i++) {
	        sb.append(propertys[i].toString()).append(lineSep);
	    }
	    return sb.toString();
	}
	
	//=========================
	// Helpper methods
	//=========================
	
	public static boolean isSameQualifiedType(Property p1, Property p2) {
		// True when the type and the namespace each match, with two nulls counted as a match;
		// class name and direction are ignored. Both arguments must be non-null.
		if ((p1.getType() != null && p1.getType().equals(p2.getType())) ||
		        (p1.getType() == null && p2.getType() == null)) {
			if ((p1.getNamespace() != null && p1.getNamespace().equals(p2.getNamespace())) ||
			        (p1.getNamespace() == null && p2.getNamespace() == null)) {
				return true;
			}
		}
		return false;	
	}
	

	/**
	 * Copies namespace, type, class name and direction with an empty name; title, description,
	 * default value, owner and content types are not copied. Null values fall back to the setters'
	 * defaults, and an invalid direction is printed and left at the default.
	 */
	public static Property createTypeFromProperty(Property property) {
			PropertyImpl afterTypes = new PropertyImpl();
			afterTypes.setNamespace(property.getNamespace());
			afterTypes.setType(property.getType());
			afterTypes.setClassname(property.getClassname());
			afterTypes.setName("");
			afterTypes.setDirection(property.getDirection());
			return afterTypes;
	}	
	
	
	public static Property clonePropertyChangingDirection(Property property, int newDirection) { 
		// Throws ClassCastException for any Property that is not a PropertyImpl. Unlike
		// createTypeFromProperty, the name is kept; an invalid newDirection is printed and leaves
		// DEFAULT_DIRECTION in place.
		PropertyImpl pim = (PropertyImpl)property;
		PropertyImpl afterTypes = new PropertyImpl();
		afterTypes.setNamespace(pim.getNamespace());
		afterTypes.setType(pim.getType());
		afterTypes.setClassname(pim.getClassname());
		afterTypes.setName(pim.getName());
		afterTypes.setDirection(newDirection);
		return afterTypes;
	}
	
	public static boolean isDirectionValid(int direction) {
		if (direction != IN && 
				direction != OUT && 
				direction != INOUT) {
			return false;
		}
		return true;
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.PropertyController#getOwnerId()
	 */
	public Object getOwnerId() {
		return ownerID;
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.PropertyController#setDirection(Direction)
	 */
	public void setDirection(Direction direction) {
		// Only Direction.IN and Direction.OUT are mapped; any other value, null included, leaves
		// the direction unchanged.
		if (direction == Direction.IN) {
			this.direction = IN;
		} else if (direction == Direction.OUT) {
			this.direction = OUT;
		}		
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.PropertyController#setOwnerId(java.lang.Object)
	 */
	public void setOwnerId(Object ownerID) {
		this.ownerID = ownerID;
		
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.PropertyController#setContentType(java.lang.String[])
	 */
	public void setContentType(String[] contentType) {
		// Replaces rather than adds: the set is cleared first, so a null array throws
		// NullPointerException in appendContentType after the old entries are gone.
		this.contentType.clear();
		
		appendContentType(contentType);
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.Property#getContentType()
	 */
	public String[] getContentType() {
		// Order follows HashMap iteration, not insertion; no content types gives an empty array.
		return (String []) contentType.keySet().toArray(new String[0]);

	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.PropertyController#appendContentType(java.lang.String[])
	 */
	public void appendContentType(String[] contentType) {
		for (int i = 0; i < contentType.length; i++) {
			this.contentType.put(contentType[i], null);
		}
		
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.PropertyController#addData(java.lang.Object, java.lang.Object)
	 */
	public void addData(Object key, Object value) {
		contextData.put(key, value);
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.PropertyController#removeData(java.lang.Object)
	 */
	public void removeData(Object key) {
		contextData.remove(key);
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.Property#getData()
	 */
	public Map getData() {
		return contextData;
	}
}
