/*
 * Annotates the text shown in a DOM browser in three steps, moving between the UI thread and a
 * background job. On the UI thread, script flattens the page body into plain text (text nodes plus
 * one newline per p, div, br, li or td element) and passes it back through a hidden input. A
 * background Job then runs the annotators on that text. A final UIJob wraps each annotated
 * character range in span elements that carry content-type, property and style attributes. The
 * shared fValid flag is cleared when the job is cancelled or the page navigates, and nothing sets
 * it back to true, so an invalidated instance skips every later step. A location listener added at
 * the start is removed in the last step, or earlier when no text is found.
 */
package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.annotation.Annotator;
import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.browser.LocationEvent;
import com.ibm.rcp.dombrowser.browser.LocationListener;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.html.JHTMLInputElement;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Node;

public class XulrunnerBrowserAnnotator extends UIJob {
	
	private DOMBrowser fBrowser = null;
	/**
	 * Cleared by cancellation or by the location listener; read by isValid before each step that
	 * touches the page.
	 */
	private boolean fValid = true;
	/**
	 * Class and package names are used as the logger name and as the source class in log records.
	 */
	private static final String CLASS = XulrunnerBrowserAnnotator.class.getName();
	private static final String PKG = XulrunnerBrowserAnnotator.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);

	public XulrunnerBrowserAnnotator(DOMBrowser browser) {
		super("Annotating Xulrunner Browser");
		// A system job, so the Jobs framework treats it as internal work rather than a
		// user-visible task.
		setSystem(true);
		fBrowser = browser;
	}
	
	/**
	 * Clearing the flag here makes later steps that are already scheduled cancel instead of
	 * editing the page.
	 */
	protected void canceling() 
	{
		super.canceling();
		fValid = false;
	}
	
	private boolean isValid()
	{
		if((fValid)&&(!fBrowser.isDisposed())){
			return true;
		}
		else{
			return false;
		}
	}
	
	public IStatus runInUIThread(IProgressMonitor monitor) 
	{
			IStatus status = null;
			
		// Any navigation after this point makes the computed offsets stale. A completed change
		// always invalidates, while a pending change invalidates only when it is allowed to
		// proceed (doit).
		final LocationListener locListener = new LocationListener(){
			public void changed(LocationEvent event) 
			{
				fValid = false;
			}

			public void changing(LocationEvent event) 
			{
				if(event.doit) {
					fValid = false;
				}
			}
		};
		
		if(!fBrowser.isDisposed()) 
		{
			// Registered before the text is read, so a navigation that happens while annotating
			// runs is still caught.
			fBrowser.addLocationListener(locListener);
			
			final String flatText = getText();
			
			if(flatText != null) 
			{
				// The annotators run off the UI thread; this UI job returns OK as soon as the
				// background job is scheduled, not when annotation finishes.
				final Job job = new Job("annotate browser") 
				{
					protected IStatus run(IProgressMonitor monitor) 
					{
						
						long stime = System.currentTimeMillis();
					
						IDocumentAnnotation[] annotations = Annotator.annotate(this, flatText);
													
						if(_logger.isLoggable(Level.FINEST)) {
							long etime = System.currentTimeMillis();
							_logger.logp(Level
									.FINEST, CLASS, "runInUIThread", 
										"Time to annotate text in LT framework: " + (etime - stime));
							_logger.logp(Level
									.FINEST, CLASS, "runInUIThread", 
										"Number of annotations found: " + annotations.length);
						}
						
						// The page can be touched only on the UI thread, so the results are
						// applied in a further UIJob.
						new UIJob("updating email browser") {

							@Override
							public IStatus runInUIThread(IProgressMonitor fMonitor) {
								IStatus status = null;
								try{
									// Checked again here because the browser may have navigated,
									// been disposed or been cancelled while the annotators ran in
									// the background.
									if(!isValid() || fMonitor.isCanceled()) {
										status = Status.CANCEL_STATUS;
									}
									else if(annotations.length > 0){
										status = annotateBrowser(annotations, fMonitor);
									}
									else {
										status = Status.OK_STATUS;
									}
								}
								finally {
									// Runs whatever the outcome, so the listener added at the
									// start is always detached once the last step ends.
									if(!fBrowser.isDisposed())
										fBrowser.removeLocationListener(locListener);
								}
								return status;
							}
						
						}.schedule();
						
						return Status.OK_STATUS;
					}
					
				};
				
				job.setSystem(true);
				job.schedule();
				status = Status.OK_STATUS;
			}
			else
			{
				if(_logger.isLoggable(Level.FINEST)){
					_logger.logp(Level.FINER, CLASS, "runInUIThread", "Could not find browser text.  Skipping Browser annotation");
				}
				// No later step is scheduled on this path, so the listener has to be removed here.
				if(!fBrowser.isDisposed())
					fBrowser.removeLocationListener(locListener);
				status = Status.CANCEL_STATUS;
			}
		}
		else 
		{
			status = Status.CANCEL_STATUS;
		}
	
		monitor.done();
		
		return status;
	}
	
	/**
	 * The Jobs framework calls this before running; an invalid or disposed browser makes it skip
	 * the run.
	 */
	public boolean shouldRun() 
	{
		return isValid();
	}
	
	/**
	 * Defines a global oFilter for TreeWalker: text nodes and p, div, br, li and td elements are
	 * accepted, and any other element is skipped, though its children are still visited.
	 */
	private static String getJSFilterText() {
		
		return 	  "oFilter = {"
				+"oHandleTags: {p: void 0, div: void 0, br: void 0, li: void 0, td: void 0},"
				+"acceptNode: function(oNode){"
				+"return oNode.nodeType == window.Node.TEXT_NODE || oNode.tagName && oNode.tagName.toLowerCase() in this.oHandleTags ?"
				+"window.NodeFilter.FILTER_ACCEPT : window.NodeFilter.FILTER_SKIP;"
				+"}"
				+"};";
	}
	
	/**
	 * The extracted string is returned through a hidden input with the id __bridgeOut. Every
	 * whitespace character is replaced by exactly one space, and each handled element adds one
	 * newline, so character counts match what getAnnotationJS counts. For example, a body holding
	 * a p element with Hi followed by the text there gives a newline, then Hi, then there, so
	 * there starts at offset 3.
	 */
	private static String getTextExtractionsJS() {
		return   "var bridgeOut = document.createElement('INPUT');"
				+"bridgeOut.type = 'hidden';"
				+"bridgeOut.id = '__bridgeOut';"
				+"document.body.appendChild(bridgeOut);"
									
				+"var asText = [];"
				+"var oElem = document.body;"
				+getJSFilterText()
				+"var oWalker = oElem.ownerDocument.createTreeWalker(oElem, window.NodeFilter.SHOW_ELEMENT | window.NodeFilter.SHOW_TEXT, oFilter, true);"
				+"for (var sPrevName = ''; oWalker.nextNode(); ) {"
				+"if (oWalker.currentNode.parentNode.nodeName != 'STYLE') {"
				+"var sValue = oWalker.currentNode.nodeValue ? oWalker.currentNode.nodeValue.replace(/\\s/g,' ') : null;"
				+"var sName = oWalker.currentNode.nodeName;"
				+"var sText =  sName.toLowerCase() in oFilter.oHandleTags ? '\\n' : sValue;"
				+"if(sText && sText.length > 0)"
				+"asText.push(sText);"
				+"}"
				+"}"
				+"bridgeOut.value = asText.join('');";
	}
	
	/**
	 * Returns null when the browser is invalid, when the bridge input cannot be found, or when DOM
	 * access throws; otherwise it returns the flattened body text and removes the input.
	 */
	private String getText()
	{	
		String flatText = null;
		
		if(isValid())
		{
			long stime = System.currentTimeMillis();
			
			try {

				String js = getTextExtractionsJS();
				
				BrowserScriptLoader.execute(fBrowser, new String[]{js});
				
				Node bridge = fBrowser.getDocument().getElementById("__bridgeOut");
				if(bridge != null) 
				{
					JHTMLInputElement inputNode = (JHTMLInputElement) bridge;

					flatText = inputNode.getValue();
					bridge.getParentNode().removeChild(bridge);  //cleanup
				}
				else 
				{
					if(_logger.isLoggable(Level.FINEST)) 
					{
						_logger.logp(Level.FINEST, CLASS, "getText",
								"Unable to find DOM node that contains browser text. HTML char size: " + fBrowser.getText().length());
					}
					return null;
				}
							
				if(_logger.isLoggable(Level.FINEST)) {
					long etime = System.currentTimeMillis();
					_logger.logp(Level.FINEST, CLASS, "getText",
							"Time to extracting Text in ms: " + (etime - stime));
				}
			}
			catch(JDOMException jdomEx) 
			{
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST, CLASS, "getText", "Exception thrown in DOM", jdomEx);
				}
				return null;
			}
		}
		return flatText;
	}
	
	/**
	 * The script is wrapped in a function so the walker state stays private, while
	 * getNodeByOffset, surroundSpan and annotateContent are assigned as globals. getNodeByOffset
	 * turns a flat-text offset into a text node and an offset within it, counting lengths exactly
	 * as the extraction script does and resuming from the walker's last position. fEnd lets an end
	 * offset land at the very end of a node. surroundSpan wraps a range in one span when both ends
	 * share a parent. Otherwise it uses separate spans for the tail of the start node, each whole
	 * text node in between, and the head of the end node. It then moves the walker past the last
	 * span so the next lookup continues from nEnd. annotateContent puts all content types, joined
	 * with semicolons, and the merged properties of each annotation on its spans; when two
	 * contents share a property name, the later value wins. Errors are swallowed, and the walker
	 * is reset when it finishes.
	 */
	private static String getAnnotationJS() 
	{	
		return "(function() {"
		+"var "+getJSFilterText()
		+"var oWalker = null;"
		+"var oWalkerOffset = 0;"
		+"var lastNodeLength = 0;"
		+"getNodeByOffset = function(nOffset, fEnd){"
		
			+"var oElem = document.body;"
				
			+"if (!oWalker) {"
			+"oWalker = oElem.ownerDocument.createTreeWalker(oElem, window.NodeFilter.SHOW_ELEMENT | window.NodeFilter.SHOW_TEXT, oFilter, true);"
			+"oWalkerOffset = 0;"
			+"}"
			+"nOffset -= oWalkerOffset;"
			+"if (nOffset <= 0) {"
			+"return {oNode: oWalker.currentNode, nOffset: (lastNodeLength + nOffset)};"
			+"}"
					
			+"for (var sPrevName = '', oNode = null; oNode = oWalker.nextNode(); ) {"
			+"if (oWalker.currentNode.parentNode.nodeName != 'STYLE') {"
			+"var sValue = oWalker.currentNode.nodeValue ? oWalker.currentNode.nodeValue.replace(/\\s/g, ' ') : null;"
			+"var sName = oWalker.currentNode.nodeName;"
			+"lastNodeLength = sName.toLowerCase() in oFilter.oHandleTags ? 1 : (sValue ? sValue.length : 0);"
			+"oWalkerOffset += lastNodeLength;"
			+"if (sName == '#text' && (nOffset < lastNodeLength || fEnd && nOffset == lastNodeLength))"
			+"return {oNode: oNode, nOffset: nOffset};"
			+"nOffset -= lastNodeLength;"
			+"}"
			+"}"
		+"};"
				
		+"surroundSpan = function(nStart, nEnd){"
		+"var aResult = [], oSpan;"
		
		+"var oElem = document.body;"
		+"var oDoc = oElem.ownerDocument;"
		+"var oRange = oDoc.createRange();"
		+"var oStart = this.getNodeByOffset(nStart, false);"
		+"var oEnd = this.getNodeByOffset(nEnd, true);"
		+"oRange.setStart(oStart.oNode, oStart.nOffset);"
		+"oRange.setEnd(oEnd.oNode, oEnd.nOffset);"
		+"if (oStart.oNode.parentNode == oEnd.oNode.parentNode) {"
		+"oSpan = oDoc.createElement('span');"
		+"oRange.surroundContents(oSpan);"
		+"aResult.push(oSpan);"
		+"} else {"
		+"var tempWalker = oDoc.createTreeWalker(oRange.commonAncestorContainer, NodeFilter.SHOW_TEXT, null, false), aMiddleNodes = [];"
		+"tempWalker.currentNode = oStart.oNode;"
		+"for (var oNode = tempWalker.nextNode(); oNode != null && oNode != oEnd.oNode; oNode = tempWalker.nextNode()) {"
		+"aMiddleNodes.push(oNode);"
						
		+"}"
		+"oSpan = oDoc.createElement('span');"
		+"aResult.push(oSpan);"
		+"oRange.setStart(oStart.oNode, oStart.nOffset);"
		+"oRange.setEndAfter(oStart.oNode);"
		+"oRange.surroundContents(oSpan);"
		+"for (var i = 0, l = aMiddleNodes.length; i < l; i++) {"
		+"oSpan = oDoc.createElement('span');"
		+"aResult.push(oSpan);"
		+"oRange.selectNode(aMiddleNodes[i]);"
		+"oRange.surroundContents(oSpan);"
		+"}"
		+"oSpan = oDoc.createElement('span');"
		+"aResult.push(oSpan);"
		+"oRange.setStartBefore(oEnd.oNode);"
		+"oRange.setEnd(oEnd.oNode, oEnd.nOffset);"
		+"oRange.surroundContents(oSpan);"
		+"}"
		+"oWalkerOffset = nEnd;"
		+"oWalker.currentNode = aResult[aResult.length - 1].lastChild;"
		+"oWalker.nextNode();"
		+"var sValue = oWalker.currentNode.nodeValue ? oWalker.currentNode.nodeValue.replace(/\\s/g, ' ') : null;"
		+"var sName = oWalker.currentNode.nodeName;"
		+"lastNodeLength = sName.toLowerCase() in oFilter.oHandleTags ? 1 : (sValue ? sValue.length : 0);"
		+"oWalkerOffset += lastNodeLength;"
								
		+"return aResult;"
		+"};"
		
		+"annotateContent = function(oAnnotations) {"
		+"try{"
		+"for(var i = 0; i < oAnnotations.annotation.length; i++){"
		+"var oAnnotation = oAnnotations.annotation[i];"
		+"var aSpans = surroundSpan(oAnnotation.offset, oAnnotation.offset + oAnnotation.length);"
		+"for (var n = 0; n < aSpans.length; n++) {"
		+"var oSpan = aSpans[n];"
		+"var asTypes = [];"
		+"oProperties = {};"
		+"for(var j = 0; j < oAnnotation.content.length; j++){"
		+"asTypes.push(oAnnotation.content[j].type);"
		+"for(var k = 0; k < oAnnotation.content[j].property.length; k++) {"
		+"oProperties[oAnnotation.content[j].property[k].name] = oAnnotation.content[j].property[k].value;"
		+"}"
		+"}"
		
		+"oSpan.setAttribute('" +"liveText_contentTypes" +"', asTypes.join(';'));"
		+"oSpan.setAttribute('style', '" +ContentNode.getNodeStyleText() +"');"
		
		+"for(var s in oProperties){"
		+"oSpan.setAttribute('liveText_property_' + s, oProperties[s]);"
		+"}"
		+"}"
		+"}"
		+"}catch(e){"
		+"}"	
		+"oWalker = null;"
		+"oWalkerOffset = 0;"
		+"};"
		+"})();";
	}
	
	/**
	 * Returns CANCEL when the browser is disposed or when serializing or running the script
	 * throws. The JSON must supply the annotation, offset, length, content, type, property, name
	 * and value fields that annotateContent reads.
	 */
	private IStatus annotateBrowser(IDocumentAnnotation[] annotations, IProgressMonitor monitor)
	{
		if(_logger.isLoggable(Level.FINEST)){
			_logger.entering(CLASS, "annotateBrowser");					
		}
		
		if(fBrowser.isDisposed())
			return  Status.CANCEL_STATUS;
		
		long stime = System.currentTimeMillis();
		
		try {
			String json = LiveTextJsonMarshal.getInstance().serializeAnnotationArray(annotations);
			
			StringBuilder js = new StringBuilder();
			// The function definitions come first, so annotateContent exists by the time the same
			// script calls it with the serialized annotations.
			js.append(getAnnotationJS()).append("annotateContent(").append(json).append(");");

			BrowserScriptLoader.execute(fBrowser, new String[]{js.toString()});

		} catch (Exception ex)
		{
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLASS, "annotateBrowser", "Exception when serializing annotations");
			}
			return Status.CANCEL_STATUS;
		}
		
		monitor.done();
		
		if(_logger.isLoggable(Level.FINEST)){
			long etime = System.currentTimeMillis();
			_logger.logp(Level.FINEST, CLASS, "annotateBrowser", "Time to update browser in ms: " + (etime - stime));			
			_logger.exiting(CLASS, "annotateBrowser");
		}
		
		return Status.OK_STATUS;		
	}
}
