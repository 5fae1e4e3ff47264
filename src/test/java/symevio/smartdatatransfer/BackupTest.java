/*
 * Robolectric tests for the backup buttons. Each test seeds DeviceProvider rows through the
 * content resolver and clicks one button. It then compares the text file written under
 * Databackup_transfer_DemoActivity.mainpath and checks, through assertShares, that the activity
 * started SHAREthemActivity. That share must list the file, then Auth.txt, and carry the code
 * Auth.txt holds. Each record in these files sits between start and end marker lines, and every
 * line ends in "@" or "@!". ShareTest reuses read and assertShares.
 */
package symevio.smartdatatransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.tml.sharethem.sender.SHAREthemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import device.DeviceProvider;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    Databackup_transfer_DemoActivity activity;

    @Before
    public void setUp() {
        // Registers one DeviceProvider per authority, so each URI family keeps its own rows.
        // Without a registration the resolver has no provider for those URIs. All sms URIs share
        // one provider, so inbox and sent rows land together.
        for (String authority : new String[]{"com.android.contacts", "call_log", "sms", "com.android.calendar"}) {
            Robolectric.setupContentProvider(DeviceProvider.class, authority);
        }
        activity = Robolectric.setupActivity(Databackup_transfer_DemoActivity.class);
    }

    @Test
    public void contactsAreSavedWithEachNumberOnceAndSent() throws Exception {
        // Bob is inserted twice, first as "555 0101" with a space. The expected file has Bob once
        // as 5550101 and Amy first, so numbers must be compared without spaces, duplicates dropped
        // and contacts ordered by name.
        insert(Phone.CONTENT_URI, "display_name", "Bob", "phonetic_name", null, "display_name_alt", "Bob", "data1", "555 0101");
        insert(Phone.CONTENT_URI, "display_name", "Amy", "phonetic_name", null, "display_name_alt", "Amy", "data1", "5550102");
        insert(Phone.CONTENT_URI, "display_name", "Bob", "phonetic_name", null, "display_name_alt", "Bob", "data1", "5550101");
        activity.findViewById(R.id.btncontacts).performClick();
        // Each contact becomes four lines: callstart@, name@, number@, callend@.
        assertEquals("callstart@\nAmy@\n5550102@\ncallend@\ncallstart@\nBob@\n5550101@\ncallend@\n", read("contacts.txt"));
        assertShares(activity, "/sdcard/databackup/contacts.txt");
    }

    @Test
    public void callLogIsSavedNewestFirstAndSent() throws Exception {
        // Rows are inserted oldest first. The expected file puts Amy (date 2000) before Bob (date
        // 1000), so the log must be read newest first.
        insert(CallLog.Calls.CONTENT_URI, "number", "5550101", "name", "Bob", "date", "1000", "type", "1", "new", "0", "duration", "30");
        insert(CallLog.Calls.CONTENT_URI, "number", "5550102", "name", "Amy", "date", "2000", "type", "2", "new", "1", "duration", "5");
        activity.findViewById(R.id.btncalllog).performClick();
        // Field order per record is name, number, type, date, duration, new. For Amy that gives
        // Amy, 5550102, 2, 2000, 5, 1.
        assertEquals("logstart@\nAmy@\n5550102@\n2@\n2000@\n5@\n1@\nlogend@\n"
                + "logstart@\nBob@\n5550101@\n1@\n1000@\n30@\n0@\nlogend@\n", read("log.txt"));
        assertShares(activity, "/sdcard/databackup/log.txt");
    }

    @Test
    public void smsAreSavedWithTheirTypeAndSent() throws Exception {
        // Each message is written as type, address, body, read, date, then the folder word. Type 1
        // gives inbox and type 2 gives sent, matching the URIs used here.
        insert(Uri.parse("content://sms/inbox"), "address", "5550101", "body", "hi", "read", "1", "date", "1000", "type", "1");
        insert(Uri.parse("content://sms/sent"), "address", "5550102", "body", "yo", "read", "0", "date", "2000", "type", "2");
        activity.findViewById(R.id.btnmsg).performClick();
        assertEquals("smsstart@!\n1@!\n5550101@!\nhi@!\n1@!\n1000@!\ninbox@!\nsmsend@!\n"
                + "smsstart@!\n2@!\n5550102@!\nyo@!\n0@!\n2000@!\nsent@!\nsmsend@!\n", read("sms.txt"));
        assertShares(activity, "/sdcard/databackup/sms.txt");
    }

    @Test
    public void noSmsGivesAToastAndSendsNothing() {
        // With no sms rows, the click must toast and start nothing, so getNextStartedActivity
        // stays null.
        activity.findViewById(R.id.btnmsg).performClick();
        assertEquals("No Sms in your inbox", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void calendarInstancesAreSavedAndSent() throws Exception {
        // DeviceProvider drops instances whose begin..end misses the queried window. Both rows
        // must survive, so the activity's window reaches at least 1893459600000. startMinute is
        // not written out.
        insert(CalendarContract.Instances.CONTENT_URI, "event_id", "7", "begin", "5000", "title", "Dentist", "startMinute", "600",
                "dtstart", "5000", "dtend", "9000", "description", "teeth", "calendar_id", "3", "eventTimezone", "UTC");
        insert(CalendarContract.Instances.CONTENT_URI, "event_id", "8", "begin", "1893456000000", "title", "Trip", "startMinute", "0",
                "dtstart", "1893456000000", "dtend", "1893459600000", "description", "", "calendar_id", "3", "eventTimezone", "UTC");
        activity.findViewById(R.id.btncalendar).performClick();
        // Trip's empty description yields a line holding only "@!". Record order follows the
        // inserted order here.
        assertEquals("eventstart@!\n7@!\n5000@!\nDentist@!\n5000@!\n9000@!\nteeth@!\n3@!\nUTC@!\neventend@!\n"
                + "eventstart@!\n8@!\n1893456000000@!\nTrip@!\n1893456000000@!\n1893459600000@!\n@!\n3@!\nUTC@!\neventend@!\n", read("calendar.txt"));
        assertShares(activity, "/sdcard/databackup/calendar.txt");
    }

    @Test
    public void aBackupOrCodeFileThatCannotBeWrittenIsNotSent() throws Exception {
        // Both passes click the contacts button, so Auth.txt is written during a contacts backup
        // too. A directory at either path makes that write fail, and the test expects "Some
        // Problem" and no share.
        for (String name : new String[]{"contacts.txt", "Auth.txt"}) {
            File blocked = new File(Databackup_transfer_DemoActivity.mainpath + name);
            // Deleting first clears a file left by earlier tests, so mkdirs can put a directory at
            // that path. The finally block then removes it, since delete on an empty directory
            // succeeds.
            blocked.delete();
            blocked.mkdirs();
            try {
                activity.findViewById(R.id.btncontacts).performClick();
                assertEquals("Some Problem", ShadowToast.getTextOfLatestToast());
                assertEquals(null, shadowOf(activity).getNextStartedActivity());
            } finally {
                blocked.delete();
            }
        }
    }

    @Test
    public void restoreCallsPutAMessageAndAnEventIntoThePhone() {
        // The tests expect these three calls to leave two rows in the sms provider, the last with
        // the body checked below, and an event titled qwerty with calendar_id 3.
        activity.save();
        assertEquals(true, activity.saveSms());
        activity.RestoreCalender();
        Cursor sms = activity.getContentResolver().query(Uri.parse("content://sms/"), null, null, null, null);
        // DeviceProvider ignores selection, so this counts every row under the sms authority.
        assertEquals(2, sms.getCount());
        sms.moveToLast();
        assertEquals("vcfrbvvbgfgbv", sms.getString(sms.getColumnIndex("body")));
        Cursor event = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{"title", "calendar_id"}, null, null, null);
        event.moveToFirst();
        assertEquals("qwerty", event.getString(0));
        assertEquals("3", event.getString(1));
    }

    /**
     * Pairs alternate column and value. An odd count throws ArrayIndexOutOfBoundsException at
     * pairs[i + 1]. Values are stored as strings, and DeviceProvider sorts them as numbers when
     * both parse as longs.
     */
    private void insert(Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        activity.getContentResolver().insert(uri, values);
    }

    /**
     * The path is mainpath joined to the name by plain concatenation. Bytes are decoded with the
     * platform default charset.
     */
    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(Databackup_transfer_DemoActivity.mainpath + name)));
    }

    /** The share started holds these files and Auth.txt, with the code written in Auth.txt. */
    static Intent assertShares(Databackup_transfer_DemoActivity activity, String... files) throws Exception {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SHAREthemActivity.class.getName(), intent.getComponent().getClassName());
        // copyOf pads the array with one null slot, which then becomes Auth.txt. For example,
        // [".../log.txt"] becomes [".../log.txt", ".../Auth.txt"]. assertArrayEquals makes that
        // order binding.
        String[] expected = java.util.Arrays.copyOf(files, files.length + 1);
        expected[files.length] = "/sdcard/databackup/Auth.txt";
        assertArrayEquals(expected, intent.getStringArrayExtra("file_paths"));
        // Auth.txt must hold exactly the code plus "@!\n". A code "X" means the file reads
        // "X@!\n".
        assertEquals(read("Auth.txt"), intent.getStringExtra("Code") + "@!\n");
        // The port has to match the one ReceiverActivity connects to, 52287.
        assertEquals(52287, intent.getIntExtra("server_port", 0));
        // Returned so ShareTest can launch the sender with this exact intent.
        return intent;
    }
}
