/*
 * Turns a topology component into a dynamic extension. It merges the definition's and the
 * element's points of variability and takes the extension markup from "extensionDefinition". Each
 * %variable in that markup is resolved against those points for the default locale into a resource
 * bundle, and the markup is registered through ContributionFactory. The markup is also appended,
 * per application id, to a persisted map, so that removeContributionsFromMap can later parse the
 * extension ids back out and remove them. Any exception hands the element to the successor
 * processor, if there is one.
 */
package com.ibm.rcp.topologyhandler.internal.components;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * 
 * This processor is used to process dynamic extensions contained in the topology document.
 * 
 */
public class ExtensionProcessor extends AbstractComponentProcessor{

	/**
	 * Shared by the instance and static methods for entering/exiting trace records.
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.extensionprocessor");
	
	private final static String CLASS_NAME = ExtensionProcessor.class.getName();
	
	/**
	 * Constructs an ExtensionProcessor
	 * @param model the TopologyModel to be handled
	 */
	public ExtensionProcessor(TopologyModel model) {
		this(model, null);
	}

	/**
	 * Constructs an ExtensionProcessor
	 * @param model TopologyModel to be handled
	 * @param successor next processor in the chain
	 */
	public ExtensionProcessor(TopologyModel model, ComponentProcessor successor) {
		super(model, successor);
	}

	/**
	 * Processes the elements and its sub-elements in a topology component (an extension)
	 * 
	 * @param element The Topology component element
	 */
	public void processComponent(IConfigurationElement element) {
		try {
			logger.entering(CLASS_NAME, "processComponent");
			
			String objId = Util.getObjectId(element);			
			String definitionRef = element.getAttribute("portletDefinitionRef");

			// find definition element and retrieve points of variability
			IConfigurationElement definition = Util.getDefinition(definitionRef, model.getComponentTree());
			// The definition's points form the base layer; values from the element itself are
			// merged over them further down.
			Map pointsOfVariability = Util.getPointsOfVariability(definition);
			
			// These two keys are set before the element's own points are merged, so an element
			// point with the same key replaces them.
			pointsOfVariability.put("com.ibm.rcp.id", element.getAttribute("id"));
			pointsOfVariability.put("com.ibm.rcp.objectId", objId);
			
			// merge topology points of variability with those from definiton
			pointsOfVariability.putAll(Util.getPointsOfVariability(element));
			
			String extDefinition = (String) pointsOfVariability.get("extensionDefinition");
			// The thrown exception is caught below, so a component without extension markup is
			// passed to the successor.
			if (extDefinition == null || extDefinition.length() == 0) {
				throw new Exception("Processor unable to handle component");
			}
			
			String hostBundle = (String) pointsOfVariability.get("hostBundle");
			
			// A host bundle name starting with "com.ibm.rcp.os" is replaced by this plug-in's own
			// symbolic name.
			if (hostBundle.startsWith("com.ibm.rcp.os"))
				hostBundle = Activator.getDefault().getBundle().getSymbolicName();
			
			ExtensionTranslationBundle tBundle = null;
			
			List vars = extractVariables(extDefinition);
			
			if (vars.size() > 0) {
				// Each row is a {key, value} pair, which is the shape
				// ListResourceBundle.getContents expects.
				Object[][] amatrix = new Object[vars.size()][];
				
				for (int i=0; i<vars.size(); i++) {
					String curr = ((String) vars.get(i)).toString();
					String val = resolveValue(curr, Locale.getDefault(), pointsOfVariability);

					amatrix[i] = new Object[2];
					amatrix[i][0] = curr;
					amatrix[i][1] = val;
				}
				
				// A bundle is only built when the markup has variables; otherwise null is passed
				// as the translation bundle.
				tBundle = new ExtensionTranslationBundle(amatrix);
			}
			
			StringBuffer buffer = new StringBuffer(extDefinition);

			ContributionFactory.INSTANCE.createExtensionFromBuffer(buffer,
					hostBundle, tBundle);
			
			// Caching happens only after createExtensionFromBuffer returns; if that call throws,
			// nothing is cached for this component.
			cacheContributions(model.getApplicationId(), buffer);
						
			// once the extension is created, then we can create entries in
			// the components extension point pointing to it
			ContributionFactory.INSTANCE.createExtension(pointsOfVariability,
					"com.ibm.rcp.topologyhandler", "components",
					objId, "viewData", Activator.getDefault().getBundle()
							.getSymbolicName(), true);
			
			// Reached only on success; the catch path records no exit.
			logger.exiting(CLASS_NAME, "processComponent");
		} catch (Exception e) {
			if (successor != null)
				successor.processComponent(element);
		}
	}
	
	/**
	 * ExtensionTranslationBundle is SOLELY used by ExtensionProcessor to message
	 * the resources in a declaratively-created extension from a translateable
	 * property map
	 */
	private class ExtensionTranslationBundle extends ListResourceBundle {

		/**
		 * Rows of {String key, String value} supplied by processComponent.
		 */
		private Object[][] matrix = null;

		public ExtensionTranslationBundle(Object[][] amatrix) {
			this.matrix = amatrix;
		}

		protected Object[][] getContents() {
			return matrix;
		}
	}
	
