/*
 * Plays the media at the MediaPlayBean's mideaUrl, a local path or web address, in a VideoView
 * that fills the activity, with standard media controls, starting as soon as the activity is
 * created.
 */
package com.pelvolix.mlds.common.base.model.media.vitamio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelvolix.mlds.common.base.model.media.MediaPlayBean;

/**
 * 音视频播放（"serializeEntity" 为 MediaPlayBean，mideaUrl 是本地路径或网址）
 */
public class VitamioPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaPlayBean bean = (MediaPlayBean) getIntent().getSerializableExtra("serializeEntity");
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(bean.getMideaUrl());
		videoView.start();
	}
}
