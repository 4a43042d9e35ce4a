/*
 * Runs a practice session over one question bank. onCreate reads the chosen catalog entry from the
 * launching intent, along with the picked sub-file numbers when several files were chosen. It then
 * wires the buttons and calls loadData. loadData parses XML assets into list on a worker thread
 * and posts a message. MyHandlerCallback handles that message on the main thread by showing the
 * first question or closing the screen. Every way of moving (previous, next, the skip card, the
 * shuffle) changes currentPos and then calls showNext, which rebuilds the option views for
 * list.get(currentPos).
 */
package org.vv.nurseexam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.vv.business.FavoriteUtils;
import org.vv.data.DataLoader;
import org.vv.vo.Catelog;
import org.vv.vo.Exam;

public class PracticeActivity extends AppCompatActivity {

    /**
     * Message codes sent to handler; START is posted by loadData, but MyHandlerCallback acts only
     * on COMPLETE and ERROR.
     */
    private static final int LOAD_DATA_START = 0x1000;
    private static final int LOAD_DATA_COMPLETE = 0x1001;
    private static final int LOAD_DATA_ERROR = 0x1002;
    /**
     * Letter prefixes for options in showNext, looked up by option position, so the third option
     * is labelled C.
     */
    private static final String[] indexName = {"A", "B", "C", "D", "E", "F", "G", "H"};

    TextView tvTitle;
    Button btnPrevious;
    Button btnNext;
    Button btnSkip;
    Button btnResult;
    RadioGroup rdgOption;
    LinearLayout llOption;
    TextView tvResult;
    /**
     * Rebuilt by showNext for every question: radio buttons hold single-choice and true/false
     * options, and checkboxes hold multiple-choice options.
     */
    RadioButton[] rbs;
    CheckBox[] cbs;

