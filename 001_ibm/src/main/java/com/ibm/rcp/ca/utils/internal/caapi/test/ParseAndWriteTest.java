/*
 * Reads a .ca file back into the model and writes it out again. The input is parsed with SAX, and
 * CAXHandler builds the ICompositeApplication from the parse callbacks. Serializer then writes
 * that model to a second path, which leaves the input file unchanged. The input path is the one
 * CABuilderTest writes to, so running that first gives this test a file to read.
 */
package com.ibm.rcp.ca.utils.internal.caapi.test;

import com.ibm.rcp.ca.utils.internal.caapi.model.ICompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.parser.CAXHandler;
import com.ibm.rcp.ca.utils.internal.caapi.util.Serializer;
import com.ibm.rcp.ca.utils.internal.caapi.util.UnsupportedImplementationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class ParseAndWriteTest {
	
	/**
	 * Parse and configuration errors are printed and then end the JVM through fail(),
	 * so no model from a failed parse is returned.
	 */
	private static ICompositeApplication loadModel (String caFileName) throws ParserConfigurationException, TransformerException {
		File targetFile = new File (caFileName);
		// A missing file ends the run here with status 1, so the parser is never created for it.
		if (!targetFile.exists()) {
			System.out.println ("File: " + targetFile.getName()+ " does not exist!");
			fail();
		}
		else {
			System.out.println ("File: "+targetFile.getAbsolutePath());
		}
		
		CAXHandler handler = new CAXHandler();
		
		SAXParserFactory  factory;
		factory = SAXParserFactory.newInstance();
		
		
		// If the parser rejects either feature, the exception is caught below and the run
		// ends through fail().
		FileInputStream in = null;
		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser  saxParser = factory.newSAXParser();
			in = new FileInputStream(targetFile);
			// The handler fills its model during this call, so getCompApp is only meaningful once
			// parse has returned.
			saxParser.parse(in, handler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			fail();
		} catch (SAXException e) {
			e.printStackTrace();
			fail();
		} catch (IOException e) {
			e.printStackTrace();
			fail();
		} finally {
			// System.exit does not return, so this close is only reached after a successful parse;
			// a failed close is printed and the model is still returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return handler.getCompApp();
	}

	
	private static void fail() {
		// Exiting with status 1 gives scripts a non-zero code, and it also stops loadModel from
		// returning a partly built model.
		System.exit(1);
		
	}

	public static void main (String args[]) throws ParserConfigurationException, TransformerException {
		
		ICompositeApplication compApp = loadModel ("c:\\MyCA_a.ca");
		
		Serializer serializer = new Serializer();
		try {
			// Writing to a separate file lets the output be compared with the input it was parsed
			// from.
			serializer.compAppToFile(compApp, new File("c:\\MyCA_b.ca"));
		} catch (DOMException e) {
			System.out.println ("DOM Exception");
			e.printStackTrace();
		} catch (UnsupportedImplementationException se) {
			System.out.println ("Unsupported model");
			se.printStackTrace();
		}
	}

}
