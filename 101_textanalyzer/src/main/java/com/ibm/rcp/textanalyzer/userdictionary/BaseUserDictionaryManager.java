/*
 * Keeps the user dictionaries and the records of binary dictionaries built from them in two XML
 * files under this service's data folder, and exposes create, delete, lookup and status operations
 * over them. Each file is parsed once into a DOM document held in static fields, alongside maps
 * and lists that point at its elements for quick lookup; every change edits both the list and the
 * element, then rewrites the whole file. UserDictionaries.xml holds the dictionaries grouped by
 * locale. DictionaryManager.xml holds one timestamped record per user dictionary and one per
 * locale, engine and name binary dictionary. Comparing those timestamps gives a binary
 * dictionary's status. Creating or deleting a user dictionary notifies the registered listeners
 * once for each affected engine.
 */
package com.ibm.rcp.textanalyzer.userdictionary;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.internal.EngineExtensionImpl;
import com.ibm.rcp.textanalyzer.internal.RuntimeEngineTable;
import com.ibm.rcp.textanalyzer.internal.TextAnalyzerCommon;
import com.ibm.rcp.textanalyzer.internal.TextAnalyzerLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * base class of User Dictionary Manager 
 * which define the common storage and handling of userDictionaries
 */
public abstract class BaseUserDictionaryManager implements IUserDictionaryManager {
	/**
	 * Both file names are resolved against the folder from getUniqueFolderName(), either as an
	 * absolute data path or as a path relative to it.
	 */
	private static final String userDictionariesFileName ="UserDictionaries.xml";
	private static final String dictionaryManagerFileName ="DictionaryManager.xml";

	//Keyword Tags in the dictionary files
	protected static final String dictionariesTag = "dictionaries";
	/**
	 * A localeDictionaryStore element carries a locale attribute and holds that locale's
	 * dictionary elements as direct children under the dictionaries root.
	 */
	protected static final String localeDictStoreTag = "localeDictionaryStore";
	protected static final String localeTag = "locale";
	protected static final String dictionaryTag = "dictionary";

	/**
	 * The dictionaryManager root has two children: managedUserDictionaries, which holds
	 * userDictionary records, and binaryUserDictionaries, which holds binaryDictionary records.
	 */
	protected static final String dictionaryManagerTag = "dictionaryManager";
	protected static final String managedUserDictionariesTag = "managedUserDictionaries";
	protected static final String userDictionaryTag = "userDictionary";
	protected static final String dictionaryNameTag = "dictionaryName";
	protected static final String lastModifyDateTag = "lastModifyDate";
	protected static final String binaryUserDictionariesTag = "binaryUserDictionaries";
	protected static final String binaryDictionaryTag = "binaryDictionary";

	/**
	 * Attribute names written onto each binaryDictionary element by initElementValues and read
	 * back by its element constructor.
	 */
	protected static final String descriptionTag = "description";
	protected static final String engineTag="engine";
	protected static final String filePathTag="filePath";
	protected static final String versionTag="version";
	protected static final String languageTag="language";
	protected static final String providerTag="provider";

	//The master node in the userDictionary dom tree
	//dom trees that store all dictionaries
	private static Node userDictionaryRootNode = null;
	/**
	 * Set by initImportantNodes only when the loaded document has exactly one element with the
	 * matching tag; otherwise they stay null.
	 */
	private static Node dictionaryManagerRootNode = null;
	private static Node binaryUserDictionariesNode =null;
	private static Node managedUserDictionariesNode = null;
	//maps used to quick locate UserDictionaries from the dom tree
	private static Map<String,LocaleDictionaryStore> localeDictionaryStoreMap = null;
	/**
	 * Each entry wraps one binaryDictionary element, so removing an entry must also detach its
	 * element (dispose) to keep the list and the document in step.
	 */
	private static List<BinaryDictionaryXMLInfo> binaryDictionaryXMLInfoList =null;
	/**
	 * Same pairing for userDictionary records: each entry owns one element under
	 * managedUserDictionariesNode.
	 */
	private static List<UserDictionaryXMLInfo> managedUserDictionaryInfos = null;

	//Document
	private static Document userDictionaryDocument = null;
	/**
	 * Both locks are created by the init methods only after the document has been loaded or
	 * created. Each write method waits up to delayTime ms for its lock.
	 */
	private static ILock userDictDocLock = null;

	private static Document dictionaryManagerDocument = null;
	/**
	 * All of these are static, so every instance shares them, and each new instance re-reads both
	 * files and replaces them.
	 */
	private static ILock dictionaryManagerDocLock = null;

	//The maximum time to wait before giving up on lock aquisition
	private static final long delayTime = 500; //ms

	//debug information
	private static String clazzName = BaseUserDictionaryManager.class.getName();
	private static String pkgName = BaseUserDictionaryManager.class.getPackage().getName();

	/**
	 * Matches any character outside letters, digits, underscore, hyphen, dot and tilde.
	 * "my.dict_1" has no match and is accepted, while "my dict" fails at the space.
	 */
	private static final Pattern invalidCharPattern = Pattern.compile("[^a-zA-Z0-9_\\-\\.~]");

	//the pending user event listeners
	protected List<IUserDictionaryListener> userDictionaryEventListeners = new ArrayList<IUserDictionaryListener>();

	//engine interface whose engines this manager serves
	protected String supportedEngineInterface = null;

	/**
	 * The order matters: both documents must be loaded before initImportantNodes looks up their
	 * singleton nodes.
	 */
	public BaseUserDictionaryManager(String supportedEngineInterface)
	{
		this.supportedEngineInterface = supportedEngineInterface;
		initUserDictionaryDocument();
		initDictionaryManagerDocument();
		initImportantNodes();
	}

	/**
	 * Create a dictionary specific to this engine
	 * sub classes should override this method to create an implementation specific to this engine
	 * @return
	 */
	protected abstract BaseUserDictionary createUserDictionaryImplementation();

	/**
	 * Get the unique folder name under DATA_LOCATION for this language analysis service
	 * @return
	 */
	public abstract String getUniqueFolderName();

	/**
	 * Returns the data location path plus the unique folder name and a trailing slash, creating
	 * that single folder if it is missing. mkdir does not create missing parents, and its result
	 * is not checked.
	 */
	protected String getUniqueDataLocationPath()
	{
		String path = TextAnalyzerCommon.getDataLocationPath()+ getUniqueFolderName() + "/";

		File temp = new File(path);
		if (!temp.exists())
		{
			temp.mkdir();
		}

		return path;
	}

	protected String getUserDictionariesFilePath(boolean isRelative)
	{
		return getFilePath(userDictionariesFileName, isRelative);
	}

	protected String getDictionaryManagerFilePath(boolean isRelative)
	{
		return getFilePath(dictionaryManagerFileName, isRelative);
	}

	/**
	 * With isRelative, only "<folder>/<fileName>" is returned and no directory is touched.
	 * Otherwise the absolute path is built through getUniqueDataLocationPath, which may create the
	 * folder.
	 */
	private String getFilePath(String fileName, boolean isRelative)
	{
		String path = null;

		if (isRelative)
		{
			path = getUniqueFolderName()+ "/" + fileName;
		}
		else
		{
			path = getUniqueDataLocationPath() + fileName;
		}
		return path;	
	}

