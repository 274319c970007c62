/*
 * Adds LiveText markup to the page shown in a DOMBrowser in three stages. On the UI thread a
 * script walks the body's text word by word and returns the joined text through a hidden input. A
 * background job runs Annotator.annotate on that flat text. A second UI job then repeats the same
 * word steps to map each annotation's text offset onto a range, and pastes annotated HTML there.
 * Navigation and cancellation both clear fValid, which each stage checks before it touches the
 * page.
 */
package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.annotation.Annotator;
import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.annotation.ui.preferences.AnnotationPreferences;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.browser.DOMBrowser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ie.dom.JDOMException;
import org.eclipse.swt.browser.ie.dom.html.JHTMLBodyElement;
import org.eclipse.swt.browser.ie.dom.html.JHTMLInputElement;
import org.eclipse.swt.browser.ie.dom.html.JHTMLTxtRange;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The annotator thread that adds LiveText annotations to an HTML document.
 *
 */
public class IEBrowserAnnotator extends UIJob{
	private static final String CLASS = IEBrowserAnnotator.class.getName();
	private static final String PKG = IEBrowserAnnotator.class.getPackage().getName();
	
	/**
	 * Read once per instance and inserted into the extraction script as a millisecond budget. When
	 * the budget is exceeded the script stops walking, so only the leading part of the text is
	 * annotated.
	 */
	private final int timeout = AnnotationPreferences.getInstance().getAnnotationTimeout();
	
