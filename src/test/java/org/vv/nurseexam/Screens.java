package org.vv.nurseexam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.vv.data.DataLoader;

/** Test helpers: the intents the catalogue builds, and waiting for the screens' worker threads. */
final class Screens {

    private Screens() {
    }

    /** What the catalogue starts for subject 0 (one file) or, with sub-files, subject 1. */
    static Intent subject(Class<?> screen, Integer... subFile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("catelog", DataLoader.load().get(subFile.length == 0 ? 0 : 1));
        intent.putExtra("multiFile", subFile.length > 0);
        if (subFile.length > 0) {
            intent.putExtra("subFile", new ArrayList<Integer>(Arrays.asList(subFile)));
        }
        return intent;
    }

    /** Clicks the view and runs what the click posted, as a dialog's buttons do. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; a worker thread posts to it. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