	/**
	 * creates a dictionary with given language and dictionaryName
	 * 
	 * @param language Language of the user dictionary
	 * @param dictionaryName Name of the user dictionary which must be unique to given language
	 * @return a user dictionary or null if a dictionary with given language and dictionaryName already exists or dictionaryName is empty or contains unsupported characters  
	 * @throws TextAnalyzerException if the language is not supported
	 */
	public IUserDictionary createUserDictionary(String language, String dictionaryName) throws TextAnalyzerException
	{
		String methodName = "createUserDictionary";

		// Checks run in this order: an unsupported locale throws, an empty or invalid name returns
		// null, and a name already in use returns null. Nothing is stored or written until all
		// three pass.
		if (!TextAnalyzerCommon.validateUDMLocale(language))
		{
			throw new TextAnalyzerException(
					(short) 4,
					TextAnalyzerLogger.error_Language_Not_Supported,
					new String[]{language}
			);
		}

		// equalsIgnoreCase("") is simply an empty-string test, so a name made only of spaces
		// passes this check and is then rejected by the character pattern.
		if (dictionaryName==null|| dictionaryName.equalsIgnoreCase(""))
		{
			TextAnalyzerLogger.log(
					Level.WARNING,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.warning_No_Dictionary_Name);

			return null;
		}
		else if (!isDictionaryNameValid(dictionaryName))
		{
			TextAnalyzerLogger.log(
					Level.WARNING,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.warning_UnSupported_Dictionary_Name);
			return null;
		}

		// The name clash test ignores case, so "Sales" is refused once "sales" exists for the same
		// locale.
		if (dictionaryNameInUse(language, dictionaryName))
		{
			TextAnalyzerLogger.log(
					Level.WARNING,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.warning_Dumplicated_Dictionary_Name,
					new String[]{dictionaryName, language});

			return null;
		}

		// The subclass supplies the engine-specific dictionary object, and the base class fills in
		// its locale, name and a fresh element owned by userDictionaryDocument.
		BaseUserDictionary userDictionary = createUserDictionaryImplementation();
		userDictionary.setLocale(language);
		userDictionary.setName(dictionaryName);

		//Create the node in the domcument
		Element dictionaryElement = userDictionaryDocument.createElement(dictionaryTag);
		userDictionary.setDictionaryElement(dictionaryElement);

		//Store it in the docment
		LocaleDictionaryStore localeDictStore = localeDictionaryStoreMap.get(language);
		// A locale's store element is created lazily, the first time a dictionary is added for
		// that locale, and it is registered both under the root node and in the map.
		if (localeDictStore==null)
		{
			//no managestore for this language, need to create a new one
			localeDictStore = LocaleDictionaryStore.createStore(language, userDictionaryDocument);
			userDictionaryRootNode.appendChild(localeDictStore.localeDictionaryNode);
			localeDictionaryStoreMap.put(language, localeDictStore);
		}

		//Add it
		localeDictStore.userDictionaries.add(userDictionary);
		// The element appended is whatever persistAsXML returns for the new dictionary, placed
		// under its locale's store element.
		localeDictStore.localeDictionaryNode.appendChild(userDictionary.persistAsXML());

		// Persisting happens in three steps: UserDictionaries.xml is written first, then the
		// managed record is created or stamped (which rewrites DictionaryManager.xml), and finally
		// one type-1 event per registered engine goes to the listeners.
		writeUserDictionaryToFile();

		//Update the Manage store
		updateManagedUserDictionaryStatus(language, dictionaryName,false);

		//Fire the event
		createUserDictionaryEvent(userDictionary,false);

		return userDictionary;
	}	

	/**
	 * Delete a dictionary from the manager and remove all its entries.
	 * 
	 * @param targetDict to be removed
	 * @return true if removal successful
	 * @throws TextAnalyzerException
	 */
	public boolean deleteUserDictionary(IUserDictionary targetDict) throws TextAnalyzerException
	{
		// Returns false for null or for an implementation that is not a BaseUserDictionary.
		// Nothing is written in those cases.
		if (targetDict==null)
		{
			return false;
		}
		else
		{
			if (targetDict instanceof BaseUserDictionary)
			{
				BaseUserDictionary userDict = ((BaseUserDictionary)targetDict);

				String locale = userDict.getLocale();

				// The store is looked up by the dictionary's own locale. removeUserDictionary then
				// matches by exact, case-sensitive name.
				LocaleDictionaryStore store = localeDictionaryStoreMap.get(locale);
				boolean dictDelete = store.removeUserDictionary(userDict);

				if (dictDelete)
				{	
					// After a successful removal, the file is saved first, then the managed record
					// is dropped. Events fired next also remove each matching binary record
					// through status 3, and only then are the dictionary's entries disposed.
					writeUserDictionaryToFile();

					//Update the Manage store
					updateManagedUserDictionaryStatus(locale, userDict.getName(),true);

					//fire the event
					createUserDictionaryEvent(userDict,true);

					//Dispose sub entries
					userDict.dispose();
					return true;
				}
				else
				{
					return false;
				}
			}
			else //not supported target type
			{
				return false;
			}
		}
	}

	/** 
	 * Returns all the created UserDictionaries that support the language
	 * one may pass * to get all dicts
	 * @param locale provided in RFC 3066 format.
	 * 
	 * @return Dicts that support the specified language
	 */
	public IUserDictionary[] getUserDictionaries(String locale)
	{
		// Passing "*" gathers the dictionaries of every locale in map iteration order. Any other
		// value must pass validateUDMLocale, or an empty array is returned.
		String methodName = "getUserDictionaries";

		List<IUserDictionary> userDictList = null;

		if (locale.equalsIgnoreCase("*"))
		{
			userDictList = new LinkedList<IUserDictionary>();
			Iterator<LocaleDictionaryStore> localeStoreIter = localeDictionaryStoreMap.values().iterator();
			while (localeStoreIter.hasNext())
			{
				LocaleDictionaryStore store = localeStoreIter.next();
				userDictList.addAll(store.userDictionaries);
			}
		}
		else
		{
			if (!TextAnalyzerCommon.validateUDMLocale(locale))
			{
				TextAnalyzerLogger.log(
						Level.SEVERE,
						pkgName,
						clazzName,
						methodName,
						TextAnalyzerLogger.error_Language_Not_Supported,
						new String[]{locale});
				return new IUserDictionary[0];			
			}
			else
			{
				LocaleDictionaryStore store = localeDictionaryStoreMap.get(locale);
				// A valid locale with no store yet yields an empty array rather than null.
				userDictList = (store == null) ? null : store.userDictionaries;
			}
		}

		if (userDictList==null)
		{
			return new IUserDictionary[0];
		}
		else
		{
			// The copy goes into a new array, so callers cannot alter the store's internal list
			// through the result.
			return userDictList.toArray(new IUserDictionary[userDictList.size()]);
		}
	 }

