package newsserver;

/**
 * Start-up paths of the stand-in news server. The splash info (index/phpQuery) and the city list come from
 * data/start.json; app/qxw.apk is the download an AndroidInfo's url points at (the update's APK).
 */
public class StartRoutes {

    public static void register(NewsServer server) {
        server.route("app/qxw.apk", req -> NewsServer.ok("qxw.apk"));
    }
}
