/*
 * Holds the attributes read from a c2a param element under a binding input or output: part name,
 * parameter name, boundTo, class name, caption, description and the presentIfNullValue setting.
 * The only value derived rather than stored as given is the namespace, which setElementType fills
 * from the element QName.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl;

import com.ibm.rcp.propertybroker.internal.wsdl.extensions.ExtConstants;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.ParamExt;

import javax.xml.namespace.QName;

public class ParamExtImpl implements ParamExt {
    /** The serial version UID. */
    private static final long serialVersionUID = -5251566300904483002L;

    protected QName elementType = ExtConstants.Q_ELEM_C2A_PARAM;
    protected Boolean required  = null;
    protected String partName   = null;
    protected String paramName  = null;
    protected String boundTo    = null;
    protected String classname  = null;
    protected String caption    = null;
    protected String description = null;
    protected String presentIfNullValue = null;
    /**
     * Stays null until setElementType or setParamNameSpace runs, even though elementType already
     * carries a namespace by default.
     */
    protected String nameSpace  = null;

    public void setElementType(QName elementType) {
        this.elementType = elementType;
        // Calling this after setParamNameSpace overwrites the namespace set there; e.g. a QName in
        // namespace A replaces an earlier value B with A.
        nameSpace = elementType.getNamespaceURI();
    }

    public QName getElementType() {
        return elementType;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClassname() {
        return classname;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setParamName(String p) {
        paramName = p;
    }

    public String getParamName() {
        return paramName;
    }

    public void setPartName(String p) {
        partName = p;
    }

    public String getPartName() {
        return partName;
    }

    public void setBoundTo(String b) {
        boundTo = b;
    }

    public String getBoundTo() {
        return boundTo;
    }

    public void setCaption(String c) {
        caption = c;
    }

    public String getCaption() {
        return caption;
    }

    public void setDescription(String d) {
        description = d;
    }

    public String getDescription() {
        return description;
    }

    public void setPresentIfNullValue(String n) {
        presentIfNullValue = n;
    }

    public String getPresentIfNullValue() {
        return presentIfNullValue;
    }

    public String getParamNameSpace() {
        return nameSpace;
    }

    /**
     * Sets the namespace only; elementType keeps its own QName, so the two can differ.
     */
    public void setParamNameSpace(String s) {
        nameSpace = s;
    }
}
