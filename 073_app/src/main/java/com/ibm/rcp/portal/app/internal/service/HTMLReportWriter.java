/*
 * Builds an HTML report for one composite application by appending markup to the inherited buffer.
 * The markup uses mso- style properties, which browsers ignore. writeApp opens the document and
 * adds a table of the application's name, GUID, last-modified value, owner and URL. writeViews
 * lists each component with its contributing bundle. writeFeatures lists each referenced feature
 * with its plugins and then closes the document. Because only writeApp opens the html, body and
 * Section1 div, and only writeFeatures closes them, the output is well formed only if writeApp
 * runs first and writeFeatures runs last. All data is looked up with the inherited guid's string
 * form.
 */
package com.ibm.rcp.portal.app.internal.service;

import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.util.CompositeApplicationFeatureManager;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IPluginEntry;
import org.osgi.framework.Bundle;

/**
 * HTML implementation of a {@link FileReportWriter}
 */
public class HTMLReportWriter extends FileReportWriter
{
	/**
	 * Create an HTML report writer
	 * @param app App GUID
	 * @param file Destination file
	 */
	public HTMLReportWriter(GUID app, File file)
	{
		// The guid and buffer used by the write methods are not declared in this class, so they
		// come from the superclass that receives these arguments.
		super(app, file);
	}
	
	/**
	 * @throws IOException
	 */
	public void write() throws IOException
	{
		// Adds nothing to the superclass write, so the HTML sections below are produced only
		// through whatever that method calls.
		super.write();
	}

