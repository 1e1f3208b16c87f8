/*
 * Lists apps with a pending update, each row showing the name, the old and new version, and an
 * icon looked up by package name. Tapping the card or the check-updates button opens
 * ScanAppResultActivity. It passes the tapped index and the whole list, read from the caller's
 * list at click time.
 */
package updatesoftware.checker.onlinechecker.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.utils.UsageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.activities.ScanAppResultActivity;
import updatesoftware.checker.onlinechecker.model.AppsModel;

public class PendingUpdatesAdapter extends RecyclerView.Adapter<PendingUpdatesAdapter.MyViewHolder> {

    private final ArrayList<AppsModel> appsList;
    private final Context context;
    private final String[] units = {"B", "KB", "MB", "GB", "TB"};
    ProgressDialog progressDialog;

    public PendingUpdatesAdapter(ArrayList<AppsModel> appsList, Context context) {
        this.appsList = appsList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_updates_layout, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final AppsModel data = appsList.get(position);

        holder.appName.setText(data.getName());
        holder.oldVersion.setText("Old Version : " +  data.getCurrentVersion());
        // The old version comes from getCurrentVersion and the new one from getNewVersion, each
        // with its label prepended.
        holder.newVersion.setText("New Version : " + data.getNewVersion());

        // The icon is resolved from the package name rather than a stored drawable, with the
        // launcher icon as fallback, and fades in.
        Glide.with(context).load(UsageUtils.parsePackageIcon(data.getPackageName(), R.mipmap.ic_launcher)).transition(new DrawableTransitionOptions().crossFade()).into(holder.appIcon);

        // Both listeners capture the bind-time position, so a click sends the index the row had
        // when it was last bound.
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

    }

    private void startNewActivity(int position) {
        Intent i = new Intent(context, ScanAppResultActivity.class);
        // The target receives the index and the full list under "list", so it finds the row by
        // that index within the list; no date extra is added here.
        i.putExtra("position", position);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", appsList);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView appName,newVersion;
        final TextView oldVersion;
        final ImageView appIcon;
        NeumorphCardView cardview_appInfo;
        NeumorphButton btn_checkUpdates;

        /**
         * Views are looked up once per inflated row; the item layout must define all six ids, or
         * the matching field is null.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            btn_checkUpdates = itemView.findViewById(R.id.btn_checkupdates);
            cardview_appInfo = itemView.findViewById(R.id.cardview);
            appName = itemView.findViewById(R.id.app_name);
            oldVersion = itemView.findViewById(R.id.old_version);
            appIcon = itemView.findViewById(R.id.app_img);
            newVersion=itemView.findViewById(R.id.new_version);
        }
    }

}
