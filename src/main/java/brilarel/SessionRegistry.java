package brilarel;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import observer.SessionObserver;

import session.FriendlyObstruction;
import session.ObserverRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * What one walk knows about the live ad sessions: the sessions whose ad view can't be seen, with
 * the reason, and for the others their ad views, the views above them and their friendly
 * obstructions. clear() builds it for a new walk, endCycle() drops it.
 */
final class SessionRegistry {
    /** An ad view or one of its parents: walked, and written. */
    static final int PARENT_VIEW = 1;
    /** A view walked after an ad view, so drawn over it. */
    static final int OBSTRUCTION_VIEW = 2;
    /** A view walked before any ad view, so under it: skipped. */
    static final int UNDERLYING_VIEW = 3;

    private final HashMap<View, String> adViews = new HashMap<>();
    private final HashSet<View> parentViews = new HashSet<>();
    private final HashMap<View, Info> obstructions = new HashMap<>();
    private final HashMap<String, View> hiddenViews = new HashMap<>();
    private final HashMap<String, String> notVisibleReasons = new HashMap<>();
    private final HashSet<String> pendingSessions = new HashSet<>();
    private final HashMap<String, View> sessionViews = new HashMap<>();
    private boolean traversed;

    void clear() {
        endCycle();
        for (SessionObserver session : ObserverRegistry.getInstance().getObservers()) {
            String id = session.getAdSessionId();
            View adView = session.getAdView();
            String reason = notVisibleReason(adView);
            if (reason != null) {
                hiddenViews.put(id, adView);
                notVisibleReasons.put(id, reason);
                continue;
            }
            pendingSessions.add(id);
            sessionViews.put(id, adView);
            adViews.put(adView, id);
            for (View view = adView; view != null; ) {
                parentViews.add(view);
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
            for (FriendlyObstruction obstruction : session.getFriendlyObstructions()) {
                Info info = obstructions.get(obstruction.getView());
                if (info == null) {
                    info = new Info(obstruction);
                    obstructions.put(obstruction.getView(), info);
                }
                info.obstructedSessions.add(id);
            }
        }
    }

    private static String notVisibleReason(View view) {
        if (view == null) {
            return "noAdView";
        }
        if (!view.isAttachedToWindow()) {
            return "notAttached";
        }
        if (!view.isShown()) {
            return "viewNotVisible";
        }
        return null;
    }

    void endCycle() {
        adViews.clear();
        parentViews.clear();
        obstructions.clear();
        hiddenViews.clear();
        notVisibleReasons.clear();
        pendingSessions.clear();
        sessionViews.clear();
        traversed = false;
    }

    /** The sessions whose ad view can't be seen. */
    Set<String> getSessionIds() {
        return hiddenViews.keySet();
    }

    View getView(String sessionId) {
        return hiddenViews.get(sessionId);
    }

    String getNotVisibleReason(String sessionId) {
        return notVisibleReasons.get(sessionId);
    }

    /** The sessions whose ad view can be seen, to be found in the walk. */
    HashSet<String> getPendingSessions() {
        return pendingSessions;
    }

    int getViewState(View view) {
        if (parentViews.contains(view)) {
            return PARENT_VIEW;
        }
        return traversed ? OBSTRUCTION_VIEW : UNDERLYING_VIEW;
    }

    /** The session whose ad view this is, or null. */
    String getSessionId(View view) {
        return adViews.get(view);
    }

    Boolean hasWindowFocus(View view) {
        return view.hasWindowFocus();
    }

    Boolean isPipActive(String sessionId) {
        View view = sessionViews.get(sessionId);
        return view != null && view.getContext() instanceof Activity
            && ((Activity) view.getContext()).isInPictureInPictureMode();
    }

    /** An ad view has been walked: the views walked after it are drawn over it. */
    void markTraversed() {
        traversed = true;
    }

    Info getObstruction(View view) {
        return obstructions.get(view);
    }

    /** A friendly obstruction and the sessions whose ad views it covers. */
    static final class Info {
        private final FriendlyObstruction friendlyObstruction;
        private final ArrayList<String> obstructedSessions = new ArrayList<>();

        Info(FriendlyObstruction friendlyObstruction) {
            this.friendlyObstruction = friendlyObstruction;
        }

        FriendlyObstruction getFriendlyObstruction() {
            return friendlyObstruction;
        }

        ArrayList<String> getObstructedSessions() {
            return obstructedSessions;
        }
    }
}
