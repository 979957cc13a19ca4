/*
 * Shows the participants that fetchParticipants returns in a list grouped by the first character
 * of the last name, with a red rounded header row before each group, and opens a participant's
 * profile when a row is tapped. The inner adapter builds its section tables once, in its
 * constructor, from an AlphabetIndexer over the cursor. It then converts each list position, which
 * counts headers, back to a cursor position by subtracting the headers up to and including that
 * row. The activity keeps one database adapter open from onCreate to onDestroy for the list
 * cursor. On each resume it opens a short-lived one to load the user's own profile, which also
 * sets the profile button's text.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Activity extends ListActivity. Sets the appropriate layout. Has a listview with items from the participants
 * table presented.
 *
 */
public class ParticipantsActivity extends AbstractListActivity {

	private final String TAG = "ParticipantsActivity";
	/**
	 * Adapter implements SectionIndexer
	 *
	 */
	public class MyAlphabetizedAdapter extends SimpleCursorAdapter implements SectionIndexer {

	    /**
	     * Header rows and participant rows use different layouts, so getViewTypeCount reports
	     * TYPE_COUNT types and the ListView only hands getView a recycled view of the same type.
	     */
	    private static final int TYPE_NORMAL = 0;
	    private static final int TYPE_HEADER = 1;
	    private static final int TYPE_COUNT = 2;

	    

	    /**
	     * Keys are the used AlphabetIndexer section numbers in ascending order, since this is a
	     * TreeMap. After the constructor each value is the list position of that section's header
	     * row, not a cursor position.
	     */
	    private Map<Integer, Integer> sectionToPosition;
	    /**
	     * Maps a section number to its zero-based rank among used sections, which equals the
	     * number of headers placed before that section's header; adding it turns a cursor position
	     * into a list position.
	     */
	    private Map<Integer, Integer> sectionToOffset;
	    /**
	     * Used section numbers in ascending order; the section at index k has offset k in
	     * sectionToOffset.
	     */
	    private int[] usedSectionNumbers;

	    public MyAlphabetizedAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
	        super(context, layout, c, from, to);

	        cursor = c;
	        // AlphabetIndexer finds rows by binary search, so it expects the cursor sorted by
	        // lastName; its 36 sections are the ten digits and then A to Z, so section numbers run
	        // from 0 to 35.
	        indexer = new AlphabetIndexer(c, c.getColumnIndexOrThrow("lastName"),
	                "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");

	        sectionToPosition = new TreeMap<Integer, Integer>();
	        sectionToOffset = new HashMap<Integer, Integer>();

	        // Raw cursor row count, before any headers are added.
	        int count = super.getCount();

	        // first list position of every used section
	        for (int i = count - 1; i >= 0; i--) {
	            // Walking from the last row back to the first lets earlier rows overwrite later
	            // ones, so each section ends up mapped to its lowest cursor position.
	            int sectionNumber = indexer.getSectionForPosition(i);
	            sectionToPosition.put(sectionNumber, i);
	        }

	        // Sized by the number of distinct sections present; empty when the cursor has no rows.
	        usedSectionNumbers = new int[sectionToPosition.keySet().size()];
	        int i=0;
	        // Example: rows Adams, Allen, Brown give sectionToPosition {10:0, 11:2}; this loop
	        // yields offsets {10:0, 11:1} and usedSectionNumbers [10, 11].
	        for(Integer key : sectionToPosition.keySet())
	        {
	        	sectionToOffset.put(key, Integer.valueOf(i));
	        	usedSectionNumbers[i] = key;
	        	i += 1;
	        }

	        // Shifts each first-row position by the headers before it: {10:0, 11:2} becomes {10:0,
	        // 11:3}, giving the list A-header, Adams, Allen, B-header, Brown.
	        for(Integer key : sectionToPosition.keySet())
			{
				int currentPosition = sectionToPosition.get(key);
				int newPosition = currentPosition + sectionToOffset.get(key);
				sectionToPosition.put(key, newPosition);
			}
	       
	    }

	    @Override
	    public int getCount() {
	    	Log.d(TAG, "getCount");
	        int result;

	        // After all the work above, all we need to do here is find the number
	        // of items in our array and add the number of labels we have.

	        int startingCount = super.getCount();
	        // An empty cursor gives no headers either; otherwise there is one extra row per used
	        // section, so 3 rows plus 2 headers give 5 in the example.
	        if(startingCount != 0)
	        {
	        	result= startingCount + usedSectionNumbers.length;
	        }
	        else
	        {
	        	result = 0;
	        }

	        return (result);
	    }

