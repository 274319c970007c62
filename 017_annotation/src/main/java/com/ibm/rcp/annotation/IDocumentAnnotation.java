package com.ibm.rcp.annotation;

import com.ibm.rcp.content.IDocumentContent;

/**
 * <p>
 * A recognized content region within a parsed text object.
 * </p>
 * 
 * @see IDocumentAnnotator
 * @see Annotator
 * @see IDocumentAnnotationListener
 * @see IDocumentContent
 */
public interface IDocumentAnnotation {
    
    /**
     * Gets the offset from the start of the text where the
     * recognized region starts.
     * 
     * @return The offset from the start of the text of the recognized region
     */
    public int getOffset();
    
    /**
     * Gets the text contained within this annotation.
     * 
     * @return The text.
     */
    public String getText(); 
    
    /**
     * Obtains the content data associated with this annotation region.
     * 
     * @return The IDocumentContent for this annotation region
     */
    public IDocumentContent getContent();
}
