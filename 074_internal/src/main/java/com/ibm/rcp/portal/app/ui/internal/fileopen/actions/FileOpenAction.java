/*
 * Workbench window action that lets the user pick an entry from a FileOpenDialog and, when the
 * pick is a composite application, asks the plugin's composite application UI service to show it
 * by its URL. init stores the window whose shell parents the dialog, so it must run before run.
 * The dialog is fed by an ArrayContentProvider and an inline label provider that puts a localized
 * prefix before each catalog entry and caches one icon per entry kind. Failures from showing the
 * application are logged, not rethrown.
 */
package com.ibm.rcp.portal.app.ui.internal.fileopen.actions;

import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.fileopen.FileOpenDialog;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CategoryEntry;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class FileOpenAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Logger for the error paths in run; its messages come from the Messages bundle, so the logged
	 * text is localized.
	 */
	private static Logger logger = Logger
			.getLogger("com.ibm.rcp.portal.app.ui.internal.fileopen.actions");

	private IWorkbenchWindow window;


	public void run(IAction action) {
		FileOpenDialog dialog = new FileOpenDialog(window.getShell());
		dialog.setTitle("Open Application");
		dialog.setMessage("Test message");
		dialog.setWidthInChars(80);
		dialog.setContentProvider(new ArrayContentProvider());
		dialog.setLabelProvider(new LabelProvider() {
			// Created on first use by getImage and shared by every element of the same kind; freed
			// only in dispose, so callers must not dispose the images they receive.
			private Image categoryImage;
			private Image applicationImage;

			private Image loadImage(String path) {
				InputStream in = this.getClass().getResourceAsStream(path);
				try {
					// The Image constructor reads the whole stream, so it can be closed in
					// finally; a close failure is ignored because the image is already built.
					return new Image(null, in);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}

			public void dispose() {
				if (categoryImage != null)
					categoryImage.dispose();
				if (applicationImage != null)
					applicationImage.dispose();
				categoryImage = null;
				applicationImage = null;
				super.dispose();
			}

			public String getText(Object element) {
				if (element instanceof CategoryEntry) {
					CategoryEntry entry = (CategoryEntry) element;
					String localTitle = DisplayLocalizedDescriptor
							.getLocalizedTitle(entry, Locale.getDefault());
					String value = null;
					// A non-empty localized title is appended after the name, e.g. name Sales with
					// title Sales Team gives the prefix followed by "Sales - Sales Team"; a null
					// or empty title gives the other prefix plus the name alone.
					if ((localTitle != null) && (!localTitle.equals("")))
						value = new StringBuffer(String.valueOf(Messages.getString("FileOpenAction.3"))).append(entry.getName())
								.append(" - ").append(localTitle).toString();
					else
						value = new StringBuffer(String.valueOf(Messages.getString("FileOpenAction.category"))).append(entry.getName())
								.toString();
					return value;
				}
				if (element instanceof CompositeApplicationEntry) {
					CompositeApplicationEntry entry = (CompositeApplicationEntry) element;
					String localTitle = DisplayLocalizedDescriptor
							.getLocalizedTitle(entry, Locale.getDefault());
					String value = null;
					if ((localTitle != null) && (!localTitle.equals("")))
						value = new StringBuffer(String.valueOf(Messages.getString("FileOpenAction.7"))).append(entry.getName())
								.append(" - ").append(localTitle).toString();
					else
						value = new StringBuffer(String.valueOf(Messages.getString("FileOpenAction.applications"))).append(entry.getName())
								.toString();
					return value;
				}
				// Plain strings are shown as they are, and any other element gets an empty label.
				if (element instanceof String)
					return (String) element;
				return "";
			}

			public Image getImage(Object element) {
				if (element instanceof CategoryEntry) {
					if (categoryImage == null)
						categoryImage = loadImage("/icons/sample.gif");
					return categoryImage;
				}
				if (element instanceof CompositeApplicationEntry) {
					if (applicationImage == null)
						applicationImage = loadImage("/icons/basn3p02.png");
					return applicationImage;
				}
				return null;
			}
		});
		// Cancelling, or confirming with no selection, ends the action; otherwise only the first
		// selected element is used.
		if ((dialog.open() == FileOpenDialog.CANCEL)
				|| (dialog.getResult().length == 0))
			return;
		Object object = dialog.getResult()[0];
		// A selected category or string falls through without effect but still reaches the close
		// call below.
		if ((object != null) && (object instanceof CompositeApplicationEntry)) {
			CompositeApplicationEntry entry = (CompositeApplicationEntry) object;
			CompositeApplicationUIService uiService = PortalCaiUIPlugin
					.getDefault().getCaiUIService();
			try {
				// Errors are logged at SEVERE and swallowed, so the action returns normally and
				// the dialog is still closed.
				uiService.showApplication(entry.getUrl(), null, null);
			} catch (IllegalArgumentException e) {
				logger.log(Level.SEVERE, Messages.getString("FileOpenAction.err.fatal.illegal.arg"), e);
			} catch (CompositeApplicationException e) {
				logger.log(Level.SEVERE, Messages.getString("FileOpenAction.err.fatal.comp.app.exception"), e);
			} catch (MalformedURLException e) {
				logger.log(Level.SEVERE, Messages.getString("FileOpenAction.err.fatal.malformed.url"), e);
			}
		}
		dialog.close();
		return;
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	/**
	 * Called by the workbench before run; run needs this window for the dialog's parent shell.
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
