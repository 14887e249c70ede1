/*
 * Hosts three tab fragments in R.id.main_content and switches among them with hide and show, so
 * each fragment is created once and keeps its state while hidden. init shows the home tab first,
 * then starts the version check. If write storage is not yet granted, it requests it with request
 * code 1. fragments and current are shared state that only showTab changes.
 */
package obvivia.com.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.base.common.base.BaseActivity;

import obvivia.com.app.R;
import obvivia.com.app.fragment.FirstFragment_;
import obvivia.com.app.fragment.LearnFragment;
import obvivia.com.app.fragment.PersonFragment_;
import obvivia.com.app.utils.VersionUpdates;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The main screen: bottom tabs for home, learn and mine, each a fragment made on first show. It
 * checks for a new version once when it opens, and asks for the storage permission that the cache,
 * the saved images and the update need.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewById(R.id.tab_home)
    TextView tabHome;
    @ViewById(R.id.tab_learn)
    TextView tabLearn;
    @ViewById(R.id.tab_mine)
    TextView tabMine;
    /**
     * Slot i holds tab i's fragment once it has been shown; null means never shown.
     */
    private final Fragment[] fragments = new Fragment[3];
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    @AfterViews
    public void init() {
        showTab(0);
        new VersionUpdates().checkVersion(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Click({R.id.tab_home, R.id.tab_learn, R.id.tab_mine})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(0);
                break;
            case R.id.tab_learn:
                showTab(1);
                break;
            case R.id.tab_mine:
                showTab(2);
                break;
        }
    }

    /** Shows the tab: 0 home, 1 learn, 2 mine. */
    public void showTab(int index) {
        // Tapping the tab already shown does nothing, which avoids hiding and re-showing the same
        // fragment.
        if (index == current) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) ft.hide(fragments[current]);
        if (fragments[index] == null) {
            // Trace: the first showTab(0) adds FirstFragment_; showTab(1) then hides it and adds
            // LearnFragment; showTab(0) again hides learn and only shows the kept home fragment.
            fragments[index] = index == 0 ? new FirstFragment_() : index == 1 ? new LearnFragment() : new PersonFragment_();
            ft.add(R.id.main_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        // commitAllowingStateLoss lets the switch go ahead even after the activity state was
        // saved, at the cost of losing it on restore.
        ft.commitAllowingStateLoss();
        current = index;
        TextView[] tabs = {tabHome, tabLearn, tabMine};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }
}
