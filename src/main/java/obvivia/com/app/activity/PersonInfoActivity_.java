/*
 * Extends PersonInfoActivity so that its view fields and click handlers are filled in from the
 * activity_person_info layout, and provides a builder for launching it. During onCreate the
 * activity briefly installs its own OnViewChangedNotifier as the current one and registers itself
 * on it. It then restores the previous notifier. Every setContentView variant afterwards fires
 * that notifier, which calls onViewChanged. onViewChanged looks up each view by id, assigns the
 * parent's fields and routes every listed click to submit. Only then does it call init, so init
 * can rely on the fields being set. IntentBuilder_ chooses the fragment or activity to start from
 * when a result is requested.
 */
package obvivia.com.app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import obvivia.com.app.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonInfoActivity_
        extends PersonInfoActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that init_ registers this activity on; every setContentView override
     * fires it after the content is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs onViewChangedNotifier_ as the current notifier and returns the
        // one it replaced. The registration in init_, and anything registered during
        // super.onCreate, therefore lands on this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier before setContentView keeps the swap limited to
        // creation. The binding itself does not depend on the current notifier, because
        // setContentView calls onViewChangedNotifier_ directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires notifyViewChanged, so onViewChanged, and through it
        // init, run after super.onCreate has finished.
        setContentView(R.layout.activity_person_info);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which at this point is
        // onViewChangedNotifier_ because onCreate swapped it in just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the superclass has attached the content, so the lookups in
        // onViewChanged find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The other overloads follow the same pattern, so binding happens however the content view is
     * set. Setting it again reassigns the fields and attaches fresh listeners.
     */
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

    /**
     * Launch entry points. Each returns a new IntentBuilder_ aimed at PersonInfoActivity_, built
     * from a Context, a platform Fragment or a support Fragment.
     */
    public static obvivia.com.app.activity.PersonInfoActivity_.IntentBuilder_ intent(Context context) {
        return new obvivia.com.app.activity.PersonInfoActivity_.IntentBuilder_(context);
    }

    public static obvivia.com.app.activity.PersonInfoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new obvivia.com.app.activity.PersonInfoActivity_.IntentBuilder_(fragment);
    }

    public static obvivia.com.app.activity.PersonInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new obvivia.com.app.activity.PersonInfoActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast to the type the caller assigns to. A wrong type fails with ClassCastException
     * at the assignment, and an id missing from the layout gives null.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs on each content change and overwrites the parent's fields with views from the current
     * layout. An id absent from that layout yields null, which is why each listener is attached
     * only after a null check.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        user_img = ((ImageView) hasViews.internalFindViewById(R.id.user_img));
        user_phone = ((TextView) hasViews.internalFindViewById(R.id.user_phone));
        inputName = ((EditText) hasViews.internalFindViewById(R.id.input_name));
        chooseDate = ((TextView) hasViews.internalFindViewById(R.id.choose_date));
        genderWoman = ((TextView) hasViews.internalFindViewById(R.id.gender_woman));
        genderMan = ((TextView) hasViews.internalFindViewById(R.id.gender_man));
        studenter = ((TextView) hasViews.internalFindViewById(R.id.studenter));
        teacher = ((TextView) hasViews.internalFindViewById(R.id.teacher));
        other = ((TextView) hasViews.internalFindViewById(R.id.other));
        input_userpass_s = ((TextView) hasViews.internalFindViewById(R.id.input_userpass_s));
        choose_school = ((EditText) hasViews.internalFindViewById(R.id.choose_school));
        choose_nj = ((TextView) hasViews.internalFindViewById(R.id.choose_nj));
        choose_nf = ((TextView) hasViews.internalFindViewById(R.id.choose_nf));
        studenter_deatail = ((LinearLayout) hasViews.internalFindViewById(R.id.studenter_deatail));
        teacher_deatail = ((LinearLayout) hasViews.internalFindViewById(R.id.teacher_deatail));
        teacher_school = ((EditText) hasViews.internalFindViewById(R.id.teacher_school));
        teacher_nj = ((TextView) hasViews.internalFindViewById(R.id.teacher_nj));
        teacher_nf = ((TextView) hasViews.internalFindViewById(R.id.teacher_nf));
        teacher_xk = ((TextView) hasViews.internalFindViewById(R.id.teacher_xk));
        // back, next, go and sure are looked up only to receive click listeners and are not kept
        // in fields.
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_next = hasViews.internalFindViewById(R.id.next);
        View view_go = hasViews.internalFindViewById(R.id.go);
        View view_sure = hasViews.internalFindViewById(R.id.sure);
        if (view_back!= null) {
            // Every listener in this method forwards the clicked view to the same submit method,
            // so one method handles all the clickable views listed here.
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (choose_nf!= null) {
            choose_nf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (user_img!= null) {
            user_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (studenter!= null) {
            studenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (teacher!= null) {
            teacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (choose_school!= null) {
            choose_school.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (choose_nj!= null) {
            choose_nj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (teacher_xk!= null) {
            teacher_xk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (teacher_nf!= null) {
            teacher_nf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (teacher_nj!= null) {
            teacher_nj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (view_go!= null) {
            view_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (chooseDate!= null) {
            chooseDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (genderWoman!= null) {
            genderWoman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (other!= null) {
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (genderMan!= null) {
            genderMan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        if (view_sure!= null) {
            view_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(view);
                }
            });
        }
        // init runs last, after every field is assigned and every listener attached. Calling it
        // earlier would let it see unassigned fields.
        init();
    }

    /**
     * Builds the launch Intent for PersonInfoActivity_. The context, intent and lastOptions it
     * uses are not declared here and come from ActivityIntentBuilder.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<obvivia.com.app.activity.PersonInfoActivity_.IntentBuilder_>
    {

        /**
         * The constructor decides which of these two fragment fields is set, at most one of them;
         * the Context constructor sets neither.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PersonInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the context from the fragment's activity but keeps the fragment, so a
            // requested result is delivered to the fragment's onActivityResult rather than the
            // activity's.
            super(fragment.getActivity(), PersonInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PersonInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority is support fragment, then platform fragment, then an Activity context. This
            // first branch passes no options bundle, so lastOptions is not used on this path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity can receive a result. Any other Context falls through to
                    // startActivity, where requestCode is dropped and no result comes back.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context for calls made after the activity has been started.
            return new PostActivityStarter(context);
        }

    }

}
