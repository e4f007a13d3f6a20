/*
 * Shows Reward rows in a RecyclerView, inflating one GadItemRewardBinding per holder and rebinding
 * it to the reward at each position together with the shared click listener.
 */
package com.ralnezo.sdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnezo.sdk.databinding.GadItemRewardBinding;
import com.ralnezo.sdk.model.Reward;

import java.util.List;

/**
 * Reward list rows, each bound through GadItemRewardBinding. The caller replaces rewards and
 * calls notifyDataSetChanged.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

    /**
     * getItemCount reads null as an empty list; the field is public so callers assign it directly.
     */
    public List<Reward> rewards;

    private final OnRewardClickListener callback;

    public RewardAdapter(OnRewardClickListener callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself.
        return new ViewHolder(GadItemRewardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.setReward(rewards.get(position));
        holder.binding.setCallback(callback);
        // Writes the new values at once, so a recycled row never shows the previous reward for a
        // frame before the deferred rebind.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }

    public interface OnRewardClickListener {
        void onRewardClick(View view, Reward reward);
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final GadItemRewardBinding binding;

        ViewHolder(GadItemRewardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
