// Stand-in for com.ibm.workplace.ui.widgets.skins.StyledSkin of the widget library
// (com.ibm.workplace.ui.widgets), which no registry serves: the program's own styled skin contract.
package com.ibm.workplace.ui.widgets.skins;

/**
 * A skin that takes its colors and fonts from the style service, element by element.
 */
public interface StyledSkin extends com.ibm.rcp.swt.swidgets.skins.styled.StyledSkin {
}
