package com.ibm.rcp.propertybroker.internal.wsdl;

import com.ibm.rcp.propertybroker.internal.Messages;
import com.ibm.rcp.propertybroker.internal.property.ActionImpl;
import com.ibm.rcp.propertybroker.internal.property.ParameterImpl;
import com.ibm.rcp.propertybroker.internal.property.TypeImpl;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.ActionExt;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.BindingExt;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.ParamExt;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.Type;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

/**
 * 
 * The {@link WSDLReaderExtension} class provides methods to read the extension elements from a
 * given WSDL file.
 * 
 */
public class WSDLReaderExtension {

	/**
	 * The portlet property broker WSDL factory class.
	 */
	public static final String PORTLET_PB_WSDL_FACTORY_CLASS = "com.ibm.rcp.propertybroker.internal.wsdl.extensions.PortletWSDLExtFactory"; //$NON-NLS-N$
	
	/**
	 * The WCT property broker WSDL factory class.
	 */
	public static final String PB_WSDL_FACTORY_CLASS = "com.ibm.rcp.propertybroker.internal.wsdl.extensions.WSDLExtFactory"; //$NON-NLS-N$
	
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker");  //$NON-NLS-1$

	/**
	 * Get the extension elements info from given WSDL filename.
	 * 
	 * @param wsdlFilename
	 *            The WSDL filename.
	 * @return A {@link WSDLExtensionsHolder} object which contains data in the extension elements
	 *         of this WSDL file.
	 */
	public static WSDLExtensionsHolder getWctWSDLExtensions(final String wsdlFilename) {
		return getWSDLExtensions(wsdlFilename, PB_WSDL_FACTORY_CLASS); 
	}

	/**
	 * Get the extension elements info from given WSDL filename.
	 * 
	 * @param wsdlFilename
	 *            The WSDL filename.
	 * @return A {@link WSDLExtensionsHolder} object which contains data in the extension elements
	 *         of this WSDL file.
	 */
	public static WSDLExtensionsHolder getPortletWSDLExtensions(final String wsdlFilename) {
		return getWSDLExtensions(wsdlFilename, PORTLET_PB_WSDL_FACTORY_CLASS); 
	}
	
	/**
	 * Get the extension elements info from given WSDL filename.
	 * 
	 * @param wsdlFilename
	 *            The WSDL filename.
	 * @param wsdlFactoryClass The WSDL factory class.
	 * @return A {@link WSDLExtensionsHolder} object which contains data in the extension elements
	 *         of this WSDL file.
	 */
	public static WSDLExtensionsHolder getWSDLExtensions(final String wsdlFilename, final String wsdlFactoryClass) {
		javax.wsdl.Definition wsdlDef = null;
		try {
			javax.wsdl.factory.WSDLFactory fact= javax.wsdl.factory.WSDLFactory.newInstance(wsdlFactoryClass);
			javax.wsdl.xml.WSDLReader reader= fact.newWSDLReader();
			// The reader is given the same factory class it was created from, so that it builds
			// its objects through that class and not through a default one.
			reader.setFactoryImplName(wsdlFactoryClass);
			try {
				File file = new File(wsdlFilename);
				// A missing or empty file returns null before any parsing, while a parse failure
				// below still returns an empty holder, so callers must handle both outcomes.
				// Exceptions thrown by this check are ignored and reading goes ahead.
				if (file == null || ! file.exists() || file.length() < 1){
					return null;
				}	
			}
			catch (Exception e){//file problems trap
				//continue
			}
			wsdlDef = reader.readWSDL(wsdlFilename);

		} catch (WSDLException e) {
			logger.log(Level.SEVERE, Messages.WSDLReaderExtension_7, e);
		}
		
		// When parsing failed, wsdlDef is still null here; getAllDefinitions ignores null, so the
		// result is an empty holder and not null.
		return processWSDLDefinition(wsdlDef);
	}

