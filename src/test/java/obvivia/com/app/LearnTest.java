/*
 * Tests the learn tab's two lists, collections and play history, on a fixed 360×800 dp screen.
 * Records are made straight through the server API with the logged-in token, then the tab is
 * opened and its rows are checked by name. After deleting from either list, the test reads the
 * server's tables as well, so both the screen and the stored rows are verified.
 */
package obvivia.com.app;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import obvivia.com.app.activity.MainActivity_;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h800dp")
public class LearnTest extends AppTestBase {
    /**
     * Set from login() in each test; record() sends it with every call.
     */
    private String token;

    @Test
    public void collectedAndPlayedVideosShowInTheirLists() {
        token = login().getToken();
        // Video 3 is collected and video 4 played.
        record("AddCollectionRecord", 3);
        record("AddPlayRecord", 4);
        MainActivity_ main = learnTab();
        RecyclerView collections = list(main, 0);
        idleUntil(() -> names(collections).equals(Arrays.asList("初中物理：浮力专题精讲")));

        // The record tab shows the second child of learn_content, the play history.
        main.findViewById(R.id.tab_record).performClick();
        RecyclerView history = list(main, 1);
        idleUntil(() -> names(history).equals(Arrays.asList("初中英语：时态全解")));
        history.getChildAt(0).performClick();
        assertEquals(4, nextStarted(main).getLongExtra("videoid", 0));
    }

    @Test
    public void deleteChosenCollectionsThenClearTheHistory() {
        token = login().getToken();
        // Each of videos 1 to 3 is both collected and played.
        for (long id = 1; id <= 3; id++) {
            record("AddCollectionRecord", id);
            record("AddPlayRecord", id);
        }
        MainActivity_ main = learnTab();
        RecyclerView collections = list(main, 0);
        idleUntil(() -> names(collections).size() == 3);

        // Edit mode makes a tap select a row instead of opening its video.
        main.findViewById(R.id.edit).performClick();
        idle(50);
        // The list shows videos 3, 2, 1, so row 1 is video 2; deleting it leaves ids 1 and 3 in
        // the collections table.
        collections.getChildAt(1).performClick();
        assertTrue(collections.getChildAt(1).findViewById(R.id.vedio_sel).isSelected());
        main.findViewById(R.id.del).performClick();
        idleUntil(() -> names(collections).size() == 2);
        assertEquals(Arrays.asList("初中物理：浮力专题精讲", "小学数学：分数的认识"), names(collections));
        assertEquals(Arrays.asList(1L, 3L), videoIds("collections"));

        main.findViewById(R.id.tab_record).performClick();
        RecyclerView history = list(main, 1);
        idleUntil(() -> names(history).size() == 3);
        // Clearing the history empties playRecords, while both remaining collections stay.
        main.findViewById(R.id.clear_all).performClick();
        idleUntil(() -> names(history).isEmpty());
        assertTrue(videoIds("playRecords").isEmpty());
        assertEquals(2, videoIds("collections").size());
    }

    private MainActivity_ learnTab() {
        MainActivity_ main = start(MainActivity_.class, null);
        main.findViewById(R.id.tab_learn).performClick();
        idleUntil(() -> main.findViewById(R.id.learn_content) != null);
        return main;
    }

    /** Collects or plays a video through the server as the video screen does. */
    private void record(String endpoint, long videoId) {
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        // The video id travels under "categoryId".
        data.addProperty("categoryId", videoId);
        // A refused record stops the test here instead of failing later in the UI.
        assertTrue(call(endpoint, data).get("result").getAsBoolean());
    }

    private List<Long> videoIds(String table) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : server.table(table)) ids.add(e.getAsJsonObject().get("videoId").getAsLong());
        return ids;
    }

    /** The learn tab's list: 0 collections, 1 play history. */
    private static RecyclerView list(MainActivity_ main, int index) {
        return (RecyclerView) ((ViewGroup) main.findViewById(R.id.learn_content)).getChildAt(index);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.vedio_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
