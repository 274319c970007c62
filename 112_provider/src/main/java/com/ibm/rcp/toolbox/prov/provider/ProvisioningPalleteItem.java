/*
 * A toolbox widget that carries an install manifest as XML text and turns it into provisioning
 * work. loadData reads the manifest and an optional showLicense flag from a saved element, and
 * saveData writes both back into an XML memento as a CDATA child. processData hands the widget to
 * ProvController. The request getters parse the manifest through ProvUtils and give every request
 * with a null or empty site URL this widget's own URL.
 */
package com.ibm.rcp.toolbox.prov.provider;

import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetProvider;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProvisioningPalleteItem extends Widget {

    /**
     * Null when the item is built without a manifest, until loadData finds an installManifest
     * element.
     */
    private String installManifest;
    private static final String INSTALL_MANIFEST = "installManifest"; //$NON-NLS-1$
    private static final String SHOW_LICENSE = "showLicense"; //$NON-NLS-1$

    /** whether the install manifest asks for a license prompt (showLicense attribute)
     */
    private boolean requiresLicensePrompt = false;

    public ProvisioningPalleteItem(String id, String label, String description, String category,
            WidgetProvider provider, String installManifest) {
        super(id, label, description, category, provider);
        this.installManifest = installManifest;
    }

    public boolean loadData(Element element) {
        // read the feature data
        NodeList list = element.getElementsByTagName(INSTALL_MANIFEST);
        if (list.getLength() > 0) {
            installManifest = list.item(0).getTextContent();
            // Strips a literal CDATA wrapper: "<![CDATA[" is 9 characters and "]]>" is 3, so
            // "<![CDATA[<a/>]]>" becomes "<a/>".
            if (installManifest.startsWith("<![CDATA[")) { //$NON-NLS-1$
                installManifest = installManifest.substring(9, installManifest.length() - 3);
            }
            // read the license prompt property
            NamedNodeMap attributes = list.item(0).getAttributes();
            if (attributes != null) {
                if (attributes.getLength() > 0) {
                    Node alternativeAction = attributes.getNamedItem(SHOW_LICENSE);
                    if (alternativeAction != null) {
                        // Boolean parsing gives true only for "true" in any letter case, and false
                        // for any other text; if the attribute is absent, the earlier value is
                        // kept.
                        requiresLicensePrompt = new Boolean(alternativeAction.getNodeValue()).booleanValue();
                    }
                }
            }
        }
        // Always reports success, even when no installManifest element exists and the fields stay
        // unchanged.
        return true;
    }

    public int processData() {
        int actionPerformed = new ProvController().provision(this);
        return actionPerformed;
    }

    public void saveData(IMemento memento) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            Element element = document.createElement(INSTALL_MANIFEST);
            element.appendChild(document.createCDATASection(installManifest));
            // save the license prompt property
            if (requiresLicensePrompt) {
                // The attribute is written only when true, so a fresh item that loads it back
                // keeps its default of false.
                element.setAttribute(SHOW_LICENSE, Boolean.toString(requiresLicensePrompt));
            }
            document.appendChild(element);

            XMLMemento childMemento = new XMLMemento(document, element);

            // the child is only copied into XML mementos
            if (memento instanceof XMLMemento) {
                XMLMemento parentMemento = (XMLMemento) memento;
                parentMemento.copyChild(childMemento);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse the install manifest file to construct the provisioning requests
     */
    public ProvisioningRequest[] getProvisioningRequests() {
        ProvisioningRequest[] result = ProvUtils.getProvisioningRequests(installManifest);
        // If parsing fails, ProvUtils returns a single placeholder request with an empty URL, so
        // it also receives this widget's URL here.
        return ProvUtils.updateSiteUrl(result, getUrl());

    }

    /**
     * Returns the provisioning requests parsed from the install manifest.
     */
    public ProvisioningRequest[] getUninstallequests() {
        ProvisioningRequest[] result = ProvUtils.getProvisioningRequests(installManifest);
        return ProvUtils.updateSiteUrl(result, getUrl());
    }

    /**
     * @return the requiresLicensePrompt
     */
    public boolean requiresLicensePrompt() {
        return requiresLicensePrompt;
    }

    /**
     * Returns the id name and version of the feature described by this widget.
     */
    public String[] getInstallFeatureData() {
        // Returns the id, name and version of the first installfeature element, or null if there
        // is none or parsing fails.
        return ProvUtils.getInstallFeatureData(installManifest);
    }

}
