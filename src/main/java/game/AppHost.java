package game;

/** A host the game may run inside; none here, so the game keeps null. */
public final class AppHost {
    private AppHost() {
    }
}
