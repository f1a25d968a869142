// Stand-in for the platform's (kd.bos) base-data service: the rows an org may use are those it created
// (their "createorg").
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entity, Long useOrgId) {
        return new QFilter("createorg", "=", useOrgId);
    }
}
