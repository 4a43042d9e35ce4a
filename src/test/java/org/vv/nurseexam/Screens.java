package org.vv.nurseexam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import org.vv.data.DataLoader;

/** Test helpers: the intents the catalogue builds, and waiting for the screens' worker threads. */
final class Screens {

    private Screens() {
    }

    /** What the catalogue starts for its single-file subject. */
    static Intent subject(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("catelog", DataLoader.load().get(0));
        intent.putExtra("multiFile", false);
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