	private static Logger _logger = Logger.getLogger(PKG);
	/**
	 * Cleared by cancellation or navigation; together with browser disposal it decides whether a
	 * stage may still touch the page.
	 */
	private boolean fValid = true;
	private DOMBrowser fBrowser = null;
	/**
	 * Shared cursor for the paste pass, created by the first update and then moved forward from
	 * annotation to annotation rather than rebuilt.
	 */
	private JHTMLTxtRange fTxtRange = null;
	/**
	 * Offset in the extracted text where fTxtRange now stands; each update measures its walk from
	 * here and moves it past the pasted span.
	 */
	private int fTxtRangeIndx = 0;
	/**
	 * constructor
	 * @param browser
	 */
	public IEBrowserAnnotator(DOMBrowser browser) {
		super("Annotating IE Browser");
		setSystem(true);
		fBrowser = browser;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#canceling()
	 */
	protected void canceling(){
		super.canceling();
		fValid = false;
	}
	/**
	 * returns true if still valid
	 */
	private boolean isValid(){
		if (fValid && !fBrowser.isDisposed())return true;
		return false;
	}
	public IStatus runInUIThread(final IProgressMonitor monitor) {
		
		LocationListener loc;
		// add listener to notify if document has changed
		loc = new LocationListener() {
			public void changed(LocationEvent event) {
				fValid = false;
			}
			public void changing(LocationEvent event) {
				// Only a navigation that will go ahead invalidates the text offsets; a vetoed one
				// leaves the page as it was.
				if (event.doit) {
					fValid = false;
				}
			}
		};
		
final LocationListener locListener = loc;		if (!fBrowser.isDisposed()) {
			// Registered before extraction, and removed again by the paste job's finally block or
			// by the no-text branch below.
			fBrowser.addLocationListener(loc);
			final String flatText = getText();
			if (flatText != null){
				// Annotation runs in a plain background Job; only the UIJob it schedules touches
				// the browser again.
				Job job = new Job("annotate browser"){
					protected IStatus run(IProgressMonitor emailMonitor) {
						long startTime = System.currentTimeMillis();
						IDocumentAnnotation[] results = Annotator.annotate(this, flatText);
						
						if (_logger.isLoggable(Level.FINEST)){
							_logger.logp(Level.FINEST, CLASS, "runInUIThread", "Time to annotate text in LT framework: " + (System.currentTimeMillis() - startTime ));
							_logger.logp(Level.FINEST, CLASS, "runInUIThread", "Number of annotations found: " + results.length);
						}
						final IDocumentAnnotation[] annotations = results;
						
						UIJob job = new UIJob("updating email browser") {
									public IStatus runInUIThread(IProgressMonitor m2) {
										try{
										
										//if the browser is disposed, return cancel status
										if (!isValid() || m2.isCanceled()){
											if (_logger.isLoggable(Level.FINEST))_logger.logp(Level.FINER, CLASS, "runInUIThread", "Browser disposed.  Cancelling live text browser updates");
											return Status.CANCEL_STATUS;
										}
										IStatus errorStatus;
										if (annotations.length > 0){
											errorStatus = annotateBrowser(annotations, m2);
										}
										else errorStatus = Status.OK_STATUS;
										return errorStatus;
									
									}finally{
										if (!fBrowser.isDisposed())
											fBrowser.removeLocationListener(locListener);
									}	
									}
								};

						job.schedule();
						return Status.OK_STATUS;
					}
				};
				
				job.setSystem(true);
				job.schedule();
				monitor.done();
				return Status.OK_STATUS;
			}
			else{
				if (_logger.isLoggable(Level.FINEST))_logger.logp(Level.FINER, CLASS, "runInUIThread", "Could not find browser text.  Skipping Browser annotation");
				if (!fBrowser.isDisposed())
					fBrowser.removeLocationListener(loc);
				monitor.done();
				return Status.CANCEL_STATUS;
			}
			
		}
		monitor.done();
		
		return  Status.CANCEL_STATUS;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.progress.WorkbenchJob#shouldRun()
	 */
	public boolean shouldRun(){
		return isValid();
	}
	
	
	
	private String getText(){
		
		if(!isValid())return null;
		
		long startTime = System.currentTimeMillis();

		String js = "";
				js += "try {" ;

				// The script steps like updateBrowserWithAnnotation: collapse to the end after a
				// non-empty step or advance one character after an empty one, then extend by one
				// word. It turns line breaks into spaces and records an empty step as a newline,
				// so both sides count characters the same way.
				js += "var oElem = document.body;" +
				    "var oRange = oElem.createTextRange().duplicate();" +		
				    "oRange.moveToElementText(oElem);" +
					
				    "var asText = [];" +
				    "var oTraverse = oRange.duplicate();" +
				    "oTraverse.collapse(true);" +			
				    "var currentDate=new Date();"+
				    "for (sText = ' ', i = 0; i == 0 || oTraverse.compareEndPoints('EndToEnd', oRange) < 0; i++) {" +
				           "if (sText) {" +
				                "oTraverse.collapse(false);" +
				           "} else {" +
				                "oTraverse.moveStart('character', 1);" +
				           "}" +
				        "oTraverse.moveEnd('word', 1);" +
				        "sText = oTraverse.text.replace(/\\r?\\n/g, ' ') || '';"+		
				        "asText.push(sText || '\\n');"+		
				        "var testDate=new Date();"+
				        "timerDiff=testDate.getTime()-currentDate.getTime();" +
				        "if (timerDiff>"+timeout+")" +
				                "break;" +
				        "}"+

				       "var bridgeOut = document.createElement('INPUT');" +
				       "bridgeOut.type = 'hidden';" +
				       "bridgeOut.id = '__bridgeOut';" +
				       "document.body.appendChild(bridgeOut);" +

				       "bridgeOut.value = asText.join('');" +
				      "} catch (e) {" +
				       "var jsError = document.createElement('INPUT');" +
				       "jsError.type = 'hidden';" +
				       "jsError.id = '__liveTextError';" +
				       "document.body.appendChild(jsError);" +
				       "jsError.value=e;" +
				     "}";
									
		
	
			

				
				
		try {
			// Results come back through hidden INPUT elements: __bridgeOut holds the text on
			// success, and __liveTextError holds the message when the script threw.
			BrowserScriptLoader.execute(fBrowser, new String[]{js});
	  		
			Node bridgeOutNode = fBrowser.getDocument().getElementById("__bridgeOut");
		    
			// No bridge node means the script failed or never ran; the cause is logged and null
			// makes runInUIThread skip annotation.
			if(bridgeOutNode == null){
		    	
		    	Element jsError =	fBrowser.getDocument().getElementById("__liveTextError");
				if (jsError != null)  {
					if (_logger.isLoggable(Level.FINEST))_logger.logp(Level.FINEST, CLASS, "getText", "Unable to find DOM node that contains browser text. JS Error: " + ((JHTMLInputElement)jsError).getValue());
				}
				else{
					if (_logger.isLoggable(Level.FINEST))_logger.logp(Level.FINEST, CLASS, "getText", "Unable to find DOM node that contains browser text. HTML char size: " + fBrowser.getText().length());
				}
		    	return null;
		    }
			
			String data =((JHTMLInputElement)bridgeOutNode).getValue();
			// Carriage returns are dropped so the offsets match the paste walk, which counts each
			// CRLF as one space.
			data = data.replace("\r", "");
			bridgeOutNode.getParentNode().removeChild(bridgeOutNode);
			
			if (_logger.isLoggable(Level.FINEST))_logger.logp(Level.FINEST, CLASS, "getText", "Time to extracting Text in ms: " + (System.currentTimeMillis() - startTime));
			
			return data;
			
		} catch (JDOMException e1) {
			if (_logger.isLoggable(Level.FINEST))_logger.logp(Level.FINEST, CLASS, "getText", "Exception thrown in DOM", e1);
		}
		return null;
	}
	
	/**
	 * annotate the msg body in the browser
	 * @param annotations
	 * @param monitor
	 */
	private IStatus annotateBrowser(final IDocumentAnnotation[] annotations, IProgressMonitor monitor){
		if (_logger.isLoggable(Level.FINEST))_logger.entering(CLASS, "annotateBrowser");
		if (fBrowser.isDisposed())return Status.CANCEL_STATUS;
		
		long startTime = System.currentTimeMillis();
		
		IDocumentAnnotation[] modifyAnnotations = LiveTextBrowserEnabler.modifyResults(annotations);
		JHTMLBodyElement body = (JHTMLBodyElement)fBrowser.getDocument().getBody();
		String range = "start";
		monitor.beginTask("updating browser", modifyAnnotations.length);
		// When the next annotation starts before the current one ends, the current one is pasted
		// whole and the next only from that end onward, with range null for the tail piece. E.g. A
		// at 10 with length 5 and B at 12 with length 6: A covers 10..15 with range "start", then
		// B covers 15..18 (length 3) with range null.
		for ( int i = 0; i < modifyAnnotations.length; i++){
			range = "start";
			int startOffset = modifyAnnotations[i].getOffset();
			int endOffset = startOffset + modifyAnnotations[i].getText().length();
			int combinedStartOffset = startOffset;
			int combinedEndOffset = endOffset;
			
			while (i+1 < modifyAnnotations.length  && modifyAnnotations[i+1].getOffset() < endOffset ){
				boolean updated = updateBrowserWithAnnotation(body, modifyAnnotations[i], range, combinedStartOffset, endOffset - combinedStartOffset);
				// A failed paste, because the page became invalid or the range had no HTML,
				// cancels the remaining annotations.
				if (!updated)return Status.CANCEL_STATUS;
				range = null;
				combinedStartOffset = endOffset;
				i++;	
				endOffset = modifyAnnotations[i].getOffset() + modifyAnnotations[i].getText().length();
				combinedEndOffset = endOffset;
			}
			
			boolean updated = updateBrowserWithAnnotation(body, modifyAnnotations[i], range, combinedStartOffset, combinedEndOffset - combinedStartOffset);
			if (!updated)return Status.CANCEL_STATUS;
			monitor.worked(1);
		}
		monitor.done();
		if (_logger.isLoggable(Level.FINEST)){_logger.logp(Level.FINEST, CLASS, "annotateBrowser", "Time to update browser in ms: " + (System.currentTimeMillis() - startTime ));
		_logger.exiting(CLASS, "annotateBrowser");}
		return Status.OK_STATUS;
	}
	
	/**
	 * updates the browser with this annotation
	 * @param body
	 * @param annotation
	 * @param range
	 * @param startOffset
	 * @param length
	 */
	private boolean updateBrowserWithAnnotation(JHTMLBodyElement body, IDocumentAnnotation annotation, String range,  int startOffset, int length){
		if (_logger.isLoggable(Level.FINEST))_logger.entering(CLASS, "updateBrowserWithAnnotation");
		// Built at the start of the body on the first call; later calls continue from where the
		// previous paste left it.
		if (fTxtRange == null){
			fTxtRange = body.createTextRange();
			fTxtRange.moveToElementText(body);

			fTxtRange.collapse(true);
		}
		
		// Characters still to skip from the cursor to startOffset; the walk only moves forward, so
		// offsets are expected in ascending order.
		int checkdiff = startOffset - fTxtRangeIndx;
		
		int diff2 = 0;
		String sText = null;
		
		// Steps word by word, as the extraction script did, until a step passes startOffset,
		// leaving checkdiff negative by how far that word reaches beyond it.
		while (checkdiff >= 0){
			if (sText == null || sText.length() > 0)
				fTxtRange.collapse(false);
			else if (sText != null)
				fTxtRange.moveStart("character",1);
			
			fTxtRange.moveEnd("word", 1);
			sText = fTxtRange.getText();
			// A null word counts as one character, matching the newline the script records for an
			// empty step.
			if (sText == null)
			{
				diff2 = 1;
				sText = "";
			}
			else diff2 = sText.replaceAll("\\r\\n", " ").length();
			
			checkdiff = checkdiff - diff2;
		}
	
		
		// Example: cursor at 0, startOffset 7, words of 6 and 6 characters. checkdiff goes 7, 1,
		// -5, so the start moves 6-5=1 into the second word (offset 7). For length 3 the end moves
		// 3-5=-2, from offset 12 back to 10.
		fTxtRange.moveStart("character", diff2 + checkdiff);		
		fTxtRange.moveEnd("character", length + checkdiff );
			
		
		
		String htmlText = fTxtRange.getHtmlText();
		String text = fTxtRange.getText();
		
		//make sure htmlText has line breaks only if there are line breaks in the regular text
		if (htmlText != null && text != null && htmlText.contains("\r\n") && !text.contains("\r\n"))
			htmlText = htmlText.replace("\r\n", "");

		// Returns false, which stops annotateBrowser, when the page is no longer valid or the
		// range has no HTML.
		if (isValid() && htmlText != null){
			
			htmlText = htmlText.replaceAll("<(\\s)*(/)?(\\s)*[pP](\\s)*(/)?>", "");			
			String newHTML = LiveTextBrowserEnabler.annotateText(annotation, htmlText, range, null);
			
			//force IE8 to relatively position elements
			if (IEVersionHelper.getInstance().getIEVersion() == 8)
				newHTML = newHTML.replaceAll("(liveText_contentTypes=\"[^\"]*\" style=\")", "$1position:relative;");
			
			//IE trims off trailing &nbsp strings.  If &nbsp occurs at the end of the range, we need to adjust.			
			JHTMLTxtRange moveText = fTxtRange.duplicate();
			// A copy of the range is collapsed to its end and widened by two characters to see
			// what follows the pasted span.
			moveText.collapse(false);
			moveText.moveEnd("character", 2);
			String moveHTMLText = moveText.getHtmlText();
			// When those characters are a space and a non-breaking space, one &nbsp; is appended
			// to the pasted HTML and counted in length, so the cursor index lands after it.
			if (" &nbsp;".equals(moveHTMLText)){
				newHTML += "&nbsp;";
				length += 1;
			}
			fTxtRange.pasteHTML(newHTML);
			// Includes the extra &nbsp; so the next walk starts after the pasted text.
			fTxtRangeIndx = startOffset + length;
			
			if (_logger.isLoggable(Level.FINEST))_logger.exiting(CLASS, "updateBrowserWithAnnotation");
			return true;
		}
		return false;
	}
	
	

}
