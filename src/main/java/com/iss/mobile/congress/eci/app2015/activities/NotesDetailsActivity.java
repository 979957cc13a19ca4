/*
 * Shows one note for the presentation or note chosen elsewhere and held in ApplicationSingleton,
 * and lets the user edit, save, email, print or delete it. The screen has two modes, tracked in
 * the static isEnableActions flag. In edit mode the custom title bar shows a Done button. In view
 * mode it shows an action button that opens a small popup with Email, Print and Delete. Done and
 * onPause both write the body back through DatabaseHelper: a non-blank body updates or creates the
 * note, and a blank one deletes an existing note. The database adapter is opened in onCreate and
 * closed in onDestroy.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.PdfType;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.RequestHelper;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Congress;
import com.iss.mobile.congress.eci.app2015.parser.entities.Note;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

import java.io.File;

public class NotesDetailsActivity extends Activity {
	private Presentation presentation;
	private Note note;
	private Congress congress;
	private Button doneBtn;
	private EditText body;
	private ScrollView container;
	private ImageView actionBtn;

	private Dialog dialog;
	private DatabaseHelper helper;
	private CongressDatabaseAdapter congressTableAdapter;
	private Activity act;
	private static final String TAG = "NotesDetailsActivity";
	/**
	 * True means view mode, where the action popup may open. False means editing, where Done
	 * saves. Because it is static, its value is shared by every instance of this screen.
	 */
	static boolean isEnableActions = false;
	InputMethodManager mgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		presentation = ApplicationSingleton.getInstance().getSelectedPresentation();
		note = ApplicationSingleton.getInstance().getSelectedNote();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		act = this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.note_details);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		ImageView backBtn = (ImageView) findViewById(R.id.back);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		TextView title = (TextView) findViewById(R.id.title);

		// The note's own presentation title wins, and the selected presentation's title is the
		// fallback. Titles under 35 characters show whole. Anything longer, including exactly 35,
		// is cut to 35 characters plus "...", so a 40-character title becomes 38 characters.
		if (note != null && note.getPresentationTitle() != null
				&& !"".equals(note.getPresentationTitle())) {
			if (note.getPresentationTitle().length() < 35) {
				title.setText(note.getPresentationTitle());

			} else {
				title.setText(note.getPresentationTitle().substring(0, 35)
						+ "...");
			}
		} else {
			if (presentation != null) {
				if (presentation.getTitle().length() < 35) {
					title.setText(presentation.getTitle());

				} else {
					title.setText(presentation.getTitle().substring(0, 35)
							+ "...");
				}

			}

		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.custom_title_bar_layout);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// The Done button is built in code and appended to the custom title bar, with larger sizes
		// on tablets.
		doneBtn = new Button(this);
		doneBtn.setText("Done");
		if (AppUtilManager.isTablet(this)) {
			doneBtn.setTextSize(15);
			doneBtn.setHeight(35);
			doneBtn.setWidth(60);
		} else {
			doneBtn.setTextSize(10);
			doneBtn.setHeight(25);
			doneBtn.setWidth(50);
			doneBtn.setPadding(3, 3, 3, 3);

		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		doneBtn.setLayoutParams(params);
		doneBtn.setBackgroundResource(R.drawable.shape_button);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(doneBtn, layoutParams);

		layout.invalidate();

		// The adapter stays open for the life of the screen because every save and delete below
		// goes through the helper built on it.
		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();
		helper = new DatabaseHelper(congressTableAdapter);

		congress = ApplicationSingleton.getInstance().getSelectedCongress();

		// Converts 25 dp to pixels with rounding. For example, density 2.0 gives 25 × 2.0 + 0.5 =
		// 50.5, which becomes 50, so the popup sits that far below the top edge.
		float scale = getResources().getDisplayMetrics().density;
		int viewTop = (int) (25 * scale + 0.5f);

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);

		// The action popup is anchored to the top-right corner, just under the title bar.
		dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.shape_custom_dialog);
		WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		WMLP.y = viewTop;
		dialog.getWindow().setAttributes(WMLP);

		TextView presentationTitle = (TextView) findViewById(R.id.presentation_title);

		// A selected presentation takes priority for the heading; the note's stored number and
		// title are used only when no presentation is selected.
		if (presentation != null) {
			presentationTitle.setText(Html.fromHtml(presentation.getNumber()
					+ ". " + presentation.getTitle()));
		} else if (note != null) {
			presentationTitle
					.setText(Html.fromHtml(note.getPresentationNumber() + ". "
							+ note.getPresentationTitle()));
		}

		mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		body = (EditText) findViewById(R.id.note_body);
		container = (ScrollView) findViewById(R.id.note_container);

		actionBtn = (ImageView) findViewById(R.id.action);
		final AlertDialog.Builder dialog_delete = new AlertDialog.Builder(this);

		// Both branches start in view mode. The action button is shown only when an existing note
		// with a body was loaded, and the cursor is placed at the end of that text.
		if (body != null) {
			if (note != null && note.getBody() != null) {
				body.setText(note.getBody());
				body.setSelection(body.getText().length());
				isEnableActions = true;
				doneBtn.setVisibility(View.GONE);
				actionBtn.setVisibility(View.VISIBLE);
			} else {
				isEnableActions = true;
				doneBtn.setVisibility(View.GONE);
			}

			// Focusing the text field switches to edit mode, swapping the action button for Done.
			// Losing focus only hides the keyboard; the mode stays as it was.
			body.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						isEnableActions = false;
						doneBtn.setVisibility(View.VISIBLE);
						actionBtn.setVisibility(View.GONE);
						act.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

					} else {
						mgr.hideSoftInputFromWindow(body.getWindowToken(), 0);
					}
				}
			});

		}

		// Tapping the area around the text also enters edit mode and forces the keyboard open.
		if (container != null) {
			container.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					isEnableActions = false;
					doneBtn.setVisibility(View.VISIBLE);
					actionBtn.setVisibility(View.GONE);
					mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

				}
			});
		}

		if (actionBtn != null) {
			actionBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The popup opens only in view mode, so Email, Print and Delete never act on
					// unsaved edits.
					if (isEnableActions) {
						// Missing presentation fields are filled from the selected presentation
						// first, so the subject line and printout have a number and title.
						if (presentation != null && note != null) {
							if (note.getPresentationTitle() == null) {
								note.setPresentationTitle(presentation
										.getTitle());
							}
							if (note.getPresentationNumber() == null) {
								note.setPresentationNumber(presentation
										.getNumber());
							}
						}

						// The layout is set after show() so the popup wraps its content. The three
						// click handlers are attached again each time it opens.
						dialog.show();
						dialog.getWindow().setLayout(
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);

						TextView sendMail = (TextView) dialog
								.findViewById(R.id.send_mail_all);
						if (sendMail != null) {
							sendMail.setText("Email");
							sendMail.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}

									// Sending depends on the singleton's selected note, but the
									// content comes from this screen's note field.
									if (ApplicationSingleton.getInstance()
											.getSelectedNote() != null) {
										StringBuffer emailBody = new StringBuffer(
												"<table>");

										// Newlines become <br/> because the body is wrapped in an
										// HTML table and converted with Html.fromHtml. Without
										// this, line breaks would collapse into spaces.
										String body = note.getBody();
										if (body != null) {
											body = body.replaceAll("\n",
													"<br/>");
										}

										emailBody.append("<tr>");
										emailBody.append("<td>");
										emailBody.append("<b>");
										emailBody
												.append(note.getPresentationNumber());
										emailBody.append(". ");
										emailBody.append(note
												.getPresentationTitle());
										emailBody.append("</b>");
										emailBody.append("</td>");
										emailBody.append("</tr>");
										emailBody.append("<br/>");
										emailBody.append("<tr>");
										emailBody.append("<td>").append(body);
										emailBody.append("</td>");
										emailBody.append("</tr>");
										emailBody.append("<br/>");
										emailBody.append("<tr>");
										emailBody.append("<td>").append(" ");
										emailBody.append("</td>");
										emailBody.append("</tr>");
										emailBody.append("<br/>");
										emailBody.append("</table>");

										Intent intent = new Intent(
												Intent.ACTION_SEND);

										intent.setType("text/html");

										String congressTitle = "";
										if (congress != null
												&& congress.getTitle() != null) {
											congressTitle = congress.getTitle();
										}

										// The subject has the form "[congress title] number.
										// title", and the congress part is empty when no congress
										// or title is available.
										intent.putExtra(
												Intent.EXTRA_SUBJECT,
												"["
														+ congressTitle
														+ "] "
														+ note.getPresentationNumber()
														+ ". "
														+ note.getPresentationTitle());
										intent.putExtra(
												Intent.EXTRA_TEXT,
												Html.fromHtml(emailBody
														.toString()));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

										// When no app can handle ACTION_SEND, a toast is shown
										// instead of the screen crashing.
										try {
											startActivity(intent);
										} catch (ActivityNotFoundException ex) {
											Toast.makeText(
													NotesDetailsActivity.this,
													"There is no email client installed.",
													Toast.LENGTH_SHORT).show();
										}

									} else {
										Toast.makeText(
												NotesDetailsActivity.this,
												"There are no notes to sent.",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						}

						TextView print = (TextView) dialog
								.findViewById(R.id.print_all);
						if (print != null) {
							print.setText("Print");
							print.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}

									if (note != null) {
										Intent printIntent = new Intent(
												NotesDetailsActivity.this,
												PrintDialogActivity.class);
										RequestHelper requestHelper = new RequestHelper(
												NotesDetailsActivity.this);
										File pathName = requestHelper
												.getPathName();
										// The printout goes to a fixed file name inside
										// RequestHelper's directory, so each print replaces the
										// previous file. The file is passed both as the intent
										// data and as the "pdfFile" extra.
										File file = new File(
												pathName,
												"print_details_notes.pdf");
										printIntent.setDataAndType(
												Uri.fromFile(file),
												"application/pdf");

										String congressTitle = "";
										if (congress != null
												&& congress.getTitle() != null) {
											congressTitle = congress.getTitle();
										}
										printIntent.putExtra(
												Intent.EXTRA_SUBJECT,
												congressTitle);
										printIntent.putExtra("pdfType",
												PdfType.NOTES_DETAILS);
										printIntent.putExtra("pdfFile", file);
										// The note is handed over through the singleton rather
										// than as an intent extra.
										ApplicationSingleton.getInstance()
												.setPdfNote(note);
										printIntent
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(printIntent);

									} else {
										Toast.makeText(
												NotesDetailsActivity.this,
												"There are no notes to print.",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						}

						TextView delete = (TextView) dialog
								.findViewById(R.id.delete_all);
						if (delete != null) {
							delete.setText("Delete");
							delete.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									// If the popup is no longer showing, the tap is ignored, so
									// the confirmation can't be opened twice from one popup.
									if (dialog.isShowing()) {
										dialog.dismiss();
									} else {
										return;
									}

									dialog_delete
											.setMessage(
													"Do you want to delete the note?")
											.setCancelable(false)
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															if (note != null) {
																if (!helper
																		.deleteNote(note)) {
																	Toast.makeText(
																			NotesDetailsActivity.this,
																			"Errors deleting notes.",
																			Toast.LENGTH_SHORT)
																			.show();
																} else {
																	// After a successful delete, the user goes to the
																	// screen named by the singleton's parent value. If
																	// the parent matches neither name, the intent still
																	// points at this same screen, which then opens with
																	// no selected note.
																	Intent intent = new Intent(
																			NotesDetailsActivity.this,
																			NotesDetailsActivity.class);
																	String parent = ApplicationSingleton
																			.getInstance()
																			.getParent();
																	if (parent
																			.equals("PresentationDetailsActivity")) {
																		intent = new Intent(
																				NotesDetailsActivity.this,
																				PresentationDetailsActivity.class);
																	} else if (parent
																			.equals("NotesSelectionActivity")) {
																		intent = new Intent(
																				NotesDetailsActivity.this,
																				NotesSelectionActivity.class);
																	}
																	// The selection and the text are cleared before
																	// navigating, so the onPause save that follows finds
																	// a blank body and no note, and creates nothing.
																	ApplicationSingleton
																			.getInstance()
																			.setSelectedNote(
																					null);
																	body.setText("");
																	startActivity(intent);

																}
															}
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
														}
													});

									AlertDialog alert = dialog_delete.create();
									alert.setTitle("Delete confirmation");
									alert.setIcon(R.drawable.congress_app);
									alert.show();
								}
							});
						}
					}
				}
			});
		}

		if (doneBtn != null) {
			doneBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Done does nothing in view mode; it only acts after an edit began.
					if (!isEnableActions) {
						body.clearFocus();
						if (note != null) {
							if (presentation != null) {
								if (note.getPresentationTitle() == null) {
									note.setPresentationTitle(presentation
											.getTitle());
								}
								if (note.getPresentationNumber() == null) {
									note.setPresentationNumber(presentation
											.getNumber());
								}
							}

							// A body that is blank after trimming counts as empty, so "   "
							// deletes the note rather than saving whitespace.
							if (body.getText() != null
									&& body.getText().toString().trim()
											.length() > 0) {
								note.setBody(body.getText().toString());
								helper.updateNote(note);
								ApplicationSingleton.getInstance()
										.setSelectedNote(note);
								isEnableActions = true;
								mgr.hideSoftInputFromWindow(
										body.getWindowToken(), 0);
								doneBtn.setVisibility(View.GONE);
								actionBtn.setVisibility(View.VISIBLE);
							} else {
								// The helper's result is not checked, and the screen returns to
								// view mode either way.
								helper.deleteNote(note);
								// Text typed after this makes a new note.
								note = null;
								ApplicationSingleton.getInstance()
										.setSelectedNote(null);
								isEnableActions = true;
								mgr.hideSoftInputFromWindow(
										body.getWindowToken(), 0);
								doneBtn.setVisibility(View.GONE);
								actionBtn.setVisibility(View.VISIBLE);
							}
						} else {
							// With no existing note, a non-blank body creates one, tagged with the
							// presentation number and title when a presentation is selected.
							if (body.getText() != null
									&& body.getText().toString().trim()
											.length() > 0) {
								Note newNote = new Note();
								newNote.setBody(body.getText().toString());
								if (presentation != null) {
									newNote.setPresentationNumber(presentation
											.getNumber());
									newNote.setPresentationTitle(presentation
											.getTitle());
								}
								// A result of -1 means the insert failed; the screen then stays in
								// edit mode. On success the note is read back by presentation
								// number, so later saves update that stored row instead of
								// inserting again.
								if (helper.createNote(newNote) != -1L) {
									note = helper
											.fetchNoteByPresentation(newNote
													.getPresentationNumber());
									ApplicationSingleton.getInstance()
											.setSelectedNote(note);
									isEnableActions = true;
									mgr.hideSoftInputFromWindow(
											body.getWindowToken(), 0);
									doneBtn.setVisibility(View.GONE);
									actionBtn.setVisibility(View.VISIBLE);
								}
							} else {
								// Done with an empty body and no note has nothing to save, so the
								// screen closes.
								finish();
							}
						}
					}
				}
			});
		}

	}

	/**
	 * Applies the same save rules as Done whenever the screen is paused, whatever mode it is in,
	 * so leaving the screen keeps or deletes the text.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		if (note != null) {
			if (presentation != null) {
				if (note.getPresentationTitle() == null) {
					note.setPresentationTitle(presentation.getTitle());
				}
				if (note.getPresentationNumber() == null) {
					note.setPresentationNumber(presentation.getNumber());
				}
			}

			// A non-blank body overwrites the stored note. A blank one deletes it and clears both
			// the field and the singleton, so a later pause won't touch the deleted note.
			if (body.getText() != null
					&& body.getText().toString().trim().length() > 0) {
				note.setBody(body.getText().toString());
				helper.updateNote(note);
				ApplicationSingleton.getInstance().setSelectedNote(note);
			} else {
				helper.deleteNote(note);
				note = null;
				ApplicationSingleton.getInstance().setSelectedNote(null);
			}
		} else {
			if (body.getText() != null
					&& body.getText().toString().trim().length() > 0) {
				Note newNote = new Note();
				newNote.setBody(body.getText().toString());
				if (presentation != null) {
					newNote.setPresentationNumber(presentation.getNumber());
					newNote.setPresentationTitle(presentation.getTitle());
				}
				// After a successful create, note points at the stored record, so the next pause
				// updates it rather than inserting a duplicate.
				if (helper.createNote(newNote) != -1L) {
					note = helper.fetchNoteByPresentation(newNote
							.getPresentationNumber());
					ApplicationSingleton.getInstance().setSelectedNote(note);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Closes the adapter opened in onCreate; the helper must not be used after this.
		congressTableAdapter.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

}
