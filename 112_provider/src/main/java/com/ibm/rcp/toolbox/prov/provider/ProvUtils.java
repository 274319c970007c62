package com.ibm.rcp.toolbox.prov.provider;

import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** 
 * Defines basic common provisioning utility methods 
 */
public class ProvUtils {

	/**
	 * The manifest path is built from the "rcp.home" system property, e.g. "/opt/rcp" gives
	 * "/opt/rcp/rcp/deploy/install.xml".
	 */
	private static File getPlatformInstallManifestFile() {
		String rcpHome = System.getProperty("rcp.home"); //$NON-NLS-1$
		String result = rcpHome + File.separatorChar + "rcp" + File.separatorChar //$NON-NLS-1$
				+ "deploy" + File.separatorChar + "install.xml"; //$NON-NLS-1$ //$NON-NLS-2$
		return new File(result);
	}

	/**
	 * Returns the platform manifest's requests keyed by id. Returns null when the file cannot be
	 * opened, so callers must check for null.
	 */
	public static Map getPlatformInstallManifestRequests() {
		File manifestFile = getPlatformInstallManifestFile();
		try {
			FileReader manifestReader = new FileReader(manifestFile);
			ProvisioningRequest[] requests;
			try {
				requests = getProvisioningRequests(manifestReader);
			} finally {
				try {
					manifestReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Map requestsMap = new HashMap();
			if (requests != null) {
				ProvUtils.putAll(requestsMap, requests);
			}
			return requestsMap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requests are keyed by getId(); when two requests share an id, the later one in the array
	 * replaces the earlier one.
	 */
	public static void putAll(Map requestsMap, ProvisioningRequest[] requests) {
		for (int i = 0; i < requests.length; i++) {
			requestsMap.put(requests[i].getId(), requests[i]);
		}
	}

	static ProvisioningRequest[] getProvisioningRequests(String installManifest) {
		return getProvisioningRequests(new StringReader(installManifest));
	}

	/**
	 * Never returns null on a parse error. Any failure is reported on the status bar and yields
	 * exactly one request: id "x", version "0.0", match "perfect", action "install" and an empty
	 * URL.
	 */
	static ProvisioningRequest[] getProvisioningRequests(Reader reader) {
		ProvisioningRequest[] parsedRequests = null;
		List requests;
		try {
			InstallManifestParser parser = new InstallManifestParser(new NullProgressMonitor());
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// do not resolve external entities
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			// External general and parameter entities are turned off, so the manifest cannot pull
			// in outside content while it is parsed.
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			parserFactory.newSAXParser().parse(new InputSource(reader), parser);
			requests = parser.getProvisioningRequests();
		} catch (SAXParseException e) {
			e.printStackTrace();
			ProvUtils.setStatusBar(Activator.getResourceString("prov.failed")); //$NON-NLS-1$
			parsedRequests = new ProvisioningRequest[1];
			ProvisioningRequest prov = new ProvisioningRequest();
			prov.setId("x");  //$NON-NLS-1$
			prov.setVersion("0.0"); //$NON-NLS-1$
			prov.setMatch("perfect"); //$NON-NLS-1$
			prov.setUrl("");  //$NON-NLS-1$
			prov.setAction("install");  //$NON-NLS-1$
			parsedRequests[0] = prov;
			return parsedRequests;
		} catch (Throwable e) {
			e.printStackTrace();
			ProvUtils.setStatusBar(Activator.getResourceString("prov.failed")); //$NON-NLS-1$
			parsedRequests = new ProvisioningRequest[1];
			ProvisioningRequest prov = new ProvisioningRequest();
			prov.setId("x");  //$NON-NLS-1$
			prov.setVersion("0.0"); //$NON-NLS-1$
			prov.setMatch("perfect"); //$NON-NLS-1$
			prov.setUrl("");  //$NON-NLS-1$
			prov.setAction("install");  //$NON-NLS-1$
			parsedRequests[0] = prov;
			return parsedRequests;
		}
		return (ProvisioningRequest[]) requests.toArray(new ProvisioningRequest[0]);
	}

	/**
	 * Copies only action, id, match, shared, target site, URL and version. Any other field of the
	 * request is left at its default in the copy.
	 */
	static ProvisioningRequest clone(ProvisioningRequest request) {
		ProvisioningRequest requestClone = new ProvisioningRequest();

		requestClone.setAction(request.getAction());
		requestClone.setId(request.getId());
		requestClone.setMatch(request.getMatch());
		requestClone.setShared(request.isShared());
		requestClone.setTargetSite(request.getTargetSite());
		requestClone.setUrl(request.getUrl());
		requestClone.setVersion(request.getVersion());

		return requestClone;
	}

	/**
	 * Fills in the site URL only where it is null or empty and keeps any explicit URL. The array
	 * is changed in place and returned as is, and null passes through.
	 */
	static ProvisioningRequest[] updateSiteUrl(ProvisioningRequest[] requests, String url) {
		if (requests != null) {
			for (int i = 0; i < requests.length; i++) {
				if (requests[i].getUrl() == null || requests[i].getUrl().equals("")) { //$NON-NLS-1$
					requests[i].setUrl(url);
				}
			}
			return requests;
		}
		return requests;
	}

	/**
	 * Converts the given provisioning requests to their uninstall version, which means that the ones
	 * with the "install" or "enable" action will now have the "uninstall" or "disable" action, while all the others
	 * will stay unmodified.
	 * @param requests
	 * @return the UNINSTALL equivalents of the given requests
	 */
	static ProvisioningRequest[] convertToUninstallRequests(ProvisioningRequest[] requests) {
		ProvisioningRequest[] uninstallRequests = new ProvisioningRequest[requests.length];
		for (int i = 0; i < requests.length; i++) {
			uninstallRequests[i] = convertToUninstallRequest(requests[i]);
		}
		return uninstallRequests;
	}

	/**
	 * Converts the given provisioning request to its uninstall version, which means that if the original one
	 * has the "install" or "enable" action, it will now have the "uninstall" or "disable" action, while all the others
	 * will stay unmodified.
	 * @param request
	 * @return the UNINSTALL equivalent of the given request
	 */
	static ProvisioningRequest convertToUninstallRequest(ProvisioningRequest request) {
		// The clone is changed, not the caller's request. An action matches at most one of the two
		// checks, and any other action is kept.
		ProvisioningRequest uninstallRequest = clone(request);
		if (request.getAction().equals("install")) { //$NON-NLS-1$
			uninstallRequest.setAction("uninstall"); //$NON-NLS-1$
		}

		if (request.getAction().equals("enable")) { //$NON-NLS-1$
			uninstallRequest.setAction("disable"); //$NON-NLS-1$
		}
		return uninstallRequest;
	}

	/**
	 * The message is shown through a UIJob, so this may be called from any thread. The status line
	 * is only updated when the primary window is a WorkbenchWindow.
	 */
	public static void setStatusBar(final String msg) {
		// Empty messages are ignored instead of clearing the status
		if (msg != null && !msg.equals("")) { //$NON-NLS-1$
			new UIJob(msg) {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					IWorkbenchWindow window = getPrimaryWorkbenchWindow();
					if (window instanceof WorkbenchWindow) {
						WorkbenchWindow workbenchWindow = (WorkbenchWindow) window;
						StatusLineManager statusLineManager = null;
						statusLineManager = workbenchWindow.getStatusLineManager();
						if (statusLineManager != null) {
							statusLineManager.setMessage(msg);
						}
					}
					return Status.OK_STATUS;
				}
			}.schedule();
		}
	}

	/**
	 * Get a handle to the primary workbench window.  
	 */
	private static IWorkbenchWindow getPrimaryWorkbenchWindow() {
		IWorkbenchWindow window = null;
		SwitcherService switcherService = Activator.getDefault().getSwitcherService();
		if (switcherService != null) {
			// With no switcher service the active window is used, which may be null when no window
			// is active. setStatusBar then does nothing.
			window = switcherService.getDefaultWindow();
		} else {
			// not using switcher service - use the active window
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}

		return window;
	}

	/**
	 * Returns { id, name, version } of the first installfeature element only. An absent attribute
	 * comes back as an empty string. Returns null when there is no such element or parsing fails.
	 */
	public static String[] getInstallFeatureData(String installManifest) {
		// read the feature data  
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			byte[] bytes;
			// The string is encoded as UTF-8 before parsing, so the parser reads bytes rather than
			// characters.
			bytes = installManifest.getBytes("UTF-8"); //$NON-NLS-1$
			InputStream inputStream = new ByteArrayInputStream(bytes);
			Document document = documentBuilder.parse(inputStream);
			NodeList list = document.getElementsByTagName("installfeature"); //$NON-NLS-1$
			int n = list.getLength();
			for (int i = 0; i < n; i++) {
				Element element = (Element) list.item(i);
				String featureId = element.getAttribute("id"); //$NON-NLS-1$
				String featureName = element.getAttribute("name"); //$NON-NLS-1$
				String featureVersion = element.getAttribute("version"); //$NON-NLS-1$
				return new String[] { featureId, featureName, featureVersion };
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
