// Stand-in for the host platform: gives a Log named after a class.
package kd.bos.logging;

import java.util.logging.Logger;

public class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log(Logger.getLogger(type.getName()));
    }
}
