/*
 * Builds and runs the search-results panel: a group that holds a toolbar row with a context label,
 * and a table viewer that lists RecordAndPerson rows with one column for each configured
 * attribute. Results arrive through showResults, which keeps a copy so that setColumns can rebuild
 * the columns from the "resultColumns" property and refill the table. The org-chart menu items run
 * directory lookups on the single selected row and send the new rows back through the shared
 * BluePages.bpGUI. Selection changes decide which toolbar items are enabled. Column widths are
 * restored from the plugin's saved and default width maps and saved again on each resize.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.directory.bluepages.SearchAssist;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecordTransfer;
import com.ibm.collaboration.realtime.directory.bluepages.orgchart.PersonTransfer;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceUtil;
import com.ibm.collaboration.realtime.ui.ImageMgr;
import com.ibm.rcp.realtime.livenames.LiveNameContextMenu;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class BluePagesResultTable {

	/** Logger */
	private static final Logger logger = Logger.getLogger(BluePagesResultTable.class.getPackage().getName());
	/**
	 * The viewer wraps resultTable, and its selection is what getSelection, the menu items and the
	 * drag source all read.
	 */
	private final TableViewer resultTableViewer;
	private final Table resultTable;
	/**
	 * resultColumns and columnNames are parallel arrays: createColumns builds one column per name,
	 * so the two lengths match after each rebuild.
	 */
	private TableColumn resultColumns[] = null;
	private String columnNames[] = null;
	private final ToolItem ti_orgChart;
	private ToolItem ti_showDets = null;
	/**
	 * The "Manages" item is kept as a field because both the selection listener and
	 * enableTableButtons switch it on or off from the selected record's "ismanager" attribute.
	 */
	private final MenuItem mi_manages;

	/**
	 * The label sits at the left of the button row and names the org-chart view that is currently
	 * shown; setManagerLabel sets its text.
	 */
	private final Label managerLabel;
	private final Composite buttons;

	public BluePagesResultTable(Composite parent, FormData fd) {

	    Group group = new Group(parent, SWT.NONE);
	    group.setLayoutData(fd);
	    GridLayout groupLG = new GridLayout(1, false);
	    group.setLayout(groupLG);
	    group.setText("Search Results");

		// The coposite where all the buttons will go
		buttons = new Composite(group, SWT.NONE);
		// FormLayout lets the label stay at the left edge and the toolbar stay at the right edge
		// of the same row.
		buttons.setLayout(new FormLayout());
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		buttons.setLayoutData(gd);
		
		// label that indicates who is the manager
		managerLabel = new Label(buttons,SWT.NONE);
		FormData mgrFD = new FormData();
		mgrFD.top = new FormAttachment(0, 7);
		mgrFD.left = new FormAttachment(0, 3);
		managerLabel.setLayoutData(mgrFD);

		// Create the toolbar for the widget
		ToolBar toolBar = new ToolBar(buttons, SWT.FLAT | SWT.RIGHT);
		FormData fd2 = new FormData();
		fd2.top = new FormAttachment(0, 0);
		fd2.right = new FormAttachment(100, 0);
		toolBar.setLayoutData(fd2);

		// The menu for the org chart toolbar item
		final Menu menu_orgChart = new Menu(parent);

		/*
		 * --------------------------------------------------------------------
		 * Item to get the reports-to chain using the selected item
		 * --------------------------------------------------------------------
		 */
		MenuItem mi_reportsTo = new MenuItem(menu_orgChart, SWT.NONE);
		mi_reportsTo.setText("Reports-To Chain");
		mi_reportsTo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each org-chart action needs a selection; it reads only the first selected row,
				// even if more than one row is selected.
				if (getSelection() != null) {
					BluePagesRecord reportTo = ((RecordAndPerson) getSelection().getFirstElement()).getBpData();
					if (reportTo != null) {
						// Before we get the reports to, we
						// will loop through the results (it might
						// be a large list) and remove the person listeners
						TableItem[] items = BluePages.bpGUI.getResultTable().getResultTable().getItems();
						// Person listeners are removed from every current row before the list is
						// replaced, so rows that are about to go away are not left attached.
						for (TableItem item : items) {
							RecordAndPerson rap = ((RecordAndPerson) item.getData());
							if (rap.getHasPerson()) {
								rap.removeListener();
							}
						}
						logger.log(Level.INFO, "Get reports to method called");
						Vector<BluePagesRecord> manChain = BluePagesLookup.getReportsTo(reportTo.getEmail());

						Vector<RecordAndPerson> rapChain = new Vector<RecordAndPerson>();
						for (BluePagesRecord r : manChain) {
							rapChain.add(new RecordAndPerson(r));
						}

						// false passes through to showResults as "do not sort", so the chain keeps
						// the order that getReportsTo returned instead of being sorted by name.
						BluePages.bpGUI.showResults(rapChain, false);

						// The label is set only when the record has a non-empty name; otherwise
						// the previous label text stays.
						if (reportTo.getName() != null && !reportTo.getName().equals("")) {
							setManagerLabel("Reports-to chain for " + reportTo.getName());
						}
					}
				}
			}
		});

		/*
		 * --------------------------------------------------------------------
		 * Item to get the item to get all leaf nodes for manager of selected
		 * person
		 * --------------------------------------------------------------------
		 */
		MenuItem mi_sameMan = new MenuItem(menu_orgChart, SWT.NONE);
		mi_sameMan.setText("Same Manager");
		mi_sameMan.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (getSelection() != null) {
					BluePagesRecord manager = ((RecordAndPerson) getSelection().getFirstElement()).getBpData();
					if (manager.getName() != null && !manager.getName().equals("")) {
						setManagerLabel("Same Manager for " + manager.getName());
					}
					Vector<BluePagesRecord> manChain = new Vector<BluePagesRecord>();
					// Looks up the selected person's manager serial number and country code by
					// uid; the colleagues of that manager then become the new result list.
					Hashtable manData = BluePagesLookup.getReportsToChain("(uid="+ manager.getUID() + ")", BluePagesLookup.REPORTS_TO_ATTRIBUTES);

					// If the lookup returns null, manChain stays empty and showResults gets an
					// empty list, which clears the table.
					if (manData != null) {
						manChain = BluePagesLookup.getCollegues((String) manData.get("managerserialnumber"),	(String) manData.get("managercountrycode"), false);
					}
					Vector<RecordAndPerson> rapChain = new Vector<RecordAndPerson>();
					for (BluePagesRecord r : manChain) {
						rapChain.add(new RecordAndPerson(r));
					}
					// true makes showResults sort the peers alphabetically on the second column,
					// or on the first column when there are two columns or fewer.
					BluePages.bpGUI.showResults(rapChain, true);
				}
			}
		});

		/*
		 * --------------------------------------------------------------------
		 * Item to get the item to get all leaf nodes for selected person
		 * --------------------------------------------------------------------
		 */
		mi_manages = new MenuItem(menu_orgChart, SWT.NONE);
		mi_manages.setText("Manages");
		mi_manages.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (getSelection() != null) {
					BluePagesRecord manager = ((RecordAndPerson) getSelection().getFirstElement()).getBpData();
					if (manager.getName() != null && !manager.getName().equals("")) {
						setManagerLabel(manager.getName() + " manages : ");
					}
					// Unlike "Same Manager", this passes the selected person's own UID and country
					// code, with true as the third argument, to list the people under that person.
					Vector<BluePagesRecord> colleagues = BluePagesLookup.getCollegues(manager.getUID(), manager.getCountryCode(), true);

					Vector<RecordAndPerson> rapChain = new Vector<RecordAndPerson>();
					for (BluePagesRecord r : colleagues) {
						rapChain.add(new RecordAndPerson(r));
					}
					BluePages.bpGUI.showResults(rapChain, true);
				}
			}
		});
		// Starts disabled; it is enabled only when a selected record has ismanager equal to "Y".
		mi_manages.setEnabled(false);

		/*
		 * --------------------------------------------------------------------
		 * The ORG chart button with dropdown - uses the menu to create the org
		 * chart
		 * --------------------------------------------------------------------
		 */
		ti_orgChart = new ToolItem(toolBar, SWT.DROP_DOWN);
		ti_orgChart.setText("Org Chart");
		ti_orgChart.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only a press on the drop-down arrow opens or closes the menu; a press on the
				// label part of the item does nothing here.
				if (e.detail == SWT.ARROW) {
					if (menu_orgChart.getVisible()) {
						menu_orgChart.setVisible(false);
					} else {
						ToolItem item = (ToolItem) e.widget;
						ToolBar bar = (ToolBar) item.getParent();
						Rectangle rect = item.getBounds();
						// The item's bounds are relative to the toolbar, so they are converted to
						// display coordinates, and the menu is placed just below the item by
						// adding its height.
						Point pt = new Point(rect.x, rect.y);
						pt = bar.toDisplay(pt);
						menu_orgChart.setLocation(pt.x, pt.y + rect.height);
						menu_orgChart.setVisible(true);
					}
				}
			}
		});
		ti_orgChart.setEnabled(false);

		/*
		 * --------------------------------------------------------------------
		 * The show details button - puts the selected contact in the detail
		 * view
		 * --------------------------------------------------------------------
		 */
		ti_showDets = new ToolItem(toolBar, SWT.PUSH);
		ti_showDets.setText("Show Details");
		ti_showDets.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The item is enabled only while exactly one row is selected (see
				// enableTableButtons), so the first element is the row to show.
				RecordAndPerson rap = ((RecordAndPerson)getSelection().getFirstElement());
				BluePages.bpGUI.resize();
				BluePagesPlugin.getDefault().setDetailAndShow(rap.getBpData());
			}
		});
		ti_showDets.setEnabled(false);

		// initialize the columns
		columnNames = getColumnsFromConfig(BluePagesPlugin.getDefault().getProperty("resultColumns"));

		resultTable = new Table(group, 1378306);
		resultTable.setHeaderVisible(true);
		resultTableViewer = new TableViewer(resultTable);
		// Columns must exist before the content and label providers are set, because the label
		// provider is asked for one text for each column index.
		createColumns();
		resultTable.setLayoutData(new GridData(GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL
						| GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
		resultTableViewer.setContentProvider(new ResultContentProvider());
		resultTableViewer.setLabelProvider(new ResultLabelProvider());
		
		/*
		 * add the context menu to the table
		 */
		final LiveNameContextMenu liveNamesCtxMenu = LiveNameServiceUtil.getLiveNameService().createLiveNameContextMenu();
		liveNamesCtxMenu.registerContextMenu(null, resultTable, resultTableViewer, null);
		resultTable.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				liveNamesCtxMenu.dispose();
			}
		});
		

		// Restore the column widths and remember them whenever the user
		// resizes a column
		for (TableColumn col : resultColumns) {
			// Width lookup order: the last width the user set for this column name, then the
			// plugin default for that name, and 100 pixels if neither map has it.
			if (BluePagesPlugin.getDefault().LAST_KNOWN_COLUMN_WIDTH_HASH.containsKey(col.getText())) {
				col.setWidth(BluePagesPlugin.getDefault().LAST_KNOWN_COLUMN_WIDTH_HASH.get(col.getText()));
			}
			// if the size is not in the last known hash, look in the default
			// hash
			else if (BluePagesPlugin.getDefault().DEFAULT_COLUMN_WIDTH_HASH
					.containsKey(col.getText())) {
				col.setWidth(BluePagesPlugin.getDefault().DEFAULT_COLUMN_WIDTH_HASH.get(col.getText()));
			}

			// if both hashes do not have the column name, then just set the
			// size to 100
			else {
				col.setWidth(100);
			}
			// Each resize saves the new width under the column's header text, so the width is
			// restored the next time a column with the same name is built.
			col.addControlListener(new ControlAdapter() {
				public void controlResized(ControlEvent e) {
					TableColumn column = (TableColumn) e.getSource();
					BluePagesPlugin.getDefault()
							.setColumnSize(column.getText(), column.getWidth());
				}
			});
		}

		// register a listener for when an item is selecte
		resultTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent e) {
				// An empty selection disables both the Org Chart and Show Details items.
				if (((IStructuredSelection) e.getSelection()) == null || ((RecordAndPerson) getSelection().getFirstElement()) == null) {
					// If we have no data to display, then we want to
					// disable the rest of the buttons.
					ti_orgChart.setEnabled(false);
					ti_showDets.setEnabled(false);
				} else {
					BluePagesRecord bpr = ((RecordAndPerson) getSelection().getFirstElement()).getBpData();
					if (bpr != null) {
						String isManager = (String) bpr.getAttribute("ismanager");
						mi_manages.setEnabled((isManager != null && isManager.compareTo("Y") == 0));
					}
					// enableTableButtons enables the toolbar items only for a single selected row,
					// and it sets the Manages item again from the same attribute.
					enableTableButtons();
				}
			}
		});

		// Add a double click listener - this will place the widget in the
		// detail view
		resultTableViewer.addDoubleClickListener(new IDoubleClickListener( ) {
			public void doubleClick(DoubleClickEvent e) {
				IStructuredSelection selection = (IStructuredSelection) e.getSelection();
				// A double-click has the same effect as Show Details: the panel is resized and the
				// first selected record is put in the detail view.
				if (selection != null) {
					BluePages.bpGUI.resize();
					BluePagesPlugin.getDefault().setDetailAndShow(((RecordAndPerson)selection.getFirstElement()).getBpData());
				}
			}
		});
		
		// Add a key lister that will allow the user to copy the selected tems 
		// to the clipboard
		resultTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if ((event.stateMask & SWT.CTRL) > 0) {
					// 'c' - 96 is 3, the control character that event.character holds when Ctrl+C
					// is pressed.
					if (event.character == 'c' - 96) {
						TableItem [] selection = resultTable.getSelection();
						Clipboard clipboard = new Clipboard(resultTable.getDisplay());
						try {
						String textData = "";
						// Each selected row becomes one line, with each cell followed by a tab and
						// each row ended by CRLF, so the text can be pasted into tabular editors.
						for (int i = 0; i < selection.length; i++) {
							// Loops over columnNames so that each visible column is copied, in
							// display order.
							for (int j = 0; j < columnNames.length; j++) {
								textData = textData + selection[i].getText(j) + "\t";
							}
							textData = textData + "\r\n";
						}
						// Use the SWT text transfer class
						TextTransfer textTransfer = TextTransfer.getInstance();
						// place the data on the clipboard
						clipboard.setContents(new String[]{textData}, new Transfer[]{textTransfer});
						} finally {
						// Dispose the clip since we are done with it 
						clipboard.dispose();
						}
					}
				}
			}
		});

		// Create  the drag source listener
    	Transfer[] transferArr = new Transfer[] {BluePagesRecordTransfer._instance, PersonTransfer._instance, org.eclipse.swt.dnd.TextTransfer.getInstance()};
    	// The drag source offers three formats, and the drop target picks one of them: record
    	// array, person transfer or plain text.
    	final DragSource bpResultsTableDragSource = new DragSource(getResultTable(), DND.DROP_MOVE | DND.DROP_COPY);
    	bpResultsTableDragSource.setTransfer(transferArr);
    	bpResultsTableDragSource.addDragListener(new DragSourceListener() { 
			public void dragStart(DragSourceEvent event) {
			}
			
			public void dragSetData(DragSourceEvent event) {
				// Here you do the convertion to the type which is expected.
				IStructuredSelection selection = getSelection();

				if (selection == null) {
					return;
				}

				// The selected rows are turned into their BluePagesRecord objects in selection
				// order before a format is chosen.
				BluePagesRecord [] selectedBluePagesData = new BluePagesRecord[selection.size()];

				int i = 0;
				for (Object o : selection.toArray()) {
					selectedBluePagesData[i] = ((RecordAndPerson)o).getBpData();
					i++;
				}
			
				// Provide the drag data in the requested format
				if (BluePagesRecordTransfer._instance.isSupportedType(event.dataType))
				{
					event.data = selectedBluePagesData;
				} else if (PersonTransfer._instance.isSupportedType(event.dataType))
				{
					// PersonTransfer gets a separate array that holds the same record references.
					BluePagesRecord [] mappedBluePagesData = new BluePagesRecord[selectedBluePagesData.length];
					for (int ii = 0; ii < mappedBluePagesData.length; ii++) {
						mappedBluePagesData[ii] = selectedBluePagesData[ii];
					}
					event.data = mappedBluePagesData;
				} else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
					// For text, each record's toString output is wrapped in its own pair of
					// square-bracket lines.
					StringBuffer sb = new StringBuffer();
					for (int j = 0; j < selectedBluePagesData.length; j++) {
						sb.append("[\n");
						sb.append(selectedBluePagesData[j].toString());
						sb.append("\n]\n");
					}

					event.data = sb.toString();
				}
			}
			
			// Dropping the data reference after the drag lets the array or string be collected.
			public void dragFinished(DragSourceEvent event) {
				// Release the drag data
				event.data = null;
			}
		});
	}

	/**
	 * Relayout is needed because the label's text length changes, and the form layout must resize
	 * the label within the button row.
	 */
	public void setManagerLabel(String text) {
		managerLabel.setText(text);
		buttons.layout();
	}

	public Table getResultTable() {
		return resultTable;
	}

	public TableViewer getViewer() {
		return resultTableViewer;
	}

	/**
	 * Rebuilds the columns after the "resultColumns" property changes, then restores the widths
	 * with the same lookup order as the constructor.
	 */
	public void setColumns() {
		columnNames = getColumnsFromConfig(BluePagesPlugin.getDefault().getProperty("resultColumns"));
		createColumns();

		// Restore the column widths and remember them whenever the user
		// resizes a column
		for (TableColumn col : resultColumns) {
			if (BluePagesPlugin.getDefault().LAST_KNOWN_COLUMN_WIDTH_HASH.containsKey(col.getText())) {
				col.setWidth(BluePagesPlugin.getDefault().LAST_KNOWN_COLUMN_WIDTH_HASH.get(col.getText()));
			}
			// if the size is not in the last known hash, look in the default
			// hash
			else if (BluePagesPlugin.getDefault().DEFAULT_COLUMN_WIDTH_HASH.containsKey(col.getText())) {
				col.setWidth(BluePagesPlugin.getDefault().DEFAULT_COLUMN_WIDTH_HASH.get(col.getText()));
			}

			// if both hashes do not have the column name, then just set the
			// size to 100
			else {
				col.setWidth(100);
			}
			col.addControlListener(new ControlAdapter() {
				public void controlResized(ControlEvent e) {
					TableColumn column = (TableColumn) e.getSource();
					BluePagesPlugin.getDefault().setColumnSize(column.getText(), column.getWidth());
				}
			});
		}
		
		/*
		 * Refill the table with the current results for the new columns
		 */		
		resultTableViewer.setInput(resultsV);
	}

	/**
	 * Holds a clone of the last list passed to showResults, so setColumns can refill the table
	 * after the columns change; it is null until the first call.
	 */
	private Vector<RecordAndPerson> resultsV = null;
	
	/**
	 * results must not be null, since it is cloned before anything else.
	 */
	public void showResults(Vector<RecordAndPerson> results, boolean clearManager) {
		resultsV = (Vector<RecordAndPerson>)results.clone();
		
		try {
			// Any failure while filling the viewer is logged at FINE, and the method goes on to
			// sort and update the buttons.
			resultTableViewer.setInput(results);
		} catch (Exception e) {
			// If the table blows up, just make sure to log this error
			logger.log(Level.FINE, e.getMessage(), e);
		}

		// order the results table of the view depending on what
		// has been passed in

		if ((clearManager) && resultTable.getItemCount() > 1) {
			sort(((resultColumns.length > 2) ? 1 : 0), true);
		}
		resultTable.setFocus();

		enableTableButtons();
		resultTable.setFocus();

	}

	/**
	 * Get the columns from a colon delimited string: user:mail:dept
	 */
	protected String[] getColumnsFromConfig(final String columns) {
		if (columns != null) {
			StringTokenizer st = new StringTokenizer(columns, ":");
			String[] cols = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				cols[i] = st.nextToken();
				i++;
			}
			return cols;
		} else {
			return BluePagesPlugin.getDefault().DEFAULT_COLUMNS;
		}
	}

	/**
	 * With exactly one row selected, Org Chart and Show Details are enabled and Manages follows
	 * the "ismanager" flag. In every other case only Org Chart is disabled here, and Show Details
	 * keeps its state.
	 */
	public void enableTableButtons() {
		IStructuredSelection selection = getSelection();
		if (selection != null && selection.size() == 1) {
			ti_orgChart.setEnabled(true);
			ti_showDets.setEnabled(true);
			if (selection != null) {
				BluePagesRecord bpr = ((RecordAndPerson)getSelection().getFirstElement()).getBpData();
				if (bpr != null) {
					String isManager = (String) bpr.getAttribute("ismanager");
					mi_manages.setEnabled((isManager != null && isManager.compareTo("Y") == 0));
				}
			}
		} else {
			ti_orgChart.setEnabled(false);
		}
	}

	/**
	 * Maps the presence status number to the text shown in column 0; codes 2 and 4 both show
	 * "Away", and any code outside 0 to 9 shows "Unknown".
	 */
	private String getStatusText(int status) {
		String statusString = "";

		switch (status) {
		case (0):
			statusString = "Offline";
			break;
		case (1):
			statusString = "Online";
			break;
		case (2):
			statusString = "Away";
			break;
		case (3):
			statusString = "Do not disturb";
			break;
		case (4):
			statusString = "Away";
			break;
		case (5):
			statusString = "In a meeting";
			break;
		case (6):
			statusString = "Online mobile";
			break;
		case (7):
			statusString = "Away Mobile";
			break;
		case (8):
			statusString = "Do not disturb mobile";
			break;
		case (9):
			statusString = "Connecting";
			break;
		default:
			statusString = "Unknown";
		
		}
		
		return statusString;
	}
	
	public class ResultContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}

		/**
		 * The viewer input is expected to be a List, such as the Vector passed to showResults; a
		 * null input gives no elements.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement == null)
				return null;
			List o = (List) inputElement;
			return o.toArray(new RecordAndPerson[]{});
		}

		public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
		};
	}

	public class ResultLabelProvider implements ITableLabelProvider {

		/**
		 * A status image is shown only in column 0, and only for rows that have a person attached.
		 */
		public Image getColumnImage(Object element, int columnIndex) {

			if (columnIndex != 0)
				return null;

			if (element instanceof RecordAndPerson) {
				try {
					if (!((RecordAndPerson)element).getHasPerson()) {
						return null;
					} 

					PersonInternal person = (PersonInternal)((RecordAndPerson)element).getPerson();
					// Status 0 gives no image when the default base image transparency percent is
					// 100.
					if (person.getStatus() == 0 && ImageMgr.getInstance().getDefaultBaseImgTransparencyPercent() == 100) {
						return null;	
					}

					return person.getStatusImage();
				} catch (ClassCastException e) {
					logger.log(Level.WARNING, e.getMessage(), e);
					return null;
				} catch (NullPointerException e) {
					logger.log(Level.WARNING, e.getMessage(), e);
					return null;
				}
			}
			else	
				return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof RecordAndPerson) {

				// Get the display name of the column
				String defaultColumn = getColumnsFromConfig(BluePagesPlugin.getDefault().getProperty("resultColumns"))[columnIndex];

				String colAttribute = BluePagesPlugin.getDefault().getAttributeNameFromDisplay(defaultColumn);

				String text = "";
				try {

					BluePagesRecord bpr = ((RecordAndPerson)element).getBpData();
					if (bpr == null)
						return "";

					// Column 0 always shows the presence status text, whatever attribute is
					// configured for it; rows without a person show "Offline".
					if (columnIndex == 0) {
						if (((RecordAndPerson)element).getHasPerson()) {
							return getStatusText(((RecordAndPerson) element).getPerson().getStatus());
						} else {
							return "Offline";
						}
					} else if (colAttribute.compareTo("notesemail") == 0) {
						text = bpr.getNotesID(true);
					} else if (colAttribute.compareTo("callupname") == 0 || colAttribute.compareTo("cn") == 0) {
						text = (String) bpr.getAttribute(colAttribute);
						// A name whose second character is upper case is taken as all capitals and
						// reformatted with initial capitals; a name such as "Smith" is left as it
						// is.
						if (text != null
								&& text.length() > 1
								&& Character.isUpperCase(text
										.charAt(1)))
							text = SearchAssist.initialCapFormatter(
									text, " ");
					} else {
						text = (String) bpr.getAttribute(colAttribute);
						text = (text == null) ? "" : text;
					}
					
					// Missing attributes show as empty cells, and any exception while a cell is
					// built is logged and also gives an empty cell.
					return (text == null) ? "" : text;
				} catch (Exception e) {
					logger.log(Level.WARNING, e.getMessage(), e);
					return "";
				}
			}
			return "";
		}

		public void addListener(ILabelProviderListener arg0) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object arg0, String arg1) {
			return false;
		}

		public void removeListener(ILabelProviderListener arg0) {
		}
	}

	public IStructuredSelection getSelection() {
		return (IStructuredSelection) resultTableViewer.getSelection();
	}

	/**
	 * Old columns are disposed from the last to the first before the new set is created from
	 * columnNames.
	 */
	protected void createColumns() {
		if (resultColumns != null) {
			for (int i = (resultColumns.length - 1); i >= 0; i--) {
				resultColumns[i].dispose();
				resultColumns[i] = null;
			}
		}
		resultColumns = new TableColumn[columnNames.length];
		for (int i = 0; i < resultColumns.length; i++) {
			resultColumns[i] = new TableColumn(resultTable, SWT.NONE, i);
			resultColumns[i].setText(columnNames[i]);
			resultColumns[i].setImage(null);
			// The column's position is stored as a string under "index" so that the shared header
			// listener can find which column was clicked.
			resultColumns[i].setData("index", new Integer(i).toString());
			resultColumns[i].setWidth(100);
			resultColumns[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Header clicks on an empty table do nothing.
					if (resultTable.getItemCount() > 0) {
						final TableColumn tc = (TableColumn) e.getSource();
						int index = Integer.parseInt((String) tc
								.getData("index"));
						for (int i = 0; i < columnNames.length; i++) {
							if (i != index)
								resultColumns[i].setImage(null);
						}

						// Clicking toggles the order. A column last sorted "descending" or never
						// sorted is sorted ascending; one last sorted "ascending" is sorted
						// descending.
						String sorted = (String) resultColumns[index]
								.getData("sorted");
						if (sorted != null) {
							sort(index, sorted.compareTo("descending") == 0);
						} else {
							sort(index, true);
						}
					}
				}
			});
		}
	}

	public void sort(int column, boolean ascending) {
		/*
		 * Sort the table items by the text of the given column. The values
		 * are inserted into a list in order using a collator for the default
		 * locale, and the table items are then recreated in that order.
		 */

		resultColumns[column].setData("sorted", (ascending) ? "ascending"
				: "descending");

		TableItem[] items = resultTable.getItems();

		if (items.length <= 0) {
			return;
		}

		// stores the label text strings - sorted
		List<String> sortedValues = Collections
				.synchronizedList(new ArrayList<String>());

		// stores the TableItems that we are sorting
		List<TableItem> sortedItems = Collections
				.synchronizedList(new ArrayList<TableItem>());

		// The collator compares the trimmed cell texts by the rules of the default locale.
		Collator c = Collator.getInstance(Locale.getDefault());
		// loop throught the items and sort them into our 2 lists
		for (TableItem item : items) {
			// do binary sort
			int n = java.util.Collections.binarySearch(sortedValues, item
					.getText(column).trim(), c);
			if (n < 0) {
				sortedValues.add(-n - 1, item.getText(column).trim());
				sortedItems.add(-n - 1, item);
			} else {
				sortedValues.add(n + 1, item.getText(column).trim());
				sortedItems.add(n + 1, item);
			}
		}

		// create new TableItems and reference the old items to the columns
		int start = 0;
		int stop = sortedValues.size();
		int increment = 1;
		// Descending order walks the same sorted list from its last index down to 0.
		if (!ascending) {
			start = sortedItems.size() - 1;
			stop = -1;
			increment = -1;
		}

		for (int ii = start, i = 0; ii != stop; ii += increment, i++) {
			TableItem item = sortedItems.get(ii);
			if (item != null) {
				// create a new and fresh item
				TableItem ti = new TableItem(resultTable, SWT.NONE, i);
				ti.setImage(0, item.getImage(0));
				for (int k = 0; k < resultColumns.length; k++) {
					ti.setText(k, item.getText(k));
				}

				// assign the data to the item
				ti.setData(item.getData());

				// dispose the old Table Item
				item.dispose();
			}
		}
	}
}
