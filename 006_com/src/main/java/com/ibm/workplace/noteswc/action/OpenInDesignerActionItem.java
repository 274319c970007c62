/*
 * Builds a menu contribution item whose action asks Notes to load a design for the native window
 * that the menu belongs to. getItem creates the action, gives it its id and its localized label,
 * and wraps it in this item. When run from a menu item, the action reads the Long stored under
 * "hwnd" on the parent menu. It then posts an ExecuteCommandRequest carrying that handle through
 * the dispatcher service as XML.
 */
package com.ibm.workplace.noteswc.action;

import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class OpenInDesignerActionItem extends ActionContributionItem {

	private static final int LOAD_DESIGN_CMD_ID = 0x60020031;
		
	public static final String OPEN_IN_DESIGNER_MENU = "com.ibm.notes.client.openInDesigner";
	
	private OpenInDesignerActionItem(Action action) {
		super(action);
	}
	
	public static IContributionItem getItem() {

		Action action = new Action(){
			
			public void runWithEvent(Event event) {
				// Nothing is posted if the event comes from anything but a menu item, if the menu
				// has no Long under "hwnd", or if that handle is zero.
				if (event.widget instanceof MenuItem) {
					Menu menu = ((MenuItem)event.widget).getParent();
					Object data = menu.getData("hwnd");
					if (data instanceof Long) {
						long hwnd = ((Long)data).longValue();
						if (hwnd != 0) {
							ExecuteCommandRequest request = new ExecuteCommandRequest(LOAD_DESIGN_CMD_ID);
							request.addParameter("hwnd", hwnd + "");
							NotesDispatcherService.getInstance().postMessage(request.toXmlString());			
						}
					}	
				}
			}
		};
		
		action.setId(OPEN_IN_DESIGNER_MENU);
		action.setText(NoteswcPlugin.getResourceString("str.notes.menu.openindesigner"));
		return new OpenInDesignerActionItem(action);
	}
}
