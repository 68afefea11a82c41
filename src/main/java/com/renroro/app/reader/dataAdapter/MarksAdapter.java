/*
 * Binds BookMarks entries to rows showing the chapter, creation time and summary. Each value is
 * taken straight from the bean's getter with no fallback. Rows are recycled through a holder
 * stored in the view tag.
 */
package com.renroro.app.reader.dataAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroro.app.reader.dao.beans.BookMarks;

import brirozo.app.kdbook.R;

import java.util.List;

public class MarksAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;

    private List<BookMarks> listItems;

    private int itemViewResource;

    /**
     * Holder filled on first inflation so that recycled rows skip the findViewById lookups.
     */
    static class ListItemView {
        private LinearLayout llContainer;
        public TextView tvMarkChapterName;
        public TextView tvCreateTime;
        public TextView tvSummary;
    }

    public MarksAdapter(Context context, List<BookMarks> data, int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        listItems = data;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // Only a newly inflated row gets a holder. A recycled row must carry one in its tag.
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.tvMarkChapterName = (TextView) convertView.findViewById(R.id.tvMarkChapterName);
            listItemView.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
            listItemView.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);

            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        BookMarks item = listItems.get(position);
        // All three texts are set on every bind, so a recycled row never keeps the previous
        // bookmark's text. A null getter result leaves the TextView empty.
        listItemView.tvMarkChapterName.setText(item.getChapter());
        listItemView.tvCreateTime.setText(item.getCreateTime());
        listItemView.tvSummary.setText(item.getSummary());
        return convertView;
    }

}
