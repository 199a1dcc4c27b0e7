/*
 * Builds the app's HTTP requests and sends them through the request helpers inherited from
 * ApiBase. Each public method wraps its request object in a JuanHttp envelope with an action
 * string, turns it into JSON with JsonUtil, and passes the URL, body, expected response class, tag
 * and Volley listeners to executePost. sendMasterCmd sends a caller-built JuanHttpMasterCmd
 * instead, and the upload methods post the envelope as a multipart body. Most calls go to
 * AppConfig.URL_HOST, and many share one path, so only the action string tells those requests
 * apart. Methods return nothing, and replies reach the listeners. The only shared state is
 * sendEnabled, which a Handler timer uses to refuse limited master commands for one second after
 * each command is sent.
 */
package com.minonix.aklpudding.network.api;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.configwifi.entity.GetBabyInfoRsp;
import com.minonix.aklpudding.diagnosis.UploadDiagnosisFileReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsAddReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsDeleteReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsListReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsListRsp;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsSettingReq;
import com.minonix.aklpudding.gallery.entity.PuddingCloudListReq;
import com.minonix.aklpudding.gallery.entity.PuddingCloudListRsp;
import com.minonix.aklpudding.gallery.entity.PuddingImageDeleteReq;
import com.minonix.aklpudding.home.entity.GetPlayListReq;
import com.minonix.aklpudding.home.entity.MasterStatusRsp;
import com.minonix.aklpudding.home.entity.PlayListResp;
import com.minonix.aklpudding.home.entity.PlayResourceReq;
import com.minonix.aklpudding.home.entity.SendHomePageCommand;
import com.minonix.aklpudding.home.entity.StopResourceReq;
import com.minonix.aklpudding.model.ChatResponseRsp;
import com.minonix.aklpudding.model.CheckMasterReq;
import com.minonix.aklpudding.model.CheckMasterRsp;
import com.minonix.aklpudding.model.ChildrenDeleteAlarmReq;
import com.minonix.aklpudding.model.ChildrenMusicHistoryReq;
import com.minonix.aklpudding.model.ChildrenMusicHistoryRsp;
import com.minonix.aklpudding.model.ChildrenSettingAlarmReq;
import com.minonix.aklpudding.model.ChildrenSettingAlarmRsp;
import com.minonix.aklpudding.model.CollectionAlbumReq;
import com.minonix.aklpudding.model.CollectionAlbumRsp;
import com.minonix.aklpudding.model.CollectionListReq;
import com.minonix.aklpudding.model.CollectionListResp;
import com.minonix.aklpudding.model.CollectionPlayAddRsp;
import com.minonix.aklpudding.model.DelUser;
import com.minonix.aklpudding.model.DeleteMsgReq;
import com.minonix.aklpudding.model.ForceUpdateMasterVersionReq;
import com.minonix.aklpudding.model.GetChatResponseReq;
import com.minonix.aklpudding.model.GetConfigWifiResultReq;
import com.minonix.aklpudding.model.GetConfigWifiResultRsp;
import com.minonix.aklpudding.model.GetMainCtrlListRsp;
import com.minonix.aklpudding.model.GetMasterMaxVersionReq;
import com.minonix.aklpudding.model.GetMasterMaxVersionRsp;
import com.minonix.aklpudding.model.GetMsgByTimeData;
import com.minonix.aklpudding.model.GetShareContentReq;
import com.minonix.aklpudding.model.GetVersionReq;
import com.minonix.aklpudding.model.GetVersionRsp;
import com.minonix.aklpudding.model.GrowthPlanReq;
import com.minonix.aklpudding.model.GrowthPlanRsp;
import com.minonix.aklpudding.model.HabitRsp;
import com.minonix.aklpudding.model.HabitSaveReq;
import com.minonix.aklpudding.model.HabitTrainingBeanResp;
import com.minonix.aklpudding.model.HomePageCatModluesRsp;
import com.minonix.aklpudding.model.HomePageModulesSelectReq;
import com.minonix.aklpudding.model.HomePageModulesSelectRsp;
import com.minonix.aklpudding.model.HomePageOperateRsp;
import com.minonix.aklpudding.model.HomePageReq;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.model.HomePageSelectReq;
import com.minonix.aklpudding.model.InfoRsp;
import com.minonix.aklpudding.model.InviteRspData;
import com.minonix.aklpudding.model.InviteUser;
import com.minonix.aklpudding.model.LoginReq;
import com.minonix.aklpudding.model.LoginRsp;
import com.minonix.aklpudding.model.MasterDetailRsp;
import com.minonix.aklpudding.model.MorningCallReq;
import com.minonix.aklpudding.model.MorningCallRsp;
import com.minonix.aklpudding.model.MsgOrderTimeRsp;
import com.minonix.aklpudding.model.PuddingHistoryDeleteReq;
import com.minonix.aklpudding.model.PuddingHistoryReq;
import com.minonix.aklpudding.model.PuddingHistoryRsp;
import com.minonix.aklpudding.model.PushMessageReq;
import com.minonix.aklpudding.model.PushMessageRsp;
import com.minonix.aklpudding.model.ResponseDelReq;
import com.minonix.aklpudding.model.ResponseListReq;
import com.minonix.aklpudding.model.ResponseListRsp;
import com.minonix.aklpudding.model.ResponseSaveReq;
import com.minonix.aklpudding.model.SettingSoundReq;
import com.minonix.aklpudding.model.ShareContentRsp;
import com.minonix.aklpudding.model.TransManagerReq;
import com.minonix.aklpudding.model.TtsNewResponseRsp;
import com.minonix.aklpudding.model.UnbindPuddingReq;
import com.minonix.aklpudding.model.UpdateUserName;
import com.minonix.aklpudding.model.UpdateUserRemark;
import com.minonix.aklpudding.model.UploadBabyAvatarRsp;
import com.minonix.aklpudding.model.UploadFile;
import com.minonix.aklpudding.model.UploadRsp;
import com.minonix.aklpudding.model.ValidCodeRsp;
import com.minonix.aklpudding.model.WifiChangeReq;
import com.minonix.aklpudding.model.data.CollectionAdd;
import com.minonix.aklpudding.model.data.CollectionDeleteReq;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanHttp;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.JuanReqMasterCmdData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.Register;
import com.minonix.aklpudding.model.data.RotateMotor;
import com.minonix.aklpudding.model.data.SplashScreenRsp;
import com.minonix.aklpudding.model.data.SuggestReqData;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.network.others.CustomMultiPartEntity;
import com.minonix.aklpudding.statistics.UploadStatisticsFileReq;
import com.minonix.aklpudding.update.entity.CheckUpdateReqData;
import com.minonix.aklpudding.update.entity.CheckUpdateRsp;
import com.minonix.aklpudding.util.JsonUtil;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. It has no per-request state apart from the
 * sendEnabled throttle, so every screen that sends master commands shares one throttle window.
 */
