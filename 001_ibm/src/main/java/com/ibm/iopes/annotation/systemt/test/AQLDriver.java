package com.ibm.iopes.annotation.systemt.test;

import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.TLIter;
import com.ibm.avatar.algebra.predicate.MatchesRegex;
import com.ibm.avatar.aog.OperatorGraphRunner;
import com.ibm.iopes.annotation.systemt.ConfigManager;
import com.ibm.iopes.annotation.systemt.Obfuscater;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Example driver program that prompts the user for document text and runs that text through the
 * extractor, printing the output spans to System.out.
 *
 */
public class AQLDriver {
	
	/** Delimiters that mark the beginning and end of multiline text blocks. */
	private static final String MULTILINE_PREFIX = "<<";
	private static final String MULTILINE_SUFFIX = ">>";

	/**
	 * Prompts the user for a single document, possibly extending across multiple lines.
	 * 
	 * @param reader where to get input from
	 * @return input document specified by the user
	 */
	private static String getInputDocument(BufferedReader reader) throws IOException {
		
		// In multiline mode the opening and closing lines are kept with their markers. For
		// example, the lines "<<a" and "b>>" yield "<<a\nb>>".
		System.out.print("Paste in document text " 
				+ "(multiline input within " + MULTILINE_PREFIX + " ... " + MULTILINE_SUFFIX + "): ");
		// Surrounding whitespace is dropped, so a line of only spaces returns an empty string and
		// ends the session in main.
		String line = reader.readLine();
		if (null == line) return "";
		line = line.trim();

		// Some amount of decoration required for raw text entry.
		if (line.startsWith(MULTILINE_PREFIX)) {

			// Multi-line mode.
			StringBuilder sb = new StringBuilder(line);
			line = reader.readLine();
			// The suffix is checked on the untrimmed line, so spaces after the suffix keep the
			// block open.
			while (null != line && false == line.endsWith(MULTILINE_SUFFIX)) {
				sb.append("\n").append(line);
				line = reader.readLine();
			}
			if (null == line) return sb.toString();
			sb.append("\n").append(line);
			return sb.toString();
		} else {
			// Single-line mode.
			return line;
		}
	}

	public static void main(String[] args) throws Exception {

		// Turn off strength reduction of the matches_regex predicate.
		MatchesRegex.STRENGTH_REDUCE = false;
		
		ConfigManager manager = new ConfigManager(".");
		
		final boolean WRITE_STATUS_MSGS = false;
		
		// With the single argument none, the AOG file is only loaded, read as plain UTF-16 without
		// DecodingReader, and no document is run.
		if (1 == args.length && args[0].equals("none")) {
			
			// No-op case: only loads the AOG file.
			OperatorGraphRunner ogRunner = new OperatorGraphRunner(new FileInputStream(manager.getAOGFile()),
					"UTF-16");
			return;
		}
		
		// Any other argument count falls through and the program does nothing.
		if (0 == args.length) {

			// Main case.
			OperatorGraphRunner ogRunner = new OperatorGraphRunner(new Obfuscater.DecodingReader(
					new InputStreamReader(new FileInputStream(manager.getAOGFile()), 
										  "UTF-16")));
			ogRunner.setWorkingDir(manager.getWorkingDir().getAbsolutePath());
			ogRunner.setBufferOutput();
			ogRunner.setWriteStatus(WRITE_STATUS_MSGS);
			ogRunner.setPushInput();
			for (Object str : ogRunner.getOutputNames())
				System.out.println(str.toString());
			
			// Take user input.
			BufferedReader r = new BufferedReader(new InputStreamReader(System.in));

			while (true) {
				String inDoc = getInputDocument(r);
				// An empty or whitespace-only document ends the loop and is never pushed.
				if (inDoc.trim().length() == 0) break;
				ogRunner.pushDoc(inDoc);
				
				// Print the output tuples to System.out.
				for (String viewName : (ArrayList<String>) (ArrayList) ogRunner.getOutputNames()) {
					
					if (!ogRunner.getOutputEnabled(viewName)) continue;
					
					TLIter iter = ogRunner.getResults(viewName).iterator();
					
					while (iter.hasNext()) {
						// Every enabled output view must carry a Span as its first field, or this
						// cast throws ClassCastException.
						Span span = (Span) iter.next().getElement(0);
						int begin = span.getBegin();
						int end = span.getEnd();
						String string = span.getText();
						// Each row is view,begin,end,"text". The trailing newline plus println
						// leaves a blank line between rows.
						String toWrite = viewName + "," + begin + "," + end + "," + "\"" + string + "\"" + "\n";
						System.out.println(toWrite);
					}
				}

			}

			return;
		}
	}
	
}
