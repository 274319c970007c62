package com.ibm.rcp.textanalyzer.dictionarymanager;

/**
 * Holds dictionary metadata and compares by value. DICT_TYPE_SPELL_MAIN and DICT_TYPE_MAIN are
 * both 1. DICT_TYPE_SPELL_USER is 1 << 1 = 2, the same as DICT_TYPE_USER. So the two sets of type
 * names are interchangeable, and DICT_TYPE_UNKNOWN is 0.
 */
public class DictionaryInfo {
	// About type. Used to identify this dictionary is root or user dictionary or others.
	/**
	 * Unknown type
	 */
	public static final int DICT_TYPE_UNKNOWN = 0;
	/**
	 * Spell main type
	 */
	public static final int DICT_TYPE_SPELL_MAIN = 0x1;
	/**
	 * Spell user type
	 */
	public static final int DICT_TYPE_SPELL_USER = DICT_TYPE_SPELL_MAIN << 1;
	/**
	 * Main type
	 */
	public static final int DICT_TYPE_MAIN = 1;
	/**
	 * User type
	 */
	public static final int DICT_TYPE_USER = 2;

	/**
	 * The type identifying the kind of dictionary this represents. Either DICT_TYPE_MAIN or DICT_TYPE_USER.
	 */
	private int dictType;
	/**
	 * BCP-47 language tag of this dictionary. 
	 */
	private String locale;
	/**
	 * The name of this dictionary. Typically a trademark or other name describing the product,
     * in which this dictionary is used.
	 */
	private String dictionaryName;
	/**
	 * The file path specified of this dictionary, vary on different platforms. 
	 */
	private String filePath;   
	/**
	 * Engine name.
	 */
	private String engine; 
	/**
	 * Target language. This attribute refers to the language for which the dictionary is used 
     * (e.g. en-US, zh-CN, fr-CA).
	 */
	private String language;
	/**
	 * Dictionary version information in the format specified.
	 */
	private String versionInfo;
	/**
	 * The provider of this dictionary.
	 */
	private String provider;
	/**
	 * This description string used to identify this dictionary. 
	 */
	private String description = "";
	
	/**
	 * Leaves every field null except description, which stays "". equals reads locale, engine,
	 * dictionaryName and filePath on this object without null checks, so set them before
	 * comparing.
	 */
	public DictionaryInfo() {
		
	}
	
	/**
	 * @param dicType A type identifying the kind of dictionary this represents. Either DICT_TYPE_MAIN or DICT_TYPE_USER.
	 * @param locale A BCP-47 language tag of this dictionary.
	 * @param dictionaryName The name of this dictionary. Typically a trademark or other name describing the product,
     *                      in which this dictionary is used.
     * @param filePath The file path specified of this dictionary, vary on different platforms.
     * @param engine Engine name.
     * @param language Target language. This attribute refers to the language for which the dictionary is used (e.g. en-US, zh-CN, fr-CA).
     * @param versionInfo Dictionary version information in the format specified.
     * @param provider The provider of this dictionary.
     */
    public DictionaryInfo(int dicType, String locale, String dictionaryName, String filePath, String engine, String language, String versionInfo, String provider){
		// description is not a constructor argument and keeps its initial "" until setDescription
		// is called.
		this.dictType = dicType;
		this.locale = locale;
		this.dictionaryName = dictionaryName;
		this.filePath = filePath;
		this.engine = engine;
		this.language = language;
		this.versionInfo = versionInfo;
		this.provider = provider;
    }

    /**
     * Folds the type and the seven string fields with the usual multiply-by-31 scheme, counting a
     * null field as 0. description is left out of the hash.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h = 31*h + dictType;
        h = 31*h + (locale==null? 0 :locale.hashCode());
        h = 31*h + (dictionaryName==null? 0 :dictionaryName.hashCode());
        h = 31*h + (filePath==null? 0 :filePath.hashCode());
        h = 31*h + (engine==null? 0 :hashIgnoreCase(engine));
        h = 31*h + (language==null? 0 :language.hashCode());
        h = 31*h + (versionInfo==null? 0 :versionInfo.hashCode());
        h = 31*h + (provider==null? 0 :provider.hashCode());
        return h;
    }

    /*
     * Hashes a string so that values equal ignoring case hash the same.
     */
    private static int hashIgnoreCase(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31*h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }
	
