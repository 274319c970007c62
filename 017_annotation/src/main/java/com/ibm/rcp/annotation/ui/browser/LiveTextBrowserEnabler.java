/*
 * Inserts annotation markup into HTML. The part between the body tags, or the whole text, is
 * stripped of tags, script blocks, repeated whitespace and entities into plain text. Annotators
 * run on that plain text, and their ranges are mapped back to the original HTML through a table of
 * cumulative removal counts. Nested annotations are dropped and partly overlapping ones are split,
 * and each range is then wrapped in per-word span tags by a second HTML transformer. A lazily
 * created shared instance serves the static entry points, and subclasses can replace the
 * content-type and annotator lookups.
 */
package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.annotation.internal.AnnotationProxy;
import com.ibm.rcp.annotation.internal.AnnotatorDescriptor;
import com.ibm.rcp.annotation.internal.AnnotatorRegistry;
import com.ibm.rcp.annotation.ui.preferences.AnnotationPreferences;
import com.ibm.rcp.content.IContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeSet;

public class LiveTextBrowserEnabler {
	
	private static LiveTextBrowserEnabler singleton = null;
	
	protected static LiveTextBrowserEnabler getDefault() {
		if (singleton == null) singleton = new LiveTextBrowserEnabler();

		return singleton;
	}
	
	protected LiveTextBrowserEnabler() {
	}
	
	
	/**
	 * One removal point: index is the stripped-text position from which the shift applies, and
	 * runningOffset is the total number of input characters removed up to and including this
	 * point.
	 */
	private static class HTMLTagOffset {

		protected int index;

		protected int runningOffset;
		
		public HTMLTagOffset(int index, int runningOffset) {
			this.index = index;
			this.runningOffset = runningOffset;
		}
		
	}

	
	public final static String annotateHtmlText(String htmlText) {
		return getDefault().annotateHtml(htmlText);
	}

	
	public String annotateHtml(String htmlText) {
		
		String body = null;

		int index = -1;
		
		int endIndex = -1;
		
		IContentType[] types = getContentTypes();
		
		// A non-null empty type array means nothing can be annotated, so the text is returned
		// unchanged; a null array still proceeds.
		if (types != null && types.length == 0) return htmlText;
		
		// Only all-lowercase or all-uppercase tags are found; a mixed-case tag such as <Body is
		// treated as no body tag.
		index = htmlText.indexOf("<body");

        if (index == -1) index = htmlText.indexOf("<BODY");
        
        if (index == -1) {

        	body = htmlText;
        	
        } else {
        	 
        	endIndex = htmlText.indexOf("</body");
        	
        	if (endIndex == -1) endIndex = htmlText.indexOf("</BODY");
        	
        	if (endIndex != -1) {

        		// The body starts after the '>' that ends the opening tag, so the tag and its
        		// attributes stay in the untouched prefix.
        		index = htmlText.indexOf('>', index) + 1;
    			
        		body = htmlText.substring(index, endIndex);
    			
        	}  else {
        		
        		body = htmlText;

        		// Without a closing body tag the whole text is annotated.
        		index = -1;
        	}
        }
        
        StripHTMLTransformer stripTransformer = new StripHTMLTransformer();
        
        String strippedBody = stripTransformer.strip(body);
			
		String annotatedText = annotateText(strippedBody, body, stripTransformer.getOffsets(), types);
		
    	if (index == -1) return annotatedText;		
    	
		StringBuffer html = new StringBuffer(htmlText.substring(0, index));
					
		html.append(annotatedText);
		
		// The suffix begins at the closing body tag itself.
		html.append(htmlText.substring(endIndex, htmlText.length()));
		
		return html.toString();
	}
	
	
	private String annotateText(String strippedBody, String body, List<HTMLTagOffset> offsets, IContentType[] types) {    

		// If annotation is switched off in the preferences, or nothing is found, the original body
		// comes back unchanged.
		if (!AnnotationPreferences.getInstance().getOnByDefault()) return body;
		
		IDocumentAnnotation[] annotations = customAnnotate(strippedBody, types);
		
		if (annotations.length == 0) return body;

		// adjustResults orders annotations by offset, and the shared offsetIterator below depends
		// on that: each lookup resumes where the previous one stopped, so positions must not
		// decrease.
		annotations = adjustResults(annotations);
		
		StringBuffer result = new StringBuffer(body.length() * 2);
		
		ListIterator<HTMLTagOffset> offsetIterator = offsets.listIterator();
	
		int runningOffset = 0;
		
		// "start" marks the first segment of an annotation, or of a chain of overlapping ones;
		// later segments in a chain get null.
		String overlap = "start";
		
		for (int i = 0; i < annotations.length; i++) {
			
			int offset = annotations[i].getOffset();
			
			int adjustedOffset = adjustOffset(offset, offsetIterator);
			
			// This copies the untouched HTML between the previous annotation's end and this one's
			// start.
			result.append(body.subSequence(runningOffset, adjustedOffset));

			int last = offset + annotations[i].getText().length();
			
			int adjustedLast = adjustOffset(last, offsetIterator);
						
			// When the next annotation starts before this one ends, it is cut to begin at this
			// end. For stripped ranges [0,10) and [8,15), the first is emitted over 0–10 with
			// "start" and the second over 10–15 with null.
			while (i+1 < annotations.length && annotations[i+1].getOffset() < last) {
				
				String annotatedText = body.substring(adjustedOffset, adjustedLast);
				
				String annotation = annotateText(annotations[i], annotatedText, overlap, null);

				overlap = null;
				
				result.append(annotation);
				
				i++;
				
				adjustedOffset = adjustedLast;
				
				last = annotations[i].getOffset() + annotations[i].getText().length();
				
				adjustedLast = adjustOffset(last, offsetIterator);
			}
			
			String annotatedText = body.substring(adjustedOffset, adjustedLast);

			String annotation = annotateText(annotations[i], annotatedText, overlap, null);
			
			result.append(annotation);
			
			// The next gap copy resumes after the last emitted segment.
			runningOffset = adjustedLast;
			
			overlap = "start";
		}
		
		result.append(body.subSequence(runningOffset, body.length()));
		
		return result.toString();
	}