	/**
	 * Get the extension elements info from WSDL input stream.
	 * 
	 * @param filename
	 *            The filename that is associated with the input stream. This could be only
	 *            satisfying the method signature.
	 * @param wsdlStream
	 *            The InputStream to read WSDL from it.
	 * @return A {@link WSDLExtensionsHolder} object which contains data in the extension elements
	 *         of this WSDL file.
	 */
	public static WSDLExtensionsHolder getWSDLExtensions(final String filename,
			final InputStream wsdlStream) {
		javax.wsdl.Definition wsdlDef = null;
		try {
			// This stream variant always uses the property broker factory, never the portlet one.
			javax.wsdl.factory.WSDLFactory fact= javax.wsdl.factory.WSDLFactory.newInstance(PB_WSDL_FACTORY_CLASS);
			javax.wsdl.xml.WSDLReader reader= fact.newWSDLReader();
			reader.setFactoryImplName(PB_WSDL_FACTORY_CLASS);
			// No document base URI is passed, only the stream; the filename argument is not read
			// by this method.
			wsdlDef = reader.readWSDL(null,new org.xml.sax.InputSource(wsdlStream));
		} catch (WSDLException e) {
			logger.log(Level.SEVERE, Messages.WSDLReaderExtension_7, e);
		}
		
		return processWSDLDefinition(wsdlDef);
	}

	/*
	 * Given a WSDL definition, return a new WSDLExtensionsHolder object containing
	 * the extension items of this definition.
	 */
	private static WSDLExtensionsHolder processWSDLDefinition(javax.wsdl.Definition wsdlDef) {
		// recursively get WSDL definitions included/imported
		HashSet defs = new HashSet();
		getAllDefinitions(wsdlDef, defs);

		// process each definition in serial
		WSDLExtensionsHolder holder = new WSDLExtensionsHolder();
		// The definitions come from a HashSet, so they are processed in no fixed order. Each
		// definition's types are stored just before that definition is processed, so types from
		// definitions visited later are not yet in the holder.
		Iterator ids = defs.iterator();
		while (ids.hasNext()) {
			javax.wsdl.Definition def = (javax.wsdl.Definition) ids.next();
			if (def == null) {
				continue;
			}

			// store the types
			javax.wsdl.Types types = def.getTypes();
			if (types != null) {
				if (types.getExtensibilityElements() != null) {
					java.util.Iterator iterator = types.getExtensibilityElements().iterator();
					while (iterator.hasNext()) {
						Object obj = iterator.next();
						if (obj instanceof com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt) {
							TypesExt typeExt = (TypesExt) obj;
							holder.addTypes(typeExt);
						}
					}
				}
			}

			// process the definition
			processDefinition(def, holder);
		}

		return holder; 
	}

	// recursively gets all the definitions in the WSDL definition
	private static void getAllDefinitions(Definition definition, HashSet set) {
		if (definition == null) {
			return;
		}

		// add this definition into the set
		if (set.contains(definition)) {
			return;
		}
		else {
			set.add(definition);
		}
		
		// deal with any imports now
		Map imports = definition.getImports();
		if (imports != null) {
			// Each value of the imports map is a List of Import objects. Null lists, null imports
			// and imports without a resolved definition are skipped.
			Collection col = imports.values();
			if (col == null ) {
				return;
			}
			Iterator iter = col.iterator();
			List list = null;

			while (iter.hasNext()) {
				if ((list = (List) iter.next()) == null) {
					continue;
				}
				
				for (int i = 0; i < list.size(); i++) {
					Import importDef = (Import) list.get(i);
					if (importDef != null && importDef.getDefinition() != null) {
						getAllDefinitions(importDef.getDefinition(), set);

					}
				}
			}
		}
	}

