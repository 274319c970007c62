package com.ibm.rcp.validationtool.internal.validators;

import com.ibm.rcp.sitevalidator.pde.models.Feature;
import com.ibm.rcp.sitevalidator.pde.models.FeatureEntry;
import com.ibm.rcp.sitevalidator.pde.models.PDEState;
import com.ibm.rcp.validationtool.ValidationToolMessages;
import com.ibm.rcp.validationtool.internal.ResultsObject;
import com.ibm.rcp.validationtool.internal.ValidatorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.ResolverError;
import org.eclipse.osgi.service.resolver.VersionConstraint;
import org.eclipse.osgi.service.resolver.VersionRange;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class has the code for validating an update site.  It makes sure all bundles and features listed in the site.xml resolve.
 */
@SuppressWarnings("nls")
public class UpdateSiteValidator implements Runnable{
	
	private String fUpdateSite = null;
	private String fInstallSite = null;
	private boolean fVerbose = false;
	private Collection<String> fValidOS = null;
	private Collection<String> fValidWS = null;
	private Collection<String> fValidArch = null;
	private Collection<String> fValidNL = null;
	private boolean fPrintSummary = false;
	private boolean fNoResolution = false;
	
	/**
	 * Cleared by run before each step, so each check in run sees only the failure of the step
	 * just made. The result built by the last failing check is the one kept.
	 */
	private boolean failedResults = false;
	
	private static String CLAZZ_NAME = UpdateSiteValidator.class.getName();
	private static final String PKG_NAME = UpdateSiteValidator.class.getPackage().getName();
	
	/**
	 * This is the shared logger for the whole package.
	 */
	public static Logger LOGGER = Logger.getLogger(PKG_NAME);
	
	private PDEState fBundleState = null;
	private Map<String, ArrayList<Feature>> fFeatureMap = null;
	private Set<String> fMissingResources = null;
	
	/**
	 * This stays null until run completes.
	 */
	ResultsObject results;
	
	private static final boolean RESOLUTION_SUMMARY = true;

	public UpdateSiteValidator(String updateSite, boolean verbose, String validOSs, String validWSs, String validArchs, String validNLs, String installSite, boolean printSummary, boolean noResolution){
		fUpdateSite = updateSite;
		fVerbose = verbose;
		if(validOSs != null){
			fValidOS = parseValidConfigs(validOSs);
		}
		if(validWSs != null) {
			fValidWS = parseValidConfigs(validWSs);
		}
		if(validArchs != null){
			fValidArch = parseValidConfigs(validArchs);
		}
		if(validNLs != null){
			fValidNL = parseValidConfigs(validNLs);
		}
		fInstallSite = installSite;
		fPrintSummary = printSummary;
		// The missing-resource set exists only when a summary is requested. Every access to it is
		// guarded by fPrintSummary.
		if(printSummary){
			fMissingResources = new HashSet<String>();
		}
		fNoResolution = noResolution;
	}
	
	private Collection<String> parseValidConfigs(String commaList){
		StringTokenizer tokenizer = new StringTokenizer(commaList, ",");
		// The capacity is the token count plus one, so "win32, linux" gives capacity 3 and the set
		// {"win32", "linux"}. Empty pieces such as ",," produce no token, but a blank token such
		// as " " is trimmed and added as "".
		HashSet<String> set = new HashSet<String>((tokenizer.countTokens()*1) + 1);
		while (tokenizer.hasMoreTokens()) {
			set.add(tokenizer.nextToken().trim());
		}
		return set;
	}

