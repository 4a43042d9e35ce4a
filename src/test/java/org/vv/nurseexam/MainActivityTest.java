/*
 * Drives the home screen under Robolectric: it checks both button labels, then follows each button
 * through the catalogue screen to whatever the first subject opens. It also checks that each of
 * five screens finishes on the back key with the slide-right animation pair. openFirstSubject
 * reads the intent the latest click produced, builds the catalogue from it, waits for its list to
 * fill and taps row 0.
 */
package org.vv.nurseexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** 模拟考试 leads through the catalogue to the exam screen, 章节练习 to the practice screen. */
    @Test
    public void bothButtonsLeadThroughTheCatalogue() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("章节练习", ((Button) main.findViewById(R.id.btn_practice)).getText().toString());
        assertEquals("模拟考试", ((Button) main.findViewById(R.id.btn_exam)).getText().toString());

        // Each click is followed at once by openFirstSubject, so the next started activity read
        // there is the one this click produced.
        main.findViewById(R.id.btn_exam).performClick();
        assertEquals(ExamActivity.class.getName(), openFirstSubject(main));
        main.findViewById(R.id.btn_practice).performClick();
        assertEquals(PracticeActivity.class.getName(), openFirstSubject(main));
    }

    private String openFirstSubject(MainActivity main) throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PracticeCatelogActivity.class.getName(), intent.getComponent().getClassName());
        // The catalogue is built from the received intent, so whatever MainActivity put in it
        // reaches the catalogue; the two buttons lead to different screens from the same row.
        final PracticeCatelogActivity catelog = Robolectric.buildActivity(PracticeCatelogActivity.class, intent).setup().get();
        final ListView lv = (ListView) catelog.findViewById(R.id.lv_catelog);
        // The list is filled by a worker thread posting to the main looper; await idles it up to
        // 500 times, 10 ms apart, before failing.
        Screens.await(() -> lv.getAdapter().getCount() > 0);
        // Row 0 is the single-file subject, so it opens its screen directly without the
        // file-choice dialog.
        lv.performItemClick(null, 0, 0);
        return shadowOf(catelog).getNextStartedActivity().getComponent().getClassName();
    }

    /** Every screen leaves on the back key with the slide-right animation. */
    @Test
    public void backKeyFinishesEachScreenWithItsSlide() {
        // Screens.subject gives every screen the same single-file intent.
        Class<?>[] screens = {MainActivity.class, PracticeCatelogActivity.class, PracticeActivity.class,
                ExamActivity.class, FavoriteActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, Screens.subject(screen)).setup().get();
            // onKeyDown is called directly rather than by dispatching the event through the
            // window.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowActivity shadow = shadowOf(activity);
            // The screen's simple name is the failure message, naming which screen did not finish.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertEquals(R.anim.view_move_right_show, shadow.getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.view_move_right_hide, shadow.getPendingTransitionExitAnimationResourceId());
        }
    }
}
