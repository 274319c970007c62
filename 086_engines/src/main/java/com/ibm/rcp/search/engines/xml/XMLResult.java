package com.ibm.rcp.search.engines.xml;

import com.ibm.rcp.search.engines.results.SearchResult;
import com.ibm.rcp.search.engines.results.SearchResultPage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * public XMLResult is a wrapper around the element which needs to not be a public method, this this object was created.
 * news is generally in <i>item</i> and <i>contentresult</i> tags. located within the <i>list</i>.
 * 
 */
public class XMLResult
{
	private static final String CLASS_NAME	= XMLResult.class.getName();
	private static final String PKG			= XMLResult.class.getPackage().getName();
	private static final String LOG_RB		= PKG+"."+PKG.substring(PKG.lastIndexOf('.') + 1);
	private static Logger _logger			= Logger.getLogger(PKG,LOG_RB);
	
	private Element element;
	
	/** 
	 * Entry point for the XMLResult object, must be created as a direct result of the parse command
	 * @param e 
	 */
	private XMLResult(final Element e)
	{
		element = e;
	}

	/** 
	 * gets a tag out of an XML well formed element
	 * @param tag 
	 * @return String
	 */
	public String getTagValue(final String tag)
	{
		String str = "";
		try 
		{
			// you should really check the length of the tag
			str = element.getElementsByTagName(tag).item(0).getChildNodes().item(0).getNodeValue();
		}
		catch(NullPointerException e)
		{
			// ignore
		}
		return cleanUp(str);
	}

	/** 
	 * gets an attribute out of an XML well formed element
	 * @param attr 
	 * @return String
	 */
	public String getAttributeValue(final String attr)
	{
		String str = "";
		try 
		{
			str = element.getAttribute(attr);
		}
		catch(NullPointerException e)
		{
			// ignore
		}
		return cleanUp(str);
	}
	

	/** 
	 * gets an xml tag as its own node.  not just the text value.
	 * this is used for moving into poorly formed XML situations.
	 * @param tag 
	 * @return XMLResult
	 */
	public XMLResult getTagNode(final String tag)
	{
		XMLResult res = null;
		try 
		{
			// you should really check the length of the tag
			Element el = (Element)element.getElementsByTagName(tag).item(0);
			res = new XMLResult(el);
		}
		catch(NullPointerException e)
		{
			// ignore
		}
		return res;
	}

