package com.raldetix.util;

/**
 * 加载过程的状态回调
 *
 */
public interface LoaderStateListener<T>{
	/**
	 * 发生网络错误或解析错误都会调用此方法
	 * @param what 错误码
	 * @param msg 错误信息
	 * @param ext 详细异常记录
	 */
	void onErrorOccur(final int what, final String msg, final Exception ext);
	/** 此方法在整个加载过程结束后调用 */
	void onAllLoadingFinish(final T oret);
	/** 如果此页面还有下一页，就调用此方法表示第一过程已经结束 */
	void onLoadingFinish(final T oret);
}
