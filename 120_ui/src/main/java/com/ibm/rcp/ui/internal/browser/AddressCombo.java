/*
 * Wraps an SWT Combo behind methods that mirror Combo's own, so address bars can use either the
 * plain or the Mac implementation. getComboControl exposes the raw widget for hosting in tool
 * items. getLimit and updateAddressCombo let an implementation shorten long list entries for
 * display.
 */
package com.ibm.rcp.ui.internal.browser;

import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Listener;

public interface AddressCombo {

	/**
	 * Maximum length used for list entries: Combo.LIMIT in the plain implementation and a
	 * width-based character count on Mac.
	 */
	int getLimit();

	Combo getComboControl();

	void setItems(String[] items);

	void add(String item, int a);

	void remove(String item);

	void setText(String text);

	String getText();

	String getItem(int index);

	boolean getListVisible();

	boolean isDisposed();

	int getSelectionIndex();

	void addKeyListener(KeyListener listener);

	void addListener(int eventType, Listener listener);

	boolean isFocusControl();

	Point getSelection();

	Point getSize();

	Point computeSize(int gridDataWidth, int gridDataHeight, boolean cache);

	int indexOf(String lastText);

	void add(String select);

	Accessible getAccessible();

	void addSelectionListener(SelectionListener selectionListener);

	void addFocusListener(FocusListener addressFocusAdapter);

	void addHelpListener(HelpListener listener);

	Point computeSize(int wHint, int hHint);

	void setSize(int width, int height);

	void cut();

	void copy();

	void paste();

	void setSelection(Point range);

	void select(int indexOf);

	boolean setFocus();

	void setToolTipText(String text);

	void setLayoutData(GridData data);

	/**
	 * Reapplies display formatting to the list entries; the plain implementation does nothing.
	 */
	void updateAddressCombo();

}
