// Stand-in for the host platform: resource texts; there are no translations, so the text itself is returned.
package kd.bos.dataentity.resource;

public class ResManager {
    private ResManager() {
    }

    /**
     * Returns {@code text} unchanged; key, project and args are not used (the callers format the text themselves).
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
