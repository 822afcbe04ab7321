/*
 * Integer codes shared across the app for connection status, screens to open, dialog and menu ids,
 * update notice, download progress and HTTP progress. Each group sits in its own numeric range and
 * no value repeats, so one switch can test codes from several groups.
 */
package com.telrifen.feijialuo.util;

public class Constant {

	// 与服务器链接状态
	public static final int NET_LOGINOK = 1001;// 连接成功
	/**
	 * The 100x range holds the outcome of a server connection attempt.
	 */
	public static final int NET_LOGINERR = 1002;// 连接失败
	public static final int NET_TIMEOUT = 1003;// 连接超时
	public static final int NET_NOCONNECT = 1004;// 网络连接不正常

	// 打开相机
	public static final int OPEN_CAMERA = 101;
	// 打开更多
	public static final int OPEN_MORE = 102;

	// ---------------------------Dialog- MenuId
	public static final int DLG_CANCEL = 201;
	public static final int DLG_EXIT = 202;
	public static final int DLG_UPDATE = 203;

	public static final int NEW_UPDATE = 301;
		
	// 下载文件进度条状态：正在连接、正在下载、下载成功、下载失败
	public static final int DOWNFILE_CONNECTING = 1111;
	/**
	 * Codes 1111–1114 hold download progress states, in order from connecting to the final result.
	 */
	public static final int DOWNFILE_DOWNLOADING = 1112;
	public static final int DOWNFILE_SUCCESS = 1113;
	public static final int DOWNFILE_ERROR = 1114;
	
	
	// --------------------------------------- Handler
	// -------------------------
	public static final int HTTP_STARTING = 1101;
	/**
	 * Codes 1101–1106 hold the steps of one HTTP exchange, in order, ending in success or error.
	 */
	public static final int HTTP_UPLOADING = 1102;
	public static final int HTTP_WAITING = 1103;
	public static final int HTTP_RECEIVEING = 1104;
	public static final int HTTP_SUCCESS = 1105;
	public static final int HTTP_ERROR = 1106;


}
