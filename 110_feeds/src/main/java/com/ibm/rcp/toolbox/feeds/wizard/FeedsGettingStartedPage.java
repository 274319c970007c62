/*
 * Getting-started page where the user enters a feed URL. On Next, the page downloads and parses
 * the URL as XML through the wizard's progress runner. The user may advance only when the document
 * holds an rss, feed or rdf:RDF element. The background runnable hands its verdict back to onNext
 * through the parseFeedResult field. A URL that passes leads, through getUrlWizardNode, to a
 * FeedsBuilderWizard that is built only when needed and has that URL preset.
 */
package com.ibm.rcp.toolbox.feeds.wizard;

import com.ibm.rcp.feedreader.eclipse.ui.dialogs.DialogMessages;
import com.ibm.rcp.feedreader.internal.network.NetworkProviderMessages;
import com.ibm.rcp.toolbox.feeds.Messages;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;
import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.w3c.dom.Document;

public class FeedsGettingStartedPage extends BaseGettingStartedPage {

    private static final String title = Messages.getString("FeedsGettingStartedPage.create");

    private static final String INSTRUCTIONS = Messages.getString("FeedsGettingStartedPage.gather");
    private static final String INSTRUCTIONS2 = "\u2022 "
            + Messages.getString("FeedsGettingStartedPage.gather2");
    private static final String SEARCH_LABEL = Messages.getString("FeedsGettingStartedPage.browse");
    private static final String BYURL_LABEL = Messages.getString("FeedsGettingStartedPage.enter");
    public static final String ID = "com.ibm.rcp.toolbox.feeds.FeedsGettingStartedPage";

    public FeedsGettingStartedPage() {
        super(ID, INSTRUCTIONS + INSTRUCTIONS2, SEARCH_LABEL, BYURL_LABEL);
        setTitle(title);
    }

    @Override
    protected LazyWizardNode getUrlWizardNode(final String url) {

        // The node captures the url argument and builds the builder wizard only when
        // getWizardLazily is first asked for it.
        return new LazyWizardNode() {

            @Override
            public BaseBuilderWizard getWizardLazily() {
                FeedsBuilderWizard wizard = new FeedsBuilderWizard();
                wizard.setUrl(url);
                return wizard;
            }
        };
    }

    @Override
    protected void onUrlModified() {
        setErrorMessage(null);
        url = urlTextField.getText();
        getSelectedNode();
        // The page stays incomplete but can still flip. This forces the user through Next, so
        // every edited URL is checked by onNext before the builder wizard is reached.
        canFlipToNext = true;
        setPageComplete(false);
    }

    /**
     * The field is written inside the anonymous runnable and read by onNext after run returns. A
     * local variable could not be assigned from inside the anonymous class.
     */
    boolean parseFeedResult = false;

    @Override
    protected boolean onNext() {
        ((BaseBuilderWizard) getWizard()).setNeedsProgressMonitor(true);
        ((BaseBuilderWizard) getWizard()).run(true, false, new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                    InterruptedException {

                InputStream stream = null;

                try {
                    // Reset on every run so that a success from an earlier URL never carries over
                    // to a new one.
                    parseFeedResult = false;
                    // There are 15 units in all, reported as three steps of 5: before opening,
                    // after opening the stream, and after parsing.
                    monitor.beginTask(NetworkProviderMessages.progress_monitor_task_downloadingfile,
                            15);
                    monitor.worked(5);
                    stream = new URL(url).openStream();
                    monitor.worked(5);
                    if (stream != null) {
                        // Do not resolve external entities or DTDs from the remote document
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        Document doc = factory.newDocumentBuilder()
                                .parse(stream);

                        monitor.worked(5);

                        // Any one of three root kinds is accepted: rss, feed (Atom) or rdf:RDF.
                        // The factory is not namespace aware, so the prefixed name "rdf:RDF" is
                        // matched as written.
                        if (doc.getElementsByTagName("rss").getLength() > 0) {
                            parseFeedResult = true;
                        }
                        else if (doc.getElementsByTagName("feed").getLength() > 0) {
                            parseFeedResult = true;
                        }
                        else if (doc.getElementsByTagName("rdf:RDF").getLength() > 0) {
                            parseFeedResult = true;
                        }
                    }
                }
                catch (Exception e) {
                    // A 403 on a URL requesting RSS output is still accepted as a feed
                    if (e.getMessage() != null && e.getMessage().indexOf("403") != -1
                            && url.toLowerCase().indexOf("output=rss") != -1) {
                        parseFeedResult = true;
                    }
                    else {
                        parseFeedResult = false;
                    }
                }
                finally {
                    try {
                        // Close errors are ignored because the result has already been decided by
                        // this point.
                        if (stream != null) {
                            stream.close();
                        }
                    }
                    catch (IOException ie) {
                    }
                }

            }
        });

        // On false, the error message is shown, and returning false keeps the user on this page to
        // correct the URL.
        if (!parseFeedResult) {
            setErrorMessage(DialogMessages.error_bad_url);
            return false;

        }

        return true;

    }
}
