/*
 * Writes records one field at a time to a single file. mFirstColumn decides whether a delimiter
 * goes before a field, and endRecord resets it. Callers write fields, call endRecord after each
 * row, and close at the end.
 */
package com.selnedor.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes a CSV file field by field. The file is opened on the first write, so the constructor
 * throws nothing; a field is quoted when qualifying is forced or when it holds the delimiter, a
 * quote or a line break, and quotes inside it are doubled.
 */
public class CsvWriter {
	private String mFileName;
	private char mDelimiter;
	private Charset mCharset;
	private Writer mWriter;
	private boolean mForceQualifier = false;
	/**
	 * True at the start of each record, so the first field gets no delimiter before it.
	 */
	private boolean mFirstColumn = true;

	public CsvWriter(String fileName, char delimiter, Charset charset) {
		mFileName = fileName;
		mDelimiter = delimiter;
		mCharset = charset;
	}

	public void setForceQualifier(boolean forceQualifier) {
		mForceQualifier = forceQualifier;
	}

	private void open() throws IOException {
		if (mWriter == null) {
			// Opened without append, so any existing file is replaced; a write after close opens
			// the file again from empty.
			mWriter = new OutputStreamWriter(new FileOutputStream(mFileName), mCharset);
		}
	}

	/**
	 * A null field is written as an empty one.
	 */
	public void write(String content) throws IOException {
		open();
		if (content == null) {
			content = "";
		}
		if (!mFirstColumn) {
			mWriter.write(mDelimiter);
		}
		// With ',' as delimiter, a,b becomes "a,b" and say "hi" becomes "say ""hi""".
		if (mForceQualifier || content.indexOf(mDelimiter) != -1 || content.indexOf('"') != -1
				|| content.indexOf('\n') != -1 || content.indexOf('\r') != -1) {
			mWriter.write('"');
			mWriter.write(content.replace("\"", "\"\""));
			mWriter.write('"');
		} else {
			mWriter.write(content);
		}
		mFirstColumn = false;
	}

	public void endRecord() throws IOException {
		open();
		// Records end with CRLF whatever the platform line separator is.
		mWriter.write("\r\n");
		mFirstColumn = true;
	}

	public void close() throws IOException {
		if (mWriter != null) {
			mWriter.close();
			mWriter = null;
		}
	}
}
