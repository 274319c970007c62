/*
 * Acts as an invisible styling target for the table's abstract column. It builds a mailtable,
 * column and abstract element chain for the StyleService and keeps the font styled for the
 * abstract element. Its font style bits are combined with the value paint modifier's style. Colors
 * and the configured font come from the wrapped value paint modifier.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.table.IConfiguredFontPaintModifier;
import com.ibm.rcp.swt.swidgets.table.STable;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;

public class CSITableViewerAbstractCellPaintModifier extends Composite implements IConfiguredFontPaintModifier,com.ibm.workplace.ui.widgets.skins.StyledSkin,StyledWidget
{
    final CSITableViewerValueCellPaintModifier valuePaintModifier;
    
    static final String CSI_LIST_TABLE           = "mailtable";
    static final String CSI_ABSTRACT             = "abstract";
    static final String CSI_COLUMN               = "column";
    /**
     * @param table
     * @param style
     * @param valuePaintModifier
     */
    public CSITableViewerAbstractCellPaintModifier(STable table, int style, CSITableViewerValueCellPaintModifier valuePaintModifier)
    {
        super(table, style);
        // Hidden because the widget exists only so the StyleService can style it, never to be
        // drawn.
        setVisible(false);
        
        this.valuePaintModifier = valuePaintModifier;
        
        // The StyleService is looked up in the display's data under its class name; when none is
        // registered, font stays null and getStyle falls back to the value modifier alone.
        StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
        if (styleService != null) {
            styleService.style(this, false, true);
        }  
    }

    /**
     * Assigned only in setStyles from the style map and never disposed here; the isDisposed check
     * guards against a font released by its owner.
     */
    Font font = null;
    public int getStyle(Object obj)
    {
      // Example: a styled bold font (SWT.BOLD, 1) and a value modifier returning SWT.ITALIC (2)
      // give 3, bold and italic.
      if(font != null && !font.isDisposed())
      {
        FontData fontData[] = font.getFontData();
        if( fontData.length > 0){
            return fontData[0].getStyle() | valuePaintModifier.getStyle(obj);
        } 
      }
      
      return valuePaintModifier.getStyle(obj);
    }

    public void setStyles(StyledElement element, Map styleMap) {
        if(null != styleMap)
        {
          // Only an element whose parent is the column and whose grandparent is the mailtable is
          // used, matching the chain getStyledElements builds.
          if( element.getParentElement() != null &&
             element.getParentElement().getElementName().equals(CSI_COLUMN) &&
             element.getParentElement().getParentElement().getElementName().equals(CSI_LIST_TABLE)
              ) {
            
            
            if(null != element.getElementName()){
                // Any other element name is ignored, so only the abstract element's FONT_PROPERTY
                // is kept.
                if(element.getElementName().equals(CSI_ABSTRACT )) {
                  //set the font
                  font = (Font)styleMap.get("FONT_PROPERTY");

                }            
            }
          }
        }
    }

    public StyledElement[] getStyledElements() {

        String styleClass = DefaultStyledElement.getElementClassFromWidget(this);
        String type = DefaultStyledElement.getElementIdFromWidget(this);
        
        // The column element is linked as the message's parent but left out of the returned array,
        // so it is reached only through that parent link.
        com.ibm.workplace.ui.widgets.skins.DefaultStyledElement mailtable = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(CSI_LIST_TABLE, null, null, "normal", type, this, this);
        com.ibm.workplace.ui.widgets.skins.DefaultStyledElement column = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(mailtable, CSI_COLUMN, null, styleClass, "normal", type, this, this);
        com.ibm.workplace.ui.widgets.skins.DefaultStyledElement message = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(column, CSI_ABSTRACT, null, styleClass, "normal", type, this, this);
        
        return new StyledElement[]{mailtable, message};

    }

    public void setNative(boolean isNativeWidget) {

    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
     */
    public Color getBackground(Object element) {
        return valuePaintModifier.getBackground(element);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
     */
    public Color getForeground(Object element) {
        return valuePaintModifier.getForeground(element);
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.table.IFontPaintModifier#getConfiguredFont(java.lang.Object)
     */
    public Font getConfiguredFont(Object element) {
        // The instanceof test also rejects null, so this returns null when the value modifier is
        // absent or does not supply configured fonts.
        if (null != valuePaintModifier && valuePaintModifier instanceof IConfiguredFontPaintModifier)
        {
            return((IConfiguredFontPaintModifier)valuePaintModifier).getConfiguredFont(element);
        }
        return null;
    }

}
