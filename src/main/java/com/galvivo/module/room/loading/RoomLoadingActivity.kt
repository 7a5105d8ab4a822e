/*
 * Opens a chat room once the push socket is connected, as a screen between the caller and
 * RoomDetailActvity. On its first resume it reads the launch intent. With no "title" extra it
 * joins an existing room with the given IDs. Otherwise it fetches drama details, creates a room
 * through RoomNavigator and then enters that room. If the socket isn't connected yet, the IDs are
 * stored in fields and onConnectFinished enters the room later. enterRoom unregisters from
 * RoomManager and closes this screen, so the detail screen opens at most once per instance.
 */
package com.galvivo.module.room.loading

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import net.ResponseCallback
import app.ad.ColorfulHeaderHelper
import utils.MainHandler
import com.aucuvo.wpw.R
import com.base.model.proto.ApiResultProto
import com.farsunset.cim.sdk.android.CIMEventListener
import com.farsunset.cim.sdk.android.CIMPushManager
import com.farsunset.cim.sdk.android.model.ReplyBody
import com.farsunset.cim.sdk.android.model.SentBody
import com.google.protobuf.InvalidProtocolBufferException
import com.galvivo.base.BaseActivity
import com.galvivo.engineer.DebugLog
import com.galvivo.module.room.detail.RoomDetailActvity
import roomnav.RoomNavigator
import api.ApiResultChecker
import api.RxSchedulers
import roommanager.RoomManager
import api.RoomApi
import navigation.ActivityNavigator
import textutil.TextUtil
import org.reactivestreams.Subscription

/**
 * Serves as the CIM socket listener (registered through RoomManager) and as the MainHandler
 * message target; most CIM callbacks are left empty.
 */
class RoomLoadingActivity : BaseActivity(), View.OnClickListener, CIMEventListener, MainHandler.MessageListener {
    private var progressView: TextView? = null
    private var progress: Int = 0

    private val MSG_PROGRESS = 1000
    private val MSG_DONE = 1001

    /**
     * Passing this as MessageListener routes posted messages to handleMessage on the main thread.
     */
    private val handler = MainHandler(this)
    /**
     * Starts as true and is overwritten in handleIntent; its value is passed on as isRoom.
     */
    private var isCreator = true//是房间还是拉取房间

    override fun getLayoutId(): Int {
        return R.layout.activity_loading_room
    }

    private lateinit var appNameView: TextView
    override fun initViews(savedInstanceState: Bundle?) {
        // Together with the layout flags below, content is drawn under the transparent status bar
        // and behind a white navigation bar.
        window.statusBarColor = resources.getColor(R.color.transparent)

        appNameView = findViewById<TextView>(R.id.room_app_name)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.navigationBarColor = Color.WHITE

        }
        // The listener must be added here, before handleIntent runs, so a connection that
        // completes while waiting still reaches onConnectFinished.
        RoomManager.getInstance().bind(this)

