/*
 * Bridges the side-shelf infobox browser and NotesDispatcherService in both directions.
 * javaPublish injects JavaScript that hands a JSON value to window.nomad.pubsub on the 'wasmToPwa'
 * topic, and javaSubscribe registers Java callbacks and subscribes the page's 'pwaToWasm' topic so
 * page messages reach the dispatcher. The remaining methods drive the second shelf page (index 1):
 * they set its mode, maximize the form whose title equals PROP_STR, float it in its own window for
 * the DESIGNER client, and report expand and collapse as SIDESHELFMODE messages. All shared state
 * is static, and the browser and view form come from SideInfobox.
 */
package com.hcl.workplace.notes.infobox;

import com.ibm.rcp.browser.service.BrowserFunction2;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.swt.swidgets.SViewForm;
import com.ibm.rcp.swt.swidgets.SViewStack;
import com.ibm.rcp.ui.internal.shelf.ShelfViewDescriptor;
import com.ibm.rcp.ui.shelf.ShelfPage;
import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.ui.sideinfobox.views.SideInfobox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

public class NotesInfoboxHandler {


	public static WebBrowser browser;

	/**
	 * Text matched against shelf form titles and toggle-action labels to pick out the infobox
	 * among the shelf page's controls.
	 */
	public static final String PROP_STR = NoteswcPlugin.getResourceString("str.infobox.properties");
	/**
	 * Both buffers are reused across calls and cleared before each rebuild, so no text from an
	 * earlier script carries over.
	 */
	private static StringBuffer pubsubJavaScript = new StringBuffer() ;
	private static StringBuffer subscribeJavaScript = new StringBuffer() ;