	private static void processDefinition(final javax.wsdl.Definition def,
			final WSDLExtensionsHolder holder) {
		Map portTypes = def.getPortTypes();
		Map bindingMap = new HashMap();

		// match PortType objects with Binding objects that using the WCT binding
		for (Object bindingObj : def.getBindings().values()) {
			if (bindingObj == null) {
				continue;
			}
			javax.wsdl.Binding binding = (javax.wsdl.Binding) bindingObj;
			if (binding.getQName() == null) {
				continue;
			}
			javax.wsdl.PortType ptype = binding.getPortType();
			if (ptype == null) {
				continue;
			}
			java.util.List extElements = binding.getExtensibilityElements();
			if (extElements != null) {
				boolean found = false;
				// The loop stops at the first BindingExt found. If several such bindings share one
				// port type, the last one seen replaces the earlier ones in the map.
				for (int i=0; i<extElements.size() && found==false; i++) {
					Object obj = extElements.get(i);
					if (com.ibm.rcp.propertybroker.internal.wsdl.extensions.BindingExt.class.isInstance(obj)) {
						bindingMap.put(ptype.getQName(), binding);
						found = true;
					}
				}
			}
		}

		// complain if PortType and/or Binding are not existed in this WSDL file
		if (portTypes.size() == 0 || bindingMap.size() == 0) {
			// This is only a warning; processing continues, and every port type without a matching
			// binding is reported and skipped on its own.
			logger.warning(Messages.WSDLReaderExtension_1); 
		}
		
		for (Object portTypeObj : portTypes.values()) {
			javax.wsdl.PortType portType = (javax.wsdl.PortType) portTypeObj;
			javax.wsdl.Binding binding = (javax.wsdl.Binding) bindingMap.get(portType.getQName());
			processPortTypeAndBinding(portType, binding, holder);
		}
	}

	private static void processPortTypeAndBinding(final javax.wsdl.PortType portType,
			final javax.wsdl.Binding binding, final WSDLExtensionsHolder holder) {
		// cannot process this PortType since no Binding exists
		if (binding == null) {
			logger.warning(MessageFormat.format(Messages.WSDLReaderExtension_3, 
					new Object[] { portType.getQName().getLocalPart() }));
			return;
		}
		
		// process the Binding for each Operation. store the found action operations
		Map actionOperations = new HashMap();
		
		// extract the binding style
		String style = ((BindingExt) binding.getExtensibilityElements().get(0)).getStyle();
		holder.setBindingStyle(style);
		
		List operations = portType.getOperations();
		List bindingOperations = binding.getBindingOperations();
		for (int j = 0; j < bindingOperations.size(); j++) {
			javax.wsdl.BindingOperation bindingOperation = (javax.wsdl.BindingOperation) bindingOperations
					.get(j);
			java.util.List extsList = bindingOperation.getExtensibilityElements();
			if (extsList != null) {
				for (int k = 0; k < extsList.size(); k++) {
					if (com.ibm.rcp.propertybroker.internal.wsdl.extensions.ActionExt.class
							.isInstance(extsList.get(k))) {
						logger.finest(new StringBuilder("Found a C2A action: ").append(bindingOperation.getName()).toString()); //$NON-NLS-1$
						// The map is keyed by the port type's Operation object. The lookup at line
						// 303 only succeeds when the binding operation refers to that same
						// operation. Operations without an ActionExt get null and are skipped with
						// a warning.
						actionOperations.put(bindingOperation.getOperation(), bindingOperation);
						// break after storing this BindingOperation
						break;
					}
				}
			}		
		}

		for (int j = 0; j < operations.size(); j++) {
			javax.wsdl.Operation oper = (javax.wsdl.Operation) operations.get(j);
			processOperationExt(oper, (javax.wsdl.BindingOperation)actionOperations.get(oper), holder);
		}
	}

