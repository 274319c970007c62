/*
 * Builds a composite application model from a portal topology XML document as a SAX handler,
 * reading only what lies inside the ibm-portal-topology element. An integer of bit flags records
 * the current nesting, and startElement and endElement each switch on its exact value to decide
 * what a tag means there. Nested navigation elements become a page tree through a page stack, the
 * component tree yields components and wires kept in maps by id, the layout tree builds containers
 * through a second stack, and application-info yields titles and descriptions per locale. Text
 * collected by characters and the locale from the last base:nls-string are shared between the
 * opening and closing handlers. At endDocument each page's navigation content is resolved against
 * the component and wire maps, after which getCompApp and getRootPage return the result.
 */
package com.ibm.rcp.ca.utils.internal.caapi.parser;

import com.ibm.rcp.ca.utils.internal.caapi.model.IComponent;
import com.ibm.rcp.ca.utils.internal.caapi.model.ICompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.ILayout;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPage;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPreference;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPreferenceManager;
import com.ibm.rcp.ca.utils.internal.caapi.model.IWire;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Component;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.CompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Layout;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Preference;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Wire;
import com.ibm.rcp.ca.utils.internal.caapi.util.NVPair;
import com.ibm.rcp.ca.utils.internal.caapi.util.Stack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All parse state lives in instance fields that endDocument does not reset, so one instance serves
 * one document; the maps and stacks fill in as tags arrive and are only combined at the end.
 */
public class CAXHandler extends DefaultHandler{
	
	// Tag and attribute names
	private static final String TAG_APP_INFO = "application-info";
	/**
	 * Tags are compared with the qualified name exactly, so these prefixed names match only when
	 * the document writes the same prefixes, e.g. base:title.
	 */
	private static final String TAG_BASE_TITLE = "base:title";
	private static final String TAG_BASE_DESCRIPTION = "base:description";
	private static final String TAG_IBM_TOPOLOGY = "ibm-portal-topology";
	private static final String TAG_PREFERENCE = "preference";
	private static final String TAG_BASE_NLS = "base:nls-string";
	private static final String TAG_BASE_VALUE = "base:value";
	private static final String TAG_COMPONENT_TREE = "component-tree";
	private static final String TAG_PORTLET_DEF = "portlet-definition";
	private static final String TAG_PORTLET_ENT = "portlet-entity";
	/**
	 * Its value becomes the locale key under which title and description text is stored.
	 */
	private static final String ATT_XML_LANG = "xml:lang";
	private static final String ATT_PORTLET_DEFREF = "portletDefinitionRef";
	private static final String TAG_LAYOUT_TREE = "layout-tree";
	private static final String TAG_LAYOUT_ELE = "layout-element";
	private static final String TAG_CONTAINER = "container";
	private static final String TAG_WINDOW = "window";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_TITLE = "title";
	private static final String TAG_RES_LINK = "resource-link";
	private static final String TAG_OBJECT_ID = "object-id";
	private static final String TAG_NAV_ELE = "navigation-element";
	private static final String TAG_NAV_CON = "navigation-content";
	private static final String TAG_NAME = "name";
	private static final String TAG_PORTLET_ID = "portletId";
	private static final String TAG_WIRE = "wire";
	private static final String TAG_SOURCE_INFO = "source-info";
	private static final String TAG_TARGET_INFO = "target-info";
	private static final String TAG_PARENT_TREE = "parent-tree";
	private static final String TAG_PARENT_TREE_REF = "parent-tree-ref";
	private static final String ATT_ID = "id";
	private static final String ATT_NAME = "name";
	private static final String ATT_VALUE = "value";
	private static final String ATT_XSI_TYPE = "xsi:type";
	private static final String ATT_ORIENTATION = "orientation";
	private static final String ATT_ORDINAL = "ordinal";
	private static final String ATT_PORTLET_ENTREF = "portletEntityRef";
	private static final String ATT_PROPERTY = "property";
	private static final String ATT_ACTION = "action";
	private static final String ATT_PARAM = "param";
	private static final String ATT_LAY_ELE_REF = "layoutElementRef";
	private static final String ATT_COMP_DEFREF = "componentDefinitionRef";
	private static final String ATT_WINDOW_REF = "windowRef";
	private static final String ATT_PARAM_ID = "parameterId";
	
	
	// Internal flags for state
	private static final int STATE_NAV_ELE = 1;
	private static final int STATE_BASE_NLS = 2;
	private static final int STATE_PREFERENCE = 4;
	private static final int STATE_TITLE = 8;
	private static final int STATE_WIRE = STATE_TITLE;
	private static final int STATE_DESCRIPTION = 16;
	private static final int STATE_LAYOUT_ELEMENT = STATE_DESCRIPTION;
	private static final int STATE_RES_LINK = 32;
	private static final int STATE_PORTLET_ENT = STATE_RES_LINK;
	private static final int STATE_LAYOUT_TREE = STATE_RES_LINK;
	private static final int STATE_COMPONENT_TREE = 64;
	private static final int STATE_PORTLET_DEF = 128;
	private static final int STATE_APP_INFO = STATE_PORTLET_DEF;
	
