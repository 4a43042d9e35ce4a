/*
 * Drives the catalogue screen, whose two subjects a worker thread loads; setUp waits until the
 * adapter holds exactly two of them. The tests check each row's name and icon, and that the loaded
 * list reaches the adapter only when the main thread handles message 0x1001. They also check that
 * row 0 opens the practice screen directly, and that row 1 first asks in a multi-choice dialog
 * which of its three files to use.
 */
package org.vv.nurseexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.vv.vo.Catelog;

@RunWith(RobolectricTestRunner.class)
public class PracticeCatelogActivityTest {

    PracticeCatelogActivity activity;
    ListView lv;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(PracticeCatelogActivity.class).setup().get();
        lv = (ListView) activity.findViewById(R.id.lv_catelog);
        Screens.await(() -> lv.getAdapter().getCount() == 2);
    }

    @Test
    public void listsTheSubjectsWithTheirIcons() {
        // The two rows use different icons: into_icon for row 0, ic_more for row 1.
        int[] icons = {R.drawable.into_icon, R.drawable.ic_more};
        String[] names = {"基础护理学", "内科护理学"};
        for (int i = 0; i < 2; i++) {
            // A null convertView makes the adapter inflate a fresh row.
            android.view.View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            ImageView logo = (ImageView) row.findViewById(R.id.iv_logo);
            // getCreatedFromResId gives the drawable resource the image was loaded from.
            assertEquals(icons[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
    }

    /** The list a worker loads reaches the adapter only with the main thread's notice. */
    @Test
    public void theAdapterChangesOnlyWithItsNotice() throws Exception {
        // Only create() is run, and the looper is not idled. The loop polls up to 500 times, 10 ms
        // apart, until the handler has message 0x1001 queued. That message is still pending, so
        // the adapter must be empty at that point; await then delivers it and the count becomes 2.
        PracticeCatelogActivity fresh = Robolectric.buildActivity(PracticeCatelogActivity.class).create().get();
        for (int i = 0; i < 500 && !fresh.handler.hasMessages(0x1001); i++) {
            Thread.sleep(10);
        }
        assertEquals(0, fresh.adapter.getCount());
        Screens.await(() -> fresh.adapter.getCount() == 2);
    }

    @Test
    public void aSingleFileSubjectOpensStraightAway() {
        lv.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), intent.getComponent().getClassName());
        // The single-file subject's dir is "jchl".
        assertEquals("jchl", ((Catelog) intent.getSerializableExtra("catelog")).getDir());
        // The default is true, so a missing extra also fails this check.
        assertFalse(intent.getBooleanExtra("multiFile", true));
    }

    /** OK with nothing checked only hints; with items 1 and 3 checked it starts [1, 3]. */
    @Test
    public void aMultiFileSubjectAsksForItsFiles() {
        // Row 1 is the multi-file subject, and its dialog lists three files.
        lv.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        // OK with nothing checked only shows a toast, and no activity starts.
        Screens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("请选择相应内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The row is clicked again to get a fresh dialog.
        lv.performItemClick(null, 1, 1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        // Checking items 0 and 2 yields the one-based subFile list [1, 3].
        shadowOf(dialog).clickOnItem(2);
        Screens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("multiFile", false));
        assertEquals(Arrays.asList(1, 3), intent.getSerializableExtra("subFile"));

        lv.performItemClick(null, 1, 1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog without starting anything.
        Screens.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
    }
}
