/*
 * Holds app-wide state in static fields for every screen that extends it: the loaded application
 * info, the label lookup, the settings store and two typefaces. Subclasses call setTypeFace and
 * setActionBarTitle while they are being created. setActionBarTitle also opens the settings store
 * and its editor, so saveSetting works only after it has run. Any menu item closes the activity,
 * and a dialog helper shows the full title text for the voter search screen.
 */
package com.valdenia.election;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.BraralorLabels;
import com.valdenia.election.views.KTBTextView;

public class BaseActivity extends ActionBarActivity {
/**
 * Null until setActionBarTitle assigns it, and both saveSetting overloads write through it.
 */
public SharedPreferences.Editor e;
/**
 * Static, so the last activity to call setActionBarTitle sets it for all screens.
 */
public static SharedPreferences settings;
public static AppInfoBean appInfo;
/**
 * Starts as a new instance rather than null, and setBraralorLabels replaces it for all activities
 * at once.
 */
public static BraralorLabels braralorLabels=new BraralorLabels();

	public static String LANG_PREF="l";
	/**
	 * In setTypeFace, only the value local selects the first font file, and any other value
	 * selects the second.
	 */
	public static String LANG_NAME="local";
	
	public static AppInfoBean getAppInfo() {
		return appInfo;
	}
	
	
	public static void setAppInfo(AppInfoBean appInfo) {
		BaseActivity.appInfo = appInfo;
	}
	
	
public void setBraralorLabels(BraralorLabels braralorLabels) {
	BaseActivity.braralorLabels = braralorLabels;
}


/**
 * This must run before getTypeface() or getBraralorTypeface() is read, because both return null
 * until then. The font file depends on LANG_NAME.
 */
public void setTypeFace(){
	
	if(LANG_NAME.equals("local")){
		tf=Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/robotoregular.ttf");
	}else{
     tf=Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
	}

	tf_braralor=Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/braralor.ttf");
}

static Typeface tf;
static Typeface tf_braralor;
public static Typeface getTypeface() {
	return tf;
}


public static Typeface getBraralorTypeface() {
	return tf_braralor;
}


//===========ActionBar=============================


@Override
public boolean onOptionsItemSelected(MenuItem item) {
  // Every item, including the up arrow enabled in setActionBarTitle, finishes the activity and
  // reports the event as handled.
  finish();
  return true;
}
/**
 * titleLayoutId is a layout resource id, and that layout must contain a TextView with id
 * titleview.
 */
public void setActionBarTitle(String title,int titleLayoutId)
{
 
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);          

		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(titleLayoutId, null);
		((TextView) v.findViewById(R.id.titleview)).setText(title);
		// Matched by class-name suffix, so only a class whose name ends this way gets a tappable
		// title that opens showTitle.
		if(this.getClass().getName().endsWith("SearchVoterActivity")){
			((TextView) v.findViewById(R.id.titleview)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showTitle(view);
				}
			});
		}
		getSupportActionBar().setCustomView(v);

		// The settings store and editor are set here as a side effect.
		BaseActivity.settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		e = settings.edit();
}

/**
 * The tapped view must be a KTBTextView or the cast below throws. Its text is copied into a
 * multi-line view, so a title clipped in the action bar can be read whole.
 */
public void showTitle(View view){

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    final AlertDialog alertDialog = alertDialogBuilder.create();

    LinearLayout ll = new LinearLayout(this);
    ll.setOrientation(LinearLayout.VERTICAL);
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    ll.setLayoutParams(lp);

    KTBTextView tv = new KTBTextView(getApplicationContext());
    tv.setText(((KTBTextView)view).getText().toString());
    tv.setSingleLine(false);
    ll.addView(tv);

    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog,
                            int whichButton){
        }});

    alertDialog.setView(ll);
    alertDialog.show();
}


/**
 * Needs e from setActionBarTitle. commit writes synchronously before it returns.
 */
protected void saveSetting(String name,boolean val){
	e.putBoolean(name, val);
	e.commit();
}

protected void saveSetting(String name,String val){
	e.putString(name, val);
	e.commit();
}

protected void print(String str){
	System.out.println(str);
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
		
   super.onConfigurationChanged(newConfig);
}

public void showToast(String msg){
	Toast toast = Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT);
	toast.setGravity(Gravity.CENTER, 0, 0);
	toast.show();
}

}
