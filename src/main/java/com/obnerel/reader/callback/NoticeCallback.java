package com.obnerel.reader.callback;

import com.obnerel.reader.bean.AdItem;

/**
 * Result of the notice request, called on the main thread.
 */
public interface NoticeCallback {
	void success(AdItem noticeItem);

	/**
	 * Called on an unusable answer; MyApplication's notice is then left unchanged.
	 */
	void failed();
}
