package com.ibm.iopes.annotation.systemt;

import com.ibm.iopes.annotation.IAnnotation;

import java.util.Properties;

/**
 * Represents an annotation made by the SystemT plugin. This type of annotation
 * is produced when an engine annotates a document.
 * <p>
 * Aside from the text itself, a SystemT annotation is described by the
 * following components: begin index, end index and SystemT type.
 * <p>
 * In addition to those components, the SystemT annotation also includes a
 * table of attributes holding the values of the other columns of the SystemT
 * output type.
 */
public class SystemTAnnotation implements IAnnotation {
	/** The annotation text */
	private String text;

	/** Begin index of the annotation */
	private int begin;

	/** End index of the annotation */
	private int end;

	/** Annotation type */
	private String typeName;

	/** Table of attributes */
	private Properties attributes;

	/**
	 * Constructor
	 * 
	 * @param text
	 *            annotated text
	 * @param begin
	 *            begin index in text
	 * @param end
	 *            end index in text
	 * @param typeName
	 *            name of annotated type
	 */
	public SystemTAnnotation(String text, int begin, int end, String typeName) {
		// equals and hashCode are not overridden, so two annotations with the same values stay
		// separate entries in Engine's HashSet.
		this.text = text;
		this.begin = begin;
		this.end = end;
		this.typeName = typeName;
		// Starts empty. Engine fills it with the non-annotated columns through setAttribute.
		this.attributes = new Properties();
	}

	/**
	 * @return the text that was annotated.
	 */
	public String getAnnotatedText() {
		return text;
	}

	/**
	 * Returns the table of attributes for this annotation, keyed by column
	 * name.
	 * <p>
	 * For example an attribute can be retrieved as follows:
	 * <p>
	 * 
	 * <code>
	 * Properties attr = annot.getAttributes();
	 * assert(attr.containsKey("Title"));
	 * String title = attr.getProperty("Title");
	 * </code>
	 * 
	 * @return the table of annotation attributes
	 */
	public Properties getAttributes() {
		// Returns the live table, not a copy, so changes made through it affect this annotation.
		return attributes;
	}

	/**
	 * @return begin index of the annotation within the text
	 */
	public int getBegin() {
		return begin;
	}

	/**
	 * @return end index of the annotation within the text
	 */
	public int getEnd() {
		return end;
	}

	/**
	 * @return annotation type in the SystemT System Engine
	 */
	public String getEngineType() {
		return typeName;
	}

	/**
	 * The first argument is the attribute key; Engine passes the column name. Setting an existing
	 * key replaces its value, and a null key or value makes Properties throw NullPointerException.
	 */
	public void setAttribute(String typeName, String val) {
		attributes.setProperty(typeName, val);
	}

	@Override
	public String toString() {
		// Attributes are left out of the string form.
		StringBuffer ret = new StringBuffer();
		ret.append("SystemTAnnotation [");
		ret.append(text);
		ret.append(", ");
		ret.append("(");
		ret.append(begin);
		ret.append(",");
		ret.append(end);
		ret.append("), ");
		ret.append(typeName);
		ret.append("]");
		return ret.toString();
	}
}
