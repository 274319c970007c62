/*
 * Wraps a DocumentContentAnnotation as an IDocumentAnnotation. Offset and text pass straight
 * through to the wrapped annotation, but its content is replaced by a DocumentContentAdapter that
 * pairs that content with a selection object. The constructor builds the adapter once, so
 * getContent returns the same instance on every call.
 */
package com.ibm.rcp.annotation.internal;

import com.ibm.rcp.annotation.DocumentContentAnnotation;
import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.content.IDocumentContent;

/**
 * An adapter class wrapping the DocumentContentAnnotation to be delivered to
 * annotation services
 * 
 */
public class DocumentAnnotationAdapter implements IDocumentAnnotation
{

    private DocumentContentAdapter content;
    private DocumentContentAnnotation ann;

    /**
     * Constructor
     */
    public DocumentAnnotationAdapter(DocumentContentAnnotation ann, Object selection)
    {
        super();

        // ann must not be null, because getContent is called on it before any field is assigned.
        content = new DocumentContentAdapter(ann.getContent(), selection);

        this.ann = ann;
    }

    /**
     * @see IDocumentAnnotation#getOffset()
     */
    public int getOffset()
    {
        return ann.getOffset();
    }

    /**
     * @see IDocumentAnnotation#getText()
     */
    public String getText()
    {
        return ann.getText();
    }

    /**
     * @see IDocumentAnnotation#getContent()
     */
    public IDocumentContent getContent()
    {
        return content;
    }
}
