package com.ibm.iopes.annotation.systemt;

import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.util.lang.LangCode;
import com.ibm.avatar.api.SystemT;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Map;

/**
 * Wrapper for the systemt API. Used to preload the operator graph during construction without
 * exposing that functionality to the public.
 */

public class SystemTWrapper extends SystemT {

	/**
	 * Input encoding used by the SystemT binary operator graph files.
	 */
	private static final String OB_ENCODING_NAME = "UTF-8";


	/**
	 * Encoding to use internally by this program for storing operator graphs
	 * in memory.
	 */
	private static final String BUFFER_ENCODING_NAME = "UTF-8";

	/**
	 * Location of the AOG file
	 */
	private File aogFile;

	/**
	 * ID of the annotation graph that was initially loaded
	 */
	private static final String ANNOT_ID_STR = "livetext";

	/**
	 * Construct a SystemT engine and load the operator graph from the given
	 * .aog file using the Basic Document Schema i.e. this engine requires
	 * documents with a text content only (no metadata)
	 * 
	 * @throws Exception
	 */

	public SystemTWrapper(File aogFile) throws Exception {
		// idToGraphSpec reads aogFile, so it is assigned before the graph is loaded on the next
		// line.
		this.aogFile = aogFile;
		// Load the aog of this program
		super.idToGraph(ANNOT_ID_STR, BASIC_DOC_SCHEMA);
	}

	/**
	 * Override SystemT method with one that reads and de-obfuscates the
	 * operator graph from the AOG file.
	 */
	protected byte[] idToGraphSpec(String opGraphID) throws Exception {
		// Only the single "livetext" graph is served; any other ID throws.
		if (false == ANNOT_ID_STR.equals(opGraphID))
			throw new RuntimeException("Invalid operator graph ID");

		Reader reader = new Obfuscater.DecodingReader(new InputStreamReader(
				new FileInputStream(aogFile), OB_ENCODING_NAME));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(bos, BUFFER_ENCODING_NAME);
		char[] buf = new char[4096];
		int nRead;

		// The loop ends when read returns -1 at end of stream.
		while ((nRead = reader.read(buf)) > 0) {
			writer.write(buf, 0, nRead);

		}

		// Closing the writer flushes its buffered bytes into bos, so it must come before
		// toByteArray.
		writer.close();
		reader.close();

		return bos.toByteArray();

	}

	/**
	 * Annotates a document using the preloaded operator graph.
	 */
	public Map annotateDoc(String docText, LangCode langCode,
			String[] outputTypeNames) throws Exception {
		// Every call uses the graph ID that was loaded in the constructor.
		return super.annotateDoc(ANNOT_ID_STR, docText, langCode,
				outputTypeNames);
	}

	public ArrayList getOutputTypeNames() throws Exception {
		return super.getOutputTypeNames(ANNOT_ID_STR);
	}


	public TupleSchema getSchema(String outputType) throws Exception {
		return super.getSchema(ANNOT_ID_STR, outputType);
	}

}
