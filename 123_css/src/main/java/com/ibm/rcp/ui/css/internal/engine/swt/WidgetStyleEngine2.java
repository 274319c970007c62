/*
 * Styles plain SWT controls from CSS rules. applyStyles wraps the control in a
 * ProxyControlElement, asks the inherited engine for candidate rules, checks each rule's selector
 * list against the proxy and passes every match to apply. apply walks one rule's declarations and
 * sets background and foreground at once. It gathers font family, size and style into local state,
 * then builds or reuses one cached Font and sets it last. Colors and fonts go through the
 * inherited getColor/putColor and getFont/putFont caches, and an optional IStyleFilter can supply
 * font-family values per control.
 */
package com.ibm.rcp.ui.css.internal.engine.swt;

import com.ibm.css.parser.CSSSelectorList;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.ui.css.IStyleFilter;
import com.ibm.rcp.ui.css.internal.engine.AbstractStyleEngine2;
import com.ibm.rcp.ui.css.internal.engine.swtex.StyleRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

/**
 * An AbstractStyleEngine2 implementation that applies CSS styles to SWT controls.
 *
 */
public class WidgetStyleEngine2 extends AbstractStyleEngine2 {

	/** The logger */
	private static final String PKG = AbstractStyleEngine2.class.getPackage().getName();
	/**
	 * Logs under the package name of AbstractStyleEngine2, not under this class's own package.
	 */
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Optional; while null, font-family is read only from the rule's declaration.
	 */
	private IStyleFilter styleFilter;
	
	/**
	 * Default constructor.
	 */
	public WidgetStyleEngine2(){
		super();
	}
	
	/**
	 * Construct with the given fontRegistry.
	 */
	public WidgetStyleEngine2(FontRegistry fontRegistry) {
		super(fontRegistry);
	}
	/**
	 * Applies the CSS styles to the given control.
	 */
  public void applyStyles( Control control ) {
		ProxyControlElement keyElement = new ProxyControlElement( control );
		// Only entries whose selector list is present and matches the proxy are applied, so
		// appearing in this list is not enough on its own.
		List list = getRuleListFor( keyElement );
		
		for( Iterator iter = list.iterator(); iter.hasNext(); ) {
			StyleRule rule = ( StyleRule )iter.next();
			if( rule.selectorList != null && rule.selectorList.matches( keyElement ) ) {
        // Each rule runs in its own try block, so a failure is logged and the remaining rules
        // still run; a later rule can overwrite colors or the font set by an earlier one.
        try {
          apply( keyElement, ( CSSStyleRule )rule.rule, control );
        } catch( Throwable e ) {
  			  logger.log(Level.SEVERE, "Error applying styles to widget "+keyElement.getElementName(), e);
        }
			}
		}
	}
	/**
	 * Removes all the styles from the given control
	 */
	public void removeStyles( Control control ) {
		try{
			// Passing null to these SWT setters returns each attribute to the control's default,
			// undoing what apply set.
			control.setBackground(null);
			control.setForeground(null);
			control.setFont(null);
		}catch( Throwable e ) {
			logger.log(Level.SEVERE, "Error removing styles from widget "+control, e);
		}
	}

	/**
	 * Native mode is not supported here: getNative always reports false and setNative ignores its
	 * argument.
	 */
	public boolean getNative() {
		return false;
	}

	public void setNative( boolean in ) {
		//Do nothing
		return;
	}

	/**
	 * Returns whether the selector of the given style rule matches the control.
	 */
	public boolean matches( CSSRule rule, Control object ) {
		// The selector text is parsed afresh on each call with an empty table, so nothing parsed
		// is reused; a rule that is not a style rule never matches.
		if( rule instanceof CSSStyleRule ) {
			ProxyControlElement forMatching = new ProxyControlElement( object );
			String selectorText = ( ( CSSStyleRule )rule ).getSelectorText();
			Hashtable hashtable = new Hashtable();
			CSSSelectorList selectorList = new CSSSelectorList(selectorText,hashtable);
			return selectorList.matches( forMatching );
		} else {
			return false;
		}
	}

