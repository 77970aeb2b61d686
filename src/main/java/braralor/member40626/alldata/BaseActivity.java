/*
 * Serves as a shared base for activities, keeping process-wide static state (preferences, an
 * AppInfoBean, a BraralorLabels set and two typefaces) next to helpers for the action bar, a title
 * dialog, toasts and settings. setTypeFace loads fonts from assets into static fields that the
 * static getters return. setActionBarTitle builds the custom title view and also opens the
 * "settings" preferences and the editor e that saveSetting writes through, so it has to run before
 * any saveSetting call.
 */
package braralor.member40626.alldata;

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


	// Shared preferences
	public static SharedPreferences settings;
	/**
	 * Instance editor, null until setActionBarTitle runs; each saveSetting call commits through it
	 * at once.
	 */
	public SharedPreferences.Editor e;

	public static AppInfoBean appInfo;
    public static AppInfoBean getAppInfo()
    {
        return appInfo;
    }
    
    public static void setAppInfo(AppInfoBean appInfo){
    	BaseActivity.appInfo = appInfo;
    }
    
    /**
     * Because the field is static, the instance setter below replaces the labels for every
     * instance, not just the caller.
     */
    public static BraralorLabels braralorLabels = new BraralorLabels();
    public void setBraralorLabels(BraralorLabels braralorLabels) {
    	BaseActivity.braralorLabels = braralorLabels;
    }
    
    public static String LANG_PREF = "l";
    public static String LANG_NAME = "local";
    
    /**
     * getTypeface and getBraralorTypeface return null until this has run once.
     */
    public void setTypeFace(){
    	// LANG_NAME chooses between two Roboto asset files: the default "local" loads
    	// robotoregular.ttf and any other value loads Roboto-Regular.ttf, while the braralor font
    	// loads either way.
    	if(LANG_NAME.equals("local")){
    		tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/robotoregular.ttf");
    	}else{
    		tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
    	}
    	tf_braralor = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/braralor.ttf");
    }
    
    static Typeface tf;
    static Typeface tf_braralor;
    public static Typeface getTypeface(){
    	return tf;
    }
    
    public static Typeface getBraralorTypeface(){
    	return tf_braralor;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the home-as-up arrow enabled in setActionBarTitle, closes the
		// activity.
		this.finish();
		return true;
	}
	
	/**
	 * titleLayoutId is a layout id, and that layout must contain a TextView with id titleview.
	 */
	public void setActionBarTitle(String title, int titleLayoutId) {
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(titleLayoutId, null);
		TextView titleview = (TextView) v.findViewById(R.id.titleview);
		titleview.setText(title);
		// Matched on the class name string, so only classes whose name ends with
		// SearchVoterActivity get the tap that opens showTitle.
		if(getClass().getName().endsWith("SearchVoterActivity")){
			titleview.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View view){
						showTitle(view);
					}
				}
			);
		}

		getSupportActionBar().setCustomView(v);

		// Re-read on every call; the static settings field is shared by all instances, while e
		// belongs to this one.
		settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		e = settings.edit();

	}
	
	public void showTitle(View view){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = alertDialogBuilder.create(); 
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		KTBTextView tv = new KTBTextView(getApplicationContext());
		// The tapped view must be a KTBTextView or the cast throws; its text is copied into a new
		// multi-line view so the whole title can be read.
		tv.setText(((KTBTextView)view).getText().toString());
		tv.setSingleLine(false);
		ll.addView(tv);
		// The listener does nothing; the positive button only closes the dialog.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 
			} 
		});
		alertDialog.setView(ll);
		alertDialog.show();	
	}

	protected void saveSetting(String name, boolean value) {
		e.putBoolean(name, value);
		e.commit();
	}

	protected void saveSetting(String name, String value) {
		e.putString(name, value);
		e.commit();
	}

	protected void print(String str) {
		System.out.println(str);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void showToast(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
