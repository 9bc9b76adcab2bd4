package com.lanvevik.imobile.javalib.jsapi;

/**
 * @des js nativeAPI定义
 */
@SuppressWarnings("unused")
public interface CommonInterface {

    //native终端系统类型
    String APP_TYPE = "Android";

    //下载类型
    int DOWNLOAD_TYPE_APK = 1;
    /**
     * Values for downloadComplete(int type): 1 for the application package, 2 for a resource
     * package. They must stay distinct, since the type alone tells the two apart.
     */
    int DOWNLOAD_TYPE_RES = 2;

    //更新用消息队列的消息类型
    int MSGCODE_APK_FILE_DESTORY = 100;
    /**
     * Codes for the update message queue, carried in MessageManager.Message's code field. They
     * reuse 100 and 101, the same numbers as the first error codes in ErrorPublicInfo, so a code
     * only has meaning together with the set it came from.
     */
    int MSGCODE_APK_UNZIP_ERROR = 101;

    /**
     * 获取gps定位
     *
     * @param callback
     * @param err
     */
    void getGps(String callback, String err, String reserved);

    /**
     * 获取网络定位
     *
     * @param callback
     * @param err
     * @param reserved
     */
    void getGpsByNetwork(String callback, String err, String reserved);

    /**
     * 获取终端类型
     *
     * @return android/ios
     */
    String getAppType();

    /**
     * 获应用程序包版本号
     *
     * @return
     */
    String getAppVersionCode();

    /**
     * 获取语言
     *
     * @return 语言字符串
     */
    String getLanguage();

    /**
     * 获取当前国家
     *
     * @return 国家代码字符串
     */
    String getCountry();

    /**
     * 显示自定义分享页面
     */
    void showShare(String value);

    /**
     * 分享信息
     *
     * @param value   分享信息
     * @param iconRes 图标资源
     */
    String shareInfo(String value, int iconRes);

    /***
     * 从登录界面以Activity 的方式进入并加载路由规划界面，并把定位后的位置传入。
     *
     * @param toLng  目标点经度
     * @param toLat  目标点纬度
     * @param toName 目标点注记
     */
    void openRouteActivity(String toLng, String toLat, String toName, String reserved);

    /**
     * 打开原生的路径规划界面
     *
     * @param toLng  目标点经度
     * @param toLat  目标点纬度
     */
    void openRouteActivity(String toLng, String toLat);

    /**
     * 打开原生的gps配置界面
     */
    void showGpsConfigraton();

    /**
     * 从地图进入关于原生进行解析代理web，通过账号退出，重新走正式登录。
     *
     * @param callback 模块功能名称
     * @param action   模块操作命令
     * @param params   封装的key-value参数值对，发起执行的参数
     */
    void parseProxyWeb(String callback, String action, String params, String reserved);

    /**
     * 通知应用程序点击icon启动时，去除使用后销毁的启动闪屏图
     */
    void hidelaunchimage();

    /**
     * 终端是否可以使用网络
     */
    boolean isNetWorkAvabile();

    /**
     * 检查网络和gps是否都打开
     */
    boolean isGpsAvabile();

    /**
     * 安装apk
     *
     * @param apkName
     */
    void installApk(String apkName);

    /**
     * 更新package
     *
     * @param packageName id
     * @param version     version
     */
    void updatePackage(String packageName, String version);

    /**
     * 安卓客户端发送异步消息
     *
     * @param msg 消息对象
     */
    void sendNotificationMessage(MessageManager.Message msg);

    /**
     * 升级app
     *
     * @param appURL  升级包url
     * @param version 版本号
     */
    void upgradeApp(String appURL, String version);

    /**
     * 覆盖资源文件
     *
     * @param _filePath
     * @param _fileName
     * @param _saveFilePath
     */
    void coverResZip(String _filePath, String _fileName, String _saveFilePath);

    /**
     * Overload taking one full path instead of directory, name and target; unlike the
     * three-argument form it returns a boolean to the caller.
     */
    boolean coverResZip(String _fileFullPath);

    /**
     * 检测应用程序包是否下载完成，通知jsapi进行升级操作。
     *
     * @param type 包类型（应用包、资源包）
     */
    void downloadComplete(int type);

    /**
     * 安装apk包是否就绪
     */
    boolean isReadyInstallApk();

    /**
     * 资源包是否就绪
     */
    boolean isReadyInstallRes();
}
