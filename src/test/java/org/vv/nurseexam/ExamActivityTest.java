/*
 * Drives ExamActivity through Robolectric: the question-count dialog, the time-limit dialog,
 * answering and moving between questions, scoring, the running clock with its pauses, a subject
 * that fails to load, and sharing the score picture. setUp opens the screen for the subject built
 * by Screens.subject and keeps the first dialog. Each test that reaches the questions first passes
 * the count dialog and then the time dialog. The score is read from the ScoreText shadow, which
 * @Config installs for every test here.
 */
package org.vv.nurseexam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.vv.vo.Catelog;
import org.vv.vo.Exam;
import org.vv.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExamActivityTest.ScoreText.class)
public class ExamActivityTest {

    /** Keeps the text of the score card, which ExamActivity only draws into its picture. */
    @Implements(StaticLayout.class)
    public static class ScoreText {
        /**
         * Static so that a test can read it after the activity has built the layout.
         */
        static CharSequence last;
        /**
         * The StaticLayout under construction, needed to run its real constructor.
         */
        @RealObject
        StaticLayout layout;

        /**
         * Stands in for the seven-argument StaticLayout constructor. It records the text and then
         * runs the real constructor, so the layout still draws.
         */
        @Implementation
        protected void __constructor__(CharSequence source, TextPaint paint, int width, Layout.Alignment align,
                float spacingmult, float spacingadd, boolean includepad) {
            last = source;
            Shadow.invokeConstructor(StaticLayout.class, layout, ClassParameter.from(CharSequence.class, source),
                    ClassParameter.from(TextPaint.class, paint), ClassParameter.from(int.class, width),
                    ClassParameter.from(Layout.Alignment.class, align), ClassParameter.from(float.class, spacingmult),
                    ClassParameter.from(float.class, spacingadd), ClassParameter.from(boolean.class, includepad));
        }
    }

