/*
 * Tests the media and picker sharing buttons against real files under external storage. A full
 * share is run end to end: SHAREthemActivity serves files over HTTP and ReceiverActivity downloads
 * them. Other tests cover the toasts when nothing is found, the receive button's two outcomes and
 * the picker's permission flow. Any share a test starts is stored in share, and the @After method
 * finishes and destroys it. That shutdown matters because the running server is a static field
 * that would otherwise leak into later tests.
 */
package symevio.smartdatatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tml.sharethem.receiver.ReceiverActivity;
import com.tml.sharethem.sender.SHAREthemActivity;
import com.tml.sharethem.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    Databackup_transfer_DemoActivity activity;
    ActivityController<SHAREthemActivity> share;
    /**
     * Media files are created under this folder, and expected paths are built from it with
     * File.getPath.
     */
    File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Databackup_transfer_DemoActivity.class);
    }

    @After
    public void stopShare() {
        // finish() comes before destroy because SHAREthemActivity stops its server in onDestroy
        // only when isFinishing() is true. The assert then confirms that no server is still alive.
        if (share != null) {
            share.get().finish();
            share.pause().stop().destroy();
            assertFalse(Utils.isShareServiceRunning(activity));
        }
    }

    @Test
    public void audioVideosAndPhotosAreFoundOutsideAndroidAndHiddenFolders() throws Exception {
        // The expected sets below show the rules. Nested folders are scanned, .acc counts as
        // audio, .txt is skipped, and anything under Android/ or a dot-folder is left out.
        for (String name : new String[]{"a.mp3", "m/b.m4a", "m/n/c.wav", "d.acc", "e.mp4", "m/f.mkv", "g.3gp",
                "h.jpg", "m/n/i.png", "j.jpeg", "k.txt", "Android/l.mp3", "Android/l.jpg", ".hidden/o.mp3", "m/.p/q.mp4"}) {
            file(storage, name, name);
        }
        // assertSendsAll compares as sets, so the scan's order does not matter.
        assertSendsAll(R.id.btnaudio, "a.mp3", "m/b.m4a", "m/n/c.wav", "d.acc");
        assertSendsAll(R.id.btnvideo, "e.mp4", "m/f.mkv", "g.3gp");
        assertSendsAll(R.id.btnimages, "h.jpg", "m/n/i.png", "j.jpeg");
    }

    @Test
    public void noPhotosOrNoReadableStorageGivesAToast() {
        activity.findViewById(R.id.btnimages).performClick();
        assertEquals("Images is not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // File.delete removes only an empty directory, so this also checks that storage starts
        // empty. With storage gone, each button must still answer with its own toast.
        assertTrue(storage.delete());
        activity.findViewById(R.id.btnimages).performClick();
        assertEquals("Images is not found", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnvideo).performClick();
        assertEquals("Videos is not found", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnaudio).performClick();
        assertEquals("Mp3 is not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartedShareServesItsFilesToTheReceiver() throws Exception {
        file(storage, "song.mp3", "la la la");
        activity.findViewById(R.id.btnaudio).performClick();
        // The returned intent is the one that starts the sender's HTTP server on port 52287.
        Intent intent = BackupTest.assertShares(activity, new File(storage, "song.mp3").getPath());
        share = Robolectric.buildActivity(SHAREthemActivity.class, intent).setup();
        assertTrue(Utils.isShareServiceRunning(activity));

        ReceiverActivity receiver = Robolectric.setupActivity(ReceiverActivity.class);
        // ReceiverActivity's content view has its TextView as the first child.
        TextView list = (TextView) ((ViewGroup) receiver.findViewById(android.R.id.content)).getChildAt(0);
        // Polls for up to about 10 s (100 × 100 ms). Idling the main looper applies the text that
        // the receiver's thread posts with runOnUiThread.
        for (int i = 0; i < 100 && !list.getText().toString().startsWith("Received"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Names arrive in file_paths order, so song.mp3 comes before Auth.txt.
        assertEquals("Received:\nsong.mp3\nAuth.txt", list.getText().toString());
        assertEquals("la la la", read(new File(storage, "ShareThem/song.mp3")));
        assertEquals(BackupTest.read("Auth.txt"), read(new File(storage, "ShareThem/Auth.txt")));
    }

    @Test
    public void receiveWarnsWhileASenderRunsAndOpensTheReceiverOtherwise() {
        // With no share running, receive opens ReceiverActivity. Once startShare runs, a warning
        // dialog appears instead and nothing starts.
        activity.findViewById(R.id.btnreceive).performClick();
        assertEquals(ReceiverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        startShare();
        activity.findViewById(R.id.btnreceive).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Sender(Hotspot) mode is active"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickedFilesAreSent() throws Exception {
        // Removes the backup folder's top-level files and then the folder. assertShares later
        // reads Auth.txt, so it passes only if sending recreates the folder and file.
        File backup = new File(Databackup_transfer_DemoActivity.mainpath);
        for (File old : backup.exists() ? backup.listFiles() : new File[0]) {
            old.delete();
        }
        backup.delete();
        // With the permission granted up front, the picker dialog shows directly instead of
        // requesting it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = new File("/sdcard/picktest");
        file(folder, "a.txt", "a");
        file(folder, "b.txt", "b");
        file(folder, "c.txt", "c");
        activity.findViewById(R.id.btnother).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Trace: open picktest, tick b, tick c, tick a, then untick c. That leaves [b, a] in tick
        // order, which is the order the share must list.
        for (String name : new String[]{"picktest", "b.txt", "c.txt", "a.txt", "c.txt"}) {
            tap(dialog, name);
        }
        // button1 is the picker's Select button.
        dialog.findViewById(android.R.id.button1).performClick();
        BackupTest.assertShares(activity, "/sdcard/picktest/b.txt", "/sdcard/picktest/a.txt");

        activity.findViewById(R.id.btnother).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The test expects a Select with nothing ticked to toast this text and start no share.
        assertEquals("Select at least one file to start Share Mode", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickerAsksForStorageAndShowsOnlyOnceGranted() {
        activity.findViewById(R.id.btnother).performClick();
        // Without the permission, show() requests it with code 112 and no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // A denied result must toast. After the permission is granted, a granted result must
        // reopen the dialog.
        activity.onRequestPermissionsResult(112, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is Required for getting list of files", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(112, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickingWhileAShareRunsOpensTheShare() {
        // While a share runs, the pick button goes straight to the sender without file_paths, and
        // SHAREthemActivity then just shows the running share.
        startShare();
        activity.findViewById(R.id.btnother).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SHAREthemActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringArrayExtra("file_paths"));
    }

    private void startShare() {
        // Even with no paths the activity starts the sender. Building that intent's activity
        // starts its server, so Utils reports a share running.
        activity.sendallfiles(new String[0]);
        share = Robolectric.buildActivity(SHAREthemActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    private void assertSendsAll(int button, String... names) {
        activity.findViewById(button).performClick();
        // Auth.txt is always part of a share, so it is expected alongside the media files.
        TreeSet<String> expected = new TreeSet<>(Arrays.asList("/sdcard/databackup/Auth.txt"));
        for (String name : names) {
            expected.add(new File(storage, name).getPath());
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected, new TreeSet<>(Arrays.asList(intent.getStringArrayExtra("file_paths"))));
    }

    /**
     * Clicks the first list entry with the given file name. The ".." entry is a File as well, so
     * getName works on it. If no entry matches, it throws AssertionError.
     */
    private static void tap(Dialog dialog, String name) {
        ListView list = dialog.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((File) list.getItemAtPosition(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static void file(File folder, String name, String text) throws Exception {
        File file = new File(folder, name);
        // Creating the parent folders lets nested names such as m/n/c.wav work.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    /**
     * Decodes with the platform default charset, the same charset file() writes with.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
