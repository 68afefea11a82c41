/*
 * Binds a list of BookDir entries to ListView rows and reuses inflated rows through a holder kept
 * in each view's tag. Each row shows the entry name and a type label chosen from isExit() and pr.
 * The row whose index matches the 1-based curPosition given at construction has both texts drawn
 * in the color800d1a resource. The list is held by reference, so the view sees edits to it only
 * when it asks the adapter again.
 */
package com.renroro.app.reader.dataAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroro.app.reader.dao.beans.BookDir;

import brirozo.app.kdbook.R;

import java.util.List;

public class CatalogueAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;

    private List<BookDir> listItems;

    private int itemViewResource;

    /**
     * 1-based index of the highlighted entry. A value of 0, or any value past the list size,
     * highlights no row.
     */
    private int curPosition = 0;

    private String bookId;

    /**
     * Holder stored in a row's tag so that a recycled row skips the findViewById lookups.
     */
    static class ListItemView {
        private LinearLayout llContainer;
        public TextView tvCatalogueName;
        public TextView tvCatalogueType;
    }

    public CatalogueAdapter(Context context, List<BookDir> data, int resource, int mcurPosition, String mbookId) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        listItems = data;
        curPosition = mcurPosition;
        bookId = mbookId;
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
        // A null convertView means there is no row to recycle, so a row is inflated and its holder
        // attached. Otherwise the holder is read back from the tag set when that row was first
        // inflated.
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.tvCatalogueName = (TextView) convertView.findViewById(R.id.tvCatalogueName);
            listItemView.tvCatalogueType = (TextView) convertView.findViewById(R.id.tvCatalogueType);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        BookDir item = listItems.get(position);
        listItemView.tvCatalogueName.setText(item.getName());
        // Label rule: when isExit() is true the label is 已下载. Otherwise a pr above 0.0 empties the
        // label, and a pr of 0.0 or below shows 免费.
        if (item.isExit()) {
            listItemView.tvCatalogueType.setText("已下载");
        } else {
            if(item.pr > 0.0){
                listItemView.tvCatalogueType.setText("");
            }else{
                listItemView.tvCatalogueType.setText("免费");
            }

        }
        // curPosition is 1-based, position is 0-based
        if ((curPosition - 1) == position) {
            // For example, a curPosition of 3 highlights position 2, the third row. Both texts
            // take the same colour whatever isExit() returns.
            listItemView.tvCatalogueName.setTextColor(context.getResources().getColor(R.color.color800d1a));
            listItemView.tvCatalogueType.setTextColor(context.getResources().getColor(R.color.color800d1a));
        } else {
            // Colours are set on every branch because a recycled row keeps the colours of the
            // entry it showed before.
            if (item.isExit()) {
                listItemView.tvCatalogueName.setTextColor(context.getResources().getColor(R.color.color4E4E4E));
                listItemView.tvCatalogueType.setTextColor(context.getResources().getColor(R.color.color800d1a));
            } else {
                listItemView.tvCatalogueName.setTextColor(context.getResources().getColor(R.color.color4E4E4E));
                listItemView.tvCatalogueType.setTextColor(context.getResources().getColor(R.color.color4E4E4E));
            }
        }

        return convertView;
    }

}
