// Stand-in for com.ibm.siapi.search.Result of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * One document found by a search.
 */
public interface Result extends java.io.Serializable {

	String getTitle();

	String getDescription();

	String getDocumentURI();

	String getDocumentType();

	java.util.Date getDate();

	String getAuthor();

	String getProperty(String name);
}
