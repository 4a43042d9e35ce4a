/*
 * Drives the practice screen over the first subject's nine questions, which a worker thread loads.
 * setUp waits until the skip button shows its position label, so the list is in place before each
 * test. The tests step through the questions with next and previous, jump with the answer-card
 * dialog, open a subject whose file fails, and shuffle from the menu. btnSkip serves both as the
 * "n/9" position label and as the opener of the answer card.
 */
package org.vv.nurseexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.vv.vo.Catelog;
import org.vv.vo.Exam;

@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    /**
     * Rebuilt in setUp for each test; the shuffle test reads its list field directly.
     */
    PracticeActivity activity;
    Button btnPrevious;
    Button btnNext;
    Button btnSkip;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(PracticeActivity.class, Screens.subject(PracticeActivity.class)).setup().get();
        btnPrevious = (Button) activity.findViewById(R.id.btn_previous);
        btnNext = (Button) activity.findViewById(R.id.btn_next);
        btnSkip = (Button) activity.findViewById(R.id.btn_skip);
        // The skip label stays empty until the loaded questions are shown.
        Screens.await(() -> btnSkip.getText().length() > 0);
    }

    /** Each type shows its own views and its answer formatted by type; the end buttons disable. */
    @Test
    public void showsEachQuestionByTypeWithItsAnswer() {
        RadioGroup rdgOption = (RadioGroup) activity.findViewById(R.id.rdg_option);
        LinearLayout llOption = (LinearLayout) activity.findViewById(R.id.ll_option);
        TextView tvResult = (TextView) activity.findViewById(R.id.tv_result);
        // Expected answer text for indexes 0 to 8: index 3 is multi-choice, joined with 、; indexes
        // 4 and 5 are true/false.
        String[] answers = {"C", "C", "A", "A、C", "对", "错", "60～100",
                "以促进和恢复患者健康为目标所进行的一系列有目的、有计划的护理活动。", "勤观察、勤翻身、勤擦洗、勤按摩、勤整理、勤更换。"};
        // Radio buttons per index: four-option single choice gives 4, true/false gives 2, and the
        // other types leave the group empty.
        int[] radios = {4, 4, 4, 0, 2, 2, 0, 0, 0};
        for (int i = 0; i < answers.length; i++) {
            assertEquals((i + 1) + "/9", btnSkip.getText().toString());
            assertEquals(radios[i], rdgOption.getChildCount());
            // Only the multi-choice question at index 3 fills ll_option, with 4 check boxes.
            assertEquals(i == 3 ? 4 : 0, llOption.getChildCount());
            // Previous is disabled only on the first question, and next only on the last (i = 8).
            assertEquals(i > 0, btnPrevious.isEnabled());
            assertEquals(i < 8, btnNext.isEnabled());
            // The answer is hidden again on each new question until btn_result is clicked.
            assertEquals(View.GONE, tvResult.getVisibility());
            activity.findViewById(R.id.btn_result).performClick();
            assertEquals(View.VISIBLE, tvResult.getVisibility());
            assertEquals(answers[i], tvResult.getText().toString());
            // No next click on the last question, where next is disabled.
            if (i < 8) {
                btnNext.performClick();
            }
        }
        // From 9/9, previous goes back to index 7, the definition question, whose title begins
        // with its type label.
        btnPrevious.performClick();
        assertEquals("8/9", btnSkip.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_title)).getText().toString().startsWith("【名词解释】"));
    }

    /** The answer card jumps to the picked question, shown as its type's buttons. */
    @Test
    public void answerCardJumpsToThePickedQuestion() {
        RadioGroup rdgOption = (RadioGroup) activity.findViewById(R.id.rdg_option);
        // An option's text joins its letter and its wording with 、.
        assertEquals("C、10分钟", ((RadioButton) rdgOption.getChildAt(2)).getText().toString());
        jumpTo(3);
        assertTrue(((LinearLayout) activity.findViewById(R.id.ll_option)).getChildAt(0) instanceof CheckBox);
        jumpTo(4);
        assertEquals("对", ((RadioButton) rdgOption.getChildAt(0)).getText().toString());
        assertEquals("错", ((RadioButton) rdgOption.getChildAt(1)).getText().toString());
    }

    /**
     * The position is zero-based; the card lists labels "1" to "9", and picking item 5 closes the
     * card and shows "6/9".
     */
    private void jumpTo(int position) {
        btnSkip.performClick();
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(9, card.getListView().getAdapter().getCount());
        assertEquals(String.valueOf(position + 1), card.getListView().getAdapter().getItem(position));
        shadowOf(card).clickOnItem(position);
        assertFalse(card.isShowing());
        assertEquals((position + 1) + "/9", btnSkip.getText().toString());
    }

    /** A subject whose file will not open says so and closes instead of showing a question. */
    @Test
    public void aFileThatFailsToOpenClosesTheScreen() throws Exception {
        Intent intent = Screens.subject(PracticeActivity.class);
        ((Catelog) intent.getSerializableExtra("catelog")).setDir("none");
        PracticeActivity failed = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
        // The failure arrives from the worker thread, so the looper is idled until the screen
        // finishes.
        Screens.await(() -> failed.isFinishing());
        assertEquals("题库加载失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Records the order of types and the set of questions before shuffling, then jumps to position
     * 6 so that the return to 1/9 is visible. action_random asks for confirmation first, and
     * Screens.click idles the looper so the dialog's positive-button handler runs. Afterwards the
     * question set is unchanged and each index keeps its type, so only questions of the same type
     * trade places.
     */
    @Test
    public void shuffleKeepsTheTypeBlocksAndRestarts() {
        List<String> types = new ArrayList<String>();
        HashSet<Exam> questions = new HashSet<Exam>(activity.list);
        for (Exam exam : activity.list) {
            types.add(exam.getType());
        }
        jumpTo(5);
        shadowOf(activity).clickMenuItem(R.id.action_random);
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1/9", btnSkip.getText().toString());
        assertEquals(questions, new HashSet<Exam>(activity.list));
        for (int i = 0; i < types.size(); i++) {
            assertEquals(types.get(i), activity.list.get(i).getType());
        }
        // The first four types are three single-choice questions, then one multi-choice question.
        assertEquals(Arrays.asList("单选题", "单选题", "单选题", "多选题"), types.subList(0, 4));
    }
}
