/*
 * Computes CSS styles for the styled elements of a StyledWidget control and applies them.
 * applyStyles walks each element. On the first pass it matches the rule list against the element,
 * builds a property map through getStyles and caches it; later passes replay the cached maps.
 * getStyles hands box, color and image properties to the shared handlers in handlerMap, and folds
 * the four font properties into one Font cached under the element's path string. The
 * nativePropertyHandled flag is shared by getStyles and applyStyles and decides whether the
 * engine's isNative setting is pushed to the widget at the end.
 */
package com.ibm.rcp.ui.css.internal.engine.swtex;

import com.ibm.css.parser.CSSSelectorList;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.ui.css.IStyleFilter;
import com.ibm.rcp.ui.css.internal.engine.AbstractStyleEngine2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

public class SWidgetStyleEngine2 extends AbstractStyleEngine2 {

	/**
	 * Maps a CSS property name to the handler that writes its value into the style table; several
	 * names share one handler instance. Names missing here fall through to the font cases in
	 * getStyles or are ignored.
	 */
	static Map handlerMap = new HashMap();
	
	static IValueHandler eclipseDisplayHandler = new EclipseDisplayHandler(); 
	static IValueHandler colorHandler = new ColorHandler();
	static IValueHandler imageHandler = new ImageHandler();
	static IValueHandler sizeHandler = new SizeHandler();
	
	/**
	 * Pushed to the widget by applyStyles only when no eclipse-display value was handled during
	 * that call; defaults to false.
	 */
	private boolean isNative;
	
	// consulted before the style declaration when resolving property values
	private IStyleFilter styleFilter;
	static {
		handlerMap.put("eclipse-display", eclipseDisplayHandler);
		handlerMap.put("background-image", imageHandler);		
		handlerMap.put("list-style-image", imageHandler);
		
		handlerMap.put("background-color", colorHandler);
		handlerMap.put("color", colorHandler);
		handlerMap.put("border-color", colorHandler);		
		handlerMap.put("border-top-color", colorHandler);
		handlerMap.put("border-right-color", colorHandler);
		handlerMap.put("border-bottom-color", colorHandler);
		handlerMap.put("border-left-color", colorHandler);		

		handlerMap.put("border-radius", sizeHandler);		
		handlerMap.put("border-top-left-radius", sizeHandler);		
		handlerMap.put("border-top-right-radius", sizeHandler);
		handlerMap.put("border-bottom-left-radius", sizeHandler);
		handlerMap.put("border-bottom-right-radius", sizeHandler);
		
		handlerMap.put("border-width", sizeHandler);				
		handlerMap.put("border-top-width", sizeHandler);
		handlerMap.put("border-right-width", sizeHandler);
		handlerMap.put("border-bottom-width", sizeHandler);
		handlerMap.put("border-left-width", sizeHandler);
		
		handlerMap.put("margin", sizeHandler);				
		handlerMap.put("margin-top", sizeHandler);
		handlerMap.put("margin-right", sizeHandler);
		handlerMap.put("margin-bottom", sizeHandler);
		handlerMap.put("margin-left", sizeHandler);
		handlerMap.put("padding", sizeHandler);						
		handlerMap.put("padding-top", sizeHandler);
		handlerMap.put("padding-right", sizeHandler);
		handlerMap.put("padding-bottom", sizeHandler);
		handlerMap.put("padding-left", sizeHandler);								
		handlerMap.put("line-height", sizeHandler);	
	}
	
	public SWidgetStyleEngine2() {
		super();		
	}
	
	public SWidgetStyleEngine2(FontRegistry fontRegistry) {
		super(fontRegistry);
	}
	
	/**
	 * Reset at the start of each applyStyles call and set when an eclipse-display value is
	 * handled, so it reflects only the current call.
	 */
	boolean nativePropertyHandled = false;
	
