/*
 * Wraps a native Hunspell instance as a spelling engine that allows one session at a time.
 * openSession loads the native library, picks the Hunspell main dictionary, builds the native
 * object from its .aff and .dic files and learns the dictionary encoding. It then hands the user
 * dictionaries to an EngineDictionaryManager, which feeds user words back through addWord and
 * removeWord. checkSpelling and getSuggestions encode words in that encoding and ask the native
 * side for spelling and suggestions, while flags from setBooleanPreference decide which tokens are
 * skipped. closeSession releases the manager and then the native object.
 */
package com.ibm.rcp.hunspell.engine;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HunspellCheckerEngine implements SpellCheckerEngine {

	static final String ENGINE_NAME = "Hunspell";

	private static final String PKG = HunspellCheckerEngine.class.getPackage().getName();
	
	/**
	 * Package logger, also used by EngineDictionaryManager; most calls are guarded by isLoggable
	 * so message strings are built only when that level is on.
	 */
	static Logger logger = Logger.getLogger(PKG);

	/**
	 * Static, so once a load succeeds no later instance tries it again.
	 */
	private static boolean initialized = false;		// 'true' if loadlibrary successfully

	/**
	 * Zero means no session is open; the Java code here only ever clears it, and openSession
	 * refuses to run while it is nonzero.
	 */
	private long pHunspell = 0;		// pointer to Hunspell C++ obj

	/**
	 * Set by openSession from the native object; words sent to or read from the native side are
	 * converted with it.
	 */
	private String encoding;	// dic file encoding

	private File affFile;		// aff file
	private File dicFile; 	// dic file

	private EngineDictionaryManager edm;

	/**
	 * Words this engine put into the native dictionary itself, so removeWord with all false can
	 * tell them apart from words the .dic file already holds.
	 */
	HashSet<String> engineAddedWords = new HashSet<String>();

	/**
	 * F_UTF16 is set only by openSession; the other bits are toggled by setBooleanPreference, read
	 * by ignoreWord and checkSpelling, and passed with F_UTF16 to WordTokenizer.
	 */
	static final int F_UTF16 = 1;
	static final int F_IGNORE_WORD_WITH_NUMBER = 2;
	static final int F_IGNORE_WORD_IN_UPPERCASE = 4;
	static final int F_IGNORE_WORD_FILE = 8;
	static final int F_IGNORE_WORD_URLS = 16;
	static final int F_IGNORE_REPEATED_WORDS = 32;
	private int flags = 0;

	/**
	 * Appends a NUL character before encoding, so abc in ISO-8859-1 becomes four bytes ending in
	 * zero. Throws if Java does not know the session encoding, which openSession checks up front.
	 */
	byte[] getStringBytes(String word) throws UnsupportedEncodingException {
		return (word + "\0").getBytes(encoding);
	}

	public synchronized 
	boolean addIgnoreWord(String word) {
        if (logger.isLoggable(Level.FINER)) {
              logger.log(Level.FINER, "addIgnoreWord: " + word);
        }
		if (pHunspell == 0)
			return false;
		
		return addWord(word);
	}

	synchronized boolean addWord(String word) {
		try {
			byte[] bytes = getStringBytes(word);
			// Only words the native dictionary rejects are added and recorded, so a word the .dic
			// already accepts is never marked engine-added and later removal leaves it in place.
			// Returns false in that case and when encoding fails.
			if (!Hunspell_spell(bytes, null, null)) {
				engineAddedWords.add(word);
				boolean ret = Hunspell_add(bytes);
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "Hunspell_add, " + word + ", " + ret);
				}
				return ret;
			} else {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "Hunspell_add, " + word + ", already in dictionary");
				}
			}
		} catch (UnsupportedEncodingException e) {
			logger.log(Level.INFO, "", e);
		}
		return false;
	}

	synchronized boolean removeWord(String word, boolean all) {
		// With all false, only words recorded by addWord are removed; with all true, any word the
		// native dictionary accepts is removed, including .dic words. The record forgets the word
		// even when the native remove is skipped.
		if (all || engineAddedWords.contains(word)) {
			engineAddedWords.remove(word);
			try {
				byte[] bytes = getStringBytes(word);
				if (Hunspell_spell(bytes, null, null)) {
					boolean ret = Hunspell_remove(bytes);
					if (logger.isLoggable(Level.FINER)) {
						logger.log(Level.FINER, "Hunspell_remove, " + word + ", " + ret);
					}
					return ret;
				} else {
					if (logger.isLoggable(Level.FINER)) {
						logger.log(Level.FINER, "Hunspell_remove, " + word + ", already NOT in dictionary");
					}
				}
			} catch (UnsupportedEncodingException e) {
				logger.log(Level.INFO, "", e);
			}
		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "Hunspell_remove, " + word + ", was never added to dictionary");
			}
		}
		return false;
	}

	/**
	 * The uppercase rule needs at least two characters, all uppercase: NASA is ignored, while A
	 * and NaSA are not. The digit rule ignores any word containing a digit, such as mp3.
	 */
	private boolean ignoreWord(String word) {
		if ((flags & F_IGNORE_WORD_IN_UPPERCASE) != 0 && word.length() > 1) {
			boolean result = true;
			for (int index = 0; index < word.length(); index++) {
				if (!Character.isUpperCase(word.charAt(index))) {
					result = false;
					break;
				}
			}
			if (result)
				return true;
		}
		
		if ((flags & F_IGNORE_WORD_WITH_NUMBER) != 0) {
			for (int i = 0; i < word.length(); i++) {
				if (Character.isDigit(word.charAt(i)))
					return true;
			}
			return false;
		}

		return false;
	}
	
	public synchronized
	MisspelledWord[] checkSpelling(String text, int maxSuggestion, boolean autocorrect) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "checkSpelling: " + maxSuggestion + ", " + autocorrect + ", " + text);
        }
        
    	ArrayList<MisspelledWord> result = new ArrayList<MisspelledWord>();

		// Without a session the result is an empty array, not null.
		if (pHunspell == 0) {	// session not open
			MisspelledWord[] retVal = new MisspelledWord[result.size()];
			result.toArray(retVal);		
			return retVal;
		}
		
		try {
			WordTokenizer wTokenizer = new WordTokenizer(text, flags);

			int begin = 0;
			String previousToken = "";
			int previousTokenBegin = 0;
	    	MisspelledWord previousMisspelledWord = null;
	    	while (wTokenizer.hasMoreTokens()) {
				String token = wTokenizer.nextToken();
				// Tokens carry no positions, so each is found again by searching from begin, which
				// moves past every processed token; this keeps a repeat from matching an earlier
				// occurrence, and a token not found is skipped.
				int found = text.indexOf(token, begin);
				
				if (found == -1)
					continue;
				begin = found;

				// Ignored tokens are not reported and leave previousToken unchanged.
				if (ignoreWord(token))
					continue;

				boolean correct = false;
				boolean isRepeatedWord = false;

    			// info and root are passed to the native spell call and read back here only for
    			// the FINER log.
    			int[] info = { 0xff };
    			byte[][] root = new byte[1][];
    			ArrayList<String> suggestions = new ArrayList<String>();
    			String autocorrectReplacement = null;
    			
    			// A token equal to the previous one with only whitespace between is a repeat. In
    			// 'the the', the first the ends at 3, one space is skipped and 4 equals the second
    			// start. User words and spelling are not consulted, so it stays incorrect with the
    			// word as its only suggestion.
    			if ((flags & F_IGNORE_REPEATED_WORDS) == 0) {
    				if (previousToken.equals(token)) {
    					int begin0 = previousTokenBegin + previousToken.length();
    					int begin1 = begin;
    					while (begin0 < begin1 && Character.isWhitespace(text.charAt(begin0))) {
    						begin0++;
    					}
    					if (begin0 == begin1) {
        					isRepeatedWord = true;
        					correct = false;
        					if (maxSuggestion > 0) {
        						suggestions.add(token);
        					}
    					}
    				}
    			}
    			
    			if (!isRepeatedWord) {
    				UserWord uw = edm.getUserWord(token);
    				if (uw != null) {
    					// Type 2 is an exception word, always reported with its replacement as
    					// suggestion and autocorrection; any other type is an ignore word and the
    					// token is skipped without changing previousToken.
    					switch (uw.getType()) {
    					case 2:
    						correct = false;
    						String word = uw.getReplaceWord();
    						if (word != null) {
    							suggestions.add(word);
    							autocorrectReplacement = word;
    						}
        		           if (logger.isLoggable(Level.FINER)) {
        		        	   logger.log(Level.FINER, "found user exception word, " + token + ", replace with " + word);
        		           }
    						break;
    					default:
        		           if (logger.isLoggable(Level.FINER)) {
        		        	   logger.log(Level.FINER, "found user ignore word, " + token);
        		           }
    						continue;
    					}
    				} else {
    					byte[] bytes = getStringBytes(token);
    					correct = Hunspell_spell(bytes, info, root);
    					if (!correct) {
    						ArrayList<byte[]> words = new ArrayList<byte[]>();
    						Hunspell_suggest(words, bytes);
    						// Suggestions are capped at maxSuggestion, and one that fails to
    						// decode still uses up a slot.
    						int count = 0;
    						for (byte[] word : words) {
    							if (count >= maxSuggestion) break;
    							try {
    								suggestions.add(new String(word, encoding));
    							} catch (UnsupportedEncodingException e) {
    								logger.log(Level.WARNING, "", e);
    							}
    							count++;
    						}		
    					}
    				}
    			}

    			
                if (logger.isLoggable(Level.FINER)) {
                    String rootStr = null;
                    if (root[0] != null) {
                        rootStr = new String(root[0], encoding);
                    }
                    logger.log(Level.FINER, "spell, " + token + ", " + correct + ", " + info[0] + ", " + rootStr + ", " + suggestions);
                }

				if (!correct) {
					// The first repeat starts a RepeatedWord entry from the previous token's
					// start, and each further repeat right after extends it. For 'the the the' the
					// entry covers 0 to 7, then 0 to 11.
					if  (!(previousMisspelledWord != null && isRepeatedWord)) {
						MisspelledWord word = new MisspelledWord();	// create new misspelled word if it is not consecutive repeated words
						word.setWord(token);
						word.setEndIndex(begin + token.length());
						if (isRepeatedWord) {
							word.setType(MisspelledWord.MisspellingType.RepeatedWord);
							word.setBeginIndex(previousTokenBegin);
							word.setWord(text.substring(word.getBeginIndex(), word.getEndIndex()));
						}
						else {
							word.setType(MisspelledWord.MisspellingType.Spelling);
							word.setBeginIndex(begin);
						}
						String[] suggestionStrings = new String[suggestions.size()];
						suggestions.toArray(suggestionStrings);
						word.setSuggestions(suggestionStrings);
						// With autocorrect on, the first suggestion becomes the replacement; a
						// user exception replacement overrides it even when autocorrect is off.
						if (autocorrect && suggestionStrings.length > 0) {
							word.setAutoCorrectReplacement(suggestionStrings[0]);
						}
						if (autocorrectReplacement != null) {
							word.setAutoCorrectReplacement(autocorrectReplacement);
						}
						result.add(word);
						
						if (isRepeatedWord)
							previousMisspelledWord = word;
					} else {	// misspelled consecutive repeated words, just update the misspelledword
						MisspelledWord word = previousMisspelledWord;
						word.setEndIndex(begin + token.length());
						word.setWord(text.substring(word.getBeginIndex(), word.getEndIndex()));
					}
				}
						
				// A misspelled word resets previousToken, so 'teh teh' gives two spelling errors
				// rather than a repeat; correct words and repeats are kept for the next
				// comparison.
				if (!correct && !isRepeatedWord)
						previousToken = "";
				else
						previousToken = token;
						
				// Any token that is not itself a repeat ends the chain, so the next repeat starts
				// a new entry.
				if  (!isRepeatedWord) {
	   				previousMisspelledWord = null;
				}
				previousTokenBegin = begin;

				begin += token.length();

			}

			
		} catch (UnsupportedEncodingException e) {
			logger.log(Level.WARNING, "", e);
		}

		MisspelledWord[] retVal = new MisspelledWord[result.size()];
		result.toArray(retVal);		
		return retVal;
	}

	public MisspelledWord[] checkSpelling(String text, int offset,
			int length, int maxSuggestion, boolean autocorrect) {

        if (logger.isLoggable(Level.FINEST)) {
        	logger.log(Level.FINEST, "checkSpelling: " + offset + ", " + length + ", " + maxSuggestion + ", " + autocorrect + ", " + text);
        }

        String textToCheck = text.substring(offset, length);

		MisspelledWord[] words = checkSpelling(textToCheck, maxSuggestion, autocorrect);

		// Shifts each found word by offset so its indices point into the full text rather than the
		// extracted part.
		for (MisspelledWord word : words) {
			word.setBeginIndex(word.getBeginIndex() + offset);
			word.setEndIndex(word.getEndIndex() + offset);
		}

		return words;
	}

	public synchronized boolean closeSession() {
        if (logger.isLoggable(Level.FINE)) {
        	logger.log(Level.FINE, "closeSession");
        }

        // The manager closes first, so its listener is removed before the native object is
        // destroyed; returns false when no session was open.
        if (pHunspell != 0) {
			edm.close();
			edm = null;
			Hunspell_destroy();
			pHunspell = 0;
		
			return true;
		}
		return false;
	}

	public synchronized String[] getSuggestions(String word, int maxSuggestion,	int fetchMode) {
        if (logger.isLoggable(Level.FINEST)) {
        	logger.log(Level.FINEST, "getSuggestions, " + maxSuggestion + ", " + fetchMode);
        }

		ArrayList<String> suggestions = new ArrayList<String>();

		if (pHunspell != 0) {
			try {
				// Mode 2 completes a prefix: a correct word takes the first slot, and only
				// suggestions that start with it and differ from it fill the rest. For walk* with
				// maxSuggestion 3, walk comes first and at most two longer words such as walking
				// follow.
				if (fetchMode == 2) {
					while (word.endsWith("*"))
						word = word.substring(0, word.length() - 1);
					// A word made only of asterisks gives an empty array.
					if (word.length() == 0)
						return new String[0];
				
					byte[] bytes = getStringBytes(word);
					boolean spellok = Hunspell_spell(bytes, null, null);
					ArrayList<byte[]> words = new ArrayList<byte[]>();
					Hunspell_suggest(words, bytes);

					if (spellok) {
						suggestions.add(word);
						maxSuggestion--;
					}

					for (byte[] su : words) {
						if (maxSuggestion <= 0) break;
						try {
							String suString = new String(su, encoding);
							if (suString.startsWith(word) && !suString.equals(word)) {
								suggestions.add(suString);
								maxSuggestion--;
							}
						} catch (UnsupportedEncodingException e) {
							logger.log(Level.WARNING, "", e);
						}
					}	
				} else {
		
					// Any other mode suggests only for a misspelled word; a correct word gives an
					// empty array.
					byte[] bytes = getStringBytes(word);
					boolean correct = Hunspell_spell(bytes, null, null); 
	
					if (!correct) {
						ArrayList<byte[]> words = new ArrayList<byte[]>();
						Hunspell_suggest(words, bytes);
	
						for (byte[] su : words) {
							if (maxSuggestion <= 0) break;
							try {
								suggestions.add(new String(su, encoding));
							} catch (UnsupportedEncodingException e) {
								logger.log(Level.WARNING, "", e);
							}
							maxSuggestion--;
						}
					}
				}

                if (logger.isLoggable(Level.FINER)) {
                      logger.log(Level.FINER, "suggest, " + word + ", " + suggestions);
                }
			} catch (UnsupportedEncodingException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		
		String[] retVal = new String[suggestions.size()];
		suggestions.toArray(retVal);		
		return retVal;
	}

	public synchronized boolean openSession(String languageCode, DictionaryInfo[] dictionaries) {
        if (logger.isLoggable(Level.FINE)) {
        	logger.log(Level.FINE, "openSession");
        }

        // A failed library load is retried on the next open.
        if (!initialized) {
        	if (!initialize()) {
        		return false;
        	}
        }

		// A second open while a session exists fails and leaves that session untouched.
		if (pHunspell != 0)
			return false;	// can open only one session


        DictionaryInfo main = null;
        ArrayList<DictionaryInfo> userDictionaries = new ArrayList<DictionaryInfo>();

        for (DictionaryInfo di : dictionaries) {

            // Type 1 entries are main dictionaries, and only one named Hunspell is kept, the last
            // if several; every type 2 entry is kept whatever its engine; other types are skipped.
            switch (di.getDictType()) {
            case 1:
                if (logger.isLoggable(Level.CONFIG)) {
                    logger.log(Level.CONFIG, "main dictionary, " + di.getEngineName() + 
                    		", " + di.getDictionaryName() + ", " + di.getLocale() + ", " + di.getFilePath());
                }
            	String engineName = di.getEngineName();
            	if (engineName != null && engineName.equals(ENGINE_NAME)) {
                    main = di;
            	}
            	
                break;
            case 2:
                if (logger.isLoggable(Level.CONFIG)) {
                    logger.log(Level.CONFIG, "user dictionary, " + di.getEngineName() + 
                    		", " + di.getDictionaryName() + ", " + di.getLocale());
                }
            	userDictionaries.add(di);
                break;
            default:
                continue;
            }
        }
		if (main == null)
			return false;

		// Names come from the main locale with hyphens made underscores, in the main path's parent
		// when that path is a file and in the path itself otherwise: locale en-US with path
		// /d/en.dic looks for /d/en_US.aff and /d/en_US.dic.
		String languageCode2 = main.getLocale().replace('-', '_');
		File aff = new File(main.getFilePath());
		if (aff.isFile())
			aff = new File(aff.getParent());
		affFile = new File(aff, languageCode2 + ".aff");
		if (!affFile.isFile()) {
			logger.log(Level.SEVERE, "", new FileNotFoundException(affFile.getAbsolutePath())); 
			return false;
		}
		
		dicFile = new File(aff, languageCode2 + ".dic");
		if (!dicFile.isFile()) {
			logger.log(Level.SEVERE, "", new FileNotFoundException(dicFile.getAbsolutePath())); 
			return false;
		}

		try {
			boolean ret = Hunspell_create(affFile.getAbsolutePath(), dicFile.getAbsolutePath());
			if (!ret)
				return false;

			encoding = Hunspell_get_dic_encoding();
			if (logger.isLoggable(Level.CONFIG)) {
				logger.log(Level.CONFIG, "create, " + encoding);
			}
			// A null encoding ends the attempt and releases the native object created just above.
			if (encoding == null) {
				Hunspell_destroy();
				pHunspell = 0;
				return false;
			}

			try {

				// Encoding a sample string checks that Java supports the dictionary encoding
				// before any word is sent; if not, the native object is released and open fails.
				getStringBytes("Test encoding string");

				try {
					// Sets F_UTF16 when the encoding names the same charset as UTF-16; an unknown
					// name is only logged.
					if (Charset.forName(encoding).compareTo(Charset.forName("UTF-16")) == 0) {
						flags |= F_UTF16;
					}

				} catch (IllegalArgumentException e) {	// unknown charset
					logger.log(Level.WARNING, "", e);
				}
			} catch (UnsupportedEncodingException e) {
				logger.log(Level.SEVERE, "", e);
				Hunspell_destroy();
				pHunspell = 0;
				return false;
			}
		
			// The manager comes last because loading user words calls addWord at once, which needs
			// the native object and encoding ready.
			edm = new EngineDictionaryManager(this, userDictionaries, languageCode2);

			return true;
		}
		catch (Throwable e) {
			logger.log(Level.SEVERE, "", e);
			return false;
		}
	}


	/**
	 * Preference codes 1, 2, 4, 8 and 16 map to bits 2, 4, 8, 16 and 32, so no preference reaches
	 * F_UTF16. Preference 2 with true sets F_IGNORE_WORD_IN_UPPERCASE; an unknown code returns
	 * false and leaves flags unchanged.
	 */
	public boolean setBooleanPreference(int preference, boolean value) {
		int flag;
		switch (preference) {
		case 1:
			flag = F_IGNORE_WORD_WITH_NUMBER;
			break;
		case 2:
			flag = F_IGNORE_WORD_IN_UPPERCASE;
			break;
		case 4:
			flag = F_IGNORE_WORD_FILE;
			break;
		case 8:
			flag = F_IGNORE_WORD_URLS;
			break;
		case 16:
			flag = F_IGNORE_REPEATED_WORDS;
			break;
		default:
				return false;
		}

		if (value)
			flags |= flag;
		else
			flags &= ~flag;

		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "setBooleanPreference, " + preference + ", " + value + ", 0x" + Integer.toHexString(flags));
		}

		return true;
	}

	private boolean initialize() {
		try {
			// Failure is logged and makes openSession return false.
			System.loadLibrary("hunspell");
			initialized = true;
			return true;
		}
		catch (UnsatisfiedLinkError e) {
			logger.log(Level.SEVERE, "", e);
			return false;
		}
	}

	/**
	 * Words reach these methods as byte arrays from getStringBytes, and suggestions come back as
	 * byte arrays in a list that callers here decode with the dictionary encoding.
	 */
	private native boolean Hunspell_create(String affPath, String dicPath);
	private native void Hunspell_destroy();
	private native String Hunspell_get_dic_encoding();
	private native boolean Hunspell_spell(byte[] word, int[] info, byte[][] root);
	private native int Hunspell_suggest(List<byte[]> suggestions, byte[] word);
	private native boolean Hunspell_add(byte[] word);
	private native boolean Hunspell_remove(byte[] word);

}
