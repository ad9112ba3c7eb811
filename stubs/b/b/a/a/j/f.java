// Stand-in: the task failure listener under the name the app's code calls.
package b.b.a.a.j;

public interface f {
    void d(Exception e);
}
