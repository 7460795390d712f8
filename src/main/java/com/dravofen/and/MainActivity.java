/*
 * Hosts an Egret native game inside an activity and bridges it to the WanGame SDK. onCreate sets a
 * placeholder background, configures Egret, registers the JavaScript interfaces, installs the SDK
 * user callback and starts SDK init. Only a successful init loads the game page and swaps the
 * content view, while a failed init retries after one second. Login runs from the game's
 * tellSdkLogin call through SDK login to onLoginSuccess, which pushes the credentials back to
 * JavaScript via goToLogin. Role, purchase and event messages from JavaScript are positional
 * comma- or pipe-separated strings parsed here, and every lifecycle callback shown forwards to the
 * SDK.
 */
package com.dravofen.and;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dalvibex.international.sdk.WanGame;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.impl.RoleImpl;

import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {

    private final String TAG="MainActivity";

    /**
     * EgretNativeAndroid是Egret提供的用来支持原生Android工程运行Egret游戏的对象。
     * 您可以在这个类来完成对Egret Runtime的初始化，配置，开始游戏，暂停游戏，销毁游戏。
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Same object as this activity, kept so the anonymous callbacks below can pass the activity
     * where their own this would be the callback.
     */
    private Activity context;

    /**
     * 在游戏启动前都需要调用此初始化
     *
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建EgretNativeAndroid对象
        nativeAndroid = new EgretNativeAndroid(this);
        context = this;

//这里找对应占位图添加
         addImgBg();


        //你也可以手动配置egret的各项参数和开启调试功能。
        if (!nativeAndroid.checkGlEsVersion()) {
            // On devices without OpenGL ES 2.0, onCreate stops here, so no interfaces are
            // registered and the SDK is neither created nor initialised.
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false; //是否显示帧率
        nativeAndroid.config.fpsLogTime = 30; //帧率输出时间间隔
        nativeAndroid.config.disableNativeRender = false; //是否禁用底层自动渲染
        nativeAndroid.config.clearCache = false; //是否每次重启游戏都重新解压游戏资源
        nativeAndroid.config.loadingTimeout = 0; // 游戏资源未加载到时提示的超时（单位毫秒）,值为 `0` 关闭
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;//开启刘海
        // Handlers are registered before SDK init can reach egretNativeInit, so they exist before
        // the game page is loaded.
        setExternalInterfaces();

        // The SDK's onCreate, setUserCallback and init run in that order, and init's success is
        // what starts the game.
        WanGame.getInstance().onCreate(this); //SDK进入游戏
        //设置用户回调
        setSdkUserCallback();
        //初始化SDK
        sdkInit();
    }

    //添加背景图
    private void addImgBg(){
        getWindow().setBackgroundDrawableResource(R.drawable.loading_fq);
    }

    /**
     * Called only from the SDK init success callback. If Egret cannot initialise, the content view
     * is never replaced and the window keeps the loading image set by addImgBg.
     */
    private void egretNativeInit(){
        //init game first frame
        if (!nativeAndroid.initialize("https://cdn.game.example/gameMain/app.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    //游戏登陆
    private void sdkLogin(){
        WanGame.getInstance().login(context);
    }

    /**
     * Runs sdkLogin once, 1000 ms later, on the Timer's own background thread, then cancels the
     * timer so that thread ends.
     */
    private void delaySDKLogin(){
        Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sdkLogin();
                timer.cancel();
            }
        },1000);
    }

    /**
     * Uses the same one-second delay for sdkInit. Because the init error callback calls this, a
     * failing init is retried every second without limit.
     */
    private void delaySDKInit(){
        Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sdkInit();
                timer.cancel();
            }
        },1000);
    }

    //设置用户回调
    private void setSdkUserCallback(){
        //设置用户接口回调
        WanGame.getInstance().setUserCallback(new UserCallback() {
            //登录成功
            @Override
            public void onLoginSuccess(UserInfo user) {
                // The three credential fields go unchanged to gameLogin, and only a bare marker is
                // logged here.
                String sign = user.getSign();
                String uid = user.getUid();
                String timeStamp=user.getTimeStamp();
                Log.d(TAG, "onLoginSuccess: " );
                //把登录信息交给游戏
                gameLogin(uid,sign,timeStamp);
            }

            //登录失败
            @Override
            public void onLoginError(String message) {
                Toast.makeText(context, "onLoginError : " + message, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "onLoginError: "+message );
            }

            //注销
            @Override
            public void onLogout() {

            }
        });
    }

    /**
     * Sends the credentials to the game as one string in the order sign, uid, timeStamp. For uid
     * 42, sign abc and timeStamp 1700, the goToLogin argument is abc,42,1700. The URL built from
     * the same values is used only for the log line.
     */
    private void gameLogin(String uid,String sign,String timeStamp){
        /**
         * 游戏网址带上渠道
         */
        String params="user_id="+uid+"&token="+sign+"&timeStamp="+timeStamp+"&platform="+ "fq"+"&isWeb="+"1";
        String curChannel ="&curChannel=google";
        String url="https://cdn.game.example/gameMain/appWeb.html"+"?"+params+curChannel;
        callJSCode("goToLogin",sign+","+uid+","+timeStamp);
        // The token value is replaced with *** before logging, so the signature does not reach
        // logcat, while uid and timeStamp still appear.
        Log.d(TAG, "gameLogin: url = "+url.replace("token="+sign, "token=***"));
    }

    //call egret code
    private void callJSCode(String code,String message){
        nativeAndroid.callExternalInterface(code,message );
    }

    //SDK初始化
    private void sdkInit(){
        WanGame.getInstance().init(this, new InitCallback() {
            @Override
            public void onSuccess() {
                //SDK初始化成功
                Log.d(TAG, "SDK init success");
                egretNativeInit();

            }
            @Override
            public void onError(String message) {
                //SDK初始化失败
                Log.d(TAG, "SDK init fail "+message);
                //尝试重新初始化SDK
                delaySDKInit();
            }
        });
    }

    /**
     * Egret is paused before the SDK is told the app is in the background, and onResume resumes
     * both in the same order.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //暂停游戏
        nativeAndroid.pause();
        //SDK进入后台
        WanGame.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复游戏
        nativeAndroid.resume();
        //SDK恢复游戏
        WanGame.getInstance().onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //SDK恢复游戏
        WanGame.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //SDK暂停游戏
        WanGame.getInstance().onStop(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. The game closes only when the SDK's exit callback
        // reports success, and the ExitCallback here implements only onSuccess.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WanGame.getInstance().exit(context, new ExitCallback() {
                @Override
                public void onSuccess() {
                    //退出
                    nativeAndroid.exitGame();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //添加与egret通信的接口
    private void setExternalInterfaces() {
        //设置接收消息的回调
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Echo handler that replies on sendToJS with the received text prefixed by Get
                // message.
                Log.d(TAG, "Get message: " + message);
                //给JS发消息
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });
        //设置接收状态提示的回调
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // This and the next two @-prefixed handlers receive runtime state and error
                // notices, which are only logged.
                Log.e(TAG, "Get @onState: " + message);
            }
        });
        //设置接收错误提示的回调
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        //设置接收html5错误提示的回调
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });

        /**
         * 【登录】：JS通知Native调用SDK登录。
         */
        nativeAndroid.setExternalInterface("tellSdkLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "tellSdkLogin ========: ");
                // The login result arrives later through the user callback set in
                // setSdkUserCallback, not as a return value here.
                sdkLogin();
            }
        });
        /**
         * 【数据上传】：创建角色
         */
        nativeAndroid.setExternalInterface("createRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "createRole message: " + message);
                // The action keys passed by these three handlers are exactly the three cases that
                // upLoadInfo maps to RoleImpl types.
                upLoadInfo("create_role",message);
            }
        });

        /**
         * 【数据上传】：进入游戏
         */
        nativeAndroid.setExternalInterface("enterGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "enterGame message: " + message);
                upLoadInfo("enter_game",message);
            }
        });

        /**
         * 【数据上传】：角色等级升级
         */
        nativeAndroid.setExternalInterface("roleLvUp", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "roleLvUp message: " + message);
                upLoadInfo("role_lvUp",message);
            }
        });

        /**
         * 【内购】：
         */
        nativeAndroid.setExternalInterface("maidongxi", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "maidongxi message: " + message);
                // The message must hold a payment part and a role part separated by |, as parsed
                // in maiDongXi.
                maiDongXi(message);
            }
        });

        /**
         *【打点】：
         */
        nativeAndroid.setExternalInterface("sdkPoint", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "sdkPoint message: " + message);
                sdkPoint(message);
            }
        });
        nativeAndroid.setExternalInterface("inviteFriend", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "inviteFriend message: " + message);
                // The message text is ignored, since the SDK call needs only the activity.
                WanGame.getInstance().requestFacebookFriends(context);
            }
        });
    }
    //事件打点
    private void sdkPoint(String message){
       // Expects at least three comma-separated event names, for Adjust, Firebase and Facebook in
       // that order. For a,b,c each SDK gets one name. split drops trailing empty fields, so a,b,
       // or any shorter message throws ArrayIndexOutOfBoundsException in this callback.
       String[] values= message.split(",");
       //adjust 打Id
        WanGame.getInstance().countAdjustEvent(values[0],null);
        WanGame.getInstance().countFirebaseEvent(values[1],null);
        WanGame.getInstance().countFaceBookEvent(values[2],null);
    }
    //数据上传
    private void upLoadInfo(String action,String message){
       // Stays null for an action other than the three cases, though the callers in
       // setExternalInterfaces use only those three.
       String type=null ;
       switch (action){
           case "create_role":
               type= RoleImpl.TYPE_ROLE_CREATE;
               break;
           case "enter_game":
               type= RoleImpl.TYPE_ROLE_ENTER;
               break;
           case "role_lvUp":
               type= RoleImpl.TYPE_ROLE_LEVEL_UP;
               break;
       }
        Log.d(TAG, "upLoadInfo: type = "+type);
       //角色信息上传
        RoleInfo info=makeRoleInfo(message);
        WanGame.getInstance().setRoleInfo(context,type,info);
    }
    //买东西
    private void maiDongXi(String message){
        String[] bufferMes;
        // The pipe is escaped because split takes a regex. For a message such as
        // ext,9.99,p1,Gems,desc|R, payMesg gets the five pay fields and roleMesg gets R. A message
        // without | throws on bufferMes[1], and any pieces after the second are ignored.
        bufferMes=message.split("\\|");
        String payMesg=bufferMes[0];
        String roleMesg=bufferMes[1];
        Log.d(TAG, "maiDongXi: payStr = "+payMesg);
        Log.d(TAG, "maiDongXi: roleStr = "+roleMesg);
        // The -1 limit keeps empty trailing fields, so an empty desc still yields five entries:
        // extraInfo, money, productId, productName and desc, in that order.
        String [] payInfoStr=payMesg.split(",", -1);
        PayInfo payInfo=new PayInfo();
        payInfo.setExtraInfo(payInfoStr[0]);
        payInfo.setMoney(payInfoStr[1]);
        payInfo.setProductId(payInfoStr[2]);
        payInfo.setProductName(payInfoStr[3]);
        payInfo.setDesc(payInfoStr[4]);
        RoleInfo roleInfo=makeRoleInfo(roleMesg);
        // The role part uses the same nine-field layout as role uploads.
        payInfo.setRoleInfo(roleInfo);
        //调用SDK支付
        WanGame.getInstance().pay(context, payInfo, new PayCallback() {
            /**
             * 支付成功
             */
            @Override
            public void onSuccess() {
                // Both outcomes are only logged, and the game is not notified of the payment
                // result from here.
                Log.d(TAG, "onPaySuccess: maiDongXi OK");
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "onPayError: "+message);
            }
        });
    }

    /**
     * Expects nine comma-separated fields in this order: balance, createTime, partyName, roleId,
     * roleLevel, roleName, vip, zoneId, zoneName. Empty fields, the last one included, stay empty.
     * A comma inside any field shifts every later field by one.
     */
    private RoleInfo makeRoleInfo(String roleMesg){
        RoleInfo roleInfo=new RoleInfo();
        // Fewer than nine fields throws ArrayIndexOutOfBoundsException, and any extra fields are
        // ignored.
        String[] values= roleMesg.split(",", -1);
        roleInfo.setBalance( values[0]);
        roleInfo.setCreateTime( values[1]);
        roleInfo.setPartyName( values[2]);
        roleInfo.setRoleId( values[3]);
        roleInfo.setRoleLevel(values[4]);
        roleInfo.setRoleName( values[5]);
        roleInfo.setVip( values[6]);
        roleInfo.setZoneId( values[7]);
        roleInfo.setZoneName( values[8]);
        return roleInfo;
    }

    @Override
    protected void onDestroy() {
        // The SDK is told of destruction after the superclass teardown has run.
        super.onDestroy();
        //通知SDK销毁
        WanGame.getInstance().onDestroy(this);
    }
    //将结果转交SDK
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      // Every result is forwarded without filtering by request code, leaving the SDK to pick out
      // its own.
      WanGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
