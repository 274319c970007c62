package com.ibm.rcp.textanalyzer.dictionarymanager;

/**
 * The shared implementation is obtained through TextAnalyzerFactory.getDictionaryManager. The type
 * argument of getDictionaryInfo(String, int) takes the DictionaryInfo constants: 0 for unknown, 1
 * for main, 2 for user. The SPELL_ and plain names give the same numbers. Locale arguments are
 * BCP-47 tags such as "en-US", the same form used by DictionaryInfo.getLocale.
 */
public interface DictionaryManager {

    /**
     * Return the dictionary information with specified locale.
     * @param locale BCP-47 language tag, e.g. en-US, en-UK, zh-CN, etc.
     *               
     * @return DictionaryInfo[] The dictionary information for the matching dictionaries.
     * 
     * @see {@link DictionaryInfo}
     */
   public DictionaryInfo[] getDictionaryInfoByLocale(String locale);


    /**
     * Return the dictionary information with specified engine name.
     * @param engineName The engine name of the dictionary.
     *                  
     *@return DictionaryInfo[] The dictionary information for the matching dictionaries.
     * 
     * @see {@link DictionaryInfo}
     */
    public DictionaryInfo[] getDictionaryInfoByEngine(String engineName);

    
    /**
     * Returns information about the dictionary with specified locale and specified type.
     * @param locale BCP-47 language tag, e.g. en-US, en-UK, zh-CN, etc.
     * @param type 
     		DictionaryInfo.DICT_TYPE_SPELL_MAIN,
			DictionaryInfo.DICT_TYPE_SPELL_USER
			DictionaryInfo.DICT_TYPE_UNKNOWN
     *                         
     * @return DictionaryInfo[] The dictionary information for the matching dictionaries.
     * 
     * @see {@link DictionaryInfo}
     */
    public DictionaryInfo[] getDictionaryInfo(String locale, int type);

    /**
     * Return the dictionary information with the specified dictionary full name.
     * @param dictionaryName The name of this dictionary. Typically a trademark or other name describing the product,
     *                      in which this dictionary is used.
     *                      
     * @return DictionaryInfo The dictionary information of the named dictionary.
     * 
     * @see {@link DictionaryInfo}
     */
    public DictionaryInfo getDictionaryInfoByName(String dictionaryName);

    
    /**
     * Returns information about the dictionary with specified locale, engine and name.
     * @param locale BCP-47 language tag, e.g. en-US, en-UK, zh-CN, etc.
     * @param engine The engine name of the dictionary.
     * @param dictionaryName The name of this dictionary. Typically a trademark or other name describing the product,
     *                      in which this dictionary is used.
     *                      
     * @return DictionaryInfo[] The dictionary information for the matching dictionaries.
     * 
     * @see {@link DictionaryInfo}
     */
    public DictionaryInfo[] getDictionaryInfo(String locale, String engine, String dictionaryName);

}