	private static void processOperationExt(javax.wsdl.Operation oper,
			javax.wsdl.BindingOperation bindingOper, final WSDLExtensionsHolder holder) {

		// Binding info is missing as this point.  it is a problem.
		if (bindingOper == null) {
			logger.warning(Messages.WSDLReaderExtension_2); 
			return;
		}
		
		// process the binding for each operation.
		Message inputMessage = null;
		Message outputMessage = null;
		Map inputParts = null;
		Map outputParts = null;
		Input input = oper.getInput();
		if (input != null) {
			inputMessage = input.getMessage();
			if (inputMessage == null) {
				// complain that this operation cannot be processed further
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_6).toString()); 
				}
			}
			else {
				inputParts = inputMessage.getParts();
			}
		}
		// process output if it is not one way
		Output output = oper.getOutput();
		if (output != null) {
			outputMessage = output.getMessage();
			if (outputMessage == null) {
				// complain that this operation cannot be processed further
				logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_8).toString()); 
			}
			else {
				outputParts = outputMessage.getParts();
			}
		}

		//extract these info from the WSDL extensions for the BindingOperation.
		String actionName = null;
		String actionTitle = null;
		String actionType = null;
		String actionDesc = null;
		final List actionParams = new ArrayList();
		String actionParamNameForActionName = null;
		boolean invocableOnMultipleMatch = false;
		boolean activeOnStartup = true;
		ActionImpl action = null;
		Map actionConstantParameters = new HashMap();

		actionConstantParameters.clear();
		List ext = bindingOper.getExtensibilityElements();
		// A binding operation must carry exactly one extension element, and it must be an
		// ActionExt. Anything else drops the whole action.
		if (ext == null || ext.size() == 0) {
			logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_10).toString()); 
			return;
		} else if (ext.size() != 1) {
			// every BindingOperation should have exactly one extension element
			logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_12).toString()); 
			return;
		} else if (!(ext.get(0) instanceof com.ibm.rcp.propertybroker.internal.wsdl.extensions.ActionExt)) {
			// definitely something wrong!
			logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_14).toString()); 
			return;
		}

		ActionExt actionExt = (ActionExt) ext.get(0);

		// process in-parameters
		// check the info in Binding and Message matched. if not, return with no creating any methods. otherwise, 
		// for each paramter in binding extension, check the matching parameter in the message.
		if (input != null && inputMessage != null) {
			// get Java info from existing <parameter> element
			logger.finest("Process all INPUT params"); //$NON-NLS-1$
			javax.wsdl.BindingInput bindingInput = bindingOper.getBindingInput();
			if (bindingInput == null) {
				logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_17).toString()); 
				return;
			}

			java.util.List bindingInputExt = bindingInput.getExtensibilityElements();

			//there should be the same number of ext elements as message parts
			//if there are no input parts, there shouldn't be any bindingInputs!
			if (bindingInputExt == null || bindingInputExt.size() != inputParts.size()) {
				logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_19).toString()); 
				return;
			}
			
			for (int k=0; k< bindingInputExt.size(); k++){
				if (!(bindingInputExt.get(k) instanceof ParamExt)) {
					// every extension element must be a parameter
					logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_21).toString()); 
					return;
				}
				
				ParamExt inputParam = (ParamExt) bindingInputExt.get(k);
				
				String partName = inputParam.getPartName();
				Part inputPart = null;
				
				if (partName != null) {
					inputPart = (Part) inputParts.get(partName);
				}
				else {
					// A parameter without a part name is accepted only when the message has
					// exactly one part, which is then used.
					if (inputParts.size() != 1) {
						logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_23).toString()); 
						return;
					}
					inputPart = (Part) inputParts.values().iterator().next();
					partName = inputPart.getName();
				}
				if ( inputPart == null ) {
					logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_25).toString()); 
					return;
				}
				
				String paramName = inputParam.getParamName();
				String boundTo = inputParam.getBoundTo();
				String presentIfNullValue = inputParam.getPresentIfNullValue();
				String classname = inputParam.getClassname();
				String title = inputParam.getCaption();
				String desc = inputParam.getDescription();

				if (!ParameterImpl.isValueValidForBoundTo(boundTo)) {
					logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_27).toString()); 
					return;
				}
				
				// Without an explicit parameter name, the part name is used.
				if (paramName == null) {
					paramName = partName;
				}
				
				QName qname = inputPart.getTypeName();
				com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt typesExt = new com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl.TypesExtImpl();
				List types = holder.getTypes(qname.getNamespaceURI());
				// The type's local part fills every name field of the TypeImpl. If the holder
				// already has a type list for this namespace, the type is added to that list
				// unless a type with the same name is already in it. Otherwise a new TypesExt
				// holding only this type is registered.
				TypeImpl type = new TypeImpl(qname.getLocalPart(),
						qname.getLocalPart(), qname.getNamespaceURI(),
						qname.getLocalPart());
				if ( types != null ) {
					boolean foundType = false;
					Iterator iter = types.iterator();
					while ( iter.hasNext() ) {
						Type currentType = (Type) iter.next();
						if ( type.getName().compareTo(currentType.getName()) == 0 )
							foundType = true;
					}
					if ( foundType == false )
						types.add(type);
				}
				else {
					typesExt.setElementType(qname);
					typesExt.setTargetNamespace(qname.getNamespaceURI());
					typesExt.addTypes(new TypeImpl[] {type});
					holder.addTypes(typesExt);
				}
				PropertyController prop = PropertyFactory.createProperty();
				Parameter param = null;
				try {
					prop.setNamespace(qname.getNamespaceURI());
					prop.setType(qname.getLocalPart());
					prop.setName(paramName);
					// input direction
					prop.setDirection(Property.IN);
					if (classname != null && classname.trim() != ""){ //$NON-NLS-1$
						prop.setClassname(classname);
					}
					if (title != null && title.trim() != "") { //$NON-NLS-1$
						prop.setTitleKey(title);
					}
					if (desc!=null && desc.trim() != "") { //$NON-NLS-1$
						prop.setDescriptionKey(desc);
					}			 
					// Properties are matched by name only, so a second property with the same name
					// but a different namespace, type or direction is not registered. The
					// parameter below is still built from this new prop object and not from the
					// one already stored.
					if(!propertyFound(holder, prop)){ 

						holder.addProperty(prop);
						logger.finest(new StringBuilder("Adding property: ").append( prop.getName()).toString()); //$NON-NLS-1$				
					} else { 
						logger.finest(new StringBuilder("Property already added:").append( prop.getName()).toString()); //$NON-NLS-1$				
					}
					param = PropertyFactory.createParameter(prop, null);
					param.setBoundTo(boundTo);
					if (title != null && title.trim() != "") { //$NON-NLS-1$
						param.setTitleKey(title);
					}
					if (desc!=null && desc.trim() != "") { //$NON-NLS-1$
						param.setDescriptionKey(desc);
					}	
					// Only "true" or "false" are accepted, in any case and with surrounding
					// whitespace ignored. Any other value is logged at finest level and the
					// parameter keeps its default.
					if (presentIfNullValue != null) {
						if (presentIfNullValue.trim().equalsIgnoreCase("true")) { //$NON-NLS-1$
							param.setPresentIfNullValue(true);
						} else if (presentIfNullValue.trim().equalsIgnoreCase("false")) { //$NON-NLS-1$
							param.setPresentIfNullValue(false);
						} else {
							logger.finest(new StringBuilder("presentIfNullValue attribute has invalid value: ").append(presentIfNullValue).toString()); //$NON-NLS-1$
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				actionParams.add(param);
			}
		}
		if (output != null && outputMessage != null) {
			// get Java info from existing <parameter> element
			logger.finest("Process all OUTPUT params"); //$NON-NLS-1$
			javax.wsdl.BindingOutput bindingOutput = bindingOper.getBindingOutput();
			if (bindingOutput == null) {
				logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_40).toString()); 
				return;
			}

			java.util.List bindingOutputExt = bindingOutput.getExtensibilityElements();
			if (bindingOutputExt == null) {
				//there should be extension elements for each of the binding outputs
				logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_42).toString()); 
				return;
			}
			// As on the input side, the number of ParamExt elements must equal the number of
			// output parts.
			if (bindingOutputExt.size() != outputParts.size()) {
				logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_44).toString()); 
				return;
			}
			Object[] outputPartArray = null;
			outputPartArray = outputParts.values().toArray();
			
			for (int k = 0; k < bindingOutputExt.size(); k++) {
				if (!(bindingOutputExt.get(k) instanceof ParamExt)) {
					// every extension element must be a parameter
					logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_46).toString()); 
					return;
				}
				ParamExt outputParam = (ParamExt) bindingOutputExt.get(k);

				String partName = outputParam.getPartName();
				Part outputPart = null;

				if (partName != null) {
					outputPart = (Part) outputParts.get(partName);
				} else {
					// A parameter without a part name takes the part at the same position k in the
					// message's part map, in that map's iteration order.
					if (outputPartArray.length > k) {
						outputPart = (Part) outputPartArray[k];
						partName = outputPart.getName();
					}
				}

				if (outputPart == null) {
					// no such part in this message
					logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_50).toString()); 
					return;
				}

				String paramName = outputParam.getParamName();
				String boundTo = outputParam.getBoundTo();
				String presentIfNullValue = outputParam.getPresentIfNullValue();
				String classname = outputParam.getClassname();
				String title = outputParam.getCaption();
				String desc = outputParam.getDescription();

				if (paramName == null) {
					paramName = partName;
				}

				if (!ParameterImpl.isValueValidForBoundTo(boundTo)) {
					logger.warning(new StringBuilder(Messages.WSDLReaderExtension_5).append(oper.getName()).append(Messages.WSDLReaderExtension_52).toString()); 
					return;
				}
				QName qname = outputPart.getTypeName();
				com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt typesExt = new com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl.TypesExtImpl();
				List types = holder.getTypes(qname.getNamespaceURI());
				TypeImpl type = new TypeImpl(qname.getLocalPart(),
						qname.getLocalPart(), qname.getNamespaceURI(),
						qname.getLocalPart());
				if ( types != null ) {
					boolean foundType = false;
					Iterator iter = types.iterator();
					while ( iter.hasNext() ) {
						Type currentType = (Type) iter.next();
						if ( type.getName().compareTo(currentType.getName()) == 0 )
							foundType = true;
					}
					if ( foundType == false )
						types.add(type);
				}
				else {
					typesExt.setElementType(qname);
					typesExt.setTargetNamespace(qname.getNamespaceURI());
					typesExt.addTypes(new TypeImpl[] {type});
					holder.addTypes(typesExt);
				}
				PropertyController prop = PropertyFactory.createProperty();
				Parameter param = null;

				try { 
					prop.setNamespace(qname.getNamespaceURI());
					prop.setType(qname.getLocalPart());
					prop.setName(paramName);
					// output direction
					prop.setDirection(Property.OUT);	
					
					if (classname != null && classname.trim() != ""){ //$NON-NLS-1$
						prop.setClassname(classname);
					}
					if (title != null && title.trim() != "") { //$NON-NLS-1$
						prop.setTitleKey(title);
					}
					if (desc!=null && desc.trim() != "") { //$NON-NLS-1$
						prop.setDescriptionKey(desc);
					}	
					 
					if(!propertyFound(holder, prop)){ 

						holder.addProperty(prop);
						logger.finest(new StringBuilder("Adding property: ").append( prop.getName()).toString()); //$NON-NLS-1$				
					} else { 
						logger.finest(new StringBuilder("Property already added:").append( prop.getName()).toString()); //$NON-NLS-1$				
					}

					param = PropertyFactory.createParameter(prop, null);
					param.setBoundTo(boundTo);
					if (title != null && title.trim() != "") { //$NON-NLS-1$
						param.setTitleKey(title);
					}
					if (desc!=null && desc.trim() != "") { //$NON-NLS-1$
						param.setDescriptionKey(desc);
					}	
					if (presentIfNullValue != null) {										
						if (presentIfNullValue.trim().equalsIgnoreCase("true")) { //$NON-NLS-1$
							param.setPresentIfNullValue(true);
						} else if (presentIfNullValue.trim().equalsIgnoreCase("false")) { //$NON-NLS-1$
							param.setPresentIfNullValue(false);
						} else {
							logger.finest(new StringBuilder("presentIfNullValue attribute has invalid value: ").append(presentIfNullValue).toString());				 //$NON-NLS-1$
						}
					} 
				} catch (Throwable e) {
					logger.finest("PropertyNotRegisteredException"); //$NON-NLS-1$
					return;
				}
				actionParams.add(param);
			}
		}
		
		//process action attributes
		if (actionExt != null) {
			actionName = actionExt.getName();
			actionType = actionExt.getType();
			logger.finest("Process all Actions"); //$NON-NLS-1$
			// An action type rejected by ActionImpl.isActionTypeValid drops the action without a
			// warning, since it is logged only at finest level.
			if (!ActionImpl.isActionTypeValid(actionType)) {
				logger.finest("ACTION_TYPE_ATTR_VALUE_INVALID_2");  //$NON-NLS-1$
				return;
			}
			// A "struts" binding style overrides whatever type the action declared; convertType
			// then maps it to 24.
			if("struts".equals(holder.getBindingStyle())){ //$NON-NLS-1$
				actionType = "struts"; //$NON-NLS-1$
			}

			actionTitle = actionExt.getCaption();
			actionConstantParameters = actionExt.getConstantParams();
			actionDesc = actionExt.getDescription();
			invocableOnMultipleMatch = actionExt.getSelectOnMultipleMatch();
			activeOnStartup = actionExt.getActiveOnStartup();
			actionParamNameForActionName = actionExt.getActionNameParameter();
		}
			
		// default the action name to the operation name
		if (actionName == null) {
			actionName = oper.getName();
		}
		
		final Parameter[] parameters = (Parameter[]) actionParams.toArray(new Parameter[0]);
		action = (ActionImpl) PropertyFactory.createAction();

		try {
			// Each parameter gets its back-reference to the action before the parameters are set
			// on the action.
			for (int k=0; k < parameters.length; k++){
				((ParameterImpl) parameters[k]).setAction(action);
			}
			action.setName(actionName);
			action.setType(convertType(actionType));
			action.setParameters(parameters);

			if (actionParamNameForActionName != null) {
				logger.finest(new StringBuilder("SetActionNameParameter, actionNameParam=").append(actionParamNameForActionName).toString()); //$NON-NLS-1$
				action.setActionNameParameter(actionParamNameForActionName);
			}
			else{
				logger.finest("SetActionNameParameter, actionNameParam=null"); //$NON-NLS-1$
			}
	
			// Constant parameters are only set on the action when there is at least one.
			if (!actionConstantParameters.isEmpty()) {
				action.setConstantParameters(actionConstantParameters);
			}
			
			action.setTitleKey(actionTitle);
			action.setDescriptionKey(actionDesc);
			action.setInvocableOnMultipleMatch(invocableOnMultipleMatch);
			action.setActiveOnStartup(activeOnStartup);
			// The action is added to the holder only as the last step, so any exception thrown
			// earlier in this block is swallowed and the action is silently left out.
			holder.addAction(action);
		} catch (Throwable e) {			
		}
	}
	
	/* 
	 * Checks to see if a property being added is a duplicate or not and returns
	 * false if its not.
	 */
	private static boolean propertyFound(WSDLExtensionsHolder holder, Property newProp){
		
		// Returns true as soon as a stored property has the same name. A null or empty property
		// array gives false.
		Property[] props = holder.getProperties();		
		boolean found = false;
		String propName = newProp.getName();
		
		if(props != null && props.length > 0){ 

			for(int i = 0 ; i < props.length ; i++){
				if(props[i].getName().equals(propName)){
					found = true;
					return found;
				}
			}
			return found;
		}
		
		return found;
	}

	/**
	 * Maps an action type string to the code that ActionImpl.setType receives. Case and
	 * surrounding whitespace are ignored, so " Standard-Struts " gives 502. Null, "default" and
	 * "simple" all give 21, and any unrecognised value gives -1.
	 */
	private static int convertType(String actionType) {
		int result = -1;
		if (actionType == null) {
			return Action.DEFAULT_ACTION;
		}
		String tmpType = actionType.trim().toLowerCase();
		if (tmpType.equals("default")) { //$NON-NLS-1$
			result = Action.DEFAULT_ACTION;
		} else if (tmpType.equals("simple")) { //$NON-NLS-1$
			result = Action.DEFAULT_ACTION;
		} else if (tmpType.equals("propertyprovider")) { //$NON-NLS-1$
			result = Action.PROPERTY_PROVIDER_ACTION;
		} else if (tmpType.equals("struts")) { //$NON-NLS-1$
			result = Action.STRUTS_ACTION;
		} else if (tmpType.equals("standard")) { //$NON-NLS-1$
			result = Action.STANDARD_ACTION;
		} else if (tmpType.equals("standard-struts")) { //$NON-NLS-1$
			result = Action.STANDARD_STRUTS_ACTION;
		}
		return result;

	}
}
