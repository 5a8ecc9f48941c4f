package standin.backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The replacement backend that all tests share: one instance in this JVM, outside Robolectric's
 * sandboxes (AppRunner keeps this package out of them), and what the app uploaded to it.
 */
public final class SharedBackend {

    private static Backend backend;

    private SharedBackend() {
    }

    /** Starts the backend on a free port once; answers its address. */
    public static synchronized String start() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
        }
        return backend.baseUrl();
    }

    /** Puts a file where the backend serves it, e.g. under packages_ota/. */
    public static synchronized void putFile(String path, byte[] content) {
        backend.putFile(path, content);
    }

    /** The usage statistics that the app uploaded, oldest first, as JSON text. */
    public static synchronized List<String> statistics() {
        List<String> all = new ArrayList<>();
        for (JsonObject stat : backend.statistics) {
            all.add(stat.toString());
        }
        return all;
    }

    /** A field of a watch sport record that the account uploaded, as text. */
    public static synchronized String watchTrackField(String userId, int record, String field) {
        return backend.account(Integer.parseInt(userId)).watchTracks.get(record).get(field).getAsString();
    }
}
