/*
 * Lists installed apps as rows showing name, version, icon and an APK size scaled to a readable
 * unit. Tapping the card or the check-updates button opens AppDetailsActivity for that row. The
 * adapter keeps the caller's list as given and reads from it on each bind and click. A click
 * therefore sends whatever the list holds at the captured index when the click happens.
 */
package updatesoftware.checker.onlinechecker.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.activities.AppDetailsActivity;
import updatesoftware.checker.onlinechecker.model.AppsModel;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {

    private final ArrayList<AppsModel> appsList;
    private final Activity context;
    private final String[] units = {"B", "KB", "MB", "GB", "TB"};

    public AppsAdapter(ArrayList<AppsModel> appsList, Activity context) {
        this.appsList = appsList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_apps_layout, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final AppsModel data = appsList.get(position);

        holder.appName.setText(data.getName());
        holder.apk_version.setText(data.getCurrentVersion());
        Glide.with(context).load(data.getIcon()).into(holder.appIcon);

        // Pick the largest unit (B, KB, MB, ...) that keeps the value at or above 1
        double bytes = data.getApkSize();
        // The floor of log base 1024 gives the unit index. For 5,242,880 bytes the log is about
        // 2.23, so i is 2 and the text is 5 MB. For 1,536 bytes i is 1 and the text is 1.5 KB.
        int i = (int) (Math.log10(bytes) / Math.log10(1024));
        // Keeps at most one decimal and groups thousands, and drops a trailing .0, so 5.0 prints
        // as 5.
        DecimalFormat newFormat = new DecimalFormat("#,##0.#");
        String size = (newFormat.format(bytes / Math.pow(1024, i)) + " " + units[i]);

        holder.apkSize.setText("Size : " + size);

        // The card and the button open the same details screen, each with the position captured
        // when the row was bound.
        holder.cardview_appInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewActivity(position);
            }
        });

        holder.btn_checkUpdates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewActivity(position);
            }
        });

        // Replaces the plain version text set earlier with the labelled form, which is what the
        // row shows.
        holder.apk_version.setText("Version : " + data.getCurrentVersion());

    }

    private void startNewActivity(int position) {
        Intent i = new Intent(context, AppDetailsActivity.class);
        // The screen gets this index plus the whole list under "list", so the row is found by
        // index within that list. The tapped row's current app date goes under "datecurrent".
        i.putExtra("position", position);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", appsList);
        bundle.putLong("datecurrent",appsList.get(position).getCurrentAppDate());
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView appName;
        final TextView apkSize;
        final ImageView appIcon;
        final TextView apk_version;
        NeumorphCardView cardview_appInfo;
        NeumorphButton btn_checkUpdates;

        MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and reused on every rebind.
            btn_checkUpdates = itemView.findViewById(R.id.btn_checkupdates);
            cardview_appInfo = itemView.findViewById(R.id.cardview);
            appName = itemView.findViewById(R.id.app_name);
            apkSize = itemView.findViewById(R.id.app_size);
            appIcon = itemView.findViewById(R.id.app_img);
            apk_version = itemView.findViewById(R.id.version);
        }
    }

}
