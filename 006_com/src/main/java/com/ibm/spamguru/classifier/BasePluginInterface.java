package com.ibm.spamguru.classifier;

import com.ibm.watson.tokenizer.DocumentTokenizer;

import java.io.PrintStream;
import java.util.Map;

/**
 * Setup shared by all plugins: description, tokenizer, parameters and a debug stream.
 */
public interface BasePluginInterface {
	public String getDescription();

	public void setDocumentTokenizer(DocumentTokenizer tokenizer);
	
	public void setParams(Map params);
	
	// Sets an error stream to which non-fatal error messages may be written
	public void setDebugStream(PrintStream debugdest);
}
