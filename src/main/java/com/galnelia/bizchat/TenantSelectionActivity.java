/*
 * Lists the tenants from BaseLoginActivity.tenantRegisterList and passes on the position the user
 * picks. When the screen is started with From_Splash true, a pick opens InvitedSetpasswdActivity
 * with that position. Otherwise two shared login flags are set and the position goes back to the
 * caller with RESULT_OK. The top section's height is a fifth of the screen height minus the status
 * bar.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.Generic.BaseLoginActivity;
import com.galnelia.bizchat.adapter.TenantAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.tenant.TenantRegister;

import java.util.ArrayList;
import java.util.List;

public class TenantSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView lvTenantName;
    private TenantAdapter tenantAdapter;
    List<TenantRegister> tenantRegisterList;
    boolean startSetPassword;
    TextView tvSelectTenantMsg1;
    TextView tvSelectTenantMsg2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttenant);
        lvTenantName = (ListView) findViewById(R.id.lvTenants);
        tenantRegisterList = new ArrayList<TenantRegister>();
        // The adapter shows this shared list, so each clicked position is an index into
        // BaseLoginActivity.tenantRegisterList.
        tenantRegisterList = BaseLoginActivity.tenantRegisterList;
        tenantAdapter = new TenantAdapter(this,tenantRegisterList);
        lvTenantName.setAdapter(tenantAdapter);
        // When the extra is absent, the value is false and the screen takes the path that returns
        // a result.
        startSetPassword=getIntent().getBooleanExtra("From_Splash",false);
        lvTenantName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(startSetPassword){

                    Intent intent = new Intent(TenantSelectionActivity.this,InvitedSetpasswdActivity.class);
                    intent.putExtra("SelectedIndex",position);
                    setResult(RESULT_OK, intent);
                    startActivity(intent);
                    TenantSelectionActivity.this.finish();
                } else {
                    // Marks that the login screen resumes from a tenant pick and keeps passClr
                    // false, then returns SelectedIndex.
                    Utils.isFromTenantSelection=true;
                    Intent intent = new Intent();
                    LoginActivity.passClr=false;
                    intent.putExtra("SelectedIndex", position);
                    setResult(RESULT_OK, intent);
                    TenantSelectionActivity.this.finish();
                }

            }
        });
        tvSelectTenantMsg2 = (TextView) findViewById(R.id.tvSelectTenantMsg2);
        tvSelectTenantMsg2.setTypeface(EdApplication.HELVETICA_NEUE);
        tvSelectTenantMsg1 = (TextView) findViewById(R.id.tvSelectTenantMsg1);
        tvSelectTenantMsg1.setTypeface(EdApplication.HELVETICA_NEUE);
        // The integer math multiplies first. Example: a height of 1920 and a status bar of 72 give
        // 1920*20/100 - 72 = 384 - 72 = 312.
        int height = Utils.getHeight(this);

        LinearLayout lout_one = (LinearLayout) findViewById(R.id.llout1);
        LinearLayout.LayoutParams Params_one = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height * 20/100 - Utils.getStatusBarHeight(this));
        lout_one.setLayoutParams(Params_one);

        LinearLayout.LayoutParams Params_two = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height * 80/100);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns RESULT_CANCELED, so the caller gets no index.
                setResult(RESULT_CANCELED);
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

    }
}
