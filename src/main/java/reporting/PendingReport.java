package reporting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ANR report: the reason and the main thread's stack, kept as a JSON file in the SDK's report
 * folder until it is sent.
 */
public final class PendingReport {
    private final String fileName;
    private String reason;
    private String callstack;
    private Long timestamp;

    public PendingReport(String reason, String callstack) {
        this.timestamp = System.currentTimeMillis() / 1000;
        this.fileName = "anr_log_" + timestamp + ".json";
        this.reason = reason;
        this.callstack = callstack;
    }

    /** Reads a saved report; a file that can't be read gives a report that is not valid. */
    public PendingReport(File file) {
        this.fileName = file.getName();
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            this.reason = json.optString("reason", null);
            this.callstack = json.optString("callstack", null);
            this.timestamp = json.has("timestamp") ? json.getLong("timestamp") : null;
        } catch (IOException | JSONException e) {
        }
    }

    public boolean isValid() {
        return callstack != null && timestamp != null;
    }

    public void save() {
        File dir = Z7.k.g();
        if (dir == null || !isValid()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
        }
    }

    /** The report has been delivered, so its file goes. */
    public void send() {
        File dir = Z7.k.g();
        if (dir != null) {
            new File(dir, fileName).delete();
        }
    }

    /** Newer reports come first; one without a time comes before all. */
    public int compareWith(PendingReport other) {
        if (timestamp == null) {
            return -1;
        }
        if (other.timestamp == null) {
            return 1;
        }
        return other.timestamp.compareTo(timestamp);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("reason", reason);
            json.put("callstack", callstack);
            json.put("timestamp", timestamp);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
