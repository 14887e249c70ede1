/*
 * Shows the sub-categories of one parent category as swipeable tabs. The parent id and title come
 * from the extras, and the id is used to fetch the second-level categories. The response builds a
 * leading "全部" tab for the parent itself, then one tab and one CategoryFragment per entry. Each
 * tab's tag holds its page index. A page change moves the tab indicator and tells the selected
 * fragment to refresh.
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.GetCategryReqData;
import obvivia.com.app.bean.CategoryLeve;
import obvivia.com.app.fragment.CategoryFragment;
import obvivia.com.app.utils.RxResquest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_category)
public class CategoryActivity extends BaseActivity {

    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.title)
    TextView title;
    /**
     * Fragments in page order: index 0 is the "全部" page and index i + 1 belongs to the i-th
     * sub-category.
     */
    List<CategoryFragment> list = new ArrayList<CategoryFragment>();
    /**
     * Parent category id from the extras; also passed to the "全部" fragment.
     */
    long id;

    @Click(R.id.back)
    public void submit(View view) {
        switch (view.getId()) {

            case R.id.back: {
                finish();
            }
            break;

        }
    }

    @AfterViews
    public void init() {
        // Extras must be present and should carry "id" and "title"; a missing long reads as 0.
        id=getIntent().getExtras().getLong("id");
        loadCtegory(id);
        title.setText(getIntent().getExtras().getString("title"));
    }

    private void loadCtegory(long id) {
        Api.getDefault(1).GetcategoryLevel2(new BaseRequest<GetCategryReqData>(new GetCategryReqData(id)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<CategoryLeve>>(this) {
                    @Override
                    protected void Error(String message) {
                        showLongToast(message);
                    }

                    @Override
                    protected void Next(List<CategoryLeve> response) {
                        initdate(response);
                    }

                }.rxSubscriber);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags are stored as Integers, so toString and parseInt recover the page index; for
            // example, the tab tagged 2 opens page 2.
            viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
        }
    };

    private void initdate(List<CategoryLeve> date) {
        list.clear();

        // first tab shows everything in the parent category
        TextView view1 = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_catetitle, null, false);
        view1.setText("全部");
        view1.setTag(0);
        view1.setOnClickListener(onClickListener);
        tabLayout.addTab(tabLayout.newTab().setCustomView(view1));
        Bundle args1 = new Bundle();
        // Type 1 with the parent id asks the fragment for the whole parent category; sub-category
        // pages use type 0 with their own id.
        args1.putInt("type", 1);
        args1.putLong("date", id);
        CategoryFragment fragment1 = new CategoryFragment();
        fragment1.setArguments(args1);
        list.add(fragment1);

        for (int x = 0; x < date.size(); x++) {

            CategoryLeve item = date.get(x);
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_catetitle, null, false);
            view.setText(item.getTitle());
            // Offset by one because the "全部" tab takes index 0; with three sub-categories the tags
            // run from 1 to 3 and pages 0 to 3 exist.
            view.setTag(x + 1);
            view.setOnClickListener(onClickListener);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
            Bundle args = new Bundle();
            args.putInt("type", 0);
            args.putLong("date", item.getId());
            CategoryFragment fragment = new CategoryFragment();
            fragment.setArguments(args);
            list.add(fragment);
        }
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list, date));
        // Extending TabLayoutOnPageChangeListener and calling super keeps the tab selection in
        // step with swipes; the override adds the refresh.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position indexes the same list the adapter was built from, so it names the
                // fragment now on screen.
                list.get(position).RefDate();
            }
        });
    }

    /**
     * Serves the prepared fragments by position; it copies both lists into its own, so later
     * changes to the activity's list do not alter its pages.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        List<CategoryFragment> list = new ArrayList<>();
        List<CategoryLeve> date = new ArrayList<>();

        public MyFragmentPagerAdapter(FragmentManager fm, List<CategoryFragment> list, List<CategoryLeve> date) {
            super(fm);
            this.list.addAll(list);
            this.date.addAll(date);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when it has no fragment for the position yet,
            // so each prepared instance is handed over once.
            return list.get(position);
        }

        @Override
        public int getCount() {
            // Equals one plus the number of sub-categories, matching the tab count.
            return list.size();
        }
    }

}
