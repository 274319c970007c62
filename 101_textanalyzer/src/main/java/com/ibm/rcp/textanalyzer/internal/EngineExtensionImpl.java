package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.enginemanager.EngineExtension;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Describes one engine extension read from a configuration element. It also keeps the engine
 * instances created from that extension.
 */
public class EngineExtensionImpl  implements EngineExtension {
	
	private IConfigurationElement constructElement = null;    
	private String engineName;

	private String interfaceName;

	private String localeString;
	
	private String platform;
	
	private String provider;
	
	private String engineClass;
	
	private boolean thirdParty;

	private boolean supportDictionaryRequired;
	
	private boolean userDictionariesSupported;	
	
	private List<Object> engineInstanceList = null;

	  /**
	   * Missing attributes default differently: an absent thirdParty becomes false, because
	   * Boolean.valueOf(null) is false. An absent supportDictionaryRequired or
	   * userDictionariesSupported becomes true. Any present value other than "true", ignoring
	   * case, gives false.
	   */
	  public static EngineExtensionImpl createEngineExtensionInfo(IConfigurationElement constructElement) {
	    	
			EngineExtensionImpl info = new EngineExtensionImpl();
			info.setEngineName(constructElement.getAttribute("name")); //$NON-NLS-1$
			info.setEngineClass(constructElement.getAttribute("class")); //$NON-NLS-1$
			info.setInterfaceName(constructElement.getAttribute("interface")); //$NON-NLS-1$
			info.setLocaleString(constructElement.getAttribute("locales")); //$NON-NLS-1$
			info.setPlatform(constructElement.getAttribute("platform")); //$NON-NLS-1$
			info.setProvider(constructElement.getAttribute("provider")); //$NON-NLS-1$
			
			String booleanVal = constructElement.getAttribute("thirdParty"); //$NON-NLS-1$
			Boolean thirdParty = Boolean.valueOf(booleanVal);
			info.setThirdParty(thirdParty);
			
			booleanVal = constructElement.getAttribute("supportDictionaryRequired"); //$NON-NLS-1$	
			Boolean supportDictionaryRequired = booleanVal == null ? Boolean.TRUE :Boolean.valueOf(booleanVal);
			info.setSupportDictionaryRequired(supportDictionaryRequired);
					
			booleanVal = constructElement.getAttribute("userDictionariesSupported"); //$NON-NLS-1$
			Boolean userDictionariesSupported = booleanVal == null ? Boolean.TRUE :Boolean.valueOf(booleanVal);
			info.setUserDictionariesSupported(userDictionariesSupported);

			// The element is kept so that engines can later be created from its "class" attribute.
			info.setConstructElement(constructElement);
			
			return info;
		}
	  
	  
	    
	    public void addSpellEngineObject(SpellCheckerEngine spellEngineObject) {
	    	addEngineInstance(spellEngineObject);
	    }
	    
	    /**
	     * The list is created on first use. An instance already present, by equals, is not added
	     * again, so each one appears once.
	     */
	    public void addEngineInstance(Object engineInstance) {
	    	if(engineInstanceList == null) {
	    		engineInstanceList = new LinkedList<Object>();
	    	}
	    	if(!engineInstanceList.contains(engineInstance)) {
	    		engineInstanceList.add(engineInstance);
	    	}
	    }

	    public void removeSpellEngineObjectList(SpellCheckerEngine spellEngineObject) {
	    	removeEngineInstance(spellEngineObject);
	    }

	    /**
	     * Returns true only when the instance was in the list. It also returns false when nothing
	     * was ever added.
	     */
	    public boolean removeEngineInstance(Object engineInstance) {
	    	if(engineInstanceList != null) {
	    		if(engineInstanceList.contains(engineInstance)) {
	    			engineInstanceList.remove(engineInstance);
	    			return true;
	    		}
	    	}
	    	return false;
	    }

	    /**
	     * Keeps only the SpellCheckerEngine instances. The result is an empty array, not null,
	     * when there are none.
	     */
	    public SpellCheckerEngine[] getSpellEngineObjects() {
	    	if(engineInstanceList == null) {
	    		return new SpellCheckerEngine[0];
	    	}
	    	List<SpellCheckerEngine> spellObjects = new LinkedList<SpellCheckerEngine>();
	   		for(Object obj : engineInstanceList) {
	   			if(obj instanceof SpellCheckerEngine) {
	   				spellObjects.add((SpellCheckerEngine)obj);
	   			}
	   		}
	   		return spellObjects.toArray(new SpellCheckerEngine[spellObjects.size()]);
	    }
	    
