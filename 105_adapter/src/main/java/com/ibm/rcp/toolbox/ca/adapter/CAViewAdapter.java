/*
 * Adapts workbench views to topology component data across their lifecycle. preInit can supply a
 * memento built from the component's preferences, postInit has WSDLHelper register the view's
 * parameters (directly or in a background Job), and dispose releases that registration through
 * PBUtil. Views that do not implement IParameterizedViewPart get no built memento and no
 * registration. The owner id used in dispose is derived the same way WSDLHelper derives it when
 * loading, so the PBUtil reference count pairs up.
 */
package com.ibm.rcp.toolbox.ca.adapter;

import com.ibm.rcp.toolbox.ca.adapter.internal.CAAdapterLogger;
import com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart;
import com.ibm.rcp.toolbox.internal.cae.IViewAdapter;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.TopologyHandler;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.XMLMemento;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CAViewAdapter implements IViewAdapter {

	/**
	 * The value lists property names separated by '|' characters. When it is non-empty, preInit
	 * rewrites the stored memento with those properties' values instead of reading it as it is.
	 */
	public static final String PREF_LIST = "com.ibm.rcp.toolbox.ca.adapter.preferences";
	
	/**
	 * Holds the view memento as Base64 text of UTF-8 XML. Both paths in preInit decode it the same
	 * way.
	 */
	public static final String XMLMEMENTO = "com.ibm.rcp.toolbox.ca.adapter.xmlmemento";
	public static final String SEPERATOR = "||";
	
	public static final String PREFERENCE = "preference";
	
	/**
	 * Returns the first value for the key, or "" when the preference array is empty, so a missing
	 * list reads as empty.
	 */
	private String getPrefVal(ComponentData data, String key) {
		String val = ""; //$NON-NLS-1$
		String[] vals = data.getPreference(key);
		if (vals.length > 0) {
			val = vals[0];
		}
		return val;
	}
	
	public IMemento preInit(IViewPart viewPart, IViewSite viewSite, IMemento memento) {
		
		IMemento preInitMemento = memento;
		
		// The id is "primary:secondary"; with no secondary id the concatenation yields a suffix of
		// "null".
		String componentID = viewSite.getId() + ":" + viewSite.getSecondaryId(); //$NON-NLS-1$
		
		if (CAAdapterLogger.get().isLoggable(Level.FINEST)) {
			CAAdapterLogger.get().finest("Initialize CA ViewPart: " + componentID);	 //$NON-NLS-1$
		}
		
		// Without a topology handler or component data, the supplied memento is passed through
		// unchanged.
		TopologyHandler th = Activator.getDefault().getTopologyHandler();
		if (th == null) {
			return memento;
		}
		
		ComponentData cd = th.getComponentData(componentID);
		if (cd == null) {
			return memento;
		}
		
		
		// A memento given by the caller is always kept; one is built only for a parameterized view
		// when none was supplied.
		if (viewPart instanceof IParameterizedViewPart) {
			IParameterizedViewPart vp = (IParameterizedViewPart) viewPart;
			
			// Build the memento from the component data when none was supplied
			if (preInitMemento == null) {
				try {
					String propertyList = getPrefVal(cd, PREF_LIST);
					// With a property list the stored memento is updated with the
					// property values; otherwise it is read as it is.
					if (propertyList != null && propertyList.length() != 0) {
						preInitMemento = createXMLMemento(vp, cd);
					} else {
						String xml = getPrefVal(cd, XMLMEMENTO);
						byte[] utf8 = Base64.decodeBase64(xml.getBytes("UTF-8")); //$NON-NLS-1$
						String memStr = new String(utf8, "UTF-8"); //$NON-NLS-1$
						preInitMemento = XMLMemento.createReadRoot(new StringReader(memStr));
					}					
				} catch (Exception e) {
					e.printStackTrace();
					return memento;
				}
			}
			
			
			
		}
		
		return preInitMemento;		
	}

    public void postInit(IViewPart viewPart, IViewSite viewSite, boolean async) {
    	try {
    		// A view that is not parameterized throws ClassCastException here; the catch below
    		// swallows it, so nothing is registered.
    		IParameterizedViewPart paramViewPart = (IParameterizedViewPart) viewPart;
    		final IViewSite vs = viewSite;
    		final IParameterizedViewPart vp = paramViewPart;
    		
    		if (async) {
    			Job job = new Job("REGISTER_WSDL_JOB") {

    				protected IStatus run(IProgressMonitor monitor) {
						WSDLHelper.registerWSDL(vp, vs);
    					return Status.OK_STATUS;
    				}
    			};

    			// As a system job, the registration runs off the calling thread without showing in
    			// progress UI.
    			job.setSystem(true);
    			job.schedule();
    		}
    		else {
        		// Create role in PB & load WSDL to PB        	
        		WSDLHelper.registerWSDL(vp, viewSite);
    		}
    		
    	} catch (ClassCastException e) {
    		// The ViewPart which does not support "IParameterizedViewPart"
    	}


    }
    
    /**
     * Returns null on any failure, and preInit then returns that null as the memento.
     */
    private XMLMemento createXMLMemento(IParameterizedViewPart vp, ComponentData cd) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities of the stored memento
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			String xml = getPrefVal(cd, XMLMEMENTO);
			byte[] utf8 = Base64.decodeBase64(xml.getBytes("UTF-8")); //$NON-NLS-1$
			Document document = builder.parse(new ByteArrayInputStream(utf8), "UTF-8"); //$NON-NLS-1$
			Element root = document.getDocumentElement();
			NodeList preferencesNL = root
					.getElementsByTagName("preferences"); //$NON-NLS-1$

			// The list from getElementsByTagName is live, so walking backwards keeps indexes valid
			// while removing. With three <preferences> elements, index 2 then index 1 are removed
			// and only index 0 is updated.
			for (int i = preferencesNL.getLength() - 1; i >= 0; i--) {
				Element ele = (Element) preferencesNL.item(i);
				if (i == 0) {
					NodeList preferenceNL = ele
							.getElementsByTagName(PREFERENCE);
					for (int k = 0; k < preferenceNL.getLength(); k++) {
						Element prefsEle = (Element) preferenceNL.item(k);
						updatePreference(prefsEle, cd);
					}
				} else {
					// Remove all repeated nodes
					ele.getParentNode().removeChild(ele);
				}
			}

			return new XMLMemento(document, root);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    /**
     * Sets the value of the given preference element from the component data.
     */
    private void updatePreference(Element prefsEle, ComponentData cd) {
    	// The name attribute is matched case-insensitively against each listed property. The new
    	// value is read from the preference named as the list spells it.
    	String propertyList = getPrefVal(cd, PREF_LIST);
    	String key = prefsEle.getAttribute("name"); //$NON-NLS-1$
    	if (key == null || key.length() == 0) {
    		return;
    	}
		// Every character of "||" is a delimiter, so "a||b" and "a|b" both give the tokens "a" and
		// "b".
		StringTokenizer st = new StringTokenizer(propertyList, SEPERATOR);
		while (st.hasMoreTokens()) {
			String property = st.nextToken();
			if (property == null || property.length() == 0) {
				return;
			}
			if (property.equalsIgnoreCase(key)) {
				String va = getPrefVal(cd, property);
				if (va != null) {
					NodeList valueNL = prefsEle
							.getElementsByTagName("value"); //$NON-NLS-1$
					// With no <value> child the value goes into a value attribute; otherwise the
					// first <value> element's text is set.
					if (valueNL == null || valueNL.getLength() <= 0) {
						prefsEle.setAttribute("value", va); //$NON-NLS-1$
					} else {
						Element valueEle = (Element) valueNL.item(0);
						Node firstChild = valueEle.getFirstChild();
						if (firstChild == null
								|| firstChild.getNodeType() != Node.TEXT_NODE) {
							// setTextContent replaces all children of the value element; a leading
							// text node is instead edited in place.
							valueEle.setTextContent(va);
						} else {
							firstChild.setNodeValue(va);
						}
						
					}
				}
			} 
		}
    }
    
	/**
	 * Uses the secondary id, else the primary id, matching the owner id WSDLHelper passes to
	 * PBUtil.loadWSDL.
	 */
	public void dispose(IViewPart viewPart) {
		String id = viewPart.getViewSite().getSecondaryId();
		if (id == null) {
			id = viewPart.getViewSite().getId();
		}
		PBUtil.unRegisterProperties(id);
	}
}
