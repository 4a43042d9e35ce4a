/*
 * The launcher screen has a practice button and an exam button, and both open
 * PracticeCatelogActivity with a left-slide animation. Only the exam button adds the boolean
 * "exam" extra. The back key closes the screen with the matching right-slide animation.
 */
package org.vv.nurseexam;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher screen. Both buttons open the catalogue; the exam button asks it, through the
 * "exam" extra, to start the exam screen in place of the practice screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCatelog(false);
            }
        });
        findViewById(R.id.btn_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCatelog(true);
            }
        });
    }

    private void openCatelog(boolean exam) {
        Intent intent = new Intent(this, PracticeCatelogActivity.class);
        // Practice launches carry no "exam" extra at all, rather than a false one.
        if (exam) {
            intent.putExtra("exam", true);
        }
        startActivity(intent);
        // The animation override follows startActivity directly so that it applies to this
        // transition.
        overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of a held back key are passed on instead of finishing again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
