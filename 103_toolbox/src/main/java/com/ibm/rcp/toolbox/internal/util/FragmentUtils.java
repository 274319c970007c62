package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.actions.ShelfPageRemoveAction;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;
import com.ibm.rcp.toolbox.internal.stores.ProviderRegistry;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ie.dom.html.JHTMLLabelElement;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLTextAreaElement;
import org.xml.sax.SAXException;

/**
 * This class is just a set of static methods used to simplify some task. 
 */
public class FragmentUtils {

	/** Plugin ID */
	public static final String PLUGIN_ID = "com.ibm.rcp.toolbox";
	/** property sent to FragmentImplementation for form method*/
	public static final String HTTP_FORM_METHOD_TYPE = "formMethodType";
	/** property sent to FragmentImplementation for form action*/
	public static final String HTTP_FORM_ACTION = "formAction";
	/** encoding charset for urls */
	private static final String URL_ENCODING_CHARSET = "UTF-8";
	
	
	/**
	 * Set the value into the fragment preference
	 * specified by key
	 * @param aPreferences - the preference array
	 * @param key - the unique key to look for
	 * @param value - the new value to put into the fragment preference
	 * @return true if the key was found
	 */
	public static boolean setPreference( WidgetPreference[] aPreferences, String key, String value ) {
		// Only the first preference with a matching name is updated. A null key throws a
		// NullPointerException.
		for ( int count = 0; count < aPreferences.length; count++ ) {
    		WidgetPreference wp = aPreferences[count];
			if ( key.equals( wp.getName() ) ) {
				wp.setValue( value );
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clones an array of preferences
	 * @param prefArray  the array of preferences to clone
	 * @return the cloned copy of the prefs
	 */
	public static WidgetPreference[] clone( WidgetPreference[] prefArray ) {
		WidgetPreference [] copy = new WidgetPreference[prefArray.length];
		for ( int count = 0; count < prefArray.length; count++ ) {
			// Each element is cloned on its own, so the copy shares no preference objects with the
			// source. A null element throws a NullPointerException.
			copy[count] = prefArray[count].clone();
		}
		return copy;
	}
	

	/**
	 * Substitutes preference tags in the format <pref name> into the url
	 * @param url string url to substitute preferences into
	 * @param prefs  the array of preferences this FragmentImplementation
	 * @return string - The url with the preference names/values filled in
	 */
	public static String substituePreferences( String url, WidgetPreference[] prefs ) {
		// The map is built once from the url as passed in, with bracket values stripped, so the
		// substitutions below do not change what it returns. For "?q=<Query>" it maps q to
		// "Query".
		Map urlPrefs = getPreferencesMap( url, true );
		boolean finest = ToolboxLogger.get().isLoggable( Level.FINEST );  
		if ( finest ) {
			ToolboxLogger.get().finest( "Entering FragmentUtils.substituePreferences" );
		}
		for ( int count = 0; count < prefs.length; count++ ) {
			if ( finest ) {
				ToolboxLogger.get().finest( "FragmentUtils.substituePreferences: starting url: " + url );
			}
			WidgetPreference pref = prefs[count];
			String value = pref.getValue();
			/* Remove anything over the max */
			int valueLen = value.length();
			// Read again for each preference. 500 is used when the toolbox preference is unset.
			int valueMax = Toolbox.getDefault().getPreferences().getInt( "maxLengthOfUrlParam", 500 );
			if( valueLen > valueMax ) {
				value = value.substring( 0, valueMax );
			}
			// Spaces are encoded as %20 instead of "+"
			String encodedValue = urlEncode( value );
			String prefName = pref.getName();
			if ( finest ) {
				ToolboxLogger.get().finest( "prefname=value-> " + prefName + "=" + encodedValue );
			}
			// Any preferences not found in the url are appended
			if ( url.indexOf( prefName ) == -1) {
				// no matches on the preference name, append the preference name and value
				url = url + "&" + prefName + "=" + encodedValue;
			} else {
				// try to find preference with <> brackets and replace
				url = url.replaceAll( Pattern.quote( "<"+prefName+">" ), encodedValue );
			}
			if ( finest ) {
				ToolboxLogger.get().finest( "Replacing <prefname>: " + url );
			}
			
			// Try to find the default where the preference name is handed also as default value
			// and replace the &<prefname>=<prefvalue> section.
			url = url.replaceAll( Pattern.quote( "&"+prefName+"=" )+"[^&]*", Matcher.quoteReplacement( "&"+prefName+"="+encodedValue ) );
			
			if ( finest ) {
				ToolboxLogger.get().finest( "Replacing &prefname=: " + url );
			}

			// Try to find the default where the preference name is handed also as default value
			// and replace the ?<prefname>=<prefvalue> section.  
			url = url.replaceAll( Pattern.quote( "?"+prefName+"=" )+"[^&]*", Matcher.quoteReplacement( "?"+prefName+"="+encodedValue ) );
			
			if ( finest ) {
				ToolboxLogger.get().finest( "Replacing ?prefname=: " + url );
			}
			String displayName = pref.getDisplayName();
			String urlPref = (String)urlPrefs.get( pref.getName() );
			// When a preference still uses its name as its display name, the bracketed name the
			// url gave for it is used instead. With "?q=<Query>", the "<Query>" tag is then
			// replaced by q's value.
			if ( prefName.equals( displayName ) && !displayName.equals( urlPref ) ) {
				displayName = urlPref;
			}
			url = url.replaceAll( Pattern.quote( "<"+displayName+">" ), encodedValue );
			if ( finest ) {
				ToolboxLogger.get().finest( "Replacing ?displayName=: " + url );
				ToolboxLogger.get().finest( "Leaving FragmentUtils.substituePreferences" );				
			}
		}
		return url;
	}
	
	/**
	 * Urlencodes a word/name so that it can be placed into a URL
	 * @param name - the string to encode
	 * @return string - the encoded string
	 */
	public static String urlEncode( String name ) {
		// An empty string is returned unchanged. A null name throws a NullPointerException here.
		if (name.length() < 1) {
			return name;
		}
		String encoded = name;
		try {
			// URLEncoder writes spaces as "+" and a literal "+" as "%2B", so every "+" left after
			// encoding stands for a space. "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
			encoded = URLEncoder.encode( name , URL_ENCODING_CHARSET );
			
			// Replace + with %20
			String replaceWord = "%20";
			String pattern = "\\+";
			encoded = encoded.replaceAll( pattern, replaceWord );					
		} catch ( UnsupportedEncodingException uee ) {
			// If encoding fails, the unencoded input is returned.
			System.err.println( "Error encoding string: " + name + " to :" + URL_ENCODING_CHARSET + "failed" );
		}
		return encoded;
	}

	/**
	 * Urldecodes a word/name taken from a URL
	 * @param name - the string to decode
	 * @return string - the decoded string
	 */
	public static String urlDecode( String name ) {
		if (name.length() < 1) {
			return name;
		}
		String decoded = name;
		try {
			// URLDecoder turns "+" into a space. A malformed escape such as a lone '%' throws
			// IllegalArgumentException, which is not caught here.
			decoded = URLDecoder.decode( name , URL_ENCODING_CHARSET );
		} catch ( UnsupportedEncodingException uee ) {
			System.err.println( "Error encoding string: " + name + " to :" + URL_ENCODING_CHARSET + "failed" );
		}
		return decoded;
	}

	/**
	 * Extrapolates the url parameters and creates the
	 * fragment preferences
	 * @param url - the url to read the parameters from
	 * @return the preferences found in the url
	 */
	public static WidgetPreference[] extractPreferences( String url ) {
		List prefs = new LinkedList();
		Map urlPrefMap = getPreferencesMap( url, false );
		if ( !urlPrefMap.keySet().isEmpty() ) {
			for ( Iterator urlPrefIterator = urlPrefMap.keySet().iterator(); 
			      urlPrefIterator.hasNext(); ) {
				String key = (String)urlPrefIterator.next();
				// Empty keys come from segments such as a trailing "&" or "?&a=1", and they are
				// skipped.
				if ( key.length() == 0 ) {
					continue;
				}
				String rawValue = (String)urlPrefMap.get( key );
				// decode escaped url characters
				String decodedValue = FragmentUtils.urlDecode( rawValue );
				// Each url key serves as both the name and the display name. Values keep their url
				// order because the map is a LinkedHashMap.
				WidgetPreference widgetPref = new WidgetPreference( key, key );
				widgetPref.setValue( decodedValue );
				widgetPref.setRequired( true );
				widgetPref.setDisplayName( key );
				prefs.add( widgetPref );
			}
		}
		return (WidgetPreference[]) prefs.toArray( new WidgetPreference[0] );
	}

	/**
	 * Walks the form and creates a WidgetPreference for each field in the form.
	 * http widgets use the form's fields as fragment preferences to set parameters 
	 * @param form - the form to walk
	 * @return the preferences created from the form's fields
	 */
	public static WidgetPreference[] createPreferencesFromForm( HTMLFormElement form ) {
		ArrayList prefs = new ArrayList();
		ArrayList radioGroups = new ArrayList();
		HTMLCollection col = form.getElements();
				
		// walk the form, adding the names and values of any fields
		// into the component's fragment parameters
		for ( int c = 0; c < col.getLength(); c++ ) {
			
			HTMLElement element = (HTMLElement)col.item( c );
			if ( element == null ) {
				continue;
			}
			String name, value;
			String elementTag = element.getTagName();
			if ( elementTag.equalsIgnoreCase( "input" ) ) {
				HTMLInputElement input = (HTMLInputElement)element;
				// Submit buttons and unnamed fields never become preferences.
				if ( input.getType().equalsIgnoreCase( "submit" ) ) {
					continue;
				}
				if ( input.getName() == null ) {
					continue;
				}
				
				name = input.getName();

				if ( input.getValue() == null ) {
					value = "";
				} else {
					value = input.getValue().trim();
				} 				

				if ( input.getType().equalsIgnoreCase( "radio" ) ) {
					// Only the first radio button seen for a name creates a preference, and its
					// value is that button's value. The enum choices are gathered from every input
					// in the whole document that has that name, not only from this form.
					if ( radioGroups.contains( name ) ) {
						// skip this one, we added the group already
						continue;
					} 
					radioGroups.add( name ); // note that we added it
					WidgetPreference newPref = new WidgetPreference( name, name );
					newPref.setValue( value );
					newPref.setEnum( true );
										
					
					HTMLDocument doc = (HTMLDocument)form.getOwnerDocument();
					NodeList nl = doc.getElementsByName( name );
					List values = new LinkedList();
					List displays = new LinkedList();
					for ( int d = 0; d < nl.getLength(); d++ ) {
						if ( nl.item( d ) instanceof HTMLInputElement ) {
							HTMLInputElement input2 = (HTMLInputElement)nl.item( d );
							if ( input2.getValue() != null ) {
								values.add( input2.getValue().trim() );
								displays.add( input2.getValue().trim() );
							}
						}
					}

					newPref.setEnumDisplayValues( (String[])
							   displays.toArray( new String[0] ) );
					newPref.setEnumValues( (String[]) values.toArray( new String[0] ) );
					prefs.add( newPref );					
				} else {
					WidgetPreference newPref = new WidgetPreference( name, name );
					newPref.setValue( value );
					if ( input.getType().equalsIgnoreCase( "hidden" ) ) {
						newPref.setHidden( true );
					}
					prefs.add( newPref );
				}
			} else if ( elementTag.equalsIgnoreCase( "textarea" ) ) {
				HTMLTextAreaElement input = (HTMLTextAreaElement)element;
				if ( input.getName() == null ) {
					continue;
				}
				
				name = input.getName();

				if ( input.getValue() == null ) {
					value = "";
				} else {
					value = input.getValue().trim();
				}
				WidgetPreference newPref = new WidgetPreference( name, name );
				newPref.setValue( value );
				if ( input.getType().equalsIgnoreCase( "hidden" ) ) {
					newPref.setHidden( true );
				}
				prefs.add( newPref );
			} else if ( elementTag.equalsIgnoreCase( "select" ) ) {
				HTMLSelectElement input = (HTMLSelectElement)element; 
				if ( input.getName() == null ) {
					continue;
				}
				name = input.getName();
				value = input.getValue();
				if ( value != null ) {
					value = value.trim();
				} else {
					value = "";
				}
				WidgetPreference newPref = new WidgetPreference( name, name );
				newPref.setValue( value );
				newPref.setEnum( true );

				HTMLCollection options = input.getOptions();
				List displays = new LinkedList();
				List values = new LinkedList();
				for ( int o = 0; o < options.getLength(); o++ ) {
					HTMLOptionElement option = (HTMLOptionElement)options.item( o );
					// Option values are stored untrimmed. When an option has no text, its trimmed
					// value is shown instead.
					if ( option.getValue() != null) {	
						values.add( option.getValue() );
						if ( option.getText() == null ) {
							displays.add( option.getValue().trim() );
						} else {
							displays.add( option.getText() );
						}
					}
				}
				newPref.setEnumDisplayValues( (String[]) displays.toArray( new String[0] ) );
				newPref.setEnumValues( (String[]) values.toArray( new String[0] ) );
				prefs.add( newPref );
			}
		}
		// Elements other than input, textarea and select are ignored.
		return (WidgetPreference[]) prefs.toArray( new WidgetPreference[prefs.size()] );
	}

	/**
	 * Finds the meaningful fields for the designated form.  This method is used by
	 * the HTTPWidget to find which fields it should use as default values for the
	 * widget's title
	 * @param form - the form to find the fields in
	 * @return array of the element numbers of the meaningful user fields in the
	 *         form.
	 */
	public static String[] findInputFields( HTMLFormElement form ) {
		ArrayList answers = new ArrayList();
		HTMLCollection col = form.getElements();
				
		// walk the form, collecting the indexes of text, password and textarea fields
		for ( int c = 0; c < col.getLength(); c++ ) {
			
			HTMLElement element = (HTMLElement)col.item( c );
			if ( element instanceof HTMLInputElement ) {
				HTMLInputElement input = (HTMLInputElement)element;
				if ( input.getType().equalsIgnoreCase( "hidden" ) ) {
					continue;
				}
				if ( input.getType().equalsIgnoreCase( "text" ) ||
					 input.getType().equalsIgnoreCase( "password" ) ) {
					// Entries are indexes into form.getElements(), written as decimal strings, for
					// example {"0","2"}.
					answers.add( c+"" );
				}
			} else if ( element instanceof HTMLTextAreaElement ) {
				answers.add( c+"" );
			}
		}
		return (String[]) answers.toArray( new String[answers.size()] );
	}

	/**
	 * try to find the title of the field on the form
	 * @param form - the form to search
	 * @return the label text or title of the first matching field, or an empty string
	 */
	public static String getInputFieldTitle( HTMLFormElement form ) {
		// Titles are looked up only on win32. Every path returns a string and never null.
		if ( "win32".equalsIgnoreCase( SWT.getPlatform() ) ) {
			// label approach
			NodeList labels = form.getElementsByTagName( "label" );
			labels: for ( int z = 0; z < labels.getLength(); z++ ) {
				Node labelNode = labels.item( z );
				if ( labelNode instanceof HTMLLabelElement ) {
					HTMLLabelElement label = (HTMLLabelElement)labelNode;
					String name = label.getHtmlFor();
					String labelName = "";
					// Label text is read only from JHTMLLabelElement. For other labels the text
					// stays empty, so they cannot supply a title.
					if ( labelNode instanceof JHTMLLabelElement ) {
					    labelName = ((JHTMLLabelElement)labelNode).getInnerText();
					}
					if ( name != null ) {
						HTMLCollection col = form.getElements();
						for ( int c = 0; c < col.getLength(); c++ ) {
							HTMLElement element = (HTMLElement)col.item( c );
							if ( element instanceof HTMLInputElement ) {
								HTMLInputElement input = (HTMLInputElement)element;
								if ( input.getType().equalsIgnoreCase( "hidden" ) ) {
									continue;
								}
								if ( false == input.getType().equalsIgnoreCase( "text" ) &&
									 false == input.getType().equalsIgnoreCase( "password" ) ) {
									continue;
								}
								// A label matches a text or password field by id, or by name when
								// the id is null or empty.
								String nameCheck = input.getId();
								if ( nameCheck != null ) {
									if ( nameCheck.length() == 0 ) {
										nameCheck = input.getName();    
									}
								} else {
									nameCheck = input.getName();
								}
								if ( nameCheck != null && nameCheck.equals( name ) ) {
									if ( labelName != null && labelName.length() > 0 ) {
										return labelName;
									} else {
										// A matching label with empty text moves the search on to
										// the next label rather than to the next field.
										continue labels;
									}
								}
							} else if ( element instanceof HTMLTextAreaElement ) {
								HTMLTextAreaElement input = (HTMLTextAreaElement)element;
								String nameCheck = input.getId();
								if ( nameCheck != null ) {
									if ( nameCheck.length() == 0 ) {
										nameCheck = input.getName();    
									}
								} else {
									nameCheck = input.getName();
								}
								if ( nameCheck != null && nameCheck.equals( name ) ) {
									if ( labelName != null && labelName.length() > 0 ) {										
										return labelName;
									} else {
										continue labels;
									}
								}
							}
						}
					}
				}
			}
			
			// fall through if any labels did not match any fields
			HTMLCollection col = form.getElements();
			for ( int c = 0; c < col.getLength(); c++ ) {
				HTMLElement element = (HTMLElement)col.item( c );
				if ( element instanceof HTMLInputElement ) {
					HTMLInputElement input = (HTMLInputElement)element;
					if ( input.getType().equalsIgnoreCase( "hidden" ) ) {
						continue;
					}
					if ( false == input.getType().equalsIgnoreCase( "text" ) && 
						 false == input.getType().equalsIgnoreCase( "password" ) ) {
						continue;
					}
					String title = input.getTitle();
					if ( title != null && title.length() > 0 ) {
						return title;
					}					
				} else if ( element instanceof HTMLTextAreaElement ) {
					String title = ( (HTMLTextAreaElement) element ).getTitle();
					if ( title != null && title.length() > 0 ) {
						return title;
					}	
				}
			}
			return "";
		} else {
			// titles are only looked up on win32
			return "";
		}
	}
	
	/**
	 * Retreive the value attribute from the form input element
	 * @param element
	 * @return the string under the value of the element
	 */
	public static String getInputFieldValue( Node element ) {
		// The result is null for hidden inputs, for input types other than text or password, and
		// for any other kind of node.
		String value = null;
		if ( element instanceof HTMLInputElement ) {
			HTMLInputElement textInput = (HTMLInputElement)element;
			if ( false == textInput.getType().equalsIgnoreCase( "hidden" ) 
					&& ( textInput.getType().equalsIgnoreCase( "text" ) 
						 || textInput.getType().equalsIgnoreCase( "password" ) ) ) {
				value = textInput.getValue();
			}
		} else if ( element instanceof HTMLTextAreaElement ) {
			value = ((HTMLTextAreaElement) element).getValue();
		}
		return value;
	}

	/**
	 * Returns a map of key, value pairs representing the web url parameters.
	 * i.e. a http://server/some/path/?parm1=pval1&parm2=pval2 will yeild the 
	 * entries parm1 :: pval1 and parm2 :: pval2
	 * @param url
	 * @param caratBrackets - should the carat brackets around parameter values be stripped
	 * @return Map of all of the preferences/parameters found in url/URI
	 */
	public static Map getPreferencesMap( String url, boolean caratBrackets ) {
		boolean stripCaratBrackets = caratBrackets;
		boolean seenPound = false;
		LinkedHashMap paramMap = new LinkedHashMap();
		/**
		 * get the end of the url path.  parameters really start one character 
		 * after this index.
		 */
		int endOfPath = url.indexOf( "?" );
		if ( endOfPath == -1 ) {
			endOfPath = url.indexOf( "/#" );
			if ( endOfPath != -1 ) {
				seenPound = true;
			}
		}
		
		/* If no parms exist then endOfParms must be set to end of string.
		    Empty strings are possible http://host	*/
		if ( endOfPath == -1) {	
			endOfPath = url.length();
		}
		
		/** collect caret bracket parameters in the path.*/
		for ( int index = 0 ; 
		  	  index !=-1 && index < endOfPath;  ) {
			// extractCarat returns -1 once no bracket pair is left, which ends this loop.
			index = extractCarat( url, index, paramMap );
		} 
		
		int index = endOfPath;
		if ( seenPound ) {
			index = endOfPath + 1;
		}
		
		/** find the parameters after the end of the path */
		while ( index != -1 && index < url.length()) {
			// extractParam returns the index of the next '&'. Passing index+1 starts each call
			// just past that separator, and -1 ends the loop.
			index = extractParam( url, index+1, paramMap, stripCaratBrackets );
		}
		return paramMap; 
	}
	
	/**
	 * Extrapolates the carat bracket prefereces, i.e. <xxxx> and puts 
	 * up an entry in to the provided Map.
	 * @param url - full url being processed
	 * @param index - index to start searching from
	 * @return the index after the '>', or -1 if no more brackets were found
	 */
	private static int extractCarat( String url, int index, Map paramMap ) {
		int nextLeft = url.indexOf( "<", index );
		if ( nextLeft == -1 ) {
			return nextLeft;
		}
		int nextRight = url.indexOf( ">", nextLeft );
		if ( nextRight == -1 ) {
			return nextRight;
		}
		String param = url.substring( nextLeft+1, nextRight );
		// Bracket tags get an empty value. If a key repeats, the later put replaces the value, but
		// the LinkedHashMap keeps the key's first position.
		paramMap.put( param, "" );
		return nextRight+1;
	}
	
	/** 
	 * Extracts a URL param=value encoded entry under the the '&' separator and places an
	 * entry in the provided Map.
	 * @param url - full url being processed
	 * @param index - index just past the separator
	 * @param stripCaratBrackets - should the carat brackets be stripped
	 * @return the index of the next '&', or -1 if there is none
	 */
	private static int extractParam( String url, int index, Map paramMap, boolean stripCaratBrackets ) {
		int indexOfAnd = url.indexOf( "&", index );
		String tempParams = null;
		String key;
		String value = "";
		String valueCheck;
		
		if ( indexOfAnd != -1 ) {
			tempParams = url.substring( index, indexOfAnd);
		} else {
			tempParams = url.substring( index, url.length() );
		}
		int indexOfEqual = tempParams.indexOf( "=" );
		if ( indexOfEqual < 0 ) {
			// A segment without '=', such as "flag", is stored with an empty value.
			key = tempParams; 
			paramMap.put( key, value );
			return indexOfAnd;	// still keep chasing the URL for params
		}
		key = tempParams.substring( 0, indexOfEqual );
		int valueStart = indexOfEqual+1;
		int valueEnd = tempParams.length();
		// Stripping drops the first and the last character of the value, so "<v>" becomes "v". A
		// value of just "<" ends up empty.
		if ( stripCaratBrackets
				&& valueStart < valueEnd && '<' == tempParams.charAt( valueStart )  ) {
			valueStart++;
			valueEnd--;
		}
		if ( valueStart < valueEnd ) {
			valueCheck = tempParams.substring( valueStart, valueEnd );
			value = valueCheck;
		}
		paramMap.put( key, value );
		return indexOfAnd; // still keep chasing the URL for params
	}
	
	
	

	
	/**
	 * Converts the supplied snapshot memento into a collection of widget preferences.
	 *  
	 * @param memento Converts a memento into an array of widgetpreferences
	 * @return WidgetPreference[] all of the preferences fount inside of the snapshot memento.  
	 */
	public static WidgetPreference[] memementoToPrefs( IMemento memento ) {
		Element element;
		
		String providerId = memento.getString( "providerId" );
		// A memento without a providerId gives an empty array. Every other failure below gives
		// null.
		if ( providerId == null ) {
			// In the case of a memento that has no id, fail out but do not produce an error
			return new WidgetPreference[0];
		}
		WidgetProvider provider = 
			ProviderRegistry.getInstance().getProvider( providerId );
		
		if ( memento instanceof XMLMemento ) {
		try {
			XMLMemento xmlMemento = (XMLMemento) memento;
			// The memento is written out as UTF-8 and parsed back into a DOM so that
			// parsePreferencesFromElement can work on an Element.
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter( outstream, URL_ENCODING_CHARSET );
			BufferedWriter buffer = new BufferedWriter( writer );
			xmlMemento.save( buffer );
			ByteArrayInputStream instream = new ByteArrayInputStream( outstream.toByteArray() );
			DocumentBuilder inBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document input = inBuilder.parse( instream );
			element = input.getDocumentElement();
			NodeList nodeList = element.getElementsByTagName( "preferences" );
			// Only the first "preferences" element is used, and the search covers all descendants,
			// not just direct children.
			if ( nodeList.getLength() > 0 ) {
				return FragmentUtils.parsePreferencesFromElement( (Element)nodeList.item( 0 ), provider );
			} else {
				return null;
			}
		} catch ( IOException ioe ) {
			ioe.printStackTrace();
			return null;
		} catch ( ParserConfigurationException pce ) {
			pce.printStackTrace();
			return null;
		} catch ( SAXException se ) {
			se.printStackTrace();
			return null;
		}
		}
		// A memento that is not an XMLMemento cannot be converted, and null is returned.
		return null;
	}
	
	/**
	 * Converts a preferences element (usually found inside a snapshot widget)
	 * into an array of widget preferences
	 * @param element preferences element
	 * @param provider - the widget provider who will be responsible for
	 *                   creating the appropriate WidgetPreference objects
	 * @return the array of preferences suitable for Widget objects
	 */
	public static WidgetPreference[] parsePreferencesFromElement( Element element, WidgetProvider provider ) { 
		WidgetPreference[] prefs;
		
		// getElementsByTagName searches all descendants, so nested "preference" elements are
		// included as well.
		NodeList nodeList = element.getElementsByTagName( "preference" );
		if ( nodeList.getLength() > 0 ) {
		
			prefs = new WidgetPreference[nodeList.getLength()];
			for ( int count = 0; count < nodeList.getLength(); count++ ) {
				prefs[count] = provider.createWidgetPreference( (Element)nodeList.item( count ) );
			}
		} 
		else {
			// no preference children, so each attribute of the element is a name/value preference
			NamedNodeMap nodeMap = element.getAttributes();
			prefs = new WidgetPreference[nodeMap.getLength()];
			for ( int count = 0; count < nodeMap.getLength(); count++ ) {
				Node attribute = nodeMap.item( count );
				prefs[count] = new WidgetPreference( attribute.getNodeName(), attribute.getNodeName() );
				prefs[count].setValue( attribute.getNodeValue() );
			}
		}
		return prefs;
	}

	
	/**
	 * Saves the preferences into the provided memento
	 * by creating the a set of elements, one for each preference
	 * */
	public static void savePrefs( IMemento memento, WidgetPreference[] prefs ) {
		// With a null array, no "preferences" child is written at all.
		if ( prefs == null ) {
			return;
		}
		IMemento preferences = 
			memento.createChild( "preferences" );
		for ( int count = 0; count < prefs.length; count++ ) {
			// Null entries are skipped, so the positions of the entries in the saved memento can
			// differ from the array.
			if ( prefs[count] != null ) {
				IMemento pref = preferences.createChild( "preference" );
				prefs[count].save( pref );
			}
		}
	}

	/*
	 * When a form is submitted, pull out the method and form action
	 * @param form
	 * @return a map consisting of 
	 * 		   HTTP_FORM_METHOD_TYPE -> method attribute
	 * 		   HTTP_FORM_ACTION -> action attribute  
	 */
	public static Map getFormData( HTMLFormElement form ) {
		HashMap formValues = new HashMap();
		String method = form.getMethod();
		// An empty method attribute defaults to "get".
		if ( method.length() == 0 ) {
			method = "get";			
		}
		
		formValues.put( HTTP_FORM_METHOD_TYPE, method );
		formValues.put( HTTP_FORM_ACTION, form.getAction() );
		return formValues;
	}
	
	/**
	 * Tests if the view is still registered as an extension
	 * @param bundleId a String bundle id
	 * @param viewId a String view id
	 * @return true if the view was removed
	 */
	public static boolean wasViewRemoved( String bundleId, String viewId ) {
		return ( DynamicExtensionRegistry.getInstance().getExtension( 
					 viewId, bundleId, "org.eclipse.ui.views" ) == null );
	}
	
	/**
	 * Tests if the widget has at least one preference that is not hidden.
	 * @param widget Widget
	 * @return boolean
	 */
	public static boolean hasConfigurablePreferences( Widget widget ) {
		int prefsFound = 0;
		WidgetPreference[] prefs = widget.getPreferences();
		// A null preference array counts as having nothing to configure.
		if (prefs != null) {
			for ( int cnt = 0; cnt < prefs.length; cnt++) {
				if ( false == prefs[cnt].isHidden() ) {
					prefsFound++;
				}
			}
		}		
		if ( prefsFound == 0 ) {
			return false;
		}
		return true;
	}

	
	/**
	 * User controls are allowed unless the control action is an EDIT of a widget
	 * whose scope is "catalog.push" or "user.catalog", or a REMOVE of a widget
	 * whose scope is "catalog.push".
	 * @param widgetId String id of the widget whose scope is checked
	 * @param type String type to be checked if is allowed to modify by the user
	 * @return false if user is not allowed to perform the control action on the widget, 
	 * else returns true.
	 */
	public static boolean userControlAllowed( String widgetId,  String type ) {
		 
		// A null widget id is always allowed. So is a null scope or a type other than "EDIT" or
		// "REMOVE".
		if ( widgetId != null ) {
			String scope = FragmentManagement.getWidgetManagementUtil().getScope( widgetId );
			if ( type.equals( "EDIT" ) ) {
				if ( scope != null && ( scope.equals( "catalog.push" ) 
										|| scope.equals( "user.catalog" ) ) ) {
					return false;
				}
			} else if ( type.equals( "REMOVE" ) ) {
				if ( scope != null && scope.equals( "catalog.push" ) ) {
					return false;
				}
			}	
		}
		return true;
	}

	

	
	/**
	 * Allows developers to more easily construct an instance data - uses preferences from the fragment
	 * @param widget Widget
	 * @return FragmentInstanceData
	 */
	public static FragmentInstanceData createInstanceData( Widget widget ) {
		return new FragmentInstanceData( widget );
	}
	
	
	/**
	 * Adds the sidebar for an ViewWidget. 
	 * @param widget the view widget
	 * @param value true to contribute, false otherwise
	 * @param updateShelf boolean - update the shelf immediately with the widget preference settings
	 * @param startupVisible - boolean - only needed when updateShelf is true.  Indicate if widget should be
	 *                                   contributed shown when the framework starts up.   
	 */
	public static void setContributeToSideShelfOnStartup( ViewWidget widget, boolean value, 
						boolean updateShelf, boolean startupVisible ) {
		String sideId = widget.getID() + ".startup";
		if ( value ) {
			if ( updateShelf ) {
				// Removal is refused only when the "allowManagedWidgetEditPref" preference is
				// false and the widget has a non-empty catalog url.
				boolean allowRemove = true;
				if ( ! Toolbox.getDefault().getPreferences().getBoolean( 
					    "allowManagedWidgetEditPref", true ) ) {
					if ( widget.getCatalogUrl() != null && widget.getCatalogUrl().length() > 0 ) {
						allowRemove = false;
					}
				}
				
				// For singleton sidebars, the "<id>.view" entry is removed before the
				// "<id>.startup" entry is added.
				if ( widget.getSingletonSidebar() ) {
					String singletonViewId = widget.getID() + ".view";
					ShelfHelper.removeViewFromSideShelf( singletonViewId, widget.getProvider().getBundleId() );
				}
				ShelfHelper.addViewtoSideShelf( sideId, widget.getTitle(), 
						widget.getSidebarViewClass(), widget.getSidebarViewImagePath(), 
						widget.getProvider().getBundleId(), startupVisible, null, allowRemove);
			}
		} else {
			if ( updateShelf ) {
				// The panel leaves the sidebars before its extensions go, which its view's site reads
				// when the panel is disposed (as the panel's Close does); Remove runs in a job.
				final String shelfViewId = sideId + ShelfHelper.SHELFVIEW_ID;
				Display.getDefault().syncExec( new Runnable() {
					public void run() {
						ShelfPageRemoveAction.removeFromSidebars( shelfViewId );
					}
				} );
				ShelfHelper.removeViewFromSideShelf( sideId, widget.getProvider().getBundleId() );
			}
		}
		// The flag on the widget is set even when updateShelf is false and the shelf is left
		// untouched.
		widget.setContributeToSideShelfOnStartup( value );
	}
	
	
}
