/*
 * Provides a composite that acts like a combo box for picking font names. A Text field shows the
 * current value, and a button drops down a borderless, on-top Shell that holds a one-column Table
 * whose rows can each be drawn in their own font. A single Listener is attached to the composite,
 * the text, the button, the popup shell, the table and, while the combo has focus, the parent
 * shell's Deactivate event. It routes each event by its source widget to a handler, which mostly
 * re-fires it as an event of this composite, with mouse coordinates mapped to the composite. In
 * recent-font mode the table starts with two bold italic label rows with recently used fonts
 * between them. A static queue, shared by all instances and newest first, is capped at five when a
 * name is added and saved as a comma-separated preference; closing the popup records the field's
 * font, and opening it moves the newest queued font to the top of the section.
 */
package com.ibm.workplace.noteswc.swt;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.Preferences;

public class FontStyleCombo extends Composite {

	protected Text fontText;
	protected Table fontTable;
	protected Button dropDownArrow;
	/**
	 * Popup shell that owns fontTable. Both are replaced by fresh widgets when the combo's shell
	 * is no longer the popup's parent, so neither reference should be kept across dropDown or a
	 * table Dispose.
	 */
	protected Shell fontPopup;
	/**
	 * Shell found at construction; set to null when the combo is disposed.
	 */
	protected Shell _shell;
	
	/**
	 * True between a combo-level FocusIn and FocusOut notification. handleFocus uses it so that
	 * focus moving among the text, button and table fires each notification only once.
	 */
	protected boolean hasFocus;
	/**
	 * the maximum number of font items to display in the fontTable list <code>FontStyleCombo</code>.
	 */
	protected int visibleItemCount = 5;
	
	/**
	 * whether the recently used fonts are shown on top of the list
	 */
	private boolean useRecentFont;
	/**
	 * Name of the display's system font. Label rows use it, and the remove methods never dispose a
	 * font with this name, which keeps the shared label font alive.
	 */
	private String defaultSystemFontName;
	/**
	 * Bold italic font shared by the two label rows; created at most once while undisposed and
	 * disposed with the combo.
	 */
	private Font labelFont;
	/**
	 * Table row where a recent font is inserted: directly below the "Recently Used" label at row
	 * 0.
	 */
	private static final int addFirst = 1;
	
	/**
	 * Both label texts also act as markers: label rows are recognised only by comparing row text
	 * with these strings.
	 */
	private static final String recentlyUsedFontsLabel = NoteswcPlugin.getResourceString("str.fontstylecombo.recentlyusedfont"); //$NON-NLS-1$
	private static final String allFontsLabel = NoteswcPlugin.getResourceString("str.fontstylecombo.allfont"); //$NON-NLS-1$
	
	/**
	 * The max number of focus used fonts. if the max is reached, the last(refer to the order of enrty) will 
	 * be removed(refer to other methods that use this variable).
	 */
	private static final int recentlyUsedFontLimit = 5;
	private static final String recentFontProperty = "RecentFontList"; //$NON-NLS-1$
	/**
	 * Static, so every combo in the JVM reads and updates the same list; the head is the newest
	 * name.
	 */
	private static LinkedList<String> recentlyUsedFontQueue = new LinkedList();
	
	/**
	 * Listen to control events on the combo box, dropdown arrow, and dropdown list.
	 */
	protected Listener listener;

	
	private static final boolean isMac = Platform.getOS().equals(Platform.OS_MACOSX);
	/**
	 * Point height of every font row and label row.
	 */
	private static final int fontHeight = isMac?11:9;
	
	/**
	 * Constructs a font style combo box.
	 * @param parent parent widget
	 * @param style style bits for the font style combo box
	 */
	public FontStyleCombo(Composite parent, int style) {
		this(parent, style, false);
	}
	
	/**
	 * Constructs a font style combo box.
	 * @param parent parent widget
	 * @param style style bits for the font style combo box
	 * @param useRecentFont default value is "false". if true then the recentlyUsed font is put on top of the list(FontList)
	 */
	public FontStyleCombo(Composite parent, int style, boolean useRecentFont) {
		// Only FLAT, BORDER and READ_ONLY reach the composite and the tests below, because style
		// is reassigned to the filtered value.
		super(parent, checkStyle(style));
		style = checkStyle(style);
		_shell = super.getShell();
		this.useRecentFont = useRecentFont;
		// The first FontData entry's name is taken as the system font name.
		this.defaultSystemFontName = Display.getDefault().getSystemFont().getFontData()[0].getName();
		
		int textStyle = SWT.SINGLE;
		if ((style & SWT.READ_ONLY) != 0) textStyle |= SWT.READ_ONLY;
		if ((style & SWT.FLAT) != 0) textStyle |= SWT.FLAT;
		fontText = new Text(this, textStyle);

		// On Mac a native arrow button is used; elsewhere a push button shows an image taken from
		// another plug-in's image registry.
		if (isMac) {
			int arrowStyle = SWT.ARROW | SWT.DOWN;
			if ((style & SWT.FLAT) != 0) arrowStyle |= SWT.FLAT;
			dropDownArrow = new Button(this, arrowStyle);
		} else {
			dropDownArrow = new Button(this, SWT.PUSH);
			Image image = CSIViewsPlugin.getDefault().getImageRegistry().get("inbox_collapse_twistie_12x12.png"); //$NON-NLS-1$
			dropDownArrow.setImage(image);
		}
		
		// Dispatches on the event's source widget. The parent shell's Deactivate is handled last
		// and deferred with asyncExec, so the FocusOut check runs after the current event finishes
		// and asks the display for the focus control then; it is skipped if the combo was disposed
		// in the meantime.
		listener = new Listener() {
			public void handleEvent(Event event) {
				if (isDisposed())
					return;

				if (fontPopup == event.widget) {
					handlePopupEvent(event);
					return;
				}

				if (fontText == event.widget) {
					handleFontTextEvent(event);
					return;
				}

				if (fontTable == event.widget) {
					handleTableEvent(event);
					return;
				}

				if (dropDownArrow == event.widget) {
					handleArrowEvent(event);
					return;
				}

				if (FontStyleCombo.this == event.widget) {
					comboEvent(event);
					return;
				}

				if (getShell() == event.widget) {
					getDisplay().asyncExec(new Runnable() {
						public void run() {
							if (isDisposed())
								return;
							handleFocus(SWT.FocusOut);
						}
					});
				}
			}
		};
		// Composite-level events: Dispose tears down, FocusIn passes focus inward, Move closes the
		// popup and Resize lays out.
		int[] comboEvents = new int[]{
				SWT.Dispose,
				SWT.FocusIn,
				SWT.Move,
				SWT.Resize,
		};
		for (int i = 0; i < comboEvents.length; i++) {
			this.addListener(comboEvents[i], listener);
		}
		// Text events are mostly re-fired as combo events; Verify, Modify and Traverse let combo
		// listeners change or veto the text's behaviour.
		int[] textEvents = new int[]{
				SWT.DefaultSelection,
				SWT.DragDetect,
				SWT.KeyDown, 
				SWT.KeyUp, 
				SWT.MenuDetect,
				SWT.Modify,
				SWT.MouseDown,
				SWT.MouseUp,
				SWT.MouseDoubleClick,
				SWT.MouseEnter,
				SWT.MouseExit,
				SWT.MouseHover,
				SWT.MouseMove,
				SWT.MouseWheel,
				SWT.Traverse,
				SWT.FocusIn,
				SWT.Verify
		};
		for (int i = 0; i < textEvents.length; i++) {
			fontText.addListener(textEvents[i], listener);
		}
		int[] arrowEvents = new int[]{
				SWT.DragDetect,
				SWT.MouseDown,
				SWT.MouseEnter,
				SWT.MouseExit,
				SWT.MouseHover,
				SWT.MouseMove,
				SWT.MouseUp,
				SWT.MouseWheel,
				SWT.Selection,
				SWT.FocusIn
		};
		for (int i = 0; i < arrowEvents.length; i++) {
			dropDownArrow.addListener(arrowEvents[i], listener);
		}
		// Must run before the sizing below because it creates fontTable; null and -1 give an empty
		// table with no selection.
		createPopup(null, -1);
		if ((style & SWT.SIMPLE) == 0) {
			// A zero item height is skipped to avoid dividing by zero. Example: client height 900
			// and item height 20 give 900/3 = 300 and 300/20 = 15, so visibleItemCount becomes
			// max(5, 15) = 15.
			int itemHeight = fontTable.getItemHeight();
			if (itemHeight != 0) {
				int height = getMonitor().getClientArea().height/3;
				visibleItemCount = Math.max (visibleItemCount, height / itemHeight);
			}
		}
	}
	
