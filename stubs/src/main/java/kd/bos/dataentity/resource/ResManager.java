// Stand-in for the platform's (kd.bos) resource manager: one language, so the given text is the text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
