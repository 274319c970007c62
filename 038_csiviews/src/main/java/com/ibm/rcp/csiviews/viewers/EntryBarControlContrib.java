package com.ibm.rcp.csiviews.viewers;

import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.DocumentSummaryTransfer;
import com.ibm.rcp.csiviews.dnd.DocumentSummaryTransferData;
import com.ibm.rcp.csiviews.providers.CSIEventDelegate;
import com.ibm.rcp.csiviews.util.ActionHelper;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class EntryBarControlContrib extends AbstractContextSpotContrib {

	private static final int DEFAULT_TASK_ENTRY_BAR_HEIGHT = 28;

	public static final String URL_SUBJECT_LIST_PREFIX = "!url_subject_list!";// NLS_CHECKED

	public static final String URL_SUBJECT_DELIMITTER = "!DELIM!";// NLS_CHECKED

	// for extra space after text in label
	private static final int ELBOW_ROOM = 1;

	private static final int BOTTOM_MARGIN = 10;

	private static final String SPACE = " ";// NLS_CHECKED

	private static final String EMPTY_STRING = "";// NLS_CHECKED

	private static final RGB _backgroundColor = new RGB(220, 226, 236);

	// for extra padding
	private static final int PADDING = 8;

	private static final boolean _unitTesting = false;

	// For debugging
	private static boolean _loggerFinest;

	private static boolean _debugging = false;

	private boolean _showEntryBar = false;

	private Composite _parent;

	private Composite _wrapper;

	private GridData _gridData = new GridData(SWT.FILL, SWT.NONE, true, false);

	private boolean _showTaskContribBar = false; // default to not showing

	private boolean _isBidi = false;

	private boolean _removed = false;

	private boolean _loaded = false;

	private Color _wrapperBackground;

	// CSI Parameters
	private CSIViewPart _csiViewPart;

	private DocumentSummaryTransferData _documentSummaryTransferData;

	private Object _currentCSIParameter;

	private CSIEventDelegate _csiEventDelegate;

	// UI
	private String _addTaskMessage = null;

	private String _addString = null;

	protected ActionHelper _actionAddTask;

	private Text _msgLbl; // the text entry box

	private Button _addButton; // the Add button

	private int _numColumns = 12; // Number of columns for the wrapper's layout


	private static final String CLASS_NAME = CSIViewPart.class.getName();

	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");

	/* (non-Javadoc)
	 * @see com.ibm.rcp.base.cntnspots.AbstractContextSpotContrib#refresh()
	 */
	public void refresh() {
		// Get the wrapper for this contrib layout, and lay it out.
		if (_wrapper != null) {
			_wrapper.layout();
		}

		// Lay out the spot control's parent, which is the contents spot.
		_parent.getParent().layout(true);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.base.cntnspots.AbstractContextSpotContrib#setVisible(boolean)
	 */
	public void setVisible(final boolean visible) {
		// set the contrib wrapper and refresh
		_wrapper.setVisible(visible);

		refresh();
	}

	/**
	 * Makes the wrapper.
	 * 
	 * @param parent
	 * @return
	 */
	private Composite makeWrapper(final Composite parent) {
		// Create the wrapper.
		_wrapper = new Composite(parent, SWT.NONE);

		// Set up the layout for the wrapper.
		final GridLayout wrapperLayout = new GridLayout(_numColumns, false);
		wrapperLayout.marginBottom = 0;
		wrapperLayout.marginHeight = 0;
		wrapperLayout.marginLeft = 3;
		wrapperLayout.marginRight = 3;
		wrapperLayout.marginTop = 3;
		wrapperLayout.marginWidth = 0;
		wrapperLayout.horizontalSpacing = 0;
		_wrapper.setLayout(wrapperLayout);

		// Set up the initialize layout data for the wrapper.
		_gridData.verticalAlignment = GridData.CENTER;
		// A height hint of 0 keeps the bar collapsed until load() sets the real height, so the
		// wrapper takes no space when the entry bar is not shown.
		_gridData.heightHint = 0;
		_gridData.grabExcessHorizontalSpace = true;
		_gridData.widthHint = 400;
		_wrapper.setLayoutData(_gridData);

		return _wrapper;

	}

	/**
	 * @see com.ibm.rcp.base.cntnspots.ContextSpotControlDelegate#createControl(org.eclipse .swt.widgets.Composite)
	 */
	public Control createControl(final Composite parent) {

		_parent = parent;

		if (isTracking()) debugln("entering SideTaskControlContrib createControl");// NLS_CHECKED

		_isBidi = SWT.RIGHT_TO_LEFT == (_parent.getStyle() & SWT.RIGHT_TO_LEFT);

		if (isTracking()) debugln("exiting SideTaskControlContrib createControl");// NLS_CHECKED

		// Create the wrapper..
		_wrapper = makeWrapper(parent);

		return _wrapper;
	}

	public void load(final Map map) {

		// Get the CSIViewPart instance
		final Object viewPartObject = map.get("viewPart");

		if (!(viewPartObject instanceof CSIViewPart) || _wrapper == null) {

			_showTaskContribBar = false;

			return;
		}

		// Set the static flag(s) or this debug-only switch
		_loggerFinest = _logger.isLoggable(Level.FINEST);

		// Store the CSIViewPart reference.
		setCSIViewPart((CSIViewPart) viewPartObject);

		// The add-task action is built from the active viewer's type and model, so it is dropped
		// here and rebuilt by getActionAddTask() against the view part just stored.
		clearActions();

		// Check the current DocumentStoreURL . We show the task bar only on TODO document store
		final Object documentStoreUrl = map.get("documentStoreUrl");
		if (documentStoreUrl instanceof String) {
			String tempDocumentStoreUrl = (String) documentStoreUrl;
			tempDocumentStoreUrl = tempDocumentStoreUrl.toUpperCase();
			_showEntryBar = (tempDocumentStoreUrl.indexOf("TODOFS") >= 0); // NLS_CHECKED
		}

		// Check that the task Entry Bar is enabled
		if (_showEntryBar) {
			_showEntryBar = CSIViewsPlugin.isTaskManagementEnabled();
		}
		if (_showEntryBar == false) {
			_gridData.heightHint = 0;
			refresh();
			return;
		}

		if (isUsingNotesTheme()) {
			if (_wrapperBackground == null || _wrapperBackground.isDisposed()) {
				final Color tempColor = new Color(Display.getDefault(), _backgroundColor.red,
						_backgroundColor.green, _backgroundColor.blue);
				_wrapper.addListener(SWT.Dispose, new Listener() {

					public void handleEvent(final Event event) {
						tempColor.dispose();
					}
				});
				_wrapperBackground = tempColor;
			}
			_wrapper.setBackground(_wrapperBackground);
		}

		// Add the text entry and Add button into the task bar
		if (!isLoaded()) {
			_msgLbl = createMessageLabel();

			final Point msgLblSize = _msgLbl.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// For example, a preferred text height of 20 gives a bar height hint of 28.
			final int barHeight = msgLblSize.y + PADDING;
			_gridData.heightHint = barHeight;

			_msgLbl.getAccessible().addAccessibleListener(
					new AccessibleAdapter() {

						@Override
						public void getName(final AccessibleEvent e) {
							e.result = _msgLbl.getText();
						}
					});

			// Only move drops are accepted; dragEnter forces the detail to DROP_MOVE so the drop
			// is allowed whatever the source offered.
			final DropTarget dropTarget = new DropTarget(_msgLbl, DND.DROP_MOVE);
			dropTarget.setTransfer(new Transfer[] {
					DocumentSummaryTransfer.getInstance(), TextTransfer.getInstance() });
			dropTarget.addDropListener(new DropTargetAdapter() {

				@Override
				public void dragLeave(final DropTargetEvent event) {
					super.dragLeave(event);

					// Leaving the drop area puts back the hint text and disables Add, which
					// replaces anything already typed in the box.
					resetTextEntry();
					_addButton.setEnabled(false);
					_addButton.redraw();
				}

				@Override
				public void dragEnter(final DropTargetEvent event) {
					event.detail = DND.DROP_MOVE;
					_msgLbl.setText(CSIViewsPlugin.getResourceString("str.entry.bar.label.drophere"));// NLS_CHECKED
				}

				@Override
				public void dragOver(final DropTargetEvent event) {
					// Intentionally blank
				}

				public void drop(final DropTargetEvent event) {
					try {
						if (event.data == null) {
							event.detail = DND.DROP_NONE;
						}
						else if (event.data instanceof DocumentSummaryTransferData) {
							// The transfer data is kept until an add runs or plain text is dropped,
							// so that add is linked to this data's first note ID even if the text
							// is edited in between.
							_documentSummaryTransferData = (DocumentSummaryTransferData) event.data;
							final String[] columnsList = _documentSummaryTransferData.getNoteColumnsList();

							// Add the 1st column of the document summary in the dragged/dropped
							// transfer data object.
							if (columnsList != null && columnsList.length > 0) {
								String newColumn = columnsList[0];
								if (newColumn != null && !newColumn.equalsIgnoreCase(EMPTY_STRING)) {
									// Replace new line characters with spaces
									newColumn = newColumn.replace('\n', SPACE.charAt(0));
									_msgLbl.setText(newColumn);
									_msgLbl.forceFocus();
									_addButton.setEnabled(true);
									_addButton.redraw();
								}
							}
						}
						else if (event.data instanceof String) {
							_documentSummaryTransferData = null;
							String droppedText = (String) event.data;
							if (droppedText != null && !droppedText.equalsIgnoreCase(EMPTY_STRING)) {
								// Replace new line characters with spaces
								droppedText = droppedText.replace('\n', SPACE.charAt(0));
								_msgLbl.setText(droppedText);
								_msgLbl.forceFocus();
								_addButton.setEnabled(true);
								_addButton.redraw();
							}
						}
					}
					catch (final RuntimeException e) {

						// Runtime failures during a drop are printed and do not reach SWT.
						e.printStackTrace();

					}
				}
			});

			resetTextEntry();
			_msgLbl.addKeyListener(new KeyListener() {

				public void keyPressed(final KeyEvent event) {
					// Key code 13 (carriage return) and the second listed key code both add; the
					// hint text, in any case, never counts as input.
					if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {// add on enter

						if (_msgLbl.getText().length() > 0
								&& !_msgLbl.getText().equalsIgnoreCase(getAddTaskMessage())) {
							String columnText = EMPTY_STRING;

							if (_documentSummaryTransferData != null) {
								final String[] noteIDList = _documentSummaryTransferData.getNoteIDList();
								final String lblTxt = _msgLbl.getText();
								if (noteIDList.length > 0) {
									// The result has the form prefix + first note ID + delimiter +
									// text, for example "!url_subject_list!" + "N1" + "!DELIM!" +
									// "Buy milk".
									columnText = URL_SUBJECT_LIST_PREFIX + noteIDList[0]
											+ URL_SUBJECT_DELIMITTER + lblTxt;
								}
							}
							else {
								columnText = _msgLbl.getText();
							}
							createTodo(columnText);
							resetTextEntryEmpty();
							// Cleared after every add, so the next entry is sent as plain text
							// unless another drop happens.
							_documentSummaryTransferData = null;
						}
					}
				}

				public void keyReleased(final KeyEvent event) {
					// Check if we need to enable the add button or not
					if (_msgLbl.getText().equals(EMPTY_STRING)) {
						_addButton.setEnabled(false);
						_addButton.redraw();
					}
					else {
						_addButton.setEnabled(true);
						_addButton.redraw();
					}
				}
			});

			_msgLbl.addListener(SWT.MouseDown, new Listener() {

				public void handleEvent(final Event event) {
					// Clicking, like gaining focus, clears the hint so that typed text does not
					// get added to it.
					if (_msgLbl.getText().equalsIgnoreCase(getAddTaskMessage())) {
						resetTextEntryEmpty();
					}
				}
			});

			_msgLbl.addFocusListener(new FocusListener() {

				public void focusGained(final FocusEvent event) {

					if (_msgLbl.getText().equalsIgnoreCase(getAddTaskMessage())) {
						resetTextEntryEmpty();
					}
				}

				public void focusLost(final FocusEvent event) {

					// An empty box gets the hint back when focus leaves.
					if (_msgLbl.getText().equals(EMPTY_STRING)) {
						resetTextEntry();
					}

				}

			});

			final GridData msgGD = new GridData(GridData.FILL_HORIZONTAL);
			msgGD.grabExcessHorizontalSpace = true;
			// The text box spans _numColumns - 1 cells (11 of 12) and the button panel fills the
			// one left, so these two together must add up to _numColumns.
			msgGD.horizontalSpan = _numColumns - 1; // reserve one space for the button
			_msgLbl.setLayoutData(msgGD);

			Composite buttonPanel;

			// The panel copies the parent's style bits, including its text direction.
			buttonPanel = new Composite(_wrapper, _parent.getStyle());
			final GridLayout buttonLayout = new GridLayout(1, false);
			buttonLayout.marginBottom = 0;
			buttonLayout.marginHeight = 0;
			buttonLayout.marginLeft = 0;
			buttonLayout.marginRight = 0;
			buttonLayout.marginTop = 0;
			buttonLayout.marginWidth = 0;
			buttonLayout.horizontalSpacing = 0;
			buttonPanel.setLayout(buttonLayout);

			createButton(buttonPanel);

			_addButton.setText(getAddString()); // The "Add" button needs a name

			_addButton.getAccessible().addAccessibleListener(
					new AccessibleAdapter() {

						@Override
						public void getName(final AccessibleEvent e) {
							e.result = _addButton.getText();
						}
					});

			_addButton.addTraverseListener(new TraverseListener() {

				public void keyTraversed(final TraverseEvent e) {
					switch (e.detail) {
						case SWT.TRAVERSE_TAB_NEXT:
						case SWT.TRAVERSE_TAB_PREVIOUS:
							// Tab traversal is allowed to leave the button in both directions.
							e.doit = true;
							break;
					}
				}
			});

			final GridData addBtnGD = new GridData(3);
			_addButton.setLayoutData(addBtnGD);

			// One listener serves both MouseDown and KeyDown; a KeyDown other than Enter, space or
			// the second enter key code stops here, and the rest fall through to the mouse path.
			final Listener listener = new Listener() {

				public void handleEvent(final Event e) {
					switch (e.type) {
						case SWT.KeyDown:
							// Only Enter or Space keys trigger the add
							if (e.keyCode != SWT.CR && e.keyCode != ' '
									&& e.keyCode != SWT.KEYPAD_CR) {
								break;
							}
							// fall through
						case SWT.MouseDown:
							final String labelMsgText = _msgLbl.getText();
							if (labelMsgText.length() > 0
									&& !labelMsgText.equalsIgnoreCase(getAddTaskMessage())) {

								String columnText = EMPTY_STRING;

								if (_documentSummaryTransferData != null) {
									final String[] noteIDList = _documentSummaryTransferData.getNoteIDList();
									final String lblTxt = _msgLbl.getText();
									if (noteIDList.length > 0) {
										columnText = URL_SUBJECT_LIST_PREFIX + noteIDList[0]
												+ URL_SUBJECT_DELIMITTER + lblTxt;
									}
								}
								else {
									columnText = _msgLbl.getText();
								}
								// Bring focus back to the input field
								_msgLbl.forceFocus();

								createTodo(columnText);
								resetTextEntryEmpty();
								_documentSummaryTransferData = null;

							}
							break;
					}
				}
			};

			_addButton.addListener(SWT.MouseDown, listener);
			_addButton.addListener(SWT.KeyDown, listener);

			setLoaded(true);
		}
		else {
			_gridData.heightHint = _msgLbl.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + PADDING;
		}

		refresh();

	}

	public Text createMessageLabel() {

		final int style = SWT.BORDER;

		return _msgLbl = new Text(_wrapper, style | SWT.SINGLE);
	}

	public Button createButton(final Composite composite) {

		_addButton = new Button(composite, SWT.NONE);
		// The button starts disabled and is enabled only once the box holds text.
		_addButton.setEnabled(false);
		return _addButton;
	}

	private int getTextHeight() {
		int height = DEFAULT_TASK_ENTRY_BAR_HEIGHT;
		if (_parent != null && !_parent.isDisposed()) {
			final GC gc = new GC(_parent.getDisplay());
			height = gc.getFontMetrics().getHeight();
			gc.dispose();
		}
		return height;
	}

	private String getAddString() {

		if (_addString == null) {
			_addString = CSIViewsPlugin.getResourceString("str.entry.bar.label.add");
		}
		return _addString;
	}

	public void resetTextEntry() {

		// The Add button may still be null here, because load() calls this once before
		// createButton() runs; resetTextEntryEmpty() has no such guard and needs both widgets.
		_msgLbl.setText(getAddTaskMessage());
		_msgLbl.setToolTipText(getAddTaskMessage());
		if (_addButton != null) {
			_addButton.setEnabled(false);
			_addButton.redraw();
		}
	}

	public void resetTextEntryEmpty() {

		_msgLbl.setText(EMPTY_STRING);
		_addButton.setEnabled(false);
		_addButton.redraw();
	}

	protected void createTodo(final String txt) {

		if (txt != null && !txt.equalsIgnoreCase(EMPTY_STRING)) {

			runAddTaskAction(txt);
		}
	}

	/**
	 * Runs the action that creates a todo
	 */

	public void runAddTaskAction(final String data) {

		getActionAddTask().runAction(null, data);

	}

	/**
	 * Returns the add task action, creating it on first use.
	 */

	public ActionHelper getActionAddTask() {
		// Created lazily; getCSITableViewer() returns null when the active viewer is not a
		// CSITableViewer, so this must only run while one is active.
		if (_actionAddTask == null) {
			final CSITableViewer tableViewer = getCSITableViewer();
			_actionAddTask = new ActionHelper(tableViewer.getType(),
					tableViewer.getCSICollectionModel(), "$Internal Create ToDo");// NLS_CHECKED
		}
		return _actionAddTask;
	}

	private void clearActions() {
		// Null out all the action references
		_actionAddTask = null;
	}

	/**
	 * Remove the contributor from the parent's layout
	 */
	public void removeContributor() {
		// Check for removed, disposed, etc...
		if (!_removed) {
			// The column count is reduced at most once, and _removed is set only after it actually
			// shrinks, so a call that changed nothing can be repeated.
			if (_parent != null && !_parent.isDisposed() && _parent.getParent() != null
					&& !_parent.getParent().isDisposed()) {
				final Layout layout = _parent.getParent().getLayout();
				if (layout instanceof GridLayout) {
					final GridLayout gridLayout = (GridLayout) layout;
					// The layout is never shrunk below one column.
					if (gridLayout.numColumns > 1) {
						// Check for columns available to shrink...
						gridLayout.numColumns--;

						// Redraw
						_removed = true;
						_parent.getParent().redraw();
					}
				}
			}
		}
	}

	/**
	 * <p>Writes the message to the logger if the logging level is FINEST, and to stdout if the
	 * private static flag <code>_debugging</code> is enabled.</p>
	 * 
	 * @param message - The informational detail to be reported to the logger handler/formatter or
	 *            stdout
	 **/
	public static void debugln(final String message) {
		// _loggerFinest is read only in load(), so a later change of log level takes effect at the
		// next load.
		if (_loggerFinest) _logger.finest(message);

		if (_debugging) System.out.println(message);
	}

	/**
	 * <p>
	 * A fast-running <code>boolean</code> accessor that combines the log level and the
	 * flag-based debugging switch.
	 * </p>
	 * 
	 * @return - <ul><li><code>true</code> if either <code>Level.FINEST</code> logging or
	 *         <code>_debugging</code> is enabled</li><li><code>false</code> if both are
	 *         disabled</li></ul>
	 **/
	public static boolean isTracking() {
		return (_loggerFinest || _debugging) ? true : false;
	}

	public static Logger getLOGGER() {
		return _logger;
	}

	/**
	 * Returns the parent of the control contributed to the task panel.
	 */
	public Composite getParent() {
		return _parent;
	}

	public void save(final Map parmMap) {

	}

	public String getAddTaskMessage() {
		if (_addTaskMessage == null) {
			_addTaskMessage = CSIViewsPlugin.getResourceString("str.entry.bar.label.addtask");
		}

		return _addTaskMessage;
	}

	/**
	 * @return the csiViewPart
	 */
	public CSIViewPart getCSIViewPart() {
		return _csiViewPart;
	}

	/**
	 * @param csiViewPart the csiViewPart to set
	 */
	public void setCSIViewPart(final CSIViewPart csiViewPart) {
		_csiViewPart = csiViewPart;
	}

	/**
	 * @return the loaded
	 */
	public boolean isLoaded() {
		return _loaded;
	}

	/**
	 * @param loaded the loaded to set
	 */
	public void setLoaded(final boolean loaded) {
		_loaded = loaded;
	}

	/**
	 * @return the _wrapper
	 */
	public Composite getWrapper() {
		return _wrapper;
	}

	/**
	 * @return the _addButton
	 */
	public Button getAddButton() {
		return _addButton;
	}

	public boolean isUsingNotesTheme() {

		boolean usingNotesTheme = false;
		final CSITableViewer tableViewer = getCSITableViewer();
		if (tableViewer != null) {
			// The Notes theme applies only to a non-native table without high contrast.
			usingNotesTheme = !tableViewer.getTable().isNative() && !isHighContrast();
		}
		return usingNotesTheme;
	}

	public boolean isHighContrast() {
		// Display.getCurrent() returns null outside the UI thread, so this must run on it.
		return Display.getCurrent().getHighContrast();
	}

	public CSITableViewer getCSITableViewer() {
		CSITableViewer csiTableViewer = null;
		// Requires setCSIViewPart() to have been called, which load() does before any use.
		final AsyncStructuredViewer activeViewer = getCSIViewPart().getActiveViewer();
		if (activeViewer instanceof CSITableViewer) {
			csiTableViewer = (CSITableViewer) activeViewer;
		}
		return csiTableViewer;
	}

}
