/*
 * Holds the settings read from a c2a action element: its name, type, verb, caption, description,
 * two flags and a map of constant parameters. Setters and getters store the values as given,
 * except the verb and constant-parameter setters, which apply rules when storing.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl;

import com.ibm.rcp.propertybroker.internal.wsdl.extensions.ActionExt;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.ExtConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class ActionExtImpl implements ActionExt {
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1456363375518664250L;

    /**
     * Until a setter runs, type reads as default and verb as an empty string, and the action is
     * active on startup but does not select on multiple matches.
     */
    protected QName elementType            = ExtConstants.Q_ELEM_C2A_ACTION; 
    protected Boolean required             = null;
    protected String name                  = null;
    protected String className             = "";
    protected String type                  = "default";
    protected String verb                  = "";
    protected String caption               = null;
    protected String actionNameParam       = null;
    protected String description           = null;
    protected boolean selectOnMultipleMatch = false;
    protected boolean activeOnStartup       = true;
    protected Map     constantParam    = new HashMap();

    public void setElementType(QName elementType) {
        this.elementType = elementType;
    }

    public QName getElementType() {
        return elementType;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setName(String n) {
        name = n;
    }

    public void setType(String t) {
        type = t;
    }

    public String getName() {
        return name;
    }

    /**
     * The check is case-insensitive: GET or POST is stored as written, e.g. get stays get, while
     * any other value such as PUT becomes POST.
     */
    public void setVerb(String v) {
        if (v.equalsIgnoreCase("POST") || v.equalsIgnoreCase("GET"))
            verb = v;
        else
            verb = "POST";
    }

    public String getVerb() {
        return verb;
    }

    public void setCaption(String c) {
        caption = c;
    }

    public String getCaption() {
        return caption;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String d) {
        description = d;
    }

    public String getDescription() {
        return description;
    }

    public void setSelectOnMultipleMatch(boolean b) {
        selectOnMultipleMatch = b;
    }

    public boolean getSelectOnMultipleMatch() {
        return selectOnMultipleMatch;
    }

    public void setActiveOnStartup(boolean b) {
        activeOnStartup = b;
    }

    public boolean getActiveOnStartup() {
        return activeOnStartup;
    }

    public void setActionNameParameter(String na) {
        actionNameParam = na;
    }

    public String getActionNameParameter() {
        return actionNameParam;
    }

    /**
     * Copies the entries into the held map rather than keeping the caller's map. An empty argument
     * leaves the earlier entries in place, while a non-empty one replaces them all.
     */
    public void setConstantParams(Map params) {
        if (!params.isEmpty()) {
            try {
                constantParam.clear();
                for (Iterator it = params.keySet().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    String paramName = (String) params.get(key);
                    constantParam.put(key, paramName);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the held map itself, so changes the caller makes show up in this action.
     */
    public Map getConstantParams() {
        return constantParam;
    }
}
