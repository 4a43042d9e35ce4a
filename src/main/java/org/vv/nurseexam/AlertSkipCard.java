package org.vv.nurseexam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import org.vv.vo.Exam;

/**
 * The answer card: a dialog of the question numbers 1..N. Picking a number closes the dialog and
 * calls back with that question's 0-based position.
 */
public class AlertSkipCard {

    public interface IExamCardListener {
        void callback(int position);
    }

    Context context;
    ArrayList<Exam> list;

    public AlertSkipCard(Context context, ArrayList<Exam> list) {
        this.context = context;
        this.list = list;
    }

    public void show(final IExamCardListener listener) {
        String[] numbers = new String[list.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = String.valueOf(i + 1);
        }
        new AlertDialog.Builder(context).setTitle("答题卡").setItems(numbers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.callback(which);
            }
        }).create().show();
    }
}
