/*
 * Holds the SQLite schema as string constants. Each nested class covers one table and gives its
 * name, its column names, a DROP TABLE IF EXISTS statement and a CREATE TABLE statement built by
 * concatenating those names. Queries that use these column constants therefore match the schema
 * text exactly, and renaming a column here changes both. A few CREATE statements point at a parent
 * table through that table's own constants. ID in every table is BaseColumns._ID, the _id column
 * that Android cursor adapters look up.
 */
package com.iss.mobile.congress.eci.app2015.db;

import android.provider.BaseColumns;

/**
 * Being abstract, this class cannot be instantiated, and its nested classes carry only static
 * constants, so it acts purely as a namespace.
 */
public abstract class DBConsts {

	/**
	 * The _id column is NUMBER NOT NULL PRIMARY KEY rather than INTEGER PRIMARY KEY, so it is not
	 * an alias for SQLite's rowid. Every insert must supply an id, or the NOT NULL constraint
	 * fails. ParentId has no REFERENCES clause, so the database does not check the value stored in
	 * it.
	 */
	public static class File {
		public static final String TABLE_NAME = "File";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String PARENT_ID = "ParentId";
		public static final String URL = "Url";
		public static final String NAME = "Name";
		public static final String STATUS = "Status";
		public static final String TITLE = "Title";
		/**
		 * Evaluates to CREATE TABLE File (_id NUMBER NOT NULL PRIMARY KEY,ParentId NUMBER,Url
		 * TEXT,Name TEXT,Status TEXT,Title TEXT); the type name NUMBER gives those columns NUMERIC
		 * affinity in SQLite.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " NUMBER NOT NULL PRIMARY KEY,"
				+ PARENT_ID + " NUMBER,"
				+ URL + " TEXT,"
				+ NAME + " TEXT,"
				+ STATUS + " TEXT,"
				+ TITLE + " TEXT"
				+ ");";
	}

	public static class Sponsor {
		public static final String TABLE_NAME = "Sponsor";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		/**
		 * The REFERENCES clause below ties CongressId to Congress(_id), but SQLite enforces such a
		 * link only while foreign-key support is switched on for the connection.
		 */
		public static final String CONGRESS_ID = "CongressId";
		public static final String DESCRIPT = "Description";
		public static final String URL = "URL";
		public static final String LOGO = "Logo";
		public static final String MAIN_SPONSOR = "MainSponsor";
        public static final String STATUS = "Status";
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " NUMBER NOT NULL PRIMARY KEY,"
				+ CONGRESS_ID + " NUMBER REFERENCES " + Congress.TABLE_NAME + "(" + Congress.ID + "),"
				+ DESCRIPT + " TEXT,"
				+ URL + " TEXT,"
				+ LOGO + " TEXT,"
				+ MAIN_SPONSOR + " NUMBER,"
				+ STATUS + " TEXT"
				+ ");";
	}

	public static class Map {
		public static final String TABLE_NAME = "Map";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String CONGRESS_ID = "CongressId";
		public static final String URL = "URL";
		/**
		 * Unlike most tables here, _id is INTEGER PRIMARY KEY, which makes it the rowid alias, so
		 * an insert without an id gets the next free integer. The full string is CREATE TABLE Map
		 * (_id INTEGER PRIMARY KEY,CongressId NUMBER REFERENCES Congress(_id),URL TEXT);
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY,"
				+ CONGRESS_ID + " NUMBER REFERENCES " + Congress.TABLE_NAME + "(" + Congress.ID + "),"
				+ URL + " TEXT"
				+ ");";
	}

	public static class Message {
		public static final String TABLE_NAME = "Message";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String CONGRESS_ID = "CongressId";
		public static final String CONTENT = "Content";
		/**
		 * Date and Time are kept as separate TEXT values, so ordering by them is text ordering.
		 * That matches chronological order only when the stored format is fixed-width and puts its
		 * most significant part first.
		 */
		public static final String DATE = "Date";
		public static final String TIME = "Time";
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " NUMBER NOT NULL PRIMARY KEY,"
				+ CONTENT + " TEXT,"
				+ DATE + " TEXT,"
				+ TIME + " TEXT,"
				+ CONGRESS_ID + " NUMBER REFERENCES " + Congress.TABLE_NAME + "(" + Congress.ID + ")"
				+ ");";
	}