	/*
	 * Applies the style
	 */
	private void apply( StyledElement element, CSSStyleRule rule, Control control ) {
		
		// fontSize and fontStyle stay -1 until a declaration sets them; fontList gets one FontData
		// array per font-family list plus default faces; setForRepeatFontNames holds every family
		// name seen, so a default face is not added twice.
		CSSStyleDeclaration declaration = rule.getStyle();
		int length = declaration.getLength();
		int fontSize = -1;
		int fontStyle = -1;
		List fontList = new ArrayList(3);
		HashSet setForRepeatFontNames = new HashSet(3);
		String[] defaultFontNames = getDefaultFontFace();
		for( int i = 0; i < length; i++ ) {
			String key = declaration.item( i );
			
			//TODO : get rid of string concatenation
			String ruleStyleKey = rule.hashCode() + " -- " + key;
			
			// Colors are cached per rule and property under the rule's hash code plus the property
			// name, so applying the same rule again skips parsing. Only RGB values are stored; a
			// string is resolved through getSystemColor on each call, and any other type leaves
			// color null and the background untouched.
			if("background-color".equals(key) || "background".equals(key)) {
				CSSValue value = declaration.getPropertyCSSValue( key );
				
				Color color = getColor(ruleStyleKey);
				if(color == null) {
					if ( value instanceof CSSPrimitiveValue ) {
						CSSPrimitiveValue pValue = ( CSSPrimitiveValue )value;
						if(pValue.getPrimitiveType()==CSSPrimitiveValue.CSS_RGBCOLOR){
							//we havent created the Color yet
							putColor(ruleStyleKey, RGBColor2RGB(pValue.getRGBColorValue()));
							color = getColor(ruleStyleKey);
						} else if(pValue.getPrimitiveType() == CSSPrimitiveValue.CSS_STRING){
							color = getSystemColor(pValue.getStringValue());
						}
					}
				}
				
				if( color != null ){
					control.setBackground( color );
				}
			} else if ("color".equals(key)) {
				
				// Same lookup as for the background, except that the CSS value is fetched only on
				// a cache miss; the result sets the foreground.
				Color color = getColor(ruleStyleKey);
				if(color == null) {
					CSSValue value = declaration.getPropertyCSSValue(key);
					if ( value instanceof CSSPrimitiveValue ) {
						CSSPrimitiveValue pValue = ( CSSPrimitiveValue )value;
						if(pValue.getPrimitiveType()==CSSPrimitiveValue.CSS_RGBCOLOR){
							//we havent created the Color yet
							putColor(ruleStyleKey, RGBColor2RGB(pValue.getRGBColorValue()));
							color = getColor(ruleStyleKey);
						} else if(pValue.getPrimitiveType() == CSSPrimitiveValue.CSS_STRING){
							color = getSystemColor(pValue.getStringValue());
						}
					}
				}
				
				if( color != null ){
					control.setForeground( color );
				}
			} else if("font-family".equals(key)) {
				// position-dependent styles handling
				CSSValue value = null;
				// A style filter gets the first chance to give a value for this control; a null
				// result falls back to the plain declaration value.
				if (styleFilter != null) {
					value = getStyleFilter().getPropertyCSSValue(control, declaration, key);
				}
				if (value == null) {
					// try to get CSS value as usual
					value = declaration.getPropertyCSSValue( key );
				}
				// Only a value list is used. Each item becomes one FontData carrying just a name,
				// and the whole array becomes one fontList entry in declared order. A family given
				// as a single non-list value adds nothing.
				if (value instanceof CSSValueList) {
					CSSValueList vList = (CSSValueList) value;
					int listLength = vList.getLength();
					FontData[] fontData = new FontData[listLength];
					for (int j = 0; j < listLength; j++) {
						CSSValue cssVal = vList.item(j);
						String fontName = null;
						if ( cssVal instanceof CSSPrimitiveValue ) {
							CSSPrimitiveValue pVal = ( CSSPrimitiveValue )cssVal;
							fontName = pVal.getStringValue();
						} else {
							fontName = cssVal.getCssText();
						}
						fontData[j] = new FontData();
						fontData[j].setName(fontName);
						setForRepeatFontNames.add(fontName);
					}
					fontList.add(fontData);
				}	
			} else if( "font-size".equals(key) ) {
				CSSValue val = declaration.getPropertyCSSValue( key );
				if ( val instanceof CSSPrimitiveValue) {
					fontSize = calculateFontSize((CSSPrimitiveValue)val);
				}
			} else if( "font-weight".equals(key) || "font-style".equals(key) ) {
				CSSValue cssVal = declaration.getPropertyCSSValue( key );
				if ( cssVal instanceof CSSPrimitiveValue ) {
					CSSPrimitiveValue val = ( CSSPrimitiveValue ) cssVal;
					String value = val.getCssText();
					// Only "bold", "italic" and "oblique" change fontStyle; other values leave it
					// as it was. If both font-weight and font-style appear, bold and italic are
					// combined.
					if(value.equals("bold")) {
						// Starting from SWT.NORMAL on first use lets the bits add up: bold gives
						// NORMAL|BOLD, and a later italic gives NORMAL|BOLD|ITALIC.
						fontStyle = (fontStyle == -1 ? SWT.NORMAL : fontStyle) | SWT.BOLD;
					} else if(value.equals("italic") || value.equals("oblique") ) {
						fontStyle = (fontStyle == -1 ? SWT.NORMAL : fontStyle) | SWT.ITALIC;
					}
				}
			}
		}
		
		//append the default font faces that the rule did not name itself
		if(defaultFontNames != null && !setForRepeatFontNames.isEmpty()) {
			// Defaults are added only after a font-family list was seen, each as its own
			// one-element array after the rule's families. For example, Arial, Tahoma with
			// defaults Tahoma and Verdana gives the entries [Arial, Tahoma] and [Verdana].
			for(int i = 0; i < defaultFontNames.length; i++) {
				if(!setForRepeatFontNames.contains(defaultFontNames[i])){
					FontData[] defaultFontData = new FontData[1];
					defaultFontData[0] = new FontData();
					defaultFontData[0].setName(defaultFontNames[i]);
					fontList.add(defaultFontData);
				}
			}
		}
		
		//they had a font-size or font-weight or font-style but no font-family
		if(fontList.isEmpty() && (fontStyle != -1 || fontSize != -1) ){
			// With no family named, the control's current FontData entries keep their names and
			// take the requested style and height, and that array stands in for a family list.
			FontData[] fontData = control.getFont().getFontData();
			for(int i = 0; i < fontData.length; i++) {
				if(fontStyle != -1){
					fontData[i].setStyle(fontStyle);
				}
				
				if(fontSize != -1){
					fontData[i].setHeight(fontSize);
				}
				
			}
			fontList.add(fontData);
		}
		
		if(!fontList.isEmpty()){
			// fontKey runs before the loop below writes size and style into the FontData, so size
			// and style enter the key as separate numbers.
			String currentSelectorText = rule.getSelectorText() + fontKey(fontList, fontSize, fontStyle);
			// Fonts are cached by selector text together with the font data, size and style, so
			// only rules building the same font share it.
			Font font = getFont(currentSelectorText);
			if( font == null) {
				//there was no font handle, but a font defined
				//lets make a list out of all the lists we've seen
				List masterList = new ArrayList(fontList.size());
				Iterator listIter = fontList.iterator();
				while(listIter.hasNext()){
					FontData[] fontData2 = (FontData[]) listIter.next();
					for(int i = 0; i < fontData2.length; i++){
						if(fontSize != -1) {
							fontData2[i].setHeight(fontSize);
						}
						
						if(fontStyle != -1) {
							fontData2[i].setStyle(fontStyle);
						}
						
						masterList.add(fontData2[i]);
					}
				}
				
				if(masterList.size()>0) {
					FontData[] finalFD = new FontData[masterList.size()];
					System.arraycopy(masterList.toArray(), 0, finalFD, 0, finalFD.length);
					putFont(currentSelectorText, finalFD);
					font = getFont(currentSelectorText);
				}
			}
			
			// If no font could be built, the control keeps its current font.
			if( font != null ) {
				control.setFont( font );
			}
		}

	}
  
	/**
	 * Example: fontSize 12, fontStyle -1 and one array of two FontData give " -- 12 -1 -- a -- b",
	 * where a and b are each FontData's toString().
	 */
	private static String fontKey(List fontList, int fontSize, int fontStyle) {
		StringBuffer buf = new StringBuffer();
		buf.append(" -- ").append(fontSize).append(' ').append(fontStyle);
		for (Iterator it = fontList.iterator(); it.hasNext();) {
			FontData[] fd = (FontData[]) it.next();
			for (int i = 0; i < fd.length; i++) {
				buf.append(" -- ").append(fd[i].toString());
			}
		}
		return buf.toString();
	}

  public IStyleFilter getStyleFilter() {
		return styleFilter;
	}

	/**
	 * Takes effect on the next apply; null turns off the per-control font-family lookup.
	 */
	public void setStyleFilter(IStyleFilter styleFilter) {
		this.styleFilter = styleFilter;
	}
}
