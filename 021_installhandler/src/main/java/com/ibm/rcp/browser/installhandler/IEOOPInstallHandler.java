/*
 * Unregisters an out-of-process browser server when its feature is uninstalled on Windows. The
 * constructor records the platform and the file separator. uninstallInitiated then resolves the
 * update site directory, finds the install folder of the IE DOM plugin under that site's plugins
 * folder, and launches the executable inside it with an unregister switch. Both lookups read the
 * feature from the content consumer when one is set, otherwise from the feature field inherited
 * from the base handler.
 */
package com.ibm.rcp.browser.installhandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;

public class IEOOPInstallHandler extends BaseInstallHandler{
	private IFeatureContentConsumer _consumer = null;
	private String featureSitePath = null;
	/**
	 * Fixed at true, so every debugout message is printed to standard output.
	 */
	private boolean debug = true;
	private boolean isWindows;
	private String fileSeparator;
	
	public IEOOPInstallHandler(){
		debugout("Init IEOOPInstallHandler");
		// Case-insensitive prefix match, so values such as "Windows 10" set the flag.
		if(System.getProperty("os.name").toLowerCase().startsWith("windows")){
			isWindows = true;
		} else
			isWindows = false;
		fileSeparator = System.getProperty("file.separator");
	}

	@Override
	public void uninstallInitiated() throws CoreException {
		// Non-Windows uninstalls do nothing, because the server is only unregistered on Windows.
		if(!isWindows){
			return;
		}
		// Must run before getPluginPath, which prefixes this stored site path onto the plugin
		// folder name.
		featureSitePath = getFeatureSitePath();
		String featurePath = getPluginPath("com.ibm.rcp.swt.browser.dom.ie");
		featurePath = featurePath+fileSeparator;
		String absolutePath = featurePath + "os"+fileSeparator+"win32"+fileSeparator+"x86"+fileSeparator+"IEOOP.exe";
		absolutePath = absolutePath.replace('\\', '/');   
		// Unregister the IEOOP server executable shipped with the plugin
		String[] command = {absolutePath, "/UnregServer", absolutePath};
		try{
			debugout("Execute Command:"+command[0]+" "+command[1]);
			// The process is started without waiting for it, so its exit status is never checked;
			// only launch exceptions are logged.
			Runtime.getRuntime().exec(command);
		}catch(Exception e){
			debugout("unable to register IEOOP" + e.getMessage());			
		}
	} 
	
	
	private String getFeatureSitePath(){
    	ISite site = null;
    	if(_consumer != null){
    		org.eclipse.update.core.IFeature feature = _consumer.getFeature();
    		site = feature.getSite();
    	}else{
    		site = feature.getSite();
    	}
            
    	if(site == null){
    		return null;
    	}
    	
    	URL url = site.getURL();
    	if(url==null)
    		return null;
    	String path = url.getPath();
    	
    	try{    	
    		// Canonicalizing resolves relative segments; a trailing separator is then added so
    		// "plugins" can be appended directly.
    		path = (new File(path)).getCanonicalPath();
    	}catch(IOException ioe){
    		debugout("Error when getFeatureSitePath: "+ioe.getMessage());
    		return null;
    	}

    	if(!path.endsWith(fileSeparator))
    		path = path+fileSeparator;
    	return path;
    }
	
	private String getPluginPath(String id){
    	String pluginPath = null;
    	
    	if(pluginEntries ==null){
    		return pluginPath;
    	}
    	// The first matching entry wins; the folder is named id_version, e.g. id x at version
    	// 1.0.0 gives <site>plugins<sep>x_1.0.0.
    	for(IPluginEntry entry: pluginEntries){
    		if(entry==null)
    			continue;
    		if(entry.getVersionedIdentifier().getIdentifier().equals(id)){
    			pluginPath = featureSitePath + "plugins"+fileSeparator + id+"_"
    					+entry.getVersionedIdentifier().getVersion().toString();
    			break;
    		}
    	}
    	if(pluginPath!=null)
    		return pluginPath;
    	
    	
    	// Fallback when the handler's own plugin entries lack the id: search every plugin entry on
    	// the feature's site instead.
    	ISite site = null;
    	if(_consumer != null){
    		org.eclipse.update.core.IFeature feature = _consumer.getFeature();
    		site = feature.getSite();
    	}else{
    		site = feature.getSite();
    	}
    	
    	if(site==null){
    		return null;
    	}
    	
    	IPluginEntry[] pluginArray = site.getPluginEntries();
    	if(pluginArray==null)
    		return null;
    	
    	for(IPluginEntry entry: pluginArray){
    		if(entry==null)
    			continue;
    		if(entry.getVersionedIdentifier().getIdentifier().equals(id)){
    			pluginPath = featureSitePath + "plugins"+fileSeparator + id+"_" 
    					+ entry.getVersionedIdentifier().getVersion().toString();
    			break;
    		}
    	}
    	
    	return pluginPath;
    }
	
	private void debugout(String out){
		if(debug)
			System.out.println(out);
	}

}
