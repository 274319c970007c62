package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerConstant;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class TextAnalyzerCommon {
	private static final String pkgName = TextAnalyzerCommon.class.getPackage().getName();
	private static final String clazzName = TextAnalyzerCommon.class.getName();


	// tag names for the user dictionary file
	static final String userDictionaryFileName = "UserDictionary.xml"; //$NON-NLS-1$
	static final String userDictionaryTag = "userdictionary"; //$NON-NLS-1$ 
	static final String dictionaryTag = "dictionary"; //$NON-NLS-1$ 
	static final String subDictionaryTag = "subDictionary"; //$NON-NLS-1$ 
	static final String localeTag = "locale"; //$NON-NLS-1$ 
	static final String userWordTag = "userword"; //$NON-NLS-1$ 
	static final String replaceWordTag = "replaceword"; //$NON-NLS-1$ 
	static final String userWordTypeTag = "userWordType";
	static final String nameTag = "name"; //$NON-NLS-1$ 

	// tag names for the user dictionary info persistence file
	static final String userDicInfoPersistFile = "UDIPersist.xml"; //$NON-NLS-1$
	static final String userBinaryDictInfoTag = "userbinarydictinfo"; //$NON-NLS-1$
	static final String dicInfoTag = "dicInfo"; //$NON-NLS-1$
	static final String engineTag = "engine"; //$NON-NLS-1$
	static final String dictionaryNameTag = "dictionaryName"; //$NON-NLS-1$
	static final String filePathTag = "filePath"; //$NON-NLS-1$
	static final String lastModifyDateTag = "lastModifyDate"; //$NON-NLS-1$

	// tag names for UDM data info
	static final String versionTag = "version"; //$NON-NLS-1$
	static final String languageTag = "language"; //$NON-NLS-1$
	static final String providerTag = "provider"; //$NON-NLS-1$
	static final String descriptionTag = "description"; //$NON-NLS-1$
	static final String UDMDataInfoTag = "UDMDataInfo"; //$NON-NLS-1$

	static final String UDIPersistTag = "udiPersist"; //$NON-NLS-1$

	static final String dataInfoTag = "dataInfo"; //$NON-NLS-1$

	// sub folder of the instance location holding the UDM data
	private static final String UDMLocationName = "UDM"; //$NON-NLS-1$

	// separator used in UDM
	static final String LOCALE_ATTRIBUTE_TOKEN = ","; //$NON-NLS-1$

	private TextAnalyzerCommon() {
		// extending disabled
	}

	/**
	 * StringTokenizer treats regex as a set of delimiter characters, not a regular expression, and
	 * drops empty tokens: split("a,,b", ",") gives ["a", "b"]. Null input gives an empty array.
	 */
	static String[] split(String target, String regex) {
		if ((target == null) || (regex == null))
			return new String[0];

		StringTokenizer st = new StringTokenizer(target, regex);
		List<String> splitStrings = new LinkedList<String>();
		while (st.hasMoreTokens())
			splitStrings.add(st.nextToken());

		return splitStrings.toArray(new String[splitStrings.size()]);
	}


	/**
	 * Returns the absolute path to the <b>TextAnalyzer</b> service's backing store.
	 * 
	 * @return the absolute path to the <b>TextAnalyzer</b> service's backing store.
	 */
	public static String getDataLocationPath() {
		Location dataStoreLocation = Platform.getInstanceLocation();
		String path = dataStoreLocation.getURL().getFile();
		// "UDM/" is appended directly, so the location URL path must end with a separator.
		path += UDMLocationName + "/";

		File temp = new File(path);
		// mkdir creates only the last level, and its result is not checked.
		if (! temp.exists())
			temp.mkdir();

		return path;
	}

	public static void writeDocument(Document document, String fileName) {
		String path = getDataLocationPath();
		writeDocument(document, path, fileName);
	}

	/**
	 * path must end with a separator, since fileName is appended directly. Failures are logged,
	 * not thrown, so callers are not told.
	 */
	public static void writeDocument(Document document, String path,
			String fileName) {
		try {
			// set up a transformer
			Source source = new DOMSource(document);
			File file = new File(path + fileName);
			Result result = new StreamResult(file);
			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();

			// write out XML document
			xformer.transform(source, result);
		} catch (Exception ex) {
			TextAnalyzerLogger.log(Level.SEVERE, pkgName, clazzName, "writeDocument",
					TextAnalyzerLogger.error_Write_File_Error, ex);
		}
	}

	/**
	 * Get an attribute value of a node
	 * 
	 * @param node
	 *            a node
	 * @param attributeName
	 *            attribute name
	 * @return attribute value or null
	 */
	public static String getAttributeValue(Node node, String attributeName) {
		// The node must be an element, because DOM returns null attributes for other node types.
		// Names are trimmed and compared ignoring case; the first match's trimmed value is
		// returned.
		NamedNodeMap attributeList = node.getAttributes();
		int length = attributeList.getLength();
		for (int i = 0; i < length; i++) {
			Node attributeNode = attributeList.item(i);
			String nodeName = attributeNode.getNodeName().trim();
			String nodeValue = attributeNode.getNodeValue().trim();
			if (attributeName.equalsIgnoreCase(nodeName))
				return nodeValue;
		}
		return null;
	}

	public static boolean validateSpellCheckingLocale(String locale) {
		if (locale == null || locale.length() == 0)
			return false;
		// "mul-XX" is accepted in any case without consulting the engine table.
		if (locale.equalsIgnoreCase("mul-XX")) {
			return true;
		}

		// An empty or null engine table rejects every other locale.
		String[] retLocales = RuntimeEngineTable.getSpellingSupportedLocales();
		if (retLocales == null || retLocales.length == 0)
			return false;

		for (String retLocale : retLocales) {
			if (locale.equalsIgnoreCase(retLocale)) {
				return true;
			}
		}
		return false;
	}

	public static boolean validateLocale(String locale, String engineInterface) {
		if (locale == null || locale.length() == 0)
			return false;
		if (locale.equalsIgnoreCase("mul-XX")) {
			return true;
		}

		String[] retLocales = RuntimeEngineTable.getSupportedLocales(engineInterface);
		if (retLocales == null || retLocales.length == 0)
			return false;

		for (String retLocale : retLocales) {
			if (locale.equalsIgnoreCase(retLocale)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * User dictionary locales follow the spell-checking rules exactly.
	 */
	public static boolean validateUDMLocale(String locale) {
		return validateSpellCheckingLocale(locale);
	}

	/**
	 * Get the language description of a (user dictionary file).
	 * 
	 * @param lang
	 *            the language of the dictionary, e.g. "en-US". It could be
	 *            <i>null</i>.
	 * 
	 * @return The language description of the dictionary. If
	 *         <code>null</code> is passed in, a empty string "" will be
	 *         returned. If the language is not recognized, it will be returned
	 *         as it is.
	 */
	public static String getLanguageDescription(String lang) {
		if (lang == null)
			return "";
		
		// Case-sensitive exact match, unlike the validate methods; unknown codes are returned
		// unchanged.
		for (int i = 0; i < TextAnalyzerConstant.ALL_LANGUAGES.length; i++) {
			if (lang.equals(TextAnalyzerConstant.ALL_LANGUAGES[i]))
				return TextAnalyzerConstant.getLanguageDescription(TextAnalyzerConstant.ALL_LANGUAGES[i]);
		}
		return lang;
	}
}
