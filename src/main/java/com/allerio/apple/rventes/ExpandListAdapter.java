/*
 * Feeds an ExpandableListView from a list of Group objects, each holding a list of Child report
 * rows. The list view asks for counts and items by position, then calls getGroupView and
 * getChildView to build or refill a row. Both inflate a layout only when no reusable view is
 * passed in, so every visual setting a row can change has to be set again on each bind. Child rows
 * are shaped by the child's department, and a per-row button toggles a details section whose
 * content also depends on that department.
 */
package com.allerio.apple.rventes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up the next
     * time the list view asks for counts or rows.
     */
    ArrayList<Group> groups;

    public ExpandListAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<Child> childList = groups.get(groupPosition).getItems();
        return childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's position doubles as its id, so ids are only unique within one group.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast holds because getChild returns an element of the group's Child list.
        final Child child = (Child) getChild(groupPosition, childPosition);
        // A non-null convertView is a row from an earlier bind, possibly of another child, which
        // is why the visibilities below are set again rather than assumed.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_child, null);
        }

        TextView txtReport = convertView.findViewById(R.id.txtreport);
        TextView reportChild = convertView.findViewById(R.id.report_child);
        TextView txtMAdded = convertView.findViewById(R.id.txtm_added);
        final TextView txt_m_attend = convertView.findViewById(R.id.txtm_attend);
        final TextView txt_vc = convertView.findViewById(R.id.txt_vc);
        TextView childTime = convertView.findViewById(R.id.child_time);
        final TextView meetingAddedCount = convertView.findViewById(R.id.meeting_added_count);
        final TextView meeting_attend = convertView.findViewById(R.id.meeting_attend_count);
        final TextView vc_attach = convertView.findViewById(R.id.vc_count);
        final LinearLayout ll = convertView.findViewById(R.id.ll_child1);
        final LinearLayout ll2 = convertView.findViewById(R.id.ll_child_data);
        Button viewDetails = convertView.findViewById(R.id.view_details);

        reportChild.setText(child.getReport());
        meetingAddedCount.setText(child.getMeeting_Added());
        meeting_attend.setText(child.getMeeting_Attend());
        vc_attach.setText(child.getVC_Attach());

        childTime.setText(child.getTime());

        // Sales and Telecaller rows start collapsed with the details button shown, and Developer
        // rows start collapsed with no button. Any other department string leaves each section as
        // the reused view last had it.
        if (child.getDept().equalsIgnoreCase("Sales")){
            ll.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            viewDetails.setVisibility(View.VISIBLE);
        }else if (child.getDept().equalsIgnoreCase("Developer")) {
            ll.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            viewDetails.setVisibility(View.GONE);
        }else if (child.getDept().equalsIgnoreCase("Telecaller")) {
            ll.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            viewDetails.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind and captures this bind's child and views, so a
        // reused row never acts on the child it showed before.
        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row's own details section tells whether its button opens or hides it.
                if (ll2.getVisibility() != View.VISIBLE) {
                    // Sales turns the meeting-attend and VC fields on explicitly because a
                    // Telecaller row that used this view earlier may have hidden them.
                    if (child.getDept().equalsIgnoreCase("Sales")) {
                        ll.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.VISIBLE);
                        txt_m_attend.setVisibility(View.VISIBLE);
                        meeting_attend.setVisibility(View.VISIBLE);
                        txt_vc.setVisibility(View.VISIBLE);
                        vc_attach.setVisibility(View.VISIBLE);
                    } else if (child.getDept().equalsIgnoreCase("Telecaller")) {
                        txt_m_attend.setVisibility(View.GONE);
                        meeting_attend.setVisibility(View.GONE);
                        txt_vc.setVisibility(View.GONE);
                        vc_attach.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Collapsing hides both sections whatever the department, and a later rebind
                    // of a Sales or Telecaller row also starts collapsed.
                    ll.setVisibility(View.GONE);
                    ll2.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Child> childList = groups.get(groupPosition).getItems();
        // Group counts come from the group's own Child list, so an empty list gives a group with
        // no rows under it.
        return childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Group group = (Group) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }
        TextView txtGroupName = convertView.findViewById(R.id.group_name);

        txtGroupName.setText(group.getName());
        // Both branches set a colour because a reused header keeps whatever colour it last had.
        if (isExpanded) {
            txtGroupName.setTextColor(Color.parseColor("#0C7BE6"));
        } else {
            txtGroupName.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
