// Stand-in for the demo video player view (com.xiao.nicevideoplayer.NiceVideoPlayer): keeps the address, plays nothing.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    private int playerType = TYPE_IJK;
    private int vipType;
    private Activity activity;
    private TxVideoPlayerController controller;
    private String url;
    private Map<String, String> headers;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored, as nothing plays here; the library uses it to choose the Ijk player or
     * Android's MediaPlayer when playback starts.
     */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setVipTyoe(int vipType) {
        this.vipType = vipType;
    }

    public void setController(TxVideoPlayerController controller) {
        removeView(this.controller);
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }
}