	// Variables
	private int state = 0;
	
	/** Stack for the containers while reading in the layout **/
	private Stack contatinerStack = new Stack();
	
	/** Whether the xml handler should parse a document
	 * 
	 * True when reading in the <ibm-portal-topology> tag
	 * false when reading in the </ibm-portal-topology> tag 
	 */
	private boolean inTopology;
	
	/** Stack used to keep track of which page is currently being worked on. */
	private Stack pageStack = null;
	
	/**
	 * Set when a base:nls-string opens and read when it closes; handlers set it back to null after
	 * storing text so the next string does not reuse it.
	 */
	private String locale = null;
	/**
	 * Holds the text gathered since the most recent start tag. The end handlers read it as the
	 * text of the element being closed.
	 */
	private String charString = null;
	
	/**
	 * Locale to text maps filled from base:title and base:description inside application-info.
	 */
	private Map applicationTitles = new HashMap();
	private Map applicationDescs = new HashMap();
	
	/**
	 * Created with the handler; the root page is attached to it when the page tree closes and
	 * again in endDocument.
	 */
	private ICompositeApplication compApp  = new CompositeApplication();
	
	/**
	 * Set while a layout-element is open so containers and windows can be created as its inner
	 * objects.
	 */
	private Layout currentLayoutElement = null;
	/**
	 * Set when a portlet-definition or portlet-entity opens and cleared when it closes.
	 */
	private Component currentComponent;
	private IPreference currentPref;
	private IPage rootPage = null;
	/**
	 * The wire under construction between its opening and closing tags.
	 */
	private Wire currentWire;
	/**
	 * Keyed by portlet definition id; getComponent adds entries on demand, so a definition and its
	 * entities share one Component whatever order they come in.
	 */
	private Map componentMap = new HashMap();
	/**
	 * Keyed by wire id, filled when a wire closes and read by matchComponentsToPages.
	 */
	private Map wireMap = new HashMap();
	/**
	 * Maps a portlet entity id to the portletDefinitionRef it named, which navigation content
	 * later uses to reach the component.
	 */
	private Map portletEntMap = new HashMap();
	
	/**
	 * Gates every doLog line printed to standard output.
	 */
	private boolean errorsToConsole = true;
		
	public CAXHandler() {
		super();
	}
	
