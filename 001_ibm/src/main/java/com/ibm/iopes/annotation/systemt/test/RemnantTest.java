package com.ibm.iopes.annotation.systemt.test;

import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.TLIter;
import com.ibm.avatar.aog.OperatorGraphRunner;
import com.ibm.iopes.annotation.systemt.ConfigManager;
import com.ibm.iopes.annotation.systemt.Obfuscater;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RemnantTest {

  /**
   * Print all subscribed annotations.
   * @param ogRunner
   */
  private static void printAnnotations(OperatorGraphRunner ogRunner) {
    // Print the output tuples to System.out.
    for (String viewName : (ArrayList<String>) (ArrayList) ogRunner.getOutputNames()) {

      // Views turned off through setOutputEnabled or setAllOutputsEnabled are skipped, so after
      // the restricted push only the six chosen views print.
      if (!ogRunner.getOutputEnabled(viewName)) continue;

      TLIter iter = ogRunner.getResults(viewName).iterator();
      while (iter.hasNext()) {
        // Only field 0 of each tuple is read, and it is cast to Span.
        Span span = (Span) iter.next().getElement(0);
        int begin = span.getBegin();
        int end = span.getEnd();
        String string = span.getText();
        // The format is view,begin,end,"text". The trailing newline plus println leaves a blank
        // line after each tuple.
        String toWrite = viewName + "," + begin + "," + end + "," + "\"" + string + "\"" + "\n";
        System.out.println(toWrite);
      }
    }

    System.out.println("-------------------------------------------------");
  }

  /**
   * Reads the file in the platform default charset and joins its lines with no separator. Line
   * breaks are dropped, so the printed offsets refer to the joined text, not the file.
   */
  private static String readDoc(String fileName) throws Exception {

    StringBuilder docTextBuilder = new StringBuilder();

    // Reading input document.
    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));

    // Concatenate the document body.
    String str = br.readLine();
    while (null != str) {
      docTextBuilder.append(str);
      str = br.readLine();
    }
    br.close();

    return docTextBuilder.toString();
  }

  /**
   * Tester entry.
   * @param args
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    ConfigManager manager = new ConfigManager(".");
    OperatorGraphRunner ogRunner = new OperatorGraphRunner(new Obfuscater.DecodingReader(
            new InputStreamReader(new FileInputStream(manager.getAOGFile()), "UTF-16")));
    ogRunner.setWorkingDir(manager.getWorkingDir().getAbsolutePath());

    //--- CONFIGURATION SETTINGS ---
    final boolean WRITE_STATUS_MSGS = false;

    // Buffered output, status flag and push input are all set before the first pushDoc.
    ogRunner.setBufferOutput();
    ogRunner.setWriteStatus(WRITE_STATUS_MSGS);
    ogRunner.setPushInput();

    // Printing list of output type names
    for (Object str : ogRunner.getOutputNames())
      System.out.println(str.toString());
    System.out.println("-------------------------------------------------");

    String docText1 = readDoc("regression/doc1.txt");
    String docText2 = readDoc("regression/doc2.txt");

    // Set up for the test.
    System.out.println("******************* Pushing doc2 with only person and place enabled \n");
    // Turning every output off first and then enabling by name leaves exactly these six views on
    // for the next push.
    ogRunner.setAllOutputsEnabled(false);
    ogRunner.setOutputEnabled("Person", true);
    ogRunner.setOutputEnabled("PersonSingleToken", true);
    ogRunner.setOutputEnabled("Address", true);
    ogRunner.setOutputEnabled("AllStates", true);
    ogRunner.setOutputEnabled("Zipcodes", true);
    ogRunner.setOutputEnabled("AllCities", true);

    // Testing.
    ogRunner.pushDoc(docText2);
    // Print all of the results.
    printAnnotations(ogRunner);

    System.out.println("******************* Pushing doc1 with all outputs enabled \n");
    ogRunner.setAllOutputsEnabled(true);
    ogRunner.pushDoc(docText1);
    printAnnotations(ogRunner);

    System.out.println("*******************  Pushing doc2 with all outputs enabled \n");
    // Nothing has changed the flags since the previous push, so the last two pushes run under the
    // same all-enabled settings.
    ogRunner.setAllOutputsEnabled(true);
    ogRunner.pushDoc(docText2);
    printAnnotations(ogRunner);
  }
}
