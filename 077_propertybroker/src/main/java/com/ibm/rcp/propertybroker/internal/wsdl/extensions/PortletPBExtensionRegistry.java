/*
 * Builds a WSDL extension registry that adds the schema types element and the c2a address,
 * binding, action and param elements to the standard populated set. Each element is registered
 * with a serializer and a deserializer, keyed by its parent WSDL class and qualified name. It is
 * also mapped to an implementation class, which the registry's createExtension instantiates during
 * reading. A WSDL reader gets this registry through the portlet factory, so every mapping must be
 * in place once the constructor returns.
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

public class PortletPBExtensionRegistry extends PopulatedExtensionRegistry {
    /** The serial version UID. */
    private static final long serialVersionUID = 2749581076295037472L; 

    public PortletPBExtensionRegistry() {
        // The superclass constructor loads the standard WSDL4J extensions first, and the
        // registrations below are added to that set.
        super();

        // One instance acts as both writer and reader because the class implements both
        // interfaces. TypesExtSerializer.unmarshall relies on the mapping a few lines down to get
        // a TypesExtImpl from createExtension.
        TypesExtSerializer schemaSer = new TypesExtSerializer();
        this.registerSerializer(Types.class, ExtConstants.Q_ELEM_WSDL_SCHEMA, schemaSer);
        this.registerDeserializer(Types.class, ExtConstants.Q_ELEM_WSDL_SCHEMA, schemaSer);
        this.mapExtensionTypes(Types.class, ExtConstants.Q_ELEM_WSDL_SCHEMA,
                TypesExtImpl.class);

        // address
        AddressExtSerializer addressSer = new AddressExtSerializer();
        this.registerSerializer(Port.class, PortletExtConstants.Q_ELEM_C2A_ADDRESS, addressSer);
        this.registerDeserializer(Port.class, PortletExtConstants.Q_ELEM_C2A_ADDRESS, addressSer);
        this.mapExtensionTypes(Port.class, PortletExtConstants.Q_ELEM_C2A_ADDRESS, AddressExtImpl.class);

        // binding
        BindingExtSerializer bindingSer = new BindingExtSerializer();
        this.registerSerializer(Binding.class, PortletExtConstants.Q_ELEM_C2A_BINDING, bindingSer);
        this.registerDeserializer(Binding.class, PortletExtConstants.Q_ELEM_C2A_BINDING, bindingSer);
        this.mapExtensionTypes(Binding.class, PortletExtConstants.Q_ELEM_C2A_BINDING, BindingExtensionImpl.class);

        // action
        ActionExtSerializer actionSer = new ActionExtSerializer();
        this.registerSerializer(BindingOperation.class, PortletExtConstants.Q_ELEM_C2A_ACTION, actionSer);
        this.registerDeserializer(BindingOperation.class, PortletExtConstants.Q_ELEM_C2A_ACTION, actionSer);
        this.mapExtensionTypes(BindingOperation.class, PortletExtConstants.Q_ELEM_C2A_ACTION, ActionExtImpl.class);

        // param
        ParamExtSerializer paramSer = new ParamExtSerializer();
        this.registerSerializer(BindingInput.class, PortletExtConstants.Q_ELEM_C2A_PARAM, paramSer);
        this.registerDeserializer(BindingInput.class, PortletExtConstants.Q_ELEM_C2A_PARAM, paramSer);
        this.mapExtensionTypes(BindingInput.class, PortletExtConstants.Q_ELEM_C2A_PARAM, ParamExtImpl.class);

        // Binding output
        this.registerSerializer(BindingOutput.class, PortletExtConstants.Q_ELEM_C2A_PARAM, paramSer);
        this.registerDeserializer(BindingOutput.class, PortletExtConstants.Q_ELEM_C2A_PARAM, paramSer);
        this.mapExtensionTypes(BindingOutput.class, PortletExtConstants.Q_ELEM_C2A_PARAM, ParamExtImpl.class);
    }
}
