package com.ibm.rcp.textanalyzer.userdictionary;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.internal.TextAnalyzerCommon;
import com.ibm.rcp.textanalyzer.internal.TextAnalyzerLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base implementation class for spellchecker user dictionaries
 *
 */
public abstract class BaseUserDictionary implements IUserDictionary  {
	
	/**
	 * The element names below must stay in step between persistAsXML and restoreFromXML.
	 */
	private final String entriesTag = "entries"; //$NON-NLS-1$
	private final String userEntryTag = "userEntry"; //$NON-NLS-1$
	private static final String nameTag = "name"; //$NON-NLS-1$

	protected BaseUserDictionaryManager udm;
	
	protected boolean disposed = false;
	protected String locale;	
	protected String dicName;
	/**
	 * Entries are kept in the same order as the userEntry elements they were restored from.
	 */
	protected java.util.List<IUserEntry> entries = new ArrayList<IUserEntry>();
	protected Element dictionaryElement;
	protected Element entriesElement;

    /**
	 * Constructor. Not normally called by end-users.
	 * @param udm the user dictionary manager owning this dictionary
	 */
	public BaseUserDictionary(BaseUserDictionaryManager udm) {
		super();		
		this.udm = udm;
	}    
    
	/**
	 * Goes to the implementation specific DTD to persist non-common data 
	 * @param dictElem the dictionary node
	 */
	protected abstract void persistImplementationSpecificDataToXML(Node dictElem);
	/** 
	 * Goes to the implementation specific class to restore data not in the base class
	 * @param element the element representing this dictionary
	 * @return true for success.
	 */
	protected abstract boolean restoreImplementationSpecificDataFromXML(Element element);
	
	/**
	 * Creates a user entry of the specific sub-type.
	 * @return user entry
	 */
	protected abstract IUserEntry createUserEntryImplementation();
	    
       
	/**
	 * Stores the dictionary as XML.     
	 * @return the Node of the new dictionary element or null for error
	 */
    public Node persistAsXML() {
        // Needs an element set earlier by restoreFromXML or setDictionaryElement; without one
        // nothing is written and null is returned.
        if(dictionaryElement!=null) {
            Document doc = dictionaryElement.getOwnerDocument();
            
            dictionaryElement.setAttribute(nameTag, dicName);                                         
            
            // Each call appends a fresh entries element holding one userEntry per entry, in list
            // order.
            entriesElement = doc.createElement(entriesTag);             
            dictionaryElement.appendChild(entriesElement);
                        
            Iterator<IUserEntry> entriesIter = entries.iterator();                        
            while(entriesIter.hasNext() ) {
            	IUserEntry entry = entriesIter.next();
            	Element userEntryElement = doc.createElement(userEntryTag);      
            	entriesElement.appendChild(userEntryElement); 
            	entry.persistAsXML(userEntryElement);
            }
            // Persist any other implementation specific data
            persistImplementationSpecificDataToXML(dictionaryElement);
            
            //And the element is complete
            return dictionaryElement;
        } else
        	return null;
    }  
    
    /**
     * Get data from XML element that was previously saved by persistAsXML
     * @param dictionaryElement The starting xml element
     * @return true if successful.
     */
    public boolean restoreFromXML(Element dictionaryElement) {
    	// The locale comes from the "locale" attribute of the parent dictionaries node. If that
    	// yields null, the restore reports failure.
    	Node parent = dictionaryElement.getParentNode();
    	String locale = TextAnalyzerCommon.getAttributeValue(parent, "locale");
    	
    	return restoreFromXML(dictionaryElement, locale);
    }
    
