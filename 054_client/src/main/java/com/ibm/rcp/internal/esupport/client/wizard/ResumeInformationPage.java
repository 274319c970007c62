package com.ibm.rcp.internal.esupport.client.wizard;

import com.ibm.rcp.internal.esupport.client.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ResumeInformationPage extends BaseWizardPage {
	public ResumeInformationPage(String pageName) {
		super(pageName,
				Messages.ResumeInformationPage_descriptionAreaTitle,
				Messages.ResumeInformationPage_descriptionAreaLabel);
	}
	
	/**
	 * Add information controls to the wizard.
	 * @param parent - the container that holds the elements on this page
	 */
	protected void createDialogArea(Composite parent) {
		
		parent.setLayout(new GridLayout(1, false));
		
		addSpacer(parent);
		
		/* Put up the detail explanation label */
		Text detailLabel = new Text(parent, SWT.WRAP | SWT.READ_ONLY);
		detailLabel.setText(Messages.ResumeInformationPage_instructionsLabel1);
		
		addSpacer(parent);
		
		/* Put up the detail explanation label */
		Text detail2Label = new Text(parent, SWT.WRAP | SWT.READ_ONLY);
		detail2Label.setText(Messages.ResumeInformationPage_instructionsLabel2);
		
		/* Put up the last detail label in a bold font */
		Text detail3Label = new Text(parent, SWT.WRAP | SWT.READ_ONLY);
				
		Font normalFont = detail3Label.getFont();
		FontData fontData[] = normalFont.getFontData();
		// Every FontData entry is changed, since a font can be described by more than one.
		for (int i = 0; i < fontData.length; i++) {
			// OR-ing in BOLD keeps any existing style bits, so an italic font becomes bold italic.
			fontData[i].setStyle(fontData[i].getStyle() | SWT.BOLD);
		}
		
		// The bold font is built from the label's own font data, so the face and size stay the
		// same and only the weight changes.
		final Font boldFont = new Font(parent.getDisplay(), fontData);
		
		detail3Label.setFont(boldFont);
		detail3Label.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				boldFont.dispose();
			}
		});
		
		detail3Label.setText(Messages.ResumeInformationPage_instructionsLabel3);
	}
}
