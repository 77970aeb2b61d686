/*
 * Serves as the home screen: it loads the application info from the local database, then picks a
 * layout and a grid adapter by brand name, and builds a menu grid from translated labels. A tap is
 * resolved by comparing the tapped entry with the current labels. It then starts the matching
 * screen, opens a language picker or runs a label download. Both the language change and the
 * download end by starting a fresh copy of this activity and finishing the current one, so the
 * grid is rebuilt with the new labels. The header shows brand, marketer or assembly details and an
 * optional front image read from external storage.
 */
package com.valdenia.election;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import braralor.member40626.alldata.adapters.MainGridAdapter;
import braralor.member40626.alldata.adapters.MainGridAdapterDigiface;
import braralor.member40626.alldata.adapters.MainGridAdapterMinister;
import braralor.member40626.alldata.adapters.MainGridAdapterSattadhish;
import com.valdenia.election.adapters.MainGridAdapterVoterApps;
import com.valdenia.election.chart.ChartMainActivity;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.lists.ListsTypesActivity;
import com.valdenia.election.model.LanguageBean;
import com.valdenia.election.net.Labels;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.settings.SettingsActivity;
import braralor.member40626.alldata.survey.SurveyOptionsActivity;
import com.valdenia.election.views.ExpandableHeightGridView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {

	
	/**
	 * Application context kept statically so the dialog callback and the background task can build
	 * the restart intent.
	 */
	private static Context context;
	
	private ExpandableHeightGridView gridView;
	private ArrayList<String> gridValues;
	DBConnection con;
	VoterDao voterDao;
	private File headerImageFile;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before the rest of setup, so any failure that follows reaches the crash
        // handler. The handler applies to every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MainActivity.this));

		MainActivity.context=getApplicationContext();
		voterDao=new VoterDao(getApplicationContext());
		 // Written to the static field shared through BaseActivity. Every later step here reads
		 // the brand and names from it, so a null result fails at the next line.
		 appInfo=voterDao.getApplicationInformation();
		
		// A brand name not matched below falls back to the generic layout, and setupGrid repeats
		// the same choice for the adapter.
		if(appInfo.getBrandname().equals("Minister")){
			setContentView(R.layout.activity_main_minister);
		}else if(appInfo.getBrandname().equals("Sattadhish")){
			setContentView(R.layout.activity_main_sattadhish);
		}else if(appInfo.getBrandname().equals("DIGIFACE")){
			setContentView(R.layout.activity_main_digiface);
		}else if(appInfo.getBrandname().equals("VoterApps")){
			setContentView(R.layout.activity_main_voterapps);
		}else{
        setContentView(R.layout.activity_main);
		}
        
		// Sets the static typefaces before any view in this screen is filled in.
		setTypeFace();
		
		// Also opens the settings store and editor as a side effect.
		setActionBarTitle(appInfo.getMember1name(),R.layout.titleview);
		
        setupGrid();
        
        TextView tvdevelopeddy=(TextView) findViewById(R.id.developed_by);
        // Only one brand gets a suffix appended, and every other brand shows its name alone.
        tvdevelopeddy.setText(appInfo.getBrandname()+(appInfo.getBrandname().equals("DIGIFACE")?" POLL Management":""));
        
        
        TextView tvmarketedby=(TextView) findViewById(R.id.marketed_by);
        // Null or blank marketer text hides that line and fills in the election name and activated
        // user. Otherwise only the marketer text is set, and the other two views keep their layout
        // text.
        if(appInfo.getMarketedBy()==null || appInfo.getMarketedBy().trim().isEmpty()){
        	tvmarketedby.setVisibility(View.GONE);
            TextView tvelectionname=(TextView) findViewById(R.id.election_name);
            // Example: assembly X, label Assembly and getPrabhagno value 12 give X Assembly--12.
            // An empty getPrabhagno value drops both the dashes and the number.
            tvelectionname.setText(appInfo.getAssemblyname()+" "+braralorLabels.get("assembly")+(appInfo.getPrabhagno().equals("")?"":"--")+appInfo.getPrabhagno());
        	TextView tvactivatedfor=(TextView) findViewById(R.id.activated_for);
        	SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        	// Defaults to an empty string, which gives the text "Activated For : " when no user
        	// name was saved.
        	String username=settings.getString("userName", "");
        	tvactivatedfor.setText("Activated For : "+username);
        }else{
        	tvmarketedby.setText(appInfo.getMarketedBy());
        }
        
       	// Creates the per-app hidden folder under external storage. mkdirs returns false without
       	// throwing when the folder exists or cannot be made.
       	new File(Environment.getExternalStorageDirectory() + "/election/."+appInfo.getAppId()+"").mkdirs();
       	headerImageFile=new File(Environment.getExternalStorageDirectory() + "/election/."+appInfo.getAppId()+"/print_header.png");
       	
       	BitmapFactory.Options o=new BitmapFactory.Options();
  		o.outHeight=320;
  		o.outWidth=320;
  		o.inScaled=false;
  		
       	voterDao=new VoterDao(getApplicationContext());
       	
        File frontScreenImage=new File(Environment.getExternalStorageDirectory() + "/election/."+voterDao.getApplicationInformation().getAppId()+"/Front_screen_image.png"); 
				// When the image is missing, the layout's own image stays. decodeFile returns null
				// for an unreadable file.
				if(frontScreenImage.exists()){						
						Bitmap myBitmap = BitmapFactory.decodeFile(frontScreenImage.getAbsolutePath());	    		
					     ImageView myImage = (ImageView) findViewById(R.id.imageView1);
					     myImage.setImageBitmap(myBitmap);
				}
        
    }

    /**
     * The order of adds sets grid positions. Charts is left out for two brands and an about entry
     * is added for one, so positions differ by brand and the click handler matches by label text,
     * not by index.
     */
    private void setupGrid(){
    	
        gridValues = new ArrayList<String>();
        gridValues.add(braralorLabels.get("search"));
        gridValues.add(braralorLabels.get("lists"));
        gridValues.add(braralorLabels.get("survey"));
        if(!appInfo.getBrandname().equals("DIGIFACE") && !appInfo.getBrandname().equals("Sattadhish"))
        gridValues.add(braralorLabels.get("charts"));
        gridValues.add(braralorLabels.get("other"));
        gridValues.add(braralorLabels.get("language"));
        
        if(appInfo.getBrandname().equals("DIGIFACE"))
        	gridValues.add(braralorLabels.get("aboutus"));
        
    	gridView=(ExpandableHeightGridView) findViewById(R.id.homeGridView);
        gridView.setExpanded(true);
        
        // Same brand choice as the layout selection in onCreate, with the same generic fallback.
        if(appInfo.getBrandname().equals("Minister"))
    	    gridView.setAdapter(new MainGridAdapterMinister(this,gridValues,appInfo));
        else if(appInfo.getBrandname().equals("Sattadhish"))
        	gridView.setAdapter(new MainGridAdapterSattadhish(this,gridValues,appInfo));
        else if(appInfo.getBrandname().equals("DIGIFACE"))
        	gridView.setAdapter(new MainGridAdapterDigiface(this,gridValues,appInfo));
        else if(appInfo.getBrandname().equals("VoterApps"))
    	    gridView.setAdapter(new MainGridAdapterVoterApps(this,gridValues,appInfo));
        else
        	gridView.setAdapter(new MainGridAdapter(this,gridValues,appInfo));
        
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				if(appInfo==null){// reload the app info if it has been cleared
			    	 appInfo=voterDao.getApplicationInformation();
			    }
				
				// Matches against the current braralorLabels, which must be the same labels the grid
				// was built from.
				if(gridValues.get(position).equals(braralorLabels.get("search"))){
					
					// Search opens with the total list type and with the survey flag passed as the
					// string false, not as a boolean.
					Intent i=new Intent();
					i.setClass(getApplicationContext(), SearchVoterActivity.class);
					i.putExtra("listType", braralorLabels.get("total"));
					i.putExtra("SurveyFlag", "false");
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}else if(gridValues.get(position).equals(braralorLabels.get("lists"))){
					Intent i=new Intent();
					i.setClass(getApplicationContext(), ListsTypesActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}else if(gridValues.get(position).equals(braralorLabels.get("survey"))){
					Intent i=new Intent();
					i.setClass(getApplicationContext(), SurveyOptionsActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}else if(gridValues.get(position).equals(braralorLabels.get("charts"))){
					Intent i=new Intent();
					i.setClass(getApplicationContext(), ChartMainActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}else if(gridValues.get(position).equals(braralorLabels.get("other"))){
					Intent i=new Intent();
					i.setClass(getApplicationContext(), SettingsActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}else if(gridValues.get(position).equals(braralorLabels.get("language"))){
					changeLanguage();
				}else if(gridValues.get(position).equals("synclabels")){
				    	 syncLabels();
				 }else if(gridValues.get(position).equals(braralorLabels.get("aboutus"))){
					Intent i=new Intent();
					i.setClass(getApplicationContext(), AboutUs.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				 }
				
			}
        	
        });
        
    }
    
    
    /**
     * Runs the download off the main thread, and the task restarts this screen when it finishes.
     */
    protected void syncLabels() {
		 
        new SyncLabelsTask().execute();

	}
    
    
	/**
	 * Lists the stored languages in a single-choice dialog with the current one checked. If none
	 * is marked selected, the first is checked; if several are, the last one wins. An empty list
	 * gives a dialog with no items.
	 */
	protected void changeLanguage() {

		final ArrayList<LanguageBean> languages=voterDao.getlLanguages();
		
	
		String [] languagesForSelect=new String[languages.size()];
		
		int selectedLanguagePosition=0;
		
		for(int i=0;i<languages.size();i++){
			if(languages.get(i).isSelected()){
				selectedLanguagePosition=i;
			}
			languagesForSelect[i]=languages.get(i).getDescription();
		}
		

		
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Select Language");
	  
	    
	    
	    builder.setSingleChoiceItems(languagesForSelect, selectedLanguagePosition, new DialogInterface.OnClickListener() {
	    	

	        @Override
			public void onClick(DialogInterface dialog, int pos) {
	        	// Saves the choice and reloads labels from the database, then starts a new copy of
	        	// this screen so the grid and title use the new language. The dialog closes along
	        	// with the finished activity.
	        	voterDao.selectlanguage(languages.get(pos));
	        	voterDao.initializeLanguageAndLable();
	        	Intent refresh = new Intent(context, MainActivity.class);
				startActivity(refresh);
				overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				finish();
	        }
	    });
	  

	    AlertDialog dialog = builder.create();
	    dialog.show();

	}
	
	
	 /**
	  * onPostExecute ignores the returned value and restarts the screen whether or not the
	  * download worked.
	  */
	 private class SyncLabelsTask extends AsyncTask<String, Void, Boolean> {
			 
		 
	        @Override
	        protected Boolean doInBackground(String... arg0) {
	        	boolean updateAvailable=false;
	        	try{
	        		// Network call on the background thread. A failure here jumps to the catch
	        		// before the database is opened.
	        		Labels[] labels=new NetworkUtil().getLabelsoFromServer(appInfo.getAppId());
	        		DBConnection db=new DBConnection(getApplicationContext());
	    	    	SQLiteDatabase conn=db.openDataBase();
	    	    	// One transaction: a failed download or insert keeps the old labels.
	    	    	conn.beginTransactionNonExclusive();
	    	    	try{
	    	    	conn.execSQL("delete from labels");
	        		for(Labels x:labels){
	        		// Each row is inserted positionally as key, then the three language names, so
	        		// the labels table's column order must match.
	        		conn.execSQL("insert into labels values(?,?,?,?)", new Object[]{x.key, x.name_marathi, x.name_hindi, x.name_english});
	        		System.out.println(x.key);	
	        		voterDao.initializeLanguageAndLable();
	        		}
	        		conn.setTransactionSuccessful();
	    	    	}finally{
	    	    	// endTransaction rolls back unless setTransactionSuccessful was reached, and
	    	    	// the connection is closed either way.
	    	    	conn.endTransaction();
	        		conn.close();
	    	    	}
	        		// Reloads labels after the commit, so the restarted screen reads the new rows.
	        		voterDao.initializeLanguageAndLable();
	        	}catch(Exception ex){
	        		ex.printStackTrace();
	        	}
				return updateAvailable;
	        }
	        
	        
	        @Override
	        protected void onPostExecute(Boolean result) {
	        	// Runs on the main thread after the task, even when doInBackground caught an
	        	// exception.
	        	Intent refresh = new Intent(context, MainActivity.class);
	    		startActivity(refresh);
	    		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	    		MainActivity.this.finish();	
	        }

	    }
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
			
	   super.onConfigurationChanged(newConfig);
	   
	  
	}
    

}
