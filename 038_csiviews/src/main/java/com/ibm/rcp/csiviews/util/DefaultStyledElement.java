package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.CachedStyledElement;
import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Class that models a style element.  Any element with both a typeName and id,
 * or typeName and clazz, or typeName with none can be styled.
 *
 */
public class DefaultStyledElement implements CachedStyledElement {

    private String element;
    private StyledElement parentElement;
    private String pseudoElement;
    private String clazz;
    private String pseudoClass;
    private String id;
    private StyledSkin skin;
    private Control control;

    /**
     * Builds an element with no parent. The skin and control given here are the ones setStyles
     * relies on.
     */
    public DefaultStyledElement(String theElement, String theElementName, String clazz, String pseudoClass,
			String id, StyledSkin skin, Control control) {
    	this(null, theElement, theElementName, clazz, pseudoClass, id, skin, control);
	}
    
    public DefaultStyledElement(StyledElement theParent, String theElement, String theElementName, String theClass,
			String thePseudoClass, String theId, StyledSkin theSkin, Control theControl) {
		this.element= theElement;
		this.parentElement= theParent;
		// theElementName is kept as the pseudo-element name. getElementName returns theElement.
		this.pseudoElement= theElementName;
		this.clazz= theClass;
		this.pseudoClass= thePseudoClass;
		this.id= theId;
		this.skin= theSkin;
		this.control= theControl;
	}
    
    /**
     * This form sets no skin, so setStyles needs an instance built by one of the skin-taking
     * constructors.
     */
    public DefaultStyledElement(String theElement, String theElementName, String clazz, String pseudoClass,
                                String id, Control control) {
        this(null, theElement, theElementName, clazz, pseudoClass, id, control);
    }

    public DefaultStyledElement(StyledElement theParent, String theElement, String theElementName, String theClass,
			String thePseudoClass, String theId, Control theControl) {
    	this.element= theElement;
    	this.parentElement= theParent;
    	this.pseudoElement= theElementName;
        this.clazz= theClass;
        this.pseudoClass= thePseudoClass;
        this.id= theId;
        this.control= theControl;
	}

    /**
    *
    * @return the class name of the skinable element.
    */ 
    public String getClassName() {
        return this.clazz;
    }

    /**
    *
    * @return the id of the skinable element.
    */ 
    public String getId() {
        return this.id;
    }

    /**
    *
    * @return the name of the element associated with the skinable element.
    */
    public String getElementName() {
        return this.element;
    }

    /**
    *
    * @return the parent element to the skinable element, or null if no parent
    *         information exists.
    */
    public StyledElement getParentElement() {
        return parentElement;
    }

    /**
    *
    * @return the name of the psuedoClass container element for the skinable element.
    */
    public String getPseudoClassName() {
        return this.pseudoClass;
    }

    /**
    *
    * @return the name of the psuedoElement container element for the skinable element.
    */
    public String getPseudoElementName() {
        return this.pseudoElement;
    }

    /**
     * Applies the styles through the skin first, then repaints so they show.
     */
    public void setStyles(Map theStyles) {
        this.skin.setStyles(this, theStyles);
        // Redraw the control so the new styles take effect.
        this.control.redraw();
    }

    /**
     * This is a convenient routine for getting the ElementClass defined for 
     * a widget.  It is stored in the widget data under the key "class".
     * 
     * @param widget
     * @return String that corresponds to the elementClass of a widget defined in the setData call.
     */
    static public String getElementClassFromWidget(Widget widget) {
    	final String ELEMENT_CLASS = "class"; //$NON-NLS-1$
    	String result = null;
    	// Absent or non-String data yields null.
    	Object possibleResult = widget.getData(ELEMENT_CLASS);
    	if (possibleResult instanceof java.lang.String) {
    		result = (String)possibleResult;
    	}
    	return result;
    }

    /**
     * This is a convenient routine for getting the Element Id defined for 
     * a widget.  It is stored in the widget data under the key "id".
     * 
     * @param widget
     * @return String that corresponds to the Element Id of a widget defined in the setData call.
     */
    static public String getElementIdFromWidget(Widget widget) {
    	final String ELEMENT_ID = "id"; //$NON-NLS-1$
    	String result = null;
    	Object possibleResult = widget.getData(ELEMENT_ID);
    	if (possibleResult instanceof java.lang.String) {
    		result = (String)possibleResult;
    	}
    	return result;
	}	

    /**
     * @see java.lang.Object
     */
    public String toString() {
        // Produces "parent > element.class:pseudo", for example "table > row.header:selected".
        // Missing parts are left out; the id and pseudo-element are never included.
        StringBuffer returnValue = new StringBuffer();
        if (parentElement != null) {
            returnValue.append(parentElement.toString() + " > "); //$NON-NLS-1$
        }
        if (element != null) {
            returnValue.append(this.element);
        }
        if (clazz != null) {
            returnValue.append("." + this.clazz); //$NON-NLS-1$
        }
        if (this.pseudoClass != null) {
            returnValue.append(":" + this.pseudoClass); //$NON-NLS-1$
        }
        return returnValue.toString();
    }

}
