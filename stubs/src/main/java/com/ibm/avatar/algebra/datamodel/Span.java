// Stand-in for the text-analytics runtime's span (com.ibm.avatar.algebra.datamodel.Span), which no registry serves: only the members the program calls.
package com.ibm.avatar.algebra.datamodel;

/**
 * A stretch of a document's text, from begin (inclusive) to end (exclusive).
 */
public class Span {
	private final String docText;
	private final int begin;
	private final int end;
	private final FieldType type;

	public Span(String docText, int begin, int end, FieldType type) {
		this.docText = docText;
		this.begin = begin;
		this.end = end;
		this.type = type;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	public String getText() {
		return docText.substring(begin, end);
	}

	public FieldType getType() {
		return type;
	}
}