	public void applyStyles(Control control) {			
		nativePropertyHandled = false;
		// Unlike removeStyles and matches, this casts without checking, so the control must be a
		// StyledWidget.
		StyledElement[] elements = ((StyledWidget) control).getStyledElements();
		for (int i = 0; i < elements.length; i++) {
			ProxyStyledElement element = new ProxyStyledElement(elements[i]);
			// A null list means the element has not been styled yet; a non-null one holds the maps
			// computed on an earlier pass.
			java.util.List styleList = getStyleList(element);
			if (styleList == null) {
				List styleCache = new ArrayList();
				Iterator rules = getRuleListFor(element).iterator();
				List matchingRules = new ArrayList();
				while (rules.hasNext()) {
					StyleRule rule = (StyleRule) rules.next();
					// Rules without a parsed selector list are skipped, and matching rules keep
					// the rule list's order, so in getStyles a later font declaration replaces an
					// earlier one.
					if (rule.selectorList != null && rule.selectorList.matches(element)) {
						matchingRules.add((CSSStyleRule)rule.rule);
					}
				}
				if (matchingRules.size() > 0) {
					try {
						Map styles = getStyles(element, matchingRules, control);
						element.setStyles(styles);
						styleCache.add(styles);
					} catch (Throwable t) {
						logger.log(Level.SEVERE, "Error applying styles to widget " + element.getElementName(), t);
					}
				}
				// Elements that matched no rule are not cached either, so they are re-matched on
				// every call.
				if (styleCache.size() > 0) {
					putStyleList(element, styleCache);
				}
			} else {
				java.util.Iterator iter = styleList.iterator();
				while (iter.hasNext()) {
					Map styles = (Map) iter.next();
					// Replays the eclipse-display value that getStyles stored, passing it through
					// its handler again with a null rule, and marks the native property as
					// handled, just as a fresh pass would.
					if (styles.containsKey("ECLIPSE_DISPLAY_PROPERTY")) {
						eclipseDisplayHandler.handle("eclipse-display", (CSSValue) styles.get("ECLIPSE_DISPLAY_PROPERTY"), null, styles, (StyledWidget) control, this);
						nativePropertyHandled = true;
					}
					element.setStyles(styles);
				}
			}
		}	
			// The widget falls back to the engine's isNative setting only when no element supplied
			// an eclipse-display value.
			if (!nativePropertyHandled) {
				((StyledWidget) control).setNative(isNative);
			}
	}
	
