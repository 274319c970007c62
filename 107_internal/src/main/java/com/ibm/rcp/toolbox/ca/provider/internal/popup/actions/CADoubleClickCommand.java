/*
 * Handles the palette double-click command. When the trigger is a Widget, it copies the widget's
 * input and each preference's transformed value into a map under "data.input" and
 * "data.preferences". It then hands that map to OpenCAWithData to open the application. The
 * handler always reports enabled and handled and keeps no listeners.
 */
package com.ibm.rcp.toolbox.ca.provider.internal.popup.actions;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;

public class CADoubleClickCommand implements IHandler {

	@Override
	public void addHandlerListener(IHandlerListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object obj = event.getTrigger();
		// Any other trigger is ignored; null is returned in both cases.
		if (obj instanceof Widget) {
			Widget w = ((Widget)obj);
            Map mapWithData = new HashMap();
            mapWithData.put("data.input", w.getInput());
            WidgetPreference[] prefArray = w.getPreferences();
            Properties p = new Properties();
            for (int i = 0; i < prefArray.length; i++) {
                // Preferences are keyed by name, so a repeated name keeps only its last value.
                p.put(prefArray[i].getName(), WidgetPreference.transform(prefArray[i].getValue()));
            }
            // No "data.wires" entry is added, so the open job shows the application but never
            // schedules itself to fire wires.
            mapWithData.put("data.preferences", p);
            final OpenCAWithData action = new OpenCAWithData();
            action.setMap(mapWithData);
			action.run(null);
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener listener) {
	}

}
