/*
 * Renders each BaseVoterBean into a row of the layout passed in. Each row shows a name, a
 * village/part/serial line, a colour swatch, three marker texts and, when appInfo allows it, a
 * photo read from files under photosHome. The AppInfoBean flags decide whether the name takes two
 * lines and whether the photo is loaded. getVoterBean reads the same list that getView renders.
 */
package com.valdenia.election.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.BaseVoterBean;
import com.valdenia.election.views.KTBTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

// ArrayAdapter for Voter
public class VoterArrayAdapter extends ArrayAdapter<BaseVoterBean>{

	private Context context;
	private int id;
	private List<BaseVoterBean> voters;
	private String photosHome;
	AppInfoBean appInfo;

	public VoterArrayAdapter(Context context, int voterViewResourceId, List<BaseVoterBean> objects, String photosHome,AppInfoBean appInfo) {
		// R.id.voterName is handed to ArrayAdapter as the text view id inside the row layout.
		super(context, voterViewResourceId, R.id.voterName, objects);
		this.context = context;
		id = voterViewResourceId;
		voters = objects;
		this.photosHome = photosHome;
		this.appInfo=appInfo;
	}

	public BaseVoterBean getVoterBean(int i){
		return voters.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(id, null);
		}

		
		BaseVoterBean voter = voters.get(position);
		if (voter != null) {
			KTBTextView voterName = (KTBTextView) v
					.findViewById(R.id.voterName);
			KTBTextView srn = (KTBTextView) v
					.findViewById(R.id.srn);
			ImageView photo = (ImageView) v
					.findViewById(R.id.photo);
			KTBTextView color = (KTBTextView) v
					.findViewById(R.id.color);

			KTBTextView mrut = (KTBTextView) v
					.findViewById(R.id.mrut);
			KTBTextView dubar = (KTBTextView) v
					.findViewById(R.id.dubar);
			KTBTextView star = (KTBTextView) v.findViewById(R.id.star);
			
			// In special-search mode the name gets two lines.
			if(appInfo.isSpecialSearch()){
				voterName.setLines(2);
			}

			// The voter's colour string, lowercased, is looked up as a colour resource name, so
			// "Red" resolves to R.color.red. getIdentifier returns 0 when no such resource exists,
			// and then the swatch is white. This local id hides the layout-id field inside this
			// block.
			int id = context.getResources().getIdentifier(voter.getColor().toLowerCase(), "color", context.getPackageName());
			try{
				if(id != 0)
					color.setBackgroundColor(context.getResources().getColor(id));
				else
					color.setBackgroundColor(context.getResources().getColor(R.color.white));
			}catch (Exception e) {
				color.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			// The dead, repeated and important markers are shown as the bean gives them, and two
			// of them use the app's custom typeface.
			mrut.setText(voter.getDead());
			dubar.setText(voter.getRepeated());
			star.setText(voter.getImportant());

			mrut.setTypeface(BaseActivity.getBraralorTypeface());
			dubar.setTypeface(BaseActivity.getBraralorTypeface());

			// The name is built as last, first, separator, then middle. With separator "," the
			// names Doe, John and Paul give "Doe John, Paul".
			voterName.setText(voter.getLastName()+" "+voter.getFirstName()+appInfo.getMiddleNameSeperator()+" "+voter.getMiddleName());
			// With village V, part 12 and serial S, this reads "<village label>-V (<part label> -
			// 12) : S".
			srn.setText(BaseActivity.braralorLabels.get("village")+"-"+voter.getVillage()+
					" ("+BaseActivity.braralorLabels.get("part_no")+" - "+voter.getPartNo()+") : "+
					voter.getSrnoWithFinal());
			
			// When photos are not allowed, the photo view is not touched here.
			if(appInfo.isPhotoAllowed()){
				try {
					//Set photo
					String photoName ="/v_"+((voter.getVcardid().isEmpty())?voter.getAssemblyMapping().replace('/', '_'): voter.getVcardid().replace(
							'/', '_'))+".jpg";
					String imgUrl = photosHome+"/"+voter.getAssemblyno()+
							"_"+voter.getPartNo()+photoName;

					if(!new File(imgUrl).exists()){
						// The second file name is built from booth and serial number, as in
						// ".../v_<boothno>_<srno>.jpg".
						imgUrl = photosHome+"/"+voter.getAssemblyno()+
								"_"+voter.getPartNo()+"/v_"+voter.getBoothno()+"_"+voter.getSrno()+".jpg";
					}

					if(new File(imgUrl).exists()){ 
						InputStream ims = new FileInputStream(imgUrl);
						Drawable d = Drawable.createFromStream(ims, null);
						// The stream is closed once the drawable is decoded. Any exception in this
						// block clears the photo.
						ims.close();

						// Set the view image
						photo.setImageDrawable(d);
					}
					else{
						photo.setImageDrawable(null);
					}
				} catch(Exception e) {
					e.printStackTrace();
					photo.setImageDrawable(null);
				}
			}
		}
		return v;
	}

}
