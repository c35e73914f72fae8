// Stand-in for the K4L video trimmer library (life.knowledge4:k4l-video-trimmer, not served):
// runs its tasks off the main thread, one after another.
package life.knowledge4.videotrimmer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static void execute(Task task) {
        // Runs tasks at once, in order, whereas the library honours each task's delay and serial.
        EXECUTOR.execute(task::execute);
    }

    public abstract static class Task {
        private final String id;
        private final long remainingDelay;
        private final String serial;

        public Task(String id, long delay, String serial) {
            this.id = id;
            this.remainingDelay = delay;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
