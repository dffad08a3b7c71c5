package com.galnelia.bizchat.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;

import java.util.ArrayList;
import java.util.List;

/**
 * Names a new group chat before it is created: shows the chosen members and takes the group's
 * name. The caller creates the thread with the name returned under "threadname" (RESULT_OK).
 * Members come as "SelectedList" (ChatContacts, from the chat contact picker) or
 * "SelectedListDirectory" (EmployeeQuickView, from the directory). Without a typed name the
 * members' first names, joined by commas, name the group. The group starts without a picture
 * (Utils.thumbnailAddAndUpdateModel, which the caller sends with the new thread).
 */
public class ChatNewGroupActivity extends AppCompatActivity {

    private EditText etGroupName;
    private final List<String> firstNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_new_group);
        setTitle(R.string.ChatNewGroup);
        List<String> memberNames = new ArrayList<>();
        ArrayList<ChatContacts> contacts = getIntent().getParcelableArrayListExtra("SelectedList");
        if (contacts != null) {
            for (ChatContacts contact : contacts) {
                memberNames.add(contact.memberName);
                firstNames.add(contact.firstName);
            }
        }
        @SuppressWarnings("unchecked")
        ArrayList<EmployeeQuickView> employees = (ArrayList<EmployeeQuickView>) getIntent().getSerializableExtra("SelectedListDirectory");
        if (employees != null) {
            for (EmployeeQuickView employee : employees) {
                memberNames.add(employee.getFirstName() + " " + employee.getLastName());
                firstNames.add(employee.getFirstName());
            }
        }
        etGroupName = (EditText) findViewById(R.id.etGroupName);
        ((ListView) findViewById(R.id.lvGroupMembers)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, memberNames));
        findViewById(R.id.btnCreateGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etGroupName.getText().toString().trim();
                Utils.thumbnailAddAndUpdateModel = new UpdateChatThreadModel().new ThumbnailAddAndUpdateModel();
                setResult(RESULT_OK, new Intent().putExtra("threadname", TextUtils.isEmpty(name) ? TextUtils.join(", ", firstNames) : name));
                finish();
            }
        });
    }
}
