/*
 * Requests a paper by paper id and log id and parses it through BasePaperRequest. History mode
 * stays off, so questions with a userAnswer come back marked as already answered.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class ExportPaperRequest extends BasePaperRequest {

	private int paperId;
	private final int paperLogId;

	public ExportPaperRequest(TaskCallback callback, short status, int pid, int plid) {
		super(callback, status);
		paperId = pid;
		paperLogId = plid;
		url = ApiPaths.TIKU_PATH;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("pdid", "" + paperId);
		params.put("pdlid", "" + paperLogId);
		ApiPaths.putActParams(params, "exportPaper");
		return params;
	}
}
