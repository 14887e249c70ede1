/*
 * Adds view lookup, click routing and launch helpers on top of RedeemCardActivity. onCreate puts
 * its own notifier in place while registering itself, then sets the redeem-card layout. That call,
 * and every later setContentView, runs onViewChanged: it binds the card number, password, status
 * label and redeem button, sends back and redeem clicks to submit, and calls init to show
 * membership status. getBean and putBean share a per-instance map keyed by class. IntentBuilder_,
 * created by the static intent methods, launches the screen from a Context or a Fragment.
 */
package obvivia.com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public final class RedeemCardActivity_ extends RedeemCardActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object > beans_ =    new HashMap< Class< ? > , Object>( );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register this activity with onViewChangedNotifier_; the notifier
        // that was current before is kept to be reinstated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back before the layout is applied; binding still works because the registration was
        // already made on this activity's own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Applying the layout after super.onCreate is what first binds the views and calls init.
        setContentView(R.layout.activity_redeem_card);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id the layout lacks; the cast to T is not checked here.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds the views and reruns init, which resets the membership
        // label.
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
    public <T> T getBean(Class<T> clazz) {
        // Null when nothing was stored for the class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T t) {
        // Storing again under the same class overwrites the previous bean.
        beans_.put(clazz, t);
    }

    /***
     * 视图变化监听
     * @param hasViews
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned without null checks; updateMemberStatus and submit use card_no, card_pwd,
        // current_vip and redeem_btn directly.
        card_no = ((EditText) hasViews.internalFindViewById(R.id.card_no));
        card_pwd = ((EditText) hasViews.internalFindViewById(R.id.card_pwd));
        current_vip = ((TextView) hasViews.internalFindViewById(R.id.current_vip));
        redeem_btn = ((Button) hasViews.internalFindViewById(R.id.redeem_btn));
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Missing views get no listener. submit receives the tapped view and checks its id against
        // R.id.back to decide between leaving and redeeming.
        if (view_back != null)
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        if (redeem_btn != null)
            redeem_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        // init calls updateMemberStatus, which writes to current_vip, so it must come after the
        // lookups above.
        init();
    }

    /**
     * Builds the intent for RedeemCardActivity_. fragmentSupport_ is non-null only when created
     * from a Fragment, which makes startForResult start through that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RedeemCardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context; that is null when the fragment is
            // not attached.
            super(fragment.getActivity(), RedeemCardActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The result is delivered to the fragment's onActivityResult.
                fragmentSupport_.startActivityForResult(intent,requestCode);
            } else {
                if (context instanceof Activity) {
                    // An Activity context gets the request code together with the builder's
                    // lastOptions.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Without an Activity no result can come back, so the request code and options
                    // are not used.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
