/*
 * Shows the signed-in user's profile screen, with the avatar, nickname and username taken from
 * UserProvider and colours taken from the current skin, and offers entries to create or join a
 * room. initViews binds the views, registers with EventBus (undone in onDestroy), fills in the
 * user data and requests the avatar list. The reply to that request caches a ConfigAvatar under
 * "app.config.userAvatar", shows or hides the extra avatar icon and moves the avatar frame to
 * match. A tap on the avatar reads that cached config and fetches it first if it is missing.
 * Creating a room goes through the search screen and then askRoom, joining goes straight to
 * askRoom, and a UserEvent of type 4 refreshes the nickname and avatar.
 */
package com.galvivo.module.personal

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aucuvo.wpw.R
import com.galvivo.base.BaseActivity
import com.galvivo.bird.R as BirdR
import com.galvivo.module.room.loading.RoomLoadingActivity
import com.galvivo.module.search.ActivitySearch
import com.galvivo.request.net.data.ConfigAvatar
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.JsonResponse
import com.galvivo.user.UserProvider
import com.galvivo.views.widgets.RoundFrameLayout
import com.galvivo.views.widgets.TextDrawableView

import app.ad.GradientSkinHelper
import app.ad.ImageLoader

import net.ResponseCallback

import event.UserEvent

import navigation.ActivityNavigator

import config.ConfigRepository

