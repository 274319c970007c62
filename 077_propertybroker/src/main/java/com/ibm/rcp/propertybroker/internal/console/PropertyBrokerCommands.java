/*
 * Adds property-broker diagnostics to the OSGi console. The object registers itself as a
 * CommandProvider and opens a ServiceTracker for PropertyBrokerService. The console calls the
 * public _pbt, _pbut, _pblt and _pbsh methods by name. _pbsh picks a public sh_<command> method by
 * reflection, chosen by whether an argument was given. The sh_ methods print to the console,
 * mostly by passing the interpreter to dump methods on PropertyBrokerImpl. Output goes through
 * print(), which writes to the interpreter that _pbsh last stored in the ci field, or to
 * System.out while none has been stored.
 */
package com.ibm.rcp.propertybroker.internal.console;

import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerService;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.util.tracker.ServiceTracker;

public class PropertyBrokerCommands implements CommandProvider {

	/**
	 * Uses the platform line separator and falls back to "\n" when the system property is absent.
	 * getHelp joins its lines with it.
	 */
	public static final String NEW_LINE = System.getProperty("line.separator", "\n");
	
	/**
	 * Follows whichever PropertyBrokerService is registered, with no customizer. Each command asks
	 * it for the current service rather than caching a broker, so a service that is replaced or
	 * removed is noticed on the next command.
	 */
	private ServiceTracker pbTracker;	
	/**
	 * Only _pbsh assigns this, so sh_ methods print to the console that invoked them. print()
	 * calls made from _pbt or _pbut go to the last interpreter _pbsh stored, or to System.out if
	 * _pbsh has never run.
	 */
	private CommandInterpreter ci;
	
	/**
	 * Registration comes before the tracker is opened. The console can therefore see this provider
	 * as soon as the constructor registers it, and until the tracker is open every command reports
	 * the service as unavailable.
	 */
	public PropertyBrokerCommands(BundleContext context){
		
		/* register as a provider */
		Dictionary serviceProps = new Hashtable();
		// Service ranking MAX_VALUE - 100 makes this registration rank above providers with lower
		// rankings when the framework orders CommandProvider services.
		serviceProps.put(Constants.SERVICE_RANKING, new Integer(Integer.MAX_VALUE - 100));
		context.registerService(CommandProvider.class.getName(), this, serviceProps);
		
		pbTracker = new ServiceTracker(context, PropertyBrokerService.class.getName(),null);
		// The tracker returns nothing until open() is called. From then on getService() returns
		// the current broker service or null.
		pbTracker.open();
	}
	
	/**
	 * Closing the tracker makes getService() return null, so every command afterwards takes its
	 * "not available" branch.
	 */
	public void close(){
		pbTracker.close();
	}

	/**
	 * Returned to the console for its help listing. The text starts with a newline, and each
	 * command sits on its own tab-indented line.
	 */
	public String getHelp() {
		StringBuffer buff = new StringBuffer(512);
		buff.append(NEW_LINE);	
		buff.append("---");
		buff.append("Property Broker Commands");
		buff.append("---");
		buff.append(NEW_LINE);															
		buff.append("	pbsh a - Show all Actions");
		buff.append(NEW_LINE);
		buff.append("	pbsh a <owner/expression> - Show all Actions for a specific owner");
		buff.append(NEW_LINE);
		buff.append("	pbsh aa - Show all Active Actions");
		buff.append(NEW_LINE);
		buff.append("	pbsh o - Show all owners");
		buff.append(NEW_LINE);
		buff.append("	pbsh p - Show all properties by owner");
		buff.append(NEW_LINE);
		buff.append("	pbsh pv - Show all property values by owner");
		buff.append(NEW_LINE);
		buff.append("	pbsh p <owner/expression> - Show all properties for this owner (string owners only)");
		buff.append(NEW_LINE);
		buff.append("	pbsh t - Show all registered types");
		buff.append(NEW_LINE);
		buff.append("	pbsh w - Show all enabled wires");
		buff.append(NEW_LINE);
		buff.append("	pbsh w <owner/expression> - Show all wires for a specific owner");
		buff.append(NEW_LINE);
		buff.append("	pbsh aw - Show all wires");
		buff.append(NEW_LINE);
		buff.append("	pbsh ns - Show reqistered name spaces");
		buff.append(NEW_LINE);
		buff.append("	pbt <Property> - Trace the path for the specified property");
		buff.append(NEW_LINE);
		buff.append("	pbut <Property> - UnTrace the specified property, removes the trace");
		buff.append(NEW_LINE);
		buff.append("	pblt - Show a list of the currently traced Properties");
		buff.append(NEW_LINE);
		return buff.toString();
	}
	
