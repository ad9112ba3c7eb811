// Stand-in: the task success listener under the name the app's code calls.
package b.b.a.a.j;

public interface g<T> {
    void b(T result);
}
