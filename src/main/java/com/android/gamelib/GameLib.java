package com.android.gamelib;

import android.content.Context;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.assets.AssetsCopier;
import com.android.gamelib.assets.AssetsCopyListener;
import com.android.gamelib.config.Config;
import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.thirdpart.action.PlatformAction;
import com.android.gamelib.thirdpart.chatroom.PlatformChatroom;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentCenter;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentChannel;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentListener;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentParm;
import com.android.gamelib.thirdpart.recharge.PlatformRecharge;
import com.android.gamelib.thirdpart.recharge.RechargeListener;
import com.android.gamelib.thirdpart.recharge.RechargeParm;
import com.android.gamelib.thirdpart.update.PlatformUpdate;
import com.android.gamelib.thirdpart.update.UpdateListener;
import com.android.gamelib.thirdpart.usercenter.LoginListener;
import com.android.gamelib.thirdpart.usercenter.PlatformUserCenter;
import com.android.gamelib.util.AppInfo;
import com.android.gamelib.util.CertUtil;
import com.android.gamelib.util.CommonUtil;

import java.io.File;
import java.util.Map;

/**
 * 游戏库调用入口，游戏程序对外调用SDK入口。
 * <h1>游戏程序初始化</h1>
 * 调用initSDK函数初始化SDK对象。<br/>
 * 
 * <h1>注册第三方功能接入</h1>
 * 在框架主程序中，如果要接入第三方功能，请继承游戏库提供接入框架的基类或接口 <br/>
 * 1. {@link PlatformAction}：游戏程序生命周期管理。<br/>
 * 2. {@link PlatformChatroom}：接入聊天室。<br/>
 * 3. {@link PlatformRecharge}：云端充值。<br/>
 * 3. {@link MircoPaymentChannel}：云端小额计费。<br/>
 * 3. {@link PlatformUpdate}：自动更新。<br/>
 * 3. {@link PlatformUserCenter}：接入登录和平台帐号管理中心。<br/>
 *
 * 然后使用set方法注册第三方平台功能 <br/>
 * 1. {@link #setPlatformRuntime(Context, PlatformAction)}<br/>
 * 2. {@link #setPlatformChatroom(Context, PlatformChatroom)}：一次只能注册一个聊天室进行接入。<br/>
 * 3. {@link #setPlatformRecharge(Context, PlatformRecharge)}：一次只能注册一个充值平台进行接入。<br/>
 * 3. {@link #setPlatformMircoPay(Context, MircoPaymentChannel[])}：一次可以注册多个小额支付提供商接入。<br/>
 * 3. {@link #setPlatformUpdate(Context, PlatformUpdate)}：一次只能注册一个平台更新进行接入。<br/>
 * 3. {@link #setPlatformUserCenter(Context, PlatformUserCenter)}：一次只能注册一个接入。<br/>
 */
public class GameLib {
	// 静态变量
	static {
		// 加载加密库
		System.loadLibrary("EncryptUtil");
	}

	// 定义单例对象
	private static GameLib sharedInstance = null;
	// 初始化标记
	private static boolean initialized = false;

	// 游戏库成员：
	// 第三方平台接口类

	// 1、云端小额支付平台中心
	private MircoPaymentCenter mircoPayment;
	// 2、云端充值平台
	private PlatformRecharge recharge;
	// 3、聊天室
	private PlatformChatroom chatroom;
	// 4、游戏程序内资源复制管理器
	private AssetsCopier assetsCopier;
	// 5、应用程序自动更新
	private PlatformUpdate update;
	// 6、用户登录
	private PlatformUserCenter userCenter;
	// 7、应用程序管理器
	private PlatformAction runtime;

	/**
	 * 单例模式获取游戏库实例
	 */
	public static GameLib getInstance() {
		// Created on first call and then reused, so platforms registered through the setters stay
		// in place for every later caller.
		if (sharedInstance == null) {
			sharedInstance = new GameLib();
		}
		return sharedInstance;
	}

	/**
	 * 游戏库初始化
	 * 
	 * @param context
	 *            SDK运行时的安卓操作系统上下文对象
	 * @param clientMode
	 *            true：开发版本。false：正式发行版本。
	 */
	public void initSDK(Context context, boolean clientMode) {
		// 设置客户端开发者模式
		Config.setDevBuild(clientMode);
		// 游戏运行环境初始化
		AppInfo.init(context);
		// 初始化日志系统
		JRLogger.getInstance().initLogger(context);
		// 标记初始化完成
		initialized = true;
	}

