// The stand-in host's reader of form and entity metadata: src/main/resources/metadata/<formId>.json.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public final class Meta {
    private Meta() {
    }

    /** The metadata file of that id, or an empty object when there is none. */
    public static JSONObject read(String id) {
        try (InputStream in = Meta.class.getClassLoader().getResourceAsStream("metadata/" + id + ".json")) {
            return in == null ? new JSONObject() : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DynamicObjectType type(String entity) {
        return build(entity, read(entity));
    }

    private static DynamicObjectType build(String name, JSONObject meta) {
        DynamicObjectType type = new DynamicObjectType(name);
        JSONObject fields = meta.getJSONObject("fields");
        if (fields != null) {
            fields.forEach((k, v) -> type.getProperties().put(k, new DynamicProperty(k, v.toString())));
        }
        JSONObject entries = meta.getJSONObject("entries");
        if (entries != null) {
            for (Map.Entry<String, Object> e : entries.entrySet()) {
                type.getEntries().put(e.getKey(), build(e.getKey(), (JSONObject) e.getValue()));
            }
        }
        return type;
    }

    /** The property of a key in the header, an entry or a sub-entry of that type, or null. */
    public static DynamicProperty property(DynamicObjectType type, String key) {
        DynamicProperty p = type.getProperty(key);
        for (DynamicObjectType entry : type.getEntries().values()) {
            p = p != null ? p : property(entry, key);
        }
        return p;
    }

    /** A new instance of a plug-in class named in metadata. */
    @SuppressWarnings("unchecked")
    public static <T> T plugin(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot create plug-in " + className, ex);
        }
    }

    public static List<String> list(JSONObject meta, String key) {
        List<String> out = new ArrayList<>();
        if (meta.getJSONArray(key) != null) {
            meta.getJSONArray(key).forEach(o -> out.add(o.toString()));
        }
        return out;
    }
}
