/*
 * A mutable holder for one File; upload reads getFile, so the file must be set first.
 */
package com.brarobex.model;

import java.io.File;

/**
 * The file part of an upload.
 */
public class FileWrapper {

	private File file;

	public FileWrapper() {
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
