// Stand-in for the host platform: the request context, here only the current user.
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    /**
     * The current user: system property {@code tjga.userid}, 1 when it is not set.
     */
    public long getCurrUserId() {
        return Long.getLong("tjga.userid", 1L);
    }
}
