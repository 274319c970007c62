/*
 * Turns a component specification into a running UIMA analysis engine. The spec's descriptor URL
 * is parsed into a resource specifier, which UIMAFramework instantiates with a resource manager
 * that is created lazily and then kept by this object.
 */
package com.ibm.rcp.textanalyzer.uima.internal;

import com.ibm.rcp.textanalyzer.uima.IUIMAComponent;
import com.ibm.rcp.textanalyzer.uima.IUIMAComponentSpec;
import com.ibm.rcp.textanalyzer.uima.UIMAComponentManager;

import java.io.IOException;

import org.apache.uima.UIMAException;
import org.apache.uima.UIMAFramework;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.resource.ResourceManager;
import org.apache.uima.resource.ResourceSpecifier;
import org.apache.uima.util.XMLInputSource;

/**
 * The default implementation of {@link IUIMAComponent IUIMAComponent}
 */
public class UIMAComponent implements IUIMAComponent {
    IUIMAComponentSpec componentSpec;
    ResourceManager resourceManager;
    
    public UIMAComponent(IUIMAComponentSpec componentSpec) {
        this.componentSpec = componentSpec;
    }
    
    public IUIMAComponentSpec getUIMAComponentSpec() {
        return componentSpec;
    }
    
    public ResourceManager getResourceManager() {
        // Created on first request and then reused, so every engine made by this object shares one
        // manager.
        if (resourceManager == null) {
            resourceManager = UIMAComponentManager.newResourceManager();
        }
        return resourceManager;
    }
    
    @SuppressWarnings("deprecation")
    public AnalysisEngine createAnalysisEngine() throws UIMAException {
        AnalysisEngine analysisEngine = null;
        
        try {
            // Called through getResourceManager so the resourceManager field read below is set; it
            // hands this class's loader to the manager as its extension class path before the
            // engine is built.
            getResourceManager().setExtensionClassPath(getClass().getClassLoader(), "", true);
            XMLInputSource xis = new XMLInputSource(componentSpec.getDescriptorPath());
            ResourceSpecifier specifier = UIMAFramework.getXMLParser().parseResourceSpecifier(xis);
            analysisEngine = UIMAFramework.produceAnalysisEngine(specifier,resourceManager, null);
        } catch (IOException e) {
            // I/O failures while reading the descriptor reach callers as UIMAException.
            throw new UIMAException(e);
        }
        
        return analysisEngine;
    }

}