	/**
	 * 判断当前游戏库是否属于开发阶段运行
	 * 
	 * @return true-开发版本，false-正式发型。
	 */
	public boolean isDevBuild() {
		// Reads the flag that initSDK stores in Config from its clientMode argument.
		return Config.isDevBuild();
	}

	/**
	 * 获取当前游戏运行环境中绑定的第三方平台登录平台类型
	 * 
	 * @return 当前绑定的第三方平台类型，未绑定时为0
	 */
	public int getLoginPlatformType() {
		// 0 means no user center is registered. A registered center's code is passed through
		// unchanged, so a center that itself returns 0 looks the same as none.
		return userCenter == null ? 0 : userCenter.getPlatformCode();
	}

	/**
	 * 是否已注册第三方登录平台
	 * 
	 * @return true-已注册，false-未注册。
	 */
	public boolean hasThirdLogin() {
		return userCenter != null;
	}

	/**
	 * 注册第三方平台支付渠道开关，可一次性注册多个支付渠道
	 * 
	 * @param channels
	 *            支付渠道数组
	 */
	public void setPlatformMircoPay(Context context,
			MircoPaymentChannel[] channels) {
		// A null or empty array returns early and does not create the payment center, so mircoPay
		// keeps reporting event 49 until a non-empty array is registered.
		if (channels == null || channels.length <= 0) {
			return;
		}
		// 执行渠道注册
		if (mircoPayment == null) {
			// The center is created once and kept. Later calls add channels to it instead of
			// replacing those already registered.
			mircoPayment = new MircoPaymentCenter(context);
		}
		for (int i = 0; i < channels.length; i++) {
			// Each channel is registered on its own. An exception from one channel is dropped
			// without logging, and the remaining channels are still registered.
			try {
				mircoPayment.registerChannel(channels[i]);
			} catch (Exception e) {
				// 忽略第三方平台自身的错误
				continue;
			}
		}
	}

	/**
	 * 获取云端充值支付类型，多种充值中心分类类型
	 * 
	 * @return 充值中心当前类型
	 */
	public int getRechargePayType() {
		// Returns 0 when no recharge platform is registered, otherwise the platform's pay type.
		return recharge != null ? recharge.getPayType() : 0;
	}

	/**
	 * 获取云端充值所允许购买的货币类型，多种游戏虚拟货币
	 * 
	 * @return 游戏虚拟货币当前类型
	 */
	public int getRechargeMoneyType() {
		// Same rule as getRechargePayType: 0 without a registered platform, otherwise its value.
		return recharge != null ? recharge.getMoneyType() : 0;
	}

	/**
	 * 注册第三方平台充值渠道
	 * 
	 * @param recharge
	 *            平台对象
	 */
	public void setPlatformRecharge(Context context, PlatformRecharge recharge) {
		// 注册平台接口
		this.recharge = recharge;
	}

	/**
	 * 注册第三方聊天室
	 * 
	 * @param chatroom
	 *            聊天室对象
	 */
	public void setPlatformChatroom(Context context, PlatformChatroom chatroom) {
		// 注册平台接口
		this.chatroom = chatroom;
	}

	/**
	 * 注册第三方平台更新渠道
	 * 
	 * @param update
	 *            游戏库更新对象
	 */
	public void setPlatformUpdate(Context context, PlatformUpdate update) {
		// 注册平台接口
		this.update = update;
	}

	/**
	 * 注册用户中心
	 * 
	 * @param userCenter
	 *            用户中心对象
	 */
	public void setPlatformUserCenter(Context context,
			PlatformUserCenter userCenter) {
		// 注册平台接口
		this.userCenter = userCenter;
	}

	/**
	 * 注册应用程序管理器
	 * 
	 * @param runtime
	 *            应用程序管理器对象
	 */
	public void setPlatformRuntime(Context context, PlatformAction runtime) {
		// 注册平台接口
		this.runtime = runtime;
	}

	/**
	 * 获取当前运行环境的终端信息
	 * 
	 * @return TerminalInfo对象，用于包含当前游戏程序相关的基本运行环境信息
	 */
	public TerminalInfo getTerminalInfo() {
		// Until initSDK has run, callers get null and must handle it.
		if (!initialized) {
			JRLogger.getInstance().printLog("SDK not init");
			return null;
		}
		return AppInfo.getTerminalInfo();
	}

	/**
	 * 获取当前运行环境的版本号
	 */
	public int getVersionCode(Context context) {
		// Before initSDK this returns 0. Only the initialized flag is checked, not the context
		// argument.
		if (!initialized) {
			JRLogger.getInstance().printLog("SDK not init");
			return 0;
		}
		return AppInfo.getVersionCode(context);
	}