	/**
	 * The Sponsor, Map and Message tables declare REFERENCES clauses that point to this table's
	 * _id column.
	 */
	public static class Congress {
		public static final String TABLE_NAME = "Congress";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String TITLE = "Title";
		/**
		 * Version is a TEXT column, so comparisons on it are string comparisons; for example, '10'
		 * sorts before '9'.
		 */
		public static final String VERSION = "Version";
		public static final String LOGO = "Logo";
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " NUMBER NOT NULL PRIMARY KEY,"
				+ TITLE + " TEXT,"
				+ VERSION + " TEXT,"
				+ LOGO + " TEXT"
				+ ");";

	}

	public static class SessionType {
		public static final String TABLE_NAME = "SessionType";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		/**
		 * The SQL column is named SessionTypeOrder; a bare column named Order would clash with the
		 * ORDER keyword.
		 */
		public static final String ORDER = "SessionTypeOrder";
		public static final String ID = BaseColumns._ID;
		public static final String COLOR = "Color";
		public static final String TYPE = "Type";
		public static final String TYPE_ID="TypeId";
		public static final String DESCRIPT = "Description";
		public static final String STATUS = "Status";
		/**
		 * The fragments that start with ' ,' yield extra spaces, as in 'Type TEXT  ,TypeId TEXT
		 * ,SessionTypeOrder INTEGER,', and SQLite ignores them. SessionTypeOrder is INTEGER, so
		 * sorting by it is numeric: 2 comes before 10.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " NUMBER NOT NULL PRIMARY KEY,"
				+ COLOR + " TEXT,"
				+ TYPE + " TEXT "
				+ " ," +TYPE_ID+ " TEXT "
				+ " ,"+ORDER+ " INTEGER,"
				+ DESCRIPT + " TEXT,"
				+ STATUS + " TEXT"
				+ ");";
	}

	public static class Room {
		public static final String TABLE_NAME = "Room";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		/**
		 * The column shares the name Room with its table; SQLite allows this because table and
		 * column names live in separate scopes.
		 */
		public static final String ROOM = "Room";
		public static final String CONGRESS_ID = "CongressId";
		public static final String STATUS = "Status";
		public static final String PREVIOUS_VERSION = "PreviousVersion";
		/**
		 * CongressId here has no REFERENCES clause, unlike the same column in Sponsor, Map and
		 * Message, so no link to Congress is declared.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " NUMBER NOT NULL PRIMARY KEY,"
				+ CONGRESS_ID + " NUMBER,"
				+ STATUS + " TEXT,"
				+ PREVIOUS_VERSION + " NUMBER,"
				+ ROOM + " TEXT"
				+ ");";
	}

	public static class TimeBlock {
		public static final String TABLE_NAME = "TimeBlock";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String DATE = "Date";
		public static final String START_TIME = "StartTime";
		public static final String END_TIME = "EndTime";
		public static final String STATUS = "Status";
		/**
		 * _id is INTEGER PRIMARY KEY, so it aliases the rowid. Date, StartTime and EndTime are
		 * TEXT, so any range filter on them is a string comparison.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY"
				+ " ," + DATE + " TEXT "
				+ " ," + START_TIME + " TEXT "
				+ " ," + END_TIME + " TEXT "
				+ " ," + STATUS + " TEXT"
				+ ");";
	}

	public static class Session {
		public static final String TABLE_NAME = "Session";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String NUMBER = "Number";
		public static final String ID = BaseColumns._ID;
		public static final String CONGRESS_ID = "CongressId";
		public static final String SESSION_TYPE_ID = "SessionTypeId";
		public static final String ROOM_ID = "RoomId";
		public static final String TITLE = "Title";
		public static final String START_TIME = "StartTime";
		public static final String END_TIME = "EndTime";
		public static final String DATE = "Date";
		public static final String STATUS = "Status";
		/**
		 * SessionTypeId and RoomId are TEXT columns, while SessionType._id and Room._id are NUMBER
		 * columns. When one is compared with the other in a join, SQLite applies numeric affinity
		 * to the TEXT side, so a stored '5' still matches 5.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " NUMBER NOT NULL PRIMARY KEY,"
				+ CONGRESS_ID + " NUMBER,"
				+ NUMBER + " TEXT,"
				+ SESSION_TYPE_ID + " TEXT,"
				+ ROOM_ID + " TEXT,"
				+ TITLE + " TEXT,"
				+ START_TIME + " TEXT"
				+ " ," + END_TIME + " TEXT"
				+ " ," + DATE + " TEXT,"
				+ STATUS + " TEXT"
				+ ");";
	}

	public static class Presentation {
		public static final String TABLE_NAME = "Presentation";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String SESSION_ID = "SessionId";
		public static final String NUMBER = "Number";
		public static final String MAIN_AUTHOR = "MainAuthor";
		/**
		 * MY_PLAN maps to the MyPlan NUMBER column in the CREATE statement below.
		 */
		public static final String MY_PLAN = "MyPlan";
		public static final String TITLE = "Title";
		public static final String START = "StartTime";
		public static final String END = "EndTime";
		public static final String STATUS = "Status";
		public static final String EVENT_ID = "EventId";
		public static final String ROOM_ID = "RoomId";
		public static final String COLOR="Color";
		/**
		 * Number is a TEXT column, and the Note and Plan tables reference a presentation by this
		 * value rather than by its _id. The full statement evaluates to CREATE TABLE Presentation
		 * (_id NUMBER NOT NULL PRIMARY KEY,SessionId NUMBER , Number TEXT ,Title TEXT  ,StartTime
		 * TEXT,EndTime TEXT,MyPlan NUMBER ,MainAuthor TEXT,Status TEXT ,EventId NUMBER);
		 */
		public static final String TABLE_CREATE =
				"CREATE TABLE "
						+ TABLE_NAME + " ("
						+ ID + " NUMBER NOT NULL PRIMARY KEY,"
						+ SESSION_ID + " NUMBER , "
						+ NUMBER + " TEXT"
						+ " ," + TITLE + " TEXT "
						+ " ," + START + " TEXT"
						+ "," + END + " TEXT"
						+ "," + MY_PLAN + " NUMBER"
						+ " ," + MAIN_AUTHOR + " TEXT"
						+ "," + STATUS + " TEXT"
						+ " ," + EVENT_ID + " NUMBER"
						+ ");";
	}

