/*
 * Fills each row with a BaseVoterBean: a name line, a village, part and serial line labelled from
 * BaseActivity.braralorLabels, a color swatch, three marker texts and, when appInfo allows photos,
 * a photo read from a folder under photosHome. getView reads the appInfo flags on every call, so
 * appInfo must be set before the list is shown. getVoterBean gives callers the bean behind a row
 * index.
 */
package braralor.member40626.alldata.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.BaseVoterBean;
import com.valdenia.election.views.KTBTextView;

public class VoterArrayAdapter extends ArrayAdapter<BaseVoterBean> {

    private Context c;
    private int id;
    private List<BaseVoterBean> voters;
    private String photosHome;
    AppInfoBean appInfo;
    public VoterArrayAdapter(Context context, int voterViewResourceId,
                             List<BaseVoterBean> objects, String photosHome, AppInfoBean appInfo) {
        // R.id.voterName is the field the base ArrayAdapter would fill itself; the getView
        // override below sets all fields directly.
        super(context, voterViewResourceId, R.id.voterName, objects);
        c = context;
        id = voterViewResourceId;
        voters = objects;
        this.photosHome = photosHome;
        this.appInfo = appInfo;
    }

    public BaseVoterBean getVoterBean(int i)
    {
        return voters.get(i);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        LayoutInflater vi;
        if (v == null) {
            vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(id, null);
        }

        final BaseVoterBean voter = voters.get(position);
        if (voter != null) {
            KTBTextView voterName = (KTBTextView) v.findViewById(R.id.voterName);
            KTBTextView srn = (KTBTextView) v.findViewById(R.id.srn);
            ImageView photo = (ImageView) v.findViewById(R.id.photo);
            KTBTextView color = (KTBTextView) v.findViewById(R.id.color);
            KTBTextView mrut = (KTBTextView) v.findViewById(R.id.mrut);
            KTBTextView dubar = (KTBTextView) v.findViewById(R.id.dubar);
            KTBTextView star = (KTBTextView) v.findViewById(R.id.star);

            if (appInfo.isSpecialSearch()) {
                voterName.setLines(2);
            }

            // color resource named after the voter's color, white if none matches
            int id = c.getResources().getIdentifier(voter.getColor().toLowerCase(), "color", c.getPackageName());
            // getIdentifier returns 0 when no color resource has that name, so a voter color "Red"
            // uses R.color.red if it exists and white otherwise; a failure inside getColor also
            // falls back to white.
            try {
                if (id!=0){
                    color.setBackgroundColor(c.getResources().getColor(id));
                }
                else {
                    color.setBackgroundColor(c.getResources().getColor(R.color.white));
                }
            }
            catch(Exception e) {
                color.setBackgroundColor(c.getResources().getColor(R.color.white));
            }

            mrut.setText(voter.getDead());
            dubar.setText(voter.getRepeated());
            star.setText(voter.getImportant());

            mrut.setTypeface(BaseActivity.getBraralorTypeface());
            dubar.setTypeface(BaseActivity.getBraralorTypeface());
            // With last "L", first "F", separator "/" and middle "M" this shows "L F/ M".
            voterName.setText(voter.getLastName() + " " + voter.getFirstName()
                    + appInfo.getMiddleNameSeperator()  +" " + voter.getMiddleName());
            // With village "X", part 12 and serial "34" this reads "<village label>-X (<part_no
            // label> - 12) : 34".
            srn.setText(BaseActivity.braralorLabels.get("village") + "-" + voter.getVillage()
                    + " (" + BaseActivity.braralorLabels.get("part_no") + " - " + voter.getPartNo()
                    + ") : " + voter.getSrnoWithFinal());

            // getting photo only where photos are allowed
            if (appInfo.isPhotoAllowed())
            {
                try {
                    // Slashes become underscores so the id stays one file name; vcardid "AB/12"
                    // gives "/v_AB_12.jpg", and an empty vcardid uses the assembly mapping
                    // instead.
                    String photoName = "/v_" + (voter.getVcardid().isEmpty() ? voter.getAssemblyMapping().replace('/', '_') :
                            voter.getVcardid().replace('/', '_')) + ".jpg";
                    String imgUrl = photosHome + "/" + voter.getAssemblyno() + "_" + voter.getPartNo() + photoName;
                    // fall back to booth and serial number based photo name
                    if (!new File(imgUrl).exists()) {
                        // Second name scheme in the same folder: booth 3 and serial 45 give
                        // "v_3_45.jpg".
                        imgUrl = photosHome + "/" + voter.getAssemblyno() + "_" + voter.getPartNo() + "/v_" + voter.getBoothno() + "_" + voter.getSrno() + ".jpg";
                    }

                    if (new File(imgUrl).exists()) {
                        // The whole image is decoded into a Drawable before the stream is closed.
                        InputStream ims = new FileInputStream(imgUrl);
                        Drawable d = Drawable.createFromStream(ims, null);
                        ims.close();
                        photo.setImageDrawable(d);
                    }
                    else {
                        // Clearing the image stops a reused row from showing another voter's
                        // photo.
                        photo.setImageDrawable(null);
                    }
                }
                catch (Exception e) {
                    // Any read or decode failure is logged and the image is cleared, so one bad
                    // file does not stop the list from drawing.
                    e.printStackTrace();
                    photo.setImageDrawable(null);
                }
            }
        }

        return v;
    }


}