	private static NotesInfoboxHandler handler = null;
	
	
	private NotesInfoboxHandler() {
		
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NotesInfoboxHandler getInstance() {
		if (handler == null) {
			handler = new NotesInfoboxHandler();
		}
		return handler;
	}
	
	
	// publish in infobox
	public void javaPublish(String jsonData) {	
		pubsubJavaScript.setLength(0);
		pubsubJavaScript.append("function waitForNomadAndExecute() { ");
		pubsubJavaScript.append("  try { ");
		pubsubJavaScript.append("    if (window.nomad && window.nomad.pubsub) { ");
		pubsubJavaScript.append("      try { ");
		// jsonData is pasted in verbatim as a JavaScript expression, so it must already be a valid
		// literal: {"a":1} becomes var data = {"a":1};.
		pubsubJavaScript.append("        var data = ").append(jsonData).append("; ");
		pubsubJavaScript.append("        var publish = window.nomad.pubsub.publish; ");
		pubsubJavaScript.append("        publish('wasmToPwa', data); ");
		pubsubJavaScript.append("      } catch (e) { ");
		pubsubJavaScript.append("        _swtErr('Error in publish logic: ' + e.message); ");
		pubsubJavaScript.append("      } ");
		pubsubJavaScript.append("    } else { ");
		// Polls every 500 ms, with no retry limit, until the page has set up window.nomad.pubsub.
		pubsubJavaScript.append("      setTimeout(waitForNomadAndExecute, 500); ");
		pubsubJavaScript.append("    } ");
		pubsubJavaScript.append("  } catch (ex) { ");
		pubsubJavaScript.append("    _swtErr('Fatal JS error in injected script: ' + ex.message); ");
		pubsubJavaScript.append("  } ");
		pubsubJavaScript.append("} ");
		pubsubJavaScript.append("waitForNomadAndExecute();");
		// With no infobox browser the built script is silently dropped.
		if (SideInfobox.browser != null) {
			SideInfobox.browser.execute(pubsubJavaScript.toString());
		}
	}
    
	public void javaSubscribe() {	
		subscribeJavaScript.setLength(0);
	
		// The callbacks must be registered before the script below runs, because that script calls
		// sendDataToJava and _swtErr by name.
		if (SideInfobox.browser != null) {
		
			// Called from the page with JSON.stringify output, so arguments[0] is expected to be a
			// String and is posted unchanged to the dispatcher; calls with no argument are
			// ignored.
			new BrowserFunction2(SideInfobox.browser, "sendDataToJava") {
				public Object function(Object[] arguments) {
					if (arguments.length > 0) {
						if(NotesListener.DEBUG_INFOBOX) System.out.println("Infobox > JSON from React : " + arguments[0]);
						NotesDispatcherService.getInstance().postMessage((String) arguments[0]);
					}
					return null;
				}
			};

			// Optional: Log messages to Java
			new BrowserFunction2(SideInfobox.browser, "_swtLog") {
				public Object function(Object[] arguments) {
					if (arguments.length > 0) {
						System.out.println("JS LOG: " + arguments[0]);
					}
					return null;
				}
			};

			// Optional: Error messages to Java
			new BrowserFunction2(SideInfobox.browser, "_swtErr") {
				public Object function(Object[] arguments) {
					if (arguments.length > 0) {
						System.err.println("JS ERROR: " + arguments[0]);
					}
					return null;
				}
			};

			// Hooks the shelf's expand and collapse events as well, so the dispatcher learns the
			// side-shelf mode while the browser is live.
			handleProcessingSideshelfMode();
			if(SideInfobox.viewForm != null && !SideInfobox.viewForm.isDisposed()) {
				// On disposal of the infobox form, a hide command goes to the dispatcher so the
				// receiving side knows the infobox is gone.
				SideInfobox.viewForm.addDisposeListener( new DisposeListener() {
					
					@Override
					public void widgetDisposed( DisposeEvent e ) {
						NotesDispatcherService.getInstance().postMessage("{\"type\":\"infoBox\",\"payload\":{\"command\":\"hide\"}}");
						
					}
				} );
			}

			subscribeJavaScript.append("function waitForNomadAndSubscribe() { ");
			subscribeJavaScript.append("if (window.nomad && window.nomad.pubsub) { ");
			subscribeJavaScript.append("try { ");
	
			// The subscriptionExists guard stops a repeated javaSubscribe on the same page from
			// adding a second subscriber, which would forward each message twice.
			subscribeJavaScript.append("if (!window.nomad.pubsub.subscriptionExists('pwaToWasm')) {");
			subscribeJavaScript.append("window.nomad.pubsub.subscribe('pwaToWasm', function(e) { ");
			subscribeJavaScript.append("sendDataToJava(JSON.stringify(e)); ");
			subscribeJavaScript.append("}); ");
			subscribeJavaScript.append("}");
	
			subscribeJavaScript.append("} catch (e) { ");
			subscribeJavaScript.append("_swtErr('Error in subscribe logic: ' + e.message); ");
			subscribeJavaScript.append("} ");
			subscribeJavaScript.append("} else { ");
			subscribeJavaScript.append("setTimeout(waitForNomadAndSubscribe, 500); ");
			subscribeJavaScript.append("} ");
			subscribeJavaScript.append("} ");
			subscribeJavaScript.append("waitForNomadAndSubscribe();");

			// Inject JS into the browser
			if(SideInfobox.browser != null) {
				SideInfobox.browser.execute(subscribeJavaScript.toString());
			}
		}
	}
	
    public void focusInfoboxSideShelf() {
        if (SideInfobox.viewForm != null && !SideInfobox.viewForm.isDisposed()) {
            // Maximizes only when not already maximized; a null or disposed form leaves the shelf
            // untouched.
            if (!SideInfobox.viewForm.isMaximized()) {
                SViewForm viewForm = SideInfobox.viewForm;
                viewForm.setMaximized(true);
            }
        }
    }

	/**
	 * For the DESIGNER client, first floats the infobox view via the first workbench window. On
	 * the active window it acts only when page 1 is not already in mode 3: it switches to mode 3
	 * and maximizes each form titled PROP_STR. With fewer than two shelf pages the second part
	 * does nothing.
	 */
	public void setSideInfoboxExpandIfCollapsed()
    {
        // equalsIgnoreCase lets a client type of "designer" or "Designer" take this branch too.
        if (NoteswcPluginUtil.getCurrentClientType().equalsIgnoreCase("DESIGNER")) {
            String viewID = "com.ibm.workplace.ui.sidecalendar.views.SideInfobox";
            ShelfPage[] shelfPage = ShelfPage.getInstances(PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
            ShelfViewDescriptor svd = shelfPage[1].getShelfViewRegistry().getShelfViewDescriptor(viewID);
            // Only a docked view is moved to a new window; one already floating is left as is.
            if (!shelfPage[1].isFloating(svd)) {
                openInNewWindowForDesigner(shelfPage,svd);
            }
        }

        ShelfPage[] shelfPage = ShelfPage.getInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        if (shelfPage.length >= 2) {
            if (shelfPage[1].getMode() != 3) {
                    shelfPage[1].setMode(3);
                // Each control of the page is cast to SViewForm, so the loop expects the shelf
                // page to hold only such forms.
                for(Control eachCtrl : shelfPage[1].getControls())
                {
                    SViewForm sViewForm = (SViewForm) (Object) eachCtrl;
                    if(sViewForm.getTitle().equals(PROP_STR))
                    {
                        sViewForm.setMaximized(true);
                    }
                }
            }
        }
    }
	
    /**
     * Unlike setSideInfoboxExpandIfCollapsed, this always sets mode 3. With no
     * SideInfobox.viewForm yet, it maximizes an existing form titled PROP_STR and, if none is
     * found, runs the matching toggle action to open the panel. Once viewForm exists, it only runs
     * the toggle action.
     */
    public void createSideInfoBox()
    {
        if (NoteswcPluginUtil.getCurrentClientType().equalsIgnoreCase("DESIGNER")) {
            String viewID = "com.ibm.workplace.ui.sidecalendar.views.SideInfobox";
            ShelfPage[] shelfPage = ShelfPage.getInstances(PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
            ShelfViewDescriptor svd = shelfPage[1].getShelfViewRegistry().getShelfViewDescriptor(viewID);
            if (!shelfPage[1].isFloating(svd)) {
                openInNewWindowForDesigner(shelfPage,svd);
            }
        }

        boolean isMax = false;
        ShelfPage[] shelfPage = ShelfPage.getInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        if(shelfPage.length >= 2)
        {
            shelfPage[1].setMode(3);
            if(SideInfobox.viewForm == null)
            {
                for(Control eachCtrl : shelfPage[1].getControls())
                {
                    SViewForm sViewForm = (SViewForm) (Object) eachCtrl;
                    if(sViewForm.getTitle().equals(PROP_STR))
                    {
                        sViewForm.setMaximized(true);
                        isMax = true;
                    }
                }
                // isMax stays false only when no form title matched, and the toggle action is the
                // fallback for that case.
                if(!isMax) {
                    for(ShelfPage.ToggleShelfPanelAction eachAction : shelfPage[1].getShelfActions())
                    {
                        if(eachAction.getText().equals(PROP_STR))
                        {
                            eachAction.run();
                        }
                    }
                }
            }else
            {
                for(ShelfPage.ToggleShelfPanelAction eachAction : shelfPage[1].getShelfActions())
                {
                    if(eachAction.getText().equals(PROP_STR))
                    {
                        eachAction.run();
                    }
                }
            }
        }
    }

    /**
     * Sets page 1 to mode 3, maximizes the first form titled PROP_STR and opens the view
     * descriptor in a new window with that form. If no title matches, null is passed as the form.
     */
    public void openInNewWindowForDesigner(ShelfPage[] shelfPage, ShelfViewDescriptor svd) {

        SViewForm sViewForm = null;
        shelfPage[1].setMode(3);
        for (Control eachCtrl : shelfPage[1].getControls()) {
            SViewForm eachForm = (SViewForm) (Object) eachCtrl;
            if (eachForm.getTitle().equals(PROP_STR)) {
                sViewForm = eachForm;
                sViewForm.setMaximized(true);
                break;
            }
        }
        shelfPage[1].openInNewWindow(svd, sViewForm);
    }

	public void handleProcessingSideshelfMode() {
        // Uses the first workbench window rather than the active one, the same window the DESIGNER
        // branches use.
        ShelfPage[] shelfPage = ShelfPage.getInstances(PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
        if (shelfPage.length >= 2) {

            // The page's top control is taken as the view stack, so collapsing or expanding the
            // whole side shelf is reported, not only the infobox.
            SViewStack sViewStack = (SViewStack) (Object) shelfPage[1].getControl();

            sViewStack.addListener(SWT.Collapse, new Listener() {

                @Override
                public void handleEvent(Event event) {
                    NotesDispatcherService.getInstance().postMessage("SIDESHELFMODE##COLLAPSED");

                }
            });

            sViewStack.addListener(SWT.Expand, new Listener() {

                @Override
                public void handleEvent(Event event) {
                    NotesDispatcherService.getInstance().postMessage("SIDESHELFMODE##EXPAND");
                }
            });

            
            // Finds the first form titled PROP_STR so that its own expand and collapse events are
            // reported with the same messages as the stack's.
            SViewForm sViewForm = null;
            for (Control eachCtrl : shelfPage[1].getControls()) {
                SViewForm eachForm = (SViewForm) (Object) eachCtrl;
                if (eachForm.getTitle().equals(PROP_STR)) {
                    sViewForm = eachForm;
                    break;
                }
            }

            // If the infobox form is not on the page, only the stack listeners stay in place.
            if (sViewForm != null) {

                sViewForm.addListener(SWT.Expand, new Listener() {

                    @Override
                    public void handleEvent(Event event) {
                        NotesDispatcherService.getInstance().postMessage("SIDESHELFMODE##EXPAND");
                    }
                });

                sViewForm.addListener(SWT.Collapse, new Listener() {

                    @Override
                    public void handleEvent(Event event) {
                        NotesDispatcherService.getInstance().postMessage("SIDESHELFMODE##COLLAPSED");
                    }
                });
            }
        }
    }
	
}
