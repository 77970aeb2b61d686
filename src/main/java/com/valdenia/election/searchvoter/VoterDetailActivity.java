/*
 * Shows one voter's record, loaded through VoterDao by the "id" intent extra, and lets the user
 * edit its phone numbers, new address, color, star, dead and voted flags; each edit writes its
 * database column right away and then updates the bean and the view. The same screen opens
 * filtered voter lists in SearchVoterActivity, builds text slips for SMS, email or the
 * com.whatsapp app, and builds image slips for that app. It also prints slips over one of three
 * Bluetooth printer paths, picked by the "printer" setting. votersForPrint is the working list
 * that sharing and printing fill before they use it. The SprtBluetoothPrinter path connects
 * asynchronously, and through pendingPrintRequest and mHandler it reruns Printa once the
 * connection is up. Edits the caller cares about go back through returnIntent with result code 1.
 */
package com.valdenia.election.searchvoter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.VoterBean;
import com.valdenia.election.survey.VoterDetailActivityForSurvey;
import com.valdenia.election.util.PrintUtils;
import com.ngx.BluetoothPrinter;
import com.optiquall.print.Bluetooth;
import com.optiquall.print.DeviceListActivity;
import com.sprt.bluetooth.android.PrinterType;
import com.sprt.bluetooth.android.SprtBluetoothPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Uses appInfo, settings, braralorLabels and setTypeFace from BaseActivity; onCreate assigns
 * appInfo before anything here reads it.
 */
