// Stand-in for the text-analytics runtime's engine (com.ibm.avatar.api.SystemT), which no registry serves: only the members the program calls.
package com.ibm.avatar.api;

import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.util.lang.LangCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads operator graphs by id (the bytes come from idToGraphSpec, which subclasses override) and
 * keeps them. Running a graph over a document needs the text-analytics runtime, which is not
 * part of this program: annotateDoc, getOutputTypeNames and getSchema fail for a loaded graph
 * with an exception that says so.
 */
public class SystemT {

	/** The schema of a document that has only a text field. */
	public static final TupleSchema BASIC_DOC_SCHEMA = new TupleSchema(new String[] { "text" }); //$NON-NLS-1$

	private final Map<String, byte[]> graphs = new HashMap<String, byte[]>();

	/** The operator graph bytes for an id; subclasses supply them. */
	protected byte[] idToGraphSpec(String opGraphID) throws Exception {
		throw new Exception("No operator graph for id " + opGraphID); //$NON-NLS-1$
	}

	/** Loads the graph of the id, for documents of the given schema. */
	public void idToGraph(String opGraphID, TupleSchema docSchema) throws Exception {
		graphs.put(opGraphID, idToGraphSpec(opGraphID));
	}

	private void checkLoaded(String opGraphID) throws Exception {
		if (!graphs.containsKey(opGraphID)) {
			throw new Exception("Operator graph " + opGraphID + " is not loaded"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		throw new Exception("The text-analytics runtime is not installed; operator graph " + opGraphID + " cannot run"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Map annotateDoc(String opGraphID, String docText, LangCode langCode, String[] outputTypeNames) throws Exception {
		checkLoaded(opGraphID);
		return null;
	}

	public ArrayList getOutputTypeNames(String opGraphID) throws Exception {
		checkLoaded(opGraphID);
		return null;
	}

	public TupleSchema getSchema(String opGraphID, String outputType) throws Exception {
		checkLoaded(opGraphID);
		return null;
	}
}
