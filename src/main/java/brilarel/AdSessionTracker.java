/*
 * Keeps a process-wide tracker that periodically walks ad-session views and turns them into JSON
 * for a SessionDispatcher. scheduleTick starts a main-thread loop that runs a walk at once and
 * again about every 200 ms until cancelTick. Each walk resets per-walk state and builds one JSON
 * tree per registered session id. When sessions are pending, it also builds a full view tree
 * through a factory that calls back into traverseView for each view. The trees go to background
 * tasks, then tick listeners run and the SessionFlusher is flushed.
 */
package brilarel;

import observer.SessionObserver;

import session.FriendlyObstruction;
import session.ObserverRegistry;
import session.SessionFlusher;

import viewjson.SessionJsonFactory;
import viewjson.ViewJsonWriter;
import viewjson.ViewJsonWriter.ViewTrackerCallback;
import viewjson.ViewSerializer;
import viewjson.ViewTrackerFactory;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.x_2;

import utils.JsonUtils;
import utils.ViewUtils;

import tasks.TaskExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdSessionTracker implements ViewTrackerCallback {

    /**
     * Number of views added to the tree during the current walk; reset at the start of each walk.
     */
    private int viewCount = 0;
    private long startTime;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler tickHandler = null;
    /**
     * Runs one walk on the singleton, posted on the tick handler's main looper.
     */
    private static final Runnable walkRunnable = new Runnable() {
        @Override
        public final void run() {
            AdSessionTracker.dispatchSessions(AdSessionTracker.getInstance());
        }
    };
    // posts a walk and re-posts itself every 200 ms while the tick handler is set
    private static final Runnable repeatRunnable = new Runnable() {
        @Override
        public final void run() {
            if (AdSessionTracker.tickHandler != null) {
                AdSessionTracker.tickHandler.post(AdSessionTracker.walkRunnable);
                AdSessionTracker.tickHandler.postDelayed(AdSessionTracker.repeatRunnable, 200L);
            }
        }
    };
    /**
     * Eagerly created singleton returned by getInstance; the constructor is package-private.
     */
    private static AdSessionTracker instance = new AdSessionTracker();
    private SessionDispatcher dispatcher;

    private SessionRegistry sessionRegistry;
    private ViewTrackerFactory jsonFactory;
    private final ArrayList pendingViews = new ArrayList();

    private ArrayList listeners = new ArrayList();

    AdSessionTracker() {
        this.sessionRegistry = new SessionRegistry();
        this.jsonFactory = new ViewTrackerFactory();
        this.dispatcher = new SessionDispatcher(new TaskExecutor());
    }

    static void dispatchSessions(AdSessionTracker tracker) {
        tracker.viewCount = 0;
        tracker.pendingViews.clear();
        Iterator observers = ObserverRegistry.getInstance().getObservers().iterator();
        while (observers.hasNext()) {
            SessionObserver observer = (SessionObserver) observers.next();
            observer.getClass();
        }
        tracker.startTime = System.nanoTime();
        tracker.sessionRegistry.clear();
        // One timestamp is taken per walk and shared by every task dispatched in it.
        long timestamp = System.nanoTime();
        SessionJsonFactory factory = tracker.jsonFactory.createSessionJsonFactory();
        JSONObject root;
        JSONArray childViews;
        // Each registered session id gets its own root. The session's serialized view, with its id
        // and reason, is added only when a not-visible reason exists; otherwise an empty root is
        // still dispatched for that id.
        if (tracker.sessionRegistry.getSessionIds().size() > 0) {
            Iterator sessionIds = tracker.sessionRegistry.getSessionIds().iterator();
            while (sessionIds.hasNext()) {
                String sessionId = (String) sessionIds.next();
                root = factory.createRoot(null);
                View view = tracker.sessionRegistry.getView(sessionId);
                ViewSerializer serializer = tracker.jsonFactory.createViewSerializer();
                String reason = tracker.sessionRegistry.getNotVisibleReason(sessionId);
                if (reason != null) {
                    JSONObject json = serializer.serialize(view);
                    try {
                        json.put("adSessionId", sessionId);
                    } catch (JSONException e) {
                        x_2.b("Error with setting ad session id", e);
                    }
                    try {
                        json.put("notVisibleReason", reason);
                    } catch (JSONException e) {
                        x_2.b("Error with setting not visible reason", e);
                    }
                    try {
                        childViews = root.optJSONArray("childViews");
                        if (childViews == null) {
                            childViews = new JSONArray();
                            root.put("childViews", childViews);
                        }
                        childViews.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JsonUtils.normalize(root);
                HashSet<String> sessions = new HashSet<>();
                sessions.add(sessionId);
                tracker.dispatcher.addSessions(root, sessions, timestamp);
            }
        }
        // With pending sessions, the whole tree is built by populate using this tracker as the
        // per-view callback; with none, the dispatcher is told to clear its sessions instead.
        if (tracker.sessionRegistry.getPendingSessions().size() > 0) {
            root = factory.createRoot(null);
            factory.populate(null, root, tracker, true, false);
            JsonUtils.normalize(root);
            tracker.dispatcher.updateSessions(root, tracker.sessionRegistry.getPendingSessions(), timestamp);
        } else {
            tracker.dispatcher.clearSessions();
        }
        tracker.sessionRegistry.endCycle();
        long elapsed = System.nanoTime() - tracker.startTime;
        // Each listener gets tick(), and a FinishableTick also gets finish() right after, once per
        // walk.
        if (tracker.listeners.size() > 0) {
            Iterator listenerIterator = tracker.listeners.iterator();
            while (listenerIterator.hasNext()) {
                Tick tick = (Tick) listenerIterator.next();
                TimeUnit.NANOSECONDS.toMillis(elapsed);
                tick.tick();
                if (tick instanceof FinishableTick) {
                    ((FinishableTick) tick).finish();
                }
            }
        }
        SessionFlusher.getInstance().flush();
    }

    public static AdSessionTracker getInstance() {
        return instance;
    }

    /**
     * Only repeatRunnable is removed. Nulling the handler also stops a repeat that is already
     * running from re-posting, while a walk already posted can still run once.
     */
    public static void cancelTick() {
        Handler handler = tickHandler;
        if (handler != null) {
            handler.removeCallbacks(repeatRunnable);
            tickHandler = null;
        }
    }

    /**
     * Does nothing while a tick handler exists, so repeated calls don't start a second loop.
     */
    public static void scheduleTick() {
        if (tickHandler == null) {
            tickHandler = new Handler(Looper.getMainLooper());
            tickHandler.post(walkRunnable);
            tickHandler.postDelayed(repeatRunnable, 200L);
        }
    }

    /**
     * Called per view during populate. Views for which findAdRoot returns something, and views in
     * the underlying-view state, are skipped with no output and no count.
     */
    public final void traverseView(View view, ViewJsonWriter writer, JSONObject root, boolean friendlyObstructionParent) {
        if (ViewUtils.findAdRoot(view) != null) {
            return;
        }
        int state = sessionRegistry.getViewState(view);
        if (state == SessionRegistry.UNDERLYING_VIEW) {
            return;
        }
        JSONObject json = writer.toJson(view);
        int flags = JsonUtils.flags;
        JSONArray childViews;
        try {
            childViews = root.optJSONArray("childViews");
            if (childViews == null) {
                childViews = new JSONArray();
                root.put("childViews", childViews);
            }
            // The view's object is added to the parent's childViews before it is filled in, so the
            // later puts still show up in the tree through the shared reference.
            childViews.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String activeSessionId = sessionRegistry.getSessionId(view);
        if (activeSessionId != null) {
            try {
                json.put("adSessionId", activeSessionId);
            } catch (JSONException e) {
                x_2.b("Error with setting ad session id", e);
            }
            Boolean hasWindowFocus = sessionRegistry.hasWindowFocus(view);
            try {
                json.put("hasWindowFocus", hasWindowFocus);
            } catch (JSONException e) {
                x_2.b("Error with setting has window focus", e);
            }
            Boolean pipActive = sessionRegistry.isPipActive(activeSessionId);
            // isPipActive is written only when true.
            if (pipActive) {
                try {
                    json.put("isPipActive", pipActive);
                } catch (JSONException e) {
                    x_2.b("Error with setting is picture-in-picture active", e);
                }
            }
            // A session root's children are not walked, because this branch never calls
            // writer.traverse.
            sessionRegistry.markTraversed();
        } else {
            // views that are not a session root are walked further, flagged when they obstruct a session
            SessionRegistry.Info obstructionInfo = sessionRegistry.getObstruction(view);
            boolean isObstruction;
            if (obstructionInfo != null) {
                flags = JsonUtils.flags;
                FriendlyObstruction obstructionData = obstructionInfo.getFriendlyObstruction();
                JSONArray obstructedIds = new JSONArray();
                Iterator obstructedSessions = obstructionInfo.getObstructedSessions().iterator();
                while (obstructedSessions.hasNext()) {
                    String sessionId = (String) obstructedSessions.next();
                    obstructedIds.put(sessionId);
                }
                try {
                    json.put("isFriendlyObstructionFor", obstructedIds);
                    json.put("friendlyObstructionClass", obstructionData.getClassName());
                    json.put("friendlyObstructionPurpose", obstructionData.getPurpose());
                    json.put("friendlyObstructionReason", obstructionData.getReason());
                } catch (JSONException e2) {
                    x_2.b("Error with setting friendly obstruction", e2);
                }
                isObstruction = true;
            } else {
                isObstruction = false;
            }
            // The friendly-obstruction flag passed down is true when this view or any ancestor is
            // an obstruction, and this tracker is passed as the callback for the nested walk.
            writer.traverse(view, json, this, state == SessionRegistry.PARENT_VIEW, friendlyObstructionParent || isObstruction);
        }
        viewCount++;
    }

    /**
     * Stops the loop and drops all listeners, then clears dispatched sessions on the main thread.
     */
    public final void reset() {
        cancelTick();
        this.listeners.clear();
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                AdSessionTracker.this.dispatcher.clearSessions();
            }
        });
    }

    /**
     * Tick listeners run after every walk; FinishableTick adds finish(), called right after
     * tick().
     */
    public interface FinishableTick extends Tick {
        void finish();
    }

    public interface Tick {
        void tick();
    }
}
