package bytes;

/** How long a {@link Sink} or {@link Source} may wait; neither file asks more of it. */
public class Timeout {
}
