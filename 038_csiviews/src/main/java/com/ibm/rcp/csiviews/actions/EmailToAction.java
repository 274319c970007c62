/*
 * Command handler that creates a mail memo about the calendar outline entry whose menu was opened
 * in the navigator table. execute finds the entry through the STable parent of the focused control
 * and schedules a background job. The job opens the user's mail database through a Notes session,
 * fills in the subject and body, saves the memo and opens its Notes URL on the UI thread. setBody
 * chooses the body from the entry's calendar protocol: a button for protocols backed by the CSI
 * implementation, otherwise a file attachment or a web link.
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.ExternalDelegateReader;
import com.ibm.rcp.csiviews.util.NavigatorAccountManager;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.csiviews.util.OutlineEntryTester;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.swt.swidgets.table.STable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.RichTextItem;
import lotus.domino.Session;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class EmailToAction implements IHandler {
	
	/**
	 * Value of the MailType environment setting that means the mail file is opened locally rather
	 * than from MailServer.
	 */
	private static final String MAILTYPE_LOCAL="1";
	private static final String MAILTYPE_FIELDNAME="MailType";
	private static final String MAILFILE_FIELDNAME="MailFile";
	private static final String MAILSERVER_FIELDNAME="MailServer";
	/**
	 * Prefix that setBody strips from an account's server property before parsing the property as
	 * a URL.
	 */
	public static final String PUBLIC_FEDCAL_PREFIX="fednotes:"; //$NON-NLS-1$
	
	private static final Logger logger = Logger.getLogger(EmailToAction.class.getName());

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Control activeControl = display.getFocusControl();
		
		// Acts only when focus is inside an STable whose ACTIVE_MENU_CONTROL data is a
		// NavigatorNode wrapping an OutlineEntry. In every other case nothing is scheduled and
		// execute just returns null.
		if (activeControl.getParent() instanceof STable) {
			STable sTable = (STable) activeControl.getParent();
			Object data = sTable.getData("ACTIVE_MENU_CONTROL");
			if (data instanceof NavigatorNode) {
				NavigatorNode node = (NavigatorNode)data;
				Object item = node.getItem();
				if (item instanceof OutlineEntry) {
					OutlineEntry oe = (OutlineEntry) item;
				
					Job job = new Job("New Email Job") {
						
						protected IStatus run(IProgressMonitor monitor) {
							
							Session s = null;
							Database newMailDb = null;
							Document memo = null;
							
							try {
								// The job thread is initialised for Notes before any session call.
								// The finally block ends it with stermThread only after every
								// Notes object has been recycled.
								NotesThread.sinitThread();
								s = NotesFactory.createSession();
								
								String mailType = s.getEnvironmentString(MAILTYPE_FIELDNAME, true);
								String mailFile = s.getEnvironmentString(MAILFILE_FIELDNAME, true);
								String mailServer = s.getEnvironmentString(MAILSERVER_FIELDNAME, true);
								
								// A local mail file is opened with an empty server name; otherwise
								// the MailServer value from the environment is used.
								if (mailType.equals(MAILTYPE_LOCAL)) {
									newMailDb = s.getDatabase("", mailFile);
								} else {
									newMailDb = s.getDatabase(mailServer, mailFile, true);
								}
								if (!newMailDb.isOpen())
									newMailDb.open();
								
								memo = newMailDb.createDocument();
								memo.replaceItemValue("Form", "Memo"); //$NON-NLS-1$ //$NON-NLS-2$
								memo.replaceItemValue("Subject", CSIViewsPlugin.getResourceString("str.fedcal.emailto.subject", new String[] {oe.getName()}));
								
								NavigatorAccountManager aMgr = NavigatorAccountManager.getInstance();
								// The account is looked up by the entry's name, while the protocol
								// ID comes from the encoded details in the entry's account-name
								// field.
								Account acct = aMgr.getAccountByName(oe.getName());
								
								OutlineDetailsParser parser = new OutlineDetailsParser((String)oe.getAccountName());
								
								setBody(s, memo, acct, parser.getProtocolID());
								memo.save(true, true);
								String nurl = memo.getNotesURL();
								
								final String url = nurl;
								
								// Program.launch is an SWT call, so it is posted to the UI thread;
								// with asyncExec the job returns without waiting for the launch.
								PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
									public void run() {
										Program.launch(url);
									}
								});								
								return Status.OK_STATUS;		
							} catch (AccountsException ae) {
								if (logger.isLoggable(Level.WARNING)) {
									String error = CSIViewsPlugin.getResourceString("str.fedcal.emailto.exception");
									logger.logp(Level.WARNING, this.getClass().getName(), "run", error, ae);
								}
							} catch (MalformedURLException ae) {
								if (logger.isLoggable(Level.WARNING)) {
									String error = CSIViewsPlugin.getResourceString("str.fedcal.emailto.exception");
									logger.logp(Level.WARNING, this.getClass().getName(), "run", error, ae);
								}
							} catch (NotesException ae) {
								if (logger.isLoggable(Level.WARNING)) {
									String error = CSIViewsPlugin.getResourceString("str.fedcal.emailto.exception");
									logger.logp(Level.WARNING, this.getClass().getName(), "run", error, ae);
								}
							}catch (IOException ae) {
								if (logger.isLoggable(Level.WARNING)) {
									String error = CSIViewsPlugin.getResourceString("str.fedcal.emailto.exception");
									logger.logp(Level.WARNING, this.getClass().getName(), "run", error, ae);
								}
							}finally {
								recycle(memo);
								recycle(newMailDb);
								recycle(s);
								NotesThread.stermThread();
							}
							
							// Reached only after one of the caught exceptions was logged; the job
							// then ends with CANCEL_STATUS rather than an error status.
							return Status.CANCEL_STATUS;
						}

						// Recycles a Notes object when one is present. A recycle failure is only
						// logged at INFO, so the remaining objects in the finally block are still
						// released.
						private void recycle(Base obj) {
							if (obj != null) {					
								try {
									obj.recycle();
								} catch (NotesException ne) {
									if (logger.isLoggable(Level.INFO)) {
										logger.logp(Level.INFO, this.getClass().getName(), "recycle", ne.getMessage(), ne);
									}
								}										
							}				
						}			
					};
					
					// A system job is kept out of the normal progress views.
					job.setSystem(true);
					job.schedule();
				}
			}
		}
		return null;
}
	
	private void setBody(Session s, Document memo, Account acct, String type) throws NotesException, IOException {
		
		CSIViewPart view = null;
		if (OutlineEntryTester.getCurrentCSINavViewPart() != null ) {
			// Scans the page of the current navigator view for the first CSIViewPart that already
			// exists. getPart(false) does not restore views, so views that are not yet created are
			// skipped.
			IViewReference[] refs =	OutlineEntryTester.getCurrentCSINavViewPart().getViewSite().getPage().getViewReferences();
			for(int i = 0; i < refs.length; i++) {
				IWorkbenchPart part = refs[i].getPart(false);
				if (part instanceof CSIViewPart) {
					view = (CSIViewPart) part;
					break;
				}
			}	
			
			if (view != null) {
				// Protocols are keyed by the protocol ID parsed from the entry. Without a view or
				// a matching protocol, no Body item is created and the memo is saved with only its
				// form and subject.
				ExternalDelegateReader.CalendarProtocols protocols = (ExternalDelegateReader.CalendarProtocols)ExternalDelegateReader.getExternalDelegates(UtilHelper.getProtocolFrameset(view.getDBUrl())).get(type);
				if (protocols != null) {
					RichTextItem bodyRTItem = memo.createRichTextItem("Body"); //$NON-NLS-1$
					// CSI-backed protocols get text with the account's name property in quotes,
					// two new lines, and a button built from the account's server property and the
					// protocol ID.
					if (protocols.isUsesCSIImplementation()) {
						String csiAcctName = acct.getProperty("name");
						bodyRTItem.appendText(CSIViewsPlugin.getResourceString(CSIViewsPlugin.getResourceString("str.fedcal.emailto.body.text1") + " \"" + csiAcctName + "\" " + CSIViewsPlugin.getResourceString("str.fedcal.emailto.body.text2")));
						bodyRTItem.addNewLine();
						bodyRTItem.addNewLine();
						RichTextButton myRTButton = new RichTextButton(CSIViewsPlugin.getResourceString("str.fedcal.emailto.buttontext"));
						myRTButton.AppendButton(bodyRTItem, s, memo.getParentDatabase(), acct.getProperty("server"), type);
					} else {
						// Other protocols treat the server property as a calendar URL. When it
						// contains fednotes:, that many characters are dropped from the front, and
						// a leading webcal is replaced by http with the rest kept. The result is
						// parsed by URL, which throws MalformedURLException for an unknown scheme.
						String accountName =  acct.getProperty("server");
						if (accountName.contains(PUBLIC_FEDCAL_PREFIX))
							accountName = accountName.substring(PUBLIC_FEDCAL_PREFIX.length());
						
						if (accountName.startsWith("webcal")) {
							accountName = "http" + accountName.substring("webcal".length());
						}
						URL loc = new URL(accountName);
						
						// A file URL is attached as the calendar file itself; any other scheme is
						// written into the body as text followed by the URL.
						if ("file".equalsIgnoreCase(loc.getProtocol())) {
							bodyRTItem.appendText(CSIViewsPlugin.getResourceString("str.fedcal.emailto.body.file"));
							bodyRTItem.addNewLine();
							String urlPath = loc.getPath();
							
							// On Windows the URL path has a slash before the drive, as in
							// /C:/cal.ics, and removing it gives a usable file path.
							if (Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32)) {
								if (urlPath.charAt(0) == '/') {
									urlPath = urlPath.substring(1);
								}
							}
							
							// embed the calendar file as an attachment
							bodyRTItem.embedObject(1454, null, urlPath, loc.getFile());
						} else {
							bodyRTItem.appendText(CSIViewsPlugin.getResourceString("str.fedcal.emailto.body.link"));
							bodyRTItem.addNewLine();
							bodyRTItem.appendText(loc.toString());
						}
					}
					// Only the rich text item is recycled here; the memo, database and session are
					// recycled in the job's finally block.
					bodyRTItem.recycle();
				}
			}
		}
	}
	
		public void addHandlerListener(IHandlerListener arg0) {
	}

	public void dispose() {
	}

	/**
	 * Always enabled and handled; the listener methods do nothing because this state never
	 * changes.
	 */
	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener arg0) {
	}
}
