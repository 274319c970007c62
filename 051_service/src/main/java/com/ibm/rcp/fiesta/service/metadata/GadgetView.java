package com.ibm.rcp.fiesta.service.metadata;

import com.google.common.base.Objects;
import com.ibm.rcp.fiesta.service.FiestaServiceJsonObject;
import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;

/**
 * This class represents the <code>View</code> interface specified in the
 * GadgetsHandlerApi interface in Apache Shindig.
 * 
 */
public class GadgetView extends FiestaServiceJsonObject implements GadgetsHandlerApi.View {

	//JSON VIEW constants
	public static final String DEFAULT = "default"; //$NON-NLS-1$
	public static final String CANVAS = "canvas"; //$NON-NLS-1$
	public static final String PROFILE = "profile"; //$NON-NLS-1$
	public static final String HOME = "home"; //$NON-NLS-1$
	public static final String EMBEDDED = "embedded"; //$NON-NLS-1$
	public static final String PREFERRED_WIDTH = "preferredWidth"; //$NON-NLS-1$
	/**
	 * Keys are matched exactly, and unlike the other keys this one is upper case. Only a "QUIRKS"
	 * property is read into quirks.
	 */
	public static final String QUIRKS = "QUIRKS"; //$NON-NLS-1$
	public static final String PREFERRED_HEIGHT = "preferredHeight"; //$NON-NLS-1$
	public static final String NAME = "name"; //$NON-NLS-1$
	public static final String TYPE = "type"; //$NON-NLS-1$
	public static final String HREF = "href"; //$NON-NLS-1$

	private static Logger logger = FiestaServicePlugin.getLogger();
	
	private String name;
	private Uri href;
	private int preferredHeight;
	private int preferredWidth;
	private GadgetsHandlerApi.ViewContentType type;
	private boolean quirks;
	
	/**
	 * Creates a GadgetView object out of the JSON View object returned from the Metadata service.
	 * @param name The name Of the GadgetView. This is a required parameter.
	 * @param gadgetViewJson the JSON object with the format as specified in the spec
	 * @throws JSONException The JSONObject did not have the proper format
	 */
	public GadgetView(String name, JSONObject gadgetViewJson) throws JSONException{
		super(gadgetViewJson);
		
		// The name argument is a fallback. parseGadgetView replaces it when the JSON has a "name"
		// property.
		this.name = name;
		
		//Pull out all the fields
		parseGadgetView();
	}
	
	public Uri getHref() {
		return this.href;
	}

	public String getName() {
		return name;
	}

	public int getPreferredHeight() {
		return preferredHeight;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	public boolean getQuirks() {
		return quirks;
	}

	public GadgetsHandlerApi.ViewContentType getType() {
		return type;
	}

	@Override
	public boolean equals(Object o){
		// Any View implementation compares through its getters. Null href, name or type on both
		// sides count as equal.
		if(o instanceof GadgetsHandlerApi.View){
			boolean retVal = true;
			GadgetsHandlerApi.View view = (GadgetsHandlerApi.View)o;
			
			retVal &= (getHref() != null) ? (getHref().equals(view.getHref())) : (getHref() == view.getHref()) ;
			retVal &= (getName() != null) ? (getName().equals(view.getName())) : (getName() == view.getName()) ;
			retVal &= (getType() != null) ? (getType().equals(view.getType())) : (getType() == view.getType()) ;
			retVal &= (getQuirks() == view.getQuirks());
			retVal &= (getPreferredHeight() == view.getPreferredHeight());
			retVal &= (getPreferredWidth() == view.getPreferredWidth());
			
			return retVal;
		}
		
		return super.equals(o);
	}
	
	@Override
	public int hashCode(){
		return Objects.hashCode(getHref(), getName(), getType(), getQuirks(), getPreferredHeight(), getPreferredWidth());
	}
	
	/**
	 * Missing properties leave preferredHeight and preferredWidth at 0, quirks false, and type and
	 * href null. A wrong value type throws JSONException out of the constructor.
	 */
	private void parseGadgetView() throws JSONException{
		JSONObject json = getJson();
		
		if(json.has(PREFERRED_HEIGHT)){
			preferredHeight = json.getInt(PREFERRED_HEIGHT);
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + PREFERRED_HEIGHT + " property does not exist"); //$NON-NLS-1$
		}
		if(json.has(PREFERRED_WIDTH)){
			preferredWidth = json.getInt(PREFERRED_WIDTH);
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + PREFERRED_WIDTH + " property does not exist"); //$NON-NLS-1$
		}
		if(json.has(NAME)){
			name = json.getString(NAME);
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + NAME + " property does not exist"); //$NON-NLS-1$
		}
		if(json.has(QUIRKS)){
			quirks = json.getBoolean(QUIRKS);
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The quirks property does not exist"); //$NON-NLS-1$
		}
		if(json.has(TYPE)){
			type = parseViewContentType(json.getString(TYPE));
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + TYPE + " property does not exist"); //$NON-NLS-1$
		}
		if(json.has(HREF)){
			// A malformed href does not fail the parse. parseHref logs a WARNING and href becomes
			// null.
			href = parseHref(json.getString(HREF));
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + HREF + " property does not exist"); //$NON-NLS-1$
		}

	}
	
	/**
	 * Converts a <code>String</code> to a <code>Uri</code> object.
	 * @param uriString String representation of a Uri
	 * @return The Uri object or <code>null</code> if the <code>String</code> is not a valid URI
	 */
	public static Uri parseHref(String uriString){
		try {
			return Uri.parse(uriString);
		} catch (Uri.UriException e) {
			if(logger.isLoggable(Level.WARNING)){
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		} 
		
		//The string was not a valid URI
		return null;
	}
	
	/**
	 * Converts a string to its corresponding View Content Type.
	 * @param viewName The string that represents a View content type
	 * @return The appropriate ViewContentType or <code>null</code> if the string does not represent a valid ViewContentType
	 */
	public static GadgetsHandlerApi.ViewContentType parseViewContentType(String viewName){
		
		// Matching ignores case and returns null when nothing matches. viewName must not be null,
		// since equalsIgnoreCase is called on it.
		GadgetsHandlerApi.ViewContentType[] allViewNames = GadgetsHandlerApi.ViewContentType.values();
		
		for(GadgetsHandlerApi.ViewContentType loopView : allViewNames){
			if(viewName.equalsIgnoreCase(loopView.toString())){
				return loopView;
			}
		}
		
		//The String did not match any of the View types
		if(logger.isLoggable(Level.WARNING)){
			logger.log(Level.WARNING, "fiesta.service.view", new Object[]{viewName}); //$NON-NLS-1$ 
		}
		
		return null;
	}
}
