/*
 * Builds a composite application in memory through the factory and writes it to a .ca file with
 * Serializer. The application holds one top-level page with two browser components and a child
 * page with two more components made by createCopy from the second browser. A wire joins the two
 * top-level browsers. Every page and component gets a fresh id from CAUtil.createUniqueId.
 */
package com.ibm.rcp.ca.utils.internal.caapi.test;

import com.ibm.rcp.ca.utils.internal.caapi.CompositeApplicationFactory;
import com.ibm.rcp.ca.utils.internal.caapi.model.IComponent;
import com.ibm.rcp.ca.utils.internal.caapi.model.ICompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPage;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Component;
import com.ibm.rcp.ca.utils.internal.caapi.util.CAUtil;
import com.ibm.rcp.ca.utils.internal.caapi.util.Serializer;
import com.ibm.rcp.ca.utils.internal.caapi.util.UnsupportedImplementationException;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.DOMException;

public class CABuilderTest {
	public static void main (String[] args) throws ParserConfigurationException, TransformerException {
		
		CompositeApplicationFactory builder = CompositeApplicationFactory.newFactory();
		
		ICompositeApplication compApp = builder.createCompositeApplicaiton("ProgCA");
		compApp.setDescription("Blank Application");
		
		IPage page = builder.createPage(CAUtil.createUniqueId(), "My CA");
		page.setDescription("Blank Application");
		IPage page1 = builder.createPage(CAUtil.createUniqueId(), "Child Page");
		
		compApp.addPage(page);
		
		IComponent comp = builder.createComponent(CAUtil.createUniqueId(), "Browser");
		comp.getPreferenceManager().setPreference("com.ibm.rcp.viewId", "com.ibm.rcp.ui.browser.portal.PAABrowserView");
		// Only this component's initialURL is set here; the copy below overrides it to make the
		// two top-level browsers differ.
		comp.getPreferenceManager().setPreference("initialURL", "www.google.com");
		page.addComponent(comp);
		
		
		IComponent secondBrowser = comp.createCopy();
		secondBrowser.getPreferenceManager().setPreference("initialURL", "www.ibm.com");
		page.addComponent(secondBrowser);
		
		
		page1.addComponent(secondBrowser.createCopy());
		page1.addComponent(secondBrowser.createCopy());
		
		page.addChildPage(page1);
		
		// createWire takes the implementation class Component, so these casts throw
		// ClassCastException if the factory ever returns another IComponent implementation.
		page.addWire(builder.createWire((Component) comp, "CurrentURL", (Component) secondBrowser, "SetURL", "URL"));
		
		Serializer serializer = new Serializer();
		
		try {
			// DOMException and UnsupportedImplementationException are only printed;
			// ParserConfigurationException and TransformerException propagate out of main and end
			// the run.
			serializer.compAppToFile(compApp, new File("c:\\MyCA_a.ca"));
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (UnsupportedImplementationException se) {
			se.printStackTrace();
		}
		
		
	}
	
	
	
}
