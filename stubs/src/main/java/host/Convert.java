// The stand-in host's conversion engine (push and write-back), driven by rule files in metadata/.
// A push rule names source, target, plugins, header "fields" (target key -> source key) and "entries"
// (target entry -> its "source" entry, its "fields", and "billid": the target field given the source
// bill's id). A target form lists its write-back rules under "writeBackRules"; such a rule names source,
// plugins, the target "entry", the "sourceEntry", the target's "link" fields (source bill id, source entry
// row id) and "writeBack" (source entry field -> target entry field added on audit, taken back on unaudit).
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.AbstractWriteBackPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.entity.botp.plugin.args.AfterSaveSourceBillEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeReadSourceBillEventArgs;

public final class Convert {
    private Convert() {
    }

    /** Pushes the stored source bills by that rule: one stored target bill per source bill, returned. */
    public static List<DynamicObject> push(String ruleId, Object... sourcePks) {
        JSONObject rule = Meta.read(ruleId);
        DynamicObjectType type = Meta.type(rule.getString("target"));
        ExtendedDataEntitySet set = new ExtendedDataEntitySet();
        List<DynamicObject> targets = new ArrayList<>();
        for (Object pk : sourcePks) {
            DynamicObject src = Store.get(rule.getString("source"), pk);
            DynamicObject bill = new DynamicObject(type);
            copy(rule.getJSONObject("fields"), src, bill);
            JSONObject entries = rule.getJSONObject("entries");
            for (String key : entries == null ? new ArrayList<String>() : entries.keySet()) {
                JSONObject map = entries.getJSONObject(key);
                DynamicObjectCollection rows = bill.getDynamicObjectCollection(key);
                for (DynamicObject srcRow : src.getDynamicObjectCollection(map.getString("source"))) {
                    DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
                    copy(map.getJSONObject("fields"), srcRow, row);
                    if (map.containsKey("billid")) {
                        row.set(map.getString("billid"), Model.convert(row.getDynamicObjectType().getProperty(map.getString("billid")), src.getPkValue()));
                    }
                    rows.add(row);
                }
            }
            new Model(type, bill, null, e -> { }); // gives the fields the rule leaves out their defaults
            targets.add(bill);
            set.add(new ExtendedDataEntity(bill));
        }
        for (String className : Meta.list(rule, "plugins")) {
            AbstractConvertPlugIn plugin = Meta.plugin(className);
            plugin.afterConvert(new AfterConvertEventArgs(set, type.getProperties()));
        }
        targets.forEach(Store::save);
        return targets;
    }

    private static void copy(JSONObject fields, DynamicObject from, DynamicObject to) {
        if (fields != null) {
            fields.forEach((t, s) -> to.set(t, Model.convert(to.getDynamicObjectType().getProperty(t), from.get(s.toString()))));
        }
    }

    /** Runs the write-back rules whose target is this bill's entity, for an audit or unaudit. */
    public static void writeBack(String opKey, DynamicObject target) {
        for (String ruleId : Meta.list(Meta.read(target.getDynamicObjectType().getName()), "writeBackRules")) {
            JSONObject rule = Meta.read(ruleId);
            String source = rule.getString("source");
            BillEntityType srcType = new BillEntityType(source);
            List<AbstractWriteBackPlugIn> plugins = new ArrayList<>();
            for (String className : Meta.list(rule, "plugins")) {
                AbstractWriteBackPlugIn plugin = Meta.plugin(className);
                plugin.setOpType(opKey);
                plugins.add(plugin);
            }
            BeforeReadSourceBillEventArgs before = new BeforeReadSourceBillEventArgs(srcType);
            plugins.forEach(p -> p.beforeReadSourceBill(before));
            BigDecimal sign = "unaudit".equals(opKey) ? BigDecimal.ONE.negate() : BigDecimal.ONE;
            List<String> link = Meta.list(rule, "link");
            Map<Long, DynamicObject> sources = new LinkedHashMap<>();
            for (DynamicObject row : target.getDynamicObjectCollection(rule.getString("entry"))) {
                DynamicObject src = sources.computeIfAbsent(row.getLong(link.get(0)), id -> Store.get(source, id));
                for (DynamicObject srcRow : src == null ? new ArrayList<DynamicObject>() : src.getDynamicObjectCollection(rule.getString("sourceEntry"))) {
                    if (srcRow.getLong("id") == row.getLong(link.get(1))) {
                        rule.getJSONObject("writeBack").forEach((to, from) ->
                                srcRow.set(to, srcRow.getBigDecimal(to).add(row.getBigDecimal(from.toString()).multiply(sign))));
                    }
                }
            }
            sources.values().forEach(Store::save);
            DynamicObject[] srcs = sources.values().toArray(new DynamicObject[0]);
            plugins.forEach(p -> p.afterSaveSourceBill(new AfterSaveSourceBillEventArgs(srcType, srcs)));
        }
    }
}