	public static class Abstract {
		public static final String TABLE_NAME = "Abstract";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String PRESENTATION_ID = "PresentationId";
		public static final String AUTHOR_BLOCK = "AuthorsBlock";
		public static final String BODY = "Body";
		public static final String KEY_WORDS = "KeyWords";
		public static final String TITLE = "Title";
		public static final String PREVIOUS_VERSION = "PreviousVersion";
		public static final String PRESENTATION_NUMBER = "PresentationNumber";
		public static final String STATUS = "Status";
		/**
		 * The table carries both PresentationId as NUMBER and PresentationNumber as TEXT, so an
		 * abstract can be matched to a presentation either by Presentation._id or by
		 * Presentation.Number. Neither column has a REFERENCES clause.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " NUMBER NOT NULL PRIMARY KEY,"
				+ PRESENTATION_ID + " NUMBER,  "
				+ AUTHOR_BLOCK + " TEXT,"
				+ BODY + " TEXT,"
				+ KEY_WORDS + " TEXT,"
				+ TITLE + " TEXT,"
				+ PREVIOUS_VERSION + " NUMBER,"
				+ PRESENTATION_NUMBER + " TEXT,"
				+ STATUS + " TEXT"
				+ ");";
	}

	public static class Note {
		public static final String TABLE_NAME = "Note";
		public static final String TABLE_DROP="DROP TABLE IF EXISTS "+TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String PRESENTATION_NUMBER = "PresentationNumber";
		public static final String BODY="Body";
		/**
		 * With INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns each _id itself and does not
		 * reuse the id of a deleted row. The note is tied to a presentation through the Number
		 * text, not the presentation's _id.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PRESENTATION_NUMBER + " TEXT REFERENCES " + Presentation.TABLE_NAME + "(" + Presentation.NUMBER + "),"
				+   BODY + " TEXT"
				+ ");";
	}

	public static class Plan {
		public static final String TABLE_NAME = "Plan";
		public static final String TABLE_DROP="DROP TABLE IF EXISTS "+TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String PRESENTATION_NUMBER = "PresentationNumber";
		/**
		 * Each row holds only its own id and one presentation Number. The same Number can appear
		 * in more than one row, because nothing here marks the column UNIQUE.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PRESENTATION_NUMBER + " TEXT REFERENCES " + Presentation.TABLE_NAME + "(" + Presentation.NUMBER + ")"
				+ ");";
	}

	public static class Exhibitor {
		public static final String TABLE_NAME = "Exhibitor";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String TITLE = "Title";
		public static final String DESCRIPTION = "Description";
		public static final String EMAIL = "Email";
		public static final String URL = "Url";
		public static final String ADDRESS = "Address";
		public static final String CATEGORY_ID = "CategoryId";
		public static final String STATUS = "Status";
		public static final String PREVIOUS_VERSION = "PreviousVersion";
		/**
		 * The SQL column name, shor_title, differs from the constant's name, so queries should go
		 * through this constant rather than a typed literal.
		 */
		public static final String SHORT_TITLE = "shor_title";
		/**
		 * PreviousVersion is TEXT in this table, while Room, Abstract and ExhibitorCategory store
		 * their PreviousVersion as NUMBER. _id is INTEGER PRIMARY KEY, so it aliases the rowid.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY,"
				+ DESCRIPTION + " TEXT,"
				+ TITLE + " TEXT,"
				+ STATUS + " TEXT,"
				+ PREVIOUS_VERSION + " TEXT,"
				+ EMAIL + " TEXT,"
				+ CATEGORY_ID + " NUMBER,"
				+ URL + " TEXT,"
				+ ADDRESS + " TEXT,"
				+ SHORT_TITLE + " TEXT"
				+ ");";

	}

	public static class UpdateRequest {
		public static final String TABLE_NAME = "UpdateRequest";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String MODIFICATION_DATE = "ModificationDate";
		public static final String CONGRESS = "Congress";
		public static final String CONTENT_ID="ContentId";
		/**
		 * Congress here is a TEXT column named Congress, unlike the NUMBER CongressId used by the
		 * other tables, so any value compared with it follows text rules.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MODIFICATION_DATE + " TEXT,"
				+ CONGRESS + " TEXT,"
				+ CONTENT_ID +" NUMBER"
				+ ");";
	}

	public static class ExhibitorCategory {
		public static final String TABLE_NAME = "ExhibitorCategory";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String NAME = "Name";
		public static final String PREVIOUS_VERSION = "PreviousVersion";
		public static final String STATUS = "Status";
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY ,"
				+ PREVIOUS_VERSION + " NUMBER,"
				+ NAME + " TEXT,"
				+ STATUS + " TEXT"
				+ ");";
	}

	public static class ExhibitorRelations {
		public static final String TABLE_NAME = "ExhibitorRelations";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String EXHIBITOR_ID = "ExhibitorId";
		public static final String CATEGORY_ID = "CategoryId";
		public static final String STATUS = "Status";
		/**
		 * Each row pairs one ExhibitorId with one CategoryId, so one exhibitor can appear under
		 * several categories. No UNIQUE constraint stops the same pair from being stored twice.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY ,"
				+ CATEGORY_ID + " NUMBER,"
				+ EXHIBITOR_ID + " NUMBER,"
				+ STATUS + " TEXT"
				+ ");";
	}

	public static class Feedback {
		/**
		 * The SQL table is named Feedbacks, which differs from the class name, so statements must
		 * use TABLE_NAME.
		 */
		public static final String TABLE_NAME = "Feedbacks";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		public static final String TARGET_ID = "target_Id";
		public static final String TYPE = "type";
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TARGET_ID + " NUMBER,"
				+ TYPE + " TEXT"
				+ ");";
	}