    /**
     * Restore from an element of a dictionary node not the dictionary root. The dictionary root can
     * be specific for Java platform and mobile differences. 
     * Example for a dictionaries node file of:
     * <dictionaries version="" locale=""> <br>
     * 		<dictionary selected="true">
     *     </dictionary> <br>
     *     </dictionaries>
     * We would pass the dictionary node to this function.
     */
    public boolean restoreFromXML(Element dictionaryElement, String locale) {
    	// State is replaced before anything is checked, so earlier entries are dropped even when
    	// the restore fails.
    	this.dictionaryElement = dictionaryElement;
    	this.locale = locale;
    	if (dictionaryElement.hasAttribute(nameTag)) {
    		this.dicName = dictionaryElement.getAttribute(nameTag);
    	}
    	entries = new ArrayList<IUserEntry>();
    	boolean restoreSuccessful = (locale != null);
    	
    	// The subclass restore runs even when the locale is missing. Every failure is ANDed in, so
    	// one failure makes the result false without stopping the rest.
    	boolean implRestoreSuccessful = restoreImplementationSpecificDataFromXML(dictionaryElement);
    	restoreSuccessful &= implRestoreSuccessful;
    	
        // get the entries node. Only one.
        entriesElement = (Element)getSingletonNode(dictionaryElement, entriesTag );
        // A missing entries element, or more than one, fails the restore and leaves the list
        // empty.
        if(entriesElement==null) {
        	restoreSuccessful = false;
        } else {
        	NodeList entryNodes = entriesElement.getChildNodes();
        	int length = entryNodes.getLength();
        	for (int i = 0; i < length; i++) {
        		Node entryNode = entryNodes.item(i);
        		// Whitespace text and comment nodes are skipped, and elements not named userEntry
        		// are ignored.
        		if (entryNode.getNodeType() != Node.ELEMENT_NODE) {
        			continue;
        		}
        		if (userEntryTag.equals(entryNode .getNodeName() )) {
        			Element entryElement = (Element)entryNode;
        			IUserEntry userEntry = createUserEntryImplementation();
        			userEntry.restoreFromXML(entryElement);        			
        			entries.add(userEntry);
        		}
        	}
        }
    	return restoreSuccessful;    	
    }
    
    /**
     * Adds a user entry. The entry must meet user entry within list and parent and not be a duplicate of an existing entry
     * @param userEntry the entry to add
     * @return true if successful.
     * @throws TextAnalyzerException
     */
	public boolean addUserEntry(IUserEntry userEntry) throws TextAnalyzerException {
		// After dispose, every add and remove throws, with code 2.
		if (disposed) {
			throw new TextAnalyzerException((short) 2, TextAnalyzerLogger.error_UserDictionary_Disposed);
		}
		// A null entry or null key returns false rather than throwing.
		if (userEntry == null || userEntry.getKey() == null) return false;
		// Duplicate rejection is left to the entry's canAddToList.
		if (dictionaryElement == null || !userEntry.canAddToList(entries)) return false;
		boolean isAddSuccessful = false;
		
		// add a copy to the dictionary
		IUserEntry entryCopy = userEntry.copy();
		// The dictionary keeps the object returned by copy(), not the caller's.
		isAddSuccessful = entries.add(entryCopy);
		if (isAddSuccessful) {
			Document doc = dictionaryElement.getOwnerDocument();
			Element entryElement = doc.createElement(userEntryTag);
			entryCopy.persistAsXML(entryElement);
			dictionaryElement.appendChild(entryElement);
			// This local array shadows the entries field for the rest of the block.
			IUserEntry[] entries = new IUserEntry[1];
			entries[0] = entryCopy;
			// Each successful single add writes the file, updates the status and fires an event.
			recordDictionaryDataChange(entries, false);
		}
		return isAddSuccessful;
	}

	/**
	 * Adds a list of user entries.
	 * @param userEntries the entries to add.
	 * @return false if any entry could not be added. 
	 * @throws TextAnalyzerException
	 */
	public boolean addUserEntries(final List userEntries) throws TextAnalyzerException {
		if (disposed) {
			throw new TextAnalyzerException((short) 2, TextAnalyzerLogger.error_UserDictionary_Disposed);
		}
		// An empty list returns false, not true.
		if (userEntries == null || userEntries.size() == 0) {
			return false;
		}
		if (dictionaryElement == null) {
			return false;
		}
		boolean allEntriesAdded = true;
		IUserEntry userEntry;
		List<IUserEntry> addedEntries = new LinkedList<IUserEntry>();

		Iterator userEntriesIter = userEntries.iterator();
		while (userEntriesIter.hasNext()) {
			// Every element must be a non-null IUserEntry, or the cast or the calls below throw.
			userEntry = (IUserEntry) userEntriesIter.next();

			// canAddToList sees the list as it grows during this loop. A rejected entry marks the
			// result false but the loop goes on.
			if (!userEntry.canAddToList(entries) || userEntry.getKey() == null) {
				allEntriesAdded = false;
				continue;
			}

			// Create a copy of the entry and add it to the dictionary
			IUserEntry entryCopy = userEntry.copy();
			boolean addedOK = entries.add(entryCopy);

			if (addedOK) {
				// note the entry that was used for adding is returned, not the copy.
				// The caller may match them up later.
				addedEntries.add(userEntry);

				Document doc = dictionaryElement.getOwnerDocument();
				Element entryElement = doc.createElement(userEntryTag);
				entryCopy.persistAsXML(entryElement);
				dictionaryElement.appendChild(entryElement);
			} else {
				// failed
				allEntriesAdded = false;
			}
		}

		// A batch makes one file write and one event, and only if something was added. The event
		// carries the caller's objects, not the stored copies.
		if (addedEntries.size() > 0) {
			IUserEntry[] addedEntriesArray = null;
			addedEntriesArray = addedEntries.toArray(new IUserEntry[addedEntries.size()]);
			recordDictionaryDataChange(addedEntriesArray, false);
		}

		return allEntriesAdded;
	}

