package com.ibm.rcp.composite.container.core.ui.toolbar;

import com.ibm.rcp.composite.container.core.internal.Messages;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The DataComposite provides a UI display of the actionInfoMap using
 * a Table widget. In this Table the parameter, value element pairs
 * (or arguments) for the current action are presented and can be edited 
 * and added or deleted using the provided add, delete buttons.
 */
class DataComposite extends Composite {
	private static final Logger logger =
		Logger.getLogger(DataComposite.class.getPackage().getName());
	private static final String CLAZZ = DataComposite.class.getName();
	private Table table;
	private CellEditor editor;

	/**
	 * Initialise a UI display of actionInfo.
	 * @param parent
	 * @param actionInfo
	 */
	public DataComposite(Composite parent, final Map actionInfo) {
		super(parent, SWT.NONE);
		logger.entering(CLAZZ, "DataComposite.<init>");

		// Set the layout of the enclosing composite
		GridLayout layout = new GridLayout(2, false);
		this.setLayout(layout);
		GridData compositeData = new GridData();
		compositeData.grabExcessHorizontalSpace = true;
		compositeData.horizontalAlignment = GridData.FILL;
		// Spans six columns of the parent's grid layout.
		compositeData.horizontalSpan = 6;
		compositeData.horizontalIndent = 13;
		this.setLayoutData(compositeData);

		// Create the parameter and value Table
		GridData intData = new GridData();
		// The table spans three rows of this two-column grid, leaving the second column for the
		// add and delete buttons beside it.
		intData.verticalSpan = 3;
		intData.grabExcessHorizontalSpace = true;
		intData.grabExcessVerticalSpace = true;
		intData.horizontalAlignment = GridData.FILL;
		intData.verticalAlignment = GridData.FILL;
		table =
			new Table(
				this,
				SWT.SINGLE
					| SWT.BORDER
					| SWT.FULL_SELECTION);
		table.setLayoutData(intData);
		table.setFocus();

		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(Messages.DataComposite_parameter);
		column = new TableColumn(table, SWT.NONE);
		column.setText(Messages.DataComposite_value);

		// Resize the columns whenever the table is resized.
		table.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				// The parameter column gets one third of the client width and the value column two
				// thirds; for example, 301 px gives 100 and 200.
				table.getColumn(0).setWidth(table.getClientArea().width / 3);
				table.getColumn(1).setWidth(
					(table.getClientArea().width * 2) / 3);
			}
		});

		// The add button for new action parameter, value pairs
		Button button = new Button(this, SWT.PUSH);
		button.setText(Messages.DataComposite_add);
		intData = new GridData(GridData.FILL, GridData.CENTER, false, false);
		button.setLayoutData(intData);
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
			
				// Create a blank TableItem and activate an
				// immediate edit of column 0
				TableItem item = new TableItem(table, SWT.NONE);
				// The new row opens for editing in the parameter column. If it is left empty,
				// CellEditor.save reopens the edit.
				editor.edit(item, 0);
				DataComposite.this.getParent().layout();
			}
		});

		// The delete button for removing an action parameter, value pair
		button = new Button(this, SWT.PUSH);
		button.setText(Messages.DataComposite_delete);
		intData = new GridData(GridData.FILL, GridData.CENTER, false, false);
		button.setLayoutData(intData);
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// -1 means no row is selected. The table is SWT.SINGLE, so at most one row is
				// removed.
				if (table.getSelectionIndex() != -1) {
					table.remove(table.getSelectionIndices());
					DataComposite.this.getParent().layout();
				}
			}
		});

		// Create a cell editor for in place table item editing
		editor = new CellEditor(table);

		// Allow table items to be edited in place on a mouse double click
		table.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
				Point point = new Point(event.x, event.y);
				// Returns null when the click lands below the last row.
				TableItem item = table.getItem(point);
				if (item != null) {
					// Edits only the cell whose bounds contain the click point.
					for (int i = 0; i < table.getColumnCount(); i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(point)) {
							editor.edit(item, i);
							return;
						}
					}
				}
			}
		});

		// On a Return traversal, edit the first column.
		table.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event e) {
				switch (e.detail) {
					case SWT.TRAVERSE_RETURN :
						// Return on a selected row edits its parameter name; with no selection it
						// does nothing.
						int i = table.getSelectionIndex();
						if (i != -1) {
							editor.edit(table.getItem(i), 0);
						}
						break;
				}
			}
		});

		// Fill the table with parameter,value pairs gleened from actionInfo map.
		Iterator i = actionInfo.entrySet().iterator();
		while (i.hasNext()) {
			TableItem item = new TableItem(table, SWT.NONE);
			Map.Entry data = (Map.Entry) i.next();
			// Keys and values must be Strings, or the casts throw ClassCastException.
			item.setText(0, (String) data.getKey());
			String value = (String) data.getValue();
			// Null values are shown as empty text, since SWT's setText rejects null.
			if (value == null) {
				value = ""; //$NON-NLS-1$
			}
			item.setText(1, value);
		}
		// Preselects the first row so Return can start editing at once.
		if (table.getItemCount() > 0) {
			table.select(0);
		}
		logger.exiting(CLAZZ, "DataComposite.<init>");
	}

	/**
	 * Saves the parameter,value pairs in the Table into the map,
	 * replacing the contents of dataMap.
	 * @param dataMap
	 */
	public void save(Map dataMap) {
		// Commits any open cell edit so the text being typed is included. The result is ignored; a
		// row whose name is still empty is skipped below.
		editor.save();
		
		// dataMap is replaced entirely. Rows with blank names are dropped, and when a name
		// repeats, the later row's value wins.
		dataMap.clear();
		for (int i = 0; i < table.getItemCount(); i++) {
			TableItem item = table.getItem(i);

			//Ignore surrounding whitespace in the parameter name
			String name = item.getText(0).trim();
			
			//The value may be empty as long as a parameter name is present
			if (name.length() > 0) {
				dataMap.put(name, item.getText(1));
			}
		}
	}

	/**
	 * This Class extends TableEditor and provides a public resource for immediate editing
	 * of a Table widgets table item.
	 */
	class CellEditor extends TableEditor implements Listener {
		private Table table;
		private Text text;

		/**
		 * Class CellEditor construction public method
		 * @param table the Table widget needing user editor 
		 */
		public CellEditor(Table table) {
			super(table);
			this.horizontalAlignment = SWT.LEFT;
			this.grabHorizontal = true;
			this.table = table;
		}

		/**
		 * Sets the selected TableItem and initialises the
		 * edit of the indexed column item in the selected item
		 */
		public void edit(TableItem item, int column) {
			table.setSelection(item);
			// Each edit creates a new Text that save() disposes. The two listeners send Tab and
			// focus loss to handleEvent.
			text = new Text(table, SWT.NONE);
			text.setText(item.getText(column));
			text.setForeground(item.getForeground());
			text.selectAll();
			text.setFocus();
			text.addListener(SWT.Traverse, this);
			text.addListener(SWT.Deactivate, this);
			minimumWidth = text.getBounds().width;
			setEditor(text, item, column);
		}

		/**
		 * Save saves the current contents of the edit
		 * column
		 */
		public boolean save() {
			// Check that the edit process has actually started.
			if (text != null) {
				// Extract the edited text and clean up.
				String text = this.text.getText();
				TableItem item = getItem();
				int column = getColumn();
				// Clearing the field marks that no edit is open, so a later save() returns true
				// without touching the table.
				this.text.dispose();
				this.text = null;				
				// Save the text in the table item.
				item.setText(column, text);

				// An empty parameter name is not accepted: the edit reopens on the same cell, and
				// false tells handleEvent not to move on.
				if (column == 0) {
					if (text.length() == 0) {
						edit(item, column);
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Handle Listener events for this Text editor.
		 * Here the handleEvent manages a number of events fired
		 * by the text widget
		 */
		public void handleEvent(Event ev) {
			if (save()) {
				TableItem item = getItem();
				int column = getColumn();

				if (ev.type == SWT.Traverse) {
					// Tab moves from the name cell to the value cell, and backward Tab moves back.
					// Other traversals and focus loss just end the edit.
					if (ev.detail == SWT.TRAVERSE_TAB_NEXT) {
						if (column == 0) {
							edit(item, 1);
						}
					} else if (ev.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
						if (column == 1) {
							edit(item, 0);
						}
					}
				}
			}
		}
	}
}