	/**
	 * The console calls this for "pbt <name>", because the framework maps a command to the public
	 * method named underscore plus the command. The first argument is handed to
	 * PropertyBrokerImpl.traceProperty. Nothing happens and nothing is printed when the broker is
	 * null or another PropertyBroker implementation.
	 */
	public void _pbt(CommandInterpreter ci) throws Exception{
		if( pbTracker.getService() == null ){
			print("Property Broker service is not available.");
			return;
		}

		// The service is fetched a second time, so the null check below also covers a service that
		// went away after the first check.
		PropertyBrokerService brokerService = (PropertyBrokerService)pbTracker.getService();
		if (brokerService == null){
			ci.println("There is no Property Broker Service available");
			return;
		}
		
		PropertyBroker broker = brokerService.getBroker();
		if (broker != null && broker instanceof PropertyBrokerImpl){
			PropertyBrokerImpl pbImpl = (PropertyBrokerImpl) broker;
			String property = ci.nextArgument();
			pbImpl.traceProperty(property);
			ci.println("Property broker is now tracing the property \""+property+"\"");
		}
	}

	/**
	 * Mirror of _pbt for "pbut <name>": it passes the first argument to untraceProperty, with the
	 * same availability checks and the same silent skip for brokers that are not
	 * PropertyBrokerImpl.
	 */
	public void _pbut(CommandInterpreter ci) throws Exception{
		if( pbTracker.getService() == null ){
			print("Property Broker service is not available.");
			return;
		}

		PropertyBrokerService brokerService = (PropertyBrokerService)pbTracker.getService();
		if (brokerService == null){
			ci.println("There is no Property Broker Service available");
			return;
		}
		
		PropertyBroker broker = brokerService.getBroker();
		if (broker != null && broker instanceof PropertyBrokerImpl){
			PropertyBrokerImpl pbImpl = (PropertyBrokerImpl) broker;
			String property = ci.nextArgument();
			pbImpl.untraceProperty(property);
			ci.println("Property broker has stopped tracing \""+property+"\"");
		}
	}
	