	/**
	 * SAX may split one element's text over several calls, and whitespace between tags arrives
	 * here too. Each call appends to charString, which startElement clears, so the whole text
	 * since the last opening tag is kept.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		charString = (charString == null) ? new String(ch, start, length) : charString + new String(ch, start, length);
	}
	
	
	/**
	 * Outside the topology only the opening ibm-portal-topology tag matters; inside it the exact
	 * state value selects which tags are expected, and any other tag is logged and otherwise
	 * ignored. Opening a section or nested element sets a bit so the matching close in endElement
	 * finds the same context.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		charString = "";
		if(inTopology){
			// Each case label is an exact combination of bits, so a tag is accepted only where all
			// its ancestors' bits are set and no others.
			switch(state){
			case STATE_NAV_ELE:
				// A navigation-element inside a page starts a child page that stays on top of the
				// stack until its closing tag.
				if(TAG_NAV_ELE.equals(qName)){ // Nested within itself
					
					// The nested page gets no id here; a later object-id tag sets it, while the
					// element's id attribute becomes the navigation element id.
					Page newPage = Page.newPage(null);		
					newPage.setNavElemId(attributes.getValue(ATT_ID));
					newPage.setLayoutEleRef(attributes.getValue(ATT_LAY_ELE_REF));
					pageStack.push(newPage);
					
				} else if (TAG_PREFERENCE.equals(qName)){
					
					// The preference is first stored with an empty list and then read back, so
					// currentPref holds the manager's own object for the base:value that follows.
					IPreferenceManager pm= ((IPage)pageStack.peek()).getPreferenceManager();
					pm.setPreference(attributes.getValue(ATT_NAME), new ArrayList());
					
					currentPref = pm.getPreference(attributes.getValue(ATT_NAME));
					
					state = state | STATE_PREFERENCE;
					
				} else if (TAG_TITLE.equals(qName)) {
					
					state = state | STATE_TITLE;
					
				} else if (TAG_DESCRIPTION.equals(qName)){
					
					state = state | STATE_DESCRIPTION;
					
				} else if (TAG_OBJECT_ID.equals(qName)){
					
					((Page)pageStack.peek()).setId(attributes.getValue(ATT_VALUE));
					
				} else if(TAG_NAV_CON.equals(qName)) {
					
					((Page)pageStack.peek()).addNavigationConent(new NVPair(attributes.getValue(ATT_COMP_DEFREF), attributes.getValue(ATT_WINDOW_REF)));
					
				} else if (TAG_PARENT_TREE.equals(qName)){
					//Do Nothing
				} else if (TAG_PARENT_TREE_REF.equals(qName)){
					
					((Page)pageStack.peek()).setParentTreeRef(new NVPair(
							attributes.getValue(ATT_PARAM_ID),
							attributes.getValue(ATT_VALUE)));
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				break;
			// State 5: a preference inside a page.
			case STATE_NAV_ELE|STATE_PREFERENCE:
				if (TAG_BASE_VALUE.equals(qName)){
					
					if(pageStack.peek() != null){
						
						// The value attribute is split on "::" and replaces the whole list, so
						// "left::right" yields ["left", "right"] and a second base:value
						// overwrites the first rather than adding to it.
						String[] prefValues = attributes.getValue(ATT_VALUE).split("::");
						((IPage)pageStack.peek()).getPreferenceManager().setPreference(currentPref.getName(), new ArrayList(Arrays.asList(prefValues)));
						
					} else {
						doLog("No Preference Manager available");
					}
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// The locale is kept until the base:nls-string closes; unlike application-info, no
			// BASE_NLS bit is set here, so the state stays 9, or 17 for a description.
			case STATE_TITLE|STATE_NAV_ELE:
				
				if (TAG_BASE_NLS.equals(qName)){
					
					locale = attributes.getValue(ATT_XML_LANG);
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			case STATE_DESCRIPTION|STATE_NAV_ELE:
				
				if (TAG_BASE_NLS.equals(qName)){
					
					locale = attributes.getValue(ATT_XML_LANG);
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// State 96, directly inside a portlet-entity.
			case STATE_PORTLET_ENT|STATE_COMPONENT_TREE:
				if (TAG_PREFERENCE.equals(qName)){
				
					currentComponent.getPreferenceManager().setPreference(attributes.getValue(ATT_NAME), new ArrayList());
					currentPref = currentComponent.getPreferenceManager().getPreference(attributes.getValue(ATT_NAME));
					
					// Entity preferences go into the same Component as its definition's
					// preferences, so this flag tells the two kinds apart.
					if(currentPref instanceof Preference){
						((Preference)currentPref).isEntPref = true;
					}
					
					state = state | STATE_PREFERENCE;
				
				} else if (TAG_OBJECT_ID.equals(qName)){
					
					currentComponent.setId(attributes.getValue(ATT_VALUE));
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// State 100; component preferences gather values by appending one per base:value,
			// unlike page preferences.
			case STATE_PREFERENCE|STATE_PORTLET_ENT|STATE_COMPONENT_TREE:
				if (TAG_BASE_VALUE.equals(qName)){
					
					if(currentComponent != null) {
					
						currentComponent.getPreferenceManager().appendValue(currentPref, attributes.getValue(ATT_VALUE));
						
					} else {
						doLog("No Preference Manager available.");
					}
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// State 64, directly inside the component tree.
			case STATE_COMPONENT_TREE :
				
				if (TAG_PORTLET_DEF.equals(qName)){
					
					state = state | STATE_PORTLET_DEF;
					// Only logged; the new component still replaces the current one.
					if(currentComponent != null){
						doLog("Starting a new Component while currentComponent != null.");
					}
					
					currentComponent = getComponent(attributes.getValue(ATT_ID));
				
				} else if (TAG_PORTLET_ENT.equals(qName)){
					
					state = state | STATE_PORTLET_ENT;
					// portletDefinitionRef selects the definition's Component, so entity data
					// lands on the same object as its definition.
					currentComponent = getComponent(attributes.getValue(ATT_PORTLET_DEFREF));
					currentComponent.setPortletEntId(attributes.getValue(ATT_ID));
					// Kept so matchComponentsToPages can turn an entity id from navigation content
					// into a definition id.
					portletEntMap.put(attributes.getValue(ATT_ID), attributes.getValue(ATT_PORTLET_DEFREF));
					
				} else if (TAG_WIRE.equals(qName)){
					
					// A wire is built from its id and ordinal and completed by its object-id,
					// source-info and target-info children.
					currentWire = new Wire(attributes.getValue(ATT_ID), attributes.getValue(ATT_ORDINAL));
					state = state | STATE_WIRE;
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// State 32: only layout-element is expected directly under layout-tree.
			case STATE_LAYOUT_TREE :
				
				if (TAG_LAYOUT_ELE.equals(qName)){
					
					currentLayoutElement = new Layout(attributes.getValue(ATT_ID));
					state = state | STATE_LAYOUT_ELEMENT;
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			case STATE_LAYOUT_TREE|STATE_LAYOUT_ELEMENT:
				
				if (TAG_CONTAINER.equals(qName)){
					
					// Container and Window are inner objects of the current Layout, which state 48
					// guarantees is set; containers nest through the stack.
					contatinerStack.push(currentLayoutElement.new Container(attributes.getValue(ATT_XSI_TYPE),attributes.getValue(ATT_ORIENTATION)));
					
				} else if (TAG_WINDOW.equals(qName)){
					
					// A window outside any container is skipped.
					if(!contatinerStack.isEmpty()){
						Layout.Window windowElement = currentLayoutElement.new Window(attributes.getValue(ATT_ID));
						((ILayout.IContainer)contatinerStack.peek()).addWindow(windowElement);
					}
					
				}else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// State 72: children of a wire.
			case STATE_WIRE|STATE_COMPONENT_TREE:
				
				if (TAG_OBJECT_ID.equals(qName)){
					
					currentWire.setObjectId(attributes.getValue(ATT_VALUE));
					
				}else if (TAG_SOURCE_INFO.equals(qName)){

					currentWire.setSourceId(attributes.getValue(ATT_PORTLET_ENTREF));
					currentWire.setProperty(attributes.getValue(ATT_PROPERTY));

				}else if (TAG_TARGET_INFO.equals(qName)){

					currentWire.setTargetId(attributes.getValue(ATT_PORTLET_ENTREF));
					currentWire.setAction(attributes.getValue(ATT_ACTION));
					currentWire.setParam(attributes.getValue(ATT_PARAM));

				}else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// State 224 is a resource-link inside a portlet definition; its name and portletId
			// children are accepted but not read.
			case STATE_PORTLET_DEF|STATE_PORTLET_ENT|STATE_COMPONENT_TREE:
				
				if(!TAG_NAME.equals(qName) && !TAG_PORTLET_ID.equals(qName)){
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// State 192: children of a portlet-definition.
			case STATE_PORTLET_DEF|STATE_COMPONENT_TREE:
				
				if (TAG_DESCRIPTION.equals(qName)){
					
					state = state | STATE_DESCRIPTION;
					
				} else if (TAG_TITLE.equals(qName)){
					
					state = state | STATE_TITLE;
					
				} else if (TAG_OBJECT_ID.equals(qName)){
					
					currentComponent.setPortletDefObjectId(attributes.getValue(ATT_VALUE));
					
				} else if (TAG_RES_LINK.equals(qName)){
					
					state = state | STATE_RES_LINK;
				
				} else if(TAG_PREFERENCE.equals(qName)){
				
					// Definition preferences get no isEntPref mark, unlike those under a portlet
					// entity.
					currentComponent.getPreferenceManager().setPreference(attributes.getValue(ATT_NAME), new ArrayList());
					currentPref = currentComponent.getPreferenceManager().getPreference(attributes.getValue(ATT_NAME));
					state = state | STATE_PREFERENCE;
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// State 196: values of a definition preference.
			case STATE_PREFERENCE|STATE_PORTLET_DEF|STATE_COMPONENT_TREE:
				
				if(TAG_BASE_VALUE.equals(qName)) {
					if(currentComponent != null){
						currentComponent.getPreferenceManager().appendValue(currentPref, attributes.getValue(ATT_VALUE));
					} else {
						doLog("No Preference Manager available.");
					}
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			case STATE_TITLE|STATE_PORTLET_DEF|STATE_COMPONENT_TREE:
				
				if (TAG_BASE_NLS.equals(qName)){
					
					locale = attributes.getValue(ATT_XML_LANG);
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			case STATE_DESCRIPTION|STATE_PORTLET_DEF|STATE_COMPONENT_TREE:
				
				if (TAG_BASE_NLS.equals(qName)){
					
					locale = attributes.getValue(ATT_XML_LANG);
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// State 128 alone is application-info.
			case STATE_APP_INFO: // Application info
				
				if(TAG_BASE_TITLE.equals(qName)){
					
					state |= STATE_TITLE;
					
				} else if (TAG_BASE_DESCRIPTION.equals(qName)){
					
					state |= STATE_DESCRIPTION;
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// Opening base:nls-string adds bit 2, giving 138 for a title or 146 for a description,
			// which are the values endElement matches when the string closes.
			case STATE_TITLE|STATE_APP_INFO:
					
				if(TAG_BASE_NLS.equals(qName)){
					
					state |= STATE_BASE_NLS;
					locale = attributes.getValue(ATT_XML_LANG);
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;	
			case STATE_DESCRIPTION|STATE_APP_INFO:
				
				if(TAG_BASE_NLS.equals(qName)){
					
					state |= STATE_BASE_NLS;
					locale = attributes.getValue(ATT_XML_LANG);
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			// Any other state, including 0, accepts only section openings, each of which replaces
			// state outright.
			default:
				if(TAG_APP_INFO.equals(qName)){
					
					state = STATE_APP_INFO;
					
				} else if(TAG_COMPONENT_TREE.equals(qName)){
						
						state = STATE_COMPONENT_TREE;
						
				} else if(TAG_LAYOUT_TREE.equals(qName)){
					
					state = STATE_LAYOUT_TREE;
					
				} else if(TAG_NAV_ELE.equals(qName) && pageStack == null){
					
					state = STATE_NAV_ELE;
					pageStack = new Stack();
					// The root page is recorded at once so endDocument can use it even if the tree
					// never closes.
					pageStack.push(Page.newRootPage(attributes.getValue(ATT_ID)));
					setRootPage((IPage)pageStack.peek());
					
				} else if (TAG_IBM_TOPOLOGY.equals(qName)){
					
					// A nested ibm-portal-topology resets state to 0.
					state = 0;
					
				} else {
					doLog("Unexpected opening tag: " + qName);
				}
				
				break;
			}
		} else {
			// The topology root's own opening tag only sets the flag, so state keeps its current
			// value, zero on a fresh handler.
			inTopology = TAG_IBM_TOPOLOGY.equals(qName);
		}
	}

	/**
	 * Returns the Component for a definition id, creating and registering one with that id when
	 * none exists; repeated ids therefore return the same object.
	 */
	private Component getComponent(String id) {
		Component toReturn = (Component)componentMap.get(id);
		if(toReturn == null){
			toReturn = new Component();
			toReturn.setPortletDefId(id);
			componentMap.put(id, toReturn);
		}
		return toReturn;
	}
	
