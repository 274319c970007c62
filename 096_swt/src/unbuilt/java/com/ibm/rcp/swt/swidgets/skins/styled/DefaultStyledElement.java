package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.CachedStyledElement;
import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Default {@link StyledElement} implementation that delegates setting of styles to a given
 * {@link StyledSkin}.
 */
public class DefaultStyledElement implements CachedStyledElement {

	private String element;
	private StyledElement parentElement;
	private String pseudoElement;
	private String pseudoClass;
	private String clazz;
	private String id;
	private StyledSkin skin;
	

	private Control control;

	/**
	 * Creates a new {@link DefaultStyledElement} without a parent element, with the element type,
	 * pseudo class, pseudo element and element class set as given.
	 * @param element the element type
	 * @param pseudoElement the pseudo element
	 * @param clazz the element class
	 * @param pseudoClass the pseudo class
	 * @param id the element id
	 * @param skin the {@link StyledSkin} used for applying the styles
	 * @param control the {@link Control} to which this element relates to
	 * @see StyledElement
	 * @see StyledElement#getClassName()
	 */
	public DefaultStyledElement(String element, String pseudoElement, String clazz, String pseudoClass, String id,
			StyledSkin skin, Control control) {
		// Same as the full constructor with a null parent, so toString prints no parent prefix.
		this(null, element, pseudoElement, clazz, pseudoClass, id, skin, control);
	}
	
	/**
	 * Creates a new {@link DefaultStyledElement} with the parent element, element type, pseudo class
	 * and element class set as given.
	 * @param parentElement the parent element 
	 * @param element the element type
	 * @param pseudoElement the pseudo element
	 * @param clazz the element class
	 * @param pseudoClass the pseudo class
	 * @param id the element id
	 * @param skin the {@link StyledSkin} used for applying the styles
	 * @param control the {@link Control} to which this element relates to
	 * @see StyledElement
	 * @see StyledElement#getClassName()
	 */
	public DefaultStyledElement(StyledElement parentElement, String element, String pseudoElement, String clazz, String pseudoClass,
			String id, StyledSkin skin, Control control) {
		// References are kept as given without checks. setStyles needs a non-null skin and
		// control.
		this.element = element;
		this.parentElement = parentElement;
		this.pseudoElement = pseudoElement;
		this.clazz = clazz;
		this.pseudoClass = pseudoClass;
		this.id = id;
		this.skin = skin;
		this.control = control;
	}
	

	public String getClassName() {
		return clazz;
	}

	public String getId() {
		return id;
	}

	public String getElementName() {
		return element;
	}

	public StyledElement getParentElement() {
		return parentElement;
	}
	
	public String getPseudoClassName() {
		return pseudoClass;
	}
	
	public String getPseudoElementName() {
		return pseudoElement;
	}
	
	public void setStyles(Map styles) {
		// The skin applies the styles first, so the redraw paints with the new values.
		skin.setStyles(this, styles);
		control.redraw();
	}
	
	public static String getElementClassFromWidget(Widget widget) {
		// Reads the widget data under "class". A missing or non-String value yields null.
		Object data = widget.getData("class"); //$NON-NLS-1$
		String className = null;
		if (data instanceof String) {
			className = (String) data;
		}
		return className;
	}
	
	public static String getElementIdFromWidget(Widget widget) {
		// Reads the widget data under "id". A missing or non-String value yields null.
		Object data = widget.getData("id"); //$NON-NLS-1$
		String elementId = null;
		if (data instanceof String) {
			elementId = (String) data;
		}
		return elementId;
	}

	/**
	 * Builds a selector-like path: parent, then " > ", element name, "." class, ":" pseudo class.
	 * Example: a parent printing "table" with element "item", class "a" and pseudo class "hot"
	 * gives "table > item.a:hot". The id and pseudo element are not printed.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if(parentElement != null) {
			buffer.append(parentElement.toString() + " > "); //$NON-NLS-1$
		}
		if(this.element != null) {
			buffer.append(this.element);
		}
		if(this.clazz != null) {
			buffer.append("." + this.clazz); //$NON-NLS-1$
		}
		if(this.pseudoClass != null) {
			buffer.append(":" + this.pseudoClass); //$NON-NLS-1$
		}				
		return buffer.toString();
	}
	
}
