package com.ibm.rcp.annotation;

import com.ibm.rcp.content.IContentType;

/**
 * <p>An annotator which is used to analyze a given string of text, 
 * returning the recognized content.</p>
 * <p>
 * For proper and correctly functioning annotators, make sure that you handle 
 * exceptional cases gracefully. This includes robust handling of a 
 * <code>null</code> <code>text</code> parameter, and returning 
 * a zero-length array if appropriate.
 * </p>
 * <p>
 * For annotation data storage, use the class
 * {@link DocumentContentAnnotation}, which includes the text being recognized,
 * the offset from the start of the text, and the content recognized.
 * </p>
 * 
 * @see com.ibm.rcp.annotation.Annotator
 */
public interface IDocumentAnnotator {
	
	/**
	 * Annotates the given string, returning an array of annotations recognized
	 * within the string.
	 * 
	 * @param source 
	 * The content types to recognize, or <code>null</code> for all types.
	 * 
	 * @param text The text to be recognized.
	 * @return An array of recognized text segments.
	 */
	public DocumentContentAnnotation[] annotate(IContentType [] source,String text);
}