	/**
	 * A closing tag undoes what the matching opening tag set; each bit is cleared with XOR, which
	 * clears rather than sets because the case label proves the bit is present.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(inTopology){
			
			// Checked before the switch because bit 4 combines with page, entity and definition
			// states; while it is set every closing tag is judged here.
			if((state & STATE_PREFERENCE) != 0){
				
				//All these tags are valid
				if(TAG_BASE_VALUE.equals(qName)){
				} else if(TAG_PREFERENCE.equals(qName)){
					currentPref = null;
					// Clears bit 4, e.g. 100 becomes 96 and 5 becomes 1.
					state = state ^ 4;
				}else {
					doLog("Unexpected closing tag: " + qName);
				}
				
			} else {
				
				switch(state){
				case STATE_BASE_NLS|STATE_TITLE|STATE_APP_INFO:
					
					if(TAG_BASE_NLS.equals(qName)){
						
						// Text without an xml:lang is dropped.
						if(locale != null){
							applicationTitles.put(locale, charString);
							locale = null;
						}
						// 138 ^ 2 = 136, the state the closing base:title expects.
						state = state ^ 2;
						
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_BASE_NLS|STATE_DESCRIPTION|STATE_APP_INFO:
					
					if(TAG_BASE_NLS.equals(qName)){
						
						if(locale != null){
							applicationDescs.put(locale, charString);
							locale = null;
						}
						state = state ^ 2;
						
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_TITLE|STATE_APP_INFO:
					
					if(TAG_BASE_TITLE.equals(qName)){
						
						// 136 ^ 8 = 128, back in application-info; 144 ^ 16 at the description
						// works the same way.
						state = state ^ 8;
						
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_DESCRIPTION|STATE_APP_INFO:
					
					if(TAG_BASE_DESCRIPTION.equals(qName)){
						
						state = state ^ 16;
						
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_APP_INFO:
					
					if(TAG_APP_INFO.equals(qName)){
						
						// 128 ^ 128 = 0.
						state = state ^ 128;
						
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
					
				case STATE_NAV_ELE:
					
					if(TAG_NAV_ELE.equals(qName)){
						
						// The closing page is popped first so the page beneath it, if any, is its
						// parent.
						IPage toAdd = (IPage)pageStack.pop();
						
						if(!pageStack.isEmpty()){
							
							((IPage)pageStack.peek()).addChildPage(toAdd);
							
						} else {
							
							((CompositeApplication)compApp).setRootPage(toAdd);
							// Only the outermost navigation-element empties the stack; 1 ^ 1 = 0
							// ends the page tree.
							state = state ^ 1;
							
						}
					} else if (TAG_OBJECT_ID.equals(qName)){
						//Do Nothing
					} else if (TAG_PARENT_TREE.equals(qName)){
						//Do Nothing
					} else if (TAG_PARENT_TREE_REF.equals(qName)){
						//Do Nothing
					} else if (TAG_NAV_CON.equals(qName)) {
						//Do Nothing
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_NAV_ELE|STATE_TITLE:
					
					// State 9 has no BASE_NLS bit, so the base:nls-string close is handled in the
					// same case as the title close.
					if(TAG_BASE_NLS.equals(qName)){
						
						if(pageStack != null && !pageStack.isEmpty()){
							((IPage)pageStack.peek()).setTitle(locale, charString);
							// The text comes from the characters calls since the opening
							// base:nls-string and the locale from that tag. The locale is cleared
							// after use.
							locale = null;
						} else {
							doLog("Page stack is empty or null.");
						}
						
					} else if (TAG_TITLE.equals(qName)){
						
						state = state ^ 8;
						
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_NAV_ELE|STATE_DESCRIPTION:
					
					if(TAG_BASE_NLS.equals(qName)){
						
						if(pageStack != null && !pageStack.isEmpty()){
							((IPage)pageStack.peek()).setDescription(locale, charString);
							locale = null;
						} else {
							doLog("Page stack is empty or null.");
						}
						
					} else if (TAG_DESCRIPTION.equals(qName)){
						
						state = state ^ 16;
						
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_COMPONENT_TREE:
					
					if(TAG_COMPONENT_TREE.equals(qName)){
						
						// 64 ^ 64 = 0.
						state = state ^ 64;
						
					} else if(TAG_COMPONENT_TREE.equals(qName)){
						state = state ^  64;
					} else if(TAG_COMPONENT_TREE.equals(qName)){
						state = state ^  64;
					} else {						
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_PORTLET_ENT|STATE_COMPONENT_TREE:
					
					if(TAG_PORTLET_ENT.equals(qName)){
						
						// Cleared so the check on the next portlet-definition opening sees no
						// component in progress.
						currentComponent = null;
						// 96 ^ 32 = 64, back in the component tree.
						state = state ^ 32;
					
					} else if (TAG_OBJECT_ID.equals(qName)){
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_PORTLET_DEF|STATE_COMPONENT_TREE:
					
					if(TAG_PORTLET_DEF.equals(qName)){
						currentComponent = null;
						// 192 ^ 128 = 64.
						state = state ^ 128;
					}
					else if (TAG_OBJECT_ID.equals(qName)){
					}
					else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				// Description and title text of a portlet definition go to currentComponent under
				// the locale from the opening base:nls-string.
				case STATE_DESCRIPTION|STATE_PORTLET_DEF|STATE_COMPONENT_TREE:
					if(TAG_BASE_NLS.equals(qName)){
							
							if(currentComponent != null){
								currentComponent.setDescripton(locale, charString);
								locale = null;
							} else {
								doLog("No Current Component");
							}
						
					} else if (TAG_DESCRIPTION.equals(qName)) {
						state = state ^ 16;
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_TITLE|STATE_PORTLET_DEF|STATE_COMPONENT_TREE:
					if(TAG_BASE_NLS.equals(qName)){
					
						if(currentComponent != null){
							currentComponent.setTitle(locale, charString);
							locale = null;
						} else {
							doLog("No Current Component");
						}
					
				} else if (TAG_TITLE.equals(qName)) {
					state = state ^ 8;
				} else {
					doLog("Unexpected closing tag: " + qName);
				}
					
					break;
				// When resource-link closes, 224 ^ 32 = 192.
				case STATE_RES_LINK|STATE_PORTLET_DEF|STATE_COMPONENT_TREE:
					
					if(TAG_RES_LINK.equals(qName)){
						
						state = state ^ 32;
					
					} else if(TAG_NAME.equals(qName)){
					} else if(TAG_PORTLET_ID.equals(qName)){
					} else {
						doLog("Unexpected closing tag: " + qName);
					}	
				
					break;
				case STATE_LAYOUT_TREE:
					
					if(TAG_LAYOUT_TREE.equals(qName)){
						
						// 32 ^ 32 = 0.
						state = state ^ 32;						
						
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				case STATE_LAYOUT_TREE|STATE_LAYOUT_ELEMENT:
					
					// A container is attached to its parent only when it closes, so the parent
					// receives it with all its windows and children.
					if(TAG_CONTAINER.equals(qName)){
						
						ILayout.IContainer toAdd = (ILayout.IContainer)contatinerStack.pop();
						
						if(!contatinerStack.isEmpty()){
							((ILayout.IContainer)contatinerStack.peek()).addChild(toAdd);
						}
						
					} else if(TAG_WINDOW.equals(qName)){
						//Nothing
					} else if (TAG_LAYOUT_ELE.equals(qName)){
						
						// 48 ^ 16 = 32, back under layout-tree.
						currentLayoutElement = null;
						state = state ^ 16;
						
					}else {
						doLog("Unexpected closing tag: " + qName);
					} 
					
					break;
				case STATE_WIRE|STATE_COMPONENT_TREE:
					
					if (TAG_WIRE.equals(qName)){
						
						// Stored by id; a navigation-content with no windowRef refers to the wire
						// through this key.
						wireMap.put(currentWire.getId(), currentWire);
						currentWire = null;
						
						state = state ^ 8;
						
					} else if(TAG_OBJECT_ID.equals(qName)){
						
					} else if(TAG_SOURCE_INFO.equals(qName)){
						
					} else if(TAG_TARGET_INFO.equals(qName)){
						
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					
					break;
				default:
					// The assignment below is false inside this branch, so later tags are ignored
					// until another ibm-portal-topology opens; state 0 here means every section
					// closed.
					if(TAG_IBM_TOPOLOGY.equals(qName)){
						inTopology = ! TAG_IBM_TOPOLOGY.equals(qName);
						if(state == 0){
							doLog("ibm-portal-topology appears to have been parsed correctly.");
						} else {
							doLog("Possible error parsing ibm-portal-topology");
						}
					} else {
						doLog("Unexpected closing tag: " + qName);
					}
					break;
				}
			}
		}
	}
	
	
	/**
	 * Prints the message and the current state on one line to standard output.
	 */
	private void doLog(String string){
		if(errorsToConsole){
			System.out.print(string);
			System.out.println("\tState: " + stateToString());
		}
	}
	
