package com.ibm.rcp.ui.viewers;

import com.ibm.rcp.swt.swidgets.CachedStyledElement;
import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * Provides a simple implementation of a cached styled element.
 */
public class ViewerStyledElement implements CachedStyledElement {

    // The widget this object represents
    private Composite _widget;
    // The element name of this widget
    private String _element;
    // The class name for this widget (optional)
    private String _class;
    // The parent element for this widget (optional)
    private StyledElement _parent;
    // The pseudoclass for selecting styles for this widget (optional). Widget state
    // pseudoclasses define on/off states that are relient on the state of a widget (i.e.
    // if it is selected or has the focus) and are generally maintained at runtime.
    private String _pseudoclass;
    
    /**
     * Default constructor. This is useful if you are making subclasses 
     * and you need to construct your own behavior.
     * 
     */
    public ViewerStyledElement () {
        // Widget, element name and class name all start null, so getId returns null until a widget
        // is supplied.
        this(null, null, null);
    }
        
    /**
     * Constructor that takes a widget and its element type.
     * 
     * @param widget composite control
     * @param element specify element
     */
    public ViewerStyledElement (Composite widget, String element) {
        this(widget, element, null);
    }

    /**
     * Constructor that takes a widget, its element type, and its class name.
     * 
     * @param widget composite control
     * @param element specify element
     * @param className class name
     */
    public ViewerStyledElement (Composite widget, String element, String className) {
        _widget = widget;
        _element = element;
        _class = className;
        // Every element starts with no parent. The parent is set only through setParent.
        _parent = null;
    }
    
    
    
    
    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getClassName()
     */
    public String getClassName () {
        return _class; 
    }

    
    /**
     * Provides a mechanism for changing the class name on the viewer.
     * 
     * @param className class name
     */
    public void setClass (String className) {
    	// Only the stored value changes. Nothing here re-applies styles to the widget.
    	_class = className;
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getElementName()
     */
    public String getElementName () {
        return _element;
    }

    
    /**
     * Sets the pseudoclass used for selecting styles.
     * 
     * @param pseudoclass pseudoclass
     */
    public void setPseudoclass (String pseudoclass) {
        // The pseudoclass is never cleared automatically. Callers must reset it when the widget
        // state turns off.
        _pseudoclass = pseudoclass;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getId()
     */
    public String getId () {
        String id = null;
        // SWT throws on getData for a disposed widget, so a missing or disposed widget yields a
        // null id. Data stored under "id" must be a String or the cast fails.
        if (_widget != null && !_widget.isDisposed()) { 
            id = (String) _widget.getData("id"); //$NON-NLS-1$
        }  
        return id;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getParentElement()
     */
    public StyledElement getParentElement () {
        return _parent;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getPseudoClassName()
     */
    public String getPseudoClassName () {
        return _pseudoclass;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.StyledElement#setParent(
     * com.ibm.rcp.swt.swidgets.StyledElement)
     */
    public void setParent (StyledElement parent) {
        _parent = parent;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.CachedStyledElement#getPseudoElementName()
     */
    public String getPseudoElementName () {
        // This element never has a pseudo-element.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.CachedStyledElement#setStyles(java.util.Map)
     */
    public void setStyles (Map styles) {
    }


}
