package com.ibm.rcp.annotation;

import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;

import java.util.Properties;

/**
 * A document content annotation. This
 * contains both the content recognized in a piece of text, as well as
 * an offset within the text where the content was recognized.
 * Content queries are delegated to the wrapped content.
 */
public class DocumentContentAnnotation implements IDocumentContent, IDocumentAnnotation{
	
	/**
	 * Must be non-null whenever text is unset or the type or properties are queried, since those
	 * calls dereference it without a check.
	 */
	private IDocumentContent content;
	private String text;
	private int offset;
	
	/**
	 * Creates a new annotation, using the given input content.
	 * The offset is set to <code>0</code>, and the text
	 * is derived from the content object.
	 * 
	 * @param content The base content to be wrapped.
	 */
	public DocumentContentAnnotation(IDocumentContent content) {
		this(content, 0);
	}
	
	/**
	 * Creates a new annotation, using the given input content.
	 * 
	 * @param content The input content
	 * @param offset The offset of the recognized text
	 */
	public DocumentContentAnnotation(IDocumentContent content, int offset) {
		this.content = content;
		this.offset = offset;
		// Null text makes getText fall through to the wrapped content's text.
		this.text = null;
	}
	
	/**
	 * Gets the contained base <code>IDocumentContent</code> instance given at 
	 * creation time.
	 * 
	 * @return The inner content instance given.
	 */
	public IDocumentContent getContent() {
		return content;
	}
	
	/**
	 * Sets the offset from the start of the text for this recognized content
	 * area.
	 * 
	 * @param offset The new offset index
	 */
	public void setOffset(int offset) {
		// No range check: the offset may be negative or past the end of the text.
		this.offset = offset;
	}
	
	/**
	 * Gets the offset of the recognized text region.
	 * 
	 * @return The offset of the text defining the annotation.
	 */
	public int getOffset() {
		return offset;
	}
	
	/**
	 * Sets the inner text region. If this value is <code>null</code>,
	 * then {@link #getText()} returns the inner content text. This is the default.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Gets the inner text region. If this is null, or not set, the inner
	 * content text is returned.
	 */
	public String getText() {
		// An empty string is non-null, so it overrides the content text.
		if (text != null) return text;
		return getContent().getText();
	}
	
	// these are all passed directly to the inner content.
	public IContentType getContentType() {
		// The type and properties always come from the wrapped content. Only text and offset can
		// be overridden here.
		return getContent().getContentType();
	}

	public Properties getProperties() {
		return getContent().getProperties();
	}
}
