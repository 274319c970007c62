package com.ibm.rcp.annotation.regex;

import com.ibm.rcp.annotation.DocumentContentAnnotation;
import com.ibm.rcp.annotation.IDocumentAnnotator;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;

import java.util.ArrayList;
import java.util.List;

public class RegexAnnotator implements IDocumentAnnotator {

	public DocumentContentAnnotation[] annotate(IContentType[] contentTypes,
	        String documentString) {
		
		// Get the regular expression descriptors filtered by content type
		RegexDescriptor[] regExDescriptors = getDescriptors(contentTypes);
		
		// Looks up all content types if none are specified; the result is not used,
		// so a null array leaves every descriptor unfiltered
		if (contentTypes == null) {
			ContentTypeRegistry.getDefault().getContentTypes();
		}
		
		List list = new ArrayList();
		
		for (int i=0; i<regExDescriptors.length; i++) {
			addToList(list, regExDescriptors[i], contentTypes, documentString);
		}
		
		// No matches give null, not an empty array, so callers must check for null.
		if (list.size()==0) {
			return null;
		}
		DocumentContentAnnotation[] annotations = new DocumentContentAnnotation[list.size()];
		list.toArray(annotations);
		return annotations;
	}
	
	
	private boolean hasType(String contentTypeId, IContentType[] contentTypes) {
		for (int i=0; i<contentTypes.length; i++) {
			// Ids are compared ignoring case; every content type passed in must have a non-null
			// id.
			if (contentTypes[i].getId().equalsIgnoreCase(contentTypeId)) {
				return true;
			}
		}
		return false;
	}
	
	private void addToList(List list, RegexDescriptor descriptor, IContentType[] contentTypes, String documentString) {
		String contentTypeId = descriptor.getContentTypeId();
		
		// No content type defined for regular expression.  It is not usable, and should not have
		// been put into the registry.
		if (contentTypeId == null) {
			return;
		}
		
		// Do not apply the regular expression, if the appropriate content type is not present
		if (contentTypes!=null && !hasType(contentTypeId, contentTypes)) {
			return;
		}
		
		List annots = descriptor.find(documentString);
		if (annots==null || annots.size()==0) {
			return;
		}
		list.addAll(annots);
	}

	
	/**
	 * Get descriptors based on content type
	 * @param selectedContentTypes
	 * @return
	 */
	protected RegexDescriptor[] getDescriptors(IContentType[] selectedContentTypes) {
		
		// Get all the regular expressions
		if (selectedContentTypes==null) {
			// A null selection returns all registered descriptors, including disabled ones.
			return RegexRegistry.getInstance().getDescriptors();
		} 
		// Just get the enabled (this is the default for the registry
		else {
			// Otherwise only descriptors that are enabled and whose content type is also enabled
			// are returned.
			return RegexRegistry.getInstance().getEnabledDescriptors();
		}
	}
}
