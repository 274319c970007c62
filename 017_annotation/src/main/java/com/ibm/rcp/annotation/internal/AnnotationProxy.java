package com.ibm.rcp.annotation.internal;

import com.ibm.rcp.annotation.DocumentContentAnnotation;
import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.annotation.IDocumentAnnotationListener;
import com.ibm.rcp.annotation.IDocumentAnnotator;
import com.ibm.rcp.annotation.ui.preferences.AnnotationPreferences;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.actions.ContentActionsRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class AnnotationProxy {
    private IDocumentAnnotationListener doc;
    private Object obj;
    private String text;
    /**
     * Counts annotators that have reported. Once it reaches desc.length, the listener is
     * completed.
     */
    private int notified;
    /**
     * Ensures notifyComplete fires at most once per proxy.
     */
    private boolean done;
    private AnnotatorDescriptor [] desc;
    private IContentType [] content;
    
    /**
	 * @param desc The annotators to run
	 * @param text The text to annotate
	 * @param doc The object being annotated
	 * @param callback The listener receiving the results
	 */
	public AnnotationProxy(AnnotatorDescriptor[] desc, String text, Object doc, IDocumentAnnotationListener callback) {
		this.desc = desc;
		this.doc = callback;
		// Content types are fixed at construction, so preference changes after this point do not
		// affect this run.
		this.content = getContentTypes();
		this.text = text;
		obj = doc;
		notified = 0;
		done = false;
	}
	
	/**
	 * Starts a background job that runs each annotator in its own job.
	 */
	public void run() {
	    // An empty array means no type is actionable, so nothing could be reported. Null means all
	    // types.
	    if (content != null && content.length == 0 ) return;
	    if (!doc.canAnnotate(obj)) return;
	    if (desc.length == 0) return;
	    Job job = new Job(Messages.getString("AnnotatingDocContent")) {
		    protected IStatus run(IProgressMonitor monitor) {
		    	// Checked again inside the job because the listener's answer may change between
		    	// scheduling and start.
		    	if (!doc.canAnnotate(obj)) {
		    		complete();
		    		return Status.CANCEL_STATUS;
		    	}
			    for (int i=0;i<desc.length;i++) {
			    	IDocumentAnnotator an = desc[i].getAnnotator();
			    	// An annotator that failed to load still counts as reported, so completion can
			    	// be reached.
			    	if (an == null) 
			    		notifyAnnotated(obj, null);
			    	else
			    		doIt(an);
			    }
			    return Status.OK_STATUS;
			}
		};
		
		// A system job, which keeps it out of the progress UI.
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * @param ann The annotator to run
	 */
	private void doIt(final IDocumentAnnotator ann) {
		// Each annotator gets its own job, so annotators run concurrently and report in any order.
		Job job = new Job(Messages.getString("DocumentAnnotationService.AnnotatingDocContent")) { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				if (!doc.canAnnotate(obj)) {
					complete();
					return Status.CANCEL_STATUS;
				}
				DocumentContentAnnotation [] is = null;
				// Catching Throwable also covers errors. A failing annotator is reported with null
				// results, so the count still advances.
				try 
				{
					is = ann.annotate(content,text);
					// the annotation has been completed, so return the data
					if (!doc.canAnnotate(obj)) {
						complete();
						return Status.CANCEL_STATUS;
					}
				} 
				catch (Throwable t) 
				{
					is = null;
					t.printStackTrace();
				}
				notifyAnnotated(obj, is);
				return Status.OK_STATUS;
		    }
		};
		job.setSystem(true);
		job.schedule();
	}


	/**
	 * Instantly and synchronously annotates a document
	 * 
	 * @param doc The object being annotated
	 * @param text The text to annotate
	 * @param list The annotators to run
	 */
	public static IDocumentAnnotation[] annotate(Object doc, String text, AnnotatorDescriptor [] list) {
		// Content types are read from the preferences on each call.
		return annotate(doc, text, list, getContentTypes(), true);
    }
	
	/**
	 * Instantly and synchronously annotates a document
	 * 
	 * @param doc The object being annotated
	 * @param text The text to annotate
	 * @param list The annotators to run
	 * @param content The content types to recognize, or <code>null</code> for all
	 * @param convert Whether to wrap the results in adapters
	 */
	public static IDocumentAnnotation[] annotate(final Object doc, final String text, final AnnotatorDescriptor[] list, IContentType [] content, boolean convert) {
		// An empty type list makes every annotator irrelevant, so none run.
		if (content != null && content.length == 0) return new IDocumentAnnotation[0];
		List<IDocumentAnnotation> annons = new ArrayList<IDocumentAnnotation>();
		for (int i=0;i<list.length;i++) {
	    	IDocumentAnnotator ann = null;
	    	// do not queue elements we know are wrong
	    	if( ( ann = list[i].getAnnotator() ) != null) {
				DocumentContentAnnotation [] is = null;
				try 
				{
					is = ann.annotate(content,text);
				} 
				catch (Throwable t) 
				{
					t.printStackTrace();
				}
	
		    	// examine all returned IContents
				if (convert) {
		    		// Converting also filters by available actions when content is non-null.
		    		// Without conversion, raw annotations are returned unfiltered.
		    		annons.addAll(convert(is,content,doc));
				} else if (is != null) {
					for (int j=0;j<is.length;j++) annons.add(is[j]);
				}
	    	}
	    }
		return annons.toArray(new IDocumentAnnotation[annons.size()]);
	}
	
	/**
	 * Instantly and synchronously annotates a document
	 * 
	 * @param doc The object being annotated
	 * @param text The text to annotate
	 * @param list The annotators to run
	 * @param content The content types to recognize, or <code>null</code> for all
	 * @param convert Whether to wrap the results in adapters
	 */
	public static IDocumentAnnotation[] annotate(final Object doc, final String text, final IDocumentAnnotator[] list, IContentType [] content, boolean convert) {
		if (content != null && content.length == 0) return new IDocumentAnnotation[0];
		List<IDocumentAnnotation> annons = new ArrayList<IDocumentAnnotation>();
		for (int i=0;i<list.length;i++) {
	    	IDocumentAnnotator ann = list[i];
	    	// do not queue elements we know are wrong
	    	if( ann != null) {
				DocumentContentAnnotation [] is = null;
				try 
				{
					is = ann.annotate(content,text);
				} 
				catch (Throwable t) 
				{
					t.printStackTrace();
				}
	
		    	// examine all returned IContents
	    		if (convert) {
		    		annons.addAll(convert(is,content,doc));
				} else if (is != null) {
					for (int j=0;j<is.length;j++) annons.add(is[j]);
				}
	    	}
	    }
		return annons.toArray(new IDocumentAnnotation[annons.size()]);
	}

    /**
	 * @param is The annotations to wrap
	 */
	private static List<IDocumentAnnotation> convert(DocumentContentAnnotation[] is, IContentType [] content, Object obj) {
		// Null or empty results give an empty immutable list, which callers only read or addAll
		// from.
		if (is == null || is.length == 0) return Collections.emptyList();
		List<IDocumentAnnotation> cts = new ArrayList<IDocumentAnnotation>(is.length);
		for (int i=0;i<is.length;i++) {
			DocumentContentAnnotation dca = is[i];
			IDocumentAnnotation adapter = new DocumentAnnotationAdapter(dca, obj);
			// do not return unaddressable content
			if (content == null || ContentActionsRegistry.getDefault().hasActions(adapter.getContent())) {
				cts.add(adapter);
			}
		}
		return cts;
	}

	private void complete() {
		// Uses the same lock as notifyAnnotated, so concurrent jobs cannot both fire
		// notifyComplete.
		synchronized (this) {
			if (!done) {
				doc.notifyComplete(obj);
				done = true;
			}
		}
	}

	/**
     * Reports the results of one annotator, and completes once all have reported.
     * 
     * @param ic The annotations produced for the document.
     */
    private void notifyAnnotated(Object o, DocumentContentAnnotation [] ic) {
	    List<IDocumentAnnotation> annons;
	    // Serializes conversion, listener callbacks and the counter across concurrent annotator
	    // jobs. Listener methods run while this lock is held.
	    synchronized(this) {
	    	annons = convert(ic,content,o);
	        if (annons.size() > 0) {
            	doc.documentAnnotated(o, annons.toArray(new IDocumentAnnotation[annons.size()]));
	        }
	        
	        notified++;
	        // complete ignores repeated calls through the done flag, so reports after completion
	        // are harmless.
	        if (notified >= desc.length) complete();
    	}
	}

    /**
     * Determines the IContent types to be recognized, or
     * <code>null</code> for all types.
     * 
     * @return <code>null</code> for all types, or the actionable content types.
     */
    public static IContentType [] getContentTypes() {
	    // Null means recognize all types.
	    if (AnnotationPreferences.getInstance().getRecognizeAllContent()) return null;
	    return AnnotationPreferences.getInstance().getActionableContentTypes();
	}

}
