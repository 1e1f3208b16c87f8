/*
 * Shows the apps passed in the intent's "list" extra as a name-sorted list through
 * PendingUpdatesAdapter, or a no-update message when that list is empty. Nothing is bound when the
 * intent has no extras, but the back button still works.
 */
package updatesoftware.checker.onlinechecker.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.adapters.PendingUpdatesAdapter;
import updatesoftware.checker.onlinechecker.model.AppsModel;

public class PendingUpdatesActivity extends AppCompatActivity {

    ImageButton btn_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_updates);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter;
        TextView noUpdate = findViewById(R.id.noUpdate);

        btn_back = findViewById(R.id.back);


        Bundle bundle = getIntent().getExtras();
        ArrayList<AppsModel> list = null;
        if(bundle != null){
            list = bundle.getParcelableArrayList("list");
            adapter = new PendingUpdatesAdapter(list, PendingUpdatesActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(PendingUpdatesActivity.this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if(list != null){
                try {
                    // Sorts in place by name with String.compareTo, which is case-sensitive:
                    // "Zoom" comes before "alarm" because uppercase letters order first. A null
                    // name throws inside the comparator; the exception is caught and printed, and
                    // the rest of onCreate continues.
                    Collections.sort(list, new Comparator<AppsModel>() {
                        @Override
                        public int compare(AppsModel item1, AppsModel item2) {
                            return item1.getName().compareTo(item2.getName());
                        }
                    });
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(list!=null){
                // An empty list hides the RecyclerView and shows the no-update text; a null list
                // changes neither view.
                if (list.isEmpty()) {
                    noUpdate.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noUpdate.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button plays the slide animation; the system back key uses the default
                // finish.
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }
}