public class VoterDetailActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; PICK_CONTACT1 and PICK_CONTACT2 tell
     * onActivityResult which phone field a picked contact fills.
     */
    private static final int PICK_CONTACT1 = 1;
    private static final int PICK_CONTACT2 = 2;
    /**
     * PICK_COLOR has the value 3, the same code that startSearchVoterActivity and
     * showVotersOnSurvey pass; onActivityResult has no case for 3, so those results reach only the
     * superclass.
     */
    private static final int PICK_COLOR = 3;
    /**
     * onActivityResult handles REQUEST_ENABLE_BT and REQUEST_CONNECT_DEVICE by passing control to
     * the Bluetooth class's pairing methods.
     */
    private static final int REQUEST_ENABLE_BT = 4;

    private static final int REQUEST_CONNECT_DEVICE = 6;
    /**
     * Voter id from the "id" intent extra; onCreate uses it once to load voterBean.
     */
    private String id = "";
    /**
     * The loaded record. Each editor updates its fields after writing the column, so the views and
     * later messages use the new values.
     */
    private VoterBean voterBean;

    private TextView voterName;
    private TextView srNo;
    private TextView assemblyname;
    private TextView voterAddress;
    private ImageView voterImage;
    private TextView phoneNumber1;
    private TextView phoneNumber2;
    private TextView voterCard;
    private TextView village;
    private TextView newAddress;
    private TextView houseNo;
    private TextView votingCenter;
    private TextView yadino;
    private ToggleButton toggleStarVoter;
    /**
     * One intent is reused for all results: the dead, color and prabhavshali extras pile up, and
     * each setResult(1, ...) returns every extra set so far.
     */
    private Intent returnIntent;
    /**
     * Column prefix copied from BaseActivity.LANG_PREF; showVotersOnAddress builds the address
     * column name from it.
     */
    private String langPref;
    private TextView ageSex;
    private ToggleButton votedToggle;
    private RadioButton rdbMrutYes;
    private RadioButton rdbMrutNo;
    /**
     * Color choices. getName is both the stored color value and, lowercased, the name of a color
     * resource; getValue is the label shown on the buttons.
     */
    private ArrayList<NameValuePair> colors;
    private Button btnColor;
    private Button btnRepeated;
    private ImageButton printButton;
    private TextView gat;
    private TextView gan;
    private LinearLayout llgat;
    private LinearLayout llgan;
    private TextView assemblyMapping;
    private LinearLayout lassemblyMapping;
    private Button btnPrintByHouse;
    private Button btnPrintByFamily;
    /**
     * Static, so the printer object made by initPrinter outlives this activity instance, and later
     * instances reuse it while isConnected stays true.
     */
    public static SprtBluetoothPrinter mPrinter; //TIII
    public VoterDao voterDao;

    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Shared printer singleton from the library; printerBTP and mHandlerBtp use it.
     */
    public static BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
    /**
     * Device name that Printa passes to initPrinter, which hands it to the SprtBluetoothPrinter
     * constructor.
     */
    public static final String printer_name = "TIII";
    private static boolean isConnecting = false;
    /**
     * Static and public, so every instance sees the same connection state for the
     * SprtBluetoothPrinter path; mHandler, mStateReceiver and failed prints update it.
     */
    public static boolean isConnected = false;
    /**
     * Copied from appInfo.isBluetoothPrint() in onCreate. When false, the print controls are
     * hidden and Printa only shows a toast.
     */
    private boolean printAllowed;

    /**
     * Order matters here: appInfo must be loaded before the layout choice and printAllowed, the
     * views must be found before displayVoter runs, and voterBean and colors must be read before
     * displayVoter uses them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs ExceptionHandler as the default handler for uncaught exceptions in any thread,
        // before the rest of setup runs.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        voterDao = new VoterDao(getApplicationContext());
        appInfo = voterDao.getApplicationInformation();

        // Two brand names get their own layouts and any other brand uses the theme1 layout; each
        // layout must define every view id looked up below, or findViewById returns null.
        if (appInfo.getBrandname().equals("Minister"))
            setContentView(R.layout.activity_voter_details_minister);
        else if (appInfo.getBrandname().equals("Sattadhish"))
            setContentView(R.layout.activity_voter_details_sattadhish);
        else
            setContentView(R.layout.activity_voter_details_theme1);
        setTypeFace();
        setActionBarTitle(braralorLabels.get("voter_info"), R.layout.titleview);
        id = getIntent().getStringExtra("id");
        langPref = BaseActivity.LANG_PREF;
        printAllowed = appInfo.isBluetoothPrint();
        returnIntent = new Intent();
        voterImage = (ImageView) findViewById(R.id.voterImage);
        voterName = (TextView) findViewById(R.id.voterName);
        srNo = (TextView) findViewById(R.id.srNo);
        yadino = (TextView) findViewById(R.id.yadino);
        village = (TextView) findViewById(R.id.village);
        ageSex = (TextView) findViewById(R.id.age_sex);
        gat = (TextView) findViewById(R.id.gat);
        gan = (TextView) findViewById(R.id.gan);
        voterAddress = (TextView) findViewById(R.id.voterAddress);
        houseNo = (TextView) findViewById(R.id.houseNo);
        voterCard = (TextView) findViewById(R.id.voterCard);
        votingCenter = (TextView) findViewById(R.id.votingCenter);
        phoneNumber1 = (TextView) findViewById(R.id.phoneMumber);
        phoneNumber2 = (TextView) findViewById(R.id.phoneother);
        assemblyname = (TextView) findViewById(R.id.assemblyname);
        newAddress = (TextView) findViewById(R.id.newaddress);
        assemblyMapping = (TextView) findViewById(R.id.assemblyMapping);
        btnColor = (Button) findViewById(R.id.color);
        btnRepeated = (Button) findViewById(R.id.buttonRepeatedVote);
        rdbMrutYes = (RadioButton) findViewById(R.id.mrutYes);
        rdbMrutNo = (RadioButton) findViewById(R.id.mrutNo);
        toggleStarVoter = (ToggleButton) findViewById(R.id.toggleStarVoter);
        printButton = (ImageButton) findViewById(R.id.print);
        btnPrintByFamily = (Button) findViewById(R.id.btnPrintByFamily);
        btnPrintByHouse = (Button) findViewById(R.id.btnPrintByHouse);

        rdbMrutNo.setText(braralorLabels.get("no"));
        rdbMrutYes.setText(braralorLabels.get("yes"));
        votedToggle = (ToggleButton) findViewById(R.id.votedToggle);
        // Loads the record for the id extra; everything below dereferences voterBean without a
        // null check.
        voterBean = voterDao.getVoterInfo(id);
        // Loaded once; displayVoter and changeColor both read this list.
        colors = voterDao.getColors();

        llgat = (LinearLayout) findViewById(R.id.llgat);
        llgan = (LinearLayout) findViewById(R.id.llgan);
        lassemblyMapping = (LinearLayout) findViewById(R.id.lassemblyMapping);

        displayVoter();

        // The listeners are attached after displayVoter runs, so the checked states it sets do
        // not fire them; only the user's changes write the voted and dead columns.
        votedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Stores the literal strings Yes and No; displayVoter treats only Yes as voted.
                if (isChecked) {
                    voterDao.updateColumn(voterBean.getId(),
                            "voted", "Yes");
                } else {
                    voterDao.updateColumn(voterBean.getId(),
                            "voted", "No");
                }
            }
        });
        // Fires when Yes becomes checked or unchecked. changeMrut reads the Yes button's current
        // state, so the stored value follows Yes either way.
        rdbMrutYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                changeMrut(null);
            }
        });

        // INVISIBLE keeps the print icon's space in the layout, while GONE removes the two family
        // print buttons entirely.
        if (!printAllowed) {
            printButton.setVisibility(View.INVISIBLE);
            btnPrintByFamily.setVisibility(View.GONE);
            btnPrintByHouse.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every view from voterBean and sets the toggles and radio buttons. It runs before
     * onCreate attaches the listeners. The getters compared with equals below must not return
     * null.
     */
    private void displayVoter() {
        assemblyname.setText(braralorLabels.get("assembly") + " : "
                + voterBean.getAssemblyno() + " - "
                + voterBean.getAssemblyname());

        // The name shows as last name, first name, then the configured separator and the middle
        // name.
        voterName.setText(voterBean.getLastName() + " " + voterBean.getFirstName() + appInfo.getMiddleNameSeperator() + " " + voterBean.getMiddleName());
        yadino.setText(voterBean.getPartNo());
        village.setText(voterBean.getVillage());
        srNo.setText(voterBean.getSrnoWithFinal());
        ageSex.setText(voterBean.getAge() + " " + voterBean.getSex());
        voterCard.setText(voterBean.getVcardid());
        // A null or empty mapping hides the whole row instead of showing a blank value.
        if (voterBean.getAssemblyMapping() != null && !voterBean.getAssemblyMapping().equals(""))
            assemblyMapping.setText(voterBean.getAssemblyMapping());
        else
            lassemblyMapping.setVisibility(View.GONE);

        voterAddress.setText(voterBean.getAddress());
        houseNo.setText(voterBean.getHouseNo());
        votingCenter.setText(voterBean.getBoothno() + " : " + voterBean.getBoothAddress());
        newAddress.setText(voterBean.getNeweaddress());
        phoneNumber1.setText(voterBean.getMobno1());
        phoneNumber2.setText(voterBean.getMobno2());

        // The gat and gan rows are only ever made visible here, never hidden; their text is set
        // whether or not the row shows.
        if (voterBean.getGat() != null && !voterBean.getGat().isEmpty())
            llgat.setVisibility(View.VISIBLE);
        if (voterBean.getGan() != null && !voterBean.getGan().isEmpty())
            llgan.setVisibility(View.VISIBLE);

        gat.setText(voterBean.getGat());
        gan.setText(voterBean.getGan());

        // The dead column holds a marker string, the same one changeMrut writes; any other value,
        // empty included, checks No.
        if (voterBean.getDead().equals("ú")) {
            rdbMrutYes.setChecked(true);
            rdbMrutNo.setChecked(false);
        } else {
            rdbMrutYes.setChecked(false);
            rdbMrutNo.setChecked(true);
        }
        // The repeated button is made visible only when the repeated column holds its marker, and
        // this method never hides it.
        if (voterBean.getRepeated().equals("ý"))
            btnRepeated.setVisibility(View.VISIBLE);
        // Only "*" counts as a star voter, which matches what changeStarVoter writes.
        if (voterBean.getImportant().equals("*"))
            toggleStarVoter.setChecked(true);
        if (voterBean.getVoted().equals("Yes")) {
            votedToggle.setChecked(true);
        }

        // Finds the entry whose name equals the stored color and paints the button from the color
        // resource with that name lowercased, so a stored Red would use R.color.red. getIdentifier
        // returns 0 for a missing resource and getColor(0) throws, so each color name needs a
        // resource. With no match, the button keeps its layout look.
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).getName().equals(voterBean.getColor())) {
                int id = getResources().getIdentifier(
                        voterBean.getColor().toLowerCase(), "color",
                        getPackageName());
                btnColor.setBackgroundColor(getResources().getColor(id));
                btnColor.setText(colors.get(i).getValue());
            }
        }
        // Photos are kept under external storage in election/.photos/ followed by the election id.
        String photosHome = Environment.getExternalStorageDirectory() + "/election/.photos/" + appInfo.getElectionid();
        if (appInfo.isPhotoAllowed()) {
            try {
                // The file name is v_ plus the voter card id, or the assembly mapping when the
                // card id is empty, with slashes turned into underscores. For assembly 12, part 34
                // and card AB/1234, the path ends in 12_34/v_AB_1234.jpg.
                String photoName = "/v_" + ((voterBean.getVcardid().isEmpty()) ? voterBean.getAssemblyMapping().replace('/', '_') : voterBean.getVcardid().replace('/', '_')) + ".jpg";
                String imgUrl = photosHome + "/" + voterBean.getAssemblyno() + "_" + voterBean.getPartNo() + photoName;
                // If that file is missing, the code falls back to v_<boothno>_<srno>.jpg in the
                // same folder.
                if (!new File(imgUrl).exists())
                    imgUrl = photosHome + "/" + voterBean.getAssemblyno() + "_" + voterBean.getPartNo() + "/v_" + voterBean.getBoothno() + "_" + voterBean.getSrno() + ".jpg";
                // A missing file or any exception clears the image. When photos are not allowed,
                // this block is skipped and the view keeps whatever the layout gave it.
                if (new File(imgUrl).exists()) {
                    InputStream ims = new FileInputStream(imgUrl);
                    Drawable d = Drawable.createFromStream(ims, null);
                    ims.close();
                    voterImage.setImageDrawable(d);
                } else
                    voterImage.setImageDrawable(null);
            } catch (Exception e) {
                e.printStackTrace();
                voterImage.setImageDrawable(null);
            }
        }
    }

    /**
     * Opens a text dialog pre-filled with the current new address. Ok passes the text to
     * updateAddress exactly as typed; Cancel does nothing.
     */
    public void changeAddress(View view) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("New Address");
        final EditText add = new EditText(this);
        add.setInputType(InputType.TYPE_CLASS_TEXT);
        add.setText(voterBean.getNeweaddress());
        alert.setView(add);
        alert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        String p = add.getText().toString();
                        updateAddress(p);
                    }

                });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });

        alert.show();
    }

    /**
     * Writes the same text to both columns, l_newaddress and e_newaddress, then sets the
     * addresschange flag according to whether the trimmed text is empty. A blank entry such as
     * three spaces is stored as typed but clears the flag.
     */
    protected void updateAddress(String add) {

        voterDao.updateColumn(voterBean.getId(), "l_newaddress", add);
        voterDao.updateColumn(voterBean.getId(), "e_newaddress", add);
        if (!add.trim().equals("")) {

            voterDao.updateColumn(voterBean.getId(), "addresschange", "ù");
        } else {
            voterDao.updateColumn(voterBean.getId(), "addresschange", "");
        }
        // Bean and view are updated after the writes, so the screen shows what was stored.
        voterBean.setNeweaddress(add);
        newAddress.setText(add);
    }

    /**
     * Opens the phone-number picker; the chosen row returns to onActivityResult under
     * PICK_CONTACT1 and fills mobile number 1.
     */
    public void pickPhoneNumber1(View v) {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
                Uri.parse("content://contacts"));
        pickContactIntent.setType(Phone.CONTENT_TYPE);
        startActivityForResult(pickContactIntent, PICK_CONTACT1);
    }

    /**
     * Same picker as pickPhoneNumber1, but the result fills mobile number 2.
     */
    public void pickPhoneNumber2(View v) {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
                Uri.parse("content://contacts"));
        pickContactIntent.setType(Phone.CONTENT_TYPE);
        startActivityForResult(pickContactIntent, PICK_CONTACT2);
    }

    /**
     * Routes results by request code. Results under other codes, such as 3 from the search and
     * survey screens, reach only the superclass.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case PICK_CONTACT1:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri contactUri = data.getData();
                        String[] projection = {Phone.NUMBER};
                        Cursor cursor = getContentResolver().query(contactUri,
                                projection, null, null, null);
                        // Only the first row of the picked contact is used; an empty cursor
                        // changes nothing.
                        if (cursor.moveToFirst()) {
                            int column = cursor
                                    .getColumnIndex(Phone.NUMBER);
                            // Normalizes the number to at most ten digits: drop +91, strip every
                            // non-digit, keep the last ten. +91 98765-43210 becomes 9876543210.
                            // 0091 9876543210 has no +91, becomes 00919876543210 (14 digits) and
                            // is cut to 9876543210. Shorter numbers are kept whole.
                            String number = cursor.getString(column).replace(
                                    "+91", "");
                            number = number.replaceAll("[^0-9]", "");
                            if (number.length() > 10)
                                number = number.substring(number.length() - 10);
                            updatePhonenumber1(number);
                        }
                        cursor.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case PICK_CONTACT2:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri contactUri = data.getData();
                        String[] projection = {Phone.NUMBER};
                        Cursor cursor = getContentResolver().query(contactUri,
                                projection, null, null, null);
                        // Same normalization as under PICK_CONTACT1, but the result goes to mobile
                        // number 2.
                        if (cursor.moveToFirst()) {
                            int column = cursor
                                    .getColumnIndex(Phone.NUMBER);
                            String number = cursor.getString(column).replace(
                                    "+91", "");
                            number = number.replaceAll("[^0-9]", "");
                            if (number.length() > 10)
                                number = number.substring(number.length() - 10);
                            updatePhonenumber2(number);
                        }
                        cursor.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                break;

            // The result code is not checked here, so the toast and pairPrinter run for every
            // result under this request code.
            case REQUEST_ENABLE_BT:
                try {
                    Toast.makeText(this, "Bluetooth open success", Toast.LENGTH_LONG).show();
                    Bluetooth.pairPrinter(getApplicationContext(), this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Reads the chosen device address from DeviceListActivity's extra and hands it to the
            // Bluetooth class. A null data intent throws here, and the exception is only logged.
            case REQUEST_CONNECT_DEVICE:
                try {
                    Bundle extras = data.getExtras();
                    String address = extras.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    Bluetooth.pairedPrinterAddress(getApplicationContext(), this, address);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Writes the dead marker when Yes is checked and an empty string otherwise, then returns the
     * new value to the caller as the dead extra. The Yes listener calls it with a null view, which
     * it never reads.
     */
    public void changeMrut(View v) {
        String dead = "";
        if (rdbMrutYes.isChecked()) {
            dead = "ú";
        }
        voterDao.updateColumn(voterBean.getId(), "dead", dead);
        returnIntent.putExtra("dead", dead);
        setResult(1, returnIntent);
    }

    /**
     * Saves only an empty entry, which clears the number, or an entry of exactly ten characters;
     * anything else shows a toast and leaves the number as it was.
     */
    public void changePhoneNumber1(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Mobile Number");
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setText(voterBean.getMobno1());
        alert.setView(number);
        alert.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        String p = number.getText().toString();
                        if (p.length() == 10 || p.length() == 0)
                            updatePhonenumber1(p);
                        else {
                            Toast.makeText(getApplicationContext(), "Invalid Mobile No", Toast.LENGTH_SHORT).show();
                        }
                    }

                });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });

        alert.show();
    }

    /**
     * Unlike number 1, the typed text is saved whatever its length, empty included.
     */
    public void changePhoneNumber2(View view) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Mobile Number");
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setText(voterBean.getMobno2());
        alert.setView(number);
        alert.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        String p = number.getText().toString();
                        updatePhonenumber2(p);
                    }

                });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });

        alert.show();
    }

    /**
     * Shows a dialog with one button per color entry, each painted from the resource named by the
     * lowercased entry name. A click writes the color column, updates the bean and the color
     * button, closes the dialog and returns the color extra.
     */
    public void changeColor(View v) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        // The dialog is created before the buttons so that their click handlers can dismiss it.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        final LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        for (int i = 0; i < colors.size(); i++) {
            final NameValuePair c = colors.get(i);
            Button b = new Button(this);
            b.setText(c.getValue());
            b.setTypeface(this.getTypeface());
            // Resolved once per entry and captured final, so the click handler reuses the same
            // resource id for the color button.
            final int id = getResources().getIdentifier(
                    c.getName().toLowerCase(), "color", getPackageName());
            b.setBackgroundColor(getResources().getColor(id));
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    voterDao.updateColumn(voterBean.getId(),
                            "color", c.getName());
                    voterBean.setColor(c.getName());
                    btnColor.setText(c.getValue());
                    btnColor.setBackgroundColor(getResources().getColor(id));
                    alertDialog.dismiss();
                    returnIntent.putExtra("color", c.getName());
                    setResult(1, returnIntent);
                }
            });
            ll.addView(b);
        }
        alertDialog.setView(ll);
        alertDialog.show();
    }

    /**
     * Removes every +91 before showing, storing and caching the number, so all three hold the same
     * value.
     */
    protected void updatePhonenumber1(String number) {

        phoneNumber1.setText(number.replace("+91", ""));
        voterDao.updateColumn(voterBean.getId(), "mobile_no1", number.replace(
                "+91", ""));
        voterBean.setMobno1(number.replace("+91", ""));
    }

    protected void updatePhonenumber2(String number) {
        phoneNumber2.setText(number.replace("+91", ""));
        voterDao.updateColumn(voterBean.getId(), "mobile_no2", number.replace(
                "+91", ""));
        voterBean.setMobno2(number.replace("+91", ""));
    }

    /**
     * Reads the toggle's checked state: "*" when starred and empty otherwise, stored in the
     * important column, cached in the bean and returned as the prabhavshali extra.
     */
    public void changeStarVoter(View view) {
        String important = "";
        if (toggleStarVoter.isChecked()) {
            important = "*";
        }

        returnIntent.putExtra("prabhavshali", important);
        setResult(1, returnIntent);
        voterDao.updateColumn(voterBean.getId(), "important",
                important);
        voterBean.setImportant(important);
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     * An empty mobile number 1 shows a toast instead.
     */
    public void makeCall(View v) {
        if (voterBean.getMobno1().equals("")) {
            Toast.makeText(getApplicationContext(),
                    "Please Enter Valid Phone Number", Toast.LENGTH_LONG)
                    .show();
        } else {
            Intent dial = new Intent();
            dial.setAction(Intent.ACTION_DIAL);
            dial.setData(Uri.parse("tel:" + this.voterBean.getMobno1()));
            startActivity(dial);
        }
    }

    /**
     * Lists voters who share this voter's familyid in the same assembly. The familyid!='0' term
     * means a voter with family id 0 matches nobody, rather than matching everyone else with 0.
     */
    public void showFamily(View v) {
        String constraint = "and familyid='" + voterBean.getFamilyid() + "' and familyid!='0' and assembly_no='" + this.voterBean.getAssemblyno() + "'";
        startSearchVoterActivity(braralorLabels.get("family_by_house") + " , " + this.voterBean.getLastName() + " " + this.voterBean.getFirstName() + " " + this.voterBean.getMiddleName(), constraint);
    }

    /**
     * getVoterFamily returns the id list placed inside in (...), so the query needs that list to
     * be non-empty and comma separated.
     */
    public void showFamilyByName(View v) {
        String fl = voterDao.getVoterFamily(voterBean.getId(), voterBean.getVillage());
        String constraint = " and v.id in (" + fl + ")";

        startSearchVoterActivity(braralorLabels.get("family_by_name") + " , " + this.voterBean.getLastName() + " " + this.voterBean.getFirstName() + " " + this.voterBean.getMiddleName(), constraint);
    }

    public void showRepeatedVoting(View v) {
        // quotes inside the names are doubled so they stay part of the SQL literal
        String constraint = "and e_last_name='" + voterBean.geteLastName().replace("'", "''")
                + "' and e_first_name='" + voterBean.geteFirstName().replace("'", "''")
                + "' and e_middle_name='" + voterBean.geteMiddleName().replace("'", "''")
                + "'";

        startSearchVoterActivity(this.voterBean.getLastName() + " "
                + this.voterBean.getFirstName() + " "
                + this.voterBean.getMiddleName(), constraint);
    }

    /**
     * langPref picks the address column, so a prefix p reads p_address; the assembly term keeps
     * identical addresses in other assemblies out of the list.
     */
    public void showVotersOnAddress(View v) {
        // quotes inside the address are doubled so they stay part of the SQL literal
        String constraint = "and " + langPref + "_address='"
                + voterBean.getAddress().replace("'", "''") + "'"
                + "and assembly_no='" + voterBean.getAssemblyno() + "'";

        startSearchVoterActivity(braralorLabels.get("by_address") + ","
                + voterBean.getAddress(), constraint);
    }

    /**
     * Lists voters with the same booth id within the same assembly.
     */
    public void showVotersOnCentre(View v) {
        String constraint = "and assembly_no='" + voterBean.getAssemblyno()
                + "' and boothid='" + voterBean.getBoothid() + "'";

        startSearchVoterActivity(braralorLabels.get("by_boothaddress") + ","
                + voterBean.getBoothAddress(), constraint);
    }

    /**
     * Passes the title as listType, the SQL fragment as constraint, and surveyFlag as the string
     * false. Request code 3 has no case in onActivityResult.
     */
    protected void startSearchVoterActivity(String listType, String constraint) {
        Intent i = new Intent(getApplicationContext(), SearchVoterActivity.class);
        i.putExtra("listType", listType);
        i.putExtra("constraint", constraint);
        i.putExtra("surveyFlag", "false");
        startActivityForResult(i, 3);
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
    }

    /**
     * Folder holding the generated slip image; ShareWhatsapSlip sets it before opening the file.
     */
    private String ImageHome;

    /**
     * Shows a menu of four images: single slip (type 1), house-family slip (type 3), SMS text and
     * email text. Each click starts its action and then closes the dialog.
     */
    public void shareInfo(View v) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView whatsappslip = new ImageView(getApplicationContext());
        whatsappslip.setImageResource(R.drawable.whatsapp_slip);
        ll.addView(whatsappslip);
        whatsappslip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWhatsapSlip(1);
                alertDialog.dismiss();
            }
        });

        ImageView whatsappslipfamily = new ImageView(getApplicationContext());
        whatsappslipfamily.setImageResource(R.drawable.whatsapp_family);
        ll.addView(whatsappslipfamily);
        whatsappslipfamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWhatsapSlip(3);
                alertDialog.dismiss();
            }
        });

        ImageView sms = new ImageView(getApplicationContext());
        sms.setImageResource(R.drawable.smspng);
        ll.addView(sms);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInfo("sms");
                alertDialog.dismiss();
            }
        });

        ImageView email = new ImageView(getApplicationContext());
        email.setImageResource(R.drawable.gmail);
        ll.addView(email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInfo("email");
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(ll);
        alertDialog.show();
    }

    /**
     * Shares the family-by-name slip, type 2.
     */
    public void whatsappSlipByName(View v) {
        ShareWhatsapSlip(2);
    }

    /**
     * Shares the family-by-house slip, type 3, with the name-family fallback.
     */
    public void whatsappSlipByHouse(View v) {
        ShareWhatsapSlip(3);
    }

    public void whatsapp(View v) {
        ShareWhatsap();
    }

    /**
     * Opens a chat with the voter's number through a view intent. A contact named by the voter id
     * is added first and removed again right after startActivity returns.
     */
    protected void ShareWhatsap() {
        try {
            // Country code 91 is prepended, so 9876543210 becomes 919876543210.
            String smsNumber = voterBean.getMobno1().equals("") ? "" : "91" + voterBean.getMobno1();
            if (voterBean.getMobno1() != null && !voterBean.getMobno1().equals("")) {

                addContact(voterBean.getMobno1());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + smsNumber + "&text="));
                startActivity(intent);
                deleteContact(getApplicationContext(), voterBean.getMobno1(), voterBean.getId());
            } else
                Toast.makeText(getApplicationContext(), "Voter don't have Number ", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Working list shared by sharing and printing. Each entry point clears or replaces it before
     * use, and the retry in mHandler prints whatever it holds when the connection comes up.
     */
    private ArrayList<VoterBean> votersForPrint = new ArrayList<VoterBean>();

    /**
     * Fills votersForPrint and the text for the slip type (1 this voter, 2 family by name, 3
     * family by house with fallback), renders the slip image through PrintUtils, and sends image
     * and text to the com.whatsapp package, addressed to the voter's number. Any exception is only
     * logged.
     */
    protected void ShareWhatsapSlip(int slipType) {
        try {
            votersForPrint.clear();
            String text = "Your Voter Slip";
            switch (slipType) {
                case 1:
                    votersForPrint.add(this.voterBean);
                    text = getsmsVoter(this.voterBean);
                    break;
                case 2:
                    // getVoterFamily supplies the ids for in (...). The list from getFamilyVoters
                    // replaces votersForPrint instead of filling the list cleared above.
                    String fl = voterDao.getVoterFamily(voterBean.getId(), voterBean.getVillage());
                    String constraintNew = " v.id in (" + fl + ")";
                    votersForPrint = voterDao.getFamilyVoters(constraintNew);
                    text = getsmsVoters(votersForPrint);
                    break;
                case 3:
                    // Both families are loaded. The name family is used when the house family has
                    // fewer than two voters and the name family has more than one (house 1, name 3
                    // picks name), or when the house family is empty and the name family is not
                    // (house 0, name 1 picks name). House 3, name 5 keeps the house family.
                    String constraint = " familyid='" + voterBean.getFamilyid() + "' and familyid!='0' and assembly_no='" + voterBean.getAssemblyno() + "'";
                    votersForPrint = voterDao.getFamilyVoters(constraint);
                    String constraintNew1 = " v.id in (" + voterDao.getVoterFamily(voterBean.getId(), voterBean.getVillage()) + ")";
                    ArrayList<VoterBean> votersForPrint1 = voterDao.getFamilyVoters(constraintNew1);
                    if (votersForPrint.size() < 2 && votersForPrint1.size() > 1)
                        votersForPrint = votersForPrint1;
                    else if (votersForPrint.size() == 0 && votersForPrint1.size() > 0)
                        votersForPrint = votersForPrint1;
                    text = getsmsVoters(votersForPrint);
                    break;
            }

            // Renders the slip for votersForPrint with appInfo and settings; the code below then
            // shares the file named by slip_whatsapp_image inside ImageHome.
            PrintUtils.generateWhatsappSlip(votersForPrint, appInfo, settings);
            String fileName = getResources().getString(R.string.slip_whatsapp_image);
            ImageHome = Environment.getExternalStorageDirectory() + "/election/." + appInfo.getAppId();
            if (fileName != null) {
                File imageFileToShare = new File(ImageHome + "/" + fileName);
                // The authority must equal the package name plus .provider as declared for the
                // FileProvider, or getUriForFile throws and the share stops in the catch.
                Uri imageUri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider",
                        imageFileToShare);

                // Inserts a contact named by the voter id with the voter's number; both branches
                // below remove it again through deleteContact.
                if (voterBean.getMobno1() != null && !voterBean.getMobno1().equals("")) {
                    addContact(voterBean.getMobno1());
                }

                String smsNumber = voterBean.getMobno1().equals("") ? "" : "91" + voterBean.getMobno1();
                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.putExtra("jid", smsNumber + "@s.whatsapp.net"); //phone number without "+" prefix
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                sendIntent.setType("image/*");
                // Lets the receiving app read the content URI of the image.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // resolveActivity returns null when no activity in that package handles the
                // intent; the send is then skipped, a toast is shown and the contact is removed.
                if (sendIntent.resolveActivity(getPackageManager()) == null) {
                    Toast.makeText(getApplicationContext(), "Error/n", Toast.LENGTH_SHORT).show();
                    deleteContact(getApplicationContext(), voterBean.getMobno1(), voterBean.getId());
                } else {
                    startActivity(sendIntent);
                    deleteContact(getApplicationContext(), voterBean.getMobno1(), voterBean.getId());
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up contacts by phone number and deletes the first one whose display name equals name,
     * ignoring case, using its lookup key. Returns true only when a contact was deleted. Callers
     * pass the voter id as name, matching the given name addContact stores.
     */
    private boolean deleteContact(Context ctx, String phone, String name) {
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cur = ctx.getContentResolver().query(contactUri, null, null, null, null);
        try {
            if (cur.moveToFirst()) {
                do {
                    if (cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)).equalsIgnoreCase(name)) {
                        String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        ctx.getContentResolver().delete(uri, null, null);
                        return true;
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            System.out.println(e.getStackTrace());
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

    /**
     * Each call inserts a new raw contact, then a name row whose given name is the voter id and a
     * mobile phone row; the number is read from voterBean.
     */
    private void addContact(String mobno1) {
        try {
            // Creates a contact entry from the current raw contact ID, and commit it to the providers.
            Uri addContactsUri = ContactsContract.Data.CONTENT_URI;

            // After inserting a raw contact.
            long rowContactId = getRawContactId();
            // Insert contact display name data.
            String displayName = this.voterBean.getId();
            insertContactDisplayName(addContactsUri, rowContactId, displayName);
            // Insert contact phone data.

            String phoneNumber = this.voterBean.getMobno1();
            String phoneTypeStr = "mobile";
            insertContactPhoneNumber(addContactsUri, rowContactId, phoneNumber, phoneTypeStr);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts an empty raw contact and returns its new row id. Each call creates another one, so
     * it is called once per contact.
     */
    private long getRawContactId() {
        // Insert an empty contact.
        ContentValues contentValues = new ContentValues();
        Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contentValues);
        // Get the newly created contact raw id.
        return ContentUris.parseId(rawContactUri);
    }

    /**
     * Adds the StructuredName data row that gives the raw contact its name.
     */
    private void insertContactDisplayName(Uri addContactsUri, long rawContactId, String displayName) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

        // Each contact must has an mime item for display name.
        // Put display name value.
        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        contentValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, displayName);

        getContentResolver().insert(addContactsUri, contentValues);
    }

    /**
     * Maps the type string, ignoring case, to a Phone type: home, mobile or work. Any other string
     * falls back to TYPE_HOME.
     */
    private void insertContactPhoneNumber(Uri addContactsUri, long rawContactId, String phoneNumber, String phoneTypeStr) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);

        // Calculate phone type by user selection.
        int phoneContactType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        if ("home".equalsIgnoreCase(phoneTypeStr)) {
            phoneContactType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        } else if ("mobile".equalsIgnoreCase(phoneTypeStr)) {
            phoneContactType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        } else if ("work".equalsIgnoreCase(phoneTypeStr)) {
            phoneContactType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        }
        contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneContactType);

        getContentResolver().insert(addContactsUri, contentValues);
    }

    /**
     * Builds the single-voter text and sends it by the channel named in type: sms, whatsapp or
     * email. Any other type does nothing.
     */
    public void shareInfo(String type) {
        String sms = getsmsVoter(this.voterBean);
        if (type.equals("sms")) {

            try {
                // The first attempt uses the mms-sms directory type. If starting it throws, a sms:
                // URI with the same body is tried, and a second failure is dropped.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", sms);
                sendIntent.putExtra("address", voterBean.getMobno1());
                sendIntent.setType("vnd.android-dir/mms-sms");
                startActivity(sendIntent);
            } catch (Exception e) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("sms:" + voterBean.getMobno1()));
                    sendIntent.putExtra("sms_body", sms);
                    startActivity(sendIntent);
                } catch (Exception e1) {
                }
            }
        } else if (type.equals("whatsapp")) {
            try {
                // The number gets the 91 prefix, and the text travels both as EXTRA_TEXT and at
                // the end of the URL.
                String smsNumber = voterBean.getMobno1().equals("") ? "" : "91" + voterBean.getMobno1();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra(Intent.EXTRA_TEXT, sms);
                intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + smsNumber + "&text=" + sms));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (type.equals("email")) {
            // A bare mailto: carries no recipient, so the user fills in the address.
            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Voter Information");
            emailIntent.putExtra(Intent.EXTRA_TEXT, sms);
            startActivity(emailIntent);
        }
    }

    /**
     * Joins the header, the separator block, this voter's details and the footer. The footer is
     * two newlines plus appInfo's message end, and is left out when that is null or empty.
     */
    private String getsmsVoter(VoterBean voter) {
        String sms = "";
        try {
            String voterDetails = "";
            voterDetails = getVoterDatailsText(voter);

            String smsfooter = "";
            if (appInfo.getMessageEnd() != null && !appInfo.getMessageEnd().isEmpty()) {
                smsfooter += "\n\n" + appInfo.getMessageEnd();
            }
            sms = getSMSHeader() + getSeperator() + voterDetails + smsfooter;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sms;
    }

    /**
     * Same layout as getsmsVoter, but a family-slip line follows the header and each voter's
     * details end with a dashed line. An empty list gives header, separator and footer only.
     */
    private String getsmsVoters(ArrayList<VoterBean> voters) {
        String sms = "";
        try {
            //voters list
            String voterDetails = "";
            for (VoterBean item : voters) {
                voterDetails += (getVoterDatailsText(item) + "\n-------------------\n");
            }

            String smsfooter = "";
            if (appInfo.getMessageEnd() != null && !appInfo.getMessageEnd().isEmpty()) {
                smsfooter += "\n\n" + appInfo.getMessageEnd();
            }
            sms = getSMSHeader() + " Your Family slip \n " + getSeperator() + voterDetails + smsfooter;
            return sms;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sms;
    }

    /**
     * Builds the lines for one voter; each optional line's settings key defaults to showing it
     * when unset. An exception stops the build part way and returns what was built so far.
     */
    private String getVoterDatailsText(VoterBean voter) {
        String voterdetails = "";
        try {
            voterdetails += (braralorLabels.get("name") + "  :" + voter.getLastName().trim() + " " + voter.getFirstName());
            // The middle name is on unless sms_middle_name is set to false.
            if (settings.getBoolean("sms_middle_name", true)) {
                voterdetails += (appInfo.getMiddleNameSeperator() + " " + voter.getMiddleName());
            }

            voterdetails += "\n" + braralorLabels.get("part_no") + "  :" + voter.getPartNo();
            voterdetails += "\n" + braralorLabels.get("srno") + " : " + voter.getSrnoWithFinal();

            voterdetails += "\n" + braralorLabels.get("vcardid") + " : " + voter.getVcardid();
            // Gat and gan lines are added only for election id 1003.
            if (appInfo.getElectionid() == 1003) {
                voterdetails += "\n" + braralorLabels.get("gat") + " : " + voter.getGat();
                voterdetails += "\n" + braralorLabels.get("gan") + " : " + voter.getGan();
            }
            if (settings.getBoolean("sms_voting_Center", true)) {
                voterdetails += "\n" + braralorLabels.get("boothaddress") + " : " + voter.getBoothno() + " - " + voter.getBoothAddress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return voterdetails;
    }

    /**
     * The label between two dashed lines that opens the details block.
     */
    private String getSeperator() {
        return "----------\n" + braralorLabels.get("voter_details") + "\n----------\n";
    }

    /**
     * Starts with appInfo's message start when set, then adds lines switched by settings: election
     * name off by default; candidate, party and symbol on by default, with symbol also needing a
     * non-empty value. Two newlines close the header unless an exception stops it first.
     */
    private String getSMSHeader() {
        String from = "";
        try {
            if (appInfo.getMessageStart() != null && !appInfo.getMessageStart().isEmpty())
                from += appInfo.getMessageStart();

            if (settings.getBoolean("sms_election_name", false)) {
                // The assembly name is followed directly by the assembly label, with no space
                // between them.
                from += "\n" + appInfo.getAssemblyname() + braralorLabels.get("assembly");
            }

            if (settings.getBoolean("sms_Candidate_Name", true)) {
                from += "\n" + braralorLabels.get("candidate") + " :" + appInfo.getMember1name();
            }

            if (settings.getBoolean("sms_Party_Name", true)) {
                from += "\n" + braralorLabels.get("party_name") + " :" + appInfo.getPartyName();
            }

            if (settings.getBoolean("sms_Nishani", true)) {
                if (appInfo.getSymbol() != null && !appInfo.getSymbol().isEmpty())
                    from += "\n" + braralorLabels.get("symbol") + "  :" + appInfo.getSymbol();
            }
            from += "\n\n";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return from;
    }

    /**
     * Only defers to BaseActivity; nothing on this screen is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Prints votersForPrint through the Bluetooth class's service when a printer is connected;
     * otherwise it starts a connection there instead of printing.
     */
    public void printerMPT() {

        if (Bluetooth.isPrinterConnected(getApplicationContext(), this)) {
            PrintUtils.printMpt(Bluetooth.getServiceInstance(), votersForPrint, appInfo, settings);
        } else
            Bluetooth.connectPrinter(getApplicationContext(), this);
    }

    /**
     * Fits a bitmap to a 384-pixel print width in multiples of 8. Images at least 384 wide are
     * scaled to 384, keeping the aspect ratio. Narrower images over 16 pixels whose width is not a
     * multiple of 8 are shrunk to the multiple below. Widths of 16 or less, and narrower widths
     * already a multiple of 8, come back unchanged. When a new bitmap is made, the input is
     * recycled and must not be used again.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        int newWidth = 384;
        int width = bm.getWidth();
        int height = bm.getHeight(), newHeight;
        if (width < newWidth && width > 16) {
            if (width % 8 != 0) {
                // Example: 100 x 50 becomes 96 x 48, since 100 % 8 is 4 and 96 * 50 / 100 is 48.
                newWidth = width - (width % 8);
                newHeight = (((width - (width % 8)) * height) / width);
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
                // CREATE A MATRIX FOR THE MANIPULATION
                Matrix matrix = new Matrix();
                // RESIZE THE BIT MAP
                matrix.postScale(scaleWidth, scaleHeight);
                // "RECREATE" THE NEW BITMAP
                Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
                bm.recycle();
                return resizedBitmap;
            }
        } else if (width > 16) {
            // Example: 768 x 1000 becomes 384 x 500. A width of exactly 384 also takes this
            // branch, with a scale of 1.
            newHeight = (newWidth * height) / width;
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);
            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            bm.recycle();
            return resizedBitmap;
        }
        return bm;
    }

    //Printer------------------------------

    public void Print(View v) {
        // Prints only this voter; the shared list is reset to one entry before Printa.
        votersForPrint.clear();
        votersForPrint.add(voterBean);
        Printa();
    }

    /**
     * Loads the family-by-name list with the same query share type 2 uses, then prints it.
     */
    public void printFamilyByName(View v) {
        votersForPrint.clear();
        String fl = voterDao.getVoterFamily(voterBean.getId(), voterBean.getVillage());
        String constraint = " v.id in (" + fl + ")";
        // The query result replaces the list that was just cleared.
        votersForPrint = voterDao.getFamilyVoters(constraint);
        Printa();
    }

    /**
     * Uses the same family-by-house query as showFamily, without the name-family fallback that
     * share type 3 applies.
     */
    public void printFamilyByHouse(View v) {
        votersForPrint.clear();
        String constraint = " familyid='" + voterBean.getFamilyid() + "' and familyid!='0' and assembly_no='" + voterBean.getAssemblyno() + "'";
        votersForPrint = voterDao.getFamilyVoters(constraint);
        Printa();
    }

    /**
     * Set when a SprtBluetoothPrinter print had to start a connection. mHandler reruns Printa on
     * connect while it is true, and a print on a live connection clears it.
     */
    private boolean pendingPrintRequest;

    /**
     * Dispatches on the printer setting, which reads as 2 when unset: 1 uses the
     * SprtBluetoothPrinter in this class, 2 uses printerMPT, and any other value uses printerBTP.
     */
    private void Printa() {
        if (!printAllowed) {
            Toast.makeText(getApplicationContext(), "Module Not Activated", Toast.LENGTH_LONG).show();
        } else {
            String printer = settings.getString("printer", "2");
            if (printer.equals("1")) {
                // The button is disabled only while this synchronous block runs; it is re-enabled
                // at the end, even after an error.
                printButton.setEnabled(false);
                try {
                    if (isConnected) {
                        Toast.makeText(this, "Printing.", Toast.LENGTH_SHORT).show();
                        // Cleared before printing so that a later connect message does not trigger
                        // another print.
                        pendingPrintRequest = false;

                        // Like printers "2" and other values, this path prints the votersForPrint
                        // list, one printCustomImage slip per voter.
                        boolean success = true;
                        // Stops at the first slip that fails; a failure marks the printer
                        // disconnected so the next Printa reconnects.
                        for (int i = 0; success && i < votersForPrint.size(); i++)
                            success = PrintUtils.printCustomImage(mPrinter, votersForPrint.get(i), appInfo, settings);
                        if (!success) {
                            Toast.makeText(getApplicationContext(), "Error While Printing ! Retry Please", Toast.LENGTH_LONG).show();
                            isConnected = false;
                        }
                    } else {
                        pendingPrintRequest = true;
                        // mBluetoothAdapter is assigned here before the receiver is registered,
                        // and mStateReceiver reads it.
                        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter == null) {
                            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                        } else if (!isConnected) {
                            // The receiver is registered once, with the first connection started
                            // from here, and unregistered at destroy.
                            if (!stateReceiverRegistered)
                                registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                            stateReceiverRegistered = true;
                            // initPrinter gives the new printer mHandler, and there the connected
                            // message reruns Printa.
                            initPrinter(printer_name);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception is treated as a lost connection, so the next print reconnects.
                    Toast.makeText(getApplicationContext(), "Error While Printing ! Retry Please", Toast.LENGTH_LONG).show();
                    isConnected = false;
                    ex.printStackTrace();
                }
                printButton.setEnabled(true);
            } else if (printer.equals("2")) {
                printerMPT();
            } else {
                printerBTP();
            }
        }
    }

    /**
     * Prevents mStateReceiver from being registered twice, and lets onDestroy unregister it only
     * if Printa registered it.
     */
    private boolean stateReceiverRegistered;

    /**
     * Unregisters the state receiver when Printa registered it, then destroys through the
     * superclass.
     */
    @Override
    protected void onDestroy() {
        if (stateReceiverRegistered)
            unregisterReceiver(mStateReceiver);
        super.onDestroy();
    }

    /**
     * Reads the adapter's current state instead of the broadcast's extras. Turning Bluetooth off
     * marks the printer disconnected; turning it on only shows a toast and starts no reconnect.
     */
    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            switch (mBluetoothAdapter.getState()) {
                case BluetoothAdapter.STATE_OFF:
                    Toast.makeText(getApplicationContext(), "Bluetooth has closed",
                            Toast.LENGTH_SHORT).show();
                    isConnected = false;
                    break;
                case BluetoothAdapter.STATE_ON:
                    Toast.makeText(getApplicationContext(), "Bluetooth has opened",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates a new printer object for the named device and replaces the static one. If the
     * library finds no such printer, it only shows a toast and pendingPrintRequest stays set.
     */
    private void initPrinter(String deviceName) {
        try {
            mPrinter = new SprtBluetoothPrinter(deviceName);
            if (mPrinter.isPrinterNull()) {
                Toast.makeText(this, "Bluetooth printer not found.",
                        Toast.LENGTH_LONG).show();
            } else {
                mPrinter.setCurrentPrintType(PrinterType.TIII);
                mPrinter.setHandler(mHandler);
                mPrinter.openConnection();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles connection messages from the SprtBluetoothPrinter. 100 marks connecting with a
     * toast, 101 marks connected, and 102 and 103 mark disconnected with failure or closed toasts.
     * Only 101 sets isConnected to true.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case 100: {
                        isConnecting = true;
                        Toast.makeText(getApplicationContext(), "Connecting... Please wait...", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 101: {
                        // Connected: a print that was waiting on this connection is retried now.
                        isConnected = true;
                        isConnecting = false;

                        if (pendingPrintRequest) {
                            // The retry after a connection prints votersForPrint as it was left, so
                            // a pending family print comes out whole.
                            Printa();
                        }
                        break;
                    }

                    case 102: {
                        // Both failure cases clear the flags, so the next print starts a new
                        // connection.
                        isConnected = false;
                        isConnecting = false;
                        Toast.makeText(getApplicationContext(), "Connect failed...", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 103: {
                        isConnected = false;
                        isConnecting = false;
                        Toast.makeText(getApplicationContext(), "Connection closed...", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens the survey version of this screen for the same voter and finishes this one, so no
     * result returns here. When survey is off, it only shows a toast.
     */
    public void showVotersOnSurvey(View v) {
        try {
            if (appInfo.isSurvey()) {
                Intent i = new Intent(v.getContext(), VoterDetailActivityForSurvey.class);
                i.putExtra("id", "" + voterBean.getId());
                startActivityForResult(i, 3);
                finish();
            } else
                Toast.makeText(getApplicationContext(), "Module Not Activated", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //BTP
    private final Handler mHandlerBtp = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only a change to STATE_CONNECTED does anything: it calls printerBTP again, which now
            // prints votersForPrint. Other messages and states are ignored.
            switch (msg.what) {
                case BluetoothPrinter.MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        case BluetoothPrinter.STATE_CONNECTED:
                            printerBTP();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * When the shared printer is not connected, it starts the service with mHandlerBtp and shows
     * the device list; once mHandlerBtp sees the connection, this method runs again and prints.
     */
    private void printerBTP() {
        try {
            if (mBtp.getState() != BluetoothPrinter.STATE_CONNECTED) {
                Toast.makeText(getApplicationContext(), "Printer is not connected", Toast.LENGTH_SHORT).show();
                mBtp.initService(this, mHandlerBtp);
                mBtp.showDeviceList(this);
            } else {
                PrintUtils.printBTP(mBtp, getApplicationContext(), votersForPrint, appInfo, settings);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