	protected IContentType[] getContentTypes() {
		return AnnotationProxy.getContentTypes();
	}

	protected IDocumentAnnotation[] customAnnotate(String strippedBody, IContentType[] types) {
		
		final AnnotatorDescriptor[] annotators = AnnotatorRegistry.getInstance().getEnabledDescriptors();
		// Annotators see only the tag-free text, so every returned offset is a stripped-text
		// position.
		return AnnotationProxy.annotate(new Object(), strippedBody, annotators, types, false);
	}

	
	/**
	 * Static shortcut to the shared instance's adjustResults, also used by LiveTextJsonMarshal.
	 */
	public static final IDocumentAnnotation[] modifyResults(IDocumentAnnotation[] annotations) {
		return getDefault().adjustResults(annotations);
	}
	
	/**
	 * This method looks for overlapping annotations and removes the smaller of the two 
	 * if it finds sections of the text that are in more than one annotation.
	 * 
	 * @param annotations The annotations to analyze.
	 * 
	 * @return An array of annotations ordered by offset.
	 */
	public IDocumentAnnotation[] adjustResults(IDocumentAnnotation[] annotations) {
		
		if (annotations.length < 2) return annotations;
		
		// Orders by end position descending, then by start ascending. Two annotations with the
		// same start and end compare as equal, so the set keeps only the first one added.
		TreeSet<IDocumentAnnotation> set = new TreeSet<IDocumentAnnotation>(new Comparator<IDocumentAnnotation>() {
			
			public int compare(IDocumentAnnotation o1, IDocumentAnnotation o2) {
				
				int result = (o2.getOffset() + o2.getText().length()) - (o1.getOffset() + o1.getText().length());
				
				if (result == 0) result = o1.getOffset() - o2.getOffset();
				
				return result;
			}
		});
		
		for (int i = 0; i < annotations.length; i++) { 
			set.add(annotations[i]);
		}
		
		Iterator<IDocumentAnnotation> iter = set.iterator();

		// lastOffset holds the start of the most recently kept annotation.
		int lastOffset = iter.next().getOffset();

		while (iter.hasNext()) {
			
			IDocumentAnnotation next = iter.next();
			
			int nextOffset = next.getOffset();
			
			// Each later entry ends no later than the kept one, so if it starts at or after
			// lastOffset it lies inside it and is removed; one that starts earlier is kept even if
			// it partly overlaps. For [8,15), [0,10), [2,5), the first two are kept and [2,5) is
			// dropped.
			if (lastOffset <= nextOffset + next.getText().length() && lastOffset <= nextOffset) {
				iter.remove();
			} else {
				lastOffset = nextOffset;
			}
		}

		IDocumentAnnotation[] result = new IDocumentAnnotation[set.size()];
		
		Iterator<IDocumentAnnotation> resultIter = set.iterator();
		
		// Filling from the back reverses the descending set order, giving ascending ends; the kept
		// starts also ascend.
		for (int i = result.length - 1; i >= 0;  i--) {
			result[i] = resultIter.next();
		}
		
		return result;
	}
	