	/**
	 * Lookup order is key.lang_COUNTRY, then key.lang, then key; e.g. "title" in en_US tries
	 * "title.en_US", "title.en", "title". No match gives "". The &lt;, &gt; and &quot; entities
	 * are then unescaped.
	 */
	private String resolveValue(String key, Locale locale, Map propUrl) {
		String loc = new StringBuilder().append(key).append(".")
				.append(locale.getLanguage()).append("_")
				.append(locale.getCountry()).toString();

		String returnVal = "";

		if (propUrl.containsKey(loc)) {
			returnVal = propUrl.get(loc).toString();
		} else {
			String lang = new StringBuilder().append(key).append(".")
					.append(locale.getLanguage()).toString();
			if (propUrl.containsKey(lang)) {
				returnVal = propUrl.get(lang).toString();
			} else if (propUrl.containsKey(key)) {
				returnVal = propUrl.get(key).toString();
			}
		}
		// Unescaping runs after the lookup, so stored values may hold these entities. With an
		// empty country, the first key tried ends in "_", e.g. "title.en_".
		returnVal = returnVal.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&quot;", "\"");

		return returnVal;
	}

	
	/**
	 * Collects the names that follow '%', each ended by a space, double quote, '<' or '>'. Names
	 * keep the order of first appearance, and duplicates are dropped. An '&' abandons the current
	 * name. A name still open at the end of the string is not added. For example, label="%title"
	 * and "%title<" both yield [title].
	 */
	private static List extractVariables(String str) {
		ArrayList vars = new ArrayList();
		StringBuffer tmp = new StringBuffer();
		boolean inVar = false;
		for (int i=0; i<str.length(); i++) {
			if (inVar == true) {
				if (str.charAt(i) == ' ' || str.charAt(i) == '\"' || str.charAt(i) == '<' || str.charAt(i) == '>') {
					inVar = false;
					if (!vars.contains(tmp.toString()))
						vars.add(tmp.toString());
					tmp.delete(0, tmp.length());
				}
				else {
					char ch = str.charAt(i);
					if (ch == '&') {
						tmp.delete(0, tmp.length());
						inVar = false;
					}
					else
						tmp.append(ch);
				}
			}
			
			else 
				if (str.charAt(i) == '%')
					inVar = true;
		}
		
		return vars;
	}
	
	/**
	 * Splits the markup at each closing extension tag and takes the first id="..." value in each
	 * piece. For example, <extension id="a"></extension><extension id="b"></extension> gives [a,
	 * b]. Null or blank input gives an empty array.
	 */
	private static String [] parseExtensionIds(String extStr) {
		if (extStr == null || extStr.trim().length() == 0)
			return new String [0];

		ArrayList ids = new ArrayList();
		String [] theStrings = extStr.split("<[\\s]*/extension[\\s]*>");
		int j;

		for (int i=0; i<theStrings.length; i++) {
			j = theStrings[i].indexOf("id=\"");
			
			if (j != -1) {
				theStrings[i] = theStrings[i].substring(j+4);
				j = theStrings[i].indexOf('\"');
				if (j != -1) {
					String targetString = theStrings[i].substring(0, j);
					ids.add(targetString);
				}
			}
		}
		
		return (String[])ids.toArray(new String[] {});
	}
	
	/**
	 * Appends rather than replaces, so each processed component adds its markup to the
	 * application's string. store() persists the change.
	 */
	private static void cacheContributions(String appId, StringBuffer contribStrings) {
		logger.entering(CLASS_NAME, "cacheContributions");
		
		PersistableMap contribMap = new PersistableMap("com.ibm.rcp.topologyhandler", "contributions.map", 
				"workbench contributions by componentID");
				
		String existingContribs = (String) contribMap.get(appId);
		if (existingContribs == null)
			existingContribs = "";
		
		contribMap.put(appId, existingContribs + contribStrings.toString());
		
		contribMap.store();
		
		logger.exiting(CLASS_NAME, "cacheContributions");
	}
	
	/**
	 * Opens a fresh map over the same persisted contributions file that the other methods use.
	 */
	public static PersistableMap getContributions() {
		return new PersistableMap("com.ibm.rcp.topologyhandler", "contributions.map", 
				"workbench contributions by app");
	}
	
	/**
	 * Removes every extension whose id appears in the application's cached markup, then drops the
	 * entry and persists. When nothing is cached, the id list is empty and only the removal and
	 * store run.
	 */
	public static void removeContributionsFromMap(String appId) {
		logger.entering(CLASS_NAME, "removeContributionsFromMap");
		
		PersistableMap contribMap = new PersistableMap("com.ibm.rcp.topologyhandler", "contributions.map",
				"workbench contributions by app");
		
		String contribs = (String) contribMap.get(appId);
		
		String [] extIds = parseExtensionIds(contribs);
		
		for (int i=0; i<extIds.length; i++) {
			ContributionFactory.INSTANCE.removeExtension("com.ibm.rcp.topologyhandler", extIds[i]);
		}
		
		contribMap.remove(appId);
		
		contribMap.store();
		
		logger.exiting(CLASS_NAME, "removeContributionsFromMap");
	}
}