	/**
	 * Renders state twice: the value with eight digits for bits 1 through 128 in rising order,
	 * then the value with the list of set bit values. For 96 the result is "96 [00000110]96
	 * [32,64]".
	 */
	private String stateToString(){
		StringBuffer toReturn = new StringBuffer();
		
		toReturn.append(state + " [");
		if((state & STATE_NAV_ELE) != 0){
			toReturn.append("1");
		} else{
			toReturn.append("0");
		}
		if((state & STATE_BASE_NLS) != 0){
			toReturn.append("1");
		} else{
			toReturn.append("0");
		}
		if((state & STATE_PREFERENCE) != 0){
			toReturn.append("1");
		} else{
			toReturn.append("0");
		}
		if((state & STATE_TITLE) != 0){
			toReturn.append("1");
		} else{
			toReturn.append("0");
		}
		if((state & STATE_DESCRIPTION) != 0){
			toReturn.append("1");
		} else{
			toReturn.append("0");
		}
		if((state & STATE_RES_LINK) != 0){
			toReturn.append("1");
		} else{
			toReturn.append("0");
		}
		if((state & STATE_COMPONENT_TREE) != 0){
			toReturn.append("1");
		} else{
			toReturn.append("0");
		}
		if((state & STATE_PORTLET_DEF) != 0){
			toReturn.append("1");
		} else{
			toReturn.append("0");
		}
		toReturn.append("]");
		
		toReturn.append(state + " [");
		if((state & STATE_NAV_ELE) != 0){
			toReturn.append("1,");
		}
		if((state & STATE_BASE_NLS) != 0){
			toReturn.append("2,");
		}
		if((state & STATE_PREFERENCE) != 0){
			toReturn.append("4,");
		}
		if((state & STATE_TITLE) != 0){
			toReturn.append("8,");
		}
		if((state & STATE_DESCRIPTION) != 0){
			toReturn.append("16,");
		}
		if((state & STATE_RES_LINK) != 0){
			toReturn.append("32,");
		}
		if((state & STATE_COMPONENT_TREE) != 0){
			toReturn.append("64,");
		}
		if((state & STATE_PORTLET_DEF) != 0){
			toReturn.append("128,");
		}
		// Removes the comma after the last listed bit.
		toReturn.deleteCharAt(toReturn.length()-1);
		toReturn.append("]");
		
		
		return toReturn.toString();
	}
	