	/**
	 * Keeps only the FLAT, BORDER and READ_ONLY bits; for example SWT.BORDER | SWT.SIMPLE becomes
	 * SWT.BORDER.
	 */
	static int checkStyle(int style) {
		return style & (SWT.FLAT | SWT.BORDER | SWT.READ_ONLY);
	}

	public void add(String string) {
		add(string, true);
	}
	
	public void add(String string, boolean useFont) {
		add(string, useFont, -1);
	}
	
	/**
	 * Inserts a row showing string, optionally drawn in a new Font of that name at fontHeight. An
	 * index of -1 appends, while an empty string or an index of 0 is silently ignored, which keeps
	 * row 0 free for the label. A null string fails with ERROR_NULL_ARGUMENT. Fonts created here
	 * are disposed by the remove methods unless their name matches the system font name.
	 */
	public void add(String string, boolean useFont, int index) {
		checkWidget();
		if (string == null) 
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (string.isEmpty() || index == 0) {
			return;
		}
		//the first time a font is added, create the "Recently Used" and "All Fonts" labels
		Object data = null;
		// When the table is empty in recent mode, the labels are created first: "Recently Used" at
		// row 0 and "All Fonts" at row 1. The recent section starts empty, an appended item lands
		// after "All Fonts", and index 1 lands between the labels.
		if (fontTable.getItemCount() == 0 && useRecentFont) {
			FontData fd = new FontData();
			fd.setHeight(fontHeight);
			fd.setName(defaultSystemFontName);
			fd.setStyle(SWT.BOLD | SWT.ITALIC);
			if (labelFont == null || labelFont.isDisposed())
				labelFont = new Font(Display.getDefault(), fd);
			Font font = labelFont;
			TableItem item = new TableItem(fontTable, SWT.NONE, 0);
			item.setText(recentlyUsedFontsLabel);
			item.setFont(font);
			item.setBackground(new Color(fontTable.getDisplay(), new RGB(235,235,235)));
			TableItem itemAllFonts = new TableItem(fontTable, SWT.NONE);
			itemAllFonts.setText(allFontsLabel);
			itemAllFonts.setFont(font);
			itemAllFonts.setBackground(new Color(fontTable.getDisplay(), new RGB(235,235,235)));
		}
		
		TableItem item;
		if (index == -1) {
			item = new TableItem(fontTable, SWT.NONE);
		} else {
			item = new TableItem(fontTable, SWT.NONE, index);
		}

		item.setText(string);
		if (useFont) {
			FontData fd = new FontData();
			fd.setName(string);
			fd.setHeight(fontHeight);
			Font font = new Font(Display.getDefault(), fd);
			item.setFont(font);
		}
	}
	
