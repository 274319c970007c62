package com.ibm.iopes.annotation;

import java.util.Set;

/**
 * This interface represents an annotation engine. It specifies the methods that
 * other parts of the platform know how to call in order to use an engine. Whereas 
 * the IAnnotation interface hides the engine from the ```IDocumentAnnotator``` interface.
 * 
 * 
 */
public interface IAnnotationEngine {
	/**
	 * This is the main method provided by an annotation engine. It takes a set
	 * engine types and text, and annotates the text based on engine-types. The
	 * fact that this interface accepts the <code>Set</code> of types allows
	 * selective type systems. That is, if a session with a viewer wants to
	 * annotate say passwords, then the type system of that engine would include
	 * the type "password" to flow down.
	 * 
	 * @param types  A <code>Set</code> of strings. Platform sends this
	 *                  information down as an optimization technique to the
	 *                  engine. If it is <code>null</code>, then all annotations
	 *                  are returned
	 * @param text  The text to annotate
	 * @return a <code>Set</code> of annotations obtained by running this engine
	 *         on the text
	 */
	public Set annotate(Set types, String text);

	/**
	 * Every annotation returned by the engine has an associated engine-type.
	 * However, the core platform only understands ```IContentType```
	 * objects. So, this method maps the <code>engineType</code> to a
	 * <code>contentTypeId</code>.
	 * 
	 * @param engineType The engine-type whose ID is requested
	 * @see #getEngineTypes(String)
	 * @return the ID of the ```IContentType``` associated with the
	 *         specified engine type. If a null string is returned that means
	 *         that the engine does not handle annotations for this type*/
	public String getContentTypeID(String engineType);

	/**
	 * @param contentTypeId The type whose engine types are requested
	 * @return a <code>Set</code> of engine types mapped to this ```IContentType```.
	 *         If a null <code>Set</code> returned, then the engine does not perform annotations for this type.*/
	public Set getEngineTypes(String contentTypeId);
}