	/**
	 * Runs after the whole document is read because the wire and entity maps fill from the
	 * component tree, which may come after the navigation elements. Each navigation-content pair
	 * holds componentDefinitionRef as name and windowRef as value: with no windowRef the name is a
	 * wire id looked up in wireMap, otherwise it is a portlet entity id mapped to a definition id
	 * and then to its Component. Pairs without a name are skipped, and child pages follow
	 * depth-first.
	 */
	private void matchComponentsToPages(Page currPage){
		
		Iterator iterator = currPage.getNavigationContent().iterator();
		while(iterator.hasNext()){
			NVPair current = (NVPair)iterator.next();
			if(current.getName() != null){
				if(current.getValue() == null){
					currPage.addWire((IWire)wireMap.get(current.getName()));
				} else {
					Component theComp = getComponent((String)portletEntMap.get(current.getName()));
					currPage.addComponent(theComp);
					portletEntMap.get(current.getName());
				}
			}
		}
		// Recursive call on all the children
		iterator = currPage.getChildPages().iterator();
		while(iterator.hasNext()){
			matchComponentsToPages((Page)iterator.next());
		}
	}
	
	private String printPageStructure(IPage page){
		// Titles are printed in the "en" locale.
		return printPageStructure(page, "en");
	}
	
	private String printPageStructure(IPage page, String locale){
		return printPageStructure(page, locale, "");
	}
	