	/**
	 * 获取当前运行环境的版本名称
	 */
	public String getVersionName(Context context) {
		// Before initSDK this returns an empty string instead of a version name.
		if (!initialized) {
			JRLogger.getInstance().printLog("SDK not init");
			return "";
		}
		return AppInfo.getVersionName(context);
	}

	/**
	 * 获取当前运行环境的程序包名
	 */
	public String getPackageName(Context context) {
		if (!initialized) {
			JRLogger.getInstance().printLog("SDK not init");
			return "";
		}
		return AppInfo.getPackageName(context);
	}

	/**
	 * 获取当前运行环境数字证书摘要信息
	 */
	public String getCertSign(Context context) {
		// Before initSDK this returns an empty string and does not call CertUtil.
		if (!initialized) {
			JRLogger.getInstance().printLog("SDK not init");
			return "";
		}
		return CertUtil.getCertSign(context);
	}

	/**
	 * 获取当前运行环境数字证书摘要信息
	 */
	public String getSignHash(Context context) {
		// Same CertUtil call as getCertSign, but without the initialized check, so it runs even
		// before initSDK.
		return CertUtil.getCertSign(context);
	}

	/**
	 * 获取游戏程序对应的资源所在根目录
	 * 
	 * @param context
	 *            客户端运行环境上下文
	 * @return 本地可访问资源的根目录
	 */
	public String getResourcePath(Context context) {
		// An empty string means the root folder could not be resolved. For example, a root of R
		// gives R + separator + "res", which is "R/res" with "/".
		String path = "";
		try {
			path = CommonUtil.getExternalRootFolder(context) + File.separator
					+ "res";
		} catch (Exception e) {
			path = "";
		}
		return path;
	}

	/**
	 * 触发当前第三方在线支付功能，平台支付功能开关必须在此之前设置生效
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            调用第三方支付接口所需的参数
	 * @param listener
	 *            第三方支付处理/应答过程中，APP对应当前界面需要接受的反馈信息
	 */
	public void mircoPay(Context context, MircoPaymentParm params,
			MircoPaymentListener listener) {
		// With no payment center, the listener receives event 49 with a null result on the calling
		// thread. The listener must therefore be non-null even here.
		if (mircoPayment == null) {
			listener.onPayEvent(49, null);
			JRLogger.getInstance().printLog("MircoPaymentCenter is null");
		} else
			mircoPayment.pay(context, params, listener);
	}

	/**
	 * 显示并触发当前第三方充值功能，平台支付功能开关必须在此之前设置生效
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            调用第三方充值接口所需的参数
	 * @param listener
	 *            第三方支付处理/应答过程中，APP对应当前界面需要接受的反馈信息
	 */
	public void recharge(Context context, RechargeParm params,
			RechargeListener listener) {
		// With no recharge platform, the listener receives event 65 with a null result at once.
		if (recharge == null) {
			listener.onRechargeEvent(65, null);
			JRLogger.getInstance().printLog("PlatformRecharge is null");
		} else
			recharge.recharge(context, params, listener);
	}

	/**
	 * 初始化第三方聊天室
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            第三方接口所需的服务器及相关参数
	 */
	public void initChatroom(Context context, Map<String, String> params) {
		// Chatroom calls do nothing when no chatroom is registered, and no event is reported back.
		if (chatroom != null) {
			chatroom.initChatroom(context, params);
		}
	}

	/**
	 * 触发当前第三方聊天功能
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            第三方接口所需的服务器及相关参数
	 */
	public void openChatroom(Context context, Map<String, String> params) {
		if (chatroom != null) {
			chatroom.openChatroom(context, params);
		}
	}

	/**
	 * 清除聊天室
	 * 
	 * @param context
	 *            当前上下文对象
	 * @param params
	 *            清理聊天室参数列表
	 */
	public void clearChatroom(Context context, Map<String, String> params) {
		if (chatroom != null) {
			chatroom.clearChatroom(context, params);
		}
	}

	/**
	 * 清除充值接口
	 * 
	 * @param context
	 *            当前上下文对象
	 * @param params
	 *            清理充值接口参数列表
	 */
	public void clearRecharge(Context context, Map<String, String> params) {
		// Does nothing without a recharge platform, unlike recharge, which reports event 65.
		if (recharge != null) {
			recharge.clearRecharge(context, params);
		}
	}

	/**
	 * 触发当前第三方应用自动更新功能，平台支持必须在此之前设置生效
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param silence
	 *            传给第三方更新接口的开关
	 * @param listener
	 *            第三方更新处理/应答过程中，APP对应当前界面需要接受的反馈信息
	 */
	public void checkUpdate(Context context, boolean silence,
			UpdateListener listener) {
		// With no update platform, event 17 is reported at once. UpdateListener carries only the
		// event code.
		if (update == null) {
			listener.onUpdateEvent(17);
			JRLogger.getInstance().printLog("PlatformUpdate is null");
		} else
			update.startUpdate(context, silence, listener);
	}

