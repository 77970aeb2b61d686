package com.valdenia.election.net;

/**
 * One entry of the survey server's file list (Survey/ListSurveyFile), filled by Gson from the
 * JSON key FileName.
 */
public class SurveyFiles {

	private String FileName;

	public String getFileName() {
		return FileName;
	}
}