import skin.manager.SkinManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoActivity : BaseActivity(), View.OnClickListener {
    private var backButton: ImageView? = null
    private var dividerLine: View? = null
    private var infoLayout: LinearLayout? = null
    private var nicknameView: TextDrawableView? = null
    private var thumbView: ImageView? = null
    private var titleView: TextView? = null
    private var userInfoLayout: RelativeLayout? = null
    private var usernameView: TextView? = null

    /**
     * Backs findViewCached, keyed by view id; it is only read by key, so the insertion order kept
     * by LinkedHashMap plays no part.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Every view is null-checked or looked up through safe calls, so a call made before initViews
     * has bound the views skips them instead of throwing.
     */
    override fun applySkin() {
        super.applySkin()

        // Set colors
        if (usernameView != null) {
            usernameView!!.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_sub_text_color))
        }
        if (nicknameView != null) {
            nicknameView!!.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_sub_text_color))
            nicknameView!!.setDrawableColor(
                SkinManager.getInstance().getColor(this, R.color.skin_default_sub_text_color)
            )
        }
        // Both room entries take the main-title colour and are found through the cache, so later
        // skin changes reuse the same lookups.
        for (id in intArrayOf(R.id.tv_create_room, R.id.tv_join_room)) {
            (findViewCached(id) as TextView?)?.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color))
        }
        this.infoLayout?.background = GradientSkinHelper.getSkinDrawable(R.color.skin_default_card_bg_color)
        // SRC_IN keeps the icon's alpha shape but replaces its colours with the skin's sub-text
        // colour; an icon with no drawable is left alone.
        val view = findViewCached(BirdR.id.iv_more_avatar) as ImageView?
        if (view != null) {
            val drawable = view.drawable
            if (drawable != null) {
                drawable.setColorFilter(
                    SkinManager.getInstance().getColor(this, R.color.skin_default_sub_text_color),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        if (this.backButton != null) {
            val backDrawable = this.backButton!!.drawable
            if (backDrawable != null) {
                backDrawable.setColorFilter(
                    SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        if (this.dividerLine != null) {
            this.dividerLine!!.setBackgroundColor(
                SkinManager.getInstance().getColor(this, R.color.skin_default_page_title_divider_bg_color)
            )
        }
        if (this.titleView != null) {
            this.titleView!!.setTextColor(
                SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color)
            )
        }
        // Hands the switch, direction and colour ids to GradientSkinHelper, which decides how the
        // page background behind the whole layout is painted.
        if (this.userInfoLayout != null) {
            GradientSkinHelper.apply(
                this.userInfoLayout!!,
                R.id.skin_default_page_bg_gradient_switch,
                R.color.skin_default_page_bg_color,
                R.id.skin_default_page_bg_gradient_direction,
                R.color.skin_default_page_bg_gradient_start,
                R.color.skin_default_page_bg_gradient_end
            )
        }
    }

    // Looks a view up by id once and keeps it for later calls.
    private fun findViewCached(id: Int): View? {
        // Only views that were found are stored, so an id with no view is searched again on every
        // call rather than being remembered as missing.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Three outcomes: with no cached config it fetches and opens the selector after the reply, an
     * enabled cached config opens the selector at once, and a cached but disabled config does
     * nothing.
     */
    private fun openAvatarSelector() {
        val avatarConfig = ConfigRepository.getInstance().get(
            ConfigAvatar::class.java,
            "app.config.userAvatar"
        )

        if (avatarConfig == null) {
            fetchAvatarList(true)
        } else if (avatarConfig.isEnable) {
            AvatarSelectorActivity.start(this, avatarConfig)
        }
    }

    /**
     * openSelector is false for the load done in initViews, which only adjusts the layout, and
     * true when a tap found no cached config.
     */
    private fun fetchAvatarList(openSelector: Boolean) {
        UserProvider.getInstance().requestAvatarList(object : ResponseCallback<String>() {
            override fun onError(throwable: Throwable): Boolean {
                return super.onError(throwable)
            }

            override fun onSuccess(json: String?) {
                val response = JsonResponse(json)
                // A failed response ends here without caching anything, so the next avatar tap
                // fetches again.
                if (!response.isSuccess) return

                // Cache the avatar config, then show the extra avatar entry only when it is enabled
                val avatarConfig = response.parse(ConfigAvatar::class.java, true)
                // Saving under the key that openAvatarSelector reads means later taps skip the
                // network request.
                ConfigRepository.getInstance().save(avatarConfig, "app.config.userAvatar")

                val moreAvatarView = findViewCached(BirdR.id.iv_more_avatar) as ImageView
                moreAvatarView.visibility = if (avatarConfig.isEnable) View.VISIBLE else View.GONE

                val frameLayout = findViewCached(BirdR.id.fl_avatar) as RoundFrameLayout?
                val layoutParams = frameLayout?.layoutParams as RelativeLayout.LayoutParams

                // When enabled, the avatar frame stops hugging the parent's right edge and sits to
                // the left of v_more_avatar, leaving room for the extra icon; when disabled it is
                // pinned to the right edge.
                if (avatarConfig.isEnable) {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.v_more_avatar)
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }

                if (openSelector && avatarConfig.isEnable) {
                    AvatarSelectorActivity.start(this@UserInfoActivity, avatarConfig)
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun initViews(savedInstanceState: Bundle?) {
        // Registering here pairs with the unregister in onDestroy, so onUserEvent only runs while
        // the screen exists.
        EventBus.getDefault().register(this)

        backButton = findViewById<ImageView>(R.id.image_back)
        dividerLine = findViewById<View>(R.id.tv_line)
        backButton?.setOnClickListener(this)
        findViewById<View>(R.id.ll_avatar)!!.setOnClickListener(this)

        thumbView = findViewById<ImageView>(R.id.iv_thumb)
        infoLayout = findViewById<LinearLayout>(R.id.info_layout)
        titleView = findViewById<TextView>(R.id.tv_title)
        titleView?.setText(R.string.my_info)
        usernameView = findViewById<TextView>(R.id.tv_username)
        userInfoLayout = findViewById<RelativeLayout>(R.id.user_info_layout)
        nicknameView = findViewById<TextDrawableView>(R.id.tv_nickname)
        nicknameView?.setOnClickListener(this)
        findViewById<View>(R.id.tv_create_room)!!.setOnClickListener(this)
        findViewById<View>(R.id.tv_join_room)!!.setOnClickListener(this)

        val userProvider = UserProvider.getInstance()
        val userDetail = userProvider.getUserDetail()
        // The avatar needs the detail record and the names need the user record; each is filled
        // only if its record is present.
        if (userDetail != null) {
            ImageLoader.loadAvatar(thumbView, userDetail.avatar)
        }

        val user = userProvider.getUser()
        if (user != null) {
            nicknameView?.setText(user.nickname)
            usernameView?.setText(user.username)
        }

        // Runs on every creation, so the cached config is refreshed and the avatar layout matches
        // the server's current setting.
        fetchAvatarList(false)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_back -> finish()
            R.id.ll_avatar -> openAvatarSelector()
            // The nickname editor is opened with the argument 1, passed as it stands.
            R.id.tv_nickname -> ActivityMiniEditor.start(this, 1)
            // The room is created for a drama picked on the search screen (onActivityResult).
            R.id.tv_create_room -> ActivitySearch.startForPick(this, REQUEST_PICK_DRAMA)
            // The room's own drama comes with the room, so no video id is passed.
            R.id.tv_join_room -> askRoom(R.string.room_join, "", R.string.room_number_hint, InputType.TYPE_CLASS_NUMBER) { number, password ->
                RoomLoadingActivity.startFromVideo(this, null, number.toLongOrNull(), password)
            }
        }
    }

    /**
     * Only a successful return from the drama picker started with REQUEST_PICK_DRAMA goes on;
     * cancels and other request codes stop here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK_DRAMA || resultCode != RESULT_OK) return
        // The picked drama comes back as a serializable extra under the key "data".
        val drama = data!!.getSerializableExtra("data") as DramaBean
        // The title field starts out as the drama's name and can be edited; a missing content or
        // cover thumbnail is sent as an empty string, and the drama id is widened to Long.
        askRoom(R.string.room_create, drama.name, R.string.room_title_hint, InputType.TYPE_CLASS_TEXT) { title, password ->
            RoomLoadingActivity.startWithDrama(
                this, title, drama.content ?: "", drama.id.toLong(), drama.coverImage?.thumbnailPath ?: "",
                UserProvider.getInstance().getUser()!!.id, password
            )
        }
    }

    // Asks for the room's title or number (the first field) and its password, then hands both on.
    private fun askRoom(titleId: Int, text: String, hintId: Int, inputType: Int, onConfirm: (String, String) -> Unit) {
        // The first field doubles as the room title or the room number; the join path passes
        // TYPE_CLASS_NUMBER so that field takes digits.
        val first = EditText(this)
        first.setHint(hintId)
        first.setText(text)
        first.inputType = inputType
        val password = EditText(this)
        password.setHint(R.string.room_password_hint)
        val fields = LinearLayout(this)
        fields.orientation = LinearLayout.VERTICAL
        fields.addView(first)
        fields.addView(password)
        // The first field is trimmed but the password is passed as typed, so its spaces are kept;
        // the negative button has no listener and just closes the dialog.
        AlertDialog.Builder(this).setTitle(titleId).setView(fields)
            .setPositiveButton("确定") { _, _ -> onConfirm(first.text.toString().trim(), password.text.toString()) }
            .setNegativeButton("取消", null).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        // Only events whose type is 4 are handled, and nothing is done if UserProvider has no user
        // info yet.
        if (event.type == 4) {
            val userInfoWrapper = UserProvider.getInstance().getUserInfo() ?: return

            val user = userInfoWrapper.user
            if (user != null && user.nickname != null) {
                nicknameView?.setText(user.nickname)
            }

            val userDetail = userInfoWrapper.userDetail
            if (userDetail != null) {
                // The scale type is switched to CENTER_INSIDE before the new avatar is loaded.
                thumbView?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                ImageLoader.loadAvatar(thumbView, userDetail.avatar)
            }
        }
    }

    companion object {
        /**
         * Request code shared by startForPick and the check in onActivityResult.
         */
        private const val REQUEST_PICK_DRAMA = 1

        /**
         * JvmStatic lets Java callers use start as a plain static method.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, UserInfoActivity::class.java)
            ActivityNavigator.startActivity(context, intent)
        }
    }
}
