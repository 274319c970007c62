package com.ibm.rcp.annotation;

import com.ibm.rcp.annotation.internal.AnnotationProxy;
import com.ibm.rcp.annotation.internal.AnnotatorDescriptor;
import com.ibm.rcp.annotation.internal.AnnotatorRegistry;
import com.ibm.rcp.annotation.internal.DocumentContentAdapter;
import com.ibm.rcp.annotation.ui.preferences.AnnotationPreferences;
import com.ibm.rcp.content.IDocumentContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides methods to annotate documents using all registered
 * annotator engines. 
 * 
 * Asynchronous results are broadcast using
 * {@link IDocumentAnnotationListener#documentAnnotated(Object, IDocumentAnnotation[])}.
 * The synchronous variant returns the annotation results directly.
 * 
 * <p>
 * Clients should not call {@link #recognize(String)} unless they know what 
 * is happening.
 * </p>
 * 
 * @see IDocumentAnnotation
 */
public class Annotator {
    
    /**
     * Runs all registered annotators, enabled or not, and returns their results.
     * Recognition cannot be timed out or handled independently.
     * 
     * @param text  The base text to be analyzed, plain or HTML
     * @return An array of the produced IContents
     */ 
    public static IDocumentContent [] recognize(String text){
	    // Uses all descriptors rather than the enabled ones, so disabled annotators also run and
	    // get instantiated.
	    AnnotatorDescriptor [] desc = AnnotatorRegistry.getInstance().getDescriptors();
	    if (desc.length == 0) return new IDocumentContent[0];
	    List<Object> content = new ArrayList<Object>();
		for(int i = 0; i < desc.length; i++){ 
			IDocumentAnnotator ann = desc[i].getAnnotator();
			if (ann != null) {
				// Null content types means all types, so the actionable types preference has no
				// effect here.
				DocumentContentAnnotation annots[] = ann.annotate(null,text);
				if (annots != null) {
					if (annots.length > 0){
						for (int j=0;j<annots.length;j++) {
							// The adapter gets null as the annotated object. Descriptors whose
							// annotator failed to load are skipped, and null or empty results add
							// nothing.
							content.add(new DocumentContentAdapter(annots[j], null));
						}
					}
				}
			}
		}

	    return content.toArray(new IDocumentContent[content.size()]);
	}
    
	/**
	 * Annotates the given text asynchronously with all enabled annotators,
	 * reporting the results to the given listener.
	 * 
	 * @param doc The object being annotated
	 * @param text The text to annotate
	 * @param cb The listener receiving the results
	 */
	public static void annotate(Object doc, String text, IDocumentAnnotationListener cb) {
	    
	    AnnotatorDescriptor [] desc = getEnabledDescriptors();
	    AnnotationProxy proxy = new AnnotationProxy(desc, text, doc, cb);
	    // Returns as soon as the jobs are scheduled, and results reach cb on worker threads. When
	    // there are no enabled annotators, no content types, or canAnnotate is false, cb gets no
	    // call at all, not even notifyComplete.
	    proxy.run();
	}
	
	/**
	 * <p>
	 * Annotates the given text with all enabled annotators, and returns
	 * the recognized annotations, in the thread in which the function is called.
	 * </p>
	 * <p>
	 * Note that since this blocks until annotation is finished, 
	 * it should never be called from
	 * within a UI thread. 
	 * </p>
	 * 
	 * @param doc The object being annotated
	 * @param text The text to annotate
	 * @return The recognized annotations
	 */
	public static IDocumentAnnotation [] annotate(Object doc, String text) {
	    AnnotatorDescriptor [] desc = getEnabledDescriptors();
	    // Runs in the calling thread. Annotator exceptions are caught and printed, and that
	    // annotator's results are dropped.
	    return AnnotationProxy.annotate(doc, text, desc);
	}
	
	/**
	 * Returns whether annotations are enabled in the preferences.
	 * 
	 * @return Whether annotations are enabled.
	 */
	public static boolean isAnnotating() {
	    // Reads the preference on every call.
	    return AnnotationPreferences.getInstance().areAnnotationsEnabled(); 
	}

	private static AnnotatorDescriptor[] getEnabledDescriptors() {
		return AnnotatorRegistry.getInstance().getEnabledDescriptors();
	}
}