public class ApiHelper extends ApiBase {

    /**
     * Marked volatile so the double-checked locking in getInstance never lets another thread see a
     * reference to an ApiHelper that is only partly built.
     */
    private static volatile ApiHelper instance = null;
    /**
     * With no arguments, new Handler() binds to the Looper of the thread that builds the
     * singleton, so the first getInstance call must run on a thread that has a Looper. The delayed
     * re-enable Runnable then runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * True when a limited master command may go out. sendMasterCmd sets it to false after every
     * send, and a Runnable posted one second later sets it back to true.
     */
    private boolean sendEnabled = true;


    /**
     * Private so that instances come only from getInstance. A second instance would get its own
     * Handler and its own independent throttle flag.
     */
    private ApiHelper() {

    }

    public static ApiHelper getInstance() {
        // This check runs without the lock, so calls made after the instance exists never pay for
        // synchronization.
        if (instance == null) {
            synchronized (ApiHelper.class) {
                // Checked again under the lock because two threads can both pass the outer check
                // before either one assigns. Without this check, each thread would build an
                // instance and one would overwrite the other.
                if (instance == null) {
                    instance = new ApiHelper();
                }
            }
        }

        return instance;
    }


    /**
     * 发送自定义主控制命令
     */
    public void sendMasterCmd(JuanHttpMasterCmd juanHttp, Response.Listener<JuanRspData> listener,
                              Response.ErrorListener errorListener) {

        // Uses the fixed tag "sendMasterCmd" and goes through the limited path, so this command
        // can be refused while sendEnabled is false.
        sendMasterCmd(juanHttp, "sendMasterCmd", listener, errorListener);
    }

    public void cloudChange(RotateMotor data, String tag, Response.Listener<Object> listener,
            Response.ErrorListener errorListener){
        // Wraps RotateMotor in an action envelope, unlike sendMasterCmd, whose callers pass a
        // ready JuanHttpMasterCmd.
        JuanHttp juanHttp = new JuanHttp();
        juanHttp.setData(data);
        juanHttp.setAction("DeviceManage/motorRotate");
        
        // Posts to the same /mainctrls/mctlcmd path as sendMasterCmd but never reads or clears
        // sendEnabled. Motor commands therefore ignore the one-second throttle and do not start a
        // throttle window.
        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mctlcmd");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as JuanReqMasterCmdData but delivered to a Listener<Object>, so
        // callers must cast it themselves.
        executePost(url, body, JuanReqMasterCmdData.class, tag, listener, errorListener);
    }

    public void getMasterDetail(JuanReqData data, String tag,
                                Response.Listener<MasterDetailRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The action "detail" chooses the reply. getMasterInfo, getMasterStatus and
        // getTtsNewResponse post to the same /mainctrls/mctlgetter path with different actions.
        juanHttp.setAction("detail");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mctlgetter");
        String body = JsonUtil.toJsonString(juanHttp);
        // The tag comes from the caller, so several screens can load details under their own tags.
        executePost(url, body, MasterDetailRsp.class, tag, listener, errorListener);
    }


    public void getMasterInfo(JuanReqData data, String tag,
                              Response.Listener<InfoRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Same path as getMasterDetail. Only the action "puddinfo" and the InfoRsp response class
        // differ.
        juanHttp.setAction("puddinfo");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mctlgetter");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, InfoRsp.class, tag, listener, errorListener);
    }

    public void sendHomePageCommand(SendHomePageCommand data,
                                    Response.Listener<JuanRspData> listener,
                                    Response.ErrorListener errorListener) {
        // Sends a shortcut command through /users/mctlcmd, which setPuddingSound also uses,
        // without the sendEnabled throttle that sendMasterCmd applies.
        JuanHttp juanHttp = new JuanHttp();
        juanHttp.setAction("user/shortcut");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/mctlcmd");
        String body = JsonUtil.toJsonString(juanHttp);
        // The tag is fixed as "sendHomePageCommand", so every call shares one tag and callers
        // cannot give it their own.
        executePost(url, body, JuanRspData.class, "sendHomePageCommand", listener,
                errorListener);
    }

    public void getMsgByTime(GetMsgByTimeData data, String tag,
                             Response.Listener<MsgOrderTimeRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The history query and deletemsg share /messages/msglist and differ only by action.
        juanHttp.setAction("msg/gethistorybytime");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/messages/msglist");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as MsgOrderTimeRsp, so the caller's listener must expect that type.
        executePost(url, body, MsgOrderTimeRsp.class, tag, listener, errorListener);
    }


