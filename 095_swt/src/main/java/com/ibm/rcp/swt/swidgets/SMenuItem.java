package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TypedListener;

/**
 * SMenuItem is an item of an <code>SMenu</code>: a push, check, radio, cascade or separator entry,
 * or a holder for a control. Styles: SWT.PUSH, SWT.CHECK, SWT.RADIO, SWT.CASCADE, SWT.SEPARATOR.
 */
public class SMenuItem extends Item {
	/** Texts longer than this many characters are cut and end with "...". */
	private static final int MAXIMUM_TEXT_SIZE = 60;

	SMenu parent;
	SMenu menu;
	Control control;
	boolean enabled = true;
	boolean selected;
	boolean globalItem;
	boolean movable;
	int accelerator;
	String acceleratorText;
	String toolTipText;
	Rectangle bounds = new Rectangle(0, 0, 0, 0);

	public SMenuItem(SMenu parent, int style) {
		this(parent, style, parent.getItemCount());
	}

	public SMenuItem(SMenu parent, int style, int index) {
		super(parent, checkStyle(style));
		this.parent = parent;
		parent.createItem(this, index);
	}

	private static int checkStyle(int style) {
		int kinds = SWT.PUSH | SWT.CHECK | SWT.RADIO | SWT.CASCADE | SWT.SEPARATOR;
		return (style & kinds) == 0 ? style | SWT.PUSH : style;
	}

	/** The longest text, in characters, an item shows. */
	public static int getMaximumTextSize() {
		return MAXIMUM_TEXT_SIZE;
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	/** Help listeners are told when F1 is pressed while the item is the selected one. */
	public void addHelpListener(HelpListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		addListener(SWT.Help, new TypedListener(listener));
	}

	public void dispose() {
		if (isDisposed()) return;
		if (parent != null && !parent.isDisposed()) parent.destroyItem(this);
		super.dispose();
	}

	public SMenu getParent() {
		checkWidget();
		return parent;
	}

	/** The item's area in its menu's coordinates. */
	public Rectangle getBounds() {
		checkWidget();
		return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public boolean getEnabled() {
		checkWidget();
		return enabled;
	}

	public boolean isEnabled() {
		checkWidget();
		return enabled && parent.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		checkWidget();
		this.enabled = enabled;
		parent.redraw();
	}

	public boolean getSelection() {
		checkWidget();
		return selected;
	}

	/** Sets the checked state of a CHECK or RADIO item. */
	public void setSelection(boolean selected) {
		checkWidget();
		if ((getStyle() & (SWT.CHECK | SWT.RADIO)) == 0) return;
		this.selected = selected;
		parent.redraw();
	}

	public SMenu getMenu() {
		checkWidget();
		return menu;
	}

	/** Sets the cascade menu of a CASCADE item. */
	public void setMenu(SMenu menu) {
		checkWidget();
		if ((getStyle() & SWT.CASCADE) == 0) SWT.error(SWT.ERROR_MENUITEM_NOT_CASCADE);
		if (this.menu != null && this.menu != menu && !this.menu.isDisposed()) this.menu.parentItem = null;
		this.menu = menu;
		if (menu != null) menu.parentItem = this;
	}

	public int getAccelerator() {
		checkWidget();
		return accelerator;
	}

	public void setAccelerator(int accelerator) {
		checkWidget();
		this.accelerator = accelerator;
	}

	/** Sets the text drawn at the right of the item, such as "Ctrl+N". */
	public void setAcceleratorText(String text) {
		checkWidget();
		acceleratorText = text;
		parent.itemChanged();
	}

	public Control getControl() {
		checkWidget();
		return control;
	}

	/** Puts a control (a child of the menu) in the item's area. */
	public void setControl(Control control) {
		checkWidget();
		if (control != null && control.getParent() != parent) SWT.error(SWT.ERROR_INVALID_PARENT);
		this.control = control;
		parent.itemChanged();
	}

	/** Global items are drawn with the menu skin's global item background. */
	public void setIsGlobalItem(boolean globalItem) {
		checkWidget();
		this.globalItem = globalItem;
		parent.redraw();
	}

	/** Movable items show a gripper and may be dragged to another place. */
	public void setIsMovable(boolean movable) {
		checkWidget();
		this.movable = movable;
		parent.itemChanged();
	}

	public boolean isMovable() {
		checkWidget();
		return movable;
	}

	/** Makes the item the menu's selected (hot) item, or clears that when it is. */
	public void setHotState(boolean hot) {
		checkWidget();
		parent.setHotItem(hot ? this : (parent.getHotItem() == this ? null : parent.getHotItem()));
	}

	public String getToolTipText() {
		checkWidget();
		return toolTipText;
	}

	public void setToolTipText(String text) {
		checkWidget();
		toolTipText = text;
	}

	public void setImage(Image image) {
		checkWidget();
		if ((getStyle() & SWT.SEPARATOR) != 0) return;
		super.setImage(image);
		parent.itemChanged();
	}

	public void setText(String text) {
		checkWidget();
		if ((getStyle() & SWT.SEPARATOR) != 0) return;
		super.setText(text);
		parent.itemChanged();
	}

	/** The text as shown: at most getMaximumTextSize() characters. */
	String getShownText() {
		String text = getText();
		if (text.length() > MAXIMUM_TEXT_SIZE) text = text.substring(0, MAXIMUM_TEXT_SIZE - 3) + "..."; //$NON-NLS-1$
		return text;
	}
}
