package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class OrdersEditTest {

    @Before
    public void clean() {
        Store.clear();
    }

    @Test
    public void pickingAMallSetsTheSaleOrgOfItsChannel() {
        DynamicObject org = Store.row("bos_org", "name", "华南销售公司");
        DynamicObject channel = Store.row("ocdbd_channel", "saleorg", org, "ismall", true);
        DynamicObject mall = Store.row("ocolmm_mallinfo", "number", "M001", "channelid", channel);

        Form order = Form.open("ocolmm_orders");
        order.set("mallid", mall.getPkValue());

        assertEquals(org.getPkValue(), ((DynamicObject) order.get("saleorgid")).getPkValue());
    }
}