	/**
	 * Folds the declarations of the given rules, in order, into one map. Handled properties are
	 * written by their handlers, and the font properties are gathered here into a single Font
	 * stored under FONT_PROPERTY. A value of -1 in fontSize or fontStyle means that property was
	 * not set.
	 */
	private Map getStyles(StyledElement e, List rules, Control control) {
		Map styleTable = new HashMap();				
		int fontSize = -1;		
		int fontStyle = -1;		
		
		String[] defaultFontName = getDefaultFontFace();
		List fontDataList = new ArrayList(3);
		HashSet familyNames = new HashSet(3);
		FontData[] fontData;

		Iterator ruleIt = rules.iterator();
		while (ruleIt.hasNext()) {
			Object obj = ruleIt.next();
			if (!(obj instanceof CSSStyleRule)) continue;			
			CSSStyleRule rule = (CSSStyleRule) obj;
			CSSStyleDeclaration style = rule.getStyle();
			int len = style.getLength();
			for (int i = 0; i < len; i++) {
				String name = style.item(i);
				CSSValue cssValue = null;
				// try filter first then to css style declaration
				if (styleFilter != null ) {
					cssValue = styleFilter.getPropertyCSSValue(control, style, name);
				}
				if (cssValue == null) {
					cssValue = style.getPropertyCSSValue(name);
				}
				IValueHandler handler = (IValueHandler) handlerMap.get(name);
				if (handler != null) {
					handler.handle(name, cssValue, rule, styleTable, (StyledWidget) control, this);
					if(handler instanceof EclipseDisplayHandler) {
						nativePropertyHandled = true;
						// Keeps the raw value so applyStyles can replay it from the cache.
						styleTable.put("ECLIPSE_DISPLAY_PROPERTY", cssValue);
					} 
				} else if ("font-family".equals(name)) {						
					// Each font-family list becomes its own FontData array, one entry per name,
					// with height and style applied later; a value that is not a list is ignored.
					if(cssValue instanceof CSSValueList){
						CSSValueList fontfamily = (CSSValueList) cssValue;
						int len1 = fontfamily.getLength();
						fontData= new FontData[len1];						
						for  (int j =0; j< len1; j++) {
							CSSValue value = fontfamily.item(j);
							String fontname = null;
							if (value instanceof CSSPrimitiveValue) {
					    		fontname = ((CSSPrimitiveValue)value).getStringValue();
					    	} else {
					    		fontname = value.getCssText();
					    	}							
							fontData[j] = new FontData();
							fontData[j].setName(fontname);
							familyNames.add(fontname);
						}
						fontDataList.add(fontData);
					}
				} else if ("font-size".equals(name)) {					 				
					if(cssValue instanceof CSSPrimitiveValue) {
						fontSize = calculateFontSize(((CSSPrimitiveValue) cssValue));			
					}
				} else if ("font-weight".equals(name) || "font-style".equals(name)) {
					if(cssValue instanceof CSSPrimitiveValue) {
						String weight = ((CSSPrimitiveValue) cssValue).getCssText();
						// Weight and style bits combine across declarations, starting from
						// SWT.NORMAL. For example, font-weight bold then font-style italic gives
						// BOLD|ITALIC, and a later font-weight normal clears only BOLD, leaving
						// ITALIC. Any other value leaves fontStyle unchanged.
						int currentStyle = fontStyle == -1 ? SWT.NORMAL : fontStyle;
						if (weight.equals("bold")) { 		
							fontStyle = currentStyle | SWT.BOLD;
						} else if (weight.equals("italic") || weight.equals("oblique")) {
							fontStyle = currentStyle | SWT.ITALIC;
						} else if (weight.equals("normal")) {							
							fontStyle = currentStyle & ~("font-weight".equals(name) ? SWT.BOLD : SWT.ITALIC);
						}
					}					
				} 
			}			
			
		}
		
		// Only when the rules named some family, each default face not already named is appended
		// after them as a single-entry array.
		if (defaultFontName != null && !familyNames.isEmpty()) {				
			for (int i = 0; i < defaultFontName.length; i++) {
				if (!familyNames.contains(defaultFontName[i])) {
					fontData= new FontData[1];	
					fontData[0] = new FontData();
					fontData[0].setName(defaultFontName[i]);																		
					fontDataList.add(fontData);			
				}
			}
		} 					
		
		// When only size or style is given, the control's current font data is reused with those
		// values set, so the face stays the same.
		if (fontDataList.isEmpty() && (fontStyle != -1 || fontSize != -1)) {			
			Font font = control.getFont();
			if (font != null && !font.isDisposed()) {
				fontData = font.getFontData();
				for (int i = 0; i < fontData.length; i++) {
					if (fontStyle != -1)fontData[i].setStyle(fontStyle);
					if (fontSize != -1)fontData[i].setHeight(fontSize);
				}
				fontDataList.add(fontData);
			} else {
				logger.log(Level.WARNING, "Font for widget " + e.getElementName() + " is null or disposed");
			}
		}	
		
		if (!fontDataList.isEmpty()) {			
			// If getFont already returns a font for this path key, that font is used as is and the
			// font data gathered above is discarded.
			String key = toElementString(e);	
			Font font = getFont(key);    	
			if (font == null) {
				List fontDataL = new ArrayList(fontDataList.size());		
				Iterator it = fontDataList.iterator();
				while (it.hasNext()) {											
					fontData = (FontData[])it.next();					
					// Flattens all arrays into one list in order, each entry taking the collected
					// height and style.
					for (int i = 0; i < fontData.length; i++) {
						if (fontSize != -1)fontData[i].setHeight(fontSize);
						if (fontStyle != -1)fontData[i].setStyle(fontStyle);								
						fontDataL.add(fontData[i]);
					}			
				}

				if (fontDataL.size() > 0) {
			    	FontData[] fontdata = new FontData[fontDataL.size()];
			    	System.arraycopy(fontDataL.toArray(), 0, fontdata, 0, fontDataL.size());
			    	putFont(key, fontdata);
			    	font = getFont(key);
				}
			}
			if (font != null) {
				styleTable.put("FONT_PROPERTY", font);
			} 
		}
		return styleTable;		
	}
	
