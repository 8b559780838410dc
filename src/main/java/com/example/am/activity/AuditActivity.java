/*
 * Shows the review state of a merchant registration using the intent extras "checkStatus" and
 * "content". A status of "-1" shows the rejection text and a button that reopens RegisterActivity.
 * Any other value shows a fixed pending message and hides that button. Both the back icon and the
 * hardware back key return to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
 */
package com.example.am.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;

public class AuditActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_check_status;
    private TextView tv_check_content;
    private Button btn_edit_register;
    private String content;
    private String checkStatus;

    @Override
    protected void initTopBar() {
            // Disables the base class navigation bar, since the layout supplies its own back icon.
            unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_audit);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_check_status = findViewById(R.id.tv_check_status);
        tv_check_content = findViewById(R.id.tv_check_content);
        btn_edit_register = findViewById(R.id.btn_edit_register);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        btn_edit_register.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        super.initDates();
        content = getIntent().getStringExtra("content");
        checkStatus = getIntent().getStringExtra("checkStatus");

        // checkStatus must be present in the intent, because calling equals on a missing extra
        // throws. Only the exact string "-1" counts as rejected.
        if (checkStatus.equals("-1")){
            tv_check_status.setText("审核被驳回");
            tv_check_content.setText(content);
            btn_edit_register.setVisibility(View.VISIBLE);
        }else{
            tv_check_status.setText("审核中");
            tv_check_content.setText("请耐心等待1-3个工作日商户资料审核");
            btn_edit_register.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class click handling runs first, then this switch handles this screen's own two
        // views.
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_back:
                Intent intent = new Intent(AuditActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_edit_register:
                Intent registerIntent = new Intent(AuditActivity.this, RegisterActivity.class);
                // firstRegister is passed as the string "0". This screen stays on the stack, so
                // returning from RegisterActivity comes back here.
                registerIntent.putExtra("firstRegister", "0");
                startActivity(registerIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the back icon. The method returns false
        // for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AuditActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return false;
    }
}