    ExamActivity activity;
    AlertDialog dialog;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test, so null means no score card has been drawn yet in this test.
        ScoreText.last = null;
        activity = Robolectric.buildActivity(ExamActivity.class, Screens.subject(ExamActivity.class)).setup().get();
        // The count dialog is only looked up once a dialog has been shown.
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the limit on the time dialog that follows the count dialog. */
    private void startClock(int hour, int minute) {
        // Accepts the count dialog with its default counts, which brings up the time dialog.
        Screens.click(dialog.findViewById(R.id.btn_ok));
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) time.findViewById(R.id.wv_hour)).setCurrentItem(hour);
        ((WheelView) time.findViewById(R.id.wv_minute)).setCurrentItem(minute);
        // The positive button starts the exam clock with the chosen limit.
        Screens.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The counts default to 30/20/10 clamped to the subject; all zero is refused; OK asks the time. */
    @Test
    public void countDialogThenTimeDialog() {
        // The counts show 3, 1 and 2 rather than 30, 20 and 10, which means the defaults are
        // clamped to what the subject holds.
        String[] counts = {"3", "1", "2"};
        int[] ids = {R.id.tv_count_1, R.id.tv_count_2, R.id.tv_count_3};
        int[] bars = {R.id.seekBar1, R.id.seekBar2, R.id.seekBar3};
        for (int i = 0; i < 3; i++) {
            assertEquals(counts[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
            ((SeekBar) dialog.findViewById(bars[i])).setProgress(0);
        }
        // With every bar at zero, OK only shows a toast and leaves the dialog open.
        Screens.click(dialog.findViewById(R.id.btn_ok));
        assertEquals("题目数量不能为0", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(2);
        ((SeekBar) dialog.findViewById(R.id.seekBar3)).setProgress(1);
        // Two single choice, no multiple choice and one true/false question make a three-question
        // exam ordered by type. Positions 0 and 1 are single choice and position 2 is true/false.
        Screens.click(dialog.findViewById(R.id.btn_ok));
        assertFalse(dialog.isShowing());
        assertEquals("1/3", text(R.id.btn_skip));
        assertEquals("单选题", activity.list.get(1).getType());
        assertEquals("是非题", activity.list.get(2).getType());

        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        WheelView hour = (WheelView) time.findViewById(R.id.wv_hour);
        WheelView minute = (WheelView) time.findViewById(R.id.wv_minute);
        // The time dialog opens at 0 h 30 min. Hours run 0 to 2 and stop at both ends; minutes are
        // two-digit and wrap around.
        assertEquals(0, hour.getCurrentItem());
        assertEquals(30, minute.getCurrentItem());
        assertArrayEquals(new String[]{"0", "1", "2"}, hour.getDisplayedValues());
        assertEquals("05", minute.getDisplayedValues()[5]);
        assertFalse(hour.getWrapSelectorWheel());
        assertTrue(minute.getWrapSelectorWheel());
        hour.setCurrentItem(1);
        minute.setCurrentItem(15);
        Screens.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        // A limit of 1 h 15 min shows as 01:15:00 on the clock.
        assertEquals("01:15:00", text(R.id.tv_time));
    }

    @Test
    public void aOneQuestionExamDisablesBothButtons() {
        ((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(0);
        ((SeekBar) dialog.findViewById(R.id.seekBar2)).setProgress(0);
        ((SeekBar) dialog.findViewById(R.id.seekBar3)).setProgress(1);
        Screens.click(dialog.findViewById(R.id.btn_ok));
        // A single true/false question has nothing before or after it, so both move buttons are
        // disabled.
        assertEquals("1/1", text(R.id.btn_skip));
        assertFalse(activity.findViewById(R.id.btn_previous).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_next).isEnabled());
    }

    private void pick(int id) {
        RadioButton button = (RadioButton) ((RadioGroup) activity.findViewById(R.id.rdg_option)).findViewById(id);
        // The radio button's id is the option position. It is held pressed during the click, as a
        // finger would, and released afterwards.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    /** Answers are kept per question, 错 included, and 交卷 scores the three types. */
    @Test
    public void submitScoresTheAnswers() {
        // The default counts give six questions: 0 to 2 single choice, 3 multiple choice, and 4
        // and 5 true/false.
        startClock(0, 30);
        View next = activity.findViewById(R.id.btn_next);
        // 单选 right, right, wrong
        for (int i = 0; i < 3; i++) {
            Exam exam = activity.list.get(i);
            // (index + 1) % 4 always differs from the right option, e.g. a right answer of 3 picks
            // 0.
            pick(i < 2 ? exam.getIndex() : (exam.getIndex() + 1) % 4);
            next.performClick();
        }
        // 多选 right
        LinearLayout llOption = (LinearLayout) activity.findViewById(R.id.ll_option);
        for (int index : activity.list.get(3).getMultiIndexes()) {
            // Checks each right box in ascending position order.
            llOption.getChildAt(index).performClick();
        }
        next.performClick();
        // 是非 answered 错 twice: right for one of the two only
        pick(1);
        next.performClick();
        // 错 (position 1) is chosen for both true/false questions, and only one of them has B as
        // its answer.
        pick(1);

        // coming back shows the kept answers
        activity.findViewById(R.id.btn_previous).performClick();
        // Back on the fifth question, the kept 错 is still checked.
        assertEquals(1, ((RadioGroup) activity.findViewById(R.id.rdg_option)).getCheckedRadioButtonId());
        activity.findViewById(R.id.btn_previous).performClick();
        // Back on the multiple choice question, each right box is still checked.
        for (int index : activity.list.get(3).getMultiIndexes()) {
            assertTrue(((CheckBox) llOption.getChildAt(index)).isChecked());
        }

        activity.findViewById(R.id.btn_result).performClick();
        // Four of the six are right (two single choice, the multiple choice and one true/false),
        // and the card reports 67.
        assertEquals("我在本次【基础护理学】考试中取得了67分的成绩!", ScoreText.last.toString());
    }

    /** The limit counts the whole exam less its pauses; running out scores; 返回 leaves. */
    @Test
    public void runningOutOfTimeScoresByItself() {
        // Robolectric leaves the window's visibility unsent; a Chronometer ticks only once it is.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Sets a one-minute limit.
        startClock(0, 1);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(10));
        activity.findViewById(R.id.btn_next).performClick();
        looper.idleFor(Duration.ofSeconds(10));
        activity.findViewById(R.id.tv_pause).performClick();
        assertEquals("开始", text(R.id.tv_pause));
        // Paused for 60 s. The button reads 开始 while the clock is paused.
        looper.idleFor(Duration.ofSeconds(60));
        activity.findViewById(R.id.tv_pause).performClick();
        looper.idleFor(Duration.ofSeconds(10));
        activity.findViewById(R.id.btn_previous).performClick();
        looper.idleFor(Duration.ofSeconds(25));
        // Running time so far is 10 + 10 + 10 + 25 = 55 s, since the 60 s pause does not count, so
        // there is no score yet.
        assertNull(ScoreText.last);
        looper.idleFor(Duration.ofSeconds(10));
        // Ten more seconds pass the minute. The clock reads 时间到, and the exam, with nothing
        // answered, scores 0.
        assertEquals("时间到", text(R.id.tv_pause));
        assertEquals("我在本次【基础护理学】考试中取得了0分的成绩!", ScoreText.last.toString());

        // The negative button of the score dialog closes the screen.
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    /** A subject whose file will not open says so and closes instead of asking for counts. */
    @Test
    public void aFileThatFailsToOpenClosesTheScreen() throws Exception {
        Intent intent = Screens.subject(ExamActivity.class);
        ((Catelog) intent.getSerializableExtra("catelog")).setDir("none");
        // With dir "none" the question file cannot open. The screen closes on its own, so the test
        // waits for isFinishing.
        ExamActivity failed = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        Screens.await(() -> failed.isFinishing());
        assertEquals("题库加载失败", ShadowToast.getTextOfLatestToast());
    }

    /** The score card's share hands the chooser a readable content Uri of a PNG. */
    @Test
    public void shareHandsOnThePicture() throws Exception {
        startClock(0, 30);
        activity.findViewById(R.id.btn_result).performClick();
        // The score dialog's positive button shares, and the started activity is a chooser that
        // wraps the share intent.
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] head = new byte[4];
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes are the PNG signature, so the picture was written as a PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }
}
