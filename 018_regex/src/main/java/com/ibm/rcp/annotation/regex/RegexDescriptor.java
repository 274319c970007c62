package com.ibm.rcp.annotation.regex;

import com.ibm.rcp.annotation.DocumentContentAnnotation;
import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.DocumentContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;

public class RegexDescriptor {

	private static final String ATT_DATA = "match";
	private static final String ATT_ID = "id";
	private static final String ATT_NAME = "name";
	private static final String ATT_CONTENT_TYPE_ID = "contentTypeId";

	private static final String ELEM_GROUP = "group";
	private static final String ATT_G_NUM = "number";
	private static final String ATT_G_ID = "contentTypePropertyId";
	
	private String id, data, name, contentTypeId;
	private boolean enabled;
	
	private List groups; // List of type Group
	
	/**
	 * Constructor taking the descriptor values directly.
	 * @param id
	 * @param data
	 * @param name
	 * @param type
	 * @param groups map<number, property Name>
	 */
	public RegexDescriptor (String id, String data, String name, ContentType type, Map<Integer,String> groups) {
		this.id = id;
		this.data = data;
		this.name = name;
		// type must be non-null; caching it here means getType never consults the registry for
		// this descriptor.
		this.contentTypeId = type.getId();
		this.type = type;
		
		// Unlike the configuration constructor, no implicit "contents" group 0 is added here.
		this.groups = new ArrayList(groups.size());
		Iterator iter = groups.entrySet().iterator();
		while(iter.hasNext()) {
			Group g = new Group();
			g.regexDescriptor = this;
			Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>)iter.next();
			g.contentTypePropertyId = entry.getValue();
			g.num = entry.getKey();
			this.groups.add(g);
		}
		
		this.enabled = true;		
	}
	
	public RegexDescriptor(IConfigurationElement e) {
		enabled = true;

	
		id = getElem(e, ATT_ID);
		data = getElem(e, ATT_DATA);
		name = getElem(e, ATT_NAME);
		contentTypeId = getElem(e, ATT_CONTENT_TYPE_ID);
		groups = new ArrayList();
		
		final IConfigurationElement [] g = e.getChildren(ELEM_GROUP);
		boolean isContents = false;
		String num = null, prop = null;
		// Groups without a property id are skipped.
		for( int i = 0; i<g.length; i++) {
			num = getElem(g[i], ATT_G_NUM);
			prop = getElem(g[i], ATT_G_ID);
			if( prop != null) {
				if( prop.equals(PROP_NAME)) {
					isContents = true;
				}
				if( num == null) {
					//If no number is given then it is assumed to be 0;
					num = "0";  // $NON-NLS-1$
				}
				// A non-numeric number throws NumberFormatException and aborts construction of the
				// whole descriptor.
				final int n = Integer.parseInt(num);
				final Group group = new Group();
				group.regexDescriptor = this;
				group.contentTypePropertyId = prop;
				group.num = n;
				groups.add(group);
			}
		}
		
		// If the attribute "contents" is not defined for the group, it is assumed that 
		// group 0 corresponds to this value, and it is therefore added internally.
		if( !isContents) {
			final Group contents = new Group();
			contents.contentTypePropertyId = PROP_NAME;
			contents.num = 0;
			contents.regexDescriptor = this;
			groups.add(contents);
		}
		
	}
	
	/**
	 * Attributes that are absent, empty or all whitespace all come back as null.
	 */
	private String getElem(IConfigurationElement e, String key) {
		String result = e.getAttribute(key);
		if( result != null) {
			result = result.trim();
			if( result.length() == 0) {
				result = null;
			}
		}
		return result;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getContentTypeId() {
		return contentTypeId;
	}

	public Group [] getGroups() {
		// This sorts the shared list in place by descending number, and the loop reverses it.
		// Numbers 2,0,1 sort to 2,1,0 and are returned as 0,1,2.
		java.util.Collections.sort(groups);
		Group[] res = new Group[groups.size()];
		for( int i = 0; i<groups.size(); i++) {
			res[i] = (Group)groups.get(groups.size() - 1 - i);
		}
		return res;
	}
	
	public String getMatch() {
		return data;
	}
	
	private Pattern pattern = null;
	/**
	 * @return The pattern created from the given regular expression
	 */
	private Pattern getPattern()
	{
		if (pattern==null)
		{
			if (data==null)
				return null;
			// The pattern is compiled once, on first use. MULTILINE makes ^ and $ match at line
			// breaks. An invalid expression throws PatternSyntaxException here, on the first find,
			// not at construction.
			pattern = Pattern.compile(data, Pattern.MULTILINE);
		}
		return pattern;
	}
	private ContentType type = null;
	
	private static final String PROP_NAME = "contents";

	private ContentType getType()
	{
		if (type==null)
		{
			ContentTypeRegistry reg = ContentTypeRegistry.getDefault();
			// Only a non-null lookup is cached; an unknown content type id is looked up again on
			// every call.
			type=reg.getContentType(contentTypeId);
		}
		return type;
	}
	
	public class Group implements java.lang.Comparable {
		public int num;
		public String contentTypePropertyId;
		public RegexDescriptor regexDescriptor;
		
		public int compareTo(Object obj) {
			// Non-Group objects compare as equal. Groups with the same number keep their list
			// order, because the sort is stable.
			if( obj instanceof Group) { 
				Group other = (Group)obj;
				// Just compare by number, assuming uniqueness should be enforced.
				return (Integer.valueOf(other.num)).compareTo(Integer.valueOf(num));
			} else {
				return 0;
			}
		}
	}
	
	
	
	/**
	 * Given document string, this method applies the regular expression to the string,
	 * using groups defined by the regular expression descriptor.  The descriptor
	 * may include several of these groups
	 * @param documentString
	 * @return a list of content annotations corresponding to this regular expression
	 */
	public List find(String documentString) {
		final Pattern pattern = getPattern();
		final ContentType type = getType();
		if (pattern==null || type==null) {
			// The shared immutable empty list is returned; callers must not add to it.
			return Collections.EMPTY_LIST;
		}
		ArrayList list = new ArrayList();
		Matcher matcher = pattern.matcher(documentString);
		
		// The code below is dependent on the Matcher's being reentrant after groups are requested
		while (matcher.find()) {
			int start = matcher.start();
			final String find = documentString.substring(start, matcher.end());
			final DocumentContent content = new DocumentContent(type, find);
			// The full match is stored as "contents" first, so a group mapped to "contents"
			// overwrites it afterwards.
			content.setProperty(PROP_NAME, find);
			
			// Iterate through groups for the given property values
			for (final Iterator git = groups.iterator(); git.hasNext(); ) {
				Group group = (Group)git.next();
				// A number above the pattern's group count throws IndexOutOfBoundsException. A
				// group that did not take part in the match returns null, and its property is left
				// unset.
				String val = matcher.group(group.num);
				if( val != null) {
					content.setProperty(group.contentTypePropertyId, val);
				} else {
					Messages.logger.logp(Level.WARNING, getClass().getName(), "find", 
							"RegexDescriptor.CoundNotFindGroup", 
							new String[] {group.contentTypePropertyId,  //$NON-NLS-1$
						  			      String.valueOf(group.num),	//$NON-NLS-1$
						  			      find} );						//$NON-NLS-1$
				}
			}
			// The annotation offset is the match start within documentString.
			DocumentContentAnnotation annot = new DocumentContentAnnotation(content, start);
			list.add(annot);
		}
		return list;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}
	
}
