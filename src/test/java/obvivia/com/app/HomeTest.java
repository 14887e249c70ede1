/*
 * Tests the home tab of the main screen against the test server: paging of the hot video list,
 * banners, category slots, search, messages and pull-to-refresh. home() logs in and builds
 * MainActivity_ through a controller kept in a field, so a later step can pause and resume the
 * same activity. The list's position 0 is a top view holding banners and categories, and its last
 * position is a load footer, so counts are written as 1 + rows + 1. names() reads only the rows
 * laid out on screen, which is why the screen size is fixed.
 */
package obvivia.com.app;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.commonwidget.Recycleview.LoadRecycleviewAdapter;
import com.google.gson.JsonObject;

import convenientbanner.ConvenientBanner;

import obvivia.com.app.activity.AboutActivity_;
import obvivia.com.app.activity.CategoryActivity_;
import obvivia.com.app.activity.MainActivity_;
import obvivia.com.app.activity.MessageListActivity_;
import obvivia.com.app.activity.SearchActivity_;
import obvivia.com.app.activity.VideoDetailActivity_;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.viewholder.FirstTopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h800dp")
public class HomeTest extends AppTestBase {
    /**
     * Set by home(); a test uses it to pause and resume the main screen it already checks.
     */
    private ActivityController<MainActivity_> mainScreen;

    @Test
    public void homeShowsBannersCategoriesAndPagesHotVideos() {
        // Six seeded videos plus 19 make 25, more than the first page of 20, so a second page of 5
        // exists.
        addVideos(19);
        MainActivity_ main = home();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        ConvenientBanner<?> banner = main.findViewById(R.id.convenientbanner);
        // 1 + 20 + 1 is top view, first page and footer; the categories and banner load
        // separately, so all three are awaited together.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + 20 + 1
                && !text(main, R.id.catgory1_txt).isEmpty()
                && ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0);
        assertEquals("小学", text(main, R.id.catgory1_txt));
        assertEquals("高中", text(main, R.id.catgory3_txt));
        // The fourth category slot is expected to stay blank.
        assertEquals("", text(main, R.id.catgory4_txt));
        assertTrue(banner.isTurning());
        assertEquals("小学数学：分数的认识", names(list).get(0));

