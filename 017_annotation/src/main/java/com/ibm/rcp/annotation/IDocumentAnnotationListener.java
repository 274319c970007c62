package com.ibm.rcp.annotation;

/**
 * <p>
 * A listener for content recognitions, to be used in conjunction with
 * content annotation extensions, which recognize the content of a given
 * text.
 * </p>
 * 
 * @see IDocumentAnnotator
 * @see Annotator
 * @see IDocumentAnnotation
 */
public interface IDocumentAnnotationListener {

	/**
	 * This method indicates if we can still proceed with annotation or not.
	 * It is called and checked at the start of annotation,
	 * before running the annotators, and after an annotator has finished,
	 * so that processing can be aborted as early as possible.
	 * Note that annotations run in worker threads that cannot instantly 
	 * be aborted.
	 * 
	 * @return <code>true</code> if annotation should continue.
	 * 
	 * @param forObject The object currently being tested.
	 */
	public boolean canAnnotate(Object forObject);
	
	/**
	 * This method is called when annotations have been recognized.
	 * Note that multiple calls to this 
	 * method may happen, one from each annotator, and no assumptions
	 * should be made based on the order of processing.
	 * 
	 * @param annotations
	 * The incoming annotation(s), relative to the <code>forObject</code> argument.
	 * 
	 * @param forObject
	 * The object currently being processed.
	 */
	public void documentAnnotated(Object forObject, IDocumentAnnotation[] annotations);
	
	/**
	 * Called after all annotators have reported to {@link #documentAnnotated(Object, IDocumentAnnotation[])}
	 * or the document can no longer be annotated. It can be used
	 * for disposing index markers and so on.
	 * 
	 * @param forObject
	 * The object that was just processed.
	 */
	public void notifyComplete(Object forObject);
}