	/**
	 * 触发当前第三方用户登录功能，平台支持必须在此之前设置生效
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            第三方登录接口所需的服务器及相关参数
	 * @param listener
	 *            第三方登录激活/应答过程中，APP对应当前界面需要接受的反馈信息
	 */
	public void login(Context context, Map<String, String> params,
			LoginListener listener) {
		// With no user center, event 33 is reported with a null result and login stops here.
		if (userCenter == null) {
			listener.onLoginEvent(33, null);
			JRLogger.getInstance().printLog("PlatformLogin is null");
			return;
		}
		// 平台登录
		userCenter.login(context, params, listener);
	}

	/**
	 * 触发当前第三方用户logout功能，平台支持必须在此之前设置生效
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            第三方logout接口所需的服务器及相关参数
	 */
	public void logout(Context context, Map<String, String> params) {
		// The logout, user center and float icon calls below all do nothing when no user center is
		// registered.
		if (userCenter != null) {
			userCenter.logout(context, params);
		}
	}

	/**
	 * 触发当前第三方用户center功能，平台支持必须在此之前设置生效
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            第三方用户center接口所需的服务器及相关参数
	 */
	public void userCenter(Context context, Map<String, String> params) {
		if (userCenter != null) {
			userCenter.openUserCenter(context, params);
		}
	}

	/**
	 * 激活当前第三方注册用户中心浮层控件的显示，用户必须保证该参数有效
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            设置用户中心浮层控件参数
	 */
	public void showFloatIcon(Context context, Map<String, String> params) {
		if (userCenter != null) {
			userCenter.showFloatIcon(context, params);
		}
	}

	/**
	 * 关闭当前第三方注册用户中心浮层控件的显示
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            设置用户中心浮层控件参数
	 */
	public void hideFloatIcon(Context context, Map<String, String> params) {
		if (userCenter != null) {
			userCenter.hideFloatIcon(context, params);
		}
	}

	/**
	 * 清理当前第三方注册用户中心
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param params
	 *            设置用户中心功能参数
	 */
	public void clearUserCenter(Context context, Map<String, String> params) {
		if (userCenter != null) {
			userCenter.clearUserCenter(context, params);
		}
	}

	/**
	 * 复制游戏资源文件
	 * 
	 * @param context
	 *            需要与第三方交互的当前对象
	 * @param callback
	 *            监听处理回调接口
	 */
	public void copyAssets(Context context, AssetsCopyListener callback) {
		// The copier is created on first use and reused, so every copy request goes to the same
		// AssetsCopier.
		if (assetsCopier == null) {
			assetsCopier = new AssetsCopier();
		}
		assetsCopier.startCopy(context, callback);
	}

	/**
	 * 游戏程序暂停回调通知
	 * 
	 * @param context
	 *            当前上下文对象
	 * @param params
	 *            第三方回调参数
	 */
	public void onPause(Context context, Map<String, String> params) {
		// Lifecycle calls map to differently named PlatformAction methods: onPause to prepare,
		// onResume to run, onQuit to finish, and quitDeposit to cleanup.
		if (runtime != null) {
			runtime.prepare(context, params);
		}
	}

	/**
	 * 游戏程序准备退出回调通知
	 * 
	 * @param context
	 *            当前上下文对象
	 * @param params
	 *            第三方回调参数
	 */
	public void onQuit(Context context, Map<String, String> params) {
		if (runtime != null) {
			runtime.finish(context, params);
		}
	}

	/**
	 * 游戏程序切回前台回调通知
	 * 
	 * @param context
	 *            当前上下文对象
	 * @param params
	 *            第三方提供激活游戏程序回调
	 */
	public void onResume(Context context, Map<String, String> params) {
		if (runtime != null) {
			runtime.run(context, params);
		}
	}

	/**
	 * 是否游戏存在第三方退出游戏存档
	 * 
	 * @return true-存在，false-不存在。
	 */
	public boolean hasThirdQuitDeposit() {
		// False when no runtime is registered, otherwise whatever isAvailable reports.
		return runtime == null ? false : runtime.isAvailable();
	}

	/**
	 * 触发第三方游戏退出存档过程
	 * 
	 * @param context
	 *            当前上下文对象
	 * @param params
	 *            第三方提供游戏存档回调
	 */
	public void quitDeposit(Context context, Map<String, String> params) {
		if (runtime != null) {
			runtime.cleanup(context, params);
		}
	}

}
