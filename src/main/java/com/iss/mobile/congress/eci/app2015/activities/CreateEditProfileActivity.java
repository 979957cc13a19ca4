/*
 * Lets the user create or edit their own attendee profile. onResume reads the stored profile from
 * the local database and fills the text fields once. The photo button picks an image and, when
 * external storage is mounted, passes it to a crop activity that writes into a temporary file.
 * Saving checks the first and last name, builds a SendProfileRequest with blank fields as null and
 * the photo as Base64, and sends it through Transport on a background task. On an "OK" reply the
 * returned profile and photo go into the database, shared preferences and a local file, and the
 * participant profile screen opens. selectedPhoto, profileShown and tempPhoto link these steps and
 * survive activity recreation through the saved state.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;
import com.iss.mobile.congress.eci.app2015.transport.Transport;
import com.iss.mobile.congress.eci.app2015.transport.profile.SendProfileRequest;
import com.iss.mobile.congress.eci.app2015.transport.profile.SendProfileResponse;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;
import android.util.Base64;
import com.iss.mobile.congress.eci.app2015.util.ImagesUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CreateEditProfileActivity extends AbstractActivity {

	private static final String TAG = "CreateEditProfileActivity";

	/**
	 * Dialog id shown and removed by ProfileSender and built by onCreateDialog.
	 */
	public static final int PROGRESS_DIALOG = 0;
	
	/**
	 * Request codes that onActivityResult uses to tell a picker result from a crop result.
	 */
	private static final int SELECT_PHOTO = 100;
	private static final int CROP_PHOTO = 101;
	private View addPhotoBtn;
	private View saveAndViewBtn;
	private ImageView photoView;

	private EditText blogView;

	private EditText phoneView;

	private EditText linkedinView;

	private EditText facebookView;

	private EditText twitterView;

	private EditText websiteView;

	private EditText emailView;

	private EditText companyView;

	private EditText detailsView;

	private EditText firstNameView;

	private EditText lastNameView;

	/**
	 * Photo chosen in this session but not yet saved; null means the stored photo is shown. The
	 * crop result or saveImageWithoutCrop sets it, and a successful save clears it.
	 */
	private Bitmap selectedPhoto;

	/**
	 * Profile re-read from the database on each resume; null when none is stored, and then the
	 * save request carries no people id.
	 */
	private People myProfile;

	private DatabaseHelper helper;

	/**
	 * File the crop activity writes into; the CROP_PHOTO branch reads it back, so it must outlive
	 * activity recreation.
	 */
	private File tempPhoto;

	/**
	 * Becomes true once stored values have been copied into the fields, after which
	 * setTextIfNotEmpty no longer overwrites the user's edits.
	 */
	private boolean profileShown;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a photo picked before the activity was recreated. onResume then shows it instead
        // of the stored photo. Fields already filled from the stored profile keep their restored
        // text, and a crop app still open writes to the same file.
        if(savedInstanceState != null) {
        	selectedPhoto = (Bitmap) savedInstanceState.getParcelable("selectedPhoto");
        	profileShown = savedInstanceState.getBoolean("profileShown");
        	tempPhoto = (File) savedInstanceState.getSerializable("tempPhoto");
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#626261")));
        setContentView(R.layout.activity_create_edit_profile);
        addPhotoBtn = findViewById(R.id.add_photo_btn);
        addPhotoBtn.setOnClickListener(addPhotoClickListener);
        saveAndViewBtn = findViewById(R.id.save_and_view_btn);
        saveAndViewBtn.setOnClickListener(saveAndViewClickListener);
        firstNameView = (EditText)findViewById(R.id.edit_first_name);
        lastNameView = (EditText)findViewById(R.id.edit_last_name);
        detailsView = (EditText)findViewById(R.id.about_me_edit);
        companyView = (EditText)findViewById(R.id.company_edit);
        emailView = (EditText)findViewById(R.id.email_edit);
        websiteView = (EditText)findViewById(R.id.website_edit);
        twitterView = (EditText)findViewById(R.id.twitter_edit);
        facebookView = (EditText)findViewById(R.id.facebook_edit);
        blogView = (EditText)findViewById(R.id.blog_edit);
        linkedinView = (EditText)findViewById(R.id.linkedin_edit);
        phoneView = (EditText)findViewById(R.id.phone_edit);
        photoView  = (ImageView)findViewById(R.id.profile_photo);        
	}

    

    /**
     * Any menu item, including the Up arrow enabled in onCreate, acts as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	onBackPressed();
        return true;
    }
    
	
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Re-reads the stored profile on every resume. Its values fill the fields only the first
    	// time, so what the user typed before picking a photo is kept.
    	fetchProfile();
    	if(myProfile != null) {
    		initViews();
    		profileShown = true;
    	}
    	if (selectedPhoto != null) {
			photoView.setImageBitmap(selectedPhoto);
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle toSave) {
	super.onSaveInstanceState(toSave);
	if(selectedPhoto != null) {
	    toSave.putParcelable("selectedPhoto", selectedPhoto);
	}
	toSave.putBoolean("profileShown", profileShown);
	toSave.putSerializable("tempPhoto", tempPhoto);
    }
    
    /**
     * Opens a fresh adapter for the read and closes it in finally, even when getMyProfile throws.
     */
    private void fetchProfile() {
    	CongressDatabaseAdapter adapter = new CongressDatabaseAdapter(this.getApplicationContext());
    	adapter.open();
    	try {
    		helper = new DatabaseHelper(adapter);
    		myProfile = helper.getMyProfile();
    	} finally {
    		adapter.close();
    	}
    }
    
    /**
     * Runs from onPostExecute on the UI thread with the server's copy of the profile. It marks the
     * profile as the user's own type, updates the people row and records its id in preferences
     * before any photo work.
     */
    private void updateSaveProfile(People profile, com.iss.mobile.congress.eci.app2015.parser.entities.File photo) {
    	CongressDatabaseAdapter adapter = new CongressDatabaseAdapter(this.getApplicationContext());
    	adapter.open();
    	try {
    		helper = new DatabaseHelper(adapter);
    		profile.setType(People.PeopleType.ME.getWeight());
    		helper.updatePeople(profile);    	
    		saveMyProfileIdToPrefs(profile.getPeopleId());
    		// saveImageLocal encodes selectedPhoto, so it must run before the field is cleared.
    		// Clearing it makes the next initViews load the photo from the stored file.
    		if(photo != null) {
    			saveImageLocal(photo);
    			selectedPhoto = null; // reload image
    			adapter.updateFile(photo);
    		}
    		
    	} finally {
    		adapter.close();
    	}
    }
    
    private void saveMyProfileIdToPrefs(long profileId) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    	SharedPreferences.Editor editor = settings.edit();
    	// The key under which the user's own profile id is kept; commit writes it synchronously.
    	editor.putLong("MY_PROFILE_ID_PREFERENCE", profileId);
    	editor.commit();
    }
    
    /**
     * Writes the bytes of selectedPhoto to the path AppUtilManager derives from the server's file
     * entry. IO errors are only logged, so the database update that follows still runs.
     */
    private void saveImageLocal(com.iss.mobile.congress.eci.app2015.parser.entities.File photo) {
    	try {
			String myPath = AppUtilManager.getFilePath(photo);
			Log.d(TAG, "Uploading file to :" + myPath);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myPath));
			try {
				bos.write(ImagesUtils.getBytesFromBitmap(selectedPhoto));
				bos.flush();
			} finally {
				bos.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Error:", e);
		}
    }
    
    /**
     * Copies the stored profile into the fields. The stored photo is loaded only when no unsaved
     * photo is pending, so a fresh pick is not replaced.
     */
    private void initViews() {
    	
    	setTextIfNotEmpty(firstNameView, myProfile.getFirstName());
    	setTextIfNotEmpty(lastNameView, myProfile.getLastName());
    	setTextIfNotEmpty(websiteView, myProfile.getWebsite());
    	setTextIfNotEmpty(emailView, myProfile.getEmail());
    	setTextIfNotEmpty(twitterView, myProfile.getTwitter());
    	setTextIfNotEmpty(facebookView, myProfile.getFacebook());
    	setTextIfNotEmpty(linkedinView, myProfile.getLinkedIn());
    	setTextIfNotEmpty(blogView, myProfile.getBlog());
    	setTextIfNotEmpty(phoneView, myProfile.getPhone());
    	setTextIfNotEmpty(detailsView, myProfile.getDetails());
    	setTextIfNotEmpty(companyView, myProfile.getCompany());
    	 
    	if(selectedPhoto == null) {
    		ImagesUtils.imageViewFromFile(photoView, myProfile.getPhotoId());
    	}

    }

	/**
	 * Null or empty stored values leave the field untouched, so existing text is never cleared.
	 * Once the profile has been shown, the fields hold the user's text and are left untouched.
	 */
	private void setTextIfNotEmpty(EditText view, String text) {
		if(!profileShown && text != null && !"".equals(text)) {
    		view.setText(text);
    	}
	}
    
    private boolean isEmpty(EditText editText) {
    	// Whitespace-only text counts as empty: "  " trims to length 0.
    	return editText.getText().toString().trim().length() == 0 ;    			
	}
    
    
    /**
     * Returns the untrimmed text, or null for blank input, so the request carries null rather than
     * "".
     */
    private String getValueOfEditText(EditText editText) {
    	return isEmpty(editText) ? null : editText.getText().toString();    			
	}
    
    /**
     * Opens a chooser for any image content; the result comes back to onActivityResult as
     * SELECT_PHOTO.
     */
    private OnClickListener addPhotoClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			  Intent photoPickerIntent = new Intent();
			  photoPickerIntent.setType("image/*");
			  photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
			  startActivityForResult(Intent.createChooser(photoPickerIntent, "Complete action using"), SELECT_PHOTO);
		}
	};
	
	/**
	 * The checks run in order, first name then last name, so at most one toast appears per click
	 * and nothing is sent.
	 */
	private OnClickListener saveAndViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if(isEmpty(firstNameView)) {
				Toast.makeText(getApplicationContext(), "First name field is mandatory", Toast.LENGTH_LONG).show();
				
			} else if(isEmpty(lastNameView)) {
				Toast.makeText(getApplicationContext(), "Last name field is mandatory", Toast.LENGTH_LONG).show();
			} else {				
			
				SendProfileRequest requestObj = new SendProfileRequest();
				// With no stored profile the request goes without a people id.
				if(myProfile != null) {
					requestObj.setPeopleId(myProfile.getPeopleId());
				}
				requestObj.setFirstName(getValueOfEditText(firstNameView));
				requestObj.setLastName(getValueOfEditText(lastNameView));
				requestObj.setDetails(getValueOfEditText(detailsView));
				requestObj.setCompany(getValueOfEditText(companyView));
				requestObj.setWebsite(getValueOfEditText(websiteView));
				requestObj.setBlog(getValueOfEditText(blogView));
				requestObj.setTwitter(getValueOfEditText(twitterView));
				requestObj.setFacebook(getValueOfEditText(facebookView));
				requestObj.setLinkedIn(getValueOfEditText(linkedinView));
				requestObj.setPhone(getValueOfEditText(phoneView));
				requestObj.setEmail(getValueOfEditText(emailView));
				
				if(selectedPhoto != null) {
					// Base64.DEFAULT wraps the encoded text with line breaks.
					String encodedPhoto = Base64.encodeToString(ImagesUtils.getBytesFromBitmap(selectedPhoto), Base64.DEFAULT);
					requestObj.setPhoto(encodedPhoto);
				}
				
				// The application context supplies the string resources and is used to start the
				// next screen.
				ProfileSender sender = new ProfileSender(getApplicationContext());
				sender.execute(requestObj);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	        switch(requestCode) {
	            case SELECT_PHOTO:
	                // Only RESULT_OK is handled, so a cancelled pick leaves the current photo
	                // unchanged.
	                if(resultCode == RESULT_OK){
	                      Uri selectedImage = data.getData();
	                      try {
							// Cropping needs external storage for the temporary file; without it
							// the picked image is used uncropped. If no app handles the crop
							// intent, startActivityForResult throws ActivityNotFoundException, and
							// the catch below takes the same fallback.
							if(isSDCARDMounted()) {
							      cropImage(selectedImage);
							} else {
								saveImageWithoutCrop(selectedImage);
							}
						} catch (ActivityNotFoundException anfe) {
							Log.d(TAG, "No activity for croping");
							saveImageWithoutCrop(selectedImage);
						}
	                }
	                break;
	                
	            case CROP_PHOTO: 
	            	if(resultCode == RESULT_OK) {
	            		// Loads the cropped file with the same 250 and 200 sizes that
	            		// saveImageWithoutCrop uses for uncropped photos.
	            		selectedPhoto = ImagesUtils.loadBitmap(tempPhoto.getAbsolutePath(), 250, 200);
	            		photoView.setImageBitmap(selectedPhoto);
	            		photoView.invalidate();
	            	}
	                break;
	        }
	}
	private void saveImageWithoutCrop(Uri selectedImage) {
		 InputStream imageStream;
		try {
			// Sampled down to about the cropped photo's size (see ImagesUtils.loadBitmap), so a
			// full-size photo neither fills the memory nor the saved state.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into outWidth and outHeight. The stream is
			// then reopened because that pass has consumed it.
			options.inJustDecodeBounds = true;
			imageStream = getContentResolver().openInputStream(selectedImage);
			BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();
			options.inJustDecodeBounds = false;
			// The smaller ratio of the two sides picks the sample factor. For a 3000 by 2000
			// image, min(12, 10) gives 10. For a 100 by 100 image, min(0, 0) gives 0, and max
			// lifts it to 1, so the image is decoded at full size.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth / 250, options.outHeight / 200));
			imageStream = getContentResolver().openInputStream(selectedImage);
			selectedPhoto = BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();
			photoView.setImageBitmap(selectedPhoto);
			photoView.invalidate();			
		} catch (FileNotFoundException e) {
			Log.e(TAG, "No photo returned");
		} catch (IOException e) {
			Log.e(TAG, "Error:", e);
		}
	}

	/**
	 * Asks for a square crop written to tempPhoto through EXTRA_OUTPUT rather than returned
	 * inline, since return-data is false. The result arrives as CROP_PHOTO.
	 */
	private void cropImage(Uri imageURI) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageURI, "image/*");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);  
        cropIntent.putExtra("crop", "true");  
        cropIntent.putExtra("noFaceDetection",true);
        cropIntent.putExtra("return-data", false);
        cropIntent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // tempPhoto is set before the crop starts so that the CROP_PHOTO branch and the saved
        // state can find it.
        tempPhoto = createNewFile();
        try{
			tempPhoto.createNewFile();
		} catch (IOException ex) {
			Log.e(TAG, ex.getMessage());
		}
        Uri tempPhotoUri = Uri.fromFile(tempPhoto);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
        
        startActivityForResult(cropIntent, CROP_PHOTO);
	}

	/**
	 * Every crop reuses one fixed file name in the external storage root. An existing file is
	 * deleted and recreated empty.
	 */
	private File createNewFile() {
		File tempCrop = new File(Environment.getExternalStorageDirectory(), "temp_photo.png");
		if (tempCrop.exists()) {
			tempCrop.delete();
			try{
				tempCrop.createNewFile();
			} catch (IOException ex) {
				Log.d(TAG, "Failed to create file");
			}
		}
		return tempCrop;
	}

	private boolean isSDCARDMounted() {
	    String status = Environment.getExternalStorageState();
	 
	    // Only MEDIA_MOUNTED counts; a read-only card, for example, returns false.
	    if (status.equals(Environment.MEDIA_MOUNTED))
	        return true;
	    return false;
	}


	/**
	 * Only PROGRESS_DIALOG builds a dialog. It reuses the progressDialog field when it is already
	 * set and cannot be cancelled, so the user stays while the upload runs.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		System.gc();
		Dialog dialog = null;
        switch (id) {
            case PROGRESS_DIALOG:  
	             Log.d(TAG, "onCreateDialog() PROGRESS_DIALOG");		  
	
	             
	             if(progressDialog == null)
	            	 progressDialog = new ProgressDialog(this);
	             
	 	         progressDialog.setMessage(getString(R.string.loading));
	 	         progressDialog.setCancelable(false);
	 	         progressDialog.setIndeterminate(true);
	             dialog = progressDialog;
                 break;
           
            default:
                dialog= null;
                break;
        }
        return dialog;
    }
	
	/**
	 * onPreExecute shows the progress dialog, doInBackground sends the JSON and parses the reply
	 * off the UI thread, and onPostExecute acts on the result. Any exception in the background
	 * step yields a null response, which is handled like a non-OK status.
	 */
	private class ProfileSender extends AsyncTask<SendProfileRequest, Void, SendProfileResponse> {
		
		private static final String TAG = "ProfileSender";
		Context context;
		private SendProfileRequest request;
		private String url;
		private String connectionTimeout;
		private String socketTimeout;

		public ProfileSender(Context context) {
			this.context = context;
			this.connectionTimeout = context.getString(
					R.string.connection_timeout);
			this.socketTimeout = context.getString(
					R.string.socket_timeout);
			// The upload URL is the server_address resource followed by a fixed path.
			this.url = context.getString(R.string.server_address)
					+ "/content/upload/people";
		}
		
		@Override
		protected SendProfileResponse doInBackground(SendProfileRequest... params) {
			request = params[0];
			Transport transport = new Transport(url, connectionTimeout, socketTimeout);
			SendProfileResponse response = null;
			try {
				String responseStr = transport.executeRequestString(request.toJSON());
				Log.d(TAG, "response" + responseStr);
				response = responseToObj(responseStr);
				
			} catch (Exception e) {
				Log.e(TAG, "Failed: ", e);
			} 
			return response;
		}

		private SendProfileResponse responseToObj(String response)
				throws JsonParseException, JsonMappingException, IOException {
			ObjectMapper mapper = new ObjectMapper();
			// Unknown properties are ignored, so extra fields in the server reply do not fail the
			// parse.
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false);
			return mapper.readValue(response, SendProfileResponse.class);
		}

		@Override
		protected void onPostExecute(SendProfileResponse response) {
			// The status must equal "OK" exactly; anything else, or no reply, only shows a retry
			// toast and stores nothing.
			if(response == null || !"OK".equals(response.getStatus())) {
				Toast.makeText(getApplicationContext(), "Sorry! Try again later...", Toast.LENGTH_LONG).show();
			}  else {
				updateSaveProfile(response.getPeople(), response.getPhoto());
				// The returned profile is put into the singleton before ParticipantProfileActivity
				// is started.
				ApplicationSingleton.getInstance().setSelectedParticipant(response.getPeople());
				startActivity(new Intent(context, ParticipantProfileActivity.class));
			}
			// The dialog is removed in both branches.
			removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}

	}

}
