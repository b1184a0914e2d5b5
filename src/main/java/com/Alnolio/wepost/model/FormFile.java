package com.Alnolio.wepost.model;

import java.io.File;

/**
 * A file to upload as one part of a multipart form: the file name sent, the file, the form field
 * it goes in, and its content type.
 */
public class FormFile {

	private final String filename;
	private final File file;
	private final String parameterName;
	private final String contentType;

	/**
	 * Nothing is checked here: any argument may be null, and the file need not exist yet. The
	 * fields are final, so each is set once.
	 */
	public FormFile(String filename, File file, String parameterName, String contentType) {
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
