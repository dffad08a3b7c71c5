package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.DMCommentAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.DocumentModule.DMCommentsModel;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a document ("commentList", "DocumentId", "VersionNumber"). Comments are added
 * and edited through DMAddCommentsActivity; going back returns every comment under "commentList",
 * those removed marked DELETE, for the document screen to send.
 */
public class DMCommentsActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int ADD_COMMENT = 1;
    private static final int EDIT_COMMENT = 2;
    /**
     * The version new comments are made on; the adapter shows it for comments not yet saved.
     */
    public int versionNumber;
    private String documentId;
    private ArrayList<DMCommentsModel> allComments;
    private final List<DMCommentsModel> shownComments = new ArrayList<>();
    private DMCommentAdapter adapter;
    private ListView listView;
    private TextView tvNoDataMsg;
    private DMCommentsModel editedComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_add_update_note);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFFeedbackComments)));
        Intent intent = getIntent();
        documentId = String.valueOf(intent.getSerializableExtra("DocumentId"));
        versionNumber = intent.getIntExtra("VersionNumber", 1);
        List<DMCommentsModel> comments = (List<DMCommentsModel>) intent.getSerializableExtra("commentList");
        allComments = comments == null ? new ArrayList<DMCommentsModel>() : new ArrayList<>(comments);
        if (savedInstanceState != null && savedInstanceState.getSerializable("commentList") != null) {
            allComments = (ArrayList<DMCommentsModel>) savedInstanceState.getSerializable("commentList");
            int editedIndex = savedInstanceState.getInt("editedIndex", -1);
            editedComment = editedIndex >= 0 ? allComments.get(editedIndex) : null;
        }
        listView = (ListView) findViewById(R.id.taskNoteList);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
        adapter = new DMCommentAdapter(this, shownComments, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.addButton).setOnClickListener(this);
        showComments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("commentList", allComments);
        outState.putInt("editedIndex", allComments.indexOf(editedComment));
    }

    // Comments marked for deletion stay in allComments but are not shown.
    private void showComments() {
        shownComments.clear();
        for (DMCommentsModel comment : allComments) {
            if (comment.getOpType() != DatabaseOperationType.DELETE) {
                shownComments.add(comment);
            }
        }
        adapter.notifyDataSetChanged();
        listView.setVisibility(shownComments.isEmpty() ? View.GONE : View.VISIBLE);
        tvNoDataMsg.setVisibility(shownComments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, DMAddCommentsActivity.class);
        intent.putExtra("operationType", "ADD");
        intent.putExtra("DocumentId", documentId);
        startActivityForResult(intent, ADD_COMMENT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        editedComment = shownComments.get(position);
        Intent intent = new Intent(this, DMAddCommentsActivity.class);
        intent.putExtra("operationType", "Update");
        intent.putExtra("tmTaskNote", editedComment);
        intent.putExtra("DocumentId", documentId);
        startActivityForResult(intent, EDIT_COMMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DMAddCommentsActivity answers with result code 1 and the comment under "tmTaskNote".
        DMCommentsModel comment = data == null ? null : (DMCommentsModel) data.getSerializableExtra("tmTaskNote");
        if (resultCode != 1 || comment == null) {
            return;
        }
        if (requestCode == ADD_COMMENT) {
            comment.setVersionNumber(versionNumber);
            comment.setDocumentId(documentId);
            allComments.add(0, comment);
        } else {
            int index = allComments.indexOf(editedComment);
            boolean neverSaved = com.pelnevio.platform.utils.Utils.emptyUUID().equals(comment.getEntityId());
            if (comment.getOpType() == DatabaseOperationType.DELETE && neverSaved) {
                allComments.remove(index);
            } else {
                allComments.set(index, comment);
            }
        }
        showComments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("commentList", allComments);
        setResult(RESULT_OK, intent);
        finish();
    }
}
