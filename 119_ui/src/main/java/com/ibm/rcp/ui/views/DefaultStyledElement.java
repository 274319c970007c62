package com.ibm.rcp.ui.views;

import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Holds the selector parts of one styled node. The parent link lets toString print the whole chain
 * from the root down.
 */
class DefaultStyledElement implements StyledElement {

	private String element;

	private StyledElement parentElement;

	private String pseudoElement;

	private String clazz;

	private String pseudoClass;

	private String id;

	private Control control;

	/**
	 * Creates an instance of a StyledElement for use during additional attribute calculation steps
	 * during styling. StyledElements are normally only created internally within the platform.
	 * 
	 * @param element
	 *            the element name
	 * @param pseudoElement
	 *            the pseudo element name
	 * @param clazz
	 *            the class name
	 * @param pseudoClass
	 *            the pseudo class name
	 * @param id
	 *            the id of this element
	 * @param control
	 *            the control
	 */
	public DefaultStyledElement(String element, String pseudoElement, String clazz,
			String pseudoClass, String id, Control control) {
		// Passes a null parent, so this element is a root and getParentElement returns null.
		this(null, element, pseudoElement, clazz, pseudoClass, id, control);
	}

	/**
	 * Creates an instance of a StyledElement for use during additional attribute calculation steps
	 * during styling. StyledElements are normally only created internally within the platform.
	 * 
	 * @param parent
	 *            the parent
	 * @param element
	 *            the element name
	 * @param pseudoElement
	 *            the pseudo element name
	 * @param clazz
	 *            the class name
	 * @param pseudoClass
	 *            the pseudo class name
	 * @param id
	 *            the id of this element
	 * @param control
	 *            the control
	 */
	public DefaultStyledElement(StyledElement parent, String element, String pseudoElement,
			String clazz, String pseudoClass, String id, Control control) {
		this.element = element;
		this.parentElement = parent;
		this.pseudoElement = pseudoElement;
		this.clazz = clazz;
		this.pseudoClass = pseudoClass;
		this.id = id;
		this.control = control;

	}

	/**
	 * Gets the class name root
	 * 
	 * @return the class name
	 */
	public String getClassName() {
		return clazz;
	}

	/**
	 * Gets the element id.
	 * 
	 * @return the id for the element
	 */
	public String getId() {
		return id;
	}

	/**
	 * Gets the element name root
	 * 
	 * @return the element name
	 */
	public String getElementName() {
		return element;
	}

	/**
	 * Gets the parent element
	 * 
	 * @return the parent element or null if there is no parent
	 */
	public StyledElement getParentElement() {
		return parentElement;
	}

	/**
	 * Gets the pseudo class name
	 * 
	 * @return the pseudo class name
	 */
	public String getPseudoClassName() {
		return pseudoClass;
	}

	/**
	 * Gets the pseudo element name
	 * 
	 * @return the pseudo element name
	 */
	public String getPseudoElementName() {
		return pseudoElement;
	}

	/**
	 * Redraws the control; the styles themselves are not stored.
	 * 
	 * @param styles
	 *            the styles
	 */
	public void setStyles(Map styles) {
		// The styles map is ignored; only a repaint of the control is requested, so control must
		// be non-null here.
		control.redraw();
	}

	/**
	 * Gets the class name stored in the "class" data of the widget.
	 * 
	 * @param widget
	 *            the widget to perform the clazz request on
	 * @return the clazz for the element, or null if none is set
	 */
	public static String getElementClassFromWidget(Widget widget) {
		Object o = widget.getData("class");
		String clazz = null;
		// A non-String value stored under "class" is treated as no class and yields null instead
		// of a ClassCastException.
		if (o instanceof String) {
			clazz = (String) o;
		}
		return clazz;
	}

	/**
	 * Gets the id stored in the "id" data of the widget.
	 * 
	 * @param widget
	 *            the widget to perform the id request on
	 * @return the id for the element, or null if none is set
	 */
	public static String getElementIdFromWidget(Widget widget) {
		Object o = widget.getData("id");
		String id = null;
		// As with "class", a non-String value under "id" yields null.
		if (o instanceof String) {
			id = (String) o;
		}
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Builds a selector-like string from parent, element, ".class" and ":pseudoClass",
		// skipping null parts; id and pseudo element are left out. Example: parent "Shell",
		// element "Button", class "main", pseudo class "hover" gives "Shell > Button.main:hover".
		StringBuffer buff = new StringBuffer();
		if (parentElement != null) {
			buff.append(parentElement.toString() + " > ");
		}
		if (element != null) {
			buff.append(element);
		}
		if (clazz != null) {
			buff.append("." + clazz);
		}
		if (pseudoClass != null) {
			buff.append(":" + pseudoClass);
		}

		return buff.toString();
	}

}
