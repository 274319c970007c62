/*
 * Builds a Live Text browser enabler whose annotation pass runs the registry's enabled annotators
 * together with caller-supplied ones, and which then drops results whose properties fail
 * per-content-type checks. The map passed in does two jobs: its keys become the content types
 * handed to the annotation pass, and its validators filter the results in adjustResults. A
 * ContentTypesPropertyValidator holds alternative groups of required property keys; an annotation
 * passes if its properties contain every key of at least one group.
 */
package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.annotation.IDocumentAnnotator;
import com.ibm.rcp.annotation.internal.AnnotationProxy;
import com.ibm.rcp.annotation.internal.AnnotatorDescriptor;
import com.ibm.rcp.annotation.internal.AnnotatorRegistry;
import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RemoteLiveTextAnnotator extends LiveTextBrowserEnabler
{
	/**
	 * Extra annotators appended after the registry's enabled ones; null or empty means only the
	 * registry's annotators run.
	 */
	private IDocumentAnnotator[] recognizers = null;
	/**
	 * Content type to validator map, kept as the caller's own reference; null means no content
	 * types are reported and no result is filtered.
	 */
	private Map<IContentType, ContentTypesPropertyValidator> actionsMap = null;
	private boolean excludeDefaultRecogs = false;

	public static class ContentTypesPropertyValidator
	{
		/**
		 * Alternative key groups: a group is met when all its keys are present, and validation
		 * passes when any one group is met.
		 */
		private ArrayList<Set<String>> instances = new ArrayList<Set<String>>(4);
		
		/**
		 * Keeps the groups minimal. With {a,b} stored, adding {a,c} keeps both; adding {a} drops
		 * {a,b} and stores {a}; adding {a,b,c} or a duplicate of a stored group is ignored because
		 * a stored subset already covers it.
		 */
		public void addRequiredPropertiesGroup(Set<String> newSet)
		{
			int numKeys = newSet.size();
			// An empty group requires no keys, so any properties satisfy it. Keeping it as the only
			// group makes isValid pass everything and makes any later group redundant.
			if(numKeys == 0) {
				instances = new ArrayList<Set<String>>(0);
				instances.add(newSet);
			}
			else {
				for(Iterator<Set<String>> iter = instances.iterator(); iter.hasNext();) {
					Set<String> set = iter.next();
					if(newSet.containsAll(set))
						return;
					// Only the first stored group that strictly contains the new one is removed,
					// because the loop breaks after that removal.
					if(set.containsAll(newSet)) {
						if(numKeys < set.size()) {
							iter.remove();
							break;
						}
					}
				}
				instances.add(newSet);
			}
		}
		
		public boolean isValid(Properties props)
		{
			//pass-thru case for empties
			if(instances.isEmpty())
				return true;
			
			for(Iterator<Set<String>> iter = instances.iterator(); iter.hasNext();) {
				Set<String> set = iter.next();
				// Only keys held directly in props count; keys supplied only through a Properties
				// defaults table are not in keySet.
				if(props.keySet().containsAll(set))
					return true;
			}
			return false;
		}
	}
	
	/*
	 * Constructor used to supply set of annotation plugins to be used by custom URL enabler plugins.
	 * @param recogs	custom annotators used in addition to the enabled ones.
	 * @param actions	A map of ContentTypes keyed to the validators of their required properties.
	 * @param excludeDefaults	whether the default annotator is left out.
	 */
	public RemoteLiveTextAnnotator(IDocumentAnnotator[] recogs, Map<IContentType, ContentTypesPropertyValidator> actions, boolean excludeDefaults)
	{
		this(recogs, actions);
		// Set after delegating because the two-argument constructor leaves the flag false.
		this.excludeDefaultRecogs = excludeDefaults;
	}
	
	public RemoteLiveTextAnnotator(IDocumentAnnotator[] recogs, Map<IContentType, ContentTypesPropertyValidator> actions)
	{
		this.recognizers = recogs;
		this.actionsMap = actions;
	}
	
	@Override
	protected IContentType[] getContentTypes()
	{
		if(this.actionsMap == null)
			return null;

		Set<IContentType> keys = actionsMap.keySet();
		// The array handed out is built from the map's keys, so its order follows the map's
		// iteration order.
		return keys.toArray(new ContentType[keys.size()]);
	}
	
	@Override
	protected IDocumentAnnotation[] customAnnotate(String text, IContentType[] contentTypes)
	{
		//Do remote annotation
		AnnotatorDescriptor[] registered = AnnotatorRegistry.getInstance().getEnabledDescriptors();
		// Removes the descriptor with the hard-coded id from the enabled list; the array is
		// replaced only when something was actually removed.
		if(excludeDefaultRecogs) {
			ArrayList<AnnotatorDescriptor> stripped = new ArrayList<AnnotatorDescriptor>(registered.length);
			for(int i = 0; i < registered.length; i++) {
				if(!"com.ibm.iopes.annotation".equals(registered[i].getId()))
					stripped.add(registered[i]);
			}
			if(registered.length != stripped.size())
				registered = stripped.toArray(new AnnotatorDescriptor[stripped.size()]);
		}
		
		// With custom annotators, each descriptor is resolved to its annotator instance, skipping
		// descriptors that yield null, and the custom ones are appended last; otherwise the
		// descriptors go to the proxy unchanged.
		if(recognizers != null && recognizers.length > 0) {
			ArrayList<IDocumentAnnotator> annotators = new ArrayList<IDocumentAnnotator>(registered.length + recognizers.length);
			for(int i = 0; i < registered.length; i++) {
				IDocumentAnnotator instance = registered[i].getAnnotator();
				if(instance != null)
					annotators.add(instance);
			}
			
			//Add the custom annotator
			for(int j = 0; j < recognizers.length; j++)
				annotators.add(recognizers[j]);
			
			IDocumentAnnotator[] annotated = annotators.toArray(new IDocumentAnnotator[annotators.size()]);
			return AnnotationProxy.annotate(new Object(), text, annotated, 
				 			contentTypes, false);
		}
		else {
			return AnnotationProxy.annotate(new Object(), text, registered, 
			 			contentTypes, false);
		}
	}

	@Override
	public IDocumentAnnotation[] adjustResults(IDocumentAnnotation[] results)
	{
		// results must be non-null; filtering runs before the superclass adjustment, so the
		// superclass only ever sees annotations that passed.
		ArrayList<IDocumentAnnotation> list = new ArrayList<IDocumentAnnotation>(results.length);
		for(int i = 0; i < results.length; i++)
			if(isValid(results[i]))
				list.add(results[i]);
		
		IDocumentAnnotation[] validResults = list.toArray(new IDocumentAnnotation[list.size()]);
		return super.adjustResults(validResults);
	}

	/**
	 * An annotation is rejected only when a validator exists for its content type and none of that
	 * validator's groups is met; a type missing from the map, or a null map, always passes.
	 */
	protected boolean isValid(IDocumentAnnotation annotation)
	{
		if(actionsMap != null) {
			IDocumentContent content = annotation.getContent();
			ContentTypesPropertyValidator validator = actionsMap.get(content.getContentType());
			if(validator != null) {
				Properties props = content.getProperties();
				return validator.isValid(props);
			}
		}
		return true;
	}
}