	    /**
	     * Returns null if no instance was ever added. If all added instances were later removed,
	     * it returns an empty array instead.
	     */
	    public Object[] getEngineInstances() {
	    	if(engineInstanceList == null) {
	    		return null;
	    	}
	    	return engineInstanceList.toArray(new Object[engineInstanceList.size()]);
	    }
	 
	public EngineExtensionImpl() {
	}

	/**
	 * Returns the constructElement.
	 * @return IConfigurationElement
	 */
	public IConfigurationElement getConstructElement() {
		return constructElement;
	}

	/**
	 * Sets the constructElement.
	 * @param constructElement The constructElement to set
	 */
	public void setConstructElement(IConfigurationElement constructElement) {
		this.constructElement = constructElement;
	}

	/**
	 * Returns the engineName.
	 * @return String
	 */
	public String getEngineName() {
		return engineName;
	}

	/**
	 * Sets the engineName.
	 * @param engineName The engineName to set
	 */
	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}
 
	/**
	 * Returns the interfaceName.
	 * @return String
	 */
	public String getInterfaceName() {
		return interfaceName;
	}

	/**
	 * Sets the interfaceName.
	 * @param interfaceName The interfaceName to set
	 */
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	/**
	 * Returns the localeString.
	 * @return String
	 */
	public String getLocaleString() {
		return localeString;
	}
	

	/**
	 * Sets the localeString.
	 * @param localeString The localeString to set
	 */
	public void setLocaleString(String localeString) {
		this.localeString = localeString;
	}
	
	/**
	 * Returns the list of locales, split from the comma separated locale string.
	 * @return the list of locales
	 */
	public String[] getLocales() {		
		return TextAnalyzerCommon.split(localeString, ",");
	}

	/**
	 * Returns the platform.
	 * @return String
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * Sets the platform.
	 * @param platform The platform to set
	 */
	public void setPlatform(String platform) {
		// Null or empty maps to ALL_PLATFORMS, so after this setter getPlatform never returns null
		// or an empty string.
		if(platform == null || platform.length() == 0) {
			this.platform = ALL_PLATFORMS;
		}
		else {
			this.platform = platform;
		}
	}

	/**
	 * Returns the provider.
	 * @return String
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * Sets the provider.
	 * @param provider The provider to set
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	/**
	 * Returns the engine class name.
	 * @return String
	 */
	public String getEngineClass() {
		return engineClass;
	}

	/**
	 * Sets the engine class name.
	 * @param engineClass The engine class name to set
	 */
	public void setEngineClass(String engineClass) {
		this.engineClass = engineClass;
	}
	
	public boolean isThirdParty() {
		return thirdParty;
	}
	
	public void setThirdParty(boolean thirdParty) {
		this.thirdParty = thirdParty;

	}
	/**
	 * Returns <code>true</code> if the engine requires support engines; <code>false</code> otherwise.<br>
	 * @return true if requires support engines; false otherwise.
	 */
	public boolean isSupportDictionaryRequired() {
		return supportDictionaryRequired;
	}
	
	/**
	 * Set the parameter "requires support engines".<br>
	 * @param requiresSupportEngines true if the engine requires support engines; false otherwise. 
	 */
	public void setSupportDictionaryRequired(boolean requiresSupportEngines) {
		this.supportDictionaryRequired = requiresSupportEngines;
	}
	
	/**
	 * Returns <code>true</code> if the engine supports user dictionaries; <code>false</code> otherwise.<br>
	 * @return true if supports user dictionaries; false otherwise.
	 */
	public boolean isUserDictionariesSupported() {
		return userDictionariesSupported;
	}
	
	/**
	 * Set the parameter "supports user dictionaries".<br>
	 * @param userDictionariesSupported true if the engine supports user dictionaries; false otherwise. 
	 */
	public void setUserDictionariesSupported(boolean userDictionariesSupported) {
		this.userDictionariesSupported = userDictionariesSupported;
	}
}
