/*
 * Two request body encodings: form URL-encoded fields or a JSON document.
 */
package com.peldadex.sdk.adreport.net;

public enum ContentType {
	URLENCODED,
	JSON
}