	/**
	 * Writes one line per page, its child pages first and then its own components and wires,
	 * indenting two spaces per level. For a root titled Home with child News and one component
	 * Feed holding 2 preferences, the lines are "P - Home", "  P - News", "  C - Feed (2)".
	 */
	private String printPageStructure(IPage page, String locale, String depth){
		StringBuffer toReturn = new StringBuffer();
		toReturn.append(depth + "P - " +page.getTitle(locale) +System.getProperty("line.separator"));
		Iterator iterator = page.getChildPages().iterator();
		IPage currPage;
		while(iterator.hasNext()){
			currPage = (IPage)iterator.next();
			toReturn.append(printPageStructure(currPage, locale, depth + "  "));
		}
		iterator = page.getComponents().iterator();
		IComponent currComp;
		while(iterator.hasNext()){
			currComp = (IComponent)iterator.next();
			toReturn.append(depth + "  C - " + currComp.getTitle(locale) + " (" + currComp.getPreferenceManager().noOfPreferences() + ")" +System.getProperty("line.separator"));
		}
		iterator = page.getWires().iterator();
		IWire currWire;
		while(iterator.hasNext()){
			currWire = (IWire)iterator.next();
			toReturn.append(depth + "  W - " +currWire.getProperty() +" -> " + currWire.getAction() +System.getProperty("line.separator"));
		}
		if(depth.length() > 2){
			depth.substring(0, depth.length()-2);
		}
		return toReturn.toString();
	}
	
	/**
	 * A nonzero state is only logged: the root page recorded at the first navigation-element is
	 * still handed to the model, pages are matched to components and wires, and the tree is
	 * printed to standard output.
	 */
	public void endDocument() throws SAXException {
		
		if(state != 0){
			doLog("Reached end of document but still in state");
		}
		
		((CompositeApplication)compApp).setRootPage(rootPage);
		if(getRootPage() != null){
			matchComponentsToPages((Page)getRootPage());
			
			System.out.println(printPageStructure(getRootPage()));
		}
		
		super.endDocument();
	}
	
	/**
	 * Called when the first navigation-element opens.
	 */
	public void setRootPage(IPage rootPage){
		this.rootPage = rootPage;
	}
	
	public IPage getRootPage(){
		return rootPage;
	}
	
	/**
	 * Complete once endDocument has run, which attaches the root page with its matched components
	 * and wires.
	 */
	public ICompositeApplication getCompApp(){
		return compApp;
	}
	
}
