package backend;

/**
 * Test helper: makes one endpoint of the stand-in back end fail, as a server that is down or
 * refuses would, and puts every endpoint back (JobTestBase does so before each test).
 */
public final class Outage {
    private Outage() {
    }

    /** The endpoint answers HTTP 404, so the app's request fails (onFailure). */
    public static void down(int port, String path) {
        Backend.route(port, path, null);
    }

    /** The endpoint answers the code, with no body. */
    public static void refuse(int port, String path, final String code) {
        Backend.route(port, path, (req, s) -> Backend.reply(code, "失败", null));
    }

    /** The session key endpoint answers with an empty key, as for an account it refuses. */
    public static void noSessionKey() {
        Backend.route(8081, "/controller.do?login", (req, s) -> Backend.map("success", false, "stateCode", "01", "sessionkey", ""));
    }

    /** Every endpoint answers again as registered. */
    public static void restore() {
        AccountApi.register();
        StaffApi.register();
        InboundApi.register();
        OutboundApi.register();
        GoodsApi.register();
    }
}
