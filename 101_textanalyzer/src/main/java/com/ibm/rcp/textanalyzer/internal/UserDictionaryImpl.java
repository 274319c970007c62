/*
 * Implements one user dictionary over a UserDictionaryData record: an in-memory list of UserWord
 * entries mirrored by "userword" child elements under a DOM node. Adding or removing a word
 * updates the list, edits the DOM, rewrites UserDictionary.xml, records the change time with
 * UserDictionaryManagerImpl and sends a DataChangedEvent to every registered listener. Data has to
 * be supplied through setData; with no data, adds and removes return false. After dispose,
 * mutators and lookups throw TextAnalyzerException, the name and info getters return null or empty
 * results, and setData is ignored.
 */
package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.spellchecker.udm.DataChangedEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryListener;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserDictionaryImpl implements UserDictionary {	
	/**
	 * UserDictionaryData.getUserDictionary creates a new instance over the same record on each
	 * call, so several instances can edit one word list and DOM node.
	 */
	private UserDictionaryData data;
	/**
	 * Set once by dispose and never reset.
	 */
	private boolean disposed = false;
	
	@Override
	public boolean addUserWord(String word) throws TextAnalyzerException {
		if(word == null)
			return false;
		// The text is trimmed here, and the type keeps the UserWord default.
		UserWord userWord = new UserWord(word.trim());
		return addUserWordIntern(userWord);
	}

	@Override
	public boolean addUserWord(UserWord userWord) throws TextAnalyzerException {
		if(userWord == null) 
			return false;
	
		// The caller's object is copied, so the normalization in addUserWordIntern and the stored
		// entry never change it; unlike the String overload, this text is not trimmed.
		UserWord newWord = new UserWord();
		newWord.setReplaceWord(userWord.getReplaceWord());
		newWord.setUserWord(userWord.getUserWord());
		newWord.setType(userWord.getType());
		return addUserWordIntern(newWord) ;
	}
	
	private boolean addUserWordIntern(UserWord userWord) throws TextAnalyzerException {
		if (disposed)
			throw new TextAnalyzerException(
					(short) 2,
					TextAnalyzerLogger.error_UserDictionary_Disposed);

		// Null or blank text returns false without an exception, but only after the disposed
		// check.
		if (userWord == null || userWord.getUserWord() == null ||userWord.getUserWord().trim().equalsIgnoreCase("")) //$NON-NLS-1$
			return false;
				
		// A blank replace word becomes null, so no "replaceword" attribute is written and lookups
		// see no replacement.
		if ( userWord.getReplaceWord() != null && "".equals(userWord.getReplaceWord().trim())){ //$NON-NLS-1$
			userWord.setReplaceWord(null);
		}
		
		if (data != null) {
			if (data.words == null) {
				data.words = new LinkedList<UserWord>();
			}
			// The duplicate check is case-sensitive, so "Colour" and "colour" can both be stored;
			// an exact duplicate throws instead of returning false.
			for(Iterator iterator = data.words.iterator(); iterator.hasNext();) {
				UserWord word = (UserWord)iterator.next();
				if(word.getUserWord().equals(userWord.getUserWord())) {
					throw new TextAnalyzerException((short) 2, TextAnalyzerLogger.warning_Duplicated_Word);
				}
			}
			
			boolean retV = false;
			// Steps run in order: list, DOM element, file write, change time, then event, and each
			// step runs only if the list accepted the word.
			retV = data.words.add(userWord);
			if(retV) {
				Document doc = data.dictionaryNode.getOwnerDocument();
				Element newNode = doc.createElement("userword"); //$NON-NLS-1$
				if ( userWord.getReplaceWord() != null ){
					newNode.setAttribute("replaceword", userWord.getReplaceWord()); //$NON-NLS-1$
				}
				// The type is stored as a decimal string in "userWordType", and the word itself is
				// the element's text.
				newNode.setAttribute("userWordType", String.valueOf(userWord.getType()));//$NON-NLS-1$
				Node txtNode = doc.createTextNode(userWord.getUserWord());
				newNode.appendChild(txtNode);
				data.dictionaryNode.appendChild(newNode);
				// The whole owner document is rewritten on every add.
				TextAnalyzerCommon.writeDocument(doc, "UserDictionary.xml"); //$NON-NLS-1$
				UserDictionaryManagerImpl.recordDataChangedTime(data.locale, data.dicName, false);
				createDataChangedEvent(userWord, true);
			}
			return retV; 
		}
		return false;
	}
	
	@Override
	public boolean removeUserWord(String word) throws TextAnalyzerException {
		// The argument is not trimmed here, but the match below ignores case.
		UserWord userWord = new UserWord(word);
		return removeUserWord(userWord);		
	}

	@Override
	public boolean removeUserWord(UserWord userWord)
			throws TextAnalyzerException {
		
		if (disposed) {
			throw new TextAnalyzerException(
					(short) 2,
					TextAnalyzerLogger.error_UserDictionary_Disposed);
		}
		
		if (userWord == null || userWord.getUserWord() == null || userWord.getUserWord().trim().equalsIgnoreCase("")) //$NON-NLS-1$
			return false;				
		
		if (data != null) {
			// No list means nothing was ever stored, so there is nothing to remove.
			if (data.words == null){
				return false;
			}

            Iterator<UserWord>wordsIter = data.words.iterator();
            while (wordsIter.hasNext()) {
                UserWord word = wordsIter.next();
                // Case-insensitive, and only the first matching list entry is removed. The XML
                // pass removes only the one node holding that entry's text.
                if(word.getUserWord().equalsIgnoreCase(userWord.getUserWord())) {
                	wordsIter.remove();
                	Node parent = data.dictionaryNode;
                    // The stored entry drives the node removal; the argument word drives the
                    // event.
                    removeUserWordNode(parent, word);
                    TextAnalyzerCommon.writeDocument(parent.getOwnerDocument(), "UserDictionary.xml"); //$NON-NLS-1$
                    UserDictionaryManagerImpl.recordDataChangedTime(data.locale, data.dicName, false);
                    createDataChangedEvent(userWord, false);
                    return true;
                }
            }
        }
		return false;
	}
	
	/**
	 * Scans children from the last to the first and removes one "userword" element whose trimmed
	 * text equals the stored entry's trimmed text exactly. Because the scan runs backward, the
	 * last matching element goes first; for example, with two "Foo" elements only the second is
	 * removed. Each "userword" element must have a text child.
	 */
	private void removeUserWordNode(Node parent, UserWord word) {
        NodeList children = parent.getChildNodes();
        for (int k= children.getLength() - 1; k>=0; k--) {
            Node  child = children.item(k);
            if ("userword".equals(child.getNodeName().trim()) //$NON-NLS-1$
                    && ((child.getFirstChild().getNodeValue().trim())).equals(word.getUserWord().trim())) {
                parent.removeChild(child);
                break;
            }
        }
    }
	
	/**
	 * Asks the manager for the binary dictionaries tied to this one: with none, a single event
	 * targets this dictionary's own info; otherwise one event goes to each binary dictionary. All
	 * events share the same words array.
	 */
	void createDataChangedEvent(
			UserWord[] words, boolean added) {
		DictionaryInfo[] info = getBinaryUserDictionaryInfo();
		// event type 1 means words added, type 2 means words removed
		if (info.length == 0) {
			DataChangedEvent event = new DataChangedEvent();
			event.setData(words);
			event.setLocale(data.locale);
			event.setTargetDictionary(convertToDictionaryInfo());
			if (added)
				event.setType(1);
			else
				event.setType(2);
			fireDataChangedEvent(event);
		} else {
			for (int i = 0; i < info.length; i++) {
				DataChangedEvent event = new DataChangedEvent();
				event.setData(words);
				event.setLocale(data.locale);
				event.setTargetDictionary(info[i]);
				if (added)
					event.setType(1);
				else
					event.setType(2);
				fireDataChangedEvent(event);
			}
		}
	}

	private void createDataChangedEvent(UserWord word, boolean added) {
		createDataChangedEvent(new UserWord[]{word}, added);
	}

	/**
	 * Listeners come from the shared static list in UserDictionaryManagerImpl and are called in
	 * turn on the calling thread; an exception from a listener reaches the add or remove caller
	 * after the file has already been written.
	 */
	private void fireDataChangedEvent(DataChangedEvent event) {
		for (UserDictionaryListener listener : UserDictionaryManagerImpl.userDictionaryEventListeners) {
			listener.dataChanged(event);
		}
	}


	/**
	 * An empty result sends createDataChangedEvent down the single-event path.
	 */
	public DictionaryInfo[] getBinaryUserDictionaryInfo() {
		if (disposed) {
			return new DictionaryInfo[0];
		}
		
		if(data != null) {			
			return UserDictionaryManagerImpl.getBinaryUserDictionaryInfo(data.locale, data.dicName);			
				
		}else {
			return new DictionaryInfo[0];
		}
	}
	
	public DictionaryInfo getBinaryUserDictionaryInfo(String engine) {
		if (disposed) {
			return null;
		}

		if(data != null) {
			return UserDictionaryManagerImpl.getBinaryUserDictionaryInfo(data.locale, data.dicName, engine);
		}else {
			return null;
		}
	}

	@Override
	public String getName() throws TextAnalyzerException  {
		if (disposed) {
			return null;
		}
		if(data != null) {
			return data.dicName;
		}else {
			return null;
		}
	}

	@Override
	public String getLocale() throws TextAnalyzerException  {
		if (disposed) {
			throw new TextAnalyzerException((short) 2, TextAnalyzerLogger.error_UserDictionary_Disposed);
		}
		if(data != null) {
			return data.locale;
		}else {
			return null;
		}
	}
	
	/**
	 * To get the detail of the given word from this dictionary
	 */
	@Override
	public UserWord getUserWord(String word) throws TextAnalyzerException {
		if (disposed) {
			throw new TextAnalyzerException((short) 2, TextAnalyzerLogger.error_UserDictionary_Disposed);
		}
		if (data != null && data.words != null) {
			UserWord uWord;			
			for (Iterator<UserWord> iter = data.words.iterator(); iter.hasNext();) {
				uWord = iter.next();
				if (uWord.getUserWord().equals(word)
						|| uWord.getUserWord().equals(word.toLowerCase())) {
					return uWord;
				}
			}

		}
		return null;
	}
	
  /**
   * The array is a snapshot of the list, but its elements are the stored UserWord objects.
   */
  public UserWord[] getUserWords() throws TextAnalyzerException {
		
		if (disposed) {
			throw new TextAnalyzerException((short) 2, TextAnalyzerLogger.error_UserDictionary_Disposed);
		}
		List<UserWord> words = null;
		if (data != null){
			words = data.words;
			if (words == null){
				return new UserWord[0];
			}else {
				return words.toArray(new UserWord[words.size()]);
			}
		}
		
	    return new UserWord[0];
	}

	/**
	 * Once disposed, new data is ignored, so a disposed instance cannot be revived.
	 */
	public void setData(UserDictionaryData data) {
		if (disposed) {
			return;
		}
		this.data = data;
	}

	public UserDictionaryData getData() {
		if (disposed) {
			return null;
		}
		return data;
	}

	/**
	 * Only the flag changes; the record and file stay as they are, though getData then returns
	 * null.
	 */
	public void dispose() {
		if (disposed)
			return;
		disposed = true;
	}

	/**
	 * Reads data without a null check; it is reached only from mutators that have already checked
	 * that data is not null.
	 */
	private DictionaryInfo convertToDictionaryInfo() {
		DictionaryInfo info = new DictionaryInfo();
		info.setLocale(data.locale);
		info.setDictionaryName(data.dicName);
		// dictionary type 2 is a user dictionary
		info.setDictType(2);
		info.setLanguage(TextAnalyzerCommon.getLanguageDescription(data.locale));
		return info;
	}
}
