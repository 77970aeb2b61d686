/*
 * Shows an optional per-app splash image, requests each missing runtime permission one at a time,
 * and waits in a background task until all are granted. The permission callback keeps asking until
 * nothing is missing and ends the process on a denial. When the wait ends, the database is
 * created, labels are loaded, and the activation screen replaces this one. Back presses are
 * consumed while waiting.
 */
package com.valdenia.election;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import braralor.member40626.alldata.activation.Activation;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SplashScreen extends Activity {

	private LinearLayout splashlayout;
	private static int SPLASH_TIME_OUT = 2000;
	DBConnection con;
	VoterDao voterDao;
	
	
	/**
	 * Both the check loop and the request loop walk this array in order.
	 */
	String[] permisionsRequired=new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION};
	/**
	 * Returns false at the first permission not granted. An exception during the check is printed
	 * and counts as granted.
	 */
	protected  boolean isPermissionsGranted(){
	try{
		for(String per:permisionsRequired){
					if(ContextCompat.checkSelfPermission(getApplicationContext(),per) != PackageManager.PERMISSION_GRANTED){
						   return false;
					}
		}
	}catch(Exception ex){
		ex.printStackTrace();
	}
	

		return true;
	}
		
	/**
	 * Requests only the first missing permission and returns. onRequestPermissionsResult calls
	 * back in for the next one, so one prompt shows at a time. Does nothing once all are granted.
	 */
	protected void requestPermissions() {
		try{
			
			for(String per:permisionsRequired){
				if(ContextCompat.checkSelfPermission(getApplicationContext(),per) != PackageManager.PERMISSION_GRANTED){
					   ActivityCompat.requestPermissions(SplashScreen.this, new String[]{per}, MY_PERMISSIONS_REQUEST);
					   return;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
    @Override
    @SuppressLint("Override") 
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    	switch (requestCode) {
	    case MY_PERMISSIONS_REQUEST:
	    	try{
	        // Any single denial closes the app. An interrupted request yields an empty array and
	        // asks again.
	        if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_DENIED) {
	        	finish();
	        	// Ends the whole process, including the background task still polling for
	        	// permissions.
	        	System.exit(0);
	        }
	        // Reached after a grant: asks for the next missing permission, or does nothing if all
	        // are granted.
	        requestPermissions();
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    	}
	    }
    }
	/**
	 * One request code shared by every permission prompt.
	 */
	private static final int MY_PERMISSIONS_REQUEST = 1;
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(SplashScreen.this));
        splashlayout=(LinearLayout)findViewById(R.id.splashlayout);
        // Any failure reading the app info or the splash image is ignored, and the layout
        // background stays.
        try{
	         voterDao=new VoterDao(getApplicationContext());
	        File splashImage=new File(Environment.getExternalStorageDirectory() + "/election/."+voterDao.getApplicationInformation().getAppId()+"/splash.png");
	        if(splashImage.exists()){
	        	FileInputStream in=new FileInputStream(splashImage);
	        	Drawable d=Drawable.createFromStream(in, null);
	        	in.close();
	        	splashlayout.setBackground(d);
	        }
        }catch(Exception ex){
        	
        }
        // Prompts start now while the task below waits alongside them.
        requestPermissions();
        new AsyncTaskRunner().execute("");
		

    }

    
    
    /**
     * An IOException is printed and startup continues to the activation screen.
     */
    private void setupDB(){
    	try {
    		 con=new DBConnection(getApplicationContext());
			con.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    }
    
    
    
    
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
   	 
         private String resp;
       
         @Override
         protected String doInBackground(String... params) {
         try {
				try {
					// The fixed delay comes first, so the splash shows for at least 2000 ms even
					// when all permissions are already granted. The loop then polls every 100 ms
					// with no upper limit.
					Thread.sleep(SPLASH_TIME_OUT);
					while(!isPermissionsGranted()){
						System.out.println("Not Granted : Sleeping....");
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
               
         }catch (Exception e) {
             e.printStackTrace();
         }
         return resp;
       }
       
       
       @Override
       protected void onPostExecute(String result) {
    	   try{
    		   
    		   // Runs on the main thread after the wait, and the database must exist before labels
    		   // are read from it.
    		   setupDB();
    		   
    		   voterDao=new VoterDao(getApplicationContext());
    		   voterDao.initializeLanguageAndLable();
    	   	
    	   	// If loading labels above throws, the catch skips this start and the splash stays
    	   	// open.
    	   	Intent i = new Intent(SplashScreen.this, Activation.class);  
    		    startActivity(i);
    		    SplashScreen.this.finish();
	       	}catch(Exception ex){
	       		ex.printStackTrace();
		    }
       
       }
       @Override
       protected void onPreExecute() {
         
       }
     }
    
    @Override
    public void onBackPressed() {
    	// Back is consumed without calling super, so it cannot close the splash while the wait
    	// runs.
    	System.out.println("Back Pressed");
    }

  
}
