/*
 * Acts as a hidden view that relays a value received through the property broker onto three output
 * properties. init creates a handler, keeps the site's secondary id, builds a WSDL description
 * from the single "Input" action and the output map, and registers it with the handler. When the
 * broker delivers a PropertyChangeEvent, the handler takes its value as a string and calls
 * setInput. setInput publishes that same value on every output property, tagged with this view's
 * ID and secondary id.
 */
package com.ibm.rcp.toolbox.ca.adapter.recognizer;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.ca.adapter.WSDLHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class RecognizerHiddenComponent extends ViewPart {
	/**
	 * The ID of the recognizer Hidden Component
	 */
	public static final String ID = "com.ibm.rcp.toolbox.ca.adapter.recognizer.RecognizerHiddenComponent";

	/**
	 * Created in init and handed to the WSDL registration; the broker reaches setInput through it.
	 */
	private IHandler _handler;

	protected String _secondaryId;

	private WidgetPreference[] inputs = new WidgetPreference[1];
	/**
	 * Maps each output property name to its label, read when the WSDL is built.
	 */
	private HashMap outputs;
	
	private static final class RecognizerHandler implements IHandler {
		private RecognizerHiddenComponent rComp;

		public RecognizerHandler(RecognizerHiddenComponent rComp) {
			this.rComp = rComp;
		}

		public void addHandlerListener(IHandlerListener handlerListener) {
		}

		public void dispose() {
		}

		public Object execute(ExecutionEvent event) throws ExecutionException {
			// Triggers other than property change events are ignored and null is returned.
			if (event.getTrigger() instanceof PropertyChangeEvent) {
				PropertyChangeEvent pe = (PropertyChangeEvent) event.getTrigger();
				PropertyValue val = pe.getPropertyValue();
				
				String name = pe.getActionDefinition().getName();
				// The action name is read, but setInput publishes the value to the same three
				// properties whatever the name is.
				String value = val.getValue().toString();
				
				rComp.setInput(name, value);
			}
			return null;
		}

		public boolean isEnabled() {
			return false;
		}

		public boolean isHandled() {
			return false;
		}

		public void removeHandlerListener(IHandlerListener handlerListener) {
		}

	}
	
	
	public RecognizerHiddenComponent() {
		inputs[0] = new WidgetPreference("Input", "input");
		outputs = new HashMap();
		outputs.put("rec.Address", "rec.Address") ;
		outputs.put("rec.stocksymbol", "Stock Symbol") ;
		outputs.put("rec.flight.number", " Flight Number") ;
	}
	
	/**
	 * Each call produces three broker change notifications, one per output property, in this
	 * order.
	 */
	public void setInput(String name, String value) {
		fireOutput("rec.Address", value) ;
		fireOutput("rec.stocksymbol", value) ;
		fireOutput("rec.flight.number", value) ;

	}
	
	/**
	 * Looks the property up by name in the XML Schema namespace and sends a one-element change
	 * array; broker errors are printed rather than thrown, so the remaining outputs still fire.
	 */
	private void fireOutput(String propertyName, String value) {
		try {
			PropertyBroker propertyBroker = PropertyBrokerFactory.getBroker();
			PropertyValue[] propertyValues = new PropertyValue[1];
			PropertyValue propertyValue = PropertyFactory.createPropertyValue(
					propertyBroker.getProperty("http://www.w3.org/2001/XMLSchema", propertyName), value);
			propertyValues[0] = propertyValue;
			System.err.println("Firing " + propertyName + "->" + value) ;
			propertyBroker.changedProperties(
					propertyValues,
					RecognizerHiddenComponent.ID + ":" + _secondaryId);
		} catch (PropertyBrokerException e) {
			e.printStackTrace();
		}
	}
	
	protected WidgetPreference[] inputActions() {
		return inputs;
	}

	protected Map outputProperties() {
		return outputs;
	}

	
	/**
	 * No widgets are created, so the view shows nothing.
	 */
	public void createPartControl(Composite parent) {
	}

	/**
	 * The handler is built before registration so the broker can deliver events to it, and the
	 * secondary id is stored so fireOutput can name this view as the source.
	 */
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		super.init(site, memento);

		_handler = new RecognizerHandler(this);

		_secondaryId = site.getSecondaryId();

		String wsdl = WSDLHelper.createWSDLFile("Regcognizer", inputActions(),
				outputProperties());
		WSDLHelper.registerProperties(wsdl, _handler, site);

	}

	public void saveState(IMemento memento) {
		super.saveState(memento);
	}

	public void setFocus() {
	}

}
