/*
 * Lists cached dramas from Aria's finished tasks. reload reads the completed list on a new thread
 * and groups it by drama id from the extend field JSON. It then posts to the main thread, which
 * replaces the three row lists and notifies the adapter. Reloads happen on each resume and on each
 * onTaskComplete TaskStatusEvent, which the fragment receives while its view exists.
 */
package com.galvivo.module.download.aria;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.aucuvo.wpw.R;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.player.CachePlayerActivity;
import com.galvivo.request.net.data.DramaBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import event.TaskStatusEvent;
import json.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The cached dramas of the offline cache screen: one row per drama with its downloaded episodes;
 * a row opens the offline player on the drama's first downloaded episode.
 */
public class FragmentCacheGroupList extends Fragment {
    /**
     * Three lists read in step by row position: the drama's first finished task, the drama, and
     * its episode count. All three are cleared and refilled together on the main thread.
     */
    private final List<DownloadEntity> firstEntities = new ArrayList<>();
    private final List<DramaBean> dramas = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();
    /**
     * Used to hand the grouped result from the worker thread back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until onCreateView; the posted update checks it before notifying.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_cache_group_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cache_group, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(dramas.get(position).getName());
                ((TextView) holder.itemView.findViewById(R.id.tv_count)).setText(counts.get(position) + "集");
                DownloadEntity entity = firstEntities.get(position);
                // The row's first finished task is captured at bind time, so the tap opens the
                // player on that episode.
                holder.itemView.setOnClickListener(v -> CachePlayerActivity.start(v.getContext(), entity));
            }

            @Override
            public int getItemCount() {
                return dramas.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Registered when the view is created and unregistered in onDestroyView, so events reach
        // the fragment only while its list exists.
        EventBus.getDefault().register(this);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up downloads that finished while the screen was away.
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskStatusEvent(TaskStatusEvent event) {
        // Only a completion changes the set of finished tasks; start, progress, stop and fail
        // events are ignored.
        if (event.getStatus() == AriaDownloadHandler.AriaTaskStatus.onTaskComplete) {
            reload();
        }
    }

    // The finished downloads are read and grouped by drama on a worker thread.
    private void reload() {
        new Thread(() -> {
            // LinkedHashMap keeps the dramas in the order they first appear in Aria's completed
            // list.
            Map<Integer, List<DownloadEntity>> groups = new LinkedHashMap<>();
            Map<Integer, DramaBean> groupDramas = new LinkedHashMap<>();
            List<DownloadEntity> completed = AriaDownloadHandler.getInstance().getCompletedList();
            if (completed != null) {
                for (DownloadEntity entity : completed) {
                    DramaBean drama = JsonUtil.getInstance().fromJson(entity.getStr(), DramaBean.class);
                    // Tasks whose extend field yields no drama are left out of every group.
                    if (drama == null) {
                        continue;
                    }
                    // The first task seen for a drama supplies the stored DramaBean. For example,
                    // tasks a, b, c for dramas 5, 7, 5 give rows 5 with count 2 opening a, and 7
                    // with count 1 opening b.
                    if (!groups.containsKey(drama.getId())) {
                        groups.put(drama.getId(), new ArrayList<>());
                        groupDramas.put(drama.getId(), drama);
                    }
                    groups.get(drama.getId()).add(entity);
                }
            }
            // The row lists are changed only on the main thread, in one step, so the adapter never
            // reads them half filled.
            handler.post(() -> {
                firstEntities.clear();
                dramas.clear();
                counts.clear();
                for (Map.Entry<Integer, List<DownloadEntity>> group : groups.entrySet()) {
                    firstEntities.add(group.getValue().get(0));
                    dramas.add(groupDramas.get(group.getKey()));
                    counts.add(group.getValue().size());
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });
        }).start();
    }
}
