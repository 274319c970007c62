package com.ibm.rcp.ca.utils.componentconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Representation of a Wired Component Property.
 *
 */
public class WiredProperty implements Comparable {

	private String id;
	private String displayName;		/* OPTIONAL, defaults to ID*/
	private List contentTypes = new ArrayList();
	private String prop_direction;

	/**
	 * input direction property
	 */
	public static final int PROPERTY_IN=0;
	
	/**
	 * output direction property
	 */
	public static final int PROPERTY_OUT=1;
	
	/**
	 *  both input and output direction property
	 */
	public static final int PROPERTY_IN_OUT=2;
	
	/**
	 *  annotation key for wired properties
	 */
	public static final String WIREDPROPERTIES = "com.ibm.rcp.WiredProperties"; //$NON-NLS-1$

	private static final String ID="id="; //$NON-NLS-1$
	private static final String DISPLAY_NAME="dispname="; //$NON-NLS-1$
	private static final String CONTENT_TYPE="contenttype="; //$NON-NLS-1$
	private static final String PARAM_DIRECTION="dir="; //$NON-NLS-1$
	/**
	 * Converts a string specification into a WiredProperty object.
	 * @param value A property specification, probably retrieved from a preference store
	 * @return Returns a WiredProperty instance
	 */
	public static WiredProperty fromPrefString(String value){
		String id=null;
		String displayName = null;
		String direction = null;
		List ctypes = new ArrayList();
		// The character class splits on any single '(', '{', ')' or '}'. For
		// "[{id=a}{dispname=A}{dir=i}{contenttype=x,contenttype=y}]" the parts are "[", "id=a",
		// "", "dispname=A", "", "dir=i", "", "contenttype=x,contenttype=y" and "]". The brackets
		// match no key and are ignored.
		String[] parts = value.split("[(\\{)(\\}\\{)(\\})]"); //$NON-NLS-1$

		for(int i = 0; i < parts.length; i++){
			// Empty parts come from each "}{" pair and are skipped.
			if(parts[i].length() != 0){
				// Each key is tested on its own, so a key that appears twice keeps its last value.
				if(parts[i].startsWith(ID))
					id = parts[i].substring(ID.length(), parts[i].length());

				if(parts[i].startsWith(DISPLAY_NAME))
					displayName = parts[i].substring(DISPLAY_NAME.length(), parts[i].length());

				if(parts[i].startsWith(CONTENT_TYPE)){
					// Every comma-separated piece is expected to start with "contenttype=", as
					// toPrefString writes it.
					String[] cparts = parts[i].split(","); //$NON-NLS-1$
					for (int j = 0 ; j < cparts.length; j++) {
						ctypes.add(cparts[j].substring(CONTENT_TYPE.length(), cparts[j].length()));
					}
				}
				if(parts[i].startsWith(PARAM_DIRECTION)){
					direction = parts[i].substring(PARAM_DIRECTION.length(), parts[i].length());
				}
			}
		}

		// A missing "dir=" leaves the direction null, which getDirection reads as PROPERTY_IN_OUT.
		// A missing display name falls back to the id.
		return new WiredProperty(id, displayName, ctypes, direction);
	}

	/**
	 * return Property Identifier
	 * @return property identifier
	 */
	public String getId(){
		return id;
	}

	/**
	 * return property display Name
	 * @return property display name
	 */
	public String getDisplayName() {
		return displayName;
	}


	/**
	 * Constructor
	 * @param id
	 * @param name
	 * @param ct
	 */
	public WiredProperty(String id, String name, List ct){
		this.id = id;
		// The display name defaults to the id when none is given.
		this.displayName = (name==null) ? this.id : name;
		// Collections.EMPTY_LIST is immutable, so adding through getContentTypes() fails when no
		// list was passed.
		this.contentTypes = (ct==null) ? Collections.EMPTY_LIST : ct; //warn: ct may be null
		// "b" means both directions, the value that getDirection maps to PROPERTY_IN_OUT.
		this.prop_direction="b"; //$NON-NLS-1$
	}
	