	public boolean removeUserEntry(IUserEntry userEntry) throws TextAnalyzerException {
		if (disposed) {
			throw new TextAnalyzerException((short) 2, TextAnalyzerLogger.error_UserDictionary_Disposed);
		}
		if (userEntry == null || userEntry.getKey() == null) {
			return false;
		}
		if (entries == null || dictionaryElement == null) {
			return false;
		}

		Iterator<IUserEntry> entriesIter = entries.iterator();
		IUserEntry entry;
		while (entriesIter.hasNext()) {
			entry = entriesIter.next();
			// Only the first equivalent entry is removed, so any further equivalent entries stay.
			if (userEntry.isEquivalentTo(entry)) {
				// found it
				entriesIter.remove();

				// remove the user entry from the element using the equivalent
				entry.removeFrom(dictionaryElement);

				// record this change
				recordDictionaryDataChange(new IUserEntry[] { userEntry }, true);
				// The event here carries the caller's object, while removeUserEntries reports the
				// stored entry.
				return true;
			}
		}
		return false;
	}

	public boolean removeUserEntries(final List userEntries) throws TextAnalyzerException {
		if (disposed) {
			throw new TextAnalyzerException((short) 2, TextAnalyzerLogger.error_UserDictionary_Disposed);
		}
		if (userEntries == null || userEntries.size() == 0) {
			return false;
		}
		if (entries == null || dictionaryElement == null) {
			return false;
		}
		boolean allRemoved = true;

		IUserEntry entryToRemove;
		IUserEntry entry;

		// keep the ones that were actually removed
		List<IUserEntry> removedEntries = new LinkedList<IUserEntry>();

		Iterator inputEntriesIter = userEntries.iterator();
		while (inputEntriesIter.hasNext()) {
			entryToRemove = (IUserEntry) inputEntriesIter.next();
			boolean entryRemoved = false;
			Iterator<IUserEntry> entriesIter = entries.iterator();
			// Each input removes at most one stored entry; an input listed twice removes two
			// equivalent entries if both exist.
			while (!entryRemoved && entriesIter.hasNext()) {
				entry = entriesIter.next();
				if (entryToRemove.isEquivalentTo(entry)) {
					// found it
					entryRemoved = true;
					entriesIter.remove();
					// remove the user entry from the element using the equivalent
					entry.removeFrom(dictionaryElement);

					// The stored entry is reported, unlike addUserEntries, which reports the
					// caller's objects.
					removedEntries.add(entry);
				}
			}
			if (!entryRemoved) {
				allRemoved = false;
			}
		}

		// One file write and one event for the whole batch, and none when nothing was removed.
		if (removedEntries.size() > 0) {
			IUserEntry[] removedEntriesArray = null;
			removedEntriesArray = removedEntries.toArray(new IUserEntry[removedEntries.size()]);
			recordDictionaryDataChange(removedEntriesArray, true);
		}
		return allRemoved;
	}		
	
	
	
