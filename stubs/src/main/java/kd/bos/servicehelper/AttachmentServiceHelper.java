// Stand-in for the platform's (kd.bos) attachment service. Reads the stored entity "bos_attachment"
// (formid, pkid, panel, url).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class AttachmentServiceHelper {

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String panel) {
        QFilter filter = new QFilter("formid", "=", formId).and("pkid", "=", pkId).and("panel", "=", panel);
        List<Map<String, Object>> out = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_attachment", "id,url", filter.toArray())) {
            // Each map here holds only the url key, while the platform's attachment service also
            // returns further details such as the name and size.
            Map<String, Object> attachment = new HashMap<>();
            attachment.put("url", row.getString("url"));
            out.add(attachment);
        }
        return out;
    }
}
