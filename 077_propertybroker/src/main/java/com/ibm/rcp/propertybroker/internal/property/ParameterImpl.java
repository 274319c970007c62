/*
 * Ties one Property to an Action and records where its value is carried (boundTo), whether it is
 * present when its value is null, and a fallback title and description. Title and description come
 * from the property once one is set, otherwise from the local fields. setProperty, setAction and
 * setBoundTo reject bad input by printing a message to standard output and keeping the old value.
 * Equality is identity of the action and property references, and the hash adds their hash codes.
 */
package com.ibm.rcp.propertybroker.internal.property;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.ParameterController;
import com.ibm.rcp.propertybroker.property.Property;

import java.io.Serializable;

public class ParameterImpl implements ParameterController, Serializable {

	//UID required for serialization support
	private static final long serialVersionUID = -6305586340243471681L;
	
	//============================
	// Instance Variables/Fields
	//============================
	
	private Property property = null;
	/**
	 * Instance field, not static; setBoundTo falls back to it when given null.
	 */
	private String DEFAULT_BOUND_TO = "request-parameter";
	private String boundTo = DEFAULT_BOUND_TO;
	private boolean presentIfNullValue = false;
	private String title = "";
	private String description = "";
	private Action action = null;
	
	/**
	 * Public, static and not final.
	 */
	public static String BOUND_TO_RENDER_PARAMETER = "render-parameter";      
	
	//==================
	// Constructors
	//==================
	
	public ParameterImpl() {
		super();
	}

	public ParameterImpl(Property property) {
		super();
		this.property = property;
	}		

	public ParameterImpl(Property property, Action action) {
		super();
		this.property = property;
		this.action = action;
	}		

	//=========================
	// Implementation Methods
	//=========================

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.Parameter#getProperty()
	 */
	public Property getProperty() {
		return property;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.Parameter#getBoundTo()
	 */
	public String getBoundTo() {
		return boundTo;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.Parameter#isPresentIfNullValue()
	 */
	public boolean isPresentIfNullValue() {
		return presentIfNullValue;
	}
	
	/**
	 * @see com.ibm.rcp.propertybroker.property.Parameter#getTitle()
	 */
	public String getTitle() {
		//if parameter is bound to a Property
		if (property != null) {
			// While a property is set, the local title is ignored even after setTitleKey or
			// setTitle.
			return property.getTitle();
		}
		return title;
	}
	
	/**
	 * @see com.ibm.rcp.propertybroker.property.Parameter#getDescription()
	 */
	public String getDescription() {
		//if parameter is bound to a Property
		if (property != null) {
			return property.getDescription();
		}
		return description;
	}

	public Action getAction() {
		return action;
	}


	//=========================
	// Setters
	//=========================

	public void setProperty(Property property) {
		// Null is refused, so this setter can never clear a property once one is set.
		if (property == null) {
			System.out.println("INVALID_PROPERTY_OR_ACTION_1");
			return;
		}
		this.property = property;
	}
	
	public void setAction(Action action) {
		if (action == null) {
			System.out.println("INVALID_PROPERTY_OR_ACTION_1");
			return;
		}

		this.action = action;
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.ParameterController#setBoundTo(java.lang.String)
	 */
	public void setBoundTo(String boundTo) {
		// Validation runs first: null passes it and is then swapped for "request-parameter", while
		// an unlisted value such as "cookie" is printed and the current value kept.
		if (!isValueValidForBoundTo(boundTo)) {
			System.out.println("INVALID_PROPERTY_OR_ACTION_1");
			return;
		}
		if (boundTo == null) {
			boundTo = DEFAULT_BOUND_TO;
		}
		this.boundTo = boundTo;
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.ParameterController#setPresentIfNullValue(boolean)
	 */
	public void setPresentIfNullValue(boolean presentIfNullValue) {
		this.presentIfNullValue = presentIfNullValue;
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.ParameterController#setTitleKey(java.lang.String)
	 */
	public void setTitleKey(String title) {
		if (title == null) {
			title = "";
		}
		this.title = title;
		
	}

	/**
	 * @see com.ibm.rcp.propertybroker.property.ParameterController#setDescriptionKey(java.lang.String)
	 */	
	public void setDescriptionKey(String description) {
		if (description == null) {
			description = "";
		}
		this.description = description;
	}

	
	public String toString() {
        String lineSep = System.getProperty("line.separator", "\n");
        StringBuffer sb = new StringBuffer();
		// The header uses getTitle, so it shows the property's title when one is bound.
		sb.append(lineSep +"--- Parameter (").append(getTitle()).append(")---"+lineSep);
		sb.append("property = ").append(property).append(lineSep);
		sb.append("boundTo = ").append(boundTo).append(lineSep);
        sb.append(lineSep+"---------" + lineSep);
        return sb.toString();
    }
	
	public int hashCode() {
        int negative = -88216401;
        int actionHash = (action != null) ? action.hashCode() : 0;
		// Adding the two hashes can wrap past the int range; the remainder keeps the sum's sign.
		// Equal parameters hold the same references, so their hashes agree. Example: property hash
		// 100 and action hash 50 give 150.
		return (((property != null) ? property.hashCode() : 0) + actionHash) % negative;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (!(o instanceof Parameter)) {
			return false;
		}

		Parameter parameter = (Parameter) o;

		// References are compared with != rather than equals, so two parameters holding distinct
		// but equal PropertyImpl instances are not equal; the other side may be any Parameter,
		// read through its getters.
		if (action != parameter.getAction()) {
			return false;
		}

		if (property != parameter.getProperty()) {
			return false;
		}

		return true;
	}	
	
	
	//=========================
	// Helpper methods
	//=========================
	
	public static boolean isValueValidForBoundTo(String value) {
		// Matching is case-sensitive against the listed literals and BOUND_TO_RENDER_PARAMETER;
		// null counts as valid so setBoundTo can apply its default.
		boolean isValid = false;
		
		if (value == null) {
			isValid = true;
		} else if (value.equals("request-attribute")) {
			isValid = true;
		} else if (value.equals("request-parameter")) {
			isValid = true;
		} else if (value.equals("session")) {
			isValid = true;
		} else if (value.equals("action")) {
			isValid = true;
		        }else if (value.equals(BOUND_TO_RENDER_PARAMETER)) {
			isValid = true;
		} else {
			System.out.println("isValueValidForBoundTo: The boundTo value is invalid: " + value);
		}
		return isValid;
	}

	/**
	 * Stores null unchanged, unlike setTitleKey, which stores the empty string.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
