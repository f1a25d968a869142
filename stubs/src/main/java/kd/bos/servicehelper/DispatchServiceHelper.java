// Stand-in for the platform's (kd.bos) service dispatcher. The suite's services it reaches are plain
// queries: ClassstandardApplyService over "ocdbd_classstandardapply", ItemClassService over "mdr_item_class".
package kd.bos.servicehelper;

import kd.bos.orm.query.QFilter;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        String entity;
        switch (serviceName) {
            case "ClassstandardApplyService":
                entity = "ocdbd_classstandardapply";
                break;
            case "ItemClassService":
                entity = "mdr_item_class";
                break;
            default:
                throw new IllegalArgumentException("no such service here: " + serviceName);
        }
        if (!"query".equals(methodName)) {
            throw new IllegalArgumentException("no such method here: " + serviceName + "." + methodName);
        }
        return QueryServiceHelper.query(entity, (String) params[0], (QFilter[]) params[1]);
    }
}
