/*
 * Confirms exit and shows the exit app list in a three-column grid. The grid's adapter gets
 * Globals.exitAppList directly, so the rows are whatever that static list holds when the screen
 * opens. A single onClick handles both buttons by switching on the view id.
 */
package vintage.collection.videomeganabadle.Splash_Exit.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import vintage.collection.videomeganabadle.R;
import vintage.collection.videomeganabadle.Splash_Exit.Global.Globals;
import vintage.collection.videomeganabadle.Splash_Exit.adapter.SplashAdapter;

/**
 * Asks whether to exit and shows the exit app list. Yes returns RESULT_OK to the home screen,
 * which then closes too; No and Back just close this screen.
 */
public class ExitActivity extends Activity implements View.OnClickListener {

    RecyclerView rvExitApps;
    private Button btn_yes;
    private Button btn_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        btn_yes = findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);
        btn_no = findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);
        rvExitApps = findViewById(R.id.rv_exit_apps);
        // Three apps per row; an empty list just leaves the grid blank.
        rvExitApps.setLayoutManager(new GridLayoutManager(this, 3));
        rvExitApps.setAdapter(new SplashAdapter(ExitActivity.this, Globals.exitAppList));
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons register this listener, so no other id reaches this switch.
        switch (view.getId()) {
            case R.id.btn_yes:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_no:
                finish();
                break;
        }
    }
}
