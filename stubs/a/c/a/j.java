// Stand-in for the camera library class the app's code names: the use cases held, e(use case)
// tells whether one is held, b(use case) lets it go.
package a.c.a;

import java.util.HashSet;
import java.util.Set;

public final class j {
    final Set<Object> useCases = new HashSet<>();

    public boolean e(Object useCase) {
        return useCases.contains(useCase);
    }

    public void b(Object useCase) {
        useCases.remove(useCase);
    }
}