        // Scrolling to position 21, the footer, loads the second page: 1 + 25 + 1 rows.
        list.scrollToPosition(21);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + 25 + 1);
        list.scrollToPosition(25);
        // Added videos are named after their id, so 加餐课程 25 is the last of the 25.
        idleUntil(() -> names(list).contains("加餐课程 25"));
    }

    @Test
    public void bannerOpensByHeadType() {
        MainActivity_ main = home();
        ConvenientBanner<?> banner = main.findViewById(R.id.convenientbanner);
        idleUntil(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0);
        // Auto-turning is stopped so the page cannot move between choosing it and clicking it.
        banner.stopTurning();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Rounds the current item down to a multiple of 3, e.g. 301 becomes 300; the page shown
        // there opens video 5.
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % 3, false);
        idle(50);
        shownPage(pager).performClick();
        Intent video = nextStarted(main);
        assertEquals(VideoDetailActivity_.class.getName(), video.getComponent().getClassName());
        assertEquals(5, video.getLongExtra("videoid", 0));

        FirstTopView top = (FirstTopView) ((RecyclerView) main.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0);
        // Position 0 holds the FirstTopView; calling onItemClick with banner index 2 opens
        // AboutActivity_ with type 2 and the banner's link.
        top.onItemClick(2);
        Intent about = nextStarted(main);
        assertEquals(AboutActivity_.class.getName(), about.getComponent().getClassName());
        assertEquals(2, about.getIntExtra("type", 0));
        assertEquals("https://www.example.com/", about.getStringExtra("data"));

        // Banner index 1 opens search, and starting SearchActivity_ with those extras shows the
        // keyword 数学 filled in and two results found.
        top.onItemClick(1);
        Intent search = nextStarted(main);
        assertEquals(SearchActivity_.class.getName(), search.getComponent().getClassName());
        SearchActivity_ results = start(SearchActivity_.class, search.getExtras());
        assertEquals("数学", ((EditText) results.findViewById(R.id.search_v)).getText().toString());
        RecyclerView found = results.findViewById(R.id.recyclerView);
        idleUntil(() -> found.getAdapter().getItemCount() == 2);
    }

    @Test
    public void categoryTabsListTheirVideos() {
        MainActivity_ main = home();
        idleUntil(() -> "小学".equals(text(main, R.id.catgory1_txt)));
        main.findViewById(R.id.catgory1).performClick();
        Intent open = nextStarted(main);
        assertEquals(CategoryActivity_.class.getName(), open.getComponent().getClassName());
        // The first category slot carries category id 1 in its intent.
        assertEquals(1, open.getLongExtra("id", 0));

        CategoryActivity_ category = start(CategoryActivity_.class, open.getExtras());
        assertEquals("小学", text(category, R.id.title));
        ViewPager pager = category.findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // The category page has 3 tabs; tab 0, 全部, lists two videos.
        idleUntil(() -> names(tabList(category, 0)).size() == 2);
        assertEquals("全部", ((TextView) ((android.support.design.widget.TabLayout) category.findViewById(R.id.tabLayout))
                .getTabAt(0).getCustomView()).getText().toString());

        pager.setCurrentItem(2);
        // tabList stays null until the pager has created the fragment for position 2.
        idleUntil(() -> tabList(category, 2) != null && names(tabList(category, 2)).size() == 1);
        assertEquals("小学语文：古诗朗读技巧", names(tabList(category, 2)).get(0));
        tabList(category, 2).getChildAt(0).performClick();
        assertEquals(2, nextStarted(category).getLongExtra("videoid", 0));
    }

    @Test
    public void searchFindsByNameAndRefusesAnEmptyKeyword() {
        MainActivity_ main = home();
        main.findViewById(R.id.search_v).performClick();
        Intent open = nextStarted(main);
        assertEquals(SearchActivity_.class.getName(), open.getComponent().getClassName());

        SearchActivity_ search = start(SearchActivity_.class, open.getExtras());
        EditText input = search.findViewById(R.id.search_v);
        // A keyword of only spaces is refused with a toast, like an empty one.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索关键字不能为空", toast());

        input.setText("化学");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        idleUntil(() -> names(list).size() == 1);
        assertEquals("高中化学：有机推断专题", names(list).get(0));
        list.getChildAt(0).performClick();
        assertEquals(6, nextStarted(search).getLongExtra("videoid", 0));
    }

    @Test
    public void messagesListNewestFirstAndOpeningClearsTheDot() {
        // Two unread messages make the red point visible on the home screen.
        Session.setUnReadMessageCount(2);
        MainActivity_ main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.point).getVisibility());
        main.findViewById(R.id.message).performClick();
        // Tapping the message entry resets the unread count to 0 at once.
        assertEquals(0, Session.getUnReadMessageCount());
        Intent open = nextStarted(main);
        assertEquals(MessageListActivity_.class.getName(), open.getComponent().getClassName());

        MessageListActivity_ messages = start(MessageListActivity_.class, null);
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        idleUntil(() -> list.getChildCount() >= 3);
        assertEquals("会员活动", ((TextView) list.getChildAt(0).findViewById(R.id.message_name)).getText().toString());

        // After a pause and resume the point is checked again, now that the count is 0.
        mainScreen.pause().resume();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.point).getVisibility());
    }

    @Test
    public void aShortPageEndsLoadingAndARefreshStartsAgain() {
        MainActivity_ main = home();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Only the 6 seeded videos exist: top view, 6 rows, footer.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + 6 + 1);
        // 6 < 20: the last page, so the footer asks for no more.
        assertEquals(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG, ((LoadRecycleviewAdapter) list.getAdapter()).getLoadState());

        // Removing the first video leaves 5, so after the pull the list restarts with 小学语文：古诗朗读技巧
        // at its top.
        server.table("videos").remove(0);
        // The list is put back at its top first, since the pull must start there.
        list.scrollToPosition(0);
        idle(100);
        pull(list);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + 5 + 1);
        assertEquals("小学语文：古诗朗读技巧", names(list).get(0));
    }

    private MainActivity_ home() {
        login();
        // setup() runs create, start and resume; the controller is kept for lifecycle calls later.
        mainScreen = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = mainScreen.get();
        idleUntil(() -> main.findViewById(R.id.recyclerview) != null);
        return main;
    }

    /** Videos after the seeded ones: "加餐课程 7"... with the next sort values. */
    private void addVideos(int n) {
        // Each copy starts from video 1 so every field besides id, sort and name matches a real
        // video.
        JsonObject first = server.row("videos", 1);
        for (int i = 0; i < n; i++) {
            JsonObject v = first.deepCopy();
            long id = server.nextId("videos");
            v.addProperty("id", id);
            // sort follows id, e.g. with 6 seeded the first added video gets id 7 and sort 7.
            v.addProperty("sort", id);
            v.addProperty("videoName", "加餐课程 " + id);
            server.table("videos").add(v);
        }
    }

    /** A finger pulling the list down from its top. */
    private void pull(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // The finger moves from y 320 to 700 in steps of 20, with event times t+320 to t+700 so
        // they only increase, and lifts at t+800.
        for (int y = 320; y <= 700; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /** The list of the category page's tab, once its fragment has a view. */
    private static RecyclerView tabList(CategoryActivity_ category, int position) {
        // Fragments of a FragmentPagerAdapter are tagged "android:switcher:<pager id>:<position>",
        // so the tag finds a tab's fragment.
        Fragment f = category.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return f == null ? null : (RecyclerView) f.getView();
    }

    /** The page the banner shows. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset; if
            // none matches the test fails.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    /** The video names of the rows on screen, in list order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A null list gives no names, so polls can run before a tab's list exists.
        if (list == null) return names;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.vedio_name);
            // Children without a name view, such as the top view and footer, are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
