/*
 * Wraps one SWT Combo, created in the constructor with the given parent and style, and passes each
 * call to it unchanged. The Mac subclass and its job read the combo field directly to reach the
 * widget beneath its own overrides.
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

public class AddressComboImpl implements AddressCombo {
	/**
	 * Package-visible so the Mac subclass can call the widget directly, skipping its own
	 * overridden methods.
	 */
	Combo combo;

	public AddressComboImpl(Composite comp, int style) {
		combo = new Combo(comp, style);
	}

	/**
	 * SWT's maximum text limit constant, so entries are not shortened by this implementation.
	 */
	public int getLimit() {
		return Combo.LIMIT;
	}

	/**
	 * The raw widget, used where a Control is needed, such as a tool item.
	 */
	public Combo getComboControl() {
		return combo;
	}

	/**
	 * Replaces the whole list with the given items.
	 */
	public void setItems(String[] urlItems) {
		combo.setItems(urlItems);
	}

	public void add(String url, int index) {
		combo.add(url, index);
	}

	/**
	 * SWT's Combo.remove(String) throws IllegalArgumentException when the string is not in the
	 * list.
	 */
	public void remove(String url) {
		combo.remove(url);
	}

	public void setText(String url) {
		combo.setText(url);
	}

	public String getText() {
		return combo.getText();
	}

	/**
	 * SWT throws IllegalArgumentException when the index is out of range.
	 */
	public String getItem(int selectedIndex) {
		return combo.getItem(selectedIndex);
	}

	public boolean getListVisible() {
		return combo.getListVisible();
	}

	public boolean isDisposed() {
		return combo.isDisposed();

	}

	/**
	 * Returns -1 when no list item is selected.
	 */
	public int getSelectionIndex() {
		return combo.getSelectionIndex();
	}

	public void addKeyListener(KeyListener listener) {
		combo.addKeyListener(listener);
	}

	public void addListener(int type, Listener listener) {
		combo.addListener(type, listener);
	}

	public boolean isFocusControl() {
		return combo.isFocusControl();
	}

	/**
	 * The returned Point holds the start (x) and end (y) of the selected text.
	 */
	public Point getSelection() {
		return combo.getSelection();
	}

	public Point getSize() {
		return combo.getSize();
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		return combo.computeSize(wHint, hHint, changed);

	}

	/**
	 * Returns -1 when the item is not in the list.
	 */
	public int indexOf(String item) {
		return combo.indexOf(item);
	}

	public void add(String item) {
		combo.add(item);
	}

	public Accessible getAccessible() {
		return combo.getAccessible();
	}

	public void addSelectionListener(SelectionListener selectionAdp) {
		combo.addSelectionListener(selectionAdp);

	}

	public void addFocusListener(FocusListener focusListener) {
		combo.addFocusListener(focusListener);

	}

	public void addHelpListener(HelpListener helpListener) {
		combo.addHelpListener(helpListener);

	}

	public Point computeSize(int wHint, int hHint) {
		return combo.computeSize(wHint, hHint);
	}

	public void setSize(int width, int height) {
		combo.setSize(width, height);
	}

	public void cut() {
		combo.cut();
	}

	public void copy() {
		combo.copy();
	}

	public void paste() {
		combo.paste();
	}

	public void setSelection(Point point) {
		combo.setSelection(point);

	}

	public boolean setFocus() {
		return combo.setFocus();

	}

	public void select(int index) {
		combo.select(index);
	}

	public void setToolTipText(String str) {
		combo.setToolTipText(str);

	}

	public void setLayoutData(GridData data) {
		combo.setLayoutData(data);

	}

	/**
	 * Entries are never shortened here, so nothing needs updating.
	 */
	public void updateAddressCombo() {
		// Do nothing here
	}

}