	/**
	 * Handles "pblt": it prints a banner, then lets PropertyBrokerImpl.dumpTraces write the traced
	 * properties straight to the interpreter. Any exception is printed to standard error rather
	 * than passed to the console.
	 */
	public void _pblt(CommandInterpreter ci) throws Exception{
		try {
			PropertyBrokerService brokerService = (PropertyBrokerService)pbTracker.getService();
			if (brokerService == null){
				ci.println("There is no Property Broker Service available");
				return;
			}
			
			PropertyBroker broker = brokerService.getBroker();
			if (broker != null && broker instanceof PropertyBrokerImpl){
				print("-----------------------------------------");
				print("Registered Property Traces are:");
				print("-----------------------------------------");
				PropertyBrokerImpl pbImpl = (PropertyBrokerImpl) broker;
				pbImpl.dumpTraces(ci);
			}
		} catch( Exception e ){
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * Dispatcher for "pbsh <command> [argument]". For example, "pbsh a" calls sh_a(broker) and
	 * "pbsh a myOwner" calls sh_a(broker, "myOwner"). Words after the second are ignored, and
	 * exceptions thrown inside an sh_ method escape, wrapped by reflection.
	 */
	public void _pbsh(CommandInterpreter ci) throws Exception{
		// Stored before anything else, so the unavailable message and every sh_ method's output go
		// to this console session.
		this.ci = ci;
		
		// get the command
		String command = ci.nextArgument();
	
		if( pbTracker.getService() == null ){
			print("Property Broker service is not available.");
			return;
		}
		
		PropertyBrokerService brokerService = (PropertyBrokerService)pbTracker.getService();
		
		try {
			// see if there is an argument for the command
			String argument = ci.nextArgument();
			
			// Whether an argument is present decides which overload is looked up: one parameter
			// (PropertyBroker) or two (PropertyBroker, String).
			if (argument == null){
				// invoke the "sh_<command>" method
				this.getClass().getMethod("sh_"+command, new Class[] {PropertyBroker.class}).invoke(this, new Object[] {brokerService.getBroker()});
			} else {
				// invoke the "sh_<command>" method with the given argument
				this.getClass().getMethod("sh_"+command, new Class[] {PropertyBroker.class, String.class}).invoke(this, new Object[] {brokerService.getBroker(), argument});
			}
		} catch (NoSuchMethodException nsme){
			// getMethod finds only public methods, so this branch is reached when no public
			// sh_<command> has the matching arity. For example, "pbsh t x" fails because sh_t has
			// no String overload, and a missing command word looks up "sh_null".
			ci.print("Property Broker Commands:  ");
			ci.println("ERROR - unknown command \""+command+"\"");
		}
	}
	
	/**
	 * List all Actions
	 * 
	 * @param broker
	 */
	public void sh_a(PropertyBroker broker) {
		// Handles "pbsh a": it lists every action the broker returns, through printAction.
		Action[] actions;
		try {
			actions = broker.getActions();
			print("------------------------------------");
			print("   Property Broker All Actions");
			print("------------------------------------");
			if( actions.length == 0 ){
				print("	There are no actions registered.");
			}
			for(int i=0; i < actions.length; i++){
				printAction( actions[i]);
			}

		} catch (PropertyBrokerException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * List All Actions for a supplied owner
	 * 
	 * @param broker
	 */
	public void sh_a(PropertyBroker broker, String owner) {
		// Handles "pbsh a <owner>". The broker's exact-owner lookup is tried first. Only when it
		// returns nothing is the text compiled as a regular expression and passed to
		// PropertyBrokerImpl's Pattern overload, so "view.*" matches by pattern when no owner is
		// literally named "view.*".
		Action[] actions;
		try {
			actions = broker.getActions(owner);
			if( actions.length == 0 ){
				Pattern p = Pattern.compile(owner);
				actions = ((PropertyBrokerImpl)broker).getActions(p);
			}
			print("------------------------------------");
			print("   Property Broker All Actions");
			print("   owner = "+owner);
			// The count shown is taken after the regex fallback, so it reflects whichever lookup
			// produced the result.
			print("   Action Count = "+actions.length);
			print("------------------------------------");
			if( actions.length == 0 ){
				print("	There are no actions registered.");
			}
			for(int i=0; i < actions.length; i++){
				printAction( actions[i]);
			}

		} catch (PropertyBrokerException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * List all Properties with their values sorted by name space
	 */
	public void sh_pv(PropertyBroker broker) {
		// The action array only decides whether the "no values" line appears. The values
		// themselves are printed by dumpPropertyValues, and only for a PropertyBrokerImpl.
		Action[] actions;
		try {
			actions = broker.getActions();
			print("------------------------------------");
			print("   Property Values By Owner");
			print("------------------------------------");
			if( actions.length == 0 ){
				print("	There are no values in the cache.");
			}
			if( broker instanceof PropertyBrokerImpl){
				((PropertyBrokerImpl)broker).dumpPropertyValues(ci);
			}

		} catch (PropertyBrokerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * List All Active Actions
	 * 
	 * @param broker
	 */
	public void sh_aa(PropertyBroker broker) {
		// Handles "pbsh aa": it walks all actions and prints only those for which the broker
		// reports isActionActive for that action's owner ID and name.
		Action[] actions;
		try {
			actions = broker.getActions();
			print("------------------------------------");
			print("   Property Broker Active Actions");
			print("------------------------------------");
			if( actions.length == 0 ){
				print("	There are no actions registered.");
			}
			for(int i=0; i < actions.length; i++){
				if( broker.isActionActive(actions[i].getOwnerId(), actions[i].getName())){
					printAction( actions[i]);
				}
			}

		} catch (PropertyBrokerException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Print Action
	 * 
	 * @param action
	 */
	private void printAction( Action action){
		print("	NAME: "+ action.getName());
		print("		Title: "+ action.getTitle());
		print("		Description: "+ action.getDescription());
		print("		Handler Type: "+ action.getHandlerType());
		print("		Runnable Type: "+ ((action.getRunnable() != null) ? action.getRunnable().getClass().getName() : "null"));
		print("		Owner ID: "+action.getOwnerId().toString());
		print("		Name Parameter: "+ action.getActionNameParameter());
		print("		Parameters: "+ action.getParameters().length+" parameters");
	
		print("		WSDL: " + ( action.getWsdlURL()!=null? action.getWsdlURL().toExternalForm() :"<null>"));
		Parameter[] parameters = action.getParameters();
		for( int i=0; i < parameters.length; i++){
			print("			Title = "+parameters[i].getTitle());
			print("				Description = "+parameters[i].getDescription());
			print("				Property = "+parameters[i].getProperty().getName());
			print("				Property Title = "+parameters[i].getProperty().getTitle());
			print("				Property NS = "+parameters[i].getProperty().getNamespace());
			print("				Type: "+ parameters[i].getProperty().getType() );
			print("				Property ClassName = "+parameters[i].getProperty().getClassname());
			print("				Property default Value = "+parameters[i].getProperty().getDefaultValue());
			// Any direction other than Property.IN is printed as [OUT].
			print("				Direction: "+(parameters[i].getProperty().getDirection() == Property.IN ? "[IN]" : "[OUT]"));
		}
		print("-----------------------------");
	}
	
	/*
	 * Show all wires for this owner
	 */
	public void sh_w(PropertyBroker broker, String owner) {
		// Same lookup as sh_a with an owner: exact owner first, then the text as a regex through
		// PropertyBrokerImpl.getWires(Pattern) when the exact match is empty.
		Wire[] wires;
		try {
			wires = broker.getWires(owner);
			if( wires.length == 0 ){
				Pattern p = Pattern.compile(owner);
				wires = ((PropertyBrokerImpl)broker).getWires(p);
			}
			print("------------------------------------");
			print("   Property Broker Wires for Owner");
			print("   Owner="+owner);
			print("   Wire count= "+wires.length);
			print("------------------------------------");
			if( wires.length == 0 ){
				print("	There are no wires registered.");
			}
			for(int i=0; i < wires.length; i++){
				printWire(wires[i]);
				print("-----------------------------");
			}
		} catch (PropertyBrokerException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Show all registered Types
	 */
	public void sh_t(PropertyBroker broker){
		// Handles "pbsh t": the banner always prints, while the type list comes from
		// PropertyBrokerImpl.dumpTypes. Exceptions are printed to standard error.
		try {
			print("-----------------------------------------");
			print("   Property Broker Types");
			print("-----------------------------------------");
			if( broker instanceof PropertyBrokerImpl ){
				((PropertyBrokerImpl)broker).dumpTypes(ci);
			}
		} catch( Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Print Wire
	 * 
	 * @param wire
	 */
	private void printWire( Wire wire){
		// The wire's own toString() decides the whole text, one print call per wire.
		print(wire.toString());
	}
	
	/**
	 * List All Enabled Wires
	 * 
	 * @param broker
	 */
	public void sh_w(PropertyBroker broker) {
		// Handles "pbsh w" with no owner: it prints what broker.getWires() returns, separating
		// each wire with a dashed line.
		Wire[] wires;
		try {
			wires = broker.getWires();
			print("------------------------------------");
			print("   Property Broker Enabled Wires");
			print("------------------------------------");
			if( wires.length == 0 ){
				print("	There are no wires registered.");
			}
			for(int i=0; i < wires.length; i++){
				printWire(wires[i]);
				print("-----------------------------");
			}

		} catch (PropertyBrokerException e) {
			e.printStackTrace();
		}
	}	

	/**
	 * List all configured wires
	 * 
	 * @param broker
	 */
	public void sh_aw(PropertyBroker broker){
		// Handles "pbsh aw": PropertyBrokerImpl.dumpWires writes directly to the interpreter, so
		// the output does not pass through print().
		try {
			print("-----------------------------------------");
			print("   Property Broker All Wires");
			print("-----------------------------------------");
			if( broker instanceof PropertyBrokerImpl ){
				((PropertyBrokerImpl)broker).dumpWires(ci);
			}
		} catch( Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Handles "pbsh p": all properties, grouped by owner, through dumpProperties(ci).
	 */
	public void sh_p(PropertyBroker broker){
		try {
			print("-----------------------------------------");
			print("   Property Broker Properties");
			print("-----------------------------------------");
			if( broker instanceof PropertyBrokerImpl ){
				((PropertyBrokerImpl)broker).dumpProperties(ci);
			}
		} catch( Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles "pbsh p <owner>". The owner text is handed unchanged to dumpProperties(ci, owner),
	 * which decides how to match it.
	 */
	public void sh_p(PropertyBroker broker, String owner){
		try {
			print("-----------------------------------------");
			print("   Property Broker Properties By owner");
			print("-----------------------------------------");
			if( broker instanceof PropertyBrokerImpl ){
				((PropertyBrokerImpl)broker).dumpProperties(ci, owner);
			}
		} catch( Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles "pbsh ns": it prints the registered namespaces through dumpNameSpaces.
	 */
	public void sh_ns(PropertyBroker broker){
		try {
			print("-----------------------------------------");
			print(" Property Broker Registered NameSpaces");
			print("-----------------------------------------");
			if( broker instanceof PropertyBrokerImpl ){
				((PropertyBrokerImpl)broker).dumpNameSpaces(ci);
			}
		} catch( Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reachable as "pbsh v" although getHelp does not list it. It reads the views extension point
	 * of org.eclipse.ui from the extension registry and prints each contribution's plug-in
	 * namespace with its id and class attributes.
	 */
	public void sh_v(PropertyBroker broker){
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint extPt = reg.getExtensionPoint("org.eclipse.ui", "views");
		
		print("Views registered in the platform:");
		
		IExtension[] exts = extPt.getExtensions();
		
		for( int i = 0; i < exts.length; i++ ) {
			String pluginId = exts[i].getNamespaceIdentifier();
			IConfigurationElement[] configs = exts[i].getConfigurationElements();	
			
			for( int j = 0; j < configs.length; j++ ) {
				String viewId = configs[j].getAttribute("id");
				String viewClass = configs[j].getAttribute("class");
				print("	PluginId-"+ pluginId +", viewId - "+ viewId + ", class="+ viewClass);
			}								
		}	
	}
	
	
	/**
	 * Handles "pbsh o": it prints owners grouped by type through dumpOwners. Unlike most sh_
	 * methods, it has no try block, so exceptions propagate to _pbsh.
	 */
	public void sh_o(PropertyBroker broker){
		print("-----------------------------------------");
		print("   Owners by Type");
		print("-----------------------------------------");
		if( broker instanceof PropertyBrokerImpl ){
			PropertyBrokerImpl pbimpl = (PropertyBrokerImpl)broker;
			pbimpl.dumpOwners(ci);
		}
	}
	
	/**
	 * Shorthand that always ends the text with a newline.
	 */
	void print( String line){
		print( line, true);	
	}
	
	/**
	 * Writes to the stored interpreter when there is one, and to System.out otherwise. The newline
	 * flag picks println or print in both cases.
	 */
	void print( String line, boolean newline){
		if( ci == null){
			// print to system out
			if( newline){
				System.out.println(line);
			} else {
				System.out.print(line);				
			}
			return;
			
		}
		if( newline){
			ci.println(line);
		} else {
			ci.print(line);
		}
	}
	
}
