// Stand-in for the host platform: a logger over java.util.logging, with "{}" placeholders.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String format, Object... args) {
        log(Level.INFO, format, args);
    }

    public void error(String format, Object... args) {
        log(Level.SEVERE, format, args);
    }

    public void error(String message, Throwable e) {
        logger.logp(Level.SEVERE, logger.getName(), null, message, e);
    }

    /**
     * A Throwable as the last argument is logged as the cause; each "{}" takes the next of the other arguments.
     */
    private void log(Level level, String format, Object[] args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        int count = args.length;
        Throwable thrown = null;
        if (count > 0 && args[count - 1] instanceof Throwable) {
            thrown = (Throwable) args[--count];
        }
        StringBuilder text = new StringBuilder();
        int used = 0;
        int from = 0;
        int at;
        while (used < count && (at = format.indexOf("{}", from)) >= 0) {
            text.append(format, from, at).append(args[used++]);
            from = at + 2;
        }
        text.append(format.substring(from));
        logger.logp(level, logger.getName(), null, text.toString(), thrown);
    }
}
