/*
 * Shows a web print dialog for a PDF that it builds on demand from presentation HTML or from
 * conference notes. onCreate reads the PdfType and its data from the launching intent's extras,
 * then loads the dialog page into a JavaScript-enabled WebView with a Java bridge object attached.
 * When that page finishes loading, PrintDialogWebClient injects script that pulls type, title,
 * Base64 content and encoding from the bridge, and registers a message listener whose close
 * message ends the activity. The guarded bridge methods answer only while currentPageUrl, kept up
 * to date by the web client, equals the dialog page address.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.PdfType;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.parser.entities.Note;
import android.util.Base64;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

public class PrintDialogActivity extends Activity {

	/**
	 * Request code that ties the scanner result in onActivityResult back to the scan started in
	 * shouldOverrideUrlLoading.
	 */
	private static final int ZXING_SCAN_REQUEST = 65743;
	private static final String ZXING_URL = "http://zxing.appspot.com";
	private static final String CLOUD_PRINT_URL = "https://www.google.com/cloudprint/";
	private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
	/**
	 * Name under which the bridge is exposed to page script; the script injected in onPageFinished
	 * calls window.AndroidPrintDialog, so the two must match.
	 */
	private static final String JS_INTERFACE = "AndroidPrintDialog";
	private static final String CONTENT_TRANSFER_ENCODING = "base64";
	/**
	 * Matched with startsWith in onPostMessage, so a message with any text after this prefix still
	 * closes the activity.
	 */
	private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";

	private WebView dialogWebView;
	private String pdfPresentationTitle;
	private PdfType pdfType;
	private Bundle bundle;
	Intent cloudPrintIntent;
	private ProgressDialog progressDialog;
	/**
	 * Written by the WebView client callbacks and read by bridge calls from page script, which
	 * WebView runs off the UI thread; volatile makes the latest URL visible there.
	 */
	private volatile String currentPageUrl;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		
		// Cannot be cancelled by the user; it stays up until onPageFinished dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
	    progressDialog.setCancelable(false);
	    progressDialog.setIndeterminate(true);
	    progressDialog.setProgress(0);
	    progressDialog.show();


		this.setContentView(R.layout.print_dialog);
		dialogWebView = (WebView) findViewById(R.id.webview);

		
		cloudPrintIntent = getIntent();
		bundle = cloudPrintIntent.getExtras();
		// The extras must hold a PdfType under pdfType; a missing bundle or value throws here or
		// in the switch below.
		pdfType = (PdfType)bundle.get("pdfType");
		
		// Only PRESENTATION_DETAILS takes its window title from the pdfDataTitle extra; both note
		// types use the fixed title "Notes".
		switch (pdfType) {
		case PRESENTATION_DETAILS:
			pdfPresentationTitle = (String)bundle.get("pdfDataTitle" );
			setTitle(pdfPresentationTitle);
			break;
		case NOTES_LIST:
			setTitle("Notes");
			break;
		case NOTES_DETAILS:
			setTitle("Notes");
			break;
		default:
			break;
		}
		

		WebSettings settings = dialogWebView.getSettings();
		settings.setJavaScriptEnabled(true);

		dialogWebView.setWebViewClient(new PrintDialogWebClient());
		// Registered before the dialog page loads so the script injected in onPageFinished can
		// reach window.AndroidPrintDialog.
		dialogWebView.addJavascriptInterface(new PrintDialogJavaScriptInterface(), JS_INTERFACE);

		dialogWebView.loadUrl(PRINT_DIALOG_URL);

		dialogWebView.requestFocus(View.FOCUS_UP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Reacts only to a successful scan started under ZXING_SCAN_REQUEST; cancelled scans and
		// other request codes are ignored.
		if (requestCode == ZXING_SCAN_REQUEST && resultCode == RESULT_OK) {
			// Only a Cloud Print address is opened in the page that carries the JavaScript interface.
			String scanResult = intent.getStringExtra("SCAN_RESULT");
			if (scanResult != null && scanResult.startsWith(CLOUD_PRINT_URL)) {
				dialogWebView.loadUrl(scanResult);
			}
		}
	}

	/**
	 * Methods called from page script; every one except getEncoding first checks
	 * isPrintDialogPage, so other pages loaded in the same WebView get null, an empty string or no
	 * effect.
	 */
	final class PrintDialogJavaScriptInterface {

		/**
		 * Exact string equality, so the dialog address with an added query or fragment does not
		 * count as the dialog page.
		 */
		private boolean isPrintDialogPage() {
			return PRINT_DIALOG_URL.equals(currentPageUrl);
		}

		public String getType() {
			if (!isPrintDialogPage()) {
				return null;
			}
			return cloudPrintIntent.getType();
		}

		public String getTitle() {
			if (!isPrintDialogPage()) {
				return null;
			}
			// The print title comes from EXTRA_SUBJECT of the launching intent, not from the
			// pdfDataTitle extra used for the window title.
			return cloudPrintIntent.getExtras().getString(Intent.EXTRA_SUBJECT);
		}

		public String getContent() {
			if (!isPrintDialogPage()) {
				return "";
			}
			try {
								
				// Each branch overwrites this file with a fresh PDF, but the bytes sent are read
				// from the intent's data URI, so the new PDF is sent only if that URI refers to
				// this same file.
				File pdfFile = (File) bundle.get("pdfFile");
				
				// With no default branch, a type outside these three skips generation and whatever
				// the URI currently holds is sent.
				switch (pdfType) {
				case PRESENTATION_DETAILS:
					String pdfPresentation = (String) bundle.get("pdfData");
					createPdfForPresentationDetails(pdfFile,pdfPresentation);
					break;
				case NOTES_LIST:
					List<Note> pdfNoteList = ApplicationSingleton.getInstance().getPdfNoteList();
					createPdfForNotesList(pdfFile,pdfNoteList);
					break;
				case NOTES_DETAILS:
					Note pdfNote = ApplicationSingleton.getInstance().getPdfNote();
					createPdfForNotes(pdfFile,pdfNote);
					break;
				}
				
				ContentResolver contentResolver = getContentResolver();
				InputStream is = contentResolver.openInputStream(cloudPrintIntent.getData());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];

				// Copies in 4096-byte chunks until read returns -1, holding the whole document in
				// memory before encoding.
				int n = is.read(buffer);
				while (n >= 0) {
					baos.write(buffer, 0, n);
					n = is.read(buffer);
				}
				is.close();

				baos.flush();
				return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure, generation errors included, is logged and the page receives an empty
			// string as content.
			return "";
		}

		public String getEncoding() {
			return CONTENT_TRANSFER_ENCODING;
		}

		public void onPostMessage(String message) {
			if (!isPrintDialogPage()) {
				return;
			}
			// A null message, or one without the close prefix, is ignored.
			if (message != null && message.startsWith(CLOSE_POST_MESSAGE_NAME)) {
				finish();
			}
		}
	}
	
	/**
	 * Parses the HTML string into the document; closing in finally finishes the PDF written
	 * through fOut even when parsing throws.
	 */
	private void createPdfForPresentationDetails(File file,String pdfPresentation) throws IOException, Exception{
		Document document = new Document();
		FileOutputStream fOut = new FileOutputStream(file);				
					
		PdfWriter.getInstance(document, fOut);
		document.open();
		try {
			HTMLWorker htmlWorker = new HTMLWorker(document);
			htmlWorker.parse(new StringReader(pdfPresentation));
		} finally {
			document.close();
		}
				
	}

	private void createPdfForNotesList(File file,List<Note> noteList) throws DocumentException, IOException{
		Document document = new Document();
		FileOutputStream fOut = new FileOutputStream(file);				
		PdfWriter.getInstance(document, fOut);		
		document.open();
		try {
			// Times Roman in the Cp1250 encoding, not embedded; bold is a Font style applied to
			// the same base font.
			BaseFont bf = BaseFont.createFont(BaseFont.TIMES_ROMAN, "Cp1250", false);
	    	Font fontsNormal = new Font(bf , 12, Font.NORMAL);
	    	Font fontsBold = new Font(bf , 12, Font.BOLD);
	    	
			// Each note becomes a bold "number. title" heading, then its body in normal weight,
			// then two blank lines.
			for(Note note : noteList){
				Paragraph p = new Paragraph(note.getPresentationNumber() +". " + note.getPresentationTitle(), fontsBold);
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				
				p = new Paragraph(note.getBody(), fontsNormal);
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				document.add(Chunk.NEWLINE);
				document.add(Chunk.NEWLINE);
				
			}
		} finally {
			document.close();
		}
				
	}
	
	/**
	 * Same layout as the notes list but for one note and without trailing blank lines.
	 */
	private void createPdfForNotes(File file,Note note) throws DocumentException, IOException{
		Document document = new Document();
		FileOutputStream fOut = new FileOutputStream(file);				
					
		PdfWriter.getInstance(document, fOut);
		document.open();
		try {
			BaseFont bf = BaseFont.createFont(BaseFont.TIMES_ROMAN, "Cp1250", false);
	    	Font fontsNormal = new Font(bf , 12, Font.NORMAL);
	    	Font fontsBold = new Font(bf , 12, Font.BOLD);
	    	
			Paragraph p = new Paragraph(note.getPresentationNumber() +". " + note.getPresentationTitle(), fontsBold);
			p.setAlignment(Paragraph.ALIGN_LEFT);
			document.add(p);
			
			p = new Paragraph(note.getBody(), fontsNormal);
			p.setAlignment(Paragraph.ALIGN_LEFT);
			document.add(p);
		} finally {
			document.close();
		}

	}
	
	

	private final class PrintDialogWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Set as soon as loading starts, so bridge calls are refused while a new page is
			// replacing the dialog.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links to the scanner site start the barcode scanner app in QR mode; if no app
			// handles that intent, the link opens in the WebView instead.
			if (url.startsWith(ZXING_URL)) {
				Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
				intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");
				try {
					startActivityForResult(intentScan, ZXING_SCAN_REQUEST);
				} catch (ActivityNotFoundException error) {
					view.loadUrl(url);
				}
			} else {
				view.loadUrl(url);
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			currentPageUrl = url;
			// Only on the dialog page: first hands the document to printDialog through the bridge
			// getters, then listens for window messages so a close message reaches onPostMessage.
			if (PRINT_DIALOG_URL.equals(url)) {
				view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument(" +
							"window.AndroidPrintDialog.getType()," +
							"window.AndroidPrintDialog.getTitle()," +
							"window.AndroidPrintDialog.getContent()," +
							"window.AndroidPrintDialog.getEncoding()))");
				view.loadUrl("javascript:window.addEventListener('message',function(evt){window.AndroidPrintDialog.onPostMessage(evt.data)}, false)");
			}
			// Dismissed after whichever page finishes first, not only the dialog page.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
		    }
		}
	}
}
