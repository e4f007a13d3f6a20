/*
 * Shows Mission rows in a RecyclerView, inflating one GadItemMissionBinding per holder and
 * rebinding it to the mission at each position together with the shared click callback.
 */
package com.ralnezo.sdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnezo.sdk.databinding.GadItemMissionBinding;
import com.ralnezo.sdk.model.Mission;

import java.util.List;

/**
 * Mission list rows, each bound through GadItemMissionBinding. The caller replaces missions and
 * calls notifyDataSetChanged.
 */
public class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.ViewHolder> {

    /**
     * getItemCount reads null as an empty list; the field is public so callers assign it directly.
     */
    public List<Mission> missions;

    private final MissionCallback callback;

    public MissionAdapter(MissionCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself.
        return new ViewHolder(GadItemMissionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.setMission(missions.get(position));
        holder.binding.setCallback(callback);
        // Writes the new values at once, so a recycled row never shows the previous mission for a
        // frame before the deferred rebind.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return missions == null ? 0 : missions.size();
    }

    public interface MissionCallback {
        void onMissionClick(View view, Mission mission);
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final GadItemMissionBinding binding;

        ViewHolder(GadItemMissionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
