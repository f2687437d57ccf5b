package app;

/**
 * The game's web addresses. They come from the system property gamedev3.server (the game's
 * server), by default http://localhost:8080/.
 */
public final class Links {
    private static final String server = withSlash(System.getProperty("gamedev3.server", "http://localhost:8080/"));

    /** The game's home page. */
    public static String homePage = server;

    /** Where saves are received from (save.bin under it). */
    public static String saveServer = server;

    private Links() {
    }

    /** The page the site soft key opens. */
    public static String getSiteUrl() {
        return homePage;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
