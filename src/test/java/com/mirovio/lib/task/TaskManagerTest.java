/*
 * Checks that TaskManager.runInSerial runs queued tasks one at a time in submission order. A task
 * queued from inside a running task joins the end of the queue. A failing task does not stop the
 * ones after it, and every listener is called on the main looper. The task helper writes start and
 * end markers to ran from generateResult, so that list is synchronized. The listeners write
 * results to reported.
 */
package com.mirovio.lib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> reported = new ArrayList<>();

    /**
     * Builds a task that logs name+ on start, sleeps, queues next if there is one, then throws for
     * names starting with bad or logs name- and returns name. Because next is queued before the
     * throw, a failing task still queues its successor.
     */
    private AbstractAsyncTask<String> task(final String name, final long millis, final AbstractAsyncTask<String> next) {
        AbstractAsyncTask<String> task = new AbstractAsyncTask<String>() {
            @Override
            protected String generateResult() {
                ran.add(name + "+");
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException ignored) {
                }
                if (next != null) TaskManager.runInSerial(next);
                if (name.startsWith("bad")) throw new IllegalStateException(name);
                ran.add(name + "-");
                return name;
            }
        };
        task.addFinishedListener(new TaskListener.TaskFinishedListener<String>() {
            @Override
            public void onTaskFinished(String result) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                reported.add(result);
            }
        });
        task.addFailedListener(new TaskListener.TaskFailedListener<String>() {
            @Override
            public void onTaskFailed(String result, TaskException e) {
                // The thrown IllegalStateException reaches the failed listener as the cause of a
                // TaskException, and its message is the task name.
                assertTrue(e.getCause() instanceof IllegalStateException);
                reported.add("failed " + e.getCause().getMessage());
            }
        });
        return task;
    }

    @Test
    public void serialTasksRunOneAtATimeInQueueOrderAndReportOnTheMainThread() throws Exception {
        TaskManager.runInSerial(task("a", 150, task("nested", 0, null)));
        TaskManager.runInSerial(task("bad", 0, null));
        TaskManager.runInSerial(task("c", 0, null));
        // Polls up to 200 times at 10 ms, about 2 s in all. It idles the main looper on each pass
        // so that posted listener callbacks run, and stops once all four reports are in.
        for (int i = 0; i < 200 && reported.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a sleeps 150 ms, so bad and c would start inside it if tasks overlapped. Instead nested,
        // queued by a while it ran, starts only after c. bad has no end marker, yet c still runs.
        assertEquals("[a+, a-, bad+, c+, c-, nested+, nested-]", ran.toString());
        assertEquals("[a, failed bad, c, nested]", reported.toString());
    }
}
