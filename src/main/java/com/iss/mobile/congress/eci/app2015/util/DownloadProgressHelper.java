package com.iss.mobile.congress.eci.app2015.util;

/**
 * Counts the steps of a download pass for the progress bar. The worker thread adds steps and sets
 * the title; the UI thread reads the percentage once per published progress, and that read is
 * what counts one step as finished.
 */
public class DownloadProgressHelper {

	private long totalSteps;
	private long finishedSteps;
	private String stepTitle;

	public synchronized void addSteps(int steps) {
		totalSteps += steps;
	}

	/**
	 * Counts one more finished step (never beyond the total) and returns finished * 100 / total.
	 * With no steps at all there is nothing left to do, so that is 100.
	 */
	public synchronized int getStepPercentage() {
		if (totalSteps <= 0) {
			return 100;
		}
		if (finishedSteps < totalSteps) {
			finishedSteps++;
		}
		return (int) (finishedSteps * 100 / totalSteps);
	}

	public synchronized String getStepTitle() {
		return stepTitle;
	}

	public synchronized void setStepTitle(String stepTitle) {
		this.stepTitle = stepTitle;
	}
}
