/*
 * Preference page for annotation recognition. It builds a scrollable form with a default-enable
 * checkbox, a thickness combo and a color combo, and a checkable table of actionable content
 * types. createContents builds the widgets and then calls initialize to load stored values.
 * performApply and performOk write the values back to AnnotationPreferences, the admin
 * instance-scope node and ContentTypeRegistry; performDefaults only resets the widgets. Underline
 * color and thickness are packed into one int: the color index shifted left one bit, ORed with the
 * thickness index.
 */
package com.ibm.rcp.annotation.ui.preferences;

import com.ibm.rcp.annotation.internal.Messages;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.service.prefs.BackingStoreException;

/**
 * AnnotationPreferencePage
 * Preference page for annotations 
 */
public class AnnotationPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Wrap-width threshold: a computed hint at or below this is replaced by DEF_WIDTH, e.g. 200
	 * becomes 425 while 300 stays 300.
	 */
	private final static int MIN_WIDTH = 250;
	private final static int DEF_WIDTH = 425;

	private Button enable = null;
	private Combo thick = null;
	private Combo color = null;
	/**
	 * Stays null when there are no actionable content types, which is why initialize, save and
	 * defaults all check it.
	 */
	private Table table = null;

	/**
	 * Default constructor
	 */
	public AnnotationPreferencePage() {
		super();
	}

	/**
     * {@inheritDoc}
     */
	public void init(IWorkbench workbench) {
		// Only calls getInstance; the result is discarded.
		AnnotationPreferences.getInstance();
	}

	/**
     * {@inheritDoc}
     */
	@Override
	protected Control createContents(Composite parent) {
		ScrolledComposite scroller = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		Composite composite = new Composite(scroller, SWT.NONE);
		composite.setLayout(new GridLayout(1, true));
		scroller.setExpandHorizontal(true);
		scroller.setContent(composite);
		Text text = new Text(composite, SWT.WRAP | SWT.READ_ONLY);
		text.setBackground(composite.getBackground());
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		// The hint is taken from the parent's preferred height (y), then checked against MIN_WIDTH
		// below.
		grid.widthHint = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		if (grid.widthHint <= MIN_WIDTH) {
			grid.widthHint = DEF_WIDTH;
		}
		text.setLayoutData(grid);
		text.setText(Messages.getString("AnnotationPreferencePage.intro")); //$NON-NLS-1$
		text.setEditable(false);
		createGeneralGroup(composite);
		Label space = new Label(composite, SWT.NONE);
		space.setLayoutData(new GridData());

		createTypeGroup(composite);

		// The content is given its preferred size so the ScrolledComposite has a fixed extent to
		// scroll over.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Must run after the widgets exist, since it writes into the enable, combo and table
		// fields.
		initialize();
		return scroller;
	}

	private void createGeneralGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout(3, false));
		group.setText(Messages.getString("AnnotationPreferencePage.autoRecognizer")); //$NON-NLS-1$
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		enable = new Button(group, SWT.CHECK | SWT.LEFT);
		enable.setText(Messages.getString("AnnotationPreferencePage.EnableAutoRecognizerByDefault")); //$NON-NLS-1$
		GridData grid = new GridData();
		grid.horizontalSpan = 3;
		enable.setLayoutData(grid);

		Label label = new Label(group, SWT.READ_ONLY);
		label.setText(Messages.getString("AnnotationPreferencePage.Underline.Style")); //$NON-NLS-1$
		thick = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
		thick.setLayoutData(new GridData(36));
		// Item order is meaningful: index 0 is thick and 1 is thin, matching the low bit of the
		// packed underline value.
		thick.add(Messages.getString("AnnotationPreferencePage.Thick")); //$NON-NLS-1$
		thick.add(Messages.getString("AnnotationPreferencePage.Thin")); //$NON-NLS-1$

		color = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
		color.setLayoutData(new GridData(36));
		// Index 0 is blue and 1 is green; the index forms the upper part of the packed value.
		color.add(Messages.getString("AnnotationPreferencePage.Blue")); //$NON-NLS-1$
		color.add(Messages.getString("AnnotationPreferencePage.Green")); //$NON-NLS-1$
	}

	private void createTypeGroup(Composite parent) {
		IContentType[] available = AnnotationPreferences.getInstance().getActionableContentTypes(false);
		// No group and no table are created when nothing is actionable.
		if (available.length == 0) {
			return;
		}
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout(1, true));
		group.setText(Messages.getString("AnnotationPreferencePage.Auth.Recognizer.Content.Types")); //$NON-NLS-1$
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label label = new Label(group, SWT.READ_ONLY);
		label.setText(Messages.getString("AnnotationPreferencePage.Underline.these.types")); //$NON-NLS-1$
		label.setLayoutData(new GridData());
		table = new Table(group, SWT.CHECK | SWT.V_SCROLL | SWT.H_SCROLL);
		table.setBackground(group.getBackground());
		table.setLayoutData(new GridData());

		// Sort displayed alphabetically
		Arrays.sort(available, new Comparator() {
			// Null names sort first and the rest compare case-insensitively, e.g. null, "alpha",
			// "Beta".
			public int compare(Object arg0, Object arg1) {
				String name0 = ((IContentType) arg0).getName();
				String name1 = ((IContentType) arg1).getName();
				if (name0 == null && name1 == null) {
					return 0;
				} else if (name0 == null) {
					return -1;
				} else if (name1 == null) {
					return 1;
				} else {
					return name0.compareToIgnoreCase(name1);
				}
			}
		});
		for (int i = 0; i < available.length; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			// The content type rides on the item so initialize and saveContentTypePreferences can
			// read it back.
			item.setData(available[i]);
			String name = available[i].getName();
			item.setText(name != null ? name : ""); //$NON-NLS-1$
		}
	}

	private void initialize() {
		// The checkbox shows checked only when the admin preference allows recognizers (true when
		// unset) and the on-by-default setting is also true.
		boolean allowed = Platform.getPreferencesService().getBoolean("com.ibm.rcp.toolbox.admin", //$NON-NLS-1$
		        "toolboxenableRecognizers", true, null); //$NON-NLS-1$
		boolean enabled = AnnotationPreferences.getInstance().getOnByDefault();
		enable.setSelection(allowed && enabled);
		if (color != null && thick != null) {
			int style = AnnotationPreferences.getInstance().getUnderlineColorNum();
			// Unpacks the stored value, e.g. 3 gives color index 1 (green) and thickness index 1
			// (thin).
			int col = style / 2;
			int sty = style & 1;
			color.select(col); // color
			thick.select(sty); // style
		}
		if (table != null) {
			TableItem[] items = table.getItems();
			for (int i = 0; i < items.length; i++) {
				IContentType type = (IContentType) items[i].getData();
				items[i].setChecked(type.isEnabled());
			}
		}
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean performOk() {
		// Always applies and reports success, so the dialog may close.
		performApply();
		return true;
	}

	@Override
	public void performApply() {
		saveLiveTextEnablement();
		saveUnderlinePreferences();
		saveContentTypePreferences();
	}

	/**
	 * The on-by-default setting is always stored; the admin node is written and flushed only when
	 * the managed scope does not mark that key read-only.
	 */
	private void saveLiveTextEnablement() {
		boolean newValue = enable.getSelection();
		AnnotationPreferences.getInstance().setOnByDefault(newValue);
		ManagedSettingsScope managed = new ManagedSettingsScope();
		if (!managed.isReadOnly("com.ibm.rcp.toolbox.admin", "toolboxenableRecognizers")) { //$NON-NLS-1$ //$NON-NLS-2$
			IEclipsePreferences node = new InstanceScope().getNode("com.ibm.rcp.toolbox.admin"); //$NON-NLS-1$
			node.putBoolean("toolboxenableRecognizers", newValue); //$NON-NLS-1$
			try {
				node.flush();
			} catch (BackingStoreException e) {
			}
		}
	}

	private void saveUnderlinePreferences() {
		if (color != null && thick != null) {
			// Color index in the upper bit, thickness in the lowest bit
			int style = (color.getSelectionIndex() << 1) | thick.getSelectionIndex();
			AnnotationPreferences.getInstance().setUnderlineColorNum(style);
		}
	}

	private void saveContentTypePreferences() {
		if (table != null) {
			// Each item lands in exactly one set, and both sets go to the registry in a single
			// call.
			Set disabled = new HashSet();
			Set enabled = new HashSet();
			TableItem[] items = table.getItems();
			for (int i = 0; i < items.length; i++) {
				if (!items[i].getChecked()) {
					disabled.add(items[i].getData());
				} else {
					enabled.add(items[i].getData());
				}
			}
			ContentTypeRegistry.getDefault().setEnabled(
			        (IContentType[]) enabled.toArray(new IContentType[enabled.size()]),
			        (IContentType[]) disabled.toArray(new IContentType[disabled.size()]));
		}
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void performDefaults() {
		// Resets the widgets to enabled, blue, thin and every type checked; nothing is stored
		// until Apply or OK.
		enable.setSelection(true); // default true
		if (color != null && thick != null) {
			color.select(0); // default blue
			thick.select(1); // default thin
		}
		if (table != null) {
			TableItem[] items = table.getItems();
			for (int i = 0; i < items.length; i++) {
				items[i].setChecked(true);
			}
		}
	}
}
