// Stand-in for com.ibm.workplace.ui.widgets.skins.DefaultStyledElement of the widget library
// (com.ibm.workplace.ui.widgets), which no registry serves: the program's own styled element.
package com.ibm.workplace.ui.widgets.skins;

import com.ibm.rcp.swt.swidgets.StyledElement;

import org.eclipse.swt.widgets.Control;

/**
 * An element (name, pseudo-element, class, pseudo-class, id) whose styles go to its skin.
 */
public class DefaultStyledElement extends com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement {

	public DefaultStyledElement(String element, String pseudoElement, String clazz, String pseudoClass, String id,
			StyledSkin skin, Control control) {
		super(element, pseudoElement, clazz, pseudoClass, id, skin, control);
	}

	public DefaultStyledElement(StyledElement parentElement, String element, String pseudoElement, String clazz,
			String pseudoClass, String id, StyledSkin skin, Control control) {
		super(parentElement, element, pseudoElement, clazz, pseudoClass, id, skin, control);
	}
}
