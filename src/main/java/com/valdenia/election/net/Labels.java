/*
 * One label's key with its English, Marathi and Hindi texts.
 */
package com.valdenia.election.net;

public class Labels {
	
	public String key;
	public String name_english;
	public String name_marathi;
	public String name_hindi;
	
	public Labels(){
		
	}

}
