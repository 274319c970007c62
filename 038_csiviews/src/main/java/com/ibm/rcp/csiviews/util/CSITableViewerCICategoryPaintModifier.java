/*
 * Paints the category column of the table from a hidden Composite that the StyleService styles.
 * Background comes first from the color provider at the document-summary column index, then from
 * the row modifier, then from the table. setStyles stores the colors styled for the cicategory
 * element. getGradientBackgroundColor uses those colors for pure-white category rows and darkens
 * other backgrounds into two-stop gradients. Style and configured font come from the row modifier.
 * The class owns a LocalResourceManager for the darker gradient colors and releases it in dispose.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.table.IAdvancedPaintModifier;
import com.ibm.rcp.swt.swidgets.table.IAdvancedPaintModifier2;
import com.ibm.rcp.swt.swidgets.table.STable;

import java.util.Map;

import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * Used for rendering the Category colors
 * 
 */
public class CSITableViewerCICategoryPaintModifier extends Composite implements
		IAdvancedPaintModifier, IAdvancedPaintModifier2, com.ibm.workplace.ui.widgets.skins.StyledSkin, StyledWidget {

	final STable table;

	private final int documentSummaryColumnIndex;

	private final CSITableViewerStyleCellPaintModifier rowModifier;

	private final ITableColorProvider colorProvider;

	private ResourceManager _resourceManager= null;

  /**
   * @param table
   * @param style
   * @param rowModifier
   * @param documentSummaryColumnIndex
   * @param colorProvider
   */
  public CSITableViewerCICategoryPaintModifier(
      STable table,
      int style,
      CSITableViewerStyleCellPaintModifier rowModifier,
      int documentSummaryColumnIndex,
      ITableColorProvider colorProvider) {
    super(table, style);
    // Hidden because the Composite serves only as the styling target for the category element.
    setVisible(false);

    this.table = table;

    this.rowModifier = rowModifier;

    this.documentSummaryColumnIndex = documentSummaryColumnIndex;

    this.colorProvider = colorProvider;
    
    // Colors created through this manager stay allocated until dispose releases the manager.
    _resourceManager= new LocalResourceManager(JFaceResources.getResources());
    
    StyleService styleService =
				(StyleService) getDisplay().getData( StyleService.class.getName() );
		if ( styleService != null )
		{
			styleService.style( this, false, true );
		}
  }
	
	static final String CSI_LIST_TABLE    = "mailtable";
  static final String CSI_COLUMN        = "column";
  static final String CSI_CICATEGORY    = "cicategory";

  /**
   * Set only by setStyles from the style map and never disposed here; each stays null until a
   * matching cicategory element is styled.
   */
  Color ciCategoryBackgroundColor       = null;
  Color[] ciCategoryBackgroundColors    = null;
  Color ciForegroundColor               = null;

  public Color getForeground(Object element)
  {
    Color ret = null;
    // The same styled foreground is used for every element, and it is null until setStyles has
    // run.
    if(ciForegroundColor != null)
    {
      ret = ciForegroundColor;
    }
    return ret;
  }
  
	/**
	 * Elements that are not DocumentSummary skip both lookups and take the table's background
	 * directly.
	 */
	public Color getBackground(Object element) {
		Color color = null;
		if (element instanceof DocumentSummary) {
			DocumentSummary summary = (DocumentSummary) element;
			color = this.colorProvider.getBackground(summary,
					this.documentSummaryColumnIndex);
			if (color == null) {
				color = rowModifier.getBackground(summary);
			}
		}
		if (color != null) {
			return color;
		}
		return this.table.getBackground();
	}
    
    public int getStyle(Object element) {
		return this.rowModifier.getStyle(element);
	}
    
    public void setStyles(StyledElement element, Map styleMap) {
        if (null != styleMap) {
            
        	StyledElement parent = element.getParentElement();
            
            // Parent and grandparent are checked for null before their names are read, so elements
            // outside the mailtable and column chain are ignored.
            if( parent != null && parent.getElementName().equals(CSI_COLUMN) &&
                parent.getParentElement() != null &&
                parent.getParentElement().getElementName().equals(CSI_LIST_TABLE) &&
                null != element.getElementName()){
                
                if(element.getElementName().equals(CSI_CICATEGORY)) {
                    //Remember the colours.
                    
                    Color background = (Color) styleMap.get("BACKGROUND_COLOR_PROPERTY");
                    // Each lookup is null when the map lacks its key, and a later styling pass
                    // overwrites all three values.
                    ciCategoryBackgroundColors = (Color[]) styleMap.get("BACKGROUND_GRADIENT_COLOR_PROPERTY");
                    ciCategoryBackgroundColor  = background;
                    ciForegroundColor          = (Color) styleMap.get("COLOR_PROPERTY");
                }            
            }
        }
	}

    public Font getConfiguredFont(Object element) {
		return this.rowModifier.getConfiguredFont(element);
	}
    
 // StyledSkin methods
    public StyledElement[] getStyledElements()
    {
        String styleClass = DefaultStyledElement.getElementClassFromWidget(this);
        String type = DefaultStyledElement.getElementIdFromWidget(this);
        
        com.ibm.workplace.ui.widgets.skins.DefaultStyledElement mailtable = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(CSI_LIST_TABLE, null, null, "normal", type, this, this);
        com.ibm.workplace.ui.widgets.skins.DefaultStyledElement column = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(mailtable, CSI_COLUMN, null, styleClass, "normal", type, this, this);
        // The category element hangs under the column element, and only the table and category
        // elements are returned.
        com.ibm.workplace.ui.widgets.skins.DefaultStyledElement message = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(column, CSI_CICATEGORY, null, styleClass, "normal", type, this, this);
        
        return new StyledElement[]{mailtable, message};
    }

    public void setNative(boolean isNativeWidget)
    {
        
    }
    
    /**
     * Non-category summaries get a flat two-stop gradient of their background. A pure white
     * background on other elements takes the styled category color, else the styled gradient, else
     * stays flat white. Any other background is paired with a darker end color.
     */
    public Color[] getGradientBackgroundColor(Object element){

      Color[] colors = null;
      Color endColor = null;
      
      //Create two colors, that are the same but have a darker version for the end colors
      Color backgroundColor = getBackground(element); 
      if (element!=null && element instanceof DocumentSummary && !((DocumentSummary)element).isCategory()){
        return new Color[] { backgroundColor, backgroundColor };
      }
      if(null != backgroundColor && backgroundColor.getBlue() == 255 && backgroundColor.getGreen() == 255 && backgroundColor.getRed() == 255){
        if(null != ciCategoryBackgroundColor)
          return new Color[] { ciCategoryBackgroundColor, ciCategoryBackgroundColor };
        if (ciCategoryBackgroundColors != null)     
          return ciCategoryBackgroundColors;
      }else if (backgroundColor != null) {
          // continue to use the same background color but make it darker
          // based on it HSB values (hue, saturation and brightness)
          float[] hsb_backgroundColor = backgroundColor.getRGB().getHSB();
          float h_backgroundColor = hsb_backgroundColor[0];
          float s_backgroundColor = (float) (hsb_backgroundColor[1] * 0.8);
          float b_backgroundColor = (float) (hsb_backgroundColor[2] * 0.8);
          RGB endRGB = new RGB(h_backgroundColor, s_backgroundColor, b_backgroundColor);
          
          
          try{                
            // A DeviceResourceException leaves endColor null, which yields the flat two-stop
            // result below.
            endColor = _resourceManager.createColor(endRGB);
          } catch (DeviceResourceException e) {            
          }
      } //END if (backgroundColor != null)
      
      // colors stays null only when backgroundColor is null.
      if(null != endColor && null != backgroundColor)
        colors = new Color[] { backgroundColor, endColor };
      else if(null == endColor && null != backgroundColor)
        colors = new Color[] { backgroundColor, backgroundColor };
      
      return colors;
    }

    /**
     * This column never draws struck-through text.
     */
    public boolean isTextStrikeThrough(Object element) {
      return false;
    }

    /**
     * This column never draws underlined text.
     */
    public boolean isTextUnderLine(Object element) {
      return false;
    }
    
    public void dispose() {
      super.dispose();
      // Disposing the manager releases every gradient end color created through it.
      _resourceManager.dispose();
    }
}
