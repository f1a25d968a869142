// Stand-in for the platform's (kd.bos) logger factory.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(String name) {
        return new Log() { };
    }

    public static Log getLog(Class<?> type) {
        return getLog(type.getName());
    }
}
