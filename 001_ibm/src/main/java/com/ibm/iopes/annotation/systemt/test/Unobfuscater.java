package com.ibm.iopes.annotation.systemt.test;

import com.ibm.iopes.annotation.systemt.Obfuscater;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

public class Unobfuscater {
	
	public static void main(String[] args) throws IOException {
		Reader decoder = new Obfuscater.DecodingReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-16"));
		OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream("decoded.aql"), "UTF-16");
		int c = -1;
		// The copy stops when read returns -1 at end of stream.
		while ((c = decoder.read()) >= 0)
			writer.write(c);
		decoder.close();
		writer.close();
	}
}