    Catelog catelog;
    /**
     * One-based file numbers picked in the catalog dialog, each naming an asset n.xml under the
     * catalog's dir; onCreate replaces this with the intent extra.
     */
    ArrayList<Integer> subFile = new ArrayList<Integer>();
    boolean multiFile = false;
    Handler handler = new Handler(new MyHandlerCallback());
    /**
     * Every loaded question in display order: filled by the loader thread, reordered by random,
     * and read by the buttons and the favorite action.
     */
    ArrayList<Exam> list = new ArrayList<Exam>();
    /**
     * Index into list of the question on screen; the button states set in showNext keep it within
     * 0..size-1.
     */
    int currentPos = 0;
    /**
     * Screen density read in onCreate, used only by dip2px.
     */
    float scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);

        scale = getResources().getDisplayMetrics().density;

        // Extras put by the catalog screen: multiFile is true only when the user picked sub-files
        // in its dialog, and only then is subFile set.
        catelog = (Catelog) getIntent().getSerializableExtra("catelog");
        subFile = (ArrayList<Integer>) getIntent().getSerializableExtra("subFile");
        multiFile = getIntent().getBooleanExtra("multiFile", false);

        tvResult = findViewById(R.id.tv_result);
        llOption = findViewById(R.id.ll_option);
        rdgOption = findViewById(R.id.rdg_option);
        tvTitle = findViewById(R.id.tv_title);
        btnPrevious = findViewById(R.id.btn_previous);
        btnNext = findViewById(R.id.btn_next);
        btnSkip = findViewById(R.id.btn_skip);
        btnResult = findViewById(R.id.btn_result);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is built over the whole list; picking an entry jumps straight to that
                // index, and showNext then updates the button states for it.
                new AlertSkipCard(PracticeActivity.this, list).show(new AlertSkipCard.IExamCardListener() {
                    @Override
                    public void callback(int position) {
                        currentPos = position;
                        showNext();
                    }
                });
            }
        });
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvResult.setVisibility(View.VISIBLE);
                Exam exam = list.get(currentPos);
                // Answers are formatted by type: single-choice is shown as stored, and
                // multiple-choice answers joined by "@@" are rejoined with "、" (A@@C becomes A、C).
                // True/false answers map A to 对 and B to 错, and any other type is rendered as
                // HTML.
                if ("单选题".equals(exam.getType())) {
                    tvResult.setText(exam.getResult());
                } else if ("多选题".equals(exam.getType())) {
                    tvResult.setText(exam.getResult().replaceAll("@@", "、"));
                } else if ("是非题".equals(exam.getType())) {
                    tvResult.setText(exam.getResult().replace("A", "对").replace("B", "错"));
                } else {
                    tvResult.setText(Html.fromHtml(exam.getResult()));
                }
                tvResult.setAnimation(AnimationUtils.loadAnimation(PracticeActivity.this, R.anim.view_move_top_show));
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and previous rely on showNext having disabled the button at either end;
                // otherwise currentPos could leave the list's range.
                currentPos++;
                showNext();
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPos--;
                showNext();
            }
        });
        loadData();
    }

    private void showNext() {
        // The last-index check comes first, so with a one-question list (index 0 is also the last)
        // next is disabled and previous stays disabled.
        if (currentPos == (list.size() - 1)) {
            btnNext.setEnabled(false);
            btnPrevious.setEnabled(currentPos > 0);
        } else if (currentPos == 0) {
            btnPrevious.setEnabled(false);
            btnNext.setEnabled(true);
        } else {
            btnPrevious.setEnabled(true);
            btnNext.setEnabled(true);
        }

        // Hide the previous question's answer until the result button is pressed again. The
        // layout keeps the buttons disabled until the first question is shown.
        tvResult.setVisibility(View.GONE);
        btnResult.setEnabled(true);
        Exam exam = list.get(currentPos);
        // The skip button doubles as a progress label: index 4 of 20 questions shows 5/20.
        btnSkip.setText((currentPos + 1) + "/" + list.size());
        tvTitle.setText(Html.fromHtml("【" + exam.getType() + "】" + exam.getTitle()));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Both containers are emptied each time so no options from the prior question remain, and
        // clearCheck drops the old radio selection.
        rdgOption.removeAllViews();
        rdgOption.clearCheck();
        llOption.removeAllViews();
        // Fill-in, term and short-answer questions get no option views; their answers appear only
        // through the result button.
        if ("单选题".equals(exam.getType())) {
            rbs = new RadioButton[exam.getOptions().length];
            for (int i = 0; i < exam.getOptions().length; i++) {
                String option = exam.getOptions()[i];
                rbs[i] = new RadioButton(this);
                // Radio ids equal the option index, so the group's checked id maps back to the
                // option position.
                rbs[i].setId(i);
                rbs[i].setText(Html.fromHtml(indexName[i] + "、" + option));
                rbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                rbs[i].setLayoutParams(params);
                rdgOption.addView(rbs[i]);
            }
        } else if ("多选题".equals(exam.getType())) {
            cbs = new CheckBox[exam.getOptions().length];
            for (int i = 0; i < exam.getOptions().length; i++) {
                String option = exam.getOptions()[i];
                cbs[i] = new CheckBox(this);
                // Checkbox ids are one-based, unlike the radio ids above.
                cbs[i].setId(i+1);
                cbs[i].setText(Html.fromHtml(indexName[i] + "、" + option));
                cbs[i].setTextColor(Color.BLACK);
                cbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                cbs[i].setLayoutParams(params);
                llOption.addView(cbs[i]);
            }
        } else if ("是非题".equals(exam.getType())) {
            // True/false questions always get the same two choices, 对 with id 0 and 错 with id -1,
            // whatever options the exam holds.
            rbs = new RadioButton[2];
            rbs[0] = new RadioButton(this);
            rbs[0].setId(0);
            rbs[0].setText("对");
            rbs[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            rbs[0].setLayoutParams(params);
            rbs[1] = new RadioButton(this);
            rbs[1].setId(-1);
            rbs[1].setText("错");
            rbs[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            rbs[1].setLayoutParams(params);
            rdgOption.addView(rbs[0]);
            rdgOption.addView(rbs[1]);
        } else if ("填空题".equals(exam.getType())) {

        } else if ("名词解释".equals(exam.getType())) {

        } else if ("简答题".equals(exam.getType())) {

        }
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncating to round to the
     * nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The complete message is sent once loading ends, or the error message when no question
     * loaded, so showNext runs only on a list that holds one.
     */
    private void loadData() {
        handler.sendEmptyMessage(LOAD_DATA_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each picked sub-file is appended in turn; a file that fails to open is skipped,
                // so the session can still run on questions from the others.
                if (multiFile) {
                    for (int i = 0; i < subFile.size(); i++) {
                        try {
                            list.addAll(DataLoader.loadExam(getAssets().open(catelog.getDir() + "/" + subFile.get(i) + ".xml")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Single-file mode replaces list with the parse of dir/1.xml. If opening
                        // fails, list keeps its empty initial value and the error message follows.
                        list = DataLoader.loadExam(getAssets().open(catelog.getDir() + "/1.xml"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(list.isEmpty() ? LOAD_DATA_ERROR : LOAD_DATA_COMPLETE);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with a slide-right transition; repeat events from a held key are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.practice, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Saves the current question to favorite.xml in the app's internal files. The empty check
        // keeps list.get from running before any question has loaded.
        if (id == R.id.action_favorite && !list.isEmpty()) {
            FavoriteUtils favoriteUtils = new FavoriteUtils();
            favoriteUtils.addFavorite(new File(getFilesDir(), "favorite.xml"), list.get(currentPos));
            Toast.makeText(this, "已添加到收藏夹", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (id == R.id.action_random) {
            // Shuffling is confirmed first because it replaces the current order and returns to
            // the first question.
            new AlertDialog.Builder(this).setTitle("是否随机打乱题目顺序？").setPositiveButton("随机混合", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    random();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shuffles within each question type but keeps the types grouped in a fixed order: single,
     * multiple, true/false, fill-in, term, then short answer. Exams whose type matches none of
     * these six are not added back to list. The view then resets to index 0.
     */
    private void random() {
        ArrayList<Exam> singles = new ArrayList<Exam>();
        ArrayList<Exam> multis = new ArrayList<Exam>();
        ArrayList<Exam> yesnos = new ArrayList<Exam>();
        ArrayList<Exam> fills = new ArrayList<Exam>();
        ArrayList<Exam> descs = new ArrayList<Exam>();
        ArrayList<Exam> subjects = new ArrayList<Exam>();
        for (int i = 0; i < list.size(); i++) {
            Exam exam = list.get(i);
            if ("单选题".equals(exam.getType())) {
                singles.add(exam);
            } else if ("多选题".equals(exam.getType())) {
                multis.add(exam);
            } else if ("是非题".equals(exam.getType())) {
                yesnos.add(exam);
            } else if ("填空题".equals(exam.getType())) {
                fills.add(exam);
            } else if ("名词解释".equals(exam.getType())) {
                descs.add(exam);
            } else if ("简答题".equals(exam.getType())) {
                subjects.add(exam);
            }
        }
        Collections.shuffle(singles);
        Collections.shuffle(multis);
        Collections.shuffle(yesnos);
        Collections.shuffle(fills);
        Collections.shuffle(descs);
        Collections.shuffle(subjects);
        list.clear();
        list.addAll(singles);
        list.addAll(multis);
        list.addAll(yesnos);
        list.addAll(fills);
        list.addAll(descs);
        list.addAll(subjects);
        currentPos = 0;
        showNext();
    }

    /**
     * The handler was created on the main thread, so this callback runs there and can update
     * views; on error it shows a toast and closes the screen.
     */
    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == LOAD_DATA_COMPLETE) {
                showNext();
            } else if (msg.what == LOAD_DATA_ERROR) {
                Toast.makeText(PracticeActivity.this, "题库加载失败", Toast.LENGTH_SHORT).show();
                finish();
            }
            return true;
        }
    }
}
