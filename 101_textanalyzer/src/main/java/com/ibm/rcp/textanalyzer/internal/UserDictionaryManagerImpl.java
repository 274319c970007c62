/*
 * Keeps user dictionaries and their bookkeeping in two XML files under the data location path,
 * mirrored by static in-memory lists whose entries hold their DOM elements. UserDictionary.xml has
 * one dictionary element per locale, with subDictionary and userword children; UDIPersist.xml has
 * a dataInfo element with a last-modify time per user dictionary and a dicInfo element per binary
 * dictionary and engine. The constructor must run initDoc, initUDIDocument, initRootNodes and the
 * consistency checks in that order, and every instance shares the resulting static state. Each
 * change edits list and DOM together, rewrites the file under its lock and notifies listeners.
 */
package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryListener;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.ILock;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Implementation for UserDictionaryManager
 * 
 */
public class UserDictionaryManagerImpl implements UserDictionaryManager
{
	/* Package name */
	private static String pkgName = UserDictionaryManagerImpl.class.getPackage().getName();

	/* Class name */
	private static String clazzName = UserDictionaryManagerImpl.class.getName();

	/* 
	 * The maximum time for lock acquiring, in milliseconds.
	 */
	private static final long delayTime = 500;

	/* Location of user dictionary configuration file (Where to store its data). */
	private static File userDictionaryFile;

	/* The UserDict entity contains the related information for a user dictionary. */
	private static List<UserDict> localeDictionaryList = null;

	/* the list of information of binaryUserDictionaries*/
	private static List<BinaryUDInfo> binaryUDIList = null;

	/* the list of the information OF RUNTIME USERDICTIONARY*/
	private static List<UDMDataInfo> UDMInfoList = null;

	/* The document that contains all user dictionary data */
	private static Document doc = null;

	/* This lock is use to Synchronize the document*/
	private static ILock docLock = null;

	/* The document that contains all user binary dictionary data */
	private static Document UDIPersistDoc = null;

	/**
	 * Guards writes of UDIPersistDoc, separately from docLock, so the two files are written
	 * independently; every holder acquires it with the delayTime timeout and skips the write when
	 * it is not obtained.
	 */
	private static ILock UDIPersistDocLock = null;

	/* The root element of document, 'userdictionary' */
	private static Node dictionaryRootNode = null;

	/**
	 * The single 'udiPersist' root of UDIPersistDoc, resolved by initRootNodes only when exactly
	 * one such element exists; the two container elements below are appended under it.
	 */
	private static Node UDIPersistNode = null;

	/**
	 * Container element 'UDMDataInfo' for all dataInfo entries; it stays null when the loaded file
	 * has none, and the first UDMDataInfo built from scratch creates and attaches it.
	 */
	private static Node udmDataNode = null;

	/**
	 * Container element 'userbinarydictinfo' for all dicInfo entries; like udmDataNode it is
	 * created lazily by the first BinaryUDInfo built from a DictionaryInfo.
	 */
	private static Node binaryUserDictNode = null;

	/**
	 * Inner class, to indicate a Locale 's all data.
	 * 
	 */
	private class UserDict
	{
		/* The locale of this UserDict */
		private String locale;
		
		/* Dictionaries for specific locale */
		private List<UserDictionaryData> dictionary;

		/* Element IN DOM, 'Dictionary', all child Nodes are sub-Dictionaries */
		private Node localeDictionaryNode = null;

		/**
		 * Passing a null node makes the two-argument constructor create a new 'dictionary' element
		 * and append it to the root, so doc and dictionaryRootNode must already be set.
		 */
		UserDict(String locale)
		{
			this(locale, null);
		}

		/**
		 * Works in two modes: with an existing element it wraps that element and loads its
		 * sub-dictionaries; with null it creates the element. The early return keeps a loaded
		 * element from being replaced and a duplicate from being appended to the root.
		 */
		UserDict(String locale, Node udNode)
		{
			this.locale = locale;
			this.dictionary = new LinkedList<UserDictionaryData>();
			if (udNode != null)
			{
				this.localeDictionaryNode = udNode;
				// getChildNodes also returns whitespace text and other nodes, so only children
				// whose name equals 'subDictionary', ignoring case, are turned into
				// UserDictionaryData.
				NodeList subDicts = udNode.getChildNodes();
				for (int j = 0; j < subDicts.getLength(); j++)
				{
					Node subDic = subDicts.item(j);
					if (subDic.getNodeName().equalsIgnoreCase("subDictionary"))
					{
						UserDictionaryData udd = getUserDictionaryData(subDic);
						this.dictionary.add(udd);
					}
				}
				return;
			}
			// The new element joins the document at once, so the next write of UserDictionary.xml
			// contains this locale even before a sub-dictionary is added to it.
			udNode = UserDictionaryManagerImpl.doc.createElement("dictionary");
			((Element) udNode)
					.setAttribute("locale", locale);
			this.localeDictionaryNode = udNode;
			UserDictionaryManagerImpl.dictionaryRootNode
					.appendChild(this.localeDictionaryNode);
		}

		/**
		 * The returned data object keeps a reference to its subDictionary element, so later edits
		 * through it act on the shared document; the name comes from getAttributeValue and is null
		 * when the attribute is absent.
		 */
		private UserDictionaryData getUserDictionaryData(Node node)
		{
			UserDictionaryData udd = new UserDictionaryData();
			udd.locale = this.locale;
			udd.dicName = UserDictionaryManagerImpl.this.getAttributeValue(
					node, "name");
			udd.dictionaryNode = node;
			udd.words = new LinkedList<UserWord>();
			NodeList userWords = node.getChildNodes();
			for (int k = 0; k < userWords.getLength(); k++)
			{
				Node userWord = userWords.item(k);
				if (userWord.getNodeName().equalsIgnoreCase("userword"))
				{
					UserWord word = getWord(userWord);
					udd.words.add(word);
				}
			}
			return udd;
		}

		/**
		 * Expects the userword element to have a first child holding the word text; an element
		 * with no children makes getFirstChild return null and the chained call throw, which
		 * aborts the document load.
		 */
		private UserWord getWord(Node node)
		{
			UserWord word = new UserWord();
			String tmpStr = node.getFirstChild().getNodeValue().trim();
			if (tmpStr != null)
			{
				word.setUserWord(tmpStr);
			}
			else
			{
				word.setUserWord(null);
			}
			// The replaceword attribute is optional; when absent getAttributeValue yields null and
			// the word gets no replacement.
			tmpStr = UserDictionaryManagerImpl.this.getAttributeValue(node,
					"replaceword");
			if (tmpStr != null)
			{
				word.setReplaceWord(tmpStr);
			}
			else
			{
				word.setReplaceWord(null);
			}
			// userWordType must be present and an integer, otherwise parseInt throws
			// NumberFormatException; only values 1 and 2 are copied, any other value leaves the
			// type as the UserWord constructor set it.
			int isUserWord = Integer.parseInt(UserDictionaryManagerImpl.this
					.getAttributeValue(node, "userWordType"));
			if (isUserWord == 1)
			{
				word.setType(1);
			}
			else if (isUserWord == 2)
			{
				word.setType(2);
			}
			return word;
		}
	}

	/**
	* Inner class, to maintain the LASTMODIFYDATE of a specified UserDictioanryData
	* 
	*/
	private static class UDMDataInfo
	{
		/* the locale of the related UserDicntioanryData Object */
		private String locale;

		/* the name of the related UserDicntioanryData Object */
		private String dictionName;

		/* the last modify time of the related UserDicntioanryData Object */
		private long modifyDate;

		/* the corresponding xml element in DOM of this UDMDataInfo object */
		private Node UDMDataNode;

		/**
		* create a new UDMDataInfo object and the corresponding node in DOM 
		* 
		* @param locale
		*          the locale of the related UserDicntioanryData Object
		* @param dicName
		*          the name of the related UserDicntioanryData Object
		*/
		UDMDataInfo(String locale, String dicName)
		{
			// Stamps the current time in milliseconds and creates the matching dataInfo element in
			// UDIPersistDoc; it does not write the file, which the caller does after adding the
			// object to UDMInfoList.
			this.locale = locale;
			this.dictionName = dicName;
			this.modifyDate = new Date().getTime();
			Element newNode = UserDictionaryManagerImpl.UDIPersistDoc
					.createElement("dataInfo");
			newNode.setAttribute("locale", locale);
			newNode.setAttribute("dictionaryName", dicName);
			newNode.setAttribute("lastModifyDate", String
					.valueOf(this.modifyDate));
			this.UDMDataNode = newNode;
			// The container exists only once a first entry needs it, so a freshly created
			// UDIPersist.xml gains 'UDMDataInfo' here; UDIPersistNode must already be resolved.
			if (UserDictionaryManagerImpl.udmDataNode == null)
			{
				UserDictionaryManagerImpl.udmDataNode = UserDictionaryManagerImpl.UDIPersistDoc
						.createElement("UDMDataInfo");
				UserDictionaryManagerImpl.UDIPersistNode
						.appendChild(UserDictionaryManagerImpl.udmDataNode);
			}
			UserDictionaryManagerImpl.udmDataNode.appendChild(newNode);
		}

