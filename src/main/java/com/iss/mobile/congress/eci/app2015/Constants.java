/*
 * Collects shared constants: date and time formats fixed to English, file names, intent extra and
 * preference keys, user messages, list item types and the congress id. Other classes read these
 * values directly, so changing a key string breaks data written with the old one.
 */
package com.iss.mobile.congress.eci.app2015;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Declared abstract so it is not instantiated directly; it has only static members.
 */
public abstract class Constants {

	/**
	 * Pattern gives year-month-day, a comma, then 24-hour time with seconds, such as 09:30:00 for
	 * the time part.
	 */
	public static final SimpleDateFormat eventDateFormat = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss", Locale.ENGLISH);
	
	/**
	 * Fixed English locale so month and weekday names do not follow the device language.
	 */
	public static final Locale locale = Locale.ENGLISH;
	/**
	 * Gives a two-digit day, a dot, the full month name, the year, then the full weekday name
	 * after a comma.
	 */
	public static final SimpleDateFormat formFormat = new SimpleDateFormat("dd. MMMM yyyy, EEEE", locale);
	public static final SimpleDateFormat formFormatWOYEAR = new SimpleDateFormat("dd. MMMM, EEEE", locale);
	public static final SimpleDateFormat wsFormat = new SimpleDateFormat("yyyy-MM-dd", locale);

	/**
	 * 24-hour hours and minutes, for example 14:05.
	 */
	public static final SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm", locale);
	public static final SimpleDateFormat presentationTime = new SimpleDateFormat("HH:mm:ss", locale);
	
	public static final String SPONSOR_BANNER_MAIN_FILE_NAME = "banner_sponsor_main.png";
	public static final String SPONSOR_BANNER_REGULAR_FILE_NAME = "banner_sponsor_regular.png";
	public static final String LOGO_MAIN_SPONSOR_FILE_NAME = "logo_sponsor_main.png";
	public static final String MAP_FILE_NAME = "map.pdf";
	public static final String GENERAL_INFO_FILE_NAME = "information";
	public static final String PROGRAM_FILE_NAME = "program";
	
	public static final String PRINT_PDF_PRESENTATION_FILE_NAME = "print_presentation.pdf";
	public static final String PRINT_PDF_NOTES_FILE_NAME = "print_notes.pdf";
	public static final String PRINT_PDF_DETAILS_NOTES_FILE_NAME = "print_details_notes.pdf";

	
	/**
	 * Keys for intent extras carrying PDF content, title, file and type.
	 */
	public static final String PDF_DATA = "pdfData";
	public static final String PDF_DATA_TITLE = "pdfDataTitle";
	public static final String PDF_FILE = "pdfFile";
	public static final String PDF_TYPE = "pdfType";

	public static final String ALL_SESSION_TYPES = "All Sessions at a Glance";

	public static final String UPDATE_MESSAGE = "A new content version is available." +
    		"Do you want to update the content?";
	
	public static final String DOWNLOAD_MESSAGE = "We are loading the content for you. Depending on your " +
			"internet connection,this might take up to 5 minutes!";

	
	/**
	 * Intent extra keys; senders and receivers must use the same strings.
	 */
	public static final String HTML_ATTRIBUTE_FILE_ID = "html.file.id.intent";
	
	public static final String MAP_TYPE = "map";
	public static final String PROGRAM_TYPE = "program";
	public static final String NEWS_TYPE = "news";

	
	public static final String SPONSOR_PDF_TYPE = "sponsorPDF";
	public final static String SPONSOR_TYPE = "sponsorsLogo";
	

	
	public static final String NOTES_SELECTION = "NotesSelectionActivity";
	public static final String PRESENTATION_DETAILS = "PresentationDetailsActivity";

	
	//list 0
	public static final int TYPE_PRESENTATION = 0;
	//list 1
	public static final int TYPE_SESSION = 1;

	//for speakers
	public static final int PHOTO_WIDTH = 250;
	public static final int PHOTO_HEIGHT = 200;
	
	/**
	 * File name under the app's files directory that GCMIntentService.onRegistered reads the
	 * installation id from.
	 */
	public final static String INSTALLATION = "INSTALLATION";

	public final static Integer ANDROID_DEVICE = 20;
	public final static String ANDROID_REGULAR_HIGH = "android_regular_high";
	public final static String ANDROID_REGULAR_LOW = "android_regular_low";
	public final static String ANDROID_MAIN_HIGH = "android_main_high";
	public final static String ANDROID_MAIN_LOW = "android_main_low";
	

	public final static String C2DM_SENDER = "YOUR_C2DM_SENDER_ID";

	public final static String CONGRESS_TITLE = "congress.title";
	
	public final static int VERSION = 2;

	public final static String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
	
	/**
	 * Boxed Long; GCMIntentService sends its string form with device registration and
	 * ApplicationSingleton passes it to the default Congress.
	 */
	public final static Long CONGRESS_ID = 201509l;
	
	public final static String FOUND_IN_SESSIONS = "Found in Sessions";
	public final static String FOUND_IN_PRESENTATIONS = "Found in Papers";
	
	public final static String PDF_ATTRIBUTE = "pdf.filetype.intent";
	public static final String PDF_ATTRIBUTE_FILE_ID = "pdf.file.id.intent";
	
	/**
	 * Key in the default shared preferences that CongressApplication.initProfile writes or
	 * removes.
	 */
	public final static String MY_PROFILE_ID_PREFERENCE = "MY_PROFILE_ID_PREFERENCE";
}