	/**
	 * @param appReporter App reporter
	 */
	protected void writeApp(ApplicationReporter appReporter)
	{
		String jpUrl;		
		// Stays null when the reporter has no application for the GUID, which leaves the URL cell
		// blank.
		CompositeApplication app = null;
		
        // Opens html, head, style, body and the Section1 div in that order; body and div are
        // deliberately left open for the views and features sections that follow.
        buffer.append("<html xmlns=\"http://www.w3.org/TR/REC-html40\">"); //$NON-NLS-1$
        buffer.append("<head>");//$NON-NLS-1$
		buffer.append("<meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\">"); //$NON-NLS-1$
		// The title is the report header and the application name joined by one space; getName is
		// called with the same GUID string again for the h1 and the first table row.
		buffer.append("<title>" + Messages.keyReportHeader + " " + appReporter.getName(guid.toString()) + "</title>"); //$NON-NLS-1$
		buffer.append("<style>");//$NON-NLS-1$
        // The CSS is wrapped in HTML comment markers so that a client that does not process style
        // elements does not render the rules as page text.
        buffer.append("<!--");//$NON-NLS-1$
        buffer.append("p.MsoNormal, li.MsoNormal, div.MsoNormal");//$NON-NLS-1$
        // No newlines are appended, so the whole style block ends up on one line; the tabs only
        // separate declarations and each rule's braces must stay balanced across these appends.
        buffer.append("\t{mso-style-parent:\"\";");//$NON-NLS-1$
        buffer.append("\tmargin:0in;");//$NON-NLS-1$
        buffer.append("\tmargin-bottom:.0001pt;");//$NON-NLS-1$
        buffer.append("\tmso-pagination:widow-orphan;");//$NON-NLS-1$
        buffer.append("\tfont-size:12.0pt;");//$NON-NLS-1$
        buffer.append("\tfont-family:\"Times New Roman\";");//$NON-NLS-1$
        buffer.append("\tmso-fareast-font-family:\"Times New Roman\";}");//$NON-NLS-1$
        buffer.append("h1");//$NON-NLS-1$
        buffer.append("\t{mso-style-next:Normal;");//$NON-NLS-1$
        buffer.append("\tmargin-top:12.0pt;");//$NON-NLS-1$
        buffer.append("\tmargin-right:0in;");//$NON-NLS-1$
        buffer.append("\tmargin-bottom:3.0pt;");//$NON-NLS-1$
        buffer.append("\tmargin-left:0in;");//$NON-NLS-1$
        buffer.append("\tmso-pagination:widow-orphan;");//$NON-NLS-1$
        buffer.append("\tpage-break-after:avoid;");//$NON-NLS-1$
        buffer.append("\tmso-outline-level:1;");//$NON-NLS-1$
        buffer.append("\tfont-size:16.0pt;");//$NON-NLS-1$
        buffer.append("\tfont-family:Arial;");//$NON-NLS-1$
        buffer.append("\tmso-font-kerning:16.0pt;}");//$NON-NLS-1$
		buffer.append("h2");//$NON-NLS-1$
		buffer.append("\t{mso-style-next:Normal;");//$NON-NLS-1$
		buffer.append("\tmargin-top:12.0pt;");//$NON-NLS-1$
		buffer.append("\tmargin-right:0in;");//$NON-NLS-1$
		buffer.append("\tmargin-bottom:3.0pt;");//$NON-NLS-1$
		buffer.append("\tmargin-left:0in;");//$NON-NLS-1$
		buffer.append("\tmso-pagination:widow-orphan;");//$NON-NLS-1$
		buffer.append("\tpage-break-after:avoid;");//$NON-NLS-1$
		buffer.append("\tmso-outline-level:2;");//$NON-NLS-1$
		buffer.append("\tfont-size:14.0pt;");//$NON-NLS-1$
		buffer.append("\tfont-family:Arial;");//$NON-NLS-1$
		buffer.append("\tfont-style:italic;}");//$NON-NLS-1$
		buffer.append("h3");//$NON-NLS-1$
		buffer.append("\t{mso-style-next:Normal;");//$NON-NLS-1$
		buffer.append("\tmargin-top:12.0pt;");//$NON-NLS-1$
		buffer.append("\tmargin-right:0in;");//$NON-NLS-1$
		buffer.append("\tmargin-bottom:3.0pt;");//$NON-NLS-1$
		buffer.append("\tmargin-left:0in;");//$NON-NLS-1$
		buffer.append("\tmso-pagination:widow-orphan;");//$NON-NLS-1$
		buffer.append("\tpage-break-after:avoid;");//$NON-NLS-1$
		buffer.append("\tmso-outline-level:3;");//$NON-NLS-1$
		buffer.append("\tfont-size:13.0pt;");//$NON-NLS-1$
		buffer.append("\tfont-family:Arial;}");//$NON-NLS-1$
		// SpellE and GramE carry only mso flags and no visible styling; they wrap values such as
		// names, GUIDs, URLs and versions further down.
		buffer.append("span.SpellE");//$NON-NLS-1$
		buffer.append("\t{mso-style-name:\"\";");//$NON-NLS-1$
		buffer.append("\tmso-spl-e:yes;}");//$NON-NLS-1$
		buffer.append("span.GramE");//$NON-NLS-1$
		buffer.append("\t{mso-style-name:\"\";");//$NON-NLS-1$
		buffer.append("\tmso-gram-e:yes;}");//$NON-NLS-1$
		// Defines a letter-size page (8.5 by 11 in) with 1 in top and bottom margins and 1.25 in
		// side margins, which div.Section1 then applies to the body content.
		buffer.append("@page Section1");//$NON-NLS-1$
		buffer.append("\t{size:8.5in 11.0in;");//$NON-NLS-1$
		buffer.append("\tmargin:1.0in 1.25in 1.0in 1.25in;");//$NON-NLS-1$
		buffer.append("\tmso-header-margin:.5in;");//$NON-NLS-1$
		buffer.append("\tmso-footer-margin:.5in;");//$NON-NLS-1$
		buffer.append("\tmso-paper-source:0;}");//$NON-NLS-1$
		buffer.append("div.Section1");//$NON-NLS-1$
		buffer.append("\t{page:Section1;}");//$NON-NLS-1$
		buffer.append("-->");//$NON-NLS-1$
		buffer.append("</style>");//$NON-NLS-1$		
		buffer.append("</head>");//$NON-NLS-1$		
		buffer.append("<body style='tab-interval:.5in'>");//$NON-NLS-1$		
		// This div is not closed here; the closing tag is appended at the end of writeFeatures.
		buffer.append("<div class=Section1>");//$NON-NLS-1$
		// The heading shows the report header followed by the application name in single quotes,
		// all underlined.
		buffer.append("<h1 align=center style='text-align:center'><u>" + Messages.keyReportHeader); //$NON-NLS-1$
		buffer.append(" '" + appReporter.getName(guid.toString()) + "'<o:p></o:p></u></h1>"); //$NON-NLS-1$
		buffer.append("<p class=MsoNormal><o:p>&nbsp;</o:p></p>");//$NON-NLS-1$
		// The widths add up: the label column of 187 plus the value column of 444 gives the
		// table's 631, matching 473.4pt in the style.
		buffer.append("<table class=MsoTableGrid border=0 cellspacing=0 cellpadding=0 width=631");//$NON-NLS-1$
		buffer.append(" style='width:473.4pt;border-collapse:collapse;mso-yfti-tbllook:480;mso-padding-alt:");//$NON-NLS-1$
		buffer.append(" 0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		// Each row has a label cell with an h3 caption and a value cell whose h3 is forced to
		// normal weight; the mso-yfti-irow numbers run 0 to 4.
		buffer.append(" <tr style='mso-yfti-irow:0'>");//$NON-NLS-1$
		buffer.append("  <td width=187 valign=top style='width:1.95in;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3>" +  Messages.keyName + "</h3>"); //$NON-NLS-1$
		buffer.append("\t\t  </td>");//$NON-NLS-1$
		buffer.append("  <td width=444 valign=top style='width:333.0pt;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3><span style='font-weight:normal;mso-bidi-font-weight:bold'><span");//$NON-NLS-1$
		buffer.append("  class=GramE>" + appReporter.getName(guid.toString()) + "</span><o:p></o:p></span></h3>"); //$NON-NLS-1$
		buffer.append("  </td>");//$NON-NLS-1$
		buffer.append(" </tr>");//$NON-NLS-1$
		buffer.append(" <tr style='mso-yfti-irow:1'>");//$NON-NLS-1$
		buffer.append("  <td width=187 valign=top style='width:1.95in;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3>" + Messages.keyGuid + "</h3>"); //$NON-NLS-1$
		buffer.append("  </td>");//$NON-NLS-1$
		buffer.append("  <td width=444 valign=top style='width:333.0pt;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3><span style='font-weight:normal;mso-bidi-font-weight:bold'><span");//$NON-NLS-1$
		// The GUID is printed with the same toString form that serves as the lookup key in every
		// reporter call.
		buffer.append("  class=SpellE><span class=GramE>" + guid.toString() + "</span></span><o:p></o:p></span></h3>"); //$NON-NLS-1$
		buffer.append("  </td>");//$NON-NLS-1$
		buffer.append(" </tr>");//$NON-NLS-1$
		buffer.append(" <tr style='mso-yfti-irow:2'>");//$NON-NLS-1$
		buffer.append("  <td width=187 valign=top style='width:1.95in;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3>"+ Messages.keyLastModified + "</h3>"); //$NON-NLS-1$
		buffer.append("  </td>");//$NON-NLS-1$
		buffer.append("  <td width=444 valign=top style='width:333.0pt;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3><span style='font-weight:normal;mso-bidi-font-weight:bold'><span");//$NON-NLS-1$
		// The reporter's last-modified value is concatenated as returned, so its format is
		// whatever the reporter produces.
		buffer.append("  class=GramE>" + appReporter.getLastModified(guid.toString()) + "</span><o:p></o:p></span></h3>"); //$NON-NLS-1$
		buffer.append("  </td>");//$NON-NLS-1$
		buffer.append(" </tr>");//$NON-NLS-1$
		buffer.append(" <tr style='mso-yfti-irow:3'>");//$NON-NLS-1$
		buffer.append("  <td width=187 valign=top style='width:1.95in;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3>" + Messages.keyOwnerId + "</h3>"); //$NON-NLS-1$
		buffer.append("\t\t  </td>");//$NON-NLS-1$
		buffer.append("  <td width=444 valign=top style='width:333.0pt;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3><span style='font-weight:normal;mso-bidi-font-weight:bold'><span");//$NON-NLS-1$
		buffer.append("  class=GramE>" + appReporter.getOwner(guid.toString()) + "</span><o:p></o:p></span></h3>"); //$NON-NLS-1$    
		buffer.append("  </td>");//$NON-NLS-1$
		buffer.append(" </tr>");//$NON-NLS-1$
		// The fifth row is flagged as the last row of the table.
		buffer.append(" <tr style='mso-yfti-irow:4;mso-yfti-lastrow:yes'>");//$NON-NLS-1$
		buffer.append("  <td width=187 valign=top style='width:1.95in;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3>" + Messages.keyUrl + "</h3>"); //$NON-NLS-1$
		// Starts empty so that the cell prints nothing rather than "null" when no application
		// object is found.
		jpUrl = ""; //$NON-NLS-1$
		// The application object is fetched only to read its URL string.
		app = appReporter.getApplication(guid.toString());
		if (app != null)
			jpUrl = app.getUrlAsString();
		buffer.append("\t\t  </td>");//$NON-NLS-1$
		buffer.append("  <td width=444 valign=top style='width:333.0pt;padding:0in 5.4pt 0in 5.4pt'>");//$NON-NLS-1$
		buffer.append("  <h3><span style='font-weight:normal;mso-bidi-font-weight:bold'><span");//$NON-NLS-1$
		buffer.append("  class=SpellE><span class=GramE>" + jpUrl + "</span></span><o:p></o:p></span></h3>"); //$NON-NLS-1$
		buffer.append("  </td>");//$NON-NLS-1$
        buffer.append(" </tr>");//$NON-NLS-1$
		// Only the table is closed; the body and the Section1 div remain open.
		buffer.append(" </table>");//$NON-NLS-1$
	}

	/**
	 * @param appReporter App reporter
	 */
	protected void writeFeatures(ApplicationReporter appReporter)
	{
		// The loop below reads featureIds.length directly, so a null array from the reporter would
		// throw here rather than produce an empty section.
		String[] featureIds = appReporter.getFeatureIds(guid.toString());
		IFeatureReference fRef;
		IFeature feature;
		IPluginEntry[] pluginEntries;
		String featureId;
		Bundle b;
		
		// The section heading is written even when there are no feature ids, which leaves an empty
		// Features section.
		buffer.append("<h2><u><span style='font-style:normal'>" + Messages.keyFeaturesReferenced + "<o:p></o:p></span></u></h2>"); //$NON-NLS-1$
		for (int f=0; f<featureIds.length; f++) {
			featureId = featureIds[f];
			try {
				// An id that the feature manager cannot resolve returns null and is skipped with
				// no output at all, so unknown features are not shown in the report.
				fRef = CompositeApplicationFeatureManager.getFeature(featureId);
				if (fRef != null) {
					// The try block sits inside the loop, so a CoreException for one feature is
					// printed and the loop continues with the next id.
					feature = fRef.getFeature(new NullProgressMonitor());
					// Replaces the requested id with the identifier of the resolved feature, and
					// the heading shows that identifier next to the reference's name.
					featureId = feature.getVersionedIdentifier().getIdentifier();
					// Indentation is built from spans that carry both an mso tab count and a CSS
					// margin-left with literal spaces; browsers apply the margin and ignore the
					// tab count.
					buffer.append("<h3><span style='mso-tab-count:1;margin-left:.5in'>          </span>" + Messages.keyFeature); //$NON-NLS-1$
					buffer.append("<span "); //$NON-NLS-1$
					buffer.append("style='mso-tab-count:1'>      </span>" + featureId + ", " + fRef.getName() + "</h3>"); //$NON-NLS-1$ //$NON-NLS-2$
					buffer.append("<h3><span style='font-weight:normal'><span style='mso-tab-count:2;margin-left:.5in'>                   </span>" + Messages.keyVersion); //$NON-NLS-1$
					buffer.append("<span "); //$NON-NLS-1$
					// The version is read from the reference's versioned identifier, while the
					// identifier above comes from the resolved feature.
					buffer.append("style='mso-tab-count:1'>       </span><span class=SpellE>" + fRef.getVersionedIdentifier().getVersion() + "</span><o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
					buffer.append("<h3><span style='mso-tab-count:2;margin-left:.5in'>                   </span><span "); //$NON-NLS-1$
					buffer.append("style='font-weight:normal;mso-bidi-font-weight:bold'>" + Messages.keyUrl); //$NON-NLS-1$
					buffer.append("<span "); //$NON-NLS-1$
					buffer.append("style='mso-tab-count:2'>            </span><span class=GramE>" + feature.getURL().toExternalForm() + "</span><o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
					buffer.append("<h3><span style='mso-tab-count:2;margin-left:.5in'>                   </span><span "); //$NON-NLS-1$
					buffer.append("style='font-weight:normal'>" + Messages.keyFeatureOS); //$NON-NLS-1$
					buffer.append("<span style='mso-tab-count:2'>              </span><span "); //$NON-NLS-1$
					buffer.append("class=SpellE>" + feature.getOS() + "</span><o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
					buffer.append("<h3><span style='mso-tab-count:2;margin-left:.5in'>                   </span><span "); //$NON-NLS-1$
					buffer.append("style='font-weight:normal'>" + Messages.keyFeatureIspatch);//$NON-NLS-1$
					buffer.append("<span style='mso-tab-count:1'>       </span><span "); //$NON-NLS-1$
					// The patch flag is written as the literal text true or false.
					buffer.append("class=SpellE><span class=GramE>" + ((feature.isPatch()) ? "true" : "false") + "</span></span><o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
					buffer.append("<h3><span style='mso-tab-count:2;margin-left:.5in'>                   </span><span class=SpellE><span "); //$NON-NLS-1$
					buffer.append("style='mso-bidi-font-weight:normal'>" + Messages.keyFeaturePlugins); //$NON-NLS-1$
					buffer.append("</span></span><span "); //$NON-NLS-1$		
					buffer.append("style='mso-bidi-font-weight:normal'>:<o:p></o:p></span></h3>"); //$NON-NLS-1$
					// Each plugin entry produces an id line and a version line, followed by either
					// bundle status lines or a red not-installed warning.
					pluginEntries = feature.getPluginEntries();
					for (int p=0; p<pluginEntries.length; p++) {
						buffer.append("<h3><span style='mso-tab-count:3;margin-left:1.0in'>                             </span><span "); //$NON-NLS-1$
						buffer.append("class=SpellE><span style='font-weight:normal'>" + Messages.keyPlugin + "</span></span><span "); //$NON-NLS-1$
						buffer.append("style='font-weight:normal'> id:<span style='mso-tab-count:1'>      </span>" + pluginEntries[p].getVersionedIdentifier().getIdentifier() + "<o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
						buffer.append("<h3><span style='mso-tab-count:3;margin-left:1.0in'>                             </span><span "); //$NON-NLS-1$
						buffer.append("style='font-weight:normal'>" + Messages.keyVersion); //$NON-NLS-1$
						buffer.append("<span style='mso-tab-count:1'>       </span><span "); //$NON-NLS-1$
						buffer.append("class=SpellE>" + pluginEntries[p].getVersionedIdentifier().getVersion() + "</span><o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
						// Looks up a bundle in the running platform whose symbolic name equals the
						// plugin id; null means no such bundle is installed, which selects the
						// warning branch.
						b = Platform.getBundle(pluginEntries[p].getVersionedIdentifier().getIdentifier());			
						if (b != null) {
							buffer.append("<h3><span style='mso-tab-count:1;margin-left:1.0in'>          </span><span style='mso-tab-count:"); //$NON-NLS-1$	
							buffer.append("2'>                   </span><span style='font-weight:normal;mso-bidi-font-weight:"); //$NON-NLS-1$	
							buffer.append("bold'>" + Messages.keyBundleStatus); //$NON-NLS-1$	
							// The numeric state from Bundle.getState is passed to getStateString
							// to produce the text shown in the report.
							buffer.append("<span style='mso-tab-count:2'>                 </span>" + getStateString(b.getState()) + "<o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
							buffer.append("<h3><span style='mso-tab-count:2;margin-left:1.0in'>                   </span><span "); //$NON-NLS-1$	
							buffer.append("style='mso-tab-count:1'>          </span><span style='font-weight:normal;"); //$NON-NLS-1$
							buffer.append("mso-bidi-font-weight:bold'>" + Messages.keyBundleLastModified); //$NON-NLS-1$
							buffer.append("<span style='mso-tab-count:"); //$NON-NLS-1$					
							// Bundle.getLastModified returns milliseconds since the epoch, which
							// Date.toString renders in the JVM's default time zone.
							buffer.append("1'>       </span>" + new Date(b.getLastModified()).toString() + "</span><span style='font-weight:normal'><o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						else {
							buffer.append("<h3><span style='mso-tab-count:3;margin-left:1.0in'>                             </span><span "); //$NON-NLS-1$
							buffer.append("style='color:red'>" + Messages.keyWarning + "</span><span style='color:red;font-weight:"); //$NON-NLS-1$	//$NON-NLS-2$
							buffer.append("normal;mso-bidi-font-weight:bold'> " + Messages.keyBundleNotInstalled + "<o:p></o:p></span></h3>"); //$NON-NLS-1$	
						}
					}
				}
			} catch (CoreException cex) {
				// The failure only reaches the standard error stream; the report gives no sign
				// that a feature was dropped.
				cex.printStackTrace();
			}           
		}
		// Closes the div, body and html opened in writeApp, so anything appended to the buffer
		// after this method falls outside the document element.
		buffer.append("</div>");//$NON-NLS-1$
		buffer.append("</body>");//$NON-NLS-1$
		buffer.append("</html>");//$NON-NLS-1$
	}

	/**
	 * @param appReporter App reporter
	 */
	protected void writeViews(ApplicationReporter appReporter)
	{
		// Like the feature list, a null array here would throw at the loop condition.
		String[] componentIds = appReporter.getComponentIds(guid.toString());
		Bundle componentBundle;
	
		// An empty h2 containing a non-breaking space serves as vertical spacing before the
		// section heading.
		buffer.append("<h2><span style='font-style:normal'><o:p>&nbsp;</o:p></span></h2>"); //$NON-NLS-1$
		buffer.append("<h2><u><span style='font-style:normal;mso-bidi-font-style:italic'>" + Messages.keyViewsRef + "</span></u><u><span style='font-style:normal'><o:p></o:p></span></u></h2>"); //$NON-NLS-1$
		for (int c=0; c<componentIds.length; c++) {
			buffer.append("<h3><span style='mso-tab-count:1;margin-left:.5in'>          </span><span style='mso-bidi-font-weight:"); //$NON-NLS-1$	
			buffer.append("normal'>" + Messages.keyViewsId); //$NON-NLS-1$	
			// Each component id is printed before its bundle is looked up, so components without a
			// bundle are still listed.
			buffer.append("<span style='mso-tab-count:1'>          </span>" + componentIds[c] + "<o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
			// A null bundle means the reporter found no contributing bundle for the component, and
			// a red warning is written in place of the bundle details.
			componentBundle = appReporter.getContributingBundle(componentIds[c]);
			if (componentBundle == null) {
				buffer.append("<h3 style='margin-left:1.0in'><span style='mso-tab-count:1'>          </span><span "); //$NON-NLS-1$
				buffer.append("style='color:red;mso-bidi-font-weight:normal'>" + Messages.keyWarning + "</span><span "); //$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$
				buffer.append("style='color:red;font-weight:normal'>" + Messages.keyBundleViewNotInstalled + "<o:p></o:p></span></h3>"); //$NON-NLS-1$	//$NON-NLS-2$
			}
			else {
				buffer.append("<h3><span style='mso-tab-count:2;margin-left:1.0in'>                   </span><span "); //$NON-NLS-1$	
				buffer.append("style='font-weight:normal;mso-bidi-font-weight:bold'>" + Messages.keyContributor); //$NON-NLS-1$	
				buffer.append("<span "); //$NON-NLS-1$	
				// Shows the contributing bundle's symbolic name, followed by its state and
				// last-modified date in the same format used for feature plugins.
				buffer.append("style='mso-tab-count:3'>                     </span>" + componentBundle.getSymbolicName() + "<o:p></o:p></span></h3>"); //$NON-NLS-1$	 //$NON-NLS-2$
				buffer.append("<h3><span style='mso-tab-count:2;margin-left:1.0in'>                   </span><span "); //$NON-NLS-1$	
				buffer.append("style='font-weight:normal;mso-bidi-font-weight:bold'>" + Messages.keyBundleStatus); //$NON-NLS-1$	
				buffer.append("<span "); //$NON-NLS-1$					
				buffer.append("style='mso-tab-count:2'>                 </span>" + getStateString(componentBundle.getState()) + "<o:p></o:p></span></h3>"); //$NON-NLS-1$ //$NON-NLS-2$
				buffer.append("<h3><span style='mso-tab-count:2;margin-left:1.0in'>                   </span><span "); //$NON-NLS-1$
				buffer.append("style='font-weight:normal'>" + Messages.keyBundleLastModified); //$NON-NLS-1$ 
				buffer.append("<span style='mso-tab-count:"); //$NON-NLS-1$	
				// Uses the same millisecond-to-Date conversion as the plugin bundles, so both
				// sections print dates in the same format and time zone.
				buffer.append("1'>       </span>" + new Date(componentBundle.getLastModified()).toString() + "<o:p></o:p></span></h3>"); //$NON-NLS-1$	 //$NON-NLS-2$
			}
		}
		// Ends with a spacer heading and leaves the body open, so this section only lands inside
		// the document if it is written before writeFeatures closes it.
		buffer.append("<h3><o:p>&nbsp;</o:p></h3>"); //$NON-NLS-1$
	}
}
