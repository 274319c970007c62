/*
 * Copies a card's String-valued fields to the system clipboard as simple tagged text, with keys
 * sorted and wrapped in a card element.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.api.BusinessCardActionDelegate;
import com.ibm.rcp.bizcard.data.IBCData;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyAction extends BusinessCardActionDelegate {

	public void run(IAction action, IBCData content) {		
		if (content == null) {
			return;
		}
		
		// Sorting keeps the output order stable, and non-String values are skipped. For name "A"
		// and email "b" the lines are <card>, <email>b</email>, <name>A</name>, </card>.
		Map map = content.getMap();
		Object[] keys = map.keySet().toArray();
		Arrays.sort(keys);
		
		StringBuffer buff = new StringBuffer();
		buff.append("<card>\n");
		for (int i = 0; i < keys.length; i++) {
			String key = (String)keys[i];
			Object value = map.get(key);
			if (value instanceof String) {
				buff.append('<');
				buff.append(key);
				buff.append('>');
				buff.append((String)value);
				buff.append("</");
				buff.append(key);
				buff.append(">\n");
			}
		}
		buff.append("</card>\n");
		
		// Display.getCurrent is null off the UI thread, and then nothing is copied. The clipboard
		// is disposed right after the text is set.
		Display display = Display.getCurrent();
		
		if (display != null) {		    
			Clipboard cb = new Clipboard(display);
			TextTransfer textTransfer = TextTransfer.getInstance();
			cb.setContents(new Object[] { buff.toString() }, new Transfer[] { textTransfer });
			cb.dispose();
		}
	}

}
