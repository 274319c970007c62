// Stand-in for the text-analytics runtime's operator graph runner (com.ibm.avatar.aog.OperatorGraphRunner), which no registry serves: only the members the program calls.
package com.ibm.avatar.aog;

import com.ibm.avatar.algebra.datamodel.TupleList;
import com.ibm.avatar.algebra.datamodel.TupleSchema;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Runs an operator graph over pushed documents. Compiling and running a graph needs the
 * text-analytics runtime, which is not part of this program: creating a runner fails with an
 * exception that says so, and the graph source is left unread.
 */
public class OperatorGraphRunner {

	public OperatorGraphRunner(Reader graphSource) throws Exception {
		throw notInstalled();
	}

	public OperatorGraphRunner(InputStream graphSource, String encoding) throws Exception {
		throw notInstalled();
	}

	private static Exception notInstalled() {
		return new Exception("The text-analytics runtime is not installed; the operator graph cannot be loaded"); //$NON-NLS-1$
	}

	private static IllegalStateException noGraph() {
		return new IllegalStateException("No operator graph is loaded"); //$NON-NLS-1$
	}

	public void setWorkingDir(String dir) {
		throw noGraph();
	}

	public void setBufferOutput() {
		throw noGraph();
	}

	public void setWriteStatus(boolean writeStatus) {
		throw noGraph();
	}

	public void setPushInput() {
		throw noGraph();
	}

	public ArrayList getOutputNames() {
		throw noGraph();
	}

	public void setAllOutputsEnabled(boolean enabled) {
		throw noGraph();
	}

	public void setOutputEnabled(String outputName, boolean enabled) {
		throw noGraph();
	}

	public boolean getOutputEnabled(String outputName) {
		throw noGraph();
	}

	public TupleSchema getResultSchema(String outputName) {
		throw noGraph();
	}

	public TupleList getResults(String outputName) {
		throw noGraph();
	}

	public void pushDoc(String docText) throws Exception {
		throw noGraph();
	}

	public void resetGraph() {
		throw noGraph();
	}

	public void clearBuffers() {
		throw noGraph();
	}

	public void interrupt() {
		throw noGraph();
	}
}
