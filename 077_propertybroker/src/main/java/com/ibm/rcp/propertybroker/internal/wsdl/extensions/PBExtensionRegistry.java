/*
 * Builds a WSDL4J extension registry that adds property-broker elements on top of the entries the
 * base PopulatedExtensionRegistry sets up. Each element is bound to the WSDL parent type it may
 * appear under. For each pair, one serializer object is registered as both writer and reader. The
 * pair is also mapped to the implementation class that createExtension instantiates, which is how
 * each unmarshall method gets an empty extension to fill.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl.ActionExtImpl;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl.AddressExtImpl;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl.BindingExtensionImpl;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl.ParamExtImpl;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl.TypesExtImpl;
import com.ibm.wsdl.extensions.PopulatedExtensionRegistry;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Port;
import javax.wsdl.Types;

/**
 * For property-broker WSDL extensions, this 
 * extends the PopulatedExtensionRegistry (from WSDL4j)
 * linking the property-broker specific WSDL extension classes 
 * with their respective WSDL extension elements
 * (e.g. when a <binding> element is found in the WSDL doc,
 * we know that it should be represented by a BindingExtensionImpl
 * in memory).
 */
public class PBExtensionRegistry extends PopulatedExtensionRegistry {
	
	private static final long serialVersionUID = 6242748251213618920L;

	public PBExtensionRegistry() {

		super();
		
		// <types>
		TypesExtSerializer tes = new TypesExtSerializer();
		// These calls follow super(), so where the base class already registered a parent type and
		// QName, this later entry is the one looked up.
		registerSerializer(Types.class, ExtConstants.Q_ELEM_WSDL_SCHEMA, tes);
		registerDeserializer(Types.class, ExtConstants.Q_ELEM_WSDL_SCHEMA, tes);
		mapExtensionTypes(Types.class, ExtConstants.Q_ELEM_WSDL_SCHEMA, TypesExtImpl.class);
		
		// <address>
		AddressExtSerializer aes = new AddressExtSerializer();
		registerSerializer(Port.class, ExtConstants.Q_ELEM_C2A_ADDRESS, aes);
		registerDeserializer(Port.class, ExtConstants.Q_ELEM_C2A_ADDRESS, aes);
		// The mapped class must implement the interface its serializer casts to, here AddressExt,
		// or unmarshall fails with ClassCastException.
		mapExtensionTypes(Port.class, ExtConstants.Q_ELEM_C2A_ADDRESS, AddressExtImpl.class);
		
		// <binding>
		BindingExtSerializer bes = new BindingExtSerializer();
		registerSerializer(Binding.class, ExtConstants.Q_ELEM_C2A_BINDING, bes);
		registerDeserializer(Binding.class, ExtConstants.Q_ELEM_C2A_BINDING, bes);
		mapExtensionTypes(Binding.class, ExtConstants.Q_ELEM_C2A_BINDING, BindingExtensionImpl.class);
		
		// <action>
		ActionExtSerializer aes2 = new ActionExtSerializer();
		registerSerializer(BindingOperation.class, ExtConstants.Q_ELEM_C2A_ACTION, aes2);
		registerDeserializer(BindingOperation.class, ExtConstants.Q_ELEM_C2A_ACTION, aes2);
		mapExtensionTypes(BindingOperation.class, ExtConstants.Q_ELEM_C2A_ACTION, ActionExtImpl.class);
			
		// <param> under <input>
		ParamExtSerializer pes = new ParamExtSerializer();
		// One ParamExtSerializer instance serves both input and output params. It has no instance
		// fields, so the two parents share no data through it.
		registerSerializer(BindingInput.class, ExtConstants.Q_ELEM_C2A_PARAM, pes);
		registerDeserializer(BindingInput.class, ExtConstants.Q_ELEM_C2A_PARAM, pes);
		mapExtensionTypes(BindingInput.class, ExtConstants.Q_ELEM_C2A_PARAM, ParamExtImpl.class);
		
		// <param> under <output>
		registerSerializer(BindingOutput.class, ExtConstants.Q_ELEM_C2A_PARAM, pes);
		registerDeserializer(BindingOutput.class, ExtConstants.Q_ELEM_C2A_PARAM, pes);
		mapExtensionTypes(BindingOutput.class, ExtConstants.Q_ELEM_C2A_PARAM, ParamExtImpl.class);
	}
}
