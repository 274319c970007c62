package com.ibm.rcp.security.internal.ui;

import com.ibm.rcp.security.ui.ssl.Messages;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows X.509 certificates to the user.
 */
public class X509CertificateViewer {

	private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", //$NON-NLS-1$ //$NON-NLS-2$
			"keyEncipherment", "dataEncipherment", "keyAgreement", "keyCertSign", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"cRLSign", "encipherOnly", "decipherOnly" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Reads the attributes of an X.500 name.
	 */
	public static class X500PrincipalHelper {

		private List<Rdn> rdns;

		public X500PrincipalHelper(X500Principal principal) {
			try {
				rdns = new LdapName(principal.getName()).getRdns();
			} catch (InvalidNameException e) {
				rdns = java.util.Collections.emptyList();
			}
		}

		/**
		 * @return the most specific value of the attribute type, or <code>null</code>
		 */
		private String get(String type) {
			for (int i = rdns.size() - 1; i >= 0; i--) {
				if (rdns.get(i).getType().equalsIgnoreCase(type))
					return rdns.get(i).getValue().toString();
			}
			return null;
		}

		public String getCommonName() {
			return get("CN"); //$NON-NLS-1$
		}

		public String getOrganizationalUnit() {
			return get("OU"); //$NON-NLS-1$
		}

		public String getOrganization() {
			return get("O"); //$NON-NLS-1$
		}
	}

	/**
	 * Shows the fields of a certificate, and whether it allows the use of its key that the caller
	 * has in mind.
	 */
	public static class X509CertificateViewDialog extends Dialog {

		private final X509Certificate certificate;

		private final int keyUsage;

		/**
		 * @param keyUsage the bit of the X.509 key usage extension for the use at hand, for example
		 *            0 (digitalSignature) for code signing or 2 (keyEncipherment) for an SSL
		 *            server
		 */
		public X509CertificateViewDialog(Shell parentShell, X509Certificate certificate, int keyUsage) {
			super(parentShell);
			this.certificate = certificate;
			this.keyUsage = keyUsage;
		}

		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.CertsViewDialog_title);
		}

		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		}

		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);
			((GridLayout) composite.getLayout()).numColumns = 2;
			DateFormat df = DateFormat.getDateTimeInstance();
			addRow(composite, Messages.CertsTrust_CERT_ISSUED_TO, certificate.getSubjectX500Principal().getName());
			addRow(composite, Messages.CertsTrust_CERT_ISSUED_BY, certificate.getIssuerX500Principal().getName());
			addRow(composite, Messages.CertsTrust_CERT_VALIDITY, df.format(certificate.getNotBefore()) + " " //$NON-NLS-1$
					+ Messages.CertsViewDialog_VALID_UNTIL + " " + df.format(certificate.getNotAfter())); //$NON-NLS-1$
			addRow(composite, Messages.CertsViewDialog_SERIAL_NUMBER, certificate.getSerialNumber().toString(16));
			addRow(composite, Messages.CertsViewDialog_SIGNATURE_ALGORITHM, certificate.getSigAlgName());
			addRow(composite, Messages.CertsViewDialog_FINGERPRINT, fingerprint());
			boolean[] usage = certificate.getKeyUsage();
			// No key usage extension means the key may be used for anything.
			boolean allowed = usage == null || (keyUsage < usage.length && usage[keyUsage]);
			String usageName = keyUsage >= 0 && keyUsage < KEY_USAGES.length ? KEY_USAGES[keyUsage] : String.valueOf(keyUsage);
			addRow(composite, Messages.CertsViewDialog_KEY_USAGE, usageName + ": " //$NON-NLS-1$
					+ (allowed ? Messages.CertsViewDialog_USAGE_ALLOWED : Messages.CertsViewDialog_USAGE_NOT_ALLOWED));
			return composite;
		}

		private void addRow(Composite parent, String label, String value) {
			new Label(parent, SWT.NONE).setText(label);
			Text text = new Text(parent, SWT.READ_ONLY | SWT.WRAP);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.widthHint = 400;
			text.setLayoutData(gd);
			text.setText(value == null ? "" : value); //$NON-NLS-1$
		}

		private String fingerprint() {
			try {
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()); //$NON-NLS-1$
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < digest.length; i++) {
					if (i > 0)
						sb.append(':');
					sb.append(String.format("%02X", Integer.valueOf(digest[i] & 0xff))); //$NON-NLS-1$
				}
				return sb.toString();
			} catch (Exception e) {
				return e.getLocalizedMessage();
			}
		}
	}
}
