/*
 * Runs a modal page setup dialog that reads a Mozilla print-settings object (nsIPrintSettings)
 * into SWT controls and, when OK is pressed, writes the edited values back into that same object.
 * createDialogArea builds two tabs: one for orientation, scale, shrink-to-fit and background
 * printing, and one for margins, headers and footers. Each tab's builder fills its controls from
 * the settings object. Header and footer combos keep their codes in six per-instance value arrays.
 * Those arrays are edited through HFModifyListener and TextInputDialog and read back by
 * updateSettings. updateSettings writes the fields in a fixed order and stops at the first failing
 * setter, showing a message; the dialog only closes when every write succeeds.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintSettings;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Implementation of Page Setup dialog.
*/
public final class PageSetupDialogEx extends Dialog {

	/**
	 * Small modal prompt for one line of custom header or footer text, seeded with the current
	 * value; the caller opens it and then reads getText.
	 */
	static class TextInputDialog extends Dialog {
		/**
		 * Stays null unless OK is pressed, so a null result tells the caller the prompt was
		 * cancelled or closed.
		 */
		String text;

		public String getText() {
			return text;
		}

		private String hrtext;

		TextInputDialog(Shell parent, String hrtext) {
			super(parent);
			this.hrtext = hrtext;
		}

		/**
		 * Stacks a label, a text field prefilled with the initial value, and a centred row of two
		 * equal-width buttons in a single-column grid, and returns the parent itself as the dialog
		 * area.
		 */
		protected Control createDialogArea(final Composite parent) {
			parent.getShell().setText(PrintDialog.rcBundle.getString("Custom"));
			GridLayout gridLayout = new GridLayout();
			gridLayout.makeColumnsEqualWidth = true;
			parent.setLayout(gridLayout);

			GridData layoutData = new GridData();
			Label label = new Label(parent,SWT.NONE);
			label.setText(PrintDialog.rcBundle.getString("Str6"));
			label.setLayoutData(layoutData);

			layoutData = new GridData();
			layoutData.horizontalAlignment = GridData.FILL;
			final Text text = new Text(parent,SWT.BORDER);
			text.setText(hrtext);
			text.setLayoutData(layoutData);

			layoutData = new GridData();
			layoutData.horizontalAlignment = GridData.CENTER;
			Composite composite = new Composite(parent,SWT.NONE);
			composite.setLayoutData(layoutData);

			gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			gridLayout.marginWidth = 0;
			gridLayout.makeColumnsEqualWidth = true;
			composite.setLayout(gridLayout);
			layoutData = new GridData();
			layoutData.horizontalAlignment = GridData.FILL;
			Button okBtn = new Button(composite,SWT.PUSH);
			okBtn.setLayoutData(layoutData);
			okBtn.setText(PrintDialog.rcBundle.getString("cmdOK"));
			okBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Stores the trimmed text before closing, so surrounding spaces never reach
					// the stored header or footer code.
					TextInputDialog.this.text = text.getText().trim();
					close();
				}
			});

			layoutData = new GridData();
			layoutData.horizontalAlignment = GridData.FILL;
			Button cancelBtn = new Button(composite,SWT.PUSH);
			cancelBtn.setLayoutData(layoutData);
			cancelBtn.setText(PrintDialog.rcBundle.getString("cmdCancel"));
			cancelBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Closes without touching text, leaving getText null so the caller keeps its
					// old value.
					close();
				}
			});

			return parent;
		}

		protected void initializeBounds() {
			// The initial size becomes the minimum size. The dialog is placed one sixth of the way
			// into its parent's bounds, and any resize below the minimum is undone.
			super.initializeBounds();
			final Shell shell = getShell();
			final Point minimumSize = shell.getSize();
			Rectangle parentBounds=getParentShell().getBounds();
			shell.setLocation(parentBounds.x+parentBounds.width/6, parentBounds.y+parentBounds.height/6);
			shell.addControlListener(new ControlAdapter(){
				public void controlResized(ControlEvent e){
					Point size=shell.getSize();
					if(size.x<minimumSize.x||size.y<minimumSize.y){
						shell.setSize(minimumSize);
					}
				}
			});
		}
	}

	/**
	 * Watches one header or footer combo; when its custom entry is chosen, it asks for free text
	 * and stores the answer in that combo's own value array at the selected index.
	 */
	private class HFModifyListener implements ModifyListener{

		private Combo combo;
		private String[] hfValues;

		HFModifyListener(Combo combo, String[] hfValues){
			this.combo = combo;
			this.hfValues = hfValues;
		}

		public void modifyText(ModifyEvent e) {
			int selected = combo.getSelectionIndex();
			// A read-only combo with no selection reports -1, and an index beyond the array would
			// have no stored value, so both cases are ignored.
			if(selected<0 || selected>=hfValues.length)
				return;
			String str = hfValues[selected];
			// Only the custom entry prompts; the other entries already map to a fixed code in the
			// array at the same index.
			if(combo.getItem(selected).equals("Custom...")){
				TextInputDialog dlg = new TextInputDialog(shell, str);
				dlg.open();
				// A null result means the prompt was cancelled, so the previously stored custom
				// value is kept.
				if(dlg.getText()==null)
					return;
				str = dlg.getText();
				// Writes back into the shared per-combo array that updateSettings later reads by
				// selection index.
				hfValues[selected] = str;
			}			
		}
	}

	/**
	 * Display names for each combo; entry i pairs with the code at index i of hfValues, so both
	 * arrays must keep the same length and order.
	 */
	private static final String hfNames[] = new String[] {
		"--blank--",
		"Title",
		"URL",
		"Date/Time",
		"Page #",
		"Page # of #",
		"Custom..."
	};

	// Header/footer codes, one for each entry of hfNames
	private static final String hfValues[] = new String[] {
		"",
		"&T",
		"&U",
		"&D",
		"&P",
		"&PT",
		""
	};

	/**
	 * Set in createDialogArea and used later by initializeBounds, the OK and Cancel handlers and
	 * showErrorMsg, so none of these may run before the dialog area is built.
	 */
	private Shell shell;
	private Button portraitBtn, landscapeBtn;
	private Text scaleText;
	private Button shrinkBtn, printBackGroundBtn;
	private Text topText, bottomText, leftText, rightText;
	private Combo headerLeft, headerCenter, headerRight;
	private Combo footerLeft, footerCenter, footerRight;
	/**
	 * Settings object both read to fill the controls and written by updateSettings; the dialog
	 * writes into it directly rather than into a copy.
	 */
	private nsIPrintSettings ps;
	
	/**
	 * One code array per combo, sized like hfValues, so a custom text entered for one position
	 * does not change the others or the static table.
	 */
	private final String headerLeftValues [] = new String [hfValues.length];
	private final String headerCenterValues [] = new String [hfValues.length];
	private final String headerRightValues [] = new String [hfValues.length];
	private final String footerLeftValues [] = new String [hfValues.length];
	private final String footerCenterValues [] = new String [hfValues.length];
	private final String footerRightValues [] = new String [hfValues.length];

	/**
	 * Constructs a new dialog with the given shell as its parent.
	 * @param parent the shell which will be the parent of the new dialog
	 */
	public PageSetupDialogEx(Shell parent, nsIPrintSettings ps) {
		super(parent);
		// Seeds every per-combo array with the default codes; only the custom slot is later
		// overwritten with text read from the settings or typed by the user.
		for(int i=0; i<hfValues.length; i++){
			headerLeftValues[i] = hfValues[i];
			headerCenterValues[i] = hfValues[i];
			headerRightValues[i] = hfValues[i];
			footerLeftValues[i] = hfValues[i];
			footerCenterValues[i] = hfValues[i];
			footerRightValues[i] = hfValues[i];
		}
		this.ps = ps;
	}

	/*
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// Builds the tab folder and an OK/Cancel row directly on the shell, and lays out the shell
		// with a grid, instead of using the base dialog's button bar.
		shell = parent.getShell();
		shell.setText(PrintDialog.rcBundle.getString("PageSetup"));
		GridLayout gridLayout = new GridLayout();
		shell.setLayout(gridLayout);

		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		TabFolder tabFolder = new TabFolder(shell, SWT.NONE);
		tabFolder.setLayoutData(layoutData);

		TabItem printItem = new TabItem(tabFolder, SWT.NONE);
		printItem.setText(PrintDialog.rcBundle.getString("FormatOptions"));
		printItem.setControl(createFormatAndOptions(ps, printItem.getParent()));

		TabItem propertyItem = new TabItem(tabFolder, SWT.NONE);
		propertyItem.setText(PrintDialog.rcBundle.getString("MarginsHeader"));
		propertyItem.setControl(createMarginsAndHeaderFooter(ps, propertyItem.getParent()));
		
		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.END;
		Composite cmp = new Composite(shell, SWT.NONE);
		cmp.setLayoutData(layoutData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 0;
		gridLayout.makeColumnsEqualWidth = true;
		cmp.setLayout(gridLayout);
		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		Button okBtn = new Button(cmp,SWT.PUSH);
		okBtn.setLayoutData(layoutData);
		okBtn.setText(PrintDialog.rcBundle.getString("cmdOK"));
		// A one-element array lets the anonymous OK listener store the result code, since the
		// listener can only capture final locals.
		final int[] rc = new int[]{0};
		okBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The dialog stays open when any setting fails; updateSettings has already shown
				// the matching error message by then.
				rc[0] = updateSettings(ps);
				if(rc[0]==0)
					shell.dispose();
			}
		});

		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		Button cancelBtn = new Button(cmp,SWT.PUSH);
		cancelBtn.setLayoutData(layoutData);
		cancelBtn.setText(PrintDialog.rcBundle.getString("cmdCancel"));
		cancelBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Cancel disposes the shell without calling updateSettings, so the settings object
				// keeps whatever it held on entry.
				shell.dispose();
			}
		});

		return parent;
	}

	protected void initializeBounds() {
		// Same rule as the text input dialog: the initial size is the minimum, and the dialog is
		// offset by one sixth of the parent's width and height.
		super.initializeBounds();
		// The shell size at this point, after the base class has computed the initial bounds,
		// becomes the minimum the resize listener enforces.
		final Point minimumSize = shell.getSize();
		Rectangle parentBounds=getParentShell().getBounds();
		shell.setLocation(parentBounds.x+parentBounds.width/6, parentBounds.y+parentBounds.height/6);
		shell.addControlListener(new ControlAdapter(){
			public void controlResized(ControlEvent e){
				Point size=shell.getSize();
				if(size.x<minimumSize.x||size.y<minimumSize.y){
					shell.setSize(minimumSize);
				}
			}
		});
	}

	/**
	 * Builds the first tab as a single-column composite holding a Format group and an Options
	 * group, each filled from the settings object.
	 */
	private Control createFormatAndOptions(nsIPrintSettings ps, TabFolder tabFolder) {
		Composite leftComp=new Composite(tabFolder,SWT.NONE);
		leftComp.setLayout(new GridLayout());
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment=GridData.FILL;
		layoutData.grabExcessHorizontalSpace=true;
		Group group = new Group(leftComp,SWT.NONE);
		group.setLayoutData(layoutData);
		group.setLayout(new GridLayout());
		group.setText(PrintDialog.rcBundle.getString("Format"));
		createFormatComposite(ps, group);
		
		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment=GridData.FILL;
		layoutData.grabExcessHorizontalSpace=true;
		group = new Group(leftComp,SWT.NONE);
		group.setLayoutData(layoutData);
		group.setLayout(new FillLayout());
		group.setText(PrintDialog.rcBundle.getString("Options"));
		createOptionsComposite(ps, group);
		
		return leftComp;
	}

	/**
	 * Lays out two rows: orientation radio buttons in a three-column grid, then scale text, a
	 * percent label and the shrink checkbox in a four-column grid.
	 */
	private void createFormatComposite (nsIPrintSettings ps, Composite group){
		GridData layoutData;
		Label label;
		layoutData = new GridData();
		Composite cmp = new Composite(group,SWT.NONE);
		cmp.setLayoutData(layoutData);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		cmp.setLayout(gridLayout);

		layoutData = new GridData();
		label = new Label(cmp,SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Orientation"));
		label.setLayoutData(layoutData);
		layoutData = new GridData();
		portraitBtn = new Button(cmp, SWT.RADIO);
		portraitBtn.setText(PrintDialog.rcBundle.getString("Portrait"));
		portraitBtn.setLayoutData(layoutData);

		layoutData = new GridData();
		landscapeBtn = new Button(cmp, SWT.RADIO);
		landscapeBtn.setText(PrintDialog.rcBundle.getString("Landscape"));
		landscapeBtn.setLayoutData(layoutData);

		int[] orientation = new int[1];
		// Only a successful read selects a radio button; a value other than portrait or 1 leaves
		// both unselected, and updateSettings then leaves the orientation untouched.
		if(ps.GetOrientation(orientation)==XPCOM.NS_OK){
			if(orientation[0]==nsIPrintSettings.kPortraitOrientation)
				portraitBtn.setSelection(true);
			else if(1==orientation[0])
				landscapeBtn.setSelection(true);
		}

		layoutData = new GridData();
		cmp = new Composite(group,SWT.NONE);
		cmp.setLayoutData(layoutData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		cmp.setLayout(gridLayout);

		layoutData = new GridData();
		label = new Label(cmp,SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Scale"));
		label.setLayoutData(layoutData);
		layoutData = new GridData();
		// Fixed pixel hints keep the scale field small and equal in size to the margin fields.
		layoutData.heightHint = 15;
		layoutData.widthHint = 45;
		scaleText = new Text(cmp, SWT.BORDER);
		scaleText.setLayoutData(layoutData);

		double[] scaling = new double[1];
		// Shows the stored factor as a percent, dropping the decimal when it is whole: 0.75
		// becomes 75.0, which equals int 75 and is shown as "75", while 0.755 is shown as "75.5".
		if(ps.GetScaling(scaling)==XPCOM.NS_OK){
			float s = ((float)(scaling[0]*100));
			int si = (int)s;
			if(si==s)
				scaleText.setText(Integer.toString(si));
			else
				scaleText.setText(Float.toString(s));
		}
		layoutData = new GridData();
		label = new Label(cmp,SWT.NONE);
		label.setText("%");
		label.setLayoutData(layoutData);
		layoutData = new GridData();
		shrinkBtn = new Button(cmp, SWT.CHECK);
		shrinkBtn.setText(PrintDialog.rcBundle.getString("Str4"));
		shrinkBtn.setLayoutData(layoutData);

		boolean[] flag = new boolean[1];
		// When shrink-to-fit is on, or cannot be read, the scale field's enabled state follows the
		// checkbox, since a scale is not typed while shrinking.
		if(ps.GetShrinkToFit(flag)==XPCOM.NS_OK && flag[0]){
			shrinkBtn.setSelection(true);
			scaleText.setEnabled(false);
		}else{
			shrinkBtn.setSelection(false);
			scaleText.setEnabled(true);
		}
		// Keeps the scale field enabled only while the checkbox is cleared.
		shrinkBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				scaleText.setEnabled(!shrinkBtn.getSelection());
			}
		});
	}

	/**
	 * One checkbox stands for both background colours and background images.
	 */
	private void createOptionsComposite(nsIPrintSettings ps, Composite group){
		Composite cmp = new Composite(group, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 10;
		cmp.setLayout(gridLayout);
		printBackGroundBtn = new Button(cmp, SWT.CHECK);
		printBackGroundBtn.setText(PrintDialog.rcBundle.getString("Str5"));
		boolean[] flag = new boolean[1];
		// The same flag array is reused for both reads; the box is checked only when both reads
		// succeed and both return true, and short-circuiting skips the image read if the colour
		// check already fails.
		if(ps.GetPrintBGColors(flag)==XPCOM.NS_OK && flag[0] &&
				ps.GetPrintBGImages(flag)==XPCOM.NS_OK && flag[0])
			printBackGroundBtn.setSelection(true);
	}

	/**
	 * Builds the second tab: a three-column Margins group and a Headers/Footers group, each filled
	 * from the settings object.
	 */
	private Control createMarginsAndHeaderFooter(nsIPrintSettings ps, TabFolder tabFolder) {
		Composite cmp=new Composite(tabFolder,SWT.NONE);
		cmp.setLayout(new GridLayout());
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment=GridData.FILL;
		layoutData.grabExcessHorizontalSpace=true;
		Group group = new Group(cmp,SWT.NONE);
		group.setLayoutData(layoutData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		group.setLayout(gridLayout);
		group.setText(PrintDialog.rcBundle.getString("Margins"));
		createMarginsComposite(ps, group);
		
		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment=GridData.FILL;
		layoutData.grabExcessHorizontalSpace=true;
		group = new Group(cmp,SWT.NONE);
		group.setLayoutData(layoutData);
		group.setLayout(new FillLayout());
		group.setText(PrintDialog.rcBundle.getString("HeadersFooters"));
		createHeadersAndFootersComposite(ps, group);
		
		return cmp;
	}

	/**
	 * Arranges the four margin fields around a white preview box. Two 20-pixel spacer composites
	 * flank a centred seven-column grid. In that grid, the Top label spans 4 columns and its field
	 * spans 3, then Left (3 columns), the preview (3) and Right (1) share a row. Bottom is laid
	 * out like Top.
	 */
	private void createMarginsComposite(nsIPrintSettings ps, Composite group){
		final Composite parent = group;
		final Composite middlecmp;
		Composite cmp;
		Composite parent2;
		Label label;
		GridData layoutData = new GridData();
		layoutData.widthHint = 20;
		parent2 = new Composite(parent, SWT.NONE);
		parent2.setLayoutData(layoutData);

		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.CENTER;
		layoutData.verticalAlignment= GridData.CENTER;
			
		parent2 = new Composite(parent, SWT.NONE);
		parent2.setLayoutData(layoutData);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 7;
		parent2.setLayout(gridLayout);

		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.END;
		layoutData.horizontalSpan = 4;

		label = new Label(parent2, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Top"));
		label.setLayoutData(layoutData);
		layoutData = new GridData();
		layoutData.horizontalSpan = 3;
		layoutData.horizontalAlignment = GridData.BEGINNING;
		layoutData.verticalAlignment = GridData.FILL;
		topText = new Text(parent2, SWT.BORDER);
		layoutData.heightHint = 15;
		layoutData.widthHint = 45;
		topText.setLayoutData(layoutData);

		layoutData = new GridData();
		layoutData.horizontalSpan = 3;
		layoutData.verticalAlignment = GridData.CENTER;
		cmp = new Composite(parent2, SWT.NONE);
		cmp.setLayoutData(layoutData);
		cmp.setLayout(new GridLayout());
		layoutData = new GridData();
		label = new Label(cmp, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Left"));
		label.setLayoutData(layoutData);
		layoutData = new GridData();
		layoutData.verticalAlignment = GridData.FILL;
		leftText = new Text(cmp, SWT.BORDER);
		layoutData.heightHint = 15;
		layoutData.widthHint = 45;
		leftText.setLayoutData(layoutData);

		layoutData = new GridData();
		layoutData.horizontalSpan = 3;
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;
		// Preview panel on which the paint listener below draws the printable area.
		middlecmp = new Composite(parent2, SWT.NONE);
		middlecmp.setBackground(middlecmp.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		layoutData.heightHint = 100;
		layoutData.widthHint = 80;
		middlecmp.setLayoutData(layoutData);

		layoutData = new GridData();
		layoutData.horizontalSpan = 1;
		layoutData.verticalAlignment = GridData.CENTER;
		cmp = new Composite(parent2, SWT.NONE);
		cmp.setLayoutData(layoutData);
		cmp.setLayout(new GridLayout());
		layoutData = new GridData();
		label = new Label(cmp, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Right"));
		label.setLayoutData(layoutData);
		layoutData = new GridData();
		layoutData.verticalAlignment = GridData.FILL;
		rightText = new Text(cmp, SWT.BORDER);
		layoutData.heightHint = 15;
		layoutData.widthHint = 45;
		rightText.setLayoutData(layoutData);

		layoutData = new GridData();
		layoutData.horizontalSpan = 4;
		layoutData.horizontalAlignment = GridData.END;
			
		label = new Label(parent2, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Bottom"));
		label.setLayoutData(layoutData);

		layoutData = new GridData();
		layoutData.horizontalSpan = 3;
		layoutData.horizontalAlignment = GridData.BEGINNING;
		layoutData.verticalAlignment = GridData.FILL;
		bottomText = new Text(parent2, SWT.BORDER);
		layoutData.heightHint = 15;
		layoutData.widthHint = 45;
		bottomText.setLayoutData(layoutData);

		layoutData = new GridData();
		layoutData.widthHint = 20;
		parent2 = new Composite(parent, SWT.NONE);
		parent2.setLayoutData(layoutData);

		// One-element arrays hold the current margin values so the paint listener and the four
		// modify listeners can share and update them.
		final float[] top = new float[1];
		final float[] bottom = new float[1];
		final float[] left = new float[1];
		final float[] right = new float[1];
		double[] d = new double[1];
		// The same double array is reused for each margin; a field whose read fails stays empty
		// and its preview value stays 0.
		if(ps.GetMarginTop(d)==XPCOM.NS_OK){
			top[0] = (float)d[0];
			topText.setText(Float.toString(top[0]));
		}
		
		if(ps.GetMarginBottom(d)==XPCOM.NS_OK){
			bottom[0] = (float)d[0];
			bottomText.setText(Float.toString(bottom[0]));
		}
		
		if(ps.GetMarginLeft(d)==XPCOM.NS_OK){
			left[0] = (float)d[0];
			leftText.setText(Float.toString(left[0]));
		}
		
		if(ps.GetMarginRight(d)==XPCOM.NS_OK){
			right[0] = (float)d[0];
			rightText.setText(Float.toString(right[0]));
		}

		// Margin preview: draws the printable area, 10 pixels per margin unit
		middlecmp.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e) {
				Rectangle r = middlecmp.getClientArea();
				int width = r.width;
				int height = r.height;
				int x, y, w, h;
				e.gc.setLineStyle(SWT.LINE_DOT);
				x = (int)(10*left[0]);
				// Each edge is clamped so the dotted rectangle stays at least 3 pixels inside the
				// panel; zero or negative margins are drawn at 3.
				if(x <= 0) x=3;
				if(x > width-3) x=width-3;
				y = (int)(10*top[0]);
				if(y <= 0) y=3;
				if(y > height-3) y=height-3;
				// Width is what remains after the right margin; if that is not positive or would
				// overrun the 3-pixel inset, the full inset width (width - 6) is used.
				w = width-(int)(10*right[0])-x;
				if(w <= 0 || w > width-6) w=width-6;
				h = height-(int)(10*bottom[0])-y;
				if(h <= 0 || h > height-6) h=height-6;
				e.gc.drawRectangle(x,y,w,h);
			}
		});
			
		topText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				try{
					// Empty text is replaced with "0"; that setText raises another modify event,
					// which then parses the "0". Text that cannot be parsed keeps the previous
					// value and shows an error.
					String s = topText.getText().trim();
					if(s.length()>0)
						top[0] = Float.parseFloat(s);
					else
						topText.setText("0");
				}catch(NumberFormatException ne){
					showErrorMsg(PrintDialog.rcBundle.getString("Msg11"));
				}
				// The preview is redrawn after each keystroke, including after an error, so it
				// always shows the last parsed values; update forces the paint right away.
				middlecmp.redraw();
				middlecmp.update();
			}
			});

		// Same rule as the top field: empty becomes "0", invalid text shows an error, and the
		// preview is repainted.
		bottomText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				try{
					String s = bottomText.getText().trim();
					if(s.length()>0)
						bottom[0] = Float.parseFloat(s);
					else
						bottomText.setText("0");
				}catch(NumberFormatException ne){
					showErrorMsg(PrintDialog.rcBundle.getString("Msg11"));
				}
				middlecmp.redraw();
				middlecmp.update();
			}
			});

		// Same rule as the top field, applied to the left margin that sets the rectangle's x.
		leftText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				try{
					String s = leftText.getText().trim();
					if(s.length()>0)
						left[0] = Float.parseFloat(s);
					else
						leftText.setText("0");
				}catch(NumberFormatException ne){
					showErrorMsg(PrintDialog.rcBundle.getString("Msg11"));
				}
				middlecmp.redraw();
				middlecmp.update();
			}
			});

		// Same rule as the top field, applied to the right margin that shrinks the rectangle's
		// width.
		rightText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				try{
					String s = rightText.getText().trim();
					if(s.length()>0)
						right[0] = Float.parseFloat(s);
					else
						rightText.setText("0");
				}catch(NumberFormatException ne){
					showErrorMsg(PrintDialog.rcBundle.getString("Msg11"));
				}
				middlecmp.redraw();
				middlecmp.update();
			}
			});
		}

	/**
	 * Builds a three-column grid: the three header combos, a row of Left/Center/Right labels, then
	 * the three footer combos. Each combo is filled with every name and preselected from the
	 * stored header or footer string.
	 */
	private void createHeadersAndFootersComposite(nsIPrintSettings ps, Composite group){
		GridData layoutData;
		Label label;
		String str;
		// Receives a native string pointer from each getter; it is reset to 0 before each later
		// call so a failed read cannot reuse the previous pointer.
		int[] strPtr = new int[1];
		int index;
		Composite cmp = new Composite(group,SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		cmp.setLayout(gridLayout);

		layoutData = new GridData();
		headerLeft = new Combo(cmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		headerLeft.setLayoutData(layoutData);
		String headerLeftStr = "";
		// A zero pointer or failed read leaves the string empty, which then matches the blank
		// entry.
		if(ps.GetHeaderStrLeft(strPtr)==XPCOM.NS_OK && strPtr[0]!=0){
			// The native string holds 2-byte characters: strlen_PRUnichar gives the count, and
			// memmove copies count * 2 bytes into the char array.
			int ptrsize = XPCOM.strlen_PRUnichar(strPtr[0]);
			char[] chars = new char[ptrsize];
			XPCOM.memmove(chars, strPtr[0], ptrsize * 2);
			str = new String(chars);
			// The native buffer is handed to XPCOM.free only after its characters have been copied
			// into the Java string.
			XPCOM.free(strPtr[0]);
			headerLeftStr = str.trim();
		}
		index = -1;
		// Adds every name and keeps the first case-insensitive match, so an empty string selects
		// the blank entry at index 0, not the custom entry whose default code is also empty; for
		// example "&U" selects index 2.
		for(int i=0; i<hfNames.length; i++){
			headerLeft.add(hfNames[i]);
			if(index<0 && headerLeftStr.equalsIgnoreCase(hfValues[i]))
				index = i;
		}
		if(index>=0)
			headerLeft.select(index);
		else{
			// A stored string that matches no code is treated as custom text: it goes into this
			// combo's array at the custom entry's index, and that entry is selected.
			index = headerLeft.indexOf(PrintDialog.rcBundle.getString("Custom"));
			headerLeftValues[index] = headerLeftStr;
			headerLeft.select(index);
		}
		// Added after the initial select so that setting the preselection does not trigger the
		// custom prompt.
		headerLeft.addModifyListener(new HFModifyListener(headerLeft, headerLeftValues));

		layoutData = new GridData();
		headerCenter = new Combo(cmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		headerCenter.setLayoutData(layoutData);
		String headerCenterStr = "";
		// Cleared so that a failed call leaves 0 rather than the pointer already freed above.
		strPtr[0]=0;
		if(ps.GetHeaderStrCenter(strPtr)==XPCOM.NS_OK && strPtr[0]!=0){
			int ptrsize = XPCOM.strlen_PRUnichar(strPtr[0]);
			char[] chars = new char[ptrsize];
			XPCOM.memmove(chars, strPtr[0], ptrsize * 2);
			str = new String(chars);
			XPCOM.free(strPtr[0]);
			headerCenterStr = str.trim();
		}
		index = -1;
		for(int i=0; i<hfNames.length; i++){
			headerCenter.add(hfNames[i]);
			if(index<0 && headerCenterStr.equalsIgnoreCase(hfValues[i]))
				index = i;
		}
		if(index>=0)
			headerCenter.select(index);
		else{
			index = headerCenter.indexOf(PrintDialog.rcBundle.getString("Custom"));
			headerCenterValues[index] = headerCenterStr;
			headerCenter.select(index);
		}
		headerCenter.addModifyListener(new HFModifyListener(headerCenter, headerCenterValues));

		layoutData = new GridData();
		headerRight = new Combo(cmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		headerRight.setLayoutData(layoutData);
		String headerRightStr = "";
		strPtr[0]=0;
		if(ps.GetHeaderStrRight(strPtr)==XPCOM.NS_OK && strPtr[0]!=0){
			int ptrsize = XPCOM.strlen_PRUnichar(strPtr[0]);
			char[] chars = new char[ptrsize];
			XPCOM.memmove(chars, strPtr[0], ptrsize * 2);
			str = new String(chars);
			XPCOM.free(strPtr[0]);
			headerRightStr = str.trim();
		}
		index = -1;
		for(int i=0; i<hfNames.length; i++){
			headerRight.add(hfNames[i]);
			if(index<0 && headerRightStr.equalsIgnoreCase(hfValues[i]))
				index = i;
		}
		if(index>=0)
			headerRight.select(index);
		else{
			index = headerRight.indexOf(PrintDialog.rcBundle.getString("Custom"));
			headerRightValues[index] = headerRightStr;
			headerRight.select(index);
		}
		headerRight.addModifyListener(new HFModifyListener(headerRight, headerRightValues));

		// These labels sit in the second grid row, under the header combos and above the footer
		// combos.
		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.CENTER;
		label = new Label(cmp, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Left"));
		label.setLayoutData(layoutData);

		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.CENTER;
		label = new Label(cmp, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Center"));
		label.setLayoutData(layoutData);

		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.CENTER;
		label = new Label(cmp, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Right"));
		label.setLayoutData(layoutData);

		layoutData = new GridData();
		footerLeft = new Combo(cmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		footerLeft.setLayoutData(layoutData);
		String footerLeftStr = "";
		// Footer combos follow the same read, match and custom-fallback steps as the headers.
		strPtr[0]=0;
		if(ps.GetFooterStrLeft(strPtr)==XPCOM.NS_OK && strPtr[0]!=0){
			int ptrsize = XPCOM.strlen_PRUnichar(strPtr[0]);
			char[] chars = new char[ptrsize];
			XPCOM.memmove(chars, strPtr[0], ptrsize * 2);
			str = new String(chars);
			XPCOM.free(strPtr[0]);
			footerLeftStr = str.trim();
		}
		index = -1;
		for(int i=0; i<hfNames.length; i++){
			footerLeft.add(hfNames[i]);
			if(index<0 && footerLeftStr.equalsIgnoreCase(hfValues[i]))
				index = i;
		}
		if(index>=0)
			footerLeft.select(index);
		else{
			index = footerLeft.indexOf(PrintDialog.rcBundle.getString("Custom"));
			footerLeftValues[index] = footerLeftStr;
			footerLeft.select(index);
		}
		footerLeft.addModifyListener(new HFModifyListener(footerLeft, footerLeftValues));

		layoutData = new GridData();
		footerCenter = new Combo(cmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		footerCenter.setLayoutData(layoutData);
		String footerCenterStr = "";
		strPtr[0]=0;
		if(ps.GetFooterStrCenter(strPtr)==XPCOM.NS_OK && strPtr[0]!=0){
			int ptrsize = XPCOM.strlen_PRUnichar(strPtr[0]);
			char[] chars = new char[ptrsize];
			XPCOM.memmove(chars, strPtr[0], ptrsize * 2);
			str = new String(chars);
			XPCOM.free(strPtr[0]);
			footerCenterStr = str.trim();
		}
		index = -1;
		for(int i=0; i<hfNames.length; i++){
			footerCenter.add(hfNames[i]);
			if(index<0 && footerCenterStr.equalsIgnoreCase(hfValues[i]))
				index = i;
		}
		if(index>=0)
			footerCenter.select(index);
		else{
			index = footerCenter.indexOf(PrintDialog.rcBundle.getString("Custom"));
			footerCenterValues[index] = footerCenterStr;
			footerCenter.select(index);
		}
		footerCenter.addModifyListener(new HFModifyListener(footerCenter, footerCenterValues));

		layoutData = new GridData();
		footerRight = new Combo(cmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		footerRight.setLayoutData(layoutData);
		String footerRightStr = "";
		strPtr[0]=0;
		if(ps.GetFooterStrRight(strPtr)==XPCOM.NS_OK && strPtr[0]!=0){
			int ptrsize = XPCOM.strlen_PRUnichar(strPtr[0]);
			char[] chars = new char[ptrsize];
			XPCOM.memmove(chars, strPtr[0], ptrsize * 2);
			str = new String(chars);
			XPCOM.free(strPtr[0]);
			footerRightStr = str.trim();
		}
		index = -1;
		for(int i=0; i<hfNames.length; i++){
			footerRight.add(hfNames[i]);
			if(index<0 && footerRightStr.equalsIgnoreCase(hfValues[i]))
			index = i;
		}
		if(index>=0)
			footerRight.select(index);
		else{
			index = footerRight.indexOf(PrintDialog.rcBundle.getString("Custom"));
			footerRightValues[index] = footerRightStr;
			footerRight.select(index);
		}
		footerRight.addModifyListener(new HFModifyListener(footerRight, footerRightValues));
	}

	/**
	 * Writes every control back into ps in a fixed order: orientation, scale, shrink, background
	 * colours, background images, the four margins, then the six header and footer strings. It
	 * returns NS_OK only if all writes succeed. On the first failure, it shows that field's
	 * message and returns the failing code or NS_ERROR_FAILURE; settings written before that step
	 * stay written.
	 */
	private int updateSettings(nsIPrintSettings ps){
		int rc = 0;
		// With neither radio button selected, rc stays 0 and the orientation is not written.
		if(portraitBtn.getSelection())
			rc = ps.SetOrientation(nsIPrintSettings.kPortraitOrientation);
		else if(landscapeBtn.getSelection())
			rc = ps.SetOrientation(nsIPrintSettings.kLandscapeOrientation);
		if(rc!=XPCOM.NS_OK) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg12"));
			return rc;
		}
		try{
			String s = scaleText.getText().trim();
			// The field holds a percent, so "75" is stored as 0.75; an empty field stores 0.
			if(s.length()>0)
				rc = ps.SetScaling(Double.parseDouble(s)/100);
			else
				rc = ps.SetScaling(0);
			if(rc!=XPCOM.NS_OK){
				showErrorMsg(PrintDialog.rcBundle.getString("Msg13"));
				return rc;
			}
		}catch(NumberFormatException e){
			showErrorMsg(PrintDialog.rcBundle.getString("Msg13"));
			return XPCOM.NS_ERROR_FAILURE;
		}
		// Written even while the scale field is disabled, so both scale and shrink-to-fit are
		// always sent.
		rc = ps.SetShrinkToFit(shrinkBtn.getSelection());
		if(rc!=XPCOM.NS_OK) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg14"));
			return rc;
		}
		// Both background settings take the single checkbox value.
		rc = ps.SetPrintBGColors(printBackGroundBtn.getSelection());
		if(rc!=XPCOM.NS_OK) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg15"));
			return rc;
		}
		rc = ps.SetPrintBGImages(printBackGroundBtn.getSelection());
		if(rc!=XPCOM.NS_OK) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg16"));
			return rc;
		}
		try{
			String s = topText.getText().trim();
			// Margins are cut to one decimal by truncating toward zero: "0.57" gives 5.7, then int
			// 5, then 0.5; an empty field stores 0.
			if(s.length()>0)
				rc = ps.SetMarginTop(((int)(Double.parseDouble(s)*10))/10.);
			else
				rc = ps.SetMarginTop(0);
			if(rc!=XPCOM.NS_OK){
				showErrorMsg(PrintDialog.rcBundle.getString("Msg17"));
				return rc;
			}
			s = bottomText.getText().trim();
			if(s.length()>0)
				rc = ps.SetMarginBottom(((int)(Double.parseDouble(s)*10))/10.);
			else
				rc = ps.SetMarginBottom(0);
			if(rc!=XPCOM.NS_OK){
				showErrorMsg(PrintDialog.rcBundle.getString("Msg18"));
				return rc;
			}
			s = leftText.getText().trim();
			if(s.length()>0)
				rc = ps.SetMarginLeft(((int)(Double.parseDouble(s)*10))/10.);
			else
				rc = ps.SetMarginLeft(0);
			if(rc!=XPCOM.NS_OK){
				showErrorMsg(PrintDialog.rcBundle.getString("Msg19"));
				return rc;
			}
			s = rightText.getText().trim();
			if(s.length()>0)
				rc = ps.SetMarginRight(((int)(Double.parseDouble(s)*10))/10.);
			else
				rc = ps.SetMarginRight(0);
			if(rc!=XPCOM.NS_OK){
				showErrorMsg(PrintDialog.rcBundle.getString("Msg20"));
				return rc;
			}
		}catch(NumberFormatException e){
			showErrorMsg(PrintDialog.rcBundle.getString("Msg21"));
			return XPCOM.NS_ERROR_FAILURE;
		}
		// The code sent is taken from this combo's value array at its selection index, so custom
		// text entered through HFModifyListener is what gets written.
		char[] head = headerLeftValues[headerLeft.getSelectionIndex()].trim().toCharArray();
		// The array is one char longer than the text, and the extra slot keeps Java's default 0 as
		// a terminator after the copied characters.
		char[] d = new char[head.length+1];
		System.arraycopy(head, 0, d, 0, head.length);
		rc = ps.SetHeaderStrLeft(d);
		if(rc!=XPCOM.NS_OK){
			showErrorMsg(PrintDialog.rcBundle.getString("Msg22"));
			return rc;
		}
		head = headerCenterValues[headerCenter.getSelectionIndex()].trim().toCharArray();
		d = new char[head.length+1];
		System.arraycopy(head, 0, d, 0, head.length);
		rc = ps.SetHeaderStrCenter(d);
		if(rc!=XPCOM.NS_OK){
			showErrorMsg(PrintDialog.rcBundle.getString("Msg23"));
			return rc;
		}
		head = headerRightValues[headerRight.getSelectionIndex()].trim().toCharArray();
		d = new char[head.length+1];
		System.arraycopy(head, 0, d, 0, head.length);
		rc = ps.SetHeaderStrRight(d);
		if(rc!=XPCOM.NS_OK){
			showErrorMsg(PrintDialog.rcBundle.getString("Msg24"));
			return rc;
		}
		// Footers are written the same way as headers, each with its own error message.
		head = footerLeftValues[footerLeft.getSelectionIndex()].trim().toCharArray();
		d = new char[head.length+1];
		System.arraycopy(head, 0, d, 0, head.length);
		rc = ps.SetFooterStrLeft(d);
		if(rc!=XPCOM.NS_OK){
			showErrorMsg(PrintDialog.rcBundle.getString("Msg25"));
			return rc;
		}
		head = footerCenterValues[footerCenter.getSelectionIndex()].trim().toCharArray();
		d = new char[head.length+1];
		System.arraycopy(head, 0, d, 0, head.length);
		rc = ps.SetFooterStrCenter(d);
		if(rc!=XPCOM.NS_OK){
			showErrorMsg(PrintDialog.rcBundle.getString("Msg26"));
			return rc;
		}
		head = footerRightValues[footerRight.getSelectionIndex()].trim().toCharArray();
		d = new char[head.length+1];
		System.arraycopy(head, 0, d, 0, head.length);
		rc = ps.SetFooterStrRight(d);
		if(rc!=XPCOM.NS_OK){
			showErrorMsg(PrintDialog.rcBundle.getString("Msg27"));
			return rc;
		}
		return rc;
	}

	/**
	 * Shows a modal error box over this dialog's shell, so it needs createDialogArea to have run
	 * first.
	 */
	private void showErrorMsg(String msg){
		MessageDialog.openError(shell, PrintDialog.rcBundle.getString("Custom"), msg);
	}
}
