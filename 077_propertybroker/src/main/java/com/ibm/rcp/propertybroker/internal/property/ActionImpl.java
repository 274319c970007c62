/*
 * Holds the description of one broker action: a name, a type code, an array of Parameter objects,
 * a map of constant string parameters, title and description keys, and flags for startup
 * activation and invocation on multiple matches. Title and description are resolved through the
 * Activator's resource strings only when the owner id is a String; otherwise the stored key is
 * returned. The runnable may first hold an IConfigurationElement, which getRunnable turns into the
 * executable extension from its "class" attribute and stores in its place. Static helpers validate
 * and convert type codes and find the last non-OUT parameter whose property has a given type and
 * namespace. Equality and hashing look only at name and type.
 */
package com.ibm.rcp.propertybroker.internal.property;

import com.ibm.rcp.propertybroker.internal.Activator;
import com.ibm.rcp.propertybroker.internal.Messages;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;

import java.io.Serializable;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class ActionImpl implements ActionController, Serializable {

	/**
	 * The null-checking setters store this in place of null, so name, title, description and the
	 * action name parameter stay non-null when set through them.
	 */
	private static final String NULL_STRING = "";

	//UID required for serialization support
	private static final long serialVersionUID = 2073451915241417148L;

	/**
	 * Initial value of type, and what convertType returns for a null string.
	 */
	private static int DEFAULT_TYPE = 21;
	
	private String name = NULL_STRING;
	
	private Parameter[] parameters = new Parameter[0];
	/**
	 * Receives only String keys and values, copied in by setConstantParameters; callers see it
	 * through a read-only view.
	 */
	private Map constantParamsMap = new HashMap();
	/**
	 * Default action name parameter; setActionNameParameter stores the empty string instead of
	 * null.
	 */
	private String actionNameParam = "com.ibm.rcp.propertybroker.action";
	
	private String title = NULL_STRING;
	private String description = NULL_STRING;
	private boolean invokeOnMultipleMatch = false;
	private boolean activeOnStartup = true;
	private int type = DEFAULT_TYPE;
	private String nlsFileName = null;
	/**
	 * When this is a String, it names the owner whose resource strings resolve the title and
	 * description keys; any other value, null included, makes the keys come back unchanged.
	 */
	private Object ownerID = null;
    /**
     * Handler type, stored and returned as given with no validation.
     */
    private String stype = null;
    private URL wsdlURL = null;
	
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker"); //$NON-NLS-1$
	
	//==================
	// Constructor
	//==================

	public ActionImpl() {
		super();
	}
	
	/**
	 * Copy constructor for this class.
	 */
	public ActionImpl(ActionImpl a) {
		// The runnable and the parameters array are shared with the source by reference, while the
		// constant entries are copied into this instance's own map, so a later
		// setConstantParameters on either action does not touch the other.
		super();
        runnable = a.runnable;
        wsdlURL = a.wsdlURL;
        stype = a.stype;
		ownerID = a.ownerID;
		nlsFileName = a.nlsFileName;
		type = a.type;
		activeOnStartup = a.activeOnStartup;
		invokeOnMultipleMatch = a.invokeOnMultipleMatch;
		description = a.description;
		title = a.title;
		actionNameParam = a.actionNameParam;
		constantParamsMap.putAll(a.constantParamsMap);
		parameters = a.parameters;
		name  = a.name;
	}
	
	//=========================
	// Implementation Methods
	//=========================
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#getName()
	 */
	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#getActionNameParameter()
	 */
	public String getActionNameParameter() {
		return actionNameParam;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#getParameters()
	 */
	public Parameter[] getParameters() {
		return parameters;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#getConstantParameters()
	 */
	public Map getConstantParameters() {
		// The view is backed by the live map, so entries replaced later by setConstantParameters
		// show through a view returned earlier.
		return Collections.unmodifiableMap(constantParamsMap);
	}
	
	/* (non-Javadoc)
     * @see com.ibm.rcp.propertybroker.property.ActionController#isInvocableOnMultipleMatch()
     */
    public boolean isInvocableOnMultipleMatch() {
        // Both accessor names read the same invokeOnMultipleMatch field.
        return getInvokeOnMultipleMatch();
    }
	
	public boolean getInvokeOnMultipleMatch() {
		return invokeOnMultipleMatch;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#isActiveOnStartup()
	 */
	public boolean isActiveOnStartup() {
	    return getActiveOnStartup();
	}
	
	public boolean getActiveOnStartup() {
		return activeOnStartup;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#getType()
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * The title may contain a ResourceBundle key value (e.g. %message.title).
	 * 
	 * @see com.ibm.rcp.propertybroker.property.Action#getTitle()
	 */
	public String getTitle() {
		// Returns the resolved text; only toString shows the raw key.
		return getFromResourceBundle(title);
	}

	/**
	 * @param key The resource bundle message
	 * @return A resource bundle string or the key if the owner id 
	 * 			is not a String. 
	 */
	private String getFromResourceBundle(String key){
		// The owner id string and the key are handed to the Activator together to look up the
		// text.
		if(ownerID instanceof String) {
			return Activator.getDefault().getResourceString(ownerID.toString(), key);
		}
		return key;
	}
	/**
	 * The description may contain a ResourceBundle key value (e.g. %message.description).
	 * 
	 * @see com.ibm.rcp.propertybroker.property.Action#getDescription()
	 */
	public String getDescription() {
		return getFromResourceBundle(description);
	}

	public String getNlsFileName() {
		return nlsFileName;
	}
	
	//=========================
	// Setters
	//=========================
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#setName(java.lang.String)
	 */
	public void setName(String name) {
		if (name == null) {
			name = NULL_STRING;
		}
		this.name = name;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#setActionNameParameter(java.lang.String)
	 */
	public void setActionNameParameter(String actionNameParam) {
		if (actionNameParam == null) {
			actionNameParam = NULL_STRING;
		}
		this.actionNameParam = actionNameParam;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#setParameters(com.ibm.rcp.propertybroker.property.Parameter[])
	 */
	public void setParameters(Parameter[] parameters) {
		// Null becomes an empty array so callers can loop over getParameters without a null check.
		if (parameters == null) {
			parameters = new Parameter[0];
		}
		this.parameters = parameters;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.property.ActionController#setConstantParameters(java.util.Map)
	 */
	public void setConstantParameters(Map map) {
		// Null and empty maps both just clear the current entries; otherwise the map is cleared
		// and refilled, and a non-String key or value throws ClassCastException after the clear,
		// leaving only the entries copied before it.
		if (map ==  null) {
			constantParamsMap.clear();
			return;
		}
		
		if(!map.isEmpty()){
			constantParamsMap.clear();
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				String value =  ( String )map.get(key);
				constantParamsMap.put(key, value);
			}
		}else{
			constantParamsMap.clear();
		}
	}
	
    public void setInvocableOnMultipleMatch(boolean invocable) {
        setInvokeOnMultipleMatch(invocable);
    }
	
	public void setInvokeOnMultipleMatch(boolean invokeOnMultipleMatch) {
		this.invokeOnMultipleMatch = invokeOnMultipleMatch;
	}
	
	public void setActiveOnStartup(boolean activeOnStartup) {
		this.activeOnStartup = activeOnStartup;
	}
	
	public void setType(int type) {
		// An unknown code is logged as a warning and the previous type is kept.
		if (!isActionTypeValid(type)) {
			logger.log(Level.WARNING, Messages.ActionImpl_1);
			return;
		}
		this.type = type;
	}

	public void setTitleKey(String title) {
		if (title == null) {
			title = NULL_STRING;
		}
		this.title = title;
	}
	
	public void setDescriptionKey(String description) {
		if (description == null) {
			description = NULL_STRING;
		}
		this.description = description;
	}

	public String toString() {
		// Lists the raw title and description keys, not the resolved text.
		String lineSep = System.getProperty("line.separator", "\n");
		StringBuffer sb = new StringBuffer();
		sb.append("---Action---" + lineSep);
		sb.append("name = ").append(name).append(lineSep);
		sb.append("type = ").append(typeToString(type)).append(lineSep);
		for (int i=0; i < parameters.length; i++ ) {
			sb.append("parameter " + i + " = ").append(parameters[i]);
		}
		sb.append("title = ").append(title).append(lineSep);
		sb.append("description = ").append(description).append(lineSep);
		sb.append("nls file = ").append(nlsFileName).append(lineSep);
		sb.append("invokeOnMultipleMatch = ").append(invokeOnMultipleMatch).append(lineSep); 
		sb.append("activeOnStartup = ").append(activeOnStartup).append(lineSep); 
		sb.append(lineSep + "-------" + lineSep);
		return sb.toString();
	}

	/**
	 * Return a String representation of the given action array
	 */
	public static String toString(Action[] actions) {
		// Null and empty arrays both give the empty string.
		if (actions == null || actions.length == 0) {
			return NULL_STRING;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("\n####" + "begin actions dump" + "\n");
		for (int i=0; i < actions.length; i++) {
			sb.append(actions[i].toString()).append(System.getProperty("line.separator", "\n"));
		}
		sb.append("\n####" + "end actions dump" + "\n");
		return sb.toString();
	}

	public boolean equals(Object o) {
		// Only name and type are compared, so two actions with the same name and type but
		// different parameters are equal.
		if (o instanceof ActionImpl) {
			ActionImpl a =(ActionImpl) o;
			if ((name != null && a.name != null && name.equals(a.name))
                    || (name == null && a.name == null)) {
                if (type == a.type) {
                    return true;
                } //end if
            } //end if
		} //end if
		return false;
	}
	
	/**
	 * Uses the same two fields as equals, so equal actions hash alike; Java's remainder takes the
	 * dividend's sign, so each step keeps the value between -88216401 and 88216401. Example: name
	 * "" (hash 0) and type 21 give 37*17+0 = 629, then 37*629+21 = 23294.
	 */
	public int hashCode() {
        int prime = 37;
        int negative = -88216401;
        int result = 17;
		result = (prime * result + ((name != null)? name.hashCode(): 0)) % negative;
		result = (prime * result + type) % negative;
		return result;
     }

	/**
	 * The loop has no break, so when several non-OUT parameters match, the last one wins; null
	 * means none matched, and each parameter must have a non-null property.
	 */
	public static Property getMatchingInPropertyByType(Action action, Property property) {
		Parameter parameters[] = action.getParameters();
		Property matchingProperty = null;
		for (int i=0; i < parameters.length; i++) {
			Property currentProperty = parameters[i].getProperty();
			// if the same qualified type is found in a non OUT direction
			// within the parameter list
			if (Property.OUT != currentProperty.getDirection() &&
					PropertyImpl.isSameQualifiedType(currentProperty, property)) {
				matchingProperty = currentProperty;
			}
		}
		return matchingProperty;

		
	}

	/**
	 * Same scan as getMatchingInPropertyByType, but returns the Parameter instead of its Property.
	 */
	public static Parameter getMatchingInParameterByType(Action action, Property property) {
		Parameter parameters[] = action.getParameters();
		Parameter matchingParam = null;
		for (int i=0; i < parameters.length; i++) {
			Property currentProperty = parameters[i].getProperty();
			// if the same qualified type is found in a non OUT direction
			// within the parameter list
			if (Property.OUT != currentProperty.getDirection() &&
					PropertyImpl.isSameQualifiedType(currentProperty, property)) {
				matchingParam = parameters[i];
			}
		}
		return matchingParam;
	}

	/**
	 * Check whether the action type value is a valid one.
	 */
	public static boolean isActionTypeValid(int type) {
		// Five type constants are accepted, UNKNOWN_ACTION among them.
		if (type != DEFAULT_ACTION &&
				type != SIMPLE_ACTION &&
				type != PROPERTY_PROVIDER_ACTION &&
				type != STANDARD_ACTION &&
                type != UNKNOWN_ACTION) {
			return false;
		}		
		return true;
	}

	/**
	 * Check whether the string value is a valid one.
	 */
	public static boolean isActionTypeValid(String stype) {
		// Null is checked as DEFAULT_TYPE; text that convertType does not recognise is checked as
		// -1.
		return isActionTypeValid(convertType(stype));
	}
	
	private static int convertType(String stype) {
		int icode = -1;

		if (stype == null) {
			return DEFAULT_TYPE;
		}
		
		// Normalize the string before comparing
		stype = stype.trim().toLowerCase();
		if ("default".equals(stype)) {
			icode = DEFAULT_ACTION;
		} else if ("simple".equals(stype)) {
			icode = SIMPLE_ACTION;
		} else if (stype.equals("propertyprovider")) {
			icode = PROPERTY_PROVIDER_ACTION;
		} else if (stype.equals("standard")) {
			icode = STANDARD_ACTION;
		}  
		
		return icode;
	}
	
	/**
	 * UNKNOWN_ACTION and any other unlisted code give "unknown".
	 */
	public static String typeToString(int type) {

		String value = "unknown";
		
		if (type == DEFAULT_ACTION) {
			 value = "default";;
		} else if (type == SIMPLE_ACTION) {
			value = "simple";
		} else if (type == PROPERTY_PROVIDER_ACTION) {
			value = "propertyprovider";
		} else if (type == STANDARD_ACTION) {
			value = "standard";	
		} 
		
		return value;
	}  
    /**
     * Holds either the ready runnable object or an IConfigurationElement not yet turned into one.
     */
    Object runnable = null;
    

    /**
     * Returns the runnable, creating it first from its configuration element if needed.
     */
    public Object getRunnable() {
        // On CoreException the warning is logged and the configuration element stays in the field,
        // so this call returns the element itself and the next call tries again.
        if (runnable instanceof IConfigurationElement) {
            IConfigurationElement configElement = (IConfigurationElement) runnable;
            try {
				runnable = configElement.createExecutableExtension("class");  //$NON-NLS-1$
			} catch (CoreException e) {
				logger.warning(Messages.Activator_ErrorCreatingActionRunnable);
			}
        }
    	
        return runnable;
    }
    
    public void setRunnable(Object runnable) {
        this.runnable = runnable;
    }

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setInitiallyActive(boolean activeOnStartup) {
		this.activeOnStartup = activeOnStartup;
	}


	public void setInvokeIfMultipleActionsActive(boolean invokeOnMultipleMatch) {
		this.invokeOnMultipleMatch = invokeOnMultipleMatch;
	}

	public void setOwnerId(Object ownerID) {
		this.ownerID = ownerID;	
	}

	public Object getOwnerId() {
		return ownerID;
	}
	public String getHandlerType() {
		
		return stype;
	}

	public void setHandlerType(String atype) {
		this.stype = atype;
	}

	public URL getWsdlURL() {
		return wsdlURL;
	}

	public void setWsdlURL(URL wsdlURL) {
		this.wsdlURL = wsdlURL;
	}

	/**
	 * Only a parameter whose property direction equals IN counts; the first one found supplies the
	 * content types, and null is returned when none qualifies.
	 */
	public String[] getContentType() {
		String result[] = null;
		Parameter[] params = getParameters();
		for (int i = 0; i < params.length ; i++) {
			if (params[i].getProperty().getDirection() == Property.IN) {
				result = params[i].getProperty().getContentType();
				break;
			}
		}
				
		return result;
	}
	
	
}
