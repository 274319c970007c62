/*
 * Builds a workbench view that lists sync entries in a ten-column table, with a tool bar on top, a
 * heading bar that reports the next scheduled sync time and, when the table is empty, a message
 * page below it. createPartControl builds the table viewer first, because that step also creates
 * the content provider that later steps ask whether the table is empty. It then lays out the tool
 * bar, heading bar and table with FormLayout and registers listeners. The normal and high priority
 * schedulers are looked up again on each refreshScheduleInfo call and feed the heading text.
 * refreshSchedulers and getRightLabelText share the object lock, so the text is never read while
 * the scheduler fields are being swapped.
 */
package com.ibm.rcp.syncui.views;

import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.CollectionInput;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.ICellListener;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableRow;
import com.ibm.rcp.swt.swidgets.table.SortIndicator;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.exception.FilterException;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.service.scheduler.SchedulerEventListener;
import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.events.SyncManagerEventListener;
import com.ibm.rcp.syncui.events.SyncSchedulerEventListener;
import com.ibm.rcp.syncui.table.SyncTableContentProvider;
import com.ibm.rcp.syncui.table.SyncTableControlProvider;
import com.ibm.rcp.syncui.table.SyncTableLabelProvider;
import com.ibm.rcp.syncui.table.SyncTableRow;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class SyncView extends ViewPart {
	private static final String CLASS_NAME = SyncView.class.getName();
	private static final String PKG = SyncView.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
	/**
	 * Set by every constructor call and cleared in dispose, so it refers to the most recently
	 * created view until that view is disposed.
	 */
	private static SyncView instance = null;

	/**
	 * Created by createTableViewer. createPartControl, refreshLayout, the sort handlers and
	 * dispose all rely on it being non-null, so createTableViewer must run first.
	 */
	protected SyncTableContentProvider contentProvider = null;

	private SyncManagerEventListener syncManagerEventListener = null;

	protected TableViewer tableViewer = null;

	protected SyncViewContextMenu contextMenu = null;

	protected SyncViewActionBarContributor actionBar = null;

	protected Composite headingBar = null;

	protected Label rightLabel = null;

	protected Composite blankPage = null;

	protected Composite table = null;

	/**
	 * Shared medium-date, short-time formatter for the heading bar. DateFormat is not thread-safe,
	 * and here it is used only inside the synchronized getRightLabelText.
	 */
	private static DateFormat format = DateFormat.getDateTimeInstance(
			DateFormat.MEDIUM, DateFormat.SHORT);

	protected static final String FONTTYPE = "Arial"; //$NON-NLS-1$

	/**
	 * Listener for scheduler events
	 */
	private SchedulerEventListener syncSchedulerEventListener = null;
	/**
	 * Schedulers found under the keys used in refreshSchedulers. Either stays null if its lookup
	 * fails, and getRightLabelText then ignores it.
	 */
	private SyncScheduler highScheduler = null;
	private SyncScheduler normalScheduler = null;

	public SyncView() {
		instance = this;
	}

	/**
	 * Returns the last constructed view, or creates a bare one whose controls do not exist until
	 * createPartControl runs on it.
	 */
	public static SyncView getInstance() {
		if (instance == null) {
			instance = new SyncView();
		}
		return instance;
	}

	/*
	 * Create the sync view controls
	 */
	public void createPartControl(Composite parent) {
		// Set layout
		parent.setLayout(new FormLayout());

		// Creates a new table viewer based on the available size
		table = new Composite(parent, SWT.NONE);
		// Must come before the heading bar and layout steps, because it creates contentProvider,
		// which the isEmpty check below reads.
		tableViewer = createTableViewer(table);
		contextMenu = new SyncViewContextMenu(this);

		// Tool bar manager
		SToolBarManager toolBarMgr = new SToolBarManager(SWT.FLAT
				| SWT.RIGHT);
		toolBarMgr.update(true);
		actionBar = new SyncViewActionBarContributor(toolBarMgr,
				getSite().getWorkbenchWindow(), this);

		Control cbControl = toolBarMgr.createControl2(
				parent);
		cbControl.setData("SyncUI", "SyncUI"); //$NON-NLS-1$ //$NON-NLS-2$
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		cbControl.setLayoutData(data);

		// Heading bar for scheduler info
		headingBar = new Composite(parent, SWT.NONE);
		data = new FormData();
		data.top = new FormAttachment(cbControl, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		headingBar.setLayoutData(data);

		// Evaluated once here. The heading bar and the table height both follow this value until
		// refreshLayout recomputes it.
		boolean isEmpty = contentProvider.isEmpty();
		// Passing isEmpty as the flag means an empty table shows the disabled heading text.
		// Otherwise the text comes from getRightLabelText, but on a new view the scheduler fields
		// are still null here, so it also yields the disabled text until hookListeners calls
		// refreshScheduleInfo.
		fillHeadingBar(headingBar, isEmpty);

		// Layout the table in the table blank page window
		data = new FormData();
		data.top = new FormAttachment(headingBar, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		// *** set a blank area icon message to the table created
		blankPage = new Composite(parent, SWT.NONE);
		fillBlankPage(blankPage);

		// In the empty case the table is squeezed to 25 pixels and the blank page fills from 10
		// pixels below the table to the bottom edge. Otherwise the table reaches the bottom and
		// the blank page gets no layout data.
		if (isEmpty) {
			// leave a 25-pixel tall area at the bottom of the table composite
			data.height = 25;
			FormData blankData = new FormData();
			blankData.top = new FormAttachment(table, 10, SWT.BOTTOM);
			blankData.bottom = new FormAttachment(100, 0);
			blankData.left = new FormAttachment(0, 0);
			blankData.right = new FormAttachment(100, 0);
			blankPage.setLayoutData(blankData);
		} else {
			data.bottom = new FormAttachment(100, 0);
		}

		table.setLayoutData(data);
		table.setLayout(new FillLayout());

		// Hook listeners to receive sync manager events
		hookListeners();

		// Initialize the menu status
		refreshMenuStatus();
	}

	/**
	 * Lays out a bold 9-point label pinned 10 pixels from the left and the scheduler label pinned
	 * 10 pixels from the right. When signedOn is true, the right label shows the disabled text
	 * without consulting the schedulers.
	 */
	protected void fillHeadingBar(Composite headingBar, boolean signedOn) {
		headingBar.setLayout(new FormLayout());

		// Heading bar for scheduler info
		FontData fontData = new FontData("Arial", 9, SWT.BOLD); //$NON-NLS-1$
		// One font serves both labels and is disposed when rightLabel is disposed, so both labels
		// must share the heading bar's lifetime.
		final Font font = new Font(headingBar.getDisplay(), fontData);
		Label label = new Label(headingBar, SWT.NONE);
		label.setFont(font);
		label.setText(SyncPageMessages.str_syncui_heading_left);
		FormData data = new FormData();
		data.left = new FormAttachment(0, 10);
		label.setLayoutData(data);

		rightLabel = new Label(headingBar, SWT.NONE);
		rightLabel.setFont(font);
		rightLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		if (signedOn) {
			rightLabel
					.setText(SyncPageMessages.str_syncui_heading_right_disabled);
		}
		else {
			rightLabel.setText(getRightLabelText());
		}
		data = new FormData();
		data.right = new FormAttachment(100, -10);
		rightLabel.setLayoutData(data);
	}

	/**
	 * Stacks four message labels vertically, indented 100 pixels from the left and 50 from the
	 * top. The composite is only given a position by the layout code when the table is empty.
	 */
	protected void fillBlankPage(Composite blankPage){
		Label l1 = new Label(blankPage, SWT.NONE);
		l1.setText(SyncPageMessages.str_syncui_blank_msg1);
		Label l2 = new Label(blankPage, SWT.NONE);
		l2.setText(SyncPageMessages.str_syncui_blank_msg2);
		Label l3 = new Label(blankPage, SWT.NONE);
		l3.setText(SyncPageMessages.str_syncui_blank_msg3);
		Label l4 = new Label(blankPage, SWT.NONE);
		l4.setText(SyncPageMessages.str_syncui_blank_msg4);
		RowLayout rLayout = new RowLayout();
		rLayout.type = SWT.VERTICAL;
		rLayout.marginLeft = 100;
		rLayout.marginTop = 50;
		blankPage.setLayout(rLayout);
	}

	/*
	 * Create a table viewer to display the sync table
	 */
	protected TableViewer createTableViewer(Composite parent) {
		// Reuses an existing live viewer, so repeated calls do not create a second table or
		// content provider.
		if (tableViewer != null && !tableViewer.isDisposed())
			return tableViewer;

		// create table with default properties
		STable table = new STable(parent, 33538);

		FontData fontData = new FontData(FONTTYPE, 9, SWT.NORMAL);
		// The font and line color are created here and released by the table's dispose listener. A
		// Color built with a null device uses the default display.
		final Font font = new Font(parent.getDisplay(), fontData);
		table.setFont(font);

		table.setHeaderVisible(true);
		table.setHeaderStyles(1);
		table.setFullRowSelection(true);
		table.setOnlyScrollOnThumbDrop(SWT.V_SCROLL, true);
		table.setShowFocusBorder(true);
		table.setSelectionMarginBorderVisible(true);
		table.setCellPaddingLeft(2);
		table.setCellPaddingRight(2);
		final Color lineColor = new Color(null, 100, 100,
				100);
		table.setLineColor(lineColor);
		table.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
				lineColor.dispose();
			}
		});

		table.setLeftMargin(5);
		table.setRightMargin(5);
		table.setBottomMargin(5);
		table.setTopMargin(5);
		// *** enable on this table for showing tooltip
		enableToolTipText(table);

		// create new TableViewer with the table
		tableViewer = new TableViewer(table) {
			// Counts fetch completions since the last asynchronous refresh. Only the first
			// asyncFetchCompleted after a refresh increments it; later ones return early until
			// asyncRefreshCompleted resets it to 0.
			int expandLevel = 0;

			@Override
			protected void asyncRefreshCompleted() {
				super.asyncRefreshCompleted();
				expandLevel = 0;
			}

			protected void postRefreshUpdateUI() {
			}

			protected void asyncFetchCompleted(Object[] selection) {
				// Check expand this level to avoid expanding more than one
				// level
				if (expandLevel > 0) {
					return;
				}

				expandLevel++;
			}
		};

		// create default column for sync table
		createDefaultTableColumns(table);

		// Create table header
		createTableHeader(table);

		// create content provider and control provider for sync table
		contentProvider = new SyncTableContentProvider(this);
		// The sync content provider is wrapped for the viewer but also kept in contentProvider, so
		// sorting and emptiness checks go straight to it.
		tableViewer.setContentProvider(new CollectionContentProvider(
				contentProvider));
		tableViewer.setLabelProvider(new SyncTableLabelProvider());
		tableViewer.setControlProvider(new SyncTableControlProvider(this));

		// The input starts at position 1 with a return count of 10.
		CollectionInput input = new CollectionInput();
		input.setInitialPosition(1);
		input.setReturnCount(10);
		tableViewer.setInput(input);

		return tableViewer;
	}

	private void createDefaultTableColumns(STable table) {
		// Creates ten columns, indexed 0 to 9. Column 0 is a fixed 25-pixel expand column without
		// an id, and columns 1 to 9 get ids that createTableHeader maps to header text. Only the
		// application and last-run columns are clickable and sortable.
		STableColumn[] column = new STableColumn[10];
		for (int i = 0; i < column.length; i++) {
			column[i] = new STableColumn(table, SWT.LEFT);
			column[i].setResizable(true);
			if (i == 0) {
				column[i].setWidth(25);
				column[i].setClickable(false);
				column[i].setResizable(false);
				column[i].setExpandable(true);
				column[i].setIndentable(true);
			} else if (i == 1) {
				column[i].setId("COLUMN_ID_ENABLED"); //$NON-NLS-1$
				column[i].setWidth(55);
				column[i].setClickable(false);
				column[i].setAlignment(SWT.LEFT);
				column[i].setIndentable(true);
			} else if (i == 2) {
				column[i].setId("COLUMN_ID_PRIORITY"); //$NON-NLS-1$
				column[i].setWidth(70);
				column[i].setClickable(false);
				column[i].setAlignment(SWT.LEFT);
				column[i].setIndentable(true);
			} else if (i == 3) {
				column[i].setId("COLUMN_ID_APPLICATION"); //$NON-NLS-1$
				column[i].setWidth(200);
				column[i].setClickable(true);
				column[i].setAlignment(SWT.LEFT);
				column[i].setIndentable(true);
				// Clicking toggles the application column between unsorted and ascending through
				// sortByAppName.
				column[i].addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						sortByAppName(e);
					}

					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
						return;
					}
				});
				column[i].setSortIndicator(SortIndicator.IsSortable);

			} else if (i == 4) {
				column[i].setId("COLUMN_ID_LASTRUN"); //$NON-NLS-1$
				column[i].setWidth(50);
				column[i].setClickable(true);
				column[i].setAlignment(SWT.LEFT);
				// Clicking toggles the last-run column between unsorted and descending through
				// sortByLastRun.
				column[i].addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						sortByLastRun(e);
					}

					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
						return;
					}
				});
				column[i].setSortIndicator(SortIndicator.IsSortable);

			} else if (i == 5) {
				column[i].setId("COLUMN_ID_SCOPE"); //$NON-NLS-1$
				column[i].setWidth(40);
				column[i].setClickable(false);
				column[i].setAlignment(SWT.LEFT);
			} else if (i == 6) {
				column[i].setId("COLUMN_ID_SUMMARY"); //$NON-NLS-1$
				column[i].setWidth(200);
				column[i].setClickable(false);
				column[i].setAlignment(SWT.LEFT);
			} else if (i == 7) {
				column[i].setId("COLUMN_ID_SERVER"); //$NON-NLS-1$
				column[i].setWidth(60);
				column[i].setClickable(false);
				column[i].setAlignment(SWT.LEFT);
			} else if (i == 8) {
				column[i].setId("COLUMN_ID_PERCENT"); //$NON-NLS-1$
				column[i].setWidth(30);
				column[i].setClickable(false);
				column[i].setAlignment(SWT.LEFT);

			} else if (i == 9) {
				column[i].setId("COLUMN_ID_STATUS"); //$NON-NLS-1$
				column[i].setWidth(150);
				column[i].setClickable(false);
				column[i].setAlignment(SWT.LEFT);
			}
		}
	}

	/**
	 * Sets header text by column id rather than by index, so reordering columns in
	 * createDefaultTableColumns needs no change here. An id that matches none of the branches
	 * leaves the header text unchanged.
	 */
	protected void createTableHeader(STable table) {
		STableColumn columns[] = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			String id = columns[i].getId();
			if ("COLUMN_ID_EXPAND".equals(id)) //$NON-NLS-1$
				columns[i].setText(""); //$NON-NLS-1$
			else if ("COLUMN_ID_ENABLED".equals(id)) //$NON-NLS-1$
				columns[i]
						.setText(SyncPageMessages.str_syncui_table_header_enabled);
			else if ("COLUMN_ID_PRIORITY".equals(id)) //$NON-NLS-1$
				columns[i]
						.setText(SyncPageMessages.str_syncui_table_header_highPriority);
			else if ("COLUMN_ID_APPLICATION".equals(id)) //$NON-NLS-1$
				columns[i]
						.setText(SyncPageMessages.str_syncui_table_header_application);
			else if ("COLUMN_ID_LASTRUN".equals(id)) //$NON-NLS-1$
				columns[i]
						.setText(SyncPageMessages.str_syncui_table_header_lastRun);
			else if ("COLUMN_ID_SCOPE".equals(id)) //$NON-NLS-1$
				columns[i]
						.setText(SyncPageMessages.str_syncui_table_header_scope);
			else if ("COLUMN_ID_SUMMARY".equals(id)) //$NON-NLS-1$
				columns[i]
						.setText(SyncPageMessages.str_syncui_table_header_summary);
			else if ("COLUMN_ID_SERVER".equals(id)) //$NON-NLS-1$
				columns[i]
						.setText(SyncPageMessages.str_syncui_table_header_server);
			else if ("COLUMN_ID_PERCENT".equals(id)) //$NON-NLS-1$
				columns[i]
						.setText(SyncPageMessages.str_syncui_table_header_percent);
			else if ("COLUMN_ID_STATUS".equals(id)) //$NON-NLS-1$
				columns[i]
						.setText(SyncPageMessages.str_syncui_table_header_status);
		}

	}

	/*
	 * Hook listeners to receive sync manager events triggered by running syncs
	 */
	protected void hookListeners() {
		// The scheduler listener must exist before refreshScheduleInfo, because refreshSchedulers
		// registers it on each scheduler it finds.
		syncSchedulerEventListener = new SyncSchedulerEventListener(this);
		refreshScheduleInfo();

		syncManagerEventListener = new SyncManagerEventListener(contentProvider, this);
		// Added here and removed in dispose, so the same listener object must reach both calls.
		SyncManagerFactory.getSyncManager().addSyncEventListener(
				syncManagerEventListener);

		tableViewer.addSelectionChangedListener(new TableSelectionChangedListener());
	}

	/*
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
	}

	/*
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		// Remove listeners from scheduler service
		removeListeners();

		// Remove sync manager listener
		SyncManagerFactory.getSyncManager().removeSyncEventListener(
				syncManagerEventListener);
		// The content provider's listeners are released too. The static instance is then cleared
		// so getInstance stops returning this disposed view.
		contentProvider.removeListeners();
		instance = null;
		super.dispose();
	}

	private void sortByAppName(SelectionEvent e) {
		// Finds the column from the click point. The indicator cycles from IsSortable to Ascending
		// and back to IsSortable. Any other indicator leaves the order unchanged, though the
		// viewer still refreshes.
		STableColumn tc = tableViewer.getTable().getColumn(
				new Point(e.x, e.y));
		SortIndicator si = tc.getSortIndicator();
		if (SortIndicator.IsSortable.equals(si)) {
			tc.setSortIndicator(SortIndicator.Ascending);
			contentProvider.sortByAppName();
		} else if (SortIndicator.Ascending.equals(si)) {
			tc.setSortIndicator(SortIndicator.IsSortable);
			contentProvider.resetToDefaultOrder();
		}
		tableViewer.refresh();
	}

	private void sortByLastRun(SelectionEvent e) {
		// Same cycle as sortByAppName, but between IsSortable and Descending, using the content
		// provider's last-run ordering.
		STableColumn tc = tableViewer.getTable().getColumn(
				new Point(e.x, e.y));
		SortIndicator si = tc.getSortIndicator();
		if (SortIndicator.IsSortable.equals(si)) {
			tc.setSortIndicator(SortIndicator.Descending);
			contentProvider.sortByLastRun();
		} else if (SortIndicator.Descending.equals(si)) {
			tc.setSortIndicator(SortIndicator.IsSortable);
			contentProvider.resetToDefaultOrder();
		}
		tableViewer.refresh();
	}

	public SyncTableContentProvider getSyncTableContentProvider() {
		return contentProvider;
	}

	/**
	 * Puts focus back on the table control whenever the selection changes.
	 */
	private final class TableSelectionChangedListener implements
			ISelectionChangedListener {
		/*
		 * @see
		 * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged
		 * (org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			if (tableViewer != null) {
				tableViewer.getControl().setFocus();
			}
		}
	}

	/**
	 * Method used for general solution to enable tool tip on table
	 */
	private void enableToolTipText(STable table) {
		if (table == null)
			return;
		// Shows a tooltip with a cell's full text on hover. It does so only when the element is a
		// SyncTableRow, the row and cell exist, the cell reports truncation and the text is not
		// blank.
		table.addCellListener(SWT.MouseHover, -1, null,
				new ICellListener() {
					public void cellResponse(CellEvent cellEvent) {
						switch (cellEvent.event.type) {
						case SWT.MouseHover: {
							int colIndex = cellEvent.column;
							Object element = cellEvent.data;

							if (element != null
									&& element instanceof SyncTableRow) {

								// The cast relies on the SyncTableLabelProvider set in
								// createTableViewer. The text comes from the label provider rather
								// than the cell, so the full, untruncated value is shown.
								String cellContent = ((SyncTableLabelProvider) tableViewer
										.getLabelProvider()).getColumnText(
										element, colIndex);
								STableRow row = (STableRow) cellEvent.event.item;

								if (row != null) {
									STableCell cell = row.getCell(colIndex);
									if (cell != null) {
										int truncatedLength = cell
												.checkTextTruncation();
										// checkTextTruncation gives a negative value when text is
										// cut off, and Integer.MIN_VALUE is excluded explicitly.
										// For example, -12 shows the tooltip, while 0, positive
										// values or MIN_VALUE do not.
										if (truncatedLength != Integer.MIN_VALUE
												&& truncatedLength < 0
												&& // data has been truncated
												(cellContent != null && !"".equals(cellContent.trim()))) {
											table
													.displayToolTipText(
															cellContent,
															4096);
										}
									}
								}
							}
							break;
						}
						}
					}
				});
	}

	/**
	 * Refresh the Sync View information
	 */
	public void refreshLayout() {
		// Repeats createPartControl's table and blank-page layout against the current content,
		// then lays out the parent so the new attachments take effect. Call it after the content
		// switches between empty and non-empty.
		FormData data = new FormData();
		data.top = new FormAttachment(headingBar, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);

		// *** set a blank area icon message to the table created
		if (contentProvider.isEmpty()) {
			// leave a 25-pixel tall area at the bottom of the table composite
			data.height = 25;
			FormData blankData = new FormData();
			blankData.top = new FormAttachment(table, 10, SWT.BOTTOM);
			blankData.bottom = new FormAttachment(100, 0);
			blankData.left = new FormAttachment(0, 0);
			blankData.right = new FormAttachment(100, 0);
			blankPage.setLayoutData(blankData);
		} else {
			data.bottom = new FormAttachment(100, 0);
		}

		table.setLayoutData(data);
		table.setLayout(new FillLayout());
		table.getParent().layout();

	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/**
	 * Refresh the Sync's scheduler information
	 */
	public void refreshScheduleInfo() {
		final String METHOD = "refreshScheduleInfo"; //$NON-NLS-1$
		logger.entering(CLASS_NAME, METHOD);

		// Schedulers are refreshed before the heading, so getRightLabelText reads the new ones.
		refreshSchedulers();

		refreshHeadingBar();
		logger.exiting(CLASS_NAME, METHOD);
	}

	/**
	 * Deregister the scheduler event listeners
	 */
	private void removeListeners() {
		// Either scheduler may be null after a failed lookup, hence the checks.
		if (normalScheduler != null)
			normalScheduler.removeSchedulerEventListener(syncSchedulerEventListener);
		if (highScheduler != null)
			highScheduler.removeSchedulerEventListener(syncSchedulerEventListener);
	}

	private synchronized void refreshSchedulers() {
		final String METHOD = "refreshSchedulers"; //$NON-NLS-1$
		logger.entering(CLASS_NAME, METHOD);

		// Detaches from the previous schedulers first, so a replaced scheduler keeps no listener
		// pointing at this view.
		removeListeners();

		SyncManager syncManager = SyncManagerFactory.getSyncManager();

		try {
			// Cleared before the lookup, so a failed lookup leaves null rather than the previous
			// scheduler, which removeListeners has already detached from.
			normalScheduler = null;
			normalScheduler = syncManager
					.getSyncScheduler("NormalEnabled"); //$NON-NLS-1$

			normalScheduler.addSchedulerEventListener(syncSchedulerEventListener);
		} catch (FilterException e) {
			// Lookup failures are logged at FINEST only. The heading then treats this priority as
			// having no next sync time.
			logger.logp(Level.FINEST, CLASS_NAME, METHOD,
					"Exception retrieving normal priority scheduler: " //$NON-NLS-1$
							+ e.getMessage());
		} catch (SyncException e) {
			logger.logp(Level.FINEST, CLASS_NAME, METHOD,
					"Exception retrieving normal priority scheduler", e); //$NON-NLS-1$
		}

		try {
			// Same steps for the high priority scheduler. A failure here does not undo the normal
			// one, and a failure there does not stop this lookup.
			highScheduler = null;
			highScheduler = syncManager
					.getSyncScheduler("HighEnabled"); //$NON-NLS-1$

			highScheduler.addSchedulerEventListener(syncSchedulerEventListener);
		} catch (FilterException e) {
			logger.logp(Level.FINEST, CLASS_NAME, METHOD,
					"Exception retrieving high priority scheduler: "
							+ e.getMessage());
		} catch (SyncException e) {
			logger.logp(Level.FINEST, CLASS_NAME, METHOD,
					"Exception retrieving high priority scheduler", e); //$NON-NLS-1$
		}

		logger.exiting(CLASS_NAME, METHOD);
	}

	/**
	 * Cause the menu items to refresh their status with current information and
	 * enable or disable themselves as per current state of affairs.
	 */
	public void refreshMenuStatus() {
		// Either may still be null if createPartControl has not yet assigned it.
		if (actionBar != null) {
			actionBar.refresh();
		}
		if (contextMenu != null) {
			contextMenu.refresh();
		}
	}

	public void refreshHeadingBar() {
		// May be called from any thread, since the update is posted to the UI thread with
		// asyncExec. Disposal is checked again inside the runnable because the view can be closed
		// before it runs.
		if (rightLabel != null && !rightLabel.isDisposed()) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (rightLabel.isDisposed())
						return;
					rightLabel.setText(getRightLabelText());
					// Lays out again because the new text may have a different width and the label
					// is attached on the right.
					headingBar.layout();
				}
			});
		}
	}

	/**
	 * Returns the disabled text when neither scheduler yields a next time, otherwise the enabled
	 * text with the earlier of the two times. Example: with normal at 10:00 and high at 09:30,
	 * normal.before(high) is false, so 09:30 is shown. With equal times the high one is formatted,
	 * giving the same text.
	 */
	private synchronized String getRightLabelText() {
		final String METHOD = "getRightLabelText"; //$NON-NLS-1$
		logger.entering(CLASS_NAME, METHOD);

		Date normalEnableTime = null;
		Date highEnableTime = null;
		if (normalScheduler != null) {
			normalEnableTime = normalScheduler
					.getNextSyncTime("NormalEnabled"); //$NON-NLS-1$
		}
		if (highScheduler != null) {
			highEnableTime = highScheduler
					.getNextSyncTime("HighEnabled"); //$NON-NLS-1$
		}

		String nextTime = null;
		String text = null;
		if ((normalEnableTime == null) && (highEnableTime == null)) {
			text = SyncPageMessages.str_syncui_heading_right_disabled;
		} else {
			// show the earliest of the next sync times
			if (normalEnableTime != null && highEnableTime != null) {
				nextTime = (normalEnableTime.before(highEnableTime)) ? format
						.format(normalEnableTime) : format
						.format(highEnableTime);
			} else if (normalEnableTime == null) {
				nextTime = format.format(highEnableTime);
			} else {
				nextTime = format.format(normalEnableTime);
			}
			text = NLS.bind(SyncPageMessages.str_syncui_heading_right_enabled,
					nextTime);
		}
		logger.exiting(CLASS_NAME, METHOD, text);
		return text;
	}

	/**
	 * True once createTableViewer has assigned the viewer. dispose does not clear the field.
	 */
	public boolean isShown() {
		if (tableViewer == null) {
			return false;
		}
		return true;
	}
}
