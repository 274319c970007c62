/*
 * Forwards a property-broker property change to a target view as an XML PBaction request posted
 * through NotesDispatcherService. execute returns at once and does the work on a new thread. That
 * thread finds the action parameter named by the wire's target parameter, turns the value into a
 * string with a numeric data-type code, and builds the request. It then looks for the target view,
 * first among NotesView handles and then among Java view parts. When neither matches, it registers
 * a ViewCreationNotifier listener that completes and posts the same request once the view appears;
 * any throwable on the thread is logged at FINE.
 */
package com.ibm.workplace.notes.pb;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.util.ViewCreationNotifier;
import com.ibm.workplace.noteswc.views.NotesView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.logging.Level;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IViewPart;

public class NotesPropertyBrokerHandler extends AbstractHandler {

	/**
	 * Takes the PropertyValue object, converts the Java data to a String,
	 * builds a PBaction request for the target view of the wire and posts it
	 * through the NotesDispatcherService.
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		
		// Only a PropertyChangeEvent trigger is handled, and only when NotesNativeCalls reports
		// the expected version; every path returns null without waiting for the thread started
		// below.
		Object receiver = event.getTrigger();
		if (receiver instanceof PropertyChangeEvent) {
			
			final PropertyChangeEvent propertyChangeEvent = (PropertyChangeEvent) receiver;
			
			// Check first if we are running with the correct version of Notes
			if (NotesNativeCalls.isCorrectNotesVersion()) {
				
				
				// Run this task in a separate thread
				Thread runner = new Thread(NotesWcLogger.getResourceString("str.notes.propertybroker.publishtonotes")){ //$NON-NLS-1$
					/* (non-Javadoc)
					 * @see java.lang.Thread#run()
					 */
					public void run() {
						try{
								// Nonzero means the request is posted at the end. Later branches
								// clear it when a view part takes the action itself, when a part
								// has no control id, or when the send is left to a view-creation
								// listener.
								int sendRequest = 1;
							
								PropertyValue propertyValue = propertyChangeEvent.getPropertyValue();
								Action action = propertyChangeEvent.getActionDefinition();
								Wire wire = propertyChangeEvent.getWireDefinition();
								
								String propertyName = wire.getTargetParam();
								Property property = null;
								// Picks the first parameter whose property has direction 0x29 and
								// whose name equals the wire's target parameter; a null parameter
								// array leaves property null.
								if(action.getParameters()!=null){
									for(int i=0;i<action.getParameters().length;i++){
										Property prop = action.getParameters()[i].getProperty();
										int dire = prop.getDirection();
										if(dire == 0x29 ){
											String name = prop.getName();
											if(name.equals(propertyName)) {
												property = prop;
												break;
											}
										}
									}
								}
								String ipNamespace = property.getNamespace();
								String ipName      = property.getName();
								String ipType      = property.getType();
								String actionName  = action.getName();
								
								String ipValue     = null;
								// Codes written to the datatype attribute: 3 string, 1 integer, 2
								// double, 5 datetime, 8 date and 9 time, as set by the ipType
								// checks below.
								int dataType       = 3; // By default, attributes are string
								Object value       = propertyValue.getValue();
								
								if( value != null ) {
									ipValue = value.toString();
									// Check if the Property variable is a simple type and convert the value accordingly
									try {
										// The cast to Date throws for a value that is not a Date,
										// which keeps the toString text and code 3: an ipType of
										// date with a String value is sent as that string with
										// datatype 3.
										if("date".equalsIgnoreCase(ipType)) {
											ipValue = formatDate((Date)value); 
											dataType = 8;
										}
										if("time".equalsIgnoreCase(ipType)) {
											ipValue = formatTime((Date)value);
											dataType = 9;
										}
										// The two earlier ifs sit outside this else-if chain, yet
										// date and time keep their codes because none of these
										// three names matches them.
										if("datetime".equalsIgnoreCase(ipType)) {
											ipValue = formatDate((Date)value);
											dataType = 5;
										} else if("integer".equalsIgnoreCase(ipType)) {
											ipValue = value.toString();
											dataType = 1;
										} else if("double".equalsIgnoreCase(ipType)) {
											ipValue = value.toString();
											dataType = 2;
										}
									} catch(Exception e){
										// If we encounter any errors, assume it's a string and don't do conversions
									}
								}
								
								String viewID = wire.getTargetEntityId();
								IViewPart viewPart = null;
								Long nativeHwnd = null;
								
								// msg and pbactionElement are final so the view-creation listener
								// can add attributes to the same request and post it later.
								final XMLText msg = new XMLText("request"); //$NON-NLS-1$
								final XMLElement pbactionElement = msg.addChild("PBaction"); //$NON-NLS-1$
								pbactionElement.addAttr("name", actionName); //$NON-NLS-1$
								pbactionElement.addAttr("ipname", ipName); //$NON-NLS-1$
								pbactionElement.addAttr("namespace", ipNamespace); //$NON-NLS-1$
								pbactionElement.addAttr("value", ipValue); //$NON-NLS-1$
								pbactionElement.addAttr("datatype", Integer.toString(dataType)); //$NON-NLS-1$
								
								@SuppressWarnings("unchecked")
								Enumeration<Long> keys= NotesView.getHandleTableCopy().keys();
								
								
								// Walks the native handle keys and resolves each one to a
								// NotesView; the loop breaks only when a view's full ID matches
								// the wire target, ignoring case.
								while (keys.hasMoreElements()) {
									nativeHwnd = keys.nextElement();
									
									NotesView notesView = NotesView.getNotesView(nativeHwnd);
									if( notesView instanceof IViewPart ) {
										viewPart = (IViewPart)notesView;
										
										if (NotesWcLogger.get().isLoggable(
												Level.FINEST)) {
											NotesWcLogger
													.get()
													.finest(
														"Got a NotesView with viewID from the wire. viewID : " + viewID + " nativeHwnd : " + nativeHwnd.intValue()); //$NON-NLS-1$ //$NON-NLS-2$
										}
										
										if(SWTHelper.getFullViewID(viewPart).equalsIgnoreCase(viewID)){
											break;
										}
									}
									// Runs for entries that are not view parts and for views with
									// another ID, so after the loop viewPart and nativeHwnd are
									// non-null only on a match.
									viewPart = null;
									nativeHwnd = null;
								}
								// No Notes view matched; look for a Java view part with that view ID
								if (viewPart == null) {
									String runtimeID = null;
									Object[] parts = NotesMenuHandler.getInstance().getAllJavaViewParts();
									if(parts != null){
										for (int i = 0; i < parts.length; i++) {
											if(SWTHelper.getFullViewID((IViewPart)parts[i]).equalsIgnoreCase(viewID)){
												long id = NotesMenuHandler.getInstance().getControlIdForPart((IViewPart) parts[i]);
												// A control id of -1 still produces a runtimeID and
												// the headless attribute, but a sendRequest of 0
												// keeps the final post from running.
												if(id == -1){
													sendRequest = 0;
												}
												runtimeID = Long.toString(id);
												viewPart = (IViewPart) parts[i];
												if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
													NotesWcLogger
															.get()
															.finest(
																	"Got a CSIViewPart with viewID from the PB wire. viewID : " + viewID + " runtimeID : " + runtimeID); //$NON-NLS-1$ //$NON-NLS-2$
												}
												break;
											}
										}
									}
									if(runtimeID != null) {
										nativeHwnd = Long.valueOf(runtimeID);
										pbactionElement.addAttr("headless", "true"); //$NON-NLS-1$ //$NON-NLS-2$
										if(viewPart instanceof IHandler){
											// A part that is also an IHandler gets the original
											// event first; a true result means it took the action,
											// so the request is not posted.
											Boolean isActionSet = (Boolean)((IHandler)viewPart).execute(event);
											if( isActionSet!=null && isActionSet ){
												sendRequest = 0;
											}
										}
									}
								} 
								if(viewPart == null){
									// The view does not exist yet; send the request once it has been created
									ViewCreationNotifier.getInstance(). registerListener(viewID, new Listener(){
										// Reads the created part from the "data" key and its
										// handle from the "detail" key of a Hashtable payload,
										// with the handle defaulting to 0. Any other payload
										// leaves data null, so nothing happens and the listener
										// stays registered.
										public void handleEvent(Event viewEvent) {
											if(viewEvent.doit && viewEvent.data != null){
												Object data = null;
												Long nativeHwnd = new Long(0);
												if( viewEvent.data instanceof Hashtable ) {
													Hashtable table = (Hashtable)viewEvent.data;
													data = table.get("data"); //$NON-NLS-1$
													nativeHwnd = (Long)table.get("detail"); //$NON-NLS-1$
												}
												
												if( data instanceof IViewPart ) {
													if("headless".equals(viewEvent.text)){ //$NON-NLS-1$
														pbactionElement.addAttr("headless", "true"); //$NON-NLS-1$ //$NON-NLS-2$
													}
													boolean canSendRequest = true;
													if(data instanceof IHandler){
														try {
															Boolean isActionSet = (Boolean)((IHandler)data).execute(event);
															if(isActionSet!=null && isActionSet ){
																canSendRequest = false;
															}
														} catch (ExecutionException e1) {
															if (NotesWcLogger.get().isLoggable(
																	Level.FINE)) {
																NotesWcLogger
																		.get()
																		.fine(
																				"Error occurred while trying to execute action to a PIM Component : " + e1); //$NON-NLS-1$
															}
														}
													} 
													// A zero event detail, or a handler that took the
													// action, skips the post, but the listener is still
													// removed below.
													if(viewEvent.detail != 0 && canSendRequest){
														
														pbactionElement.addAttr("nativeHwnd", nativeHwnd.toString()); //$NON-NLS-1$
														String message = msg.toString();
														// The version is checked again because this code
														// runs when the view is created, which can be long
														// after execute returned.
														if( NotesNativeCalls.isCorrectNotesVersion() ) {
															NotesDispatcherService.getInstance().postMessage(message);
														}
													} 
													// Removal uses the created part's full view ID,
													// which must match the ID the listener was
													// registered under for it to go away.
													ViewCreationNotifier.getInstance().unregisterListener(SWTHelper.getFullViewID((IViewPart)data), this);
												}
											}
										}
									});
									// The listener owns the send from here on, so the immediate
									// post below is skipped.
									sendRequest = 0;
								}
								// Posts only when a target handle was found and no branch cleared
								// sendRequest; nativeHwnd is added last so the NotesView and
								// Java-part paths share one message.
								if(nativeHwnd != null && sendRequest != 0) {
									pbactionElement.addAttr("nativeHwnd", nativeHwnd.toString()); //$NON-NLS-1$
									String message = msg.toString();
									if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
										NotesWcLogger.get().finest("Invoking Action : " + actionName + " Property : " + ipName + " and Value : " + ipValue + " on View : " + viewID); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$
									}
									if( NotesNativeCalls.isCorrectNotesVersion() ) {
										NotesDispatcherService.getInstance().postMessage(message);
									}
								}
								
						} catch( Throwable t ) {
							if (NotesWcLogger.get().isLoggable(
									Level.FINE)) {
								NotesWcLogger
										.get()
										.fine(
												"Error occurred while trying to Publish properties to a Notes Component : " + t); //$NON-NLS-1$
							}
						}
					}
				};
				
				runner.start();
				
			}

		}
		
		return null;
	}
	
	private static String formatTime(Date date){
		// Default to GMT
		TimeZone tz = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$
		// Formats only the time of day in GMT: a moment at 13:05:09 GMT gives T130509,00-00.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'T'HHmmss',00-00'"); //$NON-NLS-1$    whatever the timezone is (-00)
		dateFormat.setTimeZone(tz);
		
		return dateFormat.format(date);
	}

	private static String formatDate(Date date) {
		// Default to GMT
		TimeZone tz = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$
		// Produces an eight-digit GMT date, a T, six time digits and a fixed ,00-00 suffix; it is
		// used for both date and datetime values.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss',00-00'");  //$NON-NLS-1$
		dateFormat.setTimeZone(tz);
		
		return dateFormat.format(date);
	}

}
