package com.valdenia.election.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;

/**
 * A text view that uses the shared typeface and replaces its text with the label keyed by its
 * initial text.
 */
public class KTBTextView extends TextView {

	public KTBTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createFont();
		setlable();
	}

	public KTBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createFont();
		setlable();
	}

	public KTBTextView(Context context) {
		super(context);
		createFont();
		setlable();
	}

	public void createFont() {
		Typeface tf = BaseActivity.getTypeface();

		setTypeface(tf);
	}
	
	private void setlable(){
		String key = this.getText().toString();
		try{
			// get falls back to the key itself, so a text that is no label key stays as it is.
			String fl = BaseActivity.braralorLabels.get(key);
			this.setText(fl);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
