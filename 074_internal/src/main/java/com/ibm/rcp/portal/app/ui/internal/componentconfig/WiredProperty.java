/*
 * Describes a wired property as an id, a display name and a list of content-type strings. It
 * converts the property to and from a preference string of the form
 * [{id=...}{dispname=...}{contenttype=a,contenttype=b}]. Equality and hash code depend only on the
 * id, while sorting uses the display name and then the id.
 */
package com.ibm.rcp.portal.app.ui.internal.componentconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WiredProperty implements Comparable
{
    private String id;
    private String displayName;
    private List contentTypes = new ArrayList();
    public static final String WIREDPROPERTIES = "com.ibm.rcp.WiredProperties";

    private static final String ID = "id=";
    private static final String DISPLAY_NAME = "dispname=";
    private static final String CONTENT_TYPE = "contenttype=";

    public static WiredProperty fromPrefString(String prefString)
    {
        String id = null;
        String dispName = null;
        List cTypes = new ArrayList();

        // The character class splits on every brace or parenthesis. For example,
        // [{id=a}{dispname=A}{contenttype=t1,contenttype=t2}] yields [, id=a, an empty token,
        // dispname=A, another empty token, contenttype=t1,contenttype=t2 and ]. Empty tokens are
        // skipped, and the brackets match no prefix.
        String[] tokens = prefString.split("[(\\{)(\\}\\{)(\\})]");

        for (int i = 0; i < tokens.length; i++)
        {
            if (tokens[i].length() != 0)
            {
                if (tokens[i].startsWith(ID))
                {
                    id = tokens[i].substring(ID.length(), tokens[i].length());
                }
                if (tokens[i].startsWith(DISPLAY_NAME))
                {
                    dispName = tokens[i].substring(DISPLAY_NAME.length(),
                        tokens[i].length());
                }
                if (tokens[i].startsWith(CONTENT_TYPE))
                {
                    // The prefix length is cut from each comma-separated piece, which gives t1 and
                    // t2 in the example.
                    String[] contentTypes = tokens[i].split(",");
                    for (int j = 0; j < contentTypes.length; j++)
                    {
                        cTypes.add(contentTypes[j].substring(CONTENT_TYPE
                            .length(), contentTypes[j].length()));
                    }

                }

            }

        }
        // Without a dispname token, dispName stays null and the constructor replaces it with the
        // id.
        return new WiredProperty(id, dispName, cTypes);
    }
    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @param id
     * @param displayName
     * @param contentTypes
     */
    public WiredProperty(String id, String displayName, List contentTypes)
    {
        super();
        this.id = id;
        // A null display name falls back to the id, and null content types become the shared
        // immutable empty list.
        this.displayName = displayName == null ? this.id : displayName;
        this.contentTypes = (contentTypes == null) ? Collections.EMPTY_LIST : contentTypes;
    }

    /**
     * @param wiredPropertyFields
     */
    public void setContentTypes(List wiredPropertyFields)
    {
        this.contentTypes = wiredPropertyFields;
    }

    public String toPrefString()
    {
        String value = "[{" + ID + id + "}";

        // The content-type group is written even when the list is empty, as {}, and fromPrefString
        // reads that back as an empty list.
        value += "{" + DISPLAY_NAME +(displayName==null?id:displayName) + "}{";

        for (Iterator itr = contentTypes.iterator(); itr.hasNext();)
        {
            String field = (String) itr.next();
            value += CONTENT_TYPE + field;
            if(itr.hasNext()){
                value += ",";
            }
        }
        value += "}]";
        return value;
    }

    /**
     * @return the contentTypes
     */
    public List getContentTypes()
    {
        return contentTypes;
    }

    public int compareTo(Object arg0)
    {
        int value = -1;
        if (arg0 instanceof WiredProperty)
        {
            WiredProperty id2 = (WiredProperty) arg0;
            // Orders by display name and uses the id to break ties; an argument that is not a
            // WiredProperty makes this compare as less (-1).
            if (displayName.equals(id2.getDisplayName())) value = id
                .compareTo(id2.getId());
            else value = displayName.compareTo(id2.getDisplayName());
        }
        return value;

    }

    public boolean equals(Object obj)
    {
        if (obj instanceof WiredProperty)
        {
            // Ids are compared by value, so two properties with null ids are equal whatever their
            // names or content types.
            if (((WiredProperty) obj).getId() == null) return (this.id == null);

            return ((WiredProperty) obj).getId().equals(this.id);
        }
        return false;
    }

    public int hashCode()
    {
        // Hashes only the id, which matches equals.
        return (id == null) ? 0 : id.hashCode();
    }

    public String toString()
    {
        return toPrefString();
    }
	/**
	 * @param id the id to set
	 */
	public void setId(final String id) {
		this.id = id;
	}
	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

}
