/*
 * Fetches live-room data through WeChatTool into the entryentity grid, and shows the room id of
 * one selected row when the tbcreateurl toolbar item is clicked. A successful getlivelist
 * operation triggers getLiveList. getLiveList reads the room_info array from the returned JSON and
 * writes each element into the row with the same index. createLiveUrl later reads roomid back from
 * the selected model row, so it relies on rows that getLiveList has already filled.
 */
package kd.occ.ocolmm.formplugin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.EventObject;

import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.occ.ocolmm.business.wechat.WeChatTool;

import org.apache.commons.lang3.StringUtils;

public class LiveList extends AbstractFormPlugin {
    private static final String TBCREATEURL ="tbcreateurl";
    private static final String GETLIVELIST ="getlivelist";
    private static final String ENTRYENTITY ="entryentity";
    private static final String APPID ="";
    private static final String SECRET ="";
    private static final int START =0;
    /**
     * START and LIMIT are passed unchanged as the start and limit arguments of every list request.
     */
    private static final int LIMIT =20;
    private static final String ROOMID ="roomid";
    private static final String ROOMNAME ="roomname";
    private static final String STARTTIME ="starttime";
    private static final String ENDTIME ="endtime";
    private static final String STATUS ="status";
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration on the toolbar control, itemClick would not be called for
        // tbcreateurl.
        this.addItemClickListeners("toolbarap");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        if(StringUtils.equals(key,TBCREATEURL)){
            createLiveUrl();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Only the getlivelist operation with a non-null, successful result reloads the grid, so a
        // failed operation leaves the existing rows untouched.
        if(StringUtils.equals(GETLIVELIST,args.getOperateKey())){
            //如果是获取直播列表按钮，获取直播列表数据
            if(args.getOperationResult()!=null && args.getOperationResult().isSuccess()){
                getLiveList();
            }
        }
    }


    public void getLiveList(){
        JSONObject returnJson = new JSONObject();
        try{
            // Any failure in the call or in reading the reply is caught below and shown as an
            // error message.
            returnJson = WeChatTool.getMiniProgramLiveList(APPID, SECRET, START, LIMIT);
            //判断接口返回是否为空
            JSONArray room_info = returnJson.getJSONArray("room_info");

            // With no rooms, the old rows are kept and only an error is shown.
            if(room_info == null || room_info.isEmpty() || room_info.size()<1){
                getView().showErrMessage("暂无直播数据",null);
            }else{
                //批量创建每一条数据，旧行先清空，新行从 0 开始
                getModel().deleteEntryData(ENTRYENTITY);
                // After the delete, the new rows take indices 0 to size-1, so row i lines up with
                // room_info element i.
                getModel().batchCreateNewEntryRow(ENTRYENTITY,room_info.size());
                for(int i=0;i<room_info.size();i++){
                    JSONObject roomItem = room_info.getJSONObject(i);
                    String roomName =roomItem.getString("name");
                    String cover_img = roomItem.getString("cover_img");
                    Date startTime =roomItem.getDate("start_time");
                    Date endTime =roomItem.getDate("end_time");
                    int live_status =roomItem.getIntValue("live_status");
                    String livestate = "";
                    // Codes 101 to 107 each select a status label, and any other code leaves the
                    // status blank.
                    switch (live_status){
                        case 101:
                            livestate="直播中";
                            break;
                        case 102:
                            livestate="未开始";
                            break;
                        case 103:
                            livestate ="已结束";
                            break;
                        case 104:
                            livestate ="禁播";
                            break;
                        case 105:
                            livestate ="暂停";
                            break;
                        case 106:
                            livestate ="异常";
                            break;
                        case 107:
                            livestate ="已过期";
                            break;
                    }
                    getModel().setValue(ROOMID,roomItem.getLong("roomid"),i);
                    getModel().setValue(ROOMNAME,roomItem.getString("name"),i);
                    // start_time is read as seconds and multiplied by 1000 because Date takes
                    // milliseconds, so 1600000000 becomes 1600000000000 ms. A missing field reads
                    // as 0, which gives the epoch.
                    getModel().setValue(STARTTIME,new Date(roomItem.getLongValue("start_time")*1000L),i);
                    getModel().setValue(ENDTIME,new Date(roomItem.getLongValue("end_time")*1000L),i);
                    getModel().setValue(STATUS,livestate,i);
                }
                // The grid is refreshed so that the values set above are displayed.
                getView().updateView(ENTRYENTITY);
            }
        }catch (Exception e){
            // The exception message is shown to the user instead of being rethrown.
            getView().showErrMessage(e.getMessage(),null);
        }
    }

    public void createLiveUrl(){
        //获取分录选中行信息
        EntryGrid entryGrid = getView().getControl(ENTRYENTITY);
        // Selected row indices from the grid address the same rows in the model.
        int[] rowIndexs =entryGrid.getSelectRows();
        if(rowIndexs.length>1){
            getView().showErrMessage("只能选则一行数据生成链接",null);
        }
        else if(rowIndexs.length==0){
            getView().showErrMessage("请选择一条数据生成链接",null);
        }else{
            // Only the first selected index is used, because the branches above reject zero
            // selected rows and more than one.
            int roomId = (int)getModel().getValue(ROOMID,rowIndexs[0]);
            // Rows whose room id is zero or negative produce no message.
            if(roomId>0) {
               String url = String.format("直播间id是%s",roomId);
                getView().showMessage(url);
            }
        }
    }
}
