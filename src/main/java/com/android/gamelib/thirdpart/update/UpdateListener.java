/*
 * Callback for update events, carrying an event type.
 */
package com.android.gamelib.thirdpart.update;

/**
 * 更新事件：17取消，18无需更新或跳过，19开始安装
 */
public interface UpdateListener {
	void onUpdateEvent(int eventType);
}