    /**
     * locale, dictionaryName and filePath must match exactly, while engine matches ignoring case.
     * language, provider, description and versionInfo match when both are null or both are equal.
     * Cheap rejections come first, so a locale mismatch returns before any other field is read.
     */
    @Override
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DictionaryInfo))
			return false;
		DictionaryInfo di = (DictionaryInfo) obj;
		// Each flag ends true only when the two values are both null or equal. A null on one side
		// only leaves it false.
		boolean bLanguage = false, bProvider = false,
    			bDescription = false, bVersion = false;
		
		if (!this.locale.equals(di.locale))
			return false;
		if (!this.engine.equalsIgnoreCase(di.engine))
			return false;
		
		if (!isSameNamePathType(di)) {
			return false;
		}
		
		if (this.language == null && di.language == null) {
			bLanguage = true;
		}
		else if (this.language != null && di.language != null
			&&this.language.equals(di.language))
			bLanguage = true;
		
		if (this.provider == null && di.provider == null) {
			bProvider = true;
		}
		else if (this.provider != null && di.provider != null
			&&this.provider.equals(di.provider))
			bProvider = true;
		
		if (this.description == null && di.description == null) {
			bDescription = true;
		}
		else if (this.description != null && di.description != null
			&&this.description.equals(di.description))
			bDescription = true;
		
		if (this.versionInfo == null && di.versionInfo == null) {
			bVersion = true;
		}
		else if (this.versionInfo != null && di.versionInfo != null
			&&this.versionInfo.equals(di.versionInfo))
			bVersion = true;
			
		return bLanguage && bProvider && bDescription && bVersion;
	}
	
	/*
	 * Compares the dictionary name, type and file path.
	 */
	private boolean isSameNamePathType(DictionaryInfo di){
		// Calls equals on this object's name and path, so both must be non-null here. The other
		// object's values may be null and simply fail the match.
		if (this.dictionaryName.equals(di.dictionaryName)
				&& this.dictType == di.dictType
                  && this.filePath.equals(di.filePath))
			return true;
		else
			return false;
	}

	
	
	
	/**
	 * Return the type of the dictionary. Either DictionaryInfo.DICT_TYPE_MAIN or DictionaryInfo.DICT_TYPE_USER.
	 */	
	public int getDictType() {
		return dictType;
	}

	/**
	 * Set the type of the dictionary. Either DictionaryInfo.DICT_TYPE_MAIN or DictionaryInfo.DICT_TYPE_USER.
	 * @param value
	 */
	public void setDictType(int value) {
		this.dictType = value;
	}

	/**
	 * Return the BCP-47 language tag of this dictionary.
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * Set the BCP-47 language tag of this dictionary.
	 */
	public void setLocale(String value) {
		this.locale = value;
	}

	/**
	 * Return the The name of this dictionary. Typically a trademark or other name describing the product,
     * in which this dictionary is used.
	 */
	public String getDictionaryName() {
		return dictionaryName;
	}

	/**
	 * Set the The name of this dictionary. Typically a trademark or other name describing the product,
     * in which this dictionary is used.
	 */
	public void setDictionaryName(String value) {
		this.dictionaryName = value;
	}

	/**
	 * Return the file path of this dictionary.
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Set the file path of this dictionary.
	 */
	public void setFilePath(String value) {
		this.filePath = value;
	}

	/**
	 * Return the engine which specified the dictionary.
	 */
	public String getEngineName() {
		return engine;
	}

	/**
	 *Set the engine which specified the dictionary.
	 */
	public void setEngineName(String value) {
		this.engine = value;
	}

	/**
	 * Return Language information of this dictionary.
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Set Language information of this dictionary.
	 */
	public void setLanguage(String value) {
		this.language = value;
	}

	/**
	 * Return version information of this dictionary.
	 */
	public String getVersionInfo() {
		return versionInfo;
	}

	/**
	 * Set version information of this dictionary.
	 */
	public void setVersionInfo(String value) {
		this.versionInfo = value;
	}

	/**
	 *Return the dictionary's provider.
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * Set the dictionary's provider.
	 */
	public void setProvider(String value) {
		this.provider = value;
	}

	/**
	 * Return the description of this dictionary.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the description of this dictionary.
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	
	
}
