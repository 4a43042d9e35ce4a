/*
 * Checks the favourites round trip through the screens. Questions added from the practice menu are
 * listed in FavoriteActivity, reached from the catalogue menu. Without any favourites the list is
 * empty.
 */
package org.vv.nurseexam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /** Two questions added from the practice menu are listed, with their answers, from the catalogue menu. */
    @Test
    public void listsTheAddedQuestionsWithTheirAnswers() throws Exception {
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class, Screens.subject(PracticeActivity.class)).setup().get();
        // Waits until the subject's nine questions have loaded before using the menu.
        Screens.await(() -> practice.list.size() == 9);
        shadowOf(practice).clickMenuItem(R.id.action_favorite);
        assertEquals("已添加到收藏夹", ShadowToast.getTextOfLatestToast());
        // Five moves forward reach the sixth question, which is the second one added.
        for (int i = 0; i < 5; i++) {
            practice.findViewById(R.id.btn_next).performClick();
        }
        shadowOf(practice).clickMenuItem(R.id.action_favorite);

        PracticeCatelogActivity catelog = Robolectric.buildActivity(PracticeCatelogActivity.class).setup().get();
        shadowOf(catelog).clickMenuItem(R.id.action_favorite);
        // The catalogue's favourite item starts FavoriteActivity, and that same intent is used to
        // build the screen.
        Intent intent = shadowOf(catelog).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());
        ListView lv = (ListView) Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get().findViewById(R.id.lv_favorite);
        assertEquals(2, lv.getAdapter().getCount());
        // The <br/> in each list line comes out as a newline, and the true/false answer B is shown
        // as 错.
        assertEquals("【单选题】成人测量腋温的时间一般为\n答案：C", lv.getAdapter().getItem(0).toString());
        assertEquals("【是非题】鼻饲患者每次灌注前无需确认胃管在胃内。\n答案：错", lv.getAdapter().getItem(1).toString());
    }

    @Test
    public void opensEmptyWithoutFavourites() {
        // Nothing is added in this test, so no favorite.xml is found.
        ListView lv = (ListView) Robolectric.buildActivity(FavoriteActivity.class).setup().get().findViewById(R.id.lv_favorite);
        assertEquals(0, lv.getAdapter().getCount());
    }
}
