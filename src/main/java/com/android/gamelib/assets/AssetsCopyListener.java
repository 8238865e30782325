/*
 * Callback for asset-copy events, carrying an event type and a progress value.
 */
package com.android.gamelib.assets;

/**
 * 资源复制事件：81失败，82完成（进度100），86进度
 */
public interface AssetsCopyListener {
	void onCopyResEvent(int eventType, int progress);
}
