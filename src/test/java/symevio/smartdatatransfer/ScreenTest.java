/*
 * Launches the activity and checks its layout: eight square icon buttons and a wider receive
 * button, sized from the screen width against a 1080-pixel design, all shown. It also checks that
 * the back button finishes the activity.
 */
package symevio.smartdatatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    @Test
    public void launchShowsTenButtonsSizedByOnCreate() {
        Databackup_transfer_DemoActivity activity = Robolectric.setupActivity(Databackup_transfer_DemoActivity.class);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int[] small = {R.id.btncontacts, R.id.btncalllog, R.id.btnmsg, R.id.btncalendar, R.id.btnaudio, R.id.btnvideo, R.id.btnimages, R.id.btnother};
        for (int id : small) {
            // Expected sizes use integer division. At 1080 wide this is 154, and at 720 wide it is
            // 720*154/1080 = 102 (102.67 truncated), so the activity must round the same way.
            assertEquals(width * 154 / 1080, button(activity, id).getLayoutParams().width);
            assertEquals(width * 154 / 1080, button(activity, id).getLayoutParams().height);
        }
        assertEquals(width * 268 / 1080, button(activity, R.id.btnreceive).getLayoutParams().width);
        assertTrue(button(activity, R.id.btnback).isShown());
    }

    @Test
    public void backFinishesTheActivity() {
        Databackup_transfer_DemoActivity activity = Robolectric.setupActivity(Databackup_transfer_DemoActivity.class);
        activity.findViewById(R.id.btnback).performClick();
        assertTrue(activity.isFinishing());
    }

    private static View button(Databackup_transfer_DemoActivity activity, int id) {
        View view = activity.findViewById(id);
        // Fails unless the view is an ImageView and currently shown, so every id checked here must
        // be visible right after launch.
        assertTrue(view instanceof ImageView && view.isShown());
        return view;
    }
}
