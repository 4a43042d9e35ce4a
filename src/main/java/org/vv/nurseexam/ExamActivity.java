/*
 * Runs a timed practice exam over questions parsed from XML assets. onCreate reads the catalog
 * entry and file choices from the launching Intent, wires the controls and calls loadData, which
 * parses on a worker thread and posts a result code to the handler. On success, random() groups
 * single-choice, multiple-choice and true/false questions, shuffles each group and lets the user
 * pick how many of each; showNext then renders the question at currentPos, and the time dialog
 * starts the chronometer. The shared list, currentPos and exam fields tie this together: taps
 * write answers into the Exam objects, and complete() scores them when time runs out or the result
 * button is pressed, then showScore draws the score onto a shareable image.
 */
package org.vv.nurseexam;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.vv.business.FavoriteUtils;
import org.vv.business.ScreenShot;
import org.vv.data.DataLoader;
import org.vv.vo.Catelog;
import org.vv.vo.Exam;
import org.vv.widget.WheelView;
import org.vv.widget.adapters.NumericWheelAdapter;

public class ExamActivity extends AppCompatActivity {
    
    /**
     * Letters put before options by position, so a question shown here can have at most eight
     * options.
     */
    private static final String[] indexName={"A","B","C","D","E","F","G","H"};

    /**
     * Result codes the loader posts to handler; MyHandlerCallback branches on them.
     */
    private static final int LOAD_DATA_START=0x1000;
    private static final int LOAD_DATA_COMPLETE=0x1001;
    private static final int LOAD_DATA_ERROR=0x1002;

    /**
     * Numbers of the XML files read from the catalog's asset folder when multiFile is set; comes
     * from the Intent and is read only in that case.
     */
    ArrayList<Integer> subFile=new ArrayList<Integer>();

    Catelog catelog;
    boolean multiFile=false;

    TextView tvTime;
    TextView tvPause;
    Chronometer chronometer;
    TextView tvResult;
    TextView tvTitle;
    LinearLayout llOption;
    RadioGroup rdgOption;
    Button btnPrevious;
    Button btnNext;
    Button btnSkip;
    Button btnResult;


    /**
     * Every loaded question at first; random() later replaces its contents with the chosen subset,
     * which showNext, complete and the favorite action all read.
     */
    ArrayList<Exam> list=new ArrayList<Exam>();

    /**
     * Index into list of the question on screen; the button states set in showNext keep it between
     * 0 and list.size()-1.
     */
    int currentPos=0;

    /**
     * Controls and question for the screen now shown; the option listeners read these fields when
     * they fire, so they always act on the current question.
     */
    RadioButton rbs[];
    CheckBox cbs[];
    Exam exam;

    /**
     * elapsedRealtime at the moment of pausing, or 0 while the timer runs; timeContinue uses it to
     * shift the chronometer base.
     */
    long recordTime;
    /**
     * Time limit in seconds, 1800 (30 minutes) until a time dialog sets it.
     */
    long time=30*60;

    /**
     * Built on the main thread, so messages the loader thread posts are handled on the main
     * thread, where views may be touched.
     */
    Handler handler=new Handler(new MyHandlerCallback());

    /**
     * Display density, kept for dip2px.
     */
    float scale;

    
    /**
     * Asks for a time limit on two wheels, stores it in time and starts the chronometer from zero.
     * The wheels start at 0 hours and 30 minutes.
     */
    private void showTimeSetCustomDlg(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("选择测试时间");
        LayoutInflater inflater=LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.time_dialog, null);
        final WheelView wvHour=view.findViewById(R.id.wv_hour);
        final WheelView wvMinute=view.findViewById(R.id.wv_minute);
        wvHour.setWheelBackground(R.drawable.wheel_bg_holo);
        wvHour.setWheelForeground(R.drawable.wheel_val_holo);
        wvMinute.setWheelBackground(R.drawable.wheel_bg_holo);
        wvMinute.setWheelForeground(R.drawable.wheel_val_holo);

        builder.setView(view);

