/*
 * Shows one row per AppData entry with the app name, usage time, launch count and icon, and
 * reports the summed usage time and launch count through CallBack. Only updateData sets the list
 * and both totals, so no rows appear until it runs: before then the list is null and the count is
 * zero. The listener gets the totals from updateData and again on every bind. Each time it gets
 * the whole-list sums kept in the fields, never the bound row's values.
 */
package updatesoftware.checker.onlinechecker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.model.AppData;
import bot.box.appusage.utils.UsageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;
import java.util.Objects;

import updatesoftware.checker.onlinechecker.R;

/**
 * Lists app usage rows and reports the list's usage and launch totals to the caller.
 */
public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.MyViewHolder> {

    private final Context context;
    private List<AppData> Data;
    private final String[] units = {"B", "KB", "MB", "GB", "TB"};
    /**
     * Sum of mCount over the current list, rebuilt from zero by each updateData call.
     */
    long countLaunch = 0;
    /**
     * Sum of mUsageTime over the current list, formatted only when it is sent to the listener.
     */
    private long time = 0;

    CallBack listener;

    public AppUsageAdapter(Context context, CallBack callBack) {
        this.context = context;
        this.listener = callBack;
    }

    public void updateData(List<AppData> data) {
        Data = data;
        // The totals are those of the whole list, however many rows are bound and however often,
        // and go to the caller at once, so an empty list reports them too.
        time = 0;
        countLaunch = 0;
        for (AppData usage : data) {
            time += usage.mUsageTime;
            countLaunch += usage.mCount;
        }
        listener.totalUsage(UsageUtils.humanReadableMillis(time), countLaunch);
        // Rebinds every row, so each bind below also sends the new totals again.
        notifyDataSetChanged();
    }

    private AppData getUsageByPosition(int position) {
        // Returns null for a position past the end, which the caller turns into a
        // NullPointerException through requireNonNull.
        if (Data.size() > position)
            return Data.get(position);
        else
            return null;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appusage_layout, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final AppData usage = getUsageByPosition(position);

        holder.appName.setText(Objects.requireNonNull(usage).mName);

        Log.d("TAG", "onBindViewHolder: "+usage.mUsageTime);

        holder.time.setText(UsageUtils.humanReadableMillis(usage.mUsageTime));

        Log.d("TAG", "onBindViewHolder: "+UsageUtils.humanReadableMillis(time));

        // The plural resource is chosen by mCount, so 1 and 5 launches can get different wording
        // after the number.
        holder.launch.setText(usage.mCount + " " + context.getResources().getQuantityString(R.plurals.times_launched, usage.mCount));

        // The launcher icon resource is the fallback given to parsePackageIcon, and the image
        // cross-fades in.
        Glide.with(context)
                .load(UsageUtils.parsePackageIcon(usage.mPackageName, R.mipmap.ic_launcher))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.appIcon);

        // Called once per bound row too, with the totals of the whole list.
        listener.totalUsage(UsageUtils.humanReadableMillis(time),countLaunch);

    }

    @Override
    public int getItemCount() {
        // While Data is still null the list reports zero rows, so onBindViewHolder is not reached
        // before updateData.
        if (Data != null)
            return Data.size();
        else
            return 0;
    }

    public interface CallBack {
        void totalUsage(String time,long launch);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView appName;
        final TextView time;
        final ImageView appIcon;
        final TextView launch;

        MyViewHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.app_name);
            time = itemView.findViewById(R.id.time);
            appIcon = itemView.findViewById(R.id.app_img);
            launch = itemView.findViewById(R.id.launch);
        }
    }

}
