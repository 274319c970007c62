/*
 * Builds the SWT controls that sit inside STable cells for DocumentSummary rows. Editable, visible
 * DATETIME columns get a date-picker canvas, the viewer's check-box column gets a check button,
 * and the SUBJECT$ column gets a Link when its text carries a "!D!"-delimited hyperlink. A control
 * handed back in is reused when it is still undisposed, holds a document equal to the row's, and
 * is of the kind the branch builds. Clicks on these controls run ActionHelper actions that are
 * created on first use, passing the document and the last segment of its URL. Focus listeners on
 * the table body keep _parentFocus current, and the check buttons' paint listeners read it to
 * choose their background.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.CSIDnDRequestData;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.rcp.csiviews.util.ActionHelper;
import com.ibm.rcp.csiviews.util.DatePickerCellControl;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.IControlProviderEx;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;
import com.ibm.rcp.swt.swidgets.table.ControlLayoutData;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableConstants;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.workplace.ui.widgets.datepicker.SDatePickerPopup;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class CSIControlProvider implements IControlProviderEx {
	/**
	 * Viewer whose table, label provider, type and collection model are read by every control and
	 * action built here.
	 */
	CSITableViewer _csiTableViewer;

	/**
	 * Null until the matching getter first needs them; clearActions resets them so the next getter
	 * call builds them again from the viewer.
	 */
	private ActionHelper _actionMarkComplete, _actionMarkIncomplete,
			_actionChangeDate;

	// Can be used to track whether the Folder Editor (Parent of STable) has
	// focus or not.
	// If the parent do not have focus, then change the selection Background
	// color(include check boxes) of the STable Item to gray
	private boolean _parentFocus = true;

	// return value from Display.getHighContrast
	private boolean _isHighContrast = false;

	/**
	 * Registered on each check button for SWT.Selection; after a click it hands keyboard focus
	 * back to the table body.
	 */
	final org.eclipse.swt.widgets.Listener _listener;

	/**
	 * When focus moves onto an STableItem, gives focus to each Link among its cells, so with
	 * several links focus ends on the last one; getCellControl registers it for rows whose subject
	 * becomes a link.
	 */
	final IFocusChangedListener _focusL;

	public CSIControlProvider(CSITableViewer t) {
		super();

		_csiTableViewer = t;

		_listener = new org.eclipse.swt.widgets.Listener() {
			public void handleEvent(Event event) {

				getCSITableViewer().getTable().getBody()
						.setFocus();
			}
		};

		_focusL = new IFocusChangedListener() {

			public void focusChanged(FocusChangedEvent event) {

				Widget w = event.getFocusWidget();

				if (w instanceof STableItem) {

					STableItem sItem = (STableItem) w;

					int nCellCount = sItem.getCellCount();

					for (int i = 0; i < nCellCount; i++) {

						Control control = sItem.getCell(i).getControl();

						if (control instanceof Link)
							control.setFocus();

					}

				}

			}
		};
		// Read once here, so a high-contrast change made later is not seen by the paint listeners;
		// the viewer's table and body must already exist.
		Display disp = t.getTable().getBody().getDisplay();
		_isHighContrast = disp == null ? false : disp.getHighContrast();

	}

	/**
	 * This overload builds nothing; cell controls come only from the three-argument version below.
	 */
	public Control getCellControl(Object item, int columnIndex) {
		return null;
	}

	/**
	 * Returns the control for one cell, or null for non-documents and plain text cells; control is
	 * the cell's current control and is returned unchanged when update holds and it is of the
	 * branch's type.
	 */
	public Control getCellControl(Object item, int columnIndex, Control control) {

		if (!(item instanceof DocumentSummary))
			return null;
		// update is true only for an undisposed existing control whose data equals this row's
		// document.
		boolean update = false;
		if (control != null && !control.isDisposed()) {
			Object o = control.getData();
			if (o instanceof DocumentSummary) {
				if (o.equals(item)) {
					update = true;
				}
			}
		}
		final DocumentSummary doc = (DocumentSummary) item;

		IBaseLabelProvider labelProvider = getCSITableViewer()
				.getLabelProvider();
		FolderDesign design = null;
		if (labelProvider instanceof CSILabelProvider) {
			design = ((CSILabelProvider) labelProvider).getFolderDesign();
		}

		List designColumns = design == null ? null : design.getColumns();

		// Column is null without a design, without columns, or when columnIndex is past the end,
		// e.g. 3 columns and index 3; such cells skip the date branch and fall to the check-box or
		// subject tests.
		FolderDesignColumn column = designColumns == null ? null
				: designColumns.size() > columnIndex ? (FolderDesignColumn) designColumns
						.get(columnIndex)
						: null;

		// Editable date columns get a date picker
		if (column != null && column.isEditable() && !column.isHidden()
				&& (column.getDisplayDataType()).equals(DataType.DATETIME)) {
			if (update && control instanceof DatePickerCellControl) {
				return control;
			}
			// Get the column value for this item
			final STable table = getCSITableViewer().getTable();
			int cellPaddingTop = table.getCellPaddingTop();
			// Assumes the document has a column entry at columnIndex.
			String value = ((DocumentSummaryColumn) doc.getColumns().get(
					columnIndex)).getColumnValue();

			// Do we need to decorate this item with the flag?
			if (needDecoration(doc)) {
				// Only non-blank values are replaced; "" and " " are kept, and the mouse handler
				// treats "" like "CT".
				if (value != null && !value.equals("") && !value.equals(" ")) {
					value = "CT"; // Change the value of this element to CT to
									// avoid any side effect due to change of
									// flag
				}
			}

			// Final copy for the mouse listener, fixed at creation; a date chosen later does not
			// change it.
			final String val = value;

			final DatePickerCellControl dateCanvas = new DatePickerCellControl(
					table, doc, value, cellPaddingTop, table.getBody(),
					SWT.NONE);

			// Add date listener
			final IDateListener dateListener = new IDateListener() {
				// Reads the document from the canvas data, then runs the change-date action with
				// the URL's last segment as the name and the picked date formatted as two-digit
				// month, two-digit day and four-digit year joined by slashes.
				public void dateChanged(DateChangedEvent event) {
					Object o = dateCanvas.getData();
					if (o instanceof DocumentSummary) {

						// Get the time and upadte the date picker value
						String docUrl = ((DocumentSummary) o).getUrl();
						String docName = docUrl
								.substring(docUrl.lastIndexOf("/") + 1);
						String formattedDateString = new SimpleDateFormat(
								"MM'/'dd'/'yyyy").format(((Date) event._date));
						runChangeDateAction((DocumentSummary) o, docName,
								formattedDateString);
					}
				}
			};

			// Add mouse listener
			dateCanvas.addMouseListener(new MouseListener() {
				public void mouseDoubleClick(MouseEvent e) {
				}

				// Opens the picker at the cursor; it starts on today when the value is null, "" or
				// "CT", otherwise on the parsed value, moved forward to now if it lies in the
				// past.
				public void mouseDown(MouseEvent e) {
					Point p = table.getBody().getDisplay().getCursorLocation();

					Date date = null;
					Date curDate = new Date();
					if (val == null || val.equals("") || val.equals("CT")) {
						date = new Date();
					} else {
						date = new Date(val);
						if (date.before(curDate))
							date = curDate;
					}
					new SDatePickerPopup(true, table.getBody().getShell(), p,
							date, dateListener);
				}

				public void mouseUp(MouseEvent e) {
				}
			});

			// The document stored here is what the date listener reads and what the next call
			// compares to decide reuse.
			dateCanvas.setData(doc);
			this.updateControlOnPaint(dateCanvas, _csiTableViewer
					.getTable());
			return dateCanvas;
		} else if (getCSITableViewer().isShowCheckBoxColumn(columnIndex)) {
			// Check-box branch, reached only when the date branch did not apply.
			final STable table = getCSITableViewer().getTable();
			// Get the column value for this item
			String value = ((DocumentSummaryColumn) doc.getColumns().get(
					columnIndex)).getColumnValue();

			// No controls for responses in the check box column
			if (doc.isResponse())
				return null;

			if (update && control instanceof Button) {
				return control;
			}

			final Button btn = new Button(table.getBody(), 786464);
			// One listener is added to the body per button, and each writes the shared
			// _parentFocus; the dispose listener below removes it with its button.
			final FocusListener focusListener = new FocusListener() {
				public void focusGained(FocusEvent arg0) {
					_parentFocus = true;
				}

				public void focusLost(FocusEvent arg0) {
					_parentFocus = false;
				}
			};
			table.getBody().addFocusListener(focusListener);
			btn.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (!table.getBody().isDisposed())
						table.getBody().removeFocusListener(focusListener);
				}
			});
			// Repaints keep the button's background in step with its row: with gutter selection
			// enabled it is the table background; otherwise a selected row uses the skin's
			// selection color while the body has focus and gray without it, the system list
			// selection color in high contrast, and the table background when not selected.
			btn
					.addPaintListener(new org.eclipse.swt.events.PaintListener() {

						public void paintControl(PaintEvent e) {

							Button localButton = (Button) e.widget;

							if (!_csiTableViewer.getTable()
									.getGutterSelectionEnabled()) {

								Boolean isSelected = isDocumentSelected((DocumentSummary) e.widget
										.getData());

								if (!_isHighContrast) {
									if (isSelected) {

										if (_parentFocus) {

											Color selBackGroundColor = getSelectionBackgroundFromSkin(_csiTableViewer
													.getTable());

											// With a skin that is not a StyledTableSkin the color
											// is null and the background is left as it was.
											if (selBackGroundColor != null)
												SetBGColorToControl(
														localButton,
														selBackGroundColor);
										}else {
											SetBGColorToControl(
														localButton,
														STableConstants.gray);
											}
									} else {
										SetBGColorToControl(
												localButton,
												_csiTableViewer.getTable()
														.getBackground());
									}
								} else {
									if (isSelected) {
										SetBGColorToControl(
												localButton,
												_csiTableViewer.getTable()
														.getBody().getDisplay()
														.getSystemColor(SWT.COLOR_LIST_SELECTION));
									} else {
										SetBGColorToControl(
												localButton,
												_csiTableViewer.getTable()
														.getBackground());
									}
								}
							} else {

								SetBGColorToControl(localButton, _csiTableViewer.getTable()
										.getBackground());

							}

						}

						// Calls setBackground only when the color differs, so paints that find the
						// right color change nothing.
						private void SetBGColorToControl(Control button,
								Color bgColor) {

							if (!button.getBackground().equals(bgColor))
								button.setBackground(bgColor);

						}

					});

			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace = false;
			gd.verticalIndent = 160;
			gd.grabExcessHorizontalSpace = false;
			gd.grabExcessVerticalSpace = false;
			gd.horizontalAlignment = SWT.RIGHT;
			gd.horizontalIndent = 0;
			btn.setLayoutData(gd);
			btn.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent e) {
				}

				// getSelection already reflects the new state: checked runs mark complete and
				// unchecked runs mark incomplete, both named by the text after the last '/', e.g.
				// "a/b/c" gives "c"; a URL without '/' runs nothing.
				public void widgetSelected(SelectionEvent e) {
					// Get the selection, get the column and in turn get the
					// url

					Object data = btn.getData();
					if (data instanceof DocumentSummary) {
						DocumentSummary docSummary = ((DocumentSummary) data);
						String docUrl = docSummary.getUrl();
						int slashPos = docUrl.lastIndexOf('/');
						if (slashPos >= 0) {
							try {
								String docName = docUrl.substring(slashPos + 1);
								if (btn.getSelection()) {
									// Run the mark complete action
									runMarkURLCompleteAction(docSummary,
											docName);

								} else {
									// Run the mark Incomplete action
									runMarkURLIncompleteAction(docSummary,
											docName);
								}
							} catch (IndexOutOfBoundsException ex) {

							}
						}
					}
				}

			});

			// Also sends focus back to the table body after the toggle.
			btn.addListener(SWT.Selection, _listener);
			// Checked only when the column value is "1", ignoring case; null or any other value
			// leaves it unchecked.
			btn.setSelection("1".equalsIgnoreCase(value));
			btn.setData(doc);
			this.updateControlOnPaint(btn, _csiTableViewer.getTable());

			return btn;
			// Ensure that the column name is SUBJECT$
		} else if (columnIndex == ((CSILabelProvider) labelProvider)
				.getColumnIndexWithAttribute("SUBJECT$")) {
			// Text is taken through getTextIfResponseOnly at columnIndex - 1, not at columnIndex.
			String text = ((CSILabelProvider) labelProvider)
					.getTextIfResponseOnly(doc, columnIndex - 1);

			STableItem stabItem = getCSITableViewer().getItem(item);

			Link c = (Link) getLinkControl(text, stabItem);

			if (c != null) {
				// Removing before adding means repeated calls for many rows leave one registration
				// of _focusL on the table rather than stacking copies.
				stabItem.getParentTable().removeFocusChangedListener(_focusL);
				stabItem.getParentTable().addFocusChangedListener(_focusL);
			}

			return c;
		}

		// no control
		return null;
	}

	/**
	 * Returns a Link for text of the form given below, or null when value or item is null, the
	 * delimiter is absent, or fewer than three parts result.
	 */
	public Control getLinkControl(String value, STableItem item) {

		// Hyperlink: To have hyperlink the string should be of format
		// !D! HTML/FILE !D! url !D! displayed text
		// if displayed text is not present then url is used as displayed text.
		String delimiter = new String("!D!");

		if (value == null || item == null || value.indexOf(delimiter) == -1) {

			return null;
		}

		// The text before the first delimiter is the first element, e.g. "!D!T!D!u!D!t" splits
		// into "", "T", "u", "t"; the type is at index 1, the URL at 2 and the shown text at 3.
		String[] values = value.split(delimiter);

		if (values.length <= 2)
			return null;

		// If there is a link make the itemStable item as not selectable
		item.setSelectable(false);

		final String urlSource;
		String displayStr = null;

		// Shown text from index 3 is used only for the HTML type; an HTML entry without it falls
		// through and shows the URL.
		if (values.length > 3 && values[1].equalsIgnoreCase(CSIDnDRequestData.DNDPARAM_HTML)) {
			urlSource = values[2];
			displayStr = values[3];
		} else if (values[1].equalsIgnoreCase(CSIDnDRequestData.DNDPARAM_FILE)) {
			String separator1 = "\\";
			String separator2 = "/";
			int filestartindex = 0;
			// if the value is FILE type then just take out the file name from
			// url

			urlSource = values[2];
			displayStr = values[2];
			int lastSeparatorindex = 0;
			int pos1 = displayStr.lastIndexOf(separator1);
			// Backslash is used only when found past index 0, otherwise forward slash, e.g.
			// "C:\d\a.txt" and "/d/a.txt" both show "a.txt", while "a.txt" or "/a.txt" stay whole
			// because the index is not above 0.
			if (pos1 < 1)
				pos1 = displayStr.lastIndexOf(separator2);

			lastSeparatorindex = pos1;

			if (lastSeparatorindex > 0) {

				displayStr = displayStr.substring(lastSeparatorindex + 1);
			}

		} else {
			urlSource = values[2];
			displayStr = values[2];
		}

		final STable table = item.getParentTable();

		final Link link = new Link(table.getBody(), 262144);

		link.setText("<a>" + displayStr + "</a>");
		link.setBackground(table.getBody().getBackground());

		if (item.getFont() != null) {
			link.setFont(item.getFont());
		}

		// Hovering shows the URL as the table's tooltip; selecting the link hands the URL to
		// Program.launch, which opens it with the system's associated program.
		final org.eclipse.swt.widgets.Listener listener = new org.eclipse.swt.widgets.Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.MouseHover) {
					table.displayToolTipText(urlSource,
							4096);

				} else if (event.type == SWT.Selection)
					Program.launch(urlSource);
			}
		};

		link.addListener(SWT.Selection, listener);
		link.addListener(SWT.MouseHover, listener);

		ControlLayoutData controlLayoutData = new ControlLayoutData();

		controlLayoutData.leftMargin = 3;
		controlLayoutData.topMargin = 3;
		controlLayoutData.rightMargin = 3;
		controlLayoutData.bottomMargin = 0;

		link.setLayoutData(controlLayoutData);

		// The row item stored here is what the key handler below uses to reach the table body.
		link.setData(item);
		// Hand key presses on the link over to the table body
		link.addListener(SWT.KeyDown, new org.eclipse.swt.widgets.Listener() {

			@Override
			public void handleEvent(Event event) {

				if (event.type != SWT.KeyDown) {
					return;
				}

				// Return is not forwarded to the table.
				if (event.keyCode == SWT.CR) {
					return;
				}

				Widget widget = event.widget;

				if (widget instanceof Link) {

					Object data = link.getData();

					if (data instanceof STableItem) {

						STableItem stableItem = (STableItem) data;

						// Moves focus to the body, then feeds the same event to each of the body's
						// KeyDown listeners, so keys pressed on the link act as if pressed in the
						// table.
						stableItem.getParentTable().getBody().setFocus();
						Listener[] keyDownListeners = stableItem.getParentTable()
								.getBody().getListeners(SWT.KeyDown);
						for (int i = 0; i < keyDownListeners.length; i++) {
							keyDownListeners[i].handleEvent(event);
						}
					}
				}
			}

		});		

		return link;
	}

	/**
	 * Each paint of the table body calls update on the control, flushing its pending paints; the
	 * dispose listener unhooks it so the body stops calling a disposed control.
	 */
	private void updateControlOnPaint(final Control control,
			final STable table) {
		final org.eclipse.swt.widgets.Listener pListener = new org.eclipse.swt.widgets.Listener() {
			public void handleEvent(Event event) {
				control.update();
			}
		};
		table.getBody().addListener(SWT.Paint, pListener);
		control.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				table.getBody().removeListener(SWT.Paint, pListener);
			}
		});
	}

	private CSITableViewer getCSITableViewer() {
		return _csiTableViewer;
	}

	/**
	 * True only when the label provider gives a column index of at least 0 and that column's value
	 * is "1" or "true", ignoring case; a null document, viewer, provider or value gives false.
	 */
	private boolean needDecoration(DocumentSummary ds) {
		boolean needDecoration = false;
		CSITableViewer csiViewer = getCSITableViewer();
		IBaseLabelProvider lp = csiViewer == null ? null : csiViewer
				.getLabelProvider();
		if (ds != null && lp instanceof CSILabelProvider) {
			int index = ((CSILabelProvider) lp)
					.getDecorationDeterminantColumn();
			if (index >= 0) {
				String val = ((DocumentSummaryColumn) ds.getColumns().get(
						index)).getColumnValue();
				if (val != null) {
					if (val.equalsIgnoreCase("1") || val.equalsIgnoreCase("true")) {
						needDecoration = true;
					}
				}
			}
		}

		return needDecoration;
	}

	private static Logger _logger = Logger.getLogger(
			CSIControlProvider.class.getName(), "com.ibm.rcp.csiviews.csiviews");

	public void runMarkURLCompleteAction(DocumentSummary url, String urlName) {
		getActionMarkComplete().runAction(url, urlName);
	}

	public void runMarkURLIncompleteAction(DocumentSummary url, String urlName) {
		getActionMarkIncomplete().runAction(url, urlName);
	}

	public void runChangeDateAction(DocumentSummary url, String urlName,
			String date) {
		getActionChangeDate().runAction(url, urlName, date);
	}

	/**
	 * Each action getter builds its ActionHelper from the viewer's type, its collection model and
	 * a fixed action name, then returns the same instance until clearActions.
	 */
	public ActionHelper getActionMarkComplete() {
		// Create the action if it is null
		if (_actionMarkComplete == null) {
			CSITableViewer cw = getCSITableViewer();
			_actionMarkComplete = new ActionHelper(cw.getType(), cw
					.getCSICollectionModel(), "$Internal Mark URL Complete");
		}
		return _actionMarkComplete;
	}

	public ActionHelper getActionMarkIncomplete() {
		// Create the action if it is null
		if (_actionMarkIncomplete == null) {
			CSITableViewer cw = getCSITableViewer();
			_actionMarkIncomplete = new ActionHelper(cw.getType(), cw
					.getCSICollectionModel(), "$Internal Mark URL Incomplete");
		}
		return _actionMarkIncomplete;
	}

	public ActionHelper getActionChangeDate() {
		// Create the action if it is null
		if (_actionChangeDate == null) {
			CSITableViewer cw = getCSITableViewer();
			_actionChangeDate = new ActionHelper(cw.getType(), cw
					.getCSICollectionModel(), "$Internal Change Date");
		}
		return _actionChangeDate;
	}

	/**
	 * Call this API if the action designs are to be refreshed.
	 */
	public void clearActions() {
		// The next run of any action rebuilds it from the viewer's current type and model.
		_actionChangeDate = null;
		_actionMarkComplete = null;
		_actionMarkIncomplete = null;
	}

	/**
	 * Takes the first entry of the styled skin's selected-row color array; any other skin gives
	 * null.
	 */
	private Color getSelectionBackgroundFromSkin(STable table) {

		Color selBackgroundColor = null;

		if (table.getSkin() instanceof StyledTableSkin) {

			selBackgroundColor = ((StyledTableSkin) table.getSkin())
					.getTableSelectedRowBgColor()[0];

		}

		return selBackgroundColor;
	}

	/**
	 * Matches by equals against the data of each undisposed selected item and stops at the first
	 * match; a null or disposed table, or no match, gives false.
	 */
	protected boolean isDocumentSelected(DocumentSummary objAssociated) {
		boolean isDocSelected = false;

		if (null != getCSITableViewer().getTable()
				&& !getCSITableViewer().getTable().isDisposed()) {

			STableItem[] selectedItems = getCSITableViewer().getTable()
					.getSelection();

			for (int i = 0; i < selectedItems.length; i++) {

				STableItem currentItem = selectedItems[i];

				if (!currentItem.isDisposed()) {

					if ((currentItem.getData() != null)
							&& (currentItem.getData().equals(objAssociated))) {
						// Current object is selected and needs to be
						// highlighted
						isDocSelected = true;
						break;
					}
				}
			}

		}

		return isDocSelected;
	}

}