		/**
		 * create a new UDMDataInfo object from a corresponding node/element in DOM 
		 * 
		 * @param udmDataNode
		 *         the xml element in DOM of this UDMDataInfo object
		 */
		UDMDataInfo(Node udmDataNode)
		{
			// The locale attribute name is matched ignoring case while the others must match
			// exactly; an empty lastModifyDate leaves modifyDate at 0, and a non-numeric one
			// throws NumberFormatException, which makes initUDIDocument discard the whole file and
			// start empty.
			this.UDMDataNode = udmDataNode;
			NamedNodeMap attrList = udmDataNode.getAttributes();
			for (int j = 0; j < attrList.getLength(); j++)
			{
				Node attrNode = attrList.item(j);
				String attrName = attrNode.getNodeName().trim();
				String attrValue = attrNode.getNodeValue().trim();
				if ("locale".equalsIgnoreCase(attrName))
				{
					this.locale = attrValue;
				}
				else if ("dictionaryName".equals(attrName))
				{
					this.dictionName = attrValue;
				}
				else if (("lastModifyDate".equals(attrName))
						&& (!attrValue.equalsIgnoreCase("")))
				{
					this.modifyDate = Long.parseLong(attrValue);
				}
			}
		}

		/**
		 * 
		 * change the lastModifyDate of the UDM.
		 */
		void recordModifyTime()
		{
			// Field and attribute are changed together so the in-memory time and the DOM agree;
			// persisting the change is left to the caller.
			this.modifyDate = new Date().getTime();
			((Element) this.UDMDataNode).setAttribute("lastModifyDate",
					String.valueOf(this.modifyDate));
		}
	}

/**
	 * Inner class, to indicate the information of a binaryUserDictionary.
	 * 
	 */
	private static class BinaryUDInfo
	{
		/* The information of the binary user dictionary */
		private DictionaryInfo dictInfo;

		/* The last modify time of the related BinaryUserDictionary object */
		private long modifyDate;

		/* The corresponding xml element in DOM of this BinaryUDInfo object */
		private Node BinaryUDNode;

		/**
		 * 
		 * create a new BinaryUDInfo object and the corresponding node in DOM 
		 * 
		 * @param dicInfo the infomation of the binary user dictionary
		 * @param setCurrentTime whether the last modify time starts at the current time instead of 0.
		 */
		BinaryUDInfo(DictionaryInfo dicInfo, boolean setCurrentTime)
		{

			// With setCurrentTime false the time is 0, which getBinaryUserDictionaryStatus treats
			// as having nothing to compare, so such a record reports status 0 until update sets a
			// real time.
			this.dictInfo = dicInfo;
			this.modifyDate = (setCurrentTime ? (new Date().getTime()) : 0);
			Element newNode = UserDictionaryManagerImpl.UDIPersistDoc
					.createElement("dicInfo");
			newNode.setAttribute("locale", dicInfo.getLocale());
			newNode.setAttribute("engine", dicInfo.getEngineName());
			newNode.setAttribute("dictionaryName", dicInfo.getDictionaryName());
			newNode.setAttribute("lastModifyDate", String
					.valueOf(this.modifyDate));
			newNode.setAttribute("description", dicInfo.getDescription());
			newNode.setAttribute("language", dicInfo.getLanguage());
			newNode.setAttribute("provider", dicInfo.getProvider());
			newNode.setAttribute("version", dicInfo.getVersionInfo());
			newNode.setAttribute("filePath", dicInfo.getFilePath());
			this.BinaryUDNode = newNode;
			// The 'userbinarydictinfo' container is made on first use and attached under
			// UDIPersistNode, which initRootNodes must have resolved beforehand.
			if (UserDictionaryManagerImpl.binaryUserDictNode == null)
			{
				UserDictionaryManagerImpl.binaryUserDictNode = UserDictionaryManagerImpl.UDIPersistDoc
						.createElement("userbinarydictinfo");
				UserDictionaryManagerImpl.UDIPersistNode
						.appendChild(UserDictionaryManagerImpl.binaryUserDictNode);
			}
			UserDictionaryManagerImpl.binaryUserDictNode.appendChild(newNode);
		}

		/**
		 * 
		 * create a new BinaryUDInfo object from a corresponding node/element in DOM 
		 * 
		 * @param node the xml element in DOM of this BinaryUDInfo object
		 */
		BinaryUDInfo(Node node)
		{
			// The dictionary type is always set to 2 for loaded records; attributes are copied by
			// name, with locale and engine matched ignoring case, and an empty lastModifyDate
			// gives 0.
			this.BinaryUDNode = node;
			DictionaryInfo dictInfo = new DictionaryInfo();
			dictInfo.setDictType(2);
			NamedNodeMap attrList = node.getAttributes();
			for (int j = 0; j < attrList.getLength(); j++)
			{
				Node attrNode = attrList.item(j);
				String attrName = attrNode.getNodeName().trim();
				String attrValue = attrNode.getNodeValue().trim();
				if ("locale".equalsIgnoreCase(attrName))
				{
					dictInfo.setLocale(attrValue);
				}
				else if ("engine".equalsIgnoreCase(attrName))
				{
					dictInfo.setEngineName(attrValue);
				}
				else if ("dictionaryName".equals(attrName))
				{
					dictInfo.setDictionaryName(attrValue);
				}
				else if ("lastModifyDate".equals(attrName))
				{
					if (!attrValue.equalsIgnoreCase(""))
					{
						this.modifyDate = Long.parseLong(attrValue);
					}
					else
					{
						this.modifyDate = 0;
					}
				}
				else if ("description".equals(attrName))
				{
					dictInfo.setDescription(attrValue);
				}
				else if ("language".equals(attrName))
				{
					dictInfo.setLanguage(attrValue);
				}
				else if ("provider".equals(attrName))
				{
					dictInfo.setProvider(attrValue);
				}
				else if ("version".equals(attrName))
				{
					dictInfo.setVersionInfo(attrValue);
				}
				else if ("filePath".equals(attrName))
				{
					dictInfo.setFilePath(attrValue);
				}
			}
			this.dictInfo = dictInfo;
		}

		/**
		 *
		 * Change the information of an binaryDictionary object.
		 * 
		 * @param dicInfo
		 */
		void update(DictionaryInfo dicInfo)
		{
			// Only the time stamp and the descriptive fields change; locale, engine and dictionary
			// name stay as they are because they are the key callers match on. Inside, the
			// unqualified dictInfo is this object's field and dicInfo is the parameter whose
			// values are copied into both the field and the element.
			this.modifyDate = new Date().getTime();
			Element BinaryUDNode = (Element) this.BinaryUDNode;
			BinaryUDNode.setAttribute("lastModifyDate", String
					.valueOf(this.modifyDate));
			dictInfo.setDescription(dicInfo.getDescription());
			BinaryUDNode.setAttribute("description", dicInfo.getDescription());
			dictInfo.setLanguage(dicInfo.getLanguage());
			BinaryUDNode.setAttribute("language", dicInfo.getLanguage());
			dictInfo.setProvider(dicInfo.getProvider());
			BinaryUDNode.setAttribute("provider", dicInfo.getProvider());
			dictInfo.setVersionInfo(dicInfo.getVersionInfo());
			BinaryUDNode.setAttribute("version", dicInfo.getVersionInfo());
			dictInfo.setFilePath(dicInfo.getFilePath());
			BinaryUDNode.setAttribute("filePath", dicInfo.getFilePath());
		}
	}

	/**
	 * Shared by every instance; listeners are called in the order added, a listener added twice is
	 * called twice, and remove drops only its first occurrence.
	 */
	static ArrayList<UserDictionaryListener> userDictionaryEventListeners = new ArrayList<UserDictionaryListener>();

