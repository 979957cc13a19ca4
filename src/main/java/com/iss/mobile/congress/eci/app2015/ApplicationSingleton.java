/*
 * Holds the app's current selections (speaker, participant, session type, session, presentation,
 * note, exhibitor category, exhibitor, news file), a PDF note, a note list, a parent string and a
 * few flags in one process-wide object, so one screen can store an item before another reads it.
 * getInstance creates the object on first use and returns that same object afterwards. Each field
 * is a plain reference or value behind a getter and setter, with no copying or checks. Apart from
 * selectedCongress, which the constructor fills, fields start as null, false or 0 until their
 * setter is called.
 */
package com.iss.mobile.congress.eci.app2015;

import android.util.Log;

import com.iss.mobile.congress.eci.app2015.parser.entities.Congress;
import com.iss.mobile.congress.eci.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.eci.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.parser.entities.Note;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;

import java.util.List;

public class ApplicationSingleton {

    /**
     * Same tag string as CongressApplication, so log lines from both classes appear under one tag.
     */
    private static final String TAG = "CongressApplication";

    /**
     * Set only inside getInstance and never cleared, so the first object lives as long as the
     * process.
     */
    private static ApplicationSingleton instance = null;
    private List<ExhibitorCategory> exhibitorCategories;

    /**
     * Plain int with no range check; it reads 0 until setFirstPresentationPosition is called.
     */
    private int firstPresentationPosition;

    private People selectedSpeaker;
    private People selectedParticipant;

    /**
     * Starts false and changes only through setDeletedPresentationFromMyAgenda, so any reset must
     * be done by the caller.
     */
    private boolean isDeletedPresentationFromMyAgenda;

    private boolean updating = false;

    private Congress selectedCongress;


    /**
     * String grouped with the PDF accessors; it stays null until setParent is called.
     */
    private String parent;
    private Presentation selectedPresentation;
    private Session selectedSession;
    private SessionType selectedSessionType;

    private Note selectedNote;


    private Note pdfNote;
    private List<Note> pdfNoteList;
    
    private ExhibitorCategory selectedExhibitorCategory;
    private Exhibitor selectedExhibitor;
    private File selectedNews;
    /**
     * Private, so getInstance is the only way to get an object; the constructor seeds
     * selectedCongress so getSelectedCongress is non-null before any setter runs, unless null is
     * set later.
     */
    private ApplicationSingleton() {

        Log.d(TAG, "creating ApplicationSingleton");

        selectedCongress = new Congress(Constants.CONGRESS_ID, "European Human Genetics Conference 2013", "1.0", "");

    }


    /**
     * Synchronized so two threads making the first call cannot each build an instance; every later
     * call still takes the class lock.
     */
    public static synchronized ApplicationSingleton getInstance() {

        if (instance == null) {
            instance = new ApplicationSingleton();
        }
        return instance;
    }

    public People getSelectedSpeaker() {
        return selectedSpeaker;
    }

    public void setSelectedSpeaker(People currentSpeaker) {
        this.selectedSpeaker = currentSpeaker;
    }

    public People getSelectedParticipant() {
        return selectedParticipant;
    }

    public void setSelectedParticipant(People currentParticipant) {
        this.selectedParticipant = currentParticipant;
    }


    public boolean isDeletedPresentationFromMyAgenda() {
        return isDeletedPresentationFromMyAgenda;
    }

    public void setDeletedPresentationFromMyAgenda(boolean isDeletedPresentationFromMyAgenda) {
        this.isDeletedPresentationFromMyAgenda = isDeletedPresentationFromMyAgenda;
    }

    public List<ExhibitorCategory> getExhibitorCategories() {
        return exhibitorCategories;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up through
     * getExhibitorCategories.
     */
    public void setExhibitorCategories(List<ExhibitorCategory> exhibitorCategories) {
        this.exhibitorCategories = exhibitorCategories;
    }

    public int getFirstPresentationPosition() {
        return firstPresentationPosition;
    }

    public void setFirstPresentationPosition(int position) {
        this.firstPresentationPosition = position;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public Congress getSelectedCongress() {
        return selectedCongress;
    }

    public void setSelectedCongress(Congress selectedCongress) {
        this.selectedCongress = selectedCongress;
    }


    // program
    public SessionType getSelectedSessionType() {
        return selectedSessionType;
    }

    public void setSelectedSessionType(SessionType selectedSessionType) {
        this.selectedSessionType = selectedSessionType;
    }

    public Session getSelectedSession() {
        return selectedSession;
    }

    public void setSelectedSession(Session selectedSession) {
        this.selectedSession = selectedSession;
    }
    
    public Presentation getSelectedPresentation() {
		return selectedPresentation;
	}

	public void setSelectedPresentation(Presentation selectedPresentation) {
		this.selectedPresentation = selectedPresentation;
	}
	
	// notes
	public Note getSelectedNote() {
		return selectedNote;
	}

	public void setSelectedNote(Note selectedNote) {
		this.selectedNote = selectedNote;
	}
	
	// pdf
	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
	
	public Note getPdfNote() {
        return pdfNote;
    }
    
    public void setPdfNote(Note pdfNote) {
        this.pdfNote = pdfNote;
    }
    
    public List<Note> getPdfNoteList() {
        return pdfNoteList;
    }
    
    /**
     * Stores the list reference as given; a null here makes getPdfNoteList return null.
     */
    public void setPdfNoteList(List<Note> pdfNoteList) {
        this.pdfNoteList = pdfNoteList;
    }


	public ExhibitorCategory getSelectedExhibitorCategory() {
		return selectedExhibitorCategory;
	}


	public void setSelectedExhibitorCategory(ExhibitorCategory selectedExhibitorCategory) {
		this.selectedExhibitorCategory = selectedExhibitorCategory;
	}


	public Exhibitor getSelectedExhibitor() {
		return selectedExhibitor;
	}


	public void setSelectedExhibitor(Exhibitor selectedExhibitor) {
		this.selectedExhibitor = selectedExhibitor;
	}
	
	public File getSelectedNews() {
		return selectedNews;
	}

	public void setSelectedNews(File selectedNews) {
		this.selectedNews = selectedNews;
	}
	
}
