package com.mitetix.admixer.common.core;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.command.Command;
import com.mitetix.admixer.common.command.CommandTask;
import com.mitetix.admixer.common.util.AppInfo;
import com.mitetix.admixer.common.util.AssetParser;
import com.mitetix.admixer.common.util.DensityUtils;
import com.mitetix.admixer.common.util.DeviceInfo;
import com.mitetix.admixer.common.videoads.VideoAdAsset;

import org.json.JSONObject;

/**
 * 비디오 광고 로더
 */
public class VideoAdLoader extends AdLoadable implements Command.OnCommandCompletedListener {
    /** 컨텍스트 */
    private final Context context;

    /** 요청 시작 여부 */
    private boolean started = false;
    /** 광고 요청 태스크 */
    private CommandTask requestTask = null;
    /** 광고 정보 응답 */
    private JSONObject response;
    /** 비디오 광고 정보 */
    private VideoAdAsset asset;

    /** 광고 설정 정보 */
    private final AdConfig config;
    /** 광고 영역 */
    private Rect adRect;

    /**
     * 기본 생성자
     * @param context context
     * @param config 광고 정보
     */
    public VideoAdLoader(Context context, AdConfig config) {
        this.config = config;
        this.context = context;
    }

    /**
     * 광고 응답 정보를 반환합니다.
     * @return 광고 응답 정보
     */
    public JSONObject getResponse() {
        return response;
    }

    /**
     * 광고 영역을 지정합니다.
     * @param rect 광고 영역
     */
    public void setAdRect(Rect rect) {
        this.adRect = rect == null ? null : new Rect(rect);
    }

    /**
     * 광고 요청을 시작합니다.
     */
    public void startRequest() {
        if (started) {
            return;
        }
        started = true;
        AdRequest.AdRequestBuilder adRequestBuilder = new AdRequest.AdRequestBuilder(
                Constants.REQUEST_URL, config.getMediaKey(), config.getAdUnitId());
        adRequestBuilder.setType(config.getType()).setLayoutType(config.getLayoutType()).setDeviceInfo(DeviceInfo.get(context));
        if (adRect != null) {
            adRequestBuilder.setWidth((int) DensityUtils.pxToDp(context, adRect.width()))
                    .setHeight((int) DensityUtils.pxToDp(context, adRect.height()));
        }
        adRequestBuilder.setPackageName(AppInfo.getPackageName(context));
        adRequestBuilder.setAppVersion(AppInfo.getAppVersion(context));
        String url = adRequestBuilder.build().getUrl();
        // 리워드 비디오의 custom param 은 이미 query string(cpl_a=1&cpl_b=2) 입니다.
        if (!TextUtils.isEmpty(config.getExtraData())) {
            url += "&" + config.getExtraData();
        }
        requestTask = new CommandTask(context, this);
        requestTask.setUrl(url);
        requestTask.setTag(4);
        requestTask.execute();
    }

    /**
     * 광고 요청을 중지합니다.
     */
    public void stop() {
        if (!started) {
            return;
        }
        AdMixerLog.d("AdMixer Stop Request");
        started = false;
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        this.receiver = null;
    }

    /**
     * 비디오 광고 뷰를 만듭니다.
     * @return 비디오 광고 뷰
     */
    public AXAdVideoView createView() {
        return new AXAdVideoView(context, asset, receiver);
    }

    @Override
    public void onComplete(Command command) {
        CommandResult result = (CommandResult) command.getData();
        if (command.getTag() == 4) {
            response = result.getJson();
            if (result.getResultCode() != 0) {
                sendEvent(1, 1, 0, result.getMessage());
                return;
            }
            handleVAST(response.optString("adm"));
        } else if (command.getTag() == 99) {
            handleVAST(result.getJson().optString("data"));
        }
    }

    /**
     * VAST 를 해석합니다. 랩퍼 광고는 VASTAdTagURI 의 VAST 를 이어서 요청합니다.
     * 해석할 수 없거나 미디어 파일이 없으면 VAST Error 로 실패합니다.
     */
    private void handleVAST(String vast) {
        asset = AssetParser.parseVideoAsset(vast);
        if (asset != null && !TextUtils.isEmpty(asset.getVASTAdTagURI())) {
            requestTask = new CommandTask(context, this);
            requestTask.setUrl(asset.getVASTAdTagURI());
            requestTask.setTag(99);
            requestTask.execute();
        } else if (asset == null || asset.getMediaFileList() == null) {
            AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : VAST Error");
            sendEvent(1, 1, 0, "VAST Error");
        } else {
            sendEvent(1, 0, 0, asset);
        }
    }
}