	/**
	* Default constructor.
	* When intialization, the document will be fetched and the specified document stroing the information of
	* runtime user dictionary will be created if it is not existed yet.
	* 
	*/
	public UserDictionaryManagerImpl()
	{
		// The order matters: initRootNodes needs both documents loaded, and validateUDIPersistData
		// needs the lists and root nodes; every new instance re-reads both files and replaces the
		// shared static state.
		initDoc();
		initUDIDocument();
		initRootNodes();
		this.validateUDIPersistData();
	}

	public UserDictionary createUserDictionary(String locale,
			String suggestionName) throws TextAnalyzerException
	{
		// An unsupported locale is the only case that throws here; the name checks below log a
		// warning and return null instead.
		if (!TextAnalyzerCommon.validateUDMLocale(locale))
		{
			throw new TextAnalyzerException((short) 4, TextAnalyzerLogger.error_Language_Not_Supported,
					new String[]
					{ locale });
		}
		if (suggestionName == null || suggestionName.equalsIgnoreCase(""))
		{
			TextAnalyzerLogger.log(Level.WARNING, 
					pkgName,
					clazzName, "createUserDictionary", TextAnalyzerLogger.warning_No_Dictionary_Name);
			return null;
		}
		//Naming Rule validate , and dumplicated check
		if (!isDictNameValidate(suggestionName))
		{
			TextAnalyzerLogger.log(Level.WARNING, 
					pkgName,
					clazzName,
					"createUserDictionary",
					TextAnalyzerLogger.warning_UnSupported_Dictionary_Name);
			return null;
		}
		// Names are compared ignoring case within one locale, so with 'Medical' already present
		// for a locale, 'medical' for that locale is refused with a warning and null.
		if (validateSameDictName(locale, suggestionName))
		{
			TextAnalyzerLogger.log(Level.WARNING, 
					pkgName,
					clazzName,
					"createUserDictionary",
					TextAnalyzerLogger.warning_Dumplicated_Dictionary_Name, new String[]
					{ suggestionName, locale });
			return null;
		}
		// The sub-dictionary starts with a name and no words; it is added to both the in-memory
		// list and the DOM below so the two stay in step.
		Element newCreatedNode = UserDictionaryManagerImpl.doc
				.createElement("subDictionary");
		newCreatedNode.setAttribute("name", suggestionName);
		UserDictionaryData newDictionary = new UserDictionaryData();
		newDictionary.dictionaryNode = newCreatedNode;
		newDictionary.dicName = suggestionName;
		newDictionary.locale = locale;
		// Only the first locale entry matching ignoring case receives the new dictionary; the loop
		// stops there.
		boolean findIt = false;
		for (UserDict tempUD : localeDictionaryList)
		{
			if (tempUD.locale.equalsIgnoreCase(locale))
			{
				findIt = true;
				tempUD.dictionary.add(newDictionary);
				tempUD.localeDictionaryNode.appendChild(newCreatedNode);
				break;
			}
		}
		// No entry for the locale yet: UserDict(locale) creates and appends a new 'dictionary'
		// element to the root before the sub-dictionary is attached to it.
		if (!findIt)
		{
			UserDict ud = new UserDict(locale);
			ud.dictionary.add(newDictionary);
			ud.localeDictionaryNode.appendChild(newCreatedNode);
			UserDictionaryManagerImpl.localeDictionaryList.add(ud);
		}
		boolean locked = false;
		try
		{
			// Waits up to delayTime (500 ms). If interrupted or timed out, the write is skipped but the
			// in-memory DOM change remains and is written by the next successful write.
			locked = UserDictionaryManagerImpl.docLock.acquire(delayTime);
			if (locked)
			{
				TextAnalyzerCommon.writeDocument(UserDictionaryManagerImpl.doc,
						"UserDictionary.xml");
			}
		}
		catch (InterruptedException exp)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"createUserDictionary",
					TextAnalyzerLogger.error_Lock_Resources, exp);
		}
		finally
		{
			if (locked)
			{
				UserDictionaryManagerImpl.docLock.release();
			}
		}
		// Runs after the DOM change and adds a fresh time stamp for this dictionary to
		// UDIPersist.xml, which getBinaryUserDictionaryStatus later compares against binary
		// dictionary times.
		recordDataChangedTime(locale, suggestionName, false);
		UserDictionary retV = newDictionary.getUserDictionary();
		// Listeners are told only after both files have been written, so they already find the
		// dictionary through this manager.
		createUserDictionaryEvent(retV, true);
		return retV;
	}

	/**
	 * '*' returns dictionaries of every locale without locale validation; a null locale throws at
	 * the first call on it.
	 */
	public UserDictionary[] getUserDictionaries(String locale)
	{
		List<UserDictionaryData> tmpList = null;
		if (locale.equalsIgnoreCase("*"))
		{
			tmpList = new LinkedList<UserDictionaryData>();
			for (UserDict tempUD : localeDictionaryList)
			{
				tmpList.addAll(tempUD.dictionary);
			}
		}
		else
		{
			if (!TextAnalyzerCommon.validateUDMLocale(locale))
            {
                TextAnalyzerLogger.log(Level.SEVERE, 
                        pkgName,
                        clazzName,
                        "getUserDictionaries",
                        TextAnalyzerLogger.error_Language_Not_Supported, new String[]
                        { locale });
                return new UserDictionary[0];
            }
			// Only the first entry for the locale is used; its live list is read, and each element
			// is wrapped by getUserDictionary below.
			for (UserDict tempUD : localeDictionaryList)
			{
				if (tempUD.locale.equalsIgnoreCase(locale))
				{
					tmpList = tempUD.dictionary;
					break;
				}
			}
		}
		// Reached when the locale is valid but nothing has been created for it, which yields an
		// empty array rather than null.
		if (tmpList == null)
		{
            return new UserDictionary[0];
		}
        List<UserDictionary> dictionaries = new LinkedList<UserDictionary>();
        for (UserDictionaryData data : tmpList)
        {
        	dictionaries.add(data.getUserDictionary());
        }
        return dictionaries.toArray(new UserDictionary[tmpList.size()]);
	}

	/**
	 * Searches the result of getUserDictionaries and returns the first dictionary whose name
	 * matches ignoring case, or null when none does.
	 */
	public UserDictionary getUserDictionary(String locale, String dictName)
	{
		if (!TextAnalyzerCommon.validateUDMLocale(locale))
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"getUserDictionary",
					TextAnalyzerLogger.error_Language_Not_Supported, new String[]
					{ locale });
			return null;
		}
		try
		{
			UserDictionary[] dicts = getUserDictionaries(locale);
			for (int i = 0; i < dicts.length; i++)
			{
				if (dicts[i].getName().equalsIgnoreCase(dictName))
				{
					return dicts[i];
				}
			}
			return null;
		}
		catch (TextAnalyzerException exp)
		{
			TextAnalyzerLogger
					.log(Level.SEVERE, pkgName, clazzName,
							"getUserDictionary",
							TextAnalyzerLogger.error_Get_UserDictionary, exp);
		}
		return null;
	}

	/**
	 * Only DictionaryInfo objects of type 2 are looked up, by locale and name ignoring case; any
	 * other type, or no match, gives an empty array.
	 */
	public UserWord[] getUserWords(DictionaryInfo userDict)
	{
		int dictType = userDict.getDictType();
		if (dictType == 2)
		{
			String locale = userDict.getLocale();
			String dicName = userDict.getDictionaryName();
			List<UserWord> tmpList = null;
			for (UserDict tempUD : localeDictionaryList)
			{
				if (tempUD.locale.equalsIgnoreCase(locale))
				{
					for (UserDictionaryData data : tempUD.dictionary)
					{
						if (data.dicName.equalsIgnoreCase(dicName))
						{
							tmpList = data.words;
							break;
						}
					}
					// The search stops after the first entry with the right locale even when the
					// name is not found there.
					break;
				}
			}
			if (tmpList != null)
			{
				// The words are copied into a new array, so later additions to the dictionary do
				// not appear in the returned array.
				return tmpList.toArray(new UserWord[tmpList.size()]);
			}
		}
		return new UserWord[0];
	}

	public boolean deleteUserDictionary(UserDictionary targetDict)
			throws TextAnalyzerException
	{
		// Null and handles that are not UserDictionaryImpl return false without touching either
		// file or firing an event.
		if (targetDict == null)
		{
			return false;
		}
		String locale = targetDict.getLocale();
		UserDictionaryData data = null;
		if (targetDict instanceof UserDictionaryImpl)
		{
			data = ((UserDictionaryImpl) targetDict).getData();
			// retV stays false when no entry holds the data; dispose is still called on the handle
			// before returning.
			boolean retV = false;
			for (UserDict tempUD : localeDictionaryList)
			{
				if (tempUD.locale.equalsIgnoreCase(locale))
				{
					if (tempUD.dictionary.contains(data))
					{
						retV = tempUD.dictionary.remove(data);
						// The element is detached from its locale element so the next write of
						// UserDictionary.xml no longer contains it.
						tempUD.localeDictionaryNode.removeChild(data.dictionaryNode);
						if (retV)
						{
							boolean locked = false;
							try
							{
								locked = UserDictionaryManagerImpl.docLock
										.acquire(delayTime);
								if (locked)
								{
									TextAnalyzerCommon
											.writeDocument(
													UserDictionaryManagerImpl.doc,
													"UserDictionary.xml");
								}
							}
							catch (InterruptedException exp)
							{
								TextAnalyzerLogger.log(Level.SEVERE, 
										pkgName,
										clazzName,
										"deleteUserDictionary",
										TextAnalyzerLogger.error_Lock_Resources, exp);
							}
							finally
							{
								if (locked)
								{
									UserDictionaryManagerImpl.docLock.release();
								}
							}
							// Removes this dictionary's time stamp from UDIPersist.xml; the event
							// that follows also removes matching binary records through
							// fireUserDictionaryEvent.
							recordDataChangedTime(locale, targetDict.getName(),
									true);
							createUserDictionaryEvent(targetDict, false);
						}
						break;
					}
					break;
				}
			}
			((UserDictionaryImpl) targetDict).dispose();
			return retV;
		}
		return false;
	}

	/*
	 *@see UserDictionaryManager#getBinaryUserDictionaryStatus(DictionaryInfo dict)
	 */
	public int getBinaryUserDictionaryStatus(DictionaryInfo dict)
	{
		// Returns -1 for null or an unsupported locale, 0 when no binary record matches locale,
		// name and engine or either time is 0, 1 when the binary record is as new as or newer than
		// the dictionary data, and 2 otherwise.
		if (dict == null)
		{
			return -1;
		}
		if (!TextAnalyzerCommon.validateSpellCheckingLocale(dict.getLocale()))
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"getBinaryUserDictionaryStatus",
					TextAnalyzerLogger.error_Language_Not_Supported, new String[]
					{ dict.getLocale() });
			return -1;
		}
		long binaryUpdateTime = 0;
		long UDMUpdateTime = 0;
		boolean findIt = false;
		for (BinaryUDInfo temp : binaryUDIList)
		{
			if ((temp.dictInfo.getLocale().equalsIgnoreCase(dict.getLocale()))
					&& (temp.dictInfo.getDictionaryName()
							.equalsIgnoreCase(dict.getDictionaryName()))
					&& (temp.dictInfo.getEngineName().equalsIgnoreCase(dict
							.getEngineName())))
			{
				binaryUpdateTime = temp.modifyDate;
				findIt = true;
				break;
			}
		}

		if (!findIt)
		{
			return 0;
		}
		// The data time stamp is looked up by locale and name only, so every engine's binary
		// record is compared with the same time.
		for (UDMDataInfo info : UDMInfoList)
		{
			if (info.locale.equalsIgnoreCase(dict.getLocale())
					&& info.dictionName.equalsIgnoreCase(dict
							.getDictionaryName()))
			{
				UDMUpdateTime = info.modifyDate;
				break;
			}
		}
		if ((binaryUpdateTime == 0) || (UDMUpdateTime == 0))
		{
			return 0;
		}
		// Example: binary time 1000 and data time 1500 give diff -500 and status 2; equal times
		// give 0 and status 1.
		long diff = binaryUpdateTime - UDMUpdateTime;
		if (diff >= 0)
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * A record matches on locale, name and engine ignoring case. Status 0 removes a matching
	 * record, any other status refreshes it with update, and a new record with the current time is
	 * added only for status 1 when none matches.
	 */
	public boolean updateBinaryUserDictionaryStatus(DictionaryInfo dicInfo,
			int status)
	{
		if (dicInfo == null)
		{
			return false;
		}
		if (!TextAnalyzerCommon.validateSpellCheckingLocale(dicInfo.getLocale()))
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"updateBinaryUserDictionaryStatus",
					TextAnalyzerLogger.error_Language_Not_Supported, new String[]
					{ dicInfo.getLocale() });
			return false;
		}
		boolean findIt = false;
		Iterator<BinaryUDInfo> budiListIter = binaryUDIList.iterator();
		while (budiListIter.hasNext())
		{
			BinaryUDInfo temp = budiListIter.next();
			if ((temp.dictInfo.getLocale()
					.equalsIgnoreCase(dicInfo.getLocale()))
					&& (temp.dictInfo.getDictionaryName().equalsIgnoreCase(
							dicInfo.getDictionaryName()))
					&& (temp.dictInfo.getEngineName().equalsIgnoreCase(dicInfo
							.getEngineName())))
			{
				findIt = true;
				if (status == 0)
				{
					budiListIter.remove();
					// The element is removed through its own parent, so the record leaves the file
					// whichever container holds it.
					Node parent = temp.BinaryUDNode.getParentNode();
					parent.removeChild(temp.BinaryUDNode);
				}
				else
				{
					temp.update(dicInfo);
				}
				break;
			}
		}
		if ((!findIt) && (status == 1))
		{
			BinaryUDInfo tmp = new BinaryUDInfo(dicInfo, true);
			binaryUDIList.add(tmp);
		}
		// The file is rewritten even when nothing matched or changed, and true is returned even if
		// the lock times out and the write is skipped.
		boolean locked = false;
		try
		{
			locked = UserDictionaryManagerImpl.UDIPersistDocLock.acquire(delayTime);
			if (locked)
			{
				TextAnalyzerCommon
						.writeDocument(UserDictionaryManagerImpl.UDIPersistDoc,
								"UDIPersist.xml");
			}
		}
		catch (InterruptedException exp)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"updateBinaryUserDictionaryStatus",
					TextAnalyzerLogger.error_Lock_Resources2, exp);
		}
		finally
		{
			if (locked)
			{
				UserDictionaryManagerImpl.UDIPersistDocLock.release();
			}
		}
		return true;
	}

	/**
	 * Delegates to getBinaryUserDictionaryInfos, so this call may also register placeholder
	 * records for dictionaries that have none yet.
	 */
	public DictionaryInfo[] getBinaryUserDictionaries(String locale,
			String engine)
	{
		return getBinaryUserDictionaryInfos(locale, engine);
	}

	/**
	 * No locale validation and no engine filter: returns the stored DictionaryInfo objects of
	 * every engine whose locale and name match, so changes to them change the records.
	 */
	public static DictionaryInfo[] getBinaryUserDictionaryInfo(String locale,
			String dicName)
	{
		List<DictionaryInfo> retL = new LinkedList<DictionaryInfo>();
		for (BinaryUDInfo temp : binaryUDIList)
		{
			if ((temp.dictInfo.getLocale().equalsIgnoreCase(locale))
					&& ((temp.dictInfo.getDictionaryName()
							.equalsIgnoreCase(dicName))))
			{
				retL.add(temp.dictInfo);
			}
		}
		return retL.toArray(new DictionaryInfo[retL.size()]);
	}

	/**
	 * Goes through getBinaryUserDictionaryInfos, so locale validation and placeholder creation
	 * happen first; the first record matching all three keys is returned, else null.
	 */
	public static DictionaryInfo getBinaryUserDictionaryInfo(String locale,
			String dicName, String engine)
	{
		DictionaryInfo[] dictInfoArray = getBinaryUserDictionaryInfos(locale,
				engine);
		for (DictionaryInfo dictInfo : dictInfoArray)
		{
			if (dictInfo.getLocale().equalsIgnoreCase(locale)
					&& dictInfo.getDictionaryName().equalsIgnoreCase(dicName)
					&& dictInfo.getEngineName().equalsIgnoreCase(engine))
			{
				return dictInfo;
			}
		}
		return null;
	}

	/**
	 * Listeners receive every event fired by any instance, since the list is static.
	 */
	public void addUserDictionaryListener(UserDictionaryListener listener)
	{
		userDictionaryEventListeners.add(listener);
	}

	public void removeUserDictionaryListener(UserDictionaryListener listener)
	{
		userDictionaryEventListeners.remove(listener);
	}

	/**
	 * A name with ':' is refused; otherwise the name counts as valid when the file system accepts
	 * it as a file name in the data location. A file created by the probe is deleted again, and an
	 * existing file of that name also counts as valid because createNewFile then returns false
	 * without throwing.
	 */
	private boolean isDictNameValidate(String dictName)
	{
		if (dictName.indexOf(':') != -1)
		{
			return false;
		}
		File tempFile = new File(TextAnalyzerCommon.getDataLocationPath()
				+ dictName);
		try
		{
			boolean tmp = tempFile.createNewFile();
			if (tmp)
			{
				tempFile.delete();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Returns true as soon as any dictionary under the locale has the name ignoring case; unlike
	 * other lookups it keeps scanning all entries for the locale.
	 */
	private boolean validateSameDictName(String locale, String dictName)
	{
		for (UserDict tempUD : localeDictionaryList)
		{
			if (tempUD.locale.equalsIgnoreCase(locale))
			{
				for (UserDictionaryData tmpData : tempUD.dictionary)
				{
					if (tmpData.dicName.equalsIgnoreCase(dictName))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the binary records for a locale and engine and fills in placeholders for user
	 * dictionaries lacking one. An unsupported locale or empty engine returns an empty array; a
	 * null engine throws at equalsIgnoreCase.
	 */
	private static DictionaryInfo[] getBinaryUserDictionaryInfos(
			String locale, String engine)
	{
		if (!TextAnalyzerCommon.validateSpellCheckingLocale(locale))
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"getBinaryUserDictionaryInfos",
					TextAnalyzerLogger.error_Language_Not_Supported, new String[]{locale});
			return new DictionaryInfo[0];
		}
		if (engine.equalsIgnoreCase(""))
		{
			return new DictionaryInfo[0];
		}
		List<DictionaryInfo> retL = new LinkedList<DictionaryInfo>();
		List<UDMDataInfo> checkL = new LinkedList<UDMDataInfo>();
		for (BinaryUDInfo temp : binaryUDIList)
		{
			if ((temp.dictInfo.getLocale().equalsIgnoreCase(locale))
					&& (temp.dictInfo.getEngineName().equalsIgnoreCase(engine)))
			{
				retL.add(temp.dictInfo);
			}
		}
		int size = retL.size();
		// Collects every time stamp entry of the locale, regardless of engine, to compare with the
		// binary records found for this engine.
		for (UDMDataInfo temp : UDMInfoList)
		{
			if (temp.locale.equalsIgnoreCase(locale))
			{
				checkL.add(temp);
			}
		}
		int checkSize = checkL.size();
		// Reconciliation runs only when there are more data entries than records. Example: entries
		// A, B and C with records for A only give 3 > 1; A is struck from the check list, and B
		// and C get placeholders. With equal counts nothing is added, whatever the names.
		if (checkSize > size)
		{
			for (DictionaryInfo retDictInfo : retL)
			{
				Iterator<UDMDataInfo> checkListIter = checkL.iterator();
				while (checkListIter.hasNext())
				{
					UDMDataInfo checkDictInfo = checkListIter.next();
					if (retDictInfo.getDictionaryName().equalsIgnoreCase(
							checkDictInfo.dictionName))
					{
						// Each found record strikes every check entry with its name, so only
						// dictionaries without any record for this engine remain.
						checkListIter.remove();
					}
				}
			}
			for (UDMDataInfo checkDictInfo : checkL)
			{
				// The placeholder path follows locale, engine and name joined by '_' with a '.dic'
				// suffix, the same form createUserDictionaryEvent builds.
				String filePath = TextAnalyzerCommon.getDataLocationPath()
						+ locale + "_" + engine + "_"
						+ checkDictInfo.dictionName + ".dic";
				DictionaryInfo newDic = new DictionaryInfo(
						2, locale,
						checkDictInfo.dictionName, filePath, engine, "", "", "");
				retL.add(newDic);
				// Created with setCurrentTime false, so the placeholder time is 0 and status
				// checks report 0 until a real update arrives.
				BinaryUDInfo newBUDI = new BinaryUDInfo(newDic, false);
				binaryUDIList.add(newBUDI);
			}
			boolean locked = false;
			try
			{
				locked = UserDictionaryManagerImpl.UDIPersistDocLock
						.acquire(delayTime);
				if (locked)
				{
					TextAnalyzerCommon.writeDocument(
							UserDictionaryManagerImpl.UDIPersistDoc,
							"UDIPersist.xml");
				}
			}
			catch (InterruptedException exp)
			{
				TextAnalyzerLogger.log(Level.SEVERE, 
						pkgName,
						clazzName,
						"getBinaryUserDictionaryInfos",
						TextAnalyzerLogger.error_Lock_Resources2, exp);
			}
			finally
			{
				if (locked)
				{
					UserDictionaryManagerImpl.UDIPersistDocLock.release();
				}
			}
		}
		return retL.toArray(new DictionaryInfo[retL.size()]);
	}

	/**
	 * With no spell-checker engine registered a single event is fired carrying the language
	 * description and no engine; otherwise one event per non-null engine, each with that engine's
	 * name and .dic path. created true sets type 1, false sets type 2.
	 */
	private void createUserDictionaryEvent(UserDictionary ud, boolean created)
	{
		try
		{
			EngineExtensionImpl[] retA = RuntimeEngineTable
					.getEngineExtensionList(SpellCheckerEngine.class.getName());
			if ((retA == null) || (retA.length == 0))
			{
				UserDictionaryEvent event = new UserDictionaryEvent();
				DictionaryInfo dicInfo = new DictionaryInfo();
				dicInfo
						.setDictType(2);
				dicInfo.setDictionaryName(ud.getName());
				dicInfo.setLocale(ud.getLocale());
				dicInfo.setLanguage(TextAnalyzerCommon
						.getLanguageDescription(ud.getLocale()));
				event.setTargetDictionary(dicInfo);
				if (created)
				{
					event
							.setType(1);
				}
				else
				{
					event
							.setType(2);
				}
				fireUserDictionaryEvent(event);
			}
			else
			{
				for (int j = 0; j < retA.length; j++)
				{
					if (retA[j] != null)
					{
						UserDictionaryEvent event = new UserDictionaryEvent();
						DictionaryInfo dicInfo = new DictionaryInfo();
						dicInfo
								.setDictType(2);
						dicInfo.setDictionaryName(ud.getName());
						dicInfo.setLocale(ud.getLocale());
						dicInfo.setEngineName(retA[j].getEngineName());
						dicInfo.setFilePath(TextAnalyzerCommon
								.getDataLocationPath()
								+ dicInfo.getLocale()
								+ "_"
								+ dicInfo.getEngineName()
								+ "_"
								+ dicInfo.getDictionaryName() + ".dic");
						event.setTargetDictionary(dicInfo);
						if (created)
						{
							event
									.setType(1);
						}
						else
						{
							event
									.setType(2);
						}
						fireUserDictionaryEvent(event);
					}
				}
			}

		}
		catch (TextAnalyzerException scExp)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"createUserDictionaryEvent",
					TextAnalyzerLogger.error_UserDictionary_Event, scExp);
		}
	}

	/**
	 * Listeners are called first, then a type 2 event removes the binary record matching locale,
	 * name and engine via status 0; that removal needs an engine match and rewrites UDIPersist.xml
	 * in any case.
	 */
	private void fireUserDictionaryEvent(UserDictionaryEvent UD_event)
	{
		for (UserDictionaryListener listener : userDictionaryEventListeners)
		{
			listener.userDictionaryChanged(UD_event);
		}
		if (UD_event.getType() == 2)
		{
			DictionaryInfo dicInfo = UD_event.getTargetDictionary();
			updateBinaryUserDictionaryStatus(dicInfo, 0);
		}
	}

	/**
	 * 
	 * Records a change of a user dictionary in UDIPersist.xml.
	 * If the operation is UPDATE, the time stamp of the UserDictionaryData will 
	 * change to the current time.
	 * If the oepration is DELETE, the corresponding entry in the document will be
	 * removed from the Document.
	 * 
	 * @param locale
	 *          the locale of the UserDictionary of which generates events.
	 * @param dictName
	 *          the name of the UserDictionary of which generates events.
	 * @param deleted
	 *          A flag indicate the operation type. 
	 *          deleted== true, the operation type is DELETE;
	 *          ==false, the operation type is UPDATE;
	 */
	public static void recordDataChangedTime(String locale, String dictName,
			boolean deleted)
	{
		// Only the first entry matching locale and name is touched. Deleting a missing entry
		// changes nothing but still rewrites the file; updating a missing one creates a new entry
		// with the current time.
		boolean findIt = false;
		Iterator<UDMDataInfo> udmListIter = UDMInfoList.iterator();
		while (udmListIter.hasNext())
		{
			UDMDataInfo temp = udmListIter.next();
			if ((temp.locale.equalsIgnoreCase(locale))
					&& (temp.dictionName.equalsIgnoreCase(dictName)))
			{
				findIt = true;
				if (deleted)
				{
					udmListIter.remove();
					Node parent = temp.UDMDataNode.getParentNode();
					parent.removeChild(temp.UDMDataNode);
				}
				else
				{
					temp.recordModifyTime();
				}
				break;
			}
		}
		if ((!findIt) && (!deleted))
		{
			UDMDataInfo tmp = new UDMDataInfo(locale, dictName);
			UDMInfoList.add(tmp);
		}
		boolean locked = false;
		try
		{
			locked = UserDictionaryManagerImpl.UDIPersistDocLock.acquire(delayTime);
			if (locked)
			{
				TextAnalyzerCommon
						.writeDocument(UserDictionaryManagerImpl.UDIPersistDoc,
								"UDIPersist.xml");
			}
		}
		catch (InterruptedException exp)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"recordDataChangedTime",
					TextAnalyzerLogger.error_Lock_Resources2, exp);
		}
		finally
		{
			if (locked)
			{
				UserDictionaryManagerImpl.UDIPersistDocLock.release();
			}
		}
	}

	/**
	 * 
	 * Load UserDictionary.xml, or create it if missing or unreadable,
	 * and create the lock for its document.
	 * 
	 */
	private void initDoc()
	{
		try
		{
			String path = TextAnalyzerCommon.getDataLocationPath();
			UserDictionaryManagerImpl.userDictionaryFile = new File(
					(path + "UserDictionary.xml"));
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// The parser is set to reject any document containing a DOCTYPE declaration, so such a
			// file fails to parse and falls into the rebuild path below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (!UserDictionaryManagerImpl.userDictionaryFile.exists())
			{
				// An empty file is created first, then a document with only the 'userdictionary'
				// root is written out through writeDocument.
				UserDictionaryManagerImpl.userDictionaryFile.createNewFile();
				UserDictionaryManagerImpl.doc = builder.newDocument();
				Node rootNode = UserDictionaryManagerImpl.doc
						.createElement("userdictionary");
				UserDictionaryManagerImpl.doc.appendChild(rootNode);
				UserDictionaryManagerImpl.localeDictionaryList = new LinkedList<UserDict>();
				TextAnalyzerCommon.writeDocument(UserDictionaryManagerImpl.doc,
						"UserDictionary.xml");
			}
			else
			{
				try
				{
					UserDictionaryManagerImpl.doc = builder
							.parse(UserDictionaryManagerImpl.userDictionaryFile);
					UserDictionaryManagerImpl.localeDictionaryList = getDataFromDocument(UserDictionaryManagerImpl.doc);
				}
				catch (Exception ex)
				{
					// A file that cannot be parsed or loaded is logged and replaced on disk by an
					// empty document, so its previous contents are lost.
					TextAnalyzerLogger.log(Level.SEVERE, 
							pkgName,
							clazzName,
							"initDoc",
							TextAnalyzerLogger.error_Init_UserDictionary, ex);
					UserDictionaryManagerImpl.doc = builder.newDocument();
					Node rootNode = UserDictionaryManagerImpl.doc
							.createElement("userdictionary");
					UserDictionaryManagerImpl.doc.appendChild(rootNode);
					UserDictionaryManagerImpl.localeDictionaryList = new LinkedList<UserDict>();
					TextAnalyzerCommon.writeDocument(UserDictionaryManagerImpl.doc,
							"UserDictionary.xml");
				}
			}
			// The lock is created only after the document is ready; an exception before this point
			// is logged and leaves docLock unset.
			IJobManager jobMan = Job.getJobManager();
			UserDictionaryManagerImpl.docLock = jobMan.newLock();
		}
		catch (Exception e)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"initDoc",
					TextAnalyzerLogger.error_Init_UserDictionary, e);
		}
	}

	/**
	 * 
	 * Get document data information into memory.
	 * 
	 * @param doc
	 */
	private List<UserDict> getDataFromDocument(Document doc)
	{
		// getElementsByTagName finds 'dictionary' elements at any depth in document order,
		// matching the tag exactly; each becomes a UserDict wrapping its element, and a locale
		// that appears twice yields two entries of which lookups use the first.
		List<UserDict> dictionaries = new LinkedList<UserDict>();
		NodeList dicList = doc.getElementsByTagName("dictionary");
		for (int i = 0; i < dicList.getLength(); i++)
		{
			Node dic = dicList.item(i);
			String locale = getAttributeValue(dic, "locale");
			UserDict userDict = new UserDict(locale, dic);
			dictionaries.add(userDict);
		}
		return dictionaries;
	}

	/**
	 * Attribute names are matched ignoring case and both name and value are trimmed; null is
	 * returned when the element has no such attribute.
	 */
	private String getAttributeValue(Node node, String attributeName)
	{
		NamedNodeMap attrList = node.getAttributes();
		for (int ct = 0; ct < attrList.getLength(); ct++)
		{
			Node attrNode = attrList.item(ct);
			String nodeName = attrNode.getNodeName().trim();
			if (attributeName.equalsIgnoreCase(nodeName))
			{
				return attrNode.getNodeValue().trim();
			}
		}
		return null;
	}

	private void initUDIDocument()
	{
		try
		{
			String path = TextAnalyzerCommon.getDataLocationPath();
			File persistFile = new File((path + "UDIPersist.xml"));
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Same parser setting as in initDoc, so UDIPersist.xml with a DOCTYPE is rebuilt
			// empty.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (!persistFile.exists())
			{
				persistFile.createNewFile();
				UserDictionaryManagerImpl.UDIPersistDoc = builder.newDocument();
				Node rootNode = UserDictionaryManagerImpl.UDIPersistDoc
						.createElement("udiPersist");
				UserDictionaryManagerImpl.UDIPersistDoc.appendChild(rootNode);
				binaryUDIList = new LinkedList<BinaryUDInfo>();
				UDMInfoList = new LinkedList<UDMDataInfo>();
				TextAnalyzerCommon
						.writeDocument(UserDictionaryManagerImpl.UDIPersistDoc,
								"UDIPersist.xml");
			}
			else
			{
				try
				{
					UserDictionaryManagerImpl.UDIPersistDoc = builder
							.parse(persistFile);
					// Any exception while loading the entries, such as a non-numeric
					// lastModifyDate, sends control to the catch below, which discards both lists
					// and overwrites the file with an empty root.
					UDMInfoList = getUDMDataInfoFromDoc(UserDictionaryManagerImpl.UDIPersistDoc);
					binaryUDIList = getBinaryUDIFromDocument(UserDictionaryManagerImpl.UDIPersistDoc);
				}
				catch (Exception ex)
				{
					TextAnalyzerLogger.log(Level.SEVERE, 
							pkgName,
							clazzName,
							"initUDIDocument",
							TextAnalyzerLogger.error_Init_UDI_Error, ex);
					UserDictionaryManagerImpl.UDIPersistDoc = builder
							.newDocument();
					Node rootNode = UserDictionaryManagerImpl.UDIPersistDoc
							.createElement("udiPersist");
					UserDictionaryManagerImpl.UDIPersistDoc.appendChild(rootNode);
					binaryUDIList = new LinkedList<BinaryUDInfo>();
					UDMInfoList = new LinkedList<UDMDataInfo>();
					TextAnalyzerCommon
							.writeDocument(UserDictionaryManagerImpl.UDIPersistDoc,
									"UDIPersist.xml");
				}
			}
			IJobManager jobMan = Job.getJobManager();
			UserDictionaryManagerImpl.UDIPersistDocLock = jobMan.newLock();
		}
		catch (Exception e)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"initUDIDocument",
					TextAnalyzerLogger.error_Init_UDI_Error, e);
		}
	}

	/**
	 * 
	 * Get information of all UDM data into memeory
	 * 
	 * @param doc
	 *          UDIPersist.xml 
	 */
	private List<UDMDataInfo> getUDMDataInfoFromDoc(Document doc)
	{
		// Each dataInfo element is wrapped with its node kept, so entries can later be deleted
		// from the DOM through their parent.
		List<UDMDataInfo> UDMDataInfos = new LinkedList<UDMDataInfo>();
		NodeList UDMNodeList = doc.getElementsByTagName("dataInfo");
		for (int i = 0; i < UDMNodeList.getLength(); i++)
		{
			Node tempNode = UDMNodeList.item(i);
			UDMDataInfo udmDataInfo = new UDMDataInfo(tempNode);
			UDMDataInfos.add(udmDataInfo);
		}
		return UDMDataInfos;
	}

	/**
	 * 
	 * Get information of all binary data entry into memeory
	 * 
	 * @param doc
	 *          UDIPersist.xml
	 */
	private List<BinaryUDInfo> getBinaryUDIFromDocument(Document doc)
	{
		// Each dicInfo element becomes a BinaryUDInfo holding its node, which later removal and
		// update calls edit directly.
		List<BinaryUDInfo> dicInfos = new LinkedList<BinaryUDInfo>();
		NodeList binaryDicList = doc.getElementsByTagName("dicInfo");
		for (int i = 0; i < binaryDicList.getLength(); i++)
		{
			Node tempNode = binaryDicList.item(i);
			BinaryUDInfo binaryUDIInfo = new BinaryUDInfo(tempNode);
			dicInfos.add(binaryUDIInfo);
		}
		return dicInfos;
	}

	/** 
	 * 
	 * Get the corresponding root node in UserDictionary.xml
	 * 
	 */
	private void initDocRootNode()
	{
		// The root is set only when exactly one 'userdictionary' element exists; otherwise the
		// previous value stays, which is null on the first run.
		NodeList dicList = doc.getElementsByTagName("userdictionary");
		if ((dicList != null) && (dicList.getLength() == 1))
		{
			UserDictionaryManagerImpl.dictionaryRootNode = dicList
					.item(0);
		}
	}

	/**
	 * 
	 * Get the corresponding root node in UDIPersist.xml
	 * 
	 */
	private void initRootNodes()
	{
		// The two containers may be absent from a newly created file; they then stay null here and
		// the info constructors create them when first needed.
		initDocRootNode();
		NodeList dicList = UserDictionaryManagerImpl.UDIPersistDoc
				.getElementsByTagName("udiPersist");
		if ((dicList != null) && (dicList.getLength() == 1))
		{
			UserDictionaryManagerImpl.UDIPersistNode = dicList
					.item(0);
		}
		dicList = UserDictionaryManagerImpl.UDIPersistDoc
				.getElementsByTagName("UDMDataInfo");
		if ((dicList != null) && (dicList.getLength() == 1))
		{
			UserDictionaryManagerImpl.udmDataNode = dicList.item(0);
		}
		dicList = UserDictionaryManagerImpl.UDIPersistDoc
				.getElementsByTagName("userbinarydictinfo");
		if ((dicList != null) && (dicList.getLength() == 1))
		{
			UserDictionaryManagerImpl.binaryUserDictNode = dicList
					.item(0);
		}
	}

	/**
	 * Reloads UserDictionary.xml from disk and compares it with the in-memory state locale by
	 * locale, firing creation, deletion and word events for the differences; UDIPersist.xml is not
	 * reloaded.
	 */
	public void syncFiles() throws TextAnalyzerException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (UserDictionaryManagerImpl.userDictionaryFile.exists())
			{
				boolean locked = false;
				try
				{
					// When the lock is not obtained in time the file is not parsed, and the
					// comparison below runs against the document already in memory.
					locked = UserDictionaryManagerImpl.docLock.acquire(delayTime);
					if (locked)
					{
						UserDictionaryManagerImpl.doc = builder
								.parse(UserDictionaryManagerImpl.userDictionaryFile);
					}
				}
				catch (InterruptedException exp)
				{
					TextAnalyzerLogger.log(Level.SEVERE, 
							pkgName,
							clazzName,
							"syncFiles",
							TextAnalyzerLogger.error_Lock_Resources, exp);
				}
				finally
				{
					if (locked)
					{
						UserDictionaryManagerImpl.docLock.release();
					}
				}
				// The root is resolved again because doc may now be a new parsed document.
				initDocRootNode();
				// The old list is kept for comparison; matched locales are removed from it, so
				// whatever remains afterwards are locales no longer on disk.
				List<UserDict> oldUDList = UserDictionaryManagerImpl.localeDictionaryList;
				UserDictionaryManagerImpl.localeDictionaryList = getDataFromDocument(UserDictionaryManagerImpl.doc);
				for (UserDict newUD : UserDictionaryManagerImpl.localeDictionaryList)
				{
					boolean findIt = false;
					Iterator<UserDict> oldUDItr = oldUDList.iterator();
					while (oldUDItr.hasNext())
					{
						UserDict oldUD = oldUDItr.next();
						if (newUD.locale.equalsIgnoreCase(oldUD.locale))
						{
							findIt = true;
							oldUDItr.remove();
							validateUserDict(newUD, oldUD);
							break;
						}
					}
					// A locale found only on disk: each of its dictionaries gets a time stamp, a
					// creation event and a data-changed event listing all its words as added.
					if (!findIt)
					{
						for (UserDictionaryData newUDD : newUD.dictionary)
						{
							recordDataChangedTime(newUDD.locale, newUDD.dicName, false);
							UserDictionaryImpl dict = newUDD
									.getUserDictionary();
							createUserDictionaryEvent(dict, true);
							dict.createDataChangedEvent(dict.getUserWords(), true);
						}
					}
				}
				// Locales left in the old list vanished from disk: their time stamps are removed
				// and deletion events fired, which also drop matching binary records.
				for (UserDict oldUD : oldUDList)
				{
					for (UserDictionaryData oldUDD : oldUD.dictionary)
					{
						recordDataChangedTime(oldUDD.locale, oldUDD.dicName, true);
						UserDictionaryImpl dict = oldUDD.getUserDictionary();
						createUserDictionaryEvent(dict, false);
					}
				}
			}
			else
			{
				// The file is gone, so it is recreated and the in-memory document written back to
				// it; no events are fired in this case.
				UserDictionaryManagerImpl.userDictionaryFile.createNewFile();
				boolean locked = false;
				try
				{
					locked = UserDictionaryManagerImpl.docLock.acquire(delayTime);
					if (locked)
					{
						TextAnalyzerCommon.writeDocument(UserDictionaryManagerImpl.doc,
								"UserDictionary.xml");
					}
				}
				catch (InterruptedException exp)
				{
					TextAnalyzerLogger.log(Level.SEVERE, 
							pkgName,
							clazzName,
							"syncFiles",
							TextAnalyzerLogger.error_Lock_Resources, exp);
				}
				finally
				{
					if (locked)
					{
						UserDictionaryManagerImpl.docLock.release();
					}
				}
			}
		}
		catch (Exception ex)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"syncFiles",
					TextAnalyzerLogger.error_Reload_UserDictionary, ex);
		}
	}

	/**
	 * 
	 * Validate the difference between document in memory and the max order document on disk
	 * 
	 * @param oldUD locale Dictionary data in the old document
	 * @param newUD locale Dictionary data in the max order document
	 * @throws TextAnalyzerException
	 */
	private void validateUserDict(UserDict newUD, UserDict oldUD)
			throws TextAnalyzerException
	{
		// Rebuilds the locale's dictionary list: a name found in both keeps the old data object,
		// so existing handles stay attached, but with the new words and node; names only on disk
		// are announced as created, names only in memory as deleted.
		List<UserDictionaryData> tmpUDDList = new LinkedList<UserDictionaryData>();
		for (UserDictionaryData newUDD : newUD.dictionary)
		{
			boolean findIt = false;
			Iterator<UserDictionaryData> oldUDDItr = oldUD.dictionary.iterator();
			while (oldUDDItr.hasNext())
			{
				UserDictionaryData oldUDD = oldUDDItr.next();
				if (newUDD.dicName.equalsIgnoreCase(oldUDD.dicName))
				{
					findIt = true;
					oldUDDItr.remove();
					validateUserDictionaryData(newUDD, oldUDD);
					// The old object replaces the freshly parsed one in the rebuilt list after
					// taking over its words and node.
					newUDD = oldUDD;
					break;
				}
			}
			tmpUDDList.add(newUDD);
			if (!findIt)
			{
				recordDataChangedTime(newUDD.locale, newUDD.dicName, false);
				UserDictionaryImpl dict = newUDD
						.getUserDictionary();
				this.createUserDictionaryEvent(dict, true);
				dict.createDataChangedEvent(dict.getUserWords(), true);
			}
		}
		// Matched dictionaries were removed from the old list above, so only those missing from
		// disk remain here.
		for (UserDictionaryData oldUDD : oldUD.dictionary)
		{
			recordDataChangedTime(oldUDD.locale, oldUDD.dicName, true);
			UserDictionaryImpl dict = oldUDD.getUserDictionary();
			this.createUserDictionaryEvent(dict, false);
		}
		newUD.dictionary = tmpUDDList;
	}

	/**
	 * 
	 * Validate the difference between document in memory and the max order document on disk
	 *
	 * @param newUDD new UserDictionaryData object parsed from disk
	 * @param oldUDD old UserDictionaryData object 
	 */
	private void validateUserDictionaryData(UserDictionaryData newUDD,
			UserDictionaryData oldUDD)
	{
		// Swaps the parsed words and element into the old object, then diffs the word lists using
		// UserWord.equals. Example: old [a, b] and new [b, c]: b matches and leaves the old list,
		// c goes to newWordList, so a removal event for [a] and an addition event for [c] follow.
		List<UserWord> newWordList = null;
		List<UserWord> oldWordList = oldUDD.words;
		// Both fields are replaced while holding oldUDD's monitor, so code that synchronizes on
		// the same object sees both changes or neither.
		synchronized(oldUDD)
		{
			oldUDD.words = newUDD.words;
			oldUDD.dictionaryNode = newUDD.dictionaryNode;
		}
		for (UserWord newWord : newUDD.words)
		{
			boolean findIt = false;
			Iterator<UserWord> oldWordItr = oldWordList.iterator();
			while (oldWordItr.hasNext())
			{
				UserWord oldWord = oldWordItr.next();
				if (newWord.equals(oldWord))
				{
					findIt = true;
					// Each new word consumes one equal old word, so with duplicates a word listed
					// twice on disk against once in memory is reported as added once.
					oldWordItr.remove();
					break;
				}
			}
			if (!findIt)
			{
				if (newWordList == null)
				{
					newWordList = new ArrayList<UserWord>();
				}
				newWordList.add(newWord);
			}
		}
		UserDictionaryImpl dict = oldUDD.getUserDictionary();
		// Each non-empty difference stamps the data time again before its event, so a dictionary
		// that only lost or only gained words still records a change.
		if (oldWordList.size() > 0)
        {
			recordDataChangedTime(newUDD.locale, newUDD.dicName, false);
			dict.createDataChangedEvent(oldWordList.toArray(new UserWord[oldWordList.size()]), false);
        }
		if ((newWordList != null) && (newWordList.size() > 0))
        {
			recordDataChangedTime(newUDD.locale, newUDD.dicName, false);
			dict.createDataChangedEvent(newWordList.toArray(new UserWord[newWordList.size()]), true);
        }
	}

	/**
	 * 
	 * Validate avaliable data stored in files
	 * To see if the externally stored data is valid.
	 * e.g. the external binary user dictionary is removed accidentally if this 
	 * binary user dictionary refers to a user dictionary.
	 * 
	 */
	private void validateUDIPersistData()
	{
		// Order matters: records whose binary files are missing go first, then time stamps for
		// dictionaries that no longer exist along with one binary record each, then stamps are
		// added for dictionaries that lack one; each step rewrites UDIPersist.xml.
		this.removeInvalidBinaryUDInfos();
		this.removeInvalidUDMDataInfos();
		this.addMissingUDMDataInfos();
	}

	/**
	 * 
	 * Remove invalid binary dictionary information loading from disk
	 * 
	 */
	private void removeInvalidBinaryUDInfos()
	{
		// A record whose filePath names no existing file is dropped from the list and its element
		// removed from the DOM.
		Node parentNode = null;
		Iterator<BinaryUDInfo> budiListIter = binaryUDIList.iterator();
		while (budiListIter.hasNext())
		{
			BinaryUDInfo binaryUDInfo = budiListIter.next();
			File file = new File(binaryUDInfo.dictInfo.getFilePath());
			if (!file.exists())
			{
				budiListIter.remove();
				parentNode = binaryUDInfo.BinaryUDNode.getParentNode();
				parentNode.removeChild(binaryUDInfo.BinaryUDNode);
			}
		}
		boolean locked = false;
		try
		{
			locked = UserDictionaryManagerImpl.UDIPersistDocLock.acquire(delayTime);
			if (locked)
			{
				TextAnalyzerCommon
						.writeDocument(UserDictionaryManagerImpl.UDIPersistDoc,
								"UDIPersist.xml");
			}
		}
		catch (InterruptedException exp)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"removeInvalidBinaryUDInfos",
					TextAnalyzerLogger.error_Lock_Resources2, exp);
		}
		finally
		{
			if (locked)
			{
				UserDictionaryManagerImpl.UDIPersistDocLock.release();
			}
		}
	}

	/**
	 * 
	 *  Remove invalid data stored externally for each locale user dictionary loadign from disk.
	 * 
	 */
	private void removeInvalidUDMDataInfos()
	{
		// A time stamp whose locale and name match no loaded dictionary is removed, together with
		// the first binary record matching that locale and name; records for other engines stay.
		Node parentNode = null;
		Iterator<UDMDataInfo> udmListIter = UDMInfoList.iterator();
		while (udmListIter.hasNext())
		{
			UDMDataInfo udmDataInfo = udmListIter.next();
			boolean findIt = false;
			for (UserDict tempUD : localeDictionaryList)
			{
				if (tempUD.locale.equalsIgnoreCase(udmDataInfo.locale))
				{
					for (UserDictionaryData udd : tempUD.dictionary)
					{
						if (udd.dicName
								.equalsIgnoreCase(udmDataInfo.dictionName))
						{
							findIt = true;
							break;
						}
					}
					break;
				}
			}
			if (!findIt)
			{
				udmListIter.remove();
				parentNode = udmDataInfo.UDMDataNode.getParentNode();
				parentNode.removeChild(udmDataInfo.UDMDataNode);
				Iterator<BinaryUDInfo> budiListIter = binaryUDIList.iterator();
				while (budiListIter.hasNext())
				{
					BinaryUDInfo binaryUDInfo = budiListIter.next();
					if (binaryUDInfo.dictInfo.getLocale().equalsIgnoreCase(
							udmDataInfo.locale)
							&& (binaryUDInfo.dictInfo.getDictionaryName()
									.equalsIgnoreCase(udmDataInfo.dictionName)))
					{
						budiListIter.remove();
						parentNode = binaryUDInfo.BinaryUDNode
								.getParentNode();
						parentNode.removeChild(binaryUDInfo.BinaryUDNode);
						break;
					}
				}
			}
		}
		boolean locked = false;
		try
		{
			locked = UserDictionaryManagerImpl.UDIPersistDocLock.acquire(delayTime);
			if (locked)
			{
				TextAnalyzerCommon
						.writeDocument(UserDictionaryManagerImpl.UDIPersistDoc,
								"UDIPersist.xml");
			}
		}
		catch (InterruptedException exp)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"removeInvalidUDMDataInfo",
					TextAnalyzerLogger.error_Lock_Resources2, exp);
		}
		finally
		{
			if (locked)
			{
				UserDictionaryManagerImpl.UDIPersistDocLock.release();
			}
		}
	}

	/**
	 * 
	 * Add entry for each their corresponding entries(user dictionary type) haven'nt been registered.
	 * 
	 */
	private void addMissingUDMDataInfos()
	{
		// New entries are gathered in a separate list and added afterwards, so the inner search
		// scans only entries that existed before this pass; their DOM elements are already
		// appended by the UDMDataInfo constructor.
		List<UDMDataInfo> tempUDMDataInfos = new LinkedList<UDMDataInfo>();
		for (UserDict tempUD : localeDictionaryList)
		{
			for (UserDictionaryData udd : tempUD.dictionary)
			{
				boolean findIt = false;
				for (UDMDataInfo udmDataInfo : UDMInfoList)
				{
					if (udmDataInfo.locale.equalsIgnoreCase(udd.locale)
							&& udmDataInfo.dictionName.equalsIgnoreCase(udd.dicName))
					{
						findIt = true;
						break;
					}
				}
				if (!findIt)
				{
					UDMDataInfo tmp = new UDMDataInfo(udd.locale, udd.dicName);
					tempUDMDataInfos.add(tmp);
				}
			}
		}
		UDMInfoList.addAll(tempUDMDataInfos);
		boolean locked = false;
		try
		{
			locked = UserDictionaryManagerImpl.UDIPersistDocLock.acquire(delayTime);
			if (locked)
			{
				TextAnalyzerCommon
						.writeDocument(UserDictionaryManagerImpl.UDIPersistDoc,
								"UDIPersist.xml");
			}
		}
		catch (InterruptedException exp)
		{
			TextAnalyzerLogger.log(Level.SEVERE, 
					pkgName,
					clazzName,
					"addMissingUDMDataInfo",
					TextAnalyzerLogger.error_Lock_Resources2, exp);
		}
		finally
		{
			if (locked)
			{
				UserDictionaryManagerImpl.UDIPersistDocLock.release();
			}
		}
	}
}
