/*
 * Provides a checkable menu action that flips the indexer's private-browsing preference, and
 * registers that action at runtime instead of through a static manifest. enable checks for
 * registered indexer types; when there is at least one, contribute builds an actionSet extension
 * as XML text, and addExtension feeds it to the extension registry. Once the workbench
 * instantiates the contributed action, run toggles the preference, and selectionChanged keeps the
 * check mark in step with the stored value.
 */
package com.ibm.rcp.search.ui.internal.indexer;

import com.ibm.rcp.search.indexers.internal.IndexerPreferences;
import com.ibm.rcp.search.indexers.internal.TypeDescriptor;
import com.ibm.rcp.search.indexers.internal.TypeRegistry;
import com.ibm.rcp.search.ui.internal.SearchPlugin;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class PrivateAction implements IWorkbenchWindowActionDelegate {

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Reading and then writing the negated value toggles the preference; the check mark is set
        // to that same new value so the menu and the preference agree.
        boolean isPrivate = IndexerPreferences.getInstance().isPrivateBrowsing();

        IndexerPreferences.getInstance().setPrivateBrowsing(! isPrivate);

        action.setChecked(! isPrivate);
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Refreshes the check mark from the stored preference rather than relying on the last
        // click.
        action.setChecked(IndexerPreferences.getInstance().isPrivateBrowsing());
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() { }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) { }

    public static void enable() {
        // Only contribute this action if at least one indexer type
        // is registered
        TypeDescriptor[] types = TypeRegistry.getInstance().getDescriptors();

        if ((types != null) && (types.length > 0)) {
            contribute();
        }
    }

    private static void contribute() {
        StringBuffer extension = new StringBuffer();

        // The XML mirrors a plugin.xml actionSet with one action whose class is this delegate,
        // placed under the given menubarPath.
        extension.append("<plugin><extension point=\"org.eclipse.ui.actionSets\">"); //$NON-NLS-1$

        extension.append("<actionSet label=\"Search Indexing\" visible=\"true\""); //$NON-NLS-1$
        extension.append(" id=\"com.ibm.rcp.search.ui.internal.indexer.set\">"); //$NON-NLS-1$

        // In XML, "&amp;" becomes "&", which marks P as the menu mnemonic.
        extension.append("<action label=\"&amp;Private Browsing\""); //$NON-NLS-1$

        extension
                .append(" class=\"com.ibm.rcp.search.ui.internal.indexer.PrivateAction\""); //$NON-NLS-1$
        extension
                .append(" tooltip=\"When on, don't index documents I'm looking at\""); //$NON-NLS-1$
        extension
			.append(" menubarPath=\"com.ibm.rcp.ui.toolsmenu/toolsEnd\""); //$NON-NLS-1$

        extension
                .append(" id=\"com.ibm.rcp.search.ui.internal.indexer.PrivateAction\">"); //$NON-NLS-1$
        extension.append("</action>"); //$NON-NLS-1$

        extension.append("</actionSet>"); //$NON-NLS-1$

        extension.append("</extension></plugin>"); //$NON-NLS-1$

        // getBytes("UTF-8") declares UnsupportedEncodingException; it is only printed here, so a
        // failure leaves the action unregistered.
        try {
            addExtension(extension.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static void addExtension(String extension)
            throws UnsupportedEncodingException {
        // addContribution requires a user token, which is obtained by casting to the core
        // ExtensionRegistry class; the cast assumes RegistryFactory returns that implementation.
        IExtensionRegistry erInternal = RegistryFactory.getRegistry();
        Object token = ((ExtensionRegistry) erInternal)
                .getTemporaryUserToken();

        // The contribution is attributed to this plugin's bundle, so the class named in the XML is
        // loaded from that bundle.
        IContributor contributor = ContributorFactoryOSGi
                .createContributor(SearchPlugin.getDefault().getBundle());

        // With persist set to false, the contribution is not kept in the registry cache and has to
        // be added again through enable in each session.
        erInternal.addContribution(new ByteArrayInputStream(extension
                .getBytes("UTF-8")), contributor, false, null, null, token); //$NON-NLS-1$
    }
}
