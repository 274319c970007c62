/*
 * Builds the alphabet tab data for the tab navigator and loads its images. getAlphaLanguagesList
 * starts with a built-in English A to Z language, then adds one AlphaLanguage per configuration
 * element found under the alphaTabs extension point, filling each from its comma-separated
 * alphalist and groupedalphalist children. Languages whose locale matches the OS language and
 * country are moved to the front and marked as locale and shown; English takes that place when
 * none match. getImage caches plugin images in the plugin's image registry by path.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.csiviews.CSIViewsPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class TabNavigatorUtil {
	private final static int ENGLISH_CHAR_OFFSET=65;//i.e. 'A'.
	private final static int NUM_ENGLISH_CHARS=26;
	private final static String ENGLISH_LANGUAGE_ID="com.ibm.rcp.csiviews.language.english";
	private final static String STR_ENGLISH_NAME="str.language.english.name";
	public final static String ALPHAGROUP_SEPARATOR="-";
	private final static String ALPHALIST_SPLIT=",";
	
	private static final Logger _logger = Logger.getLogger(TabNavigator.class.getName(), "com.ibm.rcp.csiviews.csiviews");
	// names used by the alphaTabs extension point
	public static final String 	EXTENSION_ALPHATABS_NAMESPACE = "com.ibm.rcp.csiviews";
	public static final String 	EXTENSION_ALPHATABS_EXTENSIONPOINT = "alphaTabs";
	public static final String 	EXTENSION_LANGUAGE_ID_ATTRIBUTE_NAME = "id";
	public static final String 	EXTENSION_LANGUAGE_NAME_ATTRIBUTE_NAME="name";
	public static final String 	EXTENSION_LANGUAGE_LOCALE_ATTRIBUTE_NAME="locale";
	public static final String 	EXTENSION_LIST_ATTRIBUTE_NAME="list";
	public static final String EXTENSION_ALPHA_LIST_NAME="alphalist";
	public static final String EXTENSION_GROUPEDALPHA_LIST_NAME="groupedalphalist";

	public final static String ALPHA_IMAGE_PATH="images/alpha.gif";
	public final static String ALPHA_HOVER_IMAGE_PATH="images/alpha_hover.gif";
	public final static String ALPHA_DOWN_IMAGE_PATH="images/alpha_down.gif";


	/**
	 * Builds the fallback language with one single-letter Alpha per step, character codes 65
	 * through 90, so the letters run from A to Z in order.
	 */
	private static AlphaLanguage initEnglishAlphaList(){
		_logger.log(Level.FINEST,"enter initEnglishAlphaList");
		AlphaLanguage alphaLanguage=new AlphaLanguage(
				ENGLISH_LANGUAGE_ID,
				CSIViewsPlugin.getResourceString(STR_ENGLISH_NAME),
				"en_US");
		for(int loop=0; loop<NUM_ENGLISH_CHARS; loop++){			
			char newchar=(char)(ENGLISH_CHAR_OFFSET + loop);
			String tmp=new String(new char[]{newchar});
			_logger.log(Level.FINEST,"adding {0}",tmp);
			alphaLanguage.addAlpha(new Alpha(tmp,alphaLanguage));
		}
		_logger.log(Level.FINEST,"exit initEnglishAlphaList");
		return alphaLanguage;
	}

	public static List getAlphaLanguagesList(){
		List retval=new ArrayList();
		String osLanguage=System.getProperty("user.language");
		String osCountry=System.getProperty("user.country");
		// Produces keys such as "en_US"; String.valueOf turns a missing language property into the
		// text "null" instead of failing.
		String osLocale=new StringBuilder(String.valueOf(osLanguage)).append("_").append(osCountry).toString();
		_logger.log(Level.FINEST,"OS Locale:"+osLocale);
		boolean osLocaleInterestedIn=false;
		// English is always added first so it can be moved to the front and flagged later if no
		// extension language matches the OS locale.
		AlphaLanguage engalpha=initEnglishAlphaList();
		retval.add(engalpha);
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint xpnt=reg.getExtensionPoint(EXTENSION_ALPHATABS_NAMESPACE,
				EXTENSION_ALPHATABS_EXTENSIONPOINT);
		if(xpnt!=null){
			IExtension extensions[] =xpnt.getExtensions();
			if(extensions!=null&&extensions.length>0){
				IExtension ext=null;
				IConfigurationElement[] languages=null;
				IConfigurationElement[] lists=null;
				IConfigurationElement[] groupedalphlist=null;
				for(int e=0; e<extensions.length;e++){
					ext=extensions[e];
					languages=ext.getConfigurationElements();
					if(languages!=null){
						for(int l=0; l<languages.length;l++){
							String languagenName=null;
							String languageDesc=null;
							String languageLocale=null;
							AlphaLanguage alphaLanguage=null;
							languagenName=languages[l].getAttribute(EXTENSION_LANGUAGE_ID_ATTRIBUTE_NAME);
							languageDesc=languages[l].getAttribute(EXTENSION_LANGUAGE_NAME_ATTRIBUTE_NAME);
							languageLocale=languages[l].getAttribute(EXTENSION_LANGUAGE_LOCALE_ATTRIBUTE_NAME);
							// A new AlphaLanguage is created for every configuration element, even
							// when its id, name or locale attribute is null.
							alphaLanguage=new AlphaLanguage(languagenName,languageDesc,languageLocale);
							lists=languages[l].getChildren(EXTENSION_ALPHA_LIST_NAME);
							if(lists!=null){
								for(int a=0, numLists=lists.length; a<numLists;a++){
									String listOfAlphas=null;
									listOfAlphas=lists[a].getAttribute(EXTENSION_LIST_ATTRIBUTE_NAME);
									if(listOfAlphas!=null){
										// Splitting "A,,B" gives "A", "" and "B"; blank entries
										// are skipped, but the rest are kept untrimmed, so " B"
										// keeps its leading space.
										String[] strarray=listOfAlphas.split(ALPHALIST_SPLIT);
										if(strarray!=null&&strarray.length>0){
											for(String singlealphaname:strarray){
												if(singlealphaname==null||singlealphaname.trim().equals("")){
													continue;
												}

												alphaLanguage.addAlpha(new Alpha(singlealphaname,alphaLanguage));
											}

										}
									}

								}							

							}
							groupedalphlist=languages[l].getChildren(EXTENSION_GROUPEDALPHA_LIST_NAME);
							if(groupedalphlist!=null){
								int groupedalphlistLength=groupedalphlist.length;
								for(int g=0; g<groupedalphlistLength;g++){
									AlphaGroup alphaGroupTmp=null;
									String listOfGroupedAlphas=null;
									listOfGroupedAlphas=groupedalphlist[g].getAttribute(EXTENSION_LIST_ATTRIBUTE_NAME);
									if(listOfGroupedAlphas!=null){
										String[] alphaarray=listOfGroupedAlphas.split(ALPHALIST_SPLIT);
										int alphalen=0;
										// alphalen counts every split entry, blanks included, so
										// it can be larger than the number of Alphas the group
										// ends up holding.
										if(alphaarray!=null&&(alphalen=alphaarray.length)>0){
											if(alphalen>0){
												alphaGroupTmp=new AlphaGroup();
												for(int a=0; a<alphalen;a++){
													String singleAlpha=alphaarray[a];
													if(singleAlpha==null||singleAlpha.trim().equals("")){
														continue;
													}
													alphaGroupTmp.addAlpha(new Alpha(singleAlpha, alphaLanguage));
												}
												// A group from "A,B,C" is named "A", while a
												// single-entry group such as "X" stays unnamed; the
												// name comes from the raw first entry even if that
												// entry was blank.
												if(alphalen>1){
													alphaGroupTmp.setName(alphaarray[0]);
												}
												// The group is added even when every entry was blank
												// and it holds no Alphas.
												alphaLanguage.addAlphaGroup(alphaGroupTmp);
											}											
										}									
									}
								}
							}//if grouped alphabets exist
							// Matching languages are inserted at index 0, so when several match,
							// the one processed last ends up first in the list.
							if(alphaLanguage.isAvailable4Locale(osLocale)){
								alphaLanguage.setIsLocale(true);
								alphaLanguage.setIsShow(true);
								retval.add(0,alphaLanguage);
								//means OS language is also specified in the list specified
								//in the extension point.
								osLocaleInterestedIn=true;
							}else{
								retval.add(alphaLanguage);								
							}

						}

					}
				}
			}
		}
		// No extension language matched, so English is flagged as the locale language and shown;
		// it is already first here, and removing then re-adding it keeps it at index 0.
		if(osLocaleInterestedIn==false){
			retval.remove(engalpha);
			engalpha.setIsLocale(true);
			engalpha.setIsShow(true);
			retval.add(0,engalpha);
		}
		return retval;
	}
	
	/**
	 * Returns null when the plugin or its registry is not available or no descriptor exists for
	 * the path; otherwise the created image is stored under its path so later calls return the
	 * same instance from the registry.
	 */
	public static Image getImage(String path) {
		Image retValue = null;
		if (CSIViewsPlugin.getDefault() != null && CSIViewsPlugin.getDefault().getImageRegistry() != null) {
			retValue = CSIViewsPlugin.getDefault().getImageRegistry().get(path);
			if (retValue == null) {
				ImageDescriptor tdesc = CSIViewsPlugin.getImageDescriptor(path);
				if (tdesc != null) {
					retValue = tdesc.createImage();
					if (retValue != null) {
						CSIViewsPlugin.getDefault().getImageRegistry().put(path, retValue);
					}
				}
			}
		}
		return retValue;
	}


}
