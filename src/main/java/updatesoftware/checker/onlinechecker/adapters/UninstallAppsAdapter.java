/*
 * Lists installed apps with version, install and last-update dates and icon, each with an
 * uninstall button. A click opens the system uninstall prompt and registers a receiver for package
 * removals. When the broadcast names the clicked package, the receiver unregisters itself and
 * removes the row at the stored position. The adapter keeps one receiver and one stored position
 * at a time, so a newer click replaces both.
 */
package updatesoftware.checker.onlinechecker.adapters;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.model.AppsModel;

public class UninstallAppsAdapter extends RecyclerView.Adapter<UninstallAppsAdapter.MyViewHolder> {

    private final ArrayList<AppsModel> appsList;
    private final Context context;
    private final String[] units = {"B", "KB", "MB", "GB", "TB"};
    /**
     * Index of the row whose uninstall was last requested; the receiver reads it when the removal
     * arrives.
     */
    int currentPosition;
    /**
     * The receiver of the open uninstall prompt. A new click replaces it.
     */
    UnistallReceiver receiver;

    public UninstallAppsAdapter(ArrayList<AppsModel> appsList, Context context) {
        this.appsList = appsList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.uninstall_app_layout, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final AppsModel data = appsList.get(position);

        holder.appName.setText(data.getName());
        holder.apk_version.setText(data.getCurrentVersion());
        holder.installedDate.setText(data.getInstallDate());
        // Install and update dates are shown as the strings the model returns, with no formatting
        // here.
        holder.lastUpdateDate.setText(data.getLastUpdateDate());
        Glide.with(context).load(data.getIcon()).into(holder.appIcon);

        holder.btn_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the prompt opens, since the receiver reads this field, not its own
                // copy, when the broadcast arrives.
                currentPosition = position;

                // ACTION_DELETE with a package: URI opens the system uninstall prompt.
                // startActivity returns at once with no result, so the removal broadcast is the
                // only sign that the app is gone.
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + data.getPackageName()));
                context.startActivity(intent);

                // Drop the row from the list once the system reports this package's removal. A
                // receiver left by a cancelled prompt is unregistered first.
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                }
                receiver = new UnistallReceiver(context, data.getPackageName());
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package-removed broadcasts carry a package: data URI, and a filter with no data
                // scheme does not match an intent that has data, so without this line the receiver
                // would never fire.
                intentFilter.addDataScheme("package");
                context.registerReceiver(receiver, intentFilter);
            }
        });
    }


    @Override
    public int getItemCount() {
        return appsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView appName;
        final TextView lastUpdateDate;
        final ImageView appIcon;
        final TextView apk_version, installedDate;
        NeumorphCardView cardview_appInfo;
        NeumorphButton btn_uninstall;

        MyViewHolder(View itemView) {
            super(itemView);
            btn_uninstall = itemView.findViewById(R.id.uninstall);
            cardview_appInfo = itemView.findViewById(R.id.cardview);
            appName = itemView.findViewById(R.id.app_name);
            lastUpdateDate = itemView.findViewById(R.id.last_date);
            installedDate = itemView.findViewById(R.id.install_date);
            appIcon = itemView.findViewById(R.id.app_img);
            apk_version = itemView.findViewById(R.id.version);
        }
    }

    /**
     * Registered on an uninstall click and removes the row at currentPosition when its package is
     * removed.
     */
    public class UnistallReceiver extends BroadcastReceiver {

        /**
         * The context that registered this receiver, kept so onReceive unregisters from that same
         * context.
         */
        Context context;
        String packageName;

        public UnistallReceiver(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Another package's removal leaves the rows and this receiver as they are.
            if (!packageName.equals(intent.getData().getSchemeSpecificPart())) {
                return;
            }
            // One-shot: a receiver left registered would remove another row on the next uninstall
            this.context.unregisterReceiver(this);
            receiver = null;
            // An index that no longer fits the list, such as one past a list that shrank, is only
            // logged and the list is left unchanged.
            if (currentPosition >= 0 && currentPosition < appsList.size()) {
                appsList.remove(currentPosition);
                notifyItemRemoved(currentPosition);
                // Rebinds the rows from the removed index on, so their click listeners capture
                // their new, shifted positions; without it a later click would store an old index.
                notifyItemRangeChanged(currentPosition, getItemCount());
            } else {
                Log.d("onReceiveError", "Invalid current position");
            }
        }
    }

}