	public static class People {
		public static final String TABLE_NAME = "People";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		public static final String ID = BaseColumns._ID;
		/**
		 * Column names here are lower camel case, while most other tables use upper camel case.
		 * SQLite matches identifiers case-insensitively, so SQL text works with either spelling.
		 */
		public static final String FIRST_NAME = "firstName";
		public static final String LAST_NAME = "lastName";
		public static final String RANK = "rank";
		public static final String PHOTO_ID = "photoId";
		public static final String DETAILS = "details";
		public static final String TWITTER = "twitter";
		public static final String FACEBOOK = "facebook";
		public static final String WEBSITE = "website";
		public static final String PHONE = "phone";
		public static final String EMAIL = "email";
		public static final String STATUS = "status";
		public static final String LINKEDIN = "linkedIn";
		public static final String BLOG = "blog";
		public static final String COMPANY = "company";
		public static final String TYPE = "type";
		/**
		 * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so ids are assigned by SQLite and never
		 * reused. type is NUMBER here, while Feedback stores its type as TEXT.
		 */
		public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
				+ " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ FIRST_NAME + " TEXT,"
				+ LAST_NAME + " TEXT,"
				+ RANK + " TEXT,"
				+ PHOTO_ID + " NUMBER,"
				+ DETAILS + " TEXT,"
				+ TWITTER + " TEXT,"
				+ FACEBOOK + " TEXT,"
				+ WEBSITE + " TEXT,"
				+ EMAIL + " TEXT,"
				+ PHONE + " TEXT,"
				+ STATUS + " TEXT,"
				+ LINKEDIN + " TEXT,"
				+ BLOG + " TEXT,"
				+ COMPANY + " TEXT,"
				+ TYPE + " NUMBER"
				+ ");";

	}


}