	// Accessors/mutators
	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return this.dicName;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.dicName = name;
	}

	public void setDictionaryElement(Element dictionaryElement) {
		this.dictionaryElement = dictionaryElement;
		
	}    
	/**
	 * A new array on each call, but its elements are the stored entries themselves.
	 */
	public IUserEntry[] getUserEntries() {
		if (entries == null)
			return new IUserEntry[0];
		return entries.toArray(new IUserEntry[entries.size()]);
	}
	
	/**
	 * Returns the binary dictionaries matching this one, as reported by the user dictionary manager.
	 * @return DictionaryInfo the dictionary info
	 */
    public DictionaryInfo[] getMatchingBinaryUserDicts() {
    	// A disposed or incomplete dictionary returns an empty array without asking the manager.
    	if (disposed)
            return new DictionaryInfo[0];
        if (locale == null || dicName == null)
            return new DictionaryInfo[0];
        return udm.getMatchingBinaryDicts(this);
    }   
    

    
    /**
     * Returns a matching native user dictionary. 
     * @return dictionary info matching this object or null if not found.
     */
    public DictionaryInfo getBinaryUserDictionaryInfo(String engine) {
    	// A disposed dictionary, or a missing locale, name or engine, gives null without asking
    	// the manager.
    	if (disposed) 
    		return null;
    	if (locale == null || dicName == null || engine == null)
            return null;
    	return udm.getBinaryUserDictionaryInfo(locale, dicName, engine);
    }
	
	    
	/**
	 * Cleanup. 
	 */
	public void dispose() {
		// Calling again has no effect. Only the flag is set: adds and removes throw afterwards,
		// while the plain getters keep working.
		if (disposed) return;
		// Mark that we are disposed. It is an error to use this object after disposal.
		disposed = true; 
	}
	
	/** 
	 * Notify the UDM and listeners:
	 * 1. Write the dictionary to the user dictionary file. 
	 * 2. Update the managed status of this user dictionary. 
	 * 3. Fire a "dictionary content changed" event.
	 * @param entries the entry changes (additions or removals)
	 * @param removalOperation true for remove, false for add.
	 */
	private void recordDictionaryDataChange(IUserEntry[] entries, boolean removalOperation) {
	     // write to the file
		udm.writeUserDictionaryToFile();
		// Update the status for this user dictionary.
		udm.updateManagedUserDictionaryStatus(locale, dicName, removalOperation);
		// Fire the data change to the listeners
		createDataChangedEvent(entries, removalOperation);
	}
	
    /**
     * getElementsByTagName searches all descendants, not only direct children, so nested matches
     * count toward the exactly-one rule.
     */
    private Node getSingletonNode(Element element, String tagName) {
        NodeList nodeList = element.getElementsByTagName(tagName);
        if(nodeList==null || nodeList.getLength()!=1) {
            return null;
        }
        return nodeList.item(0);          
    }       
    
    
    private void createDataChangedEvent(IUserEntry[] entries, boolean removalOperation) {       
		// Runs after the file write and status update, so listeners see the dictionary already
		// saved.
		DictionaryInfo[] info = getMatchingBinaryUserDicts();
		
		// With no matching binary dictionary, a single event targets a DictionaryInfo built from
		// this dictionary's locale and name.
		if (info.length == 0) {
			doDataChangedEvent(entries, removalOperation, convertToDictionaryInfo());
			return; // no matching binary dictionary
		}
		// One event per binary dictionary, all sharing the same entries array.
		for (int i = 0; i < info.length; i++) {
			doDataChangedEvent(entries, removalOperation, info[i]);
		}
	 }
    
    private void doDataChangedEvent(IUserEntry[] entries, boolean removalOperation, DictionaryInfo info) {
		DataChangedEvent event = new DataChangedEvent();
		
		event.setData(entries);		
		event.setLocale(locale);				
		event.setTargetDictionary(info);
		// 2 = entries deleted, 1 = entries added
		if (removalOperation)
			event.setType(2);
		else
			event.setType(1);		
		// Type 1 means entries added and 2 means entries deleted.
		fireDataChangedEvent(event);
    }
    
    private void fireDataChangedEvent(DataChangedEvent event) {
	    // An exception from a listener stops delivery to the later ones, but the file has already
	    // been written.
	    Iterator<IUserDictionaryListener> listenersIter = udm.getUserDictionaryListeners().iterator();
		while(listenersIter.hasNext()) {
			IUserDictionaryListener lis = listenersIter.next();
			lis.dataChanged(event);
		}
    }
    
    // converts this dictionary to a DictionaryInfo for events.
    private DictionaryInfo convertToDictionaryInfo() {
    	DictionaryInfo info = new DictionaryInfo();
    	info.setLocale(locale);
    	info.setDictionaryName(dicName);
    	info.setDictType(2);
    	info.setLanguage(TextAnalyzerCommon.getLanguageDescription(locale));
    	
    	return info;
    	}
}
