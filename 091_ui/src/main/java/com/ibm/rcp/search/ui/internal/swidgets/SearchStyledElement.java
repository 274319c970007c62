package com.ibm.rcp.search.ui.internal.swidgets;

import com.ibm.rcp.swt.swidgets.CachedStyledElement;
import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

/**
 * Implementation of StyledElement.
 */
public class SearchStyledElement implements CachedStyledElement {
	/**
	 * Parent and pseudoclass stay null until setParent or setPseudoclass is called.
	 */
	private SWidget _widget;
	private String _element;
	private String _class;
	private StyledElement _parent;
	private String _pseudoclass;

	/**
	 * Creates a new SearchStyledElement without a SWidget, element name, or class.
	 */
	public SearchStyledElement() {
		this(null, null, null);
	}

	/**
	 * Creates a new SearchStyledElement with a SWidget and element name but no class.
	 * 
	 * @param widget the widget that this styled element describes or null
	 * @param elementName the element name that is used when looking up styles
	 */
	public SearchStyledElement(SWidget widget, String elementName) {
		this(widget, elementName, null);
	}

	/**
	 * Creates a new SearchStyledElement.
	 * 
	 * @param widget the widget that this styled element describes or null
	 * @param elementName the element name that is used when looking up styles
	 * @param className the class name that is used when looking up styles
	 */
	public SearchStyledElement(SWidget widget, String elementName, String className) {
		_widget = widget;
		_element = elementName;
		_class = className;
		_parent = null;
	}

	/**
	 * Sets the pseudoclass for this element.
	 * 
	 * @param pseudo the pseudoclass name
	 */
	public void setPseudoclass(String pseudo) {
		_pseudoclass = pseudo;
	}

	/**
	 * Sets the class name.
	 * 
	 * @param name the class name
	 */
	public void setClass(String name) {
		_class = name;
	}

	public void setParent(StyledElement parent) {
		_parent = parent;
	}

	/**
	 * Does nothing here; SLabel overrides it in anonymous subclasses to push styles into its skin.
	 */
	public void setStyles(Map styles) {
	}

	public String getClassName() {
		return _class;
	}

	public String getElementName() {
		return _element;
	}

	public String getId() {
		// Returns null once the widget is missing or disposed. Otherwise returns the widget's "id"
		// data, which must be a String or the cast throws ClassCastException.
		if(_widget == null || _widget.isDisposed())
			return null;
		return (String) _widget.getData("id"); //$NON-NLS-1$
	}

	public StyledElement getParentElement() {
		return _parent;
	}

	public String getPseudoClassName() {
		return _pseudoclass;
	}

	/**
	 * This method returns null. 
	 * 
	 * @return null
	 */
	public String getPseudoElementName() {
		// Pseudo-elements are never reported.
		return null;
	}
}
