/*
 * Shows a two-tab list of download tasks, with unfinished tasks (status other than 2) in tab 1 and
 * finished ones (status 2) in tab 2, and lets the user delete them one at a time or in bulk
 * through an edit mode. Each reload runs run() on a new thread, which stores the tab's tasks in
 * the shared tasks field and posts to the MainHandler. handleMessage then asks the list helper to
 * refresh, and buildItems turns that field into cards. Edit mode is toggled only through an
 * EditEvent posted on EventBus, and the bottom drawer's open and close callbacks update the list
 * margin and the edit button. Theme and EventBus registrations made in onInitListView are undone
 * in onDestroy.
 */
package com.galvivo.module.download;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aucuvo.wpw.R;
import com.google.gson.Gson;
import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.BaseListHelper;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.LayoutStorageInfo;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.ToastUtil;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import factory.DownloadCardFactory;

import theme.ThemeManager;
import theme.ThemeObserver;

import event.BtDownloadEvent;
import event.EditEvent;

import app.ad.AppContext;
import app.ad.GradientSkinHelper;
import app.Preferences;
import utils.MainHandler;

import util.GsonProvider;
import json.JsonUtil;
import util.ListUtils;

import skin.manager.SkinManager;

import screen.ScreenUtils;

import router.PageRouter;

import thunder.ThunderTask;

import provider.ProviderManager;