	/** 
	 * gets an array of XML tags as its own node.  not just the text value.
	 * @param tag 
	 * @return XMLResult[]
	 */
	public XMLResult[] getTagNodes(final String tag)
	{
		NodeList nl = element.getElementsByTagName(tag);
		if (nl != null && nl.getLength() != 0)
		{
			XMLResult[] res = new XMLResult[nl.getLength()];
			for (int i = 0; i < nl.getLength(); i++)
			{
				res[i] = new XMLResult((Element)nl.item(i));
			}
			return res;
		}
		
		return null;
	}
	
	
	/**
	 * parse a URL into a SearchResultsPage, using a fetch and result driver
	 * @param url 
	 * @param fetch 
	 * @param result 
	 * @return
	 */
	protected static SearchResultPage parse(URL url, IXMLFetchDriver fetch, IXMLResultDriver result)
	{
		SearchResultPage results = new SearchResultPage();

		InputStream is = null;
		
		try
		{
			// check to see if it is a 'special' driver
			if (fetch instanceof IXMLAdvancedFetchDriver)
			{
				is = ((IXMLAdvancedFetchDriver)fetch).getInputStream(url);
			}
			
			if (is == null)
			{
				try
				{
					is = url.openStream();
				}
				catch (NullPointerException e4)
				{
					if (_logger.isLoggable(Level.SEVERE))
					{
						_logger.log(Level.SEVERE, "Unable to Open Engine URL: " + url + e4.getLocalizedMessage());
					}
					else if (_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.SEVERE, "Unable to Open Engine URL: " + url, e4);
					}
				}

			}
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.SEVERE))
			{
				_logger.log(Level.SEVERE, "Unable to Open Engine URL: " + url + e.getLocalizedMessage());
			}
			else if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.SEVERE, "Unable to Open Engine URL: " + url, e);
			}
		}

		if (is != null)
		{
			try
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				disableExternalEntities(factory);
				Document document = factory.newDocumentBuilder().parse(new InputSource(is));

				String ctag = result.getCountTag();
				if (ctag != null)
				{
					NodeList list = document.getElementsByTagName(ctag);
					if (list.getLength() > 0)
					{
						int sz = result.parseCount(new XMLResult((Element)list.item(0)));
						if (sz >= 0)
							results.setResultCounts(sz, sz);
					}
				}

				String tag = result.getResultTag();

				NodeList nodeList = document.getElementsByTagName(tag);

				// loop through each item in the XML
				for (int i = 0; i < nodeList.getLength(); i++)
				{
					Element element = (Element)nodeList.item(i);
					SearchResult sr = result.parseResult(new XMLResult(element));
					if (sr != null)
					{	
						results.add(sr);
					}
				}

				return results;
			}
			catch (IOException e2)
			{
				if (_logger.isLoggable(Level.SEVERE))
				{
					_logger.log(Level.SEVERE, "Unable to parse XML results: " + e2.getLocalizedMessage());
				}
				else if (_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.SEVERE, "Unable to parse XML results: ", e2);
				}
			}
			catch (SAXException e3)
			{
				if (_logger.isLoggable(Level.SEVERE))
				{
					_logger.log(Level.SEVERE, "Unable to parse XML results: " + e3.getLocalizedMessage());
				}
				else if (_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.SEVERE, "Unable to parse XML results: ", e3);
				}
			}
			catch(Exception e) 
			{
				if (_logger.isLoggable(Level.SEVERE))
				{
					_logger.log(Level.SEVERE, "Unable to parse XML results: " + e.getLocalizedMessage());
				}
				else if (_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.SEVERE, "Unable to parse XML results: ", e);
				}
			}
			finally
			{
				try
				{
					is.close();
				}
				catch (IOException e5)
				{
					// ignore
				}
			}
		}

		return results;
	}

	/**
	 * keep the parser from resolving external entities and DTDs of fetched documents.
	 * features the parser does not support are skipped.
	 * @param factory
	 */
	private static void disableExternalEntities(final DocumentBuilderFactory factory)
	{
		String[] features = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for (String feature : features)
		{
			try
			{
				factory.setFeature(feature, false);
			}
			catch (Exception e)
			{
				// ignore, not supported by this parser
			}
		}
		try
		{
			factory.setXIncludeAware(false);
		}
		catch (Exception e)
		{
			// ignore, not supported by this parser
		}
		factory.setExpandEntityReferences(false);
	}

	/**
	 * remove meta characters
	 * @param str
	 * @return
	 */
	private static String cleanUp(final String str)
	{
		if (str == null)
			return null;
		
		String t = str;

		try
		{
			t = t.replaceAll("<br.*?>", " ").trim();
			t = t.replaceAll("\\<.*?\\>", "").trim();
			t = t.replaceAll("&amp;", "&").trim();
			t = t.replaceAll("\n", " ").trim();
			t = t.replaceAll("\r", " ").trim();
			t = t.replaceAll("\t", " ").trim();
			t = t.replaceAll("\\u0000", " ").trim();
			t = t.replaceAll("\\u000b", " ").trim();
			t = t.replaceAll("\\u000c", " ").trim();

		}
		catch(Exception e)
		{
			if (_logger.isLoggable(Level.SEVERE))
			{
				_logger.log(Level.SEVERE, "Unable to remove meta characters: " + e.getLocalizedMessage());
			}
			else if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.SEVERE, "Unable to remove meta characters:  " + str, e);
			}
		}

		return t;
	}
}
