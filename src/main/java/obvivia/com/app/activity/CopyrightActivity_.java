package obvivia.com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import obvivia.com.app.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CopyrightActivity_
    extends CopyrightActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. replaceNotifier makes it the current notifier, so the
     * registerOnViewChangedListener call in init_ attaches this activity to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean. Each class key holds at most one value, and a later put replaces
     * the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener must be registered while this notifier is current, so init_ runs only after
        // the swap.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before the layout is set, so listeners registered
        // later elsewhere do not attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, which triggers onViewChanged and so init at the
        // end of onCreate.
        setContentView(R.layout.activity_copyright);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload fires the notifier after the content is replaced. Setting the content again
     * therefore rebinds every field and runs init again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        copyrightImage = ((ImageView) hasViews.internalFindViewById(R.id.copyright_image));
        certificateCover = ((LinearLayout) hasViews.internalFindViewById(R.id.certificate_cover));
        coverTitle = ((TextView) hasViews.internalFindViewById(R.id.cover_title));
        coverSubtitle = ((TextView) hasViews.internalFindViewById(R.id.cover_subtitle));
        copyrightName = ((TextView) hasViews.internalFindViewById(R.id.copyright_name));
        copyrightCourse = ((TextView) hasViews.internalFindViewById(R.id.copyright_course));
        copyrightNo = ((TextView) hasViews.internalFindViewById(R.id.copyright_no));
        copyrightOwner = ((TextView) hasViews.internalFindViewById(R.id.copyright_owner));
        copyrightDate = ((TextView) hasViews.internalFindViewById(R.id.copyright_date));
        copyrightText = ((TextView) hasViews.internalFindViewById(R.id.copyright_text));
        officialUrlCard = ((LinearLayout) hasViews.internalFindViewById(R.id.official_url_card));
        officialUrlText = ((TextView) hasViews.internalFindViewById(R.id.official_url_text));
        // These two are looked up as plain views. A missing id only skips attaching that listener.
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_copyOfficialUrl = hasViews.internalFindViewById(R.id.copy_official_url);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CopyrightActivity_.this.back(view);
                }
            });
        }
        if (view_copyOfficialUrl!= null) {
            view_copyOfficialUrl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CopyrightActivity_.this.copyOfficialUrl(view);
                }
            });
        }
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CopyrightActivity_.class);
        }

        /**
         * Keeps the fragment so that startForResult can deliver the result to the fragment rather
         * than to its host activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CopyrightActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode
                    // and lastOptions go unused here.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
