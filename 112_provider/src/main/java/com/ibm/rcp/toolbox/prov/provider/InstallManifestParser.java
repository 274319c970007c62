/*
 * Turns a SAX parse of an install manifest into a list of ProvisioningRequest objects, one for
 * each feature element found inside a requirements element. startDocument creates the list and
 * starts a progress task with no known total. startElement and endElement move a three-value state
 * field that decides which feature elements count, and endDocument closes the task.
 * getProvisioningRequests returns the list after parsing and is null before startDocument has run.
 * The element and attribute names match the XML that ProvController writes when it records
 * requests.
 */
package com.ibm.rcp.toolbox.prov.provider;

import com.ibm.rcp.provisioning.ProvisioningRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the feature entries inside the requirements
 * element as provisioning requests.
 */
public class InstallManifestParser extends DefaultHandler {
    private static final String PKG = InstallManifestParser.class.getPackage().getName();

    private static Logger _logger = Logger.getLogger(PKG);

    static final String REQUIREMENTS = "requirements";

    static final String FEATURE = "feature";

    static final String REQUIREMENTS_END = "</requirements>";

    static final String REQUIREMENTS_BEGIN_STATE = "begin";

    static final String REQUIREMENTS_END_STATE = "end";

    static final String REQUIREMENTS_NULL_STATE = "nothing";

    /**
     * Holds one of the three state constants; the == test in startElement works because only those
     * constant instances are ever assigned.
     */
    String state = REQUIREMENTS_NULL_STATE;

   
    IProgressMonitor progressMonitor;

    List features;

    /**
     * The monitor is used without a null check in startDocument, startElement and endDocument, so
     * it must be non-null.
     */
    public InstallManifestParser(IProgressMonitor monitor) {
        progressMonitor = monitor;
    }

    public void startDocument() throws SAXException {
        progressMonitor.beginTask("Parsing XML for requirements", IProgressMonitor.UNKNOWN);
        features = new ArrayList();
        super.startDocument();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (REQUIREMENTS.equals(qName)) {
            state = REQUIREMENTS_BEGIN_STATE;
        } else if ((state == REQUIREMENTS_BEGIN_STATE) && FEATURE.equals(qName)) {
            ProvisioningRequest r = new ProvisioningRequest();
            r.setId(attributes.getValue("id"));
            r.setUrl(attributes.getValue("url"));
            r.setVersion(attributes.getValue("version"));
            r.setMatch(attributes.getValue("match"));
            boolean uninstall = false;
            String str = attributes.getValue("remove");
            if ("true".equalsIgnoreCase(str)) {
                uninstall = true;
            }
            // shared is set only for "true" or "false" in any case; any other value, or no
            // attribute, leaves the request's own default.
            str = attributes.getValue("shared");
            if ("true".equalsIgnoreCase(str)) {
                r.setShared(true);
            } else if ("false".equalsIgnoreCase(str)) {
                r.setShared(false);
            }
            str = attributes.getValue("action");
            // An explicit action wins, and remove="true" only picks "uninstall" when action is
            // missing or empty; for example, remove="true" with action="install" gives "install".
            if ((str == null) || (str.length() == 0)) {
                if (uninstall) {
                    str = "uninstall";
                } else {
                    str = "install";
                }
            }
            r.setAction(str);
            features.add(r);
            if (_logger.isLoggable(Level.FINEST)) {
                StringBuilder msg = new StringBuilder();
                msg.append("Feature Added: ");
                msg.append("id=\"").append(r.getId()).append("\", ");
                msg.append("url=\"").append(r.getUrl()).append("\", ");
                msg.append("match=\"").append(r.getMatch()).append("\", ");
                msg.append("version=\"").append(r.getVersion()).append("\", ");
                msg.append("shared=\"").append(r.isShared()).append("\", ");
                msg.append("action=\"").append(r.getAction()).append("\"");
                _logger.finest(msg.toString());
            }
            // One unit of work per feature, since the task was begun with an unknown total.
            progressMonitor.worked(1);
        }
        super.startElement(uri, localName, qName, attributes);
    }

    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        return super.resolveEntity(publicId, systemId);
    }

    public void endDocument() throws SAXException {
        progressMonitor.done();
        super.endDocument();
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (REQUIREMENTS.equals(qName)) {
            state = REQUIREMENTS_END_STATE;
        }
        super.endElement(uri, localName, qName);
    }

    public List getProvisioningRequests() {
        return features;
    }

}
