// The stand-in host's own part of an operation, run between beforeDoOperation and afterDoOperation:
// save stores the bill; submit, audit and unaudit set its status ("B", "C", "A") and store it; audit and
// unaudit then run the conversion engine's write-back. Other operations have no host part.
package host;

import kd.bos.dataentity.entity.DynamicObject;

public final class Operations {
    private Operations() {
    }

    public static void run(String opKey, DynamicObject bill) {
        String status;
        switch (opKey) {
            case "save":
                status = null;
                break;
            case "submit":
                status = "B";
                break;
            case "audit":
                status = "C";
                break;
            case "unaudit":
                status = "A";
                break;
            default:
                return;
        }
        if (status != null && bill.getDynamicObjectType().getProperty("billstatus") != null) {
            bill.set("billstatus", status);
        }
        Store.save(bill);
        if (status != null && !"B".equals(status)) {
            Convert.writeBack(opKey, bill);
        }
    }
}
