package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.CachedStyledElement;
import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * A styled element made of an element name, pseudo-element, class, pseudo-class, id and an
 * optional parent. Style changes go to the skin, and then the control is repainted.
 */
public class DefaultStyledElement implements CachedStyledElement{
    
    private String element;
    private StyledElement parentElement;
    private String pseudoElement;
    
    private String clazz;
    private String pseudoClass;
    private String id;
    
    private StyledSkin skin;
    
    private Control control;
    
    /**
     * The vertical DPI is read once, when the class loads, so later DPI changes are not seen. It
     * is -1 on every platform except win32, and then DIP2DDP returns its input unchanged.
     */
    private static int DPIY = GetDPI();
    
    public DefaultStyledElement(String element, String pseudoElement, 
            String clazz, String pseudoClass,
            String id,
            StyledSkin skin,
            Control control){
        // This form has no parent element, so toString prints no ancestor chain.
        this(null,element,pseudoElement,clazz,pseudoClass,id,skin,control);
    }
    
    /**
     * Constructs a new instance of this class given its parent element name, 
     * elementName, 
     * pseudo-element name, 
     * class name,
     * pseudo-class name, 
     * id name, 
     * skin object that owns this element,
     * control that returned this element
     * 
     * @param parentElement
     * @param element
     * @param pseudoElement
     * @param clazz
     * @param pseudoClass
     * @param id
     * @param skin
     * @param control
     */
    public DefaultStyledElement(StyledElement parentElement, 
            String element, 
            String pseudoElement, 
            String clazz, String pseudoClass,
            String id,
            StyledSkin skin,
            Control control){
        this.element = element;
        this.parentElement = parentElement;
        this.pseudoElement = pseudoElement;
        this.clazz = clazz;
        this.pseudoClass = pseudoClass;
        this.id = id;
        this.skin = skin;
        this.control = control;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getClassName()
     */
    public String getClassName() {
        return this.clazz;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getId()
     */
    public String getId() {
        return id;
    }


    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getElementName()
     */
    public String getElementName() {
        return element;
    }


    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getParentElement()
     */
    public StyledElement getParentElement() {
        return parentElement;
    }


    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getPseudoClassName()
     */
    public String getPseudoClassName() {
        return pseudoClass;
    }


    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getPseudoElementName()
     */
    public String getPseudoElementName() {
        return pseudoElement;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#setStyles(java.util.Map)
     */
    public void setStyles(Map styles) {
        // The skin stores the styles first, so the redraw that follows paints with them.
        skin.setStyles(this, styles);
        control.redraw();
    }
    
    /**
     * Helper function to get the CSS class of a particular Widget
     * 
     * @param widget the widget to get the class of
     * @return the name of the CSS class
     */
    public static String getElementClassFromWidget(Widget widget){
        // Missing data, or data that is not a String, gives null.
        Object cssData = widget.getData("class");
        String clazz = null;
        if(cssData instanceof String)
            clazz = (String)cssData;
        return clazz;
    }
    
    /**
     * Helper function to get the CSS ID of a particular Widget
     * 
     * @param widget the widget to get the ID of
     * @return the name of the CSS ID.
     */
    public static String getElementIdFromWidget(Widget widget){
        // As with the class, missing or non-String data gives null.
        Object cssData = widget.getData("id");
        String id = null;
        if(cssData instanceof String)
            id = (String)cssData;
        return id;
    }
    
    /*
     *  (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString(){
        // Builds selector-like text such as "shell > button.big:hover". The id and pseudo-element
        // are never included, and any null part is skipped.
        StringBuffer buf = new StringBuffer();
        if(parentElement!=null){
            buf.append(parentElement.toString()+" > ");
        }
        if(element!=null){
            buf.append(element);
        }
        if(clazz!=null)
            buf.append("."+clazz); //$NON-NLS-1$
        if(pseudoClass!=null)
            buf.append(":"+pseudoClass); //$NON-NLS-1$
        return buf.toString();
    }
	
	/**
	 * Helper method to get the DPI for pt calculation
	 * 
	 * @return the DPI
	 */
	private static int GetDPI(){
		int dpiy = -1;

		// Only win32 is queried. Display.getDefault() creates the default display on the calling
		// thread if none exists yet.
		if ("win32".equals(SWT.getPlatform())) {
			Display display = Display.getDefault();
			Point dpi = display.getDPI();
			dpiy = dpi.y;
		}

		return dpiy;
	}
	
	/**
	 * Calculates the DIP to DDP
	 * 
	 * @param dip
	 * @return the device dependent pixel
	 */
	public static int DIP2DDP(int dip) {
		// Scales against a 96 DPI baseline, multiplying before dividing so truncation happens only
		// once. At 144 DPI, 10 becomes 15. At 120 DPI, 10 becomes 12 (12.5 truncated).
		return (DPIY != -1) ? (dip * DPIY / 96) : dip;
	}
}
