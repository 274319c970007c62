/*
 * Implements ElementHandler with empty callbacks, so any element, attributes or text passed to it
 * are ignored and no RMSpec is changed.
 */
package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.RMIdentifier;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VoidElementHandler implements ElementHandler
{
	public void init(RMIdentifier id){}
	/**
	 * Declares SAXException but never throws it, and leaves rmSpec untouched.
	 */
	public void startElement(RMSpec rmSpec, String qName, Attributes atts) throws SAXException {}
	public void startElement(String qName, Attributes atts) throws SAXException {}
	public void endElement(String qName) throws SAXException{}
	public void character(char[] txt, int offset, int len) throws SAXException{}
}
