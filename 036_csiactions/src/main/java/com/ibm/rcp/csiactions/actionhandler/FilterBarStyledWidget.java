/*
 * Provides the filter bar's composite and connects it to the display's style service, so that the
 * bar's skin receives style values. The constructor creates the skin before it calls style(this),
 * so the skin already exists when styling starts. getStyledElements passes that skin to each
 * element it describes. setNative switches the skin's high-contrast mode.
 */
package com.ibm.rcp.csiactions.actionhandler;

import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.workplace.ui.widgets.skins.DefaultStyledElement;

import org.eclipse.swt.widgets.Composite;

class FilterBarStyledWidget extends Composite implements StyledWidget {
	private static final String globalCSSClassName = "viewNoTitle";

	private static final String globalCSSElementName = "toolbar";

	private static final String globalCSSSubElementName = "toolitem";

	private static final String notesCSSClassName = "filterbar"; // $NON-NLS-1$

	private FilterBarSkin _filterBarSkin;

	public FilterBarStyledWidget(Composite parent, int style) {
		super(parent, style);

		_filterBarSkin = new FilterBarSkin();

		// Use the style service to allow overriding FilterBarSkin
		StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
		// The style service must already be stored in the display's data under its class name,
		// because the constructor calls it directly.
		styleService.style(this);
	}

	/**
	 * Returns the StyledElements which can be styled.
	 * 
	 * @return com.ibm.rcp.swt.swidgets.StyledElement[]
	 */
	public StyledElement[] getStyledElements() {
		DefaultStyledElement toolbar = new DefaultStyledElement(globalCSSElementName,
				null, globalCSSClassName, null, null, getSkin(), this);

		// This toolitem element sits under the toolbar element and has the same class name, which
		// is the element and class pair that FilterBarSkin.setStyles checks for before it takes
		// the font.
		StyledElement toolitem = new DefaultStyledElement(toolbar, 
				globalCSSSubElementName, null, globalCSSClassName, null, null,
				getSkin(), this);

		StyledElement notesFilterbar = new DefaultStyledElement(notesCSSClassName,
				null, null, null, null, getSkin(), this);

		return new StyledElement[] { toolbar, toolitem, notesFilterbar };
	}

	/**
	 * Switches the skin's high contrast mode.
	 * 
	 * @param nativeWidget
	 * @see com.ibm.rcp.swt.swidgets.StyledWidget#setNative(boolean)
	 */
	public void setNative(boolean nativeWidget) {
		getSkin().setHighContrast(nativeWidget);
	}

	FilterBarSkin getSkin() {
		return _filterBarSkin;
	}
}
