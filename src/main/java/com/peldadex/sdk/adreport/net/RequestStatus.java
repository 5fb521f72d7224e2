/*
 * Lists the status values a network request's result can be labelled with.
 */
package com.peldadex.sdk.adreport.net;

public enum RequestStatus {
	FIRST_REQUEST, OK, NOT_OK, RESULT_EMPTY_ERROR,
	NO_ANYMORE, IO_ERROR, URL_NONE, NETWORK_ERROR
}