	    @Override
	    public Object getItem(int position) {

			Log.d(TAG, "getItem");
	        // Locate which bucket the item should come from. Again, we need to adjust
	        // the position by subtracting one to account for the header.

			Object item;
	        // Headers have no backing row and return null.
	        if (getItemViewType(position) == TYPE_NORMAL) {
	        	
	        	int section = getSectionForPosition(position);
	        	
	        	Integer offset = sectionToOffset.get(section);
	        	
	        	// Subtracts the headers before this section plus its own header: list position 4
	        	// is in section 11 with offset 1, so it maps to cursor row 2 (Brown).
	        	// CursorAdapter returns the cursor moved to that row.
	        	item = super.getItem(position - offset.intValue() - 1);
	            
	        } else {
	            item = null;
	        }
	        return item;
	    }

	    @Override
	    public int getPositionForSection(int section) {
	        int position;
	        // A section with no rows resolves to the header of the next used section; past the
	        // last used section the result is getCount(), one beyond the final row.
	        if(!sectionToOffset.containsKey(section))
	        {
	        	int i=0;
	        	int maxLength = usedSectionNumbers.length;
	        	for( i=0; i < maxLength; i++ )
	        	{
	        		if(section <= usedSectionNumbers[i])
	        		{
	        			break;
	        		}
	        	}
	        	if(i == maxLength)
	        	{
	        		position = getCount();
	        	}
	        	else
	        	{
	        		// Example: section 12 (C) is unused with nothing after it, so the result is 5;
	        		// section 5 resolves to section 10's header at 0.
	        		position = indexer.getPositionForSection(usedSectionNumbers[i]);
	        		int offset = sectionToOffset.get(usedSectionNumbers[i]);
	        		position += offset;
	        	}
	        }
	        else
	        {
	            // The cursor position of the section's first row plus its offset is the header's
	            // list position: 2 + 1 = 3 for section 11.
	            position = indexer.getPositionForSection(section);
	            position += sectionToOffset.get(section);
	        }
	        return (position);
	    }

	    @Override
	    public int getSectionForPosition(int position) {
	        int i = 0;
	        
	        int maxLength = usedSectionNumbers.length;
	        // Finds the first header lying after position and takes the section before it. When
	        // there are rows, the first header is at list position 0, so any non-negative position
	        // leaves i at least 1. A position past the last header leaves i at the array length
	        // and picks the last section. Position 2 stops at header 3 and gives section 10.
	        for (i=0; i< maxLength; i++)
	        {
	        	if(position < sectionToPosition.get(usedSectionNumbers[i]))
	        	{
	        		break;
	        	}
	        }
	        int section;
	        // The result is an indexer section number, not an index into usedSectionNumbers, so it
	        // indexes getSections() directly.
	        section = usedSectionNumbers[i-1];
	        
	           return section;
	    }

	    @Override
	    public Object[] getSections() {
	        // Returns all 36 indexer sections, including those with no rows.
	        return (indexer.getSections());
	    }

	    private AlphabetIndexer indexer;
		private Cursor cursor;

	    @Override
	    public int getItemViewType(int position) {
	        int type;
	        int section = getSectionForPosition(position);
	        // A row is a header exactly when it sits at its own section's header position.
	        int header_position = getPositionForSection(section);
	        if ( position == header_position) {
	            type = TYPE_HEADER;
	        } else {
	            type = TYPE_NORMAL;
	        }
	        return (type);
	    }

	    @Override
	    public int getViewTypeCount() {
	        return (TYPE_COUNT);
	    }

	    @Override
	    public boolean isEnabled(int position) {
	        // Header rows cannot be selected or clicked.
	        return (getItemViewType(position) != TYPE_HEADER);
	    }

