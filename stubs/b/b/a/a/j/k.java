// Stand-in: the task under the name the app's code calls; the served Google Play services tasks
// library does the work, delivering results and failures on the main thread.
package b.b.a.a.j;

import com.google.android.gms.tasks.Task;

public class k<T> {
    private final Task<T> task;

    public k(Task<T> task) {
        this.task = task;
    }

    /** Adds a success listener. */
    public k<T> d(g<? super T> listener) {
        task.addOnSuccessListener(listener::b);
        return this;
    }

    /** Adds a failure listener. */
    public k<T> b(f listener) {
        task.addOnFailureListener(listener::d);
        return this;
    }
}