	/**
	 * Adds to the stripped position the runningOffset of the last entry whose index is at most
	 * that position. For body "<b>Hi</b> x" the entries are (0,3) and (2,7), so stripped 3 ('x')
	 * maps to 3+7=10. The iterator is normally left just before that entry for the next lookup.
	 */
	private int adjustOffset(int offset, ListIterator<HTMLTagOffset> offsetIterator) {
		if( !offsetIterator.hasNext() ){
			if( offsetIterator.hasPrevious() ){
				return offset + offsetIterator.previous().runningOffset;
			}
			return offset;
		}
		
		HTMLTagOffset last = null;
		do {
			last = offsetIterator.next();
			if( last.index > offset ){
				offsetIterator.previous();
				// The first entry already lies beyond the position, so nothing before it was
				// removed.
				if( !offsetIterator.hasPrevious() ){
					return offset;
				}
				offset += offsetIterator.previous().runningOffset;
				return offset;
			}
		} while( offsetIterator.hasNext() );
		return offset + last.runningOffset;
	}

	private String createClosingAnnotationTag(IDocumentAnnotation annotation) {
		return "</span>"; //$NON-NLS-1$
	}

	protected final static String annotateText(IDocumentAnnotation annotation, String htmlText, String overlappingAnnotation, String styleClassId) {
		return new AnnotateHTMLTransformer(annotation, overlappingAnnotation, htmlText, styleClassId).annotate();
	}

	/**
	 * Wraps one HTML segment for one annotation. Each run of non-space characters gets its own
	 * span from ContentNode.encodeContentTypes, spans close at the first whitespace of a run and
	 * around br tags, and other tags are copied unchanged.
	 */
	private static class AnnotateHTMLTransformer extends HTMLParser.AbstractHTMLTransformer {
		private IDocumentAnnotation annotation = null;
		private String overlappingAnnotation = null;
		private boolean started = false;
		private boolean embeddStartTag = false;
		private String htmlText = null;
		private int lastCharIndex = 0;
		private boolean lastCharWasSpace = false;
		private String styleClassId = null;

		public AnnotateHTMLTransformer(IDocumentAnnotation annotation, String overlappingAnnotation, String htmlText, String styleClassId) {
			this.annotation = annotation;
			this.overlappingAnnotation = overlappingAnnotation;
			this.htmlText = htmlText;
			this.styleClassId = styleClassId;
		}

		@Override
		public void replaceTag(String tagName, String tagText, int startPos) {

			// A tag seen before any non-space character means the opening span is written later,
			// just before the first non-space character, rather than at the front.
			if( !started ){
				embeddStartTag = true;
				buffer.append(tagText);
			} else if( tagName.matches("(/)?br") ){
				// A line break closes the current span and reopens a new one after it, so no span
				// contains the break.
				buffer.append(LiveTextBrowserEnabler.getDefault().createClosingAnnotationTag(annotation));
				buffer.append(tagText);

				String newAnnotationText = ContentNode.encodeContentTypes(new IDocumentAnnotation[] {annotation}, null, styleClassId);
				buffer.append(newAnnotationText);
			} else {
				buffer.append(tagText);
			}
		}


		@Override
		protected void appendCharacter(char c, int offset) {
			boolean isSpace = Character.isWhitespace(c);

			if( !isSpace ){
				if( !started ){
					if( embeddStartTag ){
						String annotationText = ContentNode.encodeContentTypes(new IDocumentAnnotation[] {annotation}, overlappingAnnotation, styleClassId);
						buffer.append(annotationText);
					}
					started = true;

				} else if( lastCharWasSpace ){
					String newAnnotationText = ContentNode.encodeContentTypes(new IDocumentAnnotation[] {annotation}, null, styleClassId);
					buffer.append(newAnnotationText);
				}
			}

			buffer.append(c);

			// Only the first whitespace of a run closes a span. Leading whitespace in a segment
			// marked "start" closes nothing, because no span has been opened yet.
			if( isSpace && !lastCharWasSpace && (started || !"start".equals(overlappingAnnotation)) ){
				buffer.append("</span>");
				started = true;
			}

			// The final closing tag is inserted here, so tags after the last character stay
			// outside the span.
			lastCharIndex = buffer.length();
			lastCharWasSpace = isSpace;
		}

		public String annotate() {
			return super.modifyHTML(htmlText);
		}

		@Override
		protected String getResult() {
			buffer.insert(lastCharIndex, LiveTextBrowserEnabler.getDefault().createClosingAnnotationTag(annotation));
			
			// If no tag came first, appendCharacter wrote no opening span, so it is inserted at
			// the very front.
			if( !embeddStartTag ){
				String annotationText = ContentNode.encodeContentTypes(new IDocumentAnnotation[] {annotation}, overlappingAnnotation, styleClassId);
				buffer.insert(0, annotationText);
			}

			return super.getResult();
		}
	}

