/*
 * Exports one kind of phone data per button and hands the resulting file paths to the sharing
 * sender screen. Contacts, call logs, SMS and calendar events are read through the content
 * resolver and written as delimited text records under the backup folder. Photos, videos and audio
 * are collected by recursive scans of external storage, and the "other" button opens a
 * multi-select file picker. Every export ends in sendallfiles, which writes Auth.txt with a fresh
 * four-digit code, appends it to the path list and starts SHAREthemActivity. The media scans add
 * to member lists that only onCreate and onResume empty; the scans never empty them themselves.
 */
package symevio.smartdatatransfer;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.tml.sharethem.receiver.ReceiverActivity;
import com.tml.sharethem.sender.SHAREthemActivity;
import com.tml.sharethem.utils.HotspotControl;
import com.tml.sharethem.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Databackup_transfer_DemoActivity extends AppCompatActivity {
    /**
     * Base folder for the export files and Auth.txt. sendallfiles builds its paths from this
     * value, while the export methods repeat the same folder as a literal string, so both must
     * change together.
     */
    public static String mainpath = "/sdcard/databackup/";
    /**
     * The activity itself, set in onCreate before any listener can fire. It is the context for
     * toasts and content resolver lookups.
     */
    Context cn;
    /**
     * Kept as a field so onRequestPermissionsResult can show the same picker again once permission
     * request 112 is granted.
     */
    FilePickerDialog dialog;
    String smspkg;
    ImageView btncontact, btnlogs, btnsms, btncalender, btnmp3, btnvideo, btnphoto, btnother,
            btnreceive, btnback;

    /**
     * Contacts cursor, opened and closed inside getAllContacts.
     */
    Cursor phones;
    /**
     * Filled by getAllContacts, with one entry per distinct whitespace-stripped number, and read
     * by contactclick.
     */
    ArrayList<Databackup_transfer_ModelContactNumber> alcontacts = new ArrayList<>();
    /**
     * Rebuilt from scratch by getAllCallLogs and only read by sendlogs, so the call order in the
     * call-log listener matters.
     */
    ArrayList<Databackup_transfer_ModelCallLogs> allogs = new ArrayList<>();

    /**
     * Accumulators shared with the recursive scan methods, which add to them at every level of the
     * walk.
     */
    ArrayList<File> photofiles = new ArrayList<>();
    ArrayList<File> videofile = new ArrayList<>();
    ArrayList<File> musicfile = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.databackup_transfer_activity_demo);

        cn = this;
        // init assigns the button fields, so it must run before the layout params and listeners
        // below are applied, or those calls hit null.
        init();

        photofiles.clear();
        videofile.clear();
        musicfile.clear();

        // Icon size scales with screen width against a 1080 px design width. On a 720 px wide
        // screen the side is 720 * 154 / 1080 = 102 px. Multiplying before dividing keeps integer
        // precision.
        RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 154 / 1080, getResources().getDisplayMetrics().widthPixels * 154 / 1080);
        // One params object is shared by all eight category buttons, so they stay the same size
        // and centred in their parents.
        prm.addRule(RelativeLayout.CENTER_IN_PARENT);

        btnlogs.setLayoutParams(prm);
        btncontact.setLayoutParams(prm);
        btnmp3.setLayoutParams(prm);
        btnvideo.setLayoutParams(prm);
        btnsms.setLayoutParams(prm);
        btncalender.setLayoutParams(prm);
        btnphoto.setLayoutParams(prm);
        btnother.setLayoutParams(prm);

        // The receive button uses the larger 268/1080 ratio, for example 268 px on a 1080 px
        // screen or 178 px on a 720 px screen.
        RelativeLayout.LayoutParams prm2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 268 / 1080, getResources().getDisplayMetrics().widthPixels * 268 / 1080);
        prm2.addRule(RelativeLayout.CENTER_IN_PARENT);

        btnreceive.setLayoutParams(prm2);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btncontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactclick();

            }
        });
        btnlogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allogs must be filled before sendlogs runs, because sendlogs only reads the list
                // and does no query of its own.
                getAllCallLogs(cn.getContentResolver());
                sendlogs();

            }
        });
        btnsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAllSms both writes sms.txt and starts the transfer.
                getAllSms();
            }
        });
        btncalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCalendar();
            }
        });
        btnmp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendmp3();
            }
        });
        btnvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendvideos();
            }
        });
        btnphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendphoto();
            }
        });
        btnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFiles(v);
            }
        });

        btnreceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                receiveFiles(v);
            }
        });
    }

    /**
     * Inserts one event into calendar id "3" with a fixed title and UTC zone. The event starts at
     * the current time and ends 100000 ms (100 seconds) later. DTSTART and DTEND are stored as
     * decimal strings of epoch milliseconds.
     */
    public void RestoreCalender() {
        String calID = "3";
        long startMillis = 0;
        long endMillis = 0;
        Calendar beginTime = Calendar.getInstance();
        beginTime.set(2016, 1, 1, 1, 0);
        startMillis = System.currentTimeMillis();
        Calendar endTime = Calendar.getInstance();
        endTime.set(2019, 12, 31, 1, 0);
        endMillis = startMillis + 100000;

        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, Long.toString(startMillis));
        values.put(CalendarContract.Events.DTEND, Long.toString(endMillis));
        values.put(CalendarContract.Events.TITLE, "qwerty");
        values.put(CalendarContract.Events.DESCRIPTION, "");
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");

        cr.insert(CalendarContract.Events.CONTENT_URI, values);

    }

    /**
     * Exports every calendar event instance in a wide date window to calendar.txt, then sends that
     * file. When there are no instances, it shows a toast and sends nothing.
     */
    public void sendCalendar() {
        File Calenderfile = new File("/sdcard/databackup/");
        // Creates the backup folder on first use; the result of mkdirs is not checked, so a
        // failure only shows up when the file is opened below.
        if (!Calenderfile.exists()) {
            try {
                Calenderfile = new File("/sdcard/databackup/");
                Calenderfile.mkdirs();
            } catch (Exception e) {
                Log.e("Catch", e.toString());
            }
        }
        FileWriter fw = null;
        try {
            // Opening the stream creates or empties calendar.txt before the FileWriter reopens it.
            // Any failure here toasts and returns, so fw is non-null past this block.
            OutputStream output = new FileOutputStream("/sdcard/databackup/calendar.txt");
            output.flush();
            output.close();
            fw = new FileWriter(Calenderfile + "/calendar.txt");
        } catch (Exception e) {
            Log.e("Catch", e.toString());
            Toast.makeText(cn, "Some Problem", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri message = Uri.parse("content://sms/");
        Cursor c = cn.getContentResolver().query(message, null, null, null, null);
        try {
            startManagingCursor(c);
        } catch (Exception e) {
            Toast.makeText(cn, "Some Problem", Toast.LENGTH_SHORT).show();
        }

        int totalSMS = c.getCount();


        // The Instances URI needs a begin and an end time appended as two path ids. Bounds of 1900
        // and 2100 take in recurring instances across that whole range.
        Calendar beginTime = Calendar.getInstance();
        beginTime.set(1900, Calendar.JANUARY, 1, 0, 0);
        long startMillis = beginTime.getTimeInMillis();

        Calendar endTime = Calendar.getInstance();
        endTime.set(2100, Calendar.DECEMBER, 31, 23, 59);
        long endMillis = endTime.getTimeInMillis();


        ContentResolver cr1 = getContentResolver();
        String selection = null;
        String[] selectionArgs = null;

        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);
        // Rows are sorted by DTSTART. The projection order fixes the PROJECTION_* indices used in
        // the loop.
        Cursor cur = cr1.query(builder.build(), INSTANCE_PROJECTION,
                selection, selectionArgs, CalendarContract.Instances.DTSTART);

        int count1 = cur.getCount();
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");

        Log.i("Count Event", "" + count1);

        if (cur.moveToFirst()) {
            do {
                long eventID = cur.getLong(PROJECTION_ID_INDEX);
                long begin = cur.getLong(PROJECTION_BEGIN_INDEX);
                String beginVal = formatter.format(begin);
                String title = cur.getString(PROJECTION_TITLE_INDEX);
                long startMinute = cur.getLong(PROJECTION_START_MINUTE);
                String startMinuteVal = formatter.format(startMinute);
                long dtstart = cur.getLong(PROJECTION_DTSTART);
                String dtstart1 = formatter.format(dtstart);
                long dtend = cur.getLong(PROJECTION_DTEND);
                String dtend1 = formatter.format(dtend);
                String description = cur.getString(PROJECTION_DESCRIPTION);
                long cal_id = cur.getLong(PROJECTION_CALID);
                String event_time_zone = cur.getString(PROJECTION_TIMEZONE);

                try {
                    // Each record is a marker line, then id, begin, title, dtstart, dtend,
                    // description, calendar id and time zone, each ending in "@!", then a closing
                    // marker. Times go in as raw epoch milliseconds, not the formatted strings. A
                    // null title or description is written as "null".
                    fw.write("eventstart@!\n");
                    fw.write(eventID + "@!\n");
                    fw.write(begin + "@!\n");
                    fw.write(title + "@!\n");
                    fw.write(dtstart + "@!\n");
                    fw.write(dtend + "@!\n");
                    fw.write(description + "@!\n");
                    fw.write(cal_id + "@!\n");
                    fw.write(event_time_zone + "@!\n");
                    fw.write("eventend@!\n");

                } catch (Exception e) {
                    Log.e("CalendarFile", e.toString());
                }

            }
            while (cur.moveToNext());
            // The writer must be closed before sending so buffered records reach the file the
            // sender reads.
            try {
                fw.close();
            } catch (Exception c1) {
            }
            String path = "/sdcard/databackup/calendar.txt";
            String[] fp = {path};
            sendallfiles(fp);

        } else {
            try {
                fw.close();
            } catch (Exception c1) {
            }
            Toast.makeText(cn, "No Calendar Data found...", Toast.LENGTH_SHORT).show();
        }
        cur.close();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the media lists are empty before the first
        // tap and again after each return to this screen.
        photofiles.clear();
        videofile.clear();
        musicfile.clear();
    }

    /**
     * Walks all of external storage on the UI thread, turns the found files into a path array and
     * sends it. If nothing is found, it only shows a toast.
     */
    public void sendphoto() {

        ArrayList<File> alphotofiles = getallphoto(Environment.getExternalStorageDirectory());
        int size = alphotofiles.size();
        // The path array is built only for a non-empty result, so sendallfiles never gets an empty
        // array from here.
        if (size > 0) {
            String[] photopaths = new String[alphotofiles.size()];
            for (int i = 0; i < alphotofiles.size(); i++) {
                photopaths[i] = alphotofiles.get(i).getPath();

            }
            sendallfiles(photopaths);


        } else {
            Toast.makeText(cn, "Images is not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as sendphoto, but for the video extensions checked by getallvideo.
     */
    public void sendvideos() {
        ArrayList<File> alvideofiles = getallvideo(Environment.getExternalStorageDirectory());
        int size = alvideofiles.size();
        if (size > 0) {
            String[] videopaths = new String[alvideofiles.size()];
            for (int i = 0; i < alvideofiles.size(); i++) {
                videopaths[i] = alvideofiles.get(i).getPath();
            }
            sendallfiles(videopaths);
        } else

        {
            Toast.makeText(cn, "Videos is not found", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same flow as sendphoto, but for the audio extensions checked by getAllmusics.
     */
    public void sendmp3() {
        ArrayList<File> almp3files = getAllmusics(Environment.getExternalStorageDirectory());
        int size = almp3files.size();
        if (size > 0) {
            String[] mp3paths = new String[almp3files.size()];
            for (int i = 0; i < almp3files.size(); i++) {
                mp3paths[i] = almp3files.get(i).getPath();
            }
            sendallfiles(mp3paths);

        } else {
            Toast.makeText(cn, "Mp3 is not found", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Column order here defines the PROJECTION_* indices below. Inserting or reordering a column
     * means renumbering them.
     */
    public static final String[] INSTANCE_PROJECTION = new String[]{
            CalendarContract.Instances.EVENT_ID,      // 0
            CalendarContract.Instances.BEGIN,         // 1
            CalendarContract.Instances.TITLE,          // 2
            CalendarContract.Instances.START_MINUTE,   // 3
            CalendarContract.Instances.DTSTART,        // 4
            CalendarContract.Instances.DTEND,           // 5
            CalendarContract.Instances.DESCRIPTION,     // 6
            CalendarContract.Instances.CALENDAR_ID,     // 7
            CalendarContract.Instances.EVENT_TIMEZONE   // 8

    };

    // The indices for the projection array above.
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_BEGIN_INDEX = 1;
    private static final int PROJECTION_TITLE_INDEX = 2;
    private static final int PROJECTION_START_MINUTE = 3;
    private static final int PROJECTION_DTSTART = 4;
    private static final int PROJECTION_DTEND = 5;
    private static final int PROJECTION_DESCRIPTION = 6;
    private static final int PROJECTION_CALID = 7;
    private static final int PROJECTION_TIMEZONE = 8;

    /**
     * Depth-first walk that adds matching files to photofiles and returns that same list.
     * Recursive calls therefore need no return value, and results pile up across calls until the
     * list is cleared. If listFiles returns null, the list comes back unchanged.
     */
    public ArrayList<File> getallphoto(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return photofiles;
        }

        for (File inFile : files) {
            if (inFile.isDirectory()) {
                String andpath = inFile.getPath();
                // A directory is skipped when its full path contains "/Android" or "/.". For
                // example, /storage/emulated/0/Android/data and /storage/emulated/0/.thumbnails
                // are not entered.
                int pos = andpath.indexOf("/Android");
                int pos1 = andpath.indexOf("/.");

                if (pos >= 0 || pos1 >= 0) {
                    continue;
                } else {

                    getallphoto(inFile);
                }
            } else {
                // Any one of the three checks passing is enough, and for regular files isFile is
                // true, so the name test decides. The match is case-sensitive: "a.jpg" is taken
                // but "A.JPG" is not.
                if (inFile.isFile() || inFile.canRead() || inFile.getTotalSpace() > 0) {
                    if (inFile.getName().endsWith(".jpg") || inFile.getName().endsWith(".png") || inFile.getName().endsWith(".jpeg")) {
                        photofiles.add(inFile);
                    } else {
                        continue;
                    }
                }
            }
        }
        return photofiles;
    }

    /**
     * Same walk and skip rules as getallphoto, collecting .mp4, .mkv and .3gp files into
     * videofile.
     */
    public ArrayList<File> getallvideo(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return videofile;
        }

        for (File inFile : files) {
            if (inFile.isDirectory()) {
                String andpath = inFile.getPath();
                int pos = andpath.indexOf("/Android");
                int pos1 = andpath.indexOf("/.");

                if (pos >= 0 || pos1 >= 0) {
                    continue;
                } else {

                    getallvideo(inFile);
                }
            } else {
                if (inFile.isFile() || inFile.canRead() || inFile.getTotalSpace() > 0) {
                    if (inFile.getName().endsWith(".mp4") || inFile.getName().endsWith(".mkv") || inFile.getName().endsWith(".3gp")) {
                        videofile.add(inFile);
                    } else {
                        continue;
                    }
                }
            }
        }
        return videofile;
    }

    /**
     * Same walk and skip rules as getallphoto, collecting names ending in .mp3, .m4a, .wav or .acc
     * into musicfile.
     */
    public ArrayList<File> getAllmusics(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return musicfile;
        }

        for (File inFile : files) {
            if (inFile.isDirectory()) {
                String andpath = inFile.getPath();
                int pos = andpath.indexOf("/Android");
                int pos1 = andpath.indexOf("/.");

                if (pos >= 0 || pos1 >= 0) {
                    continue;
                } else {

                    getAllmusics(inFile);
                }
            } else {
                if (inFile.isFile() || inFile.canRead() || inFile.getTotalSpace() > 0) {
                    if (inFile.getName().endsWith(".mp3") || inFile.getName().endsWith(".m4a") || inFile.getName().endsWith(".wav") || inFile.getName().endsWith(".acc")) {
                        musicfile.add(inFile);
                    } else {
                        continue;
                    }
                }
            }
        }
        return musicfile;
    }


    /**
     * Inserts one fixed message with a hardcoded address and body into the SMS inbox provider.
     */
    public void save() {


        //===============================For Store SMS To Inbox==========================================//

        ContentValues values = new ContentValues();

        values.put("address", "+915550100000");

        values.put("body", "this is my text");

        getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    /**
     * Inserts one fixed unread message dated by the epoch-millisecond string. It returns true
     * whenever insert returns without throwing; the returned Uri is not checked. It returns false
     * after printing an exception.
     */
    public boolean saveSms() {
        try {

            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, "5550100000");
            values.put(Telephony.Sms.DATE, "1517914616954");
            values.put(Telephony.Sms.READ, "0");
            values.put(Telephony.Sms.BODY, "vcfrbvvbgfgbv");

            // Telephony.Sms.Inbox.CONTENT_URI exists only from KitKat (API 19), so older devices
            // use the raw inbox URI string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri uri = Telephony.Sms.Inbox.CONTENT_URI;
                this.getContentResolver().insert(uri, values);
            } else //< KITKAT
            {
                this.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes every message from the SMS provider to sms.txt, then sends it. Each record is a
     * marker line, then id, address, body, read flag, date and direction, each ending in "@!",
     * then a closing marker.
     */
    public void getAllSms() {
        File smsfile = new File("/sdcard/databackup/");
        if (!smsfile.exists()) {
            try {
                smsfile = new File("/sdcard/databackup/");
                smsfile.mkdirs();
            } catch (Exception e) {
                Log.e("Catch", e.toString());
            }
        }
        FileWriter fw = null;
        try {
            OutputStream output = new FileOutputStream("/sdcard/databackup/sms.txt");
            output.flush();
            output.close();
            fw = new FileWriter(smsfile + "/sms.txt");
        } catch (Exception e) {
            Log.e("Catch", e.toString());
            Toast.makeText(cn, "Some Problem", Toast.LENGTH_SHORT).show();
            return;
        }


        Uri message = Uri.parse("content://sms/");
        Cursor c = cn.getContentResolver().query(message, null, null, null, null);
        try {
            startManagingCursor(c);
        } catch (Exception e) {
            Toast.makeText(cn, "Some Problem", Toast.LENGTH_SHORT).show();
        }

        int totalSMS = c.getCount();

        // The loop starts at the first row and runs getCount times, moving the cursor by hand at
        // the end of each pass.
        if (c.moveToFirst()) {

            for (int i = 0; i < totalSMS; i++) {

                String smsid = c.getString(c.getColumnIndexOrThrow("_id"));
                if (smsid.equals("182")) {

                    Log.e("182", "catch");
                }
                String address = c.getString(c.getColumnIndexOrThrow("address"));
                String msg = c.getString(c.getColumnIndexOrThrow("body"));
                String read = c.getString(c.getColumnIndex("read"));
                String time = c.getString(c.getColumnIndexOrThrow("date"));
                String type, type1;
                type1 = c.getString(c.getColumnIndexOrThrow("type"));
                // Any type value containing "1" becomes "inbox" and every other value becomes
                // "sent". For example, "1" maps to inbox and "2" or "3" map to sent.
                if (type1.contains("1")) {
                    type = "inbox";
                } else {
                    type = "sent";
                }

                // A missing or empty field only shows a toast, and the record is still written. A
                // null value appears in the file as the text "null".
                if (smsid == null || msg == null || address == null || read == null || time == null || type == null ||
                        smsid.length() <= 0 || msg.length() <= 0 || address.length() <= 0 || read.length() <= 0 || time.length() <= 0 || type.length() <= 0) {
                    Toast.makeText(cn, "Value Misssing", Toast.LENGTH_SHORT).show();
                }

                try {
                    fw.write("smsstart@!\n");
                    fw.write(smsid + "@!\n");
                    fw.write(address + "@!\n");
                    fw.write(msg + "@!\n");
                    fw.write(read + "@!\n");
                    fw.write(time + "@!\n");
                    fw.write(type + "@!\n");


                    fw.write("smsend@!\n");
                } catch (Exception e) {
                    Log.e("SmsFile", e.toString());
                }

                c.moveToNext();
            }

            try {
                fw.close();
            } catch (Exception c1) {
            }
            String path = "/sdcard/databackup/sms.txt";

            String[] fp = new String[]{path};
            sendallfiles(fp);

        } else {
            Toast.makeText(cn, "No Sms in your inbox", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Writes the cached allogs list to log.txt and always sends it. When the list is empty, the
     * file is empty. Fields are name, number, type, date, duration and new flag, each ending in a
     * single "@" rather than "@!".
     */
    public void sendlogs() {
        File logfile = new File("/sdcard/databackup/");
        if (!logfile.exists()) {
            try {
                logfile = new File("/sdcard/databackup/");
                logfile.mkdirs();
            } catch (Exception e) {
                Log.e("Catch", e.toString());
            }
        }
        FileWriter fw = null;
        try {
            OutputStream output = new FileOutputStream("/sdcard/databackup/log.txt");
            output.flush();
            output.close();
            fw = new FileWriter(logfile + "/log.txt");
        } catch (Exception e) {
            Log.e("Catch", e.toString());
            Toast.makeText(cn, "Some Problem", Toast.LENGTH_SHORT).show();
            return;
        }

        for (int i = 0; i < allogs.size(); i++) {
            Databackup_transfer_ModelCallLogs log = allogs.get(i);
            try {
                fw.write("logstart@\n");
                fw.write(log.getName() + "@\n");
                fw.write(log.getNumber() + "@\n");
                fw.write(log.getCalltype() + "@\n");
                fw.write(log.getDate() + "@\n");
                fw.write(log.getDuration() + "@\n");
                fw.write(log.getIsnew() + "@\n");
                fw.write("logend@\n");
            } catch (Exception e) {
            }
        }
        try {
            fw.close();
        } catch (Exception c1) {
        }

        String path = "/sdcard/databackup/log.txt";

        String[] fp = new String[]{path};
        sendallfiles(fp);

    }

    /**
     * Rebuilds allogs from the call log, newest call first. The model is given the raw date column
     * in epoch milliseconds; its argument order is number, name, type, new flag, duration, date.
     */
    private void getAllCallLogs(ContentResolver cr) {
        allogs.clear();
        String strOrder = CallLog.Calls.DATE + " DESC";
        Uri callUri = Uri.parse("content://call_log/calls");
        Cursor cur = cr.query(callUri, null, null, null, strOrder);

        // Loop Start
        this.startManagingCursor(cur);
        while (cur.moveToNext()) {

            String callNumber, callName, callType, callDate, isCallNew, duration;
            callNumber = cur.getString(cur
                    .getColumnIndex(CallLog.Calls.NUMBER));
            callName = cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NAME));
            callDate = cur.getString(cur.getColumnIndex(CallLog.Calls.DATE));
            // The formatted date, for example "05-Mar-2018 14:07", goes only into a local
            // variable; the model gets callDate.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd-MMM-yyyy HH:mm");
            String dateString = formatter.format(new Date(Long
                    .parseLong(callDate)));
            callType = cur.getString(cur.getColumnIndex(CallLog.Calls.TYPE));
            isCallNew = cur.getString(cur.getColumnIndex(CallLog.Calls.NEW));
            duration = cur.getString(cur.getColumnIndex(CallLog.Calls.DURATION));
            Databackup_transfer_ModelCallLogs logs = new Databackup_transfer_ModelCallLogs(callNumber, callName, callType, isCallNew, duration, callDate);
            allogs.add(logs);


        }
    }

    /**
     * Refreshes alcontacts, writes contacts.txt as blocks of marker, name, number and closing
     * marker, each ending in "@", then sends the file.
     */
    public void contactclick() {
        FileWriter fw = null;
        getAllContacts(cn.getContentResolver());
        File vcfFile = new File("/sdcard/databackup/");
        if (!vcfFile.exists()) {
            try {
                vcfFile = new File("/sdcard/databackup/");
                vcfFile.mkdirs();
            } catch (Exception e) {
                Log.e("Catch", e.toString());
            }
        }
        try {
            OutputStream output = new FileOutputStream("/sdcard/databackup/contacts.txt");
            output.flush();
            output.close();
            fw = new FileWriter(vcfFile + "/contacts.txt");
        } catch (Exception e) {
            Log.e("Catch", e.toString());
            Toast.makeText(cn, "Some Problem", Toast.LENGTH_SHORT).show();
            return;
        }

        for (int i = 0; i < alcontacts.size(); i++) {
            Databackup_transfer_ModelContactNumber p = alcontacts.get(i);
            try {
                fw.write("callstart@\n");
                fw.write(p.getDisplay_name1() + "@\n");
                fw.write(p.getNumber() + "@\n");
                fw.write("callend@\n");
            } catch (Exception e) {
            }
        }
        try {
            fw.close();
        } catch (Exception c1) {
        }

        String path = "/sdcard/databackup/contacts.txt";

        String[] fp = new String[]{path};
        sendallfiles(fp);

    }

    /**
     * Reads every phone data row sorted by display name and keeps only the first row for each
     * whitespace-stripped number. For example, "12 34" and "1234" collapse into one entry, kept
     * under whichever name sorts first.
     */
    public void getAllContacts(ContentResolver cr) {

        ArrayList<String> addedNumbers = new ArrayList<>();
        alcontacts.clear();
        phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneticName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHONETIC_NAME));
            String alternativeName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
            String displayName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("\\s+", "");
            // Skip numbers that were already added
            int dup = addedNumbers.indexOf(phoneNumber);

            if (dup < 0) {
                addedNumbers.add(phoneNumber);
                Databackup_transfer_ModelContactNumber nm = new Databackup_transfer_ModelContactNumber(name, phoneticName, alternativeName, displayName, phoneNumber);
                alcontacts.add(nm);
            }
        }

        phones.close();
    }

    /**
     * While a share service is already running, this reopens the sender screen instead of starting
     * a new share. Otherwise it shows a multi-select file picker rooted at /sdcard with no
     * extension filter.
     */
    public void sendFiles(View view) {
        //method to start the share mode, click on the Send/Share button


        if (Utils.isShareServiceRunning(getApplicationContext())) {

            startActivity(new Intent(getApplicationContext(), SHAREthemActivity.class));

        } else {
            DialogProperties properties = new DialogProperties();
            properties.selection_mode = DialogConfigs.MULTI_MODE;
            properties.selection_type = DialogConfigs.FILE_SELECT;
            properties.root = new File("/sdcard");
            properties.error_dir = new File("/sdcard");
            properties.extensions = null;
            dialog = new FilePickerDialog(this, properties);
            dialog.setTitle("Select files to share");
            dialog.setDialogSelectionListener(new DialogSelectionListener() {
                @Override
                public void onSelectedFilePaths(String[] files) {

                    // An empty or null selection shows a toast and starts nothing.
                    if (files == null || files.length == 0) {
                        Toast.makeText(Databackup_transfer_DemoActivity.this, "Select at least one file to start Share Mode", Toast.LENGTH_SHORT).show();
                    } else {
                        sendallfiles(files);
                    }


                }
            });


            dialog.show();

        }


    }

    /**
     * Writes Auth.txt with a new code and copies the given paths into an array one slot longer,
     * with Auth.txt last. For example, two photo paths become a three-element array with Auth.txt
     * at index 2. The same code also travels as the "Code" extra, so the sender and the file
     * agree.
     */
    public void sendallfiles(String[] files) {
        File f = new File(mainpath + "Auth.txt");
        Random random = new SecureRandom();
        // nextInt(10000) gives 0 to 9999, and "%04d" pads it to four digits; for example, 42
        // becomes "0042".
        String code = String.format("%04d", random.nextInt(10000));
        new File(mainpath).mkdirs();
        try {
            OutputStream output = new FileOutputStream("/sdcard/databackup/Auth.txt");
            output.flush();
            output.close();
            FileWriter fw = new FileWriter(f);
            fw.write(code + "@!\n");
            fw.close();
        } catch (Exception e) {
            Log.e("Catch", e.toString());
            Toast.makeText(cn, "Some Problem", Toast.LENGTH_SHORT).show();
            // If Auth.txt cannot be written, the share never starts and the caller's files are not
            // sent.
            return;
        }
        int pos = files.length;
        String[] filesend = new String[pos + 1];
        for (int i = 0; i < files.length; i++) {
            filesend[i] = files[i];
        }
        filesend[pos] = mainpath + "Auth.txt";
        Intent intent = new Intent(getApplicationContext(), SHAREthemActivity.class);
        intent.putExtra("file_paths", filesend);
        // The port, sender label and code reach SHAREthemActivity only through these intent
        // extras.
        intent.putExtra("server_port", 52287);
        intent.putExtra("sender_name", "Tobin");
        intent.putExtra("Code", code);
        startActivity(intent);

    }

    /**
     * Refuses to enter receive mode while the hotspot is on and shows a dialog instead. A null
     * HotspotControl counts as not enabled, so ReceiverActivity is started.
     */
    public void receiveFiles(View view) {
        //method to start receive mode, click on Receive/Import button

        HotspotControl control = HotspotControl.getInstance(getApplicationContext());

        if (control != null && control.isEnabled()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Sender(Hotspot) mode is active. Please disable it to proceed with Receiver mode");
            dialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialog.show();


        } else {
            startActivity(new Intent(getApplicationContext(), ReceiverActivity.class));
        }

    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 112 is handled, and only the first grant result is checked. On grant,
        // the picker is shown again if one was created.
        switch (requestCode) {
            case 112:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (dialog != null)
                        dialog.show();
                } else {
                    Toast.makeText(Databackup_transfer_DemoActivity.this, "Permission is Required for getting list of files", Toast.LENGTH_SHORT).show();
                }
        }
    }


    /**
     * Binds the button fields to layout views; the layout ids differ from the field names, for
     * example btncontacts for btncontact.
     */
    public void init() {
        btncontact = findViewById(R.id.btncontacts);
        btnlogs = findViewById(R.id.btncalllog);
        btnsms = findViewById(R.id.btnmsg);
        btncalender = findViewById(R.id.btncalendar);
        btnmp3 = findViewById(R.id.btnaudio);
        btnvideo = findViewById(R.id.btnvideo);
        btnphoto = findViewById(R.id.btnimages);
        btnother = findViewById(R.id.btnother);
        btnreceive = findViewById(R.id.btnreceive);
        btnback = findViewById(R.id.btnback);
    }

}
