/*
 * Button that applies the static typeface from BaseActivity and, when constructed, swaps its text
 * for the matching label from BaseActivity.braralorLabels.
 */
package com.valdenia.election.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.valdenia.election.BaseActivity;

public class MButton extends Button{

	public MButton(Context context) {
		super(context);
		createFont();
		setlable();
	}

	public MButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		createFont();
		setlable();
	}

	public MButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createFont();
		setlable();
	}
	
	public void createFont() {
		Typeface tf = BaseActivity.getTypeface();
		this.setTypeface(tf);
		
		

	}
	
	private void setlable(){
		String key = this.getText().toString();
		try{
			String fl = BaseActivity.braralorLabels.get(key);
			// A null label keeps the original text, and any exception from the lookup is dropped
			// without a trace.
			if(fl != null ){
				this.setText(fl);
			}
		}catch(Exception e){
		}
	}
}