	/**
	 * Produces the tag-free text and records in list every point where input characters were
	 * dropped or collapsed, with runningStripOffset counting all removed characters so far.
	 */
	private static class StripHTMLTransformer extends HTMLParser.AbstractHTMLTransformer {
		private ArrayList<HTMLTagOffset> list = null;
		private int runningStripOffset = 0;
		private boolean appendNodeText = true;
		private int firstOffset = -1;
		private StringBuffer charQueue = null;
		private int charQueueStart = -1;
		private boolean previousWasWhitespace = false;  // Used to remove duplicate whitespace strings when stripping off the HTML.

		@Override
		protected void replaceTag(String tagName, String tagText, int startPos) {
			// A tag breaks a whitespace run, so whitespace on both sides of a tag is kept.
			previousWasWhitespace = false;

			// If there is a pending character entity queue, finish it off right now.
			if( charQueue != null ){
				buffer.append(charQueue.toString());
				charQueue = null;
			}

			int len = tagText.length();
			tagName = tagName.toLowerCase();
			// br tags (opening or closing) and closing p tags become a newline. Only the tag's
			// length minus one is recorded as removed, starting one position later.
			if( tagName.endsWith("br") ){
				--len;
				++startPos;
				buffer.append('\n');
			} else if( tagName.equalsIgnoreCase("/p") ){
				--len;
				++startPos;
				buffer.append('\n');
			} else if( tagName.endsWith("script") ){
				// The opening script tag saves firstOffset and turns off text and offset
				// recording. The closing tag then records one removal from the opening tag's start
				// through its own end: for "<script>ab</script>" at 0, the closing tag at 10 with
				// length 9 records 19.
				boolean closingTag = tagName.charAt(0) == '/';
				appendNodeText = closingTag;
				if( closingTag ){
					len += startPos - firstOffset;
					startPos = firstOffset;
				} else {
					firstOffset = startPos;
				}

			}

			if( appendNodeText ){
				// The index is the tag's position in the stripped text, and the entry's total
				// includes this tag.
				getList().add(new HTMLTagOffset(startPos - runningStripOffset, runningStripOffset + len));
				runningStripOffset += len;
			}
		}

		@Override
		protected void appendCharacter(char c, int offset) {
			if( appendNodeText ){
				// An '&' starts collecting an entity, which is resolved at ';' or after eight
				// characters, whichever comes first.
				if( c == '&' ){
					charQueue = new StringBuffer(8);
					charQueue.append(c);
					charQueueStart = offset;
				} else if( charQueue != null ){
					charQueue.append(c);
					if( charQueue.length() == 8 || c == ';' ){
						resolveEntity(charQueue.toString(), charQueueStart);
						charQueue = null;
					}
				} else {
					if( Character.isWhitespace(c) ){
						// The second and later whitespace characters of a run are dropped, each
						// recorded as one removed character.
						if( previousWasWhitespace ){
							// Account for the replaced whitespace.
							getList().add(new HTMLTagOffset(offset - runningStripOffset, runningStripOffset + 1));
							++runningStripOffset;
						} else {
							previousWasWhitespace = true;
							buffer.append(c);
						}
					} else {
						previousWasWhitespace = false;
						buffer.append(c);
					}
				}
			}
		}

		public List<HTMLTagOffset> getOffsets() {
			return list != null ? list : Collections.<HTMLTagOffset> emptyList();
		}

		private List<HTMLTagOffset> getList() {
			if (list == null) {
				list = new ArrayList<HTMLTagOffset>();
			}
			return list;
		}

		protected void resolveEntity(String entity, int startPos) {
			char[] ret = super.resolveEntity(entity);
			// When resolution gives more than one character, those characters are appended without
			// recording any shift.
			if( ret.length == 1 ){
				// Add extra offsets for collapsing HTML entity characters.
				++startPos;
				// A single-character entity removes its length minus one: "&amp;" records 4.
				int len = entity.length() - 1;
				getList().add(new HTMLTagOffset(startPos - runningStripOffset, runningStripOffset + len));
				runningStripOffset += len;
				// Handle the '&nbsp;' character specially.  We'd rather collapse any whitespace to a single space character.
				if( ret[0] == 160 ){
					ret[0] = ' ';
				}
			}
			buffer.append(ret);
		}

		public String strip(String htmlText) {
			// Only the entry list is cleared; runningStripOffset and the other fields are not, so
			// annotateHtml uses a fresh instance for each strip.
			list = null;
			return super.modifyHTML(htmlText);
		}

	}

}
