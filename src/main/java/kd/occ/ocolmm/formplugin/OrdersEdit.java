/*
 * Form logic for a retail order bill that reacts to field edits, toolbar clicks, finished
 * operations and the item lookup, and writes derived values back into the same bill model.
 * Choosing a mall sets the sale organization from the mall's channel. Changing the division or
 * street address rebuilds the country-to-county fields and the joined full address. Changing an
 * entry's item or quantity recomputes its assist and base quantities and resets its unit price to
 * the member price. A successful submit sums the order entries into the header amounts, and the
 * item lookup is limited to the sale content of the mall's channel and currency.
 */
package kd.occ.ocolmm.formplugin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.EventObject;
import java.util.Hashtable;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ocbase.business.helper.ItemSaleContentHelper;
import kd.occ.ocbase.common.util.ItemUtil;
import kd.occ.ocolmm.common.util.DivisionUtil;
import kd.occ.ocolmm.common.util.OrderUtils;

import org.apache.commons.lang.StringUtils;

/**
 * @Description 零售订单表单插件
 */
public class OrdersEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {
	/**
	 * Field, entity, operation and toolbar keys that are matched against the bill model, the event
	 * keys and the loaded entities.
	 */
	private static final String
		SALESMALL = "mallid",
		OCOLMM_MALLINFO = "ocolmm_mallinfo",
		OCOLMM_ORDERSENTRY = "ocolmm_ordersentry",
		CHANNELID = "channelid",
		BIZGROUP = "bizgroup",
		OCDBD_CHANNEL = "ocdbd_channel",
		SALESORG = "saleorgid",
		COUNTRY = "country",
		PROVINCE = "province",
		CITY = "city",
		COUNTY = "county",
		RECEIVEADDRESS = "receiveaddress",
		FULLADDRESS = "fulladdress",
		PARENT = "parent",
		TEST = "test",
		TBMAIN = "tbmain",
		DIVISIONID = "divisionid",
		BILLSETTLECURRID = "billsettlecurrid",
		SUBMIT = "submit",
		AUDIT = "audit",
		ITEMID = "itemid",
		QTY = "qty",
		NEWRECEIVEENTRY =  "newreceiveentry",
		OCOLMM_ORDERCANCEL = "ocolmm_ordercancel",
		ListSaveItemKey = "createbill",
		CREATEBILLCWLS = "createbillcwls",
		OCOLMM_ORDERCANCELOPLOG = "ocolmm_ordercanceloplog",
		OCOLMM_RECEIPTS = "ocolmm_receipts",
		MEMBERID = "memberid",
		OCOLMM_ITEMSALE_CONTENT = "ocolmm_itemsale_content",
		USEORG = "useorg",
		SALEORG = "saleorg",
		ORDERSTATUS = "orderstatus",
		PAYMENTSTATUS = "paymentstatus",
		STOCKORGID = "stockorgid",
		DETAILSTOCKORGID = "detailstockorgid", //明细存出组织
		ISDEFAULTSTOCKORG = "isdefaultstockorg",
		BAR_RECEIVEPAY = "bar_receivepay",
		Mobile = "mobile", //订货人手机
		RECEIVEMOBILE = "receivemobile", //收货人手机
		BAR_CANCELORDER = "bar_cancelorder",
		OCOLMM_MSGSENDSETTING = "ocolmm_msgsendsetting",
		OCOLMM_MESSAGEENTRY = "ocolmm_messageentry",
		BILLSTATUS = "billstatus",
		ISSNOPEN = "issmopen",
		MESSAGENODEID = "messagenodeid",
		SENDTYPE = "sendtype",
		OCOLMM_MSGTEMPLATE = "ocolmm_msgtemplate",
		SENDCONTENT = "sendcontent"
	;

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		// The handler branches on the changed field's key, and the branches below read only the
		// first entry of the change set.
		String fieldKey = e.getProperty().getName(); //获取字段标识
		if (StringUtils.equals(SALESMALL,fieldKey)){
			ChangeData[] changeSet = e.getChangeSet();
			DynamicObject newval = (DynamicObject)changeSet[0].getNewValue();
			// A cleared mall, or a mall without a channel, leaves the sale organization as it is.
			if (newval == null || newval.get(CHANNELID) == null){
				return;
			}
			// Only the sale organization property of the mall's channel is loaded, and that
			// organization's id becomes the bill's sale organization.
			DynamicObject dychannelid = (DynamicObject)newval.get(CHANNELID);
			long channelid = Long.parseLong(dychannelid.getString("id")) ;
			QFilter filter2 = new QFilter("id","=",channelid);
			DynamicObject[] dynObj = BusinessDataServiceHelper.load(OCDBD_CHANNEL, SALEORG, filter2.toArray());
			DynamicObject dy = (DynamicObject)dynObj[0].get(SALEORG);
			Long bizgroupid = Long.parseLong(dy.get("id").toString());
			getModel().setValue(SALESORG,bizgroupid);
			// When a settlement currency is already chosen, every receipt/payment row gets it, and
			// the grid is then refreshed so the rows show the new values.
			if (getModel().getValue(BILLSETTLECURRID)!=null){
				long billsettlecurrid = Long.parseLong(((DynamicObject)getModel().getValue(BILLSETTLECURRID)).getString("id"));
				int entryCount = getModel().getEntryRowCount("ocolmm_receivepay");
				for (int i = 0; i < entryCount; i++) {
					getModel().setValue("settlecurrid",billsettlecurrid,i);
				}
				getView().updateView("ocolmm_receivepay");
			}
		}else if (StringUtils.equals(DIVISIONID,fieldKey) || StringUtils.equals(RECEIVEADDRESS,fieldKey)){
			// A division change and a street address change both rebuild the region chain from the
			// current division, not from the changed value. A missing division counts as 0, which
			// gives an empty list, so setParentAddress clears all four region fields.
			Object division = getModel().getValue(DIVISIONID);
			Long address = division == null ? 0L : Long.parseLong(division.toString());
			ArrayList<Long> arrayList = new ArrayList<>();
			if (address>0){
				arrayList.add(address);
				// The loop climbs parent divisions and stops at the first parent that is not
				// positive, which is not added. The list therefore holds the division first and
				// then its ancestors upward.
				while (address>0){
					address = OrderUtils.getParentAddress(address);
					if (address>0){
						arrayList.add(address);
					}
				}
			}
			setParentAddress(arrayList);
			// The full address is rebuilt only when a street address is present; otherwise
			// fulladdress keeps its previous text.
			String receiveaddress = (String) getModel().getValue(RECEIVEADDRESS);
			if (StringUtils.isNotEmpty(receiveaddress)){
				setAddressField();
			}
		}else if (StringUtils.equals(RECEIVEADDRESS,fieldKey)){
			int addressid = (int) getModel().getValue(DIVISIONID);
			if (addressid>0){
				setAddressField();
			}
		}else if (StringUtils.equals(ITEMID,fieldKey) || StringUtils.equals(QTY,fieldKey)){

			ChangeData[] changeSet = e.getChangeSet();
			// Conversion and pricing read the edited row's current item and quantity from the
			// model rather than from the change's new value.
			int index = changeSet[0].getRowIndex();
			DynamicObject dyitem = (DynamicObject)getModel().getValue(ITEMID,index);
			BigDecimal qty = (BigDecimal) getModel().getValue(QTY,index);
			int i = qty.compareTo(BigDecimal.ZERO);
			if (dyitem!=null ){
				// A unit that is not set stays 0, and itemUnitConver then leaves the matching
				// quantity at zero.
				long assistunitid=0,baseunitid=0,retailunitid=0;
				if (getModel().getValue("assistunit",index) != null){
					 assistunitid = Long.parseLong(((DynamicObject)getModel().getValue("assistunit",index)).getString("id")) ;
				}
				if (getModel().getValue("baseunitid",index) != null){
					baseunitid = Long.parseLong(((DynamicObject)getModel().getValue("baseunitid",index)).getString("id")) ;
				}
				if (getModel().getValue("unitid",index) != null){
					retailunitid = Long.parseLong(((DynamicObject)getModel().getValue("unitid",index)).getString("id")) ;
				}
				long item = Long.parseLong(((DynamicObject)getModel().getValue("itemid",index)).getString("id")) ;

				// For example, a quantity of 2 with a retail-to-base factor of 12 from ItemUtil
				// gives baseunitqty 24; an assist quantity is computed the same way.
				Dictionary itemUnitQty = itemUnitConver(item, retailunitid, assistunitid, baseunitid, qty);
				BigDecimal assistqty = (BigDecimal) itemUnitQty.get("assistqty");
				BigDecimal baseqty = (BigDecimal) itemUnitQty.get("baseqty");
				getModel().setValue("assistqty",assistqty,index);
				getModel().setValue("baseunitqty",baseqty,index);
				//获取商品会员价格
				long itemid = dyitem.getLong("id");
				// taxprice is overwritten on every item or quantity change and becomes zero when
				// no mall is chosen or no sale content matches.
				BigDecimal itemMemberPrice = getItemMemberPrice(index,itemid);
				getModel().setValue("taxprice",itemMemberPrice,index);//给零售单的单价赋值
			}
		}
	}
	@Override
	public void registerListener(EventObject e) {
		// The main toolbar and the item field's lookup are routed to itemClick and beforeF7Select
		// below.
		super.registerListener(e);
		addItemClickListeners(TBMAIN);
		BasedataEdit fieldEdit = this.getView().getControl(ITEMID);
		fieldEdit.addBeforeF7SelectListener(this);
	}
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		// Collecting payment writes the order status directly. Cancelling goes through cancelOP,
		// which checks the payment status first.
		String itemKey = evt.getItemKey();
		switch (itemKey){
			case BAR_RECEIVEPAY:
				getModel().setValue(ORDERSTATUS,"3");//点击收款后将订单状态置为已支付
				break;
			case BAR_CANCELORDER:
				cancelOP();
				break;
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		// Header totals are recomputed only when the submit reports success. Adding a receipt row
		// gives that new row the bill settlement currency.
		if (StringUtils.equals(SUBMIT,args.getOperateKey())){
			if (args.getOperationResult() != null && args.getOperationResult().isSuccess()){
				setAmountField();
			}
		}else if (StringUtils.equals(NEWRECEIVEENTRY,args.getOperateKey())){
			setEntrySettleCurrid();
		}else if (StringUtils.equals(AUDIT,args.getOperateKey())){
		}
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		// The item list is filtered to the sale content for the mall's channel in the channel's
		// currency, and 0 is passed when the channel has no currency. Without a mall the lookup is
		// cancelled with a prompt. If the channel is not found, the list opens without this
		// filter.
		String fieldKey = event.getProperty().getName(); //获取字段标识
		if (StringUtils.equals(fieldKey,ITEMID)){
			if (getModel().getValue(SALESMALL)!=null){
				Long channelid = ((DynamicObject)getModel().getValue(SALESMALL)).getLong("channelid.id");
				QFilter qt = new QFilter("id","=",channelid);
				DynamicObject[] dyarr = BusinessDataServiceHelper.load(OCDBD_CHANNEL, "currency", qt.toArray());
				if (dyarr.length>0){
					Long currencyId = 0L;
					if (dyarr[0].getDynamicObject("currency") != null){
						currencyId = dyarr[0].getDynamicObject("currency").getLong("id");
					}
					QFilter qFilter = ItemSaleContentHelper.getItemFilter(OCOLMM_ITEMSALE_CONTENT,channelid,currencyId,null);
					ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
					showParameter.getListFilterParameter().setFilter(qFilter);
				}
			}else {
				this.getView().showMessage("请先选择商城！");
				event.setCancel(true);
			}
		}
	}
	/**
	 * @Description 设置应收金额字段值
	 */
	public void setAmountField() {
		//设置含税合计金额字段的值为该单据明细行对应的合计金额字段值的汇总值
		DynamicObjectCollection dycll = this.getModel().getEntryEntity(OCOLMM_ORDERSENTRY);
		// Each total is a separate pass over the order entries that starts from zero, so with no
		// rows every header total becomes zero.
		BigDecimal taxpricetatolSum =  dycll.stream().map(row -> row.getBigDecimal("taxpricetatol")).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal amountSum =  dycll.stream().map(row -> row.getBigDecimal("amount")).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal entrytaxamountSum =  dycll.stream().map(row -> row.getBigDecimal("entrytaxamount")).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal discountSum =  dycll.stream().map(row -> row.getBigDecimal("discount")).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal allamount_lcSum =  dycll.stream().map(row -> row.getBigDecimal("allamount_lc")).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal amount_lcSum =  dycll.stream().map(row -> row.getBigDecimal("amount_lc")).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal taxamount_lcSum =  dycll.stream().map(row -> row.getBigDecimal("taxamount_lc")).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal productamountSum =  dycll.stream().map(row -> row.getBigDecimal("productamount")).reduce(BigDecimal.ZERO, BigDecimal::add);
		this.getModel().setValue("billallamount",taxpricetatolSum);
		this.getModel().setValue("billamount",amountSum);
		this.getModel().setValue("billtaxamount",entrytaxamountSum);
		this.getModel().setValue("billdiscount",discountSum);
		this.getModel().setValue("billallamount_lc",allamount_lcSum);
		this.getModel().setValue("billamount_lc",amount_lcSum);
		this.getModel().setValue("billtaxamount_lc",taxamount_lcSum);
		this.getModel().setValue("itemtotalamount",productamountSum);
		//设置应付字段=产品金额合计 - 分摊优惠额
		BigDecimal yf = productamountSum.subtract(discountSum);
		// For example, product totals of 100.00 and discounts of 15.00 give apamount 85.00; tax is
		// not added in this step.
		this.getModel().setValue("apamount",yf);
	}

	/**
	 * @Description 设置详细地址信息
	 */
	public void setAddressField(){
		// Empty region fields and names are skipped, e.g.
		// "CountryA,ProvB,CityC,CountyD,Street 1".
		String countryName = DivisionUtil.getName(getModel().getValue(COUNTRY));
		String provinceName = DivisionUtil.getName(getModel().getValue(PROVINCE));
		String cityName = DivisionUtil.getName(getModel().getValue(CITY));
		String countyName = DivisionUtil.getName(getModel().getValue(COUNTY));
		// The caller in the division/address branch checks that the street address is not empty
		// before it calls this method.
		String receiveaddress = getModel().getValue(RECEIVEADDRESS).toString();
		String fulladdress = "";
		// Each region name gets a trailing comma, so with no street the text ends in a comma, such
		// as "CountryA,ProvB,".
		if (StringUtils.isNotEmpty(countryName)){
			fulladdress = fulladdress + countryName +",";
		}
		if (StringUtils.isNotEmpty(provinceName)){
			fulladdress = fulladdress + provinceName +",";
		}
		if (StringUtils.isNotEmpty(cityName)){
			fulladdress = fulladdress + cityName +",";
		}
		if (StringUtils.isNotEmpty(countyName)){
			fulladdress = fulladdress + countyName +",";
		}
		if (StringUtils.isNotEmpty(receiveaddress)){
			fulladdress = fulladdress + receiveaddress ;
		}
		getModel().setValue(FULLADDRESS,fulladdress);
	}

	/**
	 * @Description 将商品零售数量换算为辅助数量和基本数量
	 * @param itemPK 商品pk
	 * @param unitPK 零售单位pk
	 * @param assistunitPK 辅助单位pk
	 * @param baseunitPK 基本单位pk
	 * @param itemQty 商品零售数量
	 * @return Dictionary
	 */
	public Dictionary itemUnitConver(long itemPK,long unitPK,long assistunitPK,long baseunitPK,BigDecimal itemQty){
		BigDecimal assistqty = BigDecimal.ZERO;//辅助数量
		BigDecimal baseqty = BigDecimal.ZERO;//基本数量

		// Each derived quantity needs both the retail unit and its target unit, otherwise it stays
		// zero. For example, a quantity of 3 with a factor of 2 gives 6.
		if (unitPK>0 && assistunitPK>0){
			BigDecimal assistunitConverRate = ItemUtil.queryConversionFactor(itemPK, unitPK, assistunitPK);
			assistqty = itemQty.multiply(assistunitConverRate);
		}
		if (unitPK>0 && baseunitPK>0){
			BigDecimal baseunitConverRate = ItemUtil.queryConversionFactor(itemPK, unitPK, baseunitPK);
			baseqty = itemQty.multiply(baseunitConverRate);
		}
		// The two results are returned under the keys assistqty and baseqty, and propertyChanged
		// reads them back by those keys.
		Dictionary itemUnitQty = new Hashtable();
		itemUnitQty.put("assistqty",assistqty);
		itemUnitQty.put("baseqty",baseqty);
		return itemUnitQty;
	}
	/**
	 * @Description 计算本位币等相关字段
	 */
	public void setLocalcurrID(){
		// One timestamp serves both for the rate lookup and as the stored rate date, so the two
		// always match.
		Date time = new Date();
		// Nothing is written unless both the settlement currency and the sale organization are
		// set.
		if (getModel().getValue(BILLSETTLECURRID) != null && getModel().getValue(SALESORG) != null){
			//获取单据币种
			long billsettlecurrid = Long.parseLong(((DynamicObject) getModel().getValue(BILLSETTLECURRID)).get("id").toString());
			//获取销售组织
			long saleorgid = Long.parseLong(((DynamicObject) getModel().getValue(SALESORG)).get("id").toString());

			Dictionary dic = OrderUtils.getExchangeRate(saleorgid, null, billsettlecurrid, time);
			// Values in the returned dictionary are read by key and parsed from their string form.
			long exRateTableId = Long.parseLong(dic.get("exRateTableId").toString());//汇率表
			long targCurId = Long.parseLong(dic.get("targCurId").toString());//本位币
			BigDecimal exchangeRate = new BigDecimal(dic.get("exchangeRate").toString());//汇率
			//设置单据本位币、汇率表、汇率及汇率日期
			getModel().setValue("localcurrid",targCurId);
			getModel().setValue("exchangeratetb",exRateTableId);
			getModel().setValue("exchangerate",exchangeRate);
			getModel().setValue("exchangeratedate",time);
		}
	}
	public void setshippingprice(){
		// The method does nothing unless a city is chosen. The freight row is then queried by that
		// city in the ship-price entries.
		if (getModel().getValue(CITY)!=null){
			long cityid = Long.parseLong(((DynamicObject) getModel().getValue(CITY)).getString("id"));
			QFilter filter2 = new QFilter("ocolmm_shippriceentry.city","=",cityid);
			DynamicObject shipprice = QueryServiceHelper.queryOne("ocolmm_shipprice", "ocolmm_shippriceentry.city city,ocolmm_shippriceentry.volumefreight volumefreight,ocolmm_shippriceentry.weightfreight weightfreight", filter2.toArray());
			JSONObject json = new JSONObject();
			int entrycount = getModel().getEntryRowCount(OCOLMM_ORDERSENTRY);
			for (int i = 0; i < entrycount; i++) {
				boolean isshipping = (boolean)getModel().getValue("isshipping");
				if (!isshipping){
					if (getModel().getValue("itemid",i)!=null){
						long itemid = Long.parseLong(((DynamicObject) getModel().getValue("itemid",i)).getString("id"));
						QFilter filter = new QFilter("id","=",itemid);
						DynamicObject dy1 = QueryServiceHelper.queryOne("ocdbd_iteminfo", "netweight,volume", filter.toArray());
						if (dy1!=null){
							String netweight = dy1.getString("netweight");
							String volume = dy1.getString("volume");
							json.put("weight",10);
							json.put("freightType",1);
							json.put("qty",1);
						}
					}
				}
			}
			getModel().setValue("shipamount",0);
		}
	}
	/**
	 * Fills the region fields from a lowest-first chain of division ids, with the last element
	 * always landing in country; the fields below the chain's lowest level are cleared.
	 */
	public void setParentAddress(ArrayList<Long> arrayList){
		int arrListCount = arrayList.size();
		// The low fields the chain does not reach are cleared first. For example, with 2 ids the
		// loop runs i = 0 and 1 with count 4, which map to county and city.
		for (int i = 0; i < 4 - arrListCount; i++) {
			setAddressField(4,i,null);
		}
		// The chain is then written upward. With 2 ids, index 0 gives 3 (province) and index 1
		// gives 4 (country).
		for (int i = 0; i < arrayList.size(); i++) {
			Long value = arrayList.get(i);
			setAddressField(arrListCount,i,value);
		}
	}
	public void setAddressField(int count,int index,Long value){
		// Maps a position in the chain to a field so that the top of the chain is country (4).
		// Example: with 3 ids, indexes 0, 1 and 2 give 2, 3 and 4, which are city, province and
		// country, and county is not written here. With more than 4 ids the lowest ones fall to the
		// default case and are dropped.
		int item = 4 - count + index + 1;
		switch (item){
			case 1:
				getModel().setValue(COUNTY,value);
				break;
			case 2:
				getModel().setValue(CITY,value);
				break;
			case 3:
				getModel().setValue(PROVINCE,value);
				break;
			case 4:
				getModel().setValue(COUNTRY,value);
				break;
			default:
				;
		}

	}
	public void setEntrySettleCurrid(){
		if (getModel().getValue(BILLSETTLECURRID)!=null){
			long billsettlecurrid = Long.parseLong(((DynamicObject)getModel().getValue(BILLSETTLECURRID)).getString("id"));
			int receivepayEnrtyCount = getModel().getEntryRowCount("ocolmm_receivepay");
			// Only the last row, the one just added, gets the bill currency; earlier rows keep
			// theirs.
			getModel().setValue("settlecurrid",billsettlecurrid,receivepayEnrtyCount-1);
		}
	}
	/**
	 * Looks up the member price of the item's sale content for the mall's channel. The result is
	 * zero when no mall is chosen or the item has no sale content for that channel.
	 */
	public BigDecimal getItemMemberPrice(int index,long itemID){
		BigDecimal memberprice = BigDecimal.ZERO;
		if (getModel().getValue(SALESMALL)!=null){
			// The channel id is read through the mall's channelid.id path. queryOne returns a
			// single sale content row that matches both the channel and the item.
			long channelid = ((DynamicObject)getModel().getValue(SALESMALL)).getLong("channelid.id");
			QFilter filter = new QFilter("channelid", "=",channelid );
			QFilter filter1 = new QFilter("itemid", "=",itemID );
			QFilter[] filterArr={filter,filter1};
			DynamicObject dynamicObject = QueryServiceHelper.queryOne("ocolmm_itemsale_content", "memberprice", filterArr);
			if (dynamicObject != null){
				memberprice = dynamicObject.getBigDecimal("memberprice");
			}
		}
		return memberprice;
	}
	public void cancelOP(){
		// paymentstatus must be set for toString. Any value other than "1" only shows a message
		// and leaves the order status unchanged, while "1" sets status 8.
		String paymentstatus =  getModel().getValue(PAYMENTSTATUS).toString();
		if (StringUtils.equals(paymentstatus,"1")){//未付款时可以点击取消按钮
			this.getModel().setValue(ORDERSTATUS,8);
			getView().showMessage("已取消！");
		}else {
			getView().showMessage("已付款的订单需要手动下推售后单！");
		}

	}

}
