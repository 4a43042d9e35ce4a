/*
 * Lists the catalog entries returned by DataLoader.load and opens a question screen for the one
 * tapped. Loading runs on a worker thread, and MyHandlerCallback swaps in the result and refreshes
 * MyAdapter, which reads list directly. An entry without file names opens at once in single-file
 * mode. An entry with file names first shows a multi-choice dialog, whose picks become one-based
 * sub-file numbers. The "exam" boolean on this screen's own intent chooses ExamActivity over
 * PracticeActivity as the target.
 */
package org.vv.nurseexam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.vv.data.DataLoader;
import org.vv.vo.Catelog;

public class PracticeCatelogActivity extends AppCompatActivity {

    /**
     * Message codes; START is posted by loadData, but only COMPLETE is handled.
     */
    private static final int LOAD_DATA_START = 0x1000;
    private static final int LOAD_DATA_COMPLETE = 0x1001;
    private static final int LOAD_DATA_ERROR = 0x1002;

    ListView lvCatelog;
    MyAdapter adapter;
    ArrayList<Catelog> list = new ArrayList<Catelog>();
    Handler handler = new Handler(new MyHandlerCallback());
    /**
     * Selection state for the open multi-choice dialog: rebuilt all false on each tap, and set per
     * row by the dialog's click listener.
     */
    boolean[] checkedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_catelog);
        lvCatelog = findViewById(R.id.lv_catelog);
        adapter = new MyAdapter(this);
        lvCatelog.setAdapter(adapter);
        lvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Catelog catelog = (Catelog) parent.getAdapter().getItem(position);
                // An entry without file names has no sub-files to choose from and opens directly.
                if (catelog.getFileNames() == null) {
                    Intent intent = new Intent(PracticeCatelogActivity.this, getIntent().getBooleanExtra("exam", false) ? ExamActivity.class : PracticeActivity.class);
                    intent.putExtra("catelog", catelog);
                    // With multiFile false, PracticeActivity loads only dir/1.xml.
                    intent.putExtra("multiFile", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                } else {
                    // A fresh array per tap means no ticks from an earlier dialog carry over.
                    checkedItems = new boolean[catelog.getFileNames().length];
                    AlertDialog.Builder builder = new AlertDialog.Builder(PracticeCatelogActivity.this);
                    builder.setTitle("选择题库");
                    builder.setMultiChoiceItems(catelog.getFileNames(), checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            checkedItems[which] = isChecked;
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArrayList<Integer> subFile = new ArrayList<Integer>();
                            for (int i = 0; i < checkedItems.length; i++) {
                                if (checkedItems[i]) {
                                    // Row i becomes file number i+1: ticking the first and third
                                    // names gives [1, 3], which the question screen opens as 1.xml
                                    // and 3.xml.
                                    subFile.add(i+1);
                                }
                            }
                            // With nothing ticked, no screen is started; the dialog closes and a
                            // toast asks for a choice.
                            if (subFile.size() > 0) {
                                Intent intent = new Intent(PracticeCatelogActivity.this, getIntent().getBooleanExtra("exam", false) ? ExamActivity.class : PracticeActivity.class);
                                intent.putExtra("catelog", catelog);
                                intent.putExtra("multiFile", true);
                                intent.putExtra("subFile", subFile);
                                startActivity(intent);
                                overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                            } else {
                                dialog.dismiss();
                                Toast.makeText(PracticeCatelogActivity.this, "请选择相应内容", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // The window's gravity and animation are set after create and before show.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    window.setWindowAnimations(R.style.dialog_anim);
                    dialog.show();
                }
            }
        });
        loadData();
    }

    /**
     * The list is loaded on a worker thread and handed to the handler, which replaces it and
     * notifies the adapter on the main thread.
     */
    private void loadData() {
        handler.sendEmptyMessage(LOAD_DATA_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The catalog list travels as the message object; the handler casts it back to
                // ArrayList<Catelog> on the main thread.
                handler.obtainMessage(LOAD_DATA_COMPLETE, DataLoader.load()).sendToTarget();
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_favorite) {
            startActivity(new Intent(this, FavoriteActivity.class));
            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            // Returning true consumes the back key, so super is not called for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the outer list field on every call, so after the handler reassigns list,
     * notifyDataSetChanged is enough to show the new entries.
     */
    class MyAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Catelog catelog = list.get(position);
            ViewHolder holder;
            View view;
            // A new row is inflated only when none is recycled; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.list_item, parent, false);
                holder.tvName = view.findViewById(R.id.tv_name);
                holder.ivLogo = view.findViewById(R.id.iv_logo);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.tvName.setText(catelog.getName());
            // The icon tells the two kinds apart: into_icon for entries that open directly,
            // ic_more for entries that first show the sub-file dialog.
            if (catelog.getFileNames()==null) {
                holder.ivLogo.setImageResource(R.drawable.into_icon);
            } else {
                holder.ivLogo.setImageResource(R.drawable.ic_more);
            }
            return view;
        }
    }

    static class ViewHolder {
        TextView tvName;
        ImageView ivLogo;
    }

    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == LOAD_DATA_COMPLETE) {
                // list is replaced on the main thread, where the adapter reads it, and the adapter
                // is told to redraw.
                list = (ArrayList<Catelog>) msg.obj;
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    }
}