	/**
	 * Registers a font in the current workbench theme's font registry under key, built from the
	 * declaration's font-family list, font-size and font-style; it does nothing when the key is
	 * already registered. Unlike getStyles, only font-style is read, and it sets the style
	 * outright, so bold there yields SWT.BOLD alone.
	 */
	public void setMailDefautFontForPrererance(CSSStyleDeclaration style, String key) {
		FontRegistry fontRegistry = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry();
		FontData[] fontData = fontRegistry.getFontData(key);
		Set keySet =fontRegistry.getKeySet();			    
		if (!keySet.contains(key)) {
				int fontSize = -1;		
				int fontStyle = -1;				
				List fontDataList = new ArrayList();
				CSSValue fontSizeValue = style.getPropertyCSSValue("font-size");
				CSSValue fontFamilyValue = style.getPropertyCSSValue("font-family");
				CSSValue fontStyleValue = style.getPropertyCSSValue("font-style");
				
				if(fontFamilyValue instanceof CSSValueList){
					CSSValueList fontfamily = (CSSValueList) fontFamilyValue;
					int len1 = fontfamily.getLength();
					fontData= new FontData[len1];						
					for  (int j =0; j< len1; j++) {
						CSSValue value = fontfamily.item(j);
						String fontname = null;
						if (value instanceof CSSPrimitiveValue) {
				    		fontname = ((CSSPrimitiveValue)value).getStringValue();
				    	} else {
				    		fontname = value.getCssText();
				    	}							
						fontData[j] = new FontData();
						fontData[j].setName(fontname);
						fontDataList.add(fontData[j]);
					}
				}
				
				if(fontSizeValue instanceof CSSPrimitiveValue) {
					fontSize = calculateFontSize(((CSSPrimitiveValue) fontSizeValue));			
				}
				
				if(fontStyleValue instanceof CSSPrimitiveValue) {
					String weight = ((CSSPrimitiveValue) fontStyleValue).getCssText();
					if (weight.equals("bold")) { 		
						fontStyle = SWT.BOLD;
					} else if (weight.equals("italic") || weight.equals("oblique")) {
						fontStyle = SWT.ITALIC;
					} else if (weight.equals("normal")) {							
						fontStyle = SWT.NORMAL;
					}
				}
				// Every family entry gets the same height and style, and the array keeps the list
				// order.
				fontData= new FontData[fontDataList.size()];
	 			for (int i = 0; i < fontDataList.size(); i++) {
					if (fontStyle != -1)((FontData)fontDataList.get(i)).setStyle(fontStyle);
					if (fontSize != -1)((FontData)fontDataList.get(i)).setHeight(fontSize);
					fontData[i]=(FontData)fontDataList.get(i);

				}			
	 			fontRegistry.put(key, fontData);
		}
	}	
	
	/**
	 * Builds the cache key from the root down: each level's string form, plus .class and
	 * :pseudo-class when present, joined by ' > '. For example, a root whose string form is R and
	 * a child whose string form is C with class x give 'R > C.x'.
	 */
	private String toElementString(StyledElement e) {
		StringBuffer sb = new StringBuffer();
		StyledElement parent = e.getParentElement();
		if (parent != null) {
			sb.append(toElementString(parent) + " > ");
		}
		
		if (e != null) {
			sb.append(e);
		}
		String className = e.getClassName();
		if (className != null) {
			sb.append("." + className);
		}
		
		String pseudoClass = e.getPseudoClassName();
		if (pseudoClass != null) {
			sb.append(":" + pseudoClass);
		}
		
		return sb.toString();
	}
	
	/**
	 * Clears the style map of every element of a StyledWidget and ignores other controls; a
	 * failure on one element is logged without stopping the rest.
	 */
	public void removeStyles(Control control) {				
		if (control instanceof StyledWidget) {
			StyledElement[] elements = ((StyledWidget) control).getStyledElements();
			for (int i = 0; i < elements.length; i++) {
				StyledElement element = elements[i];
				try {
					element.setStyles(null);
				} catch (Throwable t) {
					logger.log(Level.SEVERE, "Error removing styles from widget " + element.getElementName(), t);
				}
			}
		}
	}
	
	public boolean getNative() {
		return this.isNative;
	}

	public void setNative(boolean isNative) {
		this.isNative = isNative;
	}

	/**
	 * Reports whether the rule's selector matches any element of the widget, parsing the selector
	 * text afresh for each element. Rules that are not style rules, and controls that are not
	 * StyledWidgets, never match.
	 */
	public boolean matches(CSSRule rule, Control control) {
		if (control instanceof StyledWidget && rule instanceof CSSStyleRule) { 
			StyledElement[] elements = ((StyledWidget) control).getStyledElements();
			for (int i = 0; i < elements.length; i++) {
				ProxyStyledElement element = new ProxyStyledElement(elements[i]);
				String selector = ((CSSStyleRule) rule).getSelectorText();
				Hashtable pseudoElementsMap = new Hashtable();
				CSSSelectorList selectorList = new CSSSelectorList(selector, pseudoElementsMap);
				boolean match = selectorList.matches(element);
				if (match)
					return true;
			}
			return false;
		}
		return false;
	}
	
	public IStyleFilter getStyleFilter() {
		return styleFilter;
	}

	public void setStyleFilter(IStyleFilter styleFilter) {
		this.styleFilter = styleFilter;
	}
}
