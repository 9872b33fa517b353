package shopserver;

import com.google.gson.JsonObject;

/** Small reads and writes of the store for the home and flash-sale tests. */
public final class HomeProbe {
    private HomeProbe() {
    }

    /** Puts a new version file on the server, as a release would. */
    public static void version(String version, boolean compatible) {
        JsonObject v = ShopServer.store.seed.getAsJsonObject("version");
        v.addProperty("version", version);
        v.addProperty("compatible", compatible);
    }

}
