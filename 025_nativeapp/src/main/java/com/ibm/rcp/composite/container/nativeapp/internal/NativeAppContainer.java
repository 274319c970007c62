package com.ibm.rcp.composite.container.nativeapp.internal;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.lifecycle.LandmarkIdentifier;
import com.ibm.rcp.topology.ComponentData;

import java.util.logging.Logger;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;


/**
 * App container for a native application view part; exposes the
 * component's preferences as part properties of the view.
 *
 */
@SuppressWarnings("restriction")
public class NativeAppContainer extends  AppContainer{

	private static final String CLASS_NAME = NativeAppContainer.class.getName();
	private static final String LOGGER_NAME = NativeAppContainer.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(LOGGER_NAME);
	
	private ViewPart AppContainerView = null;
	
	public ViewPart getContainerPart(){
		return AppContainerView;
	}
	
	public class NativeAppLandmarkIdentifier extends LandmarkIdentifier {
		
		String expression = "*";
		/**
		 * A null expression is accepted; doBuildLandmark then returns null instead of "*".
		 */
		public NativeAppLandmarkIdentifier( String expression) { this.expression = expression; }
		protected String doBuildLandmark( Object context, Object data) {		
			return expression;
		}
	}

	public NativeAppContainer( ViewPart viewPart) {
		super( viewPart);
		AppContainerView = viewPart;
		// This runs inside the constructor, after super has run, so it depends on component data
		// being available at that point.
		setupPreferencesAsPartProperties();
	}
	
	/**
	 * The landmark argument is ignored; every identifier built here uses "*".
	 */
	public LandmarkIdentifier createLandmarkIdentifier(String landmark) {
		return  new NativeAppLandmarkIdentifier( "*" );		
	}
	
	public void publish( String fieldName, final String fieldValue, LandmarkEvent event, Object data) {}
	
	public void setField(String fieldName, final String fieldValue, LandmarkEvent ev, Object data) {
		
		_logger.entering(CLASS_NAME, "setField", new Object[] {fieldName, fieldValue}); //$NON-NLS-1$

		Display display = Display.getDefault();
		final String property = ev.getProperty();
		final String partValue = fieldName; 
		
		// syncExec blocks the caller until the property is set on the UI thread. With no display,
		// or a disposed one, nothing is set.
		if( (display != null) && !display.isDisposed()) {
			display.syncExec( new Runnable() {
				public void run() {			
						AppContainerView.setPartProperty(property, partValue);
				}
			});
		}		
		_logger.exiting(CLASS_NAME, "setField"); //$NON-NLS-1$

	}
	
	/**
	 * This is synchronized so the lazy wrapping happens once. lmi is replaced by a
	 * NativeAppLandmarkIdentifier when it is null or a String; with null the expression is null.
	 */
	public synchronized Object getLandmarkIdentifier() {
		if( this.lmi == null) {
			lmi = new NativeAppLandmarkIdentifier( null);
		}
		else if( lmi instanceof String) {
			lmi = new NativeAppLandmarkIdentifier( lmi.toString());
		}	
		return lmi;
	}
	
	/**
	 * Fires a content-complete landmark event (type 100). */
	public void fireContentCompleteEvent() {
		// Type 100 is the content-complete landmark.
		LandmarkEvent ev = new LandmarkEvent( 100);
		ev.widget = null; ev.display = Display.getDefault();
		ev.data = null;
		fireEvent( ev, true, null);
	}
	
	/*
	 * Adds view preferences as preference properties of the part to be created.
	 * Multiple values of a preference are joined with "::".
	 */
	protected void setupPreferencesAsPartProperties(){
		ComponentData componentData = this.getComponentData();

		String[] keys = componentData.getPreferenceKeys();
		String propDefVal = "";
		for(String key : keys){
			String[] values = componentData.getPreference(key);
			// Every preference key must have at least one value; an empty array throws here.
			String propVal =  values[0];
			// Several values are joined with "::": {"a","b","c"} gives "a::b::c". Leading empty
			// values add no separator, so {"","b"} gives "b".
			if(values.length > 1){
				propVal = "";
				for(String value : values){	
					if(!propVal.isEmpty()){
						propVal += "::";
					}
					propVal += value;
				}
			}
			AppContainerView.setPartProperty(key, propVal);
		}
	}
	
	/*
	 * Adds view publish-able properties as properties of the part to be created.
	 */
	protected void setupPropertiesAsPartProperties(){
		String[] properties =  getProperties();
		
		if(properties != null){
			for(String key : properties){
				// Each property is created with "" before the listener is added, so this
				// initialisation publishes nothing.
				AppContainerView.setPartProperty(key, "");
			}
			AppContainerView.addPartPropertyListener(new ComponentViewPartPropertyChangeListener());
		}
	}

	/*
	 * The class that observes part property changes of the part and publishes them if "properties" fields are present in view manifest.
	 */
	public class ComponentViewPartPropertyChangeListener implements IPropertyChangeListener{

		public void propertyChange(PropertyChangeEvent event) {
			// The cast assumes every part property value is a String; other types throw
			// ClassCastException.
			publishProperty(event.getProperty(), (String)event.getNewValue());
		}	
	}
}
