package com.ibm.rcp.ui.css.internal.engine;

import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.ui.css.internal.engine.swtex.StyleRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.RGBColor;

/**
 * 
 * Base implementation of IStyleEngine methods.
 * 
 */
public abstract class AbstractStyleEngine2
        implements IStyleEngine {

	/**
	 * The package name doubles as the logger name, so logging for this engine can be tuned per
	 * package.
	 */
	public static final String PKG = AbstractStyleEngine2.class.getPackage().getName();
    
    public static Logger logger = Logger.getLogger(PKG);
    
	/**
	 * These platform flags only scale the default font size in getFontAbsoluteSizeMap.
	 */
	public static final boolean IS_GTK = "gtk".equalsIgnoreCase(SWT.getPlatform()); //$NON-NLS-1$
	
	public static final boolean IS_CARBON = "carbon".equalsIgnoreCase(SWT.getPlatform()); //$NON-NLS-1$
	
	public static final boolean IS_COCOA = "cocoa".equalsIgnoreCase(SWT.getPlatform()); //$NON-NLS-1$
    
    /**
     * While true, putStyleList stores nothing and getStyleList always returns null.
     */
    private boolean isCacheDisabled;
    
    /**
     * Static and shared by every engine. It is filled once by the static block below and maps a
     * CSS system color name to an SWT COLOR_ constant.
     */
    private static Map systemColorMap = new HashMap();
    
    private class DisposableColorRegistry extends ColorRegistry {
        
        /**
         * Create the registry like ColorRegistry() but disable SWT caching.
         */
        public DisposableColorRegistry() {
            // The registry is bound to the calling thread's display. Passing false means display
            // disposal does not clean it, so internalDispose has to be called.
            super(Display.getCurrent(), false);
        }
        
        /**
         * Clears the cached colors.
         */
        public void internalDispose() {
            clearCaches();
        }

    }

    /**
     * imageRegistry that stores images for the implementor.
     */
    private ImageRegistry imageRegistry = new ImageRegistry();

    /**
     * ColorRegistry that stores colors for the implementor.
     */
    private DisposableColorRegistry colorRegistry = new DisposableColorRegistry();

    /**
     * Looks up fonts locally first and falls back to the FontRegistry given to the constructor.
     */
    private CascadingFontRegistry fontRegistry;

    /**
     * Maps a getKey string to a one-element list holding the merged style map.
     */
    private Map styleRegistry = new HashMap();

    /**
     * Prepended to every color, font and image key, so engines with different prefixes can share
     * entries without colliding.
     */
    private String idPrefix;

    // a local copy of rules
    protected List ruleList;

    /**
     * The three default-font fields below are computed lazily on first use and are never refreshed
     * after that.
     */
    private FontData[] defaultFontData;

    private String[] defaultFontFace;

    private int[] defaultFontSize;

    private HashMap fontAbsoluteSizeMap = null;

    static {
    	/* System Colors for Internet Explorer
    	 */
    	systemColorMap.put("ActiveBorder", new Integer(SWT.COLOR_TITLE_FOREGROUND)); 
    	systemColorMap.put("ActiveCaption", new Integer(SWT.COLOR_TITLE_BACKGROUND)); 
    	systemColorMap.put("ActiveCaptionGradient", new Integer(SWT.COLOR_TITLE_BACKGROUND_GRADIENT)); 
    	systemColorMap.put("AppWorkspace", new Integer(SWT.COLOR_WIDGET_DARK_SHADOW)); 
    	systemColorMap.put("Background", new Integer(SWT.COLOR_WIDGET_BACKGROUND)); 
    	systemColorMap.put("ButtonFace", new Integer(SWT.COLOR_WIDGET_LIGHT_SHADOW)); 
    	systemColorMap.put("ButtonHighlight", new Integer(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW)); 
    	systemColorMap.put("ButtonShadow", new Integer(SWT.COLOR_WIDGET_NORMAL_SHADOW)); 
    	systemColorMap.put("ButtonText", new Integer(SWT.COLOR_WIDGET_FOREGROUND)); 
    	systemColorMap.put("CaptionText", new Integer(SWT.COLOR_TITLE_FOREGROUND)); 
    	systemColorMap.put("GrayText", new Integer(SWT.COLOR_WIDGET_FOREGROUND)); 
    	systemColorMap.put("Highlight", new Integer(SWT.COLOR_LIST_SELECTION)); 
    	systemColorMap.put("HighlightText", new Integer(SWT.COLOR_LIST_SELECTION_TEXT)); 
    	systemColorMap.put("InactiveBorder", new Integer(SWT.COLOR_TITLE_INACTIVE_FOREGROUND)); 
    	systemColorMap.put("InactiveCaption", new Integer(SWT.COLOR_TITLE_INACTIVE_BACKGROUND)); 
    	systemColorMap.put("InactiveCaptionGradient", new Integer(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT)); 
    	systemColorMap.put("InactiveCaptionText", new Integer(SWT.COLOR_TITLE_INACTIVE_FOREGROUND)); 
    	systemColorMap.put("InfoBackground", new Integer(SWT.COLOR_INFO_BACKGROUND)); 
    	systemColorMap.put("InfoText", new Integer(SWT.COLOR_INFO_FOREGROUND)); 
    	// MenuHighlight : The color used to highlight menu items when the menu appears as a flat menu (see SPI_GETFLATMENU). The highlighted menu item is outlined with HighlightColor. Windows 2000:  This value is not supported.
    	systemColorMap.put("Menu", new Integer(SWT.COLOR_WIDGET_BACKGROUND)); 
    	systemColorMap.put("MenuText", new Integer(SWT.COLOR_WIDGET_FOREGROUND)); 
    	systemColorMap.put("Scrollbar", new Integer(SWT.COLOR_WIDGET_BACKGROUND)); 
    	systemColorMap.put("ThreeDDarkShadow", new Integer(SWT.COLOR_WIDGET_DARK_SHADOW)); 
    	systemColorMap.put("ThreeDFace", new Integer(SWT.COLOR_WIDGET_BACKGROUND)); 
    	systemColorMap.put("ThreeDHighlight", new Integer(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW)); 
    	systemColorMap.put("ThreeDLightShadow", new Integer(SWT.COLOR_WIDGET_LIGHT_SHADOW)); 
    	systemColorMap.put("ThreeDShadow", new Integer(SWT.COLOR_WIDGET_NORMAL_SHADOW)); 
    	systemColorMap.put("Window", new Integer(SWT.COLOR_LIST_BACKGROUND)); /* TODO: May want to use COLOR_WHITE */ 
    	systemColorMap.put("WindowFrame", new Integer(SWT.COLOR_LIST_FOREGROUND)); 
    	systemColorMap.put("WindowText", new Integer(SWT.COLOR_LIST_FOREGROUND)); 
    	
    	/* Not available in Internet Explorer:
    	 * Desktop
    	 * DuplicateColor : The “color2” Windows registry value.
    	 * DuplicateHighlightColor : The “color2” Windows registry value.
    	 * DuplicateSelectionColor : The “hot color” Windows registry value.
    	 * ErrorHighlightColor : The “color4” Windows registry value.
    	 * HotChromingColor : The “color2” Windows registry value.
    	 * MonitorFormColor : The “color2” Windows registry value.
    	 * SelectedItemTextColor : The “color3” Windows registry value.
    	 * UnfocusedSelectedItemTextColor : The “color4” Windows registry value.
    	 */
    }

    /**
     * Create and AbstractStyleEngine with no parent font registry.
     */
    public AbstractStyleEngine2() {
        this(null);
    }

    /**
     * Create an AbstractStyleEngine which will fall back on the provided registry for fonts.
     * 
     * @param registry
     *            FontRegistry to use as parent.
     */
    public AbstractStyleEngine2(FontRegistry registry) {
        fontRegistry = new CascadingFontRegistry(registry);
    }

    private StyleRuleMap styleRuleMap = new StyleRuleMap();
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.ui.css.internal.engine.IStyleEngine#addRules(java.util.List)
     */
    @Override
    public void addRules(List ruleList) {
        // The first list is kept as-is, not copied, and later calls append into it, so the
        // caller's first list grows.
        if (this.ruleList == null) {
            this.ruleList = ruleList;
        } else {
            this.ruleList.addAll(ruleList);
        }
        // Each call's rules are also indexed by selector for getRuleListFor.
        styleRuleMap.addAll(ruleList);
    }

    /**
     * Update the cache with the specified color value. The color is cached with the following
     * format:
     * 
     * <pre>
     * {ns}colorHexStr
     * </pre>
     * 
     * @param htmlColorStr
     *            The RGB represented as a hex string in HTML format, eg. "FF0000"
     * @param color
     *            The RGB value to cache
     */
    public void putColor(String htmlColorStr, RGB color) {
        // The key is the prefix followed by the hex string, for example prefix + "FF0000".
        String key = idPrefix + htmlColorStr;
        colorRegistry.put(key, color);
    }

    /**
     * Get the cached Color value based on the specified RGB. Caching format follows that of
     * {@link #putColor(String, RGB)}
     * 
     * @param htmlStr
     *            The RGB represented as a hex string in HTML format, eg. "FF0000"
     * @return If the color with the specified HTML string has been cached, then return the
     *         {@link Color} object, otherwise null
     */
    public Color getColor(String htmlStr) {
        String key = idPrefix + htmlStr;
        return colorRegistry.get(key);
    }

    public Color getSystemColor(String systemColorStr) {
    	// Default return value is the widget background color.
    	Color systemColor = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    	// Unknown names keep the widget background color. A null name is a legal HashMap key and
    	// gives the same result.
    	Integer currentWidgetID = (Integer)systemColorMap.get(systemColorStr);
    	if (currentWidgetID != null)
    		systemColor = Display.getDefault().getSystemColor(currentWidgetID.intValue());
    	
        return systemColor;
    }

    public RGB getRGB(String htmlStr) {
        // FIXME check for null
        return colorRegistry.getRGB(idPrefix + htmlStr);
    }

    /**
     * Update the cached font value.
     * 
     * @param fontStr
     * @param fontData
     */
    public void putFont(String fontStr, FontData[] fontData) {
        fontRegistry.put(idPrefix + fontStr, fontData);
    }

    /**
     * Return the cached font.
     * 
     * @param str
     * @return the cached font, or null if none is cached
     */
    public Font getFont(String str) {
        // The key set is checked first because FontRegistry.get returns a default font for unknown
        // keys, and this method has to return null instead.
        if (fontRegistry.getKeySet().contains(idPrefix + str)) {
            return fontRegistry.get(idPrefix + str);
        }
        return null;
    }

    /**
     * Method to return the default font face.
     * 
     * @return a String[] of font face names
     */
    public String[] getDefaultFontFace() {

        // Does default font face need to be updated?
        if (defaultFontFace == null) {
            // Does default font data need to be updated?
            FontData[] fd = getDefaultFontData();
            // If no default font data exists, the array stays null and is recomputed on the next
            // call.
            if (fd != null) {
                defaultFontFace = new String[fd.length];
                for (int i = 0; i < fd.length; i++) {
                    defaultFontFace[i] = new String(fd[i].getName());
                }
            }
        }
        return defaultFontFace;
    }

    /**
     * Method to return the default font size.
     * 
     * @return an array of integers containing the sizes of the fonts.
     */
    public int[] getDefaultFontSize() {
        if (defaultFontSize == null) {
            FontData[] fd = getDefaultFontData();
            if (fd != null) {
                defaultFontSize = new int[fd.length];
                for (int i = 0; i < fd.length; i++) {
                    defaultFontSize[i] = fd[i].getHeight();
                }
            }
        }
        return defaultFontSize;
    }

    /**
     * Method to return the default FontData.
     * 
     * @return a FontData[] of font data representing the default font.
     */
    public FontData[] getDefaultFontData() {
        if (defaultFontData == null) {
            // Looked up without idPrefix, so the default font is shared across prefixes and may
            // come from the parent registry.
            Font f = fontRegistry.get("com.ibm.rcp.ui.css.defaultfont");
            if (f != null) {
                defaultFontData = f.getFontData();
            }
        }
        return defaultFontData;
    }

    /**
     * Return the cached fontData.
     * 
     * @param str
     * @return the cached font data, or null if none is cached
     */
    public FontData[] getFontData(String str) {
        if (fontRegistry.getKeySet().contains(idPrefix + str)) {
            return fontRegistry.getFontData(idPrefix + str);
        }
        return null;
    }

    public void putImage(String str, ImageDescriptor imageData) {
        imageRegistry.put(idPrefix + str, imageData);
    }

    public Image getImage(String str) {
        return imageRegistry.get(idPrefix + str);
    }

    /**
     * Built once from the first default font size. Later font changes do not update it.
     */
    private HashMap getFontAbsoluteSizeMap() {
        if (fontAbsoluteSizeMap == null) {
            fontAbsoluteSizeMap = new HashMap();

            // Calculate the various absolute sizes
            int[] s = getDefaultFontSize();
            if (s.length > 0) {
                int size = s[0];
               
                if (IS_GTK) {
                	// The base size is scaled by platform. A 10pt default becomes 8 on GTK and 9
                	// on Carbon or Cocoa (10*10/11 = 9.09, truncated).
                	size = (int)(size * 8.0f/10.0f);
                } else if (IS_CARBON || IS_COCOA) {
                	size = (int)(size * 10.0f/11.0f);
                }
                
                // Worked example for size 9: pointSizeFont is 12.0, giving xx-small 7, x-small 9,
                // small 10, medium 12, large 14, x-large 18 and xx-large 27. Each value is
                // truncated toward zero.
                float pointSizeFont = size * 4.0f / 3.0f;
                
                fontAbsoluteSizeMap.put("xx-small", new Integer((int)(pointSizeFont * 3.0f / 5.0f))); //$NON-NLS-1$
                fontAbsoluteSizeMap.put("x-small", new Integer(size)); //$NON-NLS-1$
                fontAbsoluteSizeMap.put("small", new Integer((int)(pointSizeFont * 8.0f / 9.0f))); //$NON-NLS-1$
                fontAbsoluteSizeMap.put("medium", new Integer((int)pointSizeFont)); //$NON-NLS-1$
                fontAbsoluteSizeMap.put("large", new Integer((int)(pointSizeFont * 6.0f / 5.0f))); //$NON-NLS-1$
                fontAbsoluteSizeMap.put("x-large", new Integer((int)(pointSizeFont * 3.0f / 2.0f))); //$NON-NLS-1$
                fontAbsoluteSizeMap.put("xx-large", new Integer((int)(pointSizeFont * 9.0f / 4.0f))); //$NON-NLS-1$

                if (logger.isLoggable(Level.FINE)) {
                	logger.fine("Font absolute-size:"+fontAbsoluteSizeMap.toString()); //$NON-NLS-1$
                }
            }

        }
        return fontAbsoluteSizeMap;
    }

    /**
     * Put the specified absolute-size to our FontSize map.
     * 
     * @param sizeStr
     * @param size
     */
    public void putFontAbsoluteSize(String sizeStr, int size) {
        // The map is built before the put, so an explicit size replaces the computed entry and is
        // never overwritten later.
        getFontAbsoluteSizeMap().put(sizeStr, new Integer(size));
    }

    public int getFontAbsoluteSize(String sizeStr) {
        Integer failSafeSize = (Integer) getFontAbsoluteSizeMap().get(sizeStr);
        // 0 means the identifier is unknown. calculateFontSize then keeps its default.
        return failSafeSize != null ? failSafeSize.intValue() : 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.ui.css.internal.engine.IStyleEngine#dispose()
     */
    @Override
    public void dispose() {
        // Clears cached images, colors, fonts, merged styles and the rule index, so later lookups find
        // nothing.
        imageRegistry.dispose();
        colorRegistry.internalDispose();
        fontRegistry.dispose();
        styleRegistry.clear();
        styleRuleMap.clear();
    }

    /**
     * Convert RGBColor to RGB
     */
    public RGB RGBColor2RGB(RGBColor rgbColor) {
        int red = 0;
        int green = 0;
        int blue = 0;
        // Components are truncated, not rounded, so 127.9 becomes 127. No clamping happens, and
        // SWT's RGB throws IllegalArgumentException outside 0 to 255.
        red = (int) rgbColor.getRed().getFloatValue(CSSPrimitiveValue.CSS_NUMBER);
        green = (int) rgbColor.getGreen().getFloatValue(CSSPrimitiveValue.CSS_NUMBER);
        blue = (int) rgbColor.getBlue().getFloatValue(CSSPrimitiveValue.CSS_NUMBER);
        return new RGB(red, green, blue);
    }

    /**
     * Utility method for calculating a font's size. This method assumes a default font size of 10;
     * percentages are taken of that default, points are used as given, and identifiers are looked
     * up as absolute sizes such as large and small.
     * 
     * @param value
     *            The CSSValue containing the font size info.
     * @return the calculated font size
     */
    public int calculateFontSize(CSSPrimitiveValue value) {
        // Percentages are taken of this fixed 10, not of the platform default font.
        int size = 10; // A safe default size.
        short type = value.getPrimitiveType();
        // Any exception, such as a DOMException from getFloatValue on a mismatched unit, keeps the
        // current size and prints the CSS text.
        try {
            switch (type) {
                case CSSPrimitiveValue.CSS_PERCENTAGE:
                    float percent = value.getFloatValue(type);
                    double percentSize = percent * 0.01 * size;
                    // 150% gives 15.0, which becomes 15. 95% gives 9.5, which truncates to 9.
                    size = new Double(percentSize).intValue();
                    break;
                case CSSPrimitiveValue.CSS_PT:
                    float realSize = value.getFloatValue(type);
                    size = new Float(realSize).intValue();
                    break;
                // This case falls into default, which only breaks, so the result is the same as an
                // explicit break.
                case CSSPrimitiveValue.CSS_IDENT:
                    String absoluteStr = value.getStringValue();
                    if (absoluteStr != null) {
                        int absoluteSize = getFontAbsoluteSize(absoluteStr);
                        // Unknown identifiers return 0, and the default of 10 is kept.
                        if (absoluteSize > 0)
                            size = absoluteSize;
                    }
                default:
                    // unsupported units.
                    break;
            }
        } catch (Exception e) {
            // If anything went awry, we'll just return the default value.
            System.err.println("CalulateFontSize: " + value.getCssText()); //$NON-NLS-1$
        }

        return (size);

    }

    /*
     * (non-Javadoc) WARNING: This probably should be done with a deep copy of the List (not the
     * Maps in the List)
     */
    public void putStyleList(StyledElement node, List styleList) {
    	// Nothing is cached for non-proxy elements or for elements that opt out through
    	// isCacheEnabled.
    	if (isCacheDisabled) {
    		return;
    	}
    	
        // Save our element's info based on our cached format.
        if ((!(node instanceof AbstractProxyElement)) || 
        		!((AbstractProxyElement)node).isCacheEnabled())
        	return;
        
        // The key includes the whole proxy ancestor chain, so equal id, class and pseudo values
        // under different parents are cached separately.
        String key = getKey((AbstractProxyElement) node);
        // A new list is stored, so later edits to styleList itself do not reach the cache. The
        // values inside the maps are shared, not copied.
        styleRegistry.put(key, mergeStyles(styleList));
    }
    
    // Postcondition: all non-null keys in styleList have been traversed
    private List mergeStyles(List styleList) {
    	// Later maps override earlier ones key by key. A gradient color removes a plain background
    	// color set before it, but a background color set after it stays.
    	Map merged = new HashMap();
    	List result = new ArrayList(1);
    	result.add(merged);
    	for (Iterator i = styleList.iterator(); i.hasNext(); ) {
    		Map styleEntry = (Map)i.next();
    		for (Iterator j = styleEntry.keySet().iterator(); j.hasNext(); ) {
    			Object property = j.next();
    			// Null keys are skipped and never reach the merged map.
    			if (property == null)
    				continue;
    			Object value = styleEntry.get(property);
                if (property.equals("BACKGROUND_GRADIENT_COLOR_PROPERTY"))  //$NON-NLS-1$
                    // remove the BACKGROUND_COLOR_PROPERTY if the
                    // BACKGROUND_GRADIENT_COLOR_PROPERTY is set
                    merged.remove("BACKGROUND_COLOR_PROPERTY");  //$NON-NLS-1$
                merged.put(property, value);
    		}
    	}
    	return result;
    }
    
    /*
     * (non-Javadoc)
     */
    public List getStyleList(StyledElement node) {
    	if (isCacheDisabled) {
    		// null means nothing is cached. It is also the answer for non-proxy elements and for
    		// elements that opt out.
    		return null;
    	}

        // Look up our element's info based on our cached format.
        if ((!(node instanceof AbstractProxyElement)) ||
        		!((AbstractProxyElement)node).isCacheEnabled())
        	return null;
        
        String key = getKey((AbstractProxyElement) node);
        // Returns the stored list itself, so a caller that modifies it modifies the cache.
        return (List)styleRegistry.get(key);
    }

    /**
     * The key has the form
     * "([name=Shell][id=][class=][pseudo=])>([name=Button][id=ok][class=][pseudo=focus])". Null
     * values leave the text after '=' empty, and the chain stops at the first parent that is not a
     * proxy.
     */
    private String getKey(AbstractProxyElement node) {
        StringBuffer buffer = new StringBuffer();

        // Recursively add the parent's style string.
        Node parentNode = node.getParentNode();
        if (parentNode instanceof AbstractProxyElement) {
            AbstractProxyElement parent = (AbstractProxyElement) parentNode;
            if (parent != null) {
                buffer.insert(0, getKey(parent) + ">"); //$NON-NLS-1$
            }
        }

        // Add the element info
        String elType = node.getLocalName();
        buffer.append("(["); //$NON-NLS-1$
        buffer.append("name="); //$NON-NLS-1$
        if (elType != null) {
            buffer.append(elType);
        }
        buffer.append("]"); //$NON-NLS-1$

        // "id", "class" and "pseudo" resolve through getAttributeNS to getId, getClassName and
        // getPseudoClassName.
        String elID = node.getAttribute("id"); //$NON-NLS-1$
        buffer.append("["); //$NON-NLS-1$
        buffer.append("id="); //$NON-NLS-1$
        if (elID != null) {
            buffer.append(elID);
        }
        buffer.append("]"); //$NON-NLS-1$

        String elClass = node.getAttribute("class"); //$NON-NLS-1$
        buffer.append("["); //$NON-NLS-1$
        buffer.append("class="); //$NON-NLS-1$
        if (elClass != null) {
            buffer.append(elClass);
        }
        buffer.append("]"); //$NON-NLS-1$

        String elPseudo = node.getAttribute("pseudo"); //$NON-NLS-1$
        buffer.append("["); //$NON-NLS-1$
        buffer.append("pseudo="); //$NON-NLS-1$
        if (elPseudo != null) {
            buffer.append(elPseudo);
        }
        buffer.append("]"); //$NON-NLS-1$
        
        buffer.append(")"); //$NON-NLS-1$

        return buffer.toString();
    }
    
    /**
     * Returns true if the style cache is disabled (for debugging purposes)
     */
    public boolean getCacheDisabled() {
    	// Prints to standard output on every call.
    	System.out.println("CACHE DISABLED = " + isCacheDisabled);
    	return isCacheDisabled;
    }
    
    /**
     * Disables the style cache (for debugging purposes)
     */
    public void setCacheDisabled(boolean disabled) {
    	isCacheDisabled = disabled;
    }
    
    public List getRuleListFor(StyledElement node) {
    	Object[] buckets = null;
    	String id = node.getId();
    	String type = node.getElementName();
        String clazz = node.getClassName();
        
        // collect every bucket that could match
        buckets = new List[8];
        int p = 0;
        buckets[p++] = styleRuleMap.get(null, null, null);
        if(type != null) buckets[p++] = styleRuleMap.get(null, null, type);
        if(clazz != null){
            buckets[p++] = styleRuleMap.get(null, clazz, null);
            if(type != null) buckets[p++] = styleRuleMap.get(null, clazz, type);
        }
        if(id != null){
            buckets[p++] = styleRuleMap.get(id, null, null);
            if(type != null) buckets[p++] = styleRuleMap.get(id, null, type);
            if(clazz != null){
                buckets[p++] = styleRuleMap.get(id, clazz, null);
                if(type != null) buckets[p++] = styleRuleMap.get(id, clazz, type);
            }
        }
        List ruleList = new ArrayList();
        // p now indexes the last filled bucket. Bucket 0 is always filled, so p is at least 0.
        p--;
        // working from last to first bucket, skipping rules already added
        for(; p >= 0; p--){
            List bucket = (List)buckets[p];
            if(bucket == null || bucket.isEmpty()) continue;
            int listSize = bucket.size();
            for(int i = listSize - 1; i >= 0; i--){
                Object b = bucket.get(i);                
                if(b instanceof StyleRule && !ruleList.contains(b)){
                    // Scanning backward and inserting at the front keeps forward order. A rule
                    // found in several buckets, or repeated within one, stays at its last
                    // occurrence.
                    ruleList.add(0, b); // maintain original order
                }
            }
        }
        return ruleList;
    }
    
}
