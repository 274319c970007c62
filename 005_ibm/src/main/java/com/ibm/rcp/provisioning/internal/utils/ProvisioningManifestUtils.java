package com.ibm.rcp.provisioning.internal.utils;

import java.io.File;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Works on provisioning manifests: XML documents whose requirements element lists the features
 * (id, version, match, url) the installation requires.
 */
public final class ProvisioningManifestUtils {

	private static final String PLUGIN_ID = "com.ibm.rcp.provisioning"; //$NON-NLS-1$

	private static final String REQUIREMENTS = "requirements"; //$NON-NLS-1$

	private static final String FEATURE = "feature"; //$NON-NLS-1$

	private ProvisioningManifestUtils() {
	}

	/**
	 * Merges the features of the merge manifest into the base manifest and writes the result to
	 * the output (a file URL, which may be the base itself): a feature of the merge manifest
	 * replaces the base's feature of the same id, other features are added.
	 */
	public static void merge(URL base, URL merge, URL output) throws CoreException {
		try {
			Document baseDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(base.openStream());
			Document mergeDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(merge.openStream());
			Element baseReq = getRequirements(baseDoc);
			Element mergeReq = getRequirements(mergeDoc);
			if (baseReq == null || mergeReq == null) {
				throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "No requirements element in " //$NON-NLS-1$
						+ (baseReq == null ? base : merge)));
			}
			NodeList mergeFeatures = mergeReq.getElementsByTagName(FEATURE);
			for (int i = 0; i < mergeFeatures.getLength(); i++) {
				Element feature = (Element) mergeFeatures.item(i);
				Node imported = baseDoc.importNode(feature, true);
				Element old = findFeature(baseReq, feature.getAttribute("id")); //$NON-NLS-1$
				if (old != null) {
					baseReq.replaceChild(imported, old);
				} else {
					baseReq.appendChild(imported);
				}
			}
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(baseDoc),
					new StreamResult(new File(output.getPath())));
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Cannot merge " + merge + " into " + base, e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static Element getRequirements(Document doc) {
		NodeList list = doc.getElementsByTagName(REQUIREMENTS);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static Element findFeature(Element requirements, String id) {
		NodeList features = requirements.getElementsByTagName(FEATURE);
		for (int i = 0; i < features.getLength(); i++) {
			Element feature = (Element) features.item(i);
			if (feature.getAttribute("id").equals(id)) { //$NON-NLS-1$
				return feature;
			}
		}
		return null;
	}
}
