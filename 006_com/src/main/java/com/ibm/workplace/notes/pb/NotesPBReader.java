/*
 * Collects the settings carried by one XML document by reacting to SAX start-element events.
 * startElement matches the element name while ignoring case and hands the attributes to private
 * setters, each of which scans every attribute and stores the ones it recognises in instance
 * fields. The fields build up across elements, so a later element with the same attribute
 * overwrites an earlier value, while each pbproperty and pbaction element appends one entry to a
 * list. Callers construct the reader, run Parse, then read the results through the getters,
 * because getResultObject returns null.
 */
package com.ibm.workplace.notes.pb;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesPBReader extends SAXReader {
	
	/**
	 * Set from an OwnerID attribute on a register, unregister or activate element, and stays null
	 * when none appears.
	 */
	private String OwnerID;
	private String repID;
	private String serverUrl;
	private boolean activeState = false;
	/**
	 * Written both by setWindowHandle from a viewID attribute and by setReplicaIDs from an hwnd
	 * attribute, so whichever matching element comes last decides the value; it stays 0 if neither
	 * appears.
	 */
	private long winHandle;
	/**
	 * Becomes true at the first unregister element and is never reset by this class.
	 */
	private boolean unregister = false;
	
	private String wsdlUrl;
	/**
	 * Either given directly by a baseurl attribute or derived from wsdlUrl by setWSDL while it is
	 * still null.
	 */
	private String baseUrl;
	private String dbName;
	private boolean _isHeadlessDB;
	private boolean _isOutline;
	private boolean _isViewContainer;

	/**
	 * Raw Vectors that hold PropertyElement and ActionElement objects in document order; both
	 * constructors create them, so their getters never return null.
	 */
	private List props;
	private List actions;
	
	// Getters
	
	public boolean getActiveState( ) { return activeState; }
	public String  getRepID( )       { return repID; }
	public long    getWinHandle( )   { return winHandle; }
	public List    getActions( )     { return actions; }
	public String  getOwnerID( )     { return OwnerID; }
	public List    getProperties( )  { return props; }
	
	public NotesPBReader(InputStream is) throws ParserException {
		super(is);
		props  = new Vector();
		actions = new Vector();
	}

	public NotesPBReader(String filename) throws ParserException {
		super(filename);
		props  = new Vector();
		actions = new Vector();
	}
	
	public Object getResultObject() {
		return null;
	}

	public boolean isHeadlessDB(){
		return _isHeadlessDB;
	}
	

	public boolean isOutline(){
		return _isOutline;	
	}
	

	public boolean isViewContainer(){
		return _isViewContainer;
	}
	
	public void startElement( String namespaceURI, String localName, String rawName,
			Attributes atts ) throws SAXException {
		// The qualified rawName can be empty when the parser does not supply it, so localName is
		// the fallback; the comparisons below ignore case, so Register and REGISTER both match.
		String name = ( rawName.length() > 0 ? rawName : localName );

		// The element names all differ, so at most one of these separate branches runs for any
		// element.
		if( name.compareToIgnoreCase( "register" ) == 0 ) {
			setNSFInfo( atts );
			setWindowHandle( atts );
			setHeadLessDbId( atts );
			// setNSFInfo runs first, so a baseurl attribute on the same register element wins over
			// the value setWSDL would derive from wsdlurl.
			setWSDL( atts );
			setOutline( atts );
			setViewContainer( atts );
		}
		if( name.compareToIgnoreCase( "unregister" ) == 0 ) {
			setNSFInfo( atts );
			unregister = true;
		}
		if( name.compareToIgnoreCase( "publish" ) == 0 ) {
			setWindowHandle( atts );
			setHeadLessDbId( atts );
		}
		if( name.compareToIgnoreCase( "activate" ) == 0 ) {
			setActiveState( atts );
			setNSFInfo( atts );
		}
		if( name.compareToIgnoreCase( "pbproperty" ) == 0 ) {
			setProperty( atts );
		}
		if( name.compareToIgnoreCase( "pbaction" ) == 0 ) {
			setAction( atts );
		}
		if( name.compareToIgnoreCase( "addinstancetoowner" ) == 0 ) {
			setReplicaIDs( atts );
		}
	}

	private void setWSDL(Attributes atts) {
		for(int count = 0; count < atts.getLength(); count++) {
			if(atts.getQName(count).equalsIgnoreCase("wsdlurl")) {
				wsdlUrl = atts.getValue(count);
				// Keeps everything before the first "/wsdl": a value of "x/db/wsdl/y" gives
				// "x/db". When "/wsdl" is absent, baseUrl stays null.
				if(baseUrl == null){
					int index = wsdlUrl.indexOf("/wsdl");
					if(index >= 0)
						baseUrl = wsdlUrl.substring(0,index);
				}
			}
		}
	}

	private void setHeadLessDbId( Attributes atts ) {
		for(int count = 0; count < atts.getLength(); count++) {
			if(atts.getQName(count).equalsIgnoreCase("headless")) {
				String value = atts.getValue(count);
				// An empty or missing value leaves the earlier flag unchanged; any text other than
				// true, ignoring case, gives false.
				if(value!= null && value.length() >0){
					_isHeadlessDB = Boolean.valueOf(value);
				}
			}
		}
	}
	
	private void setOutline( Attributes atts ) {
		for(int count = 0; count < atts.getLength(); count++) {
			if(atts.getQName(count).equalsIgnoreCase("outlineview")) {
				String value = atts.getValue(count);
				if(value!= null && value.length() >0){
					_isOutline = Boolean.valueOf(value);
				}
			}
		}
	}
	
	private void setViewContainer( Attributes atts ) {
		for(int count = 0; count < atts.getLength(); count++) {
			if(atts.getQName(count).equalsIgnoreCase("isViewContainer")) {
				String value = atts.getValue(count);
				if(value!= null && value.length() >0){
					_isViewContainer = Boolean.valueOf(value);
				}
			}
		}
	}

	private void setReplicaIDs( Attributes atts ) {
		for(int count = 0; count < atts.getLength(); count++) {
			String atr = atts.getQName(count);
			if(atr.equalsIgnoreCase("repid")) {
				repID = atts.getValue(count);
			}
			if(atr.equalsIgnoreCase("hwnd")) {
				// hwnd is read as an int and widened to long, so text that is not numeric or is
				// outside int range throws NumberFormatException out of startElement.
				winHandle =  Integer.parseInt(atts.getValue(count));
			}
		}
	}
	
	private void setWindowHandle( Attributes atts ) {
		for(int count = 0; count < atts.getLength(); count++) {
			if(atts.getQName(count).equalsIgnoreCase("viewID")) {
				String value = atts.getValue(count);
				// An empty viewID keeps the current winHandle; text that is not numeric throws
				// NumberFormatException.
				if(value!= null && value.length() >0){
					winHandle = Long.parseLong(atts.getValue(count));
				}
			}
		}
	}

	/**
	 * Shared by the register, unregister and activate elements; each recognised attribute
	 * overwrites its field, and attributes missing from the element leave earlier values
	 * untouched.
	 */
	private void setNSFInfo( Attributes atts ) {
		for(int count = 0; count < atts.getLength(); count++) {
			String atr = atts.getQName(count);
			if(atr.equalsIgnoreCase("OwnerID")) {
				OwnerID = atts.getValue(count);
			}
			if(atr.equalsIgnoreCase("server")) {
				serverUrl = atts.getValue(count);
			}
			if(atr.equalsIgnoreCase("baseurl")) {
				baseUrl = atts.getValue(count);
			}
			if(atr.equalsIgnoreCase("replicaID")) {
				repID = atts.getValue(count);
			}
			if(atr.equalsIgnoreCase("nsffileName")) {
				dbName = atts.getValue(count);
			}
		}
	}

	private void setProperty( Attributes atts ) {
		// The entry is added even when no attribute is recognised, so every pbproperty element
		// yields exactly one list item; unknown attributes are ignored.
		PropertyElement p = new PropertyElement();

		for(int count = 0; count < atts.getLength(); count++) {
			String atr = atts.getQName(count);
			if(atr.equalsIgnoreCase("name"))
				p.setName(atts.getValue(count));
			else
			if(atr.equalsIgnoreCase("typename"))
				p.setType(atts.getValue(count));
			else
			if(atr.equalsIgnoreCase("namespace"))
				p.setNamespace(atts.getValue(count));
			else
			if(atr.equalsIgnoreCase("desc"))
				p.setDesc(atts.getValue(count));

			else
			if(atr.equalsIgnoreCase("caption"))
				p.setCaption(atts.getValue(count));

			else
			if(atr.equalsIgnoreCase("value"))
				p.setValue(atts.getValue(count));
		}
		props.add(p);
	}

	private void setActiveState(Attributes atts) {
		for(int count = 0; count < atts.getLength(); count++) {
			String str = atts.getQName(count);
			if(str.equalsIgnoreCase("active"))
				activeState = (atts.getValue(count)).equalsIgnoreCase("true");
		}
	}

	//<PBaction name="action" desc="Action" caption="Action" ipname="myString" ipnamespace="test" iptype="string" ipdesc="myString Description" ipcaption="Enter Name"/>
	private void setAction( Attributes atts ) {
		// Follows the same pattern as setProperty: one ActionElement per pbaction element, filled
		// from the attributes whose names it recognises.
		ActionElement a = new ActionElement();

		for(int count = 0; count < atts.getLength(); count++) {
			String atr = atts.getQName(count);

			if(atr.equalsIgnoreCase("name"))
				a.setName(atts.getValue(count));
			else
			if(atr.equalsIgnoreCase("desc"))
				a.setDesc(atts.getValue(count));

			else
			if(atr.equalsIgnoreCase("caption"))
				a.setCaption(atts.getValue(count));
			else
			if(atr.equalsIgnoreCase("ipname"))
				a.setIpname(atts.getValue(count));
			else
			if(atr.equalsIgnoreCase("ipnamespace"))
				a.setIpnamespace(atts.getValue(count));
			else
			if(atr.equalsIgnoreCase("iptype"))
				a.setIptype(atts.getValue(count));
			else
			if(atr.equalsIgnoreCase("ipdesc"))
				a.setIpdesc(atts.getValue(count));
			else
			if(atr.equalsIgnoreCase("ipcaption"))
				a.setIpcaption(atts.getValue(count));
		}
		actions.add(a);
	}

	/**
	 * Parses a fixed local file and prints each property name, then each action's ipname; a
	 * ParserException from construction or parsing is printed and ends the run.
	 */
	public static void main( String[] args ) {
		try {
			NotesPBReader nr = new NotesPBReader( "c:\\sample.xml" );
			nr.Parse();
			List props = nr.getProperties();
			for(int i=0;i<props.size();++i) {
				PropertyElement p = (PropertyElement)props.get(i);
				String name = p.getName();
				System.out.println(name);
			}
			List actions = nr.getActions();
			for(int i=0;i<actions.size();++i) {
				ActionElement a = (ActionElement)actions.get(i);
				String name = a.getIpname();
				System.out.println(name);
			}
		} catch( ParserException e ) {
			e.printStackTrace();
		}
	}
	
	public String getServerUrl(){
		return serverUrl;
	}
	
	public boolean isUnregister(){
		return unregister;
	}

	public String getWsdlUrl() {
		return wsdlUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getDBName() {
		return dbName;
	}
	
	

}
