package com.ibm.rcp.toolbox.config.window;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * This class is a specialization for StyledText with some options.
 */
public class ValidateStyledText extends StyledText {
	/**
	 * Creates the ValidateText.
	 * 
	 * @param parent Composite
	 * @param style int
	 * @param option StyledTypes
	 */
	public ValidateStyledText(Composite parent, int style, final StyledTypes option) {
		super(parent, style);
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addKeyListener(this);
		// An option other than these three adds no verify listener, so only the select-all key
		// handling applies.
		if (option == StyledTypes.ID) {
			addIdVerifyListener(this);
		} else if (option == StyledTypes.INT) {
			addIntegerVerifyListener(this);
		} else if (option == StyledTypes.DEFAULT) {
			addDefaultVerifyListener(this);
		}
	}

	/**
	 * Create the key listener for all the standard keyboard ctrl+a combination on SWT.
	 * 
	 * @param text ValidateStyledText
	 */
	public void addKeyListener(final ValidateStyledText text) {
		text.addVerifyKeyListener(new VerifyKeyListener() {
			/**
			 * @see VerifyKeyListener#verifyKey(org.eclipse.swt.events.VerifyEvent)
			 */
			public void verifyKey(VerifyEvent e) {
				// A zero character means the key produced no character, so the key code identifies
				// it instead.
				int accelerator = e.character;
				if (accelerator == 0) {
					accelerator = e.keyCode;
				} else {
					// With Ctrl held, letters arrive as control codes: Ctrl+A gives 1, and adding
					// 64 yields 65, 'A'.
					if (accelerator >= 0 && accelerator <= 31) {
						if ((e.stateMask & SWT.CTRL) != 0) {
							accelerator += 64;
						}
					} else if ('a' <= accelerator && accelerator <= 'z') {
						// Lowercase folds to uppercase: 'a' (97) minus 32 gives 'A' (65).
						accelerator -= 32;
					}
				}
				// Modifier bits lie above the character range, so adding them gives one value to
				// compare against SWT.CTRL + 'A'.
				accelerator += (e.stateMask & SWT.MODIFIER_MASK);
				if (accelerator == SWT.CTRL + 'A') {
					text.selectAll();
				}
			}
		});
	}

	/**
	 * This method creates the Id verify listener.
	 * 
	 * @param text ValidateStyledText
	 */
	private void addIdVerifyListener(final ValidateStyledText text) {
		this.addVerifyListener(new VerifyListener() {
			/**
			 * @see VerifyListener#verifyText(VerifyEvent)
			 */
			public void verifyText(VerifyEvent e) {
				// Any modifier held rejects the insertion; empty text, as on deletion, leaves doit
				// unchanged.
				if (e.stateMask != 0) {
					e.doit = false;
				} else if (e.text.length() > 0) {
					if (Character.isLetterOrDigit(e.text.charAt(0))) {
						e.doit = true;
					} else if ('.' == e.text.charAt(0)) {
						e.doit = true;
					} else if ('_' == e.text.charAt(0)) {
						e.doit = true;
					} else {
						e.doit = false;
					}
				}
			}
		});
	}

	/**
	 * This method creates the Integer verify listener.
	 * 
	 * @param text ValidateStyledText
	 */
	private void addIntegerVerifyListener(final ValidateStyledText text) {
		this.addVerifyListener(new VerifyListener() {
			/**
			 * @see VerifyListener#verifyText(VerifyEvent)
			 */
			public void verifyText(VerifyEvent e) {
				if (e.stateMask != 0) {
					e.doit = false;
				} else if (e.text.length() > 0 && !isAllDigits(e.text)) {
					e.doit = false;
				}
			}
		});
	}

	/**
	 * This method creates the default verify listener, just prevent to enter '<'
	 * or '>' or '"'.
	 * 
	 * @param text ValidateStyledText
	 */
	private void addDefaultVerifyListener(final ValidateStyledText text) {
		this.addVerifyListener(new VerifyListener() {
			/**
			 * @see VerifyListener#verifyText(VerifyEvent)
			 */
			public void verifyText(VerifyEvent e) {
				if (e.stateMask != 0) {
					e.doit = false;
				} else if (e.text.length() > 0 && (e.text.indexOf('<') >= 0 || e.text.indexOf('>') >= 0 || e.text.indexOf('"') >= 0)) {
					e.doit = false;
				}
			}
		});
	}

	/**
	 * Tells whether every character of the text is a digit.
	 * 
	 * @param s String
	 * @return boolean
	 */
	private static boolean isAllDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

}
