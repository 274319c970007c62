package com.ibm.rcp.ui.css.internal.engine.swtex;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.ui.css.internal.engine.AbstractStyleEngine2;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSValue;

/**
 * An IValueHandler that will handle all the Image properties in CSS, this includes
 * backgroud and list images.
 *
 */
 class ImageHandler implements IValueHandler {

	public void handle(String propertyName, CSSValue value, CSSRule rule,
			Map propertyMap, StyledWidget widget, AbstractStyleEngine2 engine) {
		if( value instanceof CSSPrimitiveValue  ) {
			CSSPrimitiveValue prim = ( CSSPrimitiveValue )value;
			
			if ( prim.getPrimitiveType() == CSSPrimitiveValue.CSS_URI ) {

				String path = rule.getParentStyleSheet().getHref();
				String url = prim.getStringValue();
				// Images are cached by the URL text as written, so the same relative URL used in
				// two style sheets shares whichever image loaded first.
				Image image = engine.getImage( url );
				
				if ( image == null ) {
					try {

						URL urlLocal = null;
						//platform aware
						if(url.startsWith("platform:")){
							//jface descriptor can handle url of this kind.
							//need to resolve to be file url before it can use it
							// FileLocator will resolve it's corresponding 
							// file URL.
							urlLocal = FileLocator.resolve(new URL(url));
						}else if(path != null){
							// A relative URL resolves against the style sheet's own location. With
							// no href and no "platform:" scheme, no image is loaded.
							URL oldURL = new URL(path);
							urlLocal = new URL(oldURL, url);
						}
						
						if (urlLocal != null) {
							
							// The image is scaled to the square icon size before it is cached.
							engine.putImage(url, SActionContributionItem.scale(
									ImageDescriptor.createFromURL(urlLocal),
									SActionContributionItem.iconSize,
									SActionContributionItem.iconSize));
							
							image = engine.getImage( url );
						}

					} catch ( IOException e ) {
						AbstractStyleEngine2.logger.log(Level.SEVERE, "Could not create image for " + url, e);
					}
				}
				
				if( image != null ) {
					// Every property other than background-image is stored as the list-style
					// image.
					if( "background-image".equals(propertyName) ) {
					
						propertyMap.put("BACKGROUND_IMAGE_PROPERTY", image);

					} else {
						
						propertyMap.put("LIST_STYLE_IMAGE_PROPERTY", image);
					}

				}
			}
		}
		
	}
}