	/**
	 * Constructor
	 * @param id
	 * @param name
	 * @param ct content Types
	 * @param d direction  
	 */
	public WiredProperty(String id, String name, List ct, String d) {
		this.id = id;
		this.displayName = (name==null) ? this.id : name;
		this.contentTypes = (ct==null) ? Collections.EMPTY_LIST : ct; //warn: ct may be null
		this.prop_direction = d;
	}

	/**
	 * Set the content types that match this property
	 * @param contentTypes
	 */
	public void setContentTypes(List contentTypes) {
		this.contentTypes = contentTypes;
	}

	/**
	 * Convert property to a string
	 * @return String representation of property
	 */
	public String toPrefString(){
		String result;
		result = "["; //$NON-NLS-1$
		// Output has the form "[{id=a}{dispname=A}{dir=b}{contenttype=x,contenttype=y}]", the same
		// form that fromPrefString parses.
		result = result.concat("{"+ID+id+"}"); //$NON-NLS-1$ //$NON-NLS-2$
		result = result.concat("{"+DISPLAY_NAME+((displayName==null)?id:displayName) +"}"); //$NON-NLS-1$ //$NON-NLS-2$
		result = result.concat("{"+PARAM_DIRECTION+((prop_direction==null)?"b":prop_direction)+"}"); //$NON-NLS-1$ //$NON-NLS-2$
		result = result.concat("{"); //$NON-NLS-1$
	    // With no content types the last group is written as "{}".
	    for (Iterator i = contentTypes.iterator(); i.hasNext(); ) {
	    	String ctname = (String)i.next();
			result = result.concat(CONTENT_TYPE+ctname);
			if (i.hasNext()) result = result.concat(","); //$NON-NLS-1$
		}
		result = result.concat("}"); //$NON-NLS-1$
		result = result.concat("]"); //$NON-NLS-1$
		return result;
	}

	/**
	 * Get the content types that match this property
	 * @return List content types
	 */
	public List getContentTypes() {
		return contentTypes;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Sort order is by display name first, then by id.
		if (!(o instanceof WiredProperty)) return -1;
		WiredProperty wp = (WiredProperty)o;
		if (wp.getDisplayName()==null || wp.getId()==null) return -1;

		if (this.displayName.equals(wp.getDisplayName()))
			return this.id.compareTo(wp.getId());
		else
			return this.displayName.compareTo(wp.getDisplayName());
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equality looks only at the id; display name, direction and content types are ignored.
		if (obj instanceof WiredProperty){
			if (((WiredProperty)obj).getId() == null){
				return this.id == null;
			}
			return ((WiredProperty)obj).getId().equals(id);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Consistent with equals, which looks only at the id.
		return (id == null) ? 0 : id.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return toPrefString();
	}
	
	/**
	 * set the id of the property
	 * @param str
	 */
	public void setId(String str){
		this.id = str;
	}

	/**
	 * set the property Display name
	 * @param str
	 */
	public void setDisplayName(String str){
		this.displayName = str;
	}
	
	/**
	 * set the property direction by parameter direction.
	 * Valid arguments are PROPERTY_IN,PROPERTY_OUT,PROPERTY_IN_OUT.
	 * @param direction
	 */
	public void setDirection(int direction){
		
		// Any value other than PROPERTY_IN or PROPERTY_OUT is stored as "b".
		if(direction==PROPERTY_IN)
			this.prop_direction = "i"; //$NON-NLS-1$
		else if( PROPERTY_OUT==direction )
			this.prop_direction = "o"; //$NON-NLS-1$
		else
			this.prop_direction = "b"; //$NON-NLS-1$
	}
	
	/**
	 * return the property direction.
	 * @return the property direction
	 */
	public int getDirection(){
		// A null or unknown code reads as PROPERTY_IN_OUT.
		if("i".equals(prop_direction)) //$NON-NLS-1$
			return PROPERTY_IN;
		else if("o".equals(prop_direction)) //$NON-NLS-1$
			return PROPERTY_OUT;
		else
			return PROPERTY_IN_OUT;
	}
		
}