	    @Override
	    public boolean areAllItemsEnabled() {
	        // Must be false so the ListView consults isEnabled row by row.
	        return (false);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        int type = getItemViewType(position);

	        if (type == TYPE_HEADER) {

	            // Build Header View (if necessary)
	            if (convertView == null) {
	                // A recycled view only comes back for header positions, so a reused view
	                // already contains exhibitorNameHeader.
	                convertView = getLayoutInflater().inflate(R.layout.exhibitor_by_name_title, parent, false);
	            }
	            TextView viewText = (TextView) convertView.findViewById(R.id.exhibitorNameHeader);

	            // The label is the indexer's character for this section, for example B for section
	            // 11.
	            String header = (String) getSections()[getSectionForPosition(position)];

	            viewText.setText(header);
	            ShapeDrawable sd = new ShapeDrawable();
	            float dpTopRight = AppUtilManager.dpToPxFloat(5);
	            float dpBottomRight = AppUtilManager.dpToPxFloat(5);
	            float dpTopLeft = AppUtilManager.dpToPxFloat(5);
	            float dpBottomLeft = AppUtilManager.dpToPxFloat(5);
	            // Each corner gets 5 dp as both its x and y radius; RoundRectShape takes eight
	            // values, an x and y pair for top-left, top-right, bottom-right and bottom-left.
	            float[] radii = {dpTopLeft, dpTopLeft, dpTopRight, dpTopRight, dpBottomRight, dpBottomRight, dpBottomLeft, dpBottomLeft};
	            RoundRectShape rs = new RoundRectShape(radii, null, null);
	            sd.setShape(rs);
	            sd.getPaint().setColor(Color.parseColor("#D1050C"));
	            // This padding is in raw pixels, unlike the dp-converted radii.
	            sd.setPadding(12, 12, 12, 12);
	            viewText.setBackgroundDrawable(sd);
	            
	            
	             
	        } else {

	            // Have super build normal view. But base AlphabetIndexer needs
	            // normal index into list. So get section and subtract 1 for
	            // header view.
	            int section = getSectionForPosition(position);
	            // Same translation as in getItem, so super.getView binds the right cursor row:
	            // list position 4 becomes cursor row 2.
	            position = position - sectionToOffset.get(section) - 1;
	            convertView = super.getView(position, convertView, parent);
	        }

	        return (convertView);
	    }
	}

	/**
	 * Stays open from onCreate until onDestroy because the list cursor reads through it.
	 */
	private CongressDatabaseAdapter congressTableAdapter;

	private Cursor cursor;

	private TextView createViewProfile;

	

	private DatabaseHelper helper;

	/**
	 * Refreshed in each onResume; decides which screen the profile button opens.
	 */
	private boolean hasProfile;

	/**
	 * The user's own profile as loaded on the last resume; may be null even when hasProfile is
	 * true.
	 */
	private People profile;



	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_participants);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));
		
		createViewProfile = (TextView) findViewById(R.id.create_participant_btn);
		
		createViewProfile.setOnClickListener(createViewProfileClickListener);

		// instantiate the database adapter
		congressTableAdapter = new CongressDatabaseAdapter(this);

		// open the database
		congressTableAdapter.open();

		// get a list of all participants from the db
		cursor = congressTableAdapter.fetchParticipants();
		// Ties the cursor to the activity's lifecycle, so the activity handles its deactivation
		// and closing.
		startManagingCursor(cursor);

		// The firstName and lastName columns are bound to the two TextViews of each participant
		// row.
		MyAlphabetizedAdapter adapter = new MyAlphabetizedAdapter(this, R.layout.list_item_participant, cursor, new String[] {
				"firstName",
				"lastName" }, 
				new int[] {
				R.id.participant_first_name, 
				R.id.participant_last_name });
		
		
		// attach the clip form the database to the list items
		setListAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {


			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// For a participant row, getItem returns the cursor moved to that row; header rows
				// are disabled, so position is never a header here.
				Cursor cursor = (Cursor) ((MyAlphabetizedAdapter) getListAdapter()).getItem( position);
				
				DatabaseHelper dbHelper = new DatabaseHelper(congressTableAdapter);
				People selectedParticipant = dbHelper
						.getParticipant(cursor.getLong(cursor
								.getColumnIndexOrThrow("_id")));
				
				// The chosen participant is passed on through the application singleton, not
				// through the Intent.
				ApplicationSingleton.getInstance().setSelectedParticipant(selectedParticipant);
				
				startNextActivity();
			}

		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the Up arrow enabled in onCreate, acts as Back.
		onBackPressed();
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume, so the button reflects a profile created while this screen was
		// in the background.
		hasProfile = AppUtilManager.haveProfile();
		if(hasProfile)
		{
			profile = fetchProfile();
			if(profile != null)
			{
				createViewProfile.setText( profile.getFirstName()+" "+profile.getLastName());
			}
		}
	}
	
	private People fetchProfile()
	{
		CongressDatabaseAdapter congressDatabaseAdapter = new CongressDatabaseAdapter(getApplicationContext());
		// Opens its own adapter on the application context and closes it in finally, even if
		// getMyProfile throws.
		congressDatabaseAdapter.open();
		try
		{
			 helper = new DatabaseHelper(congressDatabaseAdapter);
			return helper.getMyProfile();
		}
		finally
		{
			congressDatabaseAdapter.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");

		// Closes the adapter opened in onCreate, which the list cursor was reading through.
		congressTableAdapter.close();
	}

	


	private View.OnClickListener createViewProfileClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Without a profile the button opens profile creation; with one it shows the user's
			// own profile through the same singleton hand-off as a list click.
			if(!hasProfile)
			{
				
				Intent i = new Intent(getApplicationContext(), CreateEditProfileActivity.class);
				startActivity(i);
			}
			else
			{
				ApplicationSingleton.getInstance().setSelectedParticipant(profile);
				Intent i= new Intent(getApplicationContext(), ParticipantProfileActivity.class);
				startActivity(i);
			}
		}
	}; 
	
	/* (non-Javadoc)
	 * @see com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity#startNextActivity()
	 */
	@Override
	public void startNextActivity() {
		Intent i = new Intent(ParticipantsActivity.this.getApplicationContext(), ParticipantProfileActivity.class);
		
		startActivity(i);
	}
}
