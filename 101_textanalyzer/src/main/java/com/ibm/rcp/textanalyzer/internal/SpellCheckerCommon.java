package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerConstant;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;
import org.w3c.dom.Document;

/**
 * The Spell Check Common Object.
 * <p>
 * It's a helper class for SpellChecker and DataManager.
 * 
 */

public class SpellCheckerCommon
{
	
	/* UDM location name */
	private static final String UDMLocationName = "UDM";

	/* Defaulted Constructor */
	public SpellCheckerCommon ()
	{

	}	
	

	/* 
	 * Write the content of a Document object into file.
	 */
	public static void writeDocument(Document document, String fileName)
	{
		String methodName = "writeDocument";
		
		try
		{
			Source source = new DOMSource(document);
			
			// The returned path ends in "UDM/", so fileName is appended without a separator.
			String path = getDataLocationPath();
			File file = new File(path + fileName);
			Result result = new StreamResult(file);
			// A transformer with no stylesheet copies the DOM unchanged into the file.
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.transform(source, result);
		}
		catch (Exception e)
		{
			// Failures are logged, not rethrown, so callers cannot tell whether the file was
			// written.
			TextAnalyzerLogger.log(Level.SEVERE, SpellCheckerCommon.class.getPackage().getName(), SpellCheckerCommon.class.getName(), methodName, TextAnalyzerLogger.error_Write_File_Error, e);
		}
	}
	
	/*
	 * Return the specified data location path
	 * @return a path string for the specified data location path
	 */
	public static String getDataLocationPath()
	{	
		// The instance location's URL path must end in a separator, because "UDM/" is appended
		// directly.
		Location dataStoreLocation = Platform.getInstanceLocation();
		String path = dataStoreLocation.getURL().getFile();		
		path += UDMLocationName + "/";
		File temp = new File(path);

		if (!temp.exists()) {
			// Only the last folder is created, and mkdir's result is not checked.
			temp.mkdir();
		}

		return path;
	}
	
	/*
	 * Validate if the specified locale is a language in supported spell checking language list.
	 * @param locale
	 *            The locale code to be validated.
	 * 
	 * @return true if the locale is valid, false otherwise.
	 */
	public static boolean validateCheckingLocale (String locale)
	{
		if(locale == null || locale.length() == 0)
			return false;

		// mul-xx is accepted without consulting the engine table.
		if (locale.equalsIgnoreCase("mul-xx"))
			return true;

		// Retrieve all spell supported languages.
		String[] retA = RuntimeEngineTable.getSpellingSupportedLocales();
		List retL = retA == null ? null : Arrays.asList(retA);
		if(retL==null || retL.size() == 0)
			return false;

		Iterator iter = retL.iterator();

		while (iter.hasNext())
		{
			// Matching ignores case, so EN-US equals en-us.
			if (locale.equalsIgnoreCase((String)iter.next()))
				return true;
		}

		return false;
	}
	
	/**
	 * Validate if the specified locale is UDM supported locale or not.
	 * @param locale
	 *            The ISO language code input from user input.
	 * @return true if it's valid, false otherwise
	 */
	public static boolean validateUDMLocale (String locale)
	{
		// Validate the input language ISO langauge code string
		if(locale == null || locale.length() == 0)
			return false;
		
		// Checks the full language list, not the engines' supported locales as
		// validateCheckingLocale does.
		if(locale.equalsIgnoreCase("mul-xx"))
			return true;
		
		int i = 0;
		int size = TextAnalyzerConstant.ALL_LANGUAGES.length;
		for (i = 0; i < size; i++)
		{
			if (locale.equalsIgnoreCase(TextAnalyzerConstant.ALL_LANGUAGES[i]))
				return true;
		}
		return false;
	}
	
	/*
	 * Converts unicodes to encoded \\uxxxx
	 * 
	 * @param str
	 * @param escapeAscii whether printable ASCII characters are escaped too
	 * @return the converted string
	 */
	public static String saveConvert(String str, boolean escapeAscii)
	{
		if(str == null)
			return "";
		StringBuffer retV = new StringBuffer();
		for(int i=0; i<str.length(); i++)
		{
			char ch = str.charAt(i);
			// With escapeAscii false, only control characters and characters above 0x7E are
			// escaped; printable ASCII passes through.
			if (escapeAscii || (ch < 0x20) || (ch > 0x7E))
			{
				retV.append("\\u");
				String hexStr = Integer.toHexString((int) str.charAt(i) & 0xFFFF);
				for(int j=0; j<4-hexStr.length(); j++)
				{
					retV.append("0");
				}
				retV.append(hexStr);
				continue;
			}
			// A literal backslash is doubled so loadConvert reads it back as one character, not as
			// an escape.
			if (ch == '\\')
			{
				retV.append('\\');
			}
			retV.append(ch);
		}
		
		return new String(retV);
	}
	
	/*
	 * Converts encoded \\uxxxx to unicode chars
	 * and changes special saved chars to their original forms
	 * 
	 * @param str
	 * @return the converted string
	 */
	public static String loadConvert (String str)
	{
		int len 				 = str.length();
		StringBuffer retV = new StringBuffer();
	
		for (int i = 0; i < len;)
		{
			if(str.charAt(i)=='\\')
			{
				i++;
				if(str.charAt(i)=='u')
				{
					i++;
					String subStr = str.substring(i,i+4);
					int intRet = Integer.valueOf(subStr, 16).intValue();
					char charRet = (char) intRet;
					retV.append(charRet);
					i+=4;
				}
				else
				{
					retV.append(str.charAt(i));
					i++;
					continue;
				}
			}
			else
			{
				retV.append(str.charAt(i));
				i++;
			}
		}
		return new String(retV);
	}

	/**
	 * Retrieves the language description for the specified language code.
	 *	
	 * @param lang
	 *            Language code in the form of [primary_language_code] or
	 *            [primary_language_code]-[country/region_code]
	 * 
	 * @return Language description for the specified language code.
	 */	
	public static String getLanguageDescription (String lang)
	{
		if(lang==null)
			return "";
		
		int i=0;
		for(i=0; i<TextAnalyzerConstant.ALL_LANGUAGES.length; i++)
		{
			// Exact, case-sensitive match, unlike the validators; unknown codes are returned
			// unchanged.
			if (lang.equals(TextAnalyzerConstant.ALL_LANGUAGES[i]))
				return TextAnalyzerConstant.getLanguageDescription(TextAnalyzerConstant.ALL_LANGUAGES[i]);
		}
		
		return lang;
	}
}
