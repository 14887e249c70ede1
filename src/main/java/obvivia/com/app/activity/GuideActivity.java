/*
 * Builds a ViewPager over the PAGES drawables with an inline adapter and shows the enter button
 * only while the last page is selected. On enter it records the guide as seen and moves to
 * LoginActivity_. Unlike the other screens, it inflates its layout in onCreate rather than through
 * annotations.
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.common.base.BaseActivity;

import obvivia.com.app.R;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.GuideImageView;

/**
 * First-run guide: a few pages; leaving it (enter on the last page) marks the guide seen and opens
 * login.
 */
public class GuideActivity extends BaseActivity {
    /**
     * The order here is the page order, and the last entry decides when enter appears.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = findViewById(R.id.guide_pager);
        final TextView enter = findViewById(R.id.guide_enter);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so identity is
                // the right test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GuideImageView page = new GuideImageView(GuideActivity.this);
                page.setImageResource(PAGES[position]);
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button, and swiping back hides it
                // again.
                enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        enter.setOnClickListener(v -> leave());
    }

    private void leave() {
        // The flag is written before navigating, and finish removes the guide from the back stack,
        // so back from login does not return here.
        Session.setGuide(true);
        startActivity(LoginActivity_.class);
        finish();
    }
}
