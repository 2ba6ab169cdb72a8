/*
 * Binds playlist audios to rows holding a title and a progress bar. Progress for each audio is
 * kept in a map apart from the list, so it survives rows being recycled. Callers push progress
 * through updateProgress, which redraws just that row. Row taps are reported by adapter position
 * to a single listener.
 */
package com.lansalix.osho.playerr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansalix.osho.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row for each audio of the player's playlist: its title and how far it has been played.
 */
public class OAdapter extends RecyclerView.Adapter<OAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context context;
    private List<OModel> list;
    /**
     * Keys are OModel objects, which do not override equals or hashCode, so progress must be
     * passed with the same instance that the list holds.
     */
    private Map<OModel, Float> progressMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;

    public OAdapter(Context context, List<OModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // Progress runs from 0 to 1; only the row of that audio is redrawn.
    public void updateProgress(OModel oModel, float progress) {
        progressMap.put(oModel, progress);
        int position = list.indexOf(oModel);
        // An audio that is not in the list still has its progress stored, but no row is redrawn.
        if (position >= 0)
            notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OModel oModel = list.get(position);
        holder.txtTitle.setText(oModel.getTitle());
        Float progress = progressMap.get(oModel);
        // Scales the 0-to-1 fraction to the bar: 0.25 on a bar with max 1000 gives 250, and an
        // audio with no entry shows 0.
        holder.progress.setProgress(progress == null ? 0 : Math.round(progress * holder.progress.getMax()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ProgressBar progress;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            progress = itemView.findViewById(R.id.progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION while the row is being removed or is not yet
                    // laid out, so such taps are dropped.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
