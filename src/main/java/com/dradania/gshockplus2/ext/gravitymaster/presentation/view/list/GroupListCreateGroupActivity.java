/*
 * Hosts the group creation fragment and tracks whether the fragment's title field is in input
 * mode, which decides what the back key does.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.content.Intent;
import android.os.Bundle;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;

public class GroupListCreateGroupActivity extends BaseMissionActivity {

    GroupListCreateGroupFragment groupListCreateGroupFragment;
    /**
     * Set by the fragment when the title switches between display and editing.
     */
    protected boolean isInputMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // On recreation the fragment manager restores the existing fragment, so one is added only
        // on first creation.
        if (savedInstanceState == null) {
            GroupListCreateGroupFragment fragment = new GroupListCreateGroupFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_create_group, fragment)
                    .commit();
        }
        setTitle("");
    }

    public void backToStampListActivity(){
        Intent moveIntent = new Intent(GroupListCreateGroupActivity.this,StampListActivity.class);
        moveIntent.putExtra("isFromCreateGroup",true);
        finish();
    }

    public void setInputMode(boolean isInputMode) {
        this.isInputMode = isInputMode;
    }

    @Override
    public void onBackPressed() {
        // The first back press while editing only clears the flag; the next one finishes the
        // activity.
        if (isInputMode) {
            setInputMode(false);
        } else {
            finish();
        }
    }
}