	/**
	 * Main method for running through saved artifacts and validating the update site.
	 */
	public void run(){
		LOGGER.entering(CLAZZ_NAME, "run"); //$NON-NLS-1$
		
		int failureCount = 0;
		// Severity 2 marks a failure and 0 marks success.
		ResultsObject result = new ResultsObject(2, "UpdateSiteValidator", ValidationToolMessages.UpdateSiteValidator_Failed);
		
		// The order matters because validateSiteXML reads the bundle state and feature map built
		// by the two earlier steps.
		failedResults = false;
		parsePlugins();
		if(failedResults)
		{
			failureCount++; 
			result = new ResultsObject(2, "UpdateSiteValidator", ValidationToolMessages.UpdateSiteValidator_MissingPlugins);
		}
		failedResults = false;
		parseFeatures();
		if(failedResults)
		{
			// log the earlier failure before its result is replaced
			if(failureCount > 0 )
			{
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "run", result.getMessage()); //$NON-NLS-1$
			}
			failureCount++; 
			result = new ResultsObject(2, "UpdateSiteValidator", ValidationToolMessages.UpdateSiteValidator_MissingFeatures);
		}
		failedResults = false;
		validateSiteXML();
		if(failedResults)
		{
			// log the earlier failure before its result is replaced
			if(failureCount > 0 )
			{
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "run", result.getMessage()); //$NON-NLS-1$
			}
			failureCount++; 
			result = new ResultsObject(2, "UpdateSiteValidator", ValidationToolMessages.UpdateSiteValidator_InvalidSite);
		}
		
		// This is reached only when no step failed, so the success result replaces the
		// default failure.
		if(failureCount == 0)
		{
			result = new ResultsObject(0, "UpdateSiteValidator", ValidationToolMessages.ValidationTool_UpdateSiteValidationSuccess);
		}
		
		setResults(result);
		
		LOGGER.exiting(CLAZZ_NAME, "run"); //$NON-NLS-1$
	}
	
	private void setResults(ResultsObject results)
	{
		this.results = results;
	}
	
	public ResultsObject getResults()
	{
		return this.results;
	}
	
	/**
	 * Parses all jar/zips in the update site plugins directory and passes them to PDE.
	 */
	private void parsePlugins(){

		// A fresh state is built on every run. Install-site bundles go into the same state so that
		// update-site bundles can resolve against them.
		fBundleState = new PDEState();
		
		HashSet<File> pluginUpdateSiteList = ValidatorUtils.parsePluginsDir(new File(fUpdateSite, "plugins"), fVerbose); //$NON-NLS-1$
		// A null list means the directory could not be read. The method returns before anything is
		// resolved.
		if(pluginUpdateSiteList == null){
			failedResults = true;
			return;
		}
		Iterator<File> pluginUpdateSiteIterator = pluginUpdateSiteList.iterator();
		while(pluginUpdateSiteIterator.hasNext()){
			File plugin = pluginUpdateSiteIterator.next();
			fBundleState.addBundle(plugin);
		}
		
		if(fInstallSite != null){
			HashSet<File> pluginInstallSiteList = ValidatorUtils.parsePluginsDir(new File(fInstallSite, "plugins"), fVerbose); //$NON-NLS-1$
			if(pluginInstallSiteList == null){
				failedResults = true;
				return;
			}
			Iterator<File> pluginInstallSiteIterator = pluginInstallSiteList.iterator();
			while(pluginInstallSiteIterator.hasNext()){
				File plugin = pluginInstallSiteIterator.next();
				fBundleState.addBundle(plugin);
			}
		}
		// Resolution runs once, after every bundle from both sites has been added.
		if(!fNoResolution){
			fBundleState.resolveState();
		}
	}
	
	
	/**
	 * Parses all jar/zips in the update site features directory.  Saves information for resolution of site.xml later.
	 */
	private void parseFeatures(){
		// create a map of all the valid features by id
		fFeatureMap = new HashMap<String, ArrayList<Feature>>();
		fFeatureMap = ValidatorUtils.parseFeaturesDir(new File(fUpdateSite, "features"), fVerbose); //$NON-NLS-1$
		// A null map means a critical parse error. Only the map from the update site is kept in
		// that case.
		if(fFeatureMap == null){
			// there was some critical error in parsing the features (i.e. file could not be read).
			failedResults = true;
			return;
		}
		if(fInstallSite != null){
			HashMap<String, ArrayList<Feature>> fInstallMap = ValidatorUtils.parseFeaturesDir(new File(fInstallSite, "features"), fVerbose); //$NON-NLS-1$
			if(fInstallMap == null){
				// there was some problem parsing the features in the install site.
				failedResults = true;
				return;
			}
			// An id found in both sites keeps the versions from both lists, update-site versions
			// first. For example, if both define "a", every version of "a" is still found.
			for(Map.Entry<String, ArrayList<Feature>> entry : fInstallMap.entrySet()){
				ArrayList<Feature> existing = fFeatureMap.get(entry.getKey());
				if(existing == null){
					fFeatureMap.put(entry.getKey(), entry.getValue());
				}else{
					existing.addAll(entry.getValue());
				}
			}
		}
	}
	
	/**
	 * Parses site.xml and resolves all of the features and references in that site.xml
	 */
	private void validateSiteXML(){
		LOGGER.entering(CLAZZ_NAME, "validateSiteXML"); //$NON-NLS-1$
		
		File siteXML = new File (fUpdateSite, "site.xml"); //$NON-NLS-1$
		// A missing site.xml fails validation without attempting to parse anything.
		if(!siteXML.exists()){
			// site.xml does not exist in the update site directory
			String message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_CannotFindSite, fUpdateSite);
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "validateSiteXML", message); //$NON-NLS-1$
			failedResults = true;
			return;
		}
		
		FileInputStream siteIS = null;
		
		try{
			if(fVerbose){
				String message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_ParsingSite, fUpdateSite);
				LOGGER.logp(Level.INFO, CLAZZ_NAME, "validateSiteXML", message); //$NON-NLS-1$
			}
			
			siteIS = new FileInputStream(siteXML);
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// These switches stop the parser from fetching external entities or DTDs, so
				// site.xml is read on its own. A parser that does not support one of them throws,
				// and the catch below then marks the site invalid.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				Document siteDom = factory.newDocumentBuilder().parse(siteIS);

				// This matches "feature" elements at any depth. An absent attribute comes back as
				// an empty string, never null.
				NodeList featureNodes = siteDom.getElementsByTagName("feature"); //$NON-NLS-1$
				int featureNodesCount = featureNodes.getLength();
				for(int i = 0; i < featureNodesCount; i++){
					Element featureNode = (Element) featureNodes.item(i);
					
					String featureId = featureNode.getAttribute("id"); //$NON-NLS-1$
					String featureVersion = featureNode.getAttribute("version"); //$NON-NLS-1$
					// Site entries must match their version exactly. If fFeatureMap is null
					// because feature parsing failed, this throws and the catch below marks the
					// site invalid.
					Feature feature = getFeature(featureId, featureVersion, true);
					
					if(feature != null){
						validateFeature(feature);
					}
					else if(isValidEnvironment(featureNode.getAttribute("os"), featureNode.getAttribute("ws"), featureNode.getAttribute("arch"), featureNode.getAttribute("nl"))){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						if(fPrintSummary){
							// Duplicates are keyed by id only. A second missing version of the
							// same feature id is not reported.
							if(!fMissingResources.add("feature:" + featureId)){ //$NON-NLS-1$
								continue; // the feature has already been missed.
							}
						}
						String message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_CannotFindFeature, featureId + "_" + featureVersion); //$NON-NLS-1$
						LOGGER.logp(Level.INFO, CLAZZ_NAME, "validateSiteXML", message); //$NON-NLS-1$
						failedResults = true;
					}
				}
			} catch (Exception e) {
				// catch any problem when trying to parse the site.xml
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "validateSiteXML", ValidationToolMessages.UpdateSiteValidator_ProblemParsingSite, e); //$NON-NLS-1$
				failedResults = true;
			}
		}catch(FileNotFoundException e){
			// The file exists but could not be opened.
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "validateSiteXML", ValidationToolMessages.UpdateSiteValidator_ProblemParsingSite, e); //$NON-NLS-1$
			failedResults = true;
		}finally{
			// close the FileInputStream for the site.xml
			if(siteIS != null){
				try {
					siteIS.close();
				} catch (IOException e) {
					// Nothing to do
				}
			}
		}
		
		LOGGER.exiting(CLAZZ_NAME, "validateSiteXML"); //$NON-NLS-1$
	}

	/**
	 * A wrapper method for returning the feature that most closely matches the query
	 * @param id : the id of the feature being searched for
	 * @param version : the version of the feature being searched for
	 * @param exactVersion : this is true for exactVersion required
	 * @return the Feature object that best matches.
	 */
	private Feature getFeature(String id, String version, boolean exactVersion){
		Feature feature = null;
			try{
				
				VersionRange range = null;
				if(exactVersion){
					// An exact lookup turns "1.0.0" into "[1.0.0,1.0.0]". Otherwise the string is
					// passed through as a range, where a plain "1.0.0" means 1.0.0 or higher.
					range = new VersionRange( "[" + version + "," + version + "]" );	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}else{
					range = new VersionRange( version );	
				}
				
				ArrayList<Feature> matches = fFeatureMap.get(id);
				if(matches != null){
					
					int size = matches.size();
					for(int i = 0; i < size; i++){
						Feature f = matches.get(i);
						// The first feature in list order whose version is in range wins. A
						// malformed version throws NumberFormatException, which leaves the result
						// null.
						if(range.isIncluded(new Version(f.getVersion()))){
							feature = f;
							break;
						}
					}
				}
				
			}catch(NumberFormatException ex){
				//Silently ignore so that the return is still null
			}
		
		return feature;
	}
	
	/**
	 * A wrapper method for returning the bundle that most closely matches the query
	 * @param id : the id of the bundle being searched for
	 * @param version : the version of the bundle being searched for
	 * @param exactVersion : <code>true</code> if a strict checking should be used when looking at the version
	 * @return the BundleDescription object that best matches.
	 */
	private BundleDescription getBundle(String id, String version, boolean exactVersion){
		BundleDescription bundle = null;
			try{

				VersionRange range = null;
				if(exactVersion){
					range = new VersionRange( "[" + version + "," + version + "]" );	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}else{
					range = new VersionRange( version );	
				}
				
				BundleDescription[] bundles = fBundleState.getState().getBundles(id);
				for(int i = 0; i < bundles.length; i++){
					BundleDescription candidate = bundles[i];
					if(range.isIncluded(candidate.getVersion())){
						// An exact lookup takes the first bundle in range. A range lookup prefers
						// the first resolved bundle in range and otherwise falls back to the first
						// one in range.
						if (candidate.isResolved() || exactVersion){
							bundle = candidate;
							break;
						}
						if (bundle == null) 
							bundle = candidate;
					}
				}
			}catch(NumberFormatException ex){
				//Silently ignore so that the return is still null
			}
		return bundle;
	}
	/**
	 * Recursive method for validating a Feature object.  Validates all plugins and child features for features.
	 * @param feature : the feature being validated
	 */
	private void validateFeature(Feature feature){
		LOGGER.entering(CLAZZ_NAME, "validateFeature"); //$NON-NLS-1$
		
		if(feature == null){
			return;
		}
		
		FeatureEntry[] entries = feature.getEntries();
		for(int i = 0; i < entries.length; i++){
		    // This substitute version is used only in log messages. The lookups below still
		    // receive the entry's own version.
		    String version = entries[i].getVersion();
            if (version == null)
            {
                version = "0.0.0"; //$NON-NLS-1$
                LOGGER.logp(Level.FINEST, CLAZZ_NAME, "validateFeature", //$NON-NLS-1$
                        "Version was null for feature " + entries[i].getId() //$NON-NLS-1$
                                + " so resetting the version to 0.0.0"); //$NON-NLS-1$
            }

			if(entries[i].isPlugin()){
			    if(!fNoResolution || !entries[i].isRequires()){
			        /*	If we are not looking at the resolution, or if this is not a required entry,
			         *  then go ahead and check this item to see if we can find the available bundle.  
			         *	Otherwise skip it.
			         */
				BundleDescription bundle = getBundle(entries[i].getId(), entries[i].getVersion(), !entries[i].isRequires());
				if(bundle == null){
					if(isValidEnvironment(entries[i].getOS(), entries[i].getWS(), entries[i].getArch(), entries[i].getNL())){
						if(fPrintSummary){
							// This uses the same key whether the plugin is missing or unresolved,
							// so each plugin id is reported once.
							if(!fMissingResources.add("plugin:" + entries[i].getId())){ //$NON-NLS-1$
								continue; // a listing for this plugin has already been printed.
							}
						}
						String message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_FeatureError, feature.getId() + "_" + feature.getVersion()); //$NON-NLS-1$
						LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "validateFeature", message); //$NON-NLS-1$
                        failedResults = true;
                          if (entries[i].isRequires()) {
                              message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_MissingRequiredBundle, entries[i].getId() + "_" + version); //$NON-NLS-1$
                          }
                          else
                          {
                           message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_MissingBundle, entries[i].getId() + "_" + version); //$NON-NLS-1$
                          }
					    LOGGER.logp(Level.INFO, CLAZZ_NAME, "validateFeature", message); //$NON-NLS-1$
					}
				}else if(!bundle.isResolved() && !fNoResolution){
					// PDE says the bundle is not resolved, but the tool needs to still check that all of the unresolvable errors are for bundles that are not supported on that os/ws/arch/nl
					ResolverError[] errors = getValidErrors(bundle, fBundleState.getState().getResolverErrors(bundle));
					
					// see if the bundle really has unresolved errors (i.e. a non-supported bundle or import is considered a miss of the error state as it is for a different environment)
					if(errors.length > 0){
						if(fPrintSummary){
							if(!fMissingResources.add("plugin:" + entries[i].getId())){ //$NON-NLS-1$
								continue; // a listing for this plugin has already been printed.
							}
						}
						String message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_BundleError, entries[i].getId() + "_" + bundle.getVersion()); //$NON-NLS-1$
						LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "validateFeature", message); //$NON-NLS-1$
						
						for(int j = 0; j < errors.length; j++){
							message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_Problem, errors[j].toString());
							LOGGER.logp(Level.INFO, CLAZZ_NAME, "validateFeature", message); //$NON-NLS-1$
						}
						
						failedResults = true;
					}
				}
			}
			}else{
			    if(!fNoResolution || !entries[i].isRequires()){
			         /*	If we are not looking at the resolution, or if this is not a required entry,
                      *  then go ahead and check this item to see if we can find the available feature.  
                      *	Otherwise skip it.
                      */
			    Feature dependency = getFeature(entries[i].getId(), entries[i].getVersion(), !entries[i].isRequires());
    			if(dependency != null){
    				// if the dependency was found, then validate the feature's dependencies also
    				validateFeature(dependency);
    			}else if(isValidEnvironment(entries[i].getOS(), entries[i].getWS(), entries[i].getArch(), entries[i].getNL())){
    				if(fPrintSummary){
    					if(!fMissingResources.add("feature:" + entries[i].getId())){ //$NON-NLS-1$
    						continue; // a listing for this feature has already been printed.
    					}
    				}

    				String message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_FeatureError, feature.getId() + "_" + feature.getVersion()); //$NON-NLS-1$
    				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "validateFeature", message); //$NON-NLS-1$
    				
    				message = NLS.bind(ValidationToolMessages.UpdateSiteValidator_MissingFeature, entries[i].getId() + "_" + version); //$NON-NLS-1$
    				LOGGER.logp(Level.INFO, CLAZZ_NAME, "validateFeature", message); //$NON-NLS-1$

    				failedResults = true;
    			}
			    }
			}
		}
		
		LOGGER.exiting(CLAZZ_NAME, "validateFeature"); //$NON-NLS-1$
	}
	
	/**
	 * method for determining if the validator needs to be checking for a resource in a given os/ws/arch/nl combination
	 * @param os : operating system
	 * @param ws : windowing toolkit
	 * @param arch : architechture
	 * @param nl : national language
	 * @return a boolean stating if the given combination is valid (i.e. want to look for it).
	 */
	private boolean isValidEnvironment(String os, String ws, String arch, String nl){
		LOGGER.logp(Level.FINEST, CLAZZ_NAME, "isValidEnvironment", "Checking the requested feature os:"+os+" ws:"+ws+" arch:"+arch+" nl:"+nl); //$NON-NLS-1$
		// a feature with no os/ws/arch/nl specified is included in any os/ws/arch/nl combination
		if(os == null && ws == null && arch == null && nl == null){
			return true;
		}
		// for all non-null os/ws/arch/nl do a check that they are supported environments
		if(os != null && !"".equals(os)){ //$NON-NLS-1$
			// A null filter set means no restriction was given for that dimension. Set membership
			// is exact and case-sensitive.
			if(fValidOS != null){
				// For example, os "linux" against a filter of {win32} returns false, and the
				// missing resource is not reported.
				if(!fValidOS.contains(os)){
					return false;
				}
			}
		}
		if(ws != null && !"".equals(ws)) { //$NON-NLS-1$
			if(fValidWS != null){
				if(!fValidWS.contains(ws)){
					return false;
				}
			}
		}
		if(arch != null && !"".equals(arch)){ //$NON-NLS-1$
			if(fValidArch != null){
				if(!fValidArch.contains(arch)){
					return false;
				}
			}
		}
		if(nl != null && !"".equals(nl)){ //$NON-NLS-1$
			if(fValidNL != null){
				if(!fValidNL.contains(nl)){
					return false;
				}
			}
		}
		// no tests failed so the os/ws/arch/nl combination is good.
		return true;
	}
	
	/**
	 * Filter through all the resolver errors for a given BundleDescription and remove the errors for unresolved references that are not within the currently enabled os/ws/arch/nl combination
	 * @param desc : the BundleDescription
	 * @param errors : the list of ResolverError objects for the bundle
	 * @return the list of errors that matter for the given bundle within the given os/ws/arch/nl combination
	 */
	private ResolverError[] getValidErrors(BundleDescription desc, ResolverError[] errors){
		
		ArrayList<ResolverError> list  = new ArrayList<ResolverError>();
		for(int i = 0; i < errors.length; i++){
			switch(errors[i].getType()){
				// For error types 2 and 4 the error is kept only if no known bundle matches the
				// constraint's name and range. All other types are kept unchanged.
				case 2:
				case 4:{
					// only keep the error if no known bundle satisfies the unsatisfied constraint
					VersionConstraint constraint = errors[i].getUnsatisfiedConstraint();
					if(!isBundlePresent(constraint)){
						list.add(errors[i]);
					}
					break;
				}
				default:{
					list.add(errors[i]);
				}
			}
		}
		return list.toArray(new ResolverError [list.size()]);
	}
	
	/**
	 * Look for the given constraint in the set of bundles that the validator knows about.
	 * @param constraint
	 * @return true if a matching bundle that satisfies the constraint is found.
	 */
	private boolean isBundlePresent(VersionConstraint constraint){
		String id = constraint.getName();
		VersionRange range = constraint.getVersionRange();
		BundleDescription[] hosts = fBundleState.getState().getBundles(id);
		for(int j = 0; j < hosts.length; j++){
			// Any bundle in range counts, whether it resolved or not.
			if(range.isIncluded(hosts[j].getVersion())){
				return true;
			}
		}
		
		// No matching bundle was found.
		// Only report the missing bundle the first time it has been missed.
		if(fPrintSummary){
			// This shares the "plugin:" keys used in validateFeature. A bundle missed here is not
			// reported again as a missing feature entry, and the reverse also holds.
			if(!fMissingResources.add("plugin:" + id )){ //$NON-NLS-1$
				// With a summary, a bundle already missed counts as present, so its error is
				// dropped rather than printed again. If every error is dropped this way, the
				// bundle is not reported at all.
				return true; // fake the print of the missing resource
			}
		}
		return false;
	}	
}