        RoomManager.getInstance().addListener(this)
    }

    override fun getEventDispatchOrder(): Int {
        return 0
    }

    override fun onClick(view: View?) {
    }

    /**
     * An empty roomId means no entry is pending; handleIntent fills these only when the socket
     * isn't connected yet.
     */
    private var roomId: String? = ""
    private var videoId: String? = ""
    private var password: String? = ""
    private fun enterRoom(videoId: String?, roomId: String?, password: String?, isRoom: Boolean) {
        // The listener is removed first, so a later connect event cannot open the detail screen a
        // second time. finish keeps this screen out of the back stack.
        RoomManager.getInstance().removeListener(this)
        finish()
        RoomDetailActvity.start(this, videoId, roomId, isRoom, password)
    }

    override fun handleMessage(message: Message?) {
        when (message?.what) {
            MSG_PROGRESS -> {
                // Fills the download string's format argument with the current progress value.
                progressView?.text = resources.getString(R.string._task_on_download, progress)
            }
            MSG_DONE -> {
            }
            else -> {
            }
        }
    }

    override fun onConnectFinished(success: Boolean) {
        DebugLog.log("RoomSocketManager", "onConnectFinished ... mRoomId=$roomId")
        // TextUtils.isEmpty is true for both null and "", so a connect event that arrives before
        // handleIntent has stored IDs does nothing.
        if (TextUtils.isEmpty(roomId).not()) {//进入房间
            enterRoom(videoId, roomId, password, isCreator)
        }
    }

    override fun onSendFinished(body: SentBody?) {

    }

    override fun onReplyReceived(body: ReplyBody?) {
    }

    override fun onMessageReceived(message: com.farsunset.cim.sdk.android.model.Message?) {
    }

    override fun onConnectionClosed() {
    }

    override fun onConnectFailed() {
    }

    override fun onNetworkChanged(info: NetworkInfo?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also unregisters when the screen is closed without entering, for example if the drama
        // request failed.
        RoomManager.getInstance().removeListener(this)
    }

    private var intentHandled = false
    override fun onResume() {
        super.onResume()
        // Only the first resume handles the intent, so a return to this screen does not repeat
        // the direct entry or the drama request (and create a second room).
        if (intentHandled.not()) {
            intentHandled = true
            handleIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent) {
        // A missing extra reads as 0, which becomes "0" below; for example, a roomid of 42 is
        // passed on as "42".
        val roomId = intent.getLongExtra("roomid", 0)
        val videoId = intent.getLongExtra("videoId", 0)
        val password = intent.getStringExtra("pwd")
        // Loads the font from assets on every call; handleIntent runs only once per instance.
        this.appNameView.typeface = Typeface.createFromAsset(
            assets,
            "fonts/zhenyangb.ttf"
        )
        this.appNameView.text = TextUtil.getAppName(this)
        // Only startWithDrama puts "title". An intent without it is joining an existing room, so
        // isCreator is false and is passed to the detail screen as isRoom.
        if (intent.hasExtra("title").not()) {//说明是房间
            isCreator = false
            // Already connected: enter at once. Not connected: keep the IDs as strings for
            // onConnectFinished.
            if (CIMPushManager.isConnected(baseContext)) {
                DebugLog.log("RoomSocketManager", "连接成功，进入房间")
                enterRoom(videoId.toString(), roomId.toString(), password, isCreator)
            } else {
                DebugLog.log("RoomSocketManager", "还没连接成功，赋值参数进行等待")
                this.roomId = roomId.toString()

                this.videoId = videoId.toString()
                this.password = password
            }
        } else {//说明是自己搜索的剧
            isCreator = true
            val title = intent.getStringExtra("title")
            val des = intent.getStringExtra("des")
            val params = HashMap<String, String>()
            // The detail request sends the roomid extra as "id".
            params.put("id", roomId.toString())
            // ioToMain runs the request off the main thread and delivers the callbacks on the main
            // thread, where enterRoom and the fields are touched.
            RoomApi.getInstance().getDetail(params).compose(RxSchedulers.ioToMain()).subscribe(object : ResponseCallback<ApiResultProto.ApiResult>() {

                override fun onError(e: Throwable): Boolean {
                    e.printStackTrace()
                    // Prints the stack trace, then leaves the result to the base callback; this
                    // screen stays open and waits.
                    return super.onError(e)
                }

                @Throws(InvalidProtocolBufferException::class)
                override fun onSuccess(result: ApiResultProto.ApiResult?) {
                    result?.let {
                        // A non-success code, or a null result, does nothing, so the user stays on
                        // the loading screen.
                        if (ApiResultChecker.isSuccess(result.code.toInt())) {
                            val dramaBean = ColorfulHeaderHelper.parseDrama(result.data)!!
                            // The cover and the first video come from the drama info. An empty
                            // videos list throws here, and parseDrama returning null throws on
                            // the !! above.
                            RoomNavigator.createRoom(
                                this@RoomLoadingActivity,
                                title,
                                des,
                                roomId,
                                dramaBean.coverImage.thumbnailPath,
                                dramaBean.videos[0].source,
                                password
                            ) { _,createdVideoId,createdRoomId->
                                DebugLog.log(
                                    "RoomSocketManager",
                                    "createRoom success"
                                )
                                // Makes the same connected-or-wait choice as the join path, but
                                // with the video and room IDs that createRoom returned.
                                if (CIMPushManager.isConnected(baseContext)) {
                                    this@RoomLoadingActivity.enterRoom(
                                        createdVideoId,
                                        createdRoomId,
                                        password,
                                        isCreator
                                    )
                                } else {
                                    this@RoomLoadingActivity.roomId = createdRoomId
                                    this@RoomLoadingActivity.videoId = createdVideoId
                                    this@RoomLoadingActivity.password = password
                                }
                            }

                        }
                    }
                }

                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }
            })


        }
    }

    companion object {
        /**
         * Puts no "title" extra, so handleIntent takes the join path; nullable IDs are put as
         * given.
         */
        fun startFromVideo(context: Context, videoId: Long?, roomId: Long?, password: String?) {
            val intent = Intent(context, RoomLoadingActivity::class.java)
            intent.putExtra("roomid", roomId)
            intent.putExtra("videoId", videoId)
            intent.putExtra("pwd", password)
            ActivityNavigator.startActivity(context, intent)
        }

        /**
         * The "title" extra marks this launch as creating a room; "des" supplies the description,
         * and "roomid" is used as the drama detail id.
         */
        fun startWithDrama(context: Context, title: String, des: String, roomId: Long, path: String, userId: Long, password: String) {
            val intent = Intent(context, RoomLoadingActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("des", des)

            intent.putExtra("roomid", roomId)

            intent.putExtra("them_path", path)

            intent.putExtra("userid", userId)
            intent.putExtra("pwd", password)
            ActivityNavigator.startActivity(context, intent)
        }
    }

}
