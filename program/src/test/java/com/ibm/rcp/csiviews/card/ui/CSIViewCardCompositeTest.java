/*
 * Checks that a card's overflow menu gets one item per entry of the action array passed to
 * addOverflowLink, reading the count from the private menu manager through reflection. The same
 * proxied action is passed twice, so the expected count is two, not one.
 */
package com.ibm.rcp.csiviews.card.ui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.rcp.csiviews.card.api.ICardAction;

/** The overflow menu of a card. */
public class CSIViewCardCompositeTest {

	@Test
	public void eachOverflowActionIsInTheMenuOnce() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			CSIViewCardComposite card = new CSIViewCardComposite(shell, SWT.NONE);
			// The proxy answers "Probe" for getText, true for every boolean method and null for
			// all others.
			ICardAction action = (ICardAction) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ICardAction.class },
					(proxy, method, args) -> method.getName().equals("getText") ? "Probe" : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
			card.addOverflowLink(new ICardAction[] { action, action }, card);
			Field manager = CSIViewCardComposite.class.getDeclaredField("_overflowLinksMenuManager");
			manager.setAccessible(true);
			assertEquals(2, ((MenuManager) manager.get(card)).getItems().length);
		} finally {
			shell.dispose();
		}
	}
}
