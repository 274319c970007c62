package com.ibm.rcp.textanalyzer;

import org.apache.uima.analysis_component.CasAnnotator_ImplBase;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Type;

/**
 * The annotator of the example UIMA component (packed in a PEAR by {@link TextAnalysisIT}): marks
 * each sentence, a run of text up to a full stop.
 */
public class SentenceAnnotator extends CasAnnotator_ImplBase {

	public void process(CAS cas) {
		Type sentence = cas.getTypeSystem().getType("probe.Sentence");
		String text = cas.getDocumentText();
		int begin = 0;
		for (int end = text.indexOf('.'); end != -1; end = text.indexOf('.', begin)) {
			while (Character.isWhitespace(text.charAt(begin))) {
				begin++;
			}
			cas.addFsToIndexes(cas.createAnnotation(sentence, begin, end + 1));
			begin = end + 1;
		}
	}
}
