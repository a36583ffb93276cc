/*
 * Endpoint URLs for the question-bank requests, each made by appending a fixed segment to the base
 * URL from ApiUrls.
 */
package com.belrefen.tiku.request;

import com.belrefen.common.api.ApiUrls;

public final class ApiPaths extends ApiUrls {
	public static final String TIKU_PATH = getApideaBaseUrl() + "Tiku";
	public static final String COLLECTION_PATH = getApideaBaseUrl() + "Collection";
	public static final String NOTE_PATH = getApideaBaseUrl() + "Note";
	public static final String GATEWAY_PATH = getApideaBaseUrl() + "Gateway";
}
