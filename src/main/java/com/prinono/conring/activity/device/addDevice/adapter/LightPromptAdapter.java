/*
 * Feeds an ExpandableListView from a list of light groups built by LightPromptFactory: groups map
 * to title rows and each group's int[] children map to state and meaning rows. The list is shared,
 * not copied, so changes to it need notifyDataSetChanged to show.
 */
package com.prinono.conring.activity.device.addDevice.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prinono.conring.R;

import java.util.ArrayList;

/**
 * Expandable list of LightPromptFactory groups; each child row shows a light state and its
 * meaning.
 */
public class LightPromptAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<LightPromptFactory.LightGroup> groups;
    /**
     * Starts at 0, so titles are plain until setStyle(1) is called.
     */
    private int style;

    public LightPromptAdapter(Context context, ArrayList<LightPromptFactory.LightGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * 0 plain, 1 bold group titles.
     */
    public void setStyle(int style) {
        this.style = style;
        // Needed so the visible title rows are rebound with the new typeface.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException for a position outside the group list, as do the other
        // position lookups.
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions; hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered; a recycled row is refilled below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_light_group, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tv_light_group);
        title.setText(groups.get(groupPosition).title);
        // Any style other than 1 gives a normal typeface.
        title.setTypeface(null, style == 1 ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_light_child, parent, false);
        }
        // row[0] and row[1] are string resource ids, so setText(int) loads the text; a
        // non-resource value there throws Resources.NotFoundException.
        int[] row = groups.get(groupPosition).children.get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_light_state)).setText(row[0]);
        ((TextView) convertView.findViewById(R.id.tv_light_meaning)).setText(row[1]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are information only and cannot be selected.
        return false;
    }
}