	/**
	 * Re-fires text events as events of the combo. Several cases copy selected fields into a new
	 * Event and copy doit back, so a combo listener can veto the text's default handling; the
	 * isDisposed checks cover a listener disposing the combo during notify.
	 */
	void handleFontTextEvent(Event event) {
		switch (event.type) {
		case SWT.FocusIn:
			handleFocus(SWT.FocusIn);
			break;
		case SWT.DefaultSelection: {
			dropDown(false);
			Event e = new Event();
			e.time = event.time;
			e.stateMask = event.stateMask;
			notifyListeners(SWT.DefaultSelection, e);
			break;
		}
		case SWT.KeyDown: {
			Event keyEvent = new Event();
			keyEvent.time = event.time;
			keyEvent.character = event.character;
			keyEvent.keyCode = event.keyCode;
			keyEvent.keyLocation = event.keyLocation;
			keyEvent.stateMask = event.stateMask;
			notifyListeners(SWT.KeyDown, keyEvent);
			if (isDisposed()) 
				break;
			event.doit = keyEvent.doit;
			if (!event.doit) 
				break;
			// Arrow keys never move the caret. With ALT they toggle the popup. Otherwise Up/Left
			// and Down/Right step the selection, clamped to 0 and itemCount-1; for example Up at
			// row 0 selects row 0 again, so no Selection event fires.
			if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_RIGHT) {
				event.doit = false;
				if ((event.stateMask & SWT.ALT) != 0) {
					boolean dropped = isDropped();
					fontText.selectAll();
					if (!dropped) 
						setFocus();
					dropDown(!dropped);
					break;
				}
				int selectionIndex = getSelectionIndex();
				if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_LEFT) {
					select(Math.max(selectionIndex - 1, 0));
				} else {
					select(Math.min(selectionIndex + 1, getItemCount() - 1));
				}
				if (selectionIndex != getSelectionIndex()) {
					Event selectionEvent = new Event();
					selectionEvent.time = event.time;
					selectionEvent.stateMask = event.stateMask;
					notifyListeners(SWT.Selection, selectionEvent);
				}
				if (isDisposed()) 
					break;
			}
			//if letter pressed select first item beginning with letter
			if (Character.isLetter(event.character)) {
				int selectionIndex = getSelectionIndex();
				int index = -1;
				for (int i = 0; i < getItemCount(); i++) {
					String string = getItem(i).getText().toUpperCase();
					if (string.length() != 0) {
						if (string.charAt(0) == Character.toUpperCase(event.character)) {
							index = i;
							break;
						}
					}
				}
				if (index != -1) {
					select(Math.max(index, 0));
					if (selectionIndex != getSelectionIndex()) {
						Event selectionEvent = new Event();
						selectionEvent.time = event.time;
						selectionEvent.stateMask = event.stateMask;
						notifyListeners(SWT.Selection, selectionEvent);
					}
				}
			}

			break;
		}
		case SWT.KeyUp: {
			Event keyEvent = new Event();
			keyEvent.time = event.time;
			keyEvent.character = event.character;
			keyEvent.keyCode = event.keyCode;
			keyEvent.keyLocation = event.keyLocation;
			keyEvent.stateMask = event.stateMask;
			notifyListeners(SWT.KeyUp, keyEvent);
			event.doit = keyEvent.doit;
			break;
		}
		case SWT.Verify: {
			Event keyEvent = new Event();
			keyEvent.text = event.text;
			keyEvent.start = event.start;
			keyEvent.end = event.end;
			keyEvent.character = event.character;
			keyEvent.keyCode = event.keyCode;
			keyEvent.keyLocation = event.keyLocation;
			keyEvent.stateMask = event.stateMask;
			notifyListeners(SWT.Verify, keyEvent);
			event.text = keyEvent.text;
			event.doit = keyEvent.doit;
			break;
		}
		case SWT.MenuDetect: {
			Event e = new Event();
			e.time = event.time;
			e.detail = event.detail;
			e.x = event.x;
			e.y = event.y;
			// For a keyboard-invoked menu, the position is the caret mapped to display coordinates
			// instead of the pointer.
			if (event.detail == SWT.MENU_KEYBOARD) {
				Point point = getDisplay().map(fontText, null, fontText.getCaretLocation());
				e.x = point.x;
				e.y = point.y;
			}
			notifyListeners(SWT.MenuDetect, e);
			event.doit = e.doit;
			event.x = e.x;
			event.y = e.y;
			break;
		}
		case SWT.MouseDown: {
			// Coordinates are mapped from the text to the composite so that combo listeners see
			// positions relative to the combo.
			Point point = getDisplay().map(fontText, this, event.x, event.y);
			Event e = new Event();
			e.button = event.button;
			e.count = event.count;
			e.stateMask = event.stateMask;
			e.time = event.time;
			e.x = point.x;
			e.y = point.y;
			notifyListeners(SWT.MouseDown, e);
			if (isDisposed()) 
				break;
			event.doit = e.doit;
			if (!event.doit) 
				break;
			// Only a left-button press on a non-editable field toggles the popup; an editable
			// field keeps normal caret placement.
			if (event.button != 1) 
				return;
			if (fontText.getEditable()) 
				return;
			boolean dropped = isDropped();
			fontText.selectAll();
			if (!dropped) 
				setFocus();
			dropDown(!dropped);
			break;
		}
		case SWT.MouseUp: {
			Point point = getDisplay().map(fontText, this, event.x, event.y);
			Event e = new Event();
			e.button = event.button;
			e.count = event.count;
			e.stateMask = event.stateMask;
			e.time = event.time;
			e.x = point.x;
			e.y = point.y;
			notifyListeners(SWT.MouseUp, e);
			if (isDisposed()) 
				break;
			event.doit = e.doit;
			if (!event.doit) 
				break;
			if (event.button != 1) 
				return;
			if (fontText.getEditable()) 
				return;
			fontText.selectAll();
			break;
		}
		// The same event object is re-fired with mapped coordinates. Setting its type to NONE
		// afterwards stops SWT from passing it to further listeners on the text.
		case SWT.MouseDoubleClick:
		case SWT.MouseEnter:
		case SWT.MouseExit:
		case SWT.MouseHover:
		case SWT.MouseMove:
		case SWT.DragDetect: {
			Point point = getDisplay().map(fontText, this, event.x, event.y);
			event.x = point.x;
			event.y = point.y;
			notifyListeners (event.type, event);
			event.type = SWT.NONE;
			break;
		}
		// A positive count steps one row up and a negative count one row down, whatever its size.
		// Example: count 3 at row 4 selects row 3.
		case SWT.MouseWheel: {
			notifyListeners(SWT.MouseWheel, event);
			event.type = SWT.NONE;
			if (isDisposed()) 
				break;
			if (!event.doit) 
				break;
			if (event.count == 0) 
				break;
			event.doit = false;
			int selectionIndex = getSelectionIndex();
			if (event.count > 0) {
				select(Math.max(selectionIndex -1, 0));
			} else {
				select( Math.min(selectionIndex + 1, getItemCount() - 1));
			}
			if (selectionIndex != getSelectionIndex()) {
				Event selectionEvent = new Event();
				selectionEvent.time = event.time;
				selectionEvent.stateMask = event.stateMask;
				notifyListeners(SWT.Selection, selectionEvent);
			}
			if (isDisposed()) 
				break;
			break;
		}
		// Any text edit clears the table selection, because the edited text may match no row; then
		// the combo reports Modify.
		case SWT.Modify: {
			fontTable.deselectAll();
			Event e = new Event();
			e.time  = event.time;
			fontText.setSize(fontText.getSize());
			notifyListeners(SWT.Modify, e);
			break;
		}
		// Shift+Tab traverses from the combo itself. Arrow traversal is refused, which delivers
		// arrow keys as KeyDown so the selection-stepping code above handles them.
		case SWT.Traverse: {
			switch (event.detail) {
			case SWT.TRAVERSE_TAB_PREVIOUS: {
				event.doit = traverse(SWT.TRAVERSE_TAB_PREVIOUS);
				event.detail = SWT.NONE;
				return;
			}
			case SWT.TRAVERSE_ARROW_PREVIOUS:
			case SWT.TRAVERSE_ARROW_NEXT: {
				event.doit = false;
				break;
			}
			default:
				break;
			}

			Event e = new Event();
			e.time = event.time;
			e.detail = event.detail;
			e.doit = event.doit;
			e.character = event.character;
			e.keyCode = event.keyCode;
			e.keyLocation = event.keyLocation;
			notifyListeners(SWT.Traverse, e);
			event.doit = e.doit;
			event.detail = e.detail;
			break;
		}
		}
	}

	/**
	 * Selection focuses the text and toggles the popup. Mouse events are mapped and re-fired on
	 * the combo, and the wheel steps one row the same way the text field does.
	 */
	void handleArrowEvent(Event event) {
		switch (event.type) {
		case SWT.Selection:
			fontText.setFocus();
			dropDown(!isDropped());
			break;
		case SWT.FocusIn: 
			handleFocus(SWT.FocusIn);
			break;
		case SWT.DragDetect:
		case SWT.MouseDown:
		case SWT.MouseUp:
		case SWT.MouseEnter:
		case SWT.MouseExit:
		case SWT.MouseHover:
		case SWT.MouseMove: {
			Point point = getDisplay().map(dropDownArrow, this, event.x, event.y);
			event.x = point.x;
			event.y = point.y;
			notifyListeners(event.type, event);
			event.type = SWT.NONE;
			break;
		}
		case SWT.MouseWheel: {
			Point point = getDisplay().map(dropDownArrow, this, event.x, event.y);
			event.x = point.x;
			event.y = point.y;
			notifyListeners(SWT.MouseWheel, event);
			event.type = SWT.NONE;
			if (isDisposed()) 
				break;
			if (!event.doit) 
				break;
			if (event.count == 0) 
				break;
			event.doit = false;
			int selectionIndex = getSelectionIndex();
			if (event.count > 0) {
				select(Math.max(selectionIndex - 1, 0));
			} else {
				select(Math.min(selectionIndex + 1, getItemCount() - 1));
			}
			if (selectionIndex != getSelectionIndex()) {
				Event selectionEvent = new Event();
				selectionEvent.time = event.time;
				selectionEvent.stateMask = event.stateMask;
				notifyListeners(SWT.Selection, selectionEvent);
			}
			if (isDisposed()) 
				break;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Paint frames the popup in black, sized to the table plus one pixel. Close is vetoed and
	 * turned into hiding, so the popup shell stays alive for reuse.
	 */
	void handlePopupEvent(Event event) {
		switch (event.type) {
		case SWT.Paint: {
			Rectangle array = fontTable.getBounds();
			Color color = getDisplay().getSystemColor(SWT.COLOR_BLACK);
			event.gc.setForeground(color);
			event.gc.drawRectangle(0, 0, array.width + 1, array.height + 1);
			break;
		}
		case SWT.Close:
			event.doit = false;
			dropDown(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Move closes the popup because its position is fixed when it opens. FocusIn is passed to the
	 * table while dropped and to the text otherwise, unless focus is already on the button or the
	 * table.
	 */
	void comboEvent(Event event) {
		switch (event.type) {
			case SWT.Move: {
				dropDown(false);
				break;
			}
			case SWT.Resize: {
				internalLayout(false);
				break;
			}
			case SWT.FocusIn:{
				Control control = getDisplay().getFocusControl();
				if (control == dropDownArrow || control == fontTable) {
					return;
				}
				if (isDropped()) { 
					fontTable.setFocus(); 
				} else {
					fontText.setFocus();
				}
				break;
			}
			// Removing this Dispose listener before re-notifying keeps the nested notify from
			// re-entering this case, and user Dispose listeners run before teardown.
			case SWT.Dispose: {
				removeListener(SWT.Dispose, listener);
				notifyListeners(SWT.Dispose, event);
				event.type = SWT.NONE;
				FontStyleCombo combo = (FontStyleCombo)event.widget;
				// Row fonts are disposed through removeAll while the table still exists.
				if (combo != null && !combo.fontTable.isDisposed()) {
					combo.removeAll();
				}
				if (fontPopup != null && !fontPopup.isDisposed()) {
					// The table's Dispose listener is removed first, so disposing the popup does
					// not make handleTableEvent rebuild it.
					fontTable.removeListener(SWT.Dispose, listener);
					fontPopup.dispose();
				}
				Shell shell = getShell();
				shell.removeListener(SWT.Deactivate, listener);
				fontPopup = null;
				dropDownArrow.dispose();
				fontText.dispose();
				fontTable.dispose();
				if (labelFont != null) labelFont.dispose();
				_shell = null;
				break;
			}
		}
	}

	/**
	 * Handles events from the popup table, which holds focus while the popup is open.
	 */
	void handleTableEvent(Event event) {
		switch (event.type) {
		case SWT.Dispose: {
			// When the table is disposed while the combo's shell differs from the popup's parent,
			// a new popup is built under the current shell with the same rows and selection, and
			// then the old popup and table are disposed.
			if (getShell() != fontPopup.getParent()) {
				TableItem [] items = fontTable.getItems();
				int selectionIndex = fontTable.getSelectionIndex();
				Shell oldPopup = fontPopup;
				Table oldTable = fontTable;
				createPopup(items, selectionIndex);
				oldPopup.dispose();
				oldTable.dispose();
			}
			break;
		}
		case SWT.FocusIn: 

			handleFocus(SWT.FocusIn);

			break;
		// Esc, Alt+Up, Alt+Down and Enter close the popup, and Enter also fires DefaultSelection.
		// Afterwards every key is re-fired as a combo KeyDown.
		case SWT.KeyDown: {
			if (event.character == SWT.ESC) {
				dropDown(false);
			}
			if ((event.stateMask & SWT.ALT) != 0) {
				if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {
					dropDown(false);
				}
			}
			if (event.character == SWT.CR) {
				dropDown(false);
				Event e = new Event();
				e.time = event.time;
				e.stateMask = event.stateMask;
				notifyListeners(SWT.DefaultSelection, e);
			}

			if (isDisposed()) 
				break;
			Event e = new Event();
			e.time = event.time;
			e.character = event.character;
			e.keyCode = event.keyCode;
			e.keyLocation = event.keyLocation;
			e.stateMask = event.stateMask;
			notifyListeners(SWT.KeyDown, e);
			event.doit = e.doit;
			break;
		}
		case SWT.KeyUp: {
			Event keyEvent = new Event();
			keyEvent.time = event.time;
			keyEvent.character = event.character;
			keyEvent.keyCode = event.keyCode;
			keyEvent.keyLocation = event.keyLocation;
			keyEvent.stateMask = event.stateMask;
			notifyListeners(SWT.KeyUp, keyEvent);
			event.doit = keyEvent.doit;
			break;
		}
		// A left-button release closes the popup, so one click both picks a row (through
		// Selection) and dismisses the list.
		case SWT.MouseUp: {
			if (event.button != 1) {
				return;
			}
			dropDown(false);
			break;
		}
		case SWT.FocusOut: {
			// If the pointer is over the arrow button and this shell is still active, the popup is
			// left open here and the button's Selection handler toggles it. If another shell is
			// active it closes. On carbon this check is skipped.
			if (!"carbon".equals(SWT.getPlatform())) { //$NON-NLS-1$
				Point point = dropDownArrow.toControl(getDisplay().getCursorLocation());
				Point size = dropDownArrow.getSize();
				if (new Rectangle(0, 0, size.x, size.y).contains(point)) {
					if ((getDisplay().getActiveShell() == getShell())) {
						return;
					} else {
						dropDown(false);
					}
					break;
				}
			}
			dropDown(false);
			break;
		}
		case SWT.Traverse: {
			switch (event.detail) {
			case SWT.TRAVERSE_ARROW_PREVIOUS: {

				event.doit = true;
				event.detail = SWT.NONE;
				int selectionIndex = getSelectionIndex();
				// Up is clamped to the first row after "All Fonts". Example: "All Fonts" at row 3
				// makes row 4 the lowest reachable row. Without labels, indexOf returns -1 and the
				// bound becomes 0.
				select(Math.max(selectionIndex - 1, indexOf(allFontsLabel)+1));
				if (selectionIndex != getSelectionIndex()) {
					Event e = new Event();
					e.time = event.time;
					e.stateMask = event.stateMask;
					notifyListeners(SWT.Selection, e);
				}
				break;
			}
			case SWT.TRAVERSE_ARROW_NEXT: {

				event.doit = true;
				event.detail = SWT.NONE;
				int selectionIndex = getSelectionIndex();
				select(Math.min(selectionIndex + 1, getItemCount() - 1));
				if (selectionIndex != getSelectionIndex()) {
					Event e = new Event();
					e.time = event.time;
					e.stateMask = event.stateMask;
					notifyListeners(SWT.Selection, e);
				}
				break;
			}
			// Escape and Return are refused as traversals, so they arrive as KeyDown, where they
			// close the popup.
			case SWT.TRAVERSE_ESCAPE:
			case SWT.TRAVERSE_RETURN:
				event.doit = false;
				break;
			case SWT.TRAVERSE_TAB_NEXT:
			case SWT.TRAVERSE_TAB_PREVIOUS: {
				// Tab moves focus as if pressed in the text; the popup closes only if focus
				// actually moved.
				event.doit = fontText.traverse(event.detail);
				event.detail = SWT.NONE;
				if (event.doit) {
					dropDown(false);
				}
				return;
			}
			default:

				break;
			}
			Event e = new Event();
			e.time = event.time;
			e.detail = event.detail;
			e.doit = event.doit;
			e.character = event.character;
			e.keyCode = event.keyCode;
			e.keyLocation = event.keyLocation;
			notifyListeners(SWT.Traverse, e);
			event.doit = e.doit;
			event.detail = e.detail;
			break;
		}
		case SWT.Selection: {
			int index = fontTable.getSelectionIndex();
			if (index == -1) 
				return;
			String string = fontTable.getItem(index).getText();
			// Clicking a label row reselects the row, at or after "All Fonts", whose text matches
			// the field. If none matches, select(-1) clears both the selection and the text.
			if (string.equals(recentlyUsedFontsLabel) || string.equals(allFontsLabel)) {
				select(indexOf(fontText.getText(), indexOf(allFontsLabel)));
				break;
			}
			fontText.setText(string);
			fontText.selectAll();
			fontTable.setSelection(index);
			Event e = new Event();
			e.time = event.time;
			e.stateMask = event.stateMask;
			e.doit = event.doit;
			notifyListeners(SWT.Selection, e);
			event.doit = e.doit;
			break;
		}
		case SWT.MeasureItem: {
			// Rows are at least as tall as the text field plus 5; for example, a text height of 21
			// gives rows of at least 26.
			event.height = Math.max(event.height, fontText.getBounds().height + 5);
			Event e = new Event();
			e.time = event.time;
			e.stateMask = event.stateMask;
			e.doit = event.doit;
			notifyListeners(SWT.MeasureItem, e);
			event.doit = e.doit;
			break;
		}
		default:
			break;
		}
	}

	public void clearSelection() {
		checkWidget();
		fontText.clearSelection();
		fontTable.deselectAll();
	}

	/**
	 * Width fits the widest of the current text and every row text, measured in the text's font,
	 * plus two space widths, the arrow and two borders, or the table's preferred width if that is
	 * larger. Example: widest 120, space 4, arrow 20, border 1 gives 120+8+20+2 = 150, returned as
	 * 152 because the border is added again. Height is the current height once laid out, otherwise
	 * the taller of the text and the arrow.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		
		int extent = 0;
		int itemCount = 0;
		int width = 0;
		int lineExtent = 0;
		
		TableItem[] items = fontTable. getItems();
		GC gc = new GC(fontText);
		lineExtent = gc.stringExtent(" ").x; 
		String currentText = fontText.getText();
		extent = gc.stringExtent(currentText).x;
		for (int i = 0; i < items.length; i++) {
			String text = items[i].getText();
			extent = Math.max(gc.stringExtent(text).x, extent);
		}
		gc.dispose();
		
		Point textSize = fontText.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		Point arrowSize = dropDownArrow.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		Point listSize = fontTable.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		int borderWidth = getBorderWidth();
		int height = getBounds().height > 0 ? getBounds().height : Math.max(textSize.y, arrowSize.y);
		int width2 = Math.max(extent + 2*lineExtent + arrowSize.x + 2*borderWidth, listSize.x);
		if (wHint != SWT.DEFAULT) width2 = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		//On Mac the height is increased by 4 pixels
		int height2 = isMac?height + 4:height;
		return new Point(width2 + 2*borderWidth, height2);
	}

	public void copy() {
		checkWidget();
		fontText.copy();
	}

	/**
	 * Builds a new popup and table under the current shell, carrying over the FLAT and
	 * text-direction bits; the column width is set later in dropDown. listener must already exist.
	 * Copied rows reuse the old items' Font and Color objects, so disposing the old table leaves
	 * them in use.
	 */
	void createPopup(TableItem [] items, int selectionIndex) {
        fontPopup = new Shell(getShell(), SWT.NO_TRIM | SWT.BORDER | SWT.ON_TOP);
        int style = getStyle();
		int listStyle = SWT.SINGLE | SWT.NO_SCROLL | SWT.V_SCROLL | SWT.BORDER;
		if ((style & SWT.FLAT) != 0) listStyle |= SWT.FLAT;
		if ((style & SWT.RIGHT_TO_LEFT) != 0) listStyle |= SWT.RIGHT_TO_LEFT;
		if ((style & SWT.LEFT_TO_RIGHT) != 0) listStyle |= SWT.LEFT_TO_RIGHT;
		fontTable = new Table(fontPopup, listStyle);
		
		new TableColumn(fontTable,SWT.NONE);
		int [] popupEvents = new int[]{
				SWT.Close,
				SWT.Paint,
		};
		for (int i = 0; i < popupEvents.length; i++) {
			fontPopup.addListener(popupEvents[i], listener);
		}
		int [] listEvents = new int[] {
				SWT.MouseUp,
				SWT.Selection,
				SWT.Traverse,
				SWT.KeyDown, 
				SWT.KeyUp, 
				SWT.FocusIn, 
				SWT.FocusOut, 
				SWT.Dispose,
				SWT.MeasureItem,
		};
		for (int i = 0; i < listEvents.length; i++) {
			fontTable.addListener(listEvents[i], listener);
		}
		if (items != null) {
			fontTable.setItemCount(items.length);
			for (int i = 0; i < items.length; i++) {
				TableItem item = fontTable.getItem(i);
				item.setText(items[i].getText());
				item.setFont(items[i].getFont());
				item.setBackground(items[i].getBackground());
			}
		}
		if (selectionIndex != -1) {
			fontTable.setSelection(selectionIndex);
		}
	}

	/**
	 * Hiding records the field's font as recent. Showing syncs the recent section, rebuilds the
	 * popup if the combo was reparented, places the popup just below the combo at its width minus
	 * one, scrolls to the selection and gives focus to the table.
	 */
	void dropDown(boolean dropDown) {
		if (dropDown == isDropped()) 
			return;
		if (!dropDown) {
			fontPopup.setVisible(false);
			if(useRecentFont){
				addRecentlyUsedFont();
			}
			if (!isDisposed() && isFocusControl()) {
				fontText.setVisible(true);
				fontText.setFocus();
			}
			return;
		}
		if (!isVisible()) 
			return;
		if(useRecentFont)
			syncRecentFonts();
		
		if (getShell() != fontPopup.getParent()) {
			TableItem [] items = fontTable.getItems();
			int selectionIndex = fontTable.getSelectionIndex();
			// Unhooked before the old table is disposed, so handleTableEvent does not rebuild the
			// popup a second time.
			fontTable.removeListener(SWT.Dispose, listener);
			Shell oldPopup = fontPopup;
			Table oldTable = fontTable;
			createPopup(items, selectionIndex);
			oldPopup.dispose();
			oldTable.dispose();
		}
		Point point = getParent().toDisplay(getLocation());
		Point size = getSize();
		int width = size.x - 1;
		TableColumn tableColumn = fontTable.getColumn(0);
		tableColumn.setWidth(width); 
		if (!(fontPopup.getLayout() instanceof FillLayout)) {
			fontPopup.setLayout( new FillLayout());
		}
		int itemCount = fontTable.getItemCount();
		// Height is itemHeight × min(visibleItemCount, rows), or visibleItemCount rows when the
		// table is empty. Example: 5 visible, 12 rows, height 20 gives 100 pixels.
		itemCount = (itemCount == 0)?visibleItemCount:Math.min(visibleItemCount, itemCount);
		int itemHeight = fontTable.getItemHeight();
		int popupHeight = itemHeight * itemCount;
		int index = fontTable.getSelectionIndex();
		fontPopup.setBounds(point.x, point.y + size.y, width, popupHeight);
		fontPopup.layout();
		fontPopup.setVisible(true);
		// Item height can grow once the table is shown, for example when MeasureItem raises it, so
		// the bounds are recomputed with the new height.
		if (itemHeight < fontTable.getItemHeight()) {
			popupHeight = fontTable.getItemHeight() * itemCount;
			fontPopup.setBounds(point.x, point.y + size.y, width, popupHeight);
		}
		if (index != -1) {
			fontTable.setTopIndex(index);
		}
		fontText.setFocus();
		if(isFocusControl()) { 
			fontTable.setFocus(); 
		}
	}

	public boolean getEditable() {
		checkWidget();
		return fontText.getEditable();
	}

	public TableItem getItem(int index) {
		checkWidget();
		return fontTable.getItem(index);
	}

	public int getItemCount() {
		checkWidget();
		return fontTable. getItemCount ();
	}

	public TableItem[] getItems() {
		checkWidget();
		return fontTable.getItems();
	}

	public int getSelectionIndex() {
		checkWidget();
		return fontTable.getSelectionIndex();
	}

	public int getStyle() {
		// READ_ONLY reflects the field's current editability rather than the construction style.
		int style = super.getStyle() & ~(SWT.READ_ONLY);
		if (!fontText.getEditable()) style |= SWT.READ_ONLY;
		return style;
	}

	public String getText() {
		checkWidget();
		return fontText.getText();
	}

	public int getVisibleItemCount() {
		checkWidget();
		return visibleItemCount;
	}

	void handleFocus(int type) {
		switch (type) {
		// Fires at most once per focus entry. The remove-then-add keeps exactly one Deactivate
		// hook on the shell.
		case SWT.FocusIn: {
			if (hasFocus) return;
			if (getEditable()) fontText.selectAll();
			hasFocus = true;
			Shell shell = getShell();
			shell.removeListener(SWT.Deactivate, listener);
			shell.addListener(SWT.Deactivate, listener);
			notifyListeners(SWT.FocusIn, new Event());
			break;
		}
		case SWT.FocusOut: {
			if (!hasFocus) return;
			Control focusControl = getDisplay().getFocusControl();
			// Focus moving to another part of the combo is not a combo FocusOut.
			if (focusControl == dropDownArrow || focusControl == fontTable || focusControl == fontText) return;
			hasFocus = false;
			Shell shell = getShell();
			shell.removeListener(SWT.Deactivate, listener);
			notifyListeners(SWT.FocusOut, new Event());
			break;
		}
		}
	}
	
	public int indexOf(String string) {		
		return indexOf(string,0);
	}

	/**
	 * Case-insensitive scan starting at start; a null string gives -1. Example: "arial" matches a
	 * row "Arial".
	 */
	public int indexOf(String string, int start) {
		checkWidget();
		if (string == null) 
			return -1;
		TableItem[] items = fontTable.getItems();
		for (int i = start; i < items.length; i++) {
			String item = items[i].getText();
			if (item.equalsIgnoreCase(string)) 
				return i;
		}
		return -1;
	}

	boolean isDropped() {
		// Reads popup visibility; always false once the combo is disposed.
		return !isDisposed() && fontPopup.getVisible();
	}

	public boolean isFocusControl() {
		checkWidget();
		if(fontText.isFocusControl() || dropDownArrow.isFocusControl() || fontTable.isFocusControl() || fontPopup.isFocusControl()) {
			return true;
		}
		return super.isFocusControl();
	}

	/**
	 * Closes the popup because its position would be stale. Example: 200 wide with a 20-pixel
	 * arrow gives a text 180 wide and the arrow at x=180.
	 */
	void internalLayout(boolean changed) {
		if (isDropped()) dropDown(false);
		Rectangle rect = getClientArea();
		int width = rect.width;
		int height = rect.height;
		Point arrowSize = dropDownArrow.computeSize(SWT.DEFAULT, height, changed); 
		int fontTextWidth = width - arrowSize.x;
		fontText.setBounds(0, 0, fontTextWidth, height);
		dropDownArrow.setBounds(width - arrowSize.x, 0, arrowSize.x, arrowSize.y);
	}

	public void remove(int index) {
		checkWidget();
		TableItem item = fontTable.getItem(index);
		if (item != null) {
			Font font = item.getFont();
			// Fonts named like the system font are kept, and this covers the shared label font.
			if (font != null && !font.isDisposed() && !font.getFontData()[0].getName().equalsIgnoreCase(defaultSystemFontName)) {
				font.dispose();
			}
		}
		fontTable.remove(index);
	}
	
	public void remove(int start, int end) {
		checkWidget();
		// The range is inclusive at both ends, and fonts are freed by the same rule as
		// remove(int).
		for (int i = start; i <= end; i++) {
			TableItem item = fontTable.getItem(i);
			if (item != null) {
				Font font = item.getFont();
				if (font != null && !font.isDisposed() && !font.getFontData()[0].getName().equalsIgnoreCase(defaultSystemFontName)) {
					font.dispose();
				}
			}
		}
		fontTable.remove(start, end);
	}

	public void removeAll() {
		checkWidget();
		// The text is cleared too, so no stale value remains without a matching row.
		fontText.setText(""); //$NON-NLS-1$
		for (TableItem item : fontTable.getItems()) {
			if (item != null) {
				Font font = item.getFont();
				if (font != null && !font.isDisposed() && !font.getFontData()[0].getName().equalsIgnoreCase(defaultSystemFontName)) {
					font.dispose();
				}
			}
		}
		fontTable.removeAll();
	}

	public void removeModifyListener(ModifyListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Modify, listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, listener);
		// One listener is removed from both Selection and DefaultSelection.
		removeListener(SWT.DefaultSelection, listener);
	}

	public void removeVerifyListener(VerifyListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Verify, listener);
	}

	public void select(int index) {
		checkWidget();
		// -1 clears both the selection and the text. Out-of-range indices are ignored, and
		// reselecting the current row changes nothing. Label rows can be selected here.
		if (index == -1) {
			fontTable.deselectAll();
			fontText.setText(""); //$NON-NLS-1$
			return;
		}
		if (0 <= index && index < fontTable.getItemCount()) {
			if (index != getSelectionIndex()) {
				fontText.setText(fontTable.getItem(index).getText());
				fontText.selectAll();
				fontTable.setSelection(index);
				fontTable.showSelection();
			}
		}
	}

	public boolean setFocus() {
		checkWidget();
		if (!isEnabled() || !getVisible()) 
			return false;
		if (isFocusControl()) 
			return true;
		return fontText.setFocus();
	}

	public void setFont(Font font) {
		super.setFont(font);
		internalLayout(true);
	}

	public void setEditable(boolean editable) {
		checkWidget();
		fontText.setEditable(editable);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The popup is hidden on both enable and disable.
		if (fontPopup != null) fontPopup.setVisible(false);
		if (fontText != null) fontText.setEnabled(enabled);
		if (dropDownArrow != null) dropDownArrow.setEnabled(enabled);
	}
	
	public void setSelection(Point selection) {
		checkWidget();
		if (selection == null) 
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		fontText.setSelection(selection.x, selection.y);
	}

	public void setText(String string) {
		checkWidget();
		if (string == null) 
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// Matching is case-insensitive, and the text keeps the caller's casing. Without a match
		// the table is deselected but the text is still set.
		int index = indexOf(string);
		if (index == -1) {
			fontTable.deselectAll();
			fontText.setText(string);
			return;
		}
		fontText.setText(string);
		fontText.selectAll();
		fontTable.setSelection(index);
		fontTable.showSelection();
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (isDisposed()) 
			return;
		// The popup is hidden when the combo is hidden but is not reopened when it is shown.
		if (fontPopup != null && !fontPopup.isDisposed()) {
			if (!visible) 
				fontPopup.setVisible(false);
			return;
		}
	}

	public void setVisibleItemCount(int count) {
		checkWidget();
		// Negative counts are ignored; 0 is accepted and gives a zero-height popup in dropDown.
		if (count < 0) return;
		visibleItemCount = count;
	}

	public boolean traverse(int traversal) {
		// Forward traversals start from the text, so focus leaves the combo from its field.
		if (traversal == SWT.TRAVERSE_ARROW_NEXT || traversal == SWT.TRAVERSE_TAB_NEXT) {
			return fontText.traverse(traversal);
		}
		return super.traverse(traversal);
	}

	/**
	 * when called this method adds the last focus used font to the queue.
	 * if there are 5 (recentlyUsedFontLimit) entries in the recent font list, then method removes the
	 * least recently used font from queue.
	 */
	private void addRecentlyUsedFont(){
		// Reads the field, not the table selection, so a typed name is recorded too. Blank text
		// and label texts are ignored.
		String selectedFont = fontText.getText();
		if(selectedFont.trim().isEmpty() || selectedFont.equals(allFontsLabel) || 
				selectedFont.equals(recentlyUsedFontsLabel)){
			return;
		}
		// A known name moves to the front; a new name evicts the oldest once five are held.
		// Example: [A,B,C,D,E] plus F gives [F,A,B,C,D], and plus C gives [C,A,B,D,E].
		if(recentlyUsedFontQueue.contains(selectedFont)){
			recentlyUsedFontQueue.remove(selectedFont);
		}else if (recentlyUsedFontQueue.size() >= recentlyUsedFontLimit) {
			recentlyUsedFontQueue.removeLast();
		}	
		recentlyUsedFontQueue.addFirst(selectedFont);
		// LinkedList.toString gives "[F, A, B]"; the brackets are stripped on save, and the reader
		// splits on commas and trims.
		manageRecentFontListFromIniFile(false, recentlyUsedFontQueue.toString());
		// If the name already sits at row 5 or above, that row moves. Otherwise, when the section
		// already holds five rows, the row just above "All Fonts" is dropped. Example: five
		// recents at rows 1-5 with "All Fonts" at 6; a new font removes row 5 and is inserted at
		// row 1.
		int index = findRecentUsedFontItem(selectedFont);
		if(index != -1 && index <= recentlyUsedFontLimit){
			remove(index);
		}else {
			if(indexOf(allFontsLabel) > recentlyUsedFontLimit){
				remove(indexOf(allFontsLabel)-1);
			}
		}
		add(selectedFont,true,addFirst);
	}
	
	/**
	 * Sync the recently used font as the user is jumping from one item to the other
	 * using the Drop-down arraow button. 
	 */
	public void syncRecentFonts() {
		// If the newest queued name is already at row 1, nothing changes; otherwise it is brought
		// to row 1 with the same move-or-evict rule. Because the queue is static, this brings in a
		// name recorded by another combo.
		if (!recentlyUsedFontQueue.isEmpty()){
			String selectedFont = recentlyUsedFontQueue.getFirst();
			if (fontTable.getItemCount() > 1 && selectedFont.equals(fontTable.getItem(1).getText()))
				return;
			int index = findRecentUsedFontItem(selectedFont);
			if(index != -1 && index <= recentlyUsedFontLimit){
				remove(index);
			}else {
				if(indexOf(allFontsLabel) > recentlyUsedFontLimit){
					remove(indexOf(allFontsLabel)-1);
				}
			}
			add(selectedFont,true,addFirst);
		}
	}
	
	public boolean isRecentlyUsedFontLoaded() {
		// True only when row 0 is the "Recently Used" label and row 1 is not "All Fonts", that is,
		// when at least one recent row is present.
		if (fontTable == null || fontTable.getItemCount() <= 1 || !fontTable.getItem(0).getText().equals(recentlyUsedFontsLabel) ||
				fontTable.getItem(1).getText().equals(allFontsLabel)) {
			return false;
		}
		return true;
	}
	
	public void populateRecentlyUsedFonts(){
		if(recentlyUsedFontQueue != null && !recentlyUsedFontQueue.isEmpty()){
			// Queued names are inserted in order from row 1 downward; for example [A,B] puts A at
			// 1 and B at 2, pushing "All Fonts" to 3. Names with the three listed prefixes get no
			// font of their own.
			int index = 1;
			Iterator<String> it = recentlyUsedFontQueue.iterator();
			while (it.hasNext()) {
				String font = it.next();
				if (font.startsWith("STIX") || font.startsWith("Noto") || font.startsWith("Diwan Kufi")) {
					add(font, false, index++);
				} else {
					add(font, true, index++);
				}
			}
		}else {
			// With an empty queue the saved list is loaded, split on commas and trimmed into the
			// queue, and this method then calls itself to insert the names.
			String fontListFromIni = manageRecentFontListFromIniFile(true, null);
			if(fontListFromIni != null && !fontListFromIni.isEmpty()){
				recentlyUsedFontQueue.clear();
				for(String fontName : fontListFromIni.split(",")){
					if(fontName != null && !fontName.isEmpty()){
						recentlyUsedFontQueue.addLast(fontName.trim());
					}
				}
				populateRecentlyUsedFonts();
			}
		}
	}
	
	/**
	 * return the current size of the recently used font list which is maintained in the recentlyUsedFontQueue
	 * @return the number of recently used fonts
	 */
	public int sizeOfRecentlyUsedFonts(){
		return recentlyUsedFontQueue.size();
	}
	
	/**
	 * orderedFonts is a list of maximum 5 recently used fonts associated with the user stored the sequential from left to right;
	 * first is the latest font and last is the least recently used font in the list.
	 * get or store this orderedFonts into the user preferences.
	 * @param get: if true then the stored list is returned
	 * @param list: the list to store when get is false, enclosed in '[' and ']'
	 * @return the stored list when get is true, otherwise an empty String
	 */
	private String manageRecentFontListFromIniFile(boolean get, String list){
		// Does nothing when the first node is missing, so no node is created. Writing needs the
		// bracketed toString form and stores its inside, for example "[Arial, Courier]" becomes
		// "Arial, Courier". Any exception is printed, and the empty default is returned.
		String retVal = "";
		IEclipsePreferences prefRoot = Platform.getPreferencesService().getRootNode();
		try{
			if(prefRoot.nodeExists("NotesPreferences")){ //$NON-NLS-1$
				Preferences notesPreferences = prefRoot.node("NotesPreferences").node("com.ibm.notes.desktopsets"); //$NON-NLS-1$ $NON-NLS-2$
				if(get){
					retVal = notesPreferences.get(recentFontProperty, "");
				}else{
					if(list != null && !list.isEmpty() && list.charAt(0) == '[' && list.charAt(list.length()-1) == ']')
						notesPreferences.put(recentFontProperty, list.substring(1, list.length()-1));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * finds the given recentFont entry index in the runtime font combobox (FontList)
	 * @param recentFont
	 * @return the index of the entry, or -1 if not found
	 */
	private int findRecentUsedFontItem(String recentFont){
		if(recentFont == null){
			return -1;
		}
		TableItem[] items = fontTable.getItems();
		// Rows 0 through "All Fonts" inclusive are searched case-insensitively. Without that
		// label, last is -1 and the result is -1.
		for (int i = 0, last = indexOf(allFontsLabel); i <= last; i++) {
			String item = items[i].getText();
			if (recentFont.equalsIgnoreCase(item)) {
				return i;
			}
		}
		return -1;
	}
}
