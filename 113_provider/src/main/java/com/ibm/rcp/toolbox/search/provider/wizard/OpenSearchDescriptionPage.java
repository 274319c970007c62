/*
 * Turns an OpenSearch description into search engine data for the builder wizard. When the page is
 * advanced, getIfComplete reads the template and image URLs inside a progress run and keeps them
 * in fetchURL and iconURL. getFinishedData later reads those same fields, so getIfComplete must
 * run before it or getFinishedUrl. A null template URL leaves fetchURL null, which shows the error
 * text and keeps the page incomplete. The page adds no controls beyond the common header.
 */
package com.ibm.rcp.toolbox.search.provider.wizard;

import com.ibm.rcp.search.ui.engines.WebLinkEngine;
import com.ibm.rcp.toolbox.search.provider.Activator;
import com.ibm.rcp.toolbox.search.provider.types.OpenSearchDescription;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Composite;

public class OpenSearchDescriptionPage extends SearchDescriptionPage {

    private OpenSearchDescription desc;
    
    static final String open = Activator.getResourceString("opensearch.lookup");
    static final String error = Activator.getResourceString("opensearch.error");

    public OpenSearchDescriptionPage(OpenSearchDescription description) {
        
        super(description);
        
        this.desc = description;
        
    }

    protected void addContents(Composite page) {
    }

    /**
     * Written from inside the progress runnable and read after run returns; null means no template
     * URL was found.
     */
    private URL fetchURL = null, iconURL = null;
    
    protected boolean getIfComplete() {

        // Cleared on each call so that a URL from an earlier attempt cannot outlive a lookup that
        // now yields none.
        fetchURL = null;
        iconURL = null;
        
        // Fetch descriptions in a progress cycle, so that the UI cannot lock up.
        getBuilderWizard().run(true, false, new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                
                monitor.beginTask(open, 10);
                
                URL url = desc.getTemplateURL();
                if (url == null) {
                    monitor.done();
                } else {
                    monitor.worked(6);
                    monitor.worked(1);
                    monitor.done();
                    fetchURL = url;
                    iconURL = desc.getImageURL();
                }

            }
        });
        
        if (fetchURL != null) {
            return true;
        }
        
        this.setErrorMessage(error);
        
        return false;
        
    }

    /**
     * Returns null until a template URL has been stored, which makes performFinish return false;
     * the icon is set only when the description supplied one.
     */
    protected EngineData getFinishedData() {

        if (fetchURL == null) {
            return null;
        }
        
        EngineData data = new EngineData();
        
        data.engineClass = WebLinkEngine.class.getName();

        data.url = fetchURL.toString();

        if (iconURL != null) {
            data.icon = iconURL.toString();
        }

        return data;
        
    }

    protected String getFinishedUrl() {
        return fetchURL.toString();
    }
    
}