import drawer.DrawerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentThunder extends BaseListFragment implements View.OnClickListener, Runnable, MainHandler.MessageListener, ThemeObserver {
   /**
    * Replaced by whole-list assignment from the loader thread or deleteSelected, and read on the
    * main thread by buildItems.
    */
   private List<ThunderTask> tasks;
   private boolean editMode = false;
   private IThunderProvider provider;
   private Gson gson;
   private MainHandler handler;
   private ThunderViewHolder views;
   /**
    * Either 1 (unfinished tasks) or 2 (finished tasks). It is read by run() on the loader thread,
    * so a tab change takes effect on the next reload.
    */
   private int tabIndex = 1;

   /**
    * The drawer reports the end of its animation here. Each callback checks that editMode still
    * matches the direction, so a close that ends after edit mode was switched back on does not
    * reset the margin or the button.
    */
   public DrawerListener editModeListener = new DrawerListener() {
      @Override
      public void onClosed(View v) {
         if (!editMode) {
            updateBottomMargin();
            views.editButton.setSelected(false);
         }
      }

      @Override
      public void onOpened(View v) {
         if (editMode) {
            updateBottomMargin();
            views.editButton.setSelected(true);
         }
      }
   };

   @Override
   public int getLayoutId() {
      return R.layout.activity_thunder;
   }

   @Override
   public void onInitListView() {
      // Views are bound once here; updateBottomMargin, refreshUnreadCount and the listeners
      // dereference views, so they rely on this having run first.
      views = new ThunderViewHolder(getRootView());
      // When embedded in the main tab screen there is nothing to go back to, so the back row and
      // storage bar are hidden.
      if (getActivity() instanceof MainTabActivity) {
         views.backLayout.setVisibility(View.GONE);
         views.storageInfo.setVisibility(View.GONE);
      }
      // Top and bottom padding keep the content clear of the status bar and the navigation bar.
      getRootView().setPadding(0, ScreenUtils.getStatusBarHeight(AppContext.getContext()),
              0, ScreenUtils.getNavigationBarHeight(getActivity()));

      this.provider = (IThunderProvider) ProviderManager.getInstance().getProvider(IThunderProvider.class);
      this.handler = new MainHandler(this);
      this.gson = GsonProvider.getGson();
      // Needed for onBtDownloadEvent and onEditEvent to be called; onDestroy unregisters it.
      EventBus.getDefault().register(this);

      views.drawerView.setOnClickListener(this);
      views.backLayout.setOnClickListener(this);
      views.editButton.setOnClickListener(this);
      views.addButton.setOnClickListener(this);
      views.selectAllButton.setOnClickListener(this);
      views.deleteButton.setOnClickListener(this);
      views.subTitle1.setOnClickListener(this);
      views.subTitle2.setOnClickListener(this);
      views.selectAllButton.setOnClickListener(this);
      ThemeManager.getInstance().register(this, listHelper);
      ((SimpleItemAnimator) views.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

      openIntentData();

      // Besides filling the badge counts, this starts the first task load.
      refreshUnreadCount();
   }

   @Override
   public List<CardItem> buildItems(String response) {
      // Cards are built from the tasks field; the response string is not used.
      List<CardItem> items = new ArrayList<>();
      // The worker thread may replace the list while the cards are built, so one list is read.
      List<ThunderTask> tasks = this.tasks;
      if (tasks == null) {
         return items;
      }
      String content;
      for (int i = 0; i < tasks.size(); i++) {
         content = tasks.get(i).getExtra();
         DramaBean bean;
         try {
            // The task's extra text is parsed as a DramaBean. A parse exception gives an empty
            // bean and still yields card type 21, while a null result gives type 23.
            bean = JsonUtil.getInstance().fromJson(content, DramaBean.class);
         } catch (Exception e) {
            bean = new DramaBean();
         }
         if (bean == null) {
            items.add(new CardItem(23, tasks.get(i)));
         } else {
            items.add(new CardItem(21, tasks.get(i)));
         }
         if (!ListUtils.isEmpty(items)) {
            // Each new card takes the current edit mode, so cards rebuilt during edit mode keep
            // showing their selection controls.
            items.get(items.size() - 1).setEditMode(editMode);
         }
      }
      return items;
   }

   @Override
   public void onSkinChanged() {
      super.onSkinChanged();
      if (views != null) {
         GradientSkinHelper.applyColor(views.drawerView,
                 SkinManager.getInstance().getColor(AppContext.getContext(),
                         R.color.skin_default_bottom_float_bg_color));
         views.deleteButton.setBackground(GradientSkinHelper.createPrimaryBackground());
         views.selectAllButton.setBackground(GradientSkinHelper.createSecondaryBackground());
      }
   }

   public void updateBottomMargin() {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
              views.statefulLayout.getLayoutParams();
      // In edit mode the margin is the favorite bottom margin minus the storage bar height minus
      // ten times the inherited dp value. For example, 60 px minus 20 px minus 10 × 3 gives 10 px,
      // while outside edit mode it is 0.
      int bottomMarginList = (int) (getResources().getDimension(R.dimen.favorite_margin_bottom)
              - getResources().getDimension(R.dimen.storage_layout_hight));
      layoutParams.bottomMargin = editMode ? bottomMarginList - dp * 10 : 0;
      views.statefulLayout.setLayoutParams(layoutParams);
   }

   @Override
   public CardFactory getCardFactory() {
      return DownloadCardFactory.getInstance();
   }

   @Override
   public BaseListHelper.RequestType getRequestType() {
      // Data is local, so no URL is needed and nothing loads automatically; loading is driven by
      // reloadTasks.
      return BaseListHelper.RequestType.REQUEST_LOCAL;
   }

   @Override
   public boolean isAutoLoad() {
      return false;
   }

   @Override
   public String getRequestUrl() {
      return null;
   }

   public boolean isLazyLoad() {
      return false;
   }

   @Override
   public void handleMessage(Message msg) {
      listHelper.setData(null, true);
   }

   public void reloadTasks() {
      // Each call starts a new thread; run() is synchronized, so these threads query the provider
      // one at a time.
      new Thread(this).start();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onBtDownloadEvent(BtDownloadEvent event) {
      reloadTasks();
   }

   @Override
   public void onCardAction(int action, Object data, AbsCardItemView view) {
      super.onCardAction(action, data, view);
      // Action 0 is a delete request for a single card, confirmed by a dialog that names the task.
      if (action == 0) {
         final ThunderTask task = (ThunderTask) data;
         final ConfirmDialog dialog = new ConfirmDialog(getActivity());
         dialog.setTitleText("删除提示");
         dialog.setMessageText("确认删除“" + task.getName() + "”?");
         dialog.setOnResultListener((confirm) -> onDeleteConfirmed(task, dialog, confirm));
         dialog.show();
      }
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.layout_back) {
         getActivity().finish();
      }
      if (v.getId() == R.id.iv_edit) {
         // Edit mode is not toggled here; the event goes through onEditEvent, like the post in
         // deleteSelected.
         EventBus.getDefault().post(new EditEvent(0));
      }
      if (v.getId() == R.id.iv_add) {
         PageRouter.openAddTask(getActivity());
      }
      if (v.getId() == R.id.tv_btn_all) {
         // The new select-all state is copied to every card, and the label switches between
         // "select all" and "select none".
         views.selectAllButton.setSelected(!views.selectAllButton.isSelected());
         for (int i = 0; i < getItems().size(); i++) {
            getItems().get(i).setSelected(views.selectAllButton.isSelected());
         }
         views.selectAllButton.setText(views.selectAllButton.isSelected() ? "全不选" : "全选");
         notifyItemsChanged();
      }
      if (v.getId() == R.id.tv_sub_title_1) {
         selectTab(1);
      }
      if (v.getId() == R.id.tv_sub_title_2) {
         selectTab(2);
         // Opening the finished tab counts as reading them, so the unread counter is reset before
         // the badge is refreshed.
         Preferences.getInstance().putInt("download_finish_unread_count", 0);
         refreshUnreadCount();
      }
      if (v.getId() == R.id.tv_btn_delete) {
         deleteSelected();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      ThemeManager.getInstance().unregister(this, listHelper);
      EventBus.getDefault().unregister(this);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEditEvent(EditEvent event) {
      // Each action-0 event flips edit mode, pushes it onto every existing card and opens or
      // closes the drawer. The margin and button state change later in editModeListener.
      if (event.action == 0) {
         editMode = !editMode;
         for (int i = 0; i < getItems().size(); i++) {
            getItems().get(i).setEditMode(editMode);
         }
         notifyItemsChanged();
         if (editMode) {
            views.drawerView.open(editModeListener);
         } else {
            views.drawerView.close(editModeListener);
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // Reloading on every resume picks up changes made on other screens, such as a task added
      // through the add button.
      reloadTasks();
   }

   public void refreshUnreadCount() {
      int unreadCount = Preferences.getInstance().getInt("download_finish_unread_count", 0);
      // The badge is hidden for zero or negative counts.
      views.unreadCountText.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
      views.unreadCountText.setText(unreadCount + "");
      // Tasks with status 2 are counted, the same status that fills tab 2.
      views.finishCountText.setText(provider.queryDownloadCount(2) + "");
      reloadTasks();
   }

   // Loads the tasks of the selected tab on a worker thread, then notifies the handler.
   @Override
   public synchronized void run() {
      // Tab 1 lists every task whose status is not 2, tab 2 only those with status 2, so each task
      // appears in exactly one tab. The loader threads run one at a time, so the last one reads
      // the tab selected last and no older load replaces its list.
      tasks = tabIndex == 1 ?
              provider.queryTaskByExceptStatus(2) :
              provider.queryTaskByStatus(2);
      handler.sendEmptyMessage(-1);
   }

   /**
    * Ids come from the cards' selected flags, not the tasks list, so only cards visible in the
    * current tab can be deleted.
    */
   private void deleteSelected() {
      List<String> ids = new ArrayList<>();
      for (int i = 0; i < getItems().size(); i++) {
         if (getItems().get(i).isSelected()) {
            ids.add(((ThunderTask) getItems().get(i).getData()).getTaskId());
         }
      }
      if (ids.isEmpty()) {
         ToastUtil.show("您还没选中要删除项!");
         return;
      }
      listHelper.setState(AbsStatefulLayout.State.PROGRESS);
      // Only the chosen tasks are stopped before they are deleted; other downloads keep running.
      for (String id : ids) {
         provider.stopTask(id);
      }
      provider.delete(ids);
      ToastUtil.show("删除成功!");
      // Posting action 0 flips edit mode through onEditEvent.
      EventBus.getDefault().post(new EditEvent(0));
      // The unfiltered task list is assigned first; the reload that follows replaces it with the
      // current tab's list.
      tasks = provider.queryTask();
      reloadTasks();
      listHelper.setState(AbsStatefulLayout.State.CONTENT);
   }

   private void openIntentData() {
      // If the host activity was opened with a data URI, that URI is forwarded to the router as a
      // URL.
      if (getActivity().getIntent() == null
              || getActivity().getIntent().getData() == null) {
         return;
      }
      String url = getActivity().getIntent().getData().toString();
      PageRouter.openUrl(getActivity(), url);
   }

   private void selectTab(int index) {
      // Only the selected tab label is red; both labels are updated because one may have been
      // selected before.
      tabIndex = index;
      views.subTitle1.setSelected(tabIndex == 1);
      views.subTitle2.setSelected(tabIndex == 2);
      views.subTitle1.setTextColor(getResources()
              .getColor(tabIndex == 1 ? R.color.color_red : R.color.color_gran));
      views.subTitle2.setTextColor(getResources()
              .getColor(tabIndex == 2 ? R.color.color_red : R.color.color_gran));
      reloadTasks();
   }

   /**
    * The task is stopped before deletion, as in deleteSelected. The dialog is dismissed whether or
    * not deletion was confirmed.
    */
   private void onDeleteConfirmed(ThunderTask task, ConfirmDialog dialog, boolean confirm) {
      if (confirm) {
         provider.stopTask(task.getTaskId());
         List<String> taskIds = new ArrayList<>();
         taskIds.add(task.getTaskId());
         provider.delete(taskIds);
         reloadTasks();
      }
      dialog.dismiss();
   }

   public static void start(Context context) {
      // Opens this fragment through the single-top host activity.
      BirdCommentActivitySingleTop.start(context, FragmentThunder.class);
   }

   /**
    * Holds the layout's views, found by id once when the list is set up.
    */
   static class ThunderViewHolder {
      LinearLayout backLayout;
      TextView titleText;
      ImageView addButton;
      ImageView editButton;
      RelativeLayout titleLayout;
      TextView subTitle1;
      TextView subTitle2;
      RelativeLayout subTitleLayout;
      LayoutStorageInfo storageInfo;
      RecyclerView recyclerView;
      SwipeRefreshLayout refreshLayout;
      StatefulLayout statefulLayout;
      TextView selectAllButton;
      TextView deleteButton;
      DrawerView drawerView;
      TextView unreadCountText;
      TextView finishCountText;

      ThunderViewHolder(View view) {
         backLayout = view.findViewById(R.id.layout_back);
         titleText = view.findViewById(R.id.tv_title);
         addButton = view.findViewById(R.id.iv_add);
         editButton = view.findViewById(R.id.iv_edit);
         titleLayout = view.findViewById(R.id.layout_title);
         subTitle1 = view.findViewById(R.id.tv_sub_title_1);
         subTitle2 = view.findViewById(R.id.tv_sub_title_2);
         subTitleLayout = view.findViewById(R.id.layout_sub_title);
         storageInfo = view.findViewById(R.id.layout_storage_info);
         recyclerView = view.findViewById(R.id.recycler_view);
         refreshLayout = view.findViewById(R.id.layout_refresh);
         statefulLayout = view.findViewById(R.id.layout_state);
         selectAllButton = view.findViewById(R.id.tv_btn_all);
         deleteButton = view.findViewById(R.id.tv_btn_delete);
         drawerView = view.findViewById(R.id.drawer_view);
         unreadCountText = view.findViewById(R.id.tv_unread_count);
         finishCountText = view.findViewById(R.id.tv_finish_count);
      }
   }
}
