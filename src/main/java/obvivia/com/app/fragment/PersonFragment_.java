/*
 * Subclass of PersonFragment that binds its widgets through the AndroidAnnotations view-change
 * mechanism. onCreate registers this fragment as a listener on its own notifier. onCreateView
 * keeps the root view in contentView_. onViewCreated then fires the notifier, so onViewChanged
 * looks up each widget by id inside that root, assigns the inherited view fields, routes clicks on
 * the listed views to submit, and finally calls init. onDestroyView drops the root and widget
 * references; they are bound again the next time a view is created. FragmentBuilder_ creates
 * instances with an argument bundle.
 */
package obvivia.com.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import obvivia.com.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonFragment_ extends PersonFragment implements HasViews, OnViewChangedListener {

    /**
     * Collects the listener registered during onCreate and notifies it once, in onViewCreated,
     * after the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so the registration in init_ lands
        // on it. The previous notifier is put back afterward, so later registrations elsewhere are
        // not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // null-checks every click target.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view supplied by the parent class is kept; otherwise fragment_person is inflated
        // without attaching it to container, because the returned view is attached by the fragment
        // manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_person, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the widget fields releases the destroyed view hierarchy;
        // onViewChanged reassigns them when a new view is created.
        contentView_ = null;
        user_name = null;
        user_viptime = null;
        point = null;
        user_vip = null;
        user_vip1 = null;
        user_img = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on this fragment now that contentView_ is set and lookups can
        // succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Widgets the parent class keeps are stored in fields; the rest are looked up only to
        // attach click handlers. Any id absent from the layout yields null.
        user_name = ((TextView) hasViews.internalFindViewById(R.id.user_name));
        user_viptime = ((TextView) hasViews.internalFindViewById(R.id.user_viptime));
        point = ((ImageView) hasViews.internalFindViewById(R.id.point));
        user_vip = ((ImageView) hasViews.internalFindViewById(R.id.user_vip));
        user_vip1 = ((ImageView) hasViews.internalFindViewById(R.id.user_vip1));
        user_img = ((ImageView) hasViews.internalFindViewById(R.id.user_img));
        View view_user_lin = hasViews.internalFindViewById(R.id.user_lin);
        View view_setting = hasViews.internalFindViewById(R.id.setting);
        View view_message = hasViews.internalFindViewById(R.id.message);
        View view_user_code = hasViews.internalFindViewById(R.id.user_code);
        View view_user_learn = hasViews.internalFindViewById(R.id.user_learn);
        View view_user_kf = hasViews.internalFindViewById(R.id.user_kf);
        View view_user_hlep = hasViews.internalFindViewById(R.id.user_hlep);
        View view_user_qb = hasViews.internalFindViewById(R.id.user_qb);
        View view_user_dd = hasViews.internalFindViewById(R.id.user_dd);
        View view_user_jxj = hasViews.internalFindViewById(R.id.user_jxj);
        View view_user_team = hasViews.internalFindViewById(R.id.user_team);
        View view_user_jxjgz = hasViews.internalFindViewById(R.id.user_jxjgz);
        // Each click target forwards to the same submit method with the clicked view, so one
        // handler serves them all.
        if (view_user_lin!= null) {
            view_user_lin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_setting!= null) {
            view_setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_message!= null) {
            view_message.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_user_code!= null) {
            view_user_code.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_user_learn!= null) {
            view_user_learn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_user_kf!= null) {
            view_user_kf.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_user_hlep!= null) {
            view_user_hlep.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_user_qb!= null) {
            view_user_qb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        // user_vip is both a stored field and a click target, so it uses the field rather than a
        // local.
        if (user_vip!= null) {
            user_vip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_user_dd!= null) {
            view_user_dd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_user_jxj!= null) {
            view_user_jxj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_user_team!= null) {
            view_user_team.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        if (view_user_jxjgz!= null) {
            view_user_jxjgz.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonFragment_.this.submit(view);
                }
            });
        }
        // init runs last, after every field is assigned and every listener set, so it can use the
        // widgets.
        init();
    }

    /**
     * Builds a PersonFragment_ but returns it typed as PersonFragment; args holds whatever was set
     * through the inherited builder methods and is attached in build.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PersonFragment> {


        @Override
        public PersonFragment build() {
            PersonFragment_ fragment_ = new PersonFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
