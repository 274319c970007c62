package com.ibm.iopes.annotation.systemt.test;

import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.TLIter;
import com.ibm.avatar.aog.OperatorGraphRunner;
import com.ibm.iopes.annotation.systemt.ConfigManager;
import com.ibm.iopes.annotation.systemt.Obfuscater;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * Example driver program that parses an input xml documents and an xml containing the expected output (ground truths).
 *
 */
public class AQLTester {

  /** XML element tags .*/
  private static final String TEXT_ENTRY = "text";
  private static final String BEGIN = "begin";
  private static final String END = "end";
  private static final String ANNOTATION = "annotation";

  /** Comparison types. */
  private static final int BEFORE = 3;
  /**
   * These values also serve as column indexes into each counts row: 0 exact matches, 1 partial
   * overlaps, 2 missed expected annotations, 3 spurious actual spans.
   */
  private static final int AFTER = 2;
  private static final int OVERLAP_BUT_NOT_EQUAL = 1;
  private static final int EQUAL = 0;

  /** Annotation types. */
  private static final String ANNOTATION_TYPES[] = {
                                                    "Person",
                                                    "InternetEmail" };

  // The xml representation of test inputs.
  static Document document;

  // The xml representation of expected results (ground truths).
  static Document expected;

  /**
   * The tester entry.
   * @param args
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {

    // default settings for inputs and expects
    String inputFileName = "input.xml";
    String expectFileName = "expected.xml";
    String fileDir = "testdata";

    ConfigManager manager = new ConfigManager(".");

    OperatorGraphRunner ogRunner = new OperatorGraphRunner(new Obfuscater.DecodingReader(
            new InputStreamReader(new FileInputStream(manager.getAOGFile()), "UTF-16")));
    String workingDir = manager.getWorkingDir().getAbsolutePath();
    ogRunner.setWorkingDir(workingDir);

    final boolean WRITE_STATUS_MSGS = false;
    ogRunner.setBufferOutput();
    ogRunner.setWriteStatus(WRITE_STATUS_MSGS);
    ogRunner.setPushInput();

    // The mapping from the output view name to its index; the first dimension of
    // counts, expectedANNotes and actualAnnotes.
    HashMap<String, String> annotMapping = new HashMap<String, String>();
    // The index is stored as a String and parsed back with Integer.parseInt wherever it is used.
    // View names outside ANNOTATION_TYPES have no entry.
    for (int i = 0; i < ANNOTATION_TYPES.length; i++) {
      Integer index = i;
      annotMapping.put(ANNOTATION_TYPES[i], index.toString());
    }

    for (Object str : ogRunner.getOutputNames())
      System.out.println(str.toString());

    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder dBuilder = null;

    try {
      // Do not resolve external entities or DTDs.
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dBuilder = dbFactory.newDocumentBuilder();
      // Both files are resolved under the working directory, as testdata/input.xml and
      // testdata/expected/expected.xml.
      document = dBuilder.parse(new File(workingDir + File.separator + fileDir + File.separator
              + inputFileName));

      expected = dBuilder.parse(new File(workingDir + File.separator + fileDir + File.separator
              + "expected" + File.separator + expectFileName));

      // Split input into text blocks
      NodeList docList = document.getElementsByTagName(TEXT_ENTRY);

      // Needs to do the same to ground truth inputs.
      NodeList expectedList = expected.getElementsByTagName(TEXT_ENTRY);
      ArrayList<Span> actualAnnotations[] = new ArrayList[annotMapping.size()];
      ArrayList<Node> expectedAnnotations[] = new ArrayList[annotMapping.size()];
      // counts is zeroed only once here, so precision and recall are totals over every text entry
      // in the input.
      int[][] counts = new int[annotMapping.size()][4];

      // Initialize the data structures.
      for (int i = 0; i < annotMapping.size(); i++) {
        actualAnnotations[i] = new ArrayList<Span>();
        expectedAnnotations[i] = new ArrayList<Node>();
        counts[i] = new int[4];

        for (int j = 0; j < 4; j++)
          counts[i][j] = 0;
      }

      // Run the annotators and compare the results with ground truths.
      for (int i = 0; i < docList.getLength(); i++) {
        System.out.println("i = " + i);
        // Clear data structures.
        for (int j = 0; j < annotMapping.size(); j++) {
          actualAnnotations[j].clear();
          expectedAnnotations[j].clear();
        }

        // Get the expected annotations.
        NodeList annotNodes = expectedList.item(i).getChildNodes();
        for (int j = 0; j < annotNodes.getLength(); j++) {
          Node node = annotNodes.item(j);
          if (node.getNodeType() == Node.ELEMENT_NODE) {
            String type = node.getNodeName();
            // Every element child must be named after one of ANNOTATION_TYPES. An unknown name
            // maps to null, and parseInt then throws NumberFormatException.
            expectedAnnotations[Integer.parseInt(annotMapping.get(type))].add(node);
          }
        }

        // Run annotators.
        String docText = docList.item(i).getTextContent();
        System.out.println(docText);
        ogRunner.pushDoc(docText);

        // Store annotations.
        // Print the output tuples to System.out.
        for (String viewName : (ArrayList<String>) (ArrayList) ogRunner.getOutputNames()) {

          // Only views listed in ANNOTATION_TYPES are collected and scored. Other outputs are
          // ignored even when enabled.
          if (annotMapping.keySet().contains(viewName)) {
            int index = Integer.parseInt(annotMapping.get(viewName));
            System.out.println(viewName + " in " + index);
            TLIter iter = ogRunner.getResults(viewName).iterator();

            while (iter.hasNext()) {
              Span span = (Span) iter.next().getElement(0);
              int begin = span.getBegin();
              int end = span.getEnd();
              String string = span.getText();
              String toWrite = viewName + "," + begin + "," + end + "," + "\"" + string + "\""
                      + "\n";
              System.out.println(toWrite);
              actualAnnotations[index].add(span);
            }

            // Compare the annotations.
            compareAnnots(expectedAnnotations[index], actualAnnotations[index], counts[index]);
          }
        }
      }

      // Show the precision/recall.
      double totalPrecison = 0.0;
      double totalRecall = 0.0;
      for (int j = 0; j < annotMapping.size(); j++) {
        // For example, 8 exact, 1 partial, 2 missed and 3 spurious give precision 8/(8+3+1)=0.67
        // and recall 8/(8+2)=0.8. Partial overlaps lower precision but not recall. A zero
        // denominator yields NaN.
        double precison = (double) counts[j][0] / (counts[j][0] + counts[j][3] + counts[j][1]);
        double recall = (double) counts[j][0] / (counts[j][0] + counts[j][2]);

        System.out.println("For " + ANNOTATION_TYPES[j] + " precision = " + precison
                + "; recall = " + recall);
      }
    } catch (SAXParseException spe) {
      System.err.println("Error happens when parsing the inputs.");
      throw spe;
    }
  }

  /**
   * Compare the annotators and the corresponding expected inputs.
   * @param expectedAnnotations expected inputs.
   * @param actualAnnotations annotators' results.
   * @param counts The precision/recall counts.
   */
  @SuppressWarnings(value = { "unchecked", "rawtypes" })
  private static void compareAnnots(ArrayList expectedAnnotations, ArrayList actualAnnotations,
          int[] counts) {
    // This is a merge walk over two lists taken to be in ascending position order. Both tail
    // indexes only ever move forward, so each actual span is used at most once.
    int expectedTailIndex = 0;
    int actualTailIndex = 0;

    int annotBegin = 0;
    int annotEnd = 0;
    String annotName = "";
    String annotText = "";
    while (expectedTailIndex < expectedAnnotations.size()) {
      Node annot = (Node) expectedAnnotations.get(expectedTailIndex);
      String annotType = annot.getNodeName();
      NodeList attribs = annot.getChildNodes();

      // Decode expected information.
      for (int i = 0; i < attribs.getLength(); i++) {
        Node attrib = attribs.item(i);
        if (attrib.getNodeType() == Node.ELEMENT_NODE) {
          if (attrib.getNodeName().equals(BEGIN)) {
            annotBegin = Integer.parseInt(attrib.getTextContent());
          } else if (attrib.getNodeName().equals(END)) {
            annotEnd = Integer.parseInt(attrib.getTextContent());
          } else if (attrib.getNodeName().equals(ANNOTATION)) {
            annotName = attrib.getTextContent();
          }
        }
      }

      // Run out of SystemT annotations.
      if (actualTailIndex >= actualAnnotations.size()) {
        System.out.println("Missing" + annotType + ": " + annotName);
        ++expectedTailIndex;
        ++counts[AFTER];
        continue;
      }

      boolean loop = true;
      // Searching for annotations that are in the same positions.
      for (int i = actualTailIndex; i < actualAnnotations.size() && loop; i++) {
        Span span = (Span) actualAnnotations.get(i);

        int comparison = comparePosition(span, annotBegin, annotEnd);
        switch (comparison) {
          case EQUAL:
            System.out.println("Finding " + annotType + ": " + annotName);
            ++expectedTailIndex;
            ++actualTailIndex;
            ++counts[EQUAL];
            loop = false;
            break;

          // The span starts after the expected end. The expected annotation is missed, but the
          // span stays available for the next one.
          case AFTER:
            System.out.println("Missing" + annotType + ": " + annotName);
            ++expectedTailIndex;
            ++counts[AFTER];
            loop = false;
            break;

          case BEFORE:
            System.out.println("Wrong annotation" + annotType + ": " + span.getText());
            ++actualTailIndex;
            ++counts[BEFORE];
            break;

          // A partial overlap consumes both sides and counts as neither a match nor a miss.
          case OVERLAP_BUT_NOT_EQUAL:
            System.out.println("Partially wrong annotation" + annotType + ": " + span.getText());
            ++expectedTailIndex;
            ++actualTailIndex;
            ++counts[OVERLAP_BUT_NOT_EQUAL];
            loop = false;
            break;
        }
      }
    }

    // Remaining SystemT annotations have no expected counterpart.
    for (int i = actualTailIndex; i < actualAnnotations.size(); i++) {
      Span span = (Span) actualAnnotations.get(i);
      System.out.println("Wrong annotation" + span.getType().toPureSpanType() + ": "
              + span.getText());
      ++counts[BEFORE];
    }
  }

  /**
   * Compare the positions of two annotations.
   * @param span The systemT identified span.
   * @param annotBegin The left boundary of the expected annotation.
   * @param annotEnd The right boundary of the expected annotation.
   * @return The comparison results.
   */
  private static int comparePosition(Span span, int annotBegin, int annotEnd) {
    int spanBegin = span.getBegin();
    int spanEnd = span.getEnd();
    int result = EQUAL;

    // Ends are exclusive, so spans that touch at a boundary do not overlap. Span 5-10 against
    // expected 10-15 gives BEFORE, and span 10-15 against expected 5-10 gives AFTER.
    if (spanBegin == annotBegin && spanEnd == annotEnd)
      result = EQUAL;
    else if (spanEnd <= annotBegin)
      result = BEFORE;
    else if (spanBegin >= annotEnd)
      result = AFTER;
    else
      result = OVERLAP_BUT_NOT_EQUAL;

    return result;
  }
}
