/*
 * A static map from event name to the subjects of every live RxManager forms a process-wide bus.
 * on adds a subject to that map and subscribes the action to it, post pushes a value into a
 * snapshot of that name's subjects, and clear unsubscribes everything and removes this instance's
 * subjects. Each screen owns one instance and must call clear when it ends; otherwise its subjects
 * stay in the static map and keep receiving events.
 */
package com.base.common.baserx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds a screen's subscriptions, and its listeners of the app-wide events ("pay_success"...):
 * an event posted from any thread reaches every listener, on the main thread.
 */
public class RxManager {
    /**
     * Guarded by its own lock, because post may come from any thread.
     */
    private static final Map<String, List<Subject<Object, Object>>> bus = new HashMap<>();
    private final Map<String, Subject<Object, Object>> subjects = new HashMap<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @SuppressWarnings("unchecked")
    public <T> void on(String eventName, Action1<T> action) {
        // SerializedSubject makes it safe to call onNext from several threads at once.
        Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
        synchronized (bus) {
            List<Subject<Object, Object>> list = bus.get(eventName);
            if (list == null) bus.put(eventName, list = new ArrayList<>());
            list.add(subject);
        }
        subjects.put(eventName, subject);
        subscriptions.add(subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> action.call((T) o), Throwable::printStackTrace));
    }

    public void add(Subscription m) {
        subscriptions.add(m);
    }

    public void post(Object tag, Object content) {
        List<Subject<Object, Object>> list;
        synchronized (bus) {
            // The tag is matched through its toString, so any object whose string equals the event
            // name works.
            list = bus.get(tag.toString());
            // Copying under the lock lets listeners be added or removed during delivery without
            // breaking the loop, and no lock is held while subjects run.
            list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (Subject<Object, Object> subject : list) subject.onNext(content);
    }

    /** Unsubscribes all, and takes this screen's listeners off the events. */
    public void clear() {
        // A CompositeSubscription stays unsubscribed, so anything added after clear is
        // unsubscribed at once; clear should be the last call on an instance.
        subscriptions.unsubscribe();
        synchronized (bus) {
            for (Map.Entry<String, Subject<Object, Object>> e : subjects.entrySet()) {
                List<Subject<Object, Object>> list = bus.get(e.getKey());
                if (list != null) list.remove(e.getValue());
            }
        }
        subjects.clear();
    }
}
