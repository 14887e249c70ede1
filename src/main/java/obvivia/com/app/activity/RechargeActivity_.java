/*
 * Extends RechargeActivity with view binding, click routing and launch helpers. onCreate registers
 * the activity with its own OnViewChangedNotifier and then sets the recharge layout. Every
 * setContentView call fires that notifier, which runs onViewChanged: it looks up the amount input,
 * balance text and pay button, sends clicks from the back, four amount and pay views to submit,
 * and finally calls init. A per-instance map keyed by class backs getBean and putBean. The nested
 * IntentBuilder_, reached through the static intent methods, starts this activity from a Context
 * or a Fragment.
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

public final class RechargeActivity_ extends RechargeActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object > beans_ =    new HashMap< Class< ? > , Object>( );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current static one while init_ and super.onCreate
        // run, so the registration in init_ attaches to it and not to a notifier installed
        // elsewhere. The previous notifier is returned so it can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier before the layout is set. The listener is already held by
        // onViewChangedNotifier_, so binding still happens.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the parent's onCreate runs before any view field is bound;
        // the overridden setContentView then triggers onViewChanged.
        setContentView(R.layout.activity_recharge);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a type mismatch only shows up as a ClassCastException where the
        // caller uses the result, and an id missing from the layout gives null.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call, including a later one with another layout, runs onViewChanged again, so views
        // are looked up anew, listeners reattached and init called again.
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

    public static RechargeActivity_.IntentBuilder_ intent(Context context) {
        return new RechargeActivity_.IntentBuilder_(context);
    }

    public static RechargeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RechargeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Gives null when no bean has been stored for that class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T t) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, t);
    }

    /***
     * 视图变化监听
     * @param hasViews
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // These three fields are assigned without a null check, so an id missing from the layout
        // leaves the field null.
        recharge_money = ((EditText) hasViews.internalFindViewById(R.id.recharge_money));
        current_money = ((TextView) hasViews.internalFindViewById(R.id.current_money));
        pay_now = ((Button) hasViews.internalFindViewById(R.id.pay_now));
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_amount50 = hasViews.internalFindViewById(R.id.amount_50);
        View view_amount100 = hasViews.internalFindViewById(R.id.amount_100);
        View view_amount200 = hasViews.internalFindViewById(R.id.amount_200);
        View view_amount500 = hasViews.internalFindViewById(R.id.amount_500);
        // Views absent from the layout are skipped. Every listener hands the tapped view itself to
        // submit, so one method receives all six kinds of click.
        if (view_back != null)
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        if (view_amount50 != null)
            view_amount50.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        if (view_amount100 != null)
            view_amount100.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        if (view_amount200 != null)
            view_amount200.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        if (view_amount500 != null)
            view_amount500.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        if (pay_now != null)
            pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        // Runs last so init sees every field and listener already in place.
        init();
    }

    /**
     * Holds the intent aimed at RechargeActivity_. fragmentSupport_ is set only by the Fragment
     * constructor and decides which starter startForResult uses.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RechargeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context; getActivity returns null for a
            // fragment that is not attached.
            super(fragment.getActivity(), RechargeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through the fragment sends the result to that fragment's
                // onActivityResult rather than the host's.
                fragmentSupport_.startActivityForResult(intent,requestCode);
            } else {
                if (context instanceof Activity) {
                    // From an Activity context both the request code and the builder's lastOptions
                    // are passed on.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode and
                    // lastOptions go unused on this path.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
