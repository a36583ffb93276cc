package com.belrefen.util.net.upload;

import com.belrefen.util.task.HttpTask;

import java.io.IOException;

/**
 * Writes the file parts of an upload into {@link #request}.
 */
public abstract class UploadWriter {

	protected HttpTask request;

	public void attach(HttpTask request) {
		this.request = request;
	}

	public abstract void write() throws IOException;
}