	/**
	 * Returns a dictionary object stored in UserDictionariesManager with the given locale and dictionary name.
	 * @param locale provided in RFC 3066 format.
	 * @param dictName name of dictionary
	 * @return a dictionary objected stored in UserDictionariesManager with given locale and name
	 */
	public IUserDictionary getUserDictionary(String locale, String dictName)
	{
		String methodName = "getUserDictionary";
		if (!TextAnalyzerCommon.validateUDMLocale(locale))
		{
			TextAnalyzerLogger.log(
					Level.SEVERE,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.error_Language_Not_Supported,
					new String[]{locale});

			return null;			
		}
		else
		{
			LocaleDictionaryStore store = localeDictionaryStoreMap.get(locale);
			if (store != null)
			{
				Iterator<IUserDictionary> userDictIter = store.userDictionaries.iterator();
				while (userDictIter.hasNext())
				{
					BaseUserDictionary userDict = (BaseUserDictionary) userDictIter.next();
					if (userDict.getName().equals(dictName))
					{
						return userDict;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Return the user level entries from the DictionaryInfo
	 * @param userDictionaryInfo
	 * @return
	 */
	public IUserEntry[] getUserEntries(DictionaryInfo userDictionaryInfo)
	{
		// Looks the dictionary up by the locale and name in the info. An unknown or invalid pair
		// gives an empty array, not null.
		IUserDictionary userDictionary = getUserDictionary(userDictionaryInfo.getLocale(), 
				userDictionaryInfo.getDictionaryName());

		//Get the user entry list
		if (userDictionary!=null)
		{
			return userDictionary.getUserEntries();
		}
		else
		{
			return new IUserEntry[0];
		}

	}

	/**
	 * Get the status of the binary dicttionary that is built from this user diction
	 * If such binary dictionary hasn't yet been built, then the status is 0 (does not exist).
	 * @return status - 0 (does not exist), 1 (up to date), 2 (expired), or -1 for invalid input
	 */
	public int getBinaryUserDictionaryStatus(DictionaryInfo dictionaryInfo)
	{
		String methodName = "getBinaryUserDictionaryStatus";		

		// Return codes: -1 for null or an unsupported locale, 0 when no binary record (or no
		// managed user record, or a zero timestamp) exists, 1 when the binary is at least as new
		// as the user dictionary, and 2 when it is older.
		if (dictionaryInfo==null)
		{
			return -1;
		}

		String locale = dictionaryInfo.getLocale();
		String dictName = dictionaryInfo.getDictionaryName();

		// This uses validateLocale with the engine interface, not validateUDMLocale, so the
		// accepted locales can differ from those used when creating dictionaries.
		if (!TextAnalyzerCommon.validateLocale(locale, supportedEngineInterface))
		{
			TextAnalyzerLogger.log(
					Level.SEVERE,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.error_Language_Not_Supported,
					new String[]{dictionaryInfo.getLocale()});

			return -1;			
		}

		long binaryUpdateTime = 0;
		long userDictionaryUpdateTime = 0;

		boolean binaryDictFound = false;
		// A binary record matches on locale, dictionary name and engine, all compared ignoring
		// case. The first match wins.
		Iterator<BinaryDictionaryXMLInfo> binaryInfoIter = binaryDictionaryXMLInfoList.iterator();
		while ((!binaryDictFound) && binaryInfoIter.hasNext())
		{
			BinaryDictionaryXMLInfo binaryInfo = binaryInfoIter.next();
			if (binaryInfo.isEquivalentTo(dictionaryInfo))
			{
				binaryDictFound = true;
				binaryUpdateTime = binaryInfo.modifyDate;
			}
		}

		if (!binaryDictFound)
		{
			return 0;
		}

		// The managed user record is matched by exact locale and name. If none is found, its time
		// stays 0 and the result below is 0.
		boolean userDictFound = false;
		Iterator<UserDictionaryXMLInfo> userDictInfoIter = managedUserDictionaryInfos.iterator();
		while ((!userDictFound) && userDictInfoIter.hasNext())
		{
			UserDictionaryXMLInfo userDictInfo = userDictInfoIter.next();
			if (userDictInfo.isEquivalentTo(locale,dictName))
			{
				userDictFound = true;
				userDictionaryUpdateTime = userDictInfo.modifyDate;
			}
		}

		// Placeholder records created by getBinaryUserDictionaries carry time 0, so they report 0
		// (does not exist) until a real update stamps them.
		if ((binaryUpdateTime == 0)|| (userDictionaryUpdateTime == 0))
		{
			return 0;
		}

		// Example: binary stamped 1000 and user dictionary stamped 900 gives diff 100 and status
		// 1; a user stamp of 1200 gives diff -200 and status 2 (expired). Equal stamps count as up
		// to date.
		long diff = binaryUpdateTime-userDictionaryUpdateTime;

		if (diff>=0)
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * Status 3 deletes a matching record. Status 4 adds one when none matches. Any other status
	 * only refreshes an existing match with the new info and the current time, and does nothing if
	 * there is no match. After validation, the file is rewritten and true is returned in every
	 * case.
	 */
	public boolean updateBinaryUserDictionaryStatus(DictionaryInfo dicInfo, int status)
	{
		String methodName = "updateBinaryUserDictionaryStatus";		

		if (dicInfo==null)
		{
			return false;
		}

		if (!TextAnalyzerCommon.validateLocale(dicInfo.getLocale(), supportedEngineInterface))
		{
			TextAnalyzerLogger.log(
					Level.SEVERE,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.error_Language_Not_Supported,
					new String[]{dicInfo.getLocale()});

			return false;			
		}

		// The same timestamp is used for the update or insert below, and
		// getBinaryUserDictionaryStatus later compares it with the user dictionary's stamp.
		long time = System.currentTimeMillis();

		Iterator<BinaryDictionaryXMLInfo> binaryDictIter = binaryDictionaryXMLInfoList.iterator();
		boolean binaryDictFound = false;
		while ((!binaryDictFound) && binaryDictIter.hasNext())
		{
			BinaryDictionaryXMLInfo binaryDictInfo = binaryDictIter.next();
			if (binaryDictInfo.isEquivalentTo(dicInfo))
			{
				binaryDictFound = true;

				//status 3 removes the binary dictionary record
				if (status == 3)
				{
					// Removal goes through the iterator so the list can be changed mid-loop.
					// dispose then detaches the element from the document.
					binaryDictIter.remove();
					binaryDictInfo.dispose();
				}
				else
				{
					// The stored info is replaced by the caller's object, and every attribute on
					// the element is rewritten from it.
					binaryDictInfo.updateBinaryDictionaryInfo(dicInfo,time);
				}
			}
		}

		//status 4 adds a record for a binary dictionary not yet known
		if ((!binaryDictFound) && (status == 4))
		{
			BinaryDictionaryXMLInfo binaryDictInfo = BinaryDictionaryXMLInfo.createBinaryDictionaryXML(dicInfo,time,binaryUserDictionariesNode.getOwnerDocument());

			//insert into the document
			binaryUserDictionariesNode.appendChild(binaryDictInfo.binaryDictionaryElement);

			//insert into the list
			binaryDictionaryXMLInfoList.add(binaryDictInfo);
		}
		writeDictionaryManagerToFile();

		return true;
	}

	/**
	 * give list of dictionary info for binary dict files corresponding to given locale and engine
	 * @param locale
	 * @param engine
	 * @return
	 */
	public DictionaryInfo[] getBinaryUserDictionaries(String locale,String engine)
	{
		String methodName = "getBinaryUserDictionaries";

		if (!TextAnalyzerCommon.validateLocale(locale, supportedEngineInterface))
		{
			TextAnalyzerLogger.log(
					Level.SEVERE,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.error_Language_Not_Supported,
					new String[]{locale});

			return new DictionaryInfo[0];			
		}

		// An empty engine name returns nothing and leaves the records untouched. A null engine
		// would throw here.
		if (engine.equalsIgnoreCase(""))
		{
			return new DictionaryInfo[0];
		}

		// The method fills the result with binary records for this locale and engine, then adds
		// placeholder records for every same-locale user dictionary that has none. The file is
		// rewritten even when nothing was added.
		List<DictionaryInfo> binaryDictInfos = new LinkedList<DictionaryInfo>();
		List<UserDictionaryXMLInfo> userDictXMLInfos = new LinkedList<UserDictionaryXMLInfo>();

		// The map is used only as a set of dictionary names already covered by a binary record for
		// this engine.
		Map<String,String> engineUserDictNames = new HashMap<String,String>();

		//list binary dictionaries 
		Iterator<BinaryDictionaryXMLInfo> binaryXMLInfoIter = binaryDictionaryXMLInfoList.iterator();
		while (binaryXMLInfoIter.hasNext())
		{
			BinaryDictionaryXMLInfo binaryXMLInfo = binaryXMLInfoIter.next();

			// The binary side is filtered on the record's language attribute, but the user side
			// below compares the locale attribute.
			if (binaryXMLInfo.hasSameLocaleEngine(locale,engine))
			{
				binaryDictInfos.add(binaryXMLInfo.dictionaryInfo);

				String dictName = binaryXMLInfo.dictionaryInfo.getDictionaryName();
				engineUserDictNames.put(dictName,dictName);					
			}
		}

		//list user dictionaries
		Iterator<UserDictionaryXMLInfo> userDictXMLInfoIter = managedUserDictionaryInfos.iterator();
		while (userDictXMLInfoIter.hasNext())
		{
			UserDictionaryXMLInfo userXMLInfo = userDictXMLInfoIter.next();
			if (userXMLInfo.locale.equalsIgnoreCase(locale))
			{
				userDictXMLInfos.add(userXMLInfo);
			}
		}

		// Example: user dictionaries A, B and C for this locale with a binary record only for A
		// gives counts 1 and 3, so placeholders are made for B and C. If the counts are equal, no
		// per-name check is made.
		int numEngineUserDicts = binaryDictInfos.size();
		int totalUserDicts = userDictXMLInfos.size();

		//There are other user dicts which doesn't have binary dicts 
		if (totalUserDicts > numEngineUserDicts)
		{
			Iterator<UserDictionaryXMLInfo> userDictXMLInfoIter1 = userDictXMLInfos.iterator();
			while (userDictXMLInfoIter1.hasNext())
			{
				UserDictionaryXMLInfo userXMLInfo = userDictXMLInfoIter1.next();

				if (!engineUserDictNames.containsKey(userXMLInfo.dictionaryName))
				{
					//need to create a binaryXMLInfo with status DOES NOT EXISTS for this userDict
					DictionaryInfo dicInfo = createBinaryUserDictionaryInfo(locale, engine, userXMLInfo.dictionaryName);					

					// Time 0 marks the placeholder as not built. The returned array was filled
					// before this loop and does not include these new records.
					createAndStoreBinaryDictionaryXMLInfo(dicInfo, 0);
				}			
			}
		}

		writeDictionaryManagerToFile();

		return binaryDictInfos.toArray(new DictionaryInfo[binaryDictInfos.size()]);
	}

	/**
	 * return the list of binary dictionary info for this user dictionary
	 * @param userDict
	 * @return
	 */
	public DictionaryInfo[] getMatchingBinaryDicts(IUserDictionary userDict)
	{
		// Null input yields null, unlike the empty arrays returned elsewhere. Matching uses the
		// language attribute and dictionary name, both ignoring case.
		if (userDict==null)
		{
			return null;
		}

		String locale = userDict.getLocale();

		String dicName = userDict.getName();

		List<DictionaryInfo> binaryDictInfos = new LinkedList<DictionaryInfo>();

		Iterator<BinaryDictionaryXMLInfo> binaryXMLInfoIter = binaryDictionaryXMLInfoList.iterator();
		while (binaryXMLInfoIter.hasNext())
		{
			BinaryDictionaryXMLInfo binaryXMLInfo = binaryXMLInfoIter.next();

			if (binaryXMLInfo.hasSameLocaleDictName(locale,dicName))
			{
				binaryDictInfos.add(binaryXMLInfo.dictionaryInfo);
			}
		}

		return binaryDictInfos.toArray(new DictionaryInfo[binaryDictInfos.size()]);
	}

	/**
	 * give dictionary info for binary dict file correponding to given
	 * locale, dictName and engine
	 * @param locale
	 * @param dicName
	 * @param engine
	 * @return dictionary info
	 */
	public DictionaryInfo getBinaryUserDictionaryInfo(String locale, String dicName, String engine)
	{
		// This goes through getBinaryUserDictionaries, so a lookup can also add placeholder
		// records and rewrite DictionaryManager.xml. The first entry whose name matches, ignoring
		// case, is returned.
		DictionaryInfo[] binaryInfos = getBinaryUserDictionaries(locale,engine);

		for (int i=0;i<binaryInfos.length;i++)
		{
			if (dicName.equalsIgnoreCase(binaryInfos[i].getDictionaryName()))
			{
				return binaryInfos[i];
			}
		}

		return null;
	}	

	/**
	 * Listen for changes to the User Dictionary
	 * 
	 * @param listener to be added
	 */
	public void addUserDictionaryListener(IUserDictionaryListener listener)
	{
		// Duplicates are not filtered, so a listener added twice is notified twice per event.
		userDictionaryEventListeners.add(listener);		
	}

	/**
	 * Remove a User Dictionary listener
	 * 
	 * @param listener to be removed
	 */
	public void removeUserDictionaryListener(IUserDictionaryListener listener)
	{
		userDictionaryEventListeners.remove(listener);
	}

	/**
	 * return the user dictionary listeners associated with this manager
	 * @return
	 */
	public List<IUserDictionaryListener> getUserDictionaryListeners()
	{
		// The live list is returned, not a copy, so changes made by callers affect which listeners
		// are notified.
		return userDictionaryEventListeners;
	}

	/**
	 * Update a user dictionary node in a dictionary manager tree
	 * Called when a user dictionary is changed
	 * @param locale
	 * @param dictName
	 * @param removal true if the user dictionary was deleted
	 */
	public void updateManagedUserDictionaryStatus(String locale, String dictName, boolean removal)
	{
		// Records are matched by exact locale and name. A match is either removed (record and
		// element) or stamped with the current time; if there is no match and this is not a
		// removal, a new stamped record is appended. The file is rewritten in every case.
		long time = System.currentTimeMillis();

		boolean userDictionaryFound = false;
		Iterator<UserDictionaryXMLInfo> userDictInfoIter = managedUserDictionaryInfos.iterator();
		while ((!userDictionaryFound) && userDictInfoIter.hasNext())
		{
			UserDictionaryXMLInfo userDictInfo = userDictInfoIter.next();
			if (userDictInfo.isEquivalentTo(locale,dictName))
			{
				userDictionaryFound = true;

				if (removal)
				{
					userDictInfoIter.remove();
					userDictInfo.dispose();
				}
				else
				{
					userDictInfo.setModifyDate(time);
				}
			}
		}

		if ((!userDictionaryFound) && (!removal))
		{
			UserDictionaryXMLInfo userDictInfo = UserDictionaryXMLInfo.createUserDictionaryXMLInfo(locale,dictName,time,managedUserDictionariesNode.getOwnerDocument());

			//insert into the document
			managedUserDictionariesNode.appendChild(userDictInfo.userDictionaryElement);

			//insert into the list
			managedUserDictionaryInfos.add(userDictInfo);		
		}

		writeDictionaryManagerToFile();
	}

	/**
	 * On removal, the event targets only the binary records that already exist for this locale and
	 * name (ignoring case). On creation, it targets one freshly built info per engine registered
	 * for the supported interface, whether or not a binary exists.
	 */
	private void createUserDictionaryEvent(IUserDictionary userDictionary, boolean removal)
	{
		if (removal)
		{
			//need to update all binary dictionaries with this userdictionary
			List<DictionaryInfo> matchingInfos = new LinkedList<DictionaryInfo>();
			// Matches are collected into a separate list before firing, because each removal event
			// calls updateBinaryUserDictionaryStatus with status 3. That call removes entries from
			// binaryDictionaryXMLInfoList, and doing so while this iterator is open would throw
			// ConcurrentModificationException.
			Iterator<BinaryDictionaryXMLInfo> binaryDictIter = binaryDictionaryXMLInfoList.iterator();
			while (binaryDictIter.hasNext())
			{
				BinaryDictionaryXMLInfo binaryDictInfo = binaryDictIter.next();
				if (binaryDictInfo.dictionaryInfo.getLocale().equalsIgnoreCase(userDictionary.getLocale()) &&
						binaryDictInfo.dictionaryInfo.getDictionaryName().equalsIgnoreCase(userDictionary.getName()))
				{
					matchingInfos.add(binaryDictInfo.dictionaryInfo);
				}
			}
			Iterator<DictionaryInfo> matchingIter = matchingInfos.iterator();
			while (matchingIter.hasNext())
			{
				createAndFireUserDictionaryEvent(userDictionary, removal, matchingIter.next());
			}
			return;
		}		

		EngineExtensionImpl[] engines = RuntimeEngineTable.getEngineExtensionList(supportedEngineInterface);
		for (int i = 0; i < engines.length; i++)
		{		
			// Null slots in the engine table are skipped. An engine list that is empty means no
			// event is fired.
			if (engines[i] != null)
			{
				DictionaryInfo dicInfo = createBinaryUserDictionaryInfo(userDictionary.getLocale(), engines[i].getEngineName(), userDictionary.getName());

				createAndFireUserDictionaryEvent(userDictionary, removal, dicInfo);
			}
		}
	}

	/**
	 * Every listener is called synchronously in registration order. For a removal, the binary
	 * record is deleted only after all listeners return, so they can still read it during the
	 * callback.
	 */
	private void createAndFireUserDictionaryEvent(IUserDictionary userDictionary, boolean removal, DictionaryInfo dicInfo)
	{
		UserDictionaryEvent userDictionaryEvent = new UserDictionaryEvent();
		userDictionaryEvent.setTargetDictionary(dicInfo);

		//event type 2 = removed, 1 = modified
		if (removal)
		{
			userDictionaryEvent.setType(2);
		}
		else
		{
			userDictionaryEvent.setType(1);
		}

		Iterator<IUserDictionaryListener> iter = userDictionaryEventListeners.iterator();
		while (iter.hasNext())
		{
			IUserDictionaryListener listener = iter.next();
			listener.userDictionaryChanged(userDictionaryEvent);
		}

		if (userDictionaryEvent.getType() == 2)
		{
			updateBinaryUserDictionaryStatus(dicInfo, 3);
		}
	}

	/**
	 * Read the UserDictionaries.xml into a domcument
	 * creates the new document if none exists
	 */
	private void initUserDictionaryDocument()
	{
		String methodName = "initUserDictionaryDocument";
		try
		{
			// When the file is missing, an empty file is created, a new document with only the
			// dictionaries root is built, the map is set empty, and the document is written out.
			// Otherwise, the file is parsed and the map is rebuilt from it.
			String userDictPath = getUserDictionariesFilePath(false);

			File dictionaryFile = new File(userDictPath);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Turning on this parser feature makes any DOCTYPE declaration in the file a parse
			// error instead of being processed.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();

			//If no dictionary exist, we created the file
			if (!dictionaryFile.exists())
			{
				dictionaryFile.createNewFile();
				userDictionaryDocument = createNewUserDictionariesDocument(builder);

				localeDictionaryStoreMap = new HashMap<String,LocaleDictionaryStore>();

				//write it to the file
				TextAnalyzerCommon.writeDocument(userDictionaryDocument, getUserDictionariesFilePath(true));
			}
			else
			{
				//otherwise, load it from the file system
				userDictionaryDocument = builder.parse(dictionaryFile);

				//We use a partial extraction from the document as the in-memory representation
				//Main purpose is to use a hash map to locate nodes quickly
				localeDictionaryStoreMap = getDataFromUserDictionaryDocument(userDictionaryDocument);
			}

			IJobManager jobMan = Job.getJobManager();
			userDictDocLock  = jobMan.newLock();
		}
		catch (Exception e)
		{
			// Any failure, whether I/O, parsing or parser setup, is only logged. The document, map
			// and lock then keep their earlier values, which are null on first construction.
			TextAnalyzerLogger.log(
					Level.SEVERE,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.error_Init_UserDictionary,
					e);
		}		
	}

	private Document createNewUserDictionariesDocument(DocumentBuilder builder)
	{
		Document userDictsDoc = builder.newDocument();
		Element docRoot = userDictsDoc.createElement(dictionariesTag);
		userDictsDoc.appendChild(docRoot);
		
		return userDictsDoc;
	}

	private void initDictionaryManagerDocument()
	{
		String methodName = "initDictionaryManagerDocument";

		String dictionaryManageFilePath = getDictionaryManagerFilePath(false);

		try
		{
			File dictionaryManagerFile = new File(dictionaryManageFilePath);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();

			// Same pattern as the user dictionary file, except that a new document gets its two
			// container children, and both record lists start empty.
			if (!dictionaryManagerFile.exists())
			{
				dictionaryManagerFile.createNewFile();
				dictionaryManagerDocument = createNewDictionaryManagerDocument(builder);

				binaryDictionaryXMLInfoList = new LinkedList<BinaryDictionaryXMLInfo>();
				managedUserDictionaryInfos = new LinkedList<UserDictionaryXMLInfo>();
				
				TextAnalyzerCommon.writeDocument(dictionaryManagerDocument, getDictionaryManagerFilePath(true));
			}
			else
			{
				// Records are read with getElementsByTagName, so matching elements are picked up
				// at any depth in the file.
				dictionaryManagerDocument = builder.parse(dictionaryManagerFile);

				//retrieve the key information into the corrsponding data maps
				managedUserDictionaryInfos = getUserDictionaryInfoFromDoc(dictionaryManagerDocument);
				binaryDictionaryXMLInfoList = getBinaryDictionaryInfoFromDocument(dictionaryManagerDocument);
			}

			IJobManager jobMan = Job.getJobManager();
			dictionaryManagerDocLock  = jobMan.newLock();
		}
		catch (Exception e)
		{
			TextAnalyzerLogger.log(
					Level.SEVERE,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.error_Init_UDI_Error,
					e);
		}		
	}

	/**
	 * Builds a document with the dictionaryManager root and its two empty child containers, in the
	 * shape that initImportantNodes expects to find.
	 */
	private Document createNewDictionaryManagerDocument(DocumentBuilder builder)
	{
		Document dictManagerDoc = builder.newDocument();
		Element docRoot = dictManagerDoc.createElement(dictionaryManagerTag);
		dictManagerDoc.appendChild(docRoot);

		//add the two children 
		Element managedUserDictsElement = dictManagerDoc.createElement(managedUserDictionariesTag);
		docRoot.appendChild(managedUserDictsElement);

		Element binaryUserDictsElement = dictManagerDoc.createElement(binaryUserDictionariesTag);
		docRoot.appendChild(binaryUserDictsElement);

		return dictManagerDoc;
	}

	/**
	 * Any document that has a missing tag or more than one element of it leaves the corresponding
	 * node null.
	 */
	private void initImportantNodes()
	{
		userDictionaryRootNode = getSingletonNode(userDictionaryDocument, dictionariesTag);
		dictionaryManagerRootNode = getSingletonNode(dictionaryManagerDocument, dictionaryManagerTag);
		binaryUserDictionariesNode = getSingletonNode(dictionaryManagerDocument, binaryUserDictionariesTag);
		managedUserDictionariesNode = getSingletonNode(dictionaryManagerDocument, managedUserDictionariesTag);
	}

	private Node getSingletonNode(Document document, String tagName)
	{
		NodeList nodeList = document.getElementsByTagName(tagName);
		// Requiring exactly one match means a duplicated container element is treated the same as
		// a missing one.
		if ((nodeList==null)||(nodeList.getLength() != 1))
		{
			return null;
		}
		else
		{
			return nodeList.item(0);
		}
	}
	
	/**
	 * Retrieve the object representation of the dictionaries
	 * Doing it this way to have faster access
	 */
	private Map<String,LocaleDictionaryStore> getDataFromUserDictionaryDocument(Document userDictDoc)
	{
		//Retrieve user entries...
		Map<String,LocaleDictionaryStore> localeDictStoreList = new HashMap<String,LocaleDictionaryStore>();

		// Each store element found anywhere in the document becomes one map entry keyed by its
		// locale attribute. If two elements share a locale, the later one replaces the earlier one
		// in the map.
		NodeList localeDictStoreNodes = userDictDoc.getElementsByTagName(localeDictStoreTag);
		int length = localeDictStoreNodes.getLength();
		for (int i = 0; i < length; i++)
		{
			Node localeDictStoreNode = localeDictStoreNodes.item(i);

			String locale = TextAnalyzerCommon.getAttributeValue(localeDictStoreNode,localeTag);

			LocaleDictionaryStore localeDictStore = new LocaleDictionaryStore(locale,localeDictStoreNode);
			localeDictStoreList.put(locale, localeDictStore);

			NodeList dicNodes = localeDictStoreNode.getChildNodes();
			int dicNodesLength = dicNodes.getLength();
			// Only direct element children named dictionary are loaded. Text nodes and any other
			// tags are skipped.
			for (int j = 0; j < dicNodesLength; j++)
			{
				Node dic = dicNodes.item(j);

				//Obtain the user dictionary
				if ((dictionaryTag.equals(dic.getNodeName()))&&(dic.getNodeType()==Node.ELEMENT_NODE))
				{
					//Create the dictionary
					Element dictionaryElement = (Element) dic;

					// Each dictionary is rebuilt by a new subclass instance from its element and
					// the store's locale. Any exception it throws escapes to
					// initUserDictionaryDocument, which only logs it.
					BaseUserDictionary userDict = createUserDictionaryImplementation();
					userDict.restoreFromXML(dictionaryElement,locale);

					localeDictStore.userDictionaries.add(userDict);
				}//end if a dictionary
			}//end for
		}
		
		return localeDictStoreList;		
	}

	private boolean isDictionaryNameValid(String dictName)
	{
		Matcher matcher = invalidCharPattern.matcher(dictName);

		// find() stops at the first disallowed character anywhere in the name, so a single bad
		// character rejects the whole name.
		if (matcher.find())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	private boolean dictionaryNameInUse(String locale, String dictName)
	{
		LocaleDictionaryStore localeDictStore = localeDictionaryStoreMap.get(locale);

		if (localeDictStore != null)
		{
			Iterator<IUserDictionary> userDictIter = localeDictStore.userDictionaries.iterator();
			while (userDictIter.hasNext())
			{
				IUserDictionary userDict = userDictIter.next();

				String name = userDict.getName();
				// The comparison ignores case, so this clash test is looser than the exact-name
				// lookups in getUserDictionary and removeUserDictionary.
				if (dictName.equalsIgnoreCase(name))
				{					
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	private List<BinaryDictionaryXMLInfo> getBinaryDictionaryInfoFromDocument(Document doc)
	{
		List<BinaryDictionaryXMLInfo> binaryDicInfoList = new LinkedList<BinaryDictionaryXMLInfo>();

		// Every binaryDictionary element is cast to Element and parsed into a record. A
		// non-numeric lastModifyDate throws NumberFormatException, which the init method catches
		// and logs.
		NodeList binaryDicList = doc.getElementsByTagName(binaryDictionaryTag);

		for (int i=0;i< binaryDicList.getLength();i++)
		{
			Element binaryDictionaryElement = (Element) binaryDicList.item(i);
			BinaryDictionaryXMLInfo binaryDictionaryInfo = new BinaryDictionaryXMLInfo(binaryDictionaryElement);
			
			binaryDicInfoList.add(binaryDictionaryInfo);
		}
		return binaryDicInfoList;
	}	

	private List<UserDictionaryXMLInfo> getUserDictionaryInfoFromDoc(Document doc)
	{
		List<UserDictionaryXMLInfo> userDictionaryInfoList = new LinkedList<UserDictionaryXMLInfo>();

		NodeList userDictionaryNodeList = doc.getElementsByTagName(userDictionaryTag);

		for (int i=0;i< userDictionaryNodeList.getLength();i++)
		{
			Element userDictionaryElement = (Element) userDictionaryNodeList.item(i);
			UserDictionaryXMLInfo userDictionaryXMLInfo = new UserDictionaryXMLInfo(userDictionaryElement);
			
			userDictionaryInfoList.add(userDictionaryXMLInfo);
		}
		return userDictionaryInfoList;
	}	

	private String getBinaryDictionaryFilePath(String locale, String engine, String dictionaryName)
	{		
		if ((locale == null)||(engine == null)||(dictionaryName==null))
		{
			return null;
		}
		
		// Example: locale "en", engine "E" and name "n" give "<data
		// location>/<folder>/en_E_n.dic". If any of the three parts is null, the path is null.
		return getUniqueDataLocationPath()+ locale + "_" + engine+"_"+dictionaryName+".dic";		
	}

	/**
	 * Builds the info of the binary user dictionary for the given locale, engine and dictionary name
	 * @param locale
	 * @param engineName
	 * @param dictionaryName
	 * @return
	 */
	private DictionaryInfo createBinaryUserDictionaryInfo(String locale, String engineName, String dictionaryName)
	{
		DictionaryInfo dicInfo = new DictionaryInfo();

		// Type 2 is the dictionary type used for every binary record in this class, both for new
		// records and for those read back from the file.
		dicInfo.setDictType(2);
		dicInfo.setLocale(locale);
		dicInfo.setDictionaryName(dictionaryName);
		dicInfo.setEngineName(engineName);
		String filePath = getBinaryDictionaryFilePath(locale, engineName, dictionaryName);
		dicInfo.setFilePath(filePath);

		return dicInfo;
	}

	/**
	 * Adds a binary dictionary record to the document and the list
	 * @param dicInfo
	 * @param time
	 */
	private void createAndStoreBinaryDictionaryXMLInfo(DictionaryInfo dicInfo,long time)
	{
		// The new element is appended under binaryUserDictionaries and its record is added to the
		// list, so the two stay in step. Writing the file is left to the caller.
		BinaryDictionaryXMLInfo binaryDictInfo = BinaryDictionaryXMLInfo.createBinaryDictionaryXML(dicInfo, time, binaryUserDictionariesNode.getOwnerDocument());

		//insert into the document
		binaryUserDictionariesNode.appendChild(binaryDictInfo.binaryDictionaryElement);

		//insert into the list
		binaryDictionaryXMLInfoList.add(binaryDictInfo);	
	}


	/**
	 * Updates the content of the DictionaryManager.xml from the document object
	 */
	protected void writeDictionaryManagerToFile()
	{		
		String methodName = "writeDictionaryManagerToFile";
		boolean locked = false;

		try
		{
			// Waits at most delayTime (500 ms). If the lock is not acquired, the write is skipped
			// and logged, so the file keeps its old contents while memory holds the change.
			locked = dictionaryManagerDocLock.acquire(delayTime);

			if (locked)
			{
				TextAnalyzerCommon.writeDocument(dictionaryManagerDocument, getDictionaryManagerFilePath(true));
			}
			else
			{
				TextAnalyzerLogger.log(
						Level.SEVERE,
						pkgName,
						clazzName,
						methodName,
						TextAnalyzerLogger.error_Lock_Resources2);
			}
		}
		catch (InterruptedException exp)
		{
			TextAnalyzerLogger.log(
					Level.SEVERE,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.error_Lock_Resources2,
					exp);
		}
		finally
		{
			// Release happens only when acquire succeeded, which keeps the lock's acquire and
			// release counts balanced.
			if (locked)
			{
				dictionaryManagerDocLock.release();
			}
		}
	}

	/**
	 * Updates the content of the UserDictionaries.xml based on document
	 */
	protected void writeUserDictionaryToFile()
	{	
		String methodName = "writeUserDictionaryToFile";
		boolean locked = false;

		try
		{
			// Same bounded wait as the manager file, but on a separate lock, so writes to the two
			// files do not block each other.
			locked = userDictDocLock.acquire(delayTime);

			if (locked)
			{
				TextAnalyzerCommon.writeDocument(userDictionaryDocument, getUserDictionariesFilePath(true));
			}
			else
			{
				TextAnalyzerLogger.log(
						Level.SEVERE,
						pkgName,
						clazzName,
						methodName,
						TextAnalyzerLogger.error_Lock_Resources);
			}
		}
		catch (InterruptedException exp)
		{
			TextAnalyzerLogger.log(
					Level.SEVERE,
					pkgName,
					clazzName,
					methodName,
					TextAnalyzerLogger.error_Lock_Resources,
					exp);
		}
		finally
		{
			if (locked)
			{
				userDictDocLock.release();
			}
		}
	}


	//***********************************************************************
	//
	// Inner Class for grouping config info that is stored together in XML
	//
	//***********************************************************************

	private static class LocaleDictionaryStore
	{
		/**
		 * Ties one locale to its store element and to the dictionary objects whose elements sit
		 * under that store element.
		 */
		private String locale;
		private List<IUserDictionary> userDictionaries = new LinkedList<IUserDictionary>();
		private Node localeDictionaryNode = null;

		public LocaleDictionaryStore()
		{
		}

		public LocaleDictionaryStore(String locale, Node localeDictionaryNode)
		{
			this.locale = locale;
			this.localeDictionaryNode = localeDictionaryNode;
		}

		/**
		 * Creates the element with its locale attribute but does not attach it. The caller must
		 * append it under the dictionaries root.
		 */
		public static LocaleDictionaryStore createStore(String locale, Document doc)
		{
			Element localeDictElement = doc.createElement(localeDictStoreTag);
			localeDictElement.setAttribute(localeTag, locale);

			return new LocaleDictionaryStore(locale, localeDictElement);
		}

		public boolean removeUserDictionary(IUserDictionary targetDict)
		{
			String targetDictName = targetDict.getName();
			Iterator<IUserDictionary> userDictIter = userDictionaries.iterator();
			while (userDictIter.hasNext())
			{
				BaseUserDictionary userDict = (BaseUserDictionary) userDictIter.next();			
				// Matching uses exact, case-sensitive names. Only the first match is removed from
				// both the list and the store element, and false means nothing changed.
				if (targetDictName.equals(userDict.getName()))
				{
					userDictIter.remove();

					localeDictionaryNode.removeChild(userDict.dictionaryElement);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Pairs one binaryDictionary element with the DictionaryInfo it describes and a modify time,
	 * where 0 means not built.
	 */
	private static class BinaryDictionaryXMLInfo
	{
		private DictionaryInfo dictionaryInfo;
		private long modifyDate;
		private Element binaryDictionaryElement;

		public BinaryDictionaryXMLInfo()
		{
		}

		/**
		 * The element is created in the given document but left detached. The caller appends it
		 * under binaryUserDictionariesNode.
		 */
		public static BinaryDictionaryXMLInfo createBinaryDictionaryXML(DictionaryInfo dicInfo,long modifyDate, Document doc)
		{
			Element binaryDictionaryElement = doc.createElement(binaryDictionaryTag);

			return new BinaryDictionaryXMLInfo(dicInfo,modifyDate, binaryDictionaryElement);
		}

		/**
		 * initElementValues copies the info and time onto the element right away, so the element
		 * matches the record from the start.
		 */
		public BinaryDictionaryXMLInfo(DictionaryInfo dicInfo, long modifyDate, Element binaryDictionaryElement)
		{
			this.dictionaryInfo = dicInfo;
			this.modifyDate = modifyDate;
			this.binaryDictionaryElement = binaryDictionaryElement;
			
			initElementValues();
		}

		/**
		 * Rebuilds the info from the element's attributes. Attributes that are absent leave the
		 * matching info fields at their DictionaryInfo defaults.
		 */
		public BinaryDictionaryXMLInfo(Element binaryDictionaryElement)
		{
			this.binaryDictionaryElement = binaryDictionaryElement;
			
			dictionaryInfo = new DictionaryInfo();
			dictionaryInfo.setDictType(2);
			
			//set the content
			NamedNodeMap attrList = binaryDictionaryElement.getAttributes();					
			for (int j = 0; j < attrList.getLength(); j++)
			{
				final Node attrNode = attrList.item(j);

				final String attrName = attrNode.getNodeName().trim();
				final String attrValue = attrNode.getNodeValue().trim();

				// The locale and engine attribute names are compared ignoring case, while the
				// remaining names must match exactly.
				if (localeTag.equalsIgnoreCase(attrName)) //Set its locale	
				{
					dictionaryInfo.setLocale(attrValue);
				}
				
				if (engineTag.equalsIgnoreCase(attrName))
				{
					dictionaryInfo.setEngineName(attrValue);
				}

				if (dictionaryNameTag.equals(attrName))
				{
					dictionaryInfo.setDictionaryName(attrValue);
				}

				if (filePathTag.equals(attrName))
				{
					dictionaryInfo.setFilePath(attrValue);
				}

				if (versionTag.equals(attrName))
				{
					dictionaryInfo.setVersionInfo(attrValue);
				}

				if (providerTag.equals(attrName))
				{
					dictionaryInfo.setProvider(attrValue);
				}

				if (languageTag.equals(attrName))
				{
					dictionaryInfo.setLanguage(attrValue);
				}

				if (descriptionTag.equals(attrName))
				{
					dictionaryInfo.setDescription(attrValue);
				}
				
				if (lastModifyDateTag.equals(attrName))
				{
					// An empty lastModifyDate reads as 0, so such a record reports status 0 in
					// getBinaryUserDictionaryStatus.
					if (!attrValue.equalsIgnoreCase(""))
					{
						this.modifyDate = Long.parseLong(attrValue);
					}
					else
					{
						this.modifyDate = 0;
					}
				}				
			}
		}

		/**
		 * All three fields are compared ignoring case. A null locale, name or engine in this
		 * record's info would throw.
		 */
		public boolean isEquivalentTo(DictionaryInfo dicInfo)
		{
			if (dictionaryInfo.getLocale().equalsIgnoreCase(dicInfo.getLocale()) &&
					dictionaryInfo.getDictionaryName().equalsIgnoreCase(dicInfo.getDictionaryName()) &&
					dictionaryInfo.getEngineName().equalsIgnoreCase(dicInfo.getEngineName()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * This compares the record's language attribute against the locale argument, not its
		 * locale attribute.
		 */
		public boolean hasSameLocaleEngine(String locale, String engine)
		{
			if (dictionaryInfo.getLanguage().equalsIgnoreCase(locale) && dictionaryInfo.getEngineName().equalsIgnoreCase(engine))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * Same language-based comparison, here paired with the dictionary name, both ignoring
		 * case.
		 */
		public boolean hasSameLocaleDictName(String locale, String dictName)
		{
			if (dictionaryInfo.getLanguage().equalsIgnoreCase(locale) && dictionaryInfo.getDictionaryName().equalsIgnoreCase(dictName))
			{
				return true;
			}
			else
			{
				return false;
			}
		}		

		/**
		 * Takes the caller's info object as its own, so later changes the caller makes to that
		 * object show up in this record.
		 */
		public void updateBinaryDictionaryInfo(DictionaryInfo dicInfo, long modifyDate)
		{
			this.dictionaryInfo = dicInfo;
			this.modifyDate = modifyDate;
			initElementValues();
		}

		/**
		 * Detaches the element from its parent and clears the references. Callers must also drop
		 * the record from binaryDictionaryXMLInfoList.
		 */
		public void dispose()
		{
			if (binaryDictionaryElement!= null)
			{
				binaryDictionaryElement.getParentNode().removeChild(binaryDictionaryElement);
				binaryDictionaryElement = null;
			}
			
			dictionaryInfo = null;
		}

		/**
		 * All nine attributes are rewritten on every call, so values the new info does not set
		 * overwrite the element's earlier ones.
		 */
		private void initElementValues()
		{
			binaryDictionaryElement.setAttribute(lastModifyDateTag, String.valueOf(modifyDate));
			binaryDictionaryElement.setAttribute(localeTag, dictionaryInfo.getLocale());
			binaryDictionaryElement.setAttribute(dictionaryNameTag, dictionaryInfo.getDictionaryName());
			binaryDictionaryElement.setAttribute(engineTag, dictionaryInfo.getEngineName());
			binaryDictionaryElement.setAttribute(descriptionTag, dictionaryInfo.getDescription());
			binaryDictionaryElement.setAttribute(filePathTag, dictionaryInfo.getFilePath());
			binaryDictionaryElement.setAttribute(languageTag, dictionaryInfo.getLanguage());
			binaryDictionaryElement.setAttribute(versionTag, dictionaryInfo.getVersionInfo());
			binaryDictionaryElement.setAttribute(providerTag, dictionaryInfo.getProvider());			
		}

	}

	/**
	 * Pairs one userDictionary element in DictionaryManager.xml with its locale, name and last
	 * modify time.
	 */
	private static class UserDictionaryXMLInfo
	{
		private String locale;
		private String dictionaryName;
		private long modifyDate;
		private Element userDictionaryElement;

		public UserDictionaryXMLInfo()
		{
		}

		/**
		 * The element is built with all three attributes set and is returned detached.
		 * updateManagedUserDictionaryStatus appends it.
		 */
		public static UserDictionaryXMLInfo createUserDictionaryXMLInfo(String locale, String dictionaryName, long modifyDate, Document doc)
		{
			Element userDictElement = doc.createElement(userDictionaryTag);
			userDictElement.setAttribute(localeTag,locale);
			userDictElement.setAttribute(dictionaryNameTag,dictionaryName);
			userDictElement.setAttribute(lastModifyDateTag, String.valueOf(modifyDate));

			return new UserDictionaryXMLInfo(locale, dictionaryName, modifyDate, userDictElement);
		}

		public UserDictionaryXMLInfo(String locale, String dictionaryName, long modifyDate,  Element userDictElement)
		{		
			this.locale = locale;
			this.dictionaryName = dictionaryName;
			this.modifyDate = modifyDate;
			this.userDictionaryElement = userDictElement;
		}

		/**
		 * An empty or missing lastModifyDate leaves modifyDate at its default of 0. A missing
		 * locale or name attribute leaves that field null.
		 */
		public UserDictionaryXMLInfo(Element userDictionarElement)
		{
			this.userDictionaryElement = userDictionarElement;
			
			NamedNodeMap attrList = userDictionarElement.getAttributes();					
			for (int i = 0; i < attrList.getLength(); i++)
			{
				final Node attrNode = attrList.item(i);
				final String attrName = attrNode.getNodeName().trim();
				final String attrValue = attrNode.getNodeValue().trim();

				if (localeTag.equalsIgnoreCase(attrName)) //Set its locale	
				{
					this.locale = attrValue;
				}
				
				if (dictionaryNameTag.equals(attrName))
				{
					this.dictionaryName = attrValue;
				}
				
				if (lastModifyDateTag.equals(attrName))
				{
					if (!attrNode.getNodeValue().trim().equalsIgnoreCase(""))
					{
						this.modifyDate = Long.parseLong(attrValue);
					}
				}				
			}
		}

		/**
		 * Exact, case-sensitive comparison, so "EN"/"a" and "en"/"a" are treated as different
		 * records.
		 */
		public boolean isEquivalentTo(String locale, String dictionaryName)
		{
			if (this.locale.equals(locale) && this.dictionaryName.equals(dictionaryName))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * Updates the field and the element attribute together, keeping the in-memory record and
		 * the document in step.
		 */
		public void setModifyDate(long time)
		{
			this.modifyDate = time;
			this.userDictionaryElement.setAttribute(lastModifyDateTag,String.valueOf(time));
		}

		/**
		 * Detaches the element and clears the fields. Callers must also remove the record from
		 * managedUserDictionaryInfos.
		 */
		public void dispose()
		{
			if (userDictionaryElement != null)
			{
				userDictionaryElement.getParentNode().removeChild(userDictionaryElement);
				userDictionaryElement = null;
			}
			
			locale = null;
			dictionaryName = null;
		}
	}	
}