    public void deletemsg(DeleteMsgReq data, String tag, Response.Listener<JuanRspData> listener,
                          Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Same path as getMsgByTime. The action "msg/deletemsg" makes this a delete, and the reply
        // is a plain JuanRspData.
        juanHttp.setAction("msg/deletemsg");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/messages/msglist");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void getPlayList(GetPlayListReq data, Response.Listener<PlayListResp> listener,
                            Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // getPlayList, playResource and stopResource all post to /users/resource and are told
        // apart only by their list, play and stop actions.
        juanHttp.setAction("resource/list");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/resource");
        String body = JsonUtil.toJsonString(juanHttp);
        // Every call uses the fixed tag "getPlayList".
        executePost(url, body, PlayListResp.class, "getPlayList", listener,
                errorListener);
    }

    public void playResource(PlayResourceReq data, Response.Listener<JuanRspData> listener,
                             Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The fixed tag "playResource" is shared by all play requests.
        juanHttp.setAction("resource/play");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/resource");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, "playResource", listener,
                errorListener);
    }

    public void stopResource(StopResourceReq data, Response.Listener<JuanRspData> listener,
                             Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The fixed tag "stopResource" is shared by all stop requests. Only the action differs
        // from playResource.
        juanHttp.setAction("resource/stop");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/resource");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, "stopResource", listener,
                errorListener);
    }

    public void transmgr(TransManagerReq data, String tag, Response.Listener<JuanRspData> listener,
                         Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // /mainctrls/mcbind carries four different actions: transmgr, deluser, delmctl and invite.
        // Changing this path changes all four.
        juanHttp.setAction("transmgr");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mcbind");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void updateUserRemark(UpdateUserRemark data, String tag,
                                 Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // /users/info is shared by several actions: modifyremark, username, resetphone,
        // users/bindbaby, users/getbaby, resetpushid and users/modifyheadimg. uploadBabyImage also
        // sends its multipart upload there.
        juanHttp.setAction("users/modifyremark");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/info");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void updateUserName(UpdateUserName data, String tag,
                               Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Same /users/info path as updateUserRemark. The action "username" selects the name
        // change.
        juanHttp.setAction("username");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/info");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void deleteUser(DelUser data, String tag,
                           Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Removes a user through the mcbind path with the action "deluser", next to transmgr,
        // delmctl and invite.
        juanHttp.setAction("deluser");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mcbind");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void logout(JuanReqData data, String tag, Response.Listener<JuanRspData> listener,
                       Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The only method that uses /users/logout.
        juanHttp.setAction("logout");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/logout");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void responseDel(ResponseDelReq data, String tag, Response.Listener<JuanRspData> listener,
                            Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // /users/custom is the shared path for response/del, response/list, response/save,
        // custom/list, custom/save, mc/getWifiResult and the voice/fun upload.
        juanHttp.setAction("response/del");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/custom");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void responseList(ResponseListReq data, String tag, Response.Listener<ResponseListRsp> listener,
                            Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Unlike responseDel and responseSave, which get a plain JuanRspData, this action is
        // parsed into ResponseListRsp.
        juanHttp.setAction("response/list");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/custom");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, ResponseListRsp.class, tag, listener, errorListener);
    }

    public void responseSave(ResponseSaveReq data, String tag, Response.Listener<JuanRspData> listener,
                            Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Save action on /users/custom. The reply is a plain JuanRspData.
        juanHttp.setAction("response/save");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/custom");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void checkUpdate(CheckUpdateReqData data, Response.Listener<CheckUpdateRsp> listener,
                            Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Goes to AppConfig.URL_UPDATE_HOST rather than the main host. checkMasterUpdate posts to
        // the same /check path with the action "common/association".
        juanHttp.setAction("common/updateinfo");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_UPDATE_HOST, "/check");
        String body = JsonUtil.toJsonString(juanHttp);
        // Every call uses the fixed tag "checkUpdate", and there is no tag parameter.
        executePost(url, body, CheckUpdateRsp.class, "checkUpdate", listener, errorListener);
    }

    public void customList(JuanReqData data, String tag, Response.Listener<HabitRsp> listener,
                            Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Reads from /users/custom, and the reply is parsed as HabitRsp. customSave writes through
        // the same path.
        juanHttp.setAction("custom/list");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/custom");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, HabitRsp.class, tag, listener, errorListener);
    }

    public void customSave(HabitSaveReq data, String tag, Response.Listener<JuanRspData> listener,
                           Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Shares the path with customList. Only the action and the JuanRspData reply type differ.
        juanHttp.setAction("custom/save");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/custom");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }


    /**
     * 发送自定义主控制命令
     */
    public void sendMasterCmd(JuanHttpMasterCmd juanHttp, String tag,
                              Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        // Forwards with isLimit set to true, so any command sent through the two shorter overloads
        // can be refused while a throttle window is open.
        sendMasterCmd(juanHttp, tag, true, listener, errorListener);
    }

    /**
     * When isLimit is true, a command is refused if another was sent less than one second earlier.
     * When isLimit is false, the command always goes out but still opens a new window. For
     * example, an unlimited send at 0 ms makes a limited send at 400 ms fail with code 10000, and
     * a limited send at 1100 ms goes through.
     */
    public void sendMasterCmd(JuanHttpMasterCmd juanHttp, String tag, boolean isLimit,
            Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {

        // A command is refused only when all three conditions hold. If errorListener is null, or
        // isLimit is false, the command is sent even inside the window.
        if (!sendEnabled && isLimit && errorListener != null) {
            /**
             * 限制发送
             */
            ApiException apiException = new ApiException();
            // The refusal uses the fixed code 10000, and its text is looked up from ErrorCodeData
            // with that same code, so callers can check the code to tell a throttled command from
            // a server error.
            apiException.setErrorCode(10000);
            apiException.setErrorDesc(ErrorCodeData
                    .getErrorMsg(10000));
            // The error is delivered at once on the calling thread. No request is made and
            // sendEnabled is not touched, so a refused call does not extend the window.
            errorListener.onErrorResponse(apiException);
        } else {
            String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mctlcmd");
            String body = JsonUtil.toJsonString(juanHttp);
            // The envelope is sent exactly as the caller built it. There is no JuanHttp wrapping
            // here, unlike the other request methods.
            executePost(url, body, JuanRspData.class, tag, listener, errorListener);

            // The flag is cleared after the request has been handed to executePost, whether or not
            // the command was limited.
            sendEnabled = false;
            // Every send posts its own Runnable. If two sends happen 500 ms apart, the first
            // Runnable sets the flag back at 1000 ms, only 500 ms after the second send, because
            // earlier Runnables are never removed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the Looper thread the Handler was bound to. The flag is a plain
                    // field, not a synchronized one.
                    sendEnabled = true;
                }
            }, 1000);
        }
    }

    public void response(GetChatResponseReq data, String tag,
                         Response.Listener<ChatResponseRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Chat replies use their own /mainctrls/response path with the action "getchatresponse",
        // and the reply is parsed as ChatResponseRsp.
        juanHttp.setAction("getchatresponse");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/response");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, ChatResponseRsp.class, tag, listener, errorListener);
    }

    public void login(LoginReq data, String tag, Response.Listener<LoginRsp> listener,
                      Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Login and register both deliver a LoginRsp, so code that handles a login reply also
        // works after a quick registration.
        juanHttp.setAction("login");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/login");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, LoginRsp.class, tag, listener, errorListener);
    }

    public void sendValidCode(JuanReqData data, String tag,
                              Response.Listener<ValidCodeRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The action "newcode" requests a verification code from /users/authcode. The reply is
        // typed as ValidCodeRsp.
        juanHttp.setAction("newcode");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/authcode");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, ValidCodeRsp.class, tag, listener, errorListener);
    }

    public void resetPwd(JuanReqData data, String tag,
                         Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // resetPwd and updatePwd share /users/password and both take a JuanReqData. Only the
        // action, "resetpasswd" or "setpasswd", decides which change the server makes.
        juanHttp.setAction("resetpasswd");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/password");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void updatePwd(JuanReqData data, String tag,
                          Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Same path and types as resetPwd. The action "setpasswd" is the only difference.
        juanHttp.setAction("setpasswd");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/password");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void updatePhone(JuanReqData data, String tag,
                            Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Phone changes go through /users/info with the action "resetphone". The reply is a plain
        // JuanRspData.
        juanHttp.setAction("resetphone");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/info");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void checkRegister(JuanReqData data, String tag,
                              Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // checkRegister and register share /users/regist. Here the action "user/isregist" queries
        // the account, and the answer arrives only in the generic JuanRspData.
        juanHttp.setAction("user/isregist");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/regist");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void register(Register data, String tag,
                         Response.Listener<LoginRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The action "quickregist" registers the user, and the reply is parsed as a LoginRsp.
        juanHttp.setAction("quickregist");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/regist");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, LoginRsp.class, tag, listener, errorListener);
    }

    public void getConfigWifiResult(GetConfigWifiResultReq data,
                                    Response.Listener<GetConfigWifiResultRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Although the action names a Wi-Fi result, the request goes to the /users/custom path.
        juanHttp.setAction("mc/getWifiResult");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/custom");
        String body = JsonUtil.toJsonString(juanHttp);
        // Uses the fixed tag "getConfigWifiResult". Polling callers all share this one tag.
        executePost(url, body, GetConfigWifiResultRsp.class, "getConfigWifiResult", listener, errorListener);
    }

    public void getMasterStatus(JuanReqData data,
            Response.Listener<MasterStatusRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The action "status" on /mainctrls/mctlgetter, which getMasterDetail, getMasterInfo and
        // getTtsNewResponse also use.
        juanHttp.setAction("status");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mctlgetter");
        String body = JsonUtil.toJsonString(juanHttp);
        // The fixed tag "getMasterStatus" is used instead of a caller tag.
        executePost(url, body, MasterStatusRsp.class, "getMasterStatus", listener, errorListener);
    }

    public void checkMasterUpdate(CheckMasterReq data, String tag,
                                  Response.Listener<CheckMasterRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Shares the update host's /check path with checkUpdate. The action "common/association"
        // and the CheckMasterRsp reply type are what differ.
        juanHttp.setAction("common/association");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_UPDATE_HOST, "/check");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, CheckMasterRsp.class, tag, listener, errorListener);
    }

    public void addBabyInfo(JuanReqData data,
                            Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Binds baby data through /users/info with the fixed tag "addBabyInfo". getBabyInfo reads
        // the same data back with "users/getbaby".
        juanHttp.setAction("users/bindbaby");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/info");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, "addBabyInfo", listener, errorListener);
    }

    public void deleteMaster(UnbindPuddingReq data, String tag,
            Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Removes the device through /mainctrls/mcbind with the action "delmctl".
        juanHttp.setAction("delmctl");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mcbind");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);

    }

    public void updateMasterRemark(JuanReqData data, String tag,
            Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The only method that uses /mainctrls/mctlinfo. The action "mctlname" sets the device
        // name.
        juanHttp.setAction("mctlname");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mctlinfo");
        String body = JsonUtil.toJsonString(juanHttp);

        executePost(url, body, JuanRspData.class, tag, listener, errorListener);

    }

    public void autoDenfense(JuanReqData data, String tag,
            Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // autoDenfense and securitytime share /mainctrls/defense and are told apart by the actions
        // "autodefense" and "securitytime".
        juanHttp.setAction("autodefense");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/defense");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);

    }

    public void securitytime(JuanReqData data, String tag, Response.Listener<JuanRspData> listener,
                             Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Same path as autoDenfense, with the action "securitytime" and a generic JuanRspData
        // reply.
        juanHttp.setAction("securitytime");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/defense");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);

    }

    public void getBabyInfo(JuanReqData data,
                            Response.Listener<GetBabyInfoRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Reads from /users/info with the fixed tag "getBabyInfo", and the reply is parsed as
        // GetBabyInfoRsp.
        juanHttp.setAction("users/getbaby");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/info");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, GetBabyInfoRsp.class, "getBabyInfo", listener, errorListener);

    }

    public void getVersion(GetVersionReq data, String tag,
                           Response.Listener<GetVersionRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Uses the update host's /version path, which getMasterMaxVersion also uses with the
        // action "common/max_version".
        juanHttp.setAction("common/version");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_UPDATE_HOST, "/version");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, GetVersionRsp.class, tag, listener, errorListener);

    }

    public void inviteUser(InviteUser data, String tag,
                           Response.Listener<InviteRspData> listener, Response.ErrorListener errorListener) {

        JuanHttp juanHttp = new JuanHttp();
        // Invites through /mainctrls/mcbind. The reply is parsed as InviteRspData rather than the
        // generic type.
        juanHttp.setAction("invite");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mcbind");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, InviteRspData.class, tag, listener, errorListener);

    }

    public void getMainCtrlList(JuanReqData data, String tag,
                                Response.Listener<GetMainCtrlListRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The only method that uses /users/getbindmcs. It lists the devices bound to the user as a
        // GetMainCtrlListRsp.
        juanHttp.setAction("getmclist");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/getbindmcs");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, GetMainCtrlListRsp.class, tag, listener, errorListener);

    }

    public void addSuggestInfo(SuggestReqData data, String tag,
            Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {

        JuanHttp juanHttp = new JuanHttp();
        // Feedback is the only request sent to AppConfig.URL_FEEDBACK_HOST, under the action
        // "report".
        juanHttp.setAction("report");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_FEEDBACK_HOST, "/feedback");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }


    /**
     * Can throw JSONException to the caller, and it is the only method that delivers an untyped
     * JSONObject instead of a parsed response class.
     */
    public void masterVersion(JuanReqData data, String tag,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
            throws JSONException {
        JuanHttp juanHttp = new JuanHttp();
        juanHttp.setAction("mc/verlist");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/version");
        String body = JsonUtil.toJsonString(juanHttp);
        // Turns the serialized envelope back into a JSONObject because executeJsonObjectPost takes
        // an object, not a string. If the JSON text is not an object, this line throws before any
        // request is made.
        JSONObject jsonObject = new JSONObject(body);
        executeJsonObjectPost(url, jsonObject, tag, listener, errorListener);
    }

    public void bindPushId(JuanReqData data, String tag,
                           Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Push-id binding is one more action ("resetpushid") on the shared /users/info path.
        juanHttp.setAction("resetpushid");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/info");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void updateAvatar(JuanReqData data, String tag,
                             Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // This action on /users/info sends only request data, with no multipart upload. Compare
        // uploadImage, which sends a file.
        juanHttp.setAction("users/modifyheadimg");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/info");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void wifiChange(WifiChangeReq data, String tag,
                           Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The only method that uses /users/enterleave. The action is "wifichange".
        juanHttp.setAction("wifichange");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/enterleave");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void uploadImage(String filePath, String tag,
                            Response.Listener<UploadRsp> listener, Response.ErrorListener errorListener) {
        // A null or empty path sends nothing and calls neither listener, so a caller waiting on a
        // reply gets no callback. The file's existence is not checked here.
        if (!TextUtils.isEmpty(filePath)) {

            UploadFile uploadFile = new UploadFile();
            // The field is set to "file", the same name the file part is added under below.
            uploadFile.setFile("file");

            JuanHttp juanHttp = new JuanHttp();
            juanHttp.setAction("uploadimg");
            juanHttp.setData(uploadFile);

            // Image uploads go to /users/upload with the action "uploadimg". uploadBabyImage sends
            // the same multipart shape to /users/info instead.
            String url = formatUrl(AppConfig.URL_HOST, "/users/upload");
            String body = JsonUtil.toJsonString(juanHttp);

            CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(null);
            // The file part is always labelled image/jpeg, whatever the file's real format.
            FileBody fileBodys = new FileBody(new File(filePath), "image/jpeg");
            reqEntity.addPart("file", fileBodys);

            // The JSON envelope travels as a second part named "json", encoded as UTF-8, next to
            // the binary file part.
            StringBody stringBody = StringBody.create(body, "content-type", Charset.forName("utf-8"));
            reqEntity.addPart("json", stringBody);

            // executeUploadFilePost takes the multipart entity instead of a string body, and the
            // reply is parsed as UploadRsp.
            executeUploadFilePost(url, reqEntity, UploadRsp.class, tag, listener, errorListener);
        }
    }


    public void uploadVoiceFun(String filePath, String tag,
            Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        // As in uploadImage, a null or empty path returns with no request and no callback.
        if (!TextUtils.isEmpty(filePath)) {

            UploadFile uploadFile = new UploadFile();
            uploadFile.setFile("file");
            JuanHttp juanHttp = new JuanHttp();
            // The voice upload shares /users/custom with the response and custom actions, and only
            // the action "voice/fun" tells it apart.
            juanHttp.setAction("voice/fun");
            juanHttp.setData(uploadFile);

            String url = formatUrl(AppConfig.URL_HOST, "/users/custom");
            String body = JsonUtil.toJsonString(juanHttp);

            CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(null);
            // The file part is labelled audio/amr.
            FileBody fileBodys = new FileBody(new File(filePath), "audio/amr");
            reqEntity.addPart("file", fileBodys);

            StringBody stringBody = StringBody.create(body, "content-type", Charset.forName("utf-8"));
            reqEntity.addPart("json", stringBody);

            // The reply is a plain JuanRspData, unlike the UploadRsp that image uploads get.
            executeUploadFilePost(url, reqEntity, JuanRspData.class, tag, listener, errorListener);

        }
    }

    public void uploadStatisticsFile(String filePath, String tag,
                                     Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {

        if (!TextUtils.isEmpty(filePath)) {
            // The file is opened before the request is built, so its name and length can go into
            // the request data.
            File uploadedFile = new File(filePath);

            // A missing file sends nothing and calls neither listener.
            if (uploadedFile != null && uploadedFile.exists()) {

                UploadStatisticsFileReq uploadFile = new UploadStatisticsFileReq();
                // The whole file goes in one request. For a 2048-byte file, start is 0 and both
                // size and fullsize are 2048.
                uploadFile.setStart(0);
                uploadFile.setSize(uploadedFile.length());
                uploadFile.setFullsize(uploadedFile.length());
                // Only the file name is sent in the JSON, not the full path.
                uploadFile.setFile(uploadedFile.getName());
                JuanHttp juanHttp = new JuanHttp();
                juanHttp.setAction("uplogger");
                juanHttp.setData(uploadFile);

                // Posts to AppConfig.URL_STATISTICS_HOST with an empty path.
                String url = formatUrl(AppConfig.URL_STATISTICS_HOST, "");
                String body = JsonUtil.toJsonString(juanHttp);

                CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(null);
                // The zip content type is fixed. The part is built from the same path that was
                // checked above.
                FileBody fileBodys = new FileBody(new File(filePath), "application/x-zip-compressed");
                reqEntity.addPart("file", fileBodys);

                StringBody stringBody = StringBody.create(body, "content-type", Charset.forName("utf-8"));
                reqEntity.addPart("json", stringBody);

                // The reply is a generic JuanRspData, so the caller only learns whether the upload
                // succeeded.
                executeUploadFilePost(url, reqEntity, JuanRspData.class, tag, listener, errorListener);
            }
        }
    }

    public void uploadAppDiagnosisFile(String filePath, String tag,
                                       Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {

        // Same flow as uploadStatisticsFile. An empty path or a missing file ends without a
        // request or a callback.
        if (!TextUtils.isEmpty(filePath)) {
            File uploadedFile = new File(filePath);

            if (uploadedFile != null && uploadedFile.exists()) {

                UploadDiagnosisFileReq uploadFile = new UploadDiagnosisFileReq();
                // The whole file is described as one piece: start 0, with size and fullsize both
                // equal to the file's length in bytes.
                uploadFile.setStart(0);
                uploadFile.setSize(uploadedFile.length());
                uploadFile.setFullsize(uploadedFile.length());
                uploadFile.setFile(uploadedFile.getName());

                JuanHttp juanHttp = new JuanHttp();
                // Uses the same "uplogger" action as the statistics upload. Only the request class
                // and the host differ.
                juanHttp.setAction("uplogger");
                juanHttp.setData(uploadFile);

                // Goes to AppConfig.URL_DIAGNOSIS_HOST with an empty path, so diagnosis and
                // statistics files reach different hosts.
                String url = formatUrl(AppConfig.URL_DIAGNOSIS_HOST, "");
                String body = JsonUtil.toJsonString(juanHttp);

                CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(null);
                // The file part is labelled as a zip, exactly as in the statistics upload.
                FileBody fileBodys = new FileBody(new File(filePath), "application/x-zip-compressed");
                reqEntity.addPart("file", fileBodys);

                StringBody stringBody = StringBody.create(body, "content-type", Charset.forName("utf-8"));
                reqEntity.addPart("json", stringBody);

                // The tag is the caller's, so a diagnosis upload and a statistics upload can be
                // told apart by tag.
                executeUploadFilePost(url, reqEntity, JuanRspData.class, tag, listener, errorListener);
            }
        }
    }

    public void setNightMode(JuanReqData data, String tag,
                             Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The only method that uses /users/nightmode, with the action "nightmode/set".
        juanHttp.setAction("nightmode/set");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/nightmode");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void getFamilyDynamicsList(FamilyDynamicsListReq data, String tag,
                                      Response.Listener<FamilyDynamicsListRsp> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The list, delete and setup actions all share /mainctrls/moment.
        juanHttp.setAction("moment/list");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/moment");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as FamilyDynamicsListRsp.
        executePost(url, body, FamilyDynamicsListRsp.class, tag, listener, errorListener);
    }

    public void deleteFamilyDynamics(FamilyDynamicsDeleteReq data, String tag,
                                      Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Deletes through the shared moment path. The reply is a plain JuanRspData.
        juanHttp.setAction("moment/del");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/moment");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void settingFamilyDynamics(FamilyDynamicsSettingReq data, String tag,
                                     Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Setup also uses the moment path, under the action "moment/setup".
        juanHttp.setAction("moment/setup");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/moment");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }
    public void addFamilyDynamics(FamilyDynamicsAddReq data, String tag,
                                      Response.Listener<JuanRspData> listener, Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Despite its name, this method posts the action "favorites/madd" to /users/favorites, the
        // path the gallery list and delete methods use, not to /mainctrls/moment.
        juanHttp.setAction("favorites/madd");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/favorites");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void getPuddingCloudGallery(PuddingCloudListReq data, String tag,
                                      Response.Listener<PuddingCloudListRsp> listener,
                                      Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // /users/favorites carries seven actions: favorites/madd, mlist, mdel, rlist, radd, rdel
        // and album.
        juanHttp.setAction("favorites/mlist");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/favorites");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as PuddingCloudListRsp.
        executePost(url, body, PuddingCloudListRsp.class, tag, listener, errorListener);
    }

    public void deletePuddingCloudGallery(PuddingImageDeleteReq data, String tag,
                                       Response.Listener<JuanRspData> listener,
                                       Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Deletes gallery items with "favorites/mdel", the delete that goes with the mlist
        // listing.
        juanHttp.setAction("favorites/mdel");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/favorites");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void getCollectionList(CollectionListReq data, String tag,
                                  Response.Listener<CollectionListResp> listener,
                                  Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // "favorites/rlist" lists collection items, while "favorites/mlist" lists gallery items.
        // Both are on the same path.
        juanHttp.setAction("favorites/rlist");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/favorites");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as CollectionListResp.
        executePost(url, body, CollectionListResp.class, tag, listener, errorListener);
    }

    public void getHabitTrainList(JuanReqData data, String tag,
                                  Response.Listener<HabitTrainingBeanResp> listener,
                                  Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // /users/remind is shared by habit_list, alarm/clockshow, alarm/set, alarm/delclock and
        // remind/history.
        juanHttp.setAction("habit_list");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/remind");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as HabitTrainingBeanResp.
        executePost(url, body, HabitTrainingBeanResp.class, tag, listener, errorListener);
    }

    public void collectionAdd(CollectionAdd data, String tag,
                                  Response.Listener<CollectionPlayAddRsp> listener,
                                  Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Adds a collection item with "favorites/radd". The reply is a CollectionPlayAddRsp rather
        // than the generic type.
        juanHttp.setAction("favorites/radd");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/favorites");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, CollectionPlayAddRsp.class, tag, listener, errorListener);
    }

    public void collectionDelete(CollectionDeleteReq data, String tag,
                              Response.Listener<JuanRspData> listener,
                              Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Removes a collection item with "favorites/rdel".
        juanHttp.setAction("favorites/rdel");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/favorites");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void getCollectionAlbum(CollectionAlbumReq data, String tag,
                                      Response.Listener<CollectionAlbumRsp> listener,
                                      Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Reads album data with "favorites/album", and the reply is parsed as CollectionAlbumRsp.
        juanHttp.setAction("favorites/album");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/users/favorites");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, CollectionAlbumRsp.class, tag, listener, errorListener);
    }

    public void getMasterMaxVersion(GetMasterMaxVersionReq data, String tag,
                                   Response.Listener<GetMasterMaxVersionRsp> listener,
                                   Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Shares the update host's /version path with getVersion.
        juanHttp.setAction("common/max_version");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_UPDATE_HOST, "/version");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as GetMasterMaxVersionRsp.
        executePost(url, body, GetMasterMaxVersionRsp.class, tag, listener, errorListener);
    }

    public void forceUpdateMasterVersion(ForceUpdateMasterVersionReq data, String tag,
                                    Response.Listener<JuanRspData> listener,
                                    Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Goes to /update on the main host, not the update host. getMasterUpdateFeature shares
        // this path.
        juanHttp.setAction("update/forcedev");
        juanHttp.setData(data);

        // The update host is used only for /check and /version, so this request stays on URL_HOST.
        String url = formatUrl(AppConfig.URL_HOST, "/update");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void getMasterUpdateFeature(PushMessageReq data, String tag,
                                       Response.Listener<PushMessageRsp> listener,
                                       Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Same /update path as forceUpdateMasterVersion, with the action "update/updatedmodules".
        juanHttp.setAction("update/updatedmodules");
        juanHttp.setData(data);

        String url = formatUrl(AppConfig.URL_HOST, "/update");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as PushMessageRsp.
        executePost(url, body, PushMessageRsp.class, tag, listener, errorListener);
    }

    public void getMorningCall(MorningCallReq data, String tag,
                               Response.Listener<MorningCallRsp> listener,
                               Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Reads alarm data from /users/remind with the action "alarm/clockshow".
        juanHttp.setAction("alarm/clockshow");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/remind");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, MorningCallRsp.class, tag, listener, errorListener);
    }

    public void setChildrenAlarm(ChildrenSettingAlarmReq data, String tag,
                               Response.Listener<ChildrenSettingAlarmRsp> listener,
                               Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Sets an alarm. The reply is a ChildrenSettingAlarmRsp rather than a plain JuanRspData.
        juanHttp.setAction("alarm/set");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/remind");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, ChildrenSettingAlarmRsp.class, tag, listener, errorListener);
    }

    public void deleteChildrenAlarm(ChildrenDeleteAlarmReq data, String tag,
                                 Response.Listener<JuanRspData> listener,
                                 Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Deletes an alarm with "alarm/delclock" on the same remind path.
        juanHttp.setAction("alarm/delclock");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/remind");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void getChildrenMusicHistory(ChildrenMusicHistoryReq data, String tag,
                                    Response.Listener<ChildrenMusicHistoryRsp> listener,
                                    Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Reads music history from /users/remind, and the reply is parsed as
        // ChildrenMusicHistoryRsp.
        juanHttp.setAction("remind/history");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/remind");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, ChildrenMusicHistoryRsp.class, tag, listener, errorListener);
    }

    public void getShareContent(GetShareContentReq data, String tag, Response.Listener<ShareContentRsp> listener,
                                        Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The only method that uses /users/share. The action is "share/make".
        juanHttp.setAction("share/make");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/share");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, ShareContentRsp.class, tag, listener, errorListener);
    }


    public void getPuddingHistory(PuddingHistoryReq data, String tag, Response.Listener<PuddingHistoryRsp> listener,
                                Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // /users/history carries both history/get and history/del.
        juanHttp.setAction("history/get");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/history");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as PuddingHistoryRsp.
        executePost(url, body, PuddingHistoryRsp.class, tag, listener, errorListener);
    }

    public void deletePuddingHistory(PuddingHistoryDeleteReq data, String tag, Response.Listener<JuanRspData> listener,
                                  Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Deletes history entries on the same path. The reply is a plain JuanRspData.
        juanHttp.setAction("history/del");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/history");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void getHomeOperateInfo(JuanReqData data, String tag, Response.Listener<HomePageOperateRsp> listener,
                                   Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The only method that uses /home/guide.
        juanHttp.setAction("index/guide");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/home/guide");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as HomePageOperateRsp.
        executePost(url, body, HomePageOperateRsp.class, tag, listener, errorListener);
    }

    public void setPuddingSound(SettingSoundReq data, String tag, Response.Listener<JuanRspData> listener,
                                Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // Shares /users/mctlcmd with sendHomePageCommand, without the sendEnabled throttle.
        juanHttp.setAction("mctlcmd/timbre");
        juanHttp.setData(data);
        // The caller's tag is used here, while sendHomePageCommand always uses a fixed tag on this
        // same path.
        String url = formatUrl(AppConfig.URL_HOST, "/users/mctlcmd");
        String body = JsonUtil.toJsonString(juanHttp);
        executePost(url, body, JuanRspData.class, tag, listener, errorListener);
    }

    public void getSplashScreen(JuanReqData data, String tag, Response.Listener<SplashScreenRsp> listener,
                                Response.ErrorListener errorListener){
        JuanHttp juanHttp = new JuanHttp();
        // The only method that uses /home/screen.
        juanHttp.setAction("index/screen");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/home/screen");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as SplashScreenRsp.
        executePost(url, body, SplashScreenRsp.class, tag, listener, errorListener);
    }

    public void getHomePageData(HomePageReq data, String tag, Response.Listener<HomePageRsp> listener,
                                    Response.ErrorListener errorListener){
        JuanHttp juanHttp = new JuanHttp();
        // /home/index carries four actions: index/modules, index/categorys, index/menu and
        // resouces/video.
        juanHttp.setAction("index/modules");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/home/index");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as HomePageRsp.
        executePost(url, body, HomePageRsp.class, tag, listener, errorListener);
    }

    /**
     * 获取分类资源
     */
    public void getCateOrModulesResourceData(HomePageSelectReq data, String tag,
                                         Response.Listener<HomePageCatModluesRsp> listener,
                                         Response.ErrorListener errorListener){
        // Takes a HomePageSelectReq, the same request type getVideoResourceData uses.
        JuanHttp juanHttp = new JuanHttp();
        juanHttp.setAction("index/categorys");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/home/index");
        String body = JsonUtil.toJsonString(juanHttp);
        // Parsed into HomePageCatModluesRsp, the same class getVideoResourceData uses, so one
        // parsing path serves both.
        executePost(url, body, HomePageCatModluesRsp.class, tag, listener, errorListener);
    }

    /**
     * 获取精品推荐内容列表
     */
    public void getModulesData(HomePageModulesSelectReq data, String tag,
            Response.Listener<HomePageModulesSelectRsp> listener,
            Response.ErrorListener errorListener){
        // Uses the action "index/menu" on /home/index.
        JuanHttp juanHttp = new JuanHttp();
        juanHttp.setAction("index/menu");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/home/index");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as HomePageModulesSelectRsp.
        executePost(url, body, HomePageModulesSelectRsp.class, tag, listener, errorListener);
    }

    /**
     * 获取成长计划列表数据
     */
    public void getGrowthPlanData(GrowthPlanReq data, String tag,
            Response.Listener<GrowthPlanRsp> listener,
            Response.ErrorListener errorListener){
        // The only method that uses /users/baby.
        JuanHttp juanHttp = new JuanHttp();
        juanHttp.setAction("baby/plans");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/users/baby");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as GrowthPlanRsp.
        executePost(url, body, GrowthPlanRsp.class, tag, listener, errorListener);
    }

    /**
     * 上传头像
     */
    public void uploadBabyImage(String filePath, String tag,
            Response.Listener<UploadBabyAvatarRsp> listener, Response.ErrorListener errorListener) {
        // A null or empty path sends nothing and calls neither listener. The file's existence is
        // not checked.
        if (!TextUtils.isEmpty(filePath)) {

            UploadFile uploadFile = new UploadFile();
            uploadFile.setFile("file");

            JuanHttp juanHttp = new JuanHttp();
            // Same multipart shape as uploadImage, but with the action "baby/upimg" on /users/info
            // instead of /users/upload.
            juanHttp.setAction("baby/upimg");
            juanHttp.setData(uploadFile);

            String url = formatUrl(AppConfig.URL_HOST, "/users/info");
            String body = JsonUtil.toJsonString(juanHttp);

            CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(null);
            // The file part is always labelled image/jpeg.
            FileBody fileBodys = new FileBody(new File(filePath), "image/jpeg");
            reqEntity.addPart("file", fileBodys);

            StringBody stringBody = StringBody.create(body, "content-type", Charset.forName("utf-8"));
            reqEntity.addPart("json", stringBody);

            // The reply is parsed as UploadBabyAvatarRsp rather than UploadRsp.
            executeUploadFilePost(url, reqEntity, UploadBabyAvatarRsp.class, tag, listener, errorListener);
        }
    }


    /**
     * 获取影视列表数据
     */
    public void getVideoResourceData(HomePageSelectReq data, String tag,
                                             Response.Listener<HomePageCatModluesRsp> listener,
                                             Response.ErrorListener errorListener){
        JuanHttp juanHttp = new JuanHttp();
        // The action string is written "resouces/video".
        juanHttp.setAction("resouces/video");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/home/index");
        String body = JsonUtil.toJsonString(juanHttp);
        // Shares its request type, path and response class with getCateOrModulesResourceData, so
        // the action string is the only difference.
        executePost(url, body, HomePageCatModluesRsp.class, tag, listener, errorListener);
    }

    public void getTtsNewResponse(JuanReqData data, String tag,
                               Response.Listener<TtsNewResponseRsp> listener,
                               Response.ErrorListener errorListener) {
        JuanHttp juanHttp = new JuanHttp();
        // The action "ttslist" on /mainctrls/mctlgetter, alongside detail, puddinfo and status.
        juanHttp.setAction("ttslist");
        juanHttp.setData(data);
        String url = formatUrl(AppConfig.URL_HOST, "/mainctrls/mctlgetter");
        String body = JsonUtil.toJsonString(juanHttp);
        // The reply is parsed as TtsNewResponseRsp.
        executePost(url, body, TtsNewResponseRsp.class, tag, listener, errorListener);
    }
}
