/*
 * Holds the localized message strings for the property broker's internal classes, using Eclipse's
 * NLS mechanism. When the class is first used, its static initializer loads the resource bundle
 * named by BUNDLE_NAME and writes each entry into the public static String field with the same
 * name. Callers just read fields such as Messages.Activator_0. They never look up keys by hand,
 * and they never create an instance.
 */
package com.ibm.rcp.propertybroker.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved as messages.properties in this package plus any
	 * locale-specific variants such as messages_fr.properties. It must match the real file
	 * location, or no field gets a value from the file.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.propertybroker.internal.messages"; //$NON-NLS-1$

	/**
	 * Every public static String field below is filled by matching its name exactly against a key
	 * in the bundle. Renaming a field without renaming the key breaks that match, and NLS then
	 * gives the field a missing-message placeholder instead of the text.
	 */
	public static String ActionImpl_1;

	public static String Activator_0;

	public static String Activator_1;

	public static String Activator_2;

	public static String Activator_3;

	public static String Activator_4;

	public static String Activator_9;

	public static String Activator_ErrorCreatingActionRunnable;

	public static String CoreActionHandler_5;

	public static String PropertyBrokerDispatcher_3;

	public static String PropertyBrokerDispatcher_4;

	public static String PropertyBrokerDispatcher_5;

	public static String PropertyBrokerFactory_0;

	public static String PropertyBrokerImpl_16;

	public static String PropertyBrokerImpl_2;

	public static String PropertyBrokerImpl_40;

	public static String PropertyBrokerImpl_41;

	public static String PropertyBrokerImpl_42;

	public static String PropertyBrokerImpl_7;

	public static String PropertyBrokerImpl_Error_Creating_PB_Listener;

	public static String PropertyFactory_1;

	public static String PropertyFactory_11;

	public static String PropertyFactory_3;

	public static String PropertyFactory_5;

	public static String PropertyFactory_7;

	public static String PropertyFactory_9;

	public static String PropertyValueImpl_0;

	public static String PropertyValueImpl_1;

	public static String PropertyValueImpl_10;

	public static String PropertyValueImpl_11;

	public static String PropertyValueImpl_2;

	public static String PropertyValueImpl_4;

	public static String PropertyValueImpl_6;

	public static String PropertyValueImpl_7;

	public static String PropertyValueImpl_8;

	public static String ProxyActionJob_0;

	public static String ProxyActionJob_11;

	public static String ProxyActionJob_8;

	public static String str_pbplugin_load_action_error;

	public static String str_pbplugin_can_not_load_class;

	public static String str_pbplugin_bundle_load_tip;

	public static String str_pbplugin_property_not_found;

	public static String WSDL_Reader_0;

	public static String WSDL_Reader_1;

	public static String WSDL_Reader_2;

	public static String WSDL_Reader_3;

	public static String WSDL_Reader_6;

	public static String WSDL_Reader_7;

	public static String WSDLReaderExtension_1;

	public static String WSDLReaderExtension_2;

	public static String WSDLReaderExtension_3;

	public static String WSDLReaderExtension_5;

	public static String WSDLReaderExtension_6;

	public static String WSDLReaderExtension_8;

	public static String WSDLReaderExtension_10;

	public static String WSDLReaderExtension_12;

	public static String WSDLReaderExtension_14;

	public static String WSDLReaderExtension_17;

	public static String WSDLReaderExtension_19;

	public static String WSDLReaderExtension_21;

	public static String WSDLReaderExtension_23;

	public static String WSDLReaderExtension_25;

	public static String WSDLReaderExtension_27;

	public static String WSDLReaderExtension_40;

	public static String WSDLReaderExtension_42;

	public static String WSDLReaderExtension_44;

	public static String WSDLReaderExtension_46;

	public static String WSDLReaderExtension_50;

	public static String WSDLReaderExtension_52;

	public static String WSDLReaderExtension_7;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class works only as a holder of static fields. The NLS fields are set on the
	 * class itself, never on instances.
	 */
	private Messages() {
	}
}
