package com.iss.mobile.congress.eci.app2015.util;

/**
 * Screens that can show a PDF either inside the app or in an external viewer.
 */
public interface PDFViewDelegate {

	/**
	 * Shows the PDF inside the app.
	 */
	void startPDFViewLocal();

	/**
	 * Hands the PDF to an external viewer.
	 */
	void startPDFViewExtern();
}
