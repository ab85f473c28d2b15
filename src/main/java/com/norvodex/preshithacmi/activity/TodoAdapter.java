package com.norvodex.preshithacmi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

/**
 * The day's entries of TodoListActivity (or of the day book, which extends it): one group per
 * entry with its date, opening to the remarks with edit and delete.
 */
public class TodoAdapter extends BaseExpandableListAdapter {
    private TodoListActivity context;
    private ArrayList<TodoModel> list;

    public TodoAdapter(TodoListActivity context, ArrayList<TodoModel> list, ExpandableListView listView) {
        this.context = context;
        // the list screen passes null for an empty reply
        this.list = list != null ? list : new ArrayList<TodoModel>();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every entry always has exactly one child, its remarks row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's own entry, and childPosition is only ever 0.
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_todo, parent, false);
        }
        // rowTitle lets the owning screen decide what heading each entry shows.
        TodoModel todo = (TodoModel) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(context.rowTitle(todo));
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(todo.getDate());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_todo, parent, false);
        }
        final TodoModel todo = (TodoModel) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(todo.getRemarks());
        // Listeners are set again on every bind, so a reused convertView acts on the entry it
        // currently shows.
        convertView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, context.editScreen);
                intent.putExtra(context.extraKey, todo);
                context.startActivityForResult(intent, AppConfig.RequestCode.TODO_MODIFY);
            }
        });
        convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so only Yes or No closes the dialog. No has a null listener and
                // only dismisses it.
                new AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage("Do you want to delete?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(todo);
                            }
                        })
                        .setNegativeButton("No", null)
                        .create().show();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void delete(TodoModel todo) {
        // The id is appended as is: a deleteUrl ending in "id=" and id 42 give "...id=42".
        StringRequest strReq = new StringRequest(Request.Method.GET, context.deleteUrl + todo.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(context, Utils.formattedResponseStatus(response), Toast.LENGTH_LONG).show();
                // Reloads after every successful HTTP reply, whatever status text that reply
                // carries.
                context.onSync();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the toast shows, and the list is not reloaded.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Queued under the tag "req_delete".
        AppController.getInstance().addToRequestQueue(strReq, "req_delete");
    }
}
