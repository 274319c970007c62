/*
 * Builds a workbench preference page with two paired-list editors: one chooses and orders the
 * columns of a result table, the other chooses and orders the attributes of a detail pane. Each
 * editor splits a colon-separated property from BluePagesPlugin.getDefault() into its current
 * list. Its available list shows every known name not already in use. Button clicks and
 * double-clicks move names between the lists or reorder the current list, and each such edit sets
 * that editor's dirty flag. performOk rejoins and writes back only the flagged editors, then
 * clears both flags.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class BluePagesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Kept as a field because createDetailConfig attaches the detail group's top edge to this
	 * group.
	 */
	private Group columnConfig;

	// Colum Configuration componnts
	private List current = null;
	/**
	 * The four table-editor buttons start disabled; the list selection listeners and the move
	 * handlers switch them on and off.
	 */
	private Button add = null;
	private Button remove = null;
	private Button up = null;
	private Button down = null;

	// Detail Pane Config components
	private List current2 = null;
	/**
	 * Counterparts of the table-editor buttons, driving the detail list current2 instead of
	 * current.
	 */
	private Button add2 = null;
	private Button remove2 = null;
	private Button up2 = null;
	private Button down2 = null;

	/**
	 * Set by any add, remove or reorder in the table editor. While false, performOk leaves the
	 * stored result columns untouched.
	 */
	private boolean changedTable = false;
	/**
	 * Same role as changedTable, for the detail-pane editor and the detailFields property.
	 */
	private boolean changedDetails = false;

	/**
	 * Pixel width hint for the Move Up and Move Down buttons; the add and remove arrow buttons use
	 * 40 instead.
	 */
	private static final int COMP_WIDTH = 70;

	/**
	 * The page id is the fully qualified name of this class.
	 */
	public static final String PREF_PAGE_ID = BluePagesPreferencePage.class.getName();

	/**
	 * The table group must be built first: the detail group's FormData attaches to columnConfig,
	 * which stays null until createTableColumnConfig assigns it.
	 */
	protected Control createContents(Composite parent) {

		Composite comp = new Composite(parent, SWT.NULL);
		comp.setLayout(new FormLayout());

		createTableColumnConfig(comp);

		createDetailConfig(comp);

		return comp;
	}

	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * @see PreferencePage#performOk()
	 */
	public boolean performOk() {
		// Rejoins the current items with ':' and no trailing separator, so ["Name","Phone"]
		// becomes "Name:Phone" and an empty list becomes "". Names containing ':' would read back
		// as two names.
		if (changedTable) {
			String[] t = current.getItems();
			String s = "";
			for (int i = 0; i < t.length; i++) {
				s += t[i];
				if (i < t.length - 1)
					s += ":";
			}
			// The joined string, the column array and the saved column list are all passed the
			// same items in the same order.
			BluePagesPlugin.getDefault().setProperty("resultColumns", s);
			BluePagesPlugin.getDefault().setResultColumns(t);
			BluePagesPlugin.getDefault().saveColumnList(t);
		}

		if (changedDetails) {
			String[] t = current2.getItems();
			String s = "";
			for (int i = 0; i < t.length; i++) {
				s += t[i];
				if (i < t.length - 1)
					s += ":";
			}
			BluePagesPlugin.getDefault().setProperty("detailFields", s);
			BluePagesPlugin.getDefault().saveDetailList(t);
			// When the details view is open, the saved record at the current index is shown again
			// so the new field list takes effect at once; with no such record nothing is redrawn.
			if (BluePages.bpGUI.detailsOpen) {
				BluePagesRecord record = BluePagesPlugin.getDefault().getSavedRecord(
						BluePagesPlugin.getDefault().getCurrentIndex());
				if (record != null)
					BluePagesPlugin.getDefault().setDetailAndShow(record);
			}

		}

		// Clearing both flags means a later OK with no further edits writes nothing.
		changedTable = false;
		changedDetails = false;
		return super.performOk();
	}

	/**
	 * Builds the column editor as a four-column grid holding, in order: the available list, the
	 * add/remove buttons, the current list and the move buttons.
	 */
	private void createTableColumnConfig(Composite parent) {

		// Holds the configured names only for the membership test that filters the available list.
		Set existingFields = Collections.synchronizedSet(new HashSet());

		// A null property yields DEFAULT_COLUMNS, so a first run starts from the default column
		// set.
		String[] initial = getColumnsFromConfig(BluePagesPlugin.getDefault().getProperty("resultColumns"));
		for (int i = 0; i < initial.length; i++) {
			existingFields.add(initial[i]);
		}

		columnConfig = new Group(parent, SWT.NULL);
		columnConfig.setLayout(new GridLayout(4, false));

		columnConfig.setText("Configure result table columns");

		// The group fills the top 40 percent and the left 70 percent of the page; top and left
		// share one zero attachment.
		FormData columnConfigLayout = new FormData();
		columnConfigLayout.top = new FormAttachment(0, 0);
		columnConfigLayout.left = columnConfigLayout.top;
		columnConfigLayout.bottom = new FormAttachment(40, 0);
		columnConfigLayout.right = new FormAttachment(70, 0);
		columnConfig.setLayoutData(columnConfigLayout);

		Composite available1Comp = new Composite(columnConfig, SWT.NULL);
		GridLayout available1Layout = new GridLayout(1, false);
		available1Layout.marginHeight = 0;
		available1Layout.marginWidth = 10;
		available1Comp.setLayout(available1Layout);
		available1Comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label label1 = new Label(available1Comp, SWT.NULL);
		label1.setText("Available result table attributes:");
		final List available = new org.eclipse.swt.widgets.List(available1Comp, SWT.V_SCROLL | SWT.MULTI
				| SWT.BORDER);
		// Matching is by exact string, so only display names absent from the current list are
		// offered. A stored name matching no display name appears only on the current side.
		for (int i = 0; i < BluePagesPlugin.getDefault().COLUMN_DISPLAY_NAMES.length; i++) {
			if (!existingFields.contains(BluePagesPlugin.getDefault().COLUMN_DISPLAY_NAMES[i]))
				available.add(BluePagesPlugin.getDefault().COLUMN_DISPLAY_NAMES[i]);
		}
		// These listeners use current, add and remove, which are assigned later in this method.
		// That works because listeners fire only after the page is built.
		available.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				if (available.getSelectionCount() > 0) {
					changedTable = true;
					String[] aux = available.getSelection();
					for (int i = 0; i < aux.length; i++) {
						// Selects the item that slides into the removed one's place, e.g. in
						// [A,B,C] moving B removes index 1 and selects C. The moved name is
						// appended to the end of current.
						int upper = available.indexOf(aux[i]);
						available.remove(aux[i]);
						available.setSelection(upper);
						current.add(aux[i]);
					}
				}
			}
		});
		available.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Selecting on one side clears the other side's selection, so add and remove are never
		// both enabled.
		available.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				current.deselectAll();
				add.setEnabled(true);
				remove.setEnabled(false);
			}
		});

		Composite addremoveComp = new Composite(columnConfig, SWT.NULL);
		addremoveComp.setLayout(new GridLayout(1, false));
		addremoveComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_VERTICAL));
		add = new Button(addremoveComp, SWT.NULL);
		add.setText("  >  ");
		add.setToolTipText("Add to current result attributes list");
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (available.getSelectionCount() > 0) {
					changedTable = true;
					String[] aux = available.getSelection();
					for (int i = 0; i < aux.length; i++) {
						int upper = available.indexOf(aux[i]);
						available.remove(aux[i]);
						available.setSelection(upper);
						current.add(aux[i]);
					}
				}
			}
		});
		GridData con = new GridData();
		con.widthHint = 40;
		add.setLayoutData(con);
		// Disabled until something in the available list is selected.
		add.setEnabled(false);

		remove = new Button(addremoveComp, SWT.NULL);
		remove.setText("  <  ");
		remove.setToolTipText("Remove from current result attributes list");
		remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current.getSelectionCount() > 0) {
					changedTable = true;
					String[] aux = current.getSelection();
					for (int i = 0; i < aux.length; i++) {
						int upper = current.indexOf(aux[i]);
						current.remove(aux[i]);
						current.setSelection(upper);
						available.add(aux[i]);
					}
				}
			}
		});
		con = new GridData();
		con.widthHint = 40;
		remove.setLayoutData(con);
		remove.setEnabled(false);

		Composite current1Comp = new Composite(columnConfig, SWT.NULL);
		GridLayout current1Layout = new GridLayout(1, false);
		current1Layout.marginWidth = 0;
		current1Layout.marginHeight = 0;
		current1Comp.setLayout(current1Layout);
		current1Comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label current1Label = new Label(current1Comp, SWT.NULL);
		current1Label.setText("Current result table attributes:");
		current = new org.eclipse.swt.widgets.List(current1Comp, SWT.V_SCROLL | SWT.MULTI
				| SWT.BORDER);
		for (int i = 0; i < initial.length; i++) {
			current.add(initial[i]);
		}
		current.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Index 0 of the table list is pinned: selecting it disables every button. Move Up is also
		// off when item 1 is selected, because that would swap it above the pinned item.
		current.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current.getSelectionIndex() == 0) {
					available.deselectAll();
					add.setEnabled(false);
					remove.setEnabled(false);
					up.setEnabled(false);
					down.setEnabled(false);
				} else {
					available.deselectAll();
					add.setEnabled(false);
					remove.setEnabled(true);
					up.setEnabled(!current.isSelected(1));
					down.setEnabled(!current.isSelected(current.getItemCount() - 1));
				}

			}
		});
		current.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// Double-click removal refuses the pinned first item, matching the selection
				// listener.
				if ((current.getSelectionCount() > 0) && (current.getSelectionIndex() != 0)) {
					changedTable = true;
					String[] aux = current.getSelection();
					for (int i = 0; i < aux.length; i++) {
						int upper = current.indexOf(aux[i]);
						current.remove(aux[i]);
						current.setSelection(upper);
						available.add(aux[i]);
					}
				}
			}
		});

		Composite upDownComp = new Composite(columnConfig, SWT.NULL);
		upDownComp.setLayout(new GridLayout(1, false));
		upDownComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_VERTICAL));
		up = new Button(upDownComp, SWT.NULL);
		up.setText("  Move Up  ");
		up.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current.getSelectionCount() > 0) {
					changedTable = true;
					String[] aux = current.getSelection();
					for (int i = 0; i < aux.length; i++) {
						// Each selected name is reinserted one slot higher and becomes the sole
						// selection, e.g. [A,B,C,D] with C selected becomes [A,C,B,D] with index 1
						// selected. Button states are recomputed after each move.
						int upper = current.indexOf(aux[i]);
						current.remove(aux[i]);
						current.add(aux[i], upper - 1);
						current.setSelection(upper - 1);
						// Stops at index 1, so the pinned first item cannot be displaced from
						// above.
						up.setEnabled(!(current.isSelected(0) || current.isSelected(1)));
						down.setEnabled(!current.isSelected(current.getItemCount() - 1));
					}
				}
			}
		});
		con = new GridData();
		con.widthHint = COMP_WIDTH;
		up.setLayoutData(con);
		up.setEnabled(false);

		down = new Button(upDownComp, SWT.NULL);
		down.setText(" Move Down ");
		down.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current.getSelectionCount() > 0) {
					changedTable = true;
					String[] aux = current.getSelection();
					// Walks the selection from the bottom so lower items move first. E.g.
					// [A,B,C,D] with B and C selected: C moves to give [A,B,D,C], then B moves to
					// give [A,D,B,C], keeping their order.
					for (int i = aux.length - 1; i >= 0; i--) {
						int upper = current.indexOf(aux[i]);
						current.remove(aux[i]);
						current.add(aux[i], upper + 1);
						current.setSelection(upper + 1);
						down.setEnabled(!current.isSelected(current.getItemCount() - 1));
						up.setEnabled(!(current.isSelected(0) || current.isSelected(1)));
					}
				}
			}
		});

		con = new GridData();
		con.widthHint = COMP_WIDTH;
		down.setLayoutData(con);
		down.setEnabled(false);
	}

	/**
	 * Builds the detail editor with the same four-cell layout and list-moving logic as the column
	 * editor, but without the pinned first item. Edits set changedDetails and fill current2.
	 */
	private void createDetailConfig(Composite parent) {

		// Used only to keep names already in the detail list out of the available list.
		Set existingFields = Collections.synchronizedSet(new HashSet());

		// A null detailFields property falls back to DEFAULT_DETAILS.
		String[] initial = getDetailsFromConfig(BluePagesPlugin.getDefault().getProperty("detailFields"));
		for (int i = 0; i < initial.length; i++) {
			existingFields.add(initial[i]);
		}

		Group detailConfig = new Group(parent, SWT.NULL);
		detailConfig.setLayout(new GridLayout(4, false));

		detailConfig.setText("Configure attributes displayed in detail pane");

		FormData detailConfigLayout = new FormData();
		// Sits 10 pixels below the column group and shares its 70 percent right edge.
		detailConfigLayout.top = new FormAttachment(columnConfig, 10);
		detailConfigLayout.left = new FormAttachment(0, 0);
		// The bottom edge is placed at 80 percent of the page height plus 10 pixels.
		detailConfigLayout.bottom = new FormAttachment(80, 10);
		detailConfigLayout.right = new FormAttachment(70, 0);
		detailConfig.setLayoutData(detailConfigLayout);

		Composite aux = new Composite(detailConfig, SWT.NULL);
		GridLayout auxLayout = new GridLayout(1, false);
		auxLayout.marginHeight = 0;
		auxLayout.marginWidth = 10;
		aux.setLayout(auxLayout);
		aux.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label label1 = new Label(aux, SWT.NULL);
		label1.setText("Available detail attributes:");
		final List availableDetails = new org.eclipse.swt.widgets.List(aux, SWT.V_SCROLL
				| SWT.MULTI | SWT.BORDER);
		// Offers each of DETAIL_PANE_FIELD_NAMES that does not exactly match a name in the initial
		// detail list.
		for (int i = 0; i < BluePagesPlugin.getDefault().DETAIL_PANE_FIELD_NAMES.length; i++) {
			if (!existingFields.contains(BluePagesPlugin.getDefault().DETAIL_PANE_FIELD_NAMES[i]))
				availableDetails.add(BluePagesPlugin.getDefault().DETAIL_PANE_FIELD_NAMES[i]);
		}
		availableDetails.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				if (availableDetails.getSelectionCount() > 0) {
					changedDetails = true;
					String[] aux = availableDetails.getSelection();
					for (int i = 0; i < aux.length; i++) {
						int upper = availableDetails.indexOf(aux[i]);
						availableDetails.remove(aux[i]);
						availableDetails.setSelection(upper);
						current2.add(aux[i]);
					}
				}
			}
		});
		availableDetails.setLayoutData(new GridData(GridData.FILL_BOTH));

		availableDetails.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				current2.deselectAll();
				add2.setEnabled(true);
				remove2.setEnabled(false);
			}
		});

		Composite addRemoveComp2 = new Composite(detailConfig, SWT.NULL);
		addRemoveComp2.setLayout(new GridLayout(1, false));
		addRemoveComp2.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_VERTICAL));
		add2 = new Button(addRemoveComp2, SWT.NULL);
		add2.setText("  >  ");
		add2.setToolTipText("Add to current detail attributes list");
		add2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (availableDetails.getSelectionCount() > 0) {
					changedDetails = true;
					String[] aux = availableDetails.getSelection();
					for (int i = 0; i < aux.length; i++) {
						int upper = availableDetails.indexOf(aux[i]);
						availableDetails.remove(aux[i]);
						availableDetails.setSelection(upper);
						current2.add(aux[i]);
					}
				}
			}
		});
		GridData con = new GridData();
		con.widthHint = 40;
		add2.setLayoutData(con);
		add2.setEnabled(false);

		remove2 = new Button(addRemoveComp2, SWT.NULL);
		remove2.setText("  <  ");
		remove2.setToolTipText("Remove from current detail attributes list");
		remove2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current2.getSelectionCount() > 0) {
					changedDetails = true;
					String[] aux = current2.getSelection();
					for (int i = 0; i < aux.length; i++) {
						int upper = current2.indexOf(aux[i]);
						current2.remove(aux[i]);
						current2.setSelection(upper);
						availableDetails.add(aux[i]);
					}
				}
			}
		});
		con = new GridData();
		con.widthHint = 40;
		remove2.setLayoutData(con);
		remove2.setEnabled(false);

		Composite auaux2 = new Composite(detailConfig, SWT.NULL);
		GridLayout auauxLayout2 = new GridLayout(1, false);
		auauxLayout2.marginWidth = 0;
		auauxLayout2.marginHeight = 0;
		auaux2.setLayout(auauxLayout2);
		auaux2.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label current2Label = new Label(auaux2, SWT.NULL);
		current2Label.setText("Current detail attributes:");
		current2 = new org.eclipse.swt.widgets.List(auaux2, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		for (int i = 0; i < initial.length; i++) {
			current2.add(initial[i]);
		}
		current2.setLayoutData(new GridData(GridData.FILL_BOTH));
		current2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Unlike the table list, the detail list pins no first item. Move Up is turned
				// off at index 0, and Move Down while the last item is selected.
				if (current2.getSelectionIndex() == 0) {
					add2.setEnabled(true);
					remove2.setEnabled(true);
					up2.setEnabled(false);
					down2.setEnabled(!current2.isSelected(current2.getItemCount() - 1));
				} else {
					availableDetails.deselectAll();
					add2.setEnabled(false);
					remove2.setEnabled(true);
					up2.setEnabled(true);
					down2.setEnabled(!current2.isSelected(current2.getItemCount() - 1));
				}
			}
		});
		current2.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// No index check here, so any selected detail item, the first included, can be
				// removed by double-click.
				if (current2.getSelectionCount() > 0) {
					changedDetails = true;
					String[] aux = current2.getSelection();
					for (int i = 0; i < aux.length; i++) {
						int upper = current2.indexOf(aux[i]);
						current2.remove(aux[i]);
						current2.setSelection(upper);
						availableDetails.add(aux[i]);
					}
				}
			}
		});

		Composite upDownComp2 = new Composite(detailConfig, SWT.NULL);
		upDownComp2.setLayout(new GridLayout(1, false));
		upDownComp2.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_VERTICAL));
		up2 = new Button(upDownComp2, SWT.NULL);
		up2.setText(" Move Up  ");
		up2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current2.getSelectionCount() > 0) {
					changedDetails = true;
					String[] aux = current2.getSelection();
					for (int i = 0; i < aux.length; i++) {
						int upper = current2.indexOf(aux[i]);
						current2.remove(aux[i]);
						current2.add(aux[i], upper - 1);
						current2.setSelection(upper - 1);
						// With no pinned item, Move Up is disabled only once index 0 is selected.
						up2.setEnabled(!current2.isSelected(0));
						down2.setEnabled(!current2.isSelected(current2.getItemCount() - 1));
					}
				}
			}
		});
		con = new GridData();
		con.widthHint = COMP_WIDTH;
		up2.setLayoutData(con);
		up2.setEnabled(false);

		down2 = new Button(upDownComp2, SWT.NULL);
		down2.setText(" Move Down ");
		down2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current2.getSelectionCount() > 0) {
					String[] aux = current2.getSelection();
					// Iterates from the last selected item, as the table editor's Move Down does,
					// so several items keep their relative order.
					for (int i = aux.length - 1; i >= 0; i--) {
						changedDetails = true;
						int upper = current2.indexOf(aux[i]);
						current2.remove(aux[i]);
						current2.add(aux[i], upper + 1);
						current2.setSelection(upper + 1);
						down2.setEnabled(!current2.isSelected(current2.getItemCount() - 1));
						up2.setEnabled(!current2.isSelected(0));
					}
				}
			}
		});
		con = new GridData();
		con.widthHint = COMP_WIDTH;
		down2.setLayoutData(con);
		down2.setEnabled(false);

	} 

	/**
	 * Splits a stored column string on ':'. StringTokenizer drops empty tokens, so "a::b" gives
	 * [a, b] and "" gives an empty array, not the defaults. Only null falls back to
	 * DEFAULT_COLUMNS.
	 */
	protected String[] getColumnsFromConfig(String temp) {
		if (temp != null) {
			java.util.StringTokenizer toks = new java.util.StringTokenizer(temp, ":");
			// countTokens is read before any token is consumed, so the array is sized exactly to
			// the loop's writes.
			String[] ans = new String[toks.countTokens()];
			int i = 0;
			while (toks.hasMoreTokens()) {
				ans[i] = toks.nextToken();
				i++;
			}
			return ans;
		} else {
			return BluePagesPlugin.getDefault().DEFAULT_COLUMNS;
		}
	}

	/**
	 * Same parsing as getColumnsFromConfig, with DEFAULT_DETAILS as the fallback when the stored
	 * value is null.
	 */
	protected String[] getDetailsFromConfig(String temp) {
		if (temp != null) {
			java.util.StringTokenizer toks = new java.util.StringTokenizer(temp, ":");
			String[] ans = new String[toks.countTokens()];
			int i = 0;
			while (toks.hasMoreTokens()) {
				ans[i] = toks.nextToken();
				i++;
			}
			return ans;
		} else {
			return BluePagesPlugin.getDefault().DEFAULT_DETAILS;
		}
	}
}
