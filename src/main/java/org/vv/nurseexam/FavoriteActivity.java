/*
 * Shows the favourite questions. It reads favorite.xml from the app's files with
 * DataLoader.loadExam and lists each question as one HTML-rendered line of type, title and answer.
 */
package org.vv.nurseexam;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.vv.data.DataLoader;
import org.vv.vo.Exam;

/**
 * Lists the questions saved to favorite.xml, each with its answer. With no file yet the list is
 * empty.
 */
public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        ArrayList<CharSequence> items = new ArrayList<CharSequence>();
        File favorite = new File(getFilesDir(), "favorite.xml");
        // Without the file the list stays empty. The catch only sees the file failing to open,
        // because loadExam handles its own parse errors.
        if (favorite.exists()) {
            try {
                for (Exam exam : DataLoader.loadExam(new FileInputStream(favorite))) {
                    // Html.fromHtml turns <br/> into a line break and renders the HTML answers of
                    // the other question types.
                    items.add(Html.fromHtml("【" + exam.getType() + "】" + exam.getTitle() + "<br/>答案：" + answer(exam)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ListView lvFavorite = findViewById(R.id.lv_favorite);
        lvFavorite.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, items));
    }

    /**
     * The answer as the practice screen shows it: true/false as 对/错, multiple choice joined by 、.
     */
    private String answer(Exam exam) {
        // True/false answers are stored as A or B, so B becomes 错. Multiple choice "A@@C" becomes
        // "A、C", and single letters pass through unchanged.
        if ("是非题".equals(exam.getType())) {
            return exam.getResult().replace("A", "对").replace("B", "错");
        }
        return exam.getResult().replaceAll("@@", "、");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled. The right-slide animation mirrors
        // the left slide used when screens open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
