/*
 * Shows a list of AdItem entries as rows built in code, each a horizontal LinearLayout with a
 * title, a subtitle, a delete icon and a "读取" button. getView reuses a row through the holder
 * stored as the row's tag, then gives it fresh click listeners and text for the current position.
 * A click on the icon removes the entry from the list, refreshes the view and then calls
 * ItemListener.onDelete; a click on the button only calls onRead. The ItemListener is optional and
 * is read when a click happens, so it can be set at any time.
 */
package com.talvovo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovo.model.AdItem;
import com.talvovo.util.ButtonStyles;
import com.talvovo.util.DensityUtils;

import java.util.ArrayList;

public class AdItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as the same reference the constructor receives, so removals made by row clicks change
     * the caller's list as well.
     */
    private ArrayList<AdItem> items;
    private ItemListener listener;

    public AdItemAdapter(Context context, ArrayList<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public AdItem getEntry(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move after a removal: the entry at position 3 has id
        // 2 once an earlier entry is deleted.
        return position;
    }

    // 列表中的每一项都会调用getView函数
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        // A null convertView means a new row is needed; otherwise the row was built here earlier
        // and its tag holds its holder, which the holder constructor sets.
        if (convertView == null) {
            viewHolder = new ItemViewHolder(context);
            convertView = viewHolder.getRoot();
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        // Captured before any removal, so onDelete still receives the deleted entry even though
        // the list no longer holds it.
        final AdItem adItem = getEntry(position);

        // Both listeners are replaced on every call because a reused row still carries the
        // closures made for the position it showed before.
        viewHolder.setRemoveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(position);
                // Called after the removal so the list asks getCount again and redraws with one
                // row fewer, before the outside listener is told.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDelete(adItem);
                }
            }
        });

        viewHolder.setReadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRead(adItem);
                }
            }
        });

        viewHolder.bind(adItem);
        return convertView;
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    public interface ItemListener {
        void onRead(AdItem item);

        void onDelete(AdItem item);
    }

    private class ItemViewHolder {
        private LinearLayout root;
        private TextView titleView;
        private TextView subtitleView;
        private ImageView iconView;
        private TextView readButton;
        private View.OnClickListener removeListener;
        private View.OnClickListener readListener;

        public ItemViewHolder(Context context) {
            // 布局规范。
            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48));

            // 组件容器。
            root = new LinearLayout(context);
            // 间距设置。
            root.setPadding(DensityUtils.dp2px(context, 12), 0, DensityUtils.dp2px(context, 12), 0);
            root.setGravity(Gravity.CENTER_VERTICAL);
            // 布局规范。
            root.setLayoutParams(rootParams);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Zero width with weight 1 lets the title fill whatever width the subtitle, icon and
            // button leave, so a long title is cut off instead of pushing them out of the row.
            titleParams.weight = 1;
            titleView = new TextView(context);
            titleView.setSingleLine();
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            titleView.setTextColor(Color.parseColor("#333333"));
            // 添加标题。
            root.addView(titleView, titleParams);

            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            subtitleParams.setMargins(DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 26), 0);
            subtitleView = new TextView(context);
            subtitleView.setSingleLine();
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            subtitleView.setTextColor(Color.parseColor("#999999"));
            root.addView(subtitleView, subtitleParams);

            // icon
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            iconView = new ImageView(context);
            iconView.setImageBitmap(DensityUtils.getDeleteBitmap());
            root.addView(iconView, iconParams);

            // The button has a fixed size of 51 by 25 dp, placed 20 dp after the icon.
            LinearLayout.LayoutParams readParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 51), DensityUtils.dp2px(context, 25));
            readParams.setMargins(DensityUtils.dp2px(context, 20), 0, 0, 0);
            readButton = new TextView(context);
            readButton.setBackgroundDrawable(ButtonStyles.createRoundedDrawable(Color.parseColor("#5aadf9"), DensityUtils.dp2px(context, 4)));
            readButton.setGravity(Gravity.CENTER);
            readButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            readButton.setTextColor(Color.WHITE);
            readButton.setText("读取");
            root.addView(readButton, readParams);

            // 设置标签。
            root.setTag(this);
        }

        public void setReadListener(View.OnClickListener listener) {
            readListener = listener;
        }

        public LinearLayout getRoot() {
            return root;
        }

        public void setRemoveListener(View.OnClickListener listener) {
            removeListener = listener;
        }

        public void bind(AdItem adItem) {
            titleView.setText(adItem.title);
            subtitleView.setText(adItem.subtitle);

            // The wrappers look up removeListener and readListener at click time and skip null
            // ones, so clicks on a row whose listeners are not yet set do nothing.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeListener != null) {
                        removeListener.onClick(v);
                    }
                }
            });

            readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (readListener != null) {
                        readListener.onClick(v);
                    }
                }
            });
        }
    }
}
