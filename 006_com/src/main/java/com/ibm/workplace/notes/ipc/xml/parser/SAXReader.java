package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the readers of the XML messages exchanged with the mail client. A subclass handles
 * the SAX callbacks and fills its fields; Parse() runs the document through it, and
 * getResultObject() returns what it read.
 */
public abstract class SAXReader extends DefaultHandler {

	private final InputStream input;

	public SAXReader(InputStream input) throws ParserException {
		this.input = input;
	}

	/** Reads the XML document in the named file. */
	public SAXReader(String fileName) throws ParserException {
		try {
			this.input = new FileInputStream(fileName);
		} catch (IOException e) {
			throw new ParserException(e.getMessage(), e);
		}
	}

	/** Parses the whole input, calling this handler's callbacks, and closes the input. */
	public void Parse() throws ParserException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(input, this);
		} catch (SAXException e) {
			throw new ParserException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ParserException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new ParserException(e.getMessage(), e);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				// nothing more to read
			}
		}
	}

	/** What the document said, as read by the subclass. */
	public abstract Object getResultObject();
}
