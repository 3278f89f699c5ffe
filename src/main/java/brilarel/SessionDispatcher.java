/*
 * Turns session JSON updates into tasks that carry this dispatcher, the session ids, the JSON and
 * the walk timestamp, and hands each task to the TaskExecutor.
 */
package brilarel;

import tasks.AddSessionsTask;
import tasks.ClearSessionsTask;
import tasks.TaskExecutor;
import tasks.TaskQueue.TaskHandler;
import tasks.UpdateSessionsTask;

import java.util.HashSet;

import org.json.JSONObject;

public final class SessionDispatcher implements TaskHandler {

    private final TaskExecutor executor;
    /**
     * Exposed through getObject and setObject; the three submit methods leave it unchanged.
     */
    private JSONObject json;

    public SessionDispatcher(TaskExecutor worker) {
        this.executor = worker;
    }

    public final JSONObject getObject() {
        return this.json;
    }

    public final void setObject(JSONObject object) {
        this.json = object;
    }

    public final void addSessions(JSONObject object, HashSet<String> sessions, long timestamp) {
        this.executor.execute(new AddSessionsTask(this, sessions, object, timestamp));
    }

    public final void clearSessions() {
        this.executor.execute(new ClearSessionsTask(this));
    }

    public final void updateSessions(JSONObject object, HashSet<String> sessions, long timestamp) {
        this.executor.execute(new UpdateSessionsTask(this, sessions, object, timestamp));
    }
}
