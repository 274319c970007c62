package com.ibm.rcp.portal.app.internal.loader.internal;

import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * Provides NRPC specific code to evaluate the caxmlts value in the URL string, if any.
 */
public class NrpcCaXml extends CaXml
{
	
	/**
	 * Builds a stable form of the URL: query parameters are sorted and any starting with caxmlts
	 * or launchUrl are removed. For example, "x?b=2&caxmlts=9&a=1" becomes "x?a=1&b=2". Without a
	 * "?" in the first &-separated part, the URL is returned unchanged.
	 */
	static public String toExternalFormWithoutLastModified(URL url)
	{
		String toReturn = url.toExternalForm();
		String tokens[] = toReturn.split("&");
		String firstPart = tokens[0];
		StringBuffer newUrlSb = new StringBuffer();
		
		// harvest the first portion of the string, we need to have the "?" separator
		int separator = firstPart.indexOf("?");
		if ( separator >= 0)
		{
			newUrlSb.append(firstPart.substring(0, separator));
			
			// The first parameter replaces the path part so that it is sorted along with the rest.
			tokens[0] = firstPart.substring(separator+1);
			
			// sort all tokens alphabetically so we get a consistent URL string
			Arrays.sort(tokens);
		
			// now analyze each the remaining tokens, removing the junk and concatenate
			boolean firstNewToken = true;
			for (int i = 0; i < tokens.length; i++)
			{	
				if ( !isParamToByPass(tokens[i]) )
				{
					// Dropped tokens do not use up the '?', so the first kept token gets it. If
					// every token is dropped, no '?' is appended.
					newUrlSb.append(firstNewToken?'?':'&');
					newUrlSb.append(tokens[i]);
					firstNewToken = false;
					
				}
			}
			
			toReturn = newUrlSb.toString();
		}
		
		return toReturn;	
	}
	
	/** internal utility method to see whether this token should be left off the URL in
	 * the normalized version
	 * @param urltoken
	 * @return true if the token is to be dropped
	 */
	static private final boolean isParamToByPass (String urltoken)
	{
		if (urltoken == null)
		{
			return true;
		}
		else
		{
			String tokensToByPass[] = new String[]{"caxmlts" , "launchUrl"};
			for (int i = 0; i < tokensToByPass.length; i++)
			{
				// Prefix match, so longer names that begin with these strings, such as caxmlts2,
				// are dropped too.
				if( urltoken.startsWith(tokensToByPass[i]))
				{
					return true;
				}
			}
			
			return false;
		}		
	}

	/**
	 * Constructor for the CaXml class
	 * @param key must be unique for the cache in question
	 * @param url the URL to be retrieved
	 */
	public NrpcCaXml(String key, URL url) 
	{
		super(key, url);
	}

	/**
	 * retrieve the date/time information from the supplied caxmlts value
	 * @param urlcon the URL connection agent in question
	 * @return the caxmlts timestamp if present and positive, otherwise the connection's value
	 */
	protected long determineLastModifiedTime(URLConnection urlcon)
	{
		long lastModTime= 0;
		
		String urlstr = getUrl().toString();
		if (urlstr.indexOf("caxmlts") != -1)
		{
		String tokens [] = urlstr.split("&");
			// The first token keeps only the part after the '?', so the first parameter is
			// examined too. When several match, the last one wins.
			int separator = tokens[0].indexOf("?");
			tokens[0] = separator >= 0 ? tokens[0].substring(separator + 1) : "";
			for (int i = 0; i < tokens.length; i++)
			{
				if (tokens[i].indexOf("caxmlts") != -1)
				{
					String timestamp = tokens[i].substring(tokens[i].indexOf("=") + 1,
							tokens[i].length());
					try 
					{
						// A non-numeric value gives zero. Zero or negative values fall back to the
						// connection's value.
						lastModTime = Long.valueOf(timestamp).longValue();
					} 
					catch (Exception e) 
					{
						lastModTime = 0;
					}
				}
			}

		}
		
		// if present and valid, choose over the super class's approach
		if (lastModTime>0)
		{
			return lastModTime;
		}
		
		return super.determineLastModifiedTime(urlcon);

	}
	
}