        // Both adapters start at 0, so each wheel's current item equals its hours or minutes.
        wvHour.setViewAdapter(new NumericWheelAdapter(this, 0, 2));
        wvMinute.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));

        wvMinute.setCyclic(true);

        wvHour.setCurrentItem(0);
        wvMinute.setCurrentItem(30);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: 1 hour and 15 minutes gives 3600 + 900 = 4500 seconds, shown as
                // "01:15:00".
                time=wvHour.getCurrentItem()*60*60+wvMinute.getCurrentItem()*60;
                // Resetting the base to now makes the elapsed count start at zero when the limit
                // is set.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                tvTime.setText(formatSeconds(time));
            }
        });

        AlertDialog dialog=builder.create();
        dialog.show();

    }

    /**
     * Same job with the platform time picker in 24-hour mode; cancelling still starts the timer,
     * with the 30-minute default.
     */
    private void showTimeSetDlg2(){
        Calendar c=Calendar.getInstance();

        // 初始化默认值
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 30);

        TimePickerDialog dialog=new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Example: 0:45 gives (0*60+45)*60 = 2700 seconds.
                time=(hourOfDay*60+minute)*60;
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                tvTime.setText(formatSeconds(time));
            }
        }, c.get(Calendar.HOUR), c.get(Calendar.MINUTE), true);
        // Not cancellable by back or outside touch, so one of the two buttons must be chosen and
        // the timer starts either way.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==AlertDialog.BUTTON_NEGATIVE){
                    time=30*60;
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    tvTime.setText(formatSeconds(time));
                }
            }
        });
        dialog.show();

    }

    /**
     * Formats seconds as hours:minutes:seconds. Example: 5430 gives "01:30:30". Parts below 10 get
     * a leading zero, and hours above 99 print all their digits.
     */
    public String formatSeconds(long seconds) {

        String h;
        long hour = (seconds / 3600);
        if (hour > 9L) {
            h =  hour + "";
        } else {
            h ="0" + hour;
        }

        String m;
        // Seconds left after whole hours, divided into whole minutes; with 5430 that is 1830/60 =
        // 30.
        long minute = (seconds - hour * 3600) / 60;
        if (minute > 9L) {
            m = minute + "";
        } else {
            m = "0" + minute;
        }

        String s;
        // Remainder after hours and minutes: 5430 - 3600 - 1800 = 30.
        long second = (seconds - hour * 3600 - minute * 60);
        if (second > 9L) {
            s=second+"";
        }else s= "0" + second;
        return h + ":" + m + ":" + s;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        scale=getResources().getDisplayMetrics().density;

        // Extras set by the caller; subFile may be null when multiFile is false, as it is read
        // only in the multi-file case.
        catelog=(Catelog) this.getIntent().getSerializableExtra("catelog");
        subFile=(ArrayList<Integer>)this.getIntent().getSerializableExtra("subFile");
        multiFile=this.getIntent().getBooleanExtra("multiFile",false);

        chronometer=findViewById(R.id.chronometer);
        tvTime=findViewById(R.id.tv_time);
        tvPause=findViewById(R.id.tv_pause);
        tvResult=findViewById(R.id.tv_result);
        llOption=findViewById(R.id.ll_option);
        rdgOption=findViewById(R.id.rdg_option);
        tvTitle=findViewById(R.id.tv_title);
        btnPrevious=findViewById(R.id.btn_previous);
        btnNext=findViewById(R.id.btn_next);
        btnSkip=findViewById(R.id.btn_skip);
        btnResult=findViewById(R.id.btn_result);

        tvPause.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // The label text serves as the pause state: "暂停" means running, so a tap pauses;
                // any other text resumes.
                if(tvPause.getText().toString().equals("暂停")){
                    tvPause.setText("开始");
                    chronometer.stop();
                    // Pause moment, used by timeContinue to push the base forward by the paused
                    // span.
                    recordTime=SystemClock.elapsedRealtime();
                    Log.d("", "recordTime : "+recordTime);
                }else{
                    timeContinue();
                }
            }

        });
        chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // The format puts a leading "0" and the whole minutes elapsed before the
                // chronometer's own elapsed text, which replaces %s; at 125 s elapsed the prefix
                // is "02:".
                chronometer.setFormat("0" + String.valueOf((int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60)) + ":%s");
                // Time is up once elapsed milliseconds pass time*1000; with the 1800 s default
                // that is after 1,800,000 ms. Ticks come about once a second, so the stop lands
                // within a tick of the limit.
                if(SystemClock.elapsedRealtime() - chronometer.getBase()>time*1000){
                    chronometer.stop();
                    // Disabling the label stops a tap from resuming the timer after time is up.
                    tvPause.setEnabled(false);
                    tvPause.setText("时间到");
                    complete();
                }
            }
        });
        btnSkip.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // The skip card lists the questions and reports the chosen index; moving there
                // also resumes a paused timer.
                new AlertSkipCard(ExamActivity.this, list).show(new AlertSkipCard.IExamCardListener() {

                    @Override
                    public void callback(int currentPos) {
                        ExamActivity.this.currentPos=currentPos;
                        showNext();
                        timeContinue();
                    }
                });
            }

        });
        btnResult.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // Scores at once and stops the timer.
                complete();
                chronometer.stop();
            }

        });
        btnNext.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // Safe because showNext disables this button at the last position.
                currentPos++;
                showNext();
                timeContinue();
            }

        });
        btnPrevious.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // Safe because showNext disables this button at position 0.
                currentPos--;
                showNext();
                timeContinue();
            }

        });
        loadData();
    }

    /**
     * Moves the chronometer base forward by the time spent since recordTime, so a pause is not
     * counted. Example: paused at 100 s elapsed and resumed 20 s later, base grows by 20 s and the
     * count goes on from 100 s. While recordTime is 0 (not paused), the base stays.
     */
    private void timeContinue(){
        tvPause.setText("暂停");
        Log.d("", "recordTime : "+recordTime);
        if(recordTime!=0){
            chronometer.setBase(chronometer.getBase()+ SystemClock.elapsedRealtime()-recordTime);
            recordTime=0;
        }
        // Starts the chronometer whether or not it was paused, so any navigation leaves it
        // running.
        chronometer.start();
    }

    /**
     * 考试结束
     */
    private void complete(){
        // Counts fully correct answers; an unanswered question counts as wrong.
        int correctCount=0;

        Exam exam;
        for(Iterator<Exam> iter=list.iterator();iter.hasNext();){
            exam=iter.next();
            if("单选题".equals(exam.getType())){
                // userIndex is -1 when unanswered, so an unanswered question never matches a
                // stored answer index.
                if(exam.getIndex()==exam.getUserIndex()){
                    correctCount++;
                }
            }else if("多选题".equals(exam.getType())){
                boolean allCorrect=true;
                // Needs a user list of the same size, then compares position by position. The
                // checkbox listener builds the user list in ascending option order, so a match
                // needs the stored answers in that order too; picking a subset or superset fails.
                if(exam.getUserMultiIndexes()!=null&&exam.getMultiIndexes().size()==exam.getUserMultiIndexes().size()){
                    for(int i=0;i<exam.getMultiIndexes().size();i++){
                        if(exam.getMultiIndexes().get(i)!=exam.getUserMultiIndexes().get(i)){
                            allCorrect=false;
                            break;
                        }
                    }

                    if(allCorrect){
                        correctCount++;
                    }

                }
            }else if("是非题".equals(exam.getType())){
                if(exam.getIndex()==exam.getUserIndex()){
                    correctCount++;
                }
            }
        }
        // Share of correct answers out of 100, e.g. 2 of 3 gives 66.67, printed with no decimals
        // as "67". After random() the list holds only the three scored types, and the non-zero
        // check there keeps the size above zero.
        float score=correctCount*1.0f/list.size()*100;
        String scoreStr=String.format(Locale.getDefault(),"%.0f", score);
        String scoreMsg="我在本次【"+catelog.getName()+"】考试中取得了"+scoreStr+"分的成绩!";
        showScore(scoreMsg);
    }

    private void showNext(){

        // Enables the navigation buttons for the current position; the last-position test comes
        // first, and a one-question exam disables both.
        if(currentPos==list.size()-1){
            btnNext.setEnabled(false);
            btnPrevious.setEnabled(currentPos>0);
        }else if(currentPos==0){
            btnPrevious.setEnabled(false);
            btnNext.setEnabled(true);
        }else{
            btnPrevious.setEnabled(true);
            btnNext.setEnabled(true);
        }
        tvResult.setVisibility(View.GONE);

        // Stored in the field that the option listeners use to record answers.
        exam=list.get(currentPos);
        btnSkip.setText((currentPos+1)+"/"+list.size());
        tvTitle.setText(Html.fromHtml("【" + exam.getType() +"】"+exam.getTitle()));
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Removes the previous question's controls; clearCheck then reports id -1, which the old
        // listener finds no view for and so ignores.
        rdgOption.removeAllViews();
        rdgOption.clearCheck();
        llOption.removeAllViews();

        if("单选题".equals(exam.getType())){
            rbs=new RadioButton[exam.getOptions().length];
            for(int i=0;i<exam.getOptions().length;i++){
                String op=exam.getOptions()[i];
                rbs[i]=new RadioButton(this);
                // Ids equal option positions, so the checked id can be stored directly as the
                // answer index.
                rbs[i].setId(i);
                rbs[i].setText(Html.fromHtml(indexName[i] + "、" + op));
                rbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                rbs[i].setLayoutParams(params);
                rdgOption.addView(rbs[i]);
            }
        }else if("多选题".equals(exam.getType())){
            cbs=new CheckBox[exam.getOptions().length];
            for(int i=0;i<exam.getOptions().length;i++){
                String op=exam.getOptions()[i];

                cbs[i]=new CheckBox(this);
                // Ids start at 1 here, but the listener below goes by array position, so stored
                // answers are still 0-based.
                cbs[i].setId(i+1);
                cbs[i].setText(Html.fromHtml(indexName[i]+"、"+op));
                cbs[i].setTextColor(Color.BLACK);
                cbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                cbs[i].setLayoutParams(params);
                cbs[i].setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Rebuilds the whole selection on each click, in ascending option order,
                        // and replaces the stored list; unchecking all stores an empty list.
                        List<Integer> userMultiIndexes=new ArrayList<Integer>();
                        for(int i=0;i<cbs.length;i++){
                            if(cbs[i].isChecked()){
                                userMultiIndexes.add(i);
                            }
                        }
                        exam.setUserMultiIndexes(userMultiIndexes);
                    }
                });
                llOption.addView(cbs[i]);
            }

            // Restores earlier ticks; setChecked does not fire the click listener, so the stored
            // answer is not rewritten.
            if(exam.getUserMultiIndexes()!=null&&exam.getUserMultiIndexes().size()>0){
                for(int i=0;i<exam.getUserMultiIndexes().size();i++){
                    cbs[exam.getUserMultiIndexes().get(i)].setChecked(true);
                }
            }

        }else if("是非题".equals(exam.getType())){
            rbs=new RadioButton[2];
            rbs[0]=new RadioButton(this);
            rbs[0].setId(0);
            rbs[0].setText("对");
            rbs[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            rbs[0].setLayoutParams(params);

            rbs[1]=new RadioButton(this);
            // "对" is stored as 0 and "错" as 1, the answer letters' positions (A, B).
            rbs[1].setId(1);
            rbs[1].setText("错");
            rbs[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            rbs[1].setLayoutParams(params);
            rdgOption.addView(rbs[0]);
            rdgOption.addView(rbs[1]);

        }else if("填空题".equals(exam.getType())){
        }else if("名词解释".equals(exam.getType())){
        }else if("简答题".equals(exam.getType())){
        }

        // A new listener per question, bound through the exam field. The isPressed test records
        // only a user's tap, so the programmatic check below and clearCheck do not overwrite the
        // stored answer.
        rdgOption.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View view = group.findViewById(checkedId);
                if ((view != null) && (view.isPressed())) {
                    exam.setUserIndex(checkedId);
                }
            }
        });

        // -1 means unanswered. Otherwise the earlier choice is selected again, and its id equals
        // its index.
        if(exam.getUserIndex()!=-1){
            rdgOption.check(rbs[exam.getUserIndex()].getId());
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Parses on a worker thread and reports back only through handler, so views are touched on the
     * main thread. With an empty result, an error code is posted.
     */
    private void loadData(){
        handler.sendEmptyMessage(LOAD_DATA_START);
        new Thread(new Runnable() {

            @Override
            public void run() {
                if(multiFile){
                    // Each file's questions are appended in subFile order; a file that fails to
                    // open is logged and skipped, and the others still load.
                    for(int i=0;i<subFile.size();i++){
                        try {
                            // Path is the catalog folder plus the file number, e.g. folder "d" and
                            // number 3 give "d/3.xml".
                            list.addAll(DataLoader.loadExam(getAssets().open(catelog.getDir()+"/"+subFile.get(i)+".xml")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    try {
                        // The single-file case replaces list with the parsed result; if opening
                        // fails, list keeps its empty start value and the error path follows.
                        list=DataLoader.loadExam(getAssets().open(catelog.getDir()+"/1.xml"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(list.isEmpty()?LOAD_DATA_ERROR:LOAD_DATA_COMPLETE);
            }
        }).start();

    }

    /**
     * Runs on the main thread and moves from loading to question selection or closes the screen.
     */
    class MyHandlerCallback implements Callback{

        @Override
        public boolean handleMessage(Message msg) {

            // The start code is ignored; an error, when no question loaded, closes the screen.
            if(msg.what==LOAD_DATA_COMPLETE){
                random();
            }else if(msg.what==LOAD_DATA_ERROR){
                Toast.makeText(ExamActivity.this,"题库加载失败",Toast.LENGTH_SHORT).show();
                finish();
            }
            return true;
        }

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
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // A repeat count of 0 acts on the first press event only, not on the repeats sent
            // while the key is held.
            if(event.getRepeatCount()==0 ){
                this.finish();
                overridePendingTransition(R.anim.view_move_right_show,R.anim.view_move_right_hide);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.exam, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The empty check avoids reading currentPos while questions are still loading or none
        // loaded. The current question is passed to FavoriteUtils together with favorite.xml in
        // the app's internal files folder.
        if (id == R.id.action_favorite && !list.isEmpty()) {
            File favorite=new File(getFilesDir(),"favorite.xml");
            FavoriteUtils favoriteUtils=new FavoriteUtils();
            favoriteUtils.addFavorite(favorite,list.get(currentPos));
            Toast.makeText(this,"已添加到收藏夹",Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Splits the loaded questions into the three scored types, shuffles each and asks how many of
     * each to use. Only the first three entries of counts are read, as default amounts.
     */
    private void random(){
        final List<Exam> subList0=new ArrayList<Exam>();
        final List<Exam> subList1=new ArrayList<Exam>();
        final List<Exam> subList2=new ArrayList<Exam>();
        int[] counts=new int[]{
                30,20,10,10,10,10
        };

        Exam exam;
        for(int i=0;i<list.size();i++){
            exam=list.get(i);
            if("单选题".equals(exam.getType())){
                subList0.add(exam);
            }else if("多选题".equals(exam.getType())){
                subList1.add(exam);
            }else if("是非题".equals(exam.getType())){
                subList2.add(exam);
            }
        }

        // Shuffling before taking leading items makes each chosen set random.
        Collections.shuffle(subList0);
        Collections.shuffle(subList1);
        Collections.shuffle(subList2);
        final AlertDialog dialog=new AlertDialog.Builder(this).create();
        dialog.setTitle("请选择题型数量");
        LayoutInflater inflater=LayoutInflater.from(this);
        View view= inflater.inflate(R.layout.exam_sel_size2, null);
        TextView tvCount1=view.findViewById(R.id.tv_count_1);
        TextView tvCount2=view.findViewById(R.id.tv_count_2);
        TextView tvCount3=view.findViewById(R.id.tv_count_3);

        final SeekBar seekBar1=view.findViewById(R.id.seekBar1);
        final SeekBar seekBar2=view.findViewById(R.id.seekBar2);
        final SeekBar seekBar3=view.findViewById(R.id.seekBar3);

        seekBar1.setOnSeekBarChangeListener(new SeekbarChanged(tvCount1));
        seekBar2.setOnSeekBarChangeListener(new SeekbarChanged(tvCount2));
        seekBar3.setOnSeekBarChangeListener(new SeekbarChanged(tvCount3));

        initCount(tvCount1, seekBar1, counts[0], subList0.size());
        initCount(tvCount2, seekBar2, counts[1], subList1.size());
        initCount(tvCount3, seekBar3, counts[2], subList2.size());

        Button btnOk=view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int count0=seekBar1.getProgress();
                int count1=seekBar2.getProgress();
                int count2=seekBar3.getProgress();
                // At least one question is needed; the dialog stays open until then.
                if(count0+count1+count2<=0){
                    Toast.makeText(ExamActivity.this,"题目数量不能为0",Toast.LENGTH_SHORT).show();
                }else{
                    // Takes the first count items of each shuffled group, so questions appear
                    // grouped by type: single, multiple, then true/false. subList stays in range
                    // because each bar's max is its group size.
                    list.clear();
                    list.addAll(subList0.subList(0, count0));
                    list.addAll(subList1.subList(0, count1));
                    list.addAll(subList2.subList(0, count2));

                    // The first question is shown before the time dialog, and the timer starts
                    // only once a time is confirmed there.
                    currentPos=0;
                    showNext();
                    dialog.dismiss();
                    showTimeSetCustomDlg();
                }
            }
        });

        dialog.setView(view);
        // Not cancellable, so the exam cannot start without a selection.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sets a bar's start value and max, capping the default at the group size. Example: 12
     * single-choice questions against a default of 30 give progress and max 12 and label "12".
     */
    private void initCount(TextView tv,SeekBar seekBar,int defaultCount,int maxCount){
        if(maxCount< defaultCount){
            seekBar.setProgress(maxCount);
            seekBar.setMax(maxCount);
            defaultCount=maxCount;
        }else{
            seekBar.setProgress(defaultCount);
            seekBar.setMax(maxCount);
        }
        // An empty group disables the bar so its count stays 0.
        if(maxCount==0){
            seekBar.setEnabled(false);
        }
        tv.setText(String.valueOf(defaultCount));
    }

    /**
     * Mirrors a bar's value in its label so the chosen count is visible while dragging.
     */
    private class SeekbarChanged implements SeekBar.OnSeekBarChangeListener{
        private TextView textView;
        public SeekbarChanged(TextView tv){
            this.textView=tv;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            textView.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    /**
     * Draws the score text over a template image and offers to share it or leave the exam.
     */
    private void showScore(String content){

        // Fixed 544x720 canvas; the template is stretched to fill it.
        final Bitmap bitmap=Bitmap.createBitmap(544, 720, Bitmap.Config.RGB_565);
        Drawable drawable=getResources().getDrawable(R.drawable.share_template0);
        drawable.setBounds(0, 0, 544, 720);
        Canvas canvas=new Canvas(bitmap);
        drawable.draw(canvas);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(36f);
        // Wraps the text at 370 px wide with 1.5 line spacing, so longer catalog names flow onto
        // more lines.
        StaticLayout layout=new StaticLayout(content, textPaint, 370, Alignment.ALIGN_NORMAL, 1.5f, 0, true);

        // save and restore keep the translation to the text's place at (90, 300) from affecting
        // later drawing.
        canvas.save();
        int textX=90;
        int textY=300;
        canvas.translate(textX, textY);
        layout.draw(canvas);
        canvas.restore();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exam_result, null);
        ImageView imageView=view.findViewById(R.id.iv);
        imageView.setImageBitmap(bitmap);

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle("考试结果");
        builder.setMessage("发朋友圈炫耀一下吧");

        builder.setPositiveButton("分享到朋友圈", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Saves the bitmap through ScreenShot and shares the Uri it returns.
                ScreenShot screenShot = new ScreenShot();
                //得到图片的路径
                Uri path = screenShot.saveImage(ExamActivity.this, bitmap);
                shareImage(path);
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ExamActivity.this.finish();
                overridePendingTransition(R.anim.view_move_right_show,R.anim.view_move_right_hide);
            }
        });
        // Not cancellable, so the user must share or go back; going back closes the exam.
        builder.setCancelable(false);
        builder.create().show();
    }
    /**
     * 分享给朋友功能
     */
    private void shareImage(Uri uri) {

        // Sends the image as a stream extra, with read permission granted so the receiving app can
        // open the Uri, through the system chooser.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setDataAndType(uri,"image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "share"));
    }

}
